/*
 * Formats a byte count as size text by delegating to FileUtils.
 */
package com.calvibex.wodaoleUtils.util;

public class NetUtils {

	/**
	 * 字节数转换为 B/KB/MB/GB, 同 FileUtils.getCorrectSpaceSize
	 */
	public static String getCorrectSpeed(long bytes) {
		return FileUtils.getCorrectSpaceSize(bytes);
	}
}
