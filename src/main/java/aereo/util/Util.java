package aereo.util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.Marshaller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * Shared helpers: the working folder, the lists in src/aereo/util/properties, RUT checks, file
 * names and the files of the documents.
 */
public class Util {

	/** The folder the program runs in; every file path starts here. */
	public static String getPATH() {
		return System.getProperty("user.dir");
	}

	/** Centres the shell on the primary monitor. */
	public static void centraVentana(Shell shell) {
		Rectangle bounds = shell.getDisplay().getPrimaryMonitor().getBounds();
		Rectangle rect = shell.getBounds();
		shell.setLocation(bounds.x + (bounds.width - rect.width) / 2, bounds.y + (bounds.height - rect.height) / 2);
	}

	/** Marshals documento into the file and closes it. */
	public static void escribe(Marshaller m, Object documento, String archivo) throws Exception {
		try (FileOutputStream out = new FileOutputStream(archivo)) {
			m.marshal(documento, out);
		}
	}

	/** Disposes recurso (a font, colour or image) when widget is disposed, and hands it back. */
	public static <T extends Resource> T libera(Widget widget, final T recurso) {
		widget.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				recurso.dispose();
			}
		});
		return recurso;
	}

	/** Chilean RUT ("12.345.678-5", "12345678-5" or "123456785"): the mod-11 check digit. */
	public static boolean isRutValido(String rut) {
		String r = limpiaRut(rut);
		if (r.length() < 2 || !r.substring(0, r.length() - 1).matches("[0-9]+"))
			return false;
		int suma = 0, factor = 2;
		for (int i = r.length() - 2; i >= 0; i--) {
			suma += (r.charAt(i) - '0') * factor;
			factor = factor == 7 ? 2 : factor + 1;
		}
		int dv = 11 - suma % 11;
		char esperado = dv == 11 ? '0' : dv == 10 ? 'K' : (char) ('0' + dv);
		return r.charAt(r.length() - 1) == esperado;
	}

	/** The RUT as digits, a dash and the check digit: " 12.345.678-k" gives "12345678-K". */
	public static String formateaRut(String rut) {
		String r = limpiaRut(rut);
		if (r.length() < 2)
			return r;
		return r.substring(0, r.length() - 1) + "-" + r.charAt(r.length() - 1);
	}

	private static String limpiaRut(String rut) {
		return rut.replaceAll("[.\\-\\s]", "").toUpperCase();
	}

	/** The entries of a list file, separated by ';'. */
	public static String[] getListado(String file) {
		return locacion.util.Util.getListado(file, ";", -1, -1, null);
	}

	/** The index of value among the entries of a list file, 0 when it is not there. */
	public static int getSelected(String value, String file) {
		String[] lst = getListado(file);
		for (int i = 0; lst != null && i < lst.length; i++) {
			if (lst[i].trim().equals(value))
				return i;
		}
		return 0;
	}

	/** Deletes the files in a folder of the working folder. */
	public static void cleanDir(String dir) {
		File[] files = new File(getPATH() + "/" + dir).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isFile())
				files[i].delete();
		}
	}

	/**
	 * The reference as part of a file name: characters a file name can't hold become '_'. null
	 * when it holds '<' or '>'.
	 */
	public static String transformaNumeroRefANombreArchivo(String nroRef) {
		if (nroRef == null || nroRef.indexOf('<') >= 0 || nroRef.indexOf('>') >= 0)
			return null;
		return nroRef.trim().replaceAll("[\\\\/:*?\"|\\s]", "_");
	}

	/** Renames the tag viejo to nuevo in a written XML file. */
	public static void setNuevoTag(String viejo, String nuevo, String file) throws Exception {
		Path path = new File(file).toPath();
		String xml = new String(Files.readAllBytes(path), StandardCharsets.ISO_8859_1);
		xml = xml.replaceAll("<(/?)" + viejo + "([\\s/>])", "<$1" + nuevo + "$2");
		Files.write(path, xml.getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * A name at which the file can be written: the given one, or one with (n) before the
	 * extension when that one is open elsewhere.
	 */
	public static String getUnlockFilename(String file) {
		String nombre = file;
		for (int n = 1; n < 100; n++) {
			try {
				new FileOutputStream(nombre, true).close();
				return nombre;
			} catch (Exception e) {
				int punto = file.lastIndexOf('.');
				nombre = file.substring(0, punto) + "(" + n + ")" + file.substring(punto);
			}
		}
		return nombre;
	}

	/** The current date and time in the given format. */
	public static String getActualDate(String formato) {
		return new SimpleDateFormat(formato).format(new Date());
	}
}
