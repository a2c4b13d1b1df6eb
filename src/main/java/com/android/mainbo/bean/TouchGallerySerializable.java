/*
 * Carries the image addresses and the tapped position as one Serializable Intent extra; clickIndex
 * is meant as an index into items, and nothing here checks that it is in range.
 */
package com.android.mainbo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 看大图时传给 TouchGalleryActivity 的图片地址与被点的序号（Intent 中的 "touchGalleryItems"）。
 */
public class TouchGallerySerializable implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Java serialization needs the list object itself to be serializable, so pass an ArrayList or
	 * a similar list rather than a view.
	 */
	private List<String> items;
	private int clickIndex;

	public List<String> getItems() {
		return items;
	}

	public void setItems(List<String> items) {
		this.items = items;
	}

	public int getClickIndex() {
		return clickIndex;
	}

	public void setClickIndex(int clickIndex) {
		this.clickIndex = clickIndex;
	}
}
