package mftoa.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.operadores.schema.DocumentoType.OperadoresType.OperadorType;
import aereo.util.Busqueda;
import aereo.util.Campo;
import aereo.util.Lista;
import aereo.util.Operador;

import java.util.Properties;

import javax.xml.bind.JAXBException;

import mftoa.schema.Documento;
import mftoa.schema.DocumentoType;
import mftoa.schema.ObjectFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Datos de la operación de transporte: Nro. de Referencia, sentido, vuelo y Compañía Aérea.
 * Fija además el numero-referencia y el tipo-accion del Documento.
 */
public class OpTransporte {
	private static final String[] SENTIDOS = { "Ingreso", "Salida" };

	private static final String[] CD_SENTIDOS = { "I", "S" };

	private Composite composite;

	private Documento documento;

	private int id;

	private documentWrapper docW;

	private String nroRefOrig;

	private Locaciones loc;

	private Fechas fec;

	private Font font;

	private Campo nroRef;

	private Lista sentido;

	private Campo vuelo;

	private Campo compania;

	public OpTransporte(Composite composite, Documento documento, int id, documentWrapper docW, String nroRefOrig, Locaciones loc, Fechas fec, Font font) {
		this.composite = composite;
		this.documento = documento;
		this.id = id;
		this.docW = docW;
		this.nroRefOrig = nroRefOrig;
		this.loc = loc;
		this.fec = fec;
		this.font = font;
	}

	public void setPropiedades(int x, int y, int width, int height) {
		Group grupo = new Group(composite, SWT.NONE);
		grupo.setBounds(x, y, width, height);
		grupo.setFont(new Font(composite.getDisplay(), "Tahoma", 7, SWT.BOLD));
		grupo.setText("Operación de Transporte");
		nroRef = new Campo(grupo);
		nroRef.setPropiedades(20, 25, 130, 200);
		nroRef.setEtiqueta("Nro. Referencia");
		sentido = new Lista(grupo, SENTIDOS);
		sentido.setPropiedades(20, 55, 130, 100);
		sentido.setEtiqueta("Sentido Operación");
		vuelo = new Campo(grupo);
		vuelo.setPropiedades(20, 85, 130, 100);
		vuelo.setEtiqueta("Nro. Vuelo");
		compania = new Campo(grupo);
		compania.setPropiedades(20, 115, 130, 300);
		compania.setEtiqueta("Compañía Aérea");
		compania.setEditable(false);
		Button buscar = new Button(grupo, SWT.NONE);
		buscar.setBounds(460, 115, 60, 20);
		buscar.setText("Buscar");
		buscar.setFont(font);
		buscar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				new Busqueda(composite, "Búsqueda de Compañía Aérea", 420, 140) {
					Operador op;

					protected void crear(Shell s) {
						op = new Operador(s, "caer");
					}

					protected void aceptar() {
						compania.setText(op.getNMOp());
					}
				};
			}
		});
		getDatos();
	}

	/*
	 * Rellena los controles con el Documento abierto o tramitado
	 */
	private void getDatos() {
		if (id != 2 && id != 4 && id != 5 && id != 7)
			return;
		try {
			nroRef.setText(docW.getAttribute("numero-referencia"));
			// Modificación y Aclaración conservan el número que les dio el Servicio
			nroRef.setEditable(id != 4 && id != 5);
			if (docW.existContainer("OpTransporte")) {
				ContainerItem ci = (ContainerItem) docW.getContainer("OpTransporte").getItems().nextElement();
				Properties prop = ci.getAttributes();
				for (int i = 0; i < CD_SENTIDOS.length; i++)
					if (CD_SENTIDOS[i].equals(prop.getProperty("sentido-operacion")))
						sentido.setSeleccion(i);
				vuelo.setText(prop.getProperty("numero-vuelo", ""));
				compania.setText(new Operador().getNMOpxId(prop.getProperty("compania-id", ""), "caer"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getTpAccion() {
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
		if (sentido.getLista().getSelectionIndex() < 0)
			falta += "\n- Sentido Operación";
		if (vuelo.getText().trim().equals(""))
			falta += "\n- Nro. Vuelo";
		OperadorType caer = (OperadorType) new Operador().getOpObj(compania.getText(), "caer");
		if (caer == null)
			falta += "\n- Compañía Aérea";
		if (!falta.equals("")) {
			MessageBox msnBox = new MessageBox(composite.getShell(), SWT.ICON_WARNING | SWT.YES);
			msnBox.setText("SDA");
			msnBox.setMessage("Debe ingresar en Operación de Transporte:" + falta);
			msnBox.open();
			return 0;
		}
		ObjectFactory objFactory = new ObjectFactory();
		DocumentoType.OpTransporteType.OptransporteType ot = objFactory.createDocumentoTypeOpTransporteTypeOptransporteType();
		ot.setSentidoOperacion(CD_SENTIDOS[sentido.getLista().getSelectionIndex()]);
		ot.setNumeroVuelo(vuelo.getText().trim());
		ot.setCompaniaId(caer.getValorId());
		DocumentoType.OpTransporteType opT = objFactory.createDocumentoTypeOpTransporteType();
		opT.setOptransporte(ot);
		documento.setOpTransporte(opT);
		documento.setNumeroReferencia(nroRef.getText().trim());
		documento.setTipoAccion(getTpAccion());
		return 1;
	}
}
