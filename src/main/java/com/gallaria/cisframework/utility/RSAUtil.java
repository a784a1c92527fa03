package com.gallaria.cisframework.utility;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Verifies SHA1withRSA signatures against a Base64 X.509 public key.
 */
public class RSAUtil {
    /**
     * Null when the key couldn't be read; verify then always answers false.
     */
    private final PublicKey mKey;

    private RSAUtil(PublicKey key) {
        mKey = key;
    }

    /**
     * A key that can't be read gives a verifier that refuses every signature.
     */
    public static RSAUtil create(String publicKey) {
        try {
            byte[] encoded = Base64.decode(publicKey, Base64.DEFAULT);
            // publicKey is Base64 of an X.509-encoded key. Bad Base64 or a key KeyFactory can't
            // parse as RSA ends up in the catch.
            return new RSAUtil(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded)));
        } catch (Exception e) {
            return new RSAUtil(null);
        }
    }

    /**
     * True only when the Base64 signature is the key's signature of data's UTF-8 bytes.
     */
    public boolean verify(String sign, String data) {
        // A missing key, signature or data answers false without using the Signature API.
        if (mKey == null || sign == null || data == null) {
            return false;
        }
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(mKey);
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            // A malformed Base64 signature throws here and answers false, so callers never see an
            // exception.
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
