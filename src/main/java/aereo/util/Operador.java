/*
 * Loads a list of operators from an XML file named after a property key in the properties folder
 * under the application path, shows their names in a combo through Lista, and looks up the id,
 * address or city of the selected name, or the name for an id. Every lookup unmarshals the file
 * again through getIterator with the JAXB classes of aereo.operadores.schema, so results follow
 * the last file written. The static main refreshes that file: it shows a progress shell, fetches
 * operators from Start, validates the Documento it builds and marshals it to the same path, then
 * reports the outcome in message boxes. setParent must be called before main, since main and
 * barraEstado take their display and parent shell from the static comp.
 */
package aereo.util;

import aereo.operadores.schema.Documento;
import aereo.operadores.schema.DocumentoType;
import aereo.operadores.schema.DocumentoType.OperadoresType.OperadorType;
import aereo.operadores.schema.ObjectFactory;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;

import oracle.jdbc.driver.OracleDriver;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

import sms.soap.Start;

public class Operador {
	private Composite parent;
	private Lista operadores;
	/**
	 * Shared by all instances; set only by setParent and read by main and barraEstado for the
	 * display and the message-box parent.
	 */
	private static Composite comp;
	/**
	 * Base file name without the .xml suffix; the constructors and the lookups on the selected
	 * operator append .xml to it.
	 */
	private String nmPropertie;
	
	/**
	 * Builds a "Seleccione:" label plus the operator combo at fixed positions inside parent.
	 */
	public Operador(Composite parent,String nmPropertie){
		this.parent = parent;
		this.nmPropertie = nmPropertie;
		init();	
	}
	
	/**
	 * Builds only the combo and leaves its placement to the caller.
	 */
	public Operador(Composite parent,String nmPropertie, String extra){
		this.parent = parent;
		this.nmPropertie = nmPropertie;
		initLista();	
	}	
	
	public Operador(){}

	private void init(){
		Label label = new Label(parent, SWT.NONE);
		label.setSize(200,20);
		label.setLocation(10, 10);
		label.setText("Seleccione:");
		label.setFont(Util.libera(label, new Font(this.parent.getDisplay(), "Tahoma", 8, SWT.NORMAL)));
		
		// Names come from getListado, so a missing file gives the one-entry list "Sin datos..."
		// and a parse failure passes null to Lista.
		operadores = new Lista(parent,getListado(this.nmPropertie+".xml"));
		operadores.getLista().setFont(Util.libera(operadores.getLista(), new Font(this.parent.getDisplay(), "Tahoma", 8, SWT.NORMAL)));
		operadores.setPropiedades(10, 40, 0, 375);
	}
	
	private void initLista(){
		operadores = new Lista(parent,getListado(this.nmPropertie+".xml"));
		operadores.getLista().setFont(Util.libera(operadores.getLista(), new Font(this.parent.getDisplay(), "Tahoma", 8, SWT.NORMAL)));
	}	
	
	public Lista getOperadores(){
		return operadores;
	}
	
