/*
 * Runs the factory test of FT5X46 and of FT5822, FT3D47 and FT3C47U, which share its item code.
 * Each chip first passes on its own panel. Then panel or INI lines are appended to fail one item,
 * and the test checks results, return-code bits and report text. clearPanel also resets the static
 * FT_Config.F_1, which the scan-frequency test sets and which would otherwise carry over into
 * later tests.
 */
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
		// example/ft5x46.ini enables 14 items, so enabling or disabling an item there changes this
		// count.
		assertEquals(14, pass.test.m_itemList.size());
		pass.assertAllPass("FT5X46");

		// one raw data cell out of limits, and more NG frames than the LCD noise test allows
		Run ng = Run.of(new FT_Test_FT5X46(), R + "example/ft5x46.ini", R + "example/ft5x46.panel",
				"raw.1=7000,7000,9500,7000,7000,7000", "reg.11=9");
		// The single 9500 cell also breaks both uniformity checks, so their bits join _MC_RAWDATA
		// in the return code.
		assertEquals("NG", ng.result("RawData Test"));
		assertEquals("NG", ng.result("LCD Noise Test"));
		// the LCD noise bit adds to the bits of the items that failed before it
		assertEquals(ng.results(), FT_Test.ErrItem._MC_RAWDATA | FT_Test.ErrItem._UNIFORMITY | FT_Test.ErrItem._SITO_UNIFORMITY
				| FT_Test.ErrItem._NOISE_TEST, ng.rc);
		// The text report states the item as NG, and the CSV line carries the item's code, 200107,
		// next to its result.
		assertTrue(ng.txt.contains("//RawData Test is NG!"));
		assertTrue(ng.csv.contains("RawData Test, 200107, NG"));
	}

	@Test
	public void ft5x46ScanFrequencyMovesOnlyToAFrequencyQuieterByMoreThanTheThreshold() throws Exception {
		FT_Config.F_1 = 10;
		// the panel's noise is 300, and 150 at frequency 12; Frequency_Thr is 80
		// (with 250 there, no frequency beats the default by more: 0xFE gets 0xFF)
		String[] noise = { "", "scannoise.12=250" };
		// Worked cases: 300 - 150 = 150 exceeds 80, so the item moves to 12 and 0xFE reads 12.
		// With 250 at 12, 300 - 250 = 50 does not exceed 80, so the item stays at 10 and 0xFE
		// reads 0xFF.
		int[] freq = { 12, 10 }, reg = { 12, 0xFF };
		for (int i = 0; i < noise.length; i++) {
			// Each pass gets a fresh panel copy and a fresh test object, so no register state
			// carries over from the pass before.
			Run.usePanel(R + "example/ft5x46.panel", noise[i]);
			FT_Test_FT5X46 test = new FT_Test_FT5X46();
			assertTrue(test.loadConfig(R + "example/ft5x46-scan.ini"));
			assertTrue(test.initDevice(R + "example/ft5x46-scan.ini"));
			assertEquals(0, test.startTestTP());
			assertEquals("PASS", test.getTestItem(0).convertResult());
			assertEquals(freq[i], test.getTestItem(0).m_Freq);
			assertEquals(reg[i], test.readReg(0xFE));
			// Released inside the loop, so the next pass opens the device on its own copy.
			test.releaseDevice();
		}
	}

	@Test
	public void ft5822RunChecksItsSCapItemsThroughTheSharedCode() throws Exception {
		Run.of(new FT_Test_FT5822(), R + "ft5822/test.ini", R + "ft5822/panel.txt").assertAllPass("FT5822");

		// cb=250 sets every CB cell to 250. Only SCap CB Test fails, so the return code is exactly
		// _CB.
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
		// Row 0 of data set adc1 holds 1024, then 2000 followed by fourteen 2040, then 2000
		// followed by fourteen 1716: 31 values. Any column past these reads 0.
		for (int i = 0; i < 14; i++) adc.append(",2040");
		adc.append(",2000");
		for (int i = 0; i < 14; i++) adc.append(",1716");
		Run run = Run.of(new FT_Test_FT3D47(), R + "ft3d47/test.ini", R + "ft3d47/panel.txt", adc.toString());
		assertEquals("NG", run.result("Weak Short-Circuit Test"));
		// Both items read the same ADC values. Only their limits differ, and that alone separates
		// the two results.
		assertEquals("PASS", run.result("ForceTouch Weak Short-Circuit Test"));
	}

	@Test
	public void ft3c47uRunSharesItsSettingsWithTheInheritedTests() throws Exception {
		// a 4% step between rows: inside the INI's 20% uniformity holes
		Run pass = Run.of(new FT_Test_FT3C47U(), R + "ft3c47u/test.ini", R + "ft3c47u/panel.txt", "raw.1=7300");
		pass.assertAllPass("FT3C47U");
		// the normalize type read in startTestTP is the one the inherited uniformity test reads
		assertEquals(1, ((FT_Test_FT5X46) pass.test).m_iNormalizeType);

		// reg.11=9 is the line that fails LCD Noise Test in the FT5X46 run, and here it fails only
		// that item.
		Run ng = Run.of(new FT_Test_FT3C47U(), R + "ft3c47u/test.ini", R + "ft3c47u/panel.txt", "reg.11=9");
		assertEquals("NG", ng.result("LCD Noise Test"));
		assertEquals(FT_Test.ErrItem._NOISE_TEST, ng.rc);
	}

	@Test
	public void noiseInGloveModeIsJudgedAgainstTheGloveLimit() throws Exception {
		// glove limit: GloveNoiseTest_Coefficient (100) percent of register 0xF7
		for (String ic : new String[] { "ft5822", "ft3d47" }) {
			// iniWith appends to the INI's last section. A key of the same name already in that
			// section is overridden, because IniReader keeps the last value of a key.
			String ini = Run.iniWith(R + ic + "/test.ini", "NoiseTest_GloveMode=1", "GloveNoiseTest_Coefficient=100");
			FT_Test test = ic.equals("ft5822") ? new FT_Test_FT5822() : new FT_Test_FT3D47();
			// Worked: 100 percent of 20 gives a glove limit of 20, and the panel's noise stays
			// within it for both ICs.
			assertEquals(ic, "PASS", Run.of(test, ini, R + ic + "/panel.txt", "reg.F7=20").result("Noise Test"));
		}
		// With 0xF7 at 1, the glove limit shrinks enough that the same noise fails, setting only
		// _NOISE_TEST.
		Run ng = Run.of(new FT_Test_FT5822(), Run.iniWith(R + "ft5822/test.ini", "NoiseTest_GloveMode=1"), R + "ft5822/panel.txt", "reg.F7=1");
		assertEquals("NG", ng.result("Noise Test"));
		assertEquals(ng.results(), FT_Test.ErrItem._NOISE_TEST, ng.rc);
	}

	@Test
	public void ft5x46IntTestReadsACountGivenAsTwoBytes() throws Exception {
		// 0x2C, 0x01 (low byte first) is 300, then the rest of the 100-byte buffer is zero
		StringBuilder count = new StringBuilder("int=0x2C,0x01");
		// 0x2C is 44 and a high byte of 0x01 adds 256, so 44 + 256 = 300. Padding to 100 values
		// stops stream() from repeating 0x2C,0x01 across the whole buffer.
		for (int i = 2; i < 100; i++) count.append(",0");
		Run run = Run.of(new FT_Test_FT5X46(), R + "example/ft5x46.ini", R + "example/ft5x46.panel", count.toString());
		assertEquals("PASS", run.result("INT Test"));
		assertTrue(run.txt.contains("INT from Firmware: 300,"));
	}

	@Test
	public void ft3c47uForceTouchCapShortRetestJudgesChannelPairsAgainstTheChannelLimit() throws Exception {
		// the last force channel's mutual ADC at 2001 gives 47*24/1 - 33 = 1095 kΩ: under
		// ForceTouch_WeakShortTest_CC (1200), over the CG limit (100); the retest reads the same
		String ini = Run.iniWith(R + "ft3c47u/test.ini", "ForceTouch_WeakShortTest_CG=100", "ForceTouch_WeakShortTest_CapShortTest=1");
		// Row 0 of adc1: 1024, 2000, fourteen 2040, 2000, thirteen 1900 and a final 2001, so only
		// the last force channel differs. String.repeat needs Java 11 or later.
		String adc = "adc1.0=1024,2000" + ",2040".repeat(14) + ",2000" + ",1900".repeat(13) + ",2001";
		Run run = Run.of(new FT_Test_FT3C47U(), ini, R + "ft3c47u/panel.txt", adc);
		assertEquals("NG", run.result("ForceTouch Weak Short-Circuit Test"));
		assertTrue(run.txt.contains("FS04: 1095.00"));
	}
}
