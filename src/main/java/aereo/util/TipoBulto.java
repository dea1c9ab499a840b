/*
 * Shows a label and a selectable list of package types inside a parent SWT composite, and maps the
 * selected entry to parts of its matching name#code line in tipo-bulto.properties. The three
 * getters each reread the file on every call and compare the selected text with the part before
 * '#'. They return an empty string when nothing matches or an exception is caught. main rebuilds
 * that file from a stored database function, one name#code; line per row.
 */
package aereo.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import locacion.util.Util;
import oracle.jdbc.OracleTypes;
import oracle.jdbc.driver.OracleDriver;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class TipoBulto {

	private Composite parent;
	private Lista tpBultos;
	
	/**
	 * The widgets are built at once here, so the getters can be called as soon as the object
	 * exists.
	 */
	public TipoBulto(Composite parent){
				
		this.parent = parent;
		initTipoBulto();
	}
	
	private void initTipoBulto(){

		Label label = new Label(parent, SWT.NONE);
		label.setSize(200, 20);
		label.setLocation(10, 10);
		label.setText("Seleccione el Tipo de Bulto:");
		label.setFont(aereo.util.Util.libera(label, new Font(parent.getDisplay(), "Tahoma", 8, SWT.NONE)));
		
		tpBultos = new Lista(parent, Util.getListado("tipo-bulto.properties", ";", 0, -1, "#"));
		tpBultos.getLista().setFont(aereo.util.Util.libera(tpBultos.getLista(), new Font(parent.getDisplay(), "Tahoma", 8, SWT.NONE)));
		tpBultos.setPropiedades(10, 40, 0, 275);
	}
	
	/**
	 * Returns everything after the first '#', so "CAJA#BX-1" gives "BX-1", while getIDTPBulto
	 * gives "BX" for the same line.
	 */
	public String getCDTPBulto(){
		String cdTPBulto = "";
		try{
		
			String tpBulto = tpBultos.getText();			
			String[] lst = Util.getListado("tipo-bulto.properties", ";", -1, -1, null);
			
			for(int i = 0;i < lst.length;i++){
				String line = lst[i];
				// A line with no '#' makes indexOf return -1 and substring throw. The catch below
				// then ends the search, so "" is returned even if a later line would have matched.
				if(tpBulto.equals(line.substring(0, line.indexOf("#")))){
					cdTPBulto = line.substring(line.indexOf("#") + 1, line.length());
					return cdTPBulto;
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return cdTPBulto;
	}		
	
	/**
	 * On a match the result always equals the selected text, so this only tells a listed name
	 * (returned as is) from an unlisted one ("").
	 */
	public String getNMTPBulto(){
		String nmTPBulto = "";
		try{
		
			String tpBulto = tpBultos.getText();			
			String[] lst = Util.getListado("tipo-bulto.properties", ";", -1, -1, null);
			
			for(int i = 0;i < lst.length;i++){
				String line = lst[i];
				if(tpBulto.equals(line.substring(0, line.indexOf("#")))){
					nmTPBulto = line.substring(0, line.indexOf("#"));
					return nmTPBulto;
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return nmTPBulto;
	}		
	
	public String getIDTPBulto(){
		String idTPBulto = "";
		try{
		
			String tpBulto = tpBultos.getText();			
			String[] lst = Util.getListado("tipo-bulto.properties", ";", -1, -1, null);
			
			for(int i = 0;i < lst.length;i++){
				String line = lst[i];
				if(tpBulto.equals(line.substring(0, line.indexOf("#")))){
					// This takes the text between '#' and the first '-' after it, or the end of the
					// entry when it has none, so "CAJA#BX" gives "BX".
					String resto = line.substring(line.indexOf("#") + 1);
					idTPBulto = resto.indexOf("-") < 0 ? resto : resto.substring(0, resto.indexOf("-"));
					return idTPBulto;
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return idTPBulto;
	}		

	/**
	 * Reads url, user and password from conf/bd.properties under Util.getPATH(). An optional
	 * driver class name is loaded besides the Oracle driver. Returns null after printing the trace
	 * on any failure.
	 */
	private static Connection getConn(){
	
		Connection conn = null;
		try{
			
			Properties bd = new Properties();
			FileInputStream in = new FileInputStream(Util.getPATH()+"/conf/bd.properties");
			bd.load(in);
			in.close();
			DriverManager.registerDriver(new OracleDriver());
			if (bd.getProperty("driver") != null) Class.forName(bd.getProperty("driver"));
			conn = DriverManager.getConnection(bd.getProperty("url"), bd.getProperty("user"), bd.getProperty("password"));
		
		}catch(Exception e){
			e.printStackTrace();
		}
		return conn;
	}
	
	// Regenerates tipo-bulto.properties from the database
	public static void main(String[] args) {

		Connection conn = null;
		CallableStatement itsStmt = null;
		ResultSet rset = null;
		String sQuery = null;
	
		String retValue = "";
		try {

			conn = getConn();
			sQuery = "{ call ? := documentos.AEREO_CONSULTAS.FGet_TiposBulto }";

			// If getConn returned null, this throws and the outer catch skips writing the file.
			itsStmt = conn.prepareCall(sQuery);
			// The function's result, a cursor, comes back as OUT parameter 1.
			itsStmt.registerOutParameter(1, OracleTypes.CURSOR);
				
			itsStmt.execute();
			rset = (ResultSet) itsStmt.getObject(1);
						
			while (rset.next()) {
				
				String tmp = "";
				
				// Rows (CAJA, BX) and (SOBRE, EN) build "CAJA#BX;SOBRE#EN;".
				tmp += rset.getString("tp_bulto") + "#";
				tmp += rset.getString("cod_bulto") + ";";
				
				retValue += tmp;
			}
			
			// Splitting on ';' separates the rows again, and each is printed on its own line with
			// its ';' restored.
			StringTokenizer st = new StringTokenizer(retValue, ";");
			BufferedWriter bw = null;
			PrintWriter salida = null;
			
			try{
			
				// FileWriter replaces any existing file at this path under src.
				bw = new BufferedWriter(new FileWriter(Util.getPATH()+"/src/aereo/util/properties/tipo-bulto.properties"));
				salida = new PrintWriter(bw);
				while(st.hasMoreTokens()){
					String token = st.nextToken();
					salida.println(token + ";");
				}
				salida.close();
				
			}catch(Exception e){
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each resource is closed in its own try, so a failure closing one does not stop the
			// others from closing.
			try {
				if (rset != null) {
					rset.close();
				}
			} catch (Exception ignore) { }
			try {
				if (itsStmt != null) {
					itsStmt.close();
				}
			} catch (Exception ignore) { }
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception ignore) { }
		}


	}

}
