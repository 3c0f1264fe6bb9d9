package com.ralsatec.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA with a PKCS#8 private key given as Base64. */
public class CipherUtils {

    public static PrivateKey parseKey(String base64Key) throws Exception {
        if (TextUtils.isEmpty(base64Key)) {
            throw new IllegalArgumentException("no key");
        }
        byte[] der = Base64.decode(base64Key, Base64.NO_WRAP);
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
    }

    public static byte[] decrypt(PrivateKey key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
