/*
 * Stand-in for the customs service's client (sms.soap.Start) and the service itself.
 * SKELETON: being written; see ../shared/DESIGN.md.
 */
package sms.soap;

import java.util.Vector;

import org.eclipse.swt.widgets.Shell;

public class Start {

	public static void main(String[] args) {
	}

	public int procesaEntrada(Shell shell) {
		return 2;
	}

	public String getXMLDocAprobado(String idDocumento) {
		return "error";
	}

	public Vector getOperadores(String tipo) {
		Vector v = new Vector();
		v.add("error");
		return v;
	}

	public Vector getPaises() {
		return getOperadores(null);
	}

	public Vector getLocaciones(String id) {
		return getOperadores(null);
	}

	public Vector getTramitados(String tipo) {
		return getOperadores(null);
	}
}
