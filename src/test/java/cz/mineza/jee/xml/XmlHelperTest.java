/*
 * Tests XmlHelper in the Spring test context: a JAXB-bound XmlNote comes back unchanged from toXml
 * and then fromXml, and marshalling an unbound object raises a ProblemException with
 * PARSER_CONFIGURATION.
 */
package cz.mineza.jee.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import cz.mineza.exception.ProblemException;
import cz.mineza.jee.ContextTest;
import cz.mineza.xml.XmlProblem;

import org.junit.Test;

public class XmlHelperTest extends ContextTest {

	@Test
	public void noteRoundTripsThroughXml() {
		XmlNote note = new XmlNote();
		// The accented characters check that the encoding survives the round trip.
		note.text = "příliš žluťoučký kůň";

		XmlNote back = XmlHelper.fromXml(XmlHelper.toXml(note));
		assertEquals(note.text, back.text);
	}

	@Test
	public void unboundObjectIsAParserConfigurationProblem() {
		ProblemException e = assertThrows(ProblemException.class, () -> XmlHelper.toXml(new StringBuilder("not bound")));
		assertEquals(XmlProblem.PARSER_CONFIGURATION, e.getProblem());
	}
}
