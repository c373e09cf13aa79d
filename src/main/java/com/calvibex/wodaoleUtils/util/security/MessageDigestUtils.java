/*
 * Computes message digests of byte arrays and of file contents through
 * java.security.MessageDigest, returning raw bytes or hex strings, and also makes random salts and
 * iterated, optionally salted digests. The byte-array and file getHash methods do the digesting,
 * and on any exception they log it and return null. The hex, MD5, SHA-1 and truncated-MD5 helpers
 * all funnel into those two methods through getHashString. A single static SecureRandom serves
 * every generateSalt call.
 */
package com.calvibex.wodaoleUtils.util.security;

import com.lidroid.xutils.util.IOUtils;
import com.calvibex.wodaoleUtils.util.CommonUtils;
import com.calvibex.wodaoleUtils.util.NumberUtils;
import com.calvibex.wodaoleUtils.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;

import org.apache.log4j.Logger;

/**
 * java MessageDigest相关工具方法
 * 
 */
public class MessageDigestUtils {

    private static final Logger logger = Logger.getLogger(MessageDigestUtils.class);

    public static final String MD2 = "MD2";
    public static final String MD5 = "MD5";
    public static final String SHA_1 = "SHA-1";
    public static final String SHA_256 = "SHA-256";
    public static final String SHA_384 = "SHA-384";
    /**
     * Standard algorithm names for MessageDigest.getInstance; any other name makes getInstance
     * throw, which the digest methods log before returning null.
     */
    public static final String SHA_512 = "SHA-512";

    private MessageDigestUtils() {

    }

    /**
     * 使用指定的算法计算指定对象的hash值
     * 
     * @param algorithm 计算hash值使用的算法
     * @param target 待计算的对象
     * @return 指定对象的hash值，计算失败时为null
     */
    public static byte[] getHash(String algorithm, byte[] target) {
        CommonUtils.validateTrue(StringUtils.isNotBlank(algorithm), "The algorithm must not be blank");
        CommonUtils.validateTrue(target != null, "The target must not be null");
        byte[] result = null;
        try {
            // A new MessageDigest is obtained on each call, so no digest state is shared between
            // callers or calls.
            MessageDigest md = MessageDigest.getInstance(algorithm);
            result = md.digest(target);
        } catch (Exception e) {
            logger.error("when caculate " + algorithm, e);
        }
        return result;
    }

    /**
     * 使用指定的算法计算指定对象的hash值，并将结果转换为HEX字符表示
     * 
     * @param algorithm 计算hash值使用的算法
     * @param target 待计算的对象
     * @return 指定对象的hash值的HEX字符表示
     */
    public static String getHashString(String algorithm, byte[] target) {
        // The hex conversion receives whatever getHash returns, including null when hashing
        // failed.
        return NumberUtils.bytesToHexString(getHash(algorithm, target), true);
    }

