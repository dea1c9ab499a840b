package aereo.util.gnucrypto;

/**
 * Base64 text of bytes, for the hash classes of this package.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
