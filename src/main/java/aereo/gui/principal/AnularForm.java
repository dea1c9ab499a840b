/*
 * Opens a modal dialog to annul a document identified by a reference number and server id, and
 * sends the annulment. The form shows the reference, id and MFTOA read-only, then fills emitter
 * and issue-date fields from the approved XML that setEmisor fetches through Start.
 * setFechaEmision reads the wrapper that setEmisor stores in docW, so the two must run in that
 * order. Aceptar runs setAnulacion, which checks the fields, builds a JAXB Documento with action
 * "N", validates it, writes it to an XML file under mensajes and calls envioAnulacion.
 * envioAnulacion sends it through Start, reports the result and closes the dialog.
 */
package aereo.gui.principal;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.anulacion.schema.Documento;
import aereo.anulacion.schema.DocumentoType;
import aereo.anulacion.schema.ObjectFactory;
import aereo.util.Area;
import aereo.util.Campo;
import aereo.util.Lista;
import aereo.util.Util;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Validator;

import aereo.gui.mantencion.Pais;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import sms.soap.Start;

public class AnularForm {
     private Composite parent;

     /**
      * Reference number, shown read-only, set into the document and turned into the message file
      * name.
      */
     private String nroRef = "";

     private String idServ = "";

     private Campo nroAcep;

     private Campo idDoc;

     private Campo valorId;

     private Campo nacion;

     private Campo fcEmision;

     private Lista tpId;

     private Area motivo;

     private Shell shell;

     /**
      * Arguments passed to Start.main before each Start call in setEmisor and envioAnulacion.
      */
     private String[] sms;

     /**
      * Document type, set into the Documento and used in the message file name together with
      * versionTpDoc.
      */
     private String tpDoc;

     private String versionTpDoc;

     /**
      * Approved document parsed by setEmisor. It stays null when the fetch fails or returns null,
      * "error" or blank text.
      */
     private documentWrapper docW;

     /**
      * "---" marks an absent value. A real correlativo or MFTOA adds the aumento offset and is
      * copied into the document.
      */
     private String correlativo;

     private String mftoa;

     private Campo cmpMftoa;

     /**
      * Vertical offset in pixels, 0 or 25. It is added to the shell height and to the position of
      * every block below the first group.
      */
     private int aumento;

     private Font tpFuente;

