/*
 * Builds the Locaciones group, with origin and destination code fields, prefilled from the ORI and
 * DES entries of docW. setLocaciones requires both fields. It reports every missing one in a
 * single falta message, and otherwise writes ORI and then DES into the shared Documento.
 * setPropiedades must run before setLocaciones, since it creates both fields.
 */
package mftoa.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Campo;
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
 * Locaciones de origen (ORI) y destino (DES) del vuelo.
 */
public class Locaciones extends Seccion {
	private Documento documento;

	private Campo origen;

	private Campo destino;

	public Locaciones(Composite composite, Documento documento, int id, documentWrapper docW, Font font) {
		super(composite, id, docW, font);
		this.documento = documento;
	}

	public void setPropiedades(int x, int y, int width, int height) {
		Group grupo = grupo("Locaciones", x, y, width, height);
		origen = new Campo(grupo);
		origen.setPropiedades(20, 25, 130, 100);
		origen.setEtiqueta("Origen");
		destino = new Campo(grupo);
		destino.setPropiedades(20, 50, 130, 100);
		destino.setEtiqueta("Destino");
		getDatos();
	}

	private void getDatos() {
		if (!esPrellenado())
			return;
		try {
			// Each entry is matched by its nombre, so the stored order does not matter and unknown
			// names are ignored.
			for (Properties prop : items(docW, "Locaciones")) {
				if ("ORI".equals(prop.getProperty("nombre")))
					origen.setText(prop.getProperty("codigo", ""));
				if ("DES".equals(prop.getProperty("nombre")))
					destino.setText(prop.getProperty("codigo", ""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int setLocaciones() throws JAXBException {
		// Collects all the missing names before returning, so one message lists both: with both
		// blank the text is "Debe ingresar en Locaciones:" followed by "\n- Origen\n- Destino".
		String falta = "";
		if (origen.getText().trim().equals(""))
			falta += "\n- Origen";
		if (destino.getText().trim().equals(""))
			falta += "\n- Destino";
		if (!falta.equals(""))
			return falta("Debe ingresar en Locaciones:" + falta);
		ObjectFactory objFactory = new ObjectFactory();
		DocumentoType.LocacionesType locaciones = objFactory.createDocumentoTypeLocacionesType();
		DocumentoType.LocacionesType.LocacionType l = objFactory.createDocumentoTypeLocacionesTypeLocacionType();
		l.setNombre("ORI");
		l.setCodigo(origen.getText().trim());
		locaciones.getLocacion().add(l);
		// A fresh object is needed for DES; setting fields on l again would change the ORI entry
		// already in the list.
		l = objFactory.createDocumentoTypeLocacionesTypeLocacionType();
		l.setNombre("DES");
		l.setCodigo(destino.getText().trim());
		locaciones.getLocacion().add(l);
		// Replaces any earlier Locaciones element, always with exactly two entries.
		documento.setLocaciones(locaciones);
		return 1;
	}
}
