/*
 * Builds the freight group of amount and currency, fills it from the wrapper's FLE cargo when the
 * section is prefilled, and on setCargos writes a single FLE cargo into the shared Documento.
 * getCargos must run first, since it creates the two fields that llenar and setCargos read. An
 * empty amount clears the document's cargos and counts as success; an amount without a currency is
 * reported through falta.
 */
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
 * The guide's freight (FLE): amount and currency, left out when no amount is given.
 */
public class Cargos extends Seccion {
	private Documento documento;
	private Campo monto, moneda;

	public Cargos(Composite composite, Documento documento, int id, documentWrapper docW) {
		super(composite, id, docW, null);
		this.documento = documento;
	}

	public Group getCargos() {
		Group grupo = grupo("Cargos", x, y, 265, 80);
		monto = new Campo(grupo);
		monto.setPropiedades(15, 5, 50, 100);
		monto.setEtiqueta("Flete");
		moneda = new Campo(grupo);
		moneda.setPropiedades(15, 32, 50, 50);
		moneda.setEtiqueta("Moneda");
		// The box accepts at most three characters, so a longer currency code can't be typed.
		moneda.getCaja().setTextLimit(3);
		if (esPrellenado())
			llenar(docW);
		return grupo;
	}

	public void llenar(documentWrapper docW) {
		for (Properties prop : items(docW, "Cargos")) {
			// Only the cargo named FLE is read; when several are present, the last one overwrites
			// the others.
			if ("FLE".equals(prop.getProperty("nombre"))) {
				monto.setText(prop.getProperty("monto", ""));
				moneda.setText(prop.getProperty("moneda", ""));
			}
		}
	}

	public int setCargos() {
		// An empty amount means no freight: the section is set to null so it is left out, and the
		// result is 1 even if a currency was typed.
		if (monto.getText().trim().equals("")) {
			documento.setCargos(null);
			return 1;
		}
		if (moneda.getText().trim().equals(""))
			return falta("Debe ingresar la Moneda del Flete");
		try {
			ObjectFactory objFactory = new ObjectFactory();
			DocumentoType.CargosType.CargoType cargo = objFactory.createDocumentoTypeCargosTypeCargoType();
			cargo.setNombre("FLE");
			cargo.setMonto(monto.getText().trim());
			cargo.setMoneda(moneda.getText().trim());
			DocumentoType.CargosType cargos = objFactory.createDocumentoTypeCargosType();
			cargos.getCargo().add(cargo);
			documento.setCargos(cargos);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return 1;
	}
}
