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
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

/**
 * The guide's transshipments: a few optional rows of location and date. Only complete rows are
 * written; a half-filled row is reported and left out.
 */
public class Transbordos {

	private static final int FILAS = 4;

	private Composite composite;
	private Documento documento;
	private int id;
	private documentWrapper docW;
	private Font font;
	private int x, y;
	private Campo[] locacion = new Campo[FILAS], fecha = new Campo[FILAS];

	public Transbordos(Composite composite, Documento documento, int id, documentWrapper docW, Font font) {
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

	public void getTransbordos() {
		Group grupo = new Group(composite, SWT.NONE);
		grupo.setBounds(new Rectangle(x, y, 400, 145));
		grupo.setFont(new Font(composite.getDisplay(), "Tahoma", 7, SWT.BOLD));
		grupo.setText("Transbordos");
		String[] titulos = { "Locación", "Fecha" };
		int[] columnas = { 15, 165 };
		for (int i = 0; i < titulos.length; i++) {
			Label l = new Label(grupo, SWT.NONE);
			l.setBounds(columnas[i], 18, 100, 15);
			l.setFont(font);
			l.setText(titulos[i]);
		}
		for (int i = 0; i < FILAS; i++) {
			int fila = 35 + i * 25;
			locacion[i] = new Campo(grupo);
			locacion[i].setPropiedades(15, fila, 0, 140);
			fecha[i] = new Campo(grupo);
			fecha[i].setPropiedades(165, fila, 0, 120);
			final Campo campo = fecha[i];
			Button calendario = new Button(grupo, SWT.NONE);
			calendario.setBounds(290, fila, 50, 20);
			calendario.setText("Fecha");
			calendario.setFont(font);
			calendario.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					SWTCalendarDialog cal = new SWTCalendarDialog(composite);
					cal.setFecha(campo.getText());
					cal.open();
					if (cal.getCalendar() != null)
						campo.setText(cal.getCalendar());
				}
			});
		}
		if (id == 2 || id == 4 || id == 5 || id == 7) {
			llenar(docW);
		}
	}

	private void llenar(documentWrapper docW) {
		try {
			if (docW.existContainer("Transbordos")) {
				int i = 0;
				for (Enumeration enm = docW.getContainer("Transbordos").getItems(); enm.hasMoreElements() && i < FILAS; i++) {
					Properties prop = ((ContainerItem) enm.nextElement()).getAttributes();
					locacion[i].setText(prop.getProperty("locacion", ""));
					fecha[i].setText(prop.getProperty("fecha", ""));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int setTransbordos() {
		int ok = 1;
		try {
			ObjectFactory objFactory = new ObjectFactory();
			DocumentoType.TransbordosType transbordos = objFactory.createDocumentoTypeTransbordosType();
			for (int i = 0; i < FILAS; i++) {
				String loc = locacion[i].getText().trim();
				String fec = fecha[i].getText().trim();
				if (loc.equals("") && fec.equals(""))
					continue;
				if (loc.equals("") || fec.equals("")) {
					MessageBox msnBox = new MessageBox(composite.getShell(), SWT.ICON_WARNING | SWT.YES);
					msnBox.setText("SDA");
					msnBox.setMessage("El Transbordo de la fila " + (i + 1) + " no tiene Locación o Fecha y no se incluye en la Guía");
					msnBox.open();
					ok = 0;
					continue;
				}
				DocumentoType.TransbordosType.TransbordoType transbordo = objFactory.createDocumentoTypeTransbordosTypeTransbordoType();
				transbordo.setLocacion(loc);
				transbordo.setFecha(fec);
				transbordos.getTransbordo().add(transbordo);
			}
			// Without transshipments the optional section is left out of the document.
			documento.setTransbordos(transbordos.getTransbordo().isEmpty() ? null : transbordos);
		} catch (Exception e) {
			e.printStackTrace();
			ok = 0;
		}
		return ok;
	}
}
