/*
 * Keeps one repository URL and one set of credentials, read from svn.properties when the class
 * loads, and opens authenticated sessions below that URL. addAllDir opens and closes its own
 * session, but addFile and getFile work on a session the caller opened with createSVNRepository
 * and must later pass to close. Both commit methods drive an ISVNEditor in the order it requires:
 * open the root, open or add entries, close each entry and directory, then closeEdit to commit.
 */
package com.cmcc.file.svn.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.BasicAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.internal.wc.SVNFileUtil;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.io.diff.SVNDeltaGenerator;

/**
 * Opens sessions on the repository named in svn.properties and commits folders and files through them.
 */
public class SVNClientUtils {

	/**
	 * Set once by the static initializer and shared by every session this class opens.
	 */
	private static String url;
	
	private static String userName;
	
	private static String password;
	
	static {
		// Registers the http/https, svn and file protocols; SVNRepositoryFactory.create cannot
		// build a session for a URL scheme that has not been registered.
		DAVRepositoryFactory.setup();
		SVNRepositoryFactoryImpl.setup();
		FSRepositoryFactory.setup();
		Properties props=new Properties();
		try (InputStream in=SVNClientUtils.class.getResourceAsStream("/svn.properties")) {
			props.load(in);
		} catch (IOException e) {
			// A load failure makes the class itself unusable, and any later use of it fails.
			throw new ExceptionInInitializerError(e);
		}
		url=props.getProperty("svn.url");
		userName=props.getProperty("svn.username");
		password=props.getProperty("svn.password");
	}
	
	/**
	 * Opens a session at url + "/" + path. Backslashes in path count as slashes.
	 */
	public static SVNRepository createSVNRepository(String path) throws SVNException {
		// The false flag means the appended path is not yet URI-encoded, so it is encoded here;
		// "DM\21" becomes url + "/DM/21", and "" gives the URL itself.
		SVNURL svnUrl=SVNURL.parseURIEncoded(url).appendPath(path.replace('\\', '/'), false);
		SVNRepository repository=SVNRepositoryFactory.create(svnUrl);
		repository.setAuthenticationManager(BasicAuthenticationManager.newInstance(userName, password.toCharArray()));
		return repository;
	}
	
	/**
	 * Creates the missing folders of dirPath, such as "DM/21/2b/3a", in one commit.
	 */
	public static void addAllDir(String logMessage, String dirPath) throws SVNException {
		SVNRepository repository=createSVNRepository("");
		try {
			// An empty dirPath splits to [""], and the root checks as DIR, so the method returns
			// without committing.
			String dirs[]=dirPath.split("/");
			String path="";
			int existing=0;
			// Counts the leading parts that already exist as folders at HEAD; with DM and DM/21
			// present, "DM/21/2b" stops with existing=2.
			while(existing<dirs.length && repository.checkPath(path+dirs[existing], -1)==SVNNodeKind.DIR){
				path+=dirs[existing++]+"/";
			}
			if(existing==dirs.length){
				return;
			}
			ISVNEditor editor=repository.getCommitEditor(logMessage, null);
			editor.openRoot(-1);
			path="";
			for(int i=0;i<dirs.length;i++){
				path+=dirs[i];
				if(i<existing){
					editor.openDir(path, -1);
				}else{
					// Every part after the first missing one is new, so its parents are added in
					// this same commit before it.
					editor.addDir(path, null, -1);
				}
				path+="/";
			}
			// Runs dirs.length+1 times: once for each opened or added folder, then once for the
			// root.
			for(int i=0;i<=dirs.length;i++){
				editor.closeDir();
			}
			editor.closeEdit();
		} finally {
			close(repository);
		}
	}
	
	/**
	 * Commits the bytes of file as the new file fileName in the session's folder.
	 */
	public static void addFile(SVNRepository repository, String logMessage, String fileName, File file) throws FileNotFoundException, SVNException {
		InputStream in=new FileInputStream(file);
		try {
			// fileName is resolved against the session's URL, so the session must already point at
			// the target folder.
			ISVNEditor editor=repository.getCommitEditor(logMessage, null);
			editor.openRoot(-1);
			editor.addFile(fileName, null, -1);
			editor.applyTextDelta(fileName, null);
			// Passing true makes the generator return the content checksum, which closeFile sends
			// so the server can verify what arrived.
			String checksum=new SVNDeltaGenerator().sendDelta(fileName, in, editor, true);
			editor.closeFile(fileName, checksum);
			editor.closeDir();
			editor.closeEdit();
		} finally {
			// Only the local stream is closed here; the session stays open for the caller.
			SVNFileUtil.closeFile(in);
		}
	}
	
	/**
	 * Writes the given revision of filePath, relative to the session's URL, to out.
	 */
	public static void getFile(SVNRepository repository, String filePath, OutputStream out, long revision) throws SVNException {
		// A revision of -1 reads HEAD; file properties are not collected.
		repository.getFile(filePath, revision, null, out);
	}
	
	public static void close(SVNRepository repository) {
		repository.closeSession();
	}

}
