/*
 * Builds an SWT form inside a scrolled area for editing a manifest `Documento`. The form stacks
 * five section components at fixed positions above a button bar. `id` picks the layout: 4 and 5
 * add a side panel with the action type and the original reference, and 7 shows either a Reenviar
 * layout or only Guardar Copia, depending on `estadoDoc`. Both Guardar Copia and Enviar go through
 * `crearDocumento`, which has every section write its values into the shared `Documento`,
 * validates it with JAXB and marshals it to ISO-8859-1 XML files. Enviar then runs `Start` with
 * `sms` and reports its result code; Ver Estado is enabled only after a send returning 1.
 */
package aereo.gui.principal;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import aereo.util.Util;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Validator;

import mftoa.gui.componentes.Fechas;
import mftoa.gui.componentes.Itinerarios;
import mftoa.gui.componentes.Locaciones;
import mftoa.gui.componentes.Observaciones;
import mftoa.gui.componentes.OpTransporte;
import mftoa.schema.Documento;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

import sms.soap.Start;

public class MFForm {

	private Composite parent;

	private Composite composite;

	private ScrolledComposite sComposite;

	private Observaciones obs;

	private Itinerarios iti;

	private Fechas fec;

	private Locaciones loc;

	private OpTransporte opt;

	private Button enviar;

	private Button grabar;

	private Button estado;

    /**
     * Shared with all five sections, which fill it in during `crearDocumento`; the tipo, version,
     * reference and action type read here come from it.
     */
    private Documento documento;

	/**
	 * Selects layout and wording: 4 is Modificación, 5 is Aclaración, 7 is a resend with its own
	 * warning; any other value gets the default layout.
	 */
	private int id;

	/**
	 * Passed unchanged to `Start.main` before every send.
	 */
	private String[] sms;

	private boolean isDocumento = false;

	private documentWrapper docW;

	/**
	 * Shown in the side panel for ids 4 and 5 and handed to `OpTransporte`.
	 */
	private String nroRefOrig;

	/**
	 * Given to `Fechas` and tested in `getControles` when `id` is 7.
	 */
	private String estadoDoc;

	/**
	 * Green status label; its text is set only after a send that returns 1.
	 */
	private Label msg;

	/**
	 * Tahoma 8 font shared by four of the sections.
	 */
	private Font tpFuente;

	/**
	 * 
	 * @param parent
	 * @param documento
	 * @param id
	 * @param sms
	 * @param docW
	 *            : utilizado para rellenar la información de los controles
	 */
	public MFForm(Composite parent, Documento documento, int id,
			String[] sms, documentWrapper docW, String nroRefOrig,
			String estadoDoc) {
		this.parent = parent;
		this.documento = documento;
		this.id = id;
		this.sms = sms;
		this.docW = docW;
		this.nroRefOrig = nroRefOrig;
		this.estadoDoc = estadoDoc;
		tpFuente = Util.libera(parent, new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL));

