/*
 * Lets a signed-in user write a topic with a title, content, tag, up to nine pictures and
 * mentioned friends, then publish it to the server. Pictures come from the gallery or camera; each
 * one is shrunk, saved locally, shown in a horizontal strip and uploaded at once, and the returned
 * URLs collect in uploadImage. Publishing sends those URLs with the text fields as query
 * parameters. Leaving by back or the top-bar back button saves title and content as a draft keyed
 * by user id, and onCreate restores that draft.
 */
package com.android.mainbo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.mainbo.MainApplication;
import com.android.mainbo.adapter.BolgImageAdapter;
import com.android.mainbo.bean.TopicDraft;
import com.android.mainbo.constants.Constants;
import com.android.mainbo.db.helper.TopicDraftDaoHelper;
import com.android.mainbo.utils.HttpHelper;
import com.android.mainbo.utils.ImageChooser;
import com.android.mainbo.utils.ImageUtils;
import com.android.mainbo.utils.IntentUtils;
import com.android.mainbo.utils.NameLengthFilter;
import com.android.mainbo.utils.ParseResonseCallBack;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.utils.ToastUtil;
import com.android.mainbo.utils.Utils;
import com.android.mainbo.view.BadgeView;
import com.android.mainbo.view.ContainsEmojiEditText;
import com.android.mainbo.view.HorizontalListView;
import com.android.mainbo.ziyue.R;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendTopicActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout left_back_lay,right_topbar_layout,add_pic_layout;
	private EditText et_title,et_tag;
	private ContainsEmojiEditText et_content;
	private TextView left_title_txt,right_topbar_tv,default_add_tv;
	private String mTopicTitle,mTopicContext;
	private ImageView iv_choose_tag,add_imge_iv;
	private View frends_count_iv,at_friend_iv;
	private BadgeView badge;
	/**
	 * User id read from preferences key "USERID", 0 when absent; used for the draft lookup, the
	 * friend picker and the publish request.
	 */
	private int myid;
	private SharedPreferencesUtils mShareP;
	/**
	 * friendList and friendSize come back from the friend picker; mTags from the tag picker.
	 */
	private String friendList,friendSize,mTags;
	private HorizontalListView bolgImageHorList;
	private BolgImageAdapter bolgImageAdapter;
	/**
	 * Local paths shown in the picture strip; the literal "add_pic" marks the add-button cell,
	 * which stays last while fewer than nine items are present.
	 */
	private List<String> bolgImageList;
	/**
	 * MediaStore record created before launching the camera, so onActivityResult can read the
	 * photo or delete the empty record on cancel.
	 */
	private Uri imageFileUri;
	private ImageChooser headImgChooser = new ImageChooser(this);
	private HttpHelper http;
	/**
	 * Server URLs of uploaded pictures, appended as each upload succeeds and joined into the
	 * "imgs" parameter on publish.
	 */
	private List<String> uploadImage = new ArrayList<String>();
	private ScrollView scroll_view;
	private TopicDraft mTopicDraft = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendtopic_layout);
		mShareP = SharedPreferencesUtils.getInstance();
		// myid must be set before initView, because initView looks up the draft by it.
		myid = mShareP.getInt("USERID", 0);
		initView();
		setClickLister();
	
	}

	private void initView() {
		findViewById(R.id.left_back_lay).setOnClickListener(this);
		right_topbar_tv = (TextView)findViewById(R.id.right_topbar_tv);
		right_topbar_layout = (LinearLayout)findViewById(R.id.right_topbar_layout);
		right_topbar_layout.setVisibility(View.VISIBLE);
		
		left_title_txt = (TextView)findViewById(R.id.left_title_txt);
		left_title_txt.setText(R.string.send_topic);
		
		iv_choose_tag = (ImageView) findViewById(R.id.iv_choose_tag);
		at_friend_iv = findViewById(R.id.at_friend_iv);
		frends_count_iv = findViewById(R.id.frends_count_iv);
		et_title = (EditText) findViewById(R.id.et_title);
		et_tag = (EditText) findViewById(R.id.et_tag);
		et_content = (ContainsEmojiEditText) findViewById(R.id.et_content);
		add_imge_iv = (ImageView) findViewById(R.id.add_imge_iv);
		default_add_tv = (TextView) findViewById(R.id.default_add_tv);
		add_pic_layout = (LinearLayout) findViewById(R.id.add_pic_layout);
		scroll_view = (ScrollView) findViewById(R.id.scroll_view);
		badge = new BadgeView(this, frends_count_iv);
		bolgImageHorList = (HorizontalListView) findViewById(R.id.picture_gallery);
		bolgImageList = new ArrayList<String>();
		bolgImageAdapter = new BolgImageAdapter(this,bolgImageList);
		bolgImageHorList.setAdapter(bolgImageAdapter);
		// The new list is empty, so the "add_pic" cell is added here and the counter shows its
		// starting text.
		if (bolgImageAdapter.getCount()<9) {
			bolgImageAdapter.addItemPaht("add_pic");
			default_add_tv.setText(getResources().getString(R.string.pic_count));
		}else {
			default_add_tv.setText("9/9");
		}
		// Restores a previously saved draft's title and content; tag, pictures and friends are not
		// part of the draft.
		mTopicDraft = TopicDraftDaoHelper.getInstance(this).find(myid);
		if(mTopicDraft != null){
			et_title.setText(mTopicDraft.getTitle());
			et_content.setText(mTopicDraft.getContent());
		}
		
	}
	private void setClickLister() {
		iv_choose_tag.setOnClickListener(this);
		left_title_txt.setOnClickListener(this);
		at_friend_iv.setOnClickListener(this);
		add_imge_iv.setOnClickListener(this);
		default_add_tv.setOnClickListener(this);
		right_topbar_layout.setOnClickListener(this);
	    // Caps the title input at the limit 52 as NameLengthFilter measures it.
	    InputFilter[] filters = {new NameLengthFilter(this,52)};
	    et_title.setFilters(filters);
		et_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping a text field hides the picture-source panel.
				goneView();
				
			}
		});
		et_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goneView();
			}
		});
		bolgImageHorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Each cell's holder carries its path; the placeholder opens the source dialog,
				// any real picture asks for deletion.
				BolgImageAdapter.ViewHolder hold = (BolgImageAdapter.ViewHolder) view.getTag();
				final String path = hold.bolgImagePath;
				if (path.equals("add_pic")) {
					dealShowDialog();
				}else {
					showDeleteAlert(path);
				}
				
				
			}

		});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back_lay:
			savaDraftEvent();
			finish();
			break;
		case R.id.right_topbar_layout:
			// Publishing is refused before any request if there is no network.
			if (Utils.hasInternet(this)) {
				sendTopicHttp();
			} else {
				ToastUtil.showToast(this, R.string.network_not_connected);
			}
			break;
		case R.id.iv_choose_tag:
			Intent intent = new Intent(this,ChooseTagActivity.class);
			startActivityForResult(intent, Constants.GO_SELECT_TAGS);
			break;
		case R.id.add_imge_iv:
			dealAddImage();
			break;
		case R.id.at_friend_iv:
			// Clears and hides the mention badge before picking again; the new count is shown in
			// onActivityResult.
			badge.setText(" ");
			frends_count_iv.setVisibility(View.GONE);
			IntentUtils.gotoSelectFriendsForResult(this, myid);
			break;
		case R.id.default_add_tv:
			if (bolgImageAdapter.seletePaht("add_pic")) { // 已有9张时没有添加按钮，不能再加
				dealShowDialog();
			}
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onBackPressed() {
		savaDraftEvent();
	}
	private void savaDraftEvent() {
		getTopicContent();
		// A fresh draft is built from the current fields each time, whether or not they changed.
		mTopicDraft = new TopicDraft();
		mTopicDraft.setUid(myid);
		mTopicDraft.setTitle(mTopicTitle);
		mTopicDraft.setContent(mTopicContext);
		TopicDraftDaoHelper.getInstance(this).saveByUid(mTopicDraft);
		finish();
	}
	private void dealAddImage() {
		// Toggles the picture panel: slides it up from 1000 px below when hidden, otherwise hides
		// it.
		if (add_pic_layout.getVisibility() == View.GONE) {
			add_pic_layout.setVisibility(View.VISIBLE);
			showTranslateAnim(add_pic_layout, 0, 0, 1000, 0);
		} else {
			goneView();
		}
	}
	private void showTranslateAnim(View view, float startX, float endX, float startY, float endY) {
		// Moves along Y from startY to endY over 600 ms, slowing at the end; the animation is
		// always set on add_pic_layout.
		TranslateAnimation anim = new TranslateAnimation(startX, endX, startY, endY);
		anim.setDuration(600);
		anim.setInterpolator(new DecelerateInterpolator());
		add_pic_layout.setAnimation(anim);
	}
	 private void goneView() {
		 add_pic_layout.setVisibility(View.GONE);
		 showTranslateAnim(add_pic_layout, 0, 0, 0, 1000);
	}
	private void dealShowDialog() {
		// Item order matters: index 0 is the album and 1 the camera, matching the checks in the
		// dialog listener.
		final CharSequence[] items = { getString(R.string.img_from_album),getString(R.string.img_from_camera) };
		imageHeadChooseItem(items);
		add_pic_layout.setVisibility(View.GONE);
	}
	public void imageHeadChooseItem(CharSequence[] items) {
		AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle(R.string.ui_insert_image).setItems(items, 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int item) {
								if (item == 0) {
									// 选择照片
									Intent intent = headImgChooser.getSelPictureIntent();
									// Request code 0 marks a gallery pick in onActivityResult.
									startActivityForResult(Intent.createChooser(intent, "选择图片"),0);
								} else if (item == 1) {
									// 照相
									try{
										ContentValues values = new ContentValues();
										// Inserting empty ContentValues creates a blank image
										// record whose URI the camera writes into.
										imageFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
										if(imageFileUri != null){
											Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
											i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
											// Launches the camera only if some app handles the
											// capture intent, else shows a toast.
											if(Utils.isIntentSafe(SendTopicActivity.this,i)){
												startActivityForResult(i,1);
											}else{
												ToastUtil.showToast(SendTopicActivity.this,getString(R.string.dont_have_camera_app));
											}
										}else{
											ToastUtil.showToast(SendTopicActivity.this,getString(R.string.cant_insert_album));
										}
									}catch (Exception e) {
										ToastUtil.showToast(SendTopicActivity.this,getString(R.string.cant_insert_album));
									}
								}
							}
						}).create();
		imageDialog.show();
	}
	private void showDeleteAlert(final String path){
		
		Dialog alertDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_del_sure)).// 设置标题  
				setMessage(getString(R.string.dialog_del_sure_des)).// 设置提示消息  
				setPositiveButton(getString(R.string.delete),new DialogInterface.OnClickListener() {// 添加删除按钮  
									@Override  
									public void onClick(DialogInterface dialog, int which) {// 处理删除按钮点击事件  
										// If the grid was full (nine pictures, no placeholder),
										// the add cell returns before the picture is removed.
										if(!bolgImageAdapter.seletePaht("add_pic")){
											 bolgImageAdapter.addItemPaht("add_pic");
										};
										int index = bolgImageList.indexOf(path); // 已上传的地址与缩略图同序，一并删除
										if (index < uploadImage.size()) {
											uploadImage.remove(index);
										}
										bolgImageAdapter.clearBolgImageItem(path);
										bolgImageAdapter.notifyDataSetChanged();
										// The placeholder counts as one item, so the shown number
										// is count minus one; e.g. nine pictures plus the re-added
										// cell make 10, removing one leaves 9 and shows "8/9".
										if (bolgImageAdapter.getCount()!=1) {
											default_add_tv.setText((bolgImageAdapter.getCount()-1)+"/9");
										}else {
											default_add_tv.setText("0/9");
										}
									}  
									}).setNegativeButton(getString(R.string.cancel),  
										new DialogInterface.OnClickListener() { 
											@Override  
											public void onClick(DialogInterface dialog, int which) { 
												// 取消  
												dialog.dismiss(); 
											} }).create();// 创建 
		alertDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// Gallery result: the chosen URI is turned into a file path and imageFileUri cleared
			// since no camera record is involved.
			if (data != null) {
				Uri photoUri = data.getData();
				String headPickedPath = Utils.getPicPathFromUri(photoUri, this);
				imageFileUri = null;
				addImagePath(headPickedPath);
			}
			break;
		case 1:
			if (resultCode != RESULT_OK) {
				if (imageFileUri != null) { // 取消拍照：删掉拍照前插入的空相片记录
					getContentResolver().delete(imageFileUri, null, null);
				}
			} else if (imageFileUri != null) {
				// Camera result: the photo's path is read back from the record inserted before
				// capture.
				String headPickedPath = Utils.getPicPathFromUri(imageFileUri,this);
				int degree = 0;
				if (!android.text.TextUtils.isEmpty(headPickedPath)) {
					degree = ImageUtils.readPictureDegree(headPickedPath);
				}
				Matrix matrix = new Matrix();
				// When the EXIF rotation is non-zero, a thumbnail is rotated by that angle and
				// saved to a new timestamped file, whose path replaces the original; if the
				// thumbnail can't be built the original path is kept.
				if (degree != 0) {
					matrix.preRotate(degree);
					Bitmap photo = ImageUtils.extractThumbNail(headPickedPath); // 按拍摄方向转正后再加入
					if (photo != null) {
						headPickedPath = new File(ImageUtils.getSelfDir(), System.currentTimeMillis()+"bolg_photo").getAbsolutePath();
						ImageUtils.saveBitmapToFile(Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true), headPickedPath);
					}
				}
				addImagePath(headPickedPath);
			} else {
				ToastUtil.showToast(this, R.string.self_get_image_error);
			}
			break;
		case Constants.GO_SELECT_FRIENDS:
			if (data != null) {
				friendList = data.getStringExtra("friendList");
				friendSize = data.getStringExtra("friendSize");
				// friendSize arrives as a string; the badge is shown only when it parses to more
				// than zero.
				if (Integer.parseInt(friendSize)>0) {
					frends_count_iv.setVisibility(View.VISIBLE);
					badge.setText(friendSize);
					badge.show();
				}
			}
			break;
		case Constants.GO_SELECT_TAGS:
			if (data != null) {
				mTags = data.getStringExtra("tags");
				et_tag.setText(mTags);
			}
			break;
		default:
			break;
		}
	}
	private void addImagePath(String headPickedPath) {
		// Pictures are added only when external storage is present.
		if (!Utils.hasSDCard()) {
			ToastUtil.showToast(this, R.string.no_sdcard);
		} else {
			if (!android.text.TextUtils.isEmpty(headPickedPath)) {
				// The source dialog hid the panel, so this brings it back into view.
				dealAddImage();
				String bolg_image_path = new File(ImageUtils.getSelfDir(),System.currentTimeMillis()+"bolg_image").getAbsolutePath();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decoding at 1/16 width and height is a cheap check that the file is a readable
				// image; a null bitmap stops the add.
				options.inSampleSize = 16;
				Bitmap bm = BitmapFactory.decodeFile(headPickedPath, options);
				if (bm == null) {
					ToastUtil.showToast(this,R.string.self_get_image_error);
				} else {
					// A thumbnail is saved to a new timestamped local file for display, and
					// another thumbnail is built from the source and uploaded.
					ImageUtils.saveBitmapToFile(ImageUtils.extractThumbNail(headPickedPath), bolg_image_path);
					uploadImage(ImageUtils.extractThumbNail(headPickedPath));
					// 添加图片到adapter中
					bolgImageAdapter.clearBolgImageItem("add_pic");
					bolgImageList.remove("add_pic");
					bolgImageAdapter.addItemPaht(bolg_image_path);
					if (bolgImageAdapter.getCount()<9) {
						bolgImageAdapter.addItemPaht("add_pic");
						default_add_tv.setText((bolgImageAdapter.getCount()-1)+"/9");
					}else {
						default_add_tv.setText("9/9");
					}
					bolgImageAdapter.notifyDataSetChanged();
				}
			} else {
				ToastUtil.showToast(this, R.string.self_get_image_error);
			}
		}
	}
	
	private void uploadImage(Bitmap mBitmap) {
		http = new HttpHelper();
		Map<String, String> param = new HashMap<String, String>();
		// The bitmap is sent as Base64 text with a ".jpg" extension as form parameters.
		param.put("imageBase64", Utils.getBase64ToBitmap(mBitmap));
		param.put("ext", ".jpg");
		http.httpPostRequest(SendTopicActivity.this, "http://203.0.113.10/android/upload_uploadImageBase64.do?",
				"user_head_uplaod", param, new ParseResonseCallBack() {

					@Override
					public void parseResponse(JSONObject response)
							throws JSONException {
						if (response.has("status")) {
							try {
								int status = response.optInt("status");
								String message = response.optString("info");
								// Status 200 appends the returned URL, so uploadImage follows the
								// order in which responses arrive; other statuses show the
								// server's info text.
								if (status == 200) {
									String imageUrl = response.optString("url");
									uploadImage.add(imageUrl);
								} else {
									ToastUtil.ShowNormalToast(
											SendTopicActivity.this, message);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	private void getTopicContent() {
		// Copies the current field text into mTopicTitle and mTopicContext, which the draft and
		// publish code read.
		mTopicTitle = et_title.getText().toString();
		mTopicContext = et_content.getText().toString();
	}
	
	private void sendTopicHttp() {
		getTopicContent();
		String mTag = et_tag.getText().toString();
		// Title, content and tag are checked in that order; the first empty one shows its toast
		// and nothing is sent.
		if (TextUtils.isEmpty(mTopicTitle)) {
			ToastUtil.showToast(this, R.string.title_not_null);
		} else if (TextUtils.isEmpty(mTopicContext)) {
			ToastUtil.showToast(this, R.string.topic_not_null);
		} else if (TextUtils.isEmpty(mTag)) {
			ToastUtil.showToast(this, R.string.tag_not_null);
		} else {
			super.showProgress(getResources().getString(R.string.loading));
			String url = "http://203.0.113.10/android/topic_publish.do?";
			Uri.Builder builder = Uri.parse(url).buildUpon();
			// key is the MD5 of the user id followed by "send_topic", and sign is that same string
			// unhashed.
			builder.appendQueryParameter("key", Utils.getMD5(myid+"send_topic"));
			builder.appendQueryParameter("sign", myid+"send_topic");
			builder.appendQueryParameter("title", mTopicTitle);
			builder.appendQueryParameter("content", mTopicContext);
			builder.appendQueryParameter("tag", et_tag.getText().toString());
			// Uploaded URLs are joined with "|"; pictures whose upload has not yet returned are
			// not included.
			builder.appendQueryParameter("imgs", Utils.listToString(uploadImage,"|"));
			builder.appendQueryParameter("uid", myid + "");
			builder.appendQueryParameter("uids", friendList);
			// All data travels in the query string; the POST has no JSON body.
			JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, builder.toString(), (JSONObject) null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// Parsing errors are caught so the progress dialog is always
								// dismissed afterwards.
								parseResponse(response);
							} catch (Exception e) {
								e.printStackTrace();
							}
							dismissProgress();	
						}
					},new Response.ErrorListener(){
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network or server errors dismiss the progress dialog and show a
							// generic network toast.
							dismissProgress();
							ToastUtil.showToast(SendTopicActivity.this, R.string.network_error);
						}
					});
			MainApplication.getInstance().addToRequestQueue(jsonObjRequest);
		}
	}
	private void parseResponse(JSONObject response) throws JSONException {
		// A response without "status" is ignored silently; otherwise the server's info text is
		// shown either way.
		if (response.has("status")) {
			try {
				int status = response.optInt("status");
				String message = response.optString("info");
				if (status == 200) {
					// Only on success are the title and content cleared.
					clearTopicInfo();
					ToastUtil.ShowNormalToast(SendTopicActivity.this, message);
				} else {
					ToastUtil.ShowNormalToast(SendTopicActivity.this, message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void clearTopicInfo() {
		// Tag, pictures, uploaded URLs and selected friends are left as they are.
		et_title.setText("");
		et_content.setText("");
	}
	
}
