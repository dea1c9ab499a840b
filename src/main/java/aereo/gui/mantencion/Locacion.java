package aereo.gui.mantencion;

import aereo.util.Lista;

import java.io.File;

import locacion.util.Util;

import org.eclipse.swt.widgets.Composite;

/**
 * The locations of one country (locaciones-<cdPais>.properties), laid out under the Pais list.
 * A country with no file gives an empty list.
 */
public class Locacion {
	private Lista locaciones;

	public Locacion(Composite parent, String cdPais) {
		String file = "locaciones-" + cdPais + ".properties";
		String[] lst = null;
		if (new File(Util.getPATH() + "/src/aereo/util/properties/" + file).exists())
			lst = Util.getListado(file, ";", 0, -1, "#");
		locaciones = new Lista(parent, lst);
		locaciones.setPropiedades(10, 70, 0, 275);
	}

	public Lista getLocaciones() {
		return locaciones;
	}
}
