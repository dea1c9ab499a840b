/*
 * Starts the whole program and drives its windows as a user would: menus, forms, tramitados
 * tables, sends to the service and the files written under the test folder. iniciar runs once,
 * recording the main window's title and menus from inside Inicio.main's event loop. Each test then
 * opens windows through en, which waits for the new shell, runs the checks in it and closes it.
 * Checks against the service go through Start, both to send documents (enviar) and to read back
 * tramitados (consultar).
 */
package aereo.gui.principal;

import static aereo.action.ActualizarTest.buscar;
import static aereo.action.ActualizarTest.elegir;
import static org.junit.Assert.*;

import aereo.action.AbrirAction;
import aereo.util.TestEnv;

import ga.gui.action.GACrearAction;
import ga.gui.action.GATramitadosAction;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.stream.Stream;

import mftoa.gui.action.MACrearAction;
import mftoa.gui.action.MATramitadosAction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.*;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import sms.soap.Start;

/** The program's windows, started and driven as a user does. */
public class ProgramaTest {

	private static final String[] SMS = { "usuario", "clave" };
	private static final String AEROLINEA = "LINEA AEREA DEL PACIFICO SA";
	/**
	 * A stored Manifiesto with reference MF-1 and an accented remark, used by the send, open,
	 * modify, resend and void tests.
	 */
	private static final String MANIFIESTO = "<Documento tipo=\"MFTOA\" version=\"2.0\" numero-referencia=\"MF-1\" tipo-accion=\"I\">"
			+ "<OpTransporte><optransporte sentido-operacion=\"I\" numero-vuelo=\"LA800\" compania-id=\"99512340-1\"/></OpTransporte>"
			+ "<Locaciones><locacion nombre=\"ORI\" codigo=\"MIA\"/><locacion nombre=\"DES\" codigo=\"SCL\"/></Locaciones>"
			+ "<Fechas><fecha nombre=\"FEM\" valor=\"17-12-2026 10:00\"/></Fechas>"
			+ "<Observaciones><observacion nombre=\"GRAL\" contenido=\"Revisión\"/></Observaciones></Documento>";
	private static final String GUIA = "<Documento tipo=\"GA\" version=\"2.0\" numero-referencia=\"GA-7\" tipo-accion=\"I\">"
			+ "<OpTransporte><optransporte sentido-operacion=\"I\" numero-vuelo=\"LA800\" compania-id=\"99512340-1\"/></OpTransporte>"
			+ "<Participaciones><participacion nombre=\"EMI\" tipo-id=\"RUT\" valor-id=\"76123456-0\"/>"
			+ "<participacion nombre=\"CNS\" tipo-id=\"RUT\" valor-id=\"77234567-4\"/></Participaciones>"
			+ "<Fechas><fecha nombre=\"FEM\" valor=\"17-12-2026 10:00\"/></Fechas>"
			+ "<Locaciones><locacion nombre=\"ORI\" codigo=\"MIA\"/><locacion nombre=\"DES\" codigo=\"SCL\"/></Locaciones>"
			+ "<Items><item numero=\"1\" tipo-bulto=\"BX\" cantidad=\"2\" peso=\"10\" descripcion=\"REPUESTOS\"/></Items>"
			+ "<Referencias><referencia tipo-referencia=\"REF\" numero=\"R-1\"/></Referencias></Documento>";
	/**
	 * Static because iniciar fills them in its one run before any test; inicio only checks them.
	 */
	private static String titulo, menus;
	private static boolean seguiaAbierta;
	private File dir;

	/** The start: the main window, then Archivo > Salir, answered No and then Yes. */
	@BeforeClass
	public static void iniciar() throws Exception {
		TestEnv.carpeta();
		// Queued before Inicio.main, which runs the event loop; the runnable therefore runs once
		// the main window exists.
		TestEnv.display().asyncExec(() -> {
			Shell s = nueva(Arrays.asList());
			titulo = s.getText();
			menus = textos(s.getMenuBar());
			// Two answers for the two Salir clicks below: No keeps the window open, Yes closes it.
			TestEnv.responder(false, true);
			salir(s);
			seguiaAbierta = !s.isDisposed();
			salir(s);
		});
		Inicio.main(SMS);
	}

