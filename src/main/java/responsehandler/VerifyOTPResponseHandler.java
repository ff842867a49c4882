package responsehandler;

import org.json.JSONObject;

/**
 * Success carries the authorization id a reset or unlock needs.
 */
public class VerifyOTPResponseHandler extends ResponseHandler {
    @Override
    protected Object parseResult(JSONObject body) {
        return body.optString("authId", null);
    }
}
