package proguard.zenlevex.util;

public class HexUtil {
    
     /**
     * Hexadecimal dump from array 
     *
     * @param data the byte array
     * @return hex string
     */
    public static String toHexString(byte[] data) {
        String result = "";
        for (int i = 0; i < data.length; i++) {
        	String tmp = Integer.toHexString(data[i] & 0xff); 
        	if (tmp.length() > 1) 
        		result += tmp.toUpperCase(); 
        	else
        		result += ("0" + tmp).toUpperCase();
        } 
        return result;
    }
    
    /** 
     * Load hex data from hex string
     *
     * @param sHexString  the hex string
     * @return data array
     */
    public static byte[] fromHexString(String sHexString) {
    	return decodeHex(sHexString, 16);
    }

	// The "10" prefix keeps leading zero bytes; the extra first byte is dropped again
	private static byte[] decodeHex(String s, int radix) {
		java.math.BigInteger bi = new java.math.BigInteger("10" + s, radix);
		byte[] b = bi.toByteArray();
		byte[] b2 = new byte[b.length - 1];
		System.arraycopy(b, 1, b2, 0, b2.length);
		return b2;
	}
}
