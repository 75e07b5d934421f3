/*
 * Produces a signed token string. The numeric fields become fixed-width text, and an HMAC under
 * the key is computed over the prefix, app id, those texts and the channel name in a set order.
 * The hex MAC is then formatted together with a version string and the same field texts. sign
 * supplies nonceFormat as the leading bytes of that MAC input.
 */
package cn.pelderix.meetoftuhao.module.agoracall.signature;

import cn.pelderix.meetoftuhao.StringLookup;

import java.io.ByteArrayOutputStream;

public class Signer {
    private static final String signaturePrefix = StringLookup.get("");
    private static final String digestLabel = StringLookup.get("");
    private static final String nonceFormat = StringLookup.get("");

    /**
     * 使用key对参数做HMAC签名，返回拼接后的签名串
     */
    public static String sign(String appID, String key, String channelName,
                              int uid, int service, long ts,
                              int nonce) throws Exception {

        return signWithKey(appID, key, channelName, uid, service, ts, nonce, nonceFormat);
    }

    private static String signWithKey(String appID, String key, String channelName,
                                      int uid, int service, long ts,
                                      int nonce, String prefix) throws Exception {
        String version = StringLookup.get("");
        // Appending the number to a looked-up pad and dropping as many leading characters as the
        // number has keeps the last pad-length characters, so the field is as wide as the pad;
        // with a four-character pad, uid 12345 becomes 2345.
        String uidStr = (StringLookup.get("") + Integer.toString(uid)).substring(Integer.toString(uid).length());
        // This applies the same padding to the hex form of service.
        String serviceStr = (StringLookup.get("") + Integer.toHexString(service)).substring(Integer.toHexString(service).length());

        // Only the low 32 bits are kept, so for example -1 becomes 4294967295.
        long longTs = ts & 0xFFFFFFFFL; // unsigned
        String tsStr = (StringLookup.get("") + Long.toString(longTs)).substring(Long.toString(longTs).length());
        String saltStr = (StringLookup.get("") + Integer.toString(nonce)).substring(Integer.toString(nonce).length());

        String signature = buildSignature(appID, key, channelName, uidStr, serviceStr, tsStr, saltStr, prefix);

        String ret = String.format(StringLookup.get(""),
                version,
                signature,
                appID,
                uidStr,
                serviceStr,
                tsStr,
                saltStr);

        return ret;
    }


    private static String buildSignature(String appID, String key, String channelName,
                                         String uidStr,
                                         String serviceStr,
                                         String tsStr,
                                         String saltStr, String prefix) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(prefix.getBytes());
        out.write(appID.getBytes());
        out.write(uidStr.getBytes());
        out.write(serviceStr.getBytes());
        // channelName feeds only the MAC and is not part of the returned string.
        out.write(channelName.getBytes());
        out.write(tsStr.getBytes());
        out.write(saltStr.getBytes());
        byte[] toSign = out.toByteArray();

        return HmacUtil.toHex(HmacUtil.hmac(key, toSign));
    }

}
