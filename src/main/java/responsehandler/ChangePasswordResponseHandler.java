package responsehandler;

import org.json.JSONObject;

/**
 * Success carries the user whose password changed.
 */
public class ChangePasswordResponseHandler extends ResponseHandler {
    @Override
    protected Object parseResult(JSONObject body) {
        return body.optString("userName", null);
    }
}
