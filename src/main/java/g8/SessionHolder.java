package g8;

import com.banking.bankinglibrary.utils.Preferences;

import app.support.AuthState;

/**
 * The signed-in user's session: whether there is one, who it is for, and its state flags. The
 * login status is also stored, so a process that died in a session is known at the next start.
 */
public class SessionHolder {
    private static final SessionHolder INSTANCE = new SessionHolder();

    private boolean loggedIn;
    private String userName = "";
    private boolean sessionState;
    private boolean myAccountsWidgetEnabled;

    public static SessionHolder getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoginStatus(boolean status) {
        loggedIn = status;
        if (status) {
            Preferences.putBoolean("LOGIN_STATUS", true);
        } else {
            Preferences.remove("LOGIN_STATUS");
        }
    }

    /**
     * A session marked logged in whose token is gone (dropped by the server or on another screen)
     * must be ended.
     */
    public boolean needsForcedLogout() {
        return loggedIn && AuthState.getToken() == null;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean getSessionState() {
        return sessionState;
    }

    public void setSessionState(boolean sessionState) {
        this.sessionState = sessionState;
    }

    public boolean isMyAccountsWidgetEnabled() {
        return myAccountsWidgetEnabled;
    }
}
