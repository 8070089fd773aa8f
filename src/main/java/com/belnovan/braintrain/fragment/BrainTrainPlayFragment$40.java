package com.belnovan.braintrain.fragment;

class BrainTrainPlayFragment$40 implements Runnable {
    final BrainTrainPlayFragment fragment;

    BrainTrainPlayFragment$40(BrainTrainPlayFragment fragment) {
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
