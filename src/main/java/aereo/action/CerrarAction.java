/*
 * Menu action labelled Cerrar. Its run closes the ApplicationWindow given to the constructor.
 */
package aereo.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;

public class CerrarAction extends Action {
    ApplicationWindow window;

    public CerrarAction(ApplicationWindow w){
        window = w;
        setText("Cerrar");
    }

    public void run() {
        window.close();
    }
}
