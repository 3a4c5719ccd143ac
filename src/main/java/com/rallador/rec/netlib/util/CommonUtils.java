package com.rallador.rec.netlib.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * String helpers shared by the library: emptiness checks, the MD5 of passwords, MAC validation.
 */
public class CommonUtils {

    private static final Pattern MAC = Pattern.compile("([0-9A-Fa-f]{2}:?){5}[0-9A-Fa-f]{2}");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True when the text can't hold a JSON object or array: null, blank or "null".
     */
    public static boolean isEmptyJson(String json) {
        if (json == null) {
            return true;
        }
        String text = json.trim();
        return text.length() == 0 || "null".equals(text) || !(text.startsWith("{") || text.startsWith("["));
    }

    /**
     * True for garbled text: a replacement character or a control character other than white space.
     */
    public static boolean isMessyCode(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c == '\uFFFD' || (Character.isISOControl(c) && !Character.isWhitespace(c))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; null stays null.
     */
    public static String encodeMD5(String str) {
        if (str == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The last path segment of a URL.
     */
    public static String getFilename(String url) {
        if (isEmpty(url)) {
            return url;
        }
        int end = url.indexOf('?') >= 0 ? url.indexOf('?') : url.length();
        String path = url.substring(0, end);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Twelve hex digits, with or without colons between the bytes.
     */
    public static boolean isValidMac(String mac) {
        return mac != null && MAC.matcher(mac).matches();
    }
}
