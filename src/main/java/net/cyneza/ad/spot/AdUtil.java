/*
 * Static helpers for the ad package: bitmap loading from assets, from a disk cache and over HTTP,
 * small text file reads and writes, network and storage checks, a screen size bucket, and a cached
 * list of user-installed packages. Disk cache files live under getCacheDirectory and are located
 * through resolveCacheFile. loadCachedBitmap, downloadBitmap and deleteSplashAdCache use it, so a
 * name can only resolve inside that directory. loadCachedBitmap reads the file first and falls
 * back to downloadBitmap, which writes the file and then decodes it. The in-memory bitmap map and
 * the package list are static and live for the process.
 */
package net.cyneza.ad.spot;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.cyneza.ad.spot.util.AppHolder;

public class AdUtil {

	/**
	 * Maps asset paths to decoded bitmaps. A decode that yields null stores null, and later calls
	 * return that null through containsKey without reopening the asset.
	 */
	private static Map bitmapCache = new HashMap();

	/**
	 * 从Asset读取图片
	 */
	protected static Bitmap loadAssetBitmap(Context context, String assetPath) {
		Bitmap bitmap = null;

		if (bitmapCache.containsKey(assetPath)) {
			return (Bitmap) bitmapCache.get(assetPath);
		}

		InputStream is = null;
		try {
			is = context.getAssets().open(assetPath);
			bitmap = BitmapFactory.decodeStream(is);
			// Reached only when open succeeds; an exception from open stores nothing, so a later
			// call tries again.
			bitmapCache.put(assetPath, bitmap);

		} catch (Exception e) {
			bitmap = null;

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	/**
	 * Returns the canonical cache file for fileName, or null when resolving throws or the result
	 * falls outside the cache directory; for example, a name such as ../../x that climbs out gives
	 * null.
	 */
	private static File resolveCacheFile(String fileName) {
		try {
			String cacheDirectory = getCacheDirectory();
			File base = new File(cacheDirectory).getCanonicalFile();
			// The cache directory string already ends with a separator, so fileName is appended
			// directly.
			File file = new File(cacheDirectory + fileName).getCanonicalFile();
			// Appending the separator rejects sibling paths that share the prefix, such as
			// "cynezaCacheX".
			if (file.getPath().startsWith(base.getPath() + File.separator)) {
				return file;
			}
		} catch (IOException e) {
		}
		return null;
	}

	public static Bitmap loadCachedBitmap(Context context, String url, String fileName) {
		File cacheFile = resolveCacheFile(fileName);

		// A missing or undecodable file gives null and triggers a download. A name that can't be
		// resolved goes straight to downloadBitmap, which returns null for it too.
		Bitmap bitmap = cacheFile != null ? BitmapFactory.decodeFile(cacheFile.getPath()) : null;
		if (bitmap == null) {
			bitmap = downloadBitmap(url, fileName);
		}

		return bitmap;
	}

	public static StateListDrawable createButtonStateDrawable(Drawable normalState, Drawable preState) {
		StateListDrawable buttonState = new StateListDrawable();
		// StateListDrawable uses the first matching state set, so the pressed entry must come
		// before the plain enabled one. The empty set matches any state, including disabled.
		buttonState.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, preState);
		buttonState.addState(new int[] { android.R.attr.state_enabled }, normalState);
		buttonState.addState(new int[] {}, normalState);
		return buttonState;
	}

	public static String readFileText(String fileDirectory, String fileName) {
		// Returns the whole file decoded as UTF-8, or an empty string when the file is missing or
		// an IOException occurs; the directory is created first if absent.
		String fileText = "";
		try {
			File dir = new File(fileDirectory);
			if (!dir.isDirectory()) {
				dir.mkdirs();
			}
			File file = new File(fileDirectory, fileName);
			if (file.isFile()) {
				InputStream instream = new FileInputStream(file);
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				// Reads in 1 KB chunks until read returns -1.
				while (true) {
					int numberRead = instream.read(buffer);
					if (numberRead == -1) {
						break;
					}
					outputStream.write(buffer, 0, numberRead);
				}
				instream.close();
				fileText = new String(outputStream.toByteArray(), "utf-8");

				outputStream.flush();
				outputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileText;
	}

	/**
	 * Deletes the cache file named by each splashAd entry's id. A malformed entry throws
	 * JSONException, which stops the loop and leaves later files in place.
	 */
	public static void deleteSplashAdCache(JSONObject jsonAd) {
		try {
			if (jsonAd.has("splashAd")) {
				JSONArray adArray = jsonAd.getJSONArray("splashAd");

				for (int i = 0; i < adArray.length(); i++) {
					JSONObject jsonObject = adArray.getJSONObject(i);

					String id = jsonObject.getString("id");
					File file = resolveCacheFile(id);
					if (file != null && file.exists()) {
						file.delete();
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// No active network at all counts as unavailable.
		if (activeNetInfo != null)
			return activeNetInfo.isAvailable();
		else
			return false;
	}

	protected static boolean isBlank(String string) {
		// Whitespace-only input counts as blank, so "  " returns true.
		return string == null || "".equals(string.trim());
	}

	public static boolean writeFileText(String fileDirectory, String fileText, String fileName) {
		// Writes fileText as UTF-8, replacing any earlier contents, and returns true only when
		// every step completes; missing directories are created first.
		boolean result = false;
		FileOutputStream outstream = null;
		try {
			File dir = new File(fileDirectory);
			if (!dir.isDirectory()) {
				dir.mkdirs();
			}
			File file = new File(fileDirectory, fileName);
			if (!file.isFile()) {
				file.createNewFile();
			}
			outstream = new FileOutputStream(file);
			outstream.write(fileText.getBytes("utf-8"));
			outstream.flush();
			outstream.close();
			result = true;
		} catch (IOException ioe) {
			result = false;
		} finally {
			try {
				if (outstream != null) {
					outstream.close();
				}
			} catch (IOException e) {
			}
		}
		return result;
	}

	public static int getScreenSizeLevel(Context context) {
		// Buckets the display by its shorter side: below 320 gives 240, exactly 320 gives 320, and
		// anything else gives 480. For example, 240x320 gives 240 and 480x800 gives 480. The
		// context must be an Activity because of the cast.
		int level = 480;

		int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		int height = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		if (width < height) {
			if (width == 320) {
				level = 320;
			} else if (width < 320) {
				level = 240;
			}
		} else {
			if (height == 320) {
				level = 320;
			} else if (height < 320) {
				level = 240;
			}
		}

		return level;
	}

	public static Bitmap downloadBitmap(String url, String fileName) {
		// Downloads url into the cache file for fileName and decodes it. It returns null when the
		// name can't be resolved, the status isn't 200, or any step throws.
		Bitmap bitmap = null;
		InputStream in = null;
		OutputStream out = null;
		HttpClient client = null;
		HttpResponse response = null;
		HttpEntity httpentity = null;
		BufferedInputStream bs = null;
		File cacheFile = null;
		try {
			cacheFile = resolveCacheFile(fileName);
			if (cacheFile == null) {
				return null;
			}
			client = new DefaultHttpClient();
			// Connecting may take up to 180 s, and each read waits up to 60 s.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 180000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 60000);

			HttpGet get = new HttpGet(url);
			HttpContext context = new BasicHttpContext();
			response = client.execute(get, context);

			if (response.getStatusLine().getStatusCode() == 200) {
				httpentity = response.getEntity();
				in = httpentity.getContent();
				bs = new BufferedInputStream(in);
				String filePath = cacheFile.getPath();

				out = new FileOutputStream(cacheFile);
				byte[] b = new byte[1024];
				int numberRead;
				while ((numberRead = bs.read(b)) != -1) {
					out.write(b, 0, numberRead);
				}
				final BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 1 decodes the image at full size.
				options.inSampleSize = 1;
				bitmap = BitmapFactory.decodeFile(filePath, options);
				out.flush();
				out.close();
				bs.close();
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// a partly written file would later decode as a damaged image
			if (out != null) {
				cacheFile.delete();
			}
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (bs != null) {
					bs.close();
				}
			} catch (IOException e) {
			}
			// Shutting down the connection manager releases the connection whether or not the body
			// was read.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		return bitmap;
	}

	public static String getCacheDirectory() {
		// Returns a path ending in a separator: on external storage when it is mounted, otherwise
		// under the app's files directory reached through AppHolder. The directory is created if
		// missing.
		String result = null;
		if (isExternalStorageMounted()) {
			File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/cynezaCache/");
			if (!path.exists()) {
				path.mkdirs();
			}
			result = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/cynezaCache/";
		} else {
			File path = new File(AppHolder.getInstance().getContext().getFilesDir() + "/Android/data/cynezaCache/");
			if (!path.exists()) {
				path.mkdirs();
			}
			result = AppHolder.getInstance().getContext().getFilesDir() + "/Android/data/cynezaCache/";
		}
		return result;
	}

	/**
	 * Filled on the first call to getNonSystemPackageNames and reused afterwards, so packages
	 * installed later appear only after the field is set back to null.
	 */
	public static ArrayList installedPackageNames = null;

	public static ArrayList getNonSystemPackageNames(Context context) {
		if (installedPackageNames == null) {

			installedPackageNames = new ArrayList();
			PackageManager manager = context.getPackageManager();
			List<PackageInfo> installedPackages = manager.getInstalledPackages(0);
			for (int i = 0; i < installedPackages.size(); i++) {
				PackageInfo pkgInfo = installedPackages.get(i);
				// Skips packages with no version name or whose version name equals the OS release
				// string, then keeps only those without FLAG_SYSTEM.
				if (pkgInfo.versionName != null && !pkgInfo.versionName.equals(Build.VERSION.RELEASE)) {
					if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
						installedPackageNames.add(pkgInfo.packageName);
					}
				}
			}
			return installedPackageNames;
		} else {
			return installedPackageNames;
		}
	}

}
