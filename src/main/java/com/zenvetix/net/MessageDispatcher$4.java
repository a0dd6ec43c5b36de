/*
 * Runnable that calls FlagHolder.toggle() and then shows a fixed connection-failed message through
 * ToastHelper.showToast; it captures no data besides the dispatcher.
 */
package com.zenvetix.net;

import app.flags.FlagHolder;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.ToastHelper;

class MessageDispatcher$4 implements Runnable {
    
    final MessageDispatcher dispatcher;
    
    MessageDispatcher$4(final MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
    
    public void run() {
        FlagHolder.toggle();
        ToastHelper.showToast("Connection failed! Please check your network status and try again.");
    }
}
