package com.chinaums.pppay.codec;

/** The charset of the texts that Codec carries. */
public final class CodecConfig {
    /**
     * Both encrypt and decrypt use it, so the bytes and the text agree.
     */
    public static final String charset = "UTF-8";
}
