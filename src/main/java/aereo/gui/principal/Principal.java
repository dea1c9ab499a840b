/*
 * Main window of the desktop client, built on a JFace ApplicationWindow. main reads the
 * command-line arguments into static fields (window id, file, reference numbers, image id,
 * document state), then builds a window, adds its menu bar and opens it. When the window is
 * opened, createContents hands the parent composite and sms to the menu actions, sets the shell's
 * title, size and position in ventanaAp, and then builds the form or list for the static modo.
 * setModo must be called before main, because main (for ids 4 to 6) and createContents read modo.
 * The static ventanas counter and tramitados flag decide how close asks for confirmation.
 */
package aereo.gui.principal;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.action.AbrirAction;
import aereo.action.CerrarAction;
import aereo.action.SalirAction;
import aereo.action.UpdateLocacionesAction;
import aereo.action.UpdateOperadoresAction;
import aereo.action.UpdatePaisesAction;
import aereo.action.VersionAction;
import aereo.gui.mantencion.MantOpAction;
import aereo.gui.mantencion.MantenerLocacionesAction;
import aereo.util.Util;

import ga.gui.action.GACrearAction;
import ga.gui.action.GATramitadosAction;

import java.io.File;

import mftoa.gui.action.MACrearAction;
import mftoa.gui.action.MATramitadosAction;
import mftoa.schema.Documento;
import mftoa.schema.ObjectFactory;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;

public class Principal extends ApplicationWindow {

	private GACrearAction crearGAAction;
	private MACrearAction 	crearMFTOAAction;
	private AbrirAction abrirAction;
	private SalirAction salirAction;
	private CerrarAction cerrarAction;
	private GATramitadosAction tramitadosGAAction;
	private MATramitadosAction tramitadosMFTOAAction;
	private UpdateLocacionesAction updLocAction;
	private UpdatePaisesAction updPaisesAction;
	private UpdateOperadoresAction updOpAction;
	private VersionAction versionAction;
	private MantOpAction mantOpAction;
	private MantenerLocacionesAction mantLocAction;

	/**
	 * Window id parsed from the first argument; 0 when none is given. Being static, this and the
	 * fields below keep their values across every Principal opened in the same JVM.
	 */
	private static int id = 0;
	private static String file;
	/**
	 * Whole argument array, kept when the first argument is not a window id; passed to the update
	 * actions and to every form and list.
	 */
	private static String [] sms = null;
	private static String modo;
	private static String nroAceptacion = "";
	private static String nroRef = "";
	private static String nroRefOrig = "";
	private static String tpAccion;
	/**
	 * Number of windows opened through main and not yet closed; close uses it to pick which
	 * confirmation to show.
	 */
	private static int ventanas = 0;
	/**
	 * When set through setTramitados, the next close skips confirmation and resets the flag.
	 */
	private static boolean tramitados = false;
	private static String idImagen = "1";
	private static String estadoDoc = "";
	private documentWrapper config;


	/**
	 * The shell is application-modal, minimizable, closable and resizable. Each action is created
	 * here with this window as its owner, but gets its parent composite only later, in
	 * createContents.
	 */
	public Principal(){
		super(null);

		setShellStyle(SWT.APPLICATION_MODAL|SWT.MIN|SWT.CLOSE|SWT.RESIZE);

		crearGAAction = new GACrearAction(this);
		crearMFTOAAction = new MACrearAction(this);
		abrirAction = new AbrirAction(this);
		salirAction = new SalirAction(this);
		cerrarAction = new CerrarAction(this);
		tramitadosGAAction = new GATramitadosAction(this);
		tramitadosMFTOAAction = new MATramitadosAction(this);
		updLocAction = new UpdateLocacionesAction(this);
		updPaisesAction = new UpdatePaisesAction(this);
		updOpAction = new UpdateOperadoresAction(this);
		versionAction = new VersionAction(this);
		mantOpAction = new MantOpAction(this);
		mantLocAction = new MantenerLocacionesAction(this);
	}

