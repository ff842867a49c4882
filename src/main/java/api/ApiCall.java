/*
 * Holds the URL, HTTP method and Volley queue priority of one request, set once at construction.
 */
package api;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.di.mobilesdk.network.HttpMethod;

/** One HTTP call to make: where, how, and at which queue priority. */
public class ApiCall {

    /**
     * Readable directly as well as through the getters; final, so they keep their constructor
     * values.
     */
    public final String mUrl;
    public final HttpMethod mMethod;
    public final Request.Priority mPriority;

    public ApiCall(final String url, final HttpMethod method, final Request.Priority priority) {
        mUrl = url;
        mMethod = method;
        mPriority = priority;
    }

    public String getUrl() {
        return mUrl;
    }

    public HttpMethod getMethod() {
        return mMethod;
    }

    public Request.Priority getPriority() {
        return mPriority;
    }

    @NonNull
    @Override
    public String toString() {
        // Gives, for example, ApiCall{POST /login, priority=HIGH}, each part as its own toString
        // prints it.
        return "ApiCall{" + mMethod + " " + mUrl + ", priority=" + mPriority + '}';
    }
}
