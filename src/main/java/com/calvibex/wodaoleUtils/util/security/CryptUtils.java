package com.calvibex.wodaoleUtils.util.security;

import com.lidroid.xutils.util.IOUtils;
import com.calvibex.wodaoleUtils.util.CommonUtils;
import com.calvibex.wodaoleUtils.util.StringUtils;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 * 加密解密工具
 *
 *
 */
public class CryptUtils {
	private CryptUtils() {
	}

	/**
	 * 缓冲区大小
	 */
	private static final int BUFFER_SIZE = 1024 * 4;

	private static transient Logger logger = Logger.getLogger(CryptUtils.class);

	// -- 加密算法 Start
	/**
	 * 对称加密算法AES
	 */
	public static final String AES = "AES";

	/**
	 * 对称加密算法BLOWFISH
	 */
	public static final String BLOWFISH = "Blowfish";

	/**
	 * 对称加密算法DES
	 */
	public static final String DES = "DES";

	/**
	 * 对称加密算法DESede
	 */
	public static final String DESEDE = "DESede";

	/**
	 * 非对称加密算法RSA
	 */
	public static final String RSA = "RSA";

	/**
	 * 非对称加密算法DSA
	 */
	public static final String DSA = "DSA";

	/**
	 * RSA私钥签名用MD5算法
	 */
	public static final String SIGNATURE_MD5_RSA = "MD5withRSA";

	/**
	 * RSA私钥签名用SHA-1算法
	 */
	public static final String SIGNATURE_SHA1_RSA = "SHA1withRSA";

	/**
	 * DSA方式签名用SHA-1算法
	 */
	public static final String SIGNATURE_SHA1_DSA = "SHA1withDSA";

	// -- 加密算法 End

	/**
	 * 创建SecretKey<br/>
	 * algorithm不允许为空
	 * 
	 * @param algorithm
	 *            加密算法
	 * @param useRandom
	 *            是否使用随机数
	 * @return SecretKey对象
	 */
	public static SecretKey createSecretKey(String algorithm, boolean useRandom) {
		CommonUtils.validateTrue(StringUtils.isNotBlank(algorithm),
				"The algorithm must not be blank");
		SecretKey secretKey = null;
		try {
			KeyGenerator keyGen = KeyGenerator.getInstance(algorithm);
			// 使用随机数
			if (useRandom) {
				SecureRandom random = new SecureRandom();
				keyGen.init(random);
			}
			secretKey = keyGen.generateKey();
		} catch (NoSuchAlgorithmException e) {
			logger.error("failed to create SecretKey", e);
		}
		return secretKey;
	}

	/**
	 * 从原始秘钥byte[]当中建立SecretKey<br/>
	 * algorithm以及key均不允许为空
	 * 
	 * @param algorithm
	 *            加密算法
	 * @param key
	 *            秘钥byte[]
	 * @return SecretKey对象
	 */
	public static SecretKey createSecretKey(String algorithm, byte[] key) {
		CommonUtils.validateTrue(StringUtils.isNotBlank(algorithm),
				"The algorithm must not be blank");
		CommonUtils.validateTrue(key != null, "The key must not be null");

		return new SecretKeySpec(key, algorithm);
	}

