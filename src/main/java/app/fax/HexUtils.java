/*
 * Encodes bytes as lowercase hex, two digits each. Adding 0x100 and dropping the first digit keeps
 * leading zeros: 10 becomes "10a", then "0a".
 */
package app.fax;

public class HexUtils {
    public static String toHex(byte[] sum) {
        StringBuffer hexString = new StringBuffer();
        for (int i=0;i<sum.length;i++) {
            hexString.append(Integer.toString((sum[i] & 0xFF) + 0x100, 16).substring(1));
        }
        return hexString.toString();
    }
}
