/*
 * Turns each code back into text by passing it, with one fixed key string, to a shared
 * StringCodec.
 */
package com.dorvizo.baoxian;

import lib.text.codec.core.impl.StringCodec;

public final class StringDecoder {

    private static final StringCodec decoder = new StringCodec();

    public static String decode(String code) {
        String temp = "Hello World";
        return decoder.decode(code, temp);
    }
}
