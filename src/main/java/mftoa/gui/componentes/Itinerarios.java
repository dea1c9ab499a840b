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

/**
 * Escalas del vuelo (locación y fecha); ninguna es obligatoria y solo se escriben las filas
 * llenas.
 */
public class Itinerarios {
	private static final int FILAS = 5;

	private Composite composite;

	private Documento documento;

	private int id;

	private documentWrapper docW;

	private Font font;

	private Campo[] locacion = new Campo[FILAS];

	private Campo[] fecha = new Campo[FILAS];

	public Itinerarios(Composite composite, Documento documento, int id, documentWrapper docW, Font font) {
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
		grupo.setText("Itinerario");
		for (int i = 0; i < FILAS; i++) {
			locacion[i] = new Campo(grupo);
			locacion[i].setPropiedades(20, 25 + 25 * i, 130, 100);
			locacion[i].setEtiqueta("Locación " + (i + 1));
			final Campo f = fecha[i] = new Campo(grupo);
			f.setPropiedades(280, 25 + 25 * i, 60, 120);
			f.setEtiqueta("Fecha");
			f.setEditable(false);
			Button cal = new Button(grupo, SWT.NONE);
			cal.setBounds(465, 25 + 25 * i, 25, 20);
			cal.setText("...");
			cal.setFont(font);
			cal.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					SWTCalendarDialog cal = new SWTCalendarDialog(composite);
					cal.open();
					String s = cal.getCalendar();
					if (s != null)
						f.setText(s);
				}
			});
		}
		getDatos();
	}

	private void getDatos() {
		if (id != 2 && id != 4 && id != 5 && id != 7)
			return;
		try {
			if (docW.existContainer("Itinerarios")) {
				Enumeration enm = docW.getContainer("Itinerarios").getItems();
				for (int i = 0; i < FILAS && enm.hasMoreElements(); i++) {
					Properties prop = ((ContainerItem) enm.nextElement()).getAttributes();
					locacion[i].setText(prop.getProperty("locacion", ""));
					fecha[i].setText(prop.getProperty("fecha", ""));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int setItinerarios() throws JAXBException {
		ObjectFactory objFactory = new ObjectFactory();
		DocumentoType.ItinerariosType itinerarios = objFactory.createDocumentoTypeItinerariosType();
		for (int i = 0; i < FILAS; i++) {
			if (locacion[i].getText().trim().equals("") && fecha[i].getText().trim().equals(""))
				continue;
			DocumentoType.ItinerariosType.ItineraryType it = objFactory.createDocumentoTypeItinerariosTypeItineraryType();
			it.setLocacion(locacion[i].getText().trim());
			it.setFecha(fecha[i].getText().trim());
			itinerarios.getItinerary().add(it);
		}
		documento.setItinerarios(itinerarios.getItinerary().isEmpty() ? null : itinerarios);
		return 1;
	}
}
