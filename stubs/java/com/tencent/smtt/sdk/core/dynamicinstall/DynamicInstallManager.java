/*
 * Stand-in for the TBS SDK's dynamic X5 core install, which the served tbssdk jar does not hold.
 * There is no X5 core to download here: startInstall() reports a finished install to the
 * registered listener, so the app goes on with the core the tbssdk jar brings.
 */
package com.tencent.smtt.sdk.core.dynamicinstall;

import android.content.Context;

import com.tencent.smtt.sdk.ProgressListener;

public class DynamicInstallManager {

    private ProgressListener listener;

    public DynamicInstallManager(Context context) {
    }

    public void registerListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void startInstall() {
        if (listener != null) {
            listener.onProgress(100);
            listener.onFinished();
        }
    }
}
