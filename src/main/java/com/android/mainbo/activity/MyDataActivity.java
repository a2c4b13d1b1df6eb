/*
 * Lets the user change a profile head image and the background behind it, each picked from the
 * album or the camera through a dialog. Clicks on the two image views open the choice dialogs,
 * which start activities with distinct request codes, and onActivityResult routes each result by
 * its code. Head images go through a crop step and are only shown. Background images are copied to
 * app storage, their file name is kept under the preference key BG_IMAGE, and initHeadBg reloads
 * them on the next start. Two separate ImageChooser instances keep the head and background camera
 * paths apart.
 */
package com.android.mainbo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.mainbo.utils.FileUtils;
import com.android.mainbo.utils.ImageChooser;
import com.android.mainbo.utils.ImageUtils;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.utils.StringUtils;
import com.android.mainbo.ziyue.R;

import java.io.File;
import java.io.IOException;

public class MyDataActivity extends BaseActivity implements View.OnClickListener {
	private TextView title_txt;
	private TextView right_topbar_tv,findpassword_tv;
	private ImageView img_my_head,iv_head;
	private LinearLayout left_back_lay;
	/**
	 * Each chooser holds the path of its own camera capture, which onActivityResult reads back for
	 * codes 1 and 4, so head and background captures are tracked separately.
	 */
	private ImageChooser headImgChooser = new ImageChooser(this);
	private ImageChooser bgImgChooser = new ImageChooser(this);
	private RelativeLayout headLayout;

	private SharedPreferencesUtils sharePre;
	
