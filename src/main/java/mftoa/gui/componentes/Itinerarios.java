/*
 * Builds the Itinerario group: five rows, each a location and a read-only date chosen in a
 * calendar, prefilled in order from the stored escalas. setItinerarios turns the rows that have
 * any text into itinerary entries on the shared Documento. It never rejects the form, since no row
 * is mandatory. setPropiedades has to run first, because it creates the Campo arrays that getDatos
 * and setItinerarios index.
 */
package mftoa.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Campo;
import aereo.util.Seccion;

import java.util.List;
import java.util.Properties;

import javax.xml.bind.JAXBException;

import mftoa.schema.Documento;
import mftoa.schema.DocumentoType;
import mftoa.schema.ObjectFactory;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Escalas del vuelo (locación y fecha); ninguna es obligatoria y solo se escriben las filas
 * llenas.
 */
public class Itinerarios extends Seccion {
	/**
	 * Fixes both the number of rows drawn and the largest number of stored escalas shown; extra
	 * stored entries are not loaded.
	 */
	private static final int FILAS = 5;

	private Documento documento;

	private Campo[] locacion = new Campo[FILAS];

	private Campo[] fecha = new Campo[FILAS];

	public Itinerarios(Composite composite, Documento documento, int id, documentWrapper docW, Font font) {
		super(composite, id, docW, font);
		this.documento = documento;
	}

	public void setPropiedades(int x, int y, int width, int height) {
		Group grupo = grupo("Itinerario", x, y, width, height);
		for (int i = 0; i < FILAS; i++) {
			locacion[i] = new Campo(grupo);
			// Rows are 25 px apart: row i sits at y = 25 + 25*i, so the fifth row (i = 4) is at
			// 125.
			locacion[i].setPropiedades(20, 25 + 25 * i, 130, 100);
			locacion[i].setEtiqueta("Locación " + (i + 1));
			fecha[i] = new Campo(grupo);
			fecha[i].setPropiedades(280, 25 + 25 * i, 60, 120);
			fecha[i].setEtiqueta("Fecha");
			fecha[i].setEditable(false);
			calendario(grupo, fecha[i], "...", 465, 25 + 25 * i, 25).setFont(font);
		}
		getDatos();
	}

	private void getDatos() {
		if (!esPrellenado())
			return;
		try {
			List<Properties> escalas = items(docW, "Itinerarios");
			// Stops at whichever runs out first: with 7 stored escalas only the first 5 are shown;
			// with 2, rows 3 to 5 stay empty.
			for (int i = 0; i < FILAS && i < escalas.size(); i++) {
				Properties prop = escalas.get(i);
				locacion[i].setText(prop.getProperty("locacion", ""));
				fecha[i].setText(prop.getProperty("fecha", ""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int setItinerarios() throws JAXBException {
		ObjectFactory objFactory = new ObjectFactory();
		DocumentoType.ItinerariosType itinerarios = objFactory.createDocumentoTypeItinerariosType();
		for (int i = 0; i < FILAS; i++) {
			// A row is skipped only when both fields are blank; a row with just a location is
			// still written, with an empty fecha.
			if (locacion[i].getText().trim().equals("") && fecha[i].getText().trim().equals(""))
				continue;
			DocumentoType.ItinerariosType.ItineraryType it = objFactory.createDocumentoTypeItinerariosTypeItineraryType();
			it.setLocacion(locacion[i].getText().trim());
			it.setFecha(fecha[i].getText().trim());
			itinerarios.getItinerary().add(it);
		}
		// Sets null instead of an empty Itinerarios element, so a form with no filled rows omits
		// the element and clears any earlier one.
		documento.setItinerarios(itinerarios.getItinerary().isEmpty() ? null : itinerarios);
		return 1;
	}
}
