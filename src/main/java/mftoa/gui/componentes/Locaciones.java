package mftoa.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Campo;

import java.util.Enumeration;
import java.util.Properties;

import javax.xml.bind.JAXBException;

import mftoa.schema.Documento;
import mftoa.schema.DocumentoType;
import mftoa.schema.ObjectFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Locaciones de origen (ORI) y destino (DES) del vuelo.
 */
public class Locaciones {
	private Composite composite;

	private Documento documento;

	private int id;

	private documentWrapper docW;

	private Font font;

	private Campo origen;

	private Campo destino;

	public Locaciones(Composite composite, Documento documento, int id, documentWrapper docW, Font font) {
		this.composite = composite;
		this.documento = documento;
		this.id = id;
		this.docW = docW;
		this.font = font;
	}

	public void setPropiedades(int x, int y, int width, int height) {
		Group grupo = new Group(composite, SWT.NONE);
		grupo.setBounds(x, y, width, height);
		grupo.setFont(new Font(composite.getDisplay(), "Tahoma", 7, SWT.BOLD));
		grupo.setText("Locaciones");
		origen = new Campo(grupo);
		origen.setPropiedades(20, 25, 130, 100);
		origen.setEtiqueta("Origen");
		destino = new Campo(grupo);
		destino.setPropiedades(20, 50, 130, 100);
		destino.setEtiqueta("Destino");
		getDatos();
	}

	private void getDatos() {
		if (id != 2 && id != 4 && id != 5 && id != 7)
			return;
		try {
			if (docW.existContainer("Locaciones")) {
				for (Enumeration enm = docW.getContainer("Locaciones").getItems(); enm.hasMoreElements();) {
					Properties prop = ((ContainerItem) enm.nextElement()).getAttributes();
					if ("ORI".equals(prop.getProperty("nombre")))
						origen.setText(prop.getProperty("codigo", ""));
					if ("DES".equals(prop.getProperty("nombre")))
						destino.setText(prop.getProperty("codigo", ""));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int setLocaciones() throws JAXBException {
		String falta = "";
		if (origen.getText().trim().equals(""))
			falta += "\n- Origen";
		if (destino.getText().trim().equals(""))
			falta += "\n- Destino";
		if (!falta.equals("")) {
			MessageBox msnBox = new MessageBox(composite.getShell(), SWT.ICON_WARNING | SWT.YES);
			msnBox.setText("SDA");
			msnBox.setMessage("Debe ingresar en Locaciones:" + falta);
			msnBox.open();
			return 0;
		}
		ObjectFactory objFactory = new ObjectFactory();
		DocumentoType.LocacionesType locaciones = objFactory.createDocumentoTypeLocacionesType();
		DocumentoType.LocacionesType.LocacionType l = objFactory.createDocumentoTypeLocacionesTypeLocacionType();
		l.setNombre("ORI");
		l.setCodigo(origen.getText().trim());
		locaciones.getLocacion().add(l);
		l = objFactory.createDocumentoTypeLocacionesTypeLocacionType();
		l.setNombre("DES");
		l.setCodigo(destino.getText().trim());
		locaciones.getLocacion().add(l);
		documento.setLocaciones(locaciones);
		return 1;
	}
}
