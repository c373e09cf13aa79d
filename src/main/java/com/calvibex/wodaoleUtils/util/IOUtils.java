package com.calvibex.wodaoleUtils.util;

import android.util.Log;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.Socket;
import java.nio.channels.Selector;

import org.apache.log4j.Logger;

/**
 * IO操作相关的帮助类，本类提供了一些常用的独立功能方法
 */
public class IOUtils {
	private static Logger logger=Logger.getLogger(IOUtils.class);
	
	/**
	 * 无异常的关闭Socket
	 * @param sock
	 */
	public static void closeQuietly(Socket sock){
		// The cast selects the Closeable overload. Without it the call would resolve to this same
		// method and recurse.
		closeQuietly((Closeable)sock);
	}
	
	/**
	 * 无异常的关闭Reader
	 * @param reader
	 */
	public static void closeQuietly(Reader reader) {
		closeQuietly((Closeable)reader);
	}
    
    /**
     * 无异常的关闭Writer
     * @param writer
     */
	public static void closeQuietly(Writer writer) {
    	closeQuietly((Closeable)writer);
	}

    /**
     * 无异常的关闭InputStream
     * @param input
     */
	public static void closeQuietly(InputStream input) {
    	closeQuietly((Closeable)input);
	}
    
    /**
     * 无异常的关闭OutputStream
     * @param output
     */
	public static void closeQuietly(OutputStream output) {
    	closeQuietly((Closeable)output);
	}
    
