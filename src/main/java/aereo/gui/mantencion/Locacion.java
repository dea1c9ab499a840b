package aereo.gui.mantencion;

import aereo.util.Lista;

import locacion.util.Util;

import org.eclipse.swt.widgets.Composite;

/**
 * The locations of one country (locaciones-<cdPais>.properties), laid out under the Pais list.
 * A country with no file gives an empty list.
 */
public class Locacion {
	private Lista locaciones;

	public Locacion(Composite parent, String cdPais) {
		locaciones = new Lista(parent, Util.getListado("locaciones-" + cdPais + ".properties", ";", 0, -1, "#"));
		locaciones.setPropiedades(10, 70, 0, 275);
	}

	public Lista getLocaciones() {
		return locaciones;
	}
}
