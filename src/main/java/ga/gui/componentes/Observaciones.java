/*
 * Builds a text area for the general observation, prefills it from the wrapper's GRAL entry, and
 * on setObservaciones writes it as a single observation into the Documento. Nothing here is
 * required: a blank area sets the section to null. getObservaciones must run first to create the
 * area.
 */
package ga.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Area;
import aereo.util.Seccion;

import ga.schema.Documento;
import ga.schema.DocumentoType;
import ga.schema.ObjectFactory;

import java.util.Properties;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * The guide's general observation (GRAL), optional: left out of the document when empty.
 */
public class Observaciones extends Seccion {

	private Documento documento;
	private Area general;

	public Observaciones(Composite composite, Documento documento, int id, documentWrapper docW, Font font) {
		super(composite, id, docW, font);
		this.documento = documento;
	}

	public void getObservaciones() {
		Group grupo = grupo("Observaciones", x, y, 385, 75);
		general = new Area(grupo);
		general.setSize(0, 365, 40);
		general.setUbicacion(10, 3);
		general.getArea().setFont(font);
		if (esPrellenado()) {
			llenar(docW);
		}
	}

	private void llenar(documentWrapper docW) {
		try {
			for (Properties prop : items(docW, "Observaciones")) {
				if ("GRAL".equals(prop.getProperty("nombre")))
					general.setText(prop.getProperty("contenido", ""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int setObservaciones() {
		try {
			// Stays null for blank text, so the set below clears any earlier observations instead
			// of leaving them in place.
			DocumentoType.ObservacionesType observaciones = null;
			if (!general.getText().trim().equals("")) {
				ObjectFactory objFactory = new ObjectFactory();
				DocumentoType.ObservacionesType.ObservacionType observacion = objFactory.createDocumentoTypeObservacionesTypeObservacionType();
				observacion.setNombre("GRAL");
				// Leading and trailing whitespace is trimmed; inner line breaks are kept.
				observacion.setContenido(general.getText().trim());
				observaciones = objFactory.createDocumentoTypeObservacionesType();
				observaciones.getObservacion().add(observacion);
			}
			documento.setObservaciones(observaciones);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return 1;
	}
}
