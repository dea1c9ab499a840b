/*
 * Builds the origin and destination code fields, prefills them from the wrapper's ORI and DES
 * locations, and on setLocaciones writes both as a two-entry list into the Documento. Both codes
 * are required; the origin is checked first, so when both are empty only the origin message is
 * shown. getLocaciones must run before the other methods, which read the fields it creates.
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
 * The codes of the guide's origin (ORI) and destination (DES).
 */
public class Locaciones extends Seccion {
	private Documento documento;
	private Campo origen, destino;

	public Locaciones(Composite composite, Documento documento, int id, documentWrapper docW, Font font) {
		super(composite, id, docW, font);
		this.documento = documento;
	}

	public Group getLocaciones() {
		Group grupo = grupo("Locaciones", x, y, 207, 80);
		origen = new Campo(grupo);
		origen.setPropiedades(15, 5, 50, 80);
		origen.setEtiqueta("Origen");
		destino = new Campo(grupo);
		destino.setPropiedades(15, 32, 50, 80);
		destino.setEtiqueta("Destino");
		// Only the two input boxes get the section font.
		origen.getCaja().setFont(font);
		destino.getCaja().setFont(font);
		if (esPrellenado())
			llenar(docW);
		return grupo;
	}

	public void llenar(documentWrapper docW) {
		// Entries with other names are ignored; a repeated ORI or DES overwrites the earlier one.
		for (Properties prop : items(docW, "Locaciones")) {
			if ("ORI".equals(prop.getProperty("nombre")))
				origen.setText(prop.getProperty("codigo", ""));
			if ("DES".equals(prop.getProperty("nombre")))
				destino.setText(prop.getProperty("codigo", ""));
		}
	}

	public int setLocaciones() {
		if (origen.getText().trim().equals(""))
			return falta("Debe ingresar la Locación de Origen");
		if (destino.getText().trim().equals(""))
			return falta("Debe ingresar la Locación de Destino");
		try {
			ObjectFactory objFactory = new ObjectFactory();
			DocumentoType.LocacionesType locs = objFactory.createDocumentoTypeLocacionesType();
			// Origin is always added before destination, so the list order is ORI, then DES.
			locs.getLocacion().add(locacion(objFactory, "ORI", origen));
			locs.getLocacion().add(locacion(objFactory, "DES", destino));
			documento.setLocaciones(locs);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return 1;
	}

	/**
	 * Builds one location entry from a field's trimmed text; factory failures propagate to
	 * setLocaciones, which returns 0.
	 */
	private DocumentoType.LocacionesType.LocacionType locacion(ObjectFactory objFactory, String nombre, Campo campo) throws Exception {
		DocumentoType.LocacionesType.LocacionType loc = objFactory.createDocumentoTypeLocacionesTypeLocacionType();
		loc.setNombre(nombre);
		loc.setCodigo(campo.getText().trim());
		return loc;
	}
}
