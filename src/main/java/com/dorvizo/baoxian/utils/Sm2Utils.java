package com.dorvizo.baoxian.utils;

import java.math.BigInteger;
import java.security.SecureRandom;

import com.dorvizo.baoxian.StringDecoder;

import org.bouncycastle.asn1.t2.i;
import org.bouncycastle.asn1.t2.k;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.l.f0;
import org.bouncycastle.crypto.l.l;
import org.bouncycastle.crypto.l.p;
import org.bouncycastle.crypto.l.q;

public class Sm2Utils {
    private static BigInteger privateKey = new BigInteger(StringDecoder.decode(""));
    private static String publicKeyEncoded = StringDecoder.decode("");
    private static i curveParams = org.bouncycastle.asn1.h2.a_2.h(StringDecoder.decode(""));
    private static l domainParams = new l(curveParams.h(),
            curveParams.i(), curveParams.l());
    private static SM2Engine encryptEngine;
    private static SM2Engine decryptEngine;

    static {
        byte[] pubKeyBytes = org.bouncycastle.util.encoders.d_2.a(publicKeyEncoded);
        k pubKey = new k(curveParams.h(), pubKeyBytes);
        q pubKeyParams = new q(pubKey.h(), domainParams);
        encryptEngine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        encryptEngine.e(true,
                new f0(pubKeyParams,
                        new SecureRandom()));
        p privKeyParams = new p(privateKey, domainParams);
        decryptEngine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        decryptEngine.e(false, privKeyParams);
    }

    public static String encrypt(String plaintext, d.a.b.a.i params) {
        try {
            byte[] plainBytes = plaintext.getBytes();
            byte[] encrypted = encryptEngine.i(plainBytes, 0, plainBytes.length);
            return org.bouncycastle.util.encoders.d_2.f(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
