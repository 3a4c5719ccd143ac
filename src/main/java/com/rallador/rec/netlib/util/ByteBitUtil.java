/*
 * Turns bytes into upper-case hex text, for a single byte or a slice of an array, with an optional
 * 0x before each byte and optional | markers after chosen positions. The array overloads fill in
 * the whole array or no markers and end in the five-argument slice method, which checks its bounds
 * and returns null instead of throwing.
 */
package com.rallador.rec.netlib.util;

import java.util.Arrays;

public class ByteBitUtil {
    private static final String TAG = "ByteBitUtil";
    /**
     * Indexed by a 4-bit value from 0 to 15.
     */
    private final static char[] HEX_CHARACTERS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String byteArrayToHexString(byte[] byteArray, boolean addPrefix) {
        if (byteArray != null) {
            return byteArrayToHexString(byteArray, 0, byteArray.length, addPrefix);
        }
        return null;
    }

    public static String byteToHexString(byte b) {
        return byteToHexString(b, true);
    }

    public static String byteArrayToHexString(byte[] byteArray, boolean addPrefix, int[] divide) {
        if (byteArray != null) {
            return byteArrayToHexString(byteArray, 0, byteArray.length, addPrefix, divide);
        }
        return null;
    }


    /**
     * The byte is widened to int before masking, so a negative byte adds no sign bits to the
     * index: for (byte) 0xA5, (b & 0xF0) >>> 4 is 10 and b & 0x0F is 5, giving 0xA5, or A5 without
     * the prefix.
     */
    public static String byteToHexString(byte b, boolean appendHexPrefix) {
        StringBuilder hexString = new StringBuilder(appendHexPrefix ? 4 : 2);
        if (appendHexPrefix) {
            hexString.append("0x");
        }
        hexString.append(HEX_CHARACTERS[(b & 0xF0) >>> 4]).append(HEX_CHARACTERS[b & 0x0F]);
        return hexString.toString();
    }

    public static String byteArrayToHexString(byte[] byteArray, int start, int length, boolean addPrefix) {
        return byteArrayToHexString(byteArray, start, length, addPrefix, (int[]) null);
    }

    public static String byteArrayToHexString(byte[] byteArray, int start, int length, boolean appendHexPrefix, int[] divide) {
        int end = start + length;
        // (start | length) < 0 holds when either value is negative, since the OR keeps a sign bit
        // from either operand; a null array or a slice running past the array end also yields
        // null.
        if (byteArray == null || (start | length) < 0 || end > byteArray.length) {
            return null;
        }
        if (length == 0) {
            return "";
        }
        int index = -1;
        if (divide != null) {
            // The caller's divide array is sorted in place, so its order has changed after the
            // call; entries are then matched in ascending order as i advances.
            Arrays.sort(divide);
            index = 0;
        }
        // With the prefix each byte takes four characters and every byte after the first adds a
        // space, so n bytes need 5n - 1; markers grow the builder past this.
        StringBuilder hexString = new StringBuilder(appendHexPrefix ? length * 5 - 1 : length * 2);

        for (int i = start; i < end; ++i) {
            if (appendHexPrefix) {
                hexString.append(i == start ? "0x" : " 0x");
            }
            hexString.append(HEX_CHARACTERS[(byteArray[i] & 0xF0) >>> 4]);
            hexString.append(HEX_CHARACTERS[byteArray[i] & 0x0F]);

            // a "|" separator follows each byte whose index is listed in divide
            if (index >= 0 && index < divide.length && i == divide[index]) {
                // Marker entries are absolute indexes into byteArray, not offsets from start; an
                // entry that i has already passed, such as one below start or a repeat, is never
                // matched and holds back every later entry. Example: bytes 01 02 03 with no prefix
                // and divide {0} give 01|0203.
                hexString.append("|");
                ++index;
            }
        }
        return hexString.toString();
    }
}
