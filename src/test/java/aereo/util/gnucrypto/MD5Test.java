package aereo.util.gnucrypto;

import static org.junit.Assert.*;

import org.junit.Test;

public class MD5Test {

	/** RFC 1321's "abc"; the Base64 form encodes the hex text. */
	@Test
	public void hash() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.calcHashHex("abc"));
		assertEquals("OTAwMTUwOTgzY2QyNGZiMGQ2OTYzZjdkMjhlMTdmNzI=", MD5.calcHashBase64("abc"));
	}
}
