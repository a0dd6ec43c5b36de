/*
 * Runnable that shows a long toast on the WSWAndEngineActivity instance, reporting whether the
 * server save-name request succeeded by appending the captured boolean to the fixed text.
 */
package com.zenvetix.net;

import android.widget.Toast;

import com.zenvetix.andengine.WSWAndEngineActivity;

class MessageDispatcher$2 implements Runnable {
    
    private final boolean success;
    final MessageDispatcher dispatcher;
    
    MessageDispatcher$2(final MessageDispatcher dispatcher, final boolean success) {
        this.dispatcher = dispatcher;
        this.success = success;
    }
    
    public void run() {
        Toast.makeText(WSWAndEngineActivity.getInstance(), "Server Save Name Success\uff1a" + this.success, 1).show();
    }
}
