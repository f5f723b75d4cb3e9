package com.prirorex.tp.test;

import android.annotation.SuppressLint;

import fts.jni.bridge.FT_Comm;

@SuppressLint("NewApi")
public class FT_Test_FT5X46 extends FT_Test 
{
    protected boolean m_bV3TP = false;

    protected void SCap_Rawdata_Test(FT_Item item) {
        String strTemp = "";
        strTemp = "\r\n\r\n==============================Test Item: -------- SCap Rawdata Test \r\n\r\n";
        TestResultInfo(strTemp);
        item.m_strMark = strTemp;

        int[] col = new int[4];
        // Even rows are Rx lines and odd rows are Tx lines, so each row is cut at its own channel
        // count.
        col[0] = col[2] = m_iRxNum;
        col[1] = col[3] = m_iTxNum;

        int min_value = 0, max_value = 0;
        boolean bTmpTest = true;
        int strSwitch = -1;

        int iMappingTxNum = m_iTxNum;
        int iMappingRxNum = m_iRxNum;

        // select the check items from register 0x09
        int regValue = m_Protocol.readReg(0x09);
        SetCheckItem(regValue);

        // On V3 panels register 0x54 is set to 1 before the mapped channel counts are read from
        // 0x55 and 0x56.
        if (m_bV3TP) {
            strSwitch = m_Protocol.readReg(0x54);
            if (strSwitch != 1) {
                m_Protocol.writeReg(0x54, 1);
            }

            iMappingTxNum = m_Protocol.readReg(0x55);
            iMappingRxNum = m_Protocol.readReg(0x56);

            // The counts are set before the buffers below are sized.
            m_Protocol.SetTxRxNum(iMappingTxNum, iMappingRxNum);

            col[2] = iMappingRxNum;
            col[0] = iMappingRxNum;
            col[3] = iMappingTxNum;
            col[1] = iMappingTxNum;
        }

        int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.CB);
        int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
        // scap_buff must hold at least 4 rows and rawdata at least iMappingTxNum + 4, or the copy
        // below throws.
        int[][] scap_buff = new int[iTxNum][iRxNum];

        iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
        int[][] rawdata = new int[iTxNum][iRxNum];