	/**
	 * 加解密比特数组<br/>
	 * 加解密结果有效性依赖于解密采用的秘钥是否与加密时采用的秘钥一致.<br/>
	 * algorithm、key以及target均不允许为空<br/>
	 * 不建议对brypt.crypt以及msgDigest.digest进行加解密
	 * 
	 * @param algorithm
	 *            秘钥同名加密算法
	 * @param key
	 *            秘钥
	 * @param target
	 *            加解密目标
	 * @param encrypt
	 *            加密/解密标志 true:加密;false:解密
	 * @return 加解密后的byte[]，失败（如秘钥不符或数据损坏）时记录日志并返回null
	 */
	public static byte[] crypt(String algorithm, Key key, byte[] target,
			boolean encrypt) {
		CommonUtils.validateTrue(StringUtils.isNotBlank(algorithm),
				"The algorithm must not be blank");
		CommonUtils.validateTrue(key != null, "The key must not be null");

		CommonUtils.validateTrue(target != null,
				"The target must not be null");

		byte[] cipherBytes = null;
		try {
			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
					key);
			// 加解密
			cipherBytes = cipher.doFinal(target);

		} catch (Exception e) {
			logger.error("failed to " + (encrypt ? "encrypt" : "decrypt")
					+ " by algorithm:" + algorithm, e);
		}
		return cipherBytes;
	}

	/**
	 * 加解密比特数组<br/>
	 * 加解密结果有效性依赖于解密采用的秘钥是否与加密时采用的秘钥一致.<br/>
	 * algorithm、key以及target均不允许为空<br/>
	 * 不建议对brypt.crypt以及msgDigest.digest进行加解密
	 * 
	 * @param algorithm
	 *            秘钥同名加密算法
	 * @param key
	 *            秘钥byte[](原始秘钥)
	 * @param target
	 *            加解密目标
	 * @param encrypt
	 *            加密/解密标志 true:加密;false:解密
	 * @return 加解密后的byte[]
	 */
	public static byte[] crypt(String algorithm, byte[] key, byte[] target,
			boolean encrypt) {
		return crypt(algorithm, createSecretKey(algorithm, key), target, encrypt);
	}

	/**
	 * 加解密流数据
	 * 
	 * @param algorithm
	 *            秘钥同名加密算法
	 * @param key
	 *            秘钥
	 * @param is
	 *            原始数据InputStream
	 * @param os
	 *            结果数据OutputStream
	 * @param encrypt
	 *            加密/解密标志 true:加密;false:解密
	 * @throws Exception
	 */
	public static void crypt(String algorithm, Key key, InputStream is,
			OutputStream os, boolean encrypt) throws Exception {
		CommonUtils.validateTrue(StringUtils.isNotBlank(algorithm),
				"The algorithm must not be blank");
		CommonUtils.validateTrue(key != null, "The key must not be null");
		CommonUtils.validateTrue(is != null,
				"The InputStream must not be null");
		CommonUtils.validateTrue(os != null,
				"The OutputStream must not be null");

		int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
		logger.debug("will " + (encrypt ? "encrypt" : "decrypt")
				+ " input stream by algorithm:" + algorithm);
		// 获取Cipher实例
		Cipher c = Cipher.getInstance(algorithm);
		// 初始化Cipher实例
		c.init(mode, key);

		// 获取加密块大小（流密码及RSA为0，此时按缓冲区大小读取）
		int blockSize = c.getBlockSize() > 0 ? c.getBlockSize() : BUFFER_SIZE;
		// 建立缓冲区
		int outputSize = c.getOutputSize(blockSize);
		byte[] inBytes = new byte[blockSize];
		byte[] outBytes = new byte[outputSize];

		int inLength = 0;
		boolean more = true;
		while (more) {
			inLength = is.read(inBytes);
			// A short read is not the end: only -1 is.
			if (inLength != -1) {
				more = true;
			} else {
				more = false;
			}

			if (more) {
				int outLength = c.update(inBytes, 0, inLength, outBytes);
				os.write(outBytes, 0, outLength);
			}
		}

		// 处理最后的数据块（循环已把读到的数据都交给了update）
		os.write(c.doFinal());
	}

	/**
	 * 加解密流数据
	 * 
	 * @param algorithm
	 *            秘钥同名加密算法
	 * @param key
	 *            秘钥byte[](原始秘钥)
	 * @param is
	 *            原始数据InputStream
	 * @param os
	 *            结果数据OutputStream
	 * @param encrypt
	 *            加密/解密标志 true:加密;false:解密
	 * @throws Exception
	 */
	public static void crypt(String algorithm, byte[] key, InputStream is,
			OutputStream os, boolean encrypt) throws Exception {
		crypt(algorithm, createSecretKey(algorithm, key), is, os, encrypt);
	}

	/**
	 * 加密比特数组
	 * 
	 * @param algorithm
	 *            加密算法名称
	 * @param key
	 *            秘钥
	 * @param src
	 *            待加密数据
	 * @return 加密比特数组
	 */
	public static byte[] encrypt(String algorithm, Key key, byte[] src) {
		return crypt(algorithm, key, src, true);
	}

	/**
	 * 加密比特数组
	 * 
	 * @param algorithm
	 *            加密算法名称
	 * @param key
	 *            秘钥byte[](原始秘钥)
	 * @param src
	 *            待加密数据
	 * @return 加密比特数组
	 */
	public static byte[] encrypt(String algorithm, byte[] key, byte[] src) {
		return encrypt(algorithm, createSecretKey(algorithm, key), src);
	}

	/**
	 * 解密比特数组<br/>
	 * 
	 * @param algorithm
	 *            解密算法
	 * @param key
	 *            秘钥
	 * @param target
	 *            目标数据
	 * @return 解密比特数组
	 */
	public static byte[] decrypt(String algorithm, Key key, byte[] target) {
		return crypt(algorithm, key, target, false);
	}

	/**
	 * 解密比特数组<br/>
	 * 
	 * @param algorithm
	 *            解密算法
	 * @param key
	 *            秘钥byte[](原始秘钥)
	 * @param target
	 *            目标数据
	 * @return 解密比特数组
	 */
	public static byte[] decrypt(String algorithm, byte[] key, byte[] target) {
		return decrypt(algorithm, createSecretKey(algorithm, key), target);
	}

	

	/**
	 * 从URL读取Key
	 * 
	 * @param url
	 *            读取的URL,不允许为null
	 * @return Key
	 */
	public static Key loadKey(URL url) {
		CommonUtils.validateTrue(url != null,
				"The url must not be null");

		Key key = null;
		try {
			URLConnection urlConnection = url.openConnection();
			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(urlConnection.getInputStream());
				key = (Key) ois.readObject();
			} catch (Exception e) {
				logger.error("failed to read Key object from:" + url, e);
			} finally {
				IOUtils.closeQuietly(ois);
				ois = null;
			}
		} catch (Exception e) {
			logger.error("failed to load Key from:" + url, e);
		}
		return key;
	}

}
