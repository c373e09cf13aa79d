/*
 * Finds writable storage mounts on an Android device and picks the one with the most free space as
 * a save directory. It also formats byte counts, locates existing files and detects file
 * encodings. getFileSavePath calls getExtSDCardPaths and getCorrectSpaceSize.
 * getExistsFile(String) falls back to getExistsFile(URL) for classpath lookups and rechecks what
 * it gets back. The methods are static and share no state but the logger.
 */
package com.calvibex.wodaoleUtils.util;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 文件操作相关的帮助类，本类提供了一些常用的独立功能方法。
 */
public class FileUtils{
	private static Logger logger=Logger.getLogger(FileUtils.class);

	/**
	 * 获取可写的存储设备路径，包括主SD卡（外部存储）以及外挂扩展的额外SDCARD存储设备。
	 * 设备中可能出现的挂载路径例如：
	 * 		<pre>
	 * 			/storage/sdcard0
	 * 			/mnt/sdcard
	 * 			/storage/sdcard1
	 * 			/storage/external_SD
	 * 			/storage/ext_sd
	 * 			/storage/removable/sdcard1
	 * 		</pre>
	 * <br/>具体的外挂存储设备路径，要根据手机厂商和操作系统版本来进行区分。
	 * @return ArrayList<String> 所有可写存储设备的路径清单，如果没有，则返回空列表，注意，主SD卡（外部存储）可用时也包含在里面。
	 */
    public static List<String> getExtSDCardPaths() {
    	List<String> paths=new ArrayList<String>();
        InputStream is = null;
        Process p = null;
        String extFileStatus = Environment.getExternalStorageState();
    	// The primary storage is listed first, and only when its state ends with MEDIA_MOUNTED and
    	// its root is an existing, writable directory.
    	File extFile=Environment.getExternalStorageDirectory();
		//首先判断主SD卡（外部存储设备)可用
    	if (extFileStatus.endsWith(Environment.MEDIA_MOUNTED) 
    			&& extFile.exists() 
    			&& extFile.isDirectory() 
    			&& extFile.canWrite())
    		paths.add(extFile.getAbsolutePath());
    	try {
    		p = Runtime.getRuntime().exec("mount");
			is = p.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);

			String line;
			//获取所有的文件挂载设备，进行过滤，进行下述过滤的作用是为了滤除无用的挂载点
			while ((line=br.readLine()) != null) {
				// A line is kept only if it mentions fat, fuse or storage and none of the listed
				// system keywords, which are matched anywhere in the line, device and options
				// included.
				if (line.contains("fat") || line.contains("fuse") || line.contains("storage")) {
					if(line.contains("secure") || line.contains("asec") 
							|| line.contains("firmware") || line.contains("shell") 
			                          || line.contains("obb") || line.contains("legacy") 
			                          || line.contains("data")) {
	                     continue;
					}
					String[] items = line.split(" ");
					//以空格分隔后的第二项为挂载点路径
                    if( items != null && items.length > 1){
	                    // Splitting "/dev/fuse /storage/sdcard1 fuse rw 0 0" on single spaces
	                    // gives items[1] = "/storage/sdcard1", the mount point checked below.
	                    String mountPoint = items[1];
	                    if(! mountPoint.contains("/") || mountPoint.contains("data") || mountPoint.contains("Data"))
	                         continue;
	                    File mountRoot=new File(mountPoint);
	                    if(!mountRoot.exists() || !mountRoot.isDirectory() || !mountRoot.canWrite())
	                    	continue;
						// Exact string comparison keeps the primary path from being added twice;
						// another path to the same storage is still listed.
						boolean equalsToPrimarySD=mountPoint.equals(extFile.getAbsolutePath());
						if(!equalsToPrimarySD)
							paths.add(mountPoint);
	                }
			   }
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			// An IOException from exec or reading is only printed, and the paths gathered so far
			// are still returned. The child is ended and its streams closed.
			IOUtils.closeQuietly(is);
			if (p != null)
				p.destroy();
		}
		return paths;
	}

