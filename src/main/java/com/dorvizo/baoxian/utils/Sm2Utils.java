/*
 * Prepares SM2 public-key encryption on a named curve from the GM curve set, all at class load.
 * The hex public key is decoded into a curve point, and an encrypting engine is initialised with
 * that point and a SecureRandom. A second engine is initialised for decryption from the private
 * key. encrypt passes a string's bytes through the encrypting engine and returns the ciphertext as
 * lowercase hex.
 */
package com.dorvizo.baoxian.utils;

import java.math.BigInteger;
import java.security.SecureRandom;

import com.dorvizo.baoxian.StringDecoder;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ECPoint;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.encoders.Hex;

public class Sm2Utils {
    private static BigInteger privateKey = new BigInteger(StringDecoder.decode(""));
    private static String publicKeyEncoded = StringDecoder.decode("");
    private static X9ECParameters curveParams = GMNamedCurves.getByName(StringDecoder.decode(""));
    /**
     * Domain parameters come from the named curve, its base point G and its order N; the public
     * and private keys are both bound to them.
     */
    private static ECDomainParameters domainParams = new ECDomainParameters(curveParams.getCurve(),
            curveParams.getG(), curveParams.getN());
    private static SM2Engine encryptEngine;
    private static SM2Engine decryptEngine;

    static {
        byte[] pubKeyBytes = Hex.decode(publicKeyEncoded);
        X9ECPoint pubKey = new X9ECPoint(curveParams.getCurve(), pubKeyBytes);
        ECPublicKeyParameters pubKeyParams = new ECPublicKeyParameters(pubKey.getPoint(), domainParams);
        // C1C3C2 orders the output as the ephemeral point, then the SM3 digest, then the
        // ciphertext; whoever decrypts must expect the same order.
        encryptEngine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        encryptEngine.init(true,
                new ParametersWithRandom(pubKeyParams,
                        new SecureRandom()));
        ECPrivateKeyParameters privKeyParams = new ECPrivateKeyParameters(privateKey, domainParams);
        decryptEngine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        decryptEngine.init(false, privKeyParams);
    }

    /**
     * Uses the single engine set up at class load, encoding the text with the platform default
     * charset. Each call draws fresh randomness, so the same plaintext gives different hex each
     * time. Any failure is printed and null returned.
     */
    public static String encrypt(String plaintext, CipherParameters params) {
        try {
            byte[] plainBytes = plaintext.getBytes();
            byte[] encrypted = encryptEngine.processBlock(plainBytes, 0, plainBytes.length);
            return Hex.toHexString(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
