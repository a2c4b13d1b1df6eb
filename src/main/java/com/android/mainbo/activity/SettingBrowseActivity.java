/*
 * Lets the user choose an image mode and a font size, saving each choice immediately as an int in
 * SharedPreferences under "netSize" and "fontSize". Tapping either a row or its radio button
 * selects it. setPicRadioButton and setFontRadioButton keep the checks exclusive by hand, checking
 * the matching id in their array and unchecking the rest. On creation the stored values restore
 * the checks, defaulting to big images and the middle font when nothing is stored.
 */
package com.android.mainbo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.mainbo.constants.Constants;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.ziyue.R;

public class SettingBrowseActivity extends BaseActivity implements
		View.OnClickListener {

	private RadioButton rb_pic_big, rb_pic_small;
	private RadioButton rb_font_small, rb_font_mid, rb_font_big;
	private RadioButton rb_font_big_super;
	private LinearLayout left_back_lay;
	private TextView leftTitle;
	/**
	 * Array order matters: initFontRadioButton and initNetMode select by index, and arrFont[1] is
	 * the middle font used as the default.
	 */
	private int[] arrPic = new int[] { R.id.rb_pic_big, R.id.rb_pic_small };
	private int[] arrFont = new int[] { R.id.rb_font_small, R.id.rb_font_mid,
			R.id.rb_font_big, R.id.rb_font_big_super };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_browse);
		initView();
		initFontRadioButton();
		initNetMode();
	}

	private void initView() {
		rb_pic_big = (RadioButton) findView(R.id.rb_pic_big);
		rb_pic_small = (RadioButton) findView(R.id.rb_pic_small);

		rb_font_small = (RadioButton) findView(R.id.rb_font_small);
		rb_font_mid = (RadioButton) findView(R.id.rb_font_mid);
		rb_font_big = (RadioButton) findView(R.id.rb_font_big);
		rb_font_big_super = (RadioButton) findView(R.id.rb_font_big_super);
		leftTitle = (TextView) findView(R.id.left_title_txt);
		leftTitle.setText("浏览设置");
		leftTitle.setVisibility(View.VISIBLE);

		findView(R.id.ll_pic_in_wifi).setOnClickListener(this);
		findView(R.id.ll_pic_big).setOnClickListener(this);
		findView(R.id.ll_pic_small).setOnClickListener(this);
		findView(R.id.rb_pic_big).setOnClickListener(this);
		findView(R.id.rb_pic_small).setOnClickListener(this);
		findView(R.id.ll_font_small).setOnClickListener(this);
		findView(R.id.ll_font_mid).setOnClickListener(this);
		findView(R.id.ll_font_big).setOnClickListener(this);
		findView(R.id.ll_font_big_super).setOnClickListener(this);
		findView(R.id.rb_font_small).setOnClickListener(this);
		findView(R.id.rb_font_mid).setOnClickListener(this);
		findView(R.id.rb_font_big).setOnClickListener(this);
		findView(R.id.rb_font_big_super).setOnClickListener(this);
		findViewById(R.id.left_back_lay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pic_big:
		case R.id.rb_pic_big:
			setPicRadioButton(R.id.rb_pic_big);
			// Big images are stored as DEFAULT_NET and small images as DEFAULT_SAVE_NET.
			setSaveNet(Constants.DEFAULT_NET);
			break;
		case R.id.ll_pic_small:
		case R.id.rb_pic_small:
			setPicRadioButton(R.id.rb_pic_small);
			setSaveNet(Constants.DEFAULT_SAVE_NET);
			break;
		case R.id.ll_font_small:
		case R.id.rb_font_small:
			setFontRadioButton(R.id.rb_font_small);
			setTextSize(Constants.FONT_SMALL);
			break;

		case R.id.ll_font_mid:
		case R.id.rb_font_mid:
			setFontRadioButton(R.id.rb_font_mid);
			setTextSize(Constants.FONT_MIDDLE);
			break;
		case R.id.ll_font_big:
		case R.id.rb_font_big:
			setFontRadioButton(R.id.rb_font_big);
			setTextSize(Constants.FONT_LARGE);
			break;
		case R.id.ll_font_big_super:
		case R.id.rb_font_big_super:
			setFontRadioButton(R.id.rb_font_big_super);
			setTextSize(Constants.FONT_LARGE_SUPER);
			break;

		case R.id.left_back_lay:
			finish();
			break;
		}

	}

	private void setPicRadioButton(int resId) {
		// Ids that are not positive are ignored; a positive id that is not in the array leaves
		// every button unchecked.
		if (resId > 0) {
			for (int i = 0, size = arrPic.length; i < size; i++) {
				if (arrPic[i] == resId) {
					((RadioButton) findView(arrPic[i])).setChecked(true);
				} else {
					((RadioButton) findView(arrPic[i])).setChecked(false);
				}
			}
		}
	}

	private void setFontRadioButton(int resId) {
		if (resId > 0) {
			for (int i = 0, size = arrFont.length; i < size; i++) {
				if (arrFont[i] == resId) {
					((RadioButton) findView(arrFont[i])).setChecked(true);
				} else {
					((RadioButton) findView(arrFont[i])).setChecked(false);
				}
			}
		}
	}

	private void initFontRadioButton() {
		int size = SharedPreferencesUtils.getInstance().getInt("fontSize", -1);
		// -1 means nothing stored, so the middle font is checked. A stored value that matches no
		// case changes no button.
		if (-1 == size) {
			setFontRadioButton(arrFont[1]);
		} else {
			switch (size) {
			case Constants.FONT_SMALL:
				setFontRadioButton(arrFont[0]);
				break;
			case Constants.FONT_MIDDLE:
				setFontRadioButton(arrFont[1]);
				break;
			case Constants.FONT_LARGE:
				setFontRadioButton(arrFont[2]);
				break;
			case Constants.FONT_LARGE_SUPER:
				setFontRadioButton(arrFont[3]);
				break;
			}
		}
	}

	private void initNetMode() {
		int netMode = SharedPreferencesUtils.getInstance().getInt("netSize", -1);
		// With nothing stored, the big-image option is checked; no value is written until the user
		// taps.
		if (-1 == netMode) {
			setPicRadioButton(arrPic[0]);
		} else {
			switch (netMode) {
			case Constants.DEFAULT_NET:
				setPicRadioButton(arrPic[0]);
				break;
			case Constants.DEFAULT_SAVE_NET:
				setPicRadioButton(arrPic[1]);
				break;
			}
		}
	}

	private void setTextSize(int size) {

		// Written on each tap, so the choice persists without a separate save step.
		SharedPreferencesUtils.getInstance().putInt("fontSize", size);
	}

	private void setSaveNet(int netSize) {
		SharedPreferencesUtils.getInstance().putInt("netSize", netSize);
	}

}
