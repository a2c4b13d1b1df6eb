/*
 * Edits one profile field of a teacher user, chosen by the "flag" string extra, and posts it to
 * the server. receiveData reads the flag and the passed User, and initView shows only the matching
 * layout and wires its listeners. For the "area" and "teachInfo" flags, two three-level cascades
 * (province, city, area and stage-subject, version, grade) load their lists over HTTP into
 * parallel name and id arrays. Choosing a parent clears the levels below it and reloads the next
 * list. submitData validates the input, optionally uploads a certificate image first, then calls
 * submitUserInfo; on status 200 the edited values go back through setResult. The submit button's
 * enabled state is shared state, toggled by changeStates from the text watcher, the date picker
 * and setTextValue.
 */
package com.android.mainbo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mainbo.bean.User;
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

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener, so onClick dispatches on view id for submit, cancel, the
 * birthday text, the six picker texts and the certificate button.
 */
public class UserinfoEditActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Names the two looks of the submit button that changeStates can apply.
	 */
	public enum BtnStatus {
		ENABLE, DISABLE
	}
	
	/** 各类选择点击事件 */
	public enum LocalEnum {
		/**
		 * Each value picks one list for the shared picker dialog; witchSelect holds the current
		 * one.
		 */
		PROVINCE, CITY, AREA, STATE_SUBJECT, VERSION, GRADE
	};

	/**
	 * Built at field initialisation with this activity. The camera branch of onActivityResult
	 * reads back the image path it keeps through getImgPath.
	 */
	private ImageChooser imgChooser = new ImageChooser(UserinfoEditActivity.this);

	private BtnStatus btnStatus = BtnStatus.DISABLE;

	/** 教师资格证 */
	private ImageView img_show_certification;
	private Button btn_select_certification;
	private EditText et_certification;

	private EditText et_nick_name;

	private TextView tv_birthday;

	private EditText et_seniority;

	private EditText et_whereSchool;

	private EditText et_position;

	private TextView tv_province;
	private TextView tv_city;
	private TextView tv_area;

	private TextView tv_state_subject;
	private TextView tv_version;
	private TextView tv_grade;

	/** 取消上传资格证 */
	private TextView cancel_btn;

	/** 提交资格证 */
	private TextView submit_btn;

	/**
	 * Compared by string equality in initView, submitData and backBefourActivity, so only the
	 * section matching this value is built, validated and returned.
	 */
	private String flag;
	/**
	 * Set only from onActivityResult after compression; submitData refuses the certification flag
	 * while it is null.
	 */
	private Bitmap certificationBitMap;
	/**
	 * Filled from the "url" field of a successful upload response and sent on as the
	 * "certification" parameter.
	 */
	private String certificationUrl;

	private User user;

	/**
	 * Created in onCreate before receiveData, because receiveData can fire list requests at once;
	 * upLoadHeadImageHttp replaces it with a new instance.
	 */
	private HttpHelper http;

	/**
	 * Stays null until the first picker tap. The load methods test this to stay silent during the
	 * preloading in receiveData and to show a toast only after a user choice.
	 */
	private LocalEnum witchSelect;

	/**
	 * Parallel arrays: provinces[i] is the display name for provinceIds[i]. The city, area,
	 * version and grade arrays below follow the same pattern.
	 */
	private String[] provinces;
	private int[] provinceIds;
	/**
	 * A null current id means nothing is chosen at that level; submitData rejects the area edit
	 * while any of the three is null.
	 */
	private Integer curProvinceId;
	private String provinceName;

	private String[] citys;
	private int[] cityIds;
	private Integer curCityId;
	private String cityName;

	private String[] areas;
	private int[] areaIds;
	private Integer curAreaId;
	private String areaName;

	private String[] stateSubjects;
	/**
	 * Holds combined "stageId-subjectId" strings as returned in the "ids" field, e.g. "3-7". They
	 * are matched against curStateSubjectId, which receiveData builds in the same form.
	 */
	private String[] stateSubjectIds;
	private String curStateSubjectId;
	private String stateSubjectName;

	private String[] versions;
	private int[] versionIds;
	private Integer curVersionId;
	private String versionName;

	private String[] versionGrades;
	private int[] versionGradeIds;
	private Integer curVersionGradeId;
	private String versionGradeName;
	/**
	 * Built lazily on the first birthday tap and reused afterwards, so later opens keep the
	 * dialog's own date rather than re-reading the user.
	 */
	private DatePickerDialog dateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views by id.
		setContentView(R.layout.activity_userinfo_edit);
		http = new HttpHelper();
		// Must run before initView, which reads flag, user and the preloaded names such as
		// stateSubjectName.
		receiveData();
		initView();
		initListener();
	}

	private void initListener() {

	}

	/**
	 * Reads the flag and User extras. For the two picker sections it seeds the current selections
	 * and requests their lists so the dialogs have data when tapped.
	 */
	private void receiveData() {
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		user = (User) intent.getSerializableExtra("user");

		if (user != null && "area".equals(flag)) {
			// A zero id counts as unset, the same as null; e.g. provinceId 0 leaves curProvinceId
			// null, so loadCityHttp returns without a request.
			if (user.getProvinceId() != null && user.getProvinceId() != 0) {
				curProvinceId = user.getProvinceId();
				provinceName = user.getProvinceName();
			}
			if (user.getCityId() != null && user.getCityId() != 0) {
				curCityId = user.getCityId();
				cityName = user.getCityName();
			}
			if (user.getAreaId() != null && user.getAreaId() != 0) {
				curAreaId = user.getAreaId();
				areaName = user.getAreaName();
			}
			// 预先加载省市区列表
			loadProvinceHttp();
			// The responses arrive later, so the arrays stay null until each callback fills them;
			// taps before then only show a toast.
			loadCityHttp();
			loadAreaHttp();
		}

		if (user != null && "teachInfo".equals(flag)) {
			if (user.getStageId() != null && user.getStageId() != 0 && user.getSubjectId() != null && user.getSubjectId() != 0) {
				// Only set when both ids are non-zero; e.g. stage 3 and subject 7 give "3-7", the
				// format that loadVersionHttp sends as "pids" and backBefourActivity splits again.
				curStateSubjectId = user.getStageId() + "-" + user.getSubjectId();
				stateSubjectName = user.getStateName() + user.getSubjectName();
			}

			if (user.getVersionId() != null && user.getVersionId() != 0) {
				curVersionId = user.getVersionId();
				versionName = user.getVersionName();
			}

			if (user.getVersionGradeId() != null && user.getVersionGradeId() != 0) {
				curVersionGradeId = user.getVersionGradeId();
				versionGradeName = user.getVersionGradeName();
			}

			loadStateSujectHttp();
			loadVersionHttp();
			loadVersionGradeHttp();
		}
	}

	/**
	 * Looks up the cancel and submit views, then runs one block per flag value. Views of the other
	 * sections are never looked up and stay null, which is why the later methods guard every
	 * access with the same flag test.
	 */
	private void initView() {

		cancel_btn = (TextView) findViewById(R.id.cancel);
		submit_btn = (TextView) findViewById(R.id.submit);

		findViewById(R.id.cancel).setOnClickListener(UserinfoEditActivity.this);
		findViewById(R.id.submit).setOnClickListener(UserinfoEditActivity.this);

		// 上传教师资格证
		if (StringUtils.isNotEmpty(flag) && "certification".equals(flag)) {
			// Each section layout is shown here, so its views only become visible when the flag
			// matches.
			findViewById(R.id.layout_certification).setVisibility(View.VISIBLE);
			img_show_certification = (ImageView) findViewById(R.id.img_show_certification);
			btn_select_certification = (Button) findViewById(R.id.btn_select_certification);
			et_certification = (EditText) findViewById(R.id.et_certification);
			// All edit texts share one watcher, so any non-empty edit enables submit.
			et_certification.addTextChangedListener(textWatcher);
			btn_select_certification.setOnClickListener(UserinfoEditActivity.this);
		}

		// 更改昵称
		if (StringUtils.isNotEmpty(flag) && "nickName".equals(flag)) {
			findViewById(R.id.layout_nickName).setVisibility(View.VISIBLE);
			et_nick_name = (EditText) findViewById(R.id.et_nick_name);
			// The listener is attached before setText, so the prefill fires the watcher; the
			// DISABLE at the end of initView then overrides that.
			et_nick_name.addTextChangedListener(textWatcher);
			et_nick_name.setText(user.getNickName());
		}

		// 更改生日
		if (StringUtils.isNotEmpty(flag) && "birthday".equals(flag)) {
			findViewById(R.id.layout_birthday).setVisibility(View.VISIBLE);
			tv_birthday = (TextView) findViewById(R.id.et_birthday);
			if (user.getBirthdayYear() != null && user.getBirthdayYear() != 0) {
				tv_birthday.setText(user.getBirthdayYear() + "-" + user.getBirthdayMonth() + "-" + user.getBirthdayDay());
			}
			tv_birthday.setOnClickListener(UserinfoEditActivity.this);
		}

		// 编辑教龄
		if (StringUtils.isNotEmpty(flag) && "seniority".equals(flag)) {
			findViewById(R.id.layout_seniority).setVisibility(View.VISIBLE);
			et_seniority = (EditText) findViewById(R.id.et_seniority);
			et_seniority.addTextChangedListener(textWatcher);
			et_seniority.setText(user.getSeniority() + "");
		}

		// 编辑任教学校
		if (StringUtils.isNotEmpty(flag) && "whereSchool".equals(flag)) {
			findViewById(R.id.layout_whereSchool).setVisibility(View.VISIBLE);
			et_whereSchool = (EditText) findViewById(R.id.et_whereSchool);
			// Here setText runs before the listener is attached, so the prefill does not touch the
			// button state.
			et_whereSchool.setText(user.getWhereSchool());
			et_whereSchool.addTextChangedListener(textWatcher);
		}

		// 编辑职务
		if (StringUtils.isNotEmpty(flag) && "position".equals(flag)) {
			findViewById(R.id.layout_position).setVisibility(View.VISIBLE);
			et_position = (EditText) findViewById(R.id.et_position);
			et_position.setText(user.getPosition());
			et_position.addTextChangedListener(textWatcher);
		}

		// 编辑工作区域
		if (StringUtils.isNotEmpty(flag) && "area".equals(flag)) {
			findViewById(R.id.layout_area).setVisibility(View.VISIBLE);
			tv_province = (TextView) findViewById(R.id.tv_province);
			tv_city = (TextView) findViewById(R.id.tv_city);
			tv_area = (TextView) findViewById(R.id.tv_area);

			tv_province.setText(user.getProvinceName());
			tv_city.setText(user.getCityName());
			tv_area.setText(user.getAreaName());
			tv_province.setOnClickListener(UserinfoEditActivity.this);
			tv_city.setOnClickListener(UserinfoEditActivity.this);
			tv_area.setOnClickListener(UserinfoEditActivity.this);
		}

		// 编辑教学信息
		if (StringUtils.isNotEmpty(flag) && "teachInfo".equals(flag)) {
			findViewById(R.id.layout_teach).setVisibility(View.VISIBLE);
			tv_state_subject = (TextView) findViewById(R.id.tv_state_subject);
			tv_version = (TextView) findViewById(R.id.tv_version);
			tv_grade = (TextView) findViewById(R.id.tv_grade);

			tv_state_subject.setText(stateSubjectName);
			tv_version.setText(versionName);
			tv_grade.setText(versionGradeName);
			tv_state_subject.setOnClickListener(UserinfoEditActivity.this);
			tv_version.setOnClickListener(UserinfoEditActivity.this);
			tv_grade.setOnClickListener(UserinfoEditActivity.this);
		}

		// Runs last so that, whatever the prefills did, the button starts disabled until the user
		// edits. It relies on submit_btn having been found at the top of this method.
		changeStates(BtnStatus.DISABLE);
	}

	/**
	 * For every picker, witchSelect is set before the list check. An empty or still-loading list
	 * shows a toast and returns without opening the dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 提交数据 */
		case R.id.submit:
			submitData();
			break;
		/** 选择tv_area */
		case R.id.tv_area:
			// A null areas array also means the area list is still loading or was cleared by a new
			// city choice.
			witchSelect = LocalEnum.AREA;
			if (areas == null || areas.length == 0) {
				ToastUtil.ShowNormalToast(UserinfoEditActivity.this, "请先选择市");
				return;
			}
			showLocalDialog();
			break;
		/** 取消 */
		case R.id.cancel:
			finish();
			break;
		/** 选择生日 */
		case R.id.et_birthday:
			showSelectDateDialog(tv_birthday);
			break;
		/** 选择tv_province */
		case R.id.tv_province:
			witchSelect = LocalEnum.PROVINCE;
			if (provinces == null || provinces.length == 0) {
				ToastUtil.ShowNormalToast(UserinfoEditActivity.this, "暂无省份可选");
				return;
			}
			showLocalDialog();
			break;
		/** 选择tv_city */
		case R.id.tv_city:
			witchSelect = LocalEnum.CITY;
			if (citys == null || citys.length == 0) {
				ToastUtil.ShowNormalToast(UserinfoEditActivity.this, "请先选择省");
				return;
			}
			showLocalDialog();
			break;
		/** 选择学段学科 */
		case R.id.tv_state_subject:
			witchSelect = LocalEnum.STATE_SUBJECT;
			if (stateSubjects == null || stateSubjects.length == 0) {
				ToastUtil.ShowNormalToast(UserinfoEditActivity.this, "暂无学段学科可选");
				return;
			}
			showLocalDialog();
			break;
		/** 选择版本 */
		case R.id.tv_version:
			witchSelect = LocalEnum.VERSION;
			if (versions == null || versions.length == 0) {
				ToastUtil.ShowNormalToast(UserinfoEditActivity.this, "请先选择学段学科");
				return;
			}
			showLocalDialog();
			break;
		/** 选择年级 */
		case R.id.tv_grade:
			witchSelect = LocalEnum.GRADE;
			if (versionGrades == null || versionGrades.length == 0) {
				ToastUtil.ShowNormalToast(UserinfoEditActivity.this, "请先选择版本");
				return;
			}
			showLocalDialog();
			break;
		/** 选择资格认证 */
		case R.id.btn_select_certification:
			// Item order matters: index 0 is the album and index 1 the camera in
			// imageHeadChooseItem.
			CharSequence[] items = { getString(R.string.img_from_album), getString(R.string.img_from_camera) };
			imageHeadChooseItem(items); // 选择资格证图片
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a two-item chooser and starts the matching activity. Request code 0 means album and 1
	 * means camera, the same codes onActivityResult switches on.
	 */
	public void imageHeadChooseItem(CharSequence[] items) {
		AlertDialog imageDialog = new AlertDialog.Builder(UserinfoEditActivity.this)
				.setTitle(R.string.ui_insert_image).setItems(items, 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								// 相册选图
								if (item == 0) {

									// Wrapped in a system chooser; the result returns the picked
									// image as a content Uri in the intent data.
									Intent intent = imgChooser.getSelPictureIntent();
									startActivityForResult(Intent.createChooser(intent, "选择图片"), 0);
								}
								// 手机拍照
								else if (item == 1) {

									// Started directly; the camera result carries no data of
									// interest here, so the photo is read from the path imgChooser
									// recorded.
									Intent intent = imgChooser.getCameraIntent();
									startActivityForResult(intent, 1);
								}
							}
						}).create();
		imageDialog.show();
	}

	/**
	 * 选择证据完成回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		// Cancelled or failed results are ignored, so the previous bitmap, if any, is kept.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			/** 由相册返回 */
			case 0:
				if (imageReturnIntent != null) {
					Uri uri = imageReturnIntent.getData();

					// The Uri is resolved to a file path, decoded to a bitmap, compressed, then
					// stored and previewed.
					String certificateImgPath = ImageUtils.getImagePath(uri,
							UserinfoEditActivity.this);
					certificationBitMap = ImageUtils
							.compressImage(ImageUtils
									.getBitmapByPath(certificateImgPath));
					showOrHideCertification(1, certificationBitMap);
				}
				break;
			/** 由相机返回 */
			case 1:
				// Skipped when imgChooser has no recorded path, leaving the earlier image in
				// place.
				if (!StringUtils.isEmpty(imgChooser.getImgPath())) {
					certificationBitMap = ImageUtils.compressImage(ImageUtils
							.getBitmapByPath(imgChooser.getImgPath()));
					showOrHideCertification(1, certificationBitMap);
				}
				break;
			}
		}
	}

	/**
	 * Type 1 shows the given bitmap in the preview and type 2 hides it; any other value does
	 * nothing.
	 */
	private void showOrHideCertification(int type, Bitmap bitMap) {
		switch (type) {
		case 1:
			img_show_certification.setVisibility(View.VISIBLE);
			img_show_certification.setImageBitmap(bitMap);
			break;
		case 2:
			img_show_certification.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Sends the certificate as a Base64 string with a ".jpg" extension. On status 200 it chains
	 * into submitUserInfo with the returned url and the typed certificate number, so the profile
	 * update only runs after a successful upload.
	 */
	private void upLoadHeadImageHttp(Bitmap photo) {
		http = new HttpHelper();
		Map<String, String> param = new HashMap<String, String>();
		param.put("imageBase64", Utils.getBase64ToBitmap(photo));
		param.put("ext", ".jpg");
		http.httpPostRequest(this,"http://203.0.113.10/android/upload_uploadImageBase64.do?","user_head_uplaod",param,
				new ParseResonseCallBack() {
					
					@Override
					public void parseResponse(JSONObject response) throws JSONException {
						// A response without "status" is dropped with no message.
						if (response.has("status")) {
							try {
								int status = response.optInt("status");
								String message = response.optString("info");
								// Any other status shows the server's "info" text and stops the
								// chain.
								if (status == 200) {
									certificationUrl = response.optString("url");
									Map<String, String> param = new HashMap<String, String>();
									param.put("certification", certificationUrl);
									param.put("certificationNumber", et_certification.getText().toString());
                                    submitUserInfo(param);
								} else {
									ToastUtil.ShowNormalToast(UserinfoEditActivity.this, message);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					}
		});

	}

	/**
	 * Builds the single-choice dialog for the list named by witchSelect. The title, items and
	 * checked index all come from the switch helpers below, so witchSelect must be set first.
	 */
	private void showLocalDialog() {
		//定义AertDialog.Builder对象，当单击列表项时，更新textview显示的内容
		final SingleChoiceOnClickListener singleChoiceOnClickListener = new SingleChoiceOnClickListener();
		// The tracking listener was created just above, and its constructor already calls
		// getSelectItem, so it starts on the same item the dialog shows checked.
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		
		//设置标题
		builder.setTitle(getDialogTitle());
		
		//第二个参数是默认选项
		builder.setSingleChoiceItems(getDialogArray(), getSelectItem(), singleChoiceOnClickListener);
		// Applies the tracked index even if the user never tapped, so OK alone keeps the
		// preselected item, or the first item when nothing matched.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectLocal(singleChoiceOnClickListener.getWhich());
				//关闭对话框
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Returns the dialog title for witchSelect.
	 */
	private String getDialogTitle() {
		String title = "";
		switch (witchSelect) {
		case PROVINCE:
			title = "请选择省份";
			break;
		case CITY:
			title = "请选择市";
			break;
		case AREA:
			title = "请选择地区";
			break;
		case STATE_SUBJECT:
			title = "请选择学段学科";
			break;
		case VERSION:
			title = "请选择版本";
			break;
		case GRADE:
			title = "请选择年级";
			break;
		}
		return title;
	}
	
	/**
	 * Finds the index of the current id in the id array for the active list, so the dialog opens
	 * on the saved choice. Callers clamp a negative result to 0 through Math.max in
	 * SingleChoiceOnClickListener.
	 */
	private int getSelectItem() {
		int which = 0;
		switch (witchSelect) {
		case PROVINCE:
			which = Utils.searchIndexFromArray(provinceIds, curProvinceId);
			break;
		case CITY:
			which = Utils.searchIndexFromArray(cityIds, curCityId);
			break;
		case AREA:
			which = Utils.searchIndexFromArray(areaIds, curAreaId);
			break;
		case STATE_SUBJECT:
			which = Utils.searchIndexFromArray(stateSubjectIds, curStateSubjectId);
			break;
		case VERSION:
			which = Utils.searchIndexFromArray(versionIds, curVersionId);
			break;
		case GRADE:
			which = Utils.searchIndexFromArray(versionGradeIds, curVersionGradeId);
			break;
		}
		return which;
	}
	/**
	 * 选择本地化信息
	 */
	private void selectLocal(int index) {
		// Stores the chosen id and name for the active level. A province, city, stage-subject or
		// version choice resets every level below it: ids, names, arrays and texts go back to
		// empty before the next list is requested.
		switch (witchSelect) {
		case PROVINCE:
			curProvinceId = provinceIds[index];
			provinceName = provinces[index];
			tv_province.setText(provinceName);
			//重新加载市
			curCityId = null;
			// Nulling citys and areas makes taps on those fields show the "choose first" toast
			// until the new city list arrives.
			cityName = null;
			curAreaId = null;
			areaName = null;
			citys = null;
			areas = null;
			tv_city.setText("");
			tv_area.setText("");
			loadCityHttp();
			break;
		case CITY:
			curCityId = cityIds[index];
			cityName = citys[index];
			tv_city.setText(cityName);
			//重新加载地区
			curAreaId = null;
			areaName = null;
			areas = null;
			tv_area.setText("");
			loadAreaHttp();
			break;
		case AREA:
			curAreaId = areaIds[index];
			areaName = areas[index];
			// Only the last level of each cascade goes through setTextValue, so submit becomes
			// enabled once an area or grade is chosen.
			setTextValue(tv_area, areaName);
			break;
		case STATE_SUBJECT:
			curStateSubjectId = stateSubjectIds[index];
			stateSubjectName = stateSubjects[index];
			tv_state_subject.setText(stateSubjectName);
			//重新加载版本
			curVersionId = null;
			// Clears both lower levels, because a new stage-subject invalidates the version and
			// the grade derived from it.
			versionName = null;
			curVersionGradeId = null;
			versionGradeName = null;
			versions = null;
			versionGrades = null;
			tv_version.setText("");
			// Going through setTextValue with "" also disables submit, because the grade is now
			// missing.
			setTextValue(tv_grade, "");
			loadVersionHttp();
			break;
		case VERSION:
			curVersionId = versionIds[index];
			versionName = versions[index];
			tv_version.setText(versions[index]);
			//重新加载年级
			curVersionGradeId = null;
			versionGradeName = null;
			versionGrades = null;
			setTextValue(tv_grade, "");
			loadVersionGradeHttp();
			break;
		case GRADE:
			curVersionGradeId = versionGradeIds[index];
			versionGradeName = versionGrades[index];
			setTextValue(tv_grade, versionGrades[index]);
			break;
		}
	}

	/**
	 * Sets the text and drives the submit button from it: an empty value disables and any other
	 * value enables.
	 */
	private void setTextValue(TextView tv, String value) {
		if(StringUtils.isEmpty(value)) {
			tv.setText("");
			changeStates(BtnStatus.DISABLE);
		}else {
			tv.setText(value);
			changeStates(BtnStatus.ENABLE);
		}
		
	}

	/**
	 * Returns the item array for witchSelect, or null if that list has not loaded.
	 */
	private String[] getDialogArray() {
		String[] array = null;
		switch (witchSelect) {
		case PROVINCE:
			array = provinces;
			break;
		case CITY:
			array = citys;
			break;
		case AREA:
			array = areas;
			break;
		case STATE_SUBJECT:
			array = stateSubjects;
			break;
		case VERSION:
			array = versions;
			break;
		case GRADE:
			array = versionGrades;
			break;
		}
		return array;
	}

	/**
	 * Validates the active section and collects its fields into one parameter map. Each failed
	 * check shows a toast and returns before any request is made.
	 */
	private void submitData() {
		Map<String, String> param = new HashMap<String, String>();
		
		if (StringUtils.isNotEmpty(flag) && "nickName".equals(flag)) {
			// Input is trimmed, so all-space input counts as empty.
			String nickName = et_nick_name.getText().toString().trim();
			if(StringUtils.isEmpty(nickName)) {
				ToastUtil.ShowNormalToast(UserinfoEditActivity.this, "昵称不能为空");
				return;
			}
			param.put("nickName", nickName);
		}

		if (StringUtils.isNotEmpty(flag) && "birthday".equals(flag)) {
			String birthday = tv_birthday.getText().toString().trim();
			if(StringUtils.isEmpty(birthday) || birthday.indexOf("-") == -1) {
				ToastUtil.ShowNormalToast(UserinfoEditActivity.this, "生日不能为空");
				return;
			}
			// The text comes from mydateSetListener or the initial prefill in year-month-day
			// order, e.g. "1990-3-5" becomes year 1990, month 3 and day 5.
			String[] birthdays = birthday.split("-");
			param.put("birthdayYear", birthdays[0]);
			param.put("birthdayMonth", birthdays[1]);
			param.put("birthdayDay", birthdays[2]);
		}

		if (StringUtils.isNotEmpty(flag) && "seniority".equals(flag)) {
			String seniority = et_seniority.getText().toString().trim();
			if(StringUtils.isEmpty(seniority)) {
				ToastUtil.ShowNormalToast(UserinfoEditActivity.this, "教龄不能为空");
				return;
			}
			param.put("seniority", seniority);
		}

		if (StringUtils.isNotEmpty(flag) && "position".equals(flag)) {
			String position = et_position.getText().toString().trim();
			if(StringUtils.isEmpty(position)) {
				ToastUtil.ShowNormalToast(UserinfoEditActivity.this, "职位不能为空");
				return;
			}
			param.put("position", position);
		}

		if (StringUtils.isNotEmpty(flag) && "whereSchool".equals(flag)) {
			String whereSchool = et_whereSchool.getText().toString().trim();
			if(StringUtils.isEmpty(whereSchool)) {
				ToastUtil.ShowNormalToast(UserinfoEditActivity.this, "任教学校不能为空");
				return;
			}
			param.put("whereSchool", whereSchool);
		}

		if (StringUtils.isNotEmpty(flag) && "area".equals(flag)) {
			// Id presence is the check, not the text, because a parent change nulls the child ids.
			if(curProvinceId == null || curCityId == null || curAreaId == null) {
				ToastUtil.ShowNormalToast(UserinfoEditActivity.this, "省市区都不能为空");
				return;
			}
			param.put("provinceId", curProvinceId + "");
			param.put("cityId", curCityId + "");
			param.put("areaId", curAreaId + "");
		}

		if (StringUtils.isNotEmpty(flag) && "teachInfo".equals(flag)) {
			if(curStateSubjectId == null || curVersionId == null || curVersionGradeId == null) {
				ToastUtil.ShowNormalToast(UserinfoEditActivity.this, "学段学科版本都不能为空");
				return;
			}
			param.put("stageSubject", curStateSubjectId+"");
			param.put("version", curVersionId + "");
			param.put("versionGrade", curVersionGradeId + "");
		}

		if (StringUtils.isNotEmpty(flag) && "certification".equals(flag)) {
			// This branch never calls submitUserInfo itself. Upload success does that with its own
			// map, and the failures only toast, since nothing follows them.
			if(certificationBitMap == null) {
				ToastUtil.ShowNormalToast(UserinfoEditActivity.this, "必须上传教师资格证");
			}else if(StringUtils.isEmpty(et_certification.getText())) {
				ToastUtil.ShowNormalToast(UserinfoEditActivity.this, "教师资格证编号不能为空");
			}else {
				// Uses the compressed bitmap kept from onActivityResult.
				upLoadHeadImageHttp(certificationBitMap);
			}
		}else {
			// For an unrecognised flag the map is still empty here, so only the user id gets sent.
			submitUserInfo(param);
		}
		
	}

	/**
	 * 提交用户的信息
	 * @param param    用户需要提交的数据
	 */
	private void submitUserInfo(Map<String, String> param) {
		// A null map shows a toast and stops before the request.
		if(param == null) {
			ToastUtil.ShowNormalToast(UserinfoEditActivity.this, getResources().getString(R.string.data_is_null));
			return;
		}
		// Adds the logged-in user id from shared preferences, falling back to -1 when none is
		// stored.
		param.put("uid",SharedPreferencesUtils.getInstance().getInt("USERID", -1)+"");
		http.httpPostRequest(UserinfoEditActivity.this,
				"http://203.0.113.10/android/user_updateInfo.do",
				"user_update_info",
				param,
				new ParseResonseCallBack() {
					
					@Override
					public void parseResponse(JSONObject response) throws JSONException {
						UserinfoEditActivity.this.myParseResponse(response);
					}
		});
	}
	
	/**
	 * Always shows the server's "info" message. Only status 200 sends the results back and closes
	 * the screen.
	 */
	private void myParseResponse(JSONObject response) throws JSONException {
		if (response.has("status")) {
			try {
				int status = response.optInt("status");
				String message = response.optString("info");
				ToastUtil.ShowNormalToast(UserinfoEditActivity.this, message);
				if (status == 200) {
					backBefourActivity();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**  给上一个界面返回数据，避免重复请求*/
	private void backBefourActivity() {
		// Sends the newly saved values back to the caller so it can update without a new request.
		// Only the extras for the active flag are added.
		Intent intent = new Intent();
		if (StringUtils.isNotEmpty(flag) && "certification".equals(flag)) {
			intent.putExtra("certificationResult", "sucess");
		}

		if (StringUtils.isNotEmpty(flag) && "nickName".equals(flag)) {
			String nickName = et_nick_name.getText().toString().trim();
			intent.putExtra("nickName", nickName);
		}

		if (StringUtils.isNotEmpty(flag) && "birthday".equals(flag)) {
			String[] birthdays = tv_birthday.getText().toString().trim().split("-");
			intent.putExtra("birthdayYear", birthdays[0]);
			intent.putExtra("birthdayMonth", birthdays[1]);
			intent.putExtra("birthdayDay", birthdays[2]);
		}

		if (StringUtils.isNotEmpty(flag) && "seniority".equals(flag)) {
			String seniority = et_seniority.getText().toString().trim();
			intent.putExtra("seniority", seniority);
		}

		if (StringUtils.isNotEmpty(flag) && "position".equals(flag)) {
			String position = et_position.getText().toString().trim();
			intent.putExtra("position", position);
		}

		if (StringUtils.isNotEmpty(flag) && "whereSchool".equals(flag)) {
			String whereSchool = et_whereSchool.getText().toString().trim();
			intent.putExtra("whereSchool", whereSchool);
		}

		if (StringUtils.isNotEmpty(flag) && "area".equals(flag)) {
			// These are Integer fields, so Java picks the Serializable overload of putExtra before
			// unboxing; the values travel as Serializable extras and may be null.
			intent.putExtra("provinceId", curProvinceId);
			intent.putExtra("provinceName", provinceName);
			intent.putExtra("cityId", curCityId);
			intent.putExtra("cityName", cityName);
			intent.putExtra("areaId", curAreaId);
			intent.putExtra("areaName", areaName);
		}

		if (StringUtils.isNotEmpty(flag) && "teachInfo".equals(flag)) {
			// Splits the combined name at two characters, the reverse of the stateName +
			// subjectName join in receiveData; e.g. a two-character stage name followed by the
			// subject name.
			if(StringUtils.isNotEmpty(stateSubjectName) && stateSubjectName.length() > 2) {
				intent.putExtra("stateName", stateSubjectName.substring(0,2));
				intent.putExtra("subjectName", stateSubjectName.substring(2));
			}
			// Turns "3-7" back into stageId 3 and subjectId 7; any other shape adds neither extra.
			if(StringUtils.isNotEmpty(curStateSubjectId) && curStateSubjectId.indexOf("-") != -1) {
				String[] curStateSubjectIds = curStateSubjectId.split("-");
				if(curStateSubjectIds.length == 2) {
					intent.putExtra("stageId", Integer.valueOf(curStateSubjectIds[0]));
					intent.putExtra("subjectId", Integer.valueOf(curStateSubjectIds[1]));
				}
			}
			intent.putExtra("versionName", versionName);
			intent.putExtra("versionGradeName", versionGradeName);
			intent.putExtra("versionId", curVersionId);
			intent.putExtra("versionGradeId", curVersionGradeId);
		}
		// RESULT_OK with the extras, then finish, so the caller only sees a result after a
		// successful save.
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 显示选择生日的dialog
	 * @param tv_birthday
	 */
	private void showSelectDateDialog(final TextView tv_birthday) {
		// Starts from today's date and replaces each part with the saved birthday part when that
		// part is non-zero.
		Calendar c = Calendar.getInstance();
		int birthYear = c.get(Calendar.YEAR);
		int birthMonth = c.get(Calendar.MONTH);
		int birthDay = c.get(Calendar.DAY_OF_MONTH);
		
		// Hides the soft keyboard tied to the birthday view before the date dialog appears.
		IntentUtils.hideIM(this, tv_birthday);
		if(user != null && user.getBirthdayYear() != null && user.getBirthdayYear() != 0) {
			birthYear = user.getBirthdayYear();
		}
		
		// 保存的月份从1开始，DatePickerDialog的月份从0开始
		if(user != null && user.getBirthdayMonth() != null && user.getBirthdayMonth() != 0) {
			birthMonth = user.getBirthdayMonth() - 1;
		}
		
		if(user != null && user.getBirthdayDay() != null && user.getBirthdayDay() != 0) {
			birthDay = user.getBirthdayDay();
		}
		
		// Created only once, so the start date computed above only applies on the first open.
		if(dateDialog == null) {
			dateDialog = new DatePickerDialog(UserinfoEditActivity.this, mydateSetListener, birthYear, birthMonth, birthDay);
		}
		dateDialog.show();
	}

	/**
	 * Writes the picked date back into the birthday text and enables submit.
	 */
	private DatePickerDialog.OnDateSetListener mydateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picker's month is zero-based, hence + 1; picking 5 March 1990 gives monthOfYear
			// 2 and the text "1990-3-5".
			tv_birthday.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
			changeStates(BtnStatus.ENABLE);
		}
	};

	/**
	 * Requests the full province list with no parameters; provinceResponse stores the result.
	 */
	private void loadProvinceHttp() {
		Map<String, String> param = new HashMap<String, String>();
		http.httpPostRequest(UserinfoEditActivity.this, "http://203.0.113.10/android/local_province.do",
				"province_info", param,
				new ParseResonseCallBack() {
					
					@Override
					public void parseResponse(JSONObject response) throws JSONException {
						UserinfoEditActivity.this.provinceResponse(response);
					}
				});
	}

	/**
	 * On status 200 it rebuilds both province arrays from the "list" JSON string. Any other status
	 * shows the server's "info".
	 */
	private void provinceResponse(JSONObject response) throws JSONException {
		int status = response.optInt("status");
		String message = response.optString("info");
		if (status == 200) {
			// "list" arrives as a JSON string that is parsed again below, and "listSize",
			// defaulting to 0, sizes the arrays.
			String list = Utils.getStrFromJson(response, "list");
			int size = Utils.getIntFromJson(response, "listSize", 0);
			JSONArray jsonList = new JSONArray(list);
			if (jsonList != null && jsonList.length() > 0) {
				// Arrays are only replaced when the list is non-empty, so an empty reply leaves
				// the earlier lists in place.
				provinceIds = new int[size];
				provinces = new String[size];
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject jbLocal = (JSONObject) jsonList
							.get(i);
					provinces[i] = Utils.getStrFromJson(jbLocal, "name");
					provinceIds[i] = Utils.getIntFromJson(jbLocal, "id", 0);
				}
			}
		} else {
			ToastUtil.ShowNormalToast(
					UserinfoEditActivity.this,
					message);
		}
	}

	/**
	 * Needs a non-zero province id; it stays silent during the preload in receiveData, when
	 * witchSelect is still null, and shows a toast afterwards.
	 */
	private void loadCityHttp() {
		if(curProvinceId == null || curProvinceId == 0) {
			if(witchSelect != null) {
				ToastUtil.ShowNormalToast(UserinfoEditActivity.this, "请先选择省份");
			}
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		if (curProvinceId != null) {
			param.put("pid", curProvinceId+"");
		}
		http.httpPostRequest(UserinfoEditActivity.this,
				"http://203.0.113.10/android/local_city.do", "province_info", param,
				new ParseResonseCallBack() {
					
					@Override
					public void parseResponse(JSONObject response) throws JSONException {
						UserinfoEditActivity.this.cityResponse(response);
					}
	} );
	}

	/**
	 * Same parsing as provinceResponse, filling citys and cityIds by index.
	 */
	private void cityResponse(JSONObject response) throws JSONException {
		int status = response.optInt("status");
		String message = response.optString("info");
		if (status == 200) {
			String list = Utils.getStrFromJson(response, "list");
			int size = Utils.getIntFromJson(response, "listSize", 0);
			JSONArray jsonList = new JSONArray(list);
			if (jsonList != null && jsonList.length() > 0) {
				cityIds = new int[size];
				citys = new String[size];
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject jbLocal = (JSONObject) jsonList
							.get(i);
					citys[i] = Utils.getStrFromJson(jbLocal, "name");
					cityIds[i] = Utils.getIntFromJson(jbLocal, "id", 0);
				}
			}
		} else {
			ToastUtil.ShowNormalToast(
					UserinfoEditActivity.this,
					message);
		}
	}

	/**
	 * Requests the areas of curCityId, sent as "pid", under the same rules as loadCityHttp.
	 */
	private void loadAreaHttp() {
		if(curCityId == null || curCityId == 0) {
			if(witchSelect != null) {
				ToastUtil.ShowNormalToast(UserinfoEditActivity.this, "请先选择市");
			}
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		if (curCityId != null) {
			param.put("pid", curCityId+"");
		}
		http.httpPostRequest(UserinfoEditActivity.this, "http://203.0.113.10/android/local_area.do",
				"area_info", param, new ParseResonseCallBack() {
					
					@Override
					public void parseResponse(JSONObject response) throws JSONException {
						UserinfoEditActivity.this.areaResponse(response);
					}
				});
	}

	/**
	 * Same parsing as provinceResponse, filling areas and areaIds by index.
	 */
	private void areaResponse(JSONObject response) throws JSONException {
		int status = response.optInt("status");
		String message = response.optString("info");
		if (status == 200) {
			String list = Utils.getStrFromJson(response, "list");
			int size = Utils.getIntFromJson(response, "listSize", 0);
			JSONArray jsonList = new JSONArray(list);
			if (jsonList != null && jsonList.length() > 0) {
				areaIds = new int[size];
				areas = new String[size];
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject jbLocal = (JSONObject) jsonList
							.get(i);
					areas[i] = Utils.getStrFromJson(jbLocal, "name");
					areaIds[i] = Utils.getIntFromJson(jbLocal, "id", 0);
				}
			}
		} else {
			ToastUtil.ShowNormalToast(
					UserinfoEditActivity.this,
					message);
		}
	}
	
	/**
	 * Requests every stage-subject pair with no parameters.
	 */
	private void loadStateSujectHttp() {
		Map<String, String> param = new HashMap<String, String>();
		http.httpPostRequest(UserinfoEditActivity.this, "http://203.0.113.10/android/teaching_stageSubject.do", "stage_subject", param,
				new ParseResonseCallBack() {
					
					@Override
					public void parseResponse(JSONObject response) throws JSONException {
						UserinfoEditActivity.this.stageSubjectResponse(response);
					}
	} );
	}

	/**
	 * Same parsing as the place lists, except the ids are kept as strings taken from the "ids"
	 * field.
	 */
	private void stageSubjectResponse(JSONObject response) throws JSONException {
		int status = response.optInt("status");
		String message = response.optString("info");
		if (status == 200) {
			String list = Utils.getStrFromJson(response, "list");
			int size = Utils.getIntFromJson(response, "listSize", 0);
			JSONArray jsonList = new JSONArray(list);
			if (jsonList != null && jsonList.length() > 0) {
				stateSubjects = new String[size];
				stateSubjectIds = new String[size];
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject jbStateSubject = (JSONObject) jsonList.get(i);
					stateSubjects[i] = Utils.getStrFromJson(jbStateSubject, "name");
					// Each id string is what becomes curStateSubjectId when this row is chosen,
					// and it is later split at "-".
					stateSubjectIds[i] = Utils.getStrFromJson(jbStateSubject, "ids");
				}
			}
		} else {
			ToastUtil.ShowNormalToast(
					UserinfoEditActivity.this,
					message);
		}
	}
	
	/**
	 * Sends the combined "stage-subject" id as "pids". Without a current stage-subject it returns,
	 * with a toast only after a user choice.
	 */
	private void loadVersionHttp() {
		if(StringUtils.isEmpty(curStateSubjectId)) {
			if(witchSelect != null) {
				ToastUtil.ShowNormalToast(UserinfoEditActivity.this, "必须先选择学科学段");
			}
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("pids", curStateSubjectId);
		http.httpPostRequest(UserinfoEditActivity.this, "http://203.0.113.10/android/teaching_version.do", "version", param,
				new ParseResonseCallBack() {
					
					@Override
					public void parseResponse(JSONObject response) throws JSONException {
						UserinfoEditActivity.this.versionResponse(response);
					}
	} );
	}

	private void versionResponse(JSONObject response) throws JSONException {
		int status = response.optInt("status");
		String message = response.optString("info");
		if (status == 200) {
			String list = Utils.getStrFromJson(response, "list");
			// Unlike the other responses, an empty "list" string is skipped before parsing,
			// leaving the earlier arrays in place.
			if(!StringUtils.isEmpty(list)) {
				int size = Utils.getIntFromJson(response, "listSize", 0);
				JSONArray jsonList = new JSONArray(list);
				if (jsonList != null && jsonList.length() > 0) {
					versions = new String[size];
					versionIds = new int[size];
					for (int i = 0; i < jsonList.length(); i++) {
						JSONObject jbVersion = (JSONObject) jsonList.get(i);
						versionIds[i] = Utils.getIntFromJson(jbVersion, "id", 0);
						versions[i] = Utils.getStrFromJson(jbVersion, "name");
					}
				}
			}
		} else {
			ToastUtil.ShowNormalToast(
					UserinfoEditActivity.this,
					message);
		}
	}
	
	
	/**
	 * Requires a non-zero version id and sends it as "versionId".
	 */
	private void loadVersionGradeHttp() {
		if(curVersionId == null || curVersionId == 0) {
			if(witchSelect != null) {
				ToastUtil.ShowNormalToast(UserinfoEditActivity.this, "必须先选择版本信息");
			}
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("versionId", curVersionId+"");
		http.httpPostRequest(UserinfoEditActivity.this, "http://203.0.113.10/android/teaching_versionGrade.do", "versjion_grade", param,
				new ParseResonseCallBack() {
					
					@Override
					public void parseResponse(JSONObject response) throws JSONException {
						UserinfoEditActivity.this.versionGradeResponse(response);
					}
	} );
	}

	/**
	 * Same parsing as versionResponse, filling versionGrades and versionGradeIds by index.
	 */
	private void versionGradeResponse(JSONObject response) throws JSONException {
		int status = response.optInt("status");
		String message = response.optString("info");
		if (status == 200) {
			String list = Utils.getStrFromJson(response, "list");
			int size = Utils.getIntFromJson(response, "listSize", 0);
			JSONArray jsonList = new JSONArray(list);
			if (jsonList != null && jsonList.length() > 0) {
				versionGrades = new String[size];
				versionGradeIds = new int[size];
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject jbVersion = (JSONObject) jsonList.get(i);
					versionGradeIds[i] = Utils.getIntFromJson(jbVersion, "id", 0);
					versionGrades[i] = Utils.getStrFromJson(jbVersion, "name");
				}
			}
		} else {
			ToastUtil.ShowNormalToast(
					UserinfoEditActivity.this,
					message);
		}
	}

	/**
	 * Shared by every edit text: an empty text disables submit and any other text enables it. Only
	 * onTextChanged acts.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (StringUtils.isEmpty(s)) {
				changeStates(BtnStatus.DISABLE);
			} else {
				changeStates(BtnStatus.ENABLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Switches the submit view between the two looks. In the disabled state it also drops
	 * clickability, so taps are ignored even though onClick was registered.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("ResourceAsColor")
	private void changeStates(BtnStatus states) {
		Drawable drawable;
		switch (states) {
		case ENABLE:
			submit_btn.setTextColor(getResources().getColor(R.color.white));
			submit_btn.setClickable(true);
			// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
			// drawable's minimum size first.
			drawable = getResources().getDrawable(R.drawable.confirm_enable);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			submit_btn.setCompoundDrawables(drawable, null, null, null);
			break;
		case DISABLE:
			submit_btn.setTextColor(getResources().getColor(R.color.text_gray2));
			submit_btn.setClickable(false);
			drawable = getResources().getDrawable(R.drawable.confirm);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			submit_btn.setCompoundDrawables(drawable, null, null, null);
			break;
		}
	}

	/**单选后的点击监听*/
	private class SingleChoiceOnClickListener implements DialogInterface.OnClickListener {
		/**
		 * Tracks the last item tapped in the single-choice list, because the OK button's callback
		 * does not receive it.
		 */
		private int which;
		public SingleChoiceOnClickListener() {
			// Starts at the current selection's index, clamped to 0 when getSelectItem gives a
			// negative value.
			which = Math.max(getSelectItem(), 0);
		}
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			// Only records the tap; the choice is applied when OK is pressed, through selectLocal.
			this.which = which;
		}
		
		public int getWhich(){
			return which;
		}
	}

}
