package session;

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

    public synchronized Object getValue(String name) {
        return values.get(name);
    }

    /** The signed-in user's id, kept under "userGuid"; null before sign-in. */
    public synchronized String getUserGuid() {
        Object guid = values.get("userGuid");
        return guid == null ? null : guid.toString();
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
