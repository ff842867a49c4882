package n6;

import androidx.appcompat.app.AppCompatActivity;

import y6.SessionEvents;

/**
 * Base of every screen. The session manager calls onTimeout when the inactivity timer runs out.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * By default the timeout is handed to the screen's session handling; screens that log out
     * in their own way override this.
     */
    public void onTimeout(int timeoutType) {
        if (this instanceof SessionEvents) {
            ((SessionEvents) this).onSessionTimedOut(timeoutType);
        }
    }
}
