/*
 * Checked exception with no added fields, so callers must declare or catch it.
 */
package com.android.mainbo.utils.image;

/**
 * 解码失败
 */
public class DecoderException extends Exception {

	private static final long serialVersionUID = 1L;
}
