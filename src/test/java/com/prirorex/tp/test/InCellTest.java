/*
 * Runs the factory test of the in-cell chips FT8606, FT8607, FT8716 and FT8736. Each chip passes
 * on an unchanged panel, then fails one item through appended panel or INI lines. FT8607 reuses
 * the FT8606 panel and FT8736 reuses the FT8716 panel, so those panel files must suit both chips.
 * clearPanel removes fts.panel after each test.
 */
package com.prirorex.tp.test;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Factory-test runs of the in-cell families FT8606, FT8607, FT8716 and FT8736. */
@RunWith(RobolectricTestRunner.class)
public class InCellTest {

	static final String R = "src/test/resources/";

	@After
	public void clearPanel() {
		System.clearProperty("fts.panel");
	}

	@Test
	public void ft8606RunPassesAndFlagsCB() throws Exception {
		Run.of(new FT_Test_FT8606(), R + "ft8606/test.ini", R + "ft8606/panel.txt").assertAllPass("FT8606");

		// cb=150 sets every CB cell to 150, which is enough to fail CB Test alone.
		Run ng = Run.of(new FT_Test_FT8606(), R + "ft8606/test.ini", R + "ft8606/panel.txt", "cb=150");
		assertEquals("NG", ng.result("CB Test"));
		assertEquals(ng.results(), FT_Test.ErrItem._CB, ng.rc);
	}

	@Test
	public void ft8607RunsOnTheFT8606PanelAndFlagsShorts() throws Exception {
		Run.of(new FT_Test_FT8607(), R + "ft8607/test.ini", R + "ft8606/panel.txt").assertAllPass("FT8607");

		// ADC 100 gives 100*100/(2047-100), about 5 kΩ, under ShortCircuit_ResMin
		Run ng = Run.of(new FT_Test_FT8607(), R + "ft8607/test.ini", R + "ft8606/panel.txt", "adc1=100");
		// Every value of weak-short mode 1 is 100, so every channel reads the same low resistance
		// and only the short-circuit bit is set.
		assertEquals("NG", ng.result("Short CirCuit Test"));
		assertEquals(ng.results(), FT_Test.ErrItem._WEAK_SHORT_CIRCUIT, ng.rc);
	}

	@Test
	public void ft8716RunChecksTheKeyRow() throws Exception {
		Run.of(new FT_Test_FT8716(), R + "ft8716/test.ini", R + "ft8716/panel.txt").assertAllPass("FT8716");

		// the key row follows the 4 Tx rows
		Run ng = Run.of(new FT_Test_FT8716(), R + "ft8716/test.ini", R + "ft8716/panel.txt", "raw.4=12000");
		// 12000 in that row fails only RawData Test, leaving _MC_RAWDATA as the whole return code.
		assertEquals("NG", ng.result("RawData Test"));
		assertEquals(ng.results(), FT_Test.ErrItem._MC_RAWDATA, ng.rc);
	}

	@Test
	public void ft8736LcdNoiseLimitComesFromItsCoefficient() throws Exception {
		Run.of(new FT_Test_FT8736(), R + "ft8736/test.ini", R + "ft8716/panel.txt").assertAllPass("FT8736");

		// limit 60 * 5 * 32 / 100 = 96 from LCDNoiseTest_Coefficient (NoiseTest_Coefficient would give 80)
		Run near = Run.of(new FT_Test_FT8736(), R + "ft8736/test.ini", R + "ft8716/panel.txt", "iic.6A=0,90");
		assertEquals("PASS", near.result("LCD Noise Test"));

		Run ng = Run.of(new FT_Test_FT8736(), R + "ft8736/test.ini", R + "ft8716/panel.txt", "iic.6A=0,100");
		assertEquals("NG", ng.result("LCD Noise Test"));
		assertEquals(ng.results(), FT_Test.ErrItem._LCD_NOISE_TEST, ng.rc);
	}

	@Test
	public void keyRowCbIsCheckedAgainstTheVkeyLimitsWhenCBTest_VKey_CheckIsSet() throws Exception {
		// the key row (row 4) at 200: over CBTest_Max_Vkey (100)
		String key = "cb.4=200,50,50,50,50,50";
		// The three keys go into a copy of the FT8607 INI. Without CBTest_VKey_Check, the same key
		// row passes, as the last assertion of this block shows.
		String ini = Run.iniWith(R + "ft8607/test.ini", "CBTest_VKey_Check=1", "CBTest_Min_Vkey=3", "CBTest_Max_Vkey=100");
		Run ng = Run.of(new FT_Test_FT8607(), ini, R + "ft8606/panel.txt", key);
		assertEquals("NG", ng.result("CB Test"));
		assertEquals(ng.results(), FT_Test.ErrItem._CB, ng.rc);
		assertEquals("PASS", Run.of(new FT_Test_FT8607(), R + "ft8607/test.ini", R + "ft8606/panel.txt", key).result("CB Test"));

		// The unmodified FT8736 INI already fails a key cell of 200.
		ng = Run.of(new FT_Test_FT8736(), R + "ft8736/test.ini", R + "ft8716/panel.txt", key);
		assertEquals("NG", ng.result("CB Test"));
		assertEquals(ng.results(), FT_Test.ErrItem._CB, ng.rc);
		// 120 is inside the Vkey limits (now 3..150) but over CBTest_Max (100)
		ini = Run.iniWith(R + "ft8736/test.ini", "CBTest_Max_Vkey=150");
		assertEquals("PASS", Run.of(new FT_Test_FT8736(), ini, R + "ft8716/panel.txt", "cb.4=120,50,50,50,50,50").result("CB Test"));
	}
}
