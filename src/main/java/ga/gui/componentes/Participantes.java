/*
 * Builds two framed blocks, issuer and consignee, each with an identification, its type from
 * tipo-id.properties and a nation code, plus search buttons that fill those fields. llenar routes
 * each participation from the wrapper to the block with the same name. setParticipantes checks the
 * issuer and then the consignee, writes both, and adds an airline participation when OpTransporte
 * has one selected. The OpTransporte passed in must have built its widgets before setParticipantes
 * runs, since getIdCompania reads them.
 */
package ga.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.gui.mantencion.Pais;
import aereo.util.Busqueda;
import aereo.util.Campo;
import aereo.util.Lista;
import aereo.util.Operador;
import aereo.util.Seccion;
import aereo.util.Util;

import ga.schema.Documento;
import ga.schema.DocumentoType;
import ga.schema.ObjectFactory;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * The guide's issuer (EMI) and consignee (CNS); the airline (CAE) is the one OpTransporte holds.
 */
public class Participantes extends Seccion {
	private Documento documento;
	/**
	 * Source of the airline id that is written as the CAE participation.
	 */
	private OpTransporte opt;
	private Participante emisor, consignatario;

	public Participantes(Composite composite, Documento documento, int id, documentWrapper docW, OpTransporte opt, Font font) {
		super(composite, id, docW, font);
		this.documento = documento;
		this.opt = opt;
	}

	public Group getParticipantes() {
		Group grupo = grupo("Participantes", x, y, 805, 205);
		emisor = new Participante(grupo, 0, "EMI", "Emisor");
		// The consignee block starts 95 pixels below the issuer's; each block is 85 pixels high.
		consignatario = new Participante(grupo, 95, "CNS", "Consignatario");
		if (esPrellenado())
			llenar(docW);
		return grupo;
	}

	public void llenar(documentWrapper docW) {
		for (Properties prop : items(docW, "Participaciones")) {
			// Names other than EMI and CNS, such as CAE, are skipped, since the airline is taken
			// from OpTransporte on save.
			if (emisor.nombre.equals(prop.getProperty("nombre")))
				emisor.llenar(prop);
			if (consignatario.nombre.equals(prop.getProperty("nombre")))
				consignatario.llenar(prop);
		}
	}

	public int setParticipantes() {
		// The consignee is checked only once the issuer passes, so only one message shows at a
		// time.
		String falta = emisor.revisar();
		if (falta == null)
			falta = consignatario.revisar();
		if (falta != null)
			return falta(falta);
		try {
			ObjectFactory objFactory = new ObjectFactory();
			DocumentoType.ParticipacionesType pars = objFactory.createDocumentoTypeParticipacionesType();
			pars.getParticipacion().add(emisor.crear(objFactory));
			pars.getParticipacion().add(consignatario.crear(objFactory));
			// The CAE entry is added only when an airline is selected, and always after EMI and
			// CNS.
			if (!opt.getIdCompania().equals("")) {
				DocumentoType.ParticipacionesType.ParticipacionType cae = objFactory.createDocumentoTypeParticipacionesTypeParticipacionType();
				cae.setNombre("CAE");
				cae.setValorId(opt.getIdCompania());
				pars.getParticipacion().add(cae);
			}
			documento.setParticipaciones(pars);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return 1;
	}

	/** The fields of one participation: identification, its type and the nation. */
	private class Participante {
		/**
		 * nombre is the participation code written to the document and matched in llenar; titulo
		 * is the block caption used in messages.
		 */
		private String nombre, titulo;
		private Campo valorId, nacion;
		private Lista tpId;

		Participante(Group padre, int fila, String nombre, String titulo) {
			this.nombre = nombre;
			this.titulo = titulo;
			Group grupo = new Group(padre, SWT.NONE);
			grupo.setBounds(10, fila, 785, 85);
			grupo.setFont(padre.getFont());
			grupo.setText(titulo);
			valorId = new Campo(grupo);
			valorId.setPropiedades(15, 10, 80, 120);
			valorId.setEtiqueta("Identificación");
			tpId = new Lista(grupo, Util.getListado("tipo-id.properties"));
			tpId.setPropiedades(220, 10, 0, 60);
			// Only the issuer gets an identification search button, placed at x=290.
			if (nombre.equals("EMI")) {
				boton(grupo, 290, new Listener() {
					public void handleEvent(Event event) {
						new Busqueda(composite, "Búsqueda de Emisor", 420, 140) {
							Operador op;
							protected void crear(Shell s) {
								op = new Operador(s, "ff");
							}
							protected void aceptar() {
								// An empty operator id leaves whatever identification was already
								// typed.
								if (!op.getIDOp().equals(""))
									valorId.setText(op.getIDOp());
							}
						};
					}
				});
			}
			nacion = new Campo(grupo);
			nacion.setPropiedades(370, 10, 50, 40);
			// Nation codes are limited to two characters.
			nacion.getCaja().setTextLimit(2);
			nacion.setEtiqueta("Nación");
			boton(grupo, 470, new Listener() {
				public void handleEvent(Event event) {
					new Busqueda(composite, "Búsqueda de Nación", 300, 155) {
						Pais pais;
						protected void crear(Shell s) {
							pais = new Pais(s, "del Participante");
						}
						protected void aceptar() {
							nacion.setText(pais.getCDPais());
						}
					};
				}
			});
		}

		private void boton(Group grupo, int bx, Listener accion) {
			Button buscar = new Button(grupo, SWT.NONE);
			buscar.setBounds(bx, 10, 50, 20);
			buscar.setText("Buscar");
			buscar.setFont(font);
			buscar.addListener(SWT.Selection, accion);
		}

		void llenar(Properties prop) {
			// Only a non-empty tipo-id changes the selection; Util.getSelected maps the stored
			// value to a selection through tipo-id.properties.
			if (!prop.getProperty("tipo-id", "").equals(""))
				tpId.setSeleccion(Util.getSelected(prop.getProperty("tipo-id"), "tipo-id.properties"));
			valorId.setText(prop.getProperty("valor-id", ""));
			nacion.setText(prop.getProperty("nacion-id", ""));
		}

		/** What is missing or wrong, null when the participation is complete. */
		String revisar() {
			if (valorId.getText().trim().equals("") || tpId.getText().equals(""))
				return "Debe ingresar datos del " + titulo;
			// For a RUT, the typed value is reformatted in the field before validation, so the
			// user sees the formatted form even when it is then rejected.
			if (tpId.getText().equals("RUT")) {
				valorId.setText(Util.formateaRut(valorId.getText()));
				if (!Util.isRutValido(valorId.getText().trim()))
					return "El RUT del " + titulo + " es inválido";
			}
			return null;
		}

		DocumentoType.ParticipacionesType.ParticipacionType crear(ObjectFactory objFactory) throws Exception {
			DocumentoType.ParticipacionesType.ParticipacionType p = objFactory.createDocumentoTypeParticipacionesTypeParticipacionType();
			p.setNombre(nombre);
			p.setTipoId(tpId.getText().trim());
			p.setValorId(valorId.getText().trim());
			// The nation is optional and is set only when typed.
			if (!nacion.getText().trim().equals(""))
				p.setNacionId(nacion.getText().trim());
			return p;
		}
	}
}
