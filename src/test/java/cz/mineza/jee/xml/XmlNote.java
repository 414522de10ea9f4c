package cz.mineza.jee.xml;

import javax.xml.bind.annotation.XmlRootElement;

/** A JAXB class of the caller, bound by the test context's marshaller. */
@XmlRootElement
public class XmlNote {

	public String text;
}
