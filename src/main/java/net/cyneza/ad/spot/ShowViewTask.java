/*
 * Runnable that makes a hidden image visible, posted with a delay to reveal the dialog's close
 * button.
 */
package net.cyneza.ad.spot;

import android.view.View;
import android.widget.ImageView;

class ShowViewTask implements Runnable {
	
	private ImageView imageView = null;
	
	public ShowViewTask(ImageView view) {
		this.imageView = view;
	}

	@Override
	public void run() {
		this.imageView.setVisibility(View.VISIBLE);
	}
}
