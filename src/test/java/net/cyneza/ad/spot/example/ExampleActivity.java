package net.cyneza.ad.spot.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import net.cyneza.ad.spot.AdSpotManager;

/**
 * What a host app does: a 5 second loading screen with an inline ad, then a spot ad dialog.
 */
public class ExampleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdSpotManager.init(this, "1001", "example");
		setContentView(AdSpotManager.getStartLoadingView(this, 5, null));
		new Handler().postDelayed(() -> AdSpotManager.showSpotAd(this), 5000);
	}
}
