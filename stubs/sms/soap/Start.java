/*
 * Stand-in for the customs service's client (sms.soap.Start) and for the service itself, which
 * cannot be had. The service's data lives in the folder named by the system property sda.servidor
 * (default stubs/servidor, under the working folder); a missing folder acts as no network.
 *   usuarios.txt    usuario;clave
 *   paises.txt      nombre;num;id
 *   locaciones.txt  id-pais;nombre;codigo
 *   operadores.txt  tipo;nombre;rut;direccion;ciudad   (tipo 7 ff, 9 alm, 2 caer; empty = none)
 *   documentos/<usuario>/<id-documento>-<version-documento>.xml   the documents received, stamped
 *                   on the root with id-documento, version-documento, correlativo-parcial, fecha, estado
 * (tipos-bulto.txt there is the table of the database stand-in, bd.BaseDatos.)
 */
package sms.soap;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Start {

	private static String usuario;
	private static String clave;

	/** args[0] the user, args[1] the password. */
	public static void main(String[] args) {
		usuario = args != null && args.length > 0 ? args[0] : null;
		clave = args != null && args.length > 1 ? args[1] : null;
	}

	/** Sends each XML in <PATH>/mensajes: 1 sent, 2 no network, 3 wrong or missing user or password. */
	public int procesaEntrada(Shell shell) {
		if (!carpeta().isDirectory())
			return 2;
		if (!autenticado())
			return 3;
		try {
			File[] mensajes = new File(aereo.util.Util.getPATH() + "/mensajes").listFiles();
			for (int i = 0; mensajes != null && i < mensajes.length; i++) {
				if (mensajes[i].getName().toLowerCase().endsWith(".xml"))
					recibe(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(mensajes[i]));
			}
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
	}

	/** The latest version of the user's document with its stamped attributes, or "error". */
	public String getXMLDocAprobado(String idDocumento) {
		try {
			if (carpeta().isDirectory() && autenticado()) {
				Element doc = documentos().get(Integer.valueOf(idDocumento.trim()));
				if (doc != null)
					return texto(doc.getOwnerDocument());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "error";
	}

	public Vector getOperadores(String tipo) {
		Vector v = lista();
		for (String[] f : filas("operadores.txt", v)) {
			if (f[0].equals(tipo))
				v.add(fila(new String[] { "nombre", "rut", "direccion", "ciudad" }, f, 1, "***"));
		}
		return v;
	}

	public Vector getPaises() {
		Vector v = lista();
		for (String[] f : filas("paises.txt", v))
			v.add(fila(new String[] { "nombre", "num", "id" }, f, 0, ""));
		return v;
	}

	public Vector getLocaciones(String id) {
		Vector v = lista();
		for (String[] f : filas("locaciones.txt", v)) {
			if (f[0].equals(id))
				v.add(fila(new String[] { "nombre", "codigo" }, f, 1, ""));
		}
		return v;
	}

	/** The user's documents of that tipo (MFTOA, GA), each in its latest version. */
	public Vector getTramitados(String tipo) {
		Vector v = lista();
		if (v.get(0).equals("ok")) {
			try {
				String[] claves = { "numero-referencia", "id-documento", "tipo-accion", "estado", "fecha", "version-documento", "correlativo-parcial" };
				for (Element doc : documentos().values()) {
					if (doc.getAttribute("tipo").equals(tipo)) {
						Hashtable ht = new Hashtable();
						for (int i = 0; i < claves.length; i++)
							ht.put(claves[i], doc.getAttribute(claves[i]));
						ht.put("mftoa-ref", mftoaRef(doc));
						v.add(ht);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				v.set(0, "error");
			}
		}
		return v;
	}

	/** Stamps a received document, applies the service's rules and stores it. */
	private void recibe(Document xml) throws Exception {
		Element doc = xml.getDocumentElement();
		TreeMap<Integer, Element> docs = documentos();
		String tipo = doc.getAttribute("tipo"), accion = doc.getAttribute("tipo-accion");
		String nroRef = doc.getAttribute("numero-referencia");
		Element original = null;
		for (Element d : docs.values()) {
			if (d.getAttribute("tipo").equals(tipo) && d.getAttribute("estado").equals("ACEPTADO")) {
				// I and M/A by numero-referencia, M/A also by id-documento, N by id-documento-servidor
				String id = d.getAttribute("id-documento");
				if (accion.equals("N") ? id.equals(doc.getAttribute("id-documento-servidor"))
						: d.getAttribute("numero-referencia").equals(nroRef)
								|| !accion.equals("I") && (id.equals(nroRef) || id.equals(doc.getAttribute("id-documento"))))
					original = d;
			}
		}
		int id = 1, version = 1;
		for (File f : todos())
			id = Math.max(id, Integer.parseInt(f.getName().substring(0, f.getName().indexOf('-'))) + 1);
		String estado = "RECHAZADO";
		if (accion.equals("I")) {
			estado = original == null ? "ACEPTADO" : "RECHAZADO";
		} else if (accion.equals("M") || accion.equals("A")) {
			if (original != null) {
				estado = "ACEPTADO";
				id = Integer.parseInt(original.getAttribute("id-documento"));
				doc.setAttribute("numero-referencia", original.getAttribute("numero-referencia"));
				version = Integer.parseInt(original.getAttribute("version-documento")) + 1;
			}
		} else if (accion.equals("N") && original != null) {
			estado = "ACEPTADO";
			original.setAttribute("estado", "ANULADO");
			guarda(original.getOwnerDocument());
		}
		doc.setAttribute("id-documento", String.valueOf(id));
		doc.setAttribute("version-documento", String.valueOf(version));
		if (doc.getAttribute("correlativo-parcial").equals(""))
			doc.setAttribute("correlativo-parcial", "1");
		doc.setAttribute("fecha", new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date()));
		doc.setAttribute("estado", estado);
		guarda(xml);
	}

	/** The user's documents by id-documento, each in its latest version. */
	private TreeMap<Integer, Element> documentos() throws Exception {
		TreeMap<Integer, Element> docs = new TreeMap<Integer, Element>();
		File[] files = new File(carpeta(), "documentos/" + usuario).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			Element doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(files[i]).getDocumentElement();
			Integer id = Integer.valueOf(doc.getAttribute("id-documento"));
			Element otro = docs.get(id);
			if (otro == null || Integer.parseInt(otro.getAttribute("version-documento")) < Integer.parseInt(doc.getAttribute("version-documento")))
				docs.put(id, doc);
		}
		return docs;
	}

	/** Every stored document of every user, for the sequence of id-documento. */
	private List<File> todos() {
		List<File> todos = new ArrayList<File>();
		File[] usuarios = new File(carpeta(), "documentos").listFiles();
		for (int i = 0; usuarios != null && i < usuarios.length; i++) {
			File[] files = usuarios[i].listFiles();
			for (int j = 0; files != null && j < files.length; j++)
				todos.add(files[j]);
		}
		return todos;
	}

	private void guarda(Document xml) throws Exception {
		Element doc = xml.getDocumentElement();
		File file = new File(carpeta(), "documentos/" + usuario + "/" + doc.getAttribute("id-documento") + "-" + doc.getAttribute("version-documento") + ".xml");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), texto(xml).getBytes(xml.getXmlEncoding() == null ? "UTF-8" : xml.getXmlEncoding()));
	}

	private static String texto(Document xml) throws Exception {
		StringWriter sw = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(xml), new StreamResult(sw));
		return sw.toString();
	}

	/** mftoa-ref of the root, else for a GA the numero of its MFTOA referencia; "" when none. */
	private static String mftoaRef(Element doc) {
		if (!doc.getAttribute("mftoa-ref").equals(""))
			return doc.getAttribute("mftoa-ref");
		NodeList refs = doc.getElementsByTagName("referencia");
		for (int i = 0; i < refs.getLength(); i++) {
			Element ref = (Element) refs.item(i);
			if (ref.getAttribute("tipo-referencia").equals("MFTOA"))
				return ref.getAttribute("numero");
		}
		return "";
	}

	private static File carpeta() {
		return new File(aereo.util.Util.getPATH()).toPath().resolve(System.getProperty("sda.servidor", "stubs/servidor")).toFile();
	}

	private static boolean autenticado() {
		for (String[] f : filas("usuarios.txt", null)) {
			if (f[0].equals(usuario) && f[1].equals(clave))
				return true;
		}
		return false;
	}

	/** A list whose status is "ok" when the service can be reached with this user. */
	private static Vector lista() {
		Vector v = new Vector();
		v.add(carpeta().isDirectory() && autenticado() ? "ok" : "error");
		return v;
	}

	/** The rows of a data file, fields split by ';'; none when the list's status is "error". */
	private static List<String[]> filas(String file, Vector v) {
		List<String[]> filas = new ArrayList<String[]>();
		try {
			if (v == null || v.get(0).equals("ok")) {
				for (String linea : Files.readAllLines(new File(carpeta(), file).toPath(), StandardCharsets.UTF_8)) {
					if (!linea.trim().equals(""))
						filas.add(linea.split(";", -1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (v != null)
				v.set(0, "error");
		}
		return filas;
	}

	/** A row as a Hashtable: claves[i] takes f[desde + i], an empty one takes nada. */
	private static Hashtable fila(String[] claves, String[] f, int desde, String nada) {
		Hashtable ht = new Hashtable();
		for (int i = 0; i < claves.length; i++)
			ht.put(claves[i], f[desde + i].trim().equals("") ? nada : f[desde + i].trim());
		return ht;
	}
}
