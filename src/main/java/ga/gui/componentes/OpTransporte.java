package ga.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Busqueda;
import aereo.util.Campo;
import aereo.util.Lista;
import aereo.util.Operador;
import aereo.util.Seccion;

import ga.schema.Documento;
import ga.schema.DocumentoType;
import ga.schema.ObjectFactory;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * The guide's reference, its action and the transport operation: direction, flight and airline.
 */
public class OpTransporte extends Seccion {
	private Documento documento;
	private Campo nroRef, nroVuelo, compania;
	private Lista sentido;
	// valor-id of the airline whose name compania shows
	private String idCompania = "";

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
		compania = new Campo(grupo);
		compania.setPropiedades(495, 2, 60, 180);
		compania.setEtiqueta("Compañía");
		compania.setEditable(false);
		Button buscar = new Button(grupo, SWT.NONE);
		buscar.setBounds(740, 2, 55, 20);
		buscar.setText("Buscar");
		buscar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				new Busqueda(composite, "Búsqueda de Compañía Aérea", 420, 140) {
					Operador op;
					protected void crear(Shell s) {
						op = new Operador(s, "caer");
					}
					protected void aceptar() {
						if (!op.getIDOp().equals("")) {
							idCompania = op.getIDOp();
							compania.setText(op.getNMOp());
						}
					}
				};
			}
		});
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
				if (items[i].substring(0, 1).equals(prop.getProperty("sentido-operacion")))
					sentido.setSeleccion(i);
			}
			nroVuelo.setText(prop.getProperty("numero-vuelo", ""));
			idCompania = prop.getProperty("compania-id", "");
			if (!idCompania.equals("")) {
				String nombre = new Operador().getNMOpxId(idCompania, "caer");
				compania.setText(nombre.equals("") ? idCompania : nombre);
			}
		}
	}

	/** valor-id of the chosen airline, "" when there is none. */
	public String getIdCompania() {
		return idCompania;
	}

	public int setOpTransporte() {
		if (nroRef.getText().trim().equals(""))
			return falta("Debe ingresar el Número de Referencia de la Guía");
		if (sentido.getText().equals(""))
			return falta("Debe seleccionar el Sentido de la Operación");
		if (idCompania.equals(""))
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
			if (!nroVuelo.getText().trim().equals(""))
				op.setNumeroVuelo(nroVuelo.getText().trim());
			op.setCompaniaId(idCompania);
			DocumentoType.OpTransporteType opt = objFactory.createDocumentoTypeOpTransporteType();
			opt.setOptransporte(op);
			documento.setOpTransporte(opt);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		documento.setNumeroReferencia(nroRef.getText().trim());
		documento.setTipoAccion(tpAccion);
		return 1;
	}
}
