/*
 * Stand-in for ProcesadorDocumentos.XMLHelpers.AttrContainer: one section of a document.
 */
package ProcesadorDocumentos.XMLHelpers;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AttrContainer {

	private final Element element;

	AttrContainer(Element element) {
		this.element = element;
	}

	/** The section's child elements, each as a ContainerItem. */
	public Enumeration getItems() {
		Vector items = new Vector();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				items.add(new ContainerItem((Element) n));
			}
		}
		return items.elements();
	}
}
