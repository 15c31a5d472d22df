package com.chinaums.pppay.util;

import java.nio.ByteBuffer;

/** The byte framing of the payment front's packets. */
public final class ByteUtils {
    public static byte[] concat(byte[][] parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        ByteBuffer buffer = ByteBuffer.allocate(length);
        for (byte[] part : parts) {
            buffer.put(part);
        }
        // allocate sized the array to the summed length, so array() is exactly the joined bytes.
        return buffer.array();
    }

    /** A 4-byte big-endian length, then the bytes. */
    public static byte[] withLengthPrefix(byte[] data) {
        // e.g. 3 bytes become 00 00 00 03 followed by those bytes, 7 bytes in all.
        return ByteBuffer.allocate(4 + data.length).putInt(data.length).put(data).array();
    }

    /** The length that withLengthPrefix wrote, read from its 4 bytes. */
    public static int readLength(byte[] prefix) {
        // prefix must hold at least 4 bytes; only the first 4 are read.
        return ByteBuffer.wrap(prefix, 0, 4).getInt();
    }
}
