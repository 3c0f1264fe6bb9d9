/*
 * Encrypts and decrypts with AES in CBC mode, using the same key bytes both as the AES key and,
 * through their first 16 bytes, as the IV. Encryption pads the message with the nested routine
 * over 32-byte blocks, encrypts it, and returns the ciphertext as unwrapped Base64 bytes.
 * Decryption takes those Base64 bytes, reverses the steps and strips the padding. The string and
 * charset overloads only convert between text and bytes, always encoding keys as UTF-8, and all of
 * them end in the two byte-array methods.
 */
package com.ralsatec.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.Key;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    private AesCipher() {
    }

    public static String decryptToCharset(byte[] cipherText, String key, String charset) {
        return new String(decrypt(cipherText, key.getBytes(UTF8_CHARSET)), Charset.forName(charset));
    }

    public static String decryptToString(byte[] cipherText, String key) {
        return new String(decrypt(cipherText, key.getBytes(UTF8_CHARSET)), UTF8_CHARSET);
    }

    public static String encryptToString(String message, String key) {
        // The Base64 output is plain ASCII, so decoding it as UTF-8 gives the Base64 text itself.
        return new String(encrypt(message.getBytes(UTF8_CHARSET), key.getBytes(UTF8_CHARSET)), UTF8_CHARSET);
    }

    public static byte[] decrypt(String cipherText, String key) {
        return decrypt(cipherText.getBytes(UTF8_CHARSET), key.getBytes(UTF8_CHARSET));
    }

    public static byte[] encrypt(String message, String key) {
        return encrypt(message.getBytes(UTF8_CHARSET), key.getBytes(UTF8_CHARSET));
    }

    public static byte[] encrypt(byte[] message, String key) {
        return encrypt(message, key.getBytes(UTF8_CHARSET));
    }

    public static byte[] encryptWithCharset(String message, String charset, String key) {
        return encrypt(message.getBytes(Charset.forName(charset)), key.getBytes(UTF8_CHARSET));
    }

    public static byte[] encrypt(byte[] message, byte[] key) {
        try {
            // With NoPadding, the cipher accepts only input whose length is a multiple of 16; the
            // padding step below always produces a multiple of 32, which meets that.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            Key secretKey = new SecretKeySpec(key, "AES");
            // The key needs at least 16 bytes for the IV, and AES also accepts only 16, 24 or 32
            // key bytes; any other length makes init throw, which is rethrown as a
            // RuntimeException.
            IvParameterSpec ivSpec = new IvParameterSpec(key, 0, 16);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);

            byte[] paddedMessage = Pkcs7Padding.pad(message);
            byte[] encrypted = cipher.doFinal(paddedMessage);
            return Base64.encode(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static byte[] decrypt(byte[] cipherText, String key) {
        return decrypt(cipherText, key.getBytes(UTF8_CHARSET));
    }

    public static byte[] decrypt(byte[] cipherText, byte[] key) {
        try {
            Cipher cipher;
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
            Key secretKey = new SecretKeySpec(key, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(Arrays.copyOfRange(key, 0, 16));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            // The input must be Base64 as produced by encrypt, not raw ciphertext.
            byte[] decodedBytes = Base64.decode(cipherText, Base64.NO_WRAP);
            byte[] decrypted = cipher.doFinal(decodedBytes);

            return Pkcs7Padding.unpad(decrypted);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static class Pkcs7Padding {
        /**
         * Every padded length is a multiple of this value and therefore also of the 16-byte AES
         * block.
         */
        static int blockSize = 32;

        public static byte[] unpad(byte[] buf) {
            byte padByte = buf[buf.length - 1];
            // Bytes are signed, so a last byte of 0x80 or above becomes negative and counts as no
            // padding. Example: a 64-byte buffer ending in 0x1B loses 27 bytes and leaves 37.
            int pad = padByte;
            // a trailing byte outside 1..blockSize means no padding to strip
            pad = pad < 1 || pad > blockSize ? 0 : pad;
            int outLen = buf.length;
            outLen -= pad;
            byte[] out = pad > 0 ? Arrays.copyOfRange(buf, 0, outLen) : buf;
            return out;
        }

        public static byte[] pad(byte[] buf) {
            byte[] outBuffer;
            int inLen = buf.length;
            // Example: 5 bytes gives a pad of 27 and a 32-byte output; 32 bytes gives a pad of 32
            // and a 64-byte output, so a full block of padding is added in that case.
            int pad = blockSize - (inLen % blockSize);
            pad = pad == 0 ? blockSize : pad;
            byte padByte = (byte) (pad & 0xff);

            byte padBuf[] = new byte[pad];

            for (int i = 0; i < padBuf.length; i++) {
                padBuf[i] = padByte;
            }
            outBuffer = new byte[inLen + padBuf.length];
            System.arraycopy(buf, 0, outBuffer, 0, inLen);
            System.arraycopy(padBuf, 0, outBuffer, inLen, padBuf.length);
            return outBuffer;
        }
    }
}
