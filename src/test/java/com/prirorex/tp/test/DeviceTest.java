package com.prirorex.tp.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	@After
	public void clearPanel() {
		System.clearProperty("fts.panel");
	}

	@Test
	public void baseOpensThePanelFileAndReleasesIt() {
		System.setProperty("fts.panel", "src/test/resources/ft6x06/panel.txt");
		FT_Test_Base t = new FT_Test_Base();
		assertTrue(t.initDevice());
		assertEquals(12, t.m_Protocol.getRxNum());
		assertEquals(-1, t.startTestTP());
		t.releaseDevice();
		assertEquals(-1, t.readReg(0xA3));
	}

	@Test
	public void openFailsWithoutPanelFile() {
		assertFalse(new FT_Test_Base().initDevice());
		System.setProperty("fts.panel", "src/test/resources/none.txt");
		assertFalse(new FT_Test_Base().initDevice());
	}
}
