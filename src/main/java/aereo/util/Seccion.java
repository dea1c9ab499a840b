package aereo.util;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

/**
 * What the form sections (mftoa.gui.componentes, ga.gui.componentes) share: the form they are
 * drawn on, the document they start from and the message of what is missing.
 */
public abstract class Seccion {
	protected Composite composite;
	protected int id;
	protected documentWrapper docW;
	protected Font font;
	protected int x, y;

	protected Seccion(Composite composite, int id, documentWrapper docW, Font font) {
		this.composite = composite;
		this.id = id;
		this.docW = docW;
		this.font = font;
	}

	public void setUbicacion(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/** The section's titled group. */
	protected Group grupo(String titulo, int x, int y, int ancho, int alto) {
		Group grupo = new Group(composite, SWT.NONE);
		grupo.setBounds(x, y, ancho, alto);
		grupo.setFont(Util.libera(grupo, new Font(composite.getDisplay(), "Tahoma", 7, SWT.BOLD)));
		grupo.setText(titulo);
		return grupo;
	}

	/** The column titles of a section laid out in rows, each at its x. */
	protected void titulos(Group grupo, String[] titulos, int[] columnas) {
		for (int i = 0; i < titulos.length; i++) {
			Label l = new Label(grupo, SWT.NONE);
			l.setBounds(columnas[i], 18, 100, 15);
			l.setFont(font);
			l.setText(titulos[i]);
		}
	}

	/** Whether the section starts from docW: a file opened (2), a modification (4), a clarification (5) or a processed document (7). */
	protected boolean esPrellenado() {
		return docW != null && (id == 2 || id == 4 || id == 5 || id == 7);
	}

	/** The attributes of each element of the document's section nombre; none when it has none. */
	protected static List<Properties> items(documentWrapper docW, String nombre) {
		List<Properties> items = new ArrayList<Properties>();
		if (docW.existContainer(nombre)) {
			for (Enumeration enm = docW.getContainer(nombre).getItems(); enm.hasMoreElements();)
				items.add(((ContainerItem) enm.nextElement()).getAttributes());
		}
		return items;
	}

	/** Tells the user what is missing; setXxx returns what this returns, 0. */
	protected int falta(String mensaje) {
		MessageBox msnBox = new MessageBox(composite.getShell(), SWT.ICON_WARNING | SWT.YES);
		msnBox.setText("SDA");
		msnBox.setMessage(mensaje);
		msnBox.open();
		return 0;
	}

	/** A reopened processed document's (id 7) state, estadoDoc, in a read-only field. */
	protected void estado(Composite padre, String estadoDoc, int x, int y, int anchoCaja) {
		if (id == 7 && estadoDoc != null && !estadoDoc.trim().equals("")) {
			Campo estado = new Campo(padre);
			estado.setPropiedades(x, y, 60, anchoCaja);
			estado.setEtiqueta("Estado");
			estado.setText(estadoDoc.trim());
			estado.setEditable(false);
		}
	}

	/** A button that puts the date chosen in the calendar into campo. */
	protected Button calendario(Composite padre, final Campo campo, String texto, int x, int y, int ancho) {
		Button boton = new Button(padre, SWT.NONE);
		boton.setBounds(x, y, ancho, 20);
		boton.setText(texto);
		boton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				SWTCalendarDialog cal = new SWTCalendarDialog(composite);
				cal.setFecha(campo.getText());
				cal.open();
				if (cal.getCalendar() != null)
					campo.setText(cal.getCalendar());
			}
		});
		return boton;
	}
}
