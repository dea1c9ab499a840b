package aereo.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class TipoBultoTest {

	/** TipoBulto.main rewrites tipo-bulto.properties from the database's rows. */
	@Test
	public void main() throws Exception {
		File dir = TestEnv.carpeta();
		Files.writeString(new File(dir, "servidor/tipos-bulto.txt").toPath(), "tp_bulto;cod_bulto\nCAJA;BX\nBARRIL;BA\n");
		TipoBulto.main(null);
		assertEquals("CAJA#BX;\nBARRIL#BA;\n", Files.readString(new File(dir, "src/aereo/util/properties/tipo-bulto.properties").toPath()));
	}

	/** The name and the id of the package type chosen in the list. */
	@Test
	public void seleccion() throws Exception {
		TestEnv.carpeta();
		Shell s = TestEnv.shell();
		TipoBulto tb = new TipoBulto(s);
		aereo.action.ActualizarTest.elegir(aereo.action.ActualizarTest.buscar(s, Combo.class, null), "PALLET");
		assertEquals("PALLET", tb.getNMTPBulto());
		assertEquals("PX", tb.getIDTPBulto());
		s.dispose();
	}

	/** The mod-11 check digit, K and 0 included, in every written form. */
	@Test
	public void rut() {
		assertTrue(Util.isRutValido("76.123.456-0"));
		assertTrue(Util.isRutValido("77234567-4"));
		assertTrue(Util.isRutValido("10000013k"));
		assertFalse(Util.isRutValido("77234567-5"));
		assertFalse(Util.isRutValido("7723456A-4"));
		assertFalse(Util.isRutValido("4"));
		assertEquals("10000013-K", Util.formateaRut(" 10.000.013-k"));
	}
}
