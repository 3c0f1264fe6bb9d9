package com.obrevo.utils

import android.util.Base64
import com.ralsatec.official.util.DigestUtils
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Signing and AES of request and reply bodies (the protocol with the PaaS). The AES key is the
 * MD5 digest of the given key text; a null key means the SDK's own key, which the tree does not
 * hold, so the one written here (the digest of an empty text) is shared by this client and the
 * stand-in servers. keyType names the key's kind and is the same for every scheme written here;
 * base64Flags are the android.util.Base64 flags of the cipher text (0 default, 2 no wrap,
 * 10 no wrap and URL-safe).
 */
object WLCGSignUtils {

    private fun cipher(mode: Int, key: String?): Cipher {
        val digest = MessageDigest.getInstance("MD5").digest((key ?: "").toByteArray())
        return Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(mode, SecretKeySpec(digest, "AES")) }
    }

    @JvmStatic
    @Throws(Exception::class)
    fun encryptByAES(content: String, key: String?, keyType: Int, base64Flags: Int): String =
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.toByteArray()), base64Flags)

    @JvmStatic
    @Throws(Exception::class)
    fun decryptByAES(content: String?, key: String?, keyType: Int, base64Flags: Int): String =
        String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(content, base64Flags)))

    @JvmStatic
    fun md5EncodeContent(content: String?): String = DigestUtils.digest("MD5", (content ?: "").toByteArray())

    @JvmStatic
    fun md5FromContent(content: String?): String = md5EncodeContent(content)

    /**
     * Headers of a signed report: tenant, time and the MD5 of both.
     */
    @JvmStatic
    fun getRequestHeader(tenantKey: String?): MutableMap<String, String> {
        val ts = System.currentTimeMillis().toString()
        val tenant = tenantKey ?: ""
        return hashMapOf("tenantKey" to tenant, "ts" to ts, "sign" to md5EncodeContent(tenant + ts))
    }
}
