package com.calvibex.wodaoleUtils.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calvibex.wodaoleUtils.GlobalContext;

import java.lang.ref.WeakReference;

import org.apache.log4j.Logger;

/**
 * 多线程处理
 *
 */
public class AsyncTaskThreadUtils {

	private boolean flag = true;

	private static final Logger logger = Logger
			.getLogger(AsyncTaskThreadUtils.class);

	private IAsyncTask iAsyncTask;

	private MyHandler mHandler;

	public AsyncTaskThreadUtils(Context context) {
		// The context must be an Activity, or this cast throws ClassCastException.
		this.mHandler = new MyHandler((Activity) context);
	}

	/**
	 * 内部实现,并通过内部类创建弱引用Handler
	 *
	 */
	private static class MyHandler extends Handler {

		private final WeakReference<Activity> mActivity;

		// The task of the instance that owns this handler, set by setOnExecListener.
		private IAsyncTask iAsyncTask;

		public MyHandler(Activity activity) {
			// A weak reference lets a pending message avoid keeping the Activity alive.
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			logger.debug("------handleMessage---------");
			Activity activity = mActivity.get();
			// If the Activity is gone, the result is dropped, but the thread pool is still closed
			// either way.
			if (activity != null) {// 当Activity存在时处理
				// 子线程
				iAsyncTask.endExec(msg);
				logger.debug("-------------------------------------");
			} else
				logger.debug("可能内存泄露-异步任务");
			// 关闭线程池
			GlobalContext.closeThreadPool();
		}
	}

	public static AsyncTaskThreadUtils getInstances(Context context) {
		return new AsyncTaskThreadUtils(context);
	}

	private void startThread() {
		logger.debug("------startThread---------");
		GlobalContext.getThreadPool().submit(new Runnable() {

			@Override
			public void run() {
				logger.debug("------submit---------" + flag);
				Message msg = iAsyncTask.startExec();
				// A null result sends empty message 8196 only while flag is true. A null result after
				// the task posted through setMsgForThread (which clears flag) sends nothing more.
				// Otherwise the message goes through setMsgForThread.
				if (msg == null && flag) {
					mHandler.sendEmptyMessage(8196);
					logger.debug("------sendEmptyMessage---------");
				} else if (msg != null) {
					setMsgForThread(msg);
				}
			}
		});
	}

	public void setMsgForThread(Message msg) {
		flag = false;
		mHandler.sendMessage(msg);
	}

	public void setOnExecListener(IAsyncTask asyncTask) {
		// Each instance keeps its own task, and its handler ends that task.
		iAsyncTask = asyncTask;
		mHandler.iAsyncTask = asyncTask;
		startThread();
	}
}