	private static void salir(Shell s) {
		// Item 3 of Archivo: Nuevo, Abrir, an empty separator, then Salir.
		s.getMenuBar().getItem(0).getMenu().getItems()[3].notifyListeners(SWT.Selection, new Event());
	}

	private static String textos(Menu menu) {
		String t = "";
		for (MenuItem i : menu.getItems())
			t += i.getText() + (i.getMenu() != null ? "[" + textos(i.getMenu()) + "]" : "") + ",";
		return t;
	}

	@Before
	public void setUp() throws Exception {
		dir = TestEnv.carpeta();
		// The airline file holds the single company that compania() picks and the fixtures'
		// compania-id names.
		escribir("src/aereo/util/properties/caer.xml", "<Documento tipo=\"OPERADORES\" version=\"1.0\"><Operadores>"
				+ "<operador nombre=\"" + AEROLINEA + "\" valor-id=\"99512340-1\"/></Operadores></Documento>");
	}

	@After
	public void tearDown() {
		for (Shell s : TestEnv.display().getShells())
			s.dispose();
	}

	@Test
	public void inicio() {
		assertTrue(titulo, titulo.endsWith("[usuario: usuario] - Encabezado de Manifiesto"));
		assertTrue(menus, menus.contains("&Mantener[Operadores,Locaciones,]"));
		assertTrue(menus, menus.startsWith("&Archivo[&Nuevo[Manifiesto,Guía Aérea,],Abrir,,Salir,]"));
		assertTrue(seguiaAbierta);
		// No program windows are counted as open after the main window has closed.
		assertEquals(0, Principal.getVentanas());
	}

	@Test
	public void nuevoYTramitados() {
		en(() -> new MACrearAction(null).run(), s -> assertNotNull(buscar(s, Button.class, "Guardar Copia")));
		en(() -> new GACrearAction(null).run(), s -> assertTrue(s.getText().endsWith("- Guía Aérea")));
		en(() -> new MATramitadosAction(null).run(), s -> assertTrue(s.getText().endsWith("Encabezados de Manifiesto Tramitados")));
		en(() -> new GATramitadosAction(null).run(), s -> assertNotNull(buscar(s, Table.class, null)));
	}

	/** A window id built at run time, a reopened guide with no state, no configuration, no banner. */
	@Test
	public void ventanas() {
		Principal.setModo("ga");
		// The window id is passed as text, as it would arrive on a command line.
		en(() -> Principal.main(new String[] { String.valueOf(3) }), s -> assertTrue(s.getText().endsWith("Guías Aéreas Tramitadas")));
		// Id 7 reopens the guide with an empty state; the form must still have content in its
		// scrolled area.
		en(() -> Principal.main(new String[] { "7", GUIA, "GA-7", "" }), s -> assertNotNull(buscar(s, ScrolledComposite.class, null).getContent()));
		new File(dir, "conf/privados.xml").delete();
		File logo = new File("src/img/logo_form_sda.jpg").getAbsoluteFile(), aparte = new File(logo.getPath() + ".aparte");
		// Without the banner image and the configuration, the form must still open; the user name
		// in the title is then empty.
		assertTrue(logo.renameTo(aparte));
		try {
			en(() -> new MACrearAction(null).run(), s -> {
				assertTrue(s.getText(), s.getText().endsWith("[usuario: ] - Encabezado de Manifiesto"));
				assertNotNull(buscar(s, Button.class, "Guardar Copia"));
			});
		} finally {
			// The image is moved back even if the checks fail, so later tests and runs see it.
			aparte.renameTo(logo);
		}
	}

	@Test
	public void manifiesto() {
		en(() -> new MACrearAction(null).run(), s -> {
			llenar(s, "Nro. Referencia", "MF-100", "Sentido Operación", "Ingreso", "Nro. Vuelo", "LA800",
					"Origen", "MIA", "Destino", "SCL", "Locación 1", "LIM");
			compania(s);
			fecha(grupo(s, "Itinerario"));
			fecha(grupo(s, "Fechas"));
			TestEnv.responder(true);
			clic(s, "Guardar Copia");
			// (?s) lets .* span lines, so the itinerario element may sit anywhere in the saved
			// XML.
			assertTrue(leer("contenedor/backup/SNA-MFTOA-2.0-MF-100.xml").matches("(?s).*<itinerario [^>]*locacion=\"LIM\".*"));
			// After saving, the process must no longer hold the backup file open.
			assertFalse(abierto("contenedor/backup/SNA-MFTOA-2.0-MF-100.xml"));
			llenar(s, "Nro. Vuelo", "");
			TestEnv.responder(true, true, true);
			clic(s, "Enviar");
			// With the flight number cleared, the send must not go through, so Ver Estado stays
			// disabled.
			assertFalse("an incomplete document is not sent", buscar(s, Button.class, "Ver Estado").getEnabled());
			llenar(s, "Nro. Vuelo", "LA800");
			TestEnv.responder(true, true, true);
			clic(s, "Enviar");
			// The status row lists reference, document id, action and state.
			en(() -> clic(s, "Ver Estado"), e -> assertEquals("MF-100 1 I ACEPTADO", fila(e, 0)));
		});
	}

