// Stand-in for the ad service (no registry here serves it): every request is answered on the
// main looper with a loaded test interstitial, and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A full-screen ad, loaded by loadAd and shown once by show. */
public class InterstitialAd {
	private AdListener adListener;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}
	public void setAdUnitId(String adUnitId) {
	}
	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}
	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (adListener != null) adListener.onAdLoaded();
			}
		});
	}
	public boolean isLoaded() {
		return loaded;
	}
	/** A shown ad is used up, as a real interstitial is. */
	public void show() {
		loaded = false;
	}
}
