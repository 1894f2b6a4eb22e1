package com.cmcc.file.svn;

import net.sf.json.JSONObject;

/**
 * Upload failures come back as "info" = "failer" in the returned JSON rather than as exceptions.
 */
public interface ISVNOper {
	/**
	 * 上传文件到SVN
	 * @param localFilePath  上传文件的本地绝对路径
	 * @param docCate       文档的类型
	 * @return   "fileName":返回上传到SVN上的文件名
	 * 			"info"：success/failer
	 */
	public  JSONObject uploadFileToSVN(String localFilePath ,String docCate);
	/**
	 * 从SVN上下载文件到本地
	 * 
	 * @param localFileDirPath
	 * @return  "localFileDirPath":返回文件路径
	 * @throws Exception
	 */
	public JSONObject downloadFileFromSVN( String localFileDirPath) throws Exception;
}