	/**
	 * main Method
	 */
	public static void main(String[] args)
	{
		// Counted before parsing, so close sees this window included.
		ventanas++;
		if(args.length>0){
			// A first argument other than a window id from "1" to "7" is kept whole as sms and handed
			// to the update actions and forms; otherwise it is parsed as the window id.
			if (!args[0].equals("1") && !args[0].equals("2") && !args[0].equals("3") && !args[0].equals("4") && !args[0].equals("5") && !args[0].equals("6") && !args[0].equals("7")){
				sms = args;
			}else{
				// Reached only for "1" to "7", so parseInt cannot fail here; the original
				// reference is cleared for each new id.
				id =Integer.parseInt(args[0]);
				nroRefOrig = "";
			}
		}
		// Ids 2, 4, 5 and 7 open a file given as args[1]; the other arguments depend on id and
		// modo. Example: {"7", "doc.xml", "123", "X"} gives file "doc.xml", nroRefOrig "123" and,
		// because there are exactly four arguments, estadoDoc "X".
		if(id == 2 || id == 4 || id == 5 || id == 7){
			file = args[1];
			if ((id == 4 || id == 5) && modo.equals("mftoa")){
				nroAceptacion = args[2];
				nroRefOrig = args [3];
			}else{
				if ((id == 4 || id == 5) && modo.equals("ga")){
					idImagen = args[2];
				}
				if(id == 7){
					nroRefOrig = args[2];
				}
			}
			if(id == 7 && args.length == 4){
				estadoDoc = args[3];
			}
		}else{
			// Id 6 takes a reference and an action type, plus an image id in "ga" mode.
			if(id == 6){
				nroRef = args[1];
				tpAccion = args[2];
				if (modo.equals("ga")){
					idImagen = args[3];
				}
			}
		}


		Principal principal = new Principal();
		// Blocking open makes open() return only after this window closes, so the display is
		// disposed after that.
		principal.setBlockOnOpen(true);
		principal.addMenuBar();
		principal.open();
		// The display is disposed only when main got no arguments.
		if(args.length == 0)
			Display.getCurrent ().dispose();
	}

	public static void setModo(String mode)
	{
		modo = mode;
	}

	/**
	 * The parent composite is returned as the contents. If modo is neither "mftoa" nor "ga", only
	 * the shell is set up and no form is built.
	 */
	public Control createContents(Composite parent)
	{
		crearGAAction.setParent(parent);
		crearMFTOAAction.setParent(parent);
		abrirAction.setParent(parent);
		tramitadosGAAction.setParent(parent);
		tramitadosMFTOAAction.setParent(parent);
		updPaisesAction.setParent(parent);
		// Both update actions and updOpAction receive the same sms array from main.
		updPaisesAction.setSms(sms);
		updLocAction.setParent(parent);
		updLocAction.setSms(sms);
		updOpAction.setSms(sms);
		versionAction.setParent(parent);
		mantOpAction.setParent(parent);
		mantLocAction.setParent(parent);

		// Runs first so the shell title, size and position are set before the form fills the
		// window.
		ventanaAp(parent); 

		if(modo.equals("mftoa")){
			mfForm(parent, id);
		}else{
			if(modo.equals("ga")){
				gaForm(parent, id);
			}
		}
		return parent;
	}

