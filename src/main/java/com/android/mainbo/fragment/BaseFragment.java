/*
 * Base fragment whose progress helpers forward to the hosting BaseActivity and do nothing once the
 * fragment is detached.
 */
package com.android.mainbo.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.android.mainbo.activity.BaseActivity;
import com.android.mainbo.utils.ToastUtil;
import com.android.mainbo.utils.Utils;
import com.android.mainbo.ziyue.R;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

	/**
	 * 显示进度条
	 */
	public void showProgress() {
		BaseActivity activity = (BaseActivity) getActivity();
		if (activity != null) {
			activity.showProgress("正在加载中，请稍后");
		}
	}

	/**
	 * 关闭进度条
	 */
	public void dismissProgress() {
		BaseActivity activity = (BaseActivity) getActivity();
		if (activity != null) {
			activity.dismissProgress();
		}
	}

	/**
	 * 检测网络
	 */
	public boolean checkInternet() {
		// Returns false both when detached and when offline. Only the offline case shows the
		// network error toast and closes the progress dialog.
		boolean ret = false;
		Activity mActivity = getActivity();
		if (mActivity != null) {
			if (!Utils.hasInternet(mActivity)) {
				ToastUtil.showToast(getActivity(), R.string.network_error);
				dismissProgress();
				ret = false;
			} else {
				ret = true;
			}
		}
		return ret;
	}
}