     public AnularForm(Composite parent, String nroRef, String idServ, String[] sms, String tpDoc, String versionTpDoc, String correlativo, String mftoa) {
          this.parent = parent;
          this.nroRef = nroRef;
          this.idServ = idServ;
          this.sms = sms;
          this.tpDoc = tpDoc;
          this.versionTpDoc = versionTpDoc;
          this.correlativo = correlativo;
          this.mftoa = mftoa;
          tpFuente = new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL);
          // correlativo and mftoa must be non-null here. With either one set, for example mftoa
          // "123", aumento is 25 and the shell grows from 485 to 510 pixels high.
          if (this.correlativo.equals("---") && this.mftoa.equals("---")) {
               aumento = 0;
          } else {
               aumento = 25;
          }
          initForm();
     }

     private void initForm() {
          Display display = parent.getDisplay();
          // Application-modal, so the calling window cannot be used while the annulment form is
          // open.
          shell = new Shell(display, SWT.APPLICATION_MODAL | SWT.CLOSE);
          Util.libera(shell, tpFuente);
          shell.setSize(350, 485 + aumento);
          Util.centraVentana(shell);
          shell.setText("Anular");
          shell.setImage(Util.libera(shell, new Image(display, "src/img/logo_ventana_smdt_16px.gif")));
          Group comp = new Group(shell, SWT.NONE);
          comp.setBounds(new Rectangle(20, 20, 300, 85 + aumento));
          comp.setFont(Util.libera(shell, new Font(parent.getDisplay(), "Tahoma", 7, SWT.BOLD)));
          comp.setText("Datos Generales");
          nroAcep = new Campo(comp);
          nroAcep.setPropiedades(20, 30, 90, 150);
          nroAcep.setEditable(false);
          nroAcep.setEtiqueta("Nro. Referencia");
          nroAcep.setText(nroRef);
          idDoc = new Campo(comp);
          idDoc.setPropiedades(20, 55, 90, 150);
          idDoc.setEditable(false);
          idDoc.setEtiqueta("Id Documento");
          idDoc.setText(idServ);
          cmpMftoa = new Campo(comp);
          cmpMftoa.setPropiedades(20, 55 + aumento, 90, 150);
          cmpMftoa.setEditable(false);
          cmpMftoa.setEtiqueta("MFTOA");
          cmpMftoa.setText(mftoa);
          comp = new Group(shell, SWT.NULL);
          comp.setBounds(new Rectangle(20, 115 + aumento, 300, 85));
          comp.setFont(Util.libera(shell, new Font(parent.getDisplay(), "Tahoma", 7, SWT.BOLD)));
          comp.setText("Emisor");
          valorId = new Campo(comp);
          valorId.setPropiedades(20, 30, 90, 100);
          valorId.setEtiqueta("Identificación");
          // Identification types come from tipo-id.properties. setEmisor may later select one and
          // lock the list.
          tpId = new Lista(comp, Util.getListado("tipo-id.properties"));
          tpId.setPropiedades(210, 30, 0, 50);
          nacion = new Campo(comp);
          nacion.setPropiedades(20, 55, 90, 105);
          // The nation field takes at most two characters. The Buscar popup writes the chosen
          // country code into this same field.
          nacion.getCaja().setTextLimit(2);
          nacion.setEtiqueta("Nación");
          Button buscar = new Button(comp, SWT.NONE);
          buscar.setSize(40, 20);
          buscar.setLocation(220, 52);
          buscar.setText("Buscar");
          buscar.setFont(tpFuente);
          buscar.addListener(SWT.Selection, new Listener() {
               public void handleEvent(Event event) {
                    getPais(nacion);
               }
          });
          comp = new Group(shell, SWT.NULL);
          comp.setBounds(new Rectangle(20, 210 + aumento, 300, 60));
          comp.setFont(Util.libera(shell, new Font(parent.getDisplay(), "Tahoma", 7, SWT.BOLD)));
          comp.setText("Fecha");
          fcEmision = new Campo(comp);
          fcEmision.setPropiedades(20, 30, 90, 150);
          fcEmision.setEtiqueta("Emisión");
          motivo = new Area(shell);
          motivo.setSize(100, 200, 100);
          motivo.setUbicacion(20, 290 + aumento);
          motivo.getArea();
          motivo.getEtiqueta().setFont(Util.libera(shell, new Font(parent.getDisplay(), "Tahoma", 7, SWT.BOLD)));
          motivo.setEtiqueta("Motivo Anulación");
          Button aceptar = new Button(shell, SWT.NONE);
          aceptar.setSize(80, 25);
          aceptar.setLocation(92, 420 + aumento);
          aceptar.setText("Aceptar");
          aceptar.setFont(tpFuente);
          aceptar.addListener(SWT.Selection, new Listener() {
               public void handleEvent(Event event) {
                    setAnulacion();
               }
          });
          Button cancelar = new Button(shell, SWT.NONE);
          cancelar.setSize(80, 25);
          cancelar.setLocation(178, 420 + aumento);
          cancelar.setText("Cancelar");
          cancelar.setFont(tpFuente);
          cancelar.addListener(SWT.Selection, new Listener() {
               public void handleEvent(Event event) {
                    shell.close();
               }
          });
          // setEmisor must run before setFechaEmision because it is what assigns docW. The fields
          // they fill become read-only, and the rest stay editable for the user.
          setEmisor();
          setFechaEmision();
          shell.open();
     }

     /**
      * Opens a small modal popup holding a Pais list. Aceptar writes the selected country's code
      * into campo and closes the popup; with the placeholder still selected the code is "".
      * Cancelar only closes it. The local shell hides the form's shell field inside this method.
      */
     private void getPais(final Campo campo) {
          Display display = parent.getDisplay();
          final Shell shell = new Shell(display, SWT.APPLICATION_MODAL | SWT.CLOSE);
          shell.setSize(300, 155);
          shell.setText("Búsqueda de Nación");
          Util.centraVentana(shell);
          shell.setImage(Util.libera(shell, new Image(display, "src/img/logo_ventana_smdt_16px.gif")));
          final Pais pais = new Pais(shell, "del Participante");
          Button seleccionar = new Button(shell, SWT.NONE);
          seleccionar.setSize(80, 25);
          seleccionar.setLocation(65, 90);
          seleccionar.setText("Aceptar");
          seleccionar.addMouseListener(new MouseAdapter() {
               public void mouseDown(MouseEvent evt) {
               }

               // The action runs on mouseUp, and mouseDown is left empty.
               public void mouseUp(MouseEvent evt) {
                    campo.setText(pais.getCDPais());
                    shell.close();
               }
          });
          Button cerrar = new Button(shell, SWT.NONE);
          cerrar.setSize(80, 25);
          cerrar.setLocation(150, 90);
          cerrar.setText("Cancelar");
          cerrar.addMouseListener(new MouseAdapter() {
               public void mouseDown(MouseEvent evt) {
               }

               public void mouseUp(MouseEvent evt) {
                    shell.close();
               }
          });
          shell.open();
     }

     /**
      * Builds and sends the annulment. The checks stop at the first failure, in this order:
      * emitter id or type empty (2), invalid RUT (1), emission date empty (4), reason empty (3).
      * That code picks the error message, and nothing is written or sent. Any exception, from JAXB
      * or the file write, shows the same invalid-document message as a failed validation.
      */
     private void setAnulacion() {
          int loop = 0;
          int oblig = 0;
          boolean valid = false;
          try{
               ObjectFactory objFactory = new ObjectFactory();
               Documento documento = objFactory.createDocumento();
               // The do-while runs exactly once, since loop becomes 1 at the end. Each failed
               // check leaves through break with oblig set, so the body acts as a chain of early
               // exits.
               do{
                    documento.setIdDocumentoServidor(idServ);
                    documento.setNumeroReferencia(nroRef);
                    documento.setTipo(tpDoc);
                    documento.setTipoAccion("N");
                    documento.setVersion(versionTpDoc);
                    // Correlativo and MFTOA elements are set only when a real value, not "---",
                    // was passed in.
                    if (!correlativo.equals("---"))
                         documento.setCorrelativoParcial(correlativo);
                    if (!mftoa.equals("---"))
                         documento.setMftoaRef(mftoa);
                    if (valorId.getText().equals("") || tpId.getText().equals("")) {
                         oblig = 2; break;
                    }
                    if (tpId.getText().equals("RUT")) {
                         // For RUT ids the formatted value is written back into the field before
                         // the check. The user then sees it, and the document carries it.
                         valorId.setText(Util.formateaRut(valorId.getText()));
                    if (!Util.isRutValido(valorId.getText().trim())) {
                              oblig = 1; break;
                    }
                    }

                    DocumentoType.ParticipacionesType.ParticipacionType pTp = objFactory.createDocumentoTypeParticipacionesTypeParticipacionType();
                    pTp.setNombre("EMI");
               // Nation is optional, and an empty field leaves NacionId unset.
               if (!nacion.getText().equals( "" ))
                         pTp.setNacionId(nacion.getText());
                    pTp.setTipoId(tpId.getText().trim());
                    pTp.setValorId(valorId.getText().trim());
                    DocumentoType.ParticipacionesType participaciones = objFactory.createDocumentoTypeParticipacionesType();
                    participaciones.setParticipacion(pTp);
                    documento.setParticipaciones(participaciones);

                    if (fcEmision.getText().equals("")) {
                         oblig = 4; break;
                    }

                    DocumentoType.FechasType.FechaType fecha = objFactory.createDocumentoTypeFechasTypeFechaType();
                    fecha.setNombre("FEM");
                    fecha.setValor(fcEmision.getText().trim());
                    DocumentoType.FechasType fechas = objFactory.createDocumentoTypeFechasType();
                    fechas.getFecha().add(fecha);
                    documento.setFechas(fechas);
                    if( motivo.getText().equals( "" ) ){
                         oblig = 3; break;
                    }
                    DocumentoType.ObservacionesType.ObservacionType oTp = objFactory.createDocumentoTypeObservacionesTypeObservacionType();
                    oTp.setContenido(motivo.getText().trim());
                    oTp.setNombre("MOT");
                    DocumentoType.ObservacionesType observaciones = objFactory.createDocumentoTypeObservacionesType();
                    observaciones.getObservacion().add(oTp);
                    documento.setObservaciones(observaciones);
                    loop = 1;
               }while( loop < 1 );
               if( oblig != 0 ){
                    MessageBox msnBox = new MessageBox( shell , SWT.ICON_ERROR | SWT.YES );
                msnBox.setText("Participantes");
                    switch( oblig ) {
                    case 1: msnBox.setMessage( "El RUT del Emisor es inválido" ); break;
                    case 2: msnBox.setMessage( "Debe ingresar datos del Emisor" ); break;
                    case 3 : msnBox.setMessage( "Debe ingresar el(los) Motivo(s) de la Anulación" ); break;
                    case 4 : msnBox.setMessage( "Debe ingresar Fecha de Emisión" ); break;
                    }
                      msnBox.open();
                      return;
               }
               MessageBox msn = new MessageBox( shell , SWT.ICON_INFORMATION | SWT.YES | SWT.NO );
               msn.setText( "SDA" );
               msn.setMessage( "¿Está seguro de enviar la Anulación del Documento al Servicio Nacional de Aduanas?" );
               JAXBContext jc = null;
               // The JAXB context and validator are created only after the user confirms.
               // Answering No returns without writing anything.
               if( msn.open() == SWT.YES ){
                    jc = JAXBContext.newInstance( "aereo.anulacion.schema" );
                    final Validator v = jc.createValidator();
                    valid = v.validateRoot( documento );
               }else return;
               if( valid ){
                    Marshaller m = jc.createMarshaller();
                    m.setProperty( "jaxb.encoding" , "ISO-8859-1" );
                    m.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT , Boolean.TRUE );
                    /** Crea Archivos de Mensaje **/
                    if( !new File(Util.getPATH() + "/mensajes").exists() )
                         new File(Util.getPATH() + "/mensajes").mkdirs();
                         // The file-name form goes to a local, so nroRef keeps the reference
                         // number for a later attempt.
                         String nmArchivo = Util.transformaNumeroRefANombreArchivo( nroRef );
                    // The path is <PATH>/mensajes/SNA-<tpDoc>-<versionTpDoc>-<nmArchivo>.xml.
                    String xml = Util.getPATH() + "/mensajes/SNA-" + tpDoc + "-" + versionTpDoc + "-" + nmArchivo + ".xml";
                    // Util.escribe receives the marshaller configured above with ISO-8859-1
                    // encoding and formatted output. envioAnulacion is reached only if no
                    // exception was thrown up to here.
                    Util.escribe( m , documento , xml );
                    /** Inicia Sesión y Envío de un Documento **/
                    envioAnulacion();
               }else{
                    msn = new MessageBox( shell , SWT.ICON_ERROR | SWT.YES );
                    msn.setText( "SDA" );
                    msn.setMessage( "Documento Inválido. Revise su estructura" );
                    msn.open();
               }
          }catch( Exception e ){
               MessageBox msn = new MessageBox( shell , SWT.ICON_ERROR | SWT.YES );
               msn.setText( "SDA" );
               msn.setMessage( "Documento Inválido. Revise su estructura" );
               msn.open();
               e.printStackTrace();
          }
     }

     /**
      * Runs Start.main with sms and asks Start for the approved XML of idServ, keeping it in docW
      * when it is usable. Each Participaciones item named EMI fills type, nation and value, and
      * each non-empty attribute locks its field. An item without a nombre attribute throws; the
      * exception is only printed, so the remaining items are skipped and their fields stay
      * editable.
      */
     private void setEmisor() {
          try{
               Start start = new Start();
               start.main(sms);
               String retValue = start.getXMLDocAprobado(idServ);
               if (retValue != null && !retValue.equals("error") && !retValue.trim().equals("")) {
                    docW = new documentWrapper(retValue);
                    if (docW.existContainer("Participaciones")) {
                         AttrContainer atc = docW.getContainer("Participaciones");
                         for (Enumeration enm = atc.getItems(); enm.hasMoreElements();) {
                              ContainerItem ci = (ContainerItem) enm.nextElement();
                              Properties prop = ci.getAttributes();
                              if (prop.get("nombre").equals("EMI")) {
                                   if (prop.containsKey("tipo-id")) if (!prop.get("tipo-id").equals("")) {
                                        // Util.getSelected maps the tipo-id text against
                                        // tipo-id.properties to the value that setSeleccion takes.
                                        tpId.setSeleccion(Util.getSelected((String) prop.get("tipo-id"), "tipo-id.properties"));
                                        tpId.setEditable(false);
                                   }   
                                   if (prop.containsKey("nacion-id")) if (!prop.get("nacion-id").equals("")) {
                                        nacion.setText((String) prop.get("nacion-id"));
                                        nacion.setEditable(false);
                                 }
                                   if (prop.containsKey("valor-id")) if (!prop.get("valor-id").equals("")) {
                                        valorId.setText((String) prop.get("valor-id"));
                                        valorId.setEditable(false);
                                   }
                              }
                         }
                    }
               }
          } catch (Exception e) {
               e.printStackTrace();
          }
     }

     /**
      * Copies the first 10 characters of the FEM date into fcEmision and locks the field, so a
      * 19-character value keeps only its first 10. If docW is still null or the value is shorter
      * than 10 characters, the exception is printed and the field stays editable.
      */
     private void setFechaEmision() {
          try {
               if (docW.existContainer("Fechas")) {
                    AttrContainer atc = docW.getContainer("Fechas");
                    for (Enumeration enm = atc.getItems(); enm.hasMoreElements();) {
                         ContainerItem ci = (ContainerItem) enm.nextElement();
                         Properties prop = ci.getAttributes();
                         if (prop.get("nombre").equals("FEM")) {
                              fcEmision.setText(prop.get("valor").toString().substring(0, 10));
                              fcEmision.setEditable(false);
                         }
                    }
               }
          } catch (Exception e) {
               e.printStackTrace();
          }
     }

     /**
      * Runs Start.main with sms again and lets procesaEntrada do the sending, passing the form's
      * shell. Result 1 means sent, 2 means a network failure, and any other value means a
      * credentials or configuration problem. Each result gets its own message.
      */
     private void envioAnulacion() {
          int envioOk = 0;
          try{
               Start start = new Start();
               start.main( sms );
               envioOk = start.procesaEntrada( shell );
               if( envioOk == 1 ){
                    MessageBox msn = new MessageBox( shell , SWT.ICON_INFORMATION | SWT.YES );
                    msn.setText( "SDA" );
                    msn.setMessage( "La Anulación del Documento ha sido enviada al Servicio Nacional de Aduanas" );
                    msn.open();
               }else if( envioOk == 2 ){
                    MessageBox msn = new MessageBox( shell , SWT.ICON_INFORMATION | SWT.YES );
                    msn.setText( "SDA" );
                    msn.setMessage( "Error en el envío de la Anulación. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde" );
                    msn.open();
               }else{
                    MessageBox msn = new MessageBox( shell , SWT.ICON_ERROR | SWT.YES );
                    msn.setText( "SDA" );
                    msn.setMessage( "Error en el envío de la Anulación. Usuario o Clave inválida. Archivo de configuración corrupto. Cierre la aplicación y vuelva a ingresar" );
                    msn.open();
               }
               // Runs after every result of procesaEntrada, then closes the form. An exception
               // skips both steps and is reported, and the form stays open.
               Util.cleanDir( "mensajes" );
               shell.close();
          }catch( Exception e ){
               e.printStackTrace();
               MessageBox msn = new MessageBox( shell , SWT.ICON_ERROR | SWT.YES );
               msn.setText( "SDA" );
               msn.setMessage( "Error inesperado en el envío del documento. Inténtelo nuevamente" );
               msn.open();
          }
     }
}