	@Test
	public void guia() {
		en(() -> new GACrearAction(null).run(), s -> {
			llenarGuia(s, "GA-100");
			TestEnv.responder(true);
			clic(s, "Guardar Copia");
			assertTrue(new File(dir, "contenedor/backup/SNA-GA-2.0-GA-100.xml").exists());
			assertFalse(abierto("contenedor/backup/SNA-GA-2.0-GA-100.xml"));
			TestEnv.responder(true, true, true);
			clic(s, "Enviar");
			en(() -> clic(s, "Ver Estado"), e -> assertEquals("GA-100 1 I ACEPTADO", fila(e, 0)));
		});
	}

	/** Two guide forms open at once: each saves its own fields. */
	@Test
	public void dosGuias() {
		// The second form opens while the first is still open; only the first is filled and saved.
		en(() -> new GACrearAction(null).run(), a -> en(() -> new GACrearAction(null).run(), b -> {
			llenarGuia(a, "GA-101");
			TestEnv.responder(true);
			clic(a, "Guardar Copia");
			assertTrue(new File(dir, "contenedor/backup/SNA-GA-2.0-GA-101.xml").exists());
		}));
	}

	@Test
	public void verPdf() throws Exception {
		enviar(GUIA);
		en(() -> new GATramitadosAction(null).run(), t -> {
			buscar(t, Table.class, null).select(0);
			en(() -> clic(t, "Ver"), g -> {
				TestEnv.responder(true);
				clic(g, "Ver PDF");
				// The PDF name is built from the type, the reference and the R-1 reference of the
				// guide.
				assertTrue(new File(dir, "contenedor/pdf/GA_GA-7[R-1].pdf").length() > 0);
				// Viewing the PDF must leave exactly one scrolled form in the window, not add
				// another.
				assertEquals("one form", 1, Arrays.stream(g.getChildren()).filter(c -> c instanceof ScrolledComposite).count());
			});
		});
	}

	@Test
	public void abrir() throws Exception {
		File otro = escribir("contenedor/backup/ff.xml", "<Documento tipo=\"OPERADORES\" version=\"1.0\"/>");
		File copia = escribir("contenedor/backup/SNA-MFTOA-2.0-MF-1.xml", MANIFIESTO);
		AbrirAction abrir = new AbrirAction(null);
		abrir.setParent(TestEnv.shell());
		// respondidos counts answers used, so the difference shows how many dialogs the refused
		// file raised.
		int antes = TestEnv.respondidos;
		TestEnv.responderArchivo(otro.getPath(), true);
		abrir.run();
		// Pauses to let the refusal's dialogs be answered before counting.
		TestEnv.esperar(1000);
		assertEquals("the wrong type is refused", antes + 2, TestEnv.respondidos);
		TestEnv.responderArchivo(copia.getPath());
		en(() -> abrir.run(), s -> assertEquals("LA800", ((Text) campo(s, "Nro. Vuelo")).getText()));
	}

	@Test
	public void modificacion() throws Exception {
		enviar(MANIFIESTO);
		en(() -> new MATramitadosAction(null).run(), t -> {
			buscar(t, Table.class, null).select(0);
			en(() -> clic(t, "Modificación"), m -> {
				TestEnv.responder(true, true, true);
				clic(m, "Enviar");
				en(() -> clic(m, "Ver Estado"), e -> assertEquals("MF-1 1 M ACEPTADO", fila(e, 0)));
			});
		});
		// The service's last row is the modification, with version 2 of MF-1.
		assertEquals("MF-1 1 M ACEPTADO 2", ultimaFila());
		// The approved document must still contain the accented word, so it was stored and read in
		// a matching encoding.
		assertTrue("read back in its encoding", new Start().getXMLDocAprobado("1").contains("Revisión"));
	}

