package com.veltanix.android.mgo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers that shrink picked photos before upload.
 */
public class ImageUtils {

    /**
     * Scales the bitmap down, keeping its aspect ratio, so that its longer side is at most
     * maxSide pixels. A bitmap already small enough is returned as it is.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxSide) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer <= maxSide) {
            return bitmap;
        }
        float ratio = (float) maxSide / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(width * ratio), Math.round(height * ratio), true);
    }

    /**
     * Writes the bitmap as a JPEG into the app's cache folder and returns a file Uri to it, or
     * null when it cannot be written.
     */
    public static Uri getImageUri(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.logError(e.getMessage());
            return null;
        }
        return Uri.fromFile(file);
    }

    /**
     * File path behind a file Uri or a media content Uri; null when it cannot be found.
     */
    public static String getRealPathFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        return null;
    }
}
