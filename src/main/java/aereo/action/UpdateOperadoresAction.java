/*
 * Lets the user pick one operator category and refresh its list through Operador.main. run builds
 * a modal shell on the main window's display, with a Lista of three fixed labels and
 * Aceptar/Cancelar buttons. Aceptar asks for confirmation over the main window. On Yes it hands
 * Operador that window's shell and the stored sms. The dialog closes whether the answer was Yes or
 * No. sms is held in a static field, so every instance shares the last value set.
 */
package aereo.action;

import aereo.util.Lista;
import aereo.util.Operador;
import aereo.util.Util;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class UpdateOperadoresAction extends Action {
    ApplicationWindow window;
    /**
     * Static, so setSms on any instance changes the value that all instances pass to
     * Operador.main.
     */
    private static String[] sms;

    public UpdateOperadoresAction(ApplicationWindow w){
        window = w;
        setText("Operadores");
    }

    public void setSms(String[] sms){
        UpdateOperadoresAction.sms = sms;
    }

    @Override
    public void run() {
        final Shell shell = new Shell(this.window.getShell().getDisplay(),
                SWT.APPLICATION_MODAL |
                SWT.CLOSE);
        shell.setSize(250, 135);
        Util.centraVentana(shell);
        shell.setText("Actualización de Operadores");
        shell.setImage(Util.libera(shell, new Image(this.window.getShell().getDisplay(),
                "src/img/logo_ventana_smdt_16px.gif")));
        final String[] opsList = {"FREIGHT FORWARDERS", "ALMACENISTAS", "COMPAÑIAS AEREAS"};
        final Lista ops = new Lista(shell, opsList);
        ops.setPropiedades(10,20,60,160);
        ops.setEtiqueta("Seleccione:");
        Button seleccionar = new Button(shell, SWT.NONE);
        seleccionar.setSize(80, 25);
        // Buttons at x=42 and x=128, each 80 pixels wide, span 42 to 208 with a 6-pixel gap,
        // centred at 125 in the 250-pixel shell.
        seleccionar.setLocation(42,70);
        seleccionar.setText("Aceptar");
        seleccionar.setFont(Util.libera(shell, new Font(shell.getDisplay(),"Tahoma",8,SWT.NORMAL)));
        seleccionar.addListener(SWT.Selection,new Listener(){
            public void handleEvent(Event event){
                // The confirmation box is parented to the main window, not to this dialog.
                MessageBox msnBox= new MessageBox(window.getShell(), SWT.YES|SWT.NO|SWT.ICON_QUESTION);
                msnBox.setText("SDA");
                msnBox.setMessage("Se procederá a actualizar el listado de "+ops.getText()+". ¿Desea continuar?");
                // Each label maps to a code and short name for Operador.main:
                // "7"/"ff", "2"/"caer", "9"/"alm". Text outside the list runs nothing.
                if (msnBox.open() == SWT.YES){
                    // Operador receives the main window's shell rather than this dialog's, because
                    // this dialog is closed right after.
                    Operador.setParent(window.getShell());
                    if (ops.getText().equals("FREIGHT FORWARDERS")) Operador.main(sms, "7", "ff");
                    else if (ops.getText().equals("COMPAÑIAS AEREAS")) Operador.main(sms, "2", "caer");
                    else if (ops.getText().equals("ALMACENISTAS")) Operador.main(sms, "9", "alm");
                }
                shell.close();
            }
        });
        Button cerrar = new Button(shell, SWT.NONE);
        cerrar.setSize(80, 25);
        cerrar.setLocation(128, 70);
        cerrar.setText("Cancelar");
        cerrar.setFont(Util.libera(shell, new Font(shell.getDisplay(),"Tahoma",8,SWT.NORMAL)));
        cerrar.addListener(SWT.Selection,new Listener(){
            public void handleEvent(Event event){
                shell.close();
            }
        });
        shell.open();
    }
}
