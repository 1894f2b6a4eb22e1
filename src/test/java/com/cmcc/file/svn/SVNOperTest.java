/*
 * Integration tests that upload local files through SVNOper, directly, through its static method
 * and through the thread pool, then check the JSON answers. One test reads an upload back through
 * SVNClientUtils to compare its bytes, and another expects the download to write text.txt from the
 * server's first revision.
 */
package com.cmcc.file.svn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.sf.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.tmatesoft.svn.core.io.SVNRepository;

import com.cmcc.file.svn.impl.SVNClientUtils;
import com.cmcc.file.svn.impl.SVNOper;

/**
 * Runs against the svnserve started by scripts/svnserve.sh.
 */
public class SVNOperTest {

	@Rule
	public TemporaryFolder tmp=new TemporaryFolder();
	
	/**
	 * JUnit builds a new instance for each test, so each gets its own nanoTime folder and no test
	 * meets folders left by earlier runs.
	 */
	private final String docCate="test/"+System.nanoTime()+"/a";
	
	private File localFile(String name, String content) throws Exception {
		File file=tmp.newFile(name);
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}
	
	@Test
	public void uploadCreatesFoldersAndStoresFile() throws Exception {
		File file=localFile("report.doc", "report body");
		JSONObject first=new SVNOper().uploadFileToSVN(file.getPath(), docCate);
		assertEquals("success", first.getString("info"));
		String fileName=first.getString("fileName");
		assertTrue(fileName, fileName.endsWith("--report.doc"));
		
		// The session opens at the folder the upload went to, so the returned fileName can be read
		// relative to it.
		SVNRepository repository=SVNClientUtils.createSVNRepository("DM/"+docCate);
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		SVNClientUtils.getFile(repository, fileName, out, -1);
		SVNClientUtils.close(repository);
		assertEquals("report body", out.toString("UTF-8"));
		
		// Uploading the same local file into the same folder a second time must also succeed.
		assertEquals("success", new SVNOper().uploadFileToSVN(file.getPath(), docCate).getString("info"));
	}
	
	@Test
	public void uploadOfMissingFileFails() {
		JSONObject answer=new SVNOper().uploadFileToSVN(new File(tmp.getRoot(), "missing.doc").getPath(), docCate);
		// The failure answer carries no fileName, so callers must check info before reading it.
		assertEquals("failer", answer.getString("info"));
		assertFalse(answer.containsKey("fileName"));
	}
	
	@Test
	public void uploadOnThePool() throws Exception {
		File file=localFile("pool.doc", "pool body");
		JSONObject answer=ThreadPool.getInstance().executor(new FileThread(file.getPath(), docCate));
		assertEquals("success", answer.getString("info"));
	}
	
	@Test
	public void downloadWritesRevisionOneIntoFolder() throws Exception {
		File dir=new File(tmp.getRoot(), "out/dl");
		// The target folder out/dl does not exist yet, so the download has to create it.
		new SVNOper().downloadFileFromSVN(dir.getPath());
		byte[] content=Files.readAllBytes(new File(dir, "text.txt").toPath());
		assertEquals("secret document\n", new String(content, StandardCharsets.UTF_8));
	}
	
	@Test
	public void staticUpLoadFile() throws Exception {
		File file=localFile("static.doc", "static body");
		JSONObject answer=SVNOper.upLoadFile(file.getPath(), docCate);
		assertEquals("success", answer.getString("info"));
		assertTrue(answer.getString("fileName").endsWith("--static.doc"));
	}

}
