// Stand-in for the ad service (no registry here serves it): only what this app calls.
package com.google.android.gms.ads;

/** Told when an ad request is answered. */
public abstract class AdListener {
	public void onAdLoaded() {
	}
	public void onAdFailedToLoad(int errorCode) {
	}
}
