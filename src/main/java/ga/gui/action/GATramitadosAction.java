package ga.gui.action;

import aereo.action.VentanaAction;

import org.eclipse.jface.window.ApplicationWindow;

/**
 * Ver > Tramitados > Guías Aéreas: the user's processed guides.
 */
public class GATramitadosAction extends VentanaAction {

    public GATramitadosAction(ApplicationWindow w){
        super(w, "Guías Aéreas", "ga", "3");
    }
}
