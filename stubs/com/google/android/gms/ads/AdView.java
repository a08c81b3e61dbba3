// Stand-in for the ad service (no registry here serves it): only what this app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner's view; this stand-in shows nothing. */
public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}
	public void destroy() {
	}
}
