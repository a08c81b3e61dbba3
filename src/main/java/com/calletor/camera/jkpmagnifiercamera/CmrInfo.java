package com.calletor.camera.jkpmagnifiercamera;

/**
 * The camera settings kept between starts: which camera to use ("0" back, "1" front) and
 * whether the front-camera alert has been shown.
 */
public class CmrInfo {
	String cameraChoice;
	boolean alertMessageShowed = false;
}
