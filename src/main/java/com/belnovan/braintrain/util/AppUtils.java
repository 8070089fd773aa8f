package com.belnovan.braintrain.util;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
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
	public static boolean enabled = false;
	public static final int getColor2(Context context, int id) {
	    final int version = android.os.Build.VERSION.SDK_INT;
	    if (version >= 23) {
	        return android.support.v4.content.ContextCompat.getColor(context, id);
	    } else {
	        return context.getResources().getColor(id);
	    }           
	}
	
	public static SoundPlayer createDialog(Context context,
			int sound, boolean looping, boolean reuse) {
		SoundPlayer result = null;
		
		// Returns null when sound is disabled, so callers must handle a null player.
		if (enabled) {
			result = new SoundPlayer(context); 
			result.prepare(sound, looping, reuse);
			result.start();
		}
		
		return result;
	}
	
	public static void clearStorage(){
		try{
			String strDirectory = StorageConfig.databaseDirectory; 
			File f = new File(strDirectory);
			// Deletes the direct children first, then the directory itself.
			if (f.isDirectory()){
				  String[] children = f.list();
				  for (int i = 0; i < children.length; i++) {
				    (new File(f, children[i])).delete();
				  }
				  f.delete();
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.i(tag, "Exception while deleting storge content");
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void removeLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener)
	{
		// Below API 16 only the older method name exists.
		if (Build.VERSION.SDK_INT < 16)
			v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		else
			v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
	}
	
	public static void hideDialog(
			SoundPlayer dialog) {
		// Releases only when enabled, matching createDialog, which creates a player only then.
		if (enabled) {
			dialog.release();
		}
	}
	
	public static void setNetworkReceiverState(Context context,
			int FLAG_TO_SET) {
		ComponentName comp = new ComponentName(context,
				InternetStateBroadcastReceiver.class);
		int currentState = context.getPackageManager().getComponentEnabledSetting(
				comp);
		Log.i(tag, "Enables status for InternetStateBroadcastReceiver--->" + currentState);
		// State 0 is the manifest default, so the setting is written explicitly even when the
		// requested flag is also 0.
		if ( currentState != FLAG_TO_SET || currentState == 0) {
			Log.i(tag, "Changing InternetStateBroadcastReceiver state to--->" + FLAG_TO_SET);
			// Flag 1 is DONT_KILL_APP, so the app process keeps running while the receiver state
			// changes.
			context.getPackageManager().setComponentEnabledSetting(
					comp,
					FLAG_TO_SET,
					 1);
			
		}
		Log.i(tag, "Enables status for InternetStateBroadcastReceiver--->" + context.getPackageManager().getComponentEnabledSetting(comp));
	}

}
