package aereo.action;

import aereo.gui.principal.Principal;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.widgets.Composite;

/**
 * A menu entry that opens a new window of one mode ("mftoa" or "ga") with one id: 1 a new form,
 * 3 the processed list.
 */
public class VentanaAction extends Action {
    ApplicationWindow window;
    private Composite parent;
    private String modo;
    private String id;

    public VentanaAction(ApplicationWindow w, String texto, String modo, String id){
        window = w;
        this.modo = modo;
        this.id = id;
        setText(texto);
    }

    public void setParent(Composite parent){
        this.parent = parent;
    }

    public void run() {
        // setModo must come before main, which reads the mode.
        Principal.setModo(modo);
        Principal.main(new String[]{id});
    }
}
