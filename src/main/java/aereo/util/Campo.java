package aereo.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A labelled text field: the label at x,y and the box right after it.
 */
public class Campo {
	private Label etiqueta;
	private Text caja;

	public Campo(Composite parent) {
		etiqueta = new Label(parent, SWT.NONE);
		etiqueta.setFont(Util.libera(etiqueta, new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL)));
		caja = new Text(parent, SWT.BORDER);
		caja.setFont(etiqueta.getFont());
	}

	/**
	 * Places the label (anchoEtiqueta wide) and the box (anchoCaja wide) on one line.
	 */
	public void setPropiedades(int x, int y, int anchoEtiqueta, int anchoCaja) {
		etiqueta.setBounds(x, y + 2, anchoEtiqueta, 20);
		caja.setBounds(x + anchoEtiqueta, y, anchoCaja, 20);
	}

	public void setEtiqueta(String texto) {
		etiqueta.setText(texto);
	}

	public void setText(String texto) {
		caja.setText(texto);
	}

	public String getText() {
		return caja.getText();
	}

	public void setEditable(boolean value) {
		caja.setEditable(value);
	}

	public Text getCaja() {
		return caja;
	}
}
