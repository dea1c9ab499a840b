package ga.gui.action;

import aereo.action.VentanaAction;

import org.eclipse.jface.window.ApplicationWindow;

/**
 * Archivo > Nuevo > Guía Aérea: a new window with an empty guide form.
 */
public class GACrearAction extends VentanaAction {

    public GACrearAction(ApplicationWindow w){
        super(w, "Guía Aérea", "ga", "1");
    }
}
