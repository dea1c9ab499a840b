/*
 * Refreshes the country list after a Yes/No confirmation. run goes straight to updatePaises. On
 * Yes, updatePaises puts parent and sms into the static setters of locacion.util.Util, imported
 * here as Util, then calls updatePaises on a new instance. No does nothing.
 */
package aereo.action;

import locacion.util.Util;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;

public class UpdatePaisesAction extends Action {
    ApplicationWindow window;
    private Composite parent;
    private String[] sms;

    public UpdatePaisesAction(ApplicationWindow w){
        window = w;
        setText("Países");
    }

    public void setParent(Composite parent){
        this.parent = parent;
    }

    public void setSms(String[] sms){
        this.sms = sms;
    }
    
    @Override
    public void run() {
        updatePaises();
    }

    /**
     * This action has no dialog of its own. It asks for confirmation over the main window.
     */
    private void updatePaises(){
        MessageBox msnBox= new MessageBox(window.getShell(), SWT.YES|SWT.NO|SWT.ICON_QUESTION);
        msnBox.setText("SDA");
        msnBox.setMessage("Se procederá a actualizar el listado de Países. ¿Está seguro de realizar esta acción?");
        if (msnBox.open() == SWT.YES){
            // If setParent or setSms was never called, these fields are still null when handed to
            // Util.
            Util.setParent(parent);
            Util.setSms(sms);
            Util util = new Util();
            util.updatePaises();
        }
    }
}
