/*
 * Groups UI helpers that read values saved through SharedPreferencesUtils: a profile header
 * background, the user's head image, and follow or unfollow requests. The background helper sets a
 * bundled drawable first and replaces it only when the stored file name yields a bitmap. The
 * follow helpers post form parameters through HttpHelper, with the context cast to BaseActivity.
 * On a 200 status they report to the caller's Handler, with what 0 for follow and 1 for unfollow,
 * and they toast the server's info text.
 */
package com.android.mainbo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.mainbo.activity.BaseActivity;
import com.android.mainbo.ziyue.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UIHelper {
	
	 @SuppressLint("NewApi")
	    public static void initHeadBg(Context context, ViewGroup view) {
	    	// Setting the bundled drawable first means the view still has a background when no
	    	// cached image is found or ImageUtils returns null.
	    	view.setBackground(context.getResources().getDrawable(
					R.drawable.user_detail_top));
	    	Bitmap bgBitmap = getBGImageFromCach(context);
	    	if (bgBitmap != null) {
				view.setBackground(new BitmapDrawable(bgBitmap));
	    	}
	    }
	 /**
		 * 从缓存中读取个人背景图片
		 */
		public static Bitmap getBGImageFromCach(Context context) {
	    	// Only a name that StringUtils reports as non-empty is passed to ImageUtils; otherwise
	    	// the result is null.
	    	String bgImgFileName = SharedPreferencesUtils.getInstance().getString("BG_IMAGE", null);
	    	if(!StringUtils.isEmpty(bgImgFileName)){
	    		Bitmap bgBitmap = ImageUtils.getBitmap(context,  bgImgFileName);
	    		return bgBitmap;
	    	}
	    	return null;
	    }
	 /**
		 * 加载个人图像
		 * 
		 * @param mHead_image_view
		 */
		 public static void loadHeadImg(ImageView mHead_image_view) {
			// One default head icon covers loading, an empty URI and a failure alike.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.default_head_icon)
					.showImageForEmptyUri(R.drawable.default_head_icon)
					.showImageOnFail(R.drawable.default_head_icon) // 设置图片Uri为空或是错误的时候显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在磁盘中
					.build();
			ImageLoader mImageLoader = ImageLoader.getInstance();
			String user_head_imag = SharedPreferencesUtils.getInstance()
					.getString("USER_HEAD_IMG", "");

			// The stored URL defaults to an empty string, so a user with no saved head image gets
			// the empty-URI image.
			mImageLoader.displayImage(user_head_imag, mHead_image_view, options);
			
		}
		
		public static void addFollow(final Context context,Integer id,final Handler handlerFollow) {
			HttpHelper http = new HttpHelper();
			String url = "http://203.0.113.10/android/user_addFollow.do";
			Map<String, String> param = new HashMap<String, String>();
			// USERID defaults to -1, so with no saved id the request still goes out with uid=-1.
			int curUserId = SharedPreferencesUtils.getInstance().getInt("USERID", -1);
			param.put("uid", curUserId+"");
			param.put("id", id+"");
			http.httpPostRequest((BaseActivity)context, url, "add_follow_sign", param, new ParseResonseCallBack() {

				@Override
				public void parseResponse(JSONObject response) throws JSONException {
					String message = response.optString("info");
					
					// The handler gets what=0 (followed) only for status 200.
					Message msg = new Message();
					msg.what = 0;
					// handleMessage is called directly, so it runs on the thread that delivers the
					// response instead of being queued on the handler's looper.
					if (response.optInt("status") == 200)
						handlerFollow.handleMessage(msg);
					
					ToastUtil.ShowNormalToast(context, message);
				}
			});
		}
		
		/**
		 * Unlike addFollow, this method takes both user ids from the caller and reads none from
		 * preferences.
		 */
		public static void cancelFollow(final Context context,Integer id_ouruid,Integer id_otheruid,final Handler handlerFollow) {
			HttpHelper http = new HttpHelper();
			String url = "http://203.0.113.10/android/user_cancelFollow.do";
			Map<String, String> param = new HashMap<String, String>();
			param.put("uid", id_ouruid+"");
			param.put("id", id_otheruid+"");
			http.httpPostRequest((BaseActivity)context, url, "cancel_follow_user", param, new ParseResonseCallBack() {
				@Override
				public void parseResponse(JSONObject response) throws JSONException {
					// A response without a status shows no toast and sends nothing; any exception
					// inside is printed and swallowed.
					if(response.has("status")){
						try{
							int status = response.optInt("status");
							String message = response.optString("info") ;
							if(status==200){
								Message msg = new Message();
								msg.what=1;
								// sendMessage queues the message on the handler's looper, so the
								// caller receives what=1 asynchronously.
								handlerFollow.sendMessage(msg);
							}
							ToastUtil.ShowNormalToast(context, message);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			});
		}
}
