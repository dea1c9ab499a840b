/*
 * Builds the transport row of reference, direction, flight and airline, prefills it from a
 * wrapper, and on setOpTransporte checks and writes the operation, the reference and the action
 * type into the Documento. The action type comes from id: 4 gives M, 5 gives A, 7 copies the
 * wrapper's tipo-accion, and anything else gives I. Participantes reads the chosen airline through
 * getIdCompania, so this section's widgets must exist before its setParticipantes runs.
 */
package ga.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Campo;
import aereo.util.Compania;
import aereo.util.Lista;
import aereo.util.Seccion;

import ga.schema.Documento;
import ga.schema.DocumentoType;
import ga.schema.ObjectFactory;

import java.util.Properties;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * The guide's reference, its action and the transport operation: direction, flight and airline.
 */
public class OpTransporte extends Seccion {
	private Documento documento;
	private Campo nroRef, nroVuelo;
	private Compania compania;
	private Lista sentido;

	public OpTransporte(Composite composite, Documento documento, int id, documentWrapper docW) {
		super(composite, id, docW, null);
		this.documento = documento;
	}

	public Group getOpTransporte() {
		Group grupo = grupo("Operación de Transporte", x, y, 805, 45);
		nroRef = new Campo(grupo);
		nroRef.setPropiedades(10, 2, 90, 120);
		nroRef.setEtiqueta("Nro. Referencia");
		// A modification, a clarification or a resend keeps the guide's reference.
		nroRef.setEditable(id != 4 && id != 5 && id != 7);
		sentido = new Lista(grupo, new String[] { "Ingreso", "Salida" });
		sentido.setPropiedades(230, 2, 50, 70);
		sentido.setEtiqueta("Sentido");
		nroVuelo = new Campo(grupo);
		nroVuelo.setPropiedades(360, 2, 55, 70);
		nroVuelo.setEtiqueta("Nro. Vuelo");
		compania = new Compania(grupo, "Compañía", 495, 2, 60, 180, 55);
		if (esPrellenado())
			llenar(docW);
		return grupo;
	}

	/**
	 * Fills the fields from a document: the reference only from a guide (a manifest's is its own),
	 * the transport operation from either.
	 */
	public void llenar(documentWrapper docW) {
		if ("GA".equals(docW.getDocType()) && docW.existAttribute("numero-referencia"))
			nroRef.setText(docW.getAttribute("numero-referencia"));
		for (Properties prop : items(docW, "OpTransporte")) {
			String[] items = sentido.getLista().getItems();
			for (int i = 0; i < items.length; i++) {
				// Compares the first letter of each option with the stored direction, e.g. S
				// selects Salida at index 1; no match leaves the selection unchanged.
				if (items[i].substring(0, 1).equals(prop.getProperty("sentido-operacion")))
					sentido.setSeleccion(i);
			}
			nroVuelo.setText(prop.getProperty("numero-vuelo", ""));
			// An empty airline id keeps the current choice instead of clearing it.
			if (!prop.getProperty("compania-id", "").equals(""))
				compania.setId(prop.getProperty("compania-id"));
		}
	}

	/** valor-id of the chosen airline, "" when there is none. */
	public String getIdCompania() {
		return compania.getId();
	}

	public int setOpTransporte() {
		// Checks run in the order reference, direction, airline; the first failure is reported and
		// nothing is written.
		if (nroRef.getText().trim().equals(""))
			return falta("Debe ingresar el Número de Referencia de la Guía");
		if (sentido.getText().equals(""))
			return falta("Debe seleccionar el Sentido de la Operación");
		if (compania.getId().equals(""))
			return falta("Debe seleccionar la Compañía Aérea");
		String tpAccion = "I";
		if (id == 4)
			tpAccion = "M";
		else if (id == 5)
			tpAccion = "A";
		else if (id == 7 && docW != null)
			tpAccion = docW.getAttribute("tipo-accion");
		ObjectFactory objFactory = new ObjectFactory();
		try {
			DocumentoType.OpTransporteType.OptransporteType op = objFactory.createDocumentoTypeOpTransporteTypeOptransporteType();
			op.setSentidoOperacion(sentido.getText().substring(0, 1));
			// The flight number is optional and is set only when typed.
			if (!nroVuelo.getText().trim().equals(""))
				op.setNumeroVuelo(nroVuelo.getText().trim());
			op.setCompaniaId(compania.getId());
			DocumentoType.OpTransporteType opt = objFactory.createDocumentoTypeOpTransporteType();
			opt.setOptransporte(op);
			documento.setOpTransporte(opt);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		// Reference and action are set only after the operation was built, so a failure that
		// returns 0 leaves them unchanged.
		documento.setNumeroReferencia(nroRef.getText().trim());
		documento.setTipoAccion(tpAccion);
		return 1;
	}
}
