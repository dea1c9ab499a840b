package mftoa.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Campo;
import aereo.util.SWTCalendarDialog;

import java.util.Enumeration;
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

/**
 * Fecha de emisión (FEM) del Manifiesto, elegida en el calendario.
 */
public class Fechas {
	private Composite composite;

	private Documento documento;

	private int id;

	private documentWrapper docW;

	private String estadoDoc;

	private Campo emision;

	public Fechas(Composite composite, Documento documento, int id, documentWrapper docW, String estadoDoc) {
		this.composite = composite;
		this.documento = documento;
		this.id = id;
		this.docW = docW;
		this.estadoDoc = estadoDoc;
	}

	public void setPropiedades(int x, int y, int width, int height) {
		Group grupo = new Group(composite, SWT.NONE);
		grupo.setBounds(x, y, width, height);
		grupo.setFont(new Font(composite.getDisplay(), "Tahoma", 7, SWT.BOLD));
		grupo.setText("Fechas");
		emision = new Campo(grupo);
		emision.setPropiedades(20, 25, 130, 120);
		emision.setEtiqueta("Emisión");
		emision.setEditable(false);
		Button cal = new Button(grupo, SWT.NONE);
		cal.setBounds(275, 25, 25, 20);
		cal.setText("...");
		cal.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				SWTCalendarDialog cal = new SWTCalendarDialog(composite);
				cal.open();
				String f = cal.getCalendar();
				if (f != null)
					emision.setText(f);
			}
		});
		getDatos();
	}

	private void getDatos() {
		if (id != 2 && id != 4 && id != 5 && id != 7)
			return;
		try {
			if (docW.existContainer("Fechas")) {
				for (Enumeration enm = docW.getContainer("Fechas").getItems(); enm.hasMoreElements();) {
					Properties prop = ((ContainerItem) enm.nextElement()).getAttributes();
					if ("FEM".equals(prop.getProperty("nombre")))
						emision.setText(prop.getProperty("valor", ""));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int setFechas() throws JAXBException {
		if (emision.getText().trim().equals("")) {
			MessageBox msnBox = new MessageBox(composite.getShell(), SWT.ICON_WARNING | SWT.YES);
			msnBox.setText("SDA");
			msnBox.setMessage("Debe ingresar la Fecha de Emisión");
			msnBox.open();
			return 0;
		}
		ObjectFactory objFactory = new ObjectFactory();
		DocumentoType.FechasType.FechaType fecha = objFactory.createDocumentoTypeFechasTypeFechaType();
		fecha.setNombre("FEM");
		fecha.setValor(emision.getText().trim());
		DocumentoType.FechasType fechas = objFactory.createDocumentoTypeFechasType();
		fechas.getFecha().add(fecha);
		documento.setFechas(fechas);
		return 1;
	}
}
