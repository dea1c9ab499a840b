package ga.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Campo;
import aereo.util.Seccion;

import ga.schema.Documento;
import ga.schema.DocumentoType;
import ga.schema.ObjectFactory;

import java.util.Properties;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * The guide's references: one row for its own reference (REF) and one for the manifest (MFTOA),
 * which Buscar Referencia fills. Both are optional, and the section is always written.
 */
public class Referencias extends Seccion {

	private static final String[] TIPOS = { "REF", "MFTOA" };
	private static final String[] ETIQUETAS = { "Referencia", "Manifiesto" };

	private Documento documento;
	private Campo[] numero = new Campo[TIPOS.length];

	/** sms is not needed here: the manifest is looked up by Init. */
	public Referencias(Composite composite, Documento documento, int id, documentWrapper docW, String[] sms) {
		super(composite, id, docW, null);
		this.documento = documento;
	}

	public void getReferencias() {
		Group grupo = grupo("Referencias", x, y, 385, 78);
		for (int i = 0; i < TIPOS.length; i++) {
			numero[i] = new Campo(grupo);
			numero[i].setPropiedades(15, 15 + i * 24, 90, 200);
			numero[i].setEtiqueta(ETIQUETAS[i]);
		}
		if (esPrellenado()) {
			llenar(docW);
		}
	}

	private void llenar(documentWrapper docW) {
		try {
			for (Properties prop : items(docW, "Referencias"))
				addReferencia(prop.getProperty("tipo-referencia", ""), prop.getProperty("numero", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Puts numero in the row of that type; a type without a row is ignored. */
	public void addReferencia(String tipoReferencia, String numero) {
		for (int i = 0; i < TIPOS.length; i++) {
			if (TIPOS[i].equals(tipoReferencia))
				this.numero[i].setText(numero);
		}
	}

	public int setReferencias() {
		try {
			ObjectFactory objFactory = new ObjectFactory();
			DocumentoType.ReferenciasType referencias = objFactory.createDocumentoTypeReferenciasType();
			for (int i = 0; i < TIPOS.length; i++) {
				if (!numero[i].getText().trim().equals("")) {
					DocumentoType.ReferenciasType.ReferenciaType referencia = objFactory.createDocumentoTypeReferenciasTypeReferenciaType();
					referencia.setTipoReferencia(TIPOS[i]);
					referencia.setNumero(numero[i].getText().trim());
					referencias.getReferencia().add(referencia);
				}
			}
			// Written even when empty: the PDF's name is built from it.
			documento.setReferencias(referencias);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return 1;
	}
}
