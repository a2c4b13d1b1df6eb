/*
 * A single tag that holds only its tagName string.
 */
package com.android.mainbo.bean;

/**
 * 标签（"tagName"）。
 */
public class tags extends ResponseObject {
	public String tagName;

	public String getTagName() {
		return tagName;
	}
}
