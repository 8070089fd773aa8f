/*
 * Callbacks a level-history row sends to whoever binds it: a replay request for a row, or a plain
 * tap.
 */
package com.belnovan.braintrain.adapter;

public interface LevelHistoryListener {
     void onReplayRequested(int tappedPos);
     void onItemClicked();
}
