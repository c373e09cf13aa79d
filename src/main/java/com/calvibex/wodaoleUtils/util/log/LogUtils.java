/*
 * Sets up file logging in two independent ways: catchLogcatLog starts an external logcat process
 * that copies error-level entries into a file, and initLog configures log4j through
 * LogConfigurator to write to a file. Both report failures to the Android log instead of throwing.
 */
package com.calvibex.wodaoleUtils.util.log;

import android.util.Log;

import com.lidroid.xutils.util.IOUtils;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import org.apache.log4j.Level;

public class LogUtils {
	
	/**
	 * Set only after logcat has been started, so a failed attempt can be retried and later calls
	 * return at once.
	 */
	private static boolean hasInit = false;

	/**
	 * catch logcat log
	 * 
	 */
	public static void catchLogcatLog(File logcatFile) {
		if (hasInit) {
			return;
		}
		BufferedReader br = null;
		boolean processStarted = false;
		Process p = null;
		boolean writerOpened = false;
		BufferedWriter bw = null;
		try {
			/*
			 * create file
			 */
			logcatFile.createNewFile();
			// createNewFile leaves an existing file in place; if the file cannot be written, the
			// exception is caught below and hasInit stays false.
			if (!logcatFile.canWrite()) {
				throw new RuntimeException("logcat目标文件无法写入，可能被其他程序占用未释放....");
			}

			/*
			 * logcat command
			 */
			String commandFormat = "logcat -v time -f %s *:E";
			// The started process runs on its own, writing entries of priority E and above, with
			// timestamps, straight into the file.
			Runtime.getRuntime().exec(String.format(commandFormat,logcatFile.getAbsolutePath()));
			hasInit = true;
		} catch (Exception e) {
			Log.e("tag","",e);
		} finally {
			if (writerOpened) {
				try {
					bw.flush();
				} catch (IOException e) {
					Log.e("tag","",e);
				}
			}
			if (processStarted) {
				try {
					p.destroy();
				} catch (Exception e) {
					Log.e("tag","",e);
				}
			}
			IOUtils.closeQuietly(br);
			IOUtils.closeQuietly(bw);
		}
	}

	public static void initLog(String path){
        try {
            final LogConfigurator logConfigurator = new LogConfigurator();
            final File file = new File(path);
            // A path with no parent directory makes getParentFile return null; the resulting
            // exception is caught and logged.
            file.getParentFile().mkdirs();
            file.createNewFile();

            logConfigurator.setFileName(path);
            logConfigurator.setRootLevel(Level.DEBUG);
            logConfigurator.setLevel("org.apache", Level.ERROR);
            logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
            // 5 MB, that is 5242880 bytes.
            logConfigurator.setMaxFileSize(1024 * 1024 * 5);
            logConfigurator.setImmediateFlush(true);
            logConfigurator.configure();

        } catch (Exception e) {
            Log.e("", "" + e);
        }
	}
}
