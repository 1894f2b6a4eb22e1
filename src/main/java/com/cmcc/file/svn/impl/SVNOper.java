/*
 * Uploads a local file into the repository under DM/<docCate> and downloads a fixed repository
 * file into a local directory, reporting each outcome as JSON. An upload checks that the file
 * exists, calls SVNClientUtils.addAllDir, opens a repository on the directory, then adds the file
 * under a timestamp-prefixed name and closes the repository. Each handled failure returns only
 * {"info":"failer"}, while success also carries fileName. upLoadFile repeats these steps as a
 * static method and differs only in how it extracts the base file name.
 */
package com.cmcc.file.svn.impl;

import com.cmcc.file.svn.ISVNOper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

import net.sf.json.JSONObject;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.io.SVNRepository;

public class SVNOper implements ISVNOper {

	public JSONObject uploadFileToSVN(String localFilePath, String docCate) {
		
		//设置文件在SVN上的路径
		String svnFileDirPath="DM/"+docCate;
		File file=new File(localFilePath);
		JSONObject returnObj=new JSONObject();
		
	
		// 判断文件是否存在
		if (!file.exists()) {
			// The exception is thrown and caught at once only to print a stack trace, and the
			// caller gets the failer object rather than an exception.
			try {
				returnObj.put("info", "failer");
				throw new Exception("未找到上传文件!");
			} catch (Exception e) {
				e.printStackTrace();
				return returnObj;
			}
		}
		
		//创建日志内容
		String logMessage="创建"+svnFileDirPath+"路径";
		
		try {
			 // Any exception from addAllDir ends the upload before a repository is opened.
			 SVNClientUtils.addAllDir(logMessage, svnFileDirPath);
		} catch (Exception e) {
			returnObj.put("info", "failer");
			e.printStackTrace();
			return returnObj;
		}
		System.out.println("-------- 文件目录创建成功  -----------");
		
		
		//在SVN上创建最终文件即文件~
		SVNRepository  repository;
		String fileName="";
		try {
			repository = SVNClientUtils.createSVNRepository(svnFileDirPath);
		} catch (SVNException e1) {
			returnObj.put("info", "failer");
			e1.printStackTrace();
			return returnObj;
		}
		
		
		try {
			//设置上传到svn上的文件名称，文件名称比较唯一
			String strs[]=localFilePath.split("[/\\\\]");
			// The millisecond prefix yields names like "<millis>--b.doc", so same-named files
			// uploaded in different milliseconds do not collide.
			fileName=new Date().getTime()+"--"+strs[strs.length-1];
			SVNClientUtils.addFile(repository,strs[strs.length-1]+"is created at"+new Date().toString(), fileName, file);
		} catch (FileNotFoundException e) {
			// The repository is closed in each catch and again after success, so every path that
			// opened it closes it.
			SVNClientUtils.close(repository);
			returnObj.put("info", "failer");
			e.printStackTrace();
			return returnObj;
		} catch (SVNException e) {
			SVNClientUtils.close(repository);
			returnObj.put("info", "failer");
			e.printStackTrace();
			return returnObj;
		}
		SVNClientUtils.close(repository);
		//把文件名返回来，这文件在SVN上的文件名，在那时候已经创建了，这时候只是获取一下
		returnObj.put("fileName",fileName);
		returnObj.put("info", "success");
		System.out.println(localFilePath+"上传成功");
		return returnObj ;
	}

	/**
	 * The parameter is a directory. Content from a fixed repository path is written to "text.txt"
	 * inside it, joined with File.separator.
	 */
	public JSONObject downloadFileFromSVN( String localFileDirPath) throws Exception {
		JSONObject returnObj=new JSONObject();
		
		//确定目标文件
		File fileDir=new File(localFileDirPath);
		if(!fileDir.exists()){
			// The return value of mkdirs is ignored, so a failure surfaces later when the stream
			// is opened.
			fileDir.mkdirs();
		}
		
		//确认本地文件
		String localFilePath=localFileDirPath+File.separator+"text.txt";
		File file=new File(localFilePath);
		if(!file.exists()){
			file.createNewFile();
		}
		
		//打开本地存储文件的流
		OutputStream outputStream=new FileOutputStream(file);
		
		try {
			// The source path is fixed and does not depend on the argument.
			String svnFilePath="DM\\demo\\secret.txt";
			SVNRepository repository = SVNClientUtils.createSVNRepository(svnFilePath);
			// The nested finally blocks close the repository before the stream, and the stream is
			// still closed if createSVNRepository throws.
			try {
				SVNClientUtils.getFile(repository, "", outputStream, 1L); 
			} finally {
				SVNClientUtils.close(repository);
			}
		} finally {
			outputStream.close();
		}
		// The result echoes the directory argument, not the path of text.txt.
		returnObj.put("localFileDirPath", localFileDirPath);
		
	
		return returnObj;
	}
	
	public static void main(String []args){
		System.out.println(upLoadFile("E:/sql/mySql学习/MySQL入门学习.doc", "21/2b/3a/4/f/a/a"));
	}
	
	public static JSONObject upLoadFile(String localFilePath,String docCate){
		//设置文件在SVN上的路径
		String svnFileDirPath="DM/"+docCate;
		File file=new File(localFilePath);
		JSONObject returnObj=new JSONObject();
		
	
		// 判断文件是否存在
		if (!file.exists()) {
			try {
				returnObj.put("info", "failer");
				throw new Exception("未找到上传文件!");
			} catch (Exception e) {
				e.printStackTrace();
				return returnObj;
			}
		}
		
		//创建日志内容
		String logMessage="创建"+svnFileDirPath+"路径";
		
		try {
			 SVNClientUtils.addAllDir(logMessage, svnFileDirPath);
		} catch (Exception e) {
			returnObj.put("info", "failer");
			e.printStackTrace();
			return returnObj;
		}
		System.out.println("-------- 文件目录创建成功  -----------");
		
		
		//在SVN上创建最终文件即文件~
		SVNRepository  repository;
		String fileName="";
		try {
			repository = SVNClientUtils.createSVNRepository(svnFileDirPath);
		} catch (SVNException e1) {
			returnObj.put("info", "failer");
			e1.printStackTrace();
			return returnObj;
		}
		
		
		try {
			//设置上传到svn上的文件名称，文件名称比较唯一
			int separatorIndex=localFilePath.lastIndexOf("\\");
			if(separatorIndex==-1){
				separatorIndex=localFilePath.lastIndexOf("/");
			}
			fileName=new Date().getTime()+"--"+localFilePath.substring(separatorIndex+1);
			SVNClientUtils.addFile(repository,localFilePath.substring(separatorIndex+1)+"is created at "+new Date().toString(), fileName, file);
		} catch (FileNotFoundException e) {
			SVNClientUtils.close(repository);
			returnObj.put("info", "failer");
			e.printStackTrace();
			return returnObj;
		} catch (SVNException e) {
			SVNClientUtils.close(repository);
			returnObj.put("info", "failer");
			e.printStackTrace();
			return returnObj;
		}
		SVNClientUtils.close(repository);
		//把文件名返回来，这文件在SVN上的文件名，在那时候已经创建了，这时候只是获取一下
		returnObj.put("fileName",fileName);
		returnObj.put("info", "success");
		System.out.println(localFilePath+"上传成功");
		return returnObj ;
	}

}
