/*
 * Stand-in for ProcesadorDocumentos.XMLHelpers.ContainerItem: one element of a section.
 */
package ProcesadorDocumentos.XMLHelpers;

import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ContainerItem {

	private final Element element;

	ContainerItem(Element element) {
		this.element = element;
	}

	/** The element's attributes, name to value. */
	public Properties getAttributes() {
		Properties prop = new Properties();
		NamedNodeMap attrs = element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node a = attrs.item(i);
			prop.setProperty(a.getNodeName(), a.getNodeValue());
		}
		return prop;
	}
}
