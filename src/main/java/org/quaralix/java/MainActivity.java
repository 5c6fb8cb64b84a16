/*
 * Connects the activity to an external terminal service and its barcode scanner through Android
 * intents, passing every result to MainActivityJavaNatives. onCreate registers a receiver for
 * three broadcast actions, and onDestroy unregisters it. The static entry points all go through
 * m_instance, which the constructor sets, so they work only after the activity exists. A scan
 * starts the capture activity with request code 292 and a repeating hint timer, and
 * onActivityResult stops the timer and forwards the scanned code.
 */
package org.quaralix.java;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.util.List;

import org.qtproject.qt5.android.bindings.QtActivity;

public class MainActivity extends QtActivity 
{
	/**
	 * Each new instance replaces this, so static calls always reach the most recently constructed
	 * activity.
	 */
	static private MainActivity m_instance;
	
	private BroadcastReceiver serviceIntentReceiver;
	
	private Integer maxCheckImageIndex = new Integer(0);

	public MainActivity()
	{
		m_instance = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Only these three actions reach onReceive.
		IntentFilter theFilter = new IntentFilter();
		theFilter.addAction("com.telpo.tps550.api.demo.BARCODE_SCAN_RESULT");
		theFilter.addAction("com.telpo.tps550.api.demo.SAVE_LOG_STRING");
		theFilter.addAction("com.telpo.tps550.api.demo.VERSION_RESULT");
		
		serviceIntentReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				String intentName = intent.getAction();
				// Each branch forwards only when its expected extra is present, so a broadcast
				// without that extra is dropped with no reply.
				if (intentName.equals("com.telpo.tps550.api.demo.BARCODE_SCAN_RESULT"))
				{
					if (intent.hasExtra("barcode"))
					{
						MainActivityJavaNatives.sendBarcodeResult(intent.getStringExtra("barcode"));
					}
				}
				else
				if (intentName.equals("com.telpo.tps550.api.demo.SAVE_LOG_STRING"))
				{
					if (intent.hasExtra("log"))
					{
						MainActivityJavaNatives.sendLogMessage(
							intent.getStringExtra("log"));
					}
				}
				else
				if (intentName.equals("com.telpo.tps550.api.demo.VERSION_RESULT"))
				{
					if (intent.hasExtra("version"))
					{
						MainActivityJavaNatives.sendServiceVersionResult(
							intent.getStringExtra("version"));
					}
				}
			}
		};
		
		registerReceiver(serviceIntentReceiver, theFilter);
	}
	
	// Repeats a scan hint toast while the barcode scanner is open
	private CountDownTimer barcodeCountDownTimer = new CountDownTimer(300000, 2000)
	{
		// With 300000 ms in total and a 2000 ms interval, this fires about every two seconds for
		// up to five minutes, unless onActivityResult or onDestroy cancels it first.
		public void onTick(long millisUntilFinished)
		{
			MainActivity.m_instance.runOnUiThread(new Runnable() 
			{
				 public void run()
				 {
					 Toast barcodeToast = Toast.makeText(
							 m_instance, 
							 "РАЗМЕСТИТЕ ШТРИХКОД В РАМКЕ", 
							 Toast.LENGTH_SHORT);
					 // Anchors the toast at the bottom centre, 33 pixels above the edge.
					 barcodeToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 33);
					 barcodeToast.show();
				  }
			});
		}
		
		// When five minutes pass, the hints stop but the scanner stays open.
		public void onFinish()
		{			
		}
	};
	
	public static void startBarcodeScanner()
	{
		// If the package has no activities, nothing is launched and no result is ever sent back.
		if (m_instance.checkPackage("com.telpo.tps550.api"))
		{
			Intent intent = new Intent();
			intent.setClassName(
				"com.telpo.tps550.api", 
				"com.telpo.tps550.api.barcode.Capture");

			try 
			{
				m_instance.startActivityForResult(intent, 292);
				// This is reached only if the launch did not throw, so a failed launch shows no
				// hints.
				m_instance.barcodeCountDownTimer.start();
			} 
			catch (ActivityNotFoundException e) 
			{
			
			}
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch (requestCode) 
		{
			case 292:
				// The timer is cancelled for every result, including a cancelled or empty scan.
				m_instance.barcodeCountDownTimer.cancel();
				if (0 == resultCode && null != data) 
				{
					String qrcode = data.getStringExtra("qrCode");
					Log.d("Qt", "onActivityResult BARCODE_: " + qrcode);
					MainActivityJavaNatives.sendBarcodeResult(qrcode);
				} 
				
		}
	}
	
	public static void sendApiServerBroadcast(String action, String extraName, String extraValue)
	{
		// The caller chooses the action and the single string extra.
		m_instance.sendBroadcast(new Intent(action).putExtra(extraName, extraValue));
	}
	
	public void onDestroy()
	{
		unregisterReceiver(serviceIntentReceiver);
		barcodeCountDownTimer.cancel();
		super.onDestroy();
	}
		
	public static void getSdCardPath(String param)
	{
		// The path is returned through the callback rather than a return value.
		MainActivityJavaNatives.sendSdCardPath(
				Environment.getExternalStorageDirectory().toString());
	}
	
	private boolean checkPackage(String packageName)
	{
        PackageManager packageManager = getPackageManager();
        // An intent limited to the package matches any of its activities, so a non-empty list
        // means the package is installed with at least one activity.
        Intent intent = new Intent().setPackage(packageName);
        List<ResolveInfo> resolveInfos = packageManager
                .queryIntentActivities(intent,
                        PackageManager.GET_INTENT_FILTERS);
        if (resolveInfos == null || resolveInfos.size() < 1) 
        {
			return false;
		} 
        else 
		{
			return true;
		}
	}
	
	private void startNewExternalServiceActivity() 
	{
		Intent intent = getPackageManager()
				.getLaunchIntentForPackage("com.zcs.ttlicn_apiservice");
		// A null intent means there is no launch intent for the package, and this is reported as a
		// log message.
		if (intent == null) 
		{
			MainActivityJavaNatives.sendLogMessage("NO_INTENT_FOR_START_SERVICE");
		}
        else 
        {
			// This flag starts the other app in its own task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
	
	public static void startExternalService(String param)
	{
		m_instance.startNewExternalServiceActivity();
	}
	
	public static void checkSdkServiceInstalled(String param)
	{
		// The answer is encoded as "1" when installed and "0" otherwise.
		MainActivityJavaNatives.sendCheckSdkServiceInstalledResult(
				m_instance.checkPackage("com.zcs.ttlicn_apiservice") ? "1" : "0");
	}
}
