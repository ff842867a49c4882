package session;

import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;

import java.util.HashMap;
import java.util.Map;

/** Values kept for the signed-in session, each under a name (often the class name of the value). */
public class SessionHolder {
    private static final SessionHolder INSTANCE = new SessionHolder();

    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, String> headerMap = new HashMap<>();

    public static SessionHolder getInstance() {
        return INSTANCE;
    }

    private final Map<Integer, ErrorDataContainer> errorData = new HashMap<>();
    private String username;
    private String temporaryPassword;
    private boolean firstTimeMigrationLogin;

    /** The signed-in user's name, kept encrypted (EncryptionHelper). */
    public synchronized String getUsername() {
        return username;
    }

    public synchronized void setUsername(String encryptedUsername) {
        username = encryptedUsername;
    }

    /** The bank-issued password the user signed in with, encrypted; null when it was their own. */
    public synchronized String getTemporaryPassword() {
        return temporaryPassword;
    }

    public synchronized void setTemporaryPassword(String encryptedPassword) {
        temporaryPassword = encryptedPassword;
    }

    /** A first login after the move from the old online banking, whose password must be replaced. */
    public synchronized boolean isFirstTimeMigrationLogin() {
        return firstTimeMigrationLogin;
    }

    public synchronized void setFirstTimeMigrationLogin(boolean firstTimeMigrationLogin) {
        this.firstTimeMigrationLogin = firstTimeMigrationLogin;
    }

    /** The error the service last answered a request of this type with, or null. */
    public synchronized ErrorDataContainer getErrorData(int key) {
        return errorData.get(key);
    }

    public synchronized void setErrorData(int key, ErrorDataContainer data) {
        errorData.put(key, data);
    }

    public synchronized Object getValue(String name) {
        return values.get(name);
    }

    public synchronized void setValue(String name, Object value) {
        values.put(name, value);
    }

    /** The headers the session's requests carry (the authorization token among them). */
    public synchronized Map<String, String> getHeaderMap() {
        return headerMap;
    }

    /** Forgets the signed-in session: its values and its request headers. */
    public synchronized void resetSession() {
        values.clear();
        headerMap.clear();
    }

    public void reset() {
        resetSession();
    }
}
