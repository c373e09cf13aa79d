/*
 * Loads key=value text from files or streams into an insertion-ordered string map and offers typed
 * lookups over it. The path-based load resolves each file, chooses its charset and passes a
 * buffered stream to the stream-based load, which parses the lines and puts trimmed pairs. The
 * typed getters read the raw string and leave conversion and defaults to StringUtils. Each load
 * adds to the map and overwrites keys already present, and the shared getInstance map stays empty
 * until load is called on it.
 */
package com.calvibex.wodaoleUtils.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

public class PropertyMap extends LinkedHashMap<String, String> {
	
	
	private static final long serialVersionUID = -2506144232320597434L;

	private static Logger logger = Logger.getLogger(PropertyMap.class);

	/**
	 * The holder class is initialized only on the first getInstance call, so the shared map is
	 * created lazily and exactly once under JVM class-initialization locking.
	 */
	private static class SingletonHolder {
        static PropertyMap instance = new PropertyMap();
    }
	
	public static PropertyMap getInstance() {
        return SingletonHolder.instance;
    }

	public PropertyMap() {
		super();
	}
	
	public PropertyMap(String charset, String... filePath) {
		load(charset, filePath);
	}
	
	/**
	 * Files are read in the given order into one map, so when two files define a key, the later
	 * value wins but the key keeps the position of its first insertion. A path that
	 * FileUtils.getExistsFile cannot resolve is only logged and skipped.
	 */
	public void load(String charset, String... filePath){
		CommonUtils.validateTrue(filePath != null, "The filePath must not be null");

		// This flag is set once: charset is overwritten with the first file's detected value, but
		// the flag stays false, so every later file is detected again.
		boolean charsetSetted = StringUtils.isNotBlank(charset);
		String defaultCharset = Charset.defaultCharset().name();

		for (String path : filePath) {
			File file = FileUtils.getExistsFile(path, getClass());

			if (file != null) {
				InputStream stream = null;
				try {
					// Without an explicit charset, detect it per file and fall back to the system charset
					if (!charsetSetted) {
						String testCharset = FileUtils.getFileCharset(file);
						if (testCharset == null) {
							logger.debug("系统读取文件:" + file + ", 无法检测出字符集，使用系统的字符集:" + defaultCharset);
							charset = defaultCharset;
						} else {
							logger.debug("系统读取文件:" + file + ", 使用检测到的字符集:" + testCharset);
							charset = testCharset;
						}
					}
					
					stream = new BufferedInputStream(new FileInputStream(file.getAbsolutePath()));
					load(stream, charset);
				} catch (FileNotFoundException e) {
					logger.error("failed to read file:" + path, e);
				} finally {
					IOUtils.closeQuietly(stream);
				}
			} else {
				logger.warn("Can't found properties file:" + path);
			}
		}
	}
	
	/**
	 * An unsupported charset name loads nothing, and a read error keeps the pairs read before it;
	 * both are only logged.
	 */
	public void load(InputStream is, String charset) {
		CommonUtils.validateTrue(is != null, "The InputStream must not be null.");

		if (StringUtils.isBlank(charset)) {
			charset = Charset.defaultCharset().name();
		}
		
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is, charset));
			String line = null;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Only '#' starts a comment, and it is tested after trimming, so indented comments
				// are skipped as well. There are no escapes, continuations or '!' comments as in
				// java.util.Properties.
				if (line.startsWith("#")) {
					continue;
				}
				// The line splits on the first '=' only, so "url = a=b" gives key "url" and value
				// "a=b". Lines with no '=' or starting with '=' are dropped, and "key=" stores "".
				int index = line.indexOf('=');
				if (index > 0 && line.length() >= index + 1) {
					String key = line.substring(0, index);
					String value = "";
					if (line.length() > index + 1) {
						value = line.substring(index + 1);
					}
					super.put(key.trim(), value.trim());
				}
			}
		} catch (UnsupportedEncodingException e) {
			logger.error("the InputStream can't support charset:" + charset, e);
		} catch (IOException e) {
			logger.error("failed to read InputStream", e);
		} finally {
			IOUtils.closeQuietly(reader);
		}
	}
	
	public String getString(String key) {
		return super.get(key);
	}
	
	/**
	 * An entry "name=" yields defaultValue here, while the one-argument getString returns "" for
	 * it and null for a missing key.
	 */
	public String getString(String key, String defaultValue) {
		String s = defaultValue;
		String value = super.get(key);
		if (StringUtils.isNotBlank(value)) {
			s = value;
		}
		return s;
	}
	
	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}
	
	/**
	 * Any non-blank value other than "true" gives false, not defaultValue. With "yes",
	 * getBoolean(key, true) returns false.
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		return StringUtils.parseBooleanValue(super.get(key), defaultValue);
	}
	
	public byte getByte(String key) {
		return getByte(key, (byte) 0);
	}
	
	public byte getByte(String key, byte defaultValue) {
		return StringUtils.parseByteValue(super.get(key), defaultValue);
	}
	
	public short getShort(String key) {
		return getShort(key, (short) 0);
	}
	
	public short getShort(String key, short defaultValue) {
		return StringUtils.parseShortValue(super.get(key), defaultValue);
	}
	
	public int getInteger(String key) {
		return getInteger(key, 0);
	}
	
	public int getInteger(String key, int defaultValue) {
		return StringUtils.parseIntegerValue(super.get(key), defaultValue);
	}
	
	public long getLong(String key) {
		return getLong(key, 0L);
	}
	
	public long getLong(String key, long defaultValue) {
		return StringUtils.parseLongValue(super.get(key), defaultValue);
	}
	
	public float getFloat(String key) {
		return getFloat(key, 0f);
	}
	
	public float getFloat(String key, float defaultValue) {
		return StringUtils.parseFloatValue(super.get(key), defaultValue);
	}
	
	public double getDouble(String key) {
		return getDouble(key, 0);
	}
	
	public double getDouble(String key, double defaultValue) {
		return StringUtils.parseDoubleValue(super.get(key), defaultValue);
	}
}