        m_Protocol.getRawData(rawdata);
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < iRxNum; j++) {
                // Self-cap rows sit right after the mutual rows, so rows iMappingTxNum to
                // iMappingTxNum+3 are copied. With iMappingTxNum 20, rawdata rows 20 to 23 become
                // scap_buff rows 0 to 3: proof-on Rx, proof-on Tx, proof-off Rx, proof-off Tx.
                scap_buff[i][j] = rawdata[i + iMappingTxNum][j];
            }
        }

        // analyse the scap raw data
        item.iRowNum = 4;
        item.iColNum = iRxNum;
        item.m_emViewType = FT_Item.SHOW_TYPE.TABLE_SC;
        item.tableLable = "SCapRawData";

        bTmpTest = true;
        item.m_FrameList.clear();

        if (1 == m_Config.g_stCfg_FT5X22_BasicThreshold.SCapRawDataTest_SetWaterproof_ON) {
            String strLogText = "";
            String strMark = "\r\n";
            String strErrPoint = "";
            int iLine = 0;
            FT_Frame frame;
            // proof on
            frame = new FT_Frame(10, "SCapRawData Proof ON", FT_Frame.FRAME_TYPE.SCAP_PROOF_ON, 1);
            item.m_FrameList.add(frame);

            strTemp = "\r\n\r\n////////////////////// SCapRawData In WaterProof On Mode: \r\n\r\n";
            TestResultInfo(strTemp);
            item.m_strMark += strTemp;

            strErrPoint = "\r\n========= Out of Threshold in SCap Proof On RawData Test:\r\n";

            for (int i = 0; i < 2; i++) {
                if (0 == i) {
                    strMark += "\r\nRx:\t";
                } else {
                    strMark += "\r\nTx:\t";
                }

                if (m_bCBLimiter[i]) {
                    iLine += 1;
                    strLogText += "\r\n";

                    for (int j = 0; j < iRxNum; j++) {
                        min_value = m_Config.m_ScapRawData_ON_Min_Node[i][j];
                        max_value = m_Config.m_ScapRawData_ON_Max_Node[i][j];

                        // Stops the row at its channel count. With 12 Rx, 20 Tx and iRxNum 20, the
                        // Rx row shows 12 values and the Tx row all 20.
                        if (j < col[i]) { // only columns within the channel count
                            strLogText += scap_buff[i][j] + ",";
                            strMark += String.format("%5d ", scap_buff[i][j]);
                            item.m_ColorData[i][j] = new ColorText("" + scap_buff[i][j], 0);
                            // Nodes flagged false are shown as "/" and never compared with the
                            // thresholds.
                            if (m_Config.m_bInvalidNodeS[i][j] == false) {
                                item.m_ColorData[i][j].strText = "/";
                            } else {
                                if (scap_buff[i][j] > max_value || scap_buff[i][j] < min_value) {
                                    bTmpTest = false;
                                    // iLine counts only rows enabled by m_bCBLimiter, so the
                                    // reported row is the line within this frame, not the buffer
                                    // row. Columns are 1-based.
                                    strErrPoint += String.format("Point(%d, %d ): %d\r\n",
                                            iLine, j + 1, scap_buff[i][j]);
                                    // color for out of threshold value
                                    item.m_ColorData[i][j].iColor = 6;
                                }
                            }
                        } else {
                            break;
                        }
                    }
                }

            }
            TestResultInfo(strMark);
            item.m_strMark += strMark;
            if (!bTmpTest) {
                TestResultInfo(strErrPoint);
                item.m_strMark += strErrPoint;

            }

            frame.m_strLogText = strLogText;
            frame.m_iColumn = iRxNum;
            frame.m_iLine = iLine;

        }

        if (1 == m_Config.g_stCfg_FT5X22_BasicThreshold.SCapRawDataTest_SetWaterproof_OFF) {
            // proof off
            String strLogText = "";
            String strMark = "\r\n";
            String strErrPoint = "";
            int iLine = 0;

            FT_Frame frame;
            frame = new FT_Frame(10, "SCapRawData Proof OFF", FT_Frame.FRAME_TYPE.SCAP_PROOF_OFF, 2);
            item.m_FrameList.add(frame);

            strTemp = "\r\n\r\n////////////////////// SCapRawData In WaterProof Off Mode: \r\n\r\n";
            TestResultInfo(strTemp);
            item.m_strMark += strTemp;

            strErrPoint = "\r\n========= Out of Threshold in SCap Proof Off RawData Test:\r\n";

            strMark = "\r\n";
            for (int i = 2; i < 4; i++) {
                if (2 == i) {
                    strMark += "\r\nRx:\t";
                } else {
                    strMark += "\r\nTx:\t";
                }

                if (m_bCBLimiter[i]) {
                    iLine += 1;
                    strLogText += "\r\n";

                    for (int j = 0; j < iRxNum; j++) {
                        // The OFF threshold tables are indexed from 0, hence the shift by 2 from
                        // the buffer row.
                        min_value = m_Config.m_ScapRawData_OFF_Min_Node[i - 2][j];
                        max_value = m_Config.m_ScapRawData_OFF_Max_Node[i - 2][j];

                        if (j < col[i]) { // only columns within the channel count
                            strLogText += scap_buff[i][j] + ",";
                            strMark += String.format("%5d ", scap_buff[i][j]);
                            item.m_ColorData[i][j] = new ColorText("" + scap_buff[i][j], 0);
                            if (m_Config.m_bInvalidNodeS[i][j] == false) {
                                item.m_ColorData[i][j].strText = "/";
                            } else {
                                if (scap_buff[i][j] > max_value || scap_buff[i][j] < min_value) {
                                    bTmpTest = false;
                                    strErrPoint += String.format("Point(%d, %d ): %d\r\n", iLine, j + 1, scap_buff[i][j]);
                                    // color for out of threshold value
                                    item.m_ColorData[i][j].iColor = 6;
                                }
                            }
                        } else {
                            break;
                        }
                    }
                }

            }
            TestResultInfo(strMark);
            item.m_strMark += strMark;
            if (!bTmpTest) {
                TestResultInfo(strErrPoint);
                item.m_strMark += strErrPoint;

            }

            frame.m_strLogText = strLogText;
            frame.m_iColumn = iRxNum;
            frame.m_iLine = iLine;
        }

        // Puts 0x54 back to 0, not to the value read before. It waits 10 ms only when the register
        // actually changed.
        if (m_bV3TP) {
            strSwitch = m_Protocol.readReg(0x54);
            if (strSwitch != 0) {
                m_Protocol.writeReg(0x54, 0);
                Sleep(10);
            }
        }

        // bTmpTest is shared by both waterproof modes, so a failure in either marks the whole item
        // NG.
        if (bTmpTest) {
            item.m_Result = FT_Item.RESULT_TYPE.Pass;
            TestResultInfo("\r\n\r\n//SCap Rawdata Test is PASS!");
            item.m_strMark += "\r\n\r\n//SCap Rawdata Test is PASS!";

        } else {
            item.m_Result = FT_Item.RESULT_TYPE.NG;
            // Bit 0x02 of m_bTPTest records this item's failure, and PanelDiffer uses 0x100.
            m_bTPTest |= 0x02;
            TestResultInfo("\r\n\r\n//SCap Rawdata Test is NG!");
            item.m_strMark += "\r\n\r\n//SCap Rawdata Test is NG!";
        }
    }

    /**
     * Acts only when register 0x53 reads 1. Returns false only when the written 1 does not read
     * back from 0x54. The 20 ms wait runs after any write, even a failed one.
     */
    boolean SwitchToNoMapping() {
        int ReCode = 0;

        int chPattern = m_Protocol.readReg(0x53);

        if (1 == chPattern) {
            //Make sure that there is no coordinate mapping
            int RegData = m_Protocol.readReg(0x54);
            if (1 != RegData) {
                m_Protocol.writeReg(0x54, 1);

                int temp = m_Protocol.readReg(0x54);
                if (1 != temp) {
                    ReCode = -1;
                }

                //waiting for chip working
                Sleep(20);
            }
        }

        if (0 != ReCode) {
            TestResultInfo("Switch To NoMapping Failed!\r\n");

            return false;
        }

        return true;
    }

    protected void PanelDiffer_Test(FT_Item item) {
        int min_value = 0, max_value = 0;

        int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
        int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
        // The loops below use m_iTxNum and m_iRxNum, which must not exceed the buffer size taken
        // from the protocol.
        int[][] rawdata = new int[iTxNum][iRxNum];
        boolean bTmpTest = true;
        int strSwitch = 0;

        if (m_bV3TP) {
            strSwitch = m_Protocol.readReg(0x54);
            if (strSwitch != 0) {
                m_Protocol.writeReg(0x54, 0);
            }
        }

        bTmpTest = true;
        item.m_FrameList.clear();

        TestResultInfo("\r\n\r\n==============================Test Item: -------- PannelDiffer Test \r\n\r\n");

        FT_Frame frame;
        frame = new FT_Frame(20, "PanelDiffer", FT_Frame.FRAME_TYPE.MCAP_FREQ_H, 1);
        item.m_FrameList.add(frame);

        // Registers 0x16, 0x0A and 0xFB are saved here and written back at the end, after the
        // frame is filled.
        int iFix = m_Protocol.readReg(0x16);
        m_Protocol.writeReg(0x16, 0x00);
        int iDefFreq = m_Protocol.readReg(0x0A);
        m_Protocol.writeReg(0x0A, 0x81);// modify frequency

        int iOriFIR = m_Protocol.readReg(0xFB);
        m_Protocol.writeReg(0xFB, 0);
        int iCurFIR = m_Protocol.readReg(0xFB);
        // If the FIR setting does not read back as 0, the test fails, but the measurement still
        // runs.
        if (iCurFIR != 0) {
            bTmpTest = false;
        }

        // Three frames are read and only the last one is kept.
        for (int i = 0; i < 3; i++) {
            m_Protocol.getRawData(rawdata);
        }

        item.iRowNum = m_iTxNum;
        item.iColNum = m_iRxNum;
        item.tableLable = "PanelDiffer";

        String strErrPoint = "\r\n========= Out of Threshold in PanelDiffer Test: Min PanelDiffer = " + m_Config.g_stCfg_FT5X22_BasicThreshold.PanelDifferTest_Min + ",Max PanelDiffer = "
                + m_Config.g_stCfg_FT5X22_BasicThreshold.PanelDifferTest_Max + "\r\n";
        String strLogText = "";
        String strMark = "";

        for (int i = 0; i < m_iTxNum; i++) {
            strLogText = strLogText + "\r\n";
            strMark += "\r\n";
            for (int j = 0; j < m_iRxNum; j++) {
                // Values are divided by 10 before display and comparison, so a reading of 1234
                // becomes 123 by integer division.
                item.m_ColorData[i][j] = new ColorText("" + rawdata[i][j] / 10, 0);
                if (m_Config.m_bInvalidNode[i][j] == 0) {
                    strLogText += "    / ";
                    strMark += String.format("%5s ", "/");

                    item.m_ColorData[i][j].strText = "/";

                } else {
                    rawdata[i][j] = rawdata[i][j] / 10;
                    strLogText += rawdata[i][j] + ",";
                    strMark += String.format("%4d ", rawdata[i][j]);
                    min_value = m_Config.m_PanelDifferTest_Min_Node[i][j];
                    max_value = m_Config.m_PanelDifferTest_Max_Node[i][j];
                    if (rawdata[i][j] > max_value || rawdata[i][j] < min_value) {
                        strErrPoint += String.format("Point(%d, %d ): %d, max=%d min=%d\r\n", i + 1, j + 1, rawdata[i][j], max_value, min_value);

                        bTmpTest = false;
                        item.m_ColorData[i][j].iColor = 6;
                    }
                }
            }
        }

        frame.m_strLogText = strLogText;
        frame.m_iLine = m_iTxNum;
        frame.m_iColumn = m_iRxNum;

        TestResultInfo(strMark);
        TestResultInfo(strErrPoint);

        m_Protocol.writeReg(0xFB, iOriFIR);
        // 0x16 is restored only when its saved value was not 0xFF.
        if (0xFF != iFix) {
            m_Protocol.writeReg(0x16, iFix);
        }
        m_Protocol.writeReg(0x0A, iDefFreq);
        if (m_bV3TP) {
            // Restores the 0x54 value read on entry.
            m_Protocol.writeReg(0x54, strSwitch);
        }

        if (bTmpTest) {
            item.m_Result = FT_Item.RESULT_TYPE.Pass;
            TestResultInfo("\r\n//PanelDiffer Test is PASS!");
        } else {
            item.m_Result = FT_Item.RESULT_TYPE.NG;
            m_bTPTest |= 0x100;
            TestResultInfo("\r\n//PanelDiffer Test is NG!");
        }
    }

}
