/*
 * Lays out six rows of item fields, each with a search button that copies a chosen package-type
 * code into its row, and prefills the rows in order from the wrapper's items. setItems walks the
 * rows top to bottom, skips rows where only the number is set, and stops at the first incomplete
 * row. It writes the collected items to the Documento only when there is at least one and no row
 * was incomplete. Every failure, whether a missing item, an incomplete row or an exception, ends
 * in falta with a message; success returns 1.
 */
package ga.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Busqueda;
import aereo.util.Campo;
import aereo.util.Seccion;
import aereo.util.TipoBulto;

import ga.schema.Documento;
import ga.schema.DocumentoType;
import ga.schema.ObjectFactory;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * The guide's items: a few rows of number, package type, quantity, weight and description. A row
 * counts when anything but its number is filled, and then it must be complete.
 */
public class Items extends Seccion {

	/**
	 * Number of rows shown and read; llenar and setItems both stop at this count.
	 */
	private static final int FILAS = 6;

	private Documento documento;
	private Campo[] numero = new Campo[FILAS], tpBulto = new Campo[FILAS], cantidad = new Campo[FILAS], peso = new Campo[FILAS], descripcion = new Campo[FILAS];

	public Items(Composite composite, Documento documento, int id, documentWrapper docW, Font font) {
		super(composite, id, docW, font);
		this.documento = documento;
	}

	public void getItems() {
		Group grupo = grupo("Items", x, y, 805, 200);
		titulos(grupo, new String[] { "Nro.", "Tipo Bulto", "Cantidad", "Peso (Kg)", "Descripción" }, new int[] { 15, 65, 185, 265, 355 });
		for (int i = 0; i < FILAS; i++) {
			// Rows sit 25 pixels apart below the titles: row 0 at y=35 and row 5 at y=160.
			int fila = 35 + i * 25;
			numero[i] = new Campo(grupo);
			numero[i].setPropiedades(15, fila, 0, 40);
			// Each number defaults to its 1-based row, so an untouched row holds only a number and
			// setItems skips it.
			numero[i].setText(String.valueOf(i + 1));
			tpBulto[i] = new Campo(grupo);
			tpBulto[i].setPropiedades(65, fila, 0, 60);
			// Final copy for the anonymous listener, so each button writes to its own row's
			// package-type field.
			final Campo campo = tpBulto[i];
			Button buscar = new Button(grupo, SWT.NONE);
			buscar.setBounds(130, fila, 45, 20);
			buscar.setText("Buscar");
			buscar.setFont(font);
			buscar.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					// The search window is built on construction; crear makes the TipoBulto
					// chooser in its shell and aceptar copies the chosen code into the row.
					new Busqueda(composite, "Búsqueda de Tipo de Bulto", 300, 140) {
						TipoBulto tb;
						protected void crear(Shell s) { tb = new TipoBulto(s); }
						protected void aceptar() { campo.setText(tb.getCDTPBulto()); }
					};
				}
			});
			cantidad[i] = new Campo(grupo);
			cantidad[i].setPropiedades(185, fila, 0, 70);
			peso[i] = new Campo(grupo);
			peso[i].setPropiedades(265, fila, 0, 80);
			descripcion[i] = new Campo(grupo);
			descripcion[i].setPropiedades(355, fila, 0, 435);
		}
		if (esPrellenado()) {
			llenar(docW);
		}
	}

	/** Puts the wrapper's items in the rows, in order; items past the last row are left out. */
	private void llenar(documentWrapper docW) {
		try {
			int i = 0;
			for (Properties prop : items(docW, "Items")) {
				if (i == FILAS)
					break;
				// The wrapper's number replaces the row's default; a missing number leaves the
				// field empty, which setItems reports if the row holds other data.
				numero[i].setText(prop.getProperty("numero", ""));
				tpBulto[i].setText(prop.getProperty("tipo-bulto", ""));
				cantidad[i].setText(prop.getProperty("cantidad", ""));
				peso[i].setText(prop.getProperty("peso", ""));
				descripcion[i].setText(prop.getProperty("descripcion", ""));
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int setItems() {
		ObjectFactory objFactory = new ObjectFactory();
		String falta = null;
		try {
			DocumentoType.ItemsType items = objFactory.createDocumentoTypeItemsType();
			for (int i = 0; i < FILAS; i++) {
				String[] v = { numero[i].getText().trim(), tpBulto[i].getText().trim(), cantidad[i].getText().trim(), peso[i].getText().trim(), descripcion[i].getText().trim() };
				// The number alone doesn't make an item.
				if ((v[1] + v[2] + v[3] + v[4]).equals(""))
					continue;
				// A row with any other field filled must have all five; for example, row 3 with
				// quantity and weight but no description stops the loop with a message naming fila
				// 3, and nothing is written.
				if (v[0].equals("") || v[1].equals("") || v[2].equals("") || v[3].equals("") || v[4].equals("")) {
					falta = "Debe completar el Item de la fila " + (i + 1) + " (número, tipo de bulto, cantidad, peso y descripción)";
					break;
				}
				DocumentoType.ItemsType.ItemType item = objFactory.createDocumentoTypeItemsTypeItemType();
				item.setNumero(v[0]);
				item.setTipoBulto(v[1]);
				item.setCantidad(v[2]);
				item.setPeso(v[3]);
				item.setDescripcion(v[4]);
				items.getItem().add(item);
			}
			// When every row is blank apart from its number, this message is given instead.
			if (falta == null && items.getItem().isEmpty())
				falta = "Debe ingresar al menos un Item";
			// Only a complete pass sets the items, so on any failure the document keeps whatever
			// Items section it had before.
			if (falta == null) {
				documento.setItems(items);
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions from the factory or the fields turn into a generic message, reported the
			// same way as missing data.
			falta = "Error en los Items";
		}
		return falta(falta);
	}
}
