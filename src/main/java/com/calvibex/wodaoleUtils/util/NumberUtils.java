package com.calvibex.wodaoleUtils.util;

import java.math.BigDecimal;

/** 
 * 数字转换类，包括保留指定长度小数、16进制转换等
 *  
 */
public class NumberUtils {
	/**
	 * 格式化小数长度，不作四舍五入
	 * 例如，原有数字为1.23456，decLen设为2，则最终值为1.23
	 * @param num 原始数字
	 * @param decLen	指定截取的小数长度
	 * @return String 按格式化后的数字
	 */
	public static String getDecimalLengthString(double num,int decLen){
		// Works on the Double.toString digits written without an exponent (1.0E-4 as "0.00010") and
		// truncates without rounding: 2.3456 with decLen 2 gives "2.34". decLen is clamped to the
		// available digits, so 1.5 with 3 gives "1.5". NaN and Infinity come back as they are.
		String numStr=Double.isNaN(num)||Double.isInfinite(num)?num+"":BigDecimal.valueOf(num).toPlainString();
		String rtVal=numStr;
		int index=numStr.indexOf(".");
		if(index >= 0){
			int decLenPre=numStr.length()-index-1;
			decLen=Math.min(decLen, decLenPre);
			rtVal=numStr.substring(0, index+1+decLen);
		}
		return rtVal;
	}
	
	/**
	 * byte按照16进制转换
	 * @param byte b 要转换的byte
	 * @param boolean withUpper 是否转换为大写
	 * @return String 按格式化后的16进制数据
	 */
	public static String byteToHexString(byte b,boolean withUpper){
		// The & 0xFF maps a negative byte into 0 to 255: (byte)-1 gives "ff", and 10 is padded to
		// "0a".
		String hexString = Integer.toHexString((int)b & 0xFF);
		if (hexString.length() == 1) {
			hexString = '0' + hexString;
		}
		if(withUpper)
			return hexString.toUpperCase();
		else
			return hexString;
	}
	
	/**
	 * byte按照16进制转换，返回小写格式
	 * @param byte b 要转换的byte
	 * @return String 按格式化后的16进制数据，小写格式
	 */
	public static String byteToHexString(byte b){
		return byteToHexString(b,false);
	}
	
	/**
	 * 指定的byte[]按照16进制转换
	 * @param byte[] 要转换的byte[]
	 * @param boolean withUpper 是否转换为大写
	 * @return String 按格式化后的16进制数据
	 */
	public static String bytesToHexString(byte[] src,boolean withUpper){
		String rest=null;
		if (src == null)
			rest = null;
		else{
			rest = bytesToHexString(src, 0, src.length, withUpper);
		}
		return rest;
	}

	/**
	 * byte数组指定位置(含）起按照16进制转换
	 * @param src	要转换的byte数组
	 * @param startIdx	转换的起始位置
	 * @param length	转换的字节长度
	 * @param withUpper	是否转换为大写
	 * @return String	按格式化后的16进制数据
	 */
	public static String bytesToHexString(byte[] src,int startIdx,int length,boolean withUpper){
		String rest=null;
		if (src == null)
			rest = null;
		else{
			// startIdx may equal src.length only with length 0, which the check below keeps, so an
			// empty array gives "".
			CommonUtils.validateTrue(startIdx>=0 && startIdx<=src.length,
					"your input startIndex is out of range[0-%d], but wat:%d",
					src.length,startIdx);
			int endIdx=startIdx+length;
			// endIdx is exclusive. Zero length yields "".
			CommonUtils.validateTrue(length>=0 && endIdx<=src.length,
					"your input length is invalid:%d",
					length);
			StringBuilder buf = new StringBuilder(src.length*2);
			for (int i = startIdx; i < endIdx; i++) {
				buf.append(byteToHexString(src[i],withUpper));
			}
			rest = buf.toString();
		}
		return rest;
	}
	
}
