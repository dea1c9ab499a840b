/*
 * Stand-in for the document processor library ProcesadorDocumentos.XMLHelpers, which cannot be
 * had: a generic DOM view of an SDA document. Only the members the program calls.
 */
package ProcesadorDocumentos.XMLHelpers;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class documentWrapper {

	private final Element root;

	public documentWrapper(File file) throws Exception {
		this(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file));
	}

	public documentWrapper(String xml) throws Exception {
		this(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))));
	}

	private documentWrapper(Document doc) {
		root = doc.getDocumentElement();
	}

	/** The root's tipo. */
	public String getDocType() {
		return root.getAttribute("tipo");
	}

	public String getVersion() {
		return root.getAttribute("version");
	}

	public String getAttribute(String name) {
		return root.getAttribute(name);
	}

	public void setAttribute(String name, String value) {
		root.setAttribute(name, value);
	}

	public boolean existAttribute(String name) {
		return root.hasAttribute(name);
	}

	public boolean existContainer(String name) {
		return getContainer(name) != null;
	}

	/** The root's child element of that name, or null. */
	public AttrContainer getContainer(String name) {
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(name)) {
				return new AttrContainer((Element) n);
			}
		}
		return null;
	}
}
