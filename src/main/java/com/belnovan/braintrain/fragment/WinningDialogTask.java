/*
 * Waits one second, then sends empty message 19 to the fragment's uiMessageHandler; if the wait is
 * interrupted, the stack trace is printed and no message is sent.
 */
package com.belnovan.braintrain.fragment;

class WinningDialogTask implements Runnable {
    final BrainTrainPlayFragment fragment;

    WinningDialogTask(BrainTrainPlayFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        try {
            Thread.sleep(1000L);
            this.fragment.uiMessageHandler.sendEmptyMessage(19);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
    }
}
