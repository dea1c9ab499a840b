package ga.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Campo;

import ga.schema.Documento;
import ga.schema.DocumentoType;
import ga.schema.ObjectFactory;

import java.util.Enumeration;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MessageBox;

/**
 * The guide's freight (FLE): amount and currency, left out when no amount is given.
 */
public class Cargos {
	private Composite composite;
	private Documento documento;
	private int id;
	private documentWrapper docW;
	private int x, y;
	private Campo monto, moneda;

	public Cargos(Composite composite, Documento documento, int id, documentWrapper docW) {
		this.composite = composite;
		this.documento = documento;
		this.id = id;
		this.docW = docW;
	}

	public void setUbicacion(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Group getCargos() {
		Group grupo = new Group(composite, SWT.NONE);
		grupo.setBounds(x, y, 265, 80);
		grupo.setFont(new Font(composite.getDisplay(), "Tahoma", 7, SWT.BOLD));
		grupo.setText("Cargos");
		monto = new Campo(grupo);
		monto.setPropiedades(15, 5, 50, 100);
		monto.setEtiqueta("Flete");
		moneda = new Campo(grupo);
		moneda.setPropiedades(15, 32, 50, 50);
		moneda.setEtiqueta("Moneda");
		moneda.getCaja().setTextLimit(3);
		if ((id == 2 || id == 4 || id == 5 || id == 7) && docW != null)
			llenar(docW);
		return grupo;
	}

	public void llenar(documentWrapper docW) {
		if (!docW.existContainer("Cargos"))
			return;
		for (Enumeration enm = docW.getContainer("Cargos").getItems(); enm.hasMoreElements();) {
			Properties prop = ((ContainerItem) enm.nextElement()).getAttributes();
			if ("FLE".equals(prop.getProperty("nombre"))) {
				monto.setText(prop.getProperty("monto", ""));
				moneda.setText(prop.getProperty("moneda", ""));
			}
		}
	}

	public int setCargos() {
		if (monto.getText().trim().equals("")) {
			documento.setCargos(null);
			return 1;
		}
		if (moneda.getText().trim().equals("")) {
			MessageBox msnBox = new MessageBox(composite.getShell(), SWT.ICON_WARNING | SWT.YES);
			msnBox.setText("SDA");
			msnBox.setMessage("Debe ingresar la Moneda del Flete");
			msnBox.open();
			return 0;
		}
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
