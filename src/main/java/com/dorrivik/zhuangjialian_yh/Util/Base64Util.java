/*
 * Reads the whole file at the path into memory in 8 KB chunks, then encodes it in one piece.
 */
package com.dorrivik.zhuangjialian_yh.Util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 功能：把文件内容编成 Base64 文本（上传头像用）
 */
public class Base64Util {

    public static String encodeBase64File(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        // NO_WRAP gives a single line with no line breaks. A missing or unreadable file throws
        // IOException to the caller.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
