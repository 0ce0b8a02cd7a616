/*
 * Receives the Bitmap loaded by getImage, or null when loading failed.
 */
package kr.co.belmeto.hsolution.edu.server.http;

import android.graphics.Bitmap;

public interface IHttpImgCallBack {
	void onResponse(Bitmap bitmap);
}
