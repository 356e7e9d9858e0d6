/*
 * Static helpers around the CacheDirectory folder: finding an already downloaded file, scaling a
 * bitmap with a matrix, and streaming a URL into a file.
 */
package com.selmefen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

final class DownloadUtil {

	/**
	 * The cached file of a downloaded URL, or null when it is not downloaded. type 0 is an image;
	 * images and apps share one folder.
	 */
	static String getLocalFilePath(Context context, String url, int type) {
		// type is not read; the file is found by its URL alone.
		File file = new CacheDirectory(context).getFile(url);
		return file.exists() ? file.getPath() : null;
	}

	static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		// filter true smooths the result; a 200x100 bitmap scaled by 0.5 and 0.5 becomes 100x50.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Downloads url into file through a temporary file, so a failed download leaves none */
	static void download(String url, File file) throws IOException {
		// The part file sits next to the target, so renameTo stays within one folder.
		File part = new File(file.getPath() + ".part");
		InputStream in = new URL(url).openStream();
		OutputStream out = new FileOutputStream(part);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			in.close();
			out.close();
		}
		// The target appears only after the whole body is copied, so an existing file is a
		// complete one, which the exists checks in getLocalFilePath and ImageLoadTask depend on.
		if (!part.renameTo(file)) {
			throw new IOException("cannot keep " + file);
		}
	}
}
