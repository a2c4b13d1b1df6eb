/*
 * Sends one POST to the version-update URL through the shared application queue and shows the raw
 * JSON reply, or the error text, in a single TextView. It goes through MainApplication's queue, so
 * the server-property rewrite applies to it too.
 */
package com.android.mainbo.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.android.mainbo.MainApplication;
import com.android.mainbo.constants.AppConstants;
import com.android.mainbo.constants.Constants;
import com.android.mainbo.utils.Utils;
import com.android.mainbo.ziyue.R;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Volley 示例：JsonObjectRequest 请求服务器的版本信息，显示它的应答
 */
public class JSONObjectRequestActvity extends Activity {

	private TextView tv_response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_json_object_request);
		tv_response = (TextView) findViewById(R.id.tv_response);
		Uri.Builder builder = Uri.parse(AppConstants.SET_VERSION_UPDATE).buildUpon();
		// key is the MD5 of VERSION_UPDATE and sign is the plain value. Both travel in the query
		// string because the request body is null.
		builder.appendQueryParameter("key", Utils.getMD5(Constants.VERSION_UPDATE));
		builder.appendQueryParameter("sign", Constants.VERSION_UPDATE);
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(
				Request.Method.POST, builder.toString(), (JSONObject) null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						tv_response.setText(response.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// String.valueOf also handles a null error.
						tv_response.setText(String.valueOf(error));
					}
				});
		MainApplication.getInstance().addToRequestQueue(jsonObjRequest);
	}
}
