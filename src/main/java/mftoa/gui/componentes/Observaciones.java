/*
 * Builds the Observaciones group, a multi-line area for the general remark, prefilled from the
 * GRAL entry of docW. setObservaciones writes that remark as the only observation on the shared
 * Documento, or removes the element when the area is blank. The section never fails validation.
 * setPropiedades must run first, since it creates the area.
 */
package mftoa.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Area;
import aereo.util.Seccion;

import java.util.Properties;

import javax.xml.bind.JAXBException;

import mftoa.schema.Documento;
import mftoa.schema.DocumentoType;
import mftoa.schema.ObjectFactory;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Observación general (GRAL) del Manifiesto; no es obligatoria.
 */
public class Observaciones extends Seccion {
	private Documento documento;

	private Area general;

	public Observaciones(Composite composite, Documento documento, int id, documentWrapper docW, Font font) {
		super(composite, id, docW, font);
		this.documento = documento;
	}

	public void setPropiedades(int x, int y, int width, int height) {
		Group grupo = grupo("Observaciones", x, y, width, height);
		general = new Area(grupo);
		// The area follows the group's size: a 600 x 150 group gives width 560 and height 95,
		// leaving room for the border and the label.
		general.setSize(200, width - 40, height - 55);
		general.setUbicacion(20, 20);
		general.getArea();
		general.getEtiqueta().setFont(font);
		general.setEtiqueta("General");
		getDatos();
	}

	private void getDatos() {
		if (!esPrellenado())
			return;
		try {
			for (Properties prop : items(docW, "Observaciones")) {
				// Only the GRAL entry is shown; the last one wins if there are several.
				if ("GRAL".equals(prop.getProperty("nombre")))
					general.setText(prop.getProperty("contenido", ""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int setObservaciones() throws JAXBException {
		// Blank or whitespace-only text counts as no remark. The element is set to null so it is
		// left out, and one stored before is cleared.
		if (general.getText().trim().equals("")) {
			documento.setObservaciones(null);
			return 1;
		}
		ObjectFactory objFactory = new ObjectFactory();
		DocumentoType.ObservacionesType.ObservacionType obs = objFactory.createDocumentoTypeObservacionesTypeObservacionType();
		obs.setNombre("GRAL");
		// The stored content is trimmed, so leading and trailing spaces or blank lines the user
		// typed are dropped.
		obs.setContenido(general.getText().trim());
		DocumentoType.ObservacionesType observaciones = objFactory.createDocumentoTypeObservacionesType();
		observaciones.getObservacion().add(obs);
		documento.setObservaciones(observaciones);
		return 1;
	}
}
