package aereo.util.gnucrypto;

import java.security.MessageDigest;

/**
 * The digest of a text as lowercase hex, for the hash classes of this package.
 */
public class CommonHash {

	protected static String common(String value, String algoritmo) {
		try {
			byte[] digest = MessageDigest.getInstance(algoritmo).digest(value.getBytes());
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < digest.length; i++)
				hex.append(String.format("%02x", digest[i] & 0xff));
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
