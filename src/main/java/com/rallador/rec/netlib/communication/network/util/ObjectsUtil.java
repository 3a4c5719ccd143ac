/*
 * Null-tolerant equality: a null first argument equals only null; otherwise a.equals(b) decides.
 */
package com.rallador.rec.netlib.communication.network.util;

public class ObjectsUtil {
    private static final String TAG = "ObjectsUtil";

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
