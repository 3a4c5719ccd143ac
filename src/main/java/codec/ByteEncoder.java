package codec;

import java.nio.charset.StandardCharsets;

/**
 * Text as the bytes sent to a device during smart configuration.
 */
public class ByteEncoder {

    public static byte[] stringToBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
