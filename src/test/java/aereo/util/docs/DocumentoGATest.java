/*
 * Builds a GA guide through the GUI sections from a prefilled wrapper, checks that it passes the
 * ga.schema validator, then renders it to PDF and reads page one back for key values. Every
 * section gets the same shell, Documento, id 7 and wrapper; each get* call builds its widgets from
 * the wrapper before the matching set* call writes into the Documento. The set results are summed
 * in two groups, and the shell is closed before the PDF is made.
 */
package aereo.util.docs;

import static org.junit.Assert.*;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.TestEnv;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import ga.gui.componentes.*;
import ga.schema.*;

import java.io.File;

import javax.xml.bind.JAXBContext;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class DocumentoGATest {

	/** Id 7, as GAForm.generaDocumentoPDF joins them. */
	@Test
	public void guiaAceptada_daUnPDFConSuReferenciaYSusItems() throws Exception {
		// carpeta points user.dir at a fresh copy of the working files, so the PDF below is
		// written inside that temporary folder.
		File dir = TestEnv.carpeta();
		Shell s = TestEnv.shell();
		// The wrapper carries one entry for each section read below, so each set* call has data to
		// write.
		documentWrapper w = new documentWrapper("<Documento tipo=\"GA\" version=\"2.0\" numero-referencia=\"GA-7\" tipo-accion=\"I\">"
				+ "<OpTransporte><optransporte sentido-operacion=\"I\" numero-vuelo=\"LA55\" compania-id=\"99512340-1\"/></OpTransporte>"
				+ "<Participaciones><participacion nombre=\"EMI\" tipo-id=\"RUT\" valor-id=\"12345678-5\"/><participacion nombre=\"CNS\" tipo-id=\"PAS\" valor-id=\"X1\"/></Participaciones>"
				+ "<Fechas><fecha nombre=\"FEM\" valor=\"05-03-2024 08:00\"/></Fechas>"
				+ "<Locaciones><locacion nombre=\"ORI\" codigo=\"SCL\"/><locacion nombre=\"DES\" codigo=\"EZE\"/></Locaciones>"
				+ "<Items><item numero=\"1\" tipo-bulto=\"BX\" cantidad=\"3\" peso=\"12.5\" descripcion=\"REPUESTOS\"/></Items>"
				+ "<Transbordos><transbordo locacion=\"LIM\" fecha=\"06-03-2024 09:00\"/></Transbordos>"
				+ "<Referencias><referencia tipo-referencia=\"MFTOA\" numero=\"MF-1\"/></Referencias>"
				+ "<Observaciones><observacion nombre=\"GRAL\" contenido=\"FRAGIL\"/></Observaciones></Documento>");
		Documento d = new ObjectFactory().createDocumento();
		OpTransporte opt = new OpTransporte(s, d, 7, w);
		opt.getOpTransporte();
		Participantes par = new Participantes(s, d, 7, w, opt, s.getFont());
		par.getParticipantes();
		Fechas fec = new Fechas(s, d, 7, w, "ACEPTADO (I)");
		fec.getFechas();
		Locaciones loc = new Locaciones(s, d, 7, w, s.getFont());
		loc.getLocaciones();
		Cargos car = new Cargos(s, d, 7, w);
		car.getCargos();
		Items its = new Items(s, d, 7, w, s.getFont());
		its.getItems();
		Transbordos tra = new Transbordos(s, d, 7, w, s.getFont());
		tra.getTransbordos();
		Referencias ref = new Referencias(s, d, 7, w, null);
		ref.getReferencias();
		Observaciones obs = new Observaciones(s, d, 7, w, s.getFont());
		obs.getObservaciones();
		// Seven sections are summed, so 7 is what they give when each one reports 1; a single
		// section reporting 0 would make it 6.
		assertEquals(7, opt.setOpTransporte() + par.setParticipantes() + fec.setFechas() + loc.setLocaciones()
				+ car.setCargos() + its.setItems() + tra.setTransbordos());
		// References and observations are summed on their own and must give 2, one for each.
		assertEquals(2, ref.setReferencias() + obs.setObservaciones());
		d.setTipo("GA");
		d.setVersion("2.0");
		// validateRoot comes from the JAXB 1 validator and checks the whole tree under d.
		assertTrue(JAXBContext.newInstance("ga.schema").createValidator().validateRoot(d));
		// The shell can go before the PDF is made because generaDocumentoPDF receives d, which
		// already holds every value.
		s.dispose();

		String pdf = new File(dir, "GA_GA-7.pdf").getPath();
		new DocumentoGA().generaDocumentoPDF(d, null, pdf, "GA-7", "12", "1", "0");
		PdfReader r = new PdfReader(pdf);
		// Only page 1 is extracted, so each checked value must appear on the first page.
		String texto = new PdfTextExtractor(r).getTextFromPage(1);
		r.close();
		// The assertion message carries the full page text, so a failure shows what the PDF
		// actually contains.
		for (String v : new String[] { "GA-7", "REPUESTOS", "LIM", "MFTOA: MF-1", "FRAGIL" })
			assertTrue(v + " en " + texto, texto.contains(v));
	}
}
