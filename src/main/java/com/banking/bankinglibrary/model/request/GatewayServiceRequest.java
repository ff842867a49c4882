package com.banking.bankinglibrary.model.request;

import android.os.Handler;
import android.os.Message;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.core.commands.BaseNetworkCommand;
import com.banking.core.network.ServiceClient;
import com.google.gson.Gson;
import com.intuit.security.SecureVaultException;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.support.AuthState;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import responsehandler.ResponseHandler;

/**
 * A request to the bank's gateway: a subclass names its URL, method, body and response handler;
 * its bean (mBaseInfoObj) carries the data and the request type. send() runs it off the main
 * thread and hands the handler's Message (what = request type, arg1 = status) to the caller.
 */
public abstract class GatewayServiceRequest {
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;
    public static final int METHOD_PUT = 2;
    public static final int METHOD_DELETE = 3;
    public static final int METHOD_PATCH = 4;
    /** arg2 of a failure when the gateway could not be reached at all. */
    public static final int ERROR_SERVICE_UNREACHABLE = 1013;

    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "PATCH"};
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    protected BaseInfoObj mBaseInfoObj;
    /** The gateway's address, ending in "/"; getURL() appends the request's path. */
    protected String mStrBaseUrl = ServiceClient.baseUrl(Utils.getAppContext());
    private int methodType = METHOD_GET;
    private String contentType = "application/json";

    public void setBaseInfoObj(BaseInfoObj baseInfoObj) {
        mBaseInfoObj = baseInfoObj;
    }

    public BaseInfoObj getBaseInfoObj() {
        return mBaseInfoObj;
    }

    protected void setMethodType(int methodType) {
        this.methodType = methodType;
    }

    public int getMethodType() {
        return methodType;
    }

    protected void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public abstract String getURL();

    public abstract ResponseHandler getResponseHandler(String contentType);

    /** Empty unless the request sends data. */
    public String getRequestBody() throws Exception {
        return "";
    }

    public Map<String, String> getRequestHeaders() throws UnknownHostException, GWSecurityException, SecureVaultException {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", contentType);
        return headers;
    }

    /** The session's token and the institution, which every gateway call carries. */
    protected void addBMAHeaders(Map<String, String> headers) throws GWSecurityException {
        if (headers == null) {
            throw new GWSecurityException("No headers to add to");
        }
        String token = AuthState.getToken();
        if (token != null) {
            headers.put(Utils.getString(R.string.authorization_token), token);
        }
        headers.put("fiid", Utils.convertFIIDfromDIFormat(Utils.getString(R.string.fiid)));
    }

    protected String serialize(Object bean) {
        return new Gson().toJson(bean);
    }

    /** Runs the request on a background thread; the result Message goes to the handler. */
    public void send(Handler handler) {
        EXECUTOR.execute(() -> handler.sendMessage(execute()));
    }

    /** Runs the request on this thread. */
    public Message execute() {
        int requestType = mBaseInfoObj.getRequestType();
        try {
            Map<String, String> headers = getRequestHeaders();
            String body = getRequestBody();
            RequestBody requestBody = null;
            if (methodType != METHOD_GET && methodType != METHOD_DELETE) {
                requestBody = RequestBody.create(body == null ? "" : body, MediaType.parse(contentType));
            }
            Request.Builder builder = new Request.Builder().url(getURL()).method(METHODS[methodType], requestBody);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            try (Response response = CLIENT.newCall(builder.build()).execute()) {
                ResponseBody responseBody = response.body();
                String text = responseBody == null ? "" : responseBody.string();
                String type = response.header("Content-Type");
                return getResponseHandler(type).handleResponse(requestType, response.code(), text);
            }
        } catch (IOException e) {
            return failure(requestType, BaseNetworkCommand.STATUS_NO_NETWORK);
        } catch (Exception e) {
            return failure(requestType, BaseNetworkCommand.STATUS_FAIL);
        }
    }

    private static Message failure(int requestType, int status) {
        Message msg = Message.obtain();
        msg.what = requestType;
        msg.arg1 = status;
        msg.arg2 = ERROR_SERVICE_UNREACHABLE;
        return msg;
    }
}
