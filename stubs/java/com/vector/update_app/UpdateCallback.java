// Replaces the update library's check callback (com.vector.update_app.UpdateCallback).
package com.vector.update_app;

public abstract class UpdateCallback {

    /** Turns the server's reply into the version bean. */
    protected abstract UpdateAppBean parseJson(String json);

    public abstract void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager);

    public void noNewApp() {
    }

    /** Before the version request is sent. */
    public void onBefore() {
    }

    /** When the version request has come back, before hasNewApp / noNewApp. */
    public void onAfter() {
    }
}
