package com.oppo.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the dialog's images from the assets, as nine-patches where they carry a chunk.
 */
public class NinePatchUtils {

	public static Drawable decodeDrawableFromAsset(Context context, String name) {
		InputStream in = null;
		try {
			in = context.getAssets().open(Constants.IMG_DIR + File.separator + name);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				return null;
			}
			byte[] chunk = bitmap.getNinePatchChunk();
			if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
				return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
			}
			return new BitmapDrawable(context.getResources(), bitmap);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static Drawable decodeDrawable(Context context, String name) {
		return decodeDrawableFromAsset(context, name);
	}
}
