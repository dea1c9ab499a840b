/*
 * Builds a scrollable SWT form for one "Guía" document from component panels that share the same
 * Documento, id and documentWrapper, placed at fixed pixel positions. Buttons drive the actions:
 * "Guardar Copia" writes a backup XML, "Enviar" writes the XML into the mensajes directory and
 * hands it to Start, "Ver Estado" relaunches Principal for the sent reference, and "Ver PDF"
 * rebuilds the form and shows the PDF made by DocumentoGA in a browser window. Saving and PDF
 * generation share one sequence: each panel copies its values into documento through its set
 * method, the sequence stops at the first panel that does not return 1, and JAXB validates the
 * result before anything is written. When id is 7, the buttons offered and their layout depend on
 * estadoDoc.
 */
package aereo.gui.principal;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.BarraEstado;
import aereo.util.Util;
import aereo.util.docs.DocumentoGA;

import ga.gui.action.referencias.Init;
import ga.gui.componentes.Cargos;
import ga.gui.componentes.Fechas;
import ga.gui.componentes.Items;
import ga.gui.componentes.Locaciones;
import ga.gui.componentes.Observaciones;
import ga.gui.componentes.OpTransporte;
import ga.gui.componentes.Participantes;
import ga.gui.componentes.Referencias;
import ga.gui.componentes.Transbordos;
import ga.schema.Documento;
import ga.schema.DocumentoType;

import java.io.File;
import java.util.Iterator;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Validator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

import sms.soap.Start;

/**
 * Holds the panels and buttons of one form; initForm replaces the panel and button fields each
 * time it runs, and the listeners read these fields when they fire, so they always act on the
 * latest set.
 */
public class GAForm {

    private Composite parent;
    private Composite composite;
    private ScrolledComposite sComposite;
    
    private Referencias ref;
    private Observaciones obs;
    private Items its;
    private Transbordos tra;
    private Cargos car;
	private Fechas fec;
    private Locaciones loc;
    private Participantes par;
    private OpTransporte opt;
    /**
     * verPDF stays null unless the estadoDoc check in getControles passes.
     */
    private Button enviar, grabar, estado, verPDF, busqRef;

    /**
     * Shared model: every panel is built on it, and crearDocumento and generaDocumentoPDF fill it
     * back from the panels before validating and marshalling it.
     */
    private Documento documento;
    /**
     * Passed to every panel; the value 7 switches the button layout in getControles and makes
     * enviarAction read the action type from estadoDoc.
     */
    private int id;
    /**
     * Passed unchanged to Referencias, Init.main, Start.main and DocumentoGA.
     */
    private String[] sms;
    /**
     * Becomes true only after a file was written or a PDF generated; enviarAction clears it before
     * calling crearDocumento and sends only when it was set.
     */
    private boolean isDocumento = false;
    private documentWrapper docW;
    private String idImagen;
    /**
     * When id is 7, its first three characters decide whether verPDF exists, and its next-to-last
     * character names the action type shown before a resend.
     */
    private String estadoDoc;
    /**
     * Static, so every GAForm instance shares it; it holds the path returned by
     * Util.getUnlockFilename for the most recent PDF.
     */
    private static String nombArchivoPDF = "";
    private Label msg;
    private Font tpFuente;
    
    public GAForm(Composite parent, Documento documento, int id, String[] sms, documentWrapper docW, String idImagen, String estadoDoc) {
        this.parent = parent;
        this.documento = documento;
        this.id = id;
        this.sms = sms;
        this.docW = docW;
        this.estadoDoc = estadoDoc;
        // Every Font, Color and Image the class creates is passed through Util.libera together
        // with the widget it belongs to, as is this Tahoma 8 font handed to several panels.
        this.tpFuente = Util.libera(parent, new Font(parent.getDisplay(), "Tahoma", 8 , SWT.NORMAL));
        this.idImagen = idImagen;
        // initForm needs every field above to be assigned first, because the panels are built from
        // them.
        initForm();
    }

