/*
 * Checks that loadConfig turns an INI file into the right items and limits without opening a
 * device. FT6X06 must get its two enabled items in order, its IC_Type and four threshold slots.
 * FT6X36 must get four items, a raw-data limit and a sort entry. A missing file must make
 * loadConfig return false.
 */
package com.prirorex.tp.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	@Test
	public void ft6x06ConfigBuildsTheEnabledItemsWithTheirLimits() {
		FT_Test_FT6X06 t = new FT_Test_FT6X06();
		assertTrue(t.loadConfig("src/test/resources/ft6x06/test.ini"));
		assertEquals(2, t.m_itemList.size());
		assertEquals("RawData Test", t.getTestItem(0).m_strItemName);
		assertEquals("Channel Num Test", t.getTestItem(1).m_strItemName);
		// 0x30 is the code that FT_Base.NameToCode gives for the name FT6X06.
		assertEquals(0x30, t.m_Config.m_Interface.IC_Type);
		int[] limits = t.m_Config.m_iBasic_Threshold;
		// Slots 4, 5, 51 and 52 are, in decimal, FT_Config_FT6X06's RawDataTest_Min,
		// RawDataTest_Max, ChannelNumTest_ChannelNum and ChannelNumTest_KeyNum.
		assertArrayEquals(new int[] {5000, 9000, 12, 3}, new int[] {limits[4], limits[5], limits[51], limits[52]});
	}

	@Test
	public void ft6x36ConfigReadsRowsAndDefaults() {
		FT_Test_FT6X36 t = new FT_Test_FT6X36();
		assertTrue(t.loadConfig("src/test/resources/ft6x36/test.ini"));
		assertEquals(4, t.m_itemList.size());
		assertEquals(7000, t.m_Config.m_iBasic_Threshold[FT_Config_FT6X36.RawDataTest_Min]);
		assertEquals(1, t.m_Config.m_DeltaCxTest_Sort[5]);
	}

	@Test
	public void missingIniGivesFalse() {
		assertFalse(new FT_Test_FT6X06().loadConfig("src/test/resources/none.ini"));
	}
}
