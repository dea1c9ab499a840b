package locacion.util;

import aereo.util.BarraEstado;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import sms.soap.Start;

/**
 * The country and location lists: reading the list files and updating them from the service.
 */
public class Util {

	private static Composite parent;
	private static String[] sms;
	private static String idPais;

	public static void setParent(Composite parent) {
		Util.parent = parent;
	}

	public static void setSms(String[] sms) {
		Util.sms = sms;
	}

	public static void setIdPais(String idPais) {
		Util.idPais = idPais;
	}

	/** Fetches the countries through Start into paises.properties, as Operador.main does for operators. */
	public void updatePaises() {
		actualiza(null, "paises.properties", "Países actualizados exitosamente");
	}

	/** Fetches the locations of idPais through Start into locaciones-<idPais>.properties. */
	public void updateLocaciones() {
		actualiza(idPais, "locaciones-" + idPais + ".properties", "Locaciones actualizadas exitosamente");
	}

	/**
	 * Shows the progress window, fetches the countries (pais null) or the locations of pais and
	 * rewrites the file, one "NOMBRE#NUM-ID;" or "NOMBRE#CODIGO;" entry a line, then tells the outcome.
	 */
	private void actualiza(String pais, String file, String exito) {
		try {
			Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
			barraEstado(shell);
			shell.open();

			Start start = new Start();
			start.main(sms);
			Vector lst = pais == null ? start.getPaises() : start.getLocaciones(pais);
			shell.close();

			// element 0 is the status entry, the rows start at index 1
			if (lst.size() > 1) {
				PrintWriter salida = new PrintWriter(new BufferedWriter(new FileWriter(getPATH() + "/src/aereo/util/properties/" + file)));
				for (int i = 1; i < lst.size(); i++) {
					Hashtable ht = (Hashtable) lst.get(i);
					salida.println(ht.get("nombre") + "#" + (pais == null ? ht.get("num") + "-" + ht.get("id") : ht.get("codigo")) + ";");
				}
				salida.close();
				mensaje(SWT.ICON_INFORMATION, exito);
			} else if (!lst.get(0).equals("error")) {
				mensaje(SWT.ICON_WARNING, "No existen registros para actualizar. Inténtelo más tarde");
			} else {
				mensaje(SWT.ICON_ERROR, "Error en proceso de actualización. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
			}
		} catch (Exception e) {
			e.printStackTrace();
			mensaje(SWT.ICON_ERROR, "Error en proceso de actualización. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
		}
	}

	private static void mensaje(int icono, String texto) {
		MessageBox msnBox = new MessageBox(parent.getShell(), icono | SWT.YES);
		msnBox.setText("SDA");
		msnBox.setMessage(texto);
		msnBox.open();
	}

	private static void barraEstado(Shell shell) {
		shell.setSize(340, 70);
		aereo.util.Util.centraVentana(shell);
		shell.setText("Actualizando...");
		shell.setImage(aereo.util.Util.libera(shell, new Image(shell.getDisplay(), "src/img/logo_ventana_smdt_16px.gif")));
		BarraEstado be = new BarraEstado(shell, 100);
		be.getPb().setSelection(1400);
	}

	/** The folder the program runs in, as aereo.util.Util.getPATH. */
	public static String getPATH() {
		return aereo.util.Util.getPATH();
	}

	// Reads a properties file, splits it by 'caracter' and optionally trims each token
	// to [desde, hasta) or to [desde, first occurrence of c)
	public static String[] getListado(String file, String caracter, int desde, int hasta, String c){
		
		Vector vct = new Vector();
		// This stays null if the file can't be read or a slice fails, so callers index it inside
		// try blocks.
		String[] listado = null;
		BufferedReader entrada = null;
		String texto = "";
		String s;
		
		try{
		
			FileReader fr = new FileReader(getPATH()+"/src/aereo/util/properties/"+file);
			entrada = new BufferedReader(fr);

			while ((s = entrada.readLine())!=null){
				// Lines are joined with no separator, so only ';' delimits entries, and one entry
				// may span several lines.
				texto += s;
			}
			entrada.close();

			StringTokenizer st = new StringTokenizer(texto, caracter);
			
			while(st.hasMoreTokens()){
				String token = st.nextToken();
				// When both bounds are set, a fixed slice is taken. With desde and c, the token is
				// cut up to the first c, which throws if c is absent.
				if(desde != -1 && hasta != -1){
					token = token.substring(desde, hasta);
				}else if(desde != -1 && c != null){
					token = token.substring(desde, token.indexOf(c));
				}				
				vct.add(token);
			}
			
			listado = new String[vct.size()];
		
			for(int i = 0;i < vct.size();i++)
			{
				listado[i] = (String)vct.get(i);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}

		return listado;		
	}
	
}
