package org.quaralix.java;

// The Java half of the bridge to the app's Qt C++ side, which implements these natives
public class MainActivityJavaNatives
{
	public static native void sendBarcodeResult(String barcode);
	public static native void sendLogMessage(String message);
	public static native void sendServiceVersionResult(String version);
	public static native void sendSdCardPath(String path);
	public static native void sendCheckSdkServiceInstalledResult(String result);
}
