package locacion.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.swt.widgets.Composite;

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

	/** SKELETON: fetches the countries through Start into paises.properties. */
	public void updatePaises() {
	}

	/** SKELETON: fetches the locations of idPais through Start into locaciones-<idPais>.properties. */
	public void updateLocaciones() {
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
		String[] listado = (String[])null;
		BufferedReader entrada = null;
		String texto = new String();
		String s = new String();
		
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
