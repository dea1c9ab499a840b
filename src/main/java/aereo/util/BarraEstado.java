package aereo.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * The progress bar of the small "please wait" windows.
 */
public class BarraEstado {
	private ProgressBar pb;

	public BarraEstado(Composite parent, int maximo) {
		pb = new ProgressBar(parent, SWT.HORIZONTAL | SWT.INDETERMINATE);
		pb.setMaximum(maximo);
		pb.setBounds(10, 10, 310, 20);
	}

	public ProgressBar getPb() {
		return pb;
	}
}
