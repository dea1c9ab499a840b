package aereo.gui.principal;

import org.eclipse.swt.widgets.Composite;

/**
 * The user's processed guides (id 3: all; id 6: those of nroRef and tpAccion), with the same
 * actions as the processed manifests.
 */
public class GATramitadas extends MFTramitados {

	private String idImagen;

	public GATramitadas(Composite parent, String[] sms, int id, String nroRef, String idImagen, String tpAccion) {
		super(parent, sms, id, nroRef, tpAccion, "GA", "ga");
		this.idImagen = idImagen;
	}

	protected String[] argumentos(String id, String xml, String idDoc, String ref) {
		return new String[] { id, xml, idImagen };
	}
}