    /**
     * 通过固定大小的buffer流方式通过java.security.MessageDigest的方式计算指定文件内容的digest值
     * 所用内存和文件大小无关
     * 
     * @param algorithm 摘要算法名称
     * @param file 需要计算摘要的文件
     * @return 文件内容的摘要字节数组，失败为null
     */
    public static byte[] getHash(String algorithm, File file) {
        CommonUtils.validateTrue(StringUtils.isNotBlank(algorithm), "The algorithm must not be blank");
        CommonUtils.validateTrue(file != null && file.exists(), "The file must be exists");
        byte[] result = null;
        BufferedInputStream inputStream = null;
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            inputStream = new BufferedInputStream(new FileInputStream(file));
            // Reading in fixed 4096-byte chunks keeps memory use independent of the file's size.
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            // read returns -1 only at end of stream, and the last chunk is usually partial, so
            // only the first length bytes of the buffer are passed to update.
            while ((length = inputStream.read(buffer)) >= 0) {
                md.update(buffer, 0, length);
            }
            result = md.digest();
        } catch (Exception e) {
            logger.error("failed to calculate File:[" + file + "], use [" + algorithm + "] message digest", e);
        } finally {
            // Runs whether or not hashing failed, so the file is closed even when read throws;
            // inputStream is still null here if getInstance or opening the file threw.
            IOUtils.closeQuietly(inputStream);
        }
        return result;
    }

    /**
     * 通过固定大小的buffer流方式通过java.security.MessageDigest的方式计算指定文件内容的digest值
     * 所用内存和文件大小无关
     * 
     * @param algorithm 摘要算法名称
     * @param file 需要计算摘要的文件
     * @return 文件内容的摘要字节数组的HEX字符表示
     */
    public static String getHashString(String algorithm, File file) {
        return NumberUtils.bytesToHexString(getHash(algorithm, file), true);
    }

    /**
     * 使用MD5算法计算指定对象的hash值，并将结果转换为HEX字符表示
     * 
     * @param target 待计算的对象
     * @return 指定对象的hash值的HEX字符表示
     */
    public static String getMD5String(byte[] target) {
        return getHashString(MD5, target);
    }

    /**
     * 使用MD5算法计算指定对象的hash值，并将结果转换为HEX字符表示,取8-24位的字符串
     * 
     * @param target 待计算的对象
     * @return 指定对象的hash值的HEX字符表示的第8到24位字符
     */
    public static String get8BytesMD5String(byte[] target) {
        String md5Str = getMD5String(target);
        // Keeps characters 8 through 23 of the MD5 hex string, a 16-character slice from its
        // middle.
        return md5Str.substring(8, 24);
    }

    /**
     * 使用MD5算法计算指定文件内容的hash值，并将结果转换为HEX字符表示
     * 
     * @param file 需要计算摘要的文件
     * @return 文件内容的摘要字节数组的HEX字符表示
     */
    public static String getMD5String(File file) {
        return getHashString(MD5, file);
    }

    /**
     * 使用MD5算法计算指定文件内容的hash值，并将结果转换为HEX字符表示,取8-24位的字符串
     * 
     * @param file 需要计算摘要的文件
     * @return 文件内容的摘要字节数组的HEX字符表示的第8到24位字符
     */
    public static String get8BytesMD5String(File file) {
        String md5Str = getMD5String(file);
        return md5Str.substring(8, 24);
    }

    private static final int BUFFER_SIZE = 4096;

    /**
     * Shared by all generateSalt calls instead of being created on each call.
     */
    private static SecureRandom random = new SecureRandom();

    /**
     * Generates a random salt of the specified number of bytes (length).
     * 
     * @param numBytes the number of bytes for the salt.
     * @return the new random salt bytes
     */
    public static byte[] generateSalt(int numBytes) {
        CommonUtils.validateTrue(numBytes > 0,
            "numBytes argument must be a positive integer (1 or larger)", numBytes);
        byte[] bytes = new byte[numBytes];
        random.nextBytes(bytes);
        return bytes;
    }

    /**
     * 循环多次使用指定的算法（及可选的salt值）计算指定对象的值
     * 
     * @param algorithm 计算hash值使用的算法
     * @param salt 可选参数
     * @param target 待计算的对象
     * @param count 循环次数
     * @return 指定对象计算完成后的值
     */
    public static byte[] getMultiCalc(String algorithm, byte[] salt, byte[] target, int count) {
        CommonUtils.validateTrue(StringUtils.isNotBlank(algorithm), "The algorithm must not be blank");
        CommonUtils.validateTrue(target != null, "The target must not be null");
        byte[] result = null;
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            // The salt is mixed into the first round only; digest() resets the digest afterwards,
            // so each later round hashes just the previous result.
            if (salt != null) {
                md.update(salt);
            }
            result = md.digest(target);
            // Example: with count 3 the result is H(H(H(salt followed by target))); a count of 1
            // or less leaves only the first digest.
            for (int i = 1; i < count; i++) {
                md.reset();
                result = md.digest(result);
            }
        } catch (Exception e) {
            logger.error("when caculate " + algorithm, e);
        }
        return result;
    }

    /**
     * Sha1摘要算法,返回String.
     */
    public static String getSHA1String(byte[] target) {
        return getHashString(SHA_1, target);
    }

    /**
     * Sha1摘要算法,返回String.
     */
    public static String getSHA1String(File file) {
        return getHashString(SHA_1, file);
    }
}
