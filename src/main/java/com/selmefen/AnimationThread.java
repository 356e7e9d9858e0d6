/*
 * A background thread posts ten scale changes to the view, 50 ms apart.
 */
package com.selmefen;

/**
 * Pulses the ad view once: it grows by a tenth and shrinks back in ten steps, each applied on
 * the UI thread.
 */
class AnimationThread extends Thread {
	final NativeAdView view;

	AnimationThread(NativeAdView view) {
		this.view = view;
	}

	@Override
	public void run() {
		for (int step = 1; step <= 10; step++) {
			// Steps 1 to 5 give 1.02 up to 1.10, and steps 6 to 10 give 1.08 down to 1.00, so the
			// view ends at its normal size.
			final float scale = 1.0f + 0.02f * (step <= 5 ? step : 10 - step);
			view.post(new Runnable() {
				public void run() {
					view.setScaleX(scale);
					view.setScaleY(scale);
				}
			});
			try {
				sleep(50);
			} catch (InterruptedException e) {
				// An interrupt stops the pulse early and can leave the view enlarged.
				return;
			}
		}
	}
}
