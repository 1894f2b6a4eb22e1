/*
 * Runs FileThread uploads on one shared pool of ten threads and returns each upload's JSON result.
 * executor blocks until its task ends, so a single call runs no faster than a direct run().
 */
package com.cmcc.file.svn;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sf.json.JSONObject;

public class ThreadPool {

	private static ExecutorService es=null;
	
	private static ThreadPool tp=new ThreadPool();
	
	private ThreadPool(){
		if(es==null){
			es=Executors.newFixedThreadPool(10);
		}
	}
	public static ThreadPool getInstance(){
		return tp;
	}
	public JSONObject executor(FileThread fileThread){
		// wait for the upload so its result is available
		try {
			es.submit(fileThread).get();
		} catch (InterruptedException e) {
			// The interrupt flag is restored, and the result read below may still be null because
			// run never completed.
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return fileThread.getReturnObj();
	}

}
