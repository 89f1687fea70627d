package com.zaltenex.edu.module.whiteboardthumb.widget;

import android.graphics.Bitmap;

/**
 * Holds only the Listener contract, which is package-private.
 */
public class ThumbGenerator {
	
	interface Listener {
		
		/**
		 * Called when thumb generated.
		 *
		 * @param thumbUrl 缩略图的本地保存位置
		 * @param thumbBitmap 缩略图
		 */
		public void onThumbGenerated(String thumbUrl, Bitmap thumbBitmap);
	}

}