	@Test
	public void rechazadoSeReenvia() throws Exception {
		enviar(MANIFIESTO);
		// Sending the same reference twice: the second send becomes document 2 and is rejected.
		enviar(MANIFIESTO);
		en(() -> new MATramitadosAction(null).run(), t -> {
			assertEquals("MF-1 2 I RECHAZADO", fila(t, 1));
			buscar(t, Table.class, null).select(1);
			en(() -> clic(t, "Ver"), r -> {
				assertTrue(buscar(r, Button.class, "Reenviar").isVisible());
				assertEquals("RECHAZADO (I)", ((Text) campo(r, "Estado")).getText());
			});
		});
	}

	@Test
	public void anular() throws Exception {
		enviar(MANIFIESTO);
		en(() -> new MATramitadosAction(null).run(), t -> {
			buscar(t, Table.class, null).select(0);
			clic(t, "Anular");
			Shell a = ventana("Anular");
			llenar(a, "Identificación", "76123456-0", "Motivo Anulación", "Error de digitación");
			elegir(buscar(a, Combo.class, null), "RUT");
			TestEnv.responder(true, true);
			clic(a, "Aceptar");
		});
		// Voiding adds a row with action N and version 1, and the original document's state
		// becomes ANULADO.
		assertEquals("MF-1 2 N ACEPTADO 1", ultimaFila());
		Vector v = consultar();
		assertEquals("ANULADO", ((Hashtable) v.get(1)).get("estado"));
	}

