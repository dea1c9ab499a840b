/*
 * Opens a modal dialog holding a country list. Each country pick disposes the current locations
 * widget and builds a new one from that country's code, so the group shows at most one list at a
 * time.
 */
package aereo.gui.mantencion;

import aereo.util.Util;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class MantenerLocacionesAction extends Action {
	ApplicationWindow window;
	private Composite parent;
	/**
	 * Null until the first country pick; the listener replaces it on each pick after that.
	 */
	private Locacion locacion;
	
	public MantenerLocacionesAction(ApplicationWindow w) {
		window = w;
		this.setText("Locaciones");
	}
	public void setParent(Composite parent) {
		this.parent = parent;		
	}
	public void run() {
		
		Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell.setSize(320,400);
		shell.setText("Mantención de Locaciones");
		Util.centraVentana(shell);
		shell.setImage(Util.libera(shell, new Image(parent.getDisplay(), "src/img/logo_ventana_smdt_16px.gif")));
		
		this.newLoc(shell);
		
		shell.open();
	}
	
	private Composite newLoc(Shell shell){
		
		Group comp= new Group(shell, SWT.NULL); 
		comp.setBounds(10,50,295,250);
		
		final Pais pais = new Pais(comp);		
		
		pais.getPaises().getLista().addListener (SWT.Selection, new Listener(){
			public void handleEvent(Event event){
				// Disposing the old list first keeps a single locations list in the group.
				if(locacion!=null)
					locacion.getLocaciones().getLista().dispose();
				// The code is read from pais at event time, so the list matches the country just
				// selected.
				locacion = new Locacion(comp, pais.getCDPais());
			}
		});
		
		return comp;
	}

}
