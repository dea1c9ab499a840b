/*
 * Runs a modal dialog that adds, modifies or deletes operator entries kept in one of three XML
 * files, chosen by operator type. The user picks an action in step 1 and a type in step 2. In
 * modify or delete mode, picking a type loads a selection list whose pick fills the step 3 fields
 * and records the original name and id in backup. Aceptar calls create, which checks the input,
 * asks for confirmation and dispatches to agregar, modificar or eliminar. Each of those builds a
 * JAXB document, validates it and marshals it back to the file.
 */
package aereo.gui.mantencion;

import aereo.operadores.schema.Documento;
import aereo.operadores.schema.DocumentoType;
import aereo.operadores.schema.ObjectFactory;
import aereo.util.Campo;
import aereo.util.Operador;
import aereo.util.Util;

import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Validator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * The radio arrays, opList and backup are shared by all listeners and read at event time, so the
 * listeners see whatever run last stored there.
 */
public class MantOpAction extends Action {
	ApplicationWindow window;
	private Composite parent;
	/**
	 * Index 0 is add, 1 is modify and 2 is delete; create and every listener test the mode by
	 * these indexes.
	 */
	private Button[] tpAction = new Button[3];
	/**
	 * Index 0 maps to key "ff", 1 to "alm" and 2 to "caer"; create derives the file name from the
	 * same index, for example index 1 gives "alm.xml".
	 */
	private Button[] tpOperador = new Button[3];
	/**
	 * Null until a type is picked in modify or delete mode; each later pick disposes the old list
	 * widget and stores a new one.
	 */
	private Operador opList;
	private Campo nombre, valorId, direccion, ciudad;
	private Button action;
	/**
	 * Holds the name and id of the entry picked from opList, captured before any editing.
	 * modificar and eliminar match on these, so the record is still found after the user changes
	 * the fields.
	 */
	private Hashtable backup;

	public MantOpAction(ApplicationWindow w) {
		window = w;
		this.setText("Operadores");
	}

	/**
	 * Must be called before run, which takes its Display from parent.
	 */
	public void setParent(Composite parent) {
		this.parent = parent;
	}

	public void run() {

		final Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL
				| SWT.CLOSE);
		shell.setSize(420, 520);
		shell.setText("Mantención de Operadores");
		Util.centraVentana(shell);
		shell.setImage(Util.libera(shell, new Image(parent.getDisplay(),
				"src/img/logo_ventana_smdt_16px.gif")));

		// dtsOperador has to exist before any radio listener fires, since those listeners clear
		// and lock its fields; building it at setup satisfies that.
		this.tpAccion(shell, 10, 20, 395, 90);
		this.tpOperador(shell, 10, 120, 395, 140);
		this.dtsOperador(shell, 10, 270, 395, 140);

