package aereo.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * What the tests share: a copy of the working files to run in, the display, and the answers to
 * the native dialogs (MessageBox, FileDialog), given from outside with xdotool as a user would.
 */
public class TestEnv {

	private static final File REPO = new File(System.getProperty("user.dir")).getAbsoluteFile();
	private static volatile int turno = 0;
	/** How many dialogs have been answered. */
	public static volatile int respondidos = 0;

	/**
	 * A fresh folder holding copies of conf/, src/aereo/util/properties/ and stubs/servidor (as
	 * servidor/); user.dir (so Util.getPATH()) and sda.servidor point at it.
	 */
	public static File carpeta() throws Exception {
		File dir = Files.createTempDirectory("sda").toFile();
		copiar(new File(REPO, "conf"), new File(dir, "conf"));
		copiar(new File(REPO, "src/aereo/util/properties"), new File(dir, "src/aereo/util/properties"));
		copiar(new File(REPO, "stubs/servidor"), new File(dir, "servidor"));
		System.setProperty("user.dir", dir.getPath());
		System.setProperty("sda.servidor", new File(dir, "servidor").getPath());
		return dir;
	}

	private static void copiar(File desde, File hasta) throws Exception {
		Path origen = desde.toPath();
		try (Stream<Path> s = Files.walk(origen)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				Path destino = hasta.toPath().resolve(origen.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(destino);
				else
					Files.copy(p, destino, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	public static Display display() {
		return Display.getDefault();
	}

	public static Shell shell() {
		Shell shell = new Shell(display());
		shell.setSize(900, 900);
		shell.open();
		return shell;
	}

	/** Runs the event loop for ms milliseconds. */
	public static void esperar(long ms) {
		long fin = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < fin) {
			if (!display().readAndDispatch())
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
		}
	}

	/**
	 * Answers the next MessageBoxes that open, in order: true is Yes (or the one button of an
	 * OK box), false is No. Call it before the action that opens them; it returns at once.
	 */
	public static void responder(boolean... si) {
		responderArchivo(null, si);
	}

	/** Chooses the file (when not null) in the next FileDialog that opens, then answers as responder. */
	public static void responderArchivo(String ruta, boolean... si) {
		List<String[]> teclas = new ArrayList<>();
		if (ruta != null)
			teclas.add(new String[] { "ctrl+l", "type:" + ruta, "Return" });
		for (boolean b : si)
			teclas.add(b ? new String[] { "Right", "space" } : new String[] { "Return" });
		teclear(teclas.toArray(new String[0][]));
	}

	private static void teclear(final String[]... respuestas) {
		final int mio = ++turno;
		Thread t = new Thread(() -> {
			List<String> vistos = new ArrayList<>();
			for (String[] teclas : respuestas) {
				String w = null;
				long fin = System.currentTimeMillis() + 20000;
				while (w == null && mio == turno && System.currentTimeMillis() < fin) {
					for (String v : salida("xdotool", "search", "--onlyvisible", "--name", ".*"))
						if (!vistos.contains(v) && String.join("", salida("xprop", "-id", v, "_NET_WM_WINDOW_TYPE")).contains("DIALOG"))
							w = v;
					dormir(200);
				}
				if (w == null)
					return;
				vistos.add(w);
				dormir(300);
				if (mio != turno)
					return;
				salida("xdotool", "windowfocus", "--sync", w);
				for (String k : teclas) {
					if (k.startsWith("type:"))
						salida("xdotool", "type", "--delay", "20", k.substring(5));
					else
						salida("xdotool", "key", k);
					dormir(300);
				}
				if (mio == turno)
					respondidos++;
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private static List<String> salida(String... cmd) {
		List<String> lineas = new ArrayList<>();
		try {
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
				for (String l; (l = r.readLine()) != null;)
					lineas.add(l.trim());
			}
			p.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lineas;
	}

	private static void dormir(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
