/*
 * Runs the Actualizar actions and the Acerca de dialog against the folder given by
 * TestEnv.carpeta, and checks the property and XML files they rewrite. Before each step that
 * raises dialogs, TestEnv.responder is called with one boolean per expected answer. Actions that
 * open their own shell are driven by finding its combo and its Aceptar button by title. The static
 * helpers buscar and elegir are shared with the other GUI tests.
 */
package aereo.action;

import static org.junit.Assert.*;

import aereo.util.Operador;
import aereo.util.TestEnv;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Actualizar > Países / Locaciones / Operadores and ? > Acerca de SDA, as the main window runs them. */
public class ActualizarTest {

	/**
	 * User name and password handed to each action through setSms; paisesSinServicio swaps in a
	 * different password to get a refusal.
	 */
	private static final String[] SMS = { "usuario", "clave" };
	private File dir;
	private ApplicationWindow window;

	@Before
	public void setUp() throws Exception {
		dir = TestEnv.carpeta();
		window = new ApplicationWindow(null);
		window.create();
		// The window is created and its shell opened so the actions have a live parent shell to
		// open dialogs over.
		window.getShell().open();
	}

	@After
	public void tearDown() {
		// Every shell is disposed after each test, so a title search in the next test cannot find
		// a window left over from this one.
		for (Shell s : TestEnv.display().getShells())
			s.dispose();
	}

	private String leer(String file) throws Exception {
		return Files.readString(new File(dir, "src/aereo/util/properties/" + file).toPath());
	}

	/** The first control of that class (and text, when given) in the shell titled titulo. */
	public static <T extends Control> T buscar(String titulo, Class<T> c, String texto) {
		// Only the first shell whose title matches exactly is searched; null if none has it.
		for (Shell s : TestEnv.display().getShells())
			if (s.getText().equals(titulo))
				return buscar(s, c, texto);
		return null;
	}

	public static <T extends Control> T buscar(Composite comp, Class<T> c, String texto) {
		for (Control h : comp.getChildren()) {
			// texto is compared only on Buttons, so asking for a Label or Combo with a text never
			// matches; pass null for those.
			if (c.isInstance(h) && (texto == null || (h instanceof Button && ((Button) h).getText().equals(texto))))
				return c.cast(h);
			// The recursion runs twice on the subtree that holds a match, once to test and once to
			// return it; children are searched depth first, in order.
			if (h instanceof Composite && buscar((Composite) h, c, texto) != null)
				return buscar((Composite) h, c, texto);
		}
		return null;
	}

	public static void elegir(Combo combo, String item) {
		// indexOf gives -1 for an absent item, and SWT ignores an out-of-range select, so a wrong
		// name leaves the selection unchanged.
		combo.select(combo.indexOf(item));
		// select does not raise Selection, so the combo's listeners are fired by hand as a user's
		// choice would fire them.
		combo.notifyListeners(SWT.Selection, null);
	}

	@Test
	public void paises() throws Exception {
		// The file starts empty, so every line asserted below must have come from the update.
		Files.writeString(new File(dir, "src/aereo/util/properties/paises.properties").toPath(), "");
		UpdatePaisesAction action = new UpdatePaisesAction(window);
		action.setParent(window.getShell());
		action.setSms(SMS);
		TestEnv.responder(true, true);
		action.run();
		// Each country is written as name#code; and a newline, in the order the service returned
		// them.
		assertEquals("CHILE#997-CL;\nARGENTINA#224-AR;\nPERU#219-PE;\nBRASIL#220-BR;\nESTADOS UNIDOS#225-US;\n", leer("paises.properties"));
	}

	/** A wrong password or no service: the list stays as it was. */
	@Test
	public void paisesSinServicio() throws Exception {
		Files.writeString(new File(dir, "src/aereo/util/properties/paises.properties").toPath(), "CHILE#997-CL;");
		UpdatePaisesAction action = new UpdatePaisesAction(window);
		action.setParent(window.getShell());
		action.setSms(new String[] { "usuario", "otra" });
		TestEnv.responder(true, true);
		action.run();
		// The second run points sda.servidor at a folder that does not exist, so both runs fail;
		// the first because of the password.
		System.setProperty("sda.servidor", new File(dir, "sin-red").getPath());
		action.setSms(SMS);
		TestEnv.responder(true, true);
		action.run();
		// The one-country file survives both failed runs byte for byte, with no trailing newline
		// added.
		assertEquals("CHILE#997-CL;", leer("paises.properties"));
	}

	@Test
	public void locaciones() throws Exception {
		UpdateLocacionesAction action = new UpdateLocacionesAction(window);
		action.setParent(window.getShell());
		action.setSms(SMS);
		action.run();
		elegir(buscar("Actualizar Locaciones", Combo.class, null), "PERU");
		TestEnv.responder(true, true);
		buscar("Actualizar Locaciones", Button.class, "Aceptar").notifyListeners(SWT.Selection, null);
		assertEquals("LIMA#LIM;\n", leer("locaciones-PE.properties"));
	}

	@Test
	public void operadores() throws Exception {
		// ff.xml is removed first, so the lookups below can only pass if the action wrote the file
		// again.
		new File(dir, "src/aereo/util/properties/ff.xml").delete();
		UpdateOperadoresAction action = new UpdateOperadoresAction(window);
		action.setSms(SMS);
		action.run();
		elegir(buscar("Actualización de Operadores", Combo.class, null), "FREIGHT FORWARDERS");
		TestEnv.responder(true, true);
		buscar("Actualización de Operadores", Button.class, "Aceptar").notifyListeners(SWT.Selection, null);
		Operador op = new Operador();
		assertEquals("CARGO EXPRESS LTDA", op.getNMOpxId("76123456-0", "ff"));
		assertEquals("LOGISTICA AEREA SPA", op.getNMOpxId("77234567-4", "ff"));
		// No entry in the rebuilt file may contain the *** marker.
		assertFalse(leer("ff.xml").contains("***"));
	}

	@Test
	public void acercaDe() {
		VersionAction action = new VersionAction(window);
		action.setParent(window.getShell());
		action.run();
		Label label = buscar("Acerca de SDA", Label.class, null);
		// Checks only that the label text includes the program name and its version and
		// publication lines, not the whole label.
		assertTrue(label.getText().contains("SDA\n\n   Versión: 1.1.37 \n   Publicación: 06-08-2025"));
	}
}
