/*
 * Runs an external command given as separate arguments, without a shell, and returns its combined
 * standard output and error as one string.
 */
package com.calvibex.wodaoleUtils.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * 进程调用的帮助类
 */
public class ProcessHelper {
	private static transient Logger logger = Logger.getLogger(ProcessHelper.class);

	public static String exec(String... command){
		Process process;
		BufferedReader reader = null;
		String resultStr = null;
		
		try {
			String commandStr = "";
			for(String part : command)
				commandStr += part + " ";
			logger.debug("准备执行：" + commandStr);
			ProcessBuilder builder = new ProcessBuilder();
			builder.command(command);
			builder.redirectErrorStream(true);
			process = builder.start();
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			StringBuffer resultBuf = new StringBuffer(); 
			String line = null;
			// Output is drained to the end before waitFor, so the child cannot stall on a full
			// pipe; lines are joined with no separator.
			while((line = reader.readLine()) != null){
				resultBuf.append(line);
			}

			//获取该命令执行结果，一般为0正常，此外为异常
			int retInt = process.waitFor();
			// The exit code is only logged; any exception, including a failed start, returns null
			// instead.
			resultStr = resultBuf.toString();
			logger.debug("指令执行结果， retInt：" + retInt + ", resultStr:" + resultStr);
		}catch(Exception ex){
			logger.debug("", ex);
		}finally{
			com.lidroid.xutils.util.IOUtils.closeQuietly(reader);
		}
		
		return resultStr;
	}
}
