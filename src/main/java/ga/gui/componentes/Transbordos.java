/*
 * Builds four rows of transshipment location and date, each date with its own calendar button,
 * prefills them in order from the wrapper, and on setTransbordos writes the complete rows into the
 * Documento. Empty rows are skipped. A row with only one of the two values is reported through
 * falta and left out while the loop goes on, so several rows can each raise a message. When no row
 * is complete, the section is set to null.
 */
package ga.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Campo;
import aereo.util.Seccion;

import ga.schema.Documento;
import ga.schema.DocumentoType;
import ga.schema.ObjectFactory;

import java.util.Properties;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * The guide's transshipments: a few optional rows of location and date. Only complete rows are
 * written; a half-filled row is reported and left out.
 */
public class Transbordos extends Seccion {

	private static final int FILAS = 4;

	private Documento documento;
	private Campo[] locacion = new Campo[FILAS], fecha = new Campo[FILAS];

	public Transbordos(Composite composite, Documento documento, int id, documentWrapper docW, Font font) {
		super(composite, id, docW, font);
		this.documento = documento;
	}

	public void getTransbordos() {
		Group grupo = grupo("Transbordos", x, y, 400, 145);
		titulos(grupo, new String[] { "Locación", "Fecha" }, new int[] { 15, 165 });
		for (int i = 0; i < FILAS; i++) {
			int fila = 35 + i * 25;
			locacion[i] = new Campo(grupo);
			locacion[i].setPropiedades(15, fila, 0, 140);
			fecha[i] = new Campo(grupo);
			fecha[i].setPropiedades(165, fila, 0, 120);
			// Row i is laid out at y=35+25i, so the fourth row sits at 110; the calendar helper
			// returns its button, which gets the section font.
			calendario(grupo, fecha[i], "Fecha", 290, fila, 50).setFont(font);
		}
		if (esPrellenado()) {
			llenar(docW);
		}
	}

	private void llenar(documentWrapper docW) {
		try {
			int i = 0;
			for (Properties prop : items(docW, "Transbordos")) {
				// Transshipments beyond the fourth are dropped.
				if (i == FILAS)
					break;
				locacion[i].setText(prop.getProperty("locacion", ""));
				fecha[i].setText(prop.getProperty("fecha", ""));
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int setTransbordos() {
		int ok = 1;
		try {
			ObjectFactory objFactory = new ObjectFactory();
			DocumentoType.TransbordosType transbordos = objFactory.createDocumentoTypeTransbordosType();
			for (int i = 0; i < FILAS; i++) {
				String loc = locacion[i].getText().trim();
				String fec = fecha[i].getText().trim();
				if (loc.equals("") && fec.equals(""))
					continue;
				// Unlike in Items, a half-filled row doesn't stop the save: ok takes falta's
				// result, and the loop moves to the next row.
				if (loc.equals("") || fec.equals("")) {
					ok = falta("El Transbordo de la fila " + (i + 1) + " no tiene Locación o Fecha y no se incluye en la Guía");
					continue;
				}
				DocumentoType.TransbordosType.TransbordoType transbordo = objFactory.createDocumentoTypeTransbordosTypeTransbordoType();
				transbordo.setLocacion(loc);
				transbordo.setFecha(fec);
				transbordos.getTransbordo().add(transbordo);
			}
			// Without transshipments the optional section is left out of the document.
			documento.setTransbordos(transbordos.getTransbordo().isEmpty() ? null : transbordos);
		} catch (Exception e) {
			e.printStackTrace();
			// An exception replaces any earlier result with 0 and leaves the document's section as
			// it was.
			ok = 0;
		}
		return ok;
	}
}