	/**
	 * 计算空间大小，使用1024为转换系数，返回类似2.3KB,
	 * @param space 磁盘容量，单位为B（byte）
	 * @return String 自动计算转换为KB,MB，GB，带单位
	 */
	public static String getCorrectSpaceSize(long space){
		// Units step by 1024 and the value is truncated to at most three decimals: 1536 gives "1.5
		// KB", and 5000000 gives 4.76837... truncated to "4.768 MB".
		if(space < 1024)
			return space+" B";
		if(space < 1024 * 1024)
			return NumberUtils.getDecimalLengthString(space/1024.0, 3)+" KB";
		if(space < 1024 * 1024 * 1024)
			return NumberUtils.getDecimalLengthString(space/(1024.0 * 1024), 3)+" MB";
		return NumberUtils.getDecimalLengthString(space/(1024.0 * 1024 * 1024), 3)+" GB";
	}

	/**
	 * 获得存在的文件对象，首先绝对路径、相对路径（相对当前目录路径)；如果文件不存在，且baseClass不为空，
	 * 则尝试将其做为sourceClass同目录下的classpath路径搜索，其次为CommonUtil类同目录下的classpath路径搜索。<br/>
	 * 对于文件路径包含中文的，将其编码解为GBK、UTF8重新进行尝试。
	 * @param filePath 目标文件路径，可以为绝对路径、相对路径、classpath路径
	 * @param baseClass 用以进行classpath路径相对搜索的基准类，可以为空，表示不采用基准类相对路径进行搜索；否则以此基准类的目录为基准
	 * @return File 返回存在的文件对象；对于不存在的文件路径，返回null。
	 */
	public static File getExistsFile(String filePath,Class<?> baseClass) {
		File file=null;
		if(StringUtils.isBlank(filePath))
			file = null;
		else{
			file=new File(filePath);
			//绝对路径和相对路径
			if(!file.exists()){
				//相对当前路径
				File curdir = new File(".");
				file=new File(curdir,filePath);
				if(!file.exists()){
					if(baseClass != null){
						// The class loader resolves filePath from the classpath root;
						// Class.getResource, tried next, resolves a path without a leading slash
						// against baseClass's package.
						URL url=baseClass.getClassLoader().getResource(filePath);
						if(url != null){
							file=getExistsFile(url);
							if(file!=null && !file.exists())
								file=getExistsFile(baseClass.getResource(filePath));
						}else
							file=getExistsFile(baseClass.getResource(filePath));
					}
					// The CommonUtils lookup runs only when the base-class lookups produced null,
					// not when they produced a missing file.
					if(file==null){
						URL url=CommonUtils.class.getClassLoader().getResource(filePath);
						if(url != null){
							file=getExistsFile(url);
							if(file!=null && !file.exists())
								file=getExistsFile(CommonUtils.class.getResource(filePath));
						}else
							file=getExistsFile(CommonUtils.class.getResource(filePath));
					}
				}
			}
			// getExistsFile(URL) may return its last, nonexistent candidate, so every result is
			// rechecked here and the method returns only an existing file or null.
			if(file!=null){
				if(!file.exists())
					file=null;
			}
		}
		return file;
	}

	/**
	 * 根据URL获取其对应的本地文件，功能实际为如下语句的封装：
	 * <pre>
	 * new File(url.getFile())
	 * </pre>
	 * 为解决静态资源文件路径包含中文字符的（获取不到）的问题，
	 * 本方法对于存在的输入URL，对其路径采用若干种编码字符集（空字符表示不解码、UTF8、GBK、系统默认字符集）分别进行解码，直至找到存在的文件为止。
	 * @param url
	 * @return File 返回存在的文件;如果无法获取相应的文件，则返回null或最后一次尝试的文件
	 */
	public static File getExistsFile(URL url){
		File file=null;
		if(url==null)
			return file;
		// Candidate decodings of the URL path are the raw path for the entry isBlank accepts and
		// URLDecoder with each named charset, so %-escaped non-ASCII names can still match.
		// Duplicate charset names collapse in the set.
		Set<String> testCharsetRange=CollectionUtils.createSet(new String[]{null,"UTF-8","GBK",Charset.defaultCharset().name()});
		for(String charset:testCharsetRange){
			if(StringUtils.isBlank(charset)){
				file=new File(url.getFile());
				if(file.exists())
					return file;
			}else{
				try {
					file=new File(URLDecoder.decode(url.getFile(), charset));
					if(file.exists())
						return file;
				} catch (UnsupportedEncodingException e) {
					logger.warn("Occur error when decode url with charset:"
							+ charset + ", reason:" + e);
					file=null;
				}
			}
		}
		// Reached when no decoding names an existing file: the result is the last candidate tried,
		// which does not exist, or null.
		return file;
	}
	
