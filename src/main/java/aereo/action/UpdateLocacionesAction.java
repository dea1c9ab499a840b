/*
 * Asks the user for a country and then refreshes that country's locations through
 * locacion.util.Util. run builds a small modal shell holding a Pais selector and Aceptar/Cancelar
 * buttons. Aceptar calls updateLocaciones, which asks for confirmation, passes parent, the country
 * code and sms to static setters on locacion.util.Util, closes the shell and starts the update.
 * setParent must be called before run, because the shell is created on the parent's display. sms
 * should be set before Aceptar is confirmed.
 */
package aereo.action;

import aereo.util.Util;

import aereo.gui.mantencion.Pais;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class UpdateLocacionesAction extends Action {
    ApplicationWindow window;
    private Composite parent;
    private String[] sms;
    private Pais pais;
    /**
     * Kept as a field so the button listeners and updateLocaciones can close this dialog and
     * parent their message boxes on it.
     */
    private Shell shell;

    public UpdateLocacionesAction(ApplicationWindow w){
        window = w;
        setText("Locaciones");
    }

    public void setParent(Composite parent){
        this.parent = parent;
    }

    public void setSms(String[] sms){
        this.sms = sms;
    }
    
    @Override
    public void run() {
        shell = new Shell(this.parent.getDisplay(),
                SWT.APPLICATION_MODAL |
                SWT.CLOSE);
        shell.setSize(300, 155);
        shell.setText("Actualizar Locaciones");
        Util.centraVentana(shell);
        shell.setImage(Util.libera(shell, new Image(this.parent.getDisplay(),
                "src/img/logo_ventana_smdt_16px.gif")));
        pais = new Pais(shell, "a actualizar");
        Button seleccionar = new Button(shell, SWT.NONE);
        seleccionar.setSize(80, 25);
        // The two 80-pixel buttons at x=67 and x=153 leave a 6-pixel gap and span 67 to 233, so
        // their midpoint is 150 in the 300-pixel-wide shell.
        seleccionar.setLocation(67, 90);
        seleccionar.setText("Aceptar");
        seleccionar.setFont(Util.libera(shell, new Font(this.parent.getDisplay(),"Tahoma",8,SWT.NORMAL)));
        seleccionar.addListener(SWT.Selection,new Listener(){
            public void handleEvent(Event event){
                updateLocaciones();
            }
        });
        Button cerrar = new Button(shell, SWT.NONE);
        cerrar.setSize(80, 25);
        cerrar.setLocation(153, 90);
        cerrar.setText("Cancelar");
        cerrar.setFont(Util.libera(shell, new Font(this.parent.getDisplay(),"Tahoma",8,SWT.NORMAL)));
        cerrar.addListener(SWT.Selection,new Listener(){
            public void handleEvent(Event event){
                shell.close();
            }
        });
        shell.open();
    }

    /**
     * Runs when Aceptar is pressed. It reads the country name and ID from pais at that moment, not
     * when the dialog was built.
     */
    private void updateLocaciones(){
        MessageBox msnBox= new MessageBox(shell, SWT.YES|SWT.NO|SWT.ICON_QUESTION);
        msnBox.setText("SDA");
        msnBox.setMessage("Se procederá a actualizar las Locaciones de " + pais.getNMPais() + ". ¿Está seguro de realizar esta acción?");
        // Answering No leaves the dialog open so another country can be chosen.
        if (msnBox.open() == SWT.YES){
            final String cdPais = pais.getIDPais();
            // A non-empty code is required. All three static setters are filled before a new Util
            // instance is created and asked to update.
            if ((cdPais != null) && (!cdPais.equals(""))){
                locacion.util.Util.setParent(parent);
                locacion.util.Util.setIdPais(cdPais);
                locacion.util.Util.setSms(sms);
                // The dialog closes before the update starts, so the update runs without this
                // modal shell on screen.
                shell.close();
                locacion.util.Util util = new locacion.util.Util();
                util.updateLocaciones();
            }
            else{
                // An empty code and a null code get different error texts. In both cases the
                // dialog closes once the message is dismissed.
                if ("".equals(cdPais)){
                    msnBox = new MessageBox(shell, SWT.OK|SWT.ICON_ERROR);
                    msnBox.setText("SDA");
                    msnBox.setMessage("Error en proceso de actualización. Inténtelo nuevamente");
                    msnBox.open();
                }
                else if (cdPais == null){
                    msnBox = new MessageBox(shell, SWT.OK|SWT.ICON_ERROR);
                    msnBox.setText("SDA");
                    msnBox.setMessage("Error en proceso de actualización. Archivo dañado");
                    msnBox.open();
                }
                shell.close();
            }
        }
    }
}
