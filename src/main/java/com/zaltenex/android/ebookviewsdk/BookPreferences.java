/*
 * Keeps per-book reading state in the private "book.xml" preferences: a chapter index, a position
 * within it, and an offsets string for each font size. Keys start with the book ID, and getters
 * return 0 or null when nothing is stored.
 */
package com.zaltenex.android.ebookviewsdk;

import android.content.Context;
import android.content.SharedPreferences;

public class BookPreferences {
	public static void setChapterIndex(Context context, String bookID, int index) {
		// apply() writes to disk in the background, but a getter called right after already sees
		// the new value.
		getPreferences(context).edit().putInt(bookID + "_chapter_index", index)
				.apply();
	}

	public static int getChapterIndex(Context context, String bookID) {
		return getPreferences(context).getInt(bookID + "_chapter_index", 0);
	}

	public static void setChapterPosition(Context context, String bookID, int position) {
		getPreferences(context).edit().putInt(bookID + "_chapter_position", position)
				.apply();
	}

	public static int getChapterPosition(Context context, String bookID) {
		return getPreferences(context).getInt(bookID + "_chapter_position", 0);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("book.xml", Context.MODE_PRIVATE);
	}

	public static void setOffsets(Context context, String bookID, float fontSize, String offsets) {
		// The float is turned into text, so book "b1" at 16f uses the key "b1_16.0_offsets" and
		// each font size gets its own entry.
		getPreferences(context).edit().putString(bookID + "_" + fontSize +  "_offsets", offsets)
				.apply();
	}

	public static String getOffsets(Context context, String bookID, float fontSize) {
		return getPreferences(context).getString(bookID + "_" + fontSize + "_offsets", null);
	}
}