    private void initForm() {
        try {
        	// The inner composite has a fixed size of 823x835, so the scrollbars appear once the
        	// parent is smaller; setContent at the end attaches it.
        	sComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        	composite = new Composite(sComposite, SWT.NONE);
            composite.setSize(823, 835);

            Composite logo = new Composite(composite, SWT.NONE);
    		logo.setSize(900, 51);
    		// The negative x makes the 900-pixel banner start 19 pixels left of the composite's
    		// edge.
    		logo.setLocation(-19, 0);
    		// A missing banner image leaves the banner blank; the form is still built.
    		try {
    			logo.setBackgroundImage(Util.libera(logo, new Image(composite.getDisplay(), "src/img/logo_form_sda.jpg")));
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
            
            // Each panel follows the same three calls: it is built on composite and the shared
            // model, placed with setUbicacion, and then its get method is called.
            this.opt = new OpTransporte(composite, documento, id, docW);
            this.opt.setUbicacion(10, 55);
            this.opt.getOpTransporte();
            
            // Participantes receives opt, so OpTransporte must be built first.
            this.par = new Participantes(composite, documento, id, docW, opt, tpFuente);
            this.par.setUbicacion(10, 100);
            this.par.getParticipantes();

            this.fec = new Fechas(composite, documento, id, docW, estadoDoc);
            fec.setUbicacion(10, 305);
            fec.getFechas();

            this.loc = new Locaciones(composite, documento, id, docW, tpFuente);
            this.loc.setUbicacion(343, 305);
            this.loc.getLocaciones();

            this.car = new Cargos(composite, documento, id, docW);
            this.car.setUbicacion(550, 305);
            this.car.getCargos();

            this.its = new Items(composite, documento, id, docW, tpFuente);
            this.its.setUbicacion(10, 385);
            this.its.getItems();

            this.tra = new Transbordos(composite, documento, id, docW, tpFuente);
            this.tra.setUbicacion(10, 590);
            this.tra.getTransbordos();

            this.ref = new Referencias(composite, documento, id, docW, sms);
            this.ref.setUbicacion(420, 610);
            this.ref.getReferencias();
            
            this.obs = new Observaciones(composite, documento, id, docW, tpFuente);
            this.obs.setUbicacion(420, 690);
            this.obs.getObservaciones();            

            // Places the control group below the panels at (10, 740); the search button ignores x
            // and y and sits at a fixed (555, 590).
            this.getControles(10, 740);
            sComposite.setContent(composite);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the reference search button, a group with the status label and the save, send and
     * state buttons, an optional PDF button, and then positions them according to id.
     */
    public void getControles(int x, int y) {
    	
    	// Búsqueda de referencias
    	busqRef = new Button(composite, SWT.NONE);
		busqRef.setSize(130,20);
		busqRef.setLocation(555, 590);
		busqRef.setFont(Util.libera(composite, new Font(parent.getDisplay(), "Tahoma", 7, SWT.BOLD)));
		busqRef.setText("Buscar Referencia");
		busqRef.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {			
				// The current panels are handed to Init's static setters before Init.main runs, so
				// the search window can work on this form's panels.
				Init.setOpt(opt);
				Init.setPar(par);
				Init.setFec(fec);
				Init.setLoc(loc);
				Init.setRef(ref);
				Init.main(sms);					
			}
		});    	

        Group grupo = new Group(composite, SWT.NONE);
        grupo.setBounds(new Rectangle(x, y, 400, 95));

        // Stays empty until enviarAction reports a successful send.
        msg = new Label(grupo, SWT.CENTER);
        msg.setBounds(25, 20, 350, 15);
        msg.setFont(Util.libera(composite, new Font(parent.getDisplay(), "Tahoma", 7, SWT.BOLD)));
        msg.setForeground(Util.libera(composite, new Color(parent.getDisplay(), 0, 150, 0)));

        grabar = new Button(grupo, SWT.NONE);
        grabar.setSize(100, 20);
        grabar.setText("Guardar Copia");
		grabar.setFont(Util.libera(composite, new Font(parent.getDisplay(), "Tahoma", 8, SWT.BOLD)));
        grabar.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
            	grabarAction();
            }
        });

        enviar = new Button(grupo, SWT.NONE);
        enviar.setSize(100, 20);
        enviar.setText("Enviar");
		enviar.setFont(Util.libera(composite, new Font(parent.getDisplay(), "Tahoma", 8, SWT.BOLD)));
        enviar.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
            	enviarAction();
            }
        });
        
        estado = new Button(grupo, SWT.NONE);
        estado.setSize(100, 20);
        estado.setText("Ver Estado");
        // Starts disabled; only a successful send in enviarAction enables it.
        estado.setEnabled(false);     
		estado.setFont(Util.libera(composite, new Font(parent.getDisplay(), "Tahoma", 8, SWT.BOLD)));
        estado.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
            	getEstado();
            }
        });  

    	// Example: estadoDoc " CONFIRMADO " trims to text starting with "CON" and qualifies; "AC"
    	// fails the length check before substring is reached. Because id == 7 is tested first,
    	// estadoDoc is dereferenced only when id is 7.
    	if(id == 7 && !"".equals(estadoDoc.trim()) && estadoDoc.trim().length() >= 3 && ("ACE".equals(estadoDoc.trim().substring(0,3)) || "CON".equals(estadoDoc.trim().substring(0,3)))) {     	
    		verPDF = new Button(grupo, SWT.NONE);
    		verPDF.setSize(100, 20);
    		verPDF.setText("Ver PDF");
    		verPDF.setFont(Util.libera(composite, new Font(parent.getDisplay(), "Tahoma", 8, SWT.BOLD)));
    		verPDF.addListener(SWT.Selection, new Listener() {
    			public void handleEvent(Event event) {
    				// generaDocumentoPDF rebuilds the form through initForm, so busqRef here
    				// refers to the newly created search button. If validation stops early, nmFile
    				// is "" and the window still opens with a path built from it.
    				String nmFile = generaDocumentoPDF();
    				busqRef.setEnabled(false);
    				final Shell shell = new Shell(parent.getDisplay(), SWT.CLOSE | SWT.MIN | SWT.RESIZE | SWT.APPLICATION_MODAL);
    				Monitor primary = shell.getDisplay().getPrimaryMonitor();
    				Rectangle bounds = primary.getClientArea();
    				shell.setSize(851, bounds.height);
    				bounds = primary.getBounds();
    				Rectangle rect = shell.getBounds();
    				// The window is as tall as the primary monitor's client area and centred
    				// horizontally; for a 1920-wide monitor at x 0 this gives x = (1920 - 851) / 2
    				// = 534.
    				int x = bounds.x + (bounds.width - rect.width) / 2;
    				shell.setLocation(x, 0);
    				shell.setText("Ver PDF: " + Util.getPATH() + "\\contenedor\\pdf\\GA_" + nmFile + ".pdf");
    				shell.setImage(Util.libera(shell, new Image(parent.getDisplay(), "src/img/logo_ventana_smdt_16px.gif")));
    				shell.setLayout(new FillLayout());
    				
    				// Navegador 
   					Browser browser = null;
   					try {
   						browser = new Browser(shell, SWT.NONE);
   					} catch (SWTError e) {
   						MessageBox msn = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
   						msn.setText("Navegador de Documentos");
   						msn.setMessage("No se ha podido inicializar el Navegador.");
   						msn.open();
   					}
   					if (browser != null) {
   						browser.setUrl(Util.getPATH() + "/contenedor/pdf/GA_" + nmFile + ".pdf");
   					}
    				shell.open();	    				      				
    			}
    		});   			
    	}
    	
        // id other than 7: three buttons at x 25, 150 and 275. id 7 with verPDF: only save and
        // PDF, at 88 and 212. id 7 without verPDF: the same three positions, with send relabelled
        // "Reenviar".
        if (id != 7) {
        	grabar.setLocation(25, 38);
        	enviar.setLocation(150, 38);
        	estado.setLocation(275, 38);
        } else {
            // This branch positions verPDF, so it runs exactly when that button was created above.
            if(verPDF != null){
            	grabar.setLocation(88, 38);
            	enviar.setVisible(false);
            	estado.setVisible(false);
            	verPDF.setLocation(212, 38);
            }else{
            	grabar.setLocation(25, 38);
            	enviar.setLocation(150, 38);    	
            	estado.setLocation(275, 38);
            	enviar.setText("Reenviar");
            }            
        }    	
    }

    /**
     * Works only when documento has a non-empty reference number, which a successful send
     * provides; it then passes "6", the reference, the action type and idImagen to Principal.main
     * after setting Principal's static flags.
     */
    private void getEstado() {
    	if (this.documento.getNumeroReferencia() != null && !(this.documento.getNumeroReferencia().equals(""))) {
        	MessageBox msn = new MessageBox(this.parent.getShell(), SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
        	msn.setText("SDA");
			msn.setMessage("¿Desea ver el estado de la Guía " + this.documento.getNumeroReferencia() + "?");
            if (msn.open() == SWT.YES) {
            	estado.setEnabled(false);
            	String[] args = { "6", this.documento.getNumeroReferencia(), this.documento.getTipoAccion(), this.idImagen };
            	Principal.setTramitados(true);
            	Principal.setModo("ga");
                if (Principal.getVentanas() > 1) {
                	// The current shell is closed only when Principal reports more than one
                	// window.
                	this.parent.getShell().close();
                }
                Principal.main(args);                                
            }    		
    	} else {
        	MessageBox msn = new MessageBox(this.parent.getShell(), SWT.ICON_WARNING | SWT.YES);
        	msn.setText("SDA");
			msn.setMessage("El Documento primero debe ser enviado");
			msn.open();
            // The button ends disabled in both branches.
            estado.setEnabled(false);    		        	
        }
    }
    
    /**
     * Asks for confirmation, writes the XML with crearDocumento(1), and sends only if that step
     * set isDocumento; the result code from Start picks the message shown.
     */
    private  void enviarAction(){

    	this.isDocumento = false;
    	MessageBox msnBox;
    	if(this.id != 7){
           	msnBox = new MessageBox(this.parent.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
           	msnBox.setText("SDA");
        	msnBox.setMessage("¿Está seguro de Enviar la Guía al Servicio Nacional de Aduanas?");    		
    	}else {
    		// Takes the character before the last one; e.g. "XXX(M)" gives substring(4, 5) = "M",
    		// shown as "MODIFICACION". estadoDoc needs at least two characters, and letters other
    		// than I, M, A or N are shown as they are.
    		String tpA = this.estadoDoc.substring(this.estadoDoc.length() - 2, this.estadoDoc.length() - 1);
    		if(tpA.equals("I")){
    			tpA = "INGRESO (nueva GA)";
    		}else if(tpA.equals("M")){
    			tpA = "MODIFICACION";    			
    		}else if(tpA.equals("A")){
    			tpA = "ACLARACION";        			
    		}else if(tpA.equals("N")){
    			tpA = "ANULACION";        			
    		}
    		msnBox = new MessageBox(this.parent.getShell(), SWT.ICON_WARNING | SWT.YES | SWT.NO);
    		msnBox.setText("SDA");
    		msnBox.setMessage("La Guía que se dispone a Reenviar es de tipo " + tpA + ". ¿Desea continuar?");
    	}

    	if (msnBox.open() == SWT.YES) {
    		// Code 1 means sent, 2 gets the network-error message, and any other value gets the
    		// user, password and configuration message.
    		int envioOk=0;
    		try {
    			// Cleared before writing, so the directory holds only the file that
    			// crearDocumento(1) writes. If an exception occurs, the cleanup below is skipped
    			// and the next send clears it.
    			Util.cleanDir("mensajes");
    			// Writes both the mensajes file and the backup; if a panel or validation fails,
    			// isDocumento stays false and nothing is sent.
    			this.crearDocumento(1);
    			if (this.isDocumento) {
    				
    				Start start = new Start();
        			// Start is given sms through main before procesaEntrada returns the result
        			// code.
        			start.main(this.sms);
        			
        			envioOk=start.procesaEntrada(this.parent.getShell());
        			
        			if (envioOk==1){
        				String nrRef = documento.getNumeroReferencia();
        				String tpAccion = documento.getTipoAccion();
        				System.out.println("Sentido Operacion.... " + documento.getOpTransporte().getOptransporte().getSentidoOperacion());
        				// Only I, M and A are mapped here, so any other code appears unchanged in
        				// the message.
        				if(tpAccion.equals("I")){
        					tpAccion = "Ingreso (nueva GA)";
        				}else if(tpAccion.equals("M")){
        					tpAccion = "Modificación";
        				}else if(tpAccion.equals("A")){
        					tpAccion = "Aclaración";        					
        				}
                		MessageBox msn = new MessageBox(this.parent.getShell(), SWT.ICON_INFORMATION | SWT.YES);
                		msn.setText("SDA");
                		msn.setMessage("La Guía " + nrRef + " de tipo " + tpAccion + " fue enviada al Servicio Nacional de Aduanas");
                		msn.open();
        				// The status label shows the raw action code, not the mapped text.
        				this.msg.setText("Documento Enviado:  " + this.documento.getNumeroReferencia() + " (" + this.documento.getTipoAccion() + ")");
        				this.estado.setEnabled(true);    				    				
        			}else if(envioOk==2){
        				MessageBox msn = new MessageBox(this.parent.getShell(), SWT.ICON_ERROR | SWT.YES);
		    			msn.setText("SDA");
        				msn.setMessage("Error en el envío de la Guía Aérea. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
        				msn.open();    				
        			}else{
        				MessageBox msn = new MessageBox(this.parent.getShell(), SWT.ICON_ERROR | SWT.YES);
		    			msn.setText("SDA");
        				msn.setMessage("Error en el envío de la Guía Aérea. Usuario ó Clave inválida. Archivo de configuración corrupto. Cierre la aplicación y vuelva a ingresar");
        				msn.open();    				
        			}    			    			    				
    				// Runs after every result code, but not when an exception is thrown.
    				Util.cleanDir("mensajes");
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    			msnBox = new MessageBox(this.parent.getShell(), SWT.ICON_ERROR | SWT.YES);
    			msnBox.setText("SDA");
    			msnBox.setMessage("Error inesperado en el envío del documento. Inténtelo nuevamente");
    			msnBox.open();    			    			
    		}  		
    	}    	
       	    	
    }
    
    /**
     * Message type 2 writes only the backup copy and shows a confirmation.
     */
    private void grabarAction(){

    	this.crearDocumento(2);
    	
    }
    
    /**
     * tpMensaje 1 writes both the mensajes file and the backup; any other value writes only the
     * backup and reports it in a dialog.
     */
    private void crearDocumento(int tpMensaje){
    	int loop=0;
    	String nmGuia="";
		try {
			// Missing directories are created; the result of mkdirs is not checked.
			File mensajes = new File(Util.getPATH() + "/mensajes");
			if (!mensajes.exists()) {
				mensajes.mkdirs();
			}
			File backup = new File(Util.getPATH() +"/contenedor/backup");
			if (!backup.exists()) {
				backup.mkdirs();
			}
			
			//Assigns manually 
			this.documento.setTipo("GA");
	        this.documento.setVersion("2.0");				
			
			// Runs once: loop is set to 1 before validation, so the while test fails at the end,
			// and the early returns leave the method.
			do{
				//Se valida cada uno de ellos para verificar que todos los sectores esten llenos
				//El último campo debe tener seteado el 1, o imprimir si fue o no aceptado por el parser
				if (this.opt.setOpTransporte() != 1 || this.par.setParticipantes() != 1 || this.fec.setFechas() != 1
						|| this.loc.setLocaciones() != 1 || this.car.setCargos() != 1 || this.its.setItems() != 1) {
					return;
				}
				// Its return value is ignored, so transfers never stop the save.
				this.tra.setTransbordos();
				if (this.ref.setReferencias() != 1 || this.obs.setObservaciones() != 1) {
					return;
				}
				loop=1;
				JAXBContext jc = JAXBContext.newInstance("ga.schema");
				Validator v = jc.createValidator();
				// If validation fails, nothing is written, no message is shown and isDocumento
				// stays false.
				boolean valid = v.validateRoot(this.documento);

				if (valid && loop==1) {
					Marshaller m = jc.createMarshaller();
					// Output is ISO-8859-1 and indented.
					m.setProperty("jaxb.encoding", "ISO-8859-1");
					m.setProperty("jaxb.formatted.output", Boolean.TRUE);

					String xmlMensaje = null;
					String xmlBackup = null;
					
					// Both files share the name SNA-GA-2.0-<name>.xml, derived by Util from the
					// reference number.
					nmGuia=Util.transformaNumeroRefANombreArchivo(this.documento.getNumeroReferencia());
					if (tpMensaje == 1) {
						xmlMensaje = Util.getPATH()+ "/mensajes/SNA-GA-2.0-" + nmGuia+".xml";
						Util.escribe(m, this.documento, xmlMensaje);
					}
					xmlBackup = Util.getPATH()+ "/contenedor/backup/SNA-GA-2.0-" + nmGuia+".xml";
					Util.escribe(m, this.documento, xmlBackup);

					if (tpMensaje != 1) {
						MessageBox msnBox = new MessageBox(this.parent.getShell(), SWT.ICON_INFORMATION | SWT.YES);
						msnBox.setText("SDA");
						msnBox.setMessage("La Guía ha sido creada exitosamente en \\contenedor\\backup");
						msnBox.open();
					}
					
					this.isDocumento = true;
				}
			}while(loop < 1);
			
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox msnBox = new MessageBox(this.parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			msnBox.setText("SDA");
			msnBox.setMessage("Documento Inválido. Posiblemente, en algún campo ha ingresado caracteres inválidos (#$%&<>',.@*)");
			msnBox.open();    			
		}    	
    }
    
    /**
     * Returns the base file name used for the PDF, or "" when a panel check fails or an exception
     * occurs.
     */
    private String generaDocumentoPDF() {
    	int loop = 0;
    	String nmFile = "";
    	try {
    		File pdf_file = new File(Util.getPATH() + "/contenedor/pdf");
    		if (!pdf_file.exists()) {
    			pdf_file.mkdirs();
    		}

    		//Assigns manually 
    		this.documento.setTipo("GA");
    		this.documento.setVersion("2.0");				

    		do {
    			// Rebuilds the form components from documento before they are read back below. The
    			// old form is disposed first, and the new one is laid out in its place.
    			sComposite.dispose();
    			initForm();
    			parent.layout();
    			//Se valida cada uno de ellos para verificar que todos los sectores estén llenos 
    			//El último campo debe tener seteado el 1, o imprimir si fue o no aceptado por el parser
    			if (this.opt.setOpTransporte() != 1 || this.par.setParticipantes() != 1 || this.fec.setFechas() != 1
    					|| this.loc.setLocaciones() != 1 || this.car.setCargos() != 1 || this.its.setItems() != 1) {
    				return nmFile;
    			}
    			this.tra.setTransbordos();
    			if (this.ref.setReferencias() != 1 || this.obs.setObservaciones() != 1) {
    				return nmFile;
    			}
    			loop=1;
    			JAXBContext jc = JAXBContext.newInstance("ga.schema");
    			Validator v = jc.createValidator();
    			boolean valid = v.validateRoot(this.documento);

    			if (valid && loop==1) {
    				Marshaller m = jc.createMarshaller();
    				m.setProperty("jaxb.encoding", "ISO-8859-1");
    				m.setProperty("jaxb.formatted.output", Boolean.TRUE);

    				nmFile = Util.transformaNumeroRefANombreArchivo(this.documento.getNumeroReferencia());
    				// Appends the number of the first reference of type REF; e.g. "123" with REF
    				// number 456 becomes "123[456]". No REF leaves the name unchanged.
    				for (Iterator itt = this.documento.getReferencias().getReferencia().iterator(); itt.hasNext(); ) {
    					DocumentoType.ReferenciasType.ReferenciaType referencia = (DocumentoType.ReferenciasType.ReferenciaType) itt.next();
    					if (referencia.getTipoReferencia().equals("REF")) {
    						nmFile += "[" + referencia.getNumero() + "]";
    						break;
    					}
    				}
    				

    				GAForm.nombArchivoPDF = Util.getUnlockFilename(Util.getPATH() + "/contenedor/pdf/GA_" + nmFile + ".pdf");
    				String nroReferencia = "0";
    		    	// Each attribute falls back when missing or empty: numero-referencia "0",
    		    	// id-documento "0", correlativo-parcial "1", version-documento "0".
    		    	if (this.docW.existAttribute("numero-referencia") && !this.docW.getAttribute("numero-referencia").equals("")) {
    		    		nroReferencia = this.docW.getAttribute("numero-referencia");
    		    	}
    		    	String idDocumento = "0";
    		    	if (this.docW.existAttribute("id-documento") && !this.docW.getAttribute("id-documento").equals("")) {
    		    		idDocumento = this.docW.getAttribute("id-documento");
    		    	}
    		    	String corrParcial = "1";
    		    	if (this.docW.existAttribute("correlativo-parcial") && !this.docW.getAttribute("correlativo-parcial").equals("")) {
    		    		corrParcial = this.docW.getAttribute("correlativo-parcial");
    		    	}
    		    	String versionDoc = "0";
    		    	if (this.docW.existAttribute("version-documento") && !this.docW.getAttribute("version-documento").equals("")) {
    		    		versionDoc = this.docW.getAttribute("version-documento");
    		    	}
    				// A small modal progress window stays open during generation; finally closes
    				// it even when DocumentoGA throws, and the exception then reaches the outer
    				// catch.
    				Shell shell = new Shell(parent.getDisplay(), SWT.CLOSE | SWT.APPLICATION_MODAL);
    				shell.setSize(340, 70); 
    		    	barraEstado(shell);
    		    	shell.open();
    				try {
    					DocumentoGA docGA = new DocumentoGA();
    					docGA.generaDocumentoPDF(this.documento, this.sms, GAForm.nombArchivoPDF, nroReferencia, idDocumento, corrParcial, versionDoc);			
    					this.isDocumento = true;
    				} finally {
    					shell.close();
    				}
    			}
    		} while (loop < 1);
    	} catch (Exception e) {
    		e.printStackTrace();
    		MessageBox msnBox = new MessageBox(this.parent.getShell(), SWT.ICON_ERROR | SWT.YES);
    		msnBox.setText("SDA");
    		msnBox.setMessage("Documento Inválido. Posiblemente, en algún campo ha ingresado caracteres inválidos (#$%&<>',.@*)");
    		msnBox.open();    			
    	}    	
    	return nmFile;
    }
    
    /**
     * Sizes the window to 340x70 and centres it on the primary monitor, e.g. 1920x1080 at the
     * origin gives (790, 505), then titles it and adds the progress bar.
     */
    private void barraEstado(Composite shell) {
    	shell.setSize(340,70);
    	Monitor primary = shell.getDisplay().getPrimaryMonitor ();
    	Rectangle bounds = primary.getBounds ();
    	Rectangle rect = shell.getBounds ();
    	int x = bounds.x + (bounds.width - rect.width) / 2;
    	int y = bounds.y + (bounds.height - rect.height) / 2;
    	shell.setLocation (x, y);
    	shell.getShell().setText("Cargando PDF...");
    	shell.getShell().setImage(Util.libera(shell, new Image(this.parent.getShell().getDisplay(), "src/img/logo_ventana_smdt_16px.gif")));
    	BarraEstado be = new BarraEstado(shell, 100);
    	be.getPb().setSelection(1400);
    }	    
}