		initForm();
	}

	/**
	 * Feeds the side-panel label; every id other than 4 and 5 yields an empty string, but the
	 * panel is only built for those two.
	 */
	private String getTpAccion() {
		switch (id) {
		case 4:
			return "Modificación";
		case 5:
			return "Aclaración";
		default:
			return "";
		}
	}

	private void initForm() {
		// Any exception while building is printed and leaves the form partly built, without a
		// message to the user.
		try {
			sComposite = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);

			composite = new Composite(sComposite, SWT.NONE);
			composite.setSize(823, 830);

			Composite logo = new Composite(composite, SWT.NONE);
			logo.setSize(900, 51);
			logo.setLocation(-19, 0);
			// A missing banner image leaves the banner blank; the form is still built.
			try {
				logo.setBackgroundImage(Util.libera(logo, new Image(composite.getDisplay(),
						"src/img/logo_form_sda.jpg")));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// `Locaciones` and `Fechas` are created before `OpTransporte` because it takes both as
			// arguments; they are positioned afterwards to keep the top-to-bottom order.
			loc = new Locaciones(composite, documento, id, docW, tpFuente);
			fec = new Fechas(composite, documento, id, docW, estadoDoc);
			opt = new OpTransporte(composite, documento, id, docW, nroRefOrig,
					loc, fec, tpFuente);
			opt.setPropiedades(60, 55, 710, 160);
			loc.setPropiedades(60, 225, 710, 80);
			iti = new Itinerarios(composite, documento, id, docW, tpFuente);
			iti.setPropiedades(60, 315, 710, 170);
			fec.setPropiedades(60, 495, 710, 80);
			obs = new Observaciones(composite, documento, id, docW, tpFuente);
			// Observations end at y 755 (585 + 170), so the button bar starts below them at 765.
			obs.setPropiedades(60, 585, 710, 170);
			
			getControles(10, 765);

			// Content is attached only after every child exists inside the fixed 823x830
			// composite.
			sComposite.setContent(composite);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Dibuja los botones del formulario (Guardar Copia, Enviar, Ver Estado),
	 * la etiqueta de mensajes y, para Modificación o Aclaración, el tipo y
	 * el Nro. de Referencia original
	 */
	public void getControles(int x, int y) {
		// Default bar is 805 wide, spanning the composite width from x = 10.
		Group grupo = new Group(composite, SWT.CENTER);
		grupo.setBounds(new Rectangle(x, y, 805, 65));

		msg = new Label(grupo, SWT.CENTER);
		msg.setBounds(230, 12, 350, 15);
		msg.setFont(Util.libera(composite, new Font(parent.getDisplay(), "Tahoma", 7, SWT.BOLD)));
		msg.setForeground(Util.libera(composite, new Color(parent.getDisplay(), 0, 150, 0)));

		/*
		 * Boton grabar
		 */
		grabar = new Button(grupo, SWT.NONE);
		grabar.setSize(100, 20);
		grabar.setText("Guardar Copia");
		grabar.setFont(Util.libera(composite, new Font(parent.getDisplay(), "Tahoma", 8, SWT.BOLD)));
		grabar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				grabarAction();
			}
		});

		/*
		 * Boton enviar
		 */
		enviar = new Button(grupo, SWT.NONE);
		enviar.setSize(100, 20);
		enviar.setText("Enviar");
		enviar.setFont(Util.libera(composite, new Font(parent.getDisplay(), "Tahoma", 8, SWT.BOLD)));
		enviar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				enviarAction();
			}
		});

		/* 
		 * Boton Estado
		 */
		estado = new Button(grupo, SWT.NONE);
		estado.setSize(100, 20);
		estado.setText("Ver Estado");
		// Stays disabled until `enviarAction` gets result 1; `getEstado` disables it again once
		// used.
		estado.setEnabled(false);
		estado.setFont(Util.libera(composite, new Font(parent.getDisplay(), "Tahoma", 8, SWT.BOLD)));
		estado.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				getEstado();
			}
		});

		/*
		 * Ventana solamente para Manifiesto de Aclaración o Modificación
		 */
		if (id == 4 || id == 5) {
			// For 4 and 5 the bar shrinks to 400 wide and a second 400-wide group sits 10 px to
			// its right; with x = 10 it spans 420 to 820.
			grupo.setBounds(new Rectangle(x, y, 400, 70));
			grupo = new Group(composite, SWT.NONE);
			grupo.setBounds(new Rectangle(x + 410, y, 400, 70));

			Label l;

			l = new Label(grupo, SWT.NONE);
			l.setSize(80, 20);
			l.setLocation(20, 20);
			l.setFont(Util.libera(composite, new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL)));
			l.setText("Tipo: ");
			l = new Label(grupo, SWT.NONE);
			l.setSize(100, 20);
			l.setLocation(110, 20);
			l.setFont(Util.libera(composite, new Font(parent.getDisplay(), "Tahoma", 8, SWT.BOLD)));
			l.setText(getTpAccion());

			l = new Label(grupo, SWT.NONE);
			l.setSize(80, 20);
			l.setLocation(20, 40);
			l.setFont(Util.libera(composite, new Font(parent.getDisplay(), "Tahoma", 8, SWT.NORMAL)));
			l.setText("Nro. Referencia: ");
			l = new Label(grupo, SWT.NONE);
			l.setSize(150, 20);
			l.setLocation(110, 40);
			l.setFont(Util.libera(composite, new Font(parent.getDisplay(), "Tahoma", 8, SWT.BOLD)));
			l.setText(nroRefOrig);

		}

		/*
		 * Ajustar posición de Botones
		 */
		if (id != 7) {
			// In the narrow bar the buttons are 125 px apart (25, 150, 275); in the wide bar 227
			// px apart (128, 355, 582).
			if (id == 4 || id == 5) {
				enviar.setLocation(25, 28);
				grabar.setLocation(150, 28);
				estado.setLocation(275, 28);
			} else {
				grabar.setLocation(128, 28);
				enviar.setLocation(355, 28);
				estado.setLocation(582, 28);
			}
		} else {
			// When id is 7, estadoDoc must be non-null. Only a state beginning with "REC" offers the
			// Reenviar button. Any other state, an empty one too, leaves only Guardar Copia.
			if (id == 7 && estadoDoc.startsWith("REC")) {
				grabar.setLocation(128, 28);
				enviar.setLocation(355, 28);
				enviar.setText("Reenviar");
				estado.setLocation(582, 28);
			} else {
				// Guardar Copia alone moves to the right edge, 690 + 100 = 790 within the 805-wide
				// group.
				grabar.setLocation(690, 28);
				enviar.setVisible(false);
				estado.setVisible(false);
			}
		}
	}

	/*
	 * Muestra el estado del Documento después de haber sido enviado
	 */
	private void getEstado() {
		// A null or empty reference means nothing has been sent yet, so only a warning is shown.
		if (documento.getNumeroReferencia() != null && !documento.getNumeroReferencia().equals("")) {
			MessageBox msn = new MessageBox(parent.getShell(), SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
			msn.setText("SDA");
			msn.setMessage("¿Desea ver el estado del Manifiesto "
					+ documento.getNumeroReferencia() + "?");
			if (msn.open() == SWT.YES) {
				estado.setEnabled(false);
				// "6" followed by the reference and action type are the arguments `Principal.main`
				// gets to open the status view.
				String[] args = { "6", documento.getNumeroReferencia(),
                    documento.getTipoAccion() };

				Principal.setTramitados(true);
				Principal.setModo("mftoa");
				// The current shell is closed only when more than one window is counted, before
				// `Principal.main` reopens in mftoa mode.
				if (Principal.getVentanas() > 1)
					parent.getShell().close();
				Principal.main(args);
			}
		} else {
			MessageBox msn = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
			msn.setText("SDA");
			msn.setMessage("El Documento primero debe ser enviado");
			msn.open();
			estado.setEnabled(false);
		}
	}

	/*
	 * Envia el Documento al servicio web
	 */
	private void enviarAction() {
		MessageBox msnBox = null;

		// Id 7 gets a warning that the manifest being resent is of type INGRESO; every other id
		// gets a plain confirmation.
		if (id != 7) {
			msnBox = new MessageBox(parent.getShell(), SWT.ICON_QUESTION
					| SWT.YES | SWT.NO);
			msnBox.setText("SDA");
			msnBox
					.setMessage("¿Está seguro de Enviar el Manifiesto al Servicio Nacional de Aduanas?");
		} else {
			msnBox = new MessageBox(parent.getShell(), SWT.ICON_WARNING
					| SWT.YES | SWT.NO);
			msnBox.setText("SDA");
			msnBox
					.setMessage("El Manifiesto que se dispone a Reenviar es de tipo INGRESO. ¿Desea continuar?");
		}

		if (msnBox.open() == SWT.YES) {
			int envioOk = 0;
			// `Util.cleanDir` runs on `mensajes` before the file is written and again after the
			// send, whatever its result.
			Util.cleanDir("mensajes");
			isDocumento = false;

			/*
			 * Crea documento .xml "mensajes"
			 */
			crearDocumento(1);

			// isDocumento is reset above and set only by crearDocumento, after both XML files have
			// been written in this call.
			if (isDocumento) {
				try {
					Start start = new Start();
					// `Start.main(sms)` runs before `procesaEntrada`, which returns 1 for success
					// and 2 for the network message. Any other value, 0 included, gets the user or
					// password message.
					start.main(sms);

					envioOk = start.procesaEntrada(parent.getShell());

					if (envioOk == 1) {
                        String nrRef = documento.getNumeroReferencia();
                        String tpAccion = documento.getTipoAccion();
						// I, M and A become readable names for the dialog; any other code is shown
						// as it is. The status label still shows the raw code.
						if (tpAccion.equals("I"))
							tpAccion = "Ingreso (nuevo Documento)";
						else if (tpAccion.equals("M"))
							tpAccion = "Modificación";
						else if (tpAccion.equals("A"))
							tpAccion = "Aclaración";

						MessageBox msn = new MessageBox(parent.getShell(), SWT.ICON_INFORMATION | SWT.YES);
						msn.setText("SDA");
						msn.setMessage("El Manifiesto " + nrRef + " de tipo "
								+ tpAccion
								+ " fue enviado al Servicio Nacional de Aduanas");
						msn.open();

						msg.setText("Documento Enviado:  " + documento.getNumeroReferencia() + " (" + documento.getTipoAccion() + ")");
						estado.setEnabled(true);
					}
					else if (envioOk == 2) {
						MessageBox msn = new MessageBox(parent.getShell(), SWT.ICON_INFORMATION | SWT.YES);
						msn.setText("SDA");
						msn.setMessage("Error en el envío del Encabezado de Manifiesto. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
						msn.open();
					}
					else {
						MessageBox msn = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
						msn.setText("SDA");
						msn.setMessage("Error en el envío del Encabezado de Manifiesto. Usuario ó Clave inválida. Archivo de configuración corrupto. Cierre la aplicación y vuelva a ingresar");
						msn.open();
					}

					Util.cleanDir("mensajes");
				} catch (Exception e) {
					e.printStackTrace();

					msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
					msnBox.setText("SDA");
					msnBox
							.setMessage("Error inesperado en el envío del documento. Inténtelo nuevamente");
					msnBox.open();
				}
			}
		}
	}

	/*
	 * Crea el Documento .xml "backup"
	 */
	private void grabarAction() {
		/*
		 * Crea el Documento .xml "backup". MessageBox para confirmar la
		 * creación del archivo
		 */
		crearDocumento(2);
	}

	/*
	 * Crea el Documento
	 */
	private void crearDocumento(int tpMensaje) {
		// `tpMensaje` 1 writes the message file and the backup; any other value writes only the
		// backup and confirms it with a dialog.
		int loop = 0;
		String nmMftoa = "";

		try {
			// Both folders sit under `Util.getPATH()` and are created on first use.
			File mensajes = new File(Util.getPATH() + "/mensajes");
			if (!mensajes.exists())
				mensajes.mkdirs();

			File backup = new File(Util.getPATH() + "/contenedor/backup");
			if (!backup.exists())
				backup.mkdirs();

			// Tipo and version are set before the sections run, so validation sees them.
			documento.setTipo("MFTOA");
			documento.setVersion("2.0");

			// The loop runs one pass: `loop` becomes 1 before validation and 2 after `loop++`, so
			// `loop >= 1` always breaks.
			while (true) {
				// Sections are asked in order and the `||` stops at the first that does not return
				// 1. Later sections are then not asked, and the method returns without writing or
				// setting `isDocumento`.
				if (opt.setOpTransporte() != 1 || loc.setLocaciones() != 1
						|| iti.setItinerarios() != 1 || fec.setFechas() != 1
						|| obs.setObservaciones() != 1)
					return;
				else
					loop = 1;

				JAXBContext jc = JAXBContext
						.newInstance("mftoa.schema");
				Validator v = jc.createValidator(); // validator object
				// An invalid `documento` writes nothing and shows no message here, leaving
				// `isDocumento` false, so Enviar does not send.
				boolean valid = v.validateRoot(documento);

				if (valid && loop == 1) {
					Marshaller m = jc.createMarshaller();
					// Both files are written with this ISO-8859-1 encoding and indented output.
					m.setProperty("jaxb.encoding", "ISO-8859-1");
					m.setProperty("jaxb.formatted.output", Boolean.TRUE);

					String xmlMensaje = null;
					String xmlBackup = null;
					// A null file name stops both writes and shows the message about '<' and '>'.
					nmMftoa = Util.transformaNumeroRefANombreArchivo(documento.getNumeroReferencia());
					if (nmMftoa != null) {
						if (tpMensaje == 1) {
							xmlMensaje = Util.getPATH()
									+ "/mensajes/SNA-MFTOA-2.0-" + nmMftoa
									+ ".xml";

							Util.escribe(m, documento, xmlMensaje);
						}

						xmlBackup = Util.getPATH()
								+ "/contenedor/backup/SNA-MFTOA-2.0-" + nmMftoa
								+ ".xml";
						Util.escribe(m, documento, xmlBackup);

						// The itinerary tag rename runs on each file only after it has been
						// written.
						if (xmlMensaje != null)
							Util.setNuevoTag("itinerary", "itinerario", xmlMensaje);

						Util.setNuevoTag("itinerary", "itinerario", xmlBackup);

						if (tpMensaje != 1) {
							MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_INFORMATION | SWT.YES);
							msnBox.setText("SDA");
							msnBox.setMessage("El Manifiesto ha sido creado exitosamente en \\contenedor\\backup");
							msnBox.open();
						}

						// Set only after the backup is written, and the message file too when
						// `tpMensaje` is 1; `enviarAction` relies on this.
						isDocumento = true;
					} else {
						MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
						msnBox.setText("SDA");
						msnBox.setMessage("El Nro. de Referencia no debe contener los caracteres '<' o '>'");
						msnBox.open();
					}
				}
				loop++;

				if (loop >= 1)
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();

			MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			msnBox.setText("SDA");
			msnBox
					.setMessage("Documento Inválido. Posiblemente, en algún campo ha ingresado caracteres inválidos (#$%&<>',.@*)");

			msnBox.open();
		}
	}
}
