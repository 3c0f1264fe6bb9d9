/*
 * File helpers: MD5 checks, asset reads, copying, creating and deleting files and folders, and
 * free-space queries. Several helpers turn failures into null or false. readTextFromAssetsFile,
 * both copyFile overloads and writContent2File declare IOException and leave it to the caller.
 */
package com.obrevo.utils

import android.content.Context
import android.os.StatFs
import com.obrevo.utils.log.WLLog
import com.ralsatec.official.util.DigestUtils
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.MessageDigest

object WLCGFileUtils {

    private const val TAG = "WLCGFileUtils"

    @JvmStatic
    fun closeIo(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ignored: IOException) {
        }
    }

    /**
     * Lower-case hex MD5 of the file's bytes; null when it cannot be read.
     */
    @JvmStatic
    fun getFileMD5ToString(file: File?): String? {
        // Folders and missing files give null without any attempt to open them.
        if (file == null || !file.isFile) {
            return null
        }
        return try {
            val md5 = MessageDigest.getInstance("MD5")
            file.inputStream().use { input ->
                val buffer = ByteArray(8192)
                // Reads in 8 KiB chunks, so a large file is hashed without being loaded whole.
                // read returns -1 at the end of the file.
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    md5.update(buffer, 0, n)
                }
            }
            DigestUtils.toHex(md5.digest())
        } catch (e: Exception) {
            WLLog.e(TAG, "md5 of $file failed", e)
            null
        }
    }

    @JvmStatic
    fun checkMd5(file: File?, md5: String?): Boolean = !md5.isNullOrEmpty() && md5.equals(getFileMD5ToString(file), true)

    @JvmStatic
    @Throws(IOException::class)
    fun readTextFromAssetsFile(context: Context, name: String): String =
        context.assets.open(name).use { String(it.readBytes()) }

    @JvmStatic
    fun openFilePermission(file: File?) {
        if (file != null && file.exists()) {
            // Passing false for ownerOnly makes the file readable by every user, not only its
            // owner.
            file.setReadable(true, false)
        }
    }

    @JvmStatic
    fun isAccessableFile(file: File?): Boolean = file != null && file.isFile && file.canRead()

    @JvmStatic
    fun getAvailableSpace(path: String): Long = try {
        // StatFs can throw for a path it cannot stat. The fallback asks java.io.File instead,
        // using the parent folder when the path is not a directory.
        StatFs(path).availableBytes
    } catch (e: Exception) {
        val file = File(path)
        (if (file.isDirectory) file else file.parentFile).usableSpace
    }

    @JvmStatic
    fun createNewFile(file: File): Boolean = try {
        // Deleting an existing file first means createNewFile returns true with an empty file,
        // instead of false for a file already present.
        if (file.exists()) {
            file.delete()
        }
        file.parentFile?.mkdirs()
        file.createNewFile()
    } catch (e: IOException) {
        WLLog.e(TAG, "createNewFile $file failed", e)
        false
    }

    @JvmStatic
    fun createDir(dir: File?): Boolean = dir != null && (dir.isDirectory || dir.mkdirs())

    @JvmStatic
    @Throws(IOException::class)
    fun copyFile(from: File, to: File) {
        // Creates the target's folders first. An existing target is truncated and overwritten.
        to.parentFile?.mkdirs()
        from.inputStream().use { input -> to.outputStream().use { copyFile(input, it) } }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun copyFile(input: InputStream, out: OutputStream) {
        input.copyTo(out, 8192)
        out.flush()
    }

    @JvmStatic
    @Throws(IOException::class)
    fun writContent2File(content: String?, file: File) {
        // A null content writes an empty file. The text is written as UTF-8, the default of
        // writeText.
        file.writeText(content ?: "")
    }

    @JvmStatic
    fun deleteDir(dir: File?): Boolean = dir == null || !dir.exists() || dir.deleteRecursively()
}
