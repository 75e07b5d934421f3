/*
 * Computes a keyed MAC over a byte array and renders the result as text, one formatted chunk per
 * byte in order; Signer uses both steps to produce its signature.
 */
package cn.pelderix.meetoftuhao.module.agoracall.signature;

import cn.pelderix.meetoftuhao.StringLookup;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtil {

    static byte[] hmac(String key, byte[] content) throws
            NoSuchAlgorithmException, InvalidKeyException {
        // The key text becomes bytes in the platform default charset, so non-ASCII keys depend on
        // that charset.
        return hmacRaw(key.getBytes(), content);
    }

    static byte[] hmacRaw(byte[] key, byte[] content) throws
            NoSuchAlgorithmException, InvalidKeyException {
        // SecretKeySpec rejects a null or empty key with IllegalArgumentException, which is not
        // among the declared exceptions.
        SecretKeySpec signingKey = new SecretKeySpec(key, StringLookup.get(""));

        Mac mac = Mac.getInstance(StringLookup.get(""));
        mac.init(signingKey);
        return mac.doFinal(content);
    }

    static String toHex(byte[] data) {
        StringBuilder r = new StringBuilder();
        for (byte b : data) {
            r.append(String.format(StringLookup.get(""), b));
        }

        return r.toString();
    }
}
