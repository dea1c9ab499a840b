package ga.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Campo;

import ga.schema.Documento;
import ga.schema.DocumentoType;
import ga.schema.ObjectFactory;

import java.util.Enumeration;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MessageBox;

/**
 * The codes of the guide's origin (ORI) and destination (DES).
 */
public class Locaciones {
	private Composite composite;
	private Documento documento;
	private int id;
	private documentWrapper docW;
	private Font font;
	private int x, y;
	private Campo origen, destino;

	public Locaciones(Composite composite, Documento documento, int id, documentWrapper docW, Font font) {
		this.composite = composite;
		this.documento = documento;
		this.id = id;
		this.docW = docW;
		this.font = font;
	}

	public void setUbicacion(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Group getLocaciones() {
		Group grupo = new Group(composite, SWT.NONE);
		grupo.setBounds(x, y, 207, 80);
		grupo.setFont(new Font(composite.getDisplay(), "Tahoma", 7, SWT.BOLD));
		grupo.setText("Locaciones");
		origen = new Campo(grupo);
		origen.setPropiedades(15, 5, 50, 80);
		origen.setEtiqueta("Origen");
		destino = new Campo(grupo);
		destino.setPropiedades(15, 32, 50, 80);
		destino.setEtiqueta("Destino");
		origen.getCaja().setFont(font);
		destino.getCaja().setFont(font);
		if ((id == 2 || id == 4 || id == 5 || id == 7) && docW != null)
			llenar(docW);
		return grupo;
	}

	public void llenar(documentWrapper docW) {
		if (!docW.existContainer("Locaciones"))
			return;
		for (Enumeration enm = docW.getContainer("Locaciones").getItems(); enm.hasMoreElements();) {
			Properties prop = ((ContainerItem) enm.nextElement()).getAttributes();
			if ("ORI".equals(prop.getProperty("nombre")))
				origen.setText(prop.getProperty("codigo", ""));
			if ("DES".equals(prop.getProperty("nombre")))
				destino.setText(prop.getProperty("codigo", ""));
		}
	}

	public int setLocaciones() {
		String falta = null;
		if (origen.getText().trim().equals(""))
			falta = "Debe ingresar la Locación de Origen";
		else if (destino.getText().trim().equals(""))
			falta = "Debe ingresar la Locación de Destino";
		if (falta != null) {
			MessageBox msnBox = new MessageBox(composite.getShell(), SWT.ICON_WARNING | SWT.YES);
			msnBox.setText("SDA");
			msnBox.setMessage(falta);
			msnBox.open();
			return 0;
		}
		try {
			ObjectFactory objFactory = new ObjectFactory();
			DocumentoType.LocacionesType locs = objFactory.createDocumentoTypeLocacionesType();
			locs.getLocacion().add(locacion(objFactory, "ORI", origen));
			locs.getLocacion().add(locacion(objFactory, "DES", destino));
			documento.setLocaciones(locs);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return 1;
	}

	private DocumentoType.LocacionesType.LocacionType locacion(ObjectFactory objFactory, String nombre, Campo campo) throws Exception {
		DocumentoType.LocacionesType.LocacionType loc = objFactory.createDocumentoTypeLocacionesTypeLocacionType();
		loc.setNombre(nombre);
		loc.setCodigo(campo.getText().trim());
		return loc;
	}
}
