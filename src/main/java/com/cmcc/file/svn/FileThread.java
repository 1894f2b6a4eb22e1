/*
 * Wraps a single upload as a Thread. run() passes the stored local path and document category to
 * an ISVNOper and keeps the JSON it returns. The two-argument constructor supplies an SVNOper, but
 * the no-argument one leaves svnOper null, so setSvnOper must be called before run. getReturnObj
 * is meaningful only after run has finished, which ThreadPool ensures by waiting on the submitted
 * task.
 */
package com.cmcc.file.svn;

import com.cmcc.file.svn.impl.SVNOper;

import net.sf.json.JSONObject;

public class FileThread extends Thread {
	
	private ISVNOper svnOper;
	
	private String localFilePath;
	
	private String docCate;
	
	private JSONObject returnObj;
	
	public FileThread(){}
	
	public FileThread(String localFilePath,String docCate){
		this.localFilePath=localFilePath;
		this.docCate=docCate;
		this.svnOper=new SVNOper();
	}

	@Override
	public void run() {
		returnObj=svnOper.uploadFileToSVN(this.localFilePath, this.docCate);

	}

	public ISVNOper getSvnOper() {
		return svnOper;
	}

	public void setSvnOper(ISVNOper svnOper) {
		this.svnOper = svnOper;
	}

	public String getDocCate() {
		return docCate;
	}

	public void setDocCate(String docCate) {
		this.docCate = docCate;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public JSONObject getReturnObj() {
		return returnObj;
	}

	public void setReturnObj(JSONObject returnObj) {
		this.returnObj = returnObj;
	}

}
