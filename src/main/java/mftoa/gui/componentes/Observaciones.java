package mftoa.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Area;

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

/**
 * Observación general (GRAL) del Manifiesto; no es obligatoria.
 */
public class Observaciones {
	private Composite composite;

	private Documento documento;

	private int id;

	private documentWrapper docW;

	private Font font;

	private Area general;

	public Observaciones(Composite composite, Documento documento, int id, documentWrapper docW, Font font) {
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
		grupo.setText("Observaciones");
		general = new Area(grupo);
		general.setSize(200, width - 40, height - 55);
		general.setUbicacion(20, 20);
		general.getArea();
		general.getEtiqueta().setFont(font);
		general.setEtiqueta("General");
		getDatos();
	}

	private void getDatos() {
		if (id != 2 && id != 4 && id != 5 && id != 7)
			return;
		try {
			if (docW.existContainer("Observaciones")) {
				for (Enumeration enm = docW.getContainer("Observaciones").getItems(); enm.hasMoreElements();) {
					Properties prop = ((ContainerItem) enm.nextElement()).getAttributes();
					if ("GRAL".equals(prop.getProperty("nombre")))
						general.setText(prop.getProperty("contenido", ""));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int setObservaciones() throws JAXBException {
		if (general.getText().trim().equals("")) {
			documento.setObservaciones(null);
			return 1;
		}
		ObjectFactory objFactory = new ObjectFactory();
		DocumentoType.ObservacionesType.ObservacionType obs = objFactory.createDocumentoTypeObservacionesTypeObservacionType();
		obs.setNombre("GRAL");
		obs.setContenido(general.getText().trim());
		DocumentoType.ObservacionesType observaciones = objFactory.createDocumentoTypeObservacionesType();
		observaciones.getObservacion().add(obs);
		documento.setObservaciones(observaciones);
		return 1;
	}
}
