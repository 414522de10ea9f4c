/*
 * Converts objects to XML strings and back through the JAXB marshaller bean fetched from the
 * Spring context, turning mapping and I/O failures into logged ProblemException errors.
 */
package cz.mineza.jee.xml;

import cz.mineza.exception.ProblemException;
import cz.mineza.helpers.SpringHelper;
import cz.mineza.xml.XmlProblem;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;
import org.springframework.oxm.XmlMappingException;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;

public class XmlHelper {

  private static final Logger logger = LoggerFactory.getLogger(XmlHelper.class);

  /**
   * The marshaller bean is looked up on every call, so the Spring context must already be running
   * before this is used.
   */
  public static String toXml(final Object o) {
    try (final StringWriter sw = new StringWriter()) {
      final Marshaller marshaller = SpringHelper.getBean(Jaxb2Marshaller.class);
      marshaller.marshal(o, new StreamResult(sw));
      return sw.toString();
    } catch (XmlMappingException e) {
      logger.error(e.getMessage(), e);
      // Mapping failures are reported as parser configuration problems, with the exception message
      // passed on as detail.
      throw new ProblemException(e, XmlProblem.PARSER_CONFIGURATION, "Chyba konfigurace XML parseru", e.getMessage());
    } catch (IOException e) {
      logger.error(e.getMessage(), e);
      throw new ProblemException(e, XmlProblem.SERIALIZE, "Chyba při transformaci objektu na XML řetězec.");
    }
  }

  public static <T> T fromXml(final String xml) {
    try (final StringReader sr = new StringReader(xml)) {
      final Unmarshaller unmarshaller = SpringHelper.getBean(Jaxb2Marshaller.class);
      // The cast is unchecked: T comes from the caller's target type, so a mismatched root object
      // fails with ClassCastException where the result is assigned, not here.
      return (T) unmarshaller.unmarshal(new StreamSource(sr));
    } catch (XmlMappingException e) {
      logger.error(e.getMessage(), e);
      throw new ProblemException(e, XmlProblem.PARSER_CONFIGURATION, "Chyba konfigurace XML parseru", e.getMessage());
    } catch (IOException e) {
      logger.error(e.getMessage(), e);
      throw new ProblemException(e, XmlProblem.DESERIALIZE, "Chyba při transformaci XML řetězce na objekt.");
    }
  }
}
