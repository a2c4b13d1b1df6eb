/*
 * Volley request that sends params as the form body through getParams and turns the response body
 * into a JSONObject before passing it to the listener. Any failure to decode the bytes or parse
 * the JSON becomes a ParseError, which Volley routes to the error listener.
 */
package com.android.mainbo.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * 以表单提交params、以JSONObject作答的Volley请求
 */
public class CustomRequest extends Request<JSONObject> {

	private Map<String, String> params;
	private Response.Listener<JSONObject> listener;

	public CustomRequest(int method, String url, Map<String, String> params,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.params = params;
		this.listener = listener;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset is taken from the Content-Type header, with UTF-8 when none is given.
			// parseCacheHeaders lets Volley cache the result as the response headers allow.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(new JSONObject(json),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
}
