/*
 * Runnable that shows the captured message text as a toast on the current WSWAndEngineActivity
 * instance; the duration value 1 is Toast.LENGTH_LONG.
 */
package com.zenvetix.net;

import android.widget.Toast;

import com.zenvetix.andengine.WSWAndEngineActivity;

class MessageDispatcher$1 implements Runnable {
    
    private final String message;
    final MessageDispatcher dispatcher;
    
    MessageDispatcher$1(final MessageDispatcher dispatcher, final String message) {
        this.dispatcher = dispatcher;
        this.message = message;
    }
    
    public void run() {
        Toast.makeText(WSWAndEngineActivity.getInstance(), this.message, 1).show();
    }
}
