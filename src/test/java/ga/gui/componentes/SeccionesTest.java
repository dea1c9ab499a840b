/*
 * Checks the GA guide's sections the way GAForm lays them out: filling the widgets, writing them
 * into a Documento, and validating that Documento against ga.schema. Each test starts from a fresh
 * working folder whose caer.xml lists one airline, and from a new shell and Documento. The private
 * helpers find widgets by depth-first position, so each index below depends on the order in which
 * the sections create their controls. Message boxes opened by a failing set* call are answered
 * ahead of time with TestEnv.responder.
 */
package ga.gui.componentes;

import static aereo.action.ActualizarTest.buscar;
import static aereo.action.ActualizarTest.elegir;
import static org.junit.Assert.*;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.TestEnv;

import ga.schema.Documento;
import ga.schema.DocumentoType;
import ga.schema.ObjectFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SeccionesTest {

	private Shell shell;
	private Documento documento;
	private OpTransporte opt;
	private Participantes par;
	private Fechas fec;
	private Locaciones loc;
	private Cargos car;
	private Composite gOpt, gPar, gFec, gLoc, gCar;

	@Before
	public void preparar() throws Exception {
		File dir = TestEnv.carpeta();
		// The company search lists this one operator, and its valor-id is what ends up as
		// compania-id and as the CAE participant.
		Files.writeString(new File(dir, "src/aereo/util/properties/caer.xml").toPath(),
				"<Documento tipo=\"OPERADORES\" version=\"1.0\"><Operadores>"
				+ "<operador nombre=\"LAN CARGO\" valor-id=\"96518860-8\"/></Operadores></Documento>");
		shell = TestEnv.shell();
		documento = new ObjectFactory().createDocumento();
	}

	@After
	public void cerrar() {
		shell.dispose();
	}

	/** The sections as GAForm builds them. */
	private void armar(int id, documentWrapper docW) {
		opt = new OpTransporte(shell, documento, id, docW);
		opt.setUbicacion(10, 55);
		gOpt = opt.getOpTransporte();
		par = new Participantes(shell, documento, id, docW, opt, shell.getFont());
		par.setUbicacion(10, 100);
		gPar = par.getParticipantes();
		fec = new Fechas(shell, documento, id, docW, "");
		fec.setUbicacion(10, 305);
		gFec = fec.getFechas();
		loc = new Locaciones(shell, documento, id, docW, shell.getFont());
		loc.setUbicacion(343, 305);
		gLoc = loc.getLocaciones();
		car = new Cargos(shell, documento, id, docW);
		car.setUbicacion(550, 305);
		gCar = car.getCargos();
	}

	/**
	 * Adds matching children in order and descends into every Composite right after checking it.
	 * The index used by texto and combo is therefore a depth-first position: a nested text comes
	 * before its parent's later siblings.
	 */
	private static <T> List<T> hallar(Composite c, Class<T> tipo, List<T> l) {
		for (Control h : c.getChildren()) {
			if (tipo.isInstance(h))
				l.add(tipo.cast(h));
			if (h instanceof Composite)
				hallar((Composite) h, tipo, l);
		}
		return l;
	}

	private static Text texto(Composite c, int i) {
		return hallar(c, Text.class, new ArrayList<Text>()).get(i);
	}

	private static Combo combo(Composite c, int i) {
		return hallar(c, Combo.class, new ArrayList<Combo>()).get(i);
	}

	private static void pulsar(Button b) {
		b.notifyListeners(SWT.Selection, new Event());
	}

	/** EMI and CNS identified by RUT, the airline from its search shell. */
	private void llenarGuia(String rutEmisor) {
		texto(gOpt, 0).setText("GA-001");
		combo(gOpt, 0).select(0);
		texto(gOpt, 1).setText("LA1234");
		// The first Button in the transport section opens the company search.
		pulsar(hallar(gOpt, Button.class, new ArrayList<Button>()).get(0));
		elegir(buscar("Búsqueda de Compañía Aérea", Combo.class, null), "LAN CARGO");
		pulsar(buscar("Búsqueda de Compañía Aérea", Button.class, "Aceptar"));
		// With a mod-11 check digit, 12345678 gives 5: its digits read from the right, times
		// weights 2 to 7 repeating, sum to 138; 138 mod 11 is 6, and 11 - 6 is 5. So the "-5"
		// ending here is valid, and the "-9" used in the invalid test is not.
		texto(gPar, 0).setText(rutEmisor);
		combo(gPar, 0).select(0);
		texto(gPar, 1).setText("CL");
		texto(gPar, 2).setText("76.086.428-5");
		combo(gPar, 1).select(0);
		texto(gFec, 0).setText("01-02-2024 10:30");
		texto(gLoc, 0).setText("MIA");
		texto(gLoc, 1).setText("SCL");
	}

	@Test
	public void secciones_escribenUnaGuiaValida() throws Exception {
		armar(1, null);
		llenarGuia("12.345.678-5");
		assertEquals("LAN CARGO", texto(gOpt, 2).getText());
		texto(gCar, 0).setText("150.00");
		texto(gCar, 1).setText("USD");
		assertEquals(1, opt.setOpTransporte());
		assertEquals(1, par.setParticipantes());
		assertEquals(1, fec.setFechas());
		assertEquals(1, loc.setLocaciones());
		assertEquals(1, car.setCargos());

		// An item holding only its number is added by hand, so the Documento has an Items part
		// before it is validated.
		ObjectFactory of = new ObjectFactory();
		DocumentoType.ItemsType.ItemType item = of.createDocumentoTypeItemsTypeItemType();
		item.setNumero("1");
		DocumentoType.ItemsType items = of.createDocumentoTypeItemsType();
		items.getItem().add(item);
		documento.setItems(items);
		documento.setTipo("GA");
		documento.setVersion("2.0");
		assertTrue(JAXBContext.newInstance("ga.schema").createValidator().validateRoot(documento));

		assertEquals("GA-001", documento.getNumeroReferencia());
		assertEquals("I", documento.getTipoAccion());
		DocumentoType.OpTransporteType.OptransporteType op = documento.getOpTransporte().getOptransporte();
		assertEquals("I", op.getSentidoOperacion());
		assertEquals("96518860-8", op.getCompaniaId());
		List p = documento.getParticipaciones().getParticipacion();
		// Three participations are written, EMI and CNS from the typed fields and CAE at index 2,
		// which carries the airline id from the company search.
		assertEquals(3, p.size());
		DocumentoType.ParticipacionesType.ParticipacionType emi = (DocumentoType.ParticipacionesType.ParticipacionType) p.get(0);
		assertEquals("EMI", emi.getNombre());
		assertEquals("12345678-5", emi.getValorId());
		assertEquals("CAE", ((DocumentoType.ParticipacionesType.ParticipacionType) p.get(2)).getNombre());
		assertEquals("96518860-8", ((DocumentoType.ParticipacionesType.ParticipacionType) p.get(2)).getValorId());

		// With the amount cleared, setCargos still reports 1 and writes no Cargos at all.
		texto(gCar, 0).setText("");
		assertEquals(1, car.setCargos());
		assertNull(documento.getCargos());
	}

	@Test
	public void rutInvalidoDelEmisor_noEscribe() throws Exception {
		armar(1, null);
		llenarGuia("12.345.678-9");
		// The invalid RUT opens a message box; queuing its answer keeps setParticipantes from
		// blocking, and it then returns 0 without writing any participations.
		TestEnv.responder(true);
		assertEquals(0, par.setParticipantes());
		assertNull(documento.getParticipaciones());
	}

	@Test
	public void guiaReabierta_mantieneTipoAccionYReferencia() throws Exception {
		documentWrapper docW = new documentWrapper("<Documento tipo=\"GA\" version=\"2.0\" numero-referencia=\"GA-7\" tipo-accion=\"M\">"
				+ "<OpTransporte><optransporte sentido-operacion=\"S\" numero-vuelo=\"LA55\" compania-id=\"96518860-8\"/></OpTransporte>"
				+ "<Participaciones><participacion nombre=\"EMI\" tipo-id=\"RUT\" valor-id=\"12345678-5\"/>"
				+ "<participacion nombre=\"CNS\" tipo-id=\"PAS\" valor-id=\"X1\" nacion-id=\"AR\"/></Participaciones>"
				+ "<Fechas><fecha nombre=\"FEM\" valor=\"05-03-2024 08:00\"/></Fechas>"
				+ "<Locaciones><locacion nombre=\"ORI\" codigo=\"SCL\"/><locacion nombre=\"DES\" codigo=\"EZE\"/></Locaciones></Documento>");
		armar(7, docW);
		assertEquals("LAN CARGO", texto(gOpt, 2).getText());
		// A manifest found by Buscar Referencia brings its transport, not its reference.
		opt.llenar(new documentWrapper("<Documento tipo=\"MFTOA\" version=\"2.0\" numero-referencia=\"MF-1\" tipo-accion=\"I\">"
				+ "<OpTransporte><optransporte sentido-operacion=\"S\" numero-vuelo=\"LA77\" compania-id=\"96518860-8\"/></OpTransporte></Documento>"));
		assertEquals(1, opt.setOpTransporte());
		assertEquals(1, par.setParticipantes());
		assertEquals(1, fec.setFechas());
		assertEquals(1, loc.setLocaciones());
		assertEquals("M", documento.getTipoAccion());
		assertEquals("GA-7", documento.getNumeroReferencia());
		assertEquals("LA77", documento.getOpTransporte().getOptransporte().getNumeroVuelo());
		assertEquals("S", documento.getOpTransporte().getOptransporte().getSentidoOperacion());
		// Values that only the wrapper had, the passport id type and the AR nationality of CNS,
		// survive the rewrite.
		DocumentoType.ParticipacionesType.ParticipacionType cns = (DocumentoType.ParticipacionesType.ParticipacionType) documento.getParticipaciones().getParticipacion().get(1);
		assertEquals("PAS", cns.getTipoId());
		assertEquals("AR", cns.getNacionId());
		assertEquals("05-03-2024 08:00", ((DocumentoType.FechasType.FechaType) documento.getFechas().getFecha().get(0)).getValor());
	}

	@Test
	public void items_exigenUnaFilaCompleta_tipoDeBultoDesdeSuLista() throws Exception {
		Items its = new Items(shell, documento, 1, null, shell.getFont());
		its.getItems();
		Referencias ref = new Referencias(shell, documento, 1, null, null);
		ref.getReferencias();
		List<Text> t = hallar(shell, Text.class, new ArrayList<Text>());
		TestEnv.responder(true);
		assertEquals(0, its.setItems());
		t.get(4).setText("LIBROS");
		TestEnv.responder(true);
		assertEquals(0, its.setItems());
		assertNull(documento.getItems());

		// The first Button opens the package-type search, and choosing PALLET writes its code PX
		// into text 1.
		pulsar(hallar(shell, Button.class, new ArrayList<Button>()).get(0));
		elegir(buscar("Búsqueda de Tipo de Bulto", Combo.class, null), "PALLET");
		pulsar(buscar("Búsqueda de Tipo de Bulto", Button.class, "Aceptar"));
		assertEquals("PX", t.get(1).getText());
		t.get(2).setText("2");
		t.get(3).setText("40");
		assertEquals(1, its.setItems());
		assertEquals(1, documento.getItems().getItem().size());
		// Written even without references: the PDF's name is built by going through them.
		assertEquals(1, ref.setReferencias());
		assertTrue(documento.getReferencias().getReferencia().isEmpty());
	}
}
