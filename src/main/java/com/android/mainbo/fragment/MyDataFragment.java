/*
 * Shows and edits the signed-in user's profile inside the home activity. Once the host activity
 * exists, it binds views, restores any saved header background and wires clicks. It then posts a
 * request whose JSON reply is parsed into a User and written into the views. Tapping the avatar or
 * the header image opens a dialog that launches a picture chooser or the camera, and the results
 * return through onActivityResult keyed by request codes 0 to 4. A chosen background is written
 * through ImageUtils.saveImage, and its file name is kept under the "BG_IMAGE" preference, which
 * initHeadBg reads on later starts.
 */
package com.android.mainbo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.mainbo.activity.BaseActivity;
import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.bean.User;
import com.android.mainbo.utils.FileUtils;
import com.android.mainbo.utils.HttpHelper;
import com.android.mainbo.utils.ImageChooser;
import com.android.mainbo.utils.ImageUtils;
import com.android.mainbo.utils.IntentUtils;
import com.android.mainbo.utils.ParseResonseCallBack;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.utils.StringUtils;
import com.android.mainbo.utils.ToastUtil;
import com.android.mainbo.utils.Utils;
import com.android.mainbo.ziyue.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyDataFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	/**
	 * Host activity captured in onActivityCreated; every view lookup and dialog goes through it,
	 * so it is null before that callback.
	 */
	private Activity relativeActivity;
	private RelativeLayout headLayout;
	/**
	 * Preference store read for "USERID" when building the request and for "BG_IMAGE", the file
	 * name of the saved header background.
	 */
	private SharedPreferencesUtils sharePre;
	private TextView title_txt, right_topbar_tv,tv_username,tv_userteach_info,
			findpassword_tv,zdl_data,tv_certification;
	private TextView tv_nick_name,tv_birthday,tv_teach_age,tv_area,tv_where_shcool,tv_position,
				tv_subject_name,tv_grade_name,tv_version_name;
	private LinearLayout left_back_lay;
	private ImageView img_my_head,my_head,iv_head;
	/**
	 * Last user parsed from the server reply; it is set only when the reply status is 200.
	 */
	private User userBean;
	private HttpHelper http;
	// 头像图片获取选择器
	private ImageChooser headImgChooser = new ImageChooser(getActivity());
	// 背景图片获取选择器
	private ImageChooser bgImgChooser = new ImageChooser(getActivity());
	/**
	 * Options for the avatar load in updateUI: default_head_icon shows while loading, for an empty
	 * URI and on a failed load. They are built before loadUserHttp runs, so they exist when the
	 * reply arrives.
	 */
	private DisplayImageOptions options;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_mydata, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		relativeActivity = getActivity();
		sharePre = SharedPreferencesUtils.getInstance();
		// initView must run before initHeadBg and setClickListener, because both use the fields it
		// fills.
		initView();
		initHeadBg();
		setClickListener();
		
		options = new DisplayImageOptions.Builder()
		// 设置图片在下载期间显示的图片
		.showStubImage(R.drawable.default_head_icon)
		// 设置图片Uri为空或是错误的时候显示的图片
		.showImageForEmptyUri(R.drawable.default_head_icon)
		// 设置图片加载/解码过程中错误时候显示的图片

		.showImageOnFail(R.drawable.default_head_icon)
		// 设置下载的图片是否缓存在内存中
		.cacheInMemory(true)
		// 设置下载的图片是否缓存在SD卡中
		.cacheOnDisc(true).build();
		
		// The request goes last so that the views and the image options are ready when the
		// callback writes into them.
		loadUserHttp();
	}
	
	private void initView() {
		// Lookups go through the host activity's view tree rather than through the view inflated
		// in onCreateView.
		title_txt=(TextView)relativeActivity.findViewById(R.id.title_txt);
	    title_txt.setText(getResources().getText(R.string.my_data));
	    title_txt.setVisibility(View.VISIBLE);
	    right_topbar_tv=(TextView)relativeActivity.findViewById(R.id.right_topbar_tv);
	    right_topbar_tv.setText(getResources().getText(R.string.sava));
	    right_topbar_tv.setVisibility(View.VISIBLE);
	    right_topbar_tv.setOnClickListener(this);
	    tv_username=(TextView) relativeActivity.findViewById(R.id.tv_username);
	    tv_userteach_info=(TextView) relativeActivity.findViewById(R.id.tv_userteach_info);
	    zdl_data=(TextView) relativeActivity.findViewById(R.id.zdl_data);
	    // img_my_head and my_head both point to R.id.my_head: clicks are wired on img_my_head, and
	    // updateUI loads the avatar into my_head.
	    img_my_head=(ImageView) relativeActivity.findViewById(R.id.my_head);
	    iv_head=(ImageView) relativeActivity.findViewById(R.id.iv_head);
	    headLayout = (RelativeLayout) relativeActivity.findViewById(R.id.user_head_img);
	    relativeActivity.findViewById(R.id.left_back_lay).setOnClickListener(this);
	    my_head = (ImageView) relativeActivity.findViewById(R.id.my_head);
	    tv_nick_name=(TextView) relativeActivity.findViewById(R.id.tv_nick_name);
	    tv_birthday=(TextView) relativeActivity.findViewById(R.id.tv_birthday);
	    tv_teach_age=(TextView) relativeActivity.findViewById(R.id.tv_teach_age);
	    tv_area=(TextView) relativeActivity.findViewById(R.id.tv_area);
	    tv_where_shcool=(TextView) relativeActivity.findViewById(R.id.tv_where_shcool);
	    tv_position=(TextView) relativeActivity.findViewById(R.id.tv_position);
	    tv_subject_name=(TextView) relativeActivity.findViewById(R.id.tv_subject_name);
	    tv_grade_name=(TextView) relativeActivity.findViewById(R.id.tv_grade_name);
	    tv_version_name=(TextView) relativeActivity.findViewById(R.id.tv_version_name);
	}
	/**
	 * 初始化头部背景
	 */
	private void initHeadBg() {
        // The default drawable is set first, so the header falls back to it when no cached
        // background exists or after the "default" choice removed the preference; a cached bitmap
        // then replaces it.
        headLayout.setBackground(getResources().getDrawable(R.drawable.user_detail_top));
        Bitmap bgBitmap = getBGImageFromCach();
        if(bgBitmap != null) { 
        	headLayout.setBackground(new BitmapDrawable(bgBitmap));
        }
	}
	private void setClickListener() {
		    right_topbar_tv.setOnClickListener(this);
		    img_my_head.setOnClickListener(this);
		    iv_head.setOnClickListener(this);
		   
	}
	@Override
	public void onClick(View view) {
		// Dispatch by view id: the avatar and header image open chooser dialogs, the back area
		// toggles the home sliding menu, and the top-bar text saves.
		switch (view.getId()) {
		//修改头像
		case R.id.my_head:
			CharSequence[] items = { getString(R.string.img_from_album),
					getString(R.string.img_from_camera) };
			imageHeadChooseItem(items);
			break;
		//修改背景图片
		case R.id.iv_head:
			// Indices 0, 1 and 2 must stay album, camera and default to match imageBGChooseItem's handler.
			CharSequence[] items1 = { getString(R.string.img_from_album),
					getString(R.string.img_from_camera),getString(R.string.img_from_default) };
			imageBGChooseItem(items1);
			break;
		case R.id.tv_birthday:
			showSelectDateDialog(tv_birthday);
			break;
		// The host must be a HomeActivity for the cast on the next line.
		case R.id.left_back_lay:
			((HomeActivity)relativeActivity).getSlidingMenu().toggle();
			break;
		case R.id.right_topbar_tv:
			saveUserData();
			break;
		}
	}
	
	/**
	 * Created once and reused, so later openings keep the last picked date instead of resetting to
	 * today.
	 */
	private DatePickerDialog dateDialog;
	
	private void showSelectDateDialog(TextView tv_birthday) {
		// The dialog starts on today's date; Calendar.MONTH is zero-based, which is the form
		// DatePickerDialog takes.
		Calendar calendar = Calendar.getInstance();//获取一个日历实体类
		int birthYear = calendar.get(Calendar.YEAR);//日历类中获取当前年
		int birthMonth = calendar.get(Calendar.MONTH);//获得当前月
		int birthDay = calendar.get(Calendar.DAY_OF_MONTH);//获得当前天
		
		// The soft keyboard is hidden first so it does not cover the picker.
		IntentUtils.hideIM(getActivity(),tv_birthday);
		if(dateDialog == null) {
			dateDialog = new DatePickerDialog(getActivity(),mydateSetListener,birthYear,birthMonth,birthDay);
		}
		dateDialog.show();
	}
	
	private DatePickerDialog.OnDateSetListener mydateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The picker's values are joined with hyphens, e.g. 1990, 4 and 12 give "1990-4-12".
			tv_birthday.setText(year + "-" + monthOfYear + "-" + dayOfMonth);
		}
	};
	
	private View.OnFocusChangeListener myFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus) {
				showSelectDateDialog(tv_birthday);
			}
		}
	};
	/**
	 * 保存用户信息
	 */
	private void saveUserData() {
		Map userMap = getUserInfo();
		submitUserInfo(userMap);
	}
	/**
	 * 提交用户信息到服务器
	 * @param userMap
	 */
	private void submitUserInfo(Map userMap) {
		
	}
	private Map getUserInfo() {
		
		return null;
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 头像获取的选择dialog
	 * @param items    实际要显示的图片数据
	 */
	public void imageHeadChooseItem(CharSequence[] items) {
		// Item positions follow the array built in onClick. 0 opens a picture chooser with request
		// code 0, and 1 starts the camera with code 1. Both results are routed to the crop step in
		// onActivityResult.
		AlertDialog imageDialog = new AlertDialog.Builder(relativeActivity)
				.setTitle(R.string.ui_insert_image).setItems(items,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {
								if (item == 0) {
									Intent intent = headImgChooser.getSelPictureIntent();
									startActivityForResult(
											Intent.createChooser(intent,
													"选择图片"), 0);
								} else if (item == 1) {
									Intent intent = headImgChooser.getCameraIntent();
									startActivityForResult(intent, 1);
								}
							}
						}).create();
		imageDialog.show();
	}
	/**
	 * 背景图片获取的选择dialog
	 * @param items    实际要显示的图片数据
	 */
	public void imageBGChooseItem(CharSequence[] items) {
		// Background choices use codes 3 and 4 and skip cropping. Choice 2 removes "BG_IMAGE" and
		// reruns initHeadBg, so the default drawable shows at once.
		AlertDialog dialog = new AlertDialog.Builder(relativeActivity)
					.setTitle(R.string.ui_insert_image)
					.setItems(items,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {
								if (item == 0) {
									Intent intent = bgImgChooser.getSelPictureIntent();
									startActivityForResult(
											Intent.createChooser(intent, "选择图片"),3);
								} else if (item == 1) {
									Intent intent = bgImgChooser.getCameraIntent();
									startActivityForResult(intent, 4);
								} else if (item == 2) {
									sharePre.remove("BG_IMAGE");
									initHeadBg();
								}
							}
				}).create();
		dialog.show();
	}

	
	@SuppressLint("HandlerLeak")
	public void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		// Cancelled or failed results fall through with nothing done.
		if (resultCode != BaseActivity.RESULT_OK){}// 只处理ResultCode为OK的结果
		else {
			// Codes 0 to 2 serve the avatar (album, camera, crop result) and codes 3 and 4 serve
			// the background (album, camera).
			switch (requestCode) {
			// 图片选择的Intent
			case 0:
				if(imageReturnIntent != null) {
					Uri uri = imageReturnIntent.getData();
					//设置Intent为剪切图片的Intent
					Intent intent = ImageChooser.getCropImgIntent(uri, 1, 1, 300, 300);
					startActivityForResult(intent, 2);
				}
				break;
			// 拍照获取的Intent
			case 1:
				// The path comes from headImgChooser, which built the camera intent; when it is
				// empty there is no file to crop, so the method returns.
				if (StringUtils.isEmpty(headImgChooser.getImgPath())) {
					return;
				}
				Uri uri = Uri.fromFile(new File(headImgChooser.getImgPath()));
				Intent intent = ImageChooser.getCropImgIntent(uri, 1, 1, 300, 300);
				startActivityForResult(intent, 2);
				break;
			//图片剪切后的intent 获取头像
			case 2:
				// The cropped bitmap comes back inline under the "data" extra and is only shown in
				// the avatar view here.
				Bundle bundle = imageReturnIntent.getExtras();
				if (bundle != null) {
					Bitmap photo = bundle.getParcelable("data");
					if(photo != null) {
						img_my_head.setImageBitmap(photo);
					}
				}
				break;
			// 图片选择的Intent 获取背景图片
			case 3:
				if(imageReturnIntent != null) {
					Uri bguri = imageReturnIntent.getData();
					// The returned content URI is turned into a file path before saving.
					String bgImgPath = ImageUtils.getImagePath(bguri, relativeActivity);
					saveBGImage(bgImgPath);
				}
				break;
			// 拍照获取的Intent
			case 4:
				//检查获取的图片路径是否正确
				if (!StringUtils.isEmpty(bgImgChooser.getImgPath())) { 
					// A camera background is saved straight from the path recorded by
					// bgImgChooser, without cropping.
					saveBGImage(bgImgChooser.getImgPath());
				}
				break;
			}
		}
	}
	/**
	 * 保存背景图片
	 * @param bgImgPath
	 */
	private void saveBGImage(String bgImgPath) {
		// The bitmap is decoded from the path and saved under the name taken from that path. The
		// preference and the header change only when saveImage does not throw IOException.
		String fileName = FileUtils.getFileName(bgImgPath);
		Bitmap bgImg = ImageUtils.getBitmapByPath(bgImgPath);
		try {
			ImageUtils.saveImage(relativeActivity, fileName, bgImg);
			// Only the file name is stored; getBGImageFromCach hands it back to
			// ImageUtils.getBitmap to reload the image.
			sharePre.putString("BG_IMAGE", fileName);
			headLayout.setBackground(new BitmapDrawable(bgImg));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从缓存中获取背景图片
	 */
	private Bitmap getBGImageFromCach() {
		// The null default plus the isEmpty check cover both a missing key and an empty value,
		// which return null so initHeadBg keeps the default drawable.
		String bgImgFileName = sharePre.getString("BG_IMAGE",null);
		if(!StringUtils.isEmpty(bgImgFileName)) {
			return ImageUtils.getBitmap(relativeActivity, bgImgFileName);
		}
		return null;
	}
	
	private void loadUserHttp() {
		// Without a login, the login dialog is shown and no request is sent, so the views keep
		// their layout defaults.
		if (!IntentUtils.isLogin()) {
			IntentUtils.showLoginDialog(getActivity());
			return;
		}
		http = new HttpHelper();
		Map<String, String> param = new HashMap<String, String>();
		// The int id becomes a string by concatenation; a missing "USERID" is sent as "-1".
		param.put("uid", sharePre.getInt(
				"USERID", -1)
				+ "");
		// The host must be a BaseActivity for this cast; the reply arrives later through the
		// callback.
		http.httpPostRequest((BaseActivity) getActivity(),
				"http://203.0.113.10/android/user_getUserInfo.do?", "userinfo", param,
				new ParseResonseCallBack() {
					public void parseResponse(JSONObject response)
							throws JSONException {
						myParseResponse(response);
					}
				});
	}

	private void myParseResponse(JSONObject response) throws JSONException {
		// A reply without "status" is ignored with no message.
		if (response.has("status")) {
			try {

				int status = response.optInt("status");
				String message = response.optString("info");

				// Status 200 means success; any other status shows the "info" text as a toast.
				if (status == 200) {
					JSONObject expandJson = Utils.getJSObjectFromJson(response,
							"expand");
					JSONObject userJson = Utils.getJSObjectFromJson(response,
							"user");
					JSONObject teachJson = Utils.getJSObjectFromJson(response,"teaching");
					// The User is built from the "user", "expand" and "teaching" sub-objects of
					// the reply.
					userBean = User.parseJson(userJson, expandJson,teachJson);
					updateUI(userBean);

				} else {
					ToastUtil.ShowNormalToast(getActivity(), message);
				}

			} catch (Exception e) {
				// Any failure while parsing or filling the views is only printed, so the views
				// keep their previous contents.
				e.printStackTrace();
			}
		}

	}

	private void updateUI(User user) {
		tv_username.setText(user.getNickName());
		// Summary line, e.g. subject "Math", seniority 5 and version "V2" give "Math教师,教龄5年,V2".
		tv_userteach_info.setText(user.getSubjectName()+"教师,教龄"+user.getSeniority()+"年,"+user.getVersionName());
		tv_nick_name.setText(user.getNickName());//昵称
		tv_birthday.setText(user.getBirthdayYear()+"-"+user.getBirthdayMonth()+"-"+user.getBirthdayDay());//生日
		tv_teach_age.setText(user.getSeniority()+"年");//教龄
		tv_area.setText(user.getProvinceName()+" "+user.getCityName()+" "+user.getAreaName());//地区
		tv_where_shcool.setText(user.getWhereSchool());//毕业院校
		tv_position.setText(user.getPosition());//职位
		tv_subject_name.setText(user.getSubjectName());//所教学科
		tv_grade_name.setText(user.getVersionGradeName());//所教年级
		tv_version_name.setText(user.getVersionName());//所属版本
		zdl_data.setText(user.getFight()+"");
		// The avatar loads asynchronously into my_head with the options built in
		// onActivityCreated.
		ImageLoader.getInstance().displayImage(user.getFaceMiddle(),my_head,options);
	}
}
