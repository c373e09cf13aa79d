/*
 * Declares a task whose start step returns a Message and whose end step accepts one.
 */
package com.calvibex.wodaoleUtils.util;

import android.os.Message;

public interface IAsyncTask {

	// 开始执行异步任务 
	public Message startExec();
	
	// 结束执行异步任务 
	public void endExec(Message message);
}
