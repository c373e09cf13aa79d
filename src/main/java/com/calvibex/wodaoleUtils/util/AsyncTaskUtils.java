/*
 * Runs an IAsyncTask through Android's AsyncTask. startExec runs on a background thread, and its
 * result, cast to Message, is passed to endExec on the UI thread.
 */
package com.calvibex.wodaoleUtils.util;

import android.os.AsyncTask;
import android.os.Message;

/**
 * 多线程处理
 */
public class AsyncTaskUtils extends AsyncTask {

	private IAsyncTask iAsyncTask;

	@Override
	protected Object doInBackground(Object[] params) {
		return iAsyncTask.startExec();
	}

	@Override
	protected void onPostExecute(Object o) {
		super.onPostExecute(o);
		iAsyncTask.endExec((Message)o);
	}

	/**
	 * An AsyncTask can execute only once, so get a fresh instance from getInstances for every
	 * task.
	 */
	public void setOnExecListener(IAsyncTask iAsyncTask) {
		this.iAsyncTask = iAsyncTask;
		execute();
	}

	public static  AsyncTaskUtils getInstances(){
		return new AsyncTaskUtils();
	}
}
