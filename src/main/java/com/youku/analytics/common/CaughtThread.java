/*
 * Runnable whose final run() calls the subclass's caughtRun() and swallows any Exception by
 * logging it and printing its trace; Errors still propagate.
 */
package com.youku.analytics.common;

/**
 * <p>
 * 对Thread在执行run()时的运行时异常进行捕获
 */
public abstract class CaughtThread implements Runnable{
	/**
	 * 在Runnable类运行过程中引发的detection exception(可以捕获的异常)会被该方法捕获
	 */
	public abstract void caughtRun();

	@Override
	public final void run(){
		try{
			caughtRun();
		}
		catch (Exception e){
			Log.e("Thread Exception");
			e.printStackTrace();
		}
	}
}
