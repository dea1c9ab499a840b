/*
 * Opens a small modal shell that asks for a manifest number; Aceptar runs buscar and then closes
 * the shell, and Cancelar only closes it. buscar starts the service with sms and looks through the
 * processed MFTOA documents for an ACEPTADO one with that reference. It then fetches that
 * document's approved XML, passes the parsed document to the four sections' llenar, and adds the
 * reference. The sections live in static fields shared by every call.
 */
package ga.gui.action.referencias;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Campo;
import aereo.util.Util;

import ga.gui.componentes.Fechas;
import ga.gui.componentes.Locaciones;
import ga.gui.componentes.OpTransporte;
import ga.gui.componentes.Participantes;
import ga.gui.componentes.Referencias;

import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import sms.soap.Start;

/**
 * Buscar Referencia: asks for a processed manifest's reference and fills the guide's transport
 * operation, dates, locations and participants from it, adding it to the references as MFTOA.
 * The form hands over its sections before main runs.
 */
public class Init {

	/**
	 * Static, so they hold whatever form set them last; each must be set before Aceptar, or
	 * buscar's NullPointerException is caught and shown as the unexpected-error message.
	 */
	private static OpTransporte opt;
	private static Participantes par;
	private static Fechas fec;
	private static Locaciones loc;
	private static Referencias ref;

	public static void setOpt(OpTransporte opt) {
		Init.opt = opt;
	}

	public static void setPar(Participantes par) {
		Init.par = par;
	}

	public static void setFec(Fechas fec) {
		Init.fec = fec;
	}

	public static void setLoc(Locaciones loc) {
		Init.loc = loc;
	}

	public static void setRef(Referencias ref) {
		Init.ref = ref;
	}

	public static void main(final String[] sms) {
		Display display = Display.getCurrent();
		final Shell shell = new Shell(display, SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell.setSize(300, 120);
		shell.setText("Búsqueda de Referencia");
		Util.centraVentana(shell);
		shell.setImage(Util.libera(shell, new Image(display, "src/img/logo_ventana_smdt_16px.gif")));
		final Campo numero = new Campo(shell);
		numero.setPropiedades(10, 15, 90, 180);
		numero.setEtiqueta("Nro. Manifiesto");
		Button aceptar = new Button(shell, SWT.NONE);
		aceptar.setBounds(65, 50, 80, 25);
		aceptar.setText("Aceptar");
		aceptar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Runs the search synchronously, so any message box appears before the shell
				// closes.
				buscar(shell, numero.getText().trim(), sms);
				shell.close();
			}
		});
		Button cerrar = new Button(shell, SWT.NONE);
		cerrar.setBounds(150, 50, 80, 25);
		cerrar.setText("Cancelar");
		cerrar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				shell.close();
			}
		});
		shell.open();
	}

	/**
	 * The accepted manifest with that reference, in its latest version, fills the sections; when
	 * there is none, or the service can't answer, a message says so and the form stays as it was.
	 */
	private static void buscar(Shell shell, String numero, String[] sms) {
		String mensaje = null;
		try {
			Start start = new Start();
			start.main(sms);
			Vector v = start.getTramitados("MFTOA");
			// Element 0 is the status, and anything but "ok" stops the search. An empty vector
			// throws here and ends in the catch.
			if (!"ok".equals(v.get(0))) {
				mensaje = "No fue posible consultar los Manifiestos. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde";
			} else {
				String idDocumento = null;
				for (int i = 1; i < v.size(); i++) {
					Hashtable ht = (Hashtable) v.get(i);
					// There is no break: the last matching row wins, so with two accepted rows for
					// one reference the later one in the answer is used.
					if (numero.equals(ht.get("numero-referencia")) && "ACEPTADO".equals(ht.get("estado")))
						idDocumento = (String) ht.get("id-documento");
				}
				// A missing accepted row is folded into the same "error" path as a failed fetch,
				// so both give the not-found message.
				String xml = idDocumento == null ? "error" : start.getXMLDocAprobado(idDocumento);
				if (xml.equals("error")) {
					mensaje = "No existe un Manifiesto aceptado con la referencia " + numero;
				} else {
					documentWrapper docW = new documentWrapper(xml);
					// The sections fill in this order before the reference is added; a failure
					// midway leaves the earlier sections filled and skips addReferencia.
					opt.llenar(docW);
					fec.llenar(docW);
					loc.llenar(docW);
					par.llenar(docW);
					ref.addReferencia("MFTOA", numero);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mensaje = "Error inesperado en la búsqueda del Manifiesto. Inténtelo nuevamente";
		}
		if (mensaje != null) {
			MessageBox msn = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
			msn.setText("SDA");
			msn.setMessage(mensaje);
			msn.open();
		}
	}
}
