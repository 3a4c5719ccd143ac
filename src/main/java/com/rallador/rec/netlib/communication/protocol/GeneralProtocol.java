/*
 * Holds framing constants that WifiProtocol, and through it DeviceProtocol, inherit: protocol
 * version, header length and content offset.
 */
package com.rallador.rec.netlib.communication.protocol;

public class GeneralProtocol {

    private static final String TAG = GeneralProtocol.class.getSimpleName();

    public static final byte PROTOCOL_VERSION = 0x01;
    public static final int HEADER_LENGTH = 16;
    public static final int FRAME_CONTENT_OFFSET = 9;


}
