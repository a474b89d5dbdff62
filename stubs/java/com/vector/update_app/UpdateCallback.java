// Stand-in for update_app (com.vector.update_app.UpdateCallback, not served), under the callers'
// names: a(json) = parseJson, a(bean, manager) = hasNewApp, a() = onBefore, b() = onAfter,
// b(message) = noNewApp.
package com.vector.update_app;

public abstract class UpdateCallback {
    /** parseJson */
    protected abstract UpdateAppBean a(String json);

    /** hasNewApp */
    protected abstract void a(UpdateAppBean updateApp, UpdateAppManager updateAppManager);

    /** onBefore */
    protected void a() {
    }

    /** onAfter */
    protected void b() {
    }

    /** noNewApp */
    protected void b(String error) {
    }
}
