package mftoa.gui.action;

import aereo.action.VentanaAction;

import org.eclipse.jface.window.ApplicationWindow;

/**
 * Archivo > Nuevo > Manifiesto: a new window with an empty manifest form.
 */
public class MACrearAction extends VentanaAction {

    public MACrearAction(ApplicationWindow w){
        super(w, "Manifiesto", "mftoa", "1");
    }
}
