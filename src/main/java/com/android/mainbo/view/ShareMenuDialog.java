/*
 * Shows a grid of share targets from ShareAdapter in a title-less dialog and passes the chosen
 * item's id to PickerMethod.loadShareData before dismissing. onCreate sets the layout and wires
 * the click listener, so the grid exists only after the dialog is first shown. The three show
 * methods differ in animation, gravity and window offsets. Two anchor the dialog at the bottom and
 * one at the top, below a given height. All of them fill the width and close on a touch outside.
 */
package com.android.mainbo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.mainbo.adapter.ShareAdapter;
import com.android.mainbo.interfacers.PickerMethod;
import com.android.mainbo.ziyue.R;

/**
 * 使用方法： new ShareMenuDialog(context, pickerMethod).showBottonDialog(); 如果重写展示位置，从顶部开始算坐标
 * new ShareMenuDialog(context, pickerMethod).showBottonDialog(height);
 * 
 */
public class ShareMenuDialog extends Dialog {
	public final static int SHARE_TO_FRIENDS = 0;
	public final static int SHARE_TO_WEIX = 1;
	public final static int SHARE_TO_QQFRIEND = 2;
	public final static int SHARE_TO_QQZONE = 3;
	public final static int SHARE_TO_SINA = 4;
	private boolean imageDownloadSucc = false;
	private Context context;
	private GridView gridView;
	private ShareAdapter popAdapter;
	private PickerMethod pickerMethod;

	public ShareMenuDialog(Context context, PickerMethod pickerMethod) {
		super(context, R.style.DialogMenu_SNS);
		this.context = context;
		this.pickerMethod = pickerMethod;
		// The cast requires the context to be an Activity.
		setOwnerActivity((Activity) context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, which getContentView calls next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getContentView();
		setListenter();
	}

	private void getContentView() {
		setContentView(R.layout.sharemenu_layout);
		initView();
	}

	private void initView() {
		popAdapter = new ShareAdapter(context);
		gridView = (GridView) findViewById(R.id.share_gridview);
		gridView.setAdapter(popAdapter);
		popAdapter.notifyDataSetChanged();
	}

	public void showBottonDialog() {
		Window window = getWindow();
		window.setWindowAnimations(R.style.share_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// x and y are offsets measured from the gravity edge set below.
		wl.x = -1;
		wl.y = -1;
		window.setAttributes(wl);
		window.setGravity(Gravity.BOTTOM);
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		show();
	}

	/**
	 * view 以下
	 */
	public void showBottonDialog(int mHeight) {
		Window window = getWindow();
		window.setWindowAnimations(R.style.share_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = -1;
		// With bottom gravity, y raises the window mHeight pixels above the bottom edge.
		wl.y = mHeight;
		window.setAttributes(wl);
		window.setGravity(Gravity.BOTTOM);
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		// One exact display size gets a fixed height of 390 px; every other size wraps its
		// content.
		if (screenWidth == 720 && screenHeight == 1208) {
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, 390);
		} else {
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		}
		show();
	}

	/**
	 * view 以上
	 */
	public void showTopDialog(int mHeight) {
		Window window = getWindow();
		window.setWindowAnimations(R.style.share_menu_up_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// With top gravity, y is measured down from the top, so the dialog sits 2 px below
		// mHeight; a value of 300 puts it at 302.
		wl.y = mHeight + 2;
		window.setAttributes(wl);
		window.setGravity(Gravity.TOP);
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		show();
	}

	private void setListenter() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The adapter returns an Integer id for the tapped cell, and that id is passed
				// unchanged to the picker.
				Integer selectionId = popAdapter.getItem(position);

				pickerMethod.loadShareData(selectionId);
				dismiss();
			}
		});
	}
}
