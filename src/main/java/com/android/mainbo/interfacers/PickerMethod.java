/*
 * Callback the share panel calls with the number of the chosen target.
 */
package com.android.mainbo.interfacers;

/**
 * 分享面板选中一项后，按其编号（ShareMenuDialog.SHARE_TO_*）分享
 */
public interface PickerMethod {
	void loadShareData(int which);
}
