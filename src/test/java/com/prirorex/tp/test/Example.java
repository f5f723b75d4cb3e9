/*
 * Runs one chip's whole factory test, taking its inputs from system properties. It builds
 * FT_Test_<chip> by reflection, then loads the INI, opens the device, creates the report, runs
 * startTestTP, closes the report and releases the device, in that order. Finally it prints each
 * item's result, the return code and the report files just written. A missing INI or panel ends
 * the run with a message, and the JUnit test still passes.
 */
package com.prirorex.tp.test;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The library's start: runs one chip's factory test as a caller does.
 * mvn -q test -Dtest=Example -Dchip=FT5X46 -Dini=... -Dfts.panel=... -Dout=target/report
 * [-Dfrequency=F: the default frequency FT5X46's Scan Frequency item scans around]
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		String chip = System.getProperty("chip", "FT5X46");
		String ini = System.getProperty("ini", "");
		String out = System.getProperty("out", "target/report");
		// F_1 is static, so a -Dfrequency value stays set for the rest of this JVM.
		// FT5X46FamilyTest resets it to 0 after each of its own tests.
		if (System.getProperty("frequency") != null) FT_Config.F_1 = Integer.parseInt(System.getProperty("frequency"));
		// The chip name must match a class suffix exactly; for example, FT5X46 builds
		// FT_Test_FT5X46. An unknown name throws ClassNotFoundException and fails the test.
		FT_Test test = (FT_Test) Class.forName("com.prirorex.tp.test.FT_Test_" + chip).getDeclaredConstructor().newInstance();

		if (!test.loadConfig(ini)) {
			System.out.println("Cannot read the INI file '" + ini + "'");
			return;
		}
		if (!test.initDevice(ini)) {
			System.out.println("The device does not open: no readable panel file in fts.panel ('" + System.getProperty("fts.panel") + "')");
			return;
		}
		File dir = new File(out);
		// One second back, so that a report whose modification time is rounded down to the second
		// is still listed below.
		long start = System.currentTimeMillis() - 1000;
		// The report is created before startTestTP and closed after it, so the whole run is
		// written into it.
		test.createReport(dir.getPath());
		int rc = test.startTestTP();
		test.closeReport();
		test.releaseDevice();

		for (FT_Item item : test.m_itemList) {
			System.out.println(String.format("%-36s %s", item.m_strItemName, item.convertResult()));
		}
		System.out.println(String.format("Return code: %d (0x%X)", rc, rc));
		File[] reports = dir.listFiles();
		// listFiles returns null when out is not a readable folder; in that case nothing is
		// listed.
		for (File f : reports == null ? new File[0] : reports) {
			if (f.lastModified() >= start) System.out.println("Report: " + f.getPath());
		}
	}
}
