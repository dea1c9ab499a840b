/*
 * Builds a Tahoma 8 label and a read-only combo holding the given entries; a null array leaves the
 * combo empty.
 */
package aereo.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A labelled drop-down list of fixed entries.
 */
public class Lista {
	private Label etiqueta;
	private Combo lista;

	public Lista(Composite parent, String[] items) {
		etiqueta = new Label(parent, SWT.NONE);
		etiqueta.setFont(Util.libera(etiqueta, new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL)));
		lista = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		lista.setFont(etiqueta.getFont());
		if (items != null)
			lista.setItems(items);
	}

	/**
	 * Places the label (anchoEtiqueta wide, none when 0) and the list (anchoLista wide) on one line.
	 */
	public void setPropiedades(int x, int y, int anchoEtiqueta, int anchoLista) {
		// The label sits 2 pixels lower than the combo. Locacion's call (10,70,0,275) gives a
		// zero-width label at 10,72 and a 275-wide list at 10,70.
		etiqueta.setBounds(x, y + 2, anchoEtiqueta, 20);
		lista.setBounds(x + anchoEtiqueta, y, anchoLista, 20);
	}

	public void setEtiqueta(String texto) {
		etiqueta.setText(texto);
	}

	public String getText() {
		return lista.getText();
	}

	/**
	 * SWT ignores an index that is out of range.
	 */
	public void setSeleccion(int index) {
		lista.select(index);
	}

	/**
	 * The combo is read-only anyway, so this enables or disables it.
	 */
	public void setEditable(boolean value) {
		lista.setEnabled(value);
	}

	public Combo getLista() {
		return lista;
	}
}
