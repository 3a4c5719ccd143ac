/*
 * Moves acknowledgement callbacks onto the main thread. Each listener event is posted to a
 * main-looper handler that is shared by all instances, and that handler then calls the matching
 * abstract onUi method.
 */
package com.rallador.rec.netlib.communication.protocol.procedure;

import android.os.Handler;
import android.os.Looper;

public abstract class UiCallback implements AcknowledgementController.OnResponseListener {
    /**
     * This handler is created on first use. volatile makes the double-checked locking in
     * getUiHandler publish it correctly.
     */
    static volatile Handler handlerInstance;

    /**
     * 获取主线程handler
     *
     * @return handler
     */
    private static Handler getUiHandler() {
        if (handlerInstance == null) {
            synchronized (UiCallback.class) {
                if (handlerInstance == null) {
                    handlerInstance = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handlerInstance;
    }

    @Override
    public void onResponded(final boolean isExpected, final byte[] data) {
        // The data array reference is passed as is into the posted runnable. It is not copied.
        getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onUiResponded(isExpected, data);
            }
        });
    }

    @Override
    public void onTimeout() {
        getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onUiTimeout();
            }
        });
    }

    /**
     * 响应
     *
     * @param isExpected true 与预期相符 false不相符
     * @param data       响应数据
     */
    public abstract void onUiResponded(boolean isExpected, byte[] data);

    /**
     * 超时
     */
    public abstract void onUiTimeout();
}
