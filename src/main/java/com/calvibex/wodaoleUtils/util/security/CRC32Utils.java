/*
 * Computes standard CRC32 checksums of byte arrays, strings and files, as a long or as an 8-digit
 * uppercase hex string. String input is encoded to bytes and sent through the byte-array path, and
 * the string forms wrap the long forms through one shared formatter. File hashing streams the file
 * through a CheckedInputStream and reports failure as -1, which the string form turns into null.
 */
package com.calvibex.wodaoleUtils.util.security;

import com.lidroid.xutils.util.IOUtils;
import com.calvibex.wodaoleUtils.util.CommonUtils;
import com.calvibex.wodaoleUtils.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import org.apache.log4j.Logger;

/**
 * 标准CRC32算法
 *
 *
 */
public class CRC32Utils {

	/**
	 * Only static methods are offered, so no instances are created.
	 */
	private CRC32Utils() {
	}

	/**
	 * 缓冲区大小
	 */
	private static final int BUFFER_SIZE = 1024 * 4;

	private static transient Logger logger = Logger.getLogger(CRC32Utils.class);

	/**
	 * 得到字节数组的CRC32数字哈希值<br/>
	 * 源数据不允许为空
	 * 
	 * @param source
	 *            字节数组
	 * @return 数字哈希值
	 */
	public static long getCRC32Hash(byte[] source) {
		CommonUtils.validateTrue(source !=null,"The source must not be null");
		CRC32 crc32 = new CRC32();
		crc32.update(source);
		// CRC32.getValue keeps the checksum in the low 32 bits, so the result lies from 0 to
		// 4294967295 and is never negative.
		return crc32.getValue();
	}

	/**
	 * 得到字符串的CRC32数字哈希值<br/>
	 * 源字符串不允许为空,字符集可为空,当字符集为空的时候,使用默认字符集
	 * 
	 * @param source
	 *            字符串
	 * @param charset
	 *            字符集
	 * @return 数字哈希值
	 */
	public static long getCRC32Hash(String source, String charset) {
		CommonUtils.validateTrue(source !=null,"The source must not be null");
		// 默认字符集处理
		charset = StringUtils.isBlank(charset) ? Charset.defaultCharset()
				.name() : charset;

		byte[] data = null;
		try {
			// An unknown charset name throws here; the fallback below then encodes with the
			// platform default, so a hash is still returned.
			data = source.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			logger.error("", e);
			// 发生异常时使用平台默认编码转换一次
			data = source.getBytes();
		}
		return getCRC32Hash(data);
	}

	/**
	 * 得到字节数组的CRC32字符串哈希值<br/>
	 * 源数据不允许为空
	 * 
	 * @param source
	 *            字节数组
	 * @return 字符串哈希值
	 */
	public static String getCRC32String(byte[] source) {
		CommonUtils.validateTrue(source !=null,"The source must not be null");
		long crc32Val = getCRC32Hash(source);
		return crc32LongToString(crc32Val);
	}

	/**
	 * 得到字符串的CRC32字符串哈希值<br/>
	 * 源字符串不允许为空,字符集可为空,当字符集为空的时候,使用默认字符集
	 * 
	 * @param source
	 *            字符串
	 * @param charset
	 *            字符集
	 * @return 字符串哈希值
	 */
	public static String getCRC32String(String source, String charset) {
		CommonUtils.validateTrue(source !=null,"The source must not be null");
		long crc32Val = getCRC32Hash(source, charset);
		return crc32LongToString(crc32Val);
	}

	/**
	 * 得到文件数据的CRC32数字校验<br/>
	 * 校验失败,则返回-1
	 * 
	 * @param targetFile
	 *            目标校验文件
	 * @return 当成功时返回校验码,否则返回-1
	 */
	public static long getFileCRC32(File targetFile) {
		CommonUtils.validateTrue(
				targetFile != null && targetFile.exists(),
				"The targetFile is not exixts");

		// Stays -1 if opening or reading fails; a real CRC32 is never negative, so -1 cannot be
		// mistaken for a checksum.
		long checksum = -1;
		CheckedInputStream cis = null;
		try {
			cis = new CheckedInputStream(new BufferedInputStream(
					new FileInputStream(targetFile)), new CRC32());
			byte[] buf = new byte[BUFFER_SIZE];
			// The loop body is empty: each read feeds the bytes into the CRC32 held by the stream,
			// and the loop stops when read returns -1 at end of stream.
			while (cis.read(buf) >= 0)
				;
			checksum = cis.getChecksum().getValue();
		} catch (Exception e) {
			logger.error("failed to calculate CRC32 from File:" + targetFile, e);
		} finally {
			IOUtils.closeQuietly(cis);
			cis = null;
		}

		return checksum;
	}

	/**
	 * 得到文件数据的CRC32字符串校验<br/>
	 * 校验失败,则返回null
	 * 
	 * @param targetFile
	 *            目标校验文件
	 * @return 当成功时返回校验码,否则返回null
	 */
	public static String getFileCRC32String(File targetFile) {
		long crc32Val = getFileCRC32(targetFile);
		// Maps the -1 failure sentinel to null.
		return crc32Val < 0 ? null : crc32LongToString(crc32Val);
	}

	/**
	 * crc32算法得到的long型转String<br/>
	 * 用于统一crc32得到的校验值输出格式,补齐为8位16进制的大写字符串<br/>
	 * 
	 * @param crc32Val
	 *            crc32算法得到的long型
	 * @return 8位16进制的大写字符串
	 */
	private static String crc32LongToString(long crc32Val) {
		// Long.toHexString gives lowercase digits with no leading zeros; for example 0xABC gives
		// "abc", which the padding and upper-casing turn into "00000ABC".
		StringBuilder longSB = new StringBuilder(Long.toHexString(crc32Val));
		// crc32预留8位长度的16进制数用来存储crc32值
		while (longSB.length() < 8) {
			longSB.insert(0, '0');
		}
		return longSB.toString().toUpperCase();
	}

}
