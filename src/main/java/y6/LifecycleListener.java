/*
 * Callback told which activity was destroyed, receiving that activity itself.
 */
package y6;

import android.app.Activity;

public interface LifecycleListener {
    void onActivityDestroyed(Activity activity);
}
