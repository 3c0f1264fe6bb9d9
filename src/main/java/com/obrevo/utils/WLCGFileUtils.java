package com.obrevo.utils;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import com.obrevo.utils.log.WLLog;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class WLCGFileUtils {

    private static final String TAG = "WLCGFileUtils";

    public static void closeIo(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Lower-case hex MD5 of the file's bytes; null when it cannot be read.
     */
    public static String getFileMD5ToString(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md5.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            WLLog.e(TAG, "md5 of " + file + " failed", e);
            return null;
        } finally {
            closeIo(in);
        }
    }

    public static boolean checkMd5(File file, String md5) {
        return !TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(getFileMD5ToString(file));
    }

    public static String readTextFromAssetsFile(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyFile(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            closeIo(in);
        }
    }

    public static void openFilePermission(File file) {
        if (file != null && file.exists()) {
            file.setReadable(true, false);
        }
    }

    public static boolean isAccessableFile(File file) {
        return file != null && file.isFile() && file.canRead();
    }

    public static long getAvailableSpace(String path) {
        try {
            StatFs statFs = new StatFs(path);
            return statFs.getAvailableBytes();
        } catch (Exception e) {
            File file = new File(path);
            return (file.isDirectory() ? file : file.getParentFile()).getUsableSpace();
        }
    }

    public static boolean createNewFile(File file) {
        try {
            if (file.exists()) {
                file.delete();
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            return file.createNewFile();
        } catch (IOException e) {
            WLLog.e(TAG, "createNewFile " + file + " failed", e);
            return false;
        }
    }

    public static boolean createDir(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static void copyFile(File from, File to) throws IOException {
        FileInputStream in = new FileInputStream(from);
        FileOutputStream out = null;
        try {
            File parent = to.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(to);
            copyFile(in, out);
        } finally {
            closeIo(in);
            closeIo(out);
        }
    }

    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    public static void writContent2File(String content, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
        } finally {
            closeIo(out);
        }
    }

    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }
}
