package ds;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Custom properties for telemetry: key/value pairs describing this installation (e.g. its FIID).
 */
public class CryptoTransactionListener {
    private final Map<String, String> properties = new LinkedHashMap<>();

    public CryptoTransactionListener put(String key, String value) {
        properties.put(key, value);
        return this;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
