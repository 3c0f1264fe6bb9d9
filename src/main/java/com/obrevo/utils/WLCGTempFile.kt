/*
 * The file it creates is always fresh and empty. Use it in a use block so that close deletes it.
 */
package com.obrevo.utils

import java.io.Closeable
import java.io.File
import java.io.IOException

/**
 * A scratch file under the system temp folder (dir/name); closing it deletes it.
 */
class WLCGTempFile @Throws(IOException::class) constructor(dir: String, name: String) : Closeable {

    @JvmField
    val file: File

    init {
        val folder = File(System.getProperty("java.io.tmpdir"), dir)
        // Throws when the folder can neither be found nor created, rather than handing back an
        // unusable path.
        if (!folder.isDirectory && !folder.mkdirs()) {
            throw IOException("cannot create $folder")
        }
        file = File(folder, name)
        // A leftover file of the same name is deleted first, so createNewFile fails only when it
        // cannot be removed or created.
        if (file.exists()) {
            file.delete()
        }
        if (!file.createNewFile()) {
            throw IOException("cannot create $file")
        }
    }

    override fun close() {
        file.delete()
    }
}
