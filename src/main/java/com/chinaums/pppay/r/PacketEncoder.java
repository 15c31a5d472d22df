/*
 * Assembles the request frame from config values, the pending order data and key material. When
 * OrderInfoHolder reports an order, key material comes from KeyCache and the key block is empty;
 * otherwise it is derived from keystring, stored in KeyCache for the calls that follow, and
 * keystring goes into the key block through MposLib.a with the configured n, e and modulus length.
 */
package com.chinaums.pppay.r;

import com.chinaums.mpos.net.MposLib;
import com.chinaums.pppay.manager.EnvConfig;
import com.chinaums.pppay.manager.KeyCache;
import com.chinaums.pppay.manager.OrderInfoHolder;
import com.chinaums.pppay.util.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Builds the frame for an outbound request: fixed-width header, the
 * length-prefixed encrypted body followed by a value computed over at
 * most its first 1024 bytes, and the length-prefixed encrypted key
 * string; the whole frame carries a length prefix.
 */
public final class PacketEncoder {
    /**
     * Capacity is preset to the final length; a count of zero or less yields an empty string.
     */
    private static String repeat(String s, int count) {
        StringBuffer sb = new StringBuffer(s.length() * count);
        while (count-- > 0) {
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Fixes a field to exactly len characters: null becomes all spaces, longer text is cut,
     * shorter text is right-padded; e.g. "ab" with len 4 gives "ab  ".
     */
    private static String padOrTruncate(String s, int len) {
        if (s == null) {
            return repeat(" ", len);
        } else if (s.length() > len) {
            return s.substring(0, len);
        } else if (s.length() < len) {
            return s + repeat(" ", len - s.length());
        } else {
            return s;
        }
    }

    public static byte[] encode(byte[] requestContent, String actionName, String keystring) throws UnsupportedEncodingException {
        String frontProtocolVersion = EnvConfig
                .getProperty("front.protocol.version");
        // 前置协议版本(4)+客户端请求命令(8)+应用订单信息(32)
        String s = new StringBuffer()
                .append(padOrTruncate(frontProtocolVersion, 4)) // 前置协议版本（4）
                .append(padOrTruncate(actionName, 8)).append(padOrTruncate(
                        OrderInfoHolder.getPendingData(), 32)) // 应用订单信息(32)
                .toString();
        // getBytes() uses the platform default charset, so the 44-character header is 44 bytes
        // only when each character encodes in one byte.
        byte[] header = s.getBytes();

        byte[] aes = null;
        byte[] iv = null;

        if (OrderInfoHolder.hasOrder()) {
            aes = KeyCache.getKey();
            iv = KeyCache.getIv();
        } else {
            aes = MposLib.a(keystring);
            iv = MposLib.b(keystring);
            KeyCache.setKeys(aes, iv);
        }

        byte[] abBody;
        // An empty request skips MposLib.a and leaves the body empty.
        if (requestContent.length != 0) {
            abBody = MposLib.a(requestContent,
                    aes);
        } else {
            abBody = new byte[0];
        }

        byte[] encryptedPartOfPB001 = new byte[1024];
        byte[] pb001;
        // A longer body feeds only its first 1024 bytes to MposLib.c; e.g. a 3000-byte body yields
        // a value over bytes 0 to 1023. An empty body gives an empty trailing value.
        if (abBody.length > 1024) {
            ByteBuffer bb = ByteBuffer.wrap(abBody);
            bb.get(encryptedPartOfPB001);
            pb001 = MposLib.c(encryptedPartOfPB001, iv);
        } else if (abBody.length != 0) {
            pb001 = MposLib.c(abBody, iv);
        } else {
            pb001 = new byte[0];
        }

        // The body carries its own length prefix, while the trailing value is appended without
        // one.
        byte[] headerAndBody = ByteUtils.concat(new byte[][]{
                header,
                ByteUtils.concat(new byte[][]{
                        ByteUtils.withLengthPrefix(abBody),
                        pb001})});

        byte[] keyBlock;
        // An empty key block still gets a length prefix, so the frame keeps the same layout with
        // or without an order.
        if (OrderInfoHolder.hasOrder()) {
            keyBlock = new byte[0];
        } else {
            String n = EnvConfig
                    .getProperty("front.n.cer");
            String e = EnvConfig
                    .getProperty("front.e.cer");
            // parseInt throws NumberFormatException if front.mod.len is missing or not an integer.
            int mod = Integer.parseInt(EnvConfig
                    .getProperty("front.mod.len"));
            keyBlock = MposLib.a(keystring.getBytes("UTF-8"),
                    n, e, mod);
        }
        byte[] frame = ByteUtils.concat(new byte[][]{
                headerAndBody,
                ByteUtils.withLengthPrefix(keyBlock)});
        return ByteUtils.withLengthPrefix(frame);
    }
}
