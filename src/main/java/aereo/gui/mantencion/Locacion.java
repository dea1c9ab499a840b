package aereo.gui.mantencion;

import aereo.util.Lista;

import org.eclipse.swt.widgets.Composite;

/**
 * SKELETON: the locations of one country, under its Pais list.
 */
public class Locacion {
	private Lista locaciones;

	public Locacion(Composite parent, String cdPais) {
		locaciones = new Lista(parent, new String[0]);
	}

	public Lista getLocaciones() {
		return locaciones;
	}
}
