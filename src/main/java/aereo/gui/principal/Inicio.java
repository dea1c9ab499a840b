package aereo.gui.principal;

/**
 * Starts SDA: the main window in manifest mode. The arguments are the user and the password.
 */
public class Inicio {

	public static void main(String[] args) {
		// Principal reads the mode as soon as it starts.
		Principal.setModo("mftoa");
		Principal.main(args);
	}
}
