package responsehandler;

import org.json.JSONObject;

/**
 * Success carries the destination the temporary password went to.
 */
public class UserResetPasswordResponseHandler extends ResponseHandler {
    @Override
    protected Object parseResult(JSONObject body) {
        return body.optString("destinationId", null);
    }
}
