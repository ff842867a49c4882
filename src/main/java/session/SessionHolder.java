package session;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.CustomerContainer;
import com.banking.bankinglibrary.utils.Utils;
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

    /** Whether a user is signed in now. */
    public boolean isSessionActive() {
        return g8.SessionHolder.getInstance().isLoggedIn();
    }

    /** The signed-in user's id, kept under "userGuid"; null before sign-in. */
    public synchronized String getUserGuid() {
        Object guid = values.get("userGuid");
        return guid == null ? null : guid.toString();
    }

    public synchronized void setValue(String name, Object value) {
        values.put(name, value);
    }

    /** A data container kept under its class name; null until one is kept. */
    public synchronized Object getDataContainer(String name) {
        return values.get(name);
    }

    public synchronized void setUasToggleStatus(Boolean status) {
        SESSION.uasToggleEnabled = Boolean.TRUE.equals(status);
    }

    /** Whether the accounts the script layer shows are kept for the native screens. */
    public boolean isAccountsCacheEnabled() {
        return Utils.getBooleanResource(R.bool.accounts_cache_enabled);
    }

    public static Session getSession() {
        return SESSION;
    }

    private static final Session SESSION = new Session();

    /**
     * The signed-in customer and the configuration the script layer is started with.
     */
    public static class Session {
        private CustomerContainer customerContainer = new CustomerContainer("", null, null);
        private String fiCustomerId;
        private boolean uasToggleEnabled;
        private String preLoginConfig;
        private String postLoginConfig;
        private String exchangeToken;

        public CustomerContainer getCustomerContainer() {
            return customerContainer;
        }

        public void setCustomerContainer(CustomerContainer customerContainer) {
            this.customerContainer = customerContainer;
        }

        public String getFiCustomerId() {
            return fiCustomerId;
        }

        public void setFiCustomerId(String fiCustomerId) {
            this.fiCustomerId = fiCustomerId;
        }

        public boolean isUasToggleEnabled() {
            return uasToggleEnabled;
        }

        public String getPreLoginConfig() {
            return preLoginConfig;
        }

        public void setPreLoginConfig(String preLoginConfig) {
            this.preLoginConfig = preLoginConfig;
        }

        public String getPostLoginConfig() {
            return postLoginConfig;
        }

        public void setPostLoginConfig(String postLoginConfig) {
            this.postLoginConfig = postLoginConfig;
        }

        public String getExchangeToken() {
            return exchangeToken;
        }

        public void setExchangeToken(String exchangeToken) {
            this.exchangeToken = exchangeToken;
        }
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
