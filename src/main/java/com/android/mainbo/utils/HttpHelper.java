/*
 * Sends signed form POST requests through the app's shared Volley queue and hands the JSON answer
 * to a ParseResonseCallBack. httpPostRequest checks connectivity, adds the signature fields, shows
 * the activity's progress dialog and queues a CustomRequest. The success listener runs the
 * callback, and the error listener shows a message per Volley error type; both dismiss that
 * progress dialog.
 */
package com.android.mainbo.utils;

import com.android.mainbo.MainApplication;
import com.android.mainbo.activity.BaseActivity;
import com.android.mainbo.ziyue.R;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * json格式访问网络请求帮助类
 */
public class HttpHelper {


    /**
     * 发送post请求
     * @param context 上下文
     * @param url 连接
     * @param sign sign
     * @param params 参数
     * @param callBack 接口回调 用于解析response
     */
    public void httpPostRequest(final BaseActivity context,String url,final String sign,Map<String, String> params,final ParseResonseCallBack callBack)
    {
        // When offline only a toast appears: no request is queued, no progress dialog is shown and
        // the callback is never called.
        if(!((MainApplication)context.getApplication()).isNetworkConnected())
        {
            ToastUtil.ShowNormalToast(context, context.getString(R.string.network_not_connected));
        }
        else
        {
            if(params==null)
                params=new HashMap<String, String>();
            // The caller's map is changed in place and gains "key", the MD5 of sign, and "sign"
            // itself, replacing any values already under those names.
            params.put("key", Utils.getMD5(sign));
            params.put("sign", sign);
            context.showProgress(context.getResources().getString(R.string.loading));
            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,url, params,createRequestSuccessListener(context,callBack), createRequestErrorListener(context));
            // 5000 ms timeout, one retry, backoff multiplier 1.0.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                    1, 1.0F));
            MainApplication.getInstance().addToRequestQueue(jsObjRequest);
        }
    }

    /**
     * 网络请求成功 监听器
     * @param context 上下文
     * @param callBack 接口回调 用于解析response
     * @return
     */
    private Response.Listener createRequestSuccessListener(final BaseActivity context,final ParseResonseCallBack callBack) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Any exception from the callback, including JSONException, is caught here and
                    // shown as a toast, and the finally dismisses the progress dialog in every
                    // case.
                    callBack.parseResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.ShowNormalToast(context, "JSON parse error");
                } finally {
                    context.dismissProgress();
                }

            }
        };
    }

    /**
     * 网络请求失败监听器
     * @param context 上下文
     * @return
     */
    private Response.ErrorListener createRequestErrorListener(final BaseActivity context) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is itself a NetworkError, so it is excluded here to reach its
                // own branch below; an error of any type not listed shows no toast but still
                // dismisses the dialog.
                if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                    ToastUtil.ShowNormalToast(context, "网络错误");
                } else if (error instanceof ServerError) {
                    ToastUtil.ShowNormalToast(context, "服务器错误");
                } else if (error instanceof AuthFailureError) {
                    ToastUtil.ShowNormalToast(context, "权限异常错误");
                } else if (error instanceof ParseError) {
                    ToastUtil.ShowNormalToast(context, "数据解析错误");
                } else if (error instanceof NoConnectionError) {
                    ToastUtil.ShowNormalToast(context, "网络链接错误");
                } else if (error instanceof TimeoutError) {
                    ToastUtil.ShowNormalToast(context, "网络链接超时");
                }
                context.dismissProgress();
            }
        };
    }

}