	/**
	 * Arma ventana
	 * @param parent
	 */
	private void ventanaAp(Composite parent){
		try {
			config = new documentWrapper(new File(Util.getPATH() + "/conf/privados.xml"));
		} catch (Exception e) {
			System.err.println("Error leyendo archivo configuracion");
			e.printStackTrace();
		}
		// Without a readable configuration the title shows no login.
		String login = config == null ? "" : config.getAttribute("login");
		// A fixed size is set first because the centering below reads the shell bounds.
		parent.getShell().setSize(840, 925);
		if(modo.equals("mftoa")){
			switch(id){
			case 3: parent.getShell().setText("SDA " + VersionAction.getTpVersion() + "- [usuario: " + login + "] - Encabezados de Manifiesto Tramitados"); break;
			case 4: parent.getShell().setText("SDA " + VersionAction.getTpVersion() + "- [usuario: " + login + "] - Encabezado de Manifiesto (Modificación)"); break;
			case 5: parent.getShell().setText("SDA " + VersionAction.getTpVersion() + "- [usuario: " + login + "] - Encabezado de Manifiesto (Aclaración)"); break;
			case 6: parent.getShell().setText("SDA " + VersionAction.getTpVersion() + "- [usuario: " + login + "] - Encabezado de Manifiesto Tramitado - " + nroRef); break;
			default: parent.getShell().setText("SDA " + VersionAction.getTpVersion() + "- [usuario: " + login + "] - Encabezado de Manifiesto");
			}
		}else{
			switch(id){
			case 3: parent.getShell().setText("SDA " + VersionAction.getTpVersion() + "- [usuario: " + login + "] - Guías Aéreas Tramitadas"); break;
			case 4: parent.getShell().setText("SDA " + VersionAction.getTpVersion() + "- [usuario: " + login + "] - Guía Aérea (Modificación)"); break;
			case 5: parent.getShell().setText("SDA " + VersionAction.getTpVersion() + "- [usuario: " + login + "] - Guía Aérea (Aclaración)"); break;
			case 6: parent.getShell().setText("SDA " + VersionAction.getTpVersion() + "- [usuario: " + login + "] - Guía Aérea Tramitada - " + nroRef); break;
			default: parent.getShell().setText("SDA " + VersionAction.getTpVersion() + "- [usuario: " + login + "] - Guía Aérea");	
			}
		}
		parent.getShell().setImage(Util.libera(parent.getShell(), new Image(parent.getDisplay(), "src/img/logo_ventana_smdt_16px.gif")));

		Monitor primary = parent.getShell().getDisplay().getPrimaryMonitor();
		Rectangle bounds = primary.getBounds();
		Rectangle rect = parent.getShell().getBounds();

		// Centers the shell on the primary monitor: for a 1920x1080 monitor at (0,0), x =
		// (1920-840)/2 = 540 and y = (1080-925)/2 = 77.
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;

		parent.getShell().setLocation(x, y);

	}


