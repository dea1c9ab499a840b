/*
 * Lets the user pick a saved XML document and reopen it in the main program. run opens a file
 * dialog that starts in the backup folder under Util.getPATH(), loads the chosen file with
 * documentWrapper, then checks its document type and version before passing it to Principal. Each
 * rejection ends in an error box. setParent must be called before run, because the dialog and
 * every message box take their shell from parent.
 */
package aereo.action;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.gui.principal.Principal;
import aereo.util.Util;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;

public class AbrirAction extends Action {
    ApplicationWindow window;
    private Composite parent;

    public AbrirAction(ApplicationWindow w){
        window = w;
        setText("Abrir");
    }

    public void setParent(Composite parent){
        this.parent = parent;
    }

    public void run() {
        FileDialog fd = new FileDialog(parent.getShell());
        fd.setText("Abrir");
        // The backup folder is created on first use so the dialog can start there.
        File f = new File(Util.getPATH() + "/contenedor/backup");
        if (!f.exists()){
            f.mkdirs();
        }
        fd.setFilterPath(Util.getPATH() + "/contenedor/backup");
        String file = fd.open();
        // fd.open returns null when the dialog is cancelled, and a blank path is treated the same
        // way, so nothing happens in either case.
        if ((file != null)&&(!file.trim().equals(""))){
            documentWrapper doc = null;
            try{
                doc = new documentWrapper(new File(file));
                // Only the types MFTOA and GA pass. getDocType is dereferenced directly, so a null
                // type would throw and reach the catch below.
                if (!doc.getDocType().equals("MFTOA") && !doc.getDocType().equals("GA")){
                    MessageBox msnBox= new MessageBox(this.parent.getShell(), SWT.OK|SWT.ICON_ERROR);
                    msnBox.setText("SDA");
                    msnBox.setMessage("El Documento que intenta abrir tiene un Tipo inválido");
                    msnBox.open();
                }
                else{
                    // Only version "2.0" opens. The mode is chosen from the type before
                    // Principal.main runs, so MFTOA maps to "mftoa" and GA maps to "ga".
                    if (doc.getVersion().equals("2.0")){
                        if (doc.getDocType().equals("MFTOA")){
                            Principal.setModo("mftoa");
                        }
                        else if (doc.getDocType().equals("GA")){
                            Principal.setModo("ga");
                        }
                        // Principal.main receives "2" as its first argument and the full selected
                        // path as its second.
                        String[] args = {"2", file};
                        Principal.main(args);
                    }
                    else{
                        MessageBox msnBox= new MessageBox(this.parent.getShell(), SWT.OK|SWT.ICON_ERROR);
                        msnBox.setText("SDA");
                        msnBox.setMessage("El Documento que intenta abrir tiene una Versión inválida");
                        msnBox.open();
                    }
                }
            }
            catch(Exception e){
                // Any exception while reading or checking the file is reported as a malformed
                // document, after its stack trace is printed.
                e.printStackTrace();
                MessageBox msnBox= new MessageBox(this.parent.getShell(), SWT.OK|SWT.ICON_ERROR);
                msnBox.setText("SDA");
                msnBox.setMessage("El Documento que intenta abrir está mal formado");
                msnBox.open();
            }            
        }
    }
}
