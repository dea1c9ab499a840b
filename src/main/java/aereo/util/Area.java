/*
 * Builds a label with a multi-line, wrapping, scrolling text below it; both share one Tahoma 8
 * font, which is disposed with the label.
 */
package aereo.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A labelled multi-line text: setSize and setUbicacion first, then getArea draws it, the label
 * above the text.
 */
public class Area {
	private Composite parent;
	private Label etiqueta;
	private Text area;
	/**
	 * All zero until set, which would give zero-size widgets.
	 */
	private int anchoEtiqueta, ancho, alto, x, y;

	public Area(Composite parent) {
		this.parent = parent;
	}

	public void setSize(int anchoEtiqueta, int ancho, int alto) {
		this.anchoEtiqueta = anchoEtiqueta;
		this.ancho = ancho;
		this.alto = alto;
	}

	public void setUbicacion(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * The widgets exist only after this call, so setEtiqueta and setText must come later.
	 * setUbicacion(10,40) with setSize(80,300,60) puts the label at 10,40 (80x15) and the text at
	 * 10,55 (300x60).
	 */
	public Text getArea() {
		etiqueta = new Label(parent, SWT.NONE);
		etiqueta.setFont(Util.libera(etiqueta, new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL)));
		etiqueta.setBounds(x, y, anchoEtiqueta, 15);
		area = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		area.setFont(etiqueta.getFont());
		area.setBounds(x, y + 15, ancho, alto);
		return area;
	}

	public Label getEtiqueta() {
		return etiqueta;
	}

	public void setEtiqueta(String texto) {
		etiqueta.setText(texto);
	}

	public void setText(String texto) {
		area.setText(texto);
	}

	public String getText() {
		return area.getText();
	}
}
