package com.calvibex.wodaoleUtils.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool
{
  private static ThreadPool tp = null;
  static ThreadPoolExecutor threadPool = null;
  
  
  private ThreadPool()
  {
  }
  
  public static ThreadPool getInstance()
  {
    if (tp == null)
    {

      tp = new ThreadPool();
    }
    return tp;
  }
  
 
  public ThreadPoolExecutor getThreadPool()
  {
    // The first call builds the one shared executor with 2 core and 4 maximum threads; later calls
    // return it. Extra threads stop after 3 idle seconds. Once 3 tasks are queued and all 4 threads
    // are busy, the oldest queued task is dropped.
    if (threadPool == null)
    {
      threadPool = new ThreadPoolExecutor(2, 4, 3L, TimeUnit.SECONDS, new ArrayBlockingQueue(3), new ThreadPoolExecutor.DiscardOldestPolicy());
    }
    return threadPool;
  }
}
