/*
 * Runs callbacks off the caller's thread. setRunnableData runs a data listener on a new background
 * thread. setOnRefreshUI starts a thread whose only work is to post the UI listener to the given
 * Handler, so the listener runs on that Handler's thread. One lazily created instance serves all
 * callers.
 */
package com.ixtaro.tennis.utils;

import android.os.Handler;

public class UIRefreshUtil {

    private static UIRefreshUtil mUIRefreshUtil;

    public static UIRefreshUtil getInstance() {
        if (mUIRefreshUtil == null) {
            mUIRefreshUtil = new UIRefreshUtil();
        }
        return mUIRefreshUtil;
    }

    /**
     * With a null handler, no thread is started and the listener is never called.
     */
    public void setOnRefreshUI(final Handler handler, final setOnRefreshUIListener onRefreshUIListener) {
        if (handler != null) {
            refreshUI(onRefreshUIListener, handler);
        }
    }

    private void refreshUI(final setOnRefreshUIListener onRefreshUIListener, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onRefreshUIListener != null) {
                            onRefreshUIListener.setOnUI();
                        }
                    }
                });
            }
        }).start();
    }

    public void setRunnableData(final setOnRefreshDataListener onRefreshDataListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (onRefreshDataListener != null) {
                    onRefreshDataListener.setOnData();
                }
            }
        }).start();
    }

    public interface setOnRefreshDataListener {
        void setOnData();
    }

    public interface setOnRefreshUIListener {
        void setOnUI();
    }
}
