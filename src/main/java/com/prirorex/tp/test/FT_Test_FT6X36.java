/*
 * Runs production checks on a controller chip reached through an I2C-based protocol object,
 * judging channel counts, CB values, the CB delta against a stored baseline, and raw data against
 * limits from the config. initDevice opens the link. startTestTP switches to factory mode, reads
 * the Rx and key counts, and runs each item queued by initTestItems; each test ORs its own failure
 * bit into m_bTPTest. CBTest must run before DeltaCbTest, because DeltaCbTest only works on the
 * two CB buffers CBTest fills, and the queue order built in initTestItems keeps that. Afterwards
 * startTestTP returns the chip to work mode and repeats a handshake, and releaseDevice closes the
 * link.
 */
package com.prirorex.tp.test;

import android.util.Log;

import fts.jni.bridge.FT_Comm_FT6x36;
import fts.jni.bridge.FT_ConstData;

/**
 * The per-run data buffers are instance fields so that a later test can read what an earlier test
 * in the same run stored; DeltaCbTest depends on this.
 */
public class FT_Test_FT6X36 extends FT_Test {

    String TAG = "6X36";

    final int Proof_Normal = 0;
    final int Proof_Level0 = 1;
    final int Proof_NoWaterProof = 2;

	protected final int MAXCHANNEL = 64;
    protected int ChannelNum = 60;
    protected int KeyNum = 4;
    protected int AllChannelNum = MAXCHANNEL;

    /**
     * Register that holds the scan mode value: 0x00 is written before raw data scans, and 0x02
     * then 0x01 before the two CB reads.
     */
    int C6206_FACTORY_TEST_MODE = 0x00AE;

    boolean m_bUseAnotherCiTest = true;

    /**
     * These status and remark strings are overwritten by each test, so after a run they describe
     * only the last test that set them.
     */
    String m_strCurrentTestMsg = "";
    String m_strRemark = "";
    String m_strCb = "";
    String m_strRawData = "";

    /**
     * Buffers hold up to 144 channels; if Rx plus key exceeded that, the per-channel loops would
     * throw ArrayIndexOutOfBoundsException.
     */
    static final int MAX_SCAP_CHANNEL_NUM = 144;
    int[] m_RawData = new int[MAX_SCAP_CHANNEL_NUM];
    int[] m_DeltaCbData = new int[MAX_SCAP_CHANNEL_NUM];

    /**
     * m_TempCbData receives the first CB read, which is the one judged and saved; m_CbData
     * receives the second. Both are kept across calls for DeltaCbTest.
     */
    int[] m_CbData = new int[MAX_SCAP_CHANNEL_NUM];
    int[] m_TempCbData = new int[MAX_SCAP_CHANNEL_NUM];

    /**
     * Filled by DeltaCbTest with each channel's delta minus its config baseline; its second frame
     * and all of its pass rules read this array.
     */
    int[] m_DeltaCb_DifferData = new int[MAX_SCAP_CHANNEL_NUM];
    int[] m_DifferData = new int[MAX_SCAP_CHANNEL_NUM];

    /**
     * Installs the config and protocol objects that every later call reaches through the inherited
     * m_Config and m_Protocol fields, so they exist before initDevice or initTestItems runs.
     */
    public FT_Test_FT6X36() {
        m_Config = new FT_Config_FT6X36();
        m_Protocol = new FT_Comm_FT6x36();
    }

    /*
     * @desp: open the I2C device and set the slave address and read/write byte count.
     */
    @Override
    public boolean initDevice(int iIICInterface, int iIICIndex, int iSlaveAddr, int i2c_rw_byte){
        // Interface and bus index are set before openDevice, which uses them. Slave address and
        // transfer width are applied only after a successful open, so on failure nothing more is
        // set and false is returned.
        m_Protocol.setI2CInterface(iIICInterface);
        m_Protocol.setI2CIndex(iIICIndex);
        boolean bOpen = m_Protocol.openDevice();
        if (bOpen) {
            // The shift turns an 8-bit bus address into the 7-bit form, for example 0x70 becomes
            // 0x38.
            m_Protocol.setSlaveAddr(iSlaveAddr >> 1);
            m_Protocol.SetI2CRWByte(i2c_rw_byte);
        }
        return bOpen;
    }

    /*
     * @desp: Release TP device.
     */
    @Override
    public void releaseDevice(){
        // Tries up to six times to put the chip back in work mode, sleeping 200 ms before each try
        // and stopping at the first zero return code. The wait is therefore between 200 ms and 1.2
        // s, and the device is closed whether or not any try succeeded.
        for (int i = 0; i < 6; i++) {
            FT_ConstData.ft_sleep(200);
            int ReCode = m_Protocol.enterWork();
            if (ReCode == 0) {
                break;
            }
        }

        // An exception from closing is only logged, so it never propagates out of releaseDevice.
        try {
        	m_Protocol.closeDevice();
        } catch (Exception e) {
        	Log.d("COMM", "releaseDevice");
        }
    }

    /*
     * @desp: build the list of enabled test items
     */
    @Override
    protected void initTestItems() {
        // Each block adds one item only when its config flag is set. The flag index (8, 13, 14, 7)
        // is also passed to TestItemCode, and startTestTP dispatches on it through the code's low
        // byte. The block order fixes the run order: channel count, CB, Delta CB, raw data.
        int iICCode = m_Config.m_Interface.IC_Type;

        if (m_Config.m_bTestItem[8]) {
            FT_Item item = new FT_Item(
                TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 8),
                "Channel Num Test", 0
            );
            item.m_FrameList.add(new FT_Frame(8, "Channel Num Test",
                FT_Frame.FRAME_TYPE.DEFAULT, 1));
            m_itemList.add(item);
        }

