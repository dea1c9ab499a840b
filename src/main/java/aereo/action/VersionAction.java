/*
 * Shows an about box and holds version constants that other code reads through static getters. run
 * builds a modal shell on the parent's display. The shell holds a bordered label with the program
 * name, the version and the publication value, plus a button that closes it. The version appears
 * as nivel.mod.corr followed by a space and tpVersion, which gives 1.1.37 with the current values.
 * setParent must be called before run.
 */
package aereo.action;

import aereo.util.Util;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class VersionAction extends Action {
    ApplicationWindow window;
    private Composite parent;
    private Shell shell;
    /**
     * None of these static values has a setter in this class, so every caller of the getters sees
     * the values set here.
     */
    private static String nivel = "1";
    private static String mod = "1";
    private static String corr = "37";
    private static String tipo = "Producción";
    private static String tpVersion = "";
    /**
     * estado, serviceName, uri and tipo are only exposed through getters and do not appear in the
     * about text.
     */
    private static String estado = "P";
    private static String serviceName = "/SmdtWS/SmdtService.jws";
    private static String uri = "urn:aduana:Documentos";
    /**
     * fcPublicacion has no getter and is used only in the about text.
     */
    private static String fcPublicacion = "06-08-2025";

    public VersionAction(ApplicationWindow w){
        window = w;
        setText("Acerca de SDA");
    }

    public void setParent(Composite parent){
        this.parent = parent;
    }

    public void run() {
        shell = new Shell(this.parent.getDisplay(),
                SWT.APPLICATION_MODAL |
                SWT.CLOSE);
        shell.setSize(300, 210);
        shell.setText("Acerca de SDA");
        Util.centraVentana(shell);
        shell.setImage(Util.libera(shell, new Image(this.parent.getDisplay(),
                "src/img/logo_ventana_smdt_16px.gif")));
        Label label = new Label(shell,SWT.BORDER);
        label.setSize(293, 140);
        label.setFont(Util.libera(shell, new Font(this.parent.getDisplay(),"Tahoma",8,SWT.NORMAL)));
        // The leading newline and the three-space indents keep the text clear of the label's
        // border.
        label.setText("\n"
                + "   Sistema para Documentación Electrónica Aérea\n"
                + "   SDA\n\n"
                + "   Versión: " + getNivel() + "." + getMod() + "." + getCorr() +
                " " + getTpVersion() + "\n"
                + "   Publicación: " + fcPublicacion + "\n\n"
                + "   Gobierno de Chile\n"
                + "   Servicio Nacional de Aduanas");
        Button cerrar = new Button(shell, SWT.NONE);
        cerrar.setSize(60, 25);
        // x=230 plus the width of 60 ends at 290, inside the 293-wide label. y=150 sits 10 pixels
        // below the bottom of the 140-high label.
        cerrar.setLocation(230, 150);
        cerrar.setText("Aceptar");
        cerrar.addListener(SWT.Selection,new Listener(){
            public void handleEvent(Event evt){
                shell.close();
            }
        });
        shell.open();
    }

    /**
     * Static getters let other code read the version parts without creating an instance or opening
     * the dialog.
     */
    public static String getCorr() {
        return corr;
    }

    public static String getMod() {
        return mod;
    }

    public static String getNivel() {
        return nivel;
    }

    public static String getTpVersion() {
        return tpVersion;
    }

    public static String getEstado() {
        return estado;
    }

    public static String getServiceName() {
        return serviceName;
    }

    public static String getUri() {
        return uri;
    }

    public static String getTipo() {
        return tipo;
    }
}
