/*
 * Names the external-storage directory, with trailing slash, holding database files.
 */
package com.belnovan.braintrain.data;

import android.os.Environment;

public interface StorageConfig {

    String databaseDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.BrainTrain/";

}
