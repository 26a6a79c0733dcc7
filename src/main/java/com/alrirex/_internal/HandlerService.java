/*
 * Base for SDK components that run work on an Android Handler. The constructor either wraps a
 * looper passed in or starts a dedicated HandlerThread and records that it owns it. destroy() runs
 * the subclass hook and then quits only an owned looper.
 */
package com.alrirex._internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

public abstract class HandlerService implements SdkComponent {

    protected final boolean ownsLooper;
    protected final Handler handler;

    @Override
    public final void destroy() {
        // The hook runs first, so subclasses can still post or run work before the looper stops.
        onDestroy();
        if (ownsLooper) {
            handler.getLooper().quit();
        }
    }

    /**
     * A null looper starts a new thread named after the subclass when name is null, and a priority
     * of -1 selects THREAD_PRIORITY_BACKGROUND. A looper passed in is never quit here.
     */
    protected HandlerService(Looper looper, String name, int priority) {
        if (null == looper) {
            HandlerThread thread = new HandlerThread(
                    name != null ? name : this.getClass().getSimpleName(),
                    priority != -1 ? priority : Process.THREAD_PRIORITY_BACKGROUND
            );
            thread.start();
            handler = new Handler(thread.getLooper());
            this.ownsLooper = true;
        } else {
            handler = new Handler(looper);
            this.ownsLooper = false;
        }
    }

    /**
     * Called *before* quitting the looper.
     * @see #destroy()
     */
    protected void onDestroy() { }
}
