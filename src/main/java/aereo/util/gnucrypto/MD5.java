package aereo.util.gnucrypto;

public class MD5 extends CommonHash {
    
	public static String calcHashHex(String value){
		return common(value, "MD5");
	}
	
	// Encodes the hex digest text, not the raw digest bytes
	public static String calcHashBase64(String value) {
        String hashKey = common(value, "MD5");
        // getBytes() without a charset uses the platform default, so encoded output may differ
        // across platforms.
        return Base64.encode(hashKey.getBytes());
    }
	
}