		action = new Button(shell, SWT.NONE);
		action.setBounds(127, 455, 80, 25);
		action.setText("Aceptar");
		action.setFont(Util.libera(shell, new Font(parent.getDisplay(),
				"Tahoma", 8, SWT.NORMAL)));
		// Aceptar is enabled only after a type is picked in add mode, or after a list entry is
		// picked in modify or delete mode.
		action.setEnabled(false);
		action.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				MantOpAction.this.create(shell);
			}
		});

		Button boton = new Button(shell, SWT.NONE);
		boton.setBounds(213, 455, 80, 25);
		boton.setText("Cerrar");
		boton.setFont(Util.libera(shell, new Font(parent.getDisplay(),
				"Tahoma", 8, SWT.NORMAL)));
		boton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				shell.close();
			}
		});

		shell.open();
	}

	/**
	 * All three action radios share one reset: drop the list, clear and lock the fields, unselect
	 * the type and disable Aceptar. Changing the action therefore always forces the type to be
	 * picked again.
	 */
	private void tpAccion(Composite shell, int x, int y, int l, int a) {
		Group comp = new Group(shell, SWT.NULL);
		comp.setBounds(x, y, l, a);
		comp.setFont(Util.libera(comp, new Font(parent.getDisplay(),
				"Tahoma", 7, SWT.BOLD)));
		comp.setText("1.- Seleccione");
		tpAction[0] = new Button(comp, SWT.RADIO);
		tpAction[0].setText("Agregar Operador");
		tpAction[0].setFont(Util.libera(comp, new Font(
				parent.getDisplay(), "Tahoma", 8, SWT.NORMAL)));
		tpAction[0].setBounds(138, 20, 120, 20);
		tpAction[0].addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (opList != null)
					opList.getLista().dispose();
				limpiaDtsOp();
				inactivarDtsOp();
				deseleccionaTpOps();
				action.setEnabled(false);
			}
		});
		tpAction[1] = new Button(comp, SWT.RADIO);
		tpAction[1].setText("Modificar Operador");
		tpAction[1].setFont(Util.libera(comp, new Font(
				parent.getDisplay(), "Tahoma", 8, SWT.NORMAL)));
		tpAction[1].setBounds(138, 40, 120, 20);
		tpAction[1].addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (opList != null)
					opList.getLista().dispose();
				limpiaDtsOp();
				inactivarDtsOp();
				deseleccionaTpOps();
				action.setEnabled(false);
			}
		});
		tpAction[2] = new Button(comp, SWT.RADIO);
		tpAction[2].setText("Eliminar Operador");
		tpAction[2].setFont(Util.libera(comp, new Font(
				parent.getDisplay(), "Tahoma", 8, SWT.NORMAL)));
		tpAction[2].setBounds(138, 60, 120, 20);
		tpAction[2].addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (opList != null)
					opList.getLista().dispose();
				limpiaDtsOp();
				inactivarDtsOp();
				deseleccionaTpOps();
				action.setEnabled(false);
			}
		});
	}

	private void tpOperador(Composite shell, int x, int y, int l, int a) {
		Group comp = new Group(shell, SWT.NULL);
		comp.setBounds(x, y, l, a);
		comp.setFont(Util.libera(comp, new Font(parent.getDisplay(),
				"Tahoma", 7, SWT.BOLD)));
		comp.setText("2.- Seleccione tipo de Operador");
		tpOperador[0] = new Button(comp, SWT.RADIO);
		tpOperador[0].setText("Freight Forwarder");
		tpOperador[0].setFont(Util.libera(comp, new Font(parent
				.getDisplay(), "Tahoma", 8, SWT.NORMAL)));
		tpOperador[0].setBounds(138, 20, 120, 20);
		tpOperador[0].addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// In modify and delete mode, Aceptar stays off until a list entry is picked, which
				// fills the fields (modify) or records the key to delete.
				if (tpAction[1].getSelection()) {
					MantOpAction.this.getOperadoresList(comp, "ff");
					MantOpAction.this.inactivarDtsOp();
					action.setEnabled(false);
				} else if (tpAction[2].getSelection()) {
					MantOpAction.this.getOperadoresList(comp, "ff");
					MantOpAction.this.inactivarDtsOp();
					action.setEnabled(false);
				} else {
					MantOpAction.this.activarDtsOp();
					action.setEnabled(true);
				}
				// Runs last in every branch, so switching type in the middle of an edit never
				// carries old text into the new type.
				limpiaDtsOp();
			}
		});
		tpOperador[1] = new Button(comp, SWT.RADIO);
		tpOperador[1].setText("Almacenista");
		tpOperador[1].setFont(Util.libera(comp, new Font(parent
				.getDisplay(), "Tahoma", 8, SWT.NORMAL)));
		tpOperador[1].setBounds(138, 45, 120, 20);
		tpOperador[1].addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (tpAction[1].getSelection()) {
					MantOpAction.this.getOperadoresList(comp, "alm");
					MantOpAction.this.inactivarDtsOp();
					action.setEnabled(false);
				} else if (tpAction[2].getSelection()) {
					MantOpAction.this.getOperadoresList(comp, "alm");
					MantOpAction.this.inactivarDtsOp();
					action.setEnabled(false);
				} else {
					MantOpAction.this.activarDtsOp();
					action.setEnabled(true);
				}
				limpiaDtsOp();
			}
		});
		tpOperador[2] = new Button(comp, SWT.RADIO);
		tpOperador[2].setText("Compañía Aérea");
		tpOperador[2].setFont(Util.libera(comp, new Font(parent
				.getDisplay(), "Tahoma", 8, SWT.NORMAL)));
		tpOperador[2].setBounds(138, 70, 120, 20);
		tpOperador[2].addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (tpAction[1].getSelection()) {
					MantOpAction.this.getOperadoresList(comp, "caer");
					MantOpAction.this.inactivarDtsOp();
					action.setEnabled(false);
				} else if (tpAction[2].getSelection()) {
					MantOpAction.this.getOperadoresList(comp, "caer");
					MantOpAction.this.inactivarDtsOp();
					action.setEnabled(false);
				} else {
					MantOpAction.this.activarDtsOp();
					action.setEnabled(true);
				}
				limpiaDtsOp();
			}
		});
	}

	/**
	 * The new list is placed inside the type group at y 105, below the three radios, and its
	 * selection listener is bound to the current mode when the entry is picked.
	 */
	private void getOperadoresList(Composite comp, String tpOp) {
		if (opList != null)
			opList.getLista().dispose();
		opList = new Operador(comp, tpOp, null);
		opList.getLista().setBounds(10, 105, 375, 20);
		opList.getLista().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Modify: fills all four fields from the picked entry and unlocks them so the user
				// can edit a copy while backup keeps the original key.
				if (tpAction[1].getSelection()) {
					backup = new Hashtable();
					backup.put("nombre", opList.getNMOp());
					backup.put("valorId", opList.getIDOp());
					nombre.setText(opList.getNMOp());
					valorId.setText(opList.getIDOp());
					direccion.setText(opList.getDireccionOp());
					ciudad.setText(opList.getCiudadOp());
					MantOpAction.this.activarDtsOp();
					action.setEnabled(true);
				} else if (tpAction[2].getSelection()) {
					backup = new Hashtable();
					backup.put("nombre", opList.getNMOp());
					backup.put("valorId", opList.getIDOp());
					action.setEnabled(true);
				}
			}
		});
	}

	/**
	 * Builds four read-only fields 25 pixels apart, at y 30, 55, 80 and 105; only activarDtsOp
	 * makes them editable.
	 */
	private void dtsOperador(Composite shell, int x, int y, int l, int a) {
		Group comp = new Group(shell, SWT.NULL);
		comp.setBounds(x, y, l, a);
		comp.setFont(Util.libera(comp, new Font(parent.getDisplay(),
				"Tahoma", 7, SWT.BOLD)));
		comp.setText("3.- Edite datos del Operador");
		nombre = new Campo(comp);
		nombre.setPropiedades(10, 30, 50, 325);
		nombre.setEtiqueta("Nombre");
		nombre.setEditable(false);
		valorId = new Campo(comp);
		valorId.setPropiedades(10, 55, 50, 325);
		valorId.setEtiqueta("Valor Id");
		valorId.setEditable(false);
		direccion = new Campo(comp);
		direccion.setPropiedades(10, 80, 50, 325);
		direccion.setEtiqueta("Dirección");
		direccion.setEditable(false);
		ciudad = new Campo(comp);
		ciudad.setPropiedades(10, 105, 50, 325);
		ciudad.setEtiqueta("Ciudad");
		ciudad.setEditable(false);
	}

	private void activarDtsOp() {
		nombre.setEditable(true);
		valorId.setEditable(true);
		direccion.setEditable(true);
		ciudad.setEditable(true);
	}

	private void inactivarDtsOp() {
		nombre.setEditable(false);
		valorId.setEditable(false);
		direccion.setEditable(false);
		ciudad.setEditable(false);
	}

	private void limpiaDtsOp() {
		nombre.setText("");
		valorId.setText("");
		direccion.setText("");
		ciudad.setText("");
	}

	private void deseleccionaTpOps() {
		tpOperador[0].setSelection(false);
		tpOperador[1].setSelection(false);
		tpOperador[2].setSelection(false);
	}

	/**
	 * Resolves the target file from the selected type and leaves it as "" when no type is
	 * selected. Add and modify require a non-empty Nombre and Valor Id, and the id must pass
	 * Util.isRutValido. Delete skips these checks because it works from backup, not from the empty
	 * fields. For example, Almacenista with Modificar confirmed calls modificar with "alm.xml".
	 */
	private void create(Composite shell) {
		String file = "";
		if (tpOperador[0].getSelection())
			file = "ff.xml";
		else if (tpOperador[1].getSelection())
			file = "alm.xml";
		else if (tpOperador[2].getSelection())
			file = "caer.xml";
		if (!tpAction[2].getSelection()) {
			if (!nombre.getText().equals("") && !valorId.getText().equals("")) {
				if (Util.isRutValido(valorId.getText())) {
					MessageBox msnBox = new MessageBox(shell.getShell(),
							SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					msnBox.setText("SDA");
					if (tpAction[0].getSelection())
						msnBox.setMessage("¿Está seguro de Agregar el nuevo"
								+ " Operador?");
					else
						msnBox.setMessage("¿Está seguro de Modificar el "
								+ "Operador?");
					if (msnBox.open() == SWT.YES) {
						// Any mode other than add reaches modificar here; delete was already
						// routed away by the outer test.
						if (tpAction[0].getSelection())
							this.agregar(shell, file);
						else
							this.modificar(shell, file);
					}
				} else {
					MessageBox msnBox = new MessageBox(shell.getShell(),
							SWT.ICON_WARNING | SWT.YES);
					msnBox.setText("SDA");
					msnBox.setMessage("El Valor Id ingresado es inválido");
					msnBox.open();
				}
			} else {
				MessageBox msnBox = new MessageBox(shell.getShell(),
						SWT.ICON_WARNING | SWT.YES);
				msnBox.setText("SDA");
				msnBox.setMessage("Debe ingresar, al menos, Nombre y "
						+ "Valor Id del Operador");
				msnBox.open();
			}
		} else {
			MessageBox msnBox = new MessageBox(shell.getShell(),
					SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			msnBox.setText("SDA");
			msnBox.setMessage("¿Está seguro de Eliminar el Operador?");
			if (msnBox.open() == SWT.YES)
				this.eliminar(shell, file);
		}
	}

	/**
	 * Loads the current document, appends a new entry and writes it back only if validation
	 * passes. Ciudad and Dirección are set only when they are non-empty, so blank fields leave
	 * those elements unset. A null document produces a message asking the user to refresh the list
	 * instead of writing anything.
	 */
	private void agregar(Composite shell, String file) {
		try {
			DocumentoType doc = (DocumentoType) Operador
					.getOperadorJAXBObj(file);
			if (doc != null) {
				ObjectFactory objFactory = new ObjectFactory();
				DocumentoType.OperadoresType.OperadorType operador = objFactory
						.createDocumentoTypeOperadoresTypeOperadorType();
				if (!ciudad.getText().equals(""))
					operador.setCiudad(ciudad.getText());
				if (!direccion.getText().equals(""))
					operador.setDireccion(direccion.getText());
				operador.setNombre(nombre.getText());
				operador.setValorId(valorId.getText());
				doc.getOperadores().getOperador().add(operador);
				JAXBContext jc = JAXBContext
						.newInstance("aereo.operadores.schema");
				// Validation runs before the marshaller is created, so a document that fails
				// validation never reaches the file.
				Validator v = jc.createValidator();
				boolean valid = v.validateRoot(doc);
				if (valid) {
					Marshaller m = jc.createMarshaller();
					// The ISO-8859-1 encoding and formatted output are the same in all three
					// writers, so the files keep a single format.
					m.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
					m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,
							Boolean.TRUE);
					// The path is built with "/" separators under Util.getPATH().
					String xml = Util.getPATH()
							+ "/src/aereo/util/properties/" + file;
					Util.escribe(m, doc, xml);
					MessageBox msnBox = new MessageBox(shell.getShell(),
							SWT.YES | SWT.ICON_INFORMATION);
					msnBox.setText("SDA");
					msnBox.setMessage("Operador agregado exitosamente");
					msnBox.open();
					// On success the form returns to the state after choosing an action: empty,
					// locked, with no type selected and Aceptar disabled.
					this.limpiaDtsOp();
					this.inactivarDtsOp();
					this.deseleccionaTpOps();
					action.setEnabled(false);
				} else {
					MessageBox msnBox = new MessageBox(shell.getShell(),
							SWT.YES | SWT.ICON_ERROR);
					msnBox.setText("SDA");
					msnBox.setMessage("Error al agregar Operador. "
							+ "Documento inválido");
					msnBox.open();
				}
			} else {
				MessageBox msnBox = new MessageBox(shell.getShell(),
						SWT.YES | SWT.ICON_ERROR);
				msnBox.setText("SDA");
				msnBox.setMessage("Error al agregar Operador. "
						+ "No existe documento de Operador. "
						+ "Debe actualizar listado");
				msnBox.open();
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox msnBox = new MessageBox(shell.getShell(),
					SWT.YES | SWT.ICON_ERROR);
			msnBox.setText("SDA");
			msnBox.setMessage("Error al agregar Operador. "
					+ "Documento inválido");
			msnBox.open();
		}
	}

	/**
	 * Rebuilds the operator list by walking the file's entries. Each entry whose name and id both
	 * equal backup is replaced by a new entry built from the fields, and all others are copied in
	 * their original order, so the edited record keeps its position. If several entries share that
	 * name and id, every one of them is replaced.
	 */
	private void modificar(Composite shell, String file) {
		try {
			ObjectFactory objFactory = new ObjectFactory();
			DocumentoType.OperadoresType operadores = objFactory
					.createDocumentoTypeOperadoresType();
			Iterator iter = Operador.getIterator(file);
			while (iter.hasNext()) {
				DocumentoType.OperadoresType.OperadorType operador = (DocumentoType.OperadoresType.OperadorType) iter
						.next();
				if (operador.getNombre().equals(backup.get("nombre"))
						&& operador.getValorId().equals(backup.get("valorId"))) {
					DocumentoType.OperadoresType.OperadorType opMod = objFactory
							.createDocumentoTypeOperadoresTypeOperadorType();
					if (!ciudad.getText().equals(""))
						opMod.setCiudad(ciudad.getText());
					if (!direccion.getText().equals(""))
						opMod.setDireccion(direccion.getText());
					opMod.setNombre(nombre.getText());
					opMod.setValorId(valorId.getText());
					operadores.getOperador().add(opMod);
				} else
					operadores.getOperador().add(operador);
			}
			// Unlike agregar, which reuses the loaded document, this method writes a new root with
			// tipo "OPERADORES" and version "1.0" around the rebuilt list.
			Documento doc = objFactory.createDocumento();
			doc.setTipo("OPERADORES");
			doc.setVersion("1.0");
			doc.setOperadores(operadores);
			JAXBContext jc = JAXBContext
					.newInstance("aereo.operadores.schema");
			Validator v = jc.createValidator();
			boolean valid = v.validateRoot(doc);
			if (valid) {
				Marshaller m = jc.createMarshaller();
				m.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
				m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
				String xml = Util.getPATH()
						+ "/src/aereo/util/properties/" + file;
				Util.escribe(m, doc, xml);
				MessageBox msnBox = new MessageBox(
						shell.getShell(),
						SWT.YES
								| SWT.ICON_INFORMATION);
				msnBox.setText("SDA");
				msnBox.setMessage("Operador modificado exitosamente");
				msnBox.open();
				this.limpiaDtsOp();
				this.inactivarDtsOp();
				// The list widget is disposed after a successful write because its entries no
				// longer match the file.
				opList.getLista().dispose();
				this.deseleccionaTpOps();
				action.setEnabled(false);
			} else {
				MessageBox msnBox = new MessageBox(shell.getShell(),
						SWT.YES
								| SWT.ICON_ERROR);
				msnBox.setText("SDA");
				msnBox.setMessage("Error al modificar Operador. "
						+ "Documento inválido");
				msnBox.open();
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox msnBox = new MessageBox(
					shell.getShell(),
					SWT.YES
							| SWT.ICON_ERROR);
			msnBox.setText("SDA");
			msnBox.setMessage("Error al modificar Operador. "
					+ "Documento inválido");
			msnBox.open();
		}
	}

	/**
	 * Uses the same rebuild as modificar but drops matches instead of replacing them. An entry
	 * with the same name and a different id is kept, and if nothing matches, the file is rewritten
	 * with the same entries.
	 */
	private void eliminar(Composite shell, String file) {
		try {
			ObjectFactory objFactory = new ObjectFactory();
			DocumentoType.OperadoresType operadores = objFactory
					.createDocumentoTypeOperadoresType();
			Iterator iter = Operador.getIterator(file);
			while (iter.hasNext()) {
				DocumentoType.OperadoresType.OperadorType operador = (DocumentoType.OperadoresType.OperadorType) iter
						.next();
				// keep every operator except the one matching both name and id
				if (!operador.getNombre().equals(backup.get("nombre"))
						|| !operador.getValorId().equals(backup.get("valorId"))) {
					operadores.getOperador().add(operador);
				}
			}
			// The root is rebuilt here as in modificar, so the written document carries tipo
			// "OPERADORES" and version "1.0".
			Documento doc = objFactory.createDocumento();
			doc.setTipo("OPERADORES");
			doc.setVersion("1.0");
			doc.setOperadores(operadores);
			JAXBContext jc = JAXBContext
					.newInstance("aereo.operadores.schema");
			Validator v = jc.createValidator();
			boolean valid = v.validateRoot(doc);
			if (valid) {
				Marshaller m = jc.createMarshaller();
				m.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
				m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
				String xml = Util.getPATH()
						+ "/src/aereo/util/properties/" + file;
				Util.escribe(m, doc, xml);
				MessageBox msnBox = new MessageBox(
						shell.getShell(),
						SWT.YES
								| SWT.ICON_INFORMATION);
				msnBox.setText("SDA");
				msnBox.setMessage("Operador eliminado exitosamente");
				msnBox.open();
				this.limpiaDtsOp();
				this.inactivarDtsOp();
				opList.getLista().dispose();
				this.deseleccionaTpOps();
				action.setEnabled(false);
			} else {
				MessageBox msnBox = new MessageBox(shell.getShell(),
						SWT.YES
								| SWT.ICON_ERROR);
				msnBox.setText("SDA");
				msnBox.setMessage("Error al eliminar Operador. "
						+ "Documento inválido");
				msnBox.open();
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox msnBox = new MessageBox(
					shell.getShell(),
					SWT.YES
							| SWT.ICON_ERROR);
			msnBox.setText("SDA");
			msnBox.setMessage("Error al eliminar Operador. "
					+ "Documento inválido");
			msnBox.open();
		}
	}
}
