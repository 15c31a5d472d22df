package com.chinaums.pppay.codec;

import android.util.Base64;

/** Bytes to Base64 text and back. */
public final class Codec {
    public static String encode(byte[] data) {
        // NO_WRAP keeps the text on a single line, with no line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Throws IllegalArgumentException when the text is not Base64. */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
