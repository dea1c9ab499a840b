package mftoa.gui.action;

import aereo.action.VentanaAction;

import org.eclipse.jface.window.ApplicationWindow;

/**
 * Ver > Tramitados > Manifiestos: the user's processed manifests.
 */
public class MATramitadosAction extends VentanaAction {

    public MATramitadosAction(ApplicationWindow w){
        super(w, "Manifiestos", "mftoa", "3");
    }
}
