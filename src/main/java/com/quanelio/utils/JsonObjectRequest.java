/*
 * A Volley request that always POSTs the caller's map as form fields and turns the body into a
 * JSONObject for the success listener. The body is decoded with the charset from the headers,
 * falling back to UTF-8. A body that is not valid JSON goes to the error listener as a ParseError.
 */
package com.quanelio.utils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * POST请求，参数以表单提交，返回结果解析为JSONObject
 */
public class JsonObjectRequest extends Request<JSONObject> {
	private Response.Listener<JSONObject> listener;
	private Map<String, String> params;

	public JsonObjectRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		this.params = params;
		setShouldCache(false);
		// A 20 second timeout, 0 retries and a backoff multiplier of 1, so a slow POST is never
		// sent twice.
		setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
}
