package aereo.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * The airline of a transport operation: its name shown in a field, chosen with Buscar among the
 * operators "caer"; the valor-id is what the document keeps.
 */
public class Compania {
	private Campo compania;
	private String id = "";

	public Compania(final Composite grupo, String etiqueta, int x, int y, int anchoEtiqueta, int anchoCampo, int anchoBoton) {
		compania = new Campo(grupo);
		compania.setPropiedades(x, y, anchoEtiqueta, anchoCampo);
		compania.setEtiqueta(etiqueta);
		compania.setEditable(false);
		Button buscar = new Button(grupo, SWT.NONE);
		buscar.setBounds(x + anchoEtiqueta + anchoCampo + 5, y, anchoBoton, 20);
		buscar.setText("Buscar");
		buscar.setFont(Util.libera(buscar, new Font(grupo.getDisplay(), "Tahoma", 8, SWT.NORMAL)));
		buscar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				new Busqueda(grupo, "Búsqueda de Compañía Aérea", 420, 140) {
					Operador op;

					protected void crear(Shell s) {
						op = new Operador(s, "caer");
					}

					protected void aceptar() {
						if (!op.getIDOp().equals("")) {
							id = op.getIDOp();
							compania.setText(op.getNMOp());
						}
					}
				};
			}
		});
	}

	/** Shows the airline of that valor-id by name, or the valor-id when the list lacks it. */
	public void setId(String valorId) {
		id = valorId;
		String nombre = new Operador().getNMOpxId(valorId, "caer");
		compania.setText(nombre.equals("") ? valorId : nombre);
	}

	/** valor-id of the chosen airline, "" when there is none. */
	public String getId() {
		return id;
	}
}
