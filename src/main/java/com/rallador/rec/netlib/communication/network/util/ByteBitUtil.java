/*
 * Formats bytes as uppercase hexadecimal text, two digits per byte, optionally with "0x" before
 * each byte. Every array overload ends in the five-argument method, which puts single spaces
 * between bytes and can append "|" after chosen array indexes. byteToHexString formats a single
 * byte with no separator.
 */
package com.rallador.rec.netlib.communication.network.util;

import java.util.Arrays;

public class ByteBitUtil {


    private final static String TAG = "ByteBitUtil";

    private static final char[] HEX_CHARACTERS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    public static String byteArrayToHexString(byte[] data, boolean appendHexPrefix) {
        return data == null ? null : byteArrayToHexString(data, 0, data.length, appendHexPrefix);
    }

    public static String byteArrayToHexString(byte[] data, boolean appendHexPrefix, int[] splitPos) {
        return data == null ? null : byteArrayToHexString(data, 0, data.length, appendHexPrefix, splitPos);
    }

    public static String byteToHexString(byte b) {
        return byteToHexString(b, true);
    }

    public static String byteToHexString(byte b, boolean appendHexPrefix) {
        StringBuilder sb = new StringBuilder(appendHexPrefix ? 4 : 2);
        if (appendHexPrefix) {
            sb.append("0x");
        }
        // Masking with 0xF0 before the unsigned shift keeps sign extension out of the index, so
        // (byte) 0xAB gives "0xAB" instead of an out-of-range lookup.
        return sb
                .append(HEX_CHARACTERS[(b & 0xF0) >>> 4])
                .append(HEX_CHARACTERS[b & 0x0F])
                .toString();
    }

    public static String byteArrayToHexString(byte[] data, int offset, int len, boolean appendHexPrefix) {
        return byteArrayToHexString(data, offset, len, appendHexPrefix, null);
    }

    /**
     * @param byte_array      source bytes
     * @param offset          index of the first byte to convert
     * @param len             number of bytes to convert
     * @param appendHexPrefix whether each byte is prefixed with "0x"
     * @param splitPos        array indexes after which a "|" separator is appended; sorted in place
     * @return the hex string, or null for invalid arguments
     */
    public static String byteArrayToHexString(byte[] byte_array, int offset, int len, boolean appendHexPrefix, int[] splitPos) {
        // A null array, a negative value or a range past the array end gives null rather than an
        // exception. The null test must come first because the last test reads the array's length.
        if (byte_array == null || offset < 0 || len < 0 || (offset + len) > byte_array.length) {
            return null;
        }
        if (len == 0) {
            return "";
        }
        int splitIndex = -1;
        int pos = offset;
        if (splitPos != null) {
            // Sorting lets one forward pass match positions in order. splitIndex only advances on
            // a match, so an entry that is duplicated or lies below offset is never passed, and no
            // later separator is written.
            Arrays.sort(splitPos);
            splitIndex = 0;
        }

        // This is only an initial capacity, and the builder grows as needed. With the prefix, each
        // byte takes five characters ("0x", two digits and a space), less one because there is no
        // leading space.
        StringBuilder sb = new StringBuilder(appendHexPrefix ? len * 5 - 1 : len * 2);
        for (; pos < offset + len; pos++) {
            if (appendHexPrefix) {
                sb.append(pos == offset ? "0x" : " 0x");
            } else {
                sb.append(pos == offset ? "" : " ");
            }
            sb.append(HEX_CHARACTERS[(byte_array[pos] & 0xF0) >>> 4])
                    .append(HEX_CHARACTERS[byte_array[pos] & 0x0F]);
            // Split positions are absolute array indexes, not counted from offset. For example,
            // bytes {01, 02, 03} with splitPos {1} and no prefix give "01 02| 03".
            if (splitIndex >= 0 && splitIndex < splitPos.length && pos == splitPos[splitIndex]) {
                sb.append("|");
                splitIndex++;
            }
        }
        return sb.toString();
    }
}
