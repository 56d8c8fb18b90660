/*
 * Reads city.json from the assets in 8 KB chunks and decodes the collected bytes as UTF-8.
 */
package com.dorrivik.zhuangjialian_yh.Util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 功能：读取 assets 里的省市区 JSON（city.json）的全文
 */
public class AppJsonFileReader {

    public static String getJsons(Context context) {
        try (InputStream in = context.getAssets().open("city.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the caller gets "[]", an empty JSON array, instead of null, so
            // parsing still succeeds with no entries.
            return "[]";
        }
    }
}
