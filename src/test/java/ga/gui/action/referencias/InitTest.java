/*
 * Tests the reference search, which fills a GA guide from an accepted manifest saved as XML under
 * mensajes/. preparar writes manifest MF-100, starts the SMS session, builds the sections with id
 * 1 and no wrapper, and registers them through Init's static setters. buscar opens the search
 * shell, types a number and presses its button. A found manifest must bring the company, date,
 * locations and reference, while an unknown number must leave the guide empty after its message
 * box is answered.
 */
package ga.gui.action.referencias;

import static org.junit.Assert.*;

import aereo.util.TestEnv;

import ga.gui.componentes.*;
import ga.schema.*;
import ga.schema.DocumentoType.*;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.*;

import sms.soap.Start;

public class InitTest {

	/**
	 * The same pair goes to Start.main, Referencias and Init.main.
	 */
	private static final String[] SMS = { "usuario", "clave" };
	private Shell s;
	private Documento d;
	private OpTransporte opt;
	private Fechas fec;
	private Locaciones loc;
	private Referencias ref;

	@Before
	public void preparar() throws Exception {
		File dir = TestEnv.carpeta();
		// Files.writeString does not create parent folders, so mensajes/ has to exist first.
		new File(dir, "mensajes").mkdirs();
		Files.writeString(new File(dir, "mensajes/SNA-MFTOA-2.0-MF-100.xml").toPath(),
				"<Documento tipo=\"MFTOA\" version=\"2.0\" numero-referencia=\"MF-100\" tipo-accion=\"I\">"
				+ "<OpTransporte><optransporte sentido-operacion=\"I\" numero-vuelo=\"LA55\" compania-id=\"99512340-1\"/></OpTransporte>"
				+ "<Locaciones><locacion nombre=\"ORI\" codigo=\"MIA\"/><locacion nombre=\"DES\" codigo=\"SCL\"/></Locaciones>"
				+ "<Fechas><fecha nombre=\"FEM\" valor=\"05-03-2024 08:00\"/></Fechas></Documento>");
		s = TestEnv.shell();
		Start.main(SMS);
		// The session must report 1 from procesaEntrada before any section is built.
		assertEquals(1, new Start().procesaEntrada(s));
		d = new ObjectFactory().createDocumento();
		opt = new OpTransporte(s, d, 1, null);
		opt.getOpTransporte();
		Participantes par = new Participantes(s, d, 1, null, opt, s.getFont());
		par.getParticipantes();
		fec = new Fechas(s, d, 1, null, "");
		fec.getFechas();
		loc = new Locaciones(s, d, 1, null, s.getFont());
		loc.getLocaciones();
		ref = new Referencias(s, d, 1, null, SMS);
		ref.getReferencias();
		// Init works on the sections registered here, so they must be set before buscar runs
		// Init.main.
		Init.setOpt(opt);
		Init.setPar(par);
		Init.setFec(fec);
		Init.setLoc(loc);
		Init.setRef(ref);
	}

	@After
	public void cerrar() {
		s.dispose();
	}

	/**
	 * Finds the search shell by its title and sets every Text that comes before the first Button.
	 * It then fires Selection on that Button and returns, so the Text must precede the Button
	 * among the shell's children.
	 */
	private void buscar(String numero) {
		Init.main(SMS);
		for (Shell b : TestEnv.display().getShells())
			if (b.getText().equals("Búsqueda de Referencia"))
				for (Control c : b.getChildren()) {
					if (c instanceof Text)
						((Text) c).setText(numero);
					if (c instanceof Button) {
						c.notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
	}

	@Test
	public void manifiestoAceptado_llenaLaGuia() throws Exception {
		buscar("MF-100");
		assertEquals("99512340-1", opt.getIdCompania());
		assertEquals(3, fec.setFechas() + loc.setLocaciones() + ref.setReferencias());
		assertEquals("05-03-2024 08:00", ((FechasType.FechaType) d.getFechas().getFecha().get(0)).getValor());
		ReferenciasType.ReferenciaType r = (ReferenciasType.ReferenciaType) d.getReferencias().getReferencia().get(0);
		assertEquals("MFTOA MF-100", r.getTipoReferencia() + " " + r.getNumero());
	}

	@Test
	public void manifiestoInexistente_dejaLaGuiaComoEstaba() throws Exception {
		// The answer is queued before the search because the message box it opens is modal.
		TestEnv.responder(true);
		buscar("MF-999");
		// Nothing was copied, so the company id is still the empty string.
		assertEquals("", opt.getIdCompania());
		ref.setReferencias();
		assertTrue(d.getReferencias().getReferencia().isEmpty());
	}
}
