/*
 * Static helpers: one takes the text after the first '=' minus its last two characters, and the
 * other writes a Bitmap to a path as a full-quality JPEG.
 */
package com.zaltenex.android.ebookviewsdk;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapFileUtils {public static String extractValue(String input) {
	int startIndex = input.indexOf("=") + 1;
    // For "key=abc);" this is substring(4, 7), giving "abc"; with no '=' the start is index 0.
    return input.substring(startIndex, input.length() - 2);
}

    public static boolean saveBitmapAsJpeg(String filePath, Bitmap bitmap) {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}

		FileOutputStream fos = null;
		boolean written = false;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

			fos.flush();
			written = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					// a failed close counts as a failed save
					written = false;
				}
			}
		}
		// True only when both the flush and the close succeeded.
		return written;
	}
}
