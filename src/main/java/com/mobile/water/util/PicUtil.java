/*
 * Encodes a bitmap as JPEG at quality 90 and returns it as a single-line base64 string.
 */
package com.mobile.water.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class PicUtil {
    /**
     * 图片转 base64，不换行，可以直接放进页面的 JavaScript 字符串里
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG is lossy and has no alpha channel, so transparency is not kept.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
