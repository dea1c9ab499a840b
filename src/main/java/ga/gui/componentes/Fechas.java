/*
 * Builds the dates group: a read-only emission field fed by a calendar button, and a label showing
 * the state passed in. When the section is prefilled, the field is filled from the wrapper's FEM
 * date. setFechas requires the emission date and writes it as the only date of the document.
 * getFechas must run before llenar or setFechas because it creates the emision field.
 */
package ga.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Campo;
import aereo.util.Seccion;

import ga.schema.Documento;
import ga.schema.DocumentoType;
import ga.schema.ObjectFactory;

import java.util.Properties;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * The guide's emission date (FEM), chosen on the calendar; a reopened guide also shows its state.
 */
public class Fechas extends Seccion {
	private Documento documento;
	private String estadoDoc;
	private Campo emision;

	public Fechas(Composite composite, Documento documento, int id, documentWrapper docW, String estadoDoc) {
		super(composite, id, docW, null);
		this.documento = documento;
		this.estadoDoc = estadoDoc;
	}

	public Group getFechas() {
		Group grupo = grupo("Fechas", x, y, 333, 80);
		emision = new Campo(grupo);
		emision.setPropiedades(15, 5, 60, 120);
		emision.setEtiqueta("Emisión");
		// Typing is blocked, so the date comes from the calendar helper, which is handed this
		// field, or from llenar.
		emision.setEditable(false);
		calendario(grupo, emision, "...", 200, 5, 25);
		estado(grupo, estadoDoc, 15, 32, 120);
		if (esPrellenado())
			llenar(docW);
		return grupo;
	}

	public void llenar(documentWrapper docW) {
		for (Properties prop : items(docW, "Fechas")) {
			// Only the FEM date is read; other dates in the section are ignored.
			if ("FEM".equals(prop.getProperty("nombre")))
				emision.setText(prop.getProperty("valor", ""));
		}
	}

	public int setFechas() {
		// An empty date is reported through falta, and nothing is written to the document.
		if (emision.getText().trim().equals(""))
			return falta("Debe ingresar la Fecha de Emisión");
		try {
			ObjectFactory objFactory = new ObjectFactory();
			DocumentoType.FechasType.FechaType fecha = objFactory.createDocumentoTypeFechasTypeFechaType();
			fecha.setNombre("FEM");
			fecha.setValor(emision.getText().trim());
			DocumentoType.FechasType fechas = objFactory.createDocumentoTypeFechasType();
			fechas.getFecha().add(fecha);
			// Replaces the whole Fechas section with a one-entry list.
			documento.setFechas(fechas);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return 1;
	}
}
