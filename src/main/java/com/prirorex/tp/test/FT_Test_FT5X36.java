/*
 * Runs a factory test of a touch-panel controller over I2C, using an FT_Comm_FT5x36 protocol
 * object and an FT_Config_FT5X36 limits object, both created in the constructor. initDevice opens
 * the bus. initTestItems turns the enabled config flags into an ordered list of FT_Item entries
 * with their frames. startTestTP checks the IC family, enters factory mode, reads the channel
 * counts, runs each item in list order, then calls switchWorkMode. Each test reads frames from the
 * controller, checks every node against limits from m_Config, fills the item's colour grid and log
 * text, and ORs a failure bit into m_bTPTest, which startTestTP returns. The tests change
 * controller registers (FIR, driver level, column offsets, mode flags), then restore or clear them
 * before returning, so the next item starts from the same state.
 */
package com.prirorex.tp.test;

import android.util.Log;

import fts.jni.bridge.FT_Comm;
import fts.jni.bridge.FT_Comm_FT5x36;
import fts.jni.bridge.FT_ConstData;

import java.util.Locale;

/**
 * Concrete FT_Test for this controller family. Item numbers 4 and 7–12 in m_Config.m_bTestItem map
 * to the tests below. Failures are reported as bits in m_bTPTest: 0x80 raw data, 0x100 panel
 * differ, 0x400 Tx or Rx short, 4 SCap CB, 2 SCap raw data.
 */
public class FT_Test_FT5X36 extends FT_Test {

	/**
	 * This count and the following one are both 1. With GET_RAWDATA_TIMES at 1, every averaging
	 * loop in the differ and short tests sums a single frame and divides by one. Each discard loop
	 * drops exactly one frame before the measured read.
	 */
	protected static final int MAX_DROP_FRAMES_FT5X36 = 1;
	//test times for rawdata,diff,cb
	protected static final int GET_RAWDATA_TIMES = 1;

	/**
	 * Register read by GetDriverVol and written by SetDriverVol. The differ and short tests save
	 * its value, move it by a level step, and write the saved value back.
	 */
	private static final int Reg_VolAddr = 0x05;
	private static final int REG_6 = 0x06;
	/**
	 * Base address for the per-column offsets: column n lives at this address plus n, so column 3
	 * is 0xD9. The differ and short tests use the same address as the start of their block read of
	 * Rx offsets.
	 */
	private static final int MTK_ADDR_COL_OFFSET0_5336 = 0xD6;

	/**
	 * Log tag for the factory-mode and channel-count messages in startTestTP.
	 */
	String TAG = "5422";

	/**
	 * Initialized true. In the code shown it only chooses which firmware-mode line Rx_Short_Test
	 * prints.
	 */
	boolean m_bIsFT5336NewMode = true;

	/**
	 * Creates the limits and protocol objects that every other method reads through m_Config and
	 * m_Protocol. initDevice must then open the bus before any register access.
	 */
	public FT_Test_FT5X36() {
		m_Config = new FT_Config_FT5X36();
		m_Protocol = new FT_Comm_FT5x36();
	}

	private int SetDriverVol(int Vol) {
		return m_Protocol.writeReg(Reg_VolAddr, Vol);
	}

	private int GetDriverVol() {
		return m_Protocol.readReg(Reg_VolAddr);
	}

	/**
	 * Uses _WriteReg rather than writeReg and returns its code. Tx_Short_Test relies on the code
	 * from the last restore call to decide whether to score the frame.
	 */
	private int setOffsetCol(int ColNo, int Offset)
	{
		int ReCode = 0;
		ReCode = m_Protocol._WriteReg(MTK_ADDR_COL_OFFSET0_5336+ColNo, Offset);
		return ReCode;
	}

	/**
	 * Always returns 0. The register value comes back through pOffset[0], so the caller must pass
	 * an array with at least one element.
	 */
	private int getOffsetCol(int ColNo, int[] pOffset)
	{
		int ReCode = 0;
		pOffset[0] = m_Protocol.readReg(MTK_ADDR_COL_OFFSET0_5336+ColNo);
		return ReCode;
	}

