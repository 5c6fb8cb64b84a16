// Stand-in for the app's Qt C++ side, the other half of MainActivityJavaNatives:
// a Robolectric shadow that keeps each call it gets, in order, as "method value".
package org.quaralix.java;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MainActivityJavaNatives.class)
public class ShadowMainActivityJavaNatives
{
	public static final List<String> calls = new ArrayList<String>();

	@Implementation
	protected static void sendBarcodeResult(String barcode)
	{
		calls.add("sendBarcodeResult " + barcode);
	}

	@Implementation
	protected static void sendLogMessage(String message)
	{
		calls.add("sendLogMessage " + message);
	}

	@Implementation
	protected static void sendServiceVersionResult(String version)
	{
		calls.add("sendServiceVersionResult " + version);
	}

	@Implementation
	protected static void sendSdCardPath(String path)
	{
		calls.add("sendSdCardPath " + path);
	}

	@Implementation
	protected static void sendCheckSdkServiceInstalledResult(String result)
	{
		calls.add("sendCheckSdkServiceInstalledResult " + result);
	}
}
