/*
 * Runs the full factory test for FT5X36, FT6X06 and FT6X36 through Run.of. Each chip first runs on
 * its unchanged panel, where every item must pass. It then runs with panel lines appended that
 * push a value out of range, and the test checks which item turns NG and the return code that
 * results. clearPanel removes fts.panel after each test.
 */
package com.prirorex.tp.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Factory-test runs of FT5X36, FT6X06 and FT6X36. */
@RunWith(RobolectricTestRunner.class)
public class FT5X36AndFT6XTest {

	static final String R = "src/test/resources/";

	@After
	public void clearPanel() {
		System.clearProperty("fts.panel");
	}

	@Test
	public void ft5x36RunChecksEveryItemItBuilds() throws Exception {
		Run pass = Run.of(new FT_Test_FT5X36(), R + "ft5x36/test.ini", R + "ft5x36/panel.txt");
		pass.assertAllPass("FT5X36");
		assertTrue(pass.txt.contains("//PanelDiffer Test is OK!"));

		// the first SCap row, read by the Rx short test, above RxShortTest_Max (8000) but inside the SCap limits
		Run ng = Run.of(new FT_Test_FT5X36(), R + "ft5x36/test.ini", R + "ft5x36/panel.txt", "raw.4=8200");
		assertEquals("NG", ng.result("Rx Short Test"));
		// The return code is a set of bits. Exactly 0x400 means no other item failed; results()
		// serves as the failure message.
		assertEquals(ng.results(), 0x400, ng.rc);
	}

	@Test
	public void ft6x06RunTestsRawDataAndChannelNum() throws Exception {
		Run pass = Run.of(new FT_Test_FT6X06(), R + "ft6x06/test.ini", R + "ft6x06/panel.txt");
		pass.assertAllPass("FT6X06");
		assertTrue(pass.txt.contains("//RawData Test is PASS!"));

		// key=2 changes the key count that the panel reports. Of this INI's two items, only the
		// channel test fails, giving return code 1.
		Run ng = Run.of(new FT_Test_FT6X06(), R + "ft6x06/test.ini", R + "ft6x06/panel.txt", "key=2");
		assertEquals("NG", ng.result("Channel Num Test"));
		assertEquals("PASS", ng.result("RawData Test"));
		assertEquals(1, ng.rc);
	}

	@Test
	public void ft6x36RunShowsTheICAndTheSetChannels() throws Exception {
		Run.of(new FT_Test_FT6X36(), R + "ft6x36/test.ini", R + "ft6x36/panel.txt").assertAllPass("FT6X36");

		Run ng = Run.of(new FT_Test_FT6X36(), R + "ft6x36/test.ini", R + "ft6x36/panel.txt", "key=2", "raw=9500");
		// Item 0 is the channel test. With key=2, the value read shows Key 2 against the value
		// set, Key 3. raw=9500 also fails RawData Test, so the code is 1 | 2.
		FT_Item channels = ng.test.getTestItem(0);
		assertEquals("NG", channels.convertResult());
		assertEquals(" (Rx: 12,Key 2)", channels.txtShowGetValue.strText);
		assertEquals(" (Rx: 12,Key 3)", channels.txtShowSetValue.strText);
		assertEquals("NG", ng.result("RawData Test"));
		assertEquals(ng.results(), 1 | 2, ng.rc);
	}
}
