/*
 * Stand-in for the customs service's Oracle database, which cannot be had: a JDBC driver for
 * URLs jdbc:sda:<file>, the file (under the folder of the system property sda.servidor, default
 * stubs/servidor, as sms.soap.Start) holding the rows of the one function the program calls,
 * documentos.AEREO_CONSULTAS.FGet_TiposBulto: a first line naming the columns, then one row a
 * line, fields split by ';'. Naming this class in conf/bd.properties (driver=) registers it.
 * Only the members the program calls exist (java.lang.reflect.Proxy).
 */
package bd;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class BaseDatos implements InvocationHandler {

	private static final String URL = "jdbc:sda:";

	static {
		try {
			DriverManager.registerDriver((Driver) proxy(Driver.class, new BaseDatos(null)));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** The data file (connection, statement), then its lines (result set). */
	private File file;
	private List<String> filas;
	private int fila;

	private BaseDatos(File file) {
		this.file = file;
	}

	public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
		String n = m.getName();
		if (n.equals("acceptsURL") || n.equals("connect")) {
			if (!((String) args[0]).startsWith(URL))
				return n.equals("connect") ? null : Boolean.FALSE;
			if (n.equals("acceptsURL"))
				return Boolean.TRUE;
			File servidor = new File(System.getProperty("user.dir")).toPath().resolve(System.getProperty("sda.servidor", "stubs/servidor")).toFile();
			File datos = new File(servidor, ((String) args[0]).substring(URL.length()));
			if (!datos.isFile())
				throw new SQLException("No se puede conectar a " + args[0]);
			return proxy(Connection.class, new BaseDatos(datos));
		} else if (n.equals("prepareCall")) {
			if (!((String) args[0]).replaceAll("\\s", "").equals("{call?:=documentos.AEREO_CONSULTAS.FGet_TiposBulto}"))
				throw new SQLException("Función desconocida: " + args[0]);
			return proxy(CallableStatement.class, new BaseDatos(file));
		} else if (n.equals("execute")) {
			filas = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			return Boolean.TRUE;
		} else if (n.equals("getObject")) {
			BaseDatos cursor = new BaseDatos(file);
			cursor.filas = filas;
			return proxy(ResultSet.class, cursor);
		} else if (n.equals("next")) {
			do
				fila++;
			while (fila < filas.size() && filas.get(fila).trim().equals(""));
			return Boolean.valueOf(fila < filas.size());
		} else if (n.equals("getString")) {
			int col = Arrays.asList(filas.get(0).split(";")).indexOf(((String) args[0]).toLowerCase());
			if (col < 0)
				throw new SQLException("Columna desconocida: " + args[0]);
			return filas.get(fila).split(";", -1)[col];
		} else if (n.equals("registerOutParameter") || n.equals("close")) {
			return null;
		} else if (n.equals("equals")) {
			return Boolean.valueOf(proxy == args[0]);
		} else if (n.equals("hashCode")) {
			return Integer.valueOf(System.identityHashCode(proxy));
		} else if (n.equals("toString")) {
			return "jdbc:sda";
		}
		throw new SQLException("No disponible: " + n);
	}

	private static Object proxy(Class c, BaseDatos h) {
		return Proxy.newProxyInstance(BaseDatos.class.getClassLoader(), new Class[] { c }, h);
	}
}
