/*
 * Converts between byte arrays and uppercase hexadecimal text, two characters per byte, high
 * nibble first.
 */
package app.config;

public class HexUtils {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHex(byte[] input) {
        StringBuilder sb = new StringBuilder(input.length * 2);
        for (byte b : input) {
            // The mask undoes sign extension: byte -1 shifts to -1, which masks to 15, so 0xFF
            // becomes "FF".
            sb.append(HEX_DIGITS[(b >> 4) & 0x0F]);
            sb.append(HEX_DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }

    public static byte[] fromHex(String hexStr) {
        return decodeHex(hexStr.toCharArray());
    }

    public static byte[] decodeHex(char[] input) {
        if ((input.length & 1) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }

        byte[] bytes = new byte[input.length >> 1];
        int index = 0;
        // Each pass consumes two characters because i is bumped again inside the loop; lowercase
        // digits are accepted too, so "1f" decodes to byte 31, and empty input yields an empty
        // array.
        for (int i = 0; i < input.length; i++) {
            int high = Character.digit(input[i], 16);
            if (high == -1) {
                throw new IllegalArgumentException("Illegal hexadecimal character at index " + i);
            }

            i++;
            int low = Character.digit(input[i], 16);
            if (low == -1) {
                throw new IllegalArgumentException("Illegal hexadecimal character at index " + i);
            }

            bytes[index++] = (byte)(((high << 4) | low) & 0xFF);
        }

        return bytes;
    }
}
