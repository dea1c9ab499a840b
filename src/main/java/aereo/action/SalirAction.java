/*
 * Menu action labelled Salir. Its run closes the ApplicationWindow passed at construction.
 */
package aereo.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;

public class SalirAction extends Action {
    ApplicationWindow window;

    public SalirAction(ApplicationWindow w){
        window = w;
        setText("Salir");
    }

    public void run() {
        window.close();
    }
}
