/*
 * Lists the user's processed documents of one kind in a table and acts on the selected row. The
 * constructor lays out five columns and four buttons, asks the service (Start) for the processed
 * documents of tipo, and adds one row per returned entry, filtered when id is 6. Each button
 * passes its index and the selected row's entry to ejecutar. ejecutar either opens the
 * cancellation form or fetches the approved XML and starts a new Principal window in this
 * instance's mode. Subclasses change only the modification and clarification arguments, through
 * argumentos.
 */
package aereo.gui.principal;

import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import sms.soap.Start;

/**
 * The user's processed manifests (id 3: all; id 6: those of nroRef), and from the selected row:
 * reopen it, send a modification or clarification, or cancel it.
 */
public class MFTramitados {

	protected Composite parent;
	protected String[] sms;
	private String tipo;
	private String modo;
	private Table tabla;
	/**
	 * Row entries in table order: index i here is table item i, because both are added together
	 * and a skipped row goes into neither; the buttons rely on this to map the selection to its
	 * entry.
	 */
	private Vector filas = new Vector();

	public MFTramitados(Composite parent, String[] sms, int id, String nroRef) {
		this(parent, sms, id, nroRef, null, "MFTOA", "mftoa");
	}

	/**
	 * A null tpAccion means no action filter for id 6; tipo is what the service is queried with,
	 * and modo is what Principal is switched to.
	 */
	protected MFTramitados(Composite parent, String[] sms, int id, String nroRef, String tpAccion, String tipo, String modo) {
		this.parent = parent;
		this.sms = sms;
		this.tipo = tipo;
		this.modo = modo;
		Composite comp = new Composite(parent, SWT.NONE);
		tabla = new Table(comp, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		tabla.setBounds(10, 10, 805, 760);
		tabla.setHeaderVisible(true);
		String[] columnas = { "Nro. Referencia", "Id Documento", "Acción", "Estado", "Fecha" };
		for (int i = 0; i < columnas.length; i++) {
			TableColumn c = new TableColumn(tabla, SWT.NONE);
			c.setText(columnas[i]);
			c.setWidth(160);
		}
		String[] botones = { "Ver", "Modificación", "Aclaración", "Anular" };
		for (int i = 0; i < botones.length; i++) {
			final int accion = i;
			Button b = new Button(comp, SWT.NONE);
			b.setBounds(170 + i * 125, 790, 115, 25);
			b.setText(botones[i]);
			b.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					// With no row selected the index is -1 and the click does nothing.
					if (tabla.getSelectionIndex() >= 0)
						ejecutar(accion, (Hashtable) filas.get(tabla.getSelectionIndex()));
				}
			});
		}
		Start start = new Start();
		start.main(sms);
		Vector v = start.getTramitados(tipo);
		// Element 0 is a status marker, so rows start at index 1; an empty answer or "error" shows
		// the message and leaves the table empty, so no button can find a selection.
		if (v.isEmpty() || v.get(0).equals("error")) {
			mensaje("Error al consultar los Documentos Tramitados. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
			return;
		}
		for (int i = 1; i < v.size(); i++) {
			Hashtable fila = (Hashtable) v.get(i);
			// Id 6 shows only the document just sent: its reference (or, after a modification or
			// clarification, its id-documento) and, for a guide, its action.
			if (id == 6 && (!fila.get("numero-referencia").equals(nroRef) && !fila.get("id-documento").equals(nroRef) || (tpAccion != null && !fila.get("tipo-accion").equals(tpAccion))))
				continue;
			filas.add(fila);
			TableItem item = new TableItem(tabla, SWT.NONE);
			item.setText(new String[] { (String) fila.get("numero-referencia"), (String) fila.get("id-documento"),
					(String) fila.get("tipo-accion"), (String) fila.get("estado"), (String) fila.get("fecha") });
		}
	}

	/** 0 reopen, 1 modification, 2 clarification, 3 cancellation of the row. */
	private void ejecutar(int accion, Hashtable fila) {
		String ref = (String) fila.get("numero-referencia");
		String idDoc = (String) fila.get("id-documento");
		if (accion == 3) {
			// Cancellation needs no XML: AnularForm gets version "2.0" and the two optional
			// fields, each "---" when absent.
			new AnularForm(parent, ref, idDoc, sms, tipo, "2.0", valor(fila, "correlativo-parcial"), valor(fila, "mftoa-ref"));
			return;
		}
		Start start = new Start();
		start.main(sms);
		String xml = start.getXMLDocAprobado(idDoc);
		if (xml == null || xml.equals("error")) {
			mensaje("Error al obtener el Documento " + ref + ". Inténtelo más tarde");
			return;
		}
		// The new window must open in this list's mode, so setModo precedes main.
		Principal.setModo(modo);
		// Reopening passes id 7, the XML, the reference and a state text: estado X with
		// tipo-accion Y gives "X (Y)".
		if (accion == 0)
			Principal.main(new String[] { "7", xml, ref, fila.get("estado") + " (" + fila.get("tipo-accion") + ")" });
		else
			Principal.main(argumentos(accion == 1 ? "4" : "5", xml, idDoc, ref));
	}

	/** The arguments of a modification (4) or clarification (5) window. */
	protected String[] argumentos(String id, String xml, String idDoc, String ref) {
		return new String[] { id, xml, idDoc, ref };
	}

	private static String valor(Hashtable fila, String nombre) {
		String v = (String) fila.get(nombre);
		// Null and empty both become "---", so a row without correlativo-parcial reaches
		// AnularForm as "---".
		return v == null || v.equals("") ? "---" : v;
	}

	private void mensaje(String texto) {
		MessageBox msn = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
		msn.setText("SDA");
		msn.setMessage(texto);
		msn.open();
	}
}
