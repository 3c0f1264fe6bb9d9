/*
 * Decrypts Base64 text with an RSA private key given as Base64 PKCS#8 bytes, using PKCS#1 v1.5
 * padding.
 */
package com.ralsatec.official.util;

import org.apache.commons.codec.binary.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
  
  public static String decryptRsa(String privateKey, String data) throws Exception {
    String decrypt = "";
    try {
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      Base64 codec = new Base64();
      byte[] bytes = codec.decode(data);

      // A single doFinal call takes one block, so the ciphertext can be no longer than the key
      // size, for example 256 bytes for a 2048-bit key.
      cipher.init(Cipher.DECRYPT_MODE, loadPrivateKey(privateKey));
      byte[] bresult = cipher.doFinal(bytes);
      // The plaintext bytes are decoded with the platform default charset.
      decrypt = new String(bresult);
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    // Any failure leaves this as the empty string; the exception is printed, not thrown.
    return decrypt;
  }


  public static PrivateKey loadPrivateKey(String privateKey ) throws Exception
  {
    Base64 codec = new Base64();
    byte[] keyBytes = codec.decode(privateKey);
    PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
    KeyFactory keyFactory = KeyFactory.getInstance("RSA" );
    return keyFactory.generatePrivate(keySpec);
  }

}
