package aereo.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * The small modal search shell of the forms, as AnularForm.getPais builds it: crear puts the
 * selector (Pais, Operador, TipoBulto) on the shell, Aceptar calls aceptar and closes it.
 */
public abstract class Busqueda {

	protected Shell shell;

	public Busqueda(Composite parent, String titulo, int ancho, int alto) {
		shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell.setSize(ancho, alto);
		shell.setText(titulo);
		Util.centraVentana(shell);
		shell.setImage(Util.libera(shell, new Image(parent.getDisplay(), "src/img/logo_ventana_smdt_16px.gif")));
		crear(shell);
		Button seleccionar = new Button(shell, SWT.NONE);
		seleccionar.setBounds(ancho / 2 - 85, alto - 65, 80, 25);
		seleccionar.setText("Aceptar");
		seleccionar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				aceptar();
				shell.close();
			}
		});
		Button cerrar = new Button(shell, SWT.NONE);
		cerrar.setBounds(ancho / 2 + 5, alto - 65, 80, 25);
		cerrar.setText("Cancelar");
		cerrar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				shell.close();
			}
		});
		shell.open();
	}

	/** Puts the selector on the shell. */
	protected abstract void crear(Shell shell);

	/** Copies the choice where it goes. */
	protected abstract void aceptar();
}