	/** abre opens a window of the program; paso runs in it once it is open, then it is closed. */
	private static void en(Runnable abre, Consumer<Shell> paso) {
		// Shells already open are noted, so only a window opened by abre counts as new.
		List<Shell> antes = Arrays.asList(TestEnv.display().getShells());
		Throwable[] error = { null };
		boolean[] hecho = { false };
		TestEnv.display().asyncExec(new Runnable() {
			public void run() {
				Shell s = nueva(antes);
				if (hecho[0])
					return;
				// No new window yet: sleep 20 ms and queue this runnable again, polling until
				// abre's window appears.
				if (s == null) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
					}
					TestEnv.display().asyncExec(this);
					return;
				}
				hecho[0] = true;
				try {
					// Any failure, assertion or not, is kept and rethrown after abre returns, so
					// the window is still closed first.
					paso.accept(s);
				} catch (Throwable t) {
					error[0] = t;
				}
				Principal.setTramitados(true);
				// Closing the shell lets abre return, since it runs until its window closes.
				s.close();
			}
		});
		abre.run();
		if (error[0] != null)
			throw new AssertionError(error[0]);
		assertTrue("the window opened", hecho[0]);
		// Marks the step as done, so a poll still queued from a window that never opened does
		// nothing later.
		hecho[0] = true;
	}

	/** A window of the program that is not among antes. */
	private static Shell nueva(List<Shell> antes) {
		for (Shell s : TestEnv.display().getShells())
			if (s.getText().startsWith("SDA ") && !antes.contains(s))
				return s;
		return null;
	}

	private static Shell ventana(String titulo) {
		for (Shell s : TestEnv.display().getShells())
			if (s.getText().equals(titulo))
				return s;
		return null;
	}

	private static Group grupo(Composite c, String titulo) {
		for (Control h : c.getChildren()) {
			if (h instanceof Group && ((Group) h).getText().equals(titulo))
				return (Group) h;
			if (h instanceof Composite && grupo((Composite) h, titulo) != null)
				return grupo((Composite) h, titulo);
		}
		return null;
	}

	/** The control after the label etiqueta. */
	private static Control campo(Composite c, String etiqueta) {
		Control[] hijos = c.getChildren();
		for (int i = 0; i < hijos.length; i++) {
			if (hijos[i] instanceof Label && ((Label) hijos[i]).getText().equals(etiqueta))
				return hijos[i + 1];
			// Searched depth first; the first label with that exact text wins, even if another
			// group has the same label.
			if (hijos[i] instanceof Composite && campo((Composite) hijos[i], etiqueta) != null)
				return campo((Composite) hijos[i], etiqueta);
		}
		return null;
	}

	/** Pairs of a label and the value of its field (a list item for a list). */
	private static void llenar(Composite c, String... pares) {
		for (int i = 0; i < pares.length; i += 2) {
			Control campo = campo(c, pares[i]);
			// A Combo gets its item chosen through elegir; any other control is assumed to be a
			// Text.
			if (campo instanceof Combo)
				elegir((Combo) campo, pares[i + 1]);
			else
				((Text) campo).setText(pares[i + 1]);
		}
	}

	private static void clic(Composite c, String boton) {
		buscar(c, Button.class, boton).notifyListeners(SWT.Selection, new Event());
	}

	/** The airline chosen in the search shell of the transport operation. */
	private static void compania(Shell s) {
		clic(grupo(s, "Operación de Transporte"), "Buscar");
		Shell b = ventana("Búsqueda de Compañía Aérea");
		elegir(buscar(b, Combo.class, null), AEROLINEA);
		clic(b, "Aceptar");
	}

	private static void llenarGuia(Shell s, String referencia) {
		llenar(s, "Nro. Referencia", referencia, "Sentido", "Ingreso", "Origen", "MIA", "Destino", "SCL");
		compania(s);
		llenar(grupo(s, "Emisor"), "Identificación", "76123456-0");
		llenar(grupo(s, "Consignatario"), "Identificación", "77234567-4");
		elegir(buscar(grupo(s, "Emisor"), Combo.class, null), "RUT");
		elegir(buscar(grupo(s, "Consignatario"), Combo.class, null), "RUT");
		fecha(grupo(s, "Fechas"));
		String[] item = { null, "BX", "2", "10", "REPUESTOS" };
		Control[] hijos = grupo(s, "Items").getChildren();
		// i walks the children and n counts the Text fields seen. The null first entry leaves the
		// first Text untouched, and the loop ends after the fifth Text.
		for (int i = 0, n = 0; n < item.length; i++)
			if (hijos[i] instanceof Text && item[n++] != null)
				((Text) hijos[i]).setText(item[n - 1]);
	}

	/** Today, chosen in the calendar of the group's first date. */
	private static void fecha(Group g) {
		// Queued before the click because the calendar dialog blocks until closed; the queued
		// click accepts it with today's date.
		TestEnv.display().asyncExec(() -> clic(ventana("Calendario"), "Aceptar"));
		clic(g, "...");
	}

	private static String fila(Shell s, int i) {
		TableItem item = buscar(s, Table.class, null).getItem(i);
		// Only the first four columns are joined, separated by spaces.
		return item.getText(0) + " " + item.getText(1) + " " + item.getText(2) + " " + item.getText(3);
	}

	private static Vector consultar() {
		Start start = new Start();
		// The client is started with the test credentials before each query.
		Start.main(SMS);
		return start.getTramitados("MFTOA");
	}

	private static String ultimaFila() {
		Vector v = consultar();
		Hashtable f = (Hashtable) v.get(v.size() - 1);
		return f.get("numero-referencia") + " " + f.get("id-documento") + " " + f.get("tipo-accion") + " " + f.get("estado") + " " + f.get("version-documento");
	}

	/** The document, sent to the service as the program sends it. */
	private void enviar(String xml) throws Exception {
		escribir("mensajes/documento.xml", xml);
		Start.main(SMS);
		// procesaEntrada must report 1 for the document written above. The messages folder is then
		// emptied so the next send sees only its own file.
		assertEquals(1, new Start().procesaEntrada(null));
		aereo.util.Util.cleanDir("mensajes");
	}

	private File escribir(String nombre, String texto) throws Exception {
		File f = new File(dir, nombre);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), texto);
		return f;
	}

	/** Whether this process still holds the file open. */
	private boolean abierto(String nombre) {
		// Reads this process's open descriptors under /proc/self/fd, so the check needs Linux;
		// each link is compared with the file's canonical path.
		try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
			String ruta = new File(dir, nombre).getCanonicalPath();
			return fds.anyMatch(fd -> {
				try {
					return Files.readSymbolicLink(fd).toString().equals(ruta);
				} catch (Exception e) {
					// A descriptor that closes while the list is read counts as not matching.
					return false;
				}
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private String leer(String nombre) {
		try {
			return Files.readString(new File(dir, nombre).toPath());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
