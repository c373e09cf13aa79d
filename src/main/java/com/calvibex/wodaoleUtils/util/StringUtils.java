/*
 * Static string helpers for configuration parsing: blank checks, suffix extraction, lenient
 * conversion of text to primitives or wrappers, splitting of delimited lists and key/value pairs,
 * an email pattern check and a charset round trip. The parse methods never throw on bad input;
 * they log through log4j and keep the fallback. The integer parsers read into a wider type and
 * narrow by cast, so out-of-range text wraps instead of failing. Primitive-default overloads
 * return the default for blank input, while String-default overloads parse the default first, let
 * a valid value replace it, and can return null.
 */
package com.calvibex.wodaoleUtils.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class StringUtils {
	
	private transient static Logger logger = Logger.getLogger(StringUtils.class);

	
	 public static boolean isEmpty(String str) {
	        return str == null || "".equals(str);
	    }

	    public static boolean isNotEmpty(String str) {
	        return !isEmpty(str);
	    }

	    /**
	     * Whitespace-only strings count as blank because trim strips every leading and trailing
	     * char up to ' ', so " \t" is blank but "a " is not.
	     */
	    public static boolean isBlank(String str) {
	        return isEmpty(str) || "".equals(str.trim());
	    }

	    public static boolean isNotBlank(String str) {
	        return !isBlank(str);
	    }
	    
	    /**
	     * Returns the last len characters, so right("abcdef", 2) is "ef". A len of at least the
	     * text length returns the text unchanged, len 0 or a negative len gives "", and null stays
	     * null.
	     */
	    public static String right(String text, int len) {
	        if (text == null) {
	        	text = null;
	        } else if (len < 0) {
	        	text = "";
	        } else if (text.length() > len) {
	        	text = text.substring(text.length() - len);
	        }
	        return text;
	    }
	
	    /**
	     * Only "true" in any letter case gives true; any other non-blank value, such as "yes", "1"
	     * or " true" with a space, gives false rather than the default.
	     */
	    public static boolean parseBooleanValue(String value, boolean defaultValue) {
	        boolean b = defaultValue;
	        if (isNotBlank(value)) {
	            b = Boolean.parseBoolean(value);
	        }
	        return b;
	    }

	    /**
	     * The result is null only when both strings are blank, and a non-blank value always
	     * overrides the default.
	     */
	    public static Boolean parseBooleanValue(String value, String defaultValue) {
	        Boolean b = null;
	        if (isNotBlank(defaultValue)) {
	            b = Boolean.parseBoolean(defaultValue);
	        }
	        if (isNotBlank(value)) {
	            b = Boolean.parseBoolean(value);
	        }
	        return b;
	    }

	    /**
	     * The text is parsed as a short and then cast, so "200" gives -56 (200 - 256), while
	     * "40000" fails Short.parseShort and keeps the default. The text is not trimmed here, so "
	     * 5" also fails and falls back.
	     */
	    public static byte parseByteValue(String value, byte defaultValue) {
	        byte b = defaultValue;
	        if (isNotBlank(value)) {
	            try {
	                b = (byte) Short.parseShort(value);
	            } catch (NumberFormatException e) {
	                logger.error("Failed to parse value to byte, value:" + value);
	            }
	        }
	        return b;
	    }

	    /**
	     * Each step catches its own failure. An unparsable default leaves null, and an unparsable
	     * value leaves whatever the default produced, with the same wrapping as the byte overload
	     * above.
	     */
	    public static Byte parseByteValue(String value, String defaultValue) {
	        Byte b = null;
	        if (isNotBlank(defaultValue)) {
	            try {
	                b = (byte)Short.parseShort(defaultValue);
	            } catch (NumberFormatException e) {
	                logger.error("Failed to parse defaultValue to byte, value:" + defaultValue);
	            }
	        }
	        if (isNotBlank(value)) {
	            try {
	                b = (byte) Short.parseShort(value);
	            } catch (NumberFormatException e) {
	            	logger.error("Failed to parse value to byte, value:" + value);
	            }
	        }
	        return b;
	    }

	    /**
	     * "40000" is read as an int and cast, giving 40000 - 65536 = -25536. Only text outside the
	     * int range, or text that is not a number, keeps the default.
	     */
	    public static short parseShortValue(String value, short defaultValue) {
	        short s = defaultValue;
	        if (isNotBlank(value)) {
	            try {
	                s = (short) Integer.parseInt(value);
	            } catch (NumberFormatException e) {
	                logger.error("Failed to parse value to short, value:" + value);
	            }
	        }
	        return s;
	    }

	    public static Short parseShortValue(String value, String defaultValue) {
	        Short s = null;
	        if (isNotBlank(defaultValue)) {
	            try {
	                s = (short) Integer.parseInt(defaultValue);
	            } catch (NumberFormatException e) {
	                logger.error("Failed to parse defaultValue to short, value:" + defaultValue);
	            }
	        }
	        if (isNotBlank(value)) {
	            try {
	                s = (short) Integer.parseInt(value);
	            } catch (NumberFormatException e) {
	                logger.error("Failed to parse value to short, value:" + value);
	            }
	        }
	        return s;
	    }

	    /**
	     * "3000000000" parses as a long and casts to -1294967296 (3000000000 - 4294967296). The
	     * default is kept only for text that is not a valid long.
	     */
	    public static int parseIntegerValue(String value, int defaultValue) {
	        int i = defaultValue;
	        if (isNotBlank(value)) {
	            try {
	                i = (int) Long.parseLong(value);
	            } catch (NumberFormatException e) {
	                logger.error("Failed to parse value to int, value:" + value);
	            }
	        }
	        return i;
	    }

	    public static Integer parseIntegerValue(String value, String defaultValue) {
	        Integer i = null;
	        if (isNotBlank(defaultValue)) {
	            try {
	                i = (int) Long.parseLong(defaultValue);
	            } catch (NumberFormatException e) {
	            	logger.error("Failed to parse defaultValue to int, value:" + defaultValue);
	            }
	        }
	        if (isNotBlank(value)) {
	            try {
	                i = (int) Long.parseLong(value);
	            } catch (NumberFormatException e) {
	            	logger.error("Failed to parse value to int, value:" + value);
	            }
	        }
	        return i;
	    }

	    /**
	     * BigInteger accepts any length, and longValue keeps only the low 64 bits. So
	     * "9223372036854775808", one above Long.MAX_VALUE, comes back as Long.MIN_VALUE instead of
	     * the default.
	     */
	    public static long parseLongValue(String value, long defaultValue) {
	        long l = defaultValue;
	        if (isNotBlank(value)) {
	            try {
	                l = new BigInteger(value).longValue();
	            } catch (NumberFormatException e) {
	                logger.error("Failed to parse value to long, value:" + value);
	            }
	        }
	        return l;
	    }

	    public static Long parseLongValue(String value, String defaultValue) {
	        Long l = null;
	        if (isNotBlank(defaultValue)) {
	            try {
	                l = new BigInteger(defaultValue).longValue();
	            } catch (NumberFormatException e) {
	                logger.error("Failed to parse defaultValue to long, value:" + defaultValue);
	            }
	        }
	        if (isNotBlank(value)) {
	            try {
	                l = new BigInteger(value).longValue();
	            } catch (NumberFormatException e) {
	                logger.error("Failed to parse value to long, value:" + value);
	            }
	        }
	        return l;
	    }

	    /**
	     * Float.parseFloat also accepts forms such as "1.5f", "NaN" and "Infinity". Magnitudes too
	     * large for a float, like "1e40", become Infinity rather than the default.
	     */
	    public static float parseFloatValue(String value, float defaultValue) {
	        float f = defaultValue;
	        if (isNotBlank(value)) {
	            try {
	                f = Float.parseFloat(value);
	            } catch (NumberFormatException e) {
	            	logger.error("Failed to parse value to float, value:" + value);
	            }
	        }
	        return f;
	    }

	    public static Float parseFloatValue(String value, String defaultValue) {
	        Float f = null;
	        if (isNotBlank(defaultValue)) {
	            try {
	                f = Float.parseFloat(defaultValue);
	            } catch (NumberFormatException e) {
	            	logger.error("Failed to parse defaultValue to float, value:" + defaultValue);
	            }
	        }
	        if (isNotBlank(value)) {
	            try {
	                f = Float.parseFloat(value);
	            } catch (NumberFormatException e) {
	            	logger.error("Failed to parse value to float, value:" + value);
	            }
	        }
	        return f;
	    }

	    /**
	     * The same rules as parseFloatValue apply at double precision, so "1e400" gives Infinity.
	     */
	    public static double parseDoubleValue(String value, double defaultValue) {
	        double d = defaultValue;
	        if (isNotBlank(value)) {
	            try {
	                d = Double.parseDouble(value);
	            } catch (NumberFormatException e) {
	            	logger.error("Failed to parse value to double, value:" + value);
	            }
	        }
	        return d;
	    }

	    public static Double parseDoubleValue(String value, String defaultValue) {
	        Double d = null;
	        if (isNotBlank(defaultValue)) {
	            try {
	                d = Double.parseDouble(defaultValue);
	            } catch (NumberFormatException e) {
	            	logger.error("Failed to parse defaultValue to double, value:" + defaultValue);
	            }
	        }
	        if (isNotBlank(value)) {
	            try {
	                d = Double.parseDouble(value);
	            } catch (NumberFormatException e) {
	            	logger.error("Failed to parse value to double, value:" + value);
	            }
	        }
	        return d;
	    }

	  
	    /**
	     * split is a regular expression handed to String.split, so "|" or "." must be escaped. For
	     * example, "a, b ,c" with "," gives [a, b, c]. Trailing empty items are dropped, inner
	     * ones such as in "a,,b" stay as "", and blank input gives an empty list.
	     */
	    public static List<String> parseMultiValue(String srcString, String split) {
	        CommonUtils.validateTrue(srcString != null, "The srcString must not be null");
	        CommonUtils.validateTrue(isNotEmpty(split), "The split must not be empty");

	        List<String> list = null;

	        if (isBlank(srcString)) {
	            list = new ArrayList<String>(0);
	        } else {
	            String[] array = srcString.split(split);
	            list = new ArrayList<String>(array.length);
	            for (String item : array) {
	                list.add(item.trim());
	            }
	        }

	        return list;
	    }
	    
	    /**
	     * Unlike the two methods below, the pairs are returned as split, without trimming, so
	     * "a=1;b=2" with ";" and "=" gives [a, 1] and [b, 2]. Each item must split into exactly
	     * two parts. "a=" yields one part, because String.split drops the trailing empty string,
	     * and "a=1=2" yields three, so both fail the pair check.
	     */
	    public static List<String[]> parseMultiKeyValue(String srcString, String mainSplit, String subSplit) {
	        CommonUtils.validateTrue(srcString != null, "The srcString must not be null");
	        CommonUtils.validateTrue(isNotEmpty(mainSplit), "The mainSplit must not be empty");
	        CommonUtils.validateTrue(isNotEmpty(subSplit), "The subSplit must not be empty");

	        List<String[]> list = null;

	        if (isBlank(srcString)) {
	            list = new ArrayList<String[]>(0);
	        } else {
	            String[] array = srcString.split(mainSplit);
	            list = new ArrayList<String[]>(array.length);
	            for (String item : array) {
	                String[] kv = item.split(subSplit);
	                CommonUtils.validateTrue(2 == kv.length, "The key/value must be come in pairs.");
	                list.add(kv);
	            }
	        }

	        return list;
	    }

	    /**
	     * Keeps only each pair's key, trimmed, after the same exactly-two-parts check per item.
	     */
	    public static List<String> parseMultiKey(String srcString, String mainSplit, String subSplit) {
	        CommonUtils.validateTrue(srcString != null, "The srcString must not be null");
	        CommonUtils.validateTrue(isNotEmpty(mainSplit), "The mainSplit must not be empty");
	        CommonUtils.validateTrue(isNotEmpty(subSplit), "The subSplit must not be empty");

	        List<String> list = null;

	        if (isBlank(srcString)) {
	            list = new ArrayList<String>(0);
	        } else {
	            String[] array = srcString.split(mainSplit);
	            list = new ArrayList<String>(array.length);
	            for (String item : array) {
	                String[] kv = item.split(subSplit);
	                CommonUtils.validateTrue(2 == kv.length, "The key/value must be come in pairs.");
	                list.add(kv[0].trim());
	            }
	        }

	        return list;
	    }
	    
	    /**
	     * Keeps only each pair's value, trimmed, so "a = 1; b = 2" with ";" and "=" gives [1, 2].
	     */
	    public static List<String> parseMultiValue(String srcString, String mainSplit, String subSplit) {
	        CommonUtils.validateTrue(srcString != null, "The srcString must not be null");
	        CommonUtils.validateTrue(isNotEmpty(mainSplit), "The mainSplit must not be empty");
	        CommonUtils.validateTrue(isNotEmpty(subSplit), "The subSplit must not be empty");

	        List<String> list = null;

	        if (isBlank(srcString)) {
	            list = new ArrayList<String>(0);
	        } else {
	            String[] array = srcString.split(mainSplit);
	            list = new ArrayList<String>(array.length);
	            for (String item : array) {
	                String[] kv = item.split(subSplit);
	                CommonUtils.validateTrue(2 == kv.length, "The key/value must be come in pairs.");
	                list.add(kv[1].trim());
	            }
	        }

	        return list;
	    }

	    public static boolean isEmail(String email) {
	    	boolean result;

	        if (isEmpty(email)) {
	            result = false;
	        } else {
	            String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
	            Pattern p = Pattern.compile(regex);
	            Matcher m = p.matcher(email);

	            result = m.matches();
	        }

	        return result;
	    }
	    
	    /**
	     * Maps true to "0" and false to "1".
	     */
	    public static String valueOf(boolean flag) {
	        return flag ? "0" : "1";
	    }
	    /**
	     * Encodes text with charsetName and decodes the bytes with the same charset, so the result
	     * can differ from text only in characters that charset cannot encode. An unsupported
	     * charset name prints the stack trace and returns null, and a null text throws
	     * NullPointerException at getBytes.
	     */
	    public static String codeConversion(String text,String charsetName) {
			String values= null;
			try {

				byte [] bytes = text.getBytes(charsetName);

				values=new String(bytes, charsetName);

				} catch (UnsupportedEncodingException e) {

				e.printStackTrace();

				}
			return values;
		}
}
