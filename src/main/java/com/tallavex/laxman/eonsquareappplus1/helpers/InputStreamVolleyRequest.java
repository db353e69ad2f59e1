/*
 * Turns a binary download into a plain pair of body bytes and headers, with no decoding or checks
 * of its own. The request's form parameters are held as given, and Volley sends them as the body
 * only for POST and PUT requests. Once a response arrives, Volley calls parseNetworkResponse off
 * the main thread and then deliverResponse, which passes the result on to the caller's listener.
 */
package com.tallavex.laxman.eonsquareappplus1.helpers;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley request for a binary download (the structure zip). Hands the raw body bytes and the
 * response headers, which carry status, status_info, error_info and filesize, to the listener.
 */
public class InputStreamVolleyRequest extends Request<InputStreamCustomResponseObj> {
    private final Response.Listener<InputStreamCustomResponseObj> mListener;
    private final Map<String, String> mParams;

    public InputStreamVolleyRequest(int method, String mUrl, HashMap<String, String> params,
                                    Response.Listener<InputStreamCustomResponseObj> listener,
                                    Response.ErrorListener errorListener) {
        super(method, mUrl, errorListener);
        mListener = listener;
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Returns the caller's map itself; a null map makes Volley send no body.
        return mParams;
    }

    @Override
    protected void deliverResponse(InputStreamCustomResponseObj response) {
        // A null listener given to the constructor would throw here.
        mListener.onResponse(response);
    }

    @Override
    protected Response<InputStreamCustomResponseObj> parseNetworkResponse(NetworkResponse response) {
        // Every response that reaches this point counts as a success, and the cache entry follows
        // the response's own caching headers.
        return Response.success(new InputStreamCustomResponseObj(response.data, response.headers),
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
