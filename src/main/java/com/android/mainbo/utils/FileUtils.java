/*
 * Splits a path into file name and extension, using only '/' as the separator.
 */
package com.android.mainbo.utils;

/**
 * 文件路径工具
 */
public class FileUtils {

	/**
	 * 路径中最后一个“/”之后的文件名
	 */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 文件名的后缀，带“.”；没有后缀时为""
	 */
	public static String getSuffix(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		// Only the last dot of the name counts, so "a/b.tar.gz" gives ".gz". A dot in a directory
		// name is ignored because the name is cut out first.
		return dot < 0 ? "" : name.substring(dot);
	}
}