	/**
	 * 获得文件指定的编码字符集，无法识别时假定其为GBK
	 * @param file
	 * @return String 指定的编码字符集名称，如果出现异常，则返回null
	 */
	public static String getFileCharset(File file){
		String ret = null;
		BufferedInputStream bis = null;
		try{
			// Buffering gives the mark support getInputStreamCharset requires. It yields a BOM
			// charset, UTF-8 from a byte scan, or GBK, and null here when the file cannot be
			// opened or read.
			bis = new BufferedInputStream(new FileInputStream(file));
			ret = IOUtils.getInputStreamCharset(bis);
			bis.close();
		}catch(Exception ex){
			logger.error("文件" + file + "获取编码字符集失败", ex);
		}finally{
			IOUtils.closeQuietly(bis);
		}
		return ret;
	}



	public static String getFileSavePath(){
		List<String> paths=FileUtils.getExtSDCardPaths();
		logger.debug("当前设备中挂载的全部存储设备：");
		String savePath=null;
		long maxCorrectSpaceSize=0;
		// The path with the most free space wins, and ties keep the earlier one, the first listed
		// path. With 2 GB free on the first and 5 GB on the second, the second is chosen.
		if(paths.size()>0){
			savePath=paths.get(0);
			maxCorrectSpaceSize=new File(paths.get(0)).getFreeSpace();
			for (int i=0;i<paths.size();i++){
				logger.debug("存储设备可用路径：["+paths.get(i)+"],总空间："+ FileUtils.getCorrectSpaceSize(new File(paths.get(i)).getTotalSpace()));
				logger.debug("存储设备可用路径：["+paths.get(i)+"],可用空间："+FileUtils.getCorrectSpaceSize(new File(paths.get(i)).getFreeSpace()));
				if (maxCorrectSpaceSize<new File(paths.get(i)).getFreeSpace()){
					maxCorrectSpaceSize=new File(paths.get(i)).getFreeSpace();
					savePath=paths.get(i);
				}
			}
			System.out.println("max的值为"+maxCorrectSpaceSize+"可用空间："+FileUtils.getCorrectSpaceSize(maxCorrectSpaceSize));
		}else{
			// With no writable mount found, the primary storage path is returned without checking
			// its state.
			savePath=android.os.Environment.getExternalStorageDirectory().getPath();
		}
		logger.debug("程序安装路径："+savePath);
		return savePath;
	}

	/**
	 * 检查有无存储卡
	 */
	public static boolean hasSdcard() {
		// Only the exact MEDIA_MOUNTED state counts; a read-only mount returns false.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}
	/**
	 * 判断当前的文件不为空
	 * @param file　文件
	 * @return　true -- 不为空 
	 */
	public static boolean isNotEmpty(File file){
		InputStream is=null;
		try {
			// The file is read as UTF-8. readInputStreamToString returns null when nothing was
			// read, and a missing file gives false, so isEmpty reports it as empty.
			is=new FileInputStream(file);
			String config=IOUtils.readInputStreamToString(is, "UTF-8");
			return StringUtils.isNotEmpty(config);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			IOUtils.closeQuietly(is);
		}
		return false;
	}
	
	public static boolean isEmpty(File file){
		return !isNotEmpty(file);
	}
	
	public static boolean exists(String filepath){
		File file = new File(filepath);
		return file.exists();
	}
}