    /**
     * sharePre must be set before initHeadBg, which reads preferences, and initView must run
     * before setClickListener, which needs the views it finds.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydata);
        sharePre = SharedPreferencesUtils.getInstance();
        initView();
        initHeadBg();
        setClickListener();
    }
	private void initView() {
		// 标题
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText(getResources().getText(R.string.my_data));
		title_txt.setVisibility(View.VISIBLE);

		right_topbar_tv = (TextView) findViewById(R.id.right_topbar_tv);
		right_topbar_tv.setText(getResources().getText(R.string.sava));

		//头像
		img_my_head = (ImageView) findViewById(R.id.my_head);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		headLayout = (RelativeLayout) findViewById(R.id.user_head_img);
		// 返回
		this.findViewById(R.id.left_back_lay).setOnClickListener(this);
	}
	/**
	 * Sets the bundled default first and replaces it only when getBGImageFromCach returns a
	 * bitmap, so with nothing stored the default stays in place.
	 */
	private void initHeadBg() {
		//默认背景
		headLayout.setBackground(getResources().getDrawable(R.drawable.user_detail_top));
		//自定义背景
		Bitmap bgBitmap = getBGImageFromCach();
		if(bgBitmap != null)
			headLayout.setBackground(new BitmapDrawable(bgBitmap));
	}
	private void setClickListener() {
		right_topbar_tv.setOnClickListener(this);
		img_my_head.setOnClickListener(this);
		iv_head.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_head:
			// The order of this array matters: index 0 is handled as album and index 1 as camera
			// in imageHeadChooseItem.
			CharSequence[] items = {getString(R.string.img_from_album),
					getString(R.string.img_from_camera)};
			imageHeadChooseItem(items);
			break;
		case R.id.iv_head:
			// The third entry, index 2, clears the stored background and goes back to the default.
			CharSequence[] bgItems = {getString(R.string.img_from_album),
					getString(R.string.img_from_camera),
					getString(R.string.img_from_default)};
			imageBGChooseItem(bgItems);
			break;
		case R.id.left_back_lay:
			finish();
			break;
		default:
			break;
		}
	}
	//选择头像
	public void imageHeadChooseItem(CharSequence[] items) {
		AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle(R.string.ui_insert_image)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (item == 0) {
							Intent intent = headImgChooser.getSelPictureIntent();
							startActivityForResult(Intent.createChooser(intent, "选择图片"), 0);
						} else if (item == 1) {
							Intent intent = headImgChooser.getCameraIntent();
							startActivityForResult(intent,1);
						}
					}
				}).create();
		imageDialog.show();
	}
	//选择背景

	public void imageBGChooseItem(CharSequence[] items) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.ui_insert_image)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (item == 0) {
							Intent intent = bgImgChooser.getSelPictureIntent();
							startActivityForResult(Intent.createChooser(intent, "选择图片"), 3);
						} else if (item == 1) {
							Intent intent = bgImgChooser.getCameraIntent();
							startActivityForResult(intent,4);
						} else if (item == 2) {
							// Removing the key makes getBGImageFromCach return null, so running
							// initHeadBg again leaves only the default drawable.
							sharePre.remove("BG_IMAGE");
							initHeadBg();
						}
					}
				}).create();
		dialog.show();
	}
	// 请求码: 0/1 头像相册/拍照, 2 头像裁剪, 3/4 背景相册/拍照
	@Override
	@SuppressLint("HandlerLeak")
	protected void onActivityResult(int requestCode, int resultCode,
									Intent imageReturnIntent) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 0: {
					Uri uri = null;
					if (imageReturnIntent != null) {
						uri = imageReturnIntent.getData();
						// The picked image's URI goes to the crop activity under code 2 instead of
						// being shown directly; a null result intent skips cropping.
						Intent intent = headImgChooser.getCropImgIntent(uri,1,1,300,300);
						startActivityForResult(intent, 2);
					}
					break;
				}
				case 1:
					// The camera result is read from the path the chooser holds, so an empty path
					// means there is nothing to crop.
					if (StringUtils.isEmpty(headImgChooser.getImgPath()) == false) {
						Uri uri = Uri.fromFile(new File(headImgChooser.getImgPath()));
						Intent intent = headImgChooser.getCropImgIntent(uri,1,1,300,300);
						startActivityForResult(intent, 2);
					}
					break;
				case 2: {
					Bundle extras = imageReturnIntent != null ? imageReturnIntent.getExtras() : null;
					if (extras != null) {
						// The cropped bitmap comes from the data extra and is only shown; unlike
						// the background, it is neither saved nor recorded in preferences.
						Bitmap photo = extras.getParcelable("data");
						if (photo != null) {
							img_my_head.setImageBitmap(photo); 
						}
					}
					break;
				}
				case 3:
					if (imageReturnIntent != null){
						Uri uri = imageReturnIntent.getData();
						// A gallery URI is turned into a file path so saveBGImage can read it the
						// same way as a camera capture.
						String bgImgPath = ImageUtils.getImagePath(uri,this);
						saveBGImage(bgImgPath);
					}
					break;
				case 4:
					if (StringUtils.isEmpty(bgImgChooser.getImgPath()) == false) {
						saveBGImage(bgImgChooser.getImgPath());
					}
					break;
			}
		}
	}

	/**
	 * Copies the picked image into app storage under its source file name, then records that name
	 * under BG_IMAGE and shows it. If saving throws IOException, the preference and the shown
	 * background stay unchanged.
	 */
	private void saveBGImage(String bgImgPath) {
		String fileName = FileUtils.getFileName(bgImgPath);
		Bitmap bgImg = ImageUtils.getBitmapByPath(bgImgPath);
		try {
			ImageUtils.saveImage(MyDataActivity.this,fileName,bgImg);
			sharePre.putString("BG_IMAGE",fileName);
			headLayout.setBackground(new BitmapDrawable(bgImg));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns null when no name is stored or the name is empty, so callers keep the default
	 * background.
	 */
	private Bitmap getBGImageFromCach() {
		String bgImgFileName = sharePre.getString("BG_IMAGE",null);
		if(!StringUtils.isEmpty(bgImgFileName)) {
			return ImageUtils.getBitmap(this,bgImgFileName);
		}
		return null;
	}
}
