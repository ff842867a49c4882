/*
 * Reads the unlocked user's id from a success body; optString returns null when userId is absent.
 */
package responsehandler;

import org.json.JSONObject;

/**
 * Success carries the unlocked user.
 */
public class UserUnlockResponseHandler extends ResponseHandler {
    @Override
    protected Object parseResult(JSONObject body) {
        return body.optString("userId", null);
    }
}
