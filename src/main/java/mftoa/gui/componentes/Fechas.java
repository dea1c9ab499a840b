/*
 * Builds the Fechas group of the Manifiesto form: one read-only emission date set through a
 * calendar button, plus the state string the window passes in. On a prefilled form it copies the
 * FEM value out of docW into the field. setPropiedades must run before setFechas, because it
 * creates the field that setFechas reads. setFechas rejects a blank date through falta; otherwise
 * it writes a single FEM fecha into the shared Documento.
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

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Fecha de emisión (FEM) del Manifiesto, elegida en el calendario; un Manifiesto reabierto muestra además su estado.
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

	public void setPropiedades(int x, int y, int width, int height) {
		Group grupo = grupo("Fechas", x, y, width, height);
		emision = new Campo(grupo);
		emision.setPropiedades(20, 25, 130, 120);
		emision.setEtiqueta("Emisión");
		// The field cannot be typed in, so the calendar button added next is the only way the user
		// sets the date.
		emision.setEditable(false);
		calendario(grupo, emision, "...", 275, 25, 25);
		estado(grupo, estadoDoc, 330, 25, 150);
		getDatos();
	}

	private void getDatos() {
		if (!esPrellenado())
			return;
		try {
			// Every entry named FEM is copied, so if there are several, the last one wins; entries
			// with other names are ignored.
			for (Properties prop : items(docW, "Fechas")) {
				if ("FEM".equals(prop.getProperty("nombre")))
					emision.setText(prop.getProperty("valor", ""));
			}
		} catch (Exception e) {
			// A read failure only prints the trace and leaves the field as it was, blank on a new
			// form.
			e.printStackTrace();
		}
	}

	public int setFechas() throws JAXBException {
		if (emision.getText().trim().equals(""))
			return falta("Debe ingresar la Fecha de Emisión");
		ObjectFactory objFactory = new ObjectFactory();
		DocumentoType.FechasType.FechaType fecha = objFactory.createDocumentoTypeFechasTypeFechaType();
		fecha.setNombre("FEM");
		fecha.setValor(emision.getText().trim());
		DocumentoType.FechasType fechas = objFactory.createDocumentoTypeFechasType();
		fechas.getFecha().add(fecha);
		// Replaces any Fechas element an earlier call set, so saving twice never stacks dates.
		documento.setFechas(fechas);
		return 1;
	}
}
