/*
 * HttpHelper passes each successful JSON response here; a thrown JSONException becomes its toast.
 */
package com.android.mainbo.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析网络请求回调接口
 */
public interface ParseResonseCallBack {


    public void parseResponse(JSONObject response) throws JSONException;
}
