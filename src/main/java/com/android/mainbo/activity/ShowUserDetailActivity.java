/*
 * Shows a user's profile, fetched from the server for the uid in the launching intent, and lets
 * the viewer either edit it or follow, unfollow and message that user. Editing is offered when
 * that uid equals the logged-in uid kept in shared preferences. onCreate runs receiveData first
 * because initView and setClickListener both branch on isMyInfo, then starts the profile request
 * and, for visitors, the follow-state request. Each edit opens an update dialog with its own
 * request code, and onActivityResult copies the returned values into both the text views and the
 * shared userBean. A new head picture is picked or captured, cropped, uploaded and written to the
 * profile, while a background picture is only stored on the device.
 */
package com.android.mainbo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.android.mainbo.utils.UIHelper;
import com.android.mainbo.utils.Utils;
import com.android.mainbo.ziyue.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

 @SuppressLint("NewApi")
public class ShowUserDetailActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Request codes 5 to 12 belong to the edit dialogs; codes 0 to 4 are used by the picture
	 * flows, so every case label in onActivityResult stays distinct.
	 */
	private final int nickNameCode = 5;
	private final int birthdayCode = 6;
	private final int teachAgeCode = 7;
	private final int whereSchoolCode = 8;
	private final int positionCode = 9;
	private final int areaCode = 10;
	private final int teachInfoCode = 11;
	private final int certificationCode = 12;
	private TextView tv_nick_name;
	private TextView tv_birthday;
	private TextView tv_teach_age;
	private TextView tv_area;
	private TextView tv_where_shcool;
	private TextView tv_position;
	private TextView tv_subject_name;
	private TextView tv_grade_name;
	private TextView tv_version_name;
	/**
	 * Two choosers are kept because each one is asked for its own camera file path afterwards
	 * (request 1 reads headImgChooser, request 4 reads bgImgChooser), so head and background
	 * captures never mix.
	 */
	private ImageChooser headImgChooser = new ImageChooser(this);
	private ImageChooser bgImgChooser = new ImageChooser(this);
	private ImageView my_head;
	private SharedPreferencesUtils sharePre;
	/**
	 * Id of the logged-in user read from preferences, -1 when none is stored.
	 */
	private int loginUid;
	private HttpHelper http;
	/**
	 * Null until the profile response is parsed; the edit rows pass it to the dialogs and
	 * onActivityResult writes results into it.
	 */
	private User userBean;
	private TextView tv_username;
	private TextView tv_userteach_info;
	private TextView left_title_txt;
	private ImageView img_my_head;
	private TextView zdl_data;
	private TextView tv_certification;
	private RelativeLayout headLayout;
	/**
	 * Id of the user being shown, -1 when the intent has no "uid" extra.
	 */
	private int receiveUid;
	private TextView right_topbar_tv;
	private LinearLayout ll_iv_head;
	/**
	 * True when the viewer is looking at their own profile; decides which views are set up and
	 * which clicks are handled.
	 */
	private boolean isMyInfo;
	private LinearLayout right_topbar_layout;
	private ImageView message_img;
	private LinearLayout ll_cancel_follow;
	private TextView findpassword_tv;
	private View view;
	private DatePickerDialog dateDialog;
	private TextView tv_certification_state;
	private DisplayImageOptions options; // 配置图片加载及显示选项（还有的其他选项，可以做参考）
	/**
	 * When this equals "registFinshPage", the back button starts HomeActivity instead of
	 * finishing.
	 */
	private String from = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydata);
		sharePre = SharedPreferencesUtils.getInstance();
		
		// Must run before initView and setClickListener, which both read isMyInfo.
		receiveData();
		initView();
		setClickListener();
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_head_icon) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.default_head_icon) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.default_head_icon) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.build(); // 创建配置过得DisplayImageOption对象
		// options is built just above, so it is ready before the profile response reaches
		// updateUI.
		loadUserHttp();
		loadFollowInfo();
	}
	
	private void receiveData() {
		// Example: stored id 42 with intent uid 42 gives the editable own profile; intent uid 7
		// gives the visitor view. If both ids are missing, both are -1 and the page is treated as
		// the viewer's own.
		loginUid = sharePre.getInt("USERID", -1);
		receiveUid = getIntent().getIntExtra("uid", -1);
		from = getIntent().getStringExtra("from");
		
		if (loginUid == receiveUid) {
			isMyInfo = true;
		} else {
			isMyInfo = false;
		}
	}
	
	private void initView() {
		left_title_txt = (TextView) findViewById(R.id.left_title_txt);
		left_title_txt.setText(getResources().getText(R.string.my_data));
		
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
		tv_teach_age = (TextView) findViewById(R.id.tv_teach_age);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_where_shcool = (TextView) findViewById(R.id.tv_where_shcool);
		tv_position = (TextView) findViewById(R.id.tv_position);
		tv_subject_name = (TextView) findViewById(R.id.tv_subject_name);
		tv_grade_name = (TextView) findViewById(R.id.tv_grade_name);
		tv_version_name = (TextView) findViewById(R.id.tv_version_name);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_userteach_info = (TextView) findViewById(R.id.tv_userteach_info);
		zdl_data = (TextView) findViewById(R.id.zdl_data);
		// img_my_head and my_head are looked up from the same view id, so they refer to the same
		// image view.
		img_my_head = (ImageView) findViewById(R.id.my_head);
		ll_iv_head = (LinearLayout) findViewById(R.id.ll_iv_head);
		headLayout = (RelativeLayout) findViewById(R.id.user_head_img);
		my_head = (ImageView) findViewById(R.id.my_head);
		tv_certification_state = (TextView) findViewById(R.id.tv_certification_state);
		
		// Visitors get no background picker, but see the follow button labelled "关注" and the
		// message icon; the follow and unfollow views are looked up only here, so later code
		// touches them only on the visitor path.
		if (!isMyInfo) {
			ll_iv_head.setVisibility(View.GONE);
			message_img = (ImageView)findViewById(R.id.message_img);
			right_topbar_tv = (TextView) findViewById(R.id.right_topbar_tv);
			right_topbar_tv.setText("关注");
			
			right_topbar_layout = (LinearLayout) findViewById(R.id.right_topbar_layout);
			right_topbar_layout.setVisibility(View.VISIBLE);
			message_img.setVisibility(View.VISIBLE);
			ll_cancel_follow = (LinearLayout) findViewById(R.id.ll_cancel_follow);
		} else {
			UIHelper.initHeadBg(this, headLayout);
		}
	}
	
	private void setClickListener() {
		findViewById(R.id.left_back_lay).setOnClickListener(this);
		
		// Own profile: every editable row and both picture pickers respond. Visitor: only follow,
		// message and unfollow respond.
		if (isMyInfo) {
			img_my_head.setOnClickListener(this);
			ll_iv_head.setOnClickListener(this);
			findViewById(R.id.ll_nick_name).setOnClickListener(this);
			findViewById(R.id.ll_teach_age).setOnClickListener(this);
			findViewById(R.id.ll_birthday).setOnClickListener(this);
			findViewById(R.id.ll_where_shcool).setOnClickListener(this);
			findViewById(R.id.ll_position).setOnClickListener(this);
			findViewById(R.id.ll_area).setOnClickListener(this);
			findViewById(R.id.ll_subject_name).setOnClickListener(this);
			findViewById(R.id.ll_grade_name).setOnClickListener(this);
			findViewById(R.id.ll_version_name).setOnClickListener(this);
			findViewById(R.id.ll_certification).setOnClickListener(this);
		} else {
			right_topbar_layout.setOnClickListener(this);
			message_img.setOnClickListener(this);
			ll_cancel_follow.setOnClickListener(this);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Dialog items are ordered album first and camera second, matching the index checks in
		// imageHeadChooseItem.
		case R.id.my_head:
			CharSequence[] items = { this.getString(R.string.img_from_album),
					this.getString(R.string.img_from_camera) };
			imageHeadChooseItem(items);
			break;
		case R.id.ll_iv_head:
			CharSequence[] item = { this.getString(R.string.img_from_album),
					this.getString(R.string.img_from_camera) };
			imageBGChooseItem(item);
			break;
		// This row's clickability is switched by updateUI and by a successful certification
		// result.
		case R.id.ll_certification:
			IntentUtils.toUpdateUserinfoDialog(this, "certification", userBean,
					certificationCode);
			break;
		case R.id.ll_nick_name:
			// The nickname can be set only while the shown nickname is blank after trimming; once
			// it has a value, a toast refuses the edit.
			if (StringUtils.isEmpty(tv_nick_name.getText().toString().trim())) {
				IntentUtils.toUpdateUserinfoDialog(this, "nickName", userBean,
						nickNameCode);
			} else {
				ToastUtil.ShowNormalLongToast(this, "昵称不能修改");
			}
			break;
		case R.id.ll_birthday:
			IntentUtils.toUpdateUserinfoDialog(this, "birthday", userBean,
					birthdayCode);
			break;
		case R.id.ll_teach_age:
			IntentUtils.toUpdateUserinfoDialog(this, "seniority", userBean,
					teachAgeCode);
			break;
		case R.id.ll_area:
			IntentUtils.toUpdateUserinfoDialog(this, "area", userBean, areaCode);
			break;
		case R.id.ll_where_shcool:
			IntentUtils.toUpdateUserinfoDialog(this, "whereSchool", userBean,
					whereSchoolCode);
			break;
		case R.id.ll_position:
			IntentUtils.toUpdateUserinfoDialog(this, "position", userBean,
					positionCode);
			break;
		// Subject, version and grade all open the same "teachInfo" dialog with teachInfoCode, so
		// one result refreshes all three rows.
		case R.id.ll_subject_name:
			IntentUtils.toUpdateUserinfoDialog(this, "teachInfo", userBean,
					teachInfoCode);
			break;
		case R.id.ll_version_name:
			IntentUtils.toUpdateUserinfoDialog(this, "teachInfo", userBean,
					teachInfoCode);
			break;
		case R.id.ll_grade_name:
			IntentUtils.toUpdateUserinfoDialog(this, "teachInfo", userBean,
					teachInfoCode);
			break;
		case R.id.left_back_lay:
			// When opened from the registration-finish page, back goes to HomeActivity; finish is
			// not called on that path.
			if (StringUtils.isNotEmpty(from)&&"registFinshPage".equals(from)) {
				Intent intent = new Intent(ShowUserDetailActivity.this, HomeActivity.class);
				startActivity(intent);
			}else{
				finish();
			}
			
			
			break;
		case R.id.message_img:
			// Opens a chat with the shown user, passing -1 as the second id.
			IntentUtils.gotoChat(this, receiveUid, -1);
			break;
		case R.id.right_topbar_layout:
			// The outcome of the follow request arrives later through handlerFollow, which
			// switches the follow and unfollow views.
			if (!isMyInfo) {
				UIHelper.addFollow(this,receiveUid,handlerFollow);
			}
			break;
		case R.id.ll_cancel_follow:
			if (!isMyInfo) {
				UIHelper.cancelFollow(this,loginUid,receiveUid,handlerFollow);
			}
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Album picks use request 0 wrapped in a system chooser, camera shots use request 1;
	 * onActivityResult sends both on to the crop step with request 2.
	 */
	public void imageHeadChooseItem(CharSequence[] items) {
		AlertDialog imageDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.ui_insert_image)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// 这里item是根据选择的方式，
						// 在items数组里面定义了两种方式，拍照的下标为1所以就调用拍照方法
						if (item == 0) {
							Intent intent = headImgChooser.getSelPictureIntent();
							startActivityForResult(
									Intent.createChooser(intent, "选择图片"), 0);
						} else if (item == 1) {
							Intent intent = headImgChooser.getCameraIntent();
							startActivityForResult(intent, 1);
						}
					}
				}).create();
		imageDialog.show();
	}
	
	/**
	 * Background pictures use requests 3 and 4 and skip the crop step that head pictures go
	 * through.
	 */
	public void imageBGChooseItem(CharSequence[] items) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.ui_insert_image)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// 这里item是根据选择的方式，
						// 在items数组里面定义了两种方式，拍照的下标为1所以就调用拍照方法
						if (item == 0) {
							Intent intent = bgImgChooser.getSelPictureIntent();
							startActivityForResult(
									Intent.createChooser(intent, "选择图片"), 3);
						} else if (item == 1) {
							Intent intent = bgImgChooser.getCameraIntent();
							startActivityForResult(intent, 4);
						}
					}
				}).create();
		dialog.show();
	}
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		// Every request code, the edit dialogs included, is ignored unless the result is
		// RESULT_OK.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Uri uri;
		Intent cropIntent;
		switch (requestCode) {
		// An album pick returns a content Uri in the data, which is handed to the crop intent; the
		// cropped result comes back as request 2.
		case 0:
			if (imageReturnIntent != null) {
				uri = imageReturnIntent.getData();
				cropIntent = ImageChooser.getCropImgIntent(uri, 1, 1, 300, 300);
				startActivityForResult(cropIntent, 2);
			}
			break;
		// A camera shot returns no Uri, so the file path recorded by headImgChooser is used; an
		// empty path stops the flow here.
		case 1:
			if (StringUtils.isEmpty(headImgChooser.getImgPath())) {
				break;
			}
			uri = Uri.fromFile(new File(headImgChooser.getImgPath()));
			cropIntent = ImageChooser.getCropImgIntent(uri, 1, 1, 300, 300);
			startActivityForResult(cropIntent, 2);
			break;
		// The crop step returns the bitmap in the "data" extra; it is shown at once, without
		// waiting for the upload to finish.
		case 2:
			// 返回剪切之后的图片数据
			Bundle bundle = imageReturnIntent.getExtras();
			if (bundle != null) {
				Bitmap photo = bundle.getParcelable("data");
				if (photo != null) {
					upLoadHeadImageHttp(photo);
					img_my_head.setImageBitmap(photo);
				}
			}
			break;
		// The album Uri is resolved to a file path first, because saveBGImage loads the picture by
		// path.
		case 3:
			if (imageReturnIntent != null) {
				uri = imageReturnIntent.getData();
				String bgImgPath = ImageUtils.getImagePath(uri, this);
				saveBGImage(bgImgPath);
			}
			break;
		case 4:
			if (StringUtils.isEmpty(bgImgChooser.getImgPath())) {
				break;
			}
			saveBGImage(bgImgChooser.getImgPath());
			break;
		case nickNameCode:
			String nickName = imageReturnIntent.getStringExtra("nickName");
			tv_nick_name.setText(nickName);
			userBean.setNickName(nickName);
			break;
		// Each date part is stored only when non-empty, but the text uses the raw strings; for
		// example "1990", "5" and "" display "1990-5-" while the bean keeps its old day.
		case birthdayCode:
			String year = imageReturnIntent.getStringExtra("birthdayYear");
			String month = imageReturnIntent.getStringExtra("birthdayMonth");
			String day = imageReturnIntent.getStringExtra("birthdayDay");
			if (StringUtils.isNotEmpty(year)) {
				userBean.setBirthdayYear(Integer.parseInt(year));
			}
			if (StringUtils.isNotEmpty(month)) {
				userBean.setBirthdayMonth(Integer.parseInt(month));
			}
			if (StringUtils.isNotEmpty(day)) {
				userBean.setBirthdayDay(Integer.parseInt(day));
			}
			tv_birthday.setText(year + "-" + month + "-" + day);
			break;
		// The raw seniority string is shown, without the "年" suffix that updateUI adds.
		case teachAgeCode:
			String seniority = imageReturnIntent.getStringExtra("seniority");
			tv_teach_age.setText(seniority);
			if (StringUtils.isNotEmpty(seniority)) {
				userBean.setSeniority(Integer.parseInt(seniority));
			}
			break;
		case whereSchoolCode:
			String whereSchool = imageReturnIntent.getStringExtra("whereSchool");
			tv_where_shcool.setText(whereSchool);
			userBean.setWhereSchool(whereSchool);
			break;
		case positionCode:
			String position = imageReturnIntent.getStringExtra("position");
			tv_position.setText(position);
			userBean.setPosition(position);
			break;
		// Missing ids default to -1; names and ids are stored together so the bean stays
		// consistent for the next dialog.
		case areaCode:
			String provinceName = imageReturnIntent.getStringExtra("provinceName");
			String cityName = imageReturnIntent.getStringExtra("cityName");
			String areaName = imageReturnIntent.getStringExtra("areaName");
			int provinceId = imageReturnIntent.getIntExtra("provinceId", -1);
			int cityId = imageReturnIntent.getIntExtra("cityId", -1);
			int areaId = imageReturnIntent.getIntExtra("areaId", -1);
			userBean.setProvinceName(provinceName);
			userBean.setProvinceId(provinceId);
			userBean.setCityId(cityId);
			userBean.setCityName(cityName);
			userBean.setAreaId(areaId);
			userBean.setAreaName(areaName);
			tv_area.setText(provinceName + " " + cityName + " " + areaName);
			break;
		// Only the three teaching rows are refreshed; the summary line built in updateUI keeps its
		// earlier text.
		case teachInfoCode:
			String stateName = imageReturnIntent.getStringExtra("stateName");
			String subjectName = imageReturnIntent.getStringExtra("subjectName");
			String versionName = imageReturnIntent.getStringExtra("versionName");
			String versionGradeName = imageReturnIntent.getStringExtra("versionGradeName");
			int stageId = imageReturnIntent.getIntExtra("stageId", -1);
			int subjectId = imageReturnIntent.getIntExtra("subjectId", -1);
			int versionId = imageReturnIntent.getIntExtra("versionId", -1);
			int versionGradeId = imageReturnIntent.getIntExtra("versionGradeId", -1);
			userBean.setStageId(stageId);
			userBean.setStateName(stateName);
			userBean.setSubjectId(subjectId);
			userBean.setSubjectName(subjectName);
			userBean.setVersionId(versionId);
			userBean.setVersionName(versionName);
			userBean.setVersionGradeId(versionGradeId);
			userBean.setVersionGradeName(versionGradeName);
			tv_subject_name.setText(subjectName);
			tv_version_name.setText(versionName);
			tv_grade_name.setText(versionGradeName);
			break;
		// Only the exact string "sucess" counts as submitted: the state becomes audit 0, shown as
		// "未审核", and the row stops accepting clicks.
		case certificationCode:
			String certificationResult = imageReturnIntent.getStringExtra("certificationResult");
			if (StringUtils.isNotEmpty(certificationResult)&& "sucess".equals(certificationResult)) {
				tv_certification_state.setText("未审核");
				userBean.setTeacherCertificationAudit(0);
				findViewById(R.id.ll_certification).setClickable(false);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The stored name is "bgImg" plus the suffix of the source path, so it depends only on the
	 * file type. The preference and background are updated only after saveImage returns. If it
	 * throws IOException, the trace is printed and both keep their old values.
	 */
	private void saveBGImage(String bgImgPath) {
		String bgImgName = "bgImg" + FileUtils.getSuffix(bgImgPath);
		Bitmap bgImg = ImageUtils.getBitmapByPath(bgImgPath);
		try {
			ImageUtils.saveImage(this, bgImgName, ImageUtils.compressImage(bgImg));
			sharePre.putString("BG_IMAGE", bgImgName);
			headLayout.setBackground(ImageUtils.getDrawable(this, bgImgName));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * When not logged in, only the login dialog is shown, no request is sent, and userBean stays
	 * null. Otherwise receiveUid is posted and the reply goes to myParseResponse.
	 */
	private void loadUserHttp() {
		if (!IntentUtils.isLogin()) {
			IntentUtils.showLoginDialog(this);
		} else {
			http = new HttpHelper();
			Map<String, String> param = new HashMap<String, String>();
			param.put("uid", receiveUid + "");
			http.httpPostRequest(this, "http://203.0.113.10/android/user_getUserInfo.do?",
					"userinfo", param, new ParseResonseCallBack() {
				@Override
				public void parseResponse(JSONObject response)throws JSONException {
					myParseResponse(response);
				}
			});
		}
	}
	
	/**
	 * A reply without "status" is ignored. Status 200 combines the "user", "expand" and "teaching"
	 * objects into userBean and fills the views; any other status toasts the "info" text.
	 * Exceptions inside are printed and swallowed.
	 */
	private void myParseResponse(JSONObject response)throws JSONException {
		if (response.has("status")) {
			try {
				int status = response.optInt("status");
				String message = response.optString("info");
				if (status == 200) {
					JSONObject expandJson = Utils.getJSObjectFromJson(response,"expand");
					JSONObject userJson = Utils.getJSObjectFromJson(response, "user");
					JSONObject teachJson = Utils.getJSObjectFromJson(response,"teaching");
					userBean = User.parseJson(userJson, expandJson, teachJson);
					updateUI(userBean);
				} else {
					ToastUtil.ShowNormalToast(this, message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The cropped bitmap is sent as Base64 tagged ".jpg". On status 200 the returned url is saved
	 * under USER_HEAD_IMG, then written to the profile by updateUserInfo, which reuses the http
	 * object assigned here.
	 */
	private void upLoadHeadImageHttp(Bitmap photo) {
		http = new HttpHelper();
		Map<String, String> param = new HashMap<String, String>();
		param.put("imageBase64", Utils.getBase64ToBitmap(photo));
		param.put("ext", ".jpg");
		http.httpPostRequest(this, "http://203.0.113.10/android/upload_uploadImageBase64.do?",
				"user_head_uplaod", param, new ParseResonseCallBack() {
			@Override
			public void parseResponse(JSONObject response)
					throws JSONException {
				if (response.has("status")) {
					try {
						int status = response.optInt("status");
						String message = response.optString("info");
						if (status == 200) {
							String headUrl = response.optString("url");
							SharedPreferencesUtils.getInstance().putString(
									"USER_HEAD_IMG",headUrl);
							updateUserInfo(headUrl);
						} else {
							ToastUtil.ShowNormalToast(
									ShowUserDetailActivity.this,message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * An empty url only shows a toast. Otherwise the one url is sent as the small, middle and big
	 * face, for the uid read from preferences rather than the shown uid.
	 */
	private void updateUserInfo(String headUrl) {
		if (StringUtils.isEmpty(headUrl)) {
			ToastUtil.ShowNormalToast(this, "头像不能为空");
			return;
		} else {
			Map<String, String> param = new HashMap<String, String>();
			param.put("faceSmall", headUrl);
			param.put("faceMiddle", headUrl);
			param.put("faceBig", headUrl);
			param.put("uid", SharedPreferencesUtils.getInstance().getInt("USERID", -1) + "");
			http.httpPostRequest(this, "http://203.0.113.10/android/user_updateInfo.do",
					"user_update_info", param, new ParseResonseCallBack() {
				@Override
				public void parseResponse(JSONObject response)
						throws JSONException {
					int status = response.optInt("status");
					String message = response.optString("info");
					if (status == 200) {
						ToastUtil.ShowNormalToast(
								ShowUserDetailActivity.this, "头像更新成功");
					} else {
						ToastUtil.ShowNormalToast(
								ShowUserDetailActivity.this, message);
					}
				}
			});
		}
	}
	
	/**
	 * Example summary: subject "数学", seniority 5 and version "X" produce "数学教师,教龄5年,X". The
	 * certification check and audit are read from userBean and user, which are the same object
	 * when called from myParseResponse.
	 */
	private void updateUI(User user) {
		tv_username.setText(user.getNickName());
		tv_userteach_info.setText(user.getSubjectName() + "教师,教龄"+ user.getSeniority() + "年,"+ user.getVersionName());
		
		tv_nick_name.setText(user.getNickName());
		tv_birthday.setText(user.getBirthdayYear() + "-"
				+ user.getBirthdayMonth() + "-" + user.getBirthdayDay());
		tv_teach_age.setText(user.getSeniority() + "年");
		tv_area.setText(user.getProvinceName() + " " + user.getCityName() + " "+ user.getAreaName());
		tv_where_shcool.setText(user.getWhereSchool());
		tv_position.setText(user.getPosition());
		tv_subject_name.setText(user.getSubjectName());
		tv_grade_name.setText(user.getVersionGradeName());
		tv_version_name.setText(user.getVersionName());
		zdl_data.setText("" + user.getFight());
		// While loading, on failure and for an empty url, options makes the default head icon
		// appear; the picture is cached in memory and on disc.
		ImageLoader.getInstance().displayImage(user.getFaceMiddle(), img_my_head, options);
		// A null or 0 check value means nothing was uploaded. Otherwise audit values 0, 1 and 2
		// map to pending, passed and rejected, and any other value leaves the text unchanged.
		if (userBean.getTeacherCertificationCheck() == null
				|| userBean.getTeacherCertificationCheck() == 0) {
			tv_certification_state.setText("未上传");
		} else {
			if (user.getTeacherCertificationAudit() == 0) {
				tv_certification_state.setText("未审核");
			} else if (user.getTeacherCertificationAudit() == 1) {
				tv_certification_state.setText("审核通过");
			} else if (user.getTeacherCertificationAudit() == 2) {
				tv_certification_state.setText("审核不通过");
			}
		}
		// The certification row accepts clicks only while nothing has been uploaded.
		if (userBean.getTeacherCertificationCheck() == null
				|| userBean.getTeacherCertificationCheck() == 0) {
			findViewById(R.id.ll_certification).setClickable(true);
		} else {
			findViewById(R.id.ll_certification).setClickable(false);
		}
	}
	
	
	/**
	 * Visitors only: posts the viewer as uid and the shown user as id, and the reply goes to
	 * parseResponseFollow.
	 */
	private void loadFollowInfo() {
		if (!isMyInfo) {
			http = new HttpHelper();
			Map<String, String> param = new HashMap<String, String>();
			param.put("uid", loginUid + "");
			param.put("id", receiveUid + "");
			http.httpPostRequest(this, "http://203.0.113.10/android/user_isFollowUser.do", "is_follow_user", param, new ParseResonseCallBack() {
				@Override
				public void parseResponse(JSONObject response)
						throws JSONException {
					parseResponseFollow(response);
				}
			});
		}
	}
	/**
	 * If isFollow is true, unfollow is shown and follow hidden, and the reverse when false. A
	 * missing isFollow makes getBoolean throw; the catch prints it and leaves the initial
	 * visibility.
	 */
	private void parseResponseFollow(JSONObject response)throws JSONException {
		if (response.has("status")) {
			try {
				int status = response.optInt("status");
				String message = response.optString("info");
				if (status == 200) {
					boolean isFollow = response.getBoolean("isFollow");
					if (isFollow) {
						right_topbar_layout.setVisibility(View.GONE);
						ll_cancel_follow.setVisibility(View.VISIBLE);
					} else {
						right_topbar_layout.setVisibility(View.VISIBLE);
						ll_cancel_follow.setVisibility(View.GONE);
					}
				} else {
					ToastUtil.ShowNormalToast(getApplicationContext(), message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Posts the same uid and id pair as loadFollowInfo to the cancel-follow endpoint; the reply
	 * goes to parseCancelFollow.
	 */
	private void cancelFollow() {
		if (!isMyInfo) {
			http = new HttpHelper();
			Map<String, String> param = new HashMap<String, String>();
			param.put("uid", loginUid + "");
			param.put("id", receiveUid + "");
			http.httpPostRequest(this, "http://203.0.113.10/android/user_cancelFollow.do", "cancel_follow_user", param, new ParseResonseCallBack() {
				@Override
				public void parseResponse(JSONObject response)
						throws JSONException {
					parseCancelFollow(response);
				}
			});
		}
	}
	
	/**
	 * The server's "info" text is toasted for every status; the follow button returns only on
	 * status 200.
	 */
	private void parseCancelFollow(JSONObject response)throws JSONException {
		if (response.has("status")) {
			try {
				int status = response.optInt("status");
				String message = response.optString("info");
				ToastUtil.ShowNormalToast(ShowUserDetailActivity.this, message);
				if (status == 200) {
					right_topbar_layout.setVisibility(View.VISIBLE);
					ll_cancel_follow.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 关注、取消关注接口
	 */
	private Handler handlerFollow = new Handler(){
		// The no-argument Handler binds to the looper of the thread that builds the activity, so
		// these view changes run there. what == 1 shows follow and hides unfollow; any other value
		// does the reverse.
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				right_topbar_layout.setVisibility(View.VISIBLE);
				ll_cancel_follow.setVisibility(View.GONE);
			}else{
				right_topbar_layout.setVisibility(View.GONE);
				ll_cancel_follow.setVisibility(View.VISIBLE);
			}
		};
	};
	
	
}
