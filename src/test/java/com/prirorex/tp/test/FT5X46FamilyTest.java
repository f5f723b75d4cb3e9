package com.prirorex.tp.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Factory-test runs of FT5X46 and the families built on its code: FT5822, FT3D47, FT3C47U. */
@RunWith(RobolectricTestRunner.class)
public class FT5X46FamilyTest {

	static final String R = "src/test/resources/";

	@After
	public void clearPanel() {
		System.clearProperty("fts.panel");
		FT_Config.F_1 = 0;
	}

	@Test
	public void ft5x46RunPassesAndFlagsEachFailedItem() throws Exception {
		Run pass = Run.of(new FT_Test_FT5X46(), R + "example/ft5x46.ini", R + "example/ft5x46.panel");
		assertEquals(14, pass.test.m_itemList.size());
		pass.assertAllPass("FT5X46");

		// one raw data cell out of limits, and more NG frames than the LCD noise test allows
		Run ng = Run.of(new FT_Test_FT5X46(), R + "example/ft5x46.ini", R + "example/ft5x46.panel",
				"raw.1=7000,7000,9500,7000,7000,7000", "reg.11=9");
		assertEquals("NG", ng.result("RawData Test"));
		assertEquals("NG", ng.result("LCD Noise Test"));
		// the LCD noise bit adds to the bits of the items that failed before it
		assertEquals(ng.results(), FT_Test.ErrItem._MC_RAWDATA | FT_Test.ErrItem._UNIFORMITY | FT_Test.ErrItem._SITO_UNIFORMITY
				| FT_Test.ErrItem._NOISE_TEST, ng.rc);
		assertTrue(ng.txt.contains("//RawData Test is NG!"));
		assertTrue(ng.csv.contains("RawData Test, 200107, NG"));
	}

	@Test
	public void ft5x46ScanFrequencyMovesOnlyToAFrequencyQuieterByMoreThanTheThreshold() throws Exception {
		FT_Config.F_1 = 10;
		// the panel's noise is 300, and 150 at frequency 12; Frequency_Thr is 80
		// (with 250 there, no frequency beats the default by more: 0xFE gets 0xFF)
		String[] noise = { "", "scannoise.12=250" };
		int[] freq = { 12, 10 }, reg = { 12, 0xFF };
		for (int i = 0; i < noise.length; i++) {
			Run.usePanel(R + "example/ft5x46.panel", noise[i]);
			FT_Test_FT5X46 test = new FT_Test_FT5X46();
			assertTrue(test.loadConfig(R + "example/ft5x46-scan.ini"));
			assertTrue(test.initDevice(R + "example/ft5x46-scan.ini"));
			assertEquals(0, test.startTestTP());
			assertEquals("PASS", test.getTestItem(0).convertResult());
			assertEquals(freq[i], test.getTestItem(0).m_Freq);
			assertEquals(reg[i], test.readReg(0xFE));
			test.releaseDevice();
		}
	}

	@Test
	public void ft5822RunChecksItsSCapItemsThroughTheSharedCode() throws Exception {
		Run.of(new FT_Test_FT5822(), R + "ft5822/test.ini", R + "ft5822/panel.txt").assertAllPass("FT5822");

		Run ng = Run.of(new FT_Test_FT5822(), R + "ft5822/test.ini", R + "ft5822/panel.txt", "cb=250");
		assertEquals("NG", ng.result("SCap CB Test"));
		assertEquals(FT_Test.ErrItem._CB, ng.rc);
	}

	@Test
	public void ft3d47RunChecksSCapAndForceTouchItems() throws Exception {
		Run.of(new FT_Test_FT3D47(), R + "ft3d47/test.ini", R + "ft3d47/panel.txt").assertAllPass("FT3D47");

		// an SCap row (after the 4 Tx rows) above SCapRawDataTest_ON_Max
		Run ng = Run.of(new FT_Test_FT3D47(), R + "ft3d47/test.ini", R + "ft3d47/panel.txt", "raw.4=9000");
		assertEquals("NG", ng.result("SCap Rawdata Test"));
		assertEquals(FT_Test.ErrItem._SC_RAWDATA, ng.rc);
	}

	@Test
	public void ft3d47ForceTouchWeakShortUsesItsOwnLimits() throws Exception {
		// mutual short resistance about 1500 kΩ: under WeakShortTest_CC (2000), over ForceTouch_WeakShortTest_CC (1200)
		StringBuilder adc = new StringBuilder("adc1.0=1024,2000");
		for (int i = 0; i < 14; i++) adc.append(",2040");
		adc.append(",2000");
		for (int i = 0; i < 14; i++) adc.append(",1716");
		Run run = Run.of(new FT_Test_FT3D47(), R + "ft3d47/test.ini", R + "ft3d47/panel.txt", adc.toString());
		assertEquals("NG", run.result("Weak Short-Circuit Test"));
		assertEquals("PASS", run.result("ForceTouch Weak Short-Circuit Test"));
	}

	@Test
	public void ft3c47uRunSharesItsSettingsWithTheInheritedTests() throws Exception {
		// a 4% step between rows: inside the INI's 20% uniformity holes
		Run pass = Run.of(new FT_Test_FT3C47U(), R + "ft3c47u/test.ini", R + "ft3c47u/panel.txt", "raw.1=7300");
		pass.assertAllPass("FT3C47U");
		// the normalize type read in startTestTP is the one the inherited uniformity test reads
		assertEquals(1, ((FT_Test_FT5X46) pass.test).m_iNormalizeType);

		Run ng = Run.of(new FT_Test_FT3C47U(), R + "ft3c47u/test.ini", R + "ft3c47u/panel.txt", "reg.11=9");
		assertEquals("NG", ng.result("LCD Noise Test"));
		assertEquals(FT_Test.ErrItem._NOISE_TEST, ng.rc);
	}
}
