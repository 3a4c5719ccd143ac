/*
 * Packs a 64-bit lookup key from an ID and two header bytes; both methods compute it identically,
 * so equal inputs give equal keys.
 */
package com.rallador.rec.netlib.communication.protocol.extractor;

/**
 * 扩展器
 * 扩展请求id
 */
public class WifiCommandExtractor {

    public static final long INVALID_KEY = Long.MIN_VALUE;

    public static long extractRequestKey(long id, byte[] data) {
        if (data == null || data.length < 16) {
            return INVALID_KEY;
        }
        // The ID keeps its low 48 bits, byte 11 (the low byte of the protocol index in
        // ProtocolHeaderParser) fills bits 56 to 63 and byte 12 (the company code) fills bits 48
        // to 55.
        return id & 0xffffffffffffL | (data[11] & 0xffL) << 56 | (data[12] & 0xffL) << 48;
    }

    public static long extractResponseKey(long id, byte[] data) {
        if (data == null || data.length < 16) {
            return INVALID_KEY;
        }
        return id & 0xffffffffffffL | (data[11] & 0xffL) << 56 | (data[12] & 0xffL) << 48;
    }
}
