/*
 * Builds the Operación de Transporte group (reference number, direction list, flight number,
 * airline picker) and prefills it from docW when the form is reopened. setOpTransporte checks all
 * four fields and reports the missing ones together through falta. If all are present, it writes
 * the optransporte entry, then the Documento's numero-referencia and tipo-accion. The action code
 * comes from the window id via getTpAccion. setPropiedades must run before setOpTransporte, since
 * it creates the controls.
 */
package mftoa.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Campo;
import aereo.util.Compania;
import aereo.util.Lista;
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
 * Datos de la operación de transporte: Nro. de Referencia, sentido, vuelo y Compañía Aérea.
 * Fija además el numero-referencia y el tipo-accion del Documento.
 */
public class OpTransporte extends Seccion {
	private static final String[] SENTIDOS = { "Ingreso", "Salida" };

	private static final String[] CD_SENTIDOS = { "I", "S" };

	private Documento documento;

	private Campo nroRef;

	private Lista sentido;

	private Campo vuelo;

	private Compania compania;

	/** nroRefOrig, loc and fec are what MFForm hands over; the section needs none of them. */
	public OpTransporte(Composite composite, Documento documento, int id, documentWrapper docW, String nroRefOrig, Locaciones loc, Fechas fec, Font font) {
		super(composite, id, docW, font);
		this.documento = documento;
	}

	public void setPropiedades(int x, int y, int width, int height) {
		Group grupo = grupo("Operación de Transporte", x, y, width, height);
		nroRef = new Campo(grupo);
		nroRef.setPropiedades(20, 25, 130, 200);
		nroRef.setEtiqueta("Nro. Referencia");
		sentido = new Lista(grupo, SENTIDOS);
		sentido.setPropiedades(20, 55, 130, 100);
		sentido.setEtiqueta("Sentido Operación");
		vuelo = new Campo(grupo);
		vuelo.setPropiedades(20, 85, 130, 100);
		vuelo.setEtiqueta("Nro. Vuelo");
		compania = new Compania(grupo, "Compañía Aérea", 20, 115, 130, 300, 60);
		getDatos();
	}

	/*
	 * Rellena los controles con el Documento abierto o tramitado
	 */
	private void getDatos() {
		if (!esPrellenado())
			return;
		try {
			// The reference is read from the Documento root attribute, not from the OpTransporte
			// items.
			nroRef.setText(docW.getAttribute("numero-referencia"));
			// Modificación y Aclaración conservan el número que les dio el Servicio
			nroRef.setEditable(id != 4 && id != 5);
			for (Properties prop : items(docW, "OpTransporte")) {
				// Selects the position whose code matches the stored sentido-operacion; an unknown
				// or missing code leaves the list unselected, so validation later asks for it.
				for (int i = 0; i < CD_SENTIDOS.length; i++)
					if (CD_SENTIDOS[i].equals(prop.getProperty("sentido-operacion")))
						sentido.setSeleccion(i);
				vuelo.setText(prop.getProperty("numero-vuelo", ""));
				// The airline is restored by its id alone; compania is left to show the matching
				// name.
				compania.setId(prop.getProperty("compania-id", ""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getTpAccion() {
		// Maps the window id to an action code: 4 gives M, 5 gives A, 7 keeps the tipo-accion of
		// the loaded Documento, and every other id gives I.
		switch (id) {
		case 4:
			return "M";
		case 5:
			return "A";
		case 7:
			return docW.getAttribute("tipo-accion");
		default:
			return "I";
		}
	}

	public int setOpTransporte() throws JAXBException {
		String falta = "";
		if (nroRef.getText().trim().equals(""))
			falta += "\n- Nro. Referencia";
		// getSelectionIndex is -1 when nothing is chosen, which is how an untouched list is
		// detected.
		if (sentido.getLista().getSelectionIndex() < 0)
			falta += "\n- Sentido Operación";
		if (vuelo.getText().trim().equals(""))
			falta += "\n- Nro. Vuelo";
		if (compania.getId().equals(""))
			falta += "\n- Compañía Aérea";
		if (!falta.equals(""))
			return falta("Debe ingresar en Operación de Transporte:" + falta);
		ObjectFactory objFactory = new ObjectFactory();
		DocumentoType.OpTransporteType.OptransporteType ot = objFactory.createDocumentoTypeOpTransporteTypeOptransporteType();
		// The index is at least 0 here, because an unselected list already returned through falta
		// above.
		ot.setSentidoOperacion(CD_SENTIDOS[sentido.getLista().getSelectionIndex()]);
		ot.setNumeroVuelo(vuelo.getText().trim());
		ot.setCompaniaId(compania.getId());
		DocumentoType.OpTransporteType opT = objFactory.createDocumentoTypeOpTransporteType();
		opT.setOptransporte(ot);
		documento.setOpTransporte(opT);
		// The reference and action are written only after all checks pass, so a rejected form
		// leaves the Documento's earlier values untouched.
		documento.setNumeroReferencia(nroRef.getText().trim());
		documento.setTipoAccion(getTpAccion());
		return 1;
	}
}
