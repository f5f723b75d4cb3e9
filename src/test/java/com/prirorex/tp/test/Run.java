/*
 * Drives one factory-test run from start to finish for the tests. of() copies the panel file with
 * the extra lines, points fts.panel at the copy, then loads the INI and opens the device. It then
 * creates report.txt and report.csv in the copy's temporary folder, runs startTestTP, closes the
 * report and releases the device, keeping the return code and both report texts. results() and
 * result() read the item results afterwards. fts.panel stays set after of() returns, so the test
 * classes clear it in @After.
 */
package com.prirorex.tp.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One factory-test run as a caller makes it, on a copy of a panel file with extra lines appended
 * (a later line overrides an earlier one).
 */
final class Run {
	final FT_Test test;
	/**
	 * The return code of startTestTP. txt and csv hold the reports' contents, read after
	 * closeReport.
	 */
	int rc;
	String txt;
	String csv;

	Run(FT_Test test) {
		this.test = test;
	}

	/** Names a copy of the panel file, with the lines appended, in system property fts.panel. */
	static File usePanel(String panel, String... panelLines) throws Exception {
		File copy = copyWith(panel, "panel.txt", panelLines);
		System.setProperty("fts.panel", copy.getPath());
		// The parent folder is new for each call, so the reports of different runs never share a
		// folder.
		return copy.getParentFile();
	}

	/** A copy of the INI file with lines appended to its last section; returns the copy's path. */
	static String iniWith(String ini, String... iniLines) throws Exception {
		return copyWith(ini, "test.ini", iniLines).getPath();
	}

	/** A copy of the file, named name in a new temporary folder, with the lines appended. */
	private static File copyWith(String file, String name, String... extraLines) throws Exception {
		List<String> lines = new ArrayList<String>(Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8));
		// Lines are appended after the existing ones. In a panel file the later key wins, because
		// openDevice's map put overwrites the earlier value; in an INI the lines fall into
		// whichever section comes last.
		lines.addAll(Arrays.asList(extraLines));
		File copy = new File(Files.createTempDirectory("run").toFile(), name);
		Files.write(copy.toPath(), lines, StandardCharsets.UTF_8);
		return copy;
	}

	static Run of(FT_Test test, String ini, String panel, String... panelLines) throws Exception {
		Run run = new Run(test);
		File dir = usePanel(panel, panelLines);
		// Each step is asserted, so a missing INI or panel fails the test here rather than later
		// in the run.
		assertTrue(test.loadConfig(ini));
		assertTrue(test.initDevice(ini));
		assertTrue(test.createReport(dir.getPath(), "report"));
		run.rc = test.startTestTP();
		// The report is closed before its files are read, so the reports are complete when read.
		test.closeReport();
		test.releaseDevice();
		run.txt = new String(Files.readAllBytes(new File(dir, "report.txt").toPath()), StandardCharsets.UTF_8);
		run.csv = new String(Files.readAllBytes(new File(dir, "report.csv").toPath()), StandardCharsets.UTF_8);
		return run;
	}

	/** Return code 0, every item PASS, and reports that say so for this IC. */
	void assertAllPass(String ic) {
		assertEquals(results(), 0, rc);
		// No item may have NG or NULL as its result; the message lists every item when this
		// assertion fails.
		assertFalse(results(), results().contains("=NG") || results().contains("=NULL"));
		assertTrue(txt.endsWith("//ALL TEST PASS"));
		// The CSV must begin with this header and the IC name, so the name passed in must match
		// the report's spelling.
		assertTrue(csv.startsWith("ECC, 85, 170, IC Name, " + ic + ","));
		assertTrue(csv.contains("TestResult,Pass"));
	}

	/** Each item's name and result, one "name=RESULT" a line. */
	String results() {
		StringBuilder s = new StringBuilder();
		for (FT_Item item : test.m_itemList) {
			s.append(item.m_strItemName).append('=').append(item.convertResult()).append('\n');
		}
		return s.toString();
	}

	String result(String name) {
		for (FT_Item item : test.m_itemList) {
			if (item.m_strItemName.equals(name)) return item.convertResult();
		}
		// Returns null when no item has that name, so a misspelt name fails assertEquals instead
		// of throwing.
		return null;
	}
}
