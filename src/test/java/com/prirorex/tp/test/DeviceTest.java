/*
 * Exercises FT_Test's device layer against a panel file named by the system property fts.panel. It
 * covers opening and releasing, register reads and writes, factory and work modes, polling during
 * chip calibration, IC and wafer IDs, and the Handler messages posted during a run. Each test sets
 * fts.panel before initDevice. clearPanel removes the property after every test, so each test
 * starts with no panel, which openFailsWithoutPanelFile relies on.
 */
package com.prirorex.tp.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Device-level jobs through the stand-in: open and release, registers and modes, calibration, IDs, progress. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	/**
	 * Resource root, relative to the folder the tests run from.
	 */
	static final String R = "src/test/resources/";

	@After
	public void clearPanel() {
		System.clearProperty("fts.panel");
	}

	@Test
	public void openAndReleaseFollowTheIni() throws Exception {
		System.setProperty("fts.panel", R + "device/panel.txt");
		FT_Test_Base t = new FT_Test_Base();
		assertTrue(t.initDevice(R + "device/test.ini"));
		// 0x54 comes from the panel file; registersAndModes shows that a write cannot change it.
		assertEquals(0x54, t.readReg(0xA3));
		assertEquals(-1, t.startTestTP());
		t.releaseDevice();
		// Once the device is released, every read fails with -1, which FT_Comm.readReg returns
		// while the device is closed.
		assertEquals(-1, t.readReg(0xA3));

		// the device opens, but nothing answers at 0x39
		assertTrue(t.initDevice(R + "device/other-address.ini"));
		assertEquals(-1, t.readReg(0xA3));
		// The no-argument initDevice reopens this same object at an address the panel answers, so
		// register reads work again after the INI's 0x39.
		assertTrue(t.initDevice());
		assertEquals(0x54, t.readReg(0xA3));
	}

	@Test
	public void openFailsWithoutPanelFile() {
		// fts.panel is unset here because clearPanel removes it after every test. A path to a file
		// that does not exist then fails in the same way.
		assertFalse(new FT_Test_Base().initDevice());
		System.setProperty("fts.panel", R + "none.txt");
		assertFalse(new FT_Test_Base().initDevice());
	}

	@Test
	public void registersAndModes() {
		System.setProperty("fts.panel", R + "device/panel.txt");
		FT_Test t = new FT_Test_FT5X46();
		assertTrue(t.initDevice());
		// Register 0x30 has no reg.30 line, so it keeps what was written. Register 0xA3 is fixed
		// by the panel file and ignores the write.
		t.writeReg(0x30, 0x5A);
		assertEquals(0x5A, t.readReg(0x30));
		t.writeReg(0xA3, 0x01);
		assertEquals(0x54, t.readReg(0xA3));
		// switchFactoryMode writes 0x40 to register 0 and switchWorkMode writes 0x00. Both can be
		// read back because the panel does not fix register 0.
		t.switchFactoryMode();
		assertEquals(0x40, t.readReg(0x00));
		t.switchWorkMode();
		assertEquals(0x00, t.readReg(0x00));
	}

	@Test
	public void chipCalibrationWaitsForRegister4() throws Exception {
		// reg.04=2 fixes register 4 at 2, whatever ChipClb writes to it. ChipClb returns 0 in both
		// cases below, so success shows only in result[0].
		Run.usePanel(R + "device/panel.txt", "reg.04=2");
		FT_Test t = new FT_Test_Base();
		assertTrue(t.initDevice());
		// Starts at 9 so that both assertions prove ChipClb overwrote it.
		char[] result = {9};
		assertEquals(0, t.ChipClb(result));
		assertEquals(1, result[0]);

		// register 4 keeps the 4 written to start calibration: all 50 polls run out
		System.setProperty("fts.panel", R + "device/panel.txt");
		assertTrue(t.initDevice());
		assertEquals(0, t.ChipClb(result));
		assertEquals(0, result[0]);
	}

	@Test
	public void chipAndWaferIds() {
		System.setProperty("fts.panel", R + "device/panel.txt");
		FT_Test t = new FT_Test_FT5X46();
		assertTrue(t.initDevice());
		assertEquals("FT5446-A01X", t.ReadIC_ID());
		char[] wafer = new char[4];
		assertEquals(0, t.readWeferID(wafer, 4));
		assertArrayEquals("FT54".toCharArray(), wafer);

		FT_Test base = new FT_Test_Base();
		assertTrue(base.ReadIC_ID().matches("\\d{14}"));
		assertEquals(-1, base.readWeferID(wafer, 4));
	}

	@Test
	public void handlerGetsProgressAndNormalizeMessages() throws Exception {
		final List<Integer> messages = new ArrayList<Integer>();
		// The handler runs on the main looper, so posted messages wait until the looper is idled.
		// The list is therefore checked only after shadowOf(...).idle().
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		FT_Test t = new FT_Test_FT5X46();
		t.setHandler(handler);
		Run run = Run.of(t, R + "example/ft5x46.ini", R + "example/ft5x46.panel");
		// Runs the posted messages so that the list holds them all before it is compared.
		shadowOf(Looper.getMainLooper()).idle();
		// one when the results are cleared, then one after each item
		assertEquals(Collections.nCopies(1 + run.test.m_itemList.size(), FT_Test.MSG_UPDATE), messages);

		// The same list and handler serve the second run, so the list is emptied first.
		messages.clear();
		FT_Test other = new FT_Test_FT5X46();
		other.setHandler(handler);
		// reg.16=1 makes the run stop with -1. Only the last message is checked, because the
		// number of MSG_UPDATE messages before it depends on where the run stops.
		run = Run.of(other, R + "example/ft5x46.ini", R + "example/ft5x46.panel", "reg.16=1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-1, run.rc);
		assertEquals(FT_Test.MSG_NORMALIZE, (int) messages.get(messages.size() - 1));
	}
}
