/*
 * Encrypts strings with DES and packs the result into a text token that carries its own check
 * value, and reverses the process. encrypt DES-encrypts the UTF-8 text, Base64-encodes it, then
 * appends '/', an uppercase MD5 hex of ciphertext, key and separator, and "=="; decrypt splits at
 * the last '/', recomputes that digest over the decoded bytes and decrypts only on a match. Both
 * sides build the DES key string the same way from the static fields, so changing any field breaks
 * tokens made earlier.
 */
package com.ralsatec.official.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 加密,解密的工具类
 * 
 */
public class CipherUtil {
	static String algorithm = "DES";
	static String digestAlgorithm = "MD5";
	/**
	 * Index 1 of this string, '/', marks where the digest begins; the whole string is also hashed
	 * and built into the key.
	 */
	static String separator = "A/=B";

	/**
	 * 使用des/32位md5 加密
	 * 
	 * @param data
	 * @param key
	 * @return
	 */
	public static String encrypt(final String data, String key) {
		// 1. des加密
		byte[] encryptData = encryptDes(data, digestAlgorithm + key + separator
				+ algorithm);
		// 2.md5
		String md5Data = md5(encryptData, key.getBytes(), separator.getBytes());

		// 转换成base64
		String base64Data = Base64.encodeToString(encryptData, 3);

		// 拼装
		StringBuilder builder = new StringBuilder();
		// The Base64 flags 3 mean NO_PADDING|NO_WRAP, so the token is one line; decrypt strips the
		// trailing "==" by length alone.
		builder.append(base64Data).append(separator.charAt(1)).append(md5Data)
				.append("==");

		return builder.toString();
	}

	/**
	 * 解密
	 * 
	 * @param data1
	 * @param key
	 * @return
	 */
	public static String decrypt(final String data1, String key) {
		// 解析
		int separatorIndex = data1.lastIndexOf(separator.charAt(1));
		// Rejects tokens with no '/', a leading '/', or fewer than three characters after it.
		// lastIndexOf matters because the Base64 part can itself contain '/', while hex digits
		// never do.
		if (separatorIndex <= 0 || separatorIndex >= (data1.length() - 2)) {
			return null;
		}

		String md5Value = data1.substring(separatorIndex + 1,
				data1.length() - 2);
		String data = data1.substring(0, separatorIndex);

		byte[] decodeData = Base64.decode(data, 3);

		// md5验证
		String decodeMd5 = md5(decodeData, key.getBytes(), separator.getBytes());
		// A changed ciphertext or a different key gives a different digest, so decrypt returns
		// null without trying to decrypt.
		if (md5Value.equals(decodeMd5)) {
			String result = decryptDes(decodeData, 0, decodeData.length,
					digestAlgorithm + key + separator + algorithm);
			return result;
		} else {
			return null;
		}
	}

	/**
	 * Des加密
	 * 
	 * @param data
	 * @param secretKey
	 * @return
	 */
	public static byte[] encryptDes(final String data, String secretKey) {
		try {
			// DESKeySpec uses the first 8 bytes of the key string; the string built by encrypt and
			// decrypt is always at least 10 bytes long.
			DESKeySpec dks = new DESKeySpec(secretKey.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance(algorithm);
			Cipher cipher = Cipher.getInstance(algorithm);
			SecretKey key = keyFactory.generateSecret(dks);
			cipher.init(Cipher.ENCRYPT_MODE, key);

			return cipher.doFinal(data.getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure is printed and reported as null rather than thrown.
		return null;
	}

	/**
	 * Des解密
	 * 
	 * @param data
	 * @return
	 */
	public static String decryptDes(byte[] data, int offset, int length,
			String secretKey) {
		try {
			DESKeySpec dks = new DESKeySpec(secretKey.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance(algorithm);
			Cipher cipher = Cipher.getInstance(algorithm);
			SecretKey key = keyFactory.generateSecret(dks);
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] bb = cipher.doFinal(data, offset, length);

			return new String(bb, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 转为md5 32位
	 * 
	 * @param datas
	 * @return
	 */
	public static String md5(byte[]... datas) {
		try {
			MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
			digest.reset();

			for (byte[] b : datas) {
				digest.update(b);
			}
			byte[] result = digest.digest();
			return toHex(result);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String toHex(byte[] buf) {
		StringBuilder r = new StringBuilder(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			int v;
			// A byte with a zero high nibble gets a leading "0": 0x0A gives "0a" and 0xF3 gives
			// "f3", so each byte gives two digits.
			if ((buf[i] & 0xf0) != 0) {
				v = 0xff & buf[i];
			} else {
				r.append("0");
				v = 0x0f & buf[i];
			}
			r.append(Integer.toHexString(v));
		}
		return r.toString().toUpperCase();
	}

}
