/*
 * Reads bytes 19 to 22 of a packet as one big-endian 32-bit value; bytes past the end of a short
 * array add nothing.
 */
package com.rallador.rec.netlib.communication.protocol.decode;

public class DeviceResponseDecode {
    public static final String TAG = DeviceResponseDecode.class.getSimpleName();

    public static int decodeMax(byte[] data) {
        int sum = 0;
        for (int i = 19; i < 23 && i < data.length; i++) {
            // Byte 19 is shifted 24 bits and byte 22 not at all, so 00 00 01 02 gives 258; a first
            // byte of 0x80 or more makes the int negative.
            sum += (data[i] & 0xff) << ((3 - (i - 19)) * 8);
        }
        return sum;
    }
}