	/**
	 * Builds the "mftoa" content: a fresh Documento and, for ids 2, 4, 5 and 7 with a file, a
	 * documentWrapper. Ids 3 and 6 open the MFTramitados list with nroRef instead of a form.
	 */
	private void mfForm(Composite parent, int id){
		Documento documento = null;
		documentWrapper docW = null;
		try {
			if ((id == 2 || id == 4 || id == 5 || id == 7) && file != null){								
				// Id 2 reads the path through a File; ids 4, 5 and 7 pass the file string to the
				// String constructor.
				if(id == 2)
					docW = new documentWrapper(new File(file));
				else{
					// For id 7 the original reference goes into "numero-referencia"; for 4 and 5
					// the acceptance number does.
					docW = new documentWrapper(file);
					if(id == 7){
						docW.setAttribute("numero-referencia", nroRefOrig);
					}else{
						docW.setAttribute("numero-referencia", nroAceptacion);
					}
				}
				ObjectFactory objFactory = new  ObjectFactory();
				documento = objFactory.createDocumento();			
			}else{
				// Ids 3 and 6 need no Documento because they show a list.
				if (id != 3 && id != 6){
					ObjectFactory objFactory = new  ObjectFactory();
					documento = objFactory.createDocumento();			
				}
			}
			if(id != 3 && id != 6)
				new MFForm(parent, documento, id, sms, docW, nroRefOrig, estadoDoc);
			else
				new MFTramitados(parent, sms, id, nroRef);
		}catch (Exception e) {
			e.printStackTrace();
			MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR|SWT.YES);
			msnBox.setText("SDA");
			msnBox.setMessage("Documento Inválido. Revise la estructura del Manifiesto");
			msnBox.open();
			// On any failure the form is still built, as id 0 with empty reference and state,
			// using whatever documento and docW were created before the exception, which may be
			// null.
			new MFForm(parent, documento, 0, sms, docW,"","");
		}
	}

	/**
	 * Same flow as mfForm for "ga" mode, without setting "numero-referencia". The form also gets
	 * idImagen, and the list for ids 3 and 6 also gets idImagen and tpAccion.
	 */
	private void gaForm(Composite parent, int id){
		ga.schema.Documento documento = null;
		documentWrapper docW = null;
		try {
			if ((id == 2 || id == 4 || id == 5 || id == 7) && file != null){								
				if(id == 2)
					docW = new documentWrapper(new File(file));
				else{
					docW = new documentWrapper(file);
				}
				ga.schema.ObjectFactory objFactory = new  ga.schema.ObjectFactory();
				documento = objFactory.createDocumento();			
			}else{
				if (id != 3 && id != 6){
					ga.schema.ObjectFactory objFactory = new  ga.schema.ObjectFactory();
					documento = objFactory.createDocumento();			
				}
			}
			if(id != 3 && id != 6)
				new GAForm(parent, documento, id, sms, docW, idImagen, estadoDoc);
			else
				new GATramitadas(parent, sms, id, nroRef, idImagen, tpAccion);
		}catch (Exception e) {
			e.printStackTrace();
			MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR|SWT.YES);
			msnBox.setText("SDA");
			msnBox.setMessage("Documento Inválido. Revise la estructura de la Guía");
			msnBox.open();
			// Fallback form with id 0 and a null image id after an error.
			new GAForm(parent, documento, 0, sms, docW, null, "");
		}

	}

	/**
	 * Ids 0 and 3 get the full menu bar; every other id gets only a file menu with a separator and
	 * the close action.
	 */
	protected MenuManager createMenuManager() {
		MenuManager menuBar  = new MenuManager();
		if(id == 0 || id == 3){
			MenuManager fileMenu     = new MenuManager("&Archivo");
			MenuManager newMenu = new MenuManager("&Nuevo");
	    	MenuManager respMenu = new MenuManager("&Ver");
	    	MenuManager tramMenu = new MenuManager("&Tramitados");
	    	MenuManager upMenu = new MenuManager("&Actualizar");
	    	MenuManager mantMenu = new MenuManager("&Mantener");
	    	MenuManager version = new MenuManager("&?");

	    	Separator separator  = new Separator();

	    	newMenu.add(crearMFTOAAction);
	    	newMenu.add(crearGAAction);

	    	fileMenu.add(newMenu);
	    	fileMenu.add(abrirAction);
	    	fileMenu.add(separator);
	    	fileMenu.add(salirAction);
	    	menuBar.add(fileMenu);
	    	// In the list window (id 3) the processed submenu offers only the other mode's list;
	    	// otherwise both lists are offered.
	    	if(id == 3 && modo.equals("ga")){
	    		tramMenu.add(tramitadosMFTOAAction);
	    	}else{
	    		if(id == 3 && modo.equals("mftoa")){
		    		tramMenu.add(tramitadosGAAction);
		    	}else{
		    		tramMenu.add(tramitadosMFTOAAction);
					tramMenu.add(tramitadosGAAction);
		    	}
	    	}
			respMenu.add(tramMenu);	    	
	    	menuBar.add(respMenu);
	    	upMenu.add(updPaisesAction);
	    	upMenu.add(updLocAction);
	    	upMenu.add(updOpAction);
	    	menuBar.add(upMenu);
	    	
	    	mantMenu.add(mantOpAction);
	    	mantMenu.add(mantLocAction);
	    	menuBar.add(mantMenu);
	    	

	    	version.add(versionAction);
	    	menuBar.add(version);
		}else{
			MenuManager fileMenu = new MenuManager("&Archivo");

			Separator separator  = new Separator();
			fileMenu.add(separator);

			fileMenu.add(cerrarAction);
			menuBar.add(fileMenu);

		}
		return menuBar;
	}

	public static void setTramitados(boolean t){
		tramitados = t;
	}

	private static boolean isTramitados(){
		return tramitados;
	}

	public static int getVentanas(){
		return ventanas;
	}
	
	/**
	 * Each path that closes the window decrements ventanas; a "no" answer returns false and the
	 * window stays open.
	 */
	@Override
	public boolean close(){
		if(!isTramitados()){
			// The last open window asks whether to leave the system; any other window asks only
			// whether to close.
			if(ventanas == 1){
				MessageBox msnBox = new MessageBox(getShell(), SWT.ICON_WARNING|SWT.YES|SWT.NO);
				msnBox.setText("SDA");
				msnBox.setMessage("¿Está seguro de Salir del Sistema?");
				if(msnBox.open()==SWT.YES){
					ventanas--;
					return super.close();
				}else{
					return false;
				}		
			}else{
				MessageBox msnBox = new MessageBox(getShell(), SWT.ICON_QUESTION |SWT.YES| SWT.NO);
				msnBox.setText("SDA");
				msnBox.setMessage("¿Está seguro de Cerrar?");
				if(msnBox.open()==SWT.YES){
					ventanas--;
					return super.close();
				}else{
					return false;
				}
			}
		}else{
			// The flag is consumed so that the next close asks for confirmation again.
			tramitados = false;
			ventanas--;
			return super.close();
		}
	}
}