	/**
	 * Returns "" instead of null when the combo has no text.
	 */
	public String getNMOp(){
		if (operadores.getText() != null){
			return operadores.getText();
		}else{
			return "";
		}
	}
	
	
	/**
	 * Scans the file nmProp+".xml" for the first operator whose valorId equals valorId and whose
	 * name is not null; a missing or empty file, no match, or any exception, including a null
	 * valorId, yields "".
	 */
	public String getNMOpxId(String valorId, String nmProp){
		try {				
			// The file is unmarshalled once for this null test and again for the iterator the loop
			// uses.
			if (getIterator(nmProp+".xml") != null){
				Iterator it = getIterator(nmProp+".xml");
				while(it.hasNext()){
					DocumentoType.OperadoresType.OperadorType op = (OperadorType) it.next();
					if (valorId.equals(op.getValorId())){
						if (op.getNombre() != null){
							return op.getNombre();
						}					
					}											
				}						
				return "";				
		   }else {
				return "";
		   }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}	
	
	/**
	 * Returns the first OperadorType whose name equals nmOp, or null; an operator with a null name
	 * throws inside the loop, which is caught and also yields null.
	 */
	public Object getOpObj(String nmOp, String nmProp){
		try {				
			if (getIterator(nmProp+".xml") != null){
				Iterator it = getIterator(nmProp+".xml");
				while(it.hasNext()){
					DocumentoType.OperadoresType.OperadorType op = (OperadorType) it.next();
					if (op.getNombre().equals(nmOp)){
						return op;						
					}											
				}						
				return null;				
		   }else {
				return null;
		   }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}	
	
	/**
	 * Matches the current combo text against the names in this instance's file and returns that
	 * operator's valorId; a name match with a null id is skipped, and a miss or failure gives "".
	 */
	public String getIDOp(){
		try {				
			String nombreOp = operadores.getText();
			if (getIterator(this.nmPropertie+".xml") != null){
				Iterator it = getIterator(this.nmPropertie+".xml");
				while(it.hasNext()){
					DocumentoType.OperadoresType.OperadorType op = (OperadorType) it.next();
					if (op.getNombre().equals(nombreOp)){
						if (op.getValorId() != null){
							return op.getValorId();
						}					
					}											
				}						
				return "";				
		   }else {
				return "";
		   }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Same lookup as getIDOp, returning the direccion of the selected operator or "".
	 */
	public String getDireccionOp(){
		try {				
			String nombreOp = operadores.getText();
			if (getIterator(nmPropertie+".xml") != null){
				Iterator it = getIterator(this.nmPropertie+".xml");
				while(it.hasNext()){
					DocumentoType.OperadoresType.OperadorType op = (OperadorType) it.next();
					if (op.getNombre().equals(nombreOp)){
						if (op.getDireccion() != null){
							return op.getDireccion();
						}					
					}											
				}						
				return "";				
		   }else {
				return "";
		   }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}	
	
	/**
	 * Same lookup, returning ciudad; main leaves ciudad unset when the source sent "***", so such
	 * an operator falls through to "".
	 */
	public String getCiudadOp(){
		try {				
			String nombreOp = operadores.getText();
			if (getIterator(this.nmPropertie+".xml") != null){
				Iterator it = getIterator(this.nmPropertie+".xml");
				while(it.hasNext()){
					DocumentoType.OperadoresType.OperadorType op = (OperadorType) it.next();
					if (op.getNombre().equals(nombreOp)){
						if (op.getCiudad() != null){
							return op.getCiudad();
						}					
					}											
				}						
				return "";				
		   }else {
				return "";
		   }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}	
	
	/**
	 * Collects the operator names in file order into an array for the combo.
	 */
	private String[] getListado(String file){		
		Vector vct = new Vector();
		String[] listado = null;		
		
		try {				
			if (new File(Util.getPATH()+"/src/aereo/util/properties/"+file).exists()){
				
				JAXBContext jc = JAXBContext.newInstance("aereo.operadores.schema");	
				Unmarshaller um = jc.createUnmarshaller();
				Documento jaxbOperador = (Documento) um.unmarshal(new File(Util.getPATH()+"/src/aereo/util/properties/"+file));
				
				Iterator it = jaxbOperador.getOperadores().getOperador().iterator();				
				while(it.hasNext()){
					OperadorType operador = (OperadorType) it.next();
					vct.add(operador.getNombre());				
				}
				// Copies the Vector into an array of exactly its size; an empty operator list
				// gives a zero-length array.
				listado = new String[vct.size()];
				for (int i=0;i<vct.size();i++){
					listado[i] = (String)vct.get(i);
				}	
				
				return listado;
				
		   }else {
			    listado = new String[1];
				listado[0] = "Sin datos...";					
		   }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listado;
	}

	/**
	 * Shared by every lookup: returns an iterator over the operator list of the unmarshalled file,
	 * or null when the file is missing, has no operadores element, has an empty list, or fails to
	 * parse.
	 */
	public static Iterator getIterator(String file){
		try {				
			if (new File(Util.getPATH()+"/src/aereo/util/properties/"+file).exists()){
				
				JAXBContext jc = JAXBContext.newInstance("aereo.operadores.schema");	
				Unmarshaller um = jc.createUnmarshaller();
				Documento jaxbOperador = (Documento) um.unmarshal(new File(Util.getPATH()+"/src/aereo/util/properties/"+file));
				
				if ((jaxbOperador != null) && (jaxbOperador.getOperadores() != null) && (jaxbOperador.getOperadores().getOperador() != null) && (jaxbOperador.getOperadores().getOperador().size() > 0)){
					return jaxbOperador.getOperadores().getOperador().iterator();
				}else{
					return null;	
				}								
				
		   }else {
				return null;
		   }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}	
	
	/**
	 * Returns the whole unmarshalled Documento rather than only its operators, with null for a
	 * missing file or any parse error.
	 */
	public static Object getOperadorJAXBObj(String file){
		try {				
			if (new File(Util.getPATH()+"/src/aereo/util/properties/"+file).exists()){
				
				JAXBContext jc = JAXBContext.newInstance("aereo.operadores.schema");	
				Unmarshaller um = jc.createUnmarshaller();
				Documento jaxbOperador = (Documento) um.unmarshal(new File(Util.getPATH()+"/src/aereo/util/properties/"+file));
				
				if (jaxbOperador != null){
					return jaxbOperador;
				}else{
					return null;	
				}								
				
		   }else {
				return null;
		   }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}	
	
	/**
	 * Registers the Oracle JDBC driver and opens a thin-driver connection; on any failure the
	 * stack trace is printed and null is returned.
	 */
	private static Connection getConn(){
		Connection conn = null;
		try{		
			DriverManager.registerDriver(new OracleDriver());						
			conn = DriverManager.getConnection("jdbc:oracle:thin:@db.example:1521:DBL2", "DB_USER", "DB_PASSWORD");
		}catch(Exception e){
			e.printStackTrace();
		}
		return conn;
	}	
	
	/**
	 * Must run before main, which dereferences comp on its first statement.
	 */
	public static void setParent(Composite parent){
		comp = parent;
	}
	
	/**
	 * Takes three parameters, so it is not a JVM entry point; args go to Start.main before
	 * operators of kind tipoOp are requested. The returned Vector holds a status value at index 0
	 * and one Hashtable per operator after it.
	 */
	public static void main(final String[] args, final String tipoOp, final String nmPropertie){
		try {
			// The modal progress shell stays open while the fetch below runs.
			Shell shell = new Shell(comp.getDisplay(),SWT.APPLICATION_MODAL | SWT.CLOSE);
			shell.setSize(340, 70);
			barraEstado(shell, nmPropertie);
			shell.open();		
			
			Start start = new Start();			
			start.main(args);					
			Vector ops = start.getOperadores(tipoOp);					

			// element 0 is the status entry, operators start at index 1
			if (ops.size() > 1){	
				
				ObjectFactory objFactory = new ObjectFactory();								
				DocumentoType.OperadoresType operadores = objFactory.createDocumentoTypeOperadoresType();
				for (int i=1;i<ops.size();i++){
					OperadorType operador = objFactory.createDocumentoTypeOperadoresTypeOperadorType();
					Hashtable ht = (Hashtable) ops.get(i);
					
					// A "***" value marks an absent city or address, so the field is left unset
					// and later lookups return "" for it.
					if (!ht.get("ciudad").equals("***")){operador.setCiudad((String)ht.get("ciudad"));}
					if (!ht.get("direccion").equals("***")){operador.setDireccion((String)ht.get("direccion"));}
					operador.setNombre((String)ht.get("nombre"));					
					// The rut entry becomes valorId, the key that getNMOpxId searches by.
					operador.setValorId((String)ht.get("rut"));
					
					operadores.getOperador().add(operador);			
				}
								
				Documento jaxbOperadores = objFactory.createDocumento();				
				jaxbOperadores.setTipo("OPERADORES");			
				jaxbOperadores.setVersion("1.0");
				jaxbOperadores.setOperadores(operadores);
			  
			    try {
					JAXBContext jc = JAXBContext.newInstance("aereo.operadores.schema");						
					Validator v = jc.createValidator();
					// The file is written only when the document passes validation; otherwise the
					// existing file stays as it was.
					boolean valid = v.validateRoot(jaxbOperadores);															
					if (valid){
					    Marshaller m = jc.createMarshaller();	    
					    // Output is ISO-8859-1 and indented; getListado and getIterator read this
					    // same path back.
					    m.setProperty( "jaxb.encoding", "ISO-8859-1");	    	    
					    m.setProperty("jaxb.formatted.output", Boolean.TRUE) ;
						String xml = Util.getPATH()+"/src/aereo/util/properties/"+nmPropertie+".xml";
						Util.escribe(m, jaxbOperadores, xml);
						
						shell.close();	
						MessageBox msnBox = new MessageBox(comp.getShell(), SWT.ICON_INFORMATION | SWT.YES);
						msnBox.setText("SDA");
						msnBox.setMessage("Operadores actualizados exitosamente");
				        msnBox.open();			
						return;			
					}else{
						shell.close();
						MessageBox msnBox = new MessageBox(comp.getShell(), SWT.ICON_ERROR | SWT.YES);
						msnBox.setText("SDA");
						msnBox.setMessage("Error al actualizar Operadores. Documento inválido");
				        msnBox.open();	
						return;			
					}
				}catch(Exception e){						
					e.printStackTrace();							
					shell.close();
					MessageBox msn = new MessageBox(comp.getShell(), SWT.ICON_ERROR | SWT.YES);
				    msn.setText("SDA");
					msn.setMessage("Error en proceso de actualización. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
				    msn.open();	
				    return;
				}
			}else{
				shell.close();
				// With no operators, index 0 tells an empty answer from a failure: the string
				// "error" selects the network error message, and any other value selects the
				// no-records warning.
				if (!ops.get(0).equals("error")){
					MessageBox msnBox = new MessageBox(comp.getShell(), SWT.ICON_WARNING | SWT.YES);
					msnBox.setText("SDA");
					msnBox.setMessage("No existen registros para actualizar. Inténtelo más tarde");
				    msnBox.open();	
				}else{				
					MessageBox msn = new MessageBox(comp.getShell(), SWT.ICON_ERROR | SWT.YES);
				    msn.setText("SDA");
					msn.setMessage("Error en proceso de actualización. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
				    msn.open();
				}
			}			
		}catch(Exception e){			
		   // Exceptions raised before the inner try, such as from a missing ciudad key, end here
		   // with only a stack trace.
		   e.printStackTrace();
		}
	}
	
	/**
	 * Sizes the shell and centres it on the primary monitor: for a 1280-pixel-wide monitor at x 0
	 * and the 340-pixel shell, x = (1280 - 340) / 2 = 470. It then sets the title and icon and
	 * adds a progress bar.
	 */
	private static void barraEstado(final Composite shell,String nmPropertie){	
		shell.setSize(340,70);
		final Monitor primary = shell.getDisplay ().getPrimaryMonitor ();
		final Rectangle bounds = primary.getBounds();
		final Rectangle rect = shell.getBounds();
		final int x = bounds.x + (bounds.width - rect.width) / 2;
		final int y = bounds.y + (bounds.height - rect.height) / 2;
		shell.setLocation(x, y);		
		shell.getShell().setText("Actualizando...");
		shell.getShell().setImage(Util.libera(shell, new Image(comp.getShell().getDisplay(),"src/img/logo_ventana_smdt_16px.gif")));

		BarraEstado be = new BarraEstado(shell, 100);	  
		be.getPb().setSelection(1400);
	}		
	
	/**
	 * Exposes the combo directly; operadores stays null after the no-argument constructor, so this
	 * call throws in that case.
	 */
	public Combo getLista(){
		return operadores.getLista();
	}
	
	/**
	 * Disabling the combo blocks user changes, so the lookups keep using its current text.
	 */
	public void setEditable(boolean value){
		operadores.getLista().setEnabled(value);
	}
}