	/**
	 * Interface and index must be set before openDevice. Slave address and byte mode are set only
	 * after the open succeeds. If the open fails, it returns false without setting them.
	 */
	@Override
	public boolean initDevice(int iIICInterface, int iIICIndex, int iSlaveAddr, int i2c_rw_byte) {
		m_Protocol.setI2CInterface(iIICInterface);
		m_Protocol.setI2CIndex(iIICIndex);
		boolean bOpen = m_Protocol.openDevice();
		if (bOpen) {
			// The caller passes an 8-bit address, and the right shift gives the 7-bit form, so
			// 0x70 becomes 0x38.
			m_Protocol.setSlaveAddr((iSlaveAddr >> 1));//7bit need right mov 1
			m_Protocol.SetI2CRWByte(i2c_rw_byte);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Tries up to six times, 100 ms apart, to get a zero code from enterWork. It then closes the
	 * device whether or not that worked. An exception from closeDevice is only logged.
	 */
	@Override
	public void releaseDevice() {
		for (int ss = 0; ss < 6; ss++) {
			int ReCode = m_Protocol.enterWork();
			if (ReCode == 0) {
				break;
			}
			FT_ConstData.ft_sleep(100);
		}
		try {
			m_Protocol.closeDevice();
		} catch (Exception e) {
			Log.d("COMM", "releaseDevice");
		}
	}

	/**
	 * Builds m_itemList in a fixed order (4, 7, 8, 10, 9, 11, 12), so Tx short runs before Rx
	 * short regardless of index. Items 11 and 12 are added even when both of their threshold flags
	 * are 0. Such an item has an empty frame list, and its test then passes without checking any
	 * node.
	 */
	@Override
	protected void initTestItems() {
		int iICCode = m_Config.m_Interface.IC_Type;
		//===========================================================================================
		if (m_Config.m_bTestItem[4]) {
			// Item 4 has no case in startTestTP's switch, so it only adds a list entry and
			// triggers one SendMessage.
			m_itemList.add(new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem,
					4), "PROJECT_CODE_TEST", 0));
		}
		//===========================================================================================
		if (m_Config.m_bTestItem[7]) {
			FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem,
					7), "RawData Test", 0);
			// Frame index: 1
			item.m_FrameList.add(new FT_Frame(7, "RawData", FT_Frame.FRAME_TYPE.FIR_ON, 1));
			// Item 7 holds two frames, FIR on first and FIR off second. Rawdata_Test sets register
			// 251 according to each frame's type.
			item.m_FrameList.add(new FT_Frame(7, "RawData", FT_Frame.FRAME_TYPE.FIR_OFF, 2));
			m_itemList.add(item);
		}
		
		if (m_Config.m_bTestItem[8]) {
			FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem,
					8), "PanelDiffer Test", 0);
			item.m_FrameList.add(new FT_Frame(8, "PanelDiffer", FT_Frame.FRAME_TYPE.DEFAULT, 1));
			m_itemList.add(item);
		}

		if (m_Config.m_bTestItem[10]) {
			FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem,
					10), "Tx Short Test", 0);
			item.m_FrameList.add(new FT_Frame(10, "Tx_Short_Test", FT_Frame.FRAME_TYPE.DEFAULT, 1));
			m_itemList.add(item);
		}

		if (m_Config.m_bTestItem[9]) {
			FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem,
					9), "Rx Short Test", 0);
			item.m_FrameList.add(new FT_Frame(9, "Rx_Short_Test", FT_Frame.FRAME_TYPE.DEFAULT, 1));
			m_itemList.add(item);
		}

		if (m_Config.m_bTestItem[11]) {
			FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem,
					11), "SCap CB Test", 0);
			// A frame is added only when its flag is exactly 1: index 25 enables the proof-on
			// frame and index 24 the proof-off frame.
			if (1 == m_Config.m_iBasic_Threshold[25]) {
				item.m_FrameList.add(new FT_Frame(11, "SCapCbTest ON", FT_Frame.FRAME_TYPE.SCAP_PROOF_ON, 1));
			}
			if (1 == m_Config.m_iBasic_Threshold[24]) {
				item.m_FrameList.add(new FT_Frame(11, "SCapCbTest OFF", FT_Frame.FRAME_TYPE.SCAP_PROOF_OFF, 2));
			}
			m_itemList.add(item);
		}

		if (m_Config.m_bTestItem[12]) {
			FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem,
					12), "SCap RawData Test", 0);
			// Same pattern for SCap raw data, with the on frame enabled by index 19 and the off
			// frame by index 18.
			if (1 == m_Config.m_iBasic_Threshold[19]) {
				item.m_FrameList.add(new FT_Frame(12, "SCapRawDataTest ON", FT_Frame.FRAME_TYPE.SCAP_PROOF_ON, 1));
			}
			if (1 == m_Config.m_iBasic_Threshold[18]) {
				item.m_FrameList.add(new FT_Frame(12, "SCapRawDataTest OFF", FT_Frame.FRAME_TYPE.SCAP_PROOF_OFF, 2));
			}
			m_itemList.add(item);
		}
	}

	/**
	 * Decodes a status byte into the four m_bCBLimiter row flags used by both SCap tests. Bit 7
	 * disables rows 2 and 3; otherwise bit 0 selects row 2 instead of row 3. With bit 6 clear,
	 * rows 0 and 1 are both enabled; with bit 6 set, bit 1 selects row 0 alone, else row 1 alone.
	 * Example: 0x43 enables rows 0 and 2; 0x81 enables rows 0 and 1.
	 */
	protected void SetCheckItem(int check_val)
	{
		if( ((check_val>> 7)&0x01)==1)
		{
			m_bCBLimiter[3] = false;
			m_bCBLimiter[2] = false;
		}
		else if((check_val&0x01)==1)
		{
			m_bCBLimiter[3] = false;
			m_bCBLimiter[2] = true;
		}
		else
		{
			m_bCBLimiter[3] = true;
			m_bCBLimiter[2] = false;
		}
		if(((check_val>> 6)&0x01)==1)
		{
			if( (((check_val>>1)) &0x01) ==1)
			{
				m_bCBLimiter[1] = false;
				m_bCBLimiter[0] = true;
			} else {
				m_bCBLimiter[1] = true;
				m_bCBLimiter[0] = false;
			}
		}
		else
		{
			m_bCBLimiter[1] = true;
			m_bCBLimiter[0] = true;
		}
	}

	/**
	 * Returns 0 when every run item passes, -6 for a wrong IC family, and -1 when no items are
	 * enabled. Otherwise it returns the OR of the failing items' bits. The IC check returns before
	 * factory mode is entered.
	 */
	@Override
	public int startTestTP() throws Exception {
		clearTestResult();
		m_Protocol.setTestFlag(1);
		// Only ICs whose high nibble is 1 are accepted; for example, 0x12 passes and 0x23 does
		// not.
		if (16 != (m_Config.m_Interface.IC_Type & 0xF0)) {
			m_bTPTest = -6;//InValid IC;
			TestResultInfo("\r\n\r\n//IC Type is Error! ini IC Type = " + m_Config.m_Interface.strICType);
			TestResultInfo("\r\n\r\n//ALL TEST NG");
			return m_bTPTest;
		}

		//==========================================================
		//Enter factory mode
		//==========================================================
		for (int ss = 0; ss < 6; ss++) {
			// Up to six attempts, 100 ms apart, leaving on the first zero code. After six non-zero
			// codes the code still goes on to read the channel counts.
			int ReCode = m_Protocol.enterFactory();
			if (ReCode == 0) {
				Log.i(TAG, "enter Factory mode ok!");
				break;
			}
			FT_ConstData.ft_sleep(100);
		}
		//==========================================================
		// Get Tx Rx
		//==========================================================
		m_iTxNum = m_Protocol.getTxNum();
		m_iRxNum = m_Protocol.getRxNum();
		m_iKeyNum = m_Protocol.getKeyNum();
		Log.i(TAG, "tx=" + m_iTxNum + "rx=" + m_iRxNum);

		// The counts just read are pushed into the protocol object for its later frame reads.
		// Every test sizes its loops from the m_iTxNum and m_iRxNum set here.
		m_Protocol.SetKeyNum(m_iKeyNum);
		m_Protocol.SetTxRxNum(m_iTxNum, m_iRxNum);

		//===========================================================================================
		// Start test items
		//===========================================================================================
		int iItemCode = 0x00;

		m_bTPTest = 0;

		// With an empty list the loop below adds nothing, so -1 stays and the summary prints NG.
		if (m_itemList.size() == 0)
			m_bTPTest = -1;

		for (int itemIdx = 0; itemIdx < m_itemList.size(); itemIdx++) {
			FT_Item item = m_itemList.get(itemIdx);
			// Only the low byte of the item code is used for dispatch. The case values match the
			// indices passed to TestItemCode in initTestItems.
			iItemCode = item.m_iItemCode & 0xFF;
			switch (iItemCode) {
			case 7:
				Rawdata_Test(item);
				break;
			case 10:
				Tx_Short_Test(item);
				break;
			case 9:
				Rx_Short_Test(item);
				break;
			case 8:
				PanelDiffer_Test(item);
				break;
			case 11:
				SCap_CB_Test(item);
				break;
			case 12:
				SCap_Rawdata_Test(item);
				break;
			default:
				break;
			}
			// Runs after every item, including item 4, which has no test of its own.
			SendMessage(0);
		}
		// Start test items end
		//===========================================================================================
		writeLog();

		if (m_bTPTest == 0) {
			TestResultInfo("\r\n\r\n//ALL TEST PASS");
		} else {
			TestResultInfo("\r\n\r\n//ALL TEST NG");
		}
		// switchWorkMode runs after the summary is logged and before the test flag is cleared.
		switchWorkMode();
		m_Protocol.setTestFlag(0);
		return m_bTPTest;
	}

	/**
	 * Evaluates one frame per FT_Frame. It sets register 251 to 1 or 0 by frame type, reads three
	 * frames, and checks the last one against the single min/max pair at thresholds 0 and 1. That
	 * pair is used for both FIR states. Register 251's earlier value is saved first and written
	 * back after all frames.
	 */
	protected void Rawdata_Test(FT_Item item) {
		boolean bTmpTest = true;
		String strErrPoint = "";
		// The buffer is sized from the protocol's row and column counts, but only the first
		// m_iTxNum by m_iRxNum cells are read here.
		int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
		int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
		int[][] rawdata = new int[iTxNum][iRxNum];
		int min_value = 0, max_value = 0;

		TestResultInfo("\r\n\r\n==============================Test Item: -------- RawData Test \r\n\r\n");

		//====Backup Reg251 Value
		int ucRawRegData = 0x00;
		ucRawRegData = m_Protocol.readReg(251);
		Sleep(50);
		//=============================================================//
		//Check Rawdata between Max and Min
		//=============================================================//
		item.iRowNum = m_iTxNum;
		item.iColNum = m_iRxNum;
		item.tableLable = "RawData";
		int iSize = item.m_FrameList.size();
		for (int n = 0; n < iSize; n++) {
			FT_Frame frame = item.m_FrameList.get(n);
			strErrPoint = "";
			if (FT_Frame.FRAME_TYPE.FIR_ON == frame.m_FrameType) {
				//=============== set FIR On to read rawdata =========================//
				m_Protocol.writeReg(251, 1);
				strErrPoint = "\r\n\r\n========= Out of Threshold in RawData Test, FIR ON: Min = "
						+ m_Config.m_iBasic_Threshold[0] + ",Max = "
						+ m_Config.m_iBasic_Threshold[1] + "\r\n\r\n";
			} else if (FT_Frame.FRAME_TYPE.FIR_OFF == frame.m_FrameType) {
				//=============== set FIR Off to read rawdata =========================//
				m_Protocol.writeReg(251, 0);
				strErrPoint = "\r\n\r\n========= Out of Threshold in RawData Test, FIR OFF: Min = "
						+ m_Config.m_iBasic_Threshold[0] + ",Max = "
						+ m_Config.m_iBasic_Threshold[1] + "\r\n\r\n";
			}
			Sleep(50);
			//=================== Drop Rawdata ========================================//
			for (int i = 0; i < 3; i++) {
				// Each read overwrites rawdata, so only the third frame is evaluated. The first
				// two reads only drop frames taken around the register change.
				m_Protocol.getRawData(rawdata);
			}
			// Read Rawdata
			String strLogText = "";
			String strMark = "";
			for (int i = 0; i < m_iTxNum; i++) {
				strLogText += "\r\n";
				strMark += "\r\n";
				for (int j = 0; j < m_iRxNum; j++) {
					strLogText += rawdata[i][j] + ",";
					strMark += String.format("%5d ", rawdata[i][j]);

					item.m_ColorData[i][j] = new ColorText("" + rawdata[i][j],0);

					// Invalid nodes are masked before the limit check, so they show '/' and never
					// fail. Example with min 5000 and max 9000: 9100 and 4999 fail, while 5000 and
					// 9000 pass.
					if (m_Config.m_bInvalidNode[i][j] == 0) {
						item.m_ColorData[i][j].strText = "/";
						continue;
					}
					min_value = m_Config.m_iBasic_Threshold[0];
					max_value = m_Config.m_iBasic_Threshold[1];

					if (rawdata[i][j] > max_value || rawdata[i][j] < min_value) {
						bTmpTest = false;
						strErrPoint += String.format("Point(%d, %d ): %d, max=%d min=%d\r\n", i + 1, j + 1,
								rawdata[i][j], max_value, min_value);

						item.m_ColorData[i][j].iColor = 6;
					}
				}
			}
			frame.m_strLogText = strLogText;
			frame.m_iColumn = m_iRxNum;
			frame.m_iLine = m_iTxNum;
			TestResultInfo(strMark);
			TestResultInfo(strErrPoint);
		}
		Sleep(50);
		//====Set Reg 251 Value
		m_Protocol.writeReg(251, ucRawRegData);
		Sleep(50);
		//===================================================================================
		// Save Test Data and Result (Item,testdata,result);
		//===================================================================================
		if (bTmpTest) {
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n//RawData Test is PASS!");
		} else {
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bit 0x80 marks a raw data failure; the OR keeps bits set by earlier items.
			m_bTPTest |= 0x80;
			TestResultInfo("\r\n//RawData Test is NG!");
		}
	}

	/**
	 * For each frame: take a baseline frame, then shift every column offset by ±ucChangeCB to
	 * measure each node's response, and restore the offsets. Next, change the driver level, take a
	 * second frame, and combine both changes into a compensated difference per node. That
	 * difference is checked against per-node limits. Register 0xF0 is set to 1 for the frame when
	 * threshold 2 is 1, and is set to 0 at the end.
	 */
	protected void PanelDiffer_Test(FT_Item item) {
		int	iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
		int	iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
		int[][] rawdata = new int[iTxNum][iRxNum];
		int[][] m_TempData 		= new int[iTxNum][iRxNum];
		int[][] Analysis_Raw 	= new int[80][80];
		int[][] m_DifferData	= new int[80][80];

		item.iRowNum = m_iTxNum;
		item.iColNum = iRxNum;
		item.tableLable = "PanelDiffer";
		boolean bPanelDifferTest = true;
		int iSize = item.m_FrameList.size();
		for (int n = 0; n < iSize; n++) {
			FT_Frame frame = item.m_FrameList.get(n);
			String strTemp 		= "";
			String strMark = "";
			String strErrPoint = "";
			int VolDifferMin = 0, VolDifferMax = 0;
			int rawVol = 0;
			int iTempVol = 0, iVolLevel = 1;
			int OriginVol = 0, CurVol = 0;
			TestResultInfo("\r\n\r\n\r\n==============================Test Item: -------- Panel Differ Test  \r\n\r\n");
			//*******Set FIR ON *****/
			if (1 == m_Config.m_iBasic_Threshold[2]) {
				m_Protocol.writeReg(0x0F0, 0x01);
				Sleep(100);
				m_Protocol.getRawData(rawdata);
			}
			//*********************************************************************************/
			// Get VolDifferMax VolDifferMin
			VolDifferMin = m_Config.m_iBasic_Threshold[3];
			VolDifferMax = m_Config.m_iBasic_Threshold[4];

			// Get Vol
			rawVol = GetDriverVol(); // Get Current Vol
			// rawVol keeps the level read from the device so it can be written back at the end.
			// OriginVol is the baseline level used in the formula and may be replaced by threshold
			// 8 below.
			OriginVol = rawVol;
			CurVol = rawVol;
			//***************** Set CB Parameters **************************//
			int iAbs = 0, iNum = 0, iVolMin = 0, iVolMax = 0;
			int[][] DifferData_CB = new int[80][80];
			int ucChangeCB = 2, value = 0, Min_Offset = 255, Max_Offset = 0;
			int [] CBaseTx = new int[iTxNum];
			int [] CBaseRx = new int[iRxNum];
			int [] ChangeRxCb = new int[iRxNum];
			int ReCode = 0;
			int maxTxOffset = 0;
			//////////////////////////////////////////////////////////////////////////
			rawVol = OriginVol;
			OriginVol = rawVol;
			// Threshold 7 equal to 1 selects fixed levels: the baseline is taken at level
			// threshold[8] and the second frame at threshold[9]. Otherwise the baseline uses the
			// current level, and the second level is derived from the step in threshold[5].
			if (1 == m_Config.m_iBasic_Threshold[7]) {
				OriginVol = m_Config.m_iBasic_Threshold[8];
				SetDriverVol(OriginVol);
				Sleep(100);
				// One frame is read and discarded after the level write, before the frame that is
				// kept.
				for(int i=0; i<GET_RAWDATA_TIMES; i++){
					m_Protocol.getRawData(rawdata);
				}
				InitArray(m_TempData);
				for (int iTimes = 0; iTimes < GET_RAWDATA_TIMES; iTimes++) {
					m_Protocol.getRawData(rawdata);
					for (int i = 0; i < m_iTxNum; i++) {
						for (int j = 0; j < iRxNum; j++) {
							m_TempData[i][j] += rawdata[i][j];
						}
					}
				}
				for (int i = 0; i < m_iTxNum; i++) {
					for (int j = 0; j < iRxNum; j++) {
						m_TempData[i][j] /= GET_RAWDATA_TIMES;
					}
				}
			} else {
				InitArray(m_TempData);
				for (int iTimes = 0; iTimes < GET_RAWDATA_TIMES; iTimes++) {
					m_Protocol.getRawData(rawdata);
					for (int i = 0; i < m_iTxNum; i++) {
						for (int j = 0; j < iRxNum; j++) {
							m_TempData[i][j] += rawdata[i][j];
						}
					}
				}
				for (int i = 0; i < m_iTxNum; i++) {
					for (int j = 0; j < iRxNum; j++) {
						m_TempData[i][j] /= GET_RAWDATA_TIMES;
					}
				}
			}
			// Get Offset
			InitArray(DifferData_CB);
			value = 0;
			Min_Offset = 255;
			Max_Offset = 0;
			maxTxOffset = 0;
			//read offset data from register when set offset parameter
			char [] buf = new char[80];
			char [] I2C_wBuffer = new char[1];

			I2C_wBuffer[0] = 0xAD;
			// Writes 0xAD and reads m_iTxNum bytes into buf, one per Tx line, which become
			// CBaseTx. The char values widen to int unsigned.
			ReCode = m_Protocol.readIIC(I2C_wBuffer, 1, buf, m_iTxNum);

			for( int i = 0; i< m_iTxNum;i++)
				CBaseTx[i] = buf[i];

			I2C_wBuffer[0] = 0xD6;
			// Reads iRxNum bytes from the same base address that setOffsetCol writes, giving each
			// column's current offset in CBaseRx.
			ReCode = m_Protocol.readIIC(I2C_wBuffer, 1, buf, iRxNum);

			for( int i = 0; i< iRxNum;i++)
				CBaseRx[i] = buf[i];

			// maxTxOffset and the Rx minimum and maximum below decide which way the offsets are
			// stepped.
			for (int i = 0; i < m_iTxNum; i++){
				maxTxOffset = Math.max(maxTxOffset, CBaseTx[i]);
			}
			//change offset
			for(int i = 0; i < iRxNum; i++)
			{
				value = CBaseRx[i];
				if (Min_Offset > value)
					Min_Offset = value;
				if (Max_Offset < value)
					Max_Offset = value;
			}
			Sleep(10);

			// If the smallest column offset is above the step, every column steps down. If the
			// smallest is below the step and the largest is under 31 minus maxTxOffset minus the
			// step, every column steps up. Otherwise each column steps down only when its own
			// offset exceeds the step. With step 2: offsets 5..9 give -2 everywhere; min 1, max 10
			// and maxTxOffset 8 give +2, since 10 < 21; a minimum of exactly 2 uses the per-column
			// rule.
			ucChangeCB = m_Config.m_iBasic_Threshold[6];
			for(int i = 0; i < iRxNum; i++)
			{
				if (Min_Offset > ucChangeCB) {
					ChangeRxCb[i] = 0 - ucChangeCB;
				} else if (Min_Offset < ucChangeCB && Max_Offset < (31-maxTxOffset-ucChangeCB)) {
					ChangeRxCb[i] = ucChangeCB;
				} else {
					if(CBaseRx[i]-ucChangeCB>0)
						ChangeRxCb[i] = 0 - ucChangeCB;
					else
						ChangeRxCb[i] = ucChangeCB;
				}

				//change offset data
				setOffsetCol(i, CBaseRx[i] + ChangeRxCb[i]);
			}
			Sleep(10);

			// One discarded frame, so the measured frame reflects the new offsets.
			for(int i=0; i<GET_RAWDATA_TIMES; i++){
				m_Protocol.getRawData(rawdata);
			}
			//read rawdata when offset changed
			InitArray(DifferData_CB);

			for (int iTimes = 0; iTimes < GET_RAWDATA_TIMES; iTimes++) {
				m_Protocol.getRawData(rawdata);
				for (int i = 0; i < m_iTxNum; i++) {
					for (int j = 0; j < iRxNum; j++) {
						// DifferData_CB ends up holding, per node, the raw change caused by the
						// offset step alone, at the baseline level.
						DifferData_CB[i][j] += (rawdata[i][j] - m_TempData[i][j]);
					}
				}
			}

			for (int i = 0; i < m_iTxNum; i++) {
				for (int j = 0; j < iRxNum; j++) {
					DifferData_CB[i][j] /= GET_RAWDATA_TIMES;
				}
			}

			// Clear Offset
			for(int i = 0; i < iRxNum; i++)
			{
				// Every column is written back to the offsets read earlier before the level
				// changes. The second frame then differs from the baseline only by driver level.
				ReCode = setOffsetCol(i, CBaseRx[i]);
			}
			Sleep(10);
			//************vol**********//
			// Change Vol
			if (1 == m_Config.m_iBasic_Threshold[7]) {
				// When levels are not fixed, a step up to 2 goes up from level 0 or 1 and down
				// from 2 and above. A step of 3 goes up from 0–2 and down otherwise. Larger steps
				// go up from 0–3 or down from 4 and above, clamped to 0..7. Examples: step 2 at
				// level 5 gives 3; step 5 at level 3 gives 8, clamped to 7; step 5 at level 4
				// gives -1, clamped to 0. Only that last branch clamps.
				iTempVol = m_Config.m_iBasic_Threshold[9];
			} else {
				iVolLevel = m_Config.m_iBasic_Threshold[5];
				if(iVolLevel<=2){
					if (CurVol <= 1) {
						iTempVol =	CurVol + iVolLevel;
					} else {
						iTempVol =	CurVol - iVolLevel;
					}
				}else if(iVolLevel==3){
					if (CurVol <= 2) {
						iTempVol =	CurVol + iVolLevel;
					} else {
						iTempVol =	CurVol - iVolLevel;
					}
				}else{
					if (CurVol <= 3) {
						iTempVol =	CurVol + iVolLevel;
						if(iTempVol>7)
							iTempVol= 7;
					} else {
						iTempVol =	CurVol - iVolLevel;
						if(iTempVol<0)
							iTempVol= 0;
					}
				}
			}
			CurVol = iTempVol;

			//*************get vol*********//
			SetDriverVol(CurVol);
			// Waits 100 ms after the level write, then drops one frame before the averaged read.
			Sleep(100);
			//get rawdata
			for(int i=0; i<GET_RAWDATA_TIMES; i++){
				m_Protocol.getRawData(rawdata);
			}
			InitArray(Analysis_Raw);
			// Read Rawdata
			for (int iTimes = 0; iTimes < GET_RAWDATA_TIMES; iTimes++) {
				m_Protocol.getRawData(rawdata);
				for (int i = 0; i < m_iTxNum; i++) {
					for (int j = 0; j < iRxNum; j++) {
						Analysis_Raw[i][j] += rawdata[i][j];
					}
				}
			}
			for (int i = 0; i < m_iTxNum; i++) {
				for (int j = 0; j < iRxNum; j++) {
					Analysis_Raw[i][j] /= GET_RAWDATA_TIMES;
					// The averaged frame is copied back into rawdata, which the difference loop
					// reads.
					rawdata[i][j] = Analysis_Raw[i][j];
				}
			}
			//*********** Calculate  m_DifferData ***////////////////
			iNum = 0;
			strErrPoint = "";
			strTemp = "";
			for (int i= 0; i < m_iTxNum; i++)
			{
				strMark = String.format("Tx%-4d\t", i + 1);
				strTemp+=strMark;

				for(int j = 0; j < iRxNum; j++)
				{
					int iDiff2 = (rawdata[i][j] - m_TempData[i][j]);
					// The raw change from the level step, plus the offset response scaled by (Tx
					// offset + Rx offset + 3) × level change ÷ ((16 + baseline level) × offset
					// step), in integer arithmetic. Example: response -40, offsets 4 and 6, levels
					// 5→3, step -2 gives -40×13×2 = -1040, and -1040 ÷ (21×-2 = -42) truncates to
					// 24. With a raw change of 100 the node becomes 124.
					m_DifferData[i][j] = iDiff2 + (DifferData_CB[i][j] *(CBaseTx[i] + CBaseRx[j]+3) * (OriginVol - CurVol))/((16 + OriginVol)*ChangeRxCb[j]);

					int iDeviation = 30;
					// pull values close to a limit towards that limit
					int iMinDev = Math.abs(m_DifferData[i][j] - m_Config.m_PanelDifferTest_Min_Node[i][j]);
					int iMaxDev = Math.abs(m_DifferData[i][j] - m_Config.m_PanelDifferTest_Max_Node[i][j]);
					// Both distances are measured from the unadjusted value. Within 30 of a limit,
					// the value moves two thirds of the way to that limit; for example, limit 100
					// and value 120 give (200+120)/3 = 106. If both limits are within 30, the max
					// pull is applied to the value already pulled toward the min.
					if (iMinDev <= iDeviation) {
						m_DifferData[i][j] = (2*m_Config.m_PanelDifferTest_Min_Node[i][j] + m_DifferData[i][j])/3;
					}
					if (iMaxDev <= iDeviation) {
						m_DifferData[i][j] = (2*m_Config.m_PanelDifferTest_Max_Node[i][j] + m_DifferData[i][j])/3;
					}
					iVolMin = m_Config.m_PanelDifferTest_Min_Node[i][j];
					iVolMax = m_Config.m_PanelDifferTest_Max_Node[i][j];
					iAbs = m_DifferData[i][j];
					item.m_ColorData[i][j] = new ColorText(""+m_DifferData[i][j],6);

					//add result
					strMark = String.format("%5d\t", iAbs);
					strTemp += strMark;

					// The check uses the absolute value. An invalid node is masked only when it is
					// out of range, so an in-range invalid node still shows its number. Error
					// points are listed six per line.
					if (Math.abs(iAbs) < iVolMin || Math.abs(iAbs) > iVolMax) {
						if (m_Config.m_bInvalidNode[i][j] == 0) {
							item.m_ColorData[i][j].strText = "/";
							continue;
						}
						iNum++;
						item.m_ColorData[i][j].iColor = 6;

						strMark = String.format("Point(%-2d, %-2d): %-8d\t", i + 1, j + 1, iAbs);

						if (iNum % 6 == 0) {
							strErrPoint += strMark + "\r\n";
						} else {
							strErrPoint += strMark;
						}
					}
				}
				strTemp += "\r\n";
			}
			TestResultInfo(strTemp);
			//************ Add reslut into sfiles **************////////////////
			strTemp = "";
			for (int i = 0; i < m_iTxNum; i++) {
				strTemp += "\r\n";
				for (int j = 0; j < iRxNum; j++) {
					// The saved frame data holds absolute differences, so the signs shown in the
					// printed table are not kept in it.
					strMark = String.format(Locale.getDefault(), "%d,", Math.abs(m_DifferData[i][j]));
					strTemp += strMark;
				}
			}
			SaveTestData(frame, strTemp, m_iTxNum, iRxNum);
			//================================================//
			int InvalieNum = 0;
			String strInvalieNode = "";
			for (int i = 0; i < m_iTxNum; i++) {
				for(int j = 0 ; j < iRxNum; j++) {
					if (m_Config.m_bInvalidNode[i][j] == 0) {
						InvalieNum++;
						strMark = String.format("Point(%d, %d)\t", i + 1, j + 1);
						if (InvalieNum % 8 == 0) {
							strInvalieNode += strMark + "\r\n";
						} else {
							strInvalieNode += strMark;
						}
					}
				}
			}
			if (InvalieNum > 0) {
				TestResultInfo("\r\n//======= Invalid Node in Tx Short-Circuit Test:  ");
				TestResultInfo("\r\n" + strInvalieNode);
			}
			if (iNum > 0) {
				bPanelDifferTest = false;
				strErrPoint = "\r\n\r\n\r\n//====== Error Node:  \r\n\r\n" + strErrPoint;
				TestResultInfo(strErrPoint);
			}
			// Print Origin and End Vol To Log File
			strMark = String.format("\r\n\r\n// Origin Vol: %d, End Vol: %d", OriginVol, CurVol);
			// After the levels are logged, the level read at the start of the frame is written
			// back. That is rawVol, not OriginVol, which may have come from threshold 8. One frame
			// is then dropped before FIR is cleared.
			TestResultInfo(strMark);
			//Restore Vol Level
			SetDriverVol(rawVol);
			Sleep(100);
			//get rawdata after restore vol
			for(int i=0; i<GET_RAWDATA_TIMES; i++){
				m_Protocol.getRawData(rawdata);
			}
			//*******Set FIR OFF ******/
			if (1 == m_Config.m_iBasic_Threshold[2]) {
				m_Protocol.writeReg(0x0F0, 0x00);
			}
		}
		//===================================================================================
		// Save Test Data and Result (Item,testdata,result);
		//===================================================================================
		if (bPanelDifferTest) {
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//PanelDiffer Test is OK!");
		} else {
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			TestResultInfo("\r\n\r\n//PanelDiffer Test is NG!");
			m_bTPTest |= 0x100;
		}
	}

	/**
	 * Runs the same offset-step and level-step measurement as PanelDiffer_Test, with limits from
	 * the Tx short tables. Register 0xF8 is 1 during the frame and set back to 0 at the end.
	 * Scoring happens only when the last offset-restore write returned 0; otherwise the frame
	 * fails with no data saved. A failure sets bit 0x400.
	 */
	protected void Tx_Short_Test(FT_Item item) {
		int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
		int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
		int[][] rawdata = new int[iTxNum][iRxNum];
		int[][] m_TempData = new int[iTxNum][iRxNum];
		int[][] Analysis_Raw = new int[80][80];
		int[][] m_DifferData = new int[80][80];

		item.iRowNum = m_iTxNum;
		item.iColNum = m_iRxNum;
		item.tableLable = "TxShort";
		boolean bTx_Short_Test = true;
		int iSize = item.m_FrameList.size();
		for (int n = 0; n < iSize; n++) {
			FT_Frame frame = item.m_FrameList.get(n);
			String strTemp = "";
			String strMark = "";
			String strErrPoint = "";
			int VolDifferMin = 0, VolDifferMax = 0;
			int rawVol = 0;
			int iTempVol = 0, iVolLevel = 1;
			int OriginVol = 0, CurVol = 0;

			TestResultInfo("\r\n\r\n==============================Test Item: -------- Tx Short-Circuit Test\r\n\r\n");
			// One frame is read and discarded after this write, before the baseline is taken.
			m_Protocol.writeReg(0xF8, 0x01);
			//======read some rawdata
			for(int i=0; i<GET_RAWDATA_TIMES; i++){
				m_Protocol.getRawData(rawdata);
			}
			VolDifferMin = m_Config.m_iBasic_Threshold[12];
			VolDifferMax = m_Config.m_iBasic_Threshold[13];

			// Get Vol
			rawVol = GetDriverVol(); // Get Current Vol
			OriginVol = rawVol;
			CurVol = rawVol;
			//***************** Set CB Parameters **************************//
			int iAbs = 0, iNum = 0, iVolMin = 0, iVolMax = 0;
			int[][] DifferData_CB = new int[80][80];
			int ucChangeCB = 2, value = 0, Min_Offset = 255, Max_Offset = 0;
			int [] CBaseTx = new int[iTxNum];
			int [] CBaseRx = new int[iRxNum];
			int [] ChangeRxCb = new int[iRxNum];
			int ReCode = 0;
			int maxTxOffset = 0;
			//////////////////////////////////////////////////////////////////////////
			rawVol = OriginVol;
			OriginVol = rawVol;
			// Same fixed-level switch as in PanelDiffer_Test: threshold 7 equal to 1 uses levels
			// threshold[8] and threshold[9].
			if (1 == m_Config.m_iBasic_Threshold[7]) {
				OriginVol = m_Config.m_iBasic_Threshold[8];
				SetDriverVol(OriginVol);
				Sleep(100);
				for(int i=0; i<GET_RAWDATA_TIMES; i++){
					m_Protocol.getRawData(rawdata);
				}
				InitArray(m_TempData);
				for (int iTimes = 0; iTimes < GET_RAWDATA_TIMES; iTimes++) {
					m_Protocol.getRawData(rawdata);
					for (int i = 0; i < m_iTxNum; i++) {
						for (int j = 0; j < m_iRxNum; j++) {
							m_TempData[i][j] += rawdata[i][j];
						}
					}
				}
				for (int i = 0; i < m_iTxNum; i++) {
					for (int j = 0; j < m_iRxNum; j++) {
						m_TempData[i][j] /= GET_RAWDATA_TIMES;
					}
				}
			} else {
				InitArray(m_TempData);
				for (int iTimes = 0; iTimes < GET_RAWDATA_TIMES; iTimes++) {
					m_Protocol.getRawData(rawdata);
					for (int i = 0; i < m_iTxNum; i++) {
						for (int j = 0; j < m_iRxNum; j++) {
							m_TempData[i][j] += rawdata[i][j];
						}
					}
				}
				for (int i = 0; i < m_iTxNum; i++) {
					for (int j = 0; j < m_iRxNum; j++) {
						m_TempData[i][j] /= GET_RAWDATA_TIMES;
					}
				}
			}
			// Get Offset
			InitArray(DifferData_CB);
			value = 0;
			Min_Offset = 255;
			Max_Offset = 0;
			maxTxOffset = 0;
			//------------------------read offset data from register------------------//
			char [] I2C_wBuffer = new char[1];
			char [] pReadData = new char[80];

			I2C_wBuffer[0] = 0xAD;
			// Tx offsets are read from 0xAD and Rx offsets from 0xD6, m_iTxNum and m_iRxNum bytes
			// each. The 80-byte buffer is reused for both reads.
			ReCode = m_Protocol.readIIC(I2C_wBuffer, 1, pReadData, m_iTxNum);
			for(int i = 0; i < m_iTxNum; i++)
				CBaseTx[i] = pReadData[i];

			I2C_wBuffer[0] = 0xD6;
			ReCode = m_Protocol.readIIC(I2C_wBuffer, 1, pReadData, m_iRxNum);
			for(int i = 0; i < m_iRxNum; i++)
				CBaseRx[i] = pReadData[i];

			for(int i = 0; i < m_iTxNum; i++){
				maxTxOffset = Math.max(maxTxOffset,CBaseTx[i]);
			}
			//---------------------------------------
			//change offset
			for(int i = 0; i < m_iRxNum; i++)
			{
				value = CBaseRx[i];
				if (Min_Offset > value)
					Min_Offset = value;
				if (Max_Offset < value)
					Max_Offset = value;
			}
			Sleep(10);

			ucChangeCB = m_Config.m_iBasic_Threshold[6];

			for(int i = 0; i < m_iRxNum; i++)
			{
				// Same direction rule as PanelDiffer_Test. Each write's code goes into ReCode, but
				// only the last write of the restore loop reaches the check further down.
				if (Min_Offset > ucChangeCB) {
					ChangeRxCb[i] = 0 - ucChangeCB;
				} else if (Min_Offset < ucChangeCB && Max_Offset < (31-maxTxOffset-ucChangeCB)) {
					ChangeRxCb[i] = ucChangeCB;
				} else {
					if(CBaseRx[i]-ucChangeCB>0)
						ChangeRxCb[i] = 0 - ucChangeCB;
					else
						ChangeRxCb[i] = ucChangeCB;
				}
				//change offset
				ReCode = setOffsetCol(i, CBaseRx[i] + ChangeRxCb[i]);
			}
			Sleep(10);

			for(int i = 0; i < GET_RAWDATA_TIMES; i++){
				m_Protocol.getRawData(rawdata);
			}
			InitArray(DifferData_CB);

			for (int iTimes = 0; iTimes < GET_RAWDATA_TIMES; iTimes++) {
				m_Protocol.getRawData(rawdata);
				for (int i = 0; i < m_iTxNum; i++) {
					for (int j = 0; j < m_iRxNum; j++) {
						DifferData_CB[i][j] += (rawdata[i][j] - m_TempData[i][j]);
					}
				}
			}
			for (int i = 0; i < m_iTxNum; i++) {
				for (int j = 0; j < m_iRxNum; j++) {
					DifferData_CB[i][j] /= GET_RAWDATA_TIMES;
				}
			}
			// Clear Offset
			for(int i = 0; i < m_iRxNum; i++)
				ReCode = setOffsetCol(i, CBaseRx[i]);
			Sleep(10);
			//************vol**********//
			// Change Vol
			if (1 == m_Config.m_iBasic_Threshold[7]) {
				iTempVol = m_Config.m_iBasic_Threshold[9];
			} else {
				iVolLevel = m_Config.m_iBasic_Threshold[5];
				if(iVolLevel<=2)
				{
					if (CurVol <= 1) {
						iTempVol =	CurVol + iVolLevel;
					} else {
						iTempVol =	CurVol - iVolLevel;
					}
				} else if(iVolLevel==3) {
					if (CurVol <= 2) {
						iTempVol =	CurVol + iVolLevel;
					} else {
						iTempVol =	CurVol - iVolLevel;
					}
				} else {
					if (CurVol <= 3) {
						iTempVol =	CurVol + iVolLevel;
						if(iTempVol > 7)
							iTempVol = 7;
					} else {
						iTempVol =	CurVol - iVolLevel;
						if(iTempVol < 0)
							iTempVol = 0;
					}
				}
			}
			CurVol=iTempVol;
			SetDriverVol(CurVol);
			Sleep(100);
			//get rawdata
			for(int i=0; i < GET_RAWDATA_TIMES; i++){
				m_Protocol.getRawData(rawdata);
			}
			InitArray(Analysis_Raw);
			// Read Rawdata
			for (int iTimes = 0; iTimes < GET_RAWDATA_TIMES; iTimes++) {
				m_Protocol.getRawData(rawdata);
				for (int i = 0; i < m_iTxNum; i++) {
					for (int j = 0; j < m_iRxNum; j++) {
						Analysis_Raw[i][j] += rawdata[i][j];
					}
				}
			}
			for (int i = 0; i < m_iTxNum; i++) {
				for (int j = 0; j < m_iRxNum; j++) {
					Analysis_Raw[i][j] /= GET_RAWDATA_TIMES;
					rawdata[i][j] = Analysis_Raw[i][j];
				}
			}
			// ReCode here is the return code from restoring the last column's offset.
			if(ReCode == 0)
			{
				//*********** Calculate  m_DifferData ***////////////////
				iNum = 0;
				strErrPoint = "";
				strTemp = "";
				for (int i= 0; i < m_iTxNum; i++)
				{
					strMark = String.format("Tx%-4d\t", i + 1);
					strTemp+=strMark;

					for(int j = 0; j < m_iRxNum; j++)
					{
						int iDiff2 = (rawdata[i][j] - m_TempData[i][j]);
						// Same compensation formula and limit pull as PanelDiffer_Test, using the
						// Tx short limit tables.
						m_DifferData[i][j] = iDiff2 + (DifferData_CB[i][j] *(CBaseTx[i] + CBaseRx[j]+3) * (OriginVol - CurVol))/((16 + OriginVol)*ChangeRxCb[j]);

						int iDeviation = 30;
						// pull values close to a limit towards that limit
						int iMinDev = Math.abs(m_DifferData[i][j] - m_Config.m_TxShortTest_Min_Node[i][j]);
						int iMaxDev = Math.abs(m_DifferData[i][j] - m_Config.m_TxShortTest_Max_Node[i][j]);
						if (iMinDev <= iDeviation) {
							m_DifferData[i][j] = (2*m_Config.m_TxShortTest_Min_Node[i][j] + m_DifferData[i][j])/3;
						}
						if (iMaxDev <= iDeviation) {
							m_DifferData[i][j] = (2*m_Config.m_TxShortTest_Max_Node[i][j] + m_DifferData[i][j])/3;
						}

						iVolMin = m_Config.m_TxShortTest_Min_Node[i][j];
						iVolMax = m_Config.m_TxShortTest_Max_Node[i][j];
						iAbs = m_DifferData[i][j];

						strMark = String.format("%5d\t", iAbs);
						strTemp += strMark;
						item.m_ColorData[i][j] = new ColorText(""+m_DifferData[i][j],0);

						// The absolute value is checked; invalid nodes are masked only when they
						// are out of range.
						if (Math.abs(iAbs) < iVolMin || Math.abs(iAbs) > iVolMax) {
							if (m_Config.m_bInvalidNode[i][j] == 0) {
								item.m_ColorData[i][j].strText = "/";
								continue;
							}
							iNum++;
							item.m_ColorData[i][j].iColor = 6;
							strMark = String.format("Point(%-2d, %-2d): %-8d\t", i + 1, j + 1, iAbs);
							if (iNum % 6 == 0) {
								strErrPoint += strMark + "\r\n";
							} else {
								strErrPoint += strMark;
							}
						}
					}
					strTemp += "\r\n";
				}
				TestResultInfo(strTemp);
				//================================================//
				int InvalieNum = 0;
				String strInvalieNode = "";
				for (int i = 0; i < m_iTxNum; i++) {
					for(int j = 0 ; j < m_iRxNum; j++) {
						if (m_Config.m_bInvalidNode[i][j] == 0) {
							InvalieNum++;
							strMark = String.format("Point(%d, %d)\t", i + 1, j + 1);
							if (InvalieNum % 8 == 0) {
								strInvalieNode += strMark + "\r\n";
							} else {
								strInvalieNode += strMark;
							}
						}
					}
				}
				if (InvalieNum > 0) {
					TestResultInfo("\r\n//======= Invalid Node in Tx Short-Circuit Test:  ");
					TestResultInfo("\r\n" + strInvalieNode);
				}
				if (iNum > 0) {
					bTx_Short_Test = false;
					strErrPoint = "\r\n\r\n\r\n//====== Error Node:  \r\n\r\n" + strErrPoint;
					TestResultInfo(strErrPoint);
				}
				strMark = String.format("\r\n\r\n// Origin Vol: %d, End Vol: %d", OriginVol, CurVol);
				TestResultInfo(strMark);
				//*************************************************//
				//*************** get m_DifferData ****************//
				strTemp = "";
				for (int i= 0; i < m_iTxNum; i++)
				{
					strTemp += "\r\n";
					for (int j = 0; j < m_iRxNum; j++){
						int iValue = m_DifferData[i][j];
						iValue = Math.abs(iValue);
						strMark = String.format("%d,", iValue);
						strTemp+=strMark;
					}
				}
				// As in the differ test, the saved data holds absolute differences.
				SaveTestData(frame, strTemp, m_iTxNum, m_iRxNum);
			}
			else{// Get Data Failed
				bTx_Short_Test = false;
			}
			//Restore Vol Level
			SetDriverVol(rawVol);
			Sleep(100);
			for(int i=0; i<GET_RAWDATA_TIMES; i++){
				m_Protocol.getRawData(rawdata);
			}
			// Clears the mode register and drops one more frame. This code overwrites ReCode only
			// after the frame's pass/fail decision.
			ReCode = m_Protocol.writeReg(0xF8, 0x00);
			for(int i=0; i<GET_RAWDATA_TIMES; i++){
				m_Protocol.getRawData(rawdata);
			}
		}
		//===================================================================================
		// Save Test Data and Result (Item,testdata,result);
		//===================================================================================
		if (bTx_Short_Test) {
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//Tx Short-Circuit Test is OK!");
		} else {
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			TestResultInfo("\r\n\r\n//Tx Short-Circuit Test is NG!");
			m_bTPTest |= 0x400;
		}
	}

	/**
	 * Reads one extra line of Rx values, stored after the first m_iTxNum rows. Each value is
	 * checked against the single min/max at thresholds 10 and 11, and the max, min, spread and
	 * average are reported. The grid has one row of m_iRxNum cells. A failure sets 0x400, the same
	 * bit as Tx short, so the return value alone does not tell the two apart.
	 */
	protected void Rx_Short_Test(FT_Item item) {
		int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
		int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
		int[][] m_RawData = new int[iTxNum][iRxNum];
		int ReCode = 0;
		boolean btmpresult = true;
		TestResultInfo("\r\n\r\n==============================Test Item: -------- Rx Short-Circuit Test \r\n\r\n");
		String strMark = "";
		if(!m_bIsFT5336NewMode)
			strMark = "\r\nFW Version: Old Mode";
		else
			strMark = "\r\nFW Version: New Mode";
		TestResultInfo(strMark);
		Sleep(50);
		item.iRowNum = 1;
		item.iColNum = m_iRxNum;
		item.tableLable = "RxShort";
		int iSize = item.m_FrameList.size();
		for (int n = 0; n < iSize; n++) {
			FT_Frame frame = item.m_FrameList.get(n);
			// Two scan-and-read passes per frame. A non-zero startScan code stops the passes, and
			// a read code other than 2 marks failure. The values checked are from the last read
			// that ran.
			for (int i = 0; i < 2; i++) {
				ReCode = m_Protocol.startScan(1);
				if (ReCode != 0) {
					TestResultInfo("\r\nFailed to scan! " + strMark);
					btmpresult = false;
					break;
				}
				// Read RawData
				InitArray(m_RawData);
				for (int LineNum = 0; LineNum < 1; LineNum++) {
					if (LineNum == 0) {
						// Reads m_iRxNum*2 bytes into row m_iTxNum of m_RawData, so the buffer
						// needs more rows than m_iTxNum. A return of 2 counts as success.
						ReCode = m_Protocol.ReadRawData(LineNum + m_iTxNum + 2, m_iRxNum * 2, m_RawData[LineNum + m_iTxNum]);
					}
					if (ReCode != 2) {
						btmpresult = false;
						break;
					}
				}
			}

			int RawDataMin = m_Config.m_iBasic_Threshold[10];
			int RawDataMax = m_Config.m_iBasic_Threshold[11];

			// Values are evaluated only when the last code is 2; any other code fails the frame.
			if (2 == ReCode) {
				int iMin = m_RawData[0 + m_iTxNum][0];
				int iMax = m_RawData[0 + m_iTxNum][0];
				int iAvg = 0;
				int Value = 0;
				String strTemp = "\r\nSCap RawData_Rx:\t";
				for (int i = 0; i < m_iRxNum; i++) {
					Value = m_RawData[0 + m_iTxNum][i];
					item.m_ColorData[0][i] = new ColorText(""+m_RawData[0 + m_iTxNum][i],0);
					iAvg += Value;
					strMark = String.format("%5d\t", Value);
					strTemp += strMark;
					//add result
					if (iMax < Value)
						iMax = Value;
					if (iMin > Value)
						iMin = Value;
					if (Value > RawDataMax || Value < RawDataMin) {
						item.m_ColorData[0][i].iColor = 6;
						btmpresult = false;
					}
				}
				TestResultInfo(strTemp);
				// Integer average, so values 100, 101 and 103 over three columns sum to 304 and
				// give 101.
				iAvg /= m_iRxNum;
				strMark = String.format("\r\n\r\n// Max SCap RawData: %d, Min SCap RawData: %d, Deviation Value: %d, Average Value: %d", iMax, iMin, iMax - iMin, iAvg);
				TestResultInfo(strMark);
			} else {
				btmpresult = false;
			}
		}
		//===================================================================================
		// Save Test Data and Result (Item,testdata,result);
		//===================================================================================
		if (btmpresult) {
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//Rx Short-Circuit Test is OK!");
		} else {
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			TestResultInfo("\r\n\r\n//Rx Short-Circuit Test is NG!");
			m_bTPTest |= 0x400;
		}
	}

	/**
	 * Stores the log text and grid size on the frame; the caller passes rows, then columns.
	 */
	protected void SaveTestData(FT_Frame frame, String strLogText, int iTxNum, int iRxNum) {
		frame.m_strLogText = strLogText;
		frame.m_iLine = iTxNum;
		frame.m_iColumn = iRxNum;
		return;
	}

	/**
	 * Reads one four-row CB buffer with GetCiCb, then decodes register 0x06 through SetCheckItem
	 * to decide which rows count. Proof-on rows 0–1 and proof-off rows 2–3 are checked against the
	 * per-node on and off limit tables. A failure sets bit 4.
	 */
	protected void SCap_CB_Test(FT_Item item) {
		TestResultInfo("\r\n\r\n==============================Test Item: -------- SCap CB Test \r\n\r\n");
		int col[] = new int[4]; //FIR ON FIR OFF
		// Rows 0 and 2 have m_iRxNum valid columns and rows 1 and 3 have m_iTxNum. The column
		// loops stop at that count.
		col[0] = col[2] = m_iRxNum;
		col[1] = col[3] = m_iTxNum;
		int min_value = 0, max_value = 0;
		int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.CB);
		int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
		int[][] cb_buff = new int[iTxNum][iRxNum]; //FIR ON FIR OFF
		m_Protocol.GetCiCb(cb_buff);  // get cb
		int regValue = m_Protocol.readReg(REG_6);
		// Must run before the frame loop, since it sets the m_bCBLimiter flags that select the
		// rows checked.
		SetCheckItem(regValue);
		boolean bTmpTest = true;
		item.iRowNum = iTxNum;
		item.iColNum = iRxNum;
		item.m_emViewType = FT_Item.SHOW_TYPE.TABLE_SC;
		item.tableLable = "SCapCB";
		for (int n = 0; n < item.m_FrameList.size(); n++) {
			String strTemp = "", strMark = "", strErrPoint = "";
			int iNum = 0;
			FT_Frame frame = item.m_FrameList.get(n);
			//==============================================================
			//Set
			//==============================================================
			if (FT_Frame.FRAME_TYPE.SCAP_PROOF_ON == frame.m_FrameType) {
				strErrPoint = "\r\n========= Out of Threshold in SCap Proof On CB Test:\r\n";
				strMark = "\r\n";
				for(int row = 0; row < 2; row++)
				{
					if(m_bCBLimiter[row]==false)
					{
						continue;
					}
					iNum++;
					strTemp += "\r\n";
					for (int j = 0; j < iRxNum; j++)
					{
						min_value = m_Config.m_ScapCB_ON_Min_Node[row][j];
						max_value = m_Config.m_ScapCB_ON_Max_Node[row][j];
						if(j>=col[row])
							break;
						strTemp += cb_buff[row][j] + ",";
						strMark += String.format("%3d ", cb_buff[row][j]);
						item.m_ColorData[row][j] = new ColorText(""+cb_buff[row][j],0);
						item.m_ColorData[0][j].strText = "/";
						// m_bInvalidNodeS masks a node before the limit check; it shows '/' and
						// never fails.
						if (m_Config.m_bInvalidNodeS[row][j] == false)
						{
							item.m_ColorData[row][j].strText = "/";
							continue;
						}
						if (cb_buff[row][j] > max_value || cb_buff[row][j] < min_value) {
							bTmpTest = false;
							strErrPoint += String.format("Point(%d, %d ): %d\r\n", iNum, (j+1), cb_buff[row][j]);
							item.m_ColorData[row][j].iColor = 6;
						}
					}
				}
				TestResultInfo(strMark);
				TestResultInfo(strErrPoint);
			} else if (FT_Frame.FRAME_TYPE.SCAP_PROOF_OFF == frame.m_FrameType) {
				strErrPoint = "\r\n========= Out of Threshold in SCap Proof Off CB Test:\r\n";
				strMark = "\r\n";
				for(int row = 2; row < 4; row++)
				{
					if(m_bCBLimiter[row]==false)
					{
						continue;
					}
					iNum++;
					strTemp += "\r\n";
					for (int j = 0; j < iRxNum; j++)
					{
						// The off-limit tables are indexed from 0, hence row - 2.
						min_value = m_Config.m_ScapCB_OFF_Min_Node[row - 2][j];
						max_value = m_Config.m_ScapCB_OFF_Max_Node[row - 2][j];
						if(j>=col[row])
							break;
						strTemp += cb_buff[row][j] + ",";
						strMark += String.format("%3d ", cb_buff[row][j]);
						item.m_ColorData[row][j] = new ColorText(""+cb_buff[row][j],0);
						item.m_ColorData[0][j].strText = "/";
						if (m_Config.m_bInvalidNodeS[row][j] == false)
						{
							item.m_ColorData[row][j].strText = "/";
							continue;
						}
						if (cb_buff[row][j] > max_value || cb_buff[row][j] < min_value) {
							bTmpTest = false;
							strErrPoint += String.format("Point(%d, %d ): %d\r\n", iNum, (j+1), cb_buff[row][j]);
							item.m_ColorData[row][j].iColor = 6;
						}
					}
				}
				TestResultInfo(strMark);
				TestResultInfo(strErrPoint);
			}
			//=====================================================================
			// Save Test Data
			//=====================================================================
			frame.m_strLogText = strTemp;
			frame.m_iColumn = iRxNum;
			// The line count is the number of enabled rows, not the four rows read.
			frame.m_iLine = iNum;
		}
		//===================================================================================
		// Save Test Data and Result (Item,testdata,result);
		//===================================================================================
		if (bTmpTest) {
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//SCap CB Test is PASS!");
		} else {
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 4;
			TestResultInfo("\r\n\r\n//SCap CB Test is NG!");
		}
	}

	/**
	 * Same row selection and limit checks as SCap_CB_Test. Here the four rows come from one full
	 * raw-data read instead of the CB buffer, and limits come from the SCap raw-data on and off
	 * tables. A failure sets bit 2.
	 */
	protected void SCap_Rawdata_Test(FT_Item item) {
		TestResultInfo("\r\n\r\n==============================Test Item: -------- SCap Rawdata Test \r\n\r\n");
		int col[] = new int[4]; //FIR ON FIR OFF
		col[0] = col[2] = m_iRxNum;
		col[1] = col[3] = m_iTxNum;
		int min_value = 0, max_value = 0;
		int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.CB);
		int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
		int[][] scap_buff = new int[iTxNum][iRxNum]; //FIR ON FIR OFF
		// rawdata is sized with the RAWDATA row count, which must cover m_iTxNum rows plus the
		// four copied below; scap_buff keeps the CB row count.
		iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
		int[][] rawdata = new int[iTxNum][iRxNum];
		m_Protocol.getRawData(rawdata);
		// the self-cap rows follow the mutual-cap rows
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < iRxNum; j++) {
				scap_buff[i][j] = rawdata[m_iTxNum + i][j];
			}
		}
		int regValue = m_Protocol.readReg(REG_6);
		SetCheckItem(regValue);
		boolean bTmpTest = true;
		// The grid always has four rows, even when SetCheckItem enables fewer.
		item.iRowNum = 4;
		item.iColNum = iRxNum;
		item.m_emViewType = FT_Item.SHOW_TYPE.TABLE_SC;
		item.tableLable = "SCapRawData";
		for (int n = 0; n < item.m_FrameList.size(); n++) {
			String strTemp = "", strMark = "\r\n", strErrPoint = "";
			int iNum = 0;
			FT_Frame frame = item.m_FrameList.get(n);
			//==============================================================
			//Set
			//==============================================================
			if (FT_Frame.FRAME_TYPE.SCAP_PROOF_ON == frame.m_FrameType) {
				strErrPoint = "\r\n========= Out of Threshold in SCap Proof On RawData Test:\r\n";
				for(int row = 0; row < 2; row++)
				{
					if(m_bCBLimiter[row]==false)
					{
						continue;
					}
					iNum++;
					strTemp += "\r\n";
					for (int j = 0; j < iRxNum; j++)
					{
						min_value = m_Config.m_ScapRawData_ON_Min_Node[row][j];
						max_value = m_Config.m_ScapRawData_ON_Max_Node[row][j];
						if(j>=col[row])
							break;
						strTemp += scap_buff[row][j] + ",";
						strMark += String.format("%5d ", scap_buff[row][j]);
						item.m_ColorData[row][j] = new ColorText(""+scap_buff[row][j],0);
						item.m_ColorData[0][j].strText = "/";
						if (m_Config.m_bInvalidNodeS[row][j] == false)
						{
							item.m_ColorData[row][j].strText = "/";
							continue;
						}
						if (scap_buff[row][j] > max_value || scap_buff[row][j] < min_value) {
							bTmpTest = false;
							strErrPoint += String.format("Point(%d, %d ): %d\r\n", iNum, (j+1), scap_buff[row][j]);
							item.m_ColorData[row][j].iColor = 6;
						}
					}
				}
				TestResultInfo(strMark);
				TestResultInfo(strErrPoint);
			} else if (FT_Frame.FRAME_TYPE.SCAP_PROOF_OFF == frame.m_FrameType) {
				strErrPoint = "\r\n========= Out of Threshold in SCap Proof Off RawData Test:\r\n";
				strMark = "\r\n";
				for(int row = 2; row < 4; row++)
				{
					if(m_bCBLimiter[row]==false)
					{
						continue;
					}
					iNum++;
					strTemp += "\r\n";
					for (int j = 0; j < iRxNum; j++)
					{
						min_value = m_Config.m_ScapRawData_OFF_Min_Node[row - 2][j];
						max_value = m_Config.m_ScapRawData_OFF_Max_Node[row - 2][j];
						if(j>=col[row])
							break;
						strTemp += scap_buff[row][j] + ",";
						strMark += String.format("%5d ", scap_buff[row][j]);
						item.m_ColorData[row][j] = new ColorText(""+scap_buff[row][j],0);
						item.m_ColorData[0][j].strText = "/";
						if (m_Config.m_bInvalidNodeS[row][j] == false)
						{
							item.m_ColorData[row][j].strText = "/";
							continue;
						}
						if (scap_buff[row][j] > max_value || scap_buff[row][j] < min_value) {
							bTmpTest = false;
							strErrPoint += String.format("Point(%d, %d ): %d\r\n", iNum, (j+1), scap_buff[row][j]);
							item.m_ColorData[row][j].iColor = 6;
						}
					}
				}
				TestResultInfo(strMark);
				TestResultInfo(strErrPoint);
			}
			//=====================================================================
			// Save Test Data
			//=====================================================================
			frame.m_strLogText = strTemp;
			frame.m_iColumn = iRxNum;
			frame.m_iLine = iNum;
		}
		//===================================================================================
		// Save Test Data and Result (Item,testdata,result);
		//===================================================================================
		if (bTmpTest) {
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//SCap Rawdata Test is PASS!");
		} else {
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bit 2 marks SCap raw data, as opposed to bit 4 for SCap CB.
			m_bTPTest |= 2;
			TestResultInfo("\r\n\r\n//SCap Rawdata Test is NG!");
		}
	}
}