    /**
     * 无异常的关闭Closeable类型的流对象
     * @param closeable
     */
	public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
	}
    
    /**
     * 无异常的关闭Selector
     * @param selector
     */
	public static void closeQuietly(Selector selector) {
        // A null selector is ignored, and an IOException on close is swallowed.
        try {
            if (selector != null) {
                selector.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }
	
	/**
	 * 读取输入流的前三个字节，如果其为BOM标记，那么返回对应相应的编码字符集（UTF-16LE,UTF-16BE,UTF-8)；
	 * 否则扫描输入流内容，如果符合UTF-8多字节序列，则返回UTF-8，其它情况返回GBK字符集。读取完毕后输入流会重置到标记位置。
	 * @param is 输入流,不能为空，且必须支持标记功能
	 * @return String	指定的编码字符集名称，如果出现异常，则返回null
	 */
	public static String getInputStreamCharset(InputStream is){
		CommonUtils.validateTrue(is!=null,"输入流不能为空");
		CommonUtils.validateTrue(is.markSupported(),"本方法需要输入流支持标记功能");
		String charset="GBK";
		byte[] first3Bytes=new byte[3];
		try {
			boolean checked=false;
			// reset returns here, so the BOM probe and the byte scan both start at the same
			// position, and the caller gets the stream back there. The mark holds however far the
			// scan reads.
			is.mark(Integer.MAX_VALUE);
			int read=is.read(first3Bytes,0,3);
			// An empty stream is reported as GBK.
			if(read==-1)
				return charset;
			// The BOMs checked are FF FE for UTF-16LE, FE FF for UTF-16BE and EF BB BF for UTF-8.
			if(first3Bytes[0]==(byte)0xFF && first3Bytes[1]==(byte)0xFE){
				charset="UTF-16LE";
				checked=true;
			}else if(first3Bytes[0]==(byte)0xFE && first3Bytes[1]==(byte)0xFF){
				charset="UTF-16BE";
				checked=true;
			}else if(first3Bytes[0]==(byte)0xEF && first3Bytes[1]==(byte)0xBB && first3Bytes[2]==(byte)0xBF){
				charset="UTF-8";
				checked=true;
			}
			is.reset();
			if(!checked){
				//按UTF-8多字节序列规则扫描，遇到不符合的字节即停止
				while((read=is.read())!=-1){
					if(read>=0xF0)
						break;
					if(0x80<=read && read<=0xBF)
						break;
					if(0xC0<=read && read<=0xDF){
						read=is.read();
						if(0x80<=read && read<=0xBF)
							continue;
						else
							break;
					}else if(0xE0<=read && read<=0xEF){
						read=is.read();
						if(0x80<=read && read<=0xBF){
							read=is.read();
							if(0x80<=read && read<=0xBF)
								charset="UTF-8";
						}
						break;
					}
				}
				is.reset();
			}
		} catch (Exception e) {
			logger.error("获取输入流的编码字符集失败", e);
			// Any failure, including a failed reset, returns null.
			charset=null;
		}
		return charset;
	}
	
	/**
	 * 读取指定流中预设的指定字节数，并采用指定的字符集转成字符串
	 * @param is 输入流
	 * @param charset 指定的字符集
	 * @return String	转化的字符串,如果输入流中没有数据或者出现异常，则返回空
	 */
	public static String readInputStreamToString(InputStream is,String charset){
		CommonUtils.validateTrue(is!=null && StringUtils.isNotEmpty(charset),"输入参数为空！");
		char[] chars=new char[512];
		int len=0;
		StringBuffer sb=new StringBuffer();
		try {
			// The input is decoded in 512-char chunks until end of stream, so a character whose
			// bytes straddle a chunk comes out whole. The stream is not closed here.
			InputStreamReader reader=new InputStreamReader(is,charset);
			while((len=reader.read(chars))!=-1){
				sb.append(chars,0,len);
			}
		} catch (IOException e) {
			logger.error("", e);
		}
		// Returns null, not "", when nothing was read. After an IOException, the text read so far
		// is returned.
		return sb.length()>0?sb.toString():null;
	}
	
	/**
	 * 读取指定的流，将其转化为整型，小端模式
	 * @param is
	 * @param numBytes 未使用，固定读取4个字节
	 * @return
	 */
	public static int read(InputStream is,int numBytes) throws IOException, EOFException {
		// numBytes is ignored. This always reads exactly 4 bytes, little-endian.
		return IOUtils.readInteger(is, false);
	}
	
	/**
	 * 读取指定流中的4个字节，将其转化为整型
	 * @param inputStream
	 * @param bigEndian true -- 大端模式，false -- 小端模式
	 * @return
	 */
	public static int readInteger(InputStream inputStream,boolean bigEndian) throws IOException, EOFException {
        CommonUtils.validateTrue(inputStream != null, "The inputStream must not be null");
        int result = 0;
        int buf;
        int size = 4;

        // For bytes 01 02 03 04, big-endian gives 0x01020304 and little-endian gives 0x04030201.
        // read() returns 0 to 255, so there is no sign extension. A most significant byte of 0x80
        // or more gives a negative int.
        for (int index = 0; index < size; ++index) {
            buf = inputStream.read();
            if (buf == -1) {
                throw new EOFException();
            }
            if(bigEndian){
            	result = result | (buf << (size - index - 1) * 8);
            }else{//小端模式
            	result = result | (buf << (index * 8));
            }
        }

        return result;
    }

	
	public static int read(InputStream is, byte[] bytes){
		int count=0;
		long length=bytes.length;
		try {
			while(true){
				int readSize=is.read(bytes,count,(int)length);
				if(readSize==-1)
					break;
				length-=readSize;
				if(length==0)
					break;
				count+=readSize;
			}
		} catch (IOException e) {
			logger.error("", e);
		}
		// The bytes read are those the loop took off length.
		return (int)(bytes.length-length);
	}
	
	
	/**
     * Write the given value to the outputStream as 4 bytes.
     *
     * @param outputStream The outputStream to write to.
     * @param value        The value to write.
     * @param bigEndian    Whether to write in big-endian order.
     * @throws IOException if writing fails
     */
    public static void write(OutputStream outputStream, int value,boolean bigEndian) throws IOException {
        CommonUtils.validateTrue(outputStream != null, "The outputStream must not be null");
        byte buffer=0;
        int numBytes=4;// int = 4bytes
        // Big-endian writes the high byte first. For 0x01020304, little-endian writes 04 03 02 01,
        // and write(int) keeps only the low 8 bits.
        for (int index = 0; index < numBytes; ++index) {
        	if(bigEndian)
        		buffer= (byte) (value >>> (3-index)*8);
        	else{
        		buffer= (byte) (value >>> index*8);
        		Log.i("write int", buffer+"######");
        	}
        	outputStream.write(buffer);
        }
    }
	
	public static void write(byte[] bytes,OutputStream os){
		try {
			// An IOException is logged and not rethrown.
			os.write(bytes);
		} catch (IOException e) {
			logger.error("", e);
		}
    }
	
	public static String toString(byte[] bytes,String encoding){
		try {
			// An unknown encoding returns null.
			return new String(bytes,encoding);
		} catch (UnsupportedEncodingException e) {
			logger.error("", e);
		}
		return null;
	}
}
