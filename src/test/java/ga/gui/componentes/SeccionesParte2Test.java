package ga.gui.componentes;

import static org.junit.Assert.*;

import aereo.util.TestEnv;

import ga.schema.Documento;
import ga.schema.ObjectFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.Test;

public class SeccionesParte2Test {

	private static <T> List<T> hallar(Composite c, Class<T> t, List<T> l) {
		for (Control h : c.getChildren()) {
			if (t.isInstance(h))
				l.add(t.cast(h));
			if (h instanceof Composite)
				hallar((Composite) h, t, l);
		}
		return l;
	}

	@Test
	public void items_exigenUnaFilaCompleta_tipoDeBultoDesdeSuLista() throws Exception {
		TestEnv.carpeta();
		Shell s = TestEnv.shell();
		Documento d = new ObjectFactory().createDocumento();
		Items its = new Items(s, d, 1, null, s.getFont());
		its.getItems();
		Referencias ref = new Referencias(s, d, 1, null, null);
		ref.getReferencias();
		List<Text> t = hallar(s, Text.class, new ArrayList<Text>());
		TestEnv.responder(true);
		assertEquals(0, its.setItems());
		t.get(4).setText("LIBROS");
		TestEnv.responder(true);
		assertEquals(0, its.setItems());
		assertNull(d.getItems());

		hallar(s, Button.class, new ArrayList<Button>()).get(0).notifyListeners(SWT.Selection, new Event());
		for (Shell b : TestEnv.display().getShells())
			if (b.getText().equals("Búsqueda de Tipo de Bulto")) {
				hallar(b, Combo.class, new ArrayList<Combo>()).get(0).select(1);
				hallar(b, Button.class, new ArrayList<Button>()).get(0).notifyListeners(SWT.Selection, new Event());
			}
		assertEquals("PX", t.get(1).getText());
		t.get(2).setText("2");
		t.get(3).setText("40");
		assertEquals(1, its.setItems());
		assertEquals(1, d.getItems().getItem().size());
		// Written even without references: the PDF's name is built by going through them.
		assertEquals(1, ref.setReferencias());
		assertTrue(d.getReferencias().getReferencia().isEmpty());
		s.dispose();
	}
}
