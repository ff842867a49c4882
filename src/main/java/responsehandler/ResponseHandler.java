package responsehandler;

import android.os.Message;

import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.core.commands.BaseNetworkCommand;

import org.json.JSONException;
import org.json.JSONObject;

import session.SessionHolder;

/**
 * Turns a gateway response into the Message its listener gets: what = request type, arg1 =
 * STATUS_SUCCESS with the parsed result in obj, or STATUS_ERROR with arg2 = the key under which
 * the service's error code and message were kept (SessionHolder.getErrorData).
 */
public abstract class ResponseHandler {

    public Message handleResponse(int requestType, int statusCode, String body) {
        Message msg = Message.obtain();
        msg.what = requestType;
        JSONObject json;
        try {
            json = (body == null || body.trim().isEmpty()) ? new JSONObject() : new JSONObject(body);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        if (statusCode >= 200 && statusCode < 300) {
            msg.arg1 = BaseNetworkCommand.STATUS_SUCCESS;
            msg.obj = parseResult(json);
        } else {
            msg.arg1 = BaseNetworkCommand.STATUS_ERROR;
            msg.arg2 = requestType;
            SessionHolder.getInstance().setErrorData(requestType,
                    new ErrorDataContainer(json.optString("code", String.valueOf(statusCode)), json.optString("message", "")));
        }
        return msg;
    }

    /** The result the listener needs from a successful response's body. */
    protected abstract Object parseResult(JSONObject body);
}
