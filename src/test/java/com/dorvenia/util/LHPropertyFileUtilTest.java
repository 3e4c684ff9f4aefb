/*
 * Checks LHPropertyFileUtil's property lookups by file path and by classpath, and its slash
 * helpers, which trim input and turn backslashes into forward slashes.
 */
package com.dorvenia.util;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

public class LHPropertyFileUtilTest {

	private final LHPropertyFileUtil util = LHPropertyFileUtil.getInstance();

	@Test
	public void propertiesFromAFileAndFromTheClasspath() throws Exception {
		assertEquals("卡拉OK", util.getProperty("src/test/resources/kgame-test.properties", "name"));
		assertNull(util.getProperty("src/test/resources/kgame-test.properties", "absent"));
		// The classpath read is expected to keep a trailing space that the file-path read does not
		// return.
		assertEquals("卡拉OK ", util.getPropertyClssLoader("kgame-test.properties", "name"));
		assertNull(util.getPropertyClssLoader("kgame-test.properties", "absent"));
		try {
			// A missing file gives an exception whose message names the file and the key, not
			// null.
			util.getProperty("absent.properties", "name");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().startsWith("读取资源文件【absent.properties】的属性【name】"));
		}
	}

	@Test
	public void slashHelpers() {
		assertEquals("a/dir/", util.removeLastSlash(" a\\dir// "));
		assertEquals("/a", util.removeFirstSlash("\\\\a"));
		assertEquals("/a/b", util.prependSlash("a\\b"));
		assertEquals("a/b/", util.appendSlash("a\\b"));
		assertEquals("a/b/", util.appendSlash("a/b/"));
		// These results are checked only on systems whose separator is /.
		if (File.separator.equals("/")) {
			assertEquals("/usr/local/", util.appendSlashWithSystem("\\usr\\local"));
			assertEquals("/usr/local", util.removeSlashWithSystem("\\usr\\local\\"));
		}
	}
}
