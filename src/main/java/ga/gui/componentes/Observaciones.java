package ga.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Area;

import ga.schema.Documento;
import ga.schema.DocumentoType;
import ga.schema.ObjectFactory;

import java.util.Enumeration;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * The guide's general observation (GRAL), optional: left out of the document when empty.
 */
public class Observaciones {

	private Composite composite;
	private Documento documento;
	private int id;
	private documentWrapper docW;
	private Font font;
	private int x, y;
	private Area general;

	public Observaciones(Composite composite, Documento documento, int id, documentWrapper docW, Font font) {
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

	public void getObservaciones() {
		Group grupo = new Group(composite, SWT.NONE);
		grupo.setBounds(new Rectangle(x, y, 385, 75));
		grupo.setFont(new Font(composite.getDisplay(), "Tahoma", 7, SWT.BOLD));
		grupo.setText("Observaciones");
		general = new Area(grupo);
		general.setSize(0, 365, 40);
		general.setUbicacion(10, 3);
		general.getArea().setFont(font);
		if (id == 2 || id == 4 || id == 5 || id == 7) {
			llenar(docW);
		}
	}

	private void llenar(documentWrapper docW) {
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

	public int setObservaciones() {
		try {
			DocumentoType.ObservacionesType observaciones = null;
			if (!general.getText().trim().equals("")) {
				ObjectFactory objFactory = new ObjectFactory();
				DocumentoType.ObservacionesType.ObservacionType observacion = objFactory.createDocumentoTypeObservacionesTypeObservacionType();
				observacion.setNombre("GRAL");
				observacion.setContenido(general.getText().trim());
				observaciones = objFactory.createDocumentoTypeObservacionesType();
				observaciones.getObservacion().add(observacion);
			}
			documento.setObservaciones(observaciones);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return 1;
	}
}
