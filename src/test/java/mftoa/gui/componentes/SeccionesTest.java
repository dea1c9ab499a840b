/*
 * Checks the MFTOA manifest sections the way MFForm builds them inside one Composite: transport,
 * locations, itinerary, dates and observations. Each test writes a caer.xml with one airline, then
 * builds the sections for either a new manifest (id 0, no wrapper) or a modification (id 4 with a
 * wrapper). llenar types values into each section's own texts, guardar runs the set* calls in
 * MFForm's order, and valido checks the Documento against mftoa.schema.
 */
package mftoa.gui.componentes;

import static aereo.action.ActualizarTest.buscar;
import static aereo.action.ActualizarTest.elegir;
import static org.junit.Assert.*;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.TestEnv;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;

import mftoa.schema.Documento;
import mftoa.schema.DocumentoType;
import mftoa.schema.ObjectFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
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
	private Composite composite;
	private Documento documento;
	private OpTransporte opt;
	private Locaciones loc;
	private Itinerarios iti;
	private Fechas fec;
	private Observaciones obs;

	@Before
	public void setUp() throws Exception {
		File dir = TestEnv.carpeta();
		// The company search lists this single operator, and its valor-id becomes compania-id.
		Files.writeString(new File(dir, "src/aereo/util/properties/caer.xml").toPath(),
				"<Documento tipo=\"OPERADORES\" version=\"1.0\"><Operadores>"
						+ "<operador nombre=\"AEROLINEAS DEL SUR\" valor-id=\"96500000-1\"/>"
						+ "</Operadores></Documento>");
		shell = TestEnv.shell();
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	/** As MFForm builds them. */
	private void construir(int id, documentWrapper docW, String nroRefOrig) throws Exception {
		composite = new Composite(shell, SWT.NONE);
		composite.setSize(823, 830);
		Font font = new Font(shell.getDisplay(), "Tahoma", 8, SWT.NORMAL);
		documento = new ObjectFactory().createDocumento();
		loc = new Locaciones(composite, documento, id, docW, font);
		fec = new Fechas(composite, documento, id, docW, "");
		opt = new OpTransporte(composite, documento, id, docW, nroRefOrig, loc, fec, font);
		opt.setPropiedades(60, 55, 710, 160);
		loc.setPropiedades(60, 225, 710, 80);
		iti = new Itinerarios(composite, documento, id, docW, font);
		iti.setPropiedades(60, 315, 710, 170);
		fec.setPropiedades(60, 495, 710, 80);
		obs = new Observaciones(composite, documento, id, docW, font);
		obs.setPropiedades(60, 585, 710, 170);
	}

	/** The text boxes of section n (in the order the sections are drawn). */
	private List<Text> textos(int n) {
		List<Text> l = new ArrayList<>();
		for (Control c : ((Composite) composite.getChildren()[n]).getChildren())
			if (c instanceof Text)
				l.add((Text) c);
		return l;
	}

	/**
	 * Returns the first Combo of the transport section, or null if it has none.
	 */
	private Combo sentido() {
		for (Control c : ((Composite) composite.getChildren()[0]).getChildren())
			if (c instanceof Combo)
				return (Combo) c;
		return null;
	}

	private void llenar(String compania) {
		List<Text> op = textos(0);
		op.get(0).setText("MF-001");
		// Entry 1 of the direction list is what nuevoManifiestoLlenoEsValido expects as
		// sentido-operacion "S".
		sentido().select(1);
		op.get(1).setText("LA600");
		// An empty name skips the search, leaving the company unset, which is the case
		// companiaFaltanteNoEscribe relies on.
		if (!compania.equals("")) {
			// chosen in the search shell, as a user does
			buscar(composite, Button.class, "Buscar").notifyListeners(SWT.Selection, new Event());
			elegir(buscar("Búsqueda de Compañía Aérea", Combo.class, null), compania);
			buscar("Búsqueda de Compañía Aérea", Button.class, "Aceptar").notifyListeners(SWT.Selection, new Event());
		}
		textos(1).get(0).setText("SCL");
		textos(1).get(1).setText("MIA");
		// Only texts 2 and 3 of the itinerary are filled, so a single itinerary row is expected to
		// be written.
		textos(2).get(2).setText("LIM");
		textos(2).get(3).setText("02-03-2024 10:00");
		textos(3).get(0).setText("01-03-2024 09:30");
		textos(4).get(0).setText("Carga general");
	}

	/**
	 * The || chain short-circuits, so sections after the first failing one are never written.
	 */
	private int guardar() throws Exception {
		// MFForm's order; the first 0 stops it
		if (opt.setOpTransporte() != 1 || loc.setLocaciones() != 1 || iti.setItinerarios() != 1
				|| fec.setFechas() != 1 || obs.setObservaciones() != 1)
			return 0;
		return 1;
	}

	private boolean valido() throws Exception {
		return JAXBContext.newInstance("mftoa.schema").createValidator().validateRoot(documento);
	}

	@Test
	public void nuevoManifiestoLlenoEsValido() throws Exception {
		construir(0, null, "");
		llenar("AEROLINEAS DEL SUR");
		assertEquals(1, guardar());
		assertTrue(valido());
		assertEquals("MF-001", documento.getNumeroReferencia());
		assertEquals("I", documento.getTipoAccion());
		DocumentoType.OpTransporteType.OptransporteType ot = documento.getOpTransporte().getOptransporte();
		assertEquals("S", ot.getSentidoOperacion());
		assertEquals("96500000-1", ot.getCompaniaId());
		assertEquals(2, documento.getLocaciones().getLocacion().size());
		// only the filled row of the itinerary
		assertEquals(1, documento.getItinerarios().getItinerary().size());
		assertEquals("LIM", ((DocumentoType.ItinerariosType.ItineraryType) documento.getItinerarios().getItinerary().get(0)).getLocacion());
		assertEquals("FEM", ((DocumentoType.FechasType.FechaType) documento.getFechas().getFecha().get(0)).getNombre());
		assertEquals("GRAL", ((DocumentoType.ObservacionesType.ObservacionType) documento.getObservaciones().getObservacion().get(0)).getNombre());
	}

	@Test
	public void companiaFaltanteNoEscribe() throws Exception {
		construir(0, null, "");
		llenar("");
		TestEnv.responder(true);
		assertEquals(0, opt.setOpTransporte());
		assertNull(documento.getOpTransporte());
		assertNull(documento.getNumeroReferencia());
	}

	@Test
	public void modificacionRellenaDesdeDocW() throws Exception {
		documentWrapper docW = new documentWrapper("<Documento tipo=\"MFTOA\" version=\"2.0\" numero-referencia=\"MF-001\" tipo-accion=\"I\">"
				+ "<OpTransporte><optransporte sentido-operacion=\"I\" numero-vuelo=\"LA600\" compania-id=\"96500000-1\"/></OpTransporte>"
				+ "<Locaciones><locacion nombre=\"ORI\" codigo=\"SCL\"/><locacion nombre=\"DES\" codigo=\"MIA\"/></Locaciones>"
				+ "<Itinerarios><itinerario locacion=\"LIM\" fecha=\"02-03-2024 10:00\"/></Itinerarios>"
				+ "<Fechas><fecha nombre=\"FEM\" valor=\"01-03-2024 09:30\"/></Fechas></Documento>");
		// The wrapper's reference is replaced after parsing, and the written Documento takes
		// 20240001 from here, while MF-001 is passed separately as nroRefOrig.
		docW.setAttribute("numero-referencia", "20240001");
		construir(4, docW, "MF-001");
		// In a modification the reference text cannot be edited.
		assertFalse(textos(0).get(0).getEditable());
		assertEquals("AEROLINEAS DEL SUR", textos(0).get(2).getText());
		assertEquals(1, guardar());
		assertTrue(valido());
		assertEquals("20240001", documento.getNumeroReferencia());
		assertEquals("M", documento.getTipoAccion());
		assertEquals("I", documento.getOpTransporte().getOptransporte().getSentidoOperacion());
		assertEquals("96500000-1", documento.getOpTransporte().getOptransporte().getCompaniaId());
		assertEquals("SCL", ((DocumentoType.LocacionesType.LocacionType) documento.getLocaciones().getLocacion().get(0)).getCodigo());
		assertEquals(1, documento.getItinerarios().getItinerary().size());
		assertEquals("01-03-2024 09:30", ((DocumentoType.FechasType.FechaType) documento.getFechas().getFecha().get(0)).getValor());
		// The wrapper has no observations and the text was left blank, so no Observaciones part is
		// written.
		assertNull(documento.getObservaciones());
	}
}
