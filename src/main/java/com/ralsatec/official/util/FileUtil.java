/*
 * Creates, reads and writes text files in the app's private files directory. writeEncodedFile gets
 * its target from getOrCreateFile, stores the UTF-8 bytes of the data as single-line Base64, and
 * overwrites any earlier content. readFile and readStream read a file or stream back line by line
 * as UTF-8 text, without decoding the Base64.
 */
package com.ralsatec.official.util;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class FileUtil {

	public static File getOrCreateFile(Context context, String name) {
		File file;
		try {
			File dir = new File(context.getFilesDir().getAbsolutePath());
			if (!dir.exists()) {
				dir.mkdirs();
			}

			file = new File(dir, name);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			// Any failure while creating the directory or the file gives null instead of an
			// exception.
			file = null;
		}
		return file;
	}

	public synchronized static String readFile(File sFilePath)
			throws Exception {
		if (!sFilePath.exists()) {
			Log.i("hgsdk", "cache file is not exist, return false");
			// A missing file gives null; an existing empty file gives "".
			return null;
		} else {
			return readStream(new FileInputStream(sFilePath));
		}
	}

	public static String readStream(InputStream is) throws Exception {
		return readStreamWithCharset(is, "UTF-8");
	}

	public static String readStreamWithCharset(InputStream is,
			String sCharset) throws Exception {
		StringBuffer sb = new StringBuffer();
		String rLine = new String();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				"UTF-8"));
		while ((rLine = reader.readLine()) != null) {
			sb.append(rLine);
			// Every line, including the last, ends with "\n", so a stored Base64 line comes back
			// with a trailing newline.
			sb.append("\n");
		}
		reader.close();
		return sb.toString();
	}

	public static void writeEncodedFile(Context context, String data,
			String fileName) {
		FileOutputStream fileOutputStream = null;
		try {
			File resFile = getOrCreateFile(context, fileName);
			fileOutputStream = new FileOutputStream(resFile);
			// Base64 text is ASCII, so the default charset of getBytes() does not change these
			// bytes.
			fileOutputStream.write(Base64.encodeToString(
					data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)
					.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
