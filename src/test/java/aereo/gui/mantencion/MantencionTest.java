/*
 * Drives the Mantener dialogs for operators and locations through their widgets and checks the
 * files they write. Each test starts from an ff.xml holding one freight forwarder. abrir locates
 * the operator dialog's three composites by their position next to the Aceptar button. radio, dato
 * and aceptar then stand in for clicks, typing and the confirm dialogs. The Operador lookups read
 * back what each step saved.
 */
package aereo.gui.mantencion;

import static aereo.action.ActualizarTest.buscar;
import static aereo.action.ActualizarTest.elegir;
import static org.junit.Assert.*;

import aereo.operadores.schema.DocumentoType.OperadoresType.OperadorType;
import aereo.util.Operador;
import aereo.util.TestEnv;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Mantener > Operadores and Mantener > Locaciones. */
public class MantencionTest {

	private File ff;
	private Shell parent;
	private Composite acciones, tipos, datos;

	@Before
	public void setUp() throws Exception {
		ff = new File(TestEnv.carpeta(), "src/aereo/util/properties/ff.xml");
		// Starting content: one operator, CARGO EXPRESS LTDA with id 76123456-0, which the delete
		// step and valorIdInvalido rely on.
		Files.writeString(ff.toPath(), "<Documento tipo=\"OPERADORES\" version=\"1.0\"><Operadores>"
				+ "<operador nombre=\"CARGO EXPRESS LTDA\" valor-id=\"76123456-0\"/></Operadores></Documento>");
		parent = TestEnv.shell();
	}

	@After
	public void tearDown() {
		for (Shell s : TestEnv.display().getShells())
			s.dispose();
	}

	private void abrir() {
		MantOpAction action = new MantOpAction(null);
		action.setParent(parent);
		action.run();
		// The parent of Aceptar holds, in this order, the action radios, the type radios and the
		// data fields; the casts below depend on that order.
		Control[] g = buscar("Mantención de Operadores", Button.class, "Aceptar").getParent().getChildren();
		acciones = (Composite) g[0];
		tipos = (Composite) g[1];
		datos = (Composite) g[2];
	}

	/** A click on the i-th radio button of the group. */
	private void radio(Composite grupo, int i) {
		// All three buttons are set, because programmatic setSelection neither fires events nor
		// clears the other radios. This assumes the group's first three children are the radios.
		for (int j = 0; j < 3; j++)
			((Button) grupo.getChildren()[j]).setSelection(i == j);
		grupo.getChildren()[i].notifyListeners(SWT.Selection, null);
	}

	/** Nombre, Valor Id, Dirección, Ciudad. */
	private Text dato(int i) {
		// Children alternate label and text, so field i is child 2i+1: dato(3), Ciudad, is child
		// 7.
		return (Text) datos.getChildren()[2 * i + 1];
	}

	private void aceptar(boolean... respuestas) {
		TestEnv.responder(respuestas);
		buscar("Mantención de Operadores", Button.class, "Aceptar").notifyListeners(SWT.Selection, null);
	}

	@Test
	public void operadores() throws Exception {
		abrir();
		radio(acciones, 0);
		radio(tipos, 0);
		dato(0).setText("AEREO CARGA SPA");
		dato(1).setText("77234567-4");
		dato(3).setText("SANTIAGO");
		// Adding needs two confirmations; Dirección is left blank.
		aceptar(true, true);
		Operador op = new Operador();
		assertEquals("AEREO CARGA SPA", op.getNMOpxId("77234567-4", "ff"));

		radio(acciones, 1);
		radio(tipos, 0);
		elegir(buscar(tipos, Combo.class, null), "AEREO CARGA SPA");
		// Choosing the operator to modify loads its saved fields, so Ciudad shows SANTIAGO without
		// being typed again.
		assertEquals("SANTIAGO", dato(3).getText());
		dato(0).setText("AEREO CARGA LTDA");
		aceptar(true, true);
		assertEquals("SANTIAGO", ((OperadorType) op.getOpObj("AEREO CARGA LTDA", "ff")).getCiudad());
		// Renaming replaces the entry: the new name keeps the old city and the old name no longer
		// resolves.
		assertNull(op.getOpObj("AEREO CARGA SPA", "ff"));

		radio(acciones, 2);
		radio(tipos, 0);
		// In delete mode Aceptar stays disabled until an operator is chosen in the combo.
		assertFalse("nothing to delete before one is picked", buscar("Mantención de Operadores", Button.class, "Aceptar").getEnabled());
		elegir(buscar(tipos, Combo.class, null), "CARGO EXPRESS LTDA");
		aceptar(true, true);
		// A deleted id looks up as an empty string; the other operator is untouched.
		assertEquals("", op.getNMOpxId("76123456-0", "ff"));
		assertEquals("AEREO CARGA LTDA", op.getNMOpxId("77234567-4", "ff"));
	}

	@Test
	public void valorIdInvalido() throws Exception {
		String antes = Files.readString(ff.toPath());
		abrir();
		radio(acciones, 0);
		radio(tipos, 0);
		dato(0).setText("AEREO CARGA SPA");
		// The id differs from the one accepted in operadores only after the hyphen; the add must
		// be refused.
		dato(1).setText("77234567-5");
		aceptar(true, true);
		// The file is compared as raw text, so even a rewrite with the same content would fail the
		// test.
		assertEquals(antes, Files.readString(ff.toPath()));
	}

	@Test
	public void locaciones() throws Exception {
		// Only Guinea-Bissau gets a locations file here, and its name has a hyphen.
		Files.writeString(new File(ff.getParentFile(), "paises.properties").toPath(), "CHILE#997-CL;\nPERU#219-PE;\nGUINEA-BISSAU#624-GW;");
		Files.writeString(new File(ff.getParentFile(), "locaciones-GW.properties").toPath(), "BISSAU#OXB;");
		MantenerLocacionesAction action = new MantenerLocacionesAction(null);
		action.setParent(parent);
		action.run();
		Combo paises = buscar("Mantención de Locaciones", Combo.class, null);
		elegir(paises, "CHILE");
		Control[] hijos = paises.getParent().getChildren();
		// The locations combo is the last child beside the country combo. Chile shows four names,
		// though this test writes no file for it.
		assertArrayEquals(new String[] { "SANTIAGO", "ANTOFAGASTA", "IQUIQUE", "PUNTA ARENAS" }, ((Combo) hijos[hijos.length - 1]).getItems());
		elegir(paises, "PERU");
		hijos = paises.getParent().getChildren();
		// Peru has no locations file, so its list comes out empty instead of keeping Chile's
		// names.
		assertEquals(0, ((Combo) hijos[hijos.length - 1]).getItemCount());
		elegir(paises, "GUINEA-BISSAU");
		hijos = paises.getParent().getChildren();
		assertArrayEquals(new String[] { "BISSAU" }, ((Combo) hijos[hijos.length - 1]).getItems());
	}
}
