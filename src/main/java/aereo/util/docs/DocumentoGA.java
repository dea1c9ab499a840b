/*
 * Renders a guide (Documento) into a PDF file with the com.lowagie PDF library. The main title is
 * followed by a line of the numbers passed as arguments and a line with the action. Each section
 * then gets a bold title and one normal-font line per element, all read from documento. Operation,
 * participants, dates, locations and items are always written. Charges and references appear only
 * when present and non-empty, while transshipments and observations appear whenever present.
 */
package aereo.util.docs;

import ga.schema.Documento;
import ga.schema.DocumentoType;

import java.io.FileOutputStream;
import java.util.Iterator;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Writes an air waybill as a plain PDF: a title, the service's numbers and each section's values.
 */
public class DocumentoGA {

	/**
	 * Set on each call, so one instance writes one PDF at a time; titulo and linea add to it.
	 */
	private Document pdf;
	/**
	 * Helvetica 9 for each line and bold 10 for section titles; the main title uses bold 14.
	 */
	private Font normal = FontFactory.getFont(FontFactory.HELVETICA, 9);
	private Font negrita = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10);

	/** sms is not needed: everything comes from documento and the numbers given. */
	public void generaDocumentoPDF(Documento documento, String[] sms, String file, String nroReferencia, String idDocumento, String corrParcial, String versionDoc) throws Exception {
		pdf = new Document();
		// The writer binds the document to a new stream on file, which is created or truncated
		// here.
		PdfWriter.getInstance(pdf, new FileOutputStream(file));
		pdf.open();
		// close runs in finally, so it is reached even when a getter returns null and an add
		// fails.
		try {
			pdf.add(new Paragraph("Guía Aérea " + documento.getNumeroReferencia(), FontFactory.getFont(FontFactory.HELVETICA_BOLD, 14)));
			linea("Número de Referencia: " + nroReferencia + "   Id Documento: " + idDocumento + "   Correlativo Parcial: " + corrParcial + "   Versión: " + versionDoc);
			linea("Tipo de Acción: " + documento.getTipoAccion());
			titulo("Operación de Transporte");
			// OpTransporte, participaciones, fechas, locaciones and items are read without null
			// checks, so the document must carry them.
			DocumentoType.OpTransporteType.OptransporteType op = documento.getOpTransporte().getOptransporte();
			// Vuelo goes through valor, so a missing flight number prints empty instead of "null";
			// compañía is concatenated as it is.
			linea("Sentido: " + op.getSentidoOperacion() + "   Vuelo: " + valor(op.getNumeroVuelo()) + "   Compañía: " + op.getCompaniaId());
			titulo("Participantes");
			for (Iterator it = documento.getParticipaciones().getParticipacion().iterator(); it.hasNext();) {
				DocumentoType.ParticipacionesType.ParticipacionType p = (DocumentoType.ParticipacionesType.ParticipacionType) it.next();
				linea(p.getNombre() + ": " + valor(p.getTipoId()) + " " + p.getValorId() + "   Nación: " + valor(p.getNacionId()));
			}
			titulo("Fechas");
			for (Iterator it = documento.getFechas().getFecha().iterator(); it.hasNext();) {
				DocumentoType.FechasType.FechaType f = (DocumentoType.FechasType.FechaType) it.next();
				linea(f.getNombre() + ": " + f.getValor());
			}
			titulo("Locaciones");
			for (Iterator it = documento.getLocaciones().getLocacion().iterator(); it.hasNext();) {
				DocumentoType.LocacionesType.LocacionType l = (DocumentoType.LocacionesType.LocacionType) it.next();
				linea(l.getNombre() + ": " + l.getCodigo());
			}
			// Charges are skipped entirely when absent or empty, so no title is printed without
			// lines.
			if (documento.getCargos() != null && !documento.getCargos().getCargo().isEmpty()) {
				titulo("Cargos");
				for (Iterator it = documento.getCargos().getCargo().iterator(); it.hasNext();) {
					DocumentoType.CargosType.CargoType c = (DocumentoType.CargosType.CargoType) it.next();
					linea(c.getNombre() + ": " + c.getMonto() + " " + valor(c.getMoneda()));
				}
			}
			titulo("Items");
			for (Iterator it = documento.getItems().getItem().iterator(); it.hasNext();) {
				DocumentoType.ItemsType.ItemType i = (DocumentoType.ItemsType.ItemType) it.next();
				linea(i.getNumero() + ".  " + i.getCantidad() + " " + i.getTipoBulto() + "   " + i.getPeso() + " Kg   " + i.getDescripcion());
			}
			// Only a null check here: an empty transbordos list still prints the title with no
			// lines.
			if (documento.getTransbordos() != null) {
				titulo("Transbordos");
				for (Iterator it = documento.getTransbordos().getTransbordo().iterator(); it.hasNext();) {
					DocumentoType.TransbordosType.TransbordoType t = (DocumentoType.TransbordosType.TransbordoType) it.next();
					linea(t.getLocacion() + "   " + t.getFecha());
				}
			}
			if (documento.getReferencias() != null && !documento.getReferencias().getReferencia().isEmpty()) {
				titulo("Referencias");
				for (Iterator it = documento.getReferencias().getReferencia().iterator(); it.hasNext();) {
					DocumentoType.ReferenciasType.ReferenciaType r = (DocumentoType.ReferenciasType.ReferenciaType) it.next();
					linea(r.getTipoReferencia() + ": " + r.getNumero());
				}
			}
			if (documento.getObservaciones() != null) {
				titulo("Observaciones");
				for (Iterator it = documento.getObservaciones().getObservacion().iterator(); it.hasNext();) {
					DocumentoType.ObservacionesType.ObservacionType o = (DocumentoType.ObservacionesType.ObservacionType) it.next();
					linea(o.getContenido());
				}
			}
		} finally {
			pdf.close();
		}
	}

	private void titulo(String texto) throws Exception {
		Paragraph p = new Paragraph(texto, negrita);
		p.setSpacingBefore(8);
		pdf.add(p);
	}

	private void linea(String texto) throws Exception {
		pdf.add(new Paragraph(texto, normal));
	}

	/**
	 * Maps null to "" for optional fields.
	 */
	private static String valor(String v) {
		return v == null ? "" : v;
	}
}
