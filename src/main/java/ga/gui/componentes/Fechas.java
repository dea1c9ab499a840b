package ga.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Campo;
import aereo.util.SWTCalendarDialog;

import ga.schema.Documento;
import ga.schema.DocumentoType;
import ga.schema.ObjectFactory;

import java.util.Enumeration;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

/**
 * The guide's emission date (FEM), chosen on the calendar; a reopened guide also shows its state.
 */
public class Fechas {
	private Composite composite;
	private Documento documento;
	private int id;
	private documentWrapper docW;
	private String estadoDoc;
	private int x, y;
	private Campo emision;

	public Fechas(Composite composite, Documento documento, int id, documentWrapper docW, String estadoDoc) {
		this.composite = composite;
		this.documento = documento;
		this.id = id;
		this.docW = docW;
		this.estadoDoc = estadoDoc;
	}

	public void setUbicacion(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Group getFechas() {
		Group grupo = new Group(composite, SWT.NONE);
		grupo.setBounds(x, y, 333, 80);
		grupo.setFont(new Font(composite.getDisplay(), "Tahoma", 7, SWT.BOLD));
		grupo.setText("Fechas");
		emision = new Campo(grupo);
		emision.setPropiedades(15, 5, 60, 120);
		emision.setEtiqueta("Emisión");
		emision.setEditable(false);
		Button calendario = new Button(grupo, SWT.NONE);
		calendario.setBounds(200, 5, 25, 20);
		calendario.setText("...");
		calendario.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				SWTCalendarDialog cal = new SWTCalendarDialog(composite);
				cal.open();
				String f = cal.getCalendar();
				if (f != null)
					emision.setText(f);
			}
		});
		if (id == 7 && estadoDoc != null && !estadoDoc.trim().equals("")) {
			Campo estado = new Campo(grupo);
			estado.setPropiedades(15, 32, 60, 120);
			estado.setEtiqueta("Estado");
			estado.setText(estadoDoc.trim());
			estado.setEditable(false);
		}
		if ((id == 2 || id == 4 || id == 5 || id == 7) && docW != null)
			llenar(docW);
		return grupo;
	}

	public void llenar(documentWrapper docW) {
		if (!docW.existContainer("Fechas"))
			return;
		for (Enumeration enm = docW.getContainer("Fechas").getItems(); enm.hasMoreElements();) {
			Properties prop = ((ContainerItem) enm.nextElement()).getAttributes();
			if ("FEM".equals(prop.getProperty("nombre")))
				emision.setText(prop.getProperty("valor", ""));
		}
	}

	public int setFechas() {
		if (emision.getText().trim().equals("")) {
			MessageBox msnBox = new MessageBox(composite.getShell(), SWT.ICON_WARNING | SWT.YES);
			msnBox.setText("SDA");
			msnBox.setMessage("Debe ingresar la Fecha de Emisión");
			msnBox.open();
			return 0;
		}
		try {
			ObjectFactory objFactory = new ObjectFactory();
			DocumentoType.FechasType.FechaType fecha = objFactory.createDocumentoTypeFechasTypeFechaType();
			fecha.setNombre("FEM");
			fecha.setValor(emision.getText().trim());
			DocumentoType.FechasType fechas = objFactory.createDocumentoTypeFechasType();
			fechas.getFecha().add(fecha);
			documento.setFechas(fechas);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return 1;
	}
}
