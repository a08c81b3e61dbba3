package com.calletor.camera.jkpmagnifiercamera;

/**
 * The store a build is published in. It decides which store links and ads the app uses.
 */
public class WHICH_PUBLISH_MARKET {
	public static final int NORMAL = 0;
	public static final int GOOGLE = 1;
	public static final int SAMSUNG = 2;
	public static final int AMAZON = 3;
	public static final int NOKIA = 4;
}
