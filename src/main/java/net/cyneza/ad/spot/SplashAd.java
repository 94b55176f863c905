/*
 * Holds one splash ad, filled by SplashAdLoader.parseData from a server JSON entry: id, image URL,
 * click effect, target package, delay and a new-window flag. Fields never set stay null, false or
 * 0.
 */
package net.cyneza.ad.spot;

public class SplashAd {

	private String id;

	private String imageUrl;

	private String clickEffect;

	private String packageName;

	private boolean openNewWindow;

	private int delay;

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOpenNewWindow(boolean openNewWindow) {
		this.openNewWindow = openNewWindow;
	}

	public String getId() {
		return id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setClickEffect(String clickEffect) {
		this.clickEffect = clickEffect;
	}

	public String getClickEffect() {
		return clickEffect;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean isOpenNewWindow() {
		return openNewWindow;
	}

}
