/*
 * Background download of an ad image into the disk cache, where params[0] is the URL and params[1]
 * the cache file name.
 */
package net.cyneza.ad.spot;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;

public class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {

	@Override
	protected Bitmap doInBackground(String... params) {
		return loadImageInBackground(params);
	}

	protected Bitmap loadImageInBackground(String... params) {

		Bitmap bitmap = null;
		// An already cached file is not downloaded again and the result is then null; only a fresh
		// download returns a bitmap.
		if (!new File(AdUtil.getCacheDirectory() + params[1]).exists()) {
			bitmap = AdUtil.downloadBitmap(params[0], params[1]);
		}
		return bitmap;
	}

	@Override
	protected void onPreExecute() {
		File file = new File(AdUtil.getCacheDirectory());
		if (!file.exists()) {
			file.mkdirs();
		}
	}

}