        // CB is queued ahead of Delta CB because DeltaCbTest reads m_TempCbData and m_CbData,
        // which CBTest fills. If this flag is off, Delta CB works on whatever those buffers
        // already hold, which is zeros on a fresh object.
        if (m_Config.m_bTestItem[13]) {
            FT_Item item = new FT_Item(
                TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 13),
                "CB Test", 0
            );
            item.m_FrameList.add(new FT_Frame(13, "CB Test",
                FT_Frame.FRAME_TYPE.DEFAULT, 1));
            m_itemList.add(item);
        }

        if (m_Config.m_bTestItem[14]) {
            FT_Item item = new FT_Item(
                TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 14),
                "Delta CB Test", 0
            );
            // Delta CB gets two frames. DeltaCbTest stores the plain delta values in the frame
            // whose m_iItemCode is 1, and the values minus the config baseline in the frame whose
            // code is 2.
            item.m_FrameList.add(new FT_Frame(14, "Delta CB Test",
                FT_Frame.FRAME_TYPE.DEFAULT, 1));
            item.m_FrameList.add(new FT_Frame(14, "Delta CB Test",
                FT_Frame.FRAME_TYPE.DEFAULT, 2));
            m_itemList.add(item);

        }

        if (m_Config.m_bTestItem[7]) {
            FT_Item item = new FT_Item(
                TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 7),
                "RawData Test", 0
            );
            item.m_FrameList.add(new FT_Frame(7, "RawData Test",
                FT_Frame.FRAME_TYPE.DEFAULT, 1));
            m_itemList.add(item);
        }
    }

    /*
     * @desp: main routine
     */
    @Override
    public int startTestTP() throws Exception {
        // Old results are cleared and factory mode is entered before the channel counts are read,
        // and those counts size every later read and loop.
        clearTestResult();
        switchFactoryMode();

        // The Rx and key counts come from the chip and are fed back to the protocol object.
        // m_iTxNum is passed through as already set.
        m_iRxNum = m_Protocol.getRxNum();
        m_iKeyNum = m_Protocol.getKeyNum();
        m_Protocol.SetKeyNum(m_iKeyNum);
        m_Protocol.SetTxRxNum(m_iTxNum,m_iRxNum);
        // test all items
        m_bTPTest = 0;
        // m_bTPTest is a failure bit set: ChannelNumTest sets 1, Rawdata_Test 2, CBTest 4 and
        // DeltaCbTest 8, so a failing CB and Delta CB give 12. An empty item list gives -1, which
        // is nonzero and so also prints the NG summary.
        if(m_itemList.size() == 0){
            m_bTPTest = -1;
        }
        for (int i = 0; i < m_itemList.size(); i++) {
            FT_Item item = m_itemList.get(i);
            // Only the low 8 bits of the item code select the test. An item whose low byte is not
            // 7, 8, 13 or 14 runs nothing but still triggers SendMessage.
            switch (item.m_iItemCode & 0xFF) {
                case 7:
                    Rawdata_Test(item);
                    break;
                case 8:
                    ChannelNumTest(item);
                    break;
                case 13:
                    CBTest(item);
                    break;
                case 14:
                    DeltaCbTest(item);
                    break;
                default:
                    break;
            }

            SendMessage(0);
        }

        writeLog();

        if (m_bTPTest == 0) {
            TestResultInfo("\r\n\r\n//ALL TEST PASS");
        } else {
            TestResultInfo("\r\n\r\n//ALL TEST NG");
        }

        int i, loop;
        char[] wBuffer = new char[4];
        // The return value is already fixed here; nothing from the work-mode switch or the
        // handshake below changes it.
        switchWorkMode();

        // Repeat the reset handshake until the expected ID bytes are read back
        loop = 20;
        // Each pass spends at least 55 ms in sleeps. It makes two writes to register 0xBC, two
        // single-byte writes, then sends a four-byte command and compares the two-byte reply with
        // two fixed values. After 20 passes without a match the loop simply ends and execution
        // continues.
        for(i = 0; i < loop; i++)
        {
            FT_ConstData.ft_sleep(5);
            m_Protocol.writeReg(0xBC, 0xAA);
            FT_ConstData.ft_sleep(10);
            m_Protocol.writeReg(0xBC, 0x55);
            FT_ConstData.ft_sleep(30);
     
            wBuffer[0] = 0x55;
            m_Protocol.writeIIC(wBuffer, 1);
            
            wBuffer[0] = (char) 0xAA;
            m_Protocol.writeIIC(wBuffer, 1);
            
            FT_ConstData.ft_sleep(10);
     
            wBuffer[0] = 0x90;
            wBuffer[1] = 0x00;
            wBuffer[2] = 0x00;
            wBuffer[3] = 0x00;

            // reg_val is created anew on each pass, so no reply from an earlier pass is carried
            // into the comparison.
            char[] reg_val = new char[2];
            m_Protocol.readIIC(wBuffer, 4, reg_val, 2);

            if (('y' == reg_val[0]) && ('\u0018' == reg_val[1]))
            {
                break;
            }
        }

        // The final single-byte write and the 500 ms wait run whether or not the handshake
        // matched.
        wBuffer[0] = 0x07;
        m_Protocol.writeIIC(wBuffer, 1);

        FT_ConstData.ft_sleep(500);


        return m_bTPTest;
    }

    /**
     * Compares the Rx and key counts the chip reported in startTestTP with config thresholds 47
     * and 48. Either mismatch colours the read value with 6 and sets failure bit 1. For example,
     * chip values Rx 20 and key 3 against set values 20 and 4 give NG.
     */
    protected void ChannelNumTest(FT_Item item) {
        boolean bTmpResult = true;
        // The item is shown as text rather than as a table, so only the txtShow fields below carry
        // its display.
        item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
        TestResultInfo("\r\n\r\n==============================Test Item: -------- ChannelNum Test \r\n\r\n");

        item.txtShowTitle = new ColorText(
            "\r\n\r\n=========Test Item: -----  ChannelNumber Test \r\n\r\n", 0);
        item.txtShowGetTitle = new ColorText("ChannelNum of IC:", 0);
        item.txtShowGetValue = new ColorText(
            String.format(" (Rx: %d,Key %d)", m_iRxNum, m_iKeyNum),1);

        item.txtShowSetTitle = new ColorText("Set ChannelNum:", 0);
        item.txtShowSetValue = new ColorText(
            String.format(" (Rx: %d,Key %d)", m_Config.m_iBasic_Threshold[47], m_Config.m_iBasic_Threshold[48]),1);

        if (m_iRxNum != m_Config.m_iBasic_Threshold[47]) {
            bTmpResult = false;
            item.txtShowGetValue.iColor = 6;
        }
        TestResultInfo(String.format("//- ChannelNum of IC: %d, Set ChannelNum: %d", m_iRxNum,
             m_Config.m_iBasic_Threshold[47]));

        if (m_iKeyNum != m_Config.m_iBasic_Threshold[48]) {
            bTmpResult = false;
            item.txtShowGetValue.iColor = 6;
        }
        TestResultInfo(String.format("\r\n\r\n//- KeyNum of IC: %d, Set KeyNum: %d", m_iKeyNum,
             m_Config.m_iBasic_Threshold[48]));

        if (bTmpResult) {
            item.m_Result = FT_Item.RESULT_TYPE.Pass;
            TestResultInfo("\r\n\r\n//ChannelNum Test is PASS!");
            item.txtShowResult = new ColorText(
                "\r\n\r\n//ChannelNumber Test is PASS!",
                1);
        } else {
            item.m_Result = FT_Item.RESULT_TYPE.NG;
            m_bTPTest |= 1;
            TestResultInfo("\r\n\r\n//ChannelNum Test is NG!");
            item.txtShowResult = new ColorText(
                "\r\n\r\n//ChannelNumber Test is NG!",
                6);

        }

    }

    /**
     * Takes two CB reads: one with mode value 0x02 into m_TempCbData, then one with 0x01 into
     * m_CbData, then restores the mode read at the start. Only m_TempCbData is checked against
     * per-channel limits and saved to the frame; m_CbData is left for DeltaCbTest.
     */
    protected void CBTest(FT_Item item) {
        // Only m_CbData is zeroed here; m_TempCbData keeps its previous contents if the first scan
        // fails.
        for (int i = 0; i < m_CbData.length; i++)
            m_CbData[i] = 0;

        int ReCode = 0;
        int iCbMin = 0;
        int iCbMax = 0;

        int i, j;
        int readlen = m_iRxNum + m_iKeyNum;

        boolean btmpresult = true;
        m_bUseAnotherCiTest = false;
        int chOldMode = 0;

        item.iRowNum = 1;
        item.iColNum = m_iRxNum + m_iKeyNum;
        item.tableLable = "CBData";

        m_strCb = "";

        m_strCurrentTestMsg = "CB Test...";
        
        TestResultInfo("\r\n\r\n==============================Test Item: --------  CB Test");
        m_strRemark = "";
        String strTemp;

        // These thresholds are replaced per channel by m_CbTest_Min and m_CbTest_Max in the check
        // loop, so they do not decide the result.
        iCbMin = m_Config.m_iBasic_Threshold[2];
        iCbMax = m_Config.m_iBasic_Threshold[3];

        // The current mode value is saved so it can be written back after the second read.
        chOldMode = m_Protocol.readReg(C6206_FACTORY_TEST_MODE);

        // Each retry rewrites the mode before scanning. After three nonzero return codes ReCode
        // stays nonzero and the failure branch runs.
        for (int iRetryCount = 0; iRetryCount < 3; iRetryCount++)
        {
            m_Protocol.writeReg(C6206_FACTORY_TEST_MODE, 0x02);

            ReCode = m_Protocol.startScan(1);
            if (ReCode == 0)
            {
                break;
            }
        }

        if (ReCode == 0)
        {
            m_strCurrentTestMsg = "Get CB Data...";
            m_Protocol.GetCiCb(m_TempCbData);

            // Headings split the printed row. With 20 Rx and 4 keys, index 0 starts "Left
            // Channel", index 10 "Right Channel" and index 20 "Key", giving 24 values. With an odd
            // Rx count j*2 never equals it, so no "Right Channel" heading appears; when Rx is 0,
            // index 0 gets "Left Channel" because that test comes first.
            for (j = 0; j < readlen; j++) {
                if (j == 0)
                {
                    m_strCb += "\r\nLeft Channel:\t";
                }
                else if (j * 2 == m_iRxNum)
                {
                    m_strCb += "\r\nRight Channel:\t";
                }
                else if (j == m_iRxNum)
                {
                    m_strCb += "\r\nKey:\t\t";
                }

                m_strCb += String.format("%3d\t", m_TempCbData[j]);
            }
        }
        else
        {
            // A failed first read leaves btmpresult false, so even a good second read below still
            // ends in NG.
            btmpresult = false;
            TestResultInfo("\r\n\r\n//=========  CB test Failed!");
            m_strCurrentTestMsg = "CB test Failed!";
        }

        TestResultInfo("\r\n\r\n//======= CB Data: " + m_strCb);
        m_strCurrentTestMsg = "CB Test...";

        // The second read is attempted even if the first failed, with its own three retries.
        for (int iRetryCount = 0; iRetryCount < 3; iRetryCount++) {
            m_Protocol.writeReg(C6206_FACTORY_TEST_MODE, 0x01);
            ReCode = m_Protocol.startScan(1);
            if (ReCode == 0) {
                break;
            }
        }

        if (ReCode == 0)
        {
            m_strCb = "";
            m_strCurrentTestMsg = "Get CB Data...";
            m_Protocol.GetCiCb(m_CbData);
            // The saved mode is written back only in this branch, after the second read succeeded.
            m_Protocol.writeReg(C6206_FACTORY_TEST_MODE, chOldMode);

            int iNgNum = 0;
            // Max and min start from channel 0, so they hold real readings rather than sentinel
            // values.
            int iMax = m_TempCbData[0];
            int iMin = m_TempCbData[0];
            int iAvg = 0;

            String str;
            strTemp = "\r\n//======= NG Data: \r\n";

            for (j = 0; j < (m_iRxNum + m_iKeyNum); j++)
            {
                item.m_ColorData[0][j] = new ColorText((new StringBuilder()).append(m_TempCbData[j]).toString(), 0);

                iCbMin = m_Config.m_CbTest_Min[j];
                iCbMax = m_Config.m_CbTest_Max[j];
                // Each channel has its own limits from config. A value equal to either limit
                // passes, since only strictly lower or higher values fail.
                if (m_TempCbData[j] < iCbMin || m_TempCbData[j] > iCbMax)
                {
                    btmpresult = false;
                    item.m_ColorData[0][j].iColor = 6;
                    // Rx channels are numbered from 1, and keys are numbered after the Rx block,
                    // so with 20 Rx index 21 prints as Key_2.
                    if (j < m_iRxNum)	
                        str = String.format("Ch_%02d: %d,\t", j + 1, m_TempCbData[j]);
                    else
                        str = String.format("Key_%d: %d,\t", j + 1 - m_iRxNum, m_TempCbData[j]);

                    // A line break comes before the 1st, 7th and 13th NG entries and so on, which
                    // puts six entries on each line.
                    if (0 == iNgNum % 6) {
                        strTemp += "\r\n";
                    }
                    strTemp += str;
                    iNgNum++;
                }

                iAvg += m_TempCbData[j];

                if (iMax < m_TempCbData[j])
                    iMax = m_TempCbData[j];

                if (iMin > m_TempCbData[j])
                    iMin = m_TempCbData[j];
            }

            if (iNgNum > 0)
            {
                TestResultInfo(strTemp);
            }

            // Integer division truncates, so a sum of 1003 over 4 channels gives 250. If Rx plus
            // key were 0, this division would throw ArithmeticException.
            iAvg = iAvg / (m_iRxNum + m_iKeyNum);
            TestResultInfo(String.format("\r\n\r\n// Max CB Value: %d, Min CB Value: %d, Deviation Value: %d, Average Value: %d", iMax, iMin, iMax - iMin, iAvg));
            m_strRemark = String.format("Max:%d, Min:%d, Average:%d", iMax, iMin, iAvg);

            if (btmpresult)
            {
                TestResultInfo("\r\n\r\n//CB Test is OK!\r\n");
                m_strCurrentTestMsg = " CB Test is OK.";
                item.m_Result = FT_Item.RESULT_TYPE.Pass;
            }
            else
            {
                TestResultInfo("\r\n\r\n//CB Test is NG!\r\n");
                m_strCurrentTestMsg = "CB Test is NG.";

                m_bTPTest |= 4;
                item.m_Result = FT_Item.RESULT_TYPE.NG;
            }
        }
        else
        {
            // A failed second read marks the item NG without any limit check, so m_ColorData is
            // not filled for this run.
            btmpresult = false;
            TestResultInfo("\r\n\r\n//========= CB test Failed!");
            m_strCurrentTestMsg = "CB test Failed!";
            m_bTPTest |= 4;
            item.m_Result = FT_Item.RESULT_TYPE.NG;
        }

        // The frame receives the first CB read as comma-separated values, one row of Rx plus key
        // columns. This happens even when a read failed, so the row may then hold older values.
        if (item.m_FrameList.size() > 0) {
            FT_Frame frame = item.m_FrameList.get(0);

            strTemp = "\r\n";
            for (i = 0; i < m_iRxNum + m_iKeyNum; i++) {
                strTemp += String.format("%d,", m_TempCbData[i]);
            }

            SaveTestData(frame, strTemp, 1, m_iRxNum + m_iKeyNum, 1);

        }

    }

    /**
     * Checks how far the difference between CBTest's two reads has moved from a stored baseline.
     * It applies three conditions: the spread within each channel group, the largest absolute
     * value over Rx channels, and, if enabled, the largest absolute value over keys. Any failed
     * condition sets bit 8 in m_bTPTest.
     */
    protected void DeltaCbTest(FT_Item item){

        int i,j;
        boolean btmpresult = true;

        int readlen = m_iRxNum + m_iKeyNum;
        String strTemp = "";

        item.m_strMark = "";
        item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
        m_strCurrentTestMsg = "Delta CB Test...";
        TestResultInfo("\r\n\r\n==============================Test Item: -------- Delta CB Test ");

        item.txtShowTitle = new ColorText("\r\n\r\n=========Test Item: -----  Delta CB Test \r\n\r\n", 0);

        m_strRemark = "";
        m_strCb = "";
        for (j = 0; j < readlen; j++)
        {
            // The delta is the first CB read minus the second, for example 120 and 95 give 25.
            m_DeltaCbData[j] = m_TempCbData[j] - m_CbData[j];

            if (j == 0)
                m_strCb += "\r\nLeft Channel:\t";
            else if (j * 2 == m_iRxNum)
                m_strCb += "\r\nRight Channel:\t";
            else if (j == m_iRxNum)
                m_strCb += "\r\nKey:\t\t";

            m_strCb += String.format("%3d\t", m_DeltaCbData[j]);
        }

        TestResultInfo("\r\n\r\n//======= Delta CB Data:" + m_strCb);

        m_strCb = "";
        for (j = 0; j < readlen; j++)
        {
            // The differ value removes the per-channel baseline from config: a delta of 25 with a
            // base of 22 gives 3. Every later condition uses this value.
            m_DeltaCb_DifferData[j] = m_DeltaCbData[j] - m_Config.m_DeltaCbTest_Base[j];

            if (j == 0)
                m_strCb += "\r\nLeft Channel:\t";
            else if (j * 2 == m_iRxNum)
                m_strCb += "\r\nRight Channel:\t";
            else if (j == m_iRxNum)
                m_strCb += "\r\nKey:\t\t";

            m_strCb += String.format("%3d\t", m_DeltaCb_DifferData[j]);
        }

        TestResultInfo("\r\n\r\n//======= Differ Data of Delta CB:" + m_strCb);

        // Thresholds 8 to 13 are the spread limits for groups 1 to 6, and 15 to 20 are the
        // matching critical limits. Threshold 14 turns the critical check on only when it equals
        // 1.
        int Delta_Ci_Differ = m_Config.m_iBasic_Threshold[8];
        int Delta_Ci_Differ_S2 = m_Config.m_iBasic_Threshold[9];
        int Delta_Ci_Differ_S3 = m_Config.m_iBasic_Threshold[10];
        int Delta_Ci_Differ_S4 = m_Config.m_iBasic_Threshold[11];
        int Delta_Ci_Differ_S5 = m_Config.m_iBasic_Threshold[12];
        int Delta_Ci_Differ_S6 = m_Config.m_iBasic_Threshold[13];

        int Delta_Cb_Max = 0;
        int Delta_Min = 0;
        int Delta_Max = 0;
        int Set_Delta_Cb_Max = 0;

        int Critical_Delta_S1 = m_Config.m_iBasic_Threshold[15];
        int Critical_Delta_S2 = m_Config.m_iBasic_Threshold[16];
        int Critical_Delta_S3 = m_Config.m_iBasic_Threshold[17];
        int Critical_Delta_S4 = m_Config.m_iBasic_Threshold[18];
        int Critical_Delta_S5 = m_Config.m_iBasic_Threshold[19];
        int Critical_Delta_S6 = m_Config.m_iBasic_Threshold[20];
        boolean bUseCriticalValue = (1 == m_Config.m_iBasic_Threshold[14]);
        boolean bCriticalResult = false;
        boolean bUseSort1 = false;
        boolean bUseSort2 = false;
        boolean bUseSort3 = false;
        boolean bUseSort4 = false;
        boolean bUseSort5 = false;
        boolean bUseSort6 = false;
        int Num = 0;
        int Sort6Min_ChNum = 0;
        int Sort5Min_ChNum = 0;
        int Sort4Min_ChNum = 0;
        int Sort3Min_ChNum = 0;
        int Sort2Min_ChNum = 0;
        int Sort1Min_ChNum = 0;
        int Sort6Max_ChNum = 0;
        int Sort5Max_ChNum = 0;
        int Sort4Max_ChNum = 0;
        int Sort3Max_ChNum = 0;
        int Sort2Max_ChNum = 0;
        int Sort1Max_ChNum = 0;
        // Because of the ±1000 starting values, a group's min and max are exact only while its
        // differ values lie between -1000 and 1000.
        int Sort6Min = 1000;
        int Sort5Min = 1000;
        int Sort4Min = 1000;
        int Sort3Min = 1000;
        int Sort2Min = 1000;
        int Sort1Min = 1000;
        int Sort6Max = -1000;
        int Sort5Max = -1000;
        int Sort4Max = -1000;
        int Sort3Max = -1000;
        int Sort2Max = -1000;
        int Sort1Max = -1000;

        // Track min/max of the differ data per sort group of each channel
        for (j = 0; j < m_iRxNum; j++)
        {
            // Only Rx channels are grouped; keys never join a group, and a channel whose sort
            // value is outside 1 to 6 is ignored by Condition 1. The six blocks differ only in the
            // group number, and because the comparisons are strict, ties keep the lowest channel
            // index.
            if (m_Config.m_DeltaCxTest_Sort[j] == 1)
            {
                bUseSort1 = true;

                if (m_DeltaCb_DifferData[j] < Sort1Min)
                {
                    Sort1Min = m_DeltaCb_DifferData[j];
                    Sort1Min_ChNum = j;
                }

                if (m_DeltaCb_DifferData[j] > Sort1Max)
                {
                    Sort1Max = m_DeltaCb_DifferData[j];
                    Sort1Max_ChNum = j;
                }
            }

            if (m_Config.m_DeltaCxTest_Sort[j] == 2)
            {
                bUseSort2 = true;

                if (m_DeltaCb_DifferData[j] < Sort2Min)
                {
                    Sort2Min = m_DeltaCb_DifferData[j];
                    Sort2Min_ChNum = j;
                }

                if (m_DeltaCb_DifferData[j] > Sort2Max)
                {
                    Sort2Max = m_DeltaCb_DifferData[j];
                    Sort2Max_ChNum = j;
                }
            }

            if (m_Config.m_DeltaCxTest_Sort[j] == 3)
            {
                bUseSort3 = true;

                if (m_DeltaCb_DifferData[j] < Sort3Min)
                {
                    Sort3Min = m_DeltaCb_DifferData[j];
                    Sort3Min_ChNum = j;
                }

                if (m_DeltaCb_DifferData[j] > Sort3Max)
                {
                    Sort3Max = m_DeltaCb_DifferData[j];
                    Sort3Max_ChNum = j;
                }
            }

            if (m_Config.m_DeltaCxTest_Sort[j] == 4)
            {
                bUseSort4 = true;

                if (m_DeltaCb_DifferData[j] < Sort4Min)
                {
                    Sort4Min = m_DeltaCb_DifferData[j];
                    Sort4Min_ChNum = j;
                }

                if (m_DeltaCb_DifferData[j] > Sort4Max)
                {
                    Sort4Max = m_DeltaCb_DifferData[j];
                    Sort4Max_ChNum = j;
                }
            }

            if (m_Config.m_DeltaCxTest_Sort[j] == 5)
            {
                bUseSort5 = true;

                if (m_DeltaCb_DifferData[j] < Sort5Min)
                {
                    Sort5Min = m_DeltaCb_DifferData[j];
                    Sort5Min_ChNum = j;
                }

                if (m_DeltaCb_DifferData[j] > Sort5Max)
                {
                    Sort5Max = m_DeltaCb_DifferData[j];
                    Sort5Max_ChNum = j;
                }
            }

            if (m_Config.m_DeltaCxTest_Sort[j] == 6)
            {
                bUseSort6 = true;

                if (m_DeltaCb_DifferData[j] < Sort6Min)
                {
                    Sort6Min = m_DeltaCb_DifferData[j];
                    Sort6Min_ChNum = j;
                }

                if (m_DeltaCb_DifferData[j] > Sort6Max)
                {
                    Sort6Max = m_DeltaCb_DifferData[j];
                    Sort6Max_ChNum = j;
                }
            }
        }

        // A group exceeds Condition 1 when its spread (max minus min) reaches its spread
        // threshold. With the critical check on, the group fails only if the spread also reaches
        // the critical limit; otherwise it is recorded as a critical case. Example: values -3, 2
        // and 5 give a spread of 8. With threshold 6 and critical limit 10 the group passes, and
        // the channel holding 5 is chosen because |5| > |-3|.
        if (bUseSort1)
        {
            if (Delta_Ci_Differ <= (Sort1Max - Sort1Min))
            {
                if (bUseCriticalValue)
                {
                    if ((Sort1Max - Sort1Min) >= Critical_Delta_S1)
                    {
                        btmpresult = false;
                    }
                    else
                    {
                        // On equal magnitudes the channel of the minimum is chosen.
                        if (java.lang.Math.abs(Sort1Max) > java.lang.Math.abs(Sort1Min))
                        {
                            Num = Sort1Max_ChNum;
                        }
                        else
                        {
                            Num = Sort1Min_ChNum;
                        }
                        SetCriticalMsg(Num);
                        // bCriticalResult only adds a note near the end; it never changes pass or
                        // fail.
                        bCriticalResult = true;
                    }

                    TestResultInfo(String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Critical Deviation of Sort1: %d",
                        Sort1Max, Sort1Min, Sort1Max - Sort1Min, Critical_Delta_S1));
                    item.m_strMark += String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Critical Deviation of Sort1: %d",
                        Sort1Max, Sort1Min, Sort1Max - Sort1Min, Critical_Delta_S1);
                }
                else
                {
                    btmpresult = false;
                    TestResultInfo(String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Deviation of Sort1: %d",
                        Sort1Max, Sort1Min, Sort1Max - Sort1Min, Delta_Ci_Differ));
                    item.m_strMark += String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Deviation of Sort1: %d",
                        Sort1Max, Sort1Min, Sort1Max - Sort1Min, Delta_Ci_Differ);
                }
            }
            else
            {
                TestResultInfo(String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Deviation of Sort1: %d",
                    Sort1Max, Sort1Min, Sort1Max - Sort1Min, Delta_Ci_Differ));
                item.m_strMark += String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Deviation of Sort1: %d",
                    Sort1Max, Sort1Min, Sort1Max - Sort1Min, Delta_Ci_Differ);
            }

            // The remark collects the spread of each group that has channels; groups with no
            // channels add nothing.
            m_strRemark += String.format("Max Deviation,Sort1: %d, ", Sort1Max - Sort1Min);
        }

        // Same rule as group 1, using spread threshold 9 and critical limit 16.
        if (bUseSort2)
        {
            if (Delta_Ci_Differ_S2 <= (Sort2Max - Sort2Min))
            {
                if (bUseCriticalValue)
                {
                    if ((Sort2Max - Sort2Min) >= Critical_Delta_S2)
                    {
                        btmpresult = false;
                    }
                    else
                    {
                        if (java.lang.Math.abs(Sort2Max) > java.lang.Math.abs(Sort2Min))
                        {
                            Num = Sort2Max_ChNum;
                        }
                        else
                        {
                            Num = Sort2Min_ChNum;
                        }
                        SetCriticalMsg(Num);
                        bCriticalResult = true;
                    }

                    TestResultInfo(String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Critical Deviation of Sort2: %d",
                        Sort2Max, Sort2Min, Sort2Max - Sort2Min, Critical_Delta_S2));
                    item.m_strMark += String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Critical Deviation of Sort2: %d",
                        Sort2Max, Sort2Min, Sort2Max - Sort2Min, Critical_Delta_S2);
                }
                else
                {
                    btmpresult = false;
                    TestResultInfo(String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Deviation of Sort2: %d",
                        Sort2Max, Sort2Min, Sort2Max - Sort2Min, Delta_Ci_Differ_S2));
                    item.m_strMark += String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Deviation of Sort2: %d",
                        Sort2Max, Sort2Min, Sort2Max - Sort2Min, Delta_Ci_Differ_S2);
                }
            }
            else
            {
                TestResultInfo(String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Deviation of Sort2: %d",
                    Sort2Max, Sort2Min, Sort2Max - Sort2Min, Delta_Ci_Differ_S2));
                item.m_strMark += String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Deviation of Sort2: %d",
                    Sort2Max, Sort2Min, Sort2Max - Sort2Min, Delta_Ci_Differ_S2);
            }

            m_strRemark += String.format("Sort2: %d, ", Sort2Max - Sort2Min);
        }

        // Same rule, using spread threshold 10 and critical limit 17.
        if (bUseSort3)
        {
            if (Delta_Ci_Differ_S3 <= (Sort3Max - Sort3Min))
            {
                if (bUseCriticalValue)
                {
                    if ((Sort3Max - Sort3Min) >= Critical_Delta_S3)
                    {
                        btmpresult = false;
                    }
                    else
                    {
                        if (java.lang.Math.abs(Sort3Max) > java.lang.Math.abs(Sort3Min))
                        {
                            Num = Sort3Max_ChNum;
                        }
                        else
                        {
                            Num = Sort3Min_ChNum;
                        }
                        SetCriticalMsg(Num);
                        bCriticalResult = true;
                    }

                    TestResultInfo(String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Critical Deviation of Sort3: %d",
                        Sort3Max, Sort3Min, Sort3Max - Sort3Min, Critical_Delta_S3));
                    item.m_strMark += String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Critical Deviation of Sort3: %d",
                        Sort3Max, Sort3Min, Sort3Max - Sort3Min, Critical_Delta_S3);
                }
                else
                {
                    btmpresult = false;
                    TestResultInfo(String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Deviation of Sort3: %d",
                        Sort3Max, Sort3Min, Sort3Max - Sort3Min, Delta_Ci_Differ_S3));
                    item.m_strMark += String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Deviation of Sort3: %d",
                        Sort3Max, Sort3Min, Sort3Max - Sort3Min, Delta_Ci_Differ_S3);
                }
            }
            else
            {
                TestResultInfo(String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Deviation of Sort3: %d",
                    Sort3Max, Sort3Min, Sort3Max - Sort3Min, Delta_Ci_Differ_S3));
                item.m_strMark += String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Deviation of Sort3: %d",
                    Sort3Max, Sort3Min, Sort3Max - Sort3Min, Delta_Ci_Differ_S3);
            }

            m_strRemark += String.format("Sort3: %d, ", Sort3Max - Sort3Min);
        }

        // Same rule, using spread threshold 11 and critical limit 18.
        if (bUseSort4)
        {
            if (Delta_Ci_Differ_S4 <= (Sort4Max - Sort4Min))
            {
                if (bUseCriticalValue)
                {
                    if ((Sort4Max - Sort4Min) >= Critical_Delta_S4)
                    {
                        btmpresult = false;
                    }
                    else
                    {
                        if (java.lang.Math.abs(Sort4Max) > java.lang.Math.abs(Sort4Min))
                        {
                            Num = Sort4Max_ChNum;
                        }
                        else
                        {
                            Num = Sort4Min_ChNum;
                        }
                        SetCriticalMsg(Num);
                        bCriticalResult = true;
                    }

                    TestResultInfo(String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Critical Deviation of Sort4: %d",
                        Sort4Max, Sort4Min, Sort4Max - Sort4Min, Critical_Delta_S4));
                    item.m_strMark += String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Critical Deviation of Sort4: %d",
                        Sort4Max, Sort4Min, Sort4Max - Sort4Min, Critical_Delta_S4);
                }
                else
                {
                    btmpresult = false;
                    TestResultInfo(String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Deviation of Sort4: %d",
                        Sort4Max, Sort4Min, Sort4Max - Sort4Min, Delta_Ci_Differ_S4));
                    item.m_strMark += String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Deviation of Sort4: %d",
                        Sort4Max, Sort4Min, Sort4Max - Sort4Min, Delta_Ci_Differ_S4);
                }
            }
            else
            {
                TestResultInfo(String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Deviation of Sort4: %d",
                    Sort4Max, Sort4Min, Sort4Max - Sort4Min, Delta_Ci_Differ_S4));
                item.m_strMark += String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Deviation of Sort4: %d",
                    Sort4Max, Sort4Min, Sort4Max - Sort4Min, Delta_Ci_Differ_S4);
            }

            m_strRemark += String.format("Sort4: %d, ", Sort4Max - Sort4Min);
        }

        // Same rule, using spread threshold 12 and critical limit 19.
        if (bUseSort5)
        {
            if (Delta_Ci_Differ_S5 <= (Sort5Max - Sort5Min))
            {
                if (bUseCriticalValue)
                {
                    if ((Sort5Max - Sort5Min) >= Critical_Delta_S5)
                    {
                        btmpresult = false;
                    }
                    else
                    {
                        if (java.lang.Math.abs(Sort5Max) > java.lang.Math.abs(Sort5Min))
                        {
                            Num = Sort5Max_ChNum;
                        }
                        else
                        {
                            Num = Sort5Min_ChNum;
                        }
                        SetCriticalMsg(Num);
                        bCriticalResult = true;
                    }

                    TestResultInfo(String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Critical Deviation of Sort5: %d",
                        Sort5Max, Sort5Min, Sort5Max - Sort5Min, Critical_Delta_S5));
                    item.m_strMark += String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Critical Deviation of Sort5: %d",
                        Sort5Max, Sort5Min, Sort5Max - Sort5Min, Critical_Delta_S5);
                }
                else
                {
                    btmpresult = false;
                    TestResultInfo(String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Deviation of Sort5: %d",
                        Sort5Max, Sort5Min, Sort5Max - Sort5Min, Delta_Ci_Differ_S5));
                    item.m_strMark += String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Deviation of Sort5: %d",
                        Sort5Max, Sort5Min, Sort5Max - Sort5Min, Delta_Ci_Differ_S5);
                }
            }
            else
            {
                TestResultInfo(String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Deviation of Sort5: %d",
                    Sort5Max, Sort5Min, Sort5Max - Sort5Min, Delta_Ci_Differ_S5));
                item.m_strMark += String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Deviation of Sort5: %d",
                    Sort5Max, Sort5Min, Sort5Max - Sort5Min, Delta_Ci_Differ_S5);
            }

            m_strRemark += String.format("Sort5: %d, ", Sort5Max - Sort5Min);
        }

        // Same rule, using spread threshold 13 and critical limit 20.
        if (bUseSort6)
        {
            if (Delta_Ci_Differ_S6 <= (Sort6Max - Sort6Min))
            {
                if (bUseCriticalValue)
                {
                    if ((Sort6Max - Sort6Min) >= Critical_Delta_S6)
                    {
                        btmpresult = false;
                    }
                    else
                    {
                        if (java.lang.Math.abs(Sort6Max) > java.lang.Math.abs(Sort6Min))
                        {
                            Num = Sort6Max_ChNum;
                        }
                        else
                        {
                            Num = Sort6Min_ChNum;
                        }

                        SetCriticalMsg(Num);
                        bCriticalResult = true;
                    }

                    TestResultInfo(String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Critical Deviation of Sort6: %d",
                        Sort6Max, Sort6Min, Sort6Max - Sort6Min, Critical_Delta_S6));
                    item.m_strMark += String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Critical Deviation of Sort6: %d",
                        Sort6Max, Sort6Min, Sort6Max - Sort6Min, Critical_Delta_S6);
                }
                else
                {
                    btmpresult = false;
                    TestResultInfo(String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Deviation of Sort6: %d", 
                        Sort6Max, Sort6Min, Sort6Max - Sort6Min, Delta_Ci_Differ_S6));
                    item.m_strMark += String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Deviation of Sort6: %d", 
                        Sort6Max, Sort6Min, Sort6Max - Sort6Min, Delta_Ci_Differ_S6);
                }
            }
            else
            {
                TestResultInfo(String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Deviation of Sort6: %d", 
                    Sort6Max, Sort6Min, Sort6Max - Sort6Min, Delta_Ci_Differ_S6));
                item.m_strMark += String.format("\r\n\r\n// Condition1: Max of Delta CB_Differ: %d, Min of Delta CB_Differ: %d, Get Deviation: %d, Set Deviation of Sort6: %d", 
                    Sort6Max, Sort6Min, Sort6Max - Sort6Min, Delta_Ci_Differ_S6);
            }

            m_strRemark += String.format("Sort6: %d, ", Sort6Max - Sort6Min);
        }

        // Condition 2 takes the largest absolute differ value over the Rx channels only, starting
        // from channel 0. It fails when that value is above threshold 6, so a value equal to the
        // limit passes: limit 10 with a maximum of 10 is OK.
        Delta_Min = Delta_Max = java.lang.Math.abs(m_DeltaCb_DifferData[0]);
        for (j = 1; j < m_iRxNum; j++)
        {
            if (java.lang.Math.abs(m_DeltaCb_DifferData[j]) < Delta_Min)
                Delta_Min = java.lang.Math.abs(m_DeltaCb_DifferData[j]);

            if (java.lang.Math.abs(m_DeltaCb_DifferData[j]) > Delta_Max)
                Delta_Max = java.lang.Math.abs(m_DeltaCb_DifferData[j]);
        }
        Delta_Cb_Max = Delta_Max;

        Set_Delta_Cb_Max = m_Config.m_iBasic_Threshold[6];
        if (Set_Delta_Cb_Max < java.lang.Math.abs(Delta_Cb_Max))
        {
            btmpresult = false;
        }
        TestResultInfo(String.format("\r\n\r\n// Condition2: Get Max Differ Data of Delta_CB(abs): %d, Set Max Differ Data of Delta_CB(abs): %d", 
            Delta_Cb_Max, Set_Delta_Cb_Max));


        // Key channels are checked only when key test is enabled
        if (1 == m_Config.m_iBasic_Threshold[5])
        {
            // Condition 3 fails when the largest absolute key differ reaches threshold 7, so here
            // a value equal to the limit fails: limit 5 with a key maximum of 5 is NG. The scan
            // starts at index m_iRxNum, the first key slot.
            int SetKeyMax = m_Config.m_iBasic_Threshold[7];

            int Key_Delta_Max = java.lang.Math.abs(m_DeltaCb_DifferData[m_iRxNum]);
            for (j = m_iRxNum; j < m_iRxNum + m_iKeyNum; j++)
            {
                if (java.lang.Math.abs(m_DeltaCb_DifferData[j]) > Key_Delta_Max)
                    Key_Delta_Max = java.lang.Math.abs(m_DeltaCb_DifferData[j]);
            }

            if (SetKeyMax <= Key_Delta_Max)
            {
                btmpresult = false;
            }

            TestResultInfo(String.format("\r\n\r\n// Condition3: Include Key Test, Get Max Key Data: %d, Set Max Key Data: %d", 
                Key_Delta_Max, SetKeyMax));
        }


        m_strRemark += String.format("Max Differ Data of Delta_CB(abs): %d ", Delta_Max);

        // This is only a note; a critical case leaves an otherwise passing result as a pass.
        if (bCriticalResult && btmpresult)
            TestResultInfo("\r\n\r\nDelta CB Test has Critical Result(TBD)!");

        // The get and set fields are blanked, and the condition text collected in m_strMark is
        // shown in the set-value field.
        item.txtShowGetTitle = new ColorText("", 0);
        item.txtShowGetValue = new ColorText("", 0);
        item.txtShowSetTitle = new ColorText("", 0);
        item.txtShowSetValue = new ColorText(item.m_strMark, 0);

        if (btmpresult)
        {
            TestResultInfo("\r\n\r\n//Delta CB Test is OK!\r\n");
            m_strCurrentTestMsg = "Delta CB Test is OK.";

            item.txtShowResult = new ColorText(
                "\r\n\r\n//Delta CB Test is PASS!",
                1);

            item.m_Result = FT_Item.RESULT_TYPE.Pass;
        }
        else
        {
            TestResultInfo("\r\n\r\n//Delta CB Test is NG!\r\n");
            m_strCurrentTestMsg = "Delta CB Test is NG.";

            item.txtShowResult = new ColorText(
                "\r\n\r\n//Delta CB Test is NG!",
                6);

            m_bTPTest |= 8;
            item.m_Result = FT_Item.RESULT_TYPE.NG;
        }

        // Frames are matched by m_iItemCode: code 1 receives the delta values and code 2 the
        // differ values, each as one row of Rx plus key columns. Any other frame is left
        // unchanged.
        for (int n = 0; n < item.m_FrameList.size(); n++) {
            FT_Frame frame = item.m_FrameList.get(n);
            if (1 == frame.m_iItemCode) {
                strTemp = "\r\n";
                for (i = 0; i < (m_iRxNum + m_iKeyNum); i++)
                {
                    strTemp += String.format("%d,", m_DeltaCbData[i]);
                }

                SaveTestData(frame, strTemp, 1, m_iRxNum + m_iKeyNum, 1);
            } else if (2 == frame.m_iItemCode) {
                strTemp = "\r\n";
                for (i = 0; i < (m_iRxNum + m_iKeyNum); i++) {
                    strTemp += String.format("%d,", m_DeltaCb_DifferData[i]);
                }

                SaveTestData(frame, strTemp, 1, m_iRxNum + m_iKeyNum, 2);
            }
        }

    }
    void SetCriticalMsg(int ChannelNum){

    }

    /**
     * Copies the text and the row and column counts into the frame, replacing whatever it held.
     */
    void SaveTestData(FT_Frame frame, String strTestData, int Row, int Col, int ItemCount) {
        frame.m_strLogText = strTestData;
        frame.m_iColumn = Col;
        frame.m_iLine = Row;
    }

    /**
     * Writes mode value 0x00 and scans with up to three attempts, then GetRawData scans again and
     * reads the data. Each of the Rx plus key values is checked against its own config limits, and
     * any failure sets bit 2.
     */
    protected void Rawdata_Test(FT_Item item){
        int i = 0;

        int ReCode = 0;

        boolean btmpresult = true;

        item.iRowNum = 1;
        item.iColNum = m_iRxNum + m_iKeyNum;
        item.tableLable = "RawData";

        // These thresholds are replaced per channel by m_RawDataTest_Min and m_RawDataTest_Max
        // inside the loop.
        int RawDataMin = m_Config.m_iBasic_Threshold[0];
        int RawDataMax = m_Config.m_iBasic_Threshold[1];

        TestResultInfo("\r\n\r\n==============================Test Item: -------- RawData Test \r\n");
        m_strRemark = "";

        // ReCode from these retries is overwritten by GetRawData below, so only that later scan
        // decides the outcome.
        for (int iRetryCount = 0; iRetryCount < 3; iRetryCount++)
        {
            m_Protocol.writeReg(C6206_FACTORY_TEST_MODE, 0x00);

            ReCode = m_Protocol.startScan(1);
            if (ReCode == 0)
            {
                break;
            }
        }

        ReCode = GetRawData();
        if (ReCode == 0)
        {
            TestResultInfo("\r\n//======= Test Data:  " + m_strRawData);
        }
        else
        {
            // On a failed read m_RawData is not refreshed, so the limit check, statistics and
            // frame below use the buffer's previous contents, but the item is already NG.
            btmpresult = false;
        }

        int iNgNum = 0;
        int iMax = m_RawData[0];
        int iMin = m_RawData[0];
        int iAvg = 0;
        String strTemp = "\r\n//======= NG Data: \r\n";

        // Uses the same NG listing as CBTest: six entries per line, with keys numbered after the
        // Rx channels.
        for (i = 0; i < (m_iRxNum + m_iKeyNum); i++)	
        {
            item.m_ColorData[0][i] = new ColorText((new StringBuilder()).append(m_RawData[i]).toString(), 0);

            RawDataMin = m_Config.m_RawDataTest_Min[i];
            RawDataMax = m_Config.m_RawDataTest_Max[i];
            String str;
            if (m_RawData[i] < RawDataMin || m_RawData[i] > RawDataMax)
            {
                btmpresult = false;
                item.m_ColorData[0][i].iColor = 6;
                if (i < m_iRxNum)
                    str = String.format("Ch_%02d: %d,\t", i + 1, m_RawData[i]);
                else
                    str = String.format("Key_%d: %d,\t", i + 1 - m_iRxNum, m_RawData[i]);

                if (0 == iNgNum % 6) {
                    strTemp += "\r\n";
                }
                strTemp += str;
                iNgNum++;
            }

            iAvg += m_RawData[i];

            if (iMax < m_RawData[i])
                iMax = m_RawData[i];

            if (iMin > m_RawData[i])
                iMin = m_RawData[i];
        }

        if(iNgNum > 0)
        {
            TestResultInfo(strTemp);
        }

        // Truncating average, as in CBTest; a zero channel count would throw ArithmeticException.
        iAvg = iAvg / (m_iRxNum + m_iKeyNum);
        TestResultInfo(String.format("\r\n\r\n// Max Raw Value: %d, Min Raw Value: %d, Deviation Value: %d, Average Value: %d",
                iMax, iMin, iMax - iMin, iAvg));

        // The frame is filled before pass or fail is decided, and it is filled in both cases.
        if (item.m_FrameList.size() > 0) {
            FT_Frame frame = item.m_FrameList.get(0);

            strTemp = "\r\n";
            for (i = 0; i < (m_iRxNum + m_iKeyNum); i++)
            {
                strTemp += String.format("%d,", m_RawData[i]);
            }
            SaveTestData(frame, strTemp, 1, m_iRxNum + m_iKeyNum, 1);
        }

        m_strRemark = String.format("Max: %d, Min: %d, Average: %d", iMax, iMin, iAvg);

        if (btmpresult)
        {
            m_strCurrentTestMsg = "RawData Test is OK.";
            TestResultInfo("\r\n\r\n//RawData Test is OK!\r\n");

            item.m_Result = FT_Item.RESULT_TYPE.Pass;
        }
        else
        {
            m_strCurrentTestMsg = "RawData Test is NG.";
            TestResultInfo("\r\n\r\n//RawData Test is NG!\r\n");
            item.m_Result = FT_Item.RESULT_TYPE.NG;
            m_bTPTest |= 2;
        }
    }

    /**
     * Scans once. On success it clears the whole buffer, reads into it and builds the display
     * text; it returns the scan's return code, where 0 means success. On failure m_strRawData is
     * left empty and m_RawData keeps its old contents.
     */
    @Override
    protected int GetRawData() {
        int i = 0;
        int ReCode = 0;
        int readlen = 0;
        m_strRawData = "";
        ReCode = m_Protocol.startScan(1);
        if (ReCode == 0)
        {
            // Clearing the full 144 entries means slots beyond Rx plus key stay zero unless the
            // read fills them.
            for (i = 0; i < m_RawData.length; i++)
                m_RawData[i] = 0;

            readlen = m_iRxNum + m_iKeyNum;
            m_strCurrentTestMsg = "Read RawData...";
            m_Protocol.GetRawData(m_RawData);

            // Both halves of the Rx row get a "Channel:" heading. With 20 Rx and 4 keys, breaks
            // fall at indexes 0, 10 and 20, and each value is padded to five characters.
            for (i = 0; i < readlen; i++)
            {
                if (i == 0)
                    m_strRawData += "\r\nChannel:\t";
                else if (i * 2 == m_iRxNum)
                    m_strRawData += "\r\nChannel:\t";
                else if (i == m_iRxNum)
                    m_strRawData += "\r\nKey:\t";

                m_strRawData += String.format("%5d\t", m_RawData[i]);
            }

            m_strRawData += "\r\n";
        }
        else
        {
            m_strCurrentTestMsg = "Failed to Scan ...";
        }

        return ReCode;
    }
}
