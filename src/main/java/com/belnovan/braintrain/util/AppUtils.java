/*
 * Static helpers used across the app: sound playback gated by the shared soundEnabled switch, a
 * color lookup and a layout-listener removal that each pick a call by API level, deletion of the
 * database directory, and enabling or disabling InternetStateBroadcastReceiver at runtime.
 * playSound and releaseSound form a pair around the same switch, so a player is created and
 * released only while sound is enabled. The remaining methods are independent and keep no state.
 */
package com.belnovan.braintrain.util;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.belnovan.braintrain.InternetStateBroadcastReceiver;
import com.belnovan.braintrain.data.StorageConfig;
import com.belnovan.braintrain.model.SoundPlayer;

import java.io.File;

public class AppUtils {
	private static final String tag = AppUtils.class.getSimpleName();
	/**
	 * Global switch read by playSound and releaseSound; while false no player is created or
	 * released.
	 */
	public static boolean soundEnabled = false;
	/**
	 * Uses ContextCompat from API 23 upward and the plain Resources lookup below it; both return
	 * the color as a packed ARGB int.
	 */
	public static final int getColor(Context context, int id) {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        return android.support.v4.content.ContextCompat.getColor(context, id);
	    } else {
	        return context.getResources().getColor(id);
	    }           
	}
	
	public static SoundPlayer playSound(Context context,
			int sound, boolean looping, boolean releaseOnCompletion) {
		// Stays null when sound is disabled, so callers get null back and must allow for it.
		SoundPlayer result = null;
		
		if (soundEnabled) {
			result = new SoundPlayer(context); 
			result.prepare(sound, looping, releaseOnCompletion);
			result.start();
		}
		
		return result;
	}
	
	public static void clearStorage(){
		// Any exception is caught and only logged, so callers get no signal that deletion failed.
		try{
			File directory = new File(StorageConfig.databaseDirectory);
			if (directory.isDirectory()){
				  String[] children = directory.list();
				  // Children are removed before the directory because File.delete fails on a
				  // non-empty directory; a subdirectory that still holds files stays, and so does
				  // the parent.
				  for (int i = 0; i < children.length; i++) {
				    (new File(directory, children[i])).delete();
				  }
				  directory.delete();
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.i(tag, "Exception while deleting storge content");
		}
	}
	
	/**
	 * TargetApi quiets lint about the newer call; the runtime check uses the older
	 * removeGlobalOnLayoutListener below API 16.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void removeLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		else
			v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
	}
	
	public static void releaseSound(
			SoundPlayer sound) {
		// Releases only when enabled, matching playSound, which creates a player only then.
		if (soundEnabled) {
			sound.release();
		}
	}
	
	/**
	 * state is a PackageManager enabled-state constant; for example, current DISABLED and
	 * requested ENABLED differ and trigger a write, while current ENABLED and requested ENABLED
	 * skip it.
	 */
	public static void setNetworkReceiverState(Context context,
			int state) {
		ComponentName receiver = new ComponentName(context,
				InternetStateBroadcastReceiver.class);
		int currentState = context.getPackageManager().getComponentEnabledSetting(
				receiver);
		Log.i(tag, "Enables status for InternetStateBroadcastReceiver--->" + currentState);
		// The default state comes from the manifest, so the setting is written explicitly even when
		// the requested state is also the default.
		if ( currentState != state || currentState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
			Log.i(tag, "Changing InternetStateBroadcastReceiver state to--->" + state);
			// The app process keeps running while the receiver state changes.
			context.getPackageManager().setComponentEnabledSetting(
					receiver,
					state,
					 PackageManager.DONT_KILL_APP);
			
		}
		// Reads the setting back after any write, only for logging.
		Log.i(tag, "Enables status for InternetStateBroadcastReceiver--->" + context.getPackageManager().getComponentEnabledSetting(receiver));
	}

}
