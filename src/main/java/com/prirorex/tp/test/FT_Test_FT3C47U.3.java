package com.prirorex.tp.test;

import android.annotation.SuppressLint;

import fts.jni.bridge.FT_Comm;

@SuppressLint("NewApi")
public class FT_Test_FT3C47U extends FT_Test_FT5X46 {
    /**
     * False by default, so the register 84/85/86 handling below is skipped unless this is set to
     * true.
     */
    protected boolean m_bV3TP = false;

    /**
     * Runs the self-capacitance CB check in waterproof On and/or Off mode, as the config flags
     * choose. It logs each mode, marks out-of-range nodes in item.m_ColorData, and sets
     * item.m_Result.
     */
    @Override
    protected void SCap_CB_Test(FT_Item item) {
        String strTemp = ("\r\n\r\n==============================Test Item: -------- SCap CB Test \r\n\r\n");
        TestResultInfo(strTemp);
        item.m_strMark = strTemp;

        // Per-row column limits. Rows 0 and 2 are Rx rows, rows 1 and 3 are Tx rows. With Rx=30
        // and Tx=18, the Tx rows stop after 18 values while the Rx rows print all 30.
        int[] col = new int[4];
        col[0] = col[2] = m_iRxNum;
        col[1] = col[3] = m_iTxNum;

        int min_value = 0, max_value = 0;
        int strSwitch = -1, iTxNum1, iRxNum1;
        int iMappingTxNum = m_iTxNum, iMappingRxNum = m_iRxNum;

        item.tableLable  ="SCapCB";
        // Register 84 is forced to 1 here, and the block near the end puts it back to 0. Keep both
        // blocks together so the method leaves it at 0.
        if(m_bV3TP)
        {
            strSwitch = m_Protocol.readReg(84);
            if(strSwitch!= 1)
            {
                m_Protocol.writeReg(84, 1);
            }
            iMappingTxNum = m_Protocol.readReg(85);
            iMappingRxNum =  m_Protocol.readReg(86);

            // This runs before getRowNum/getColNum are queried below. Keep this order so the
            // buffers are sized after the mapped Tx/Rx counts are set.
            m_Protocol.SetTxRxNum(iMappingTxNum, iMappingRxNum);
            col[2] = iMappingRxNum;
            col[0] = iMappingRxNum;
            col[3] = iMappingTxNum;
            col[1] = iMappingTxNum;
        }

        iTxNum1 = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.CB);
        iRxNum1 = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);

        // The CB rows are indexed 0..3 below, so the row count reported for CB must be at least 4.
        int[][] cb_buff = new int[iTxNum1][iRxNum1];
        m_Protocol.GetCiCb(cb_buff);

        int regValue=0;

        regValue= m_Protocol.readReg(9);
        SetCheckItem(regValue);
        boolean bTmpTest = true;
        item.m_FrameList.clear();
        item.iRowNum = iTxNum1;
        item.iColNum = iRxNum1;
        item.m_emViewType = FT_Item.SHOW_TYPE.TABLE_SC;

        if(1 == m_Config.g_stCfg_FT3C47_BasicThreshold.SCapCbTest_SetWaterproof_ON)
        {
            String strLogText = "", strMark = "", strErrPoint = "";
            int iLine = 0;
            FT_Frame frame = new FT_Frame(9, "SCapCB Proof On", FT_Frame.FRAME_TYPE.SCAP_PROOF_ON, 1);
            item.m_FrameList.add(frame);
            strTemp = ("\r\n\r\n////////////////////// SCapCB In WaterProof On Mode:");
            TestResultInfo(strTemp);
            item.m_strMark += strTemp;

            strErrPoint = ("\r\n========= Out of Threshold in SCap Proof On CB Test:\r\n");
            strMark = "\r\n";

            // On mode uses buffer rows 0 (Rx) and 1 (Tx) and the matching rows of the On threshold
            // tables.
            for(int i=0;i<2;i++)
            {
                if(i==0)
                {
                    strMark += "\r\nRx:\t";
                }
                else
                {
                    strMark += "\r\nTx:\t";
                }

                // The Rx/Tx label is added before this check, so a disabled row still shows its
                // label with no values after it.
                if(!m_bCBLimiter[i])
                {
                    continue;
                }
                iLine++;
                strLogText += "\r\n";

                for (int j = 0; j < iRxNum1; j++)
                {
                    min_value = m_Config.m_ScapCB_ON_Min_Node[i][j];
                    max_value = m_Config.m_ScapCB_ON_Max_Node[i][j];

                    // The Tx count is usually smaller than iRxNum1, so Tx rows end here.
                    if(j>=col[i])
                    {
                        break;
                    }

                    strLogText += cb_buff[i][j] + ",";
                    strMark += String.format("%3d ",cb_buff[i][j]);

                    item.m_ColorData[i][j] = new ColorText(cb_buff[i][j] + "", 0);

                    // A node flagged false is shown as "/" and never compared with its limits.
                    if(!m_Config.m_bInvalidNodeS[i][j])
                    {
                        item.m_ColorData[i][j].strText = "/";
                    }
                    else
                    {
                        if (cb_buff[i][j] > max_value || cb_buff[i][j] < min_value)
                        {
                            bTmpTest = false;
                            strErrPoint += String.format("Point(%d, %d ): %d\r\n", iLine, (j+1), cb_buff[i][j]);
                            item.m_ColorData[i][j].iColor = 6;
                        }
                    }
                }
            }
            //Log output
            TestResultInfo(strMark);
            item.m_strMark += strMark;
            if (!bTmpTest)
            {
                TestResultInfo(strErrPoint);
                item.m_strMark += strErrPoint;
            }

            frame.m_strLogText = strLogText;
            frame.m_iColumn    = iRxNum1;
            frame.m_iLine      = iLine;
        }
        if(1 == m_Config.g_stCfg_FT3C47_BasicThreshold.SCapCbTest_SetWaterproof_OFF)
        {
            String strLogText = "", strMark = "", strErrPoint = "";
            int iLine = 0;
            FT_Frame frame = new FT_Frame(9, "SCapCB Proof Off", FT_Frame.FRAME_TYPE.SCAP_PROOF_OFF, 2);
            item.m_FrameList.add(frame);
            strTemp = ("\r\n\r\n////////////////////// SCapCB In WaterProof Off Mode:");
            TestResultInfo(strTemp);
            item.m_strMark += strTemp;

            strErrPoint = ("\r\n========= Out of Threshold in SCap Proof Off CB Test:\r\n");
            strMark = "\r\n";

            // Off mode uses buffer rows 2 and 3 but rows 0 and 1 of the Off threshold tables,
            // hence the i-2 below.
            for(int i=2;i<4;i++)
            {
                if(2 ==i )
                {
                    strMark += "\r\nRx:\t";
                }
                else
                {
                    strMark += "\r\nTx:\t";
                }

                if(!m_bCBLimiter[i])
                {
                    continue;
                }
                iLine++;
                strLogText += "\r\n";

                for (int j = 0; j < iRxNum1; j++)
                {
                    min_value = m_Config.m_ScapCB_OFF_Min_Node[i-2][j];
                    max_value = m_Config.m_ScapCB_OFF_Max_Node[i-2][j];

                    if(j>=col[i])
                    {
                        break;
                    }

                    strLogText += cb_buff[i][j] + ",";
                    strMark += String.format("%3d ",cb_buff[i][j]);

                    item.m_ColorData[i][j] = new ColorText(cb_buff[i][j] + "", 0);

                    if(!m_Config.m_bInvalidNodeS[i][j])
                    {
                        item.m_ColorData[i][j].strText = "/";
                    }
                    else
                    {
                        if (cb_buff[i][j] > max_value || cb_buff[i][j] < min_value)
                        {
                            bTmpTest = false;
                            strErrPoint += String.format("Point(%d, %d ): %d\r\n", iLine, (j+1), cb_buff[i][j]);
                            item.m_ColorData[i][j].iColor = 6;
                        }
                    }
                }
            }
            //Log output
            TestResultInfo(strMark);
            item.m_strMark += strMark;
            // bTmpTest carries over from the On block. Once the On check fails, the Off error list
            // is printed here even when no Off node failed.
            if (!bTmpTest)
            {
                TestResultInfo(strErrPoint);
                item.m_strMark += strErrPoint;
            }

            frame.m_strLogText = strLogText;
            frame.m_iColumn    = iRxNum1;
            frame.m_iLine      = iLine;
        }

        // Returns register 84 to 0 and waits 10 ms, but only when it is not already 0.
        if(m_bV3TP)
        {
            strSwitch = m_Protocol.readReg(84);
            if(strSwitch !=0)
            {
                m_Protocol.writeReg(84, 0);
                Sleep(10);
            }
        }

        if(bTmpTest)
        {
            item.m_Result = FT_Item.RESULT_TYPE.Pass;
            TestResultInfo("\r\n\r\n//SCap CB Test is PASS!");
            item.m_strMark += "\r\n\r\n//SCap CB Test is PASS!";
        }
        else
        {
            item.m_Result = FT_Item.RESULT_TYPE.NG;
            // Each test sets its own bit in m_bTPTest: 4 for SCap CB, 2 for SCap raw data. Other
            // bits set by other tests are kept.
            m_bTPTest |= 4;
            TestResultInfo("\r\n\r\n//SCap CB Test is NG!");
            item.m_strMark += "\r\n\r\n//SCap CB Test is NG!";
        }
    }

    /**
     * Same flow as SCap_CB_Test, but on the four self-capacitance rows taken from the raw-data
     * frame.
     */
    @Override
    protected void SCap_Rawdata_Test(FT_Item item) {
        String strTemp = ("\r\n\r\n==============================Test Item: -------- SCap Rawdata Test \r\n\r\n");
        TestResultInfo(strTemp);
        item.m_strMark = strTemp;

        int[] col = new int[4];
        col[0] = col[2] = m_iRxNum;
        col[1] = col[3] = m_iTxNum;

        int min_value = 0, max_value = 0;
        int strSwitch = -1, iTxNum1, iRxNum1;

        int iMappingTxNum = m_iTxNum, iMappingRxNum = m_iRxNum;

        int regValue=0;

        regValue= m_Protocol.readReg(9);
        SetCheckItem(regValue);


        if(m_bV3TP)
        {

            strSwitch = m_Protocol.readReg(84);
            if(strSwitch!= 1)
            {
                m_Protocol.writeReg(84, 1);
            }
            iMappingTxNum = m_Protocol.readReg(85);
            iMappingRxNum =  m_Protocol.readReg(86);

            m_Protocol.SetTxRxNum(iMappingTxNum, iMappingRxNum);
            col[2] = iMappingRxNum;
            col[0] = iMappingRxNum;
            col[3] = iMappingTxNum;
            col[1] = iMappingTxNum;
        }

        iTxNum1 = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.CB);
        iRxNum1 = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
        // This buffer is sized by the CB row count before iTxNum1 is overwritten below. Only its
        // first 4 rows are filled and checked.
        int[][] scap_buff = new int[iTxNum1][iRxNum1];


        // iTxNum1 now holds the raw-data row count, which must be at least iMappingTxNum + 4 for
        // the copy below.
        iTxNum1 = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);

        int[][] rawdata = new int[iTxNum1][iRxNum1];
        m_Protocol.getRawData( rawdata);

        // the self-capacitance rows follow the mutual rows in the raw data
        for(int i = 0; i<4; i++)
        {
            for(int j = 0; j<iRxNum1; j++)
            {
                // With 18 mapped Tx rows, scap rows 0..3 come from raw rows 18..21. Without
                // m_bV3TP, iMappingTxNum stays at m_iTxNum.
                scap_buff[i][j] = rawdata[iMappingTxNum + i][j];
            }
        }

        boolean bTmpTest = true;
        item.m_FrameList.clear();
        // Always 4 rows here, unlike the CB test, which uses the CB row count.
        item.iRowNum = 4;
        item.iColNum = iRxNum1;
        item.m_emViewType = FT_Item.SHOW_TYPE.TABLE_SC;
        item.tableLable  ="SCapRawData";
        if(1 == m_Config.g_stCfg_FT3C47_BasicThreshold.SCapRawDataTest_SetWaterproof_ON)
        {
            String strLogText = "", strMark = "\r\n", strErrPoint = "";
            int iLine = 0;
            FT_Frame frame = new FT_Frame(10, "SCapRawData Proof ON", FT_Frame.FRAME_TYPE.SCAP_PROOF_ON, 1);
            item.m_FrameList.add(frame);
            strTemp = ("\r\n\r\n////////////////////// SCapRawData In WaterProof On Mode: \r\n\r\n");
            TestResultInfo(strTemp);
            item.m_strMark += strTemp;

            strErrPoint = ("\r\n========= Out of Threshold in SCap Proof On RawData Test:\r\n");

            for(int i=0;i<2;i++)
            {
                if(i==0)
                {
                   strMark += "\r\nRx:\t";
                }
                else
                {
                    strMark += "\r\nTx:\t";
                }

                if(!m_bCBLimiter[i])
                {
                    continue;
                }
                iLine++;
                strLogText += "\r\n";

                for (int j = 0; j < iRxNum1; j++)
                {
                    min_value = m_Config.m_ScapRawData_ON_Min_Node[i][j];
                    max_value = m_Config.m_ScapRawData_ON_Max_Node[i][j];

                    if(j>=col[i])
                    {
                        break;
                    }

                    strLogText += scap_buff[i][j] + ",";
                    // Raw values are printed 5 wide, while CB values use a width of 3.
                    strMark += String.format("%5d ",scap_buff[i][j]);

                    item.m_ColorData[i][j] = new ColorText(scap_buff[i][j] + "", 0);

                    if(!m_Config.m_bInvalidNodeS[i][j])
                    {
                        item.m_ColorData[i][j].strText = "/";
                    }
                    else
                    {
                        if (scap_buff[i][j] > max_value || scap_buff[i][j] < min_value)
                        {
                            bTmpTest = false;
                            strErrPoint += String.format("Point(%d, %d ): %d\r\n", iLine, (j+1), scap_buff[i][j]);
                            item.m_ColorData[i][j].iColor = 6;
                        }
                    }
                }
            }
            //Log output
            TestResultInfo(strMark);
            item.m_strMark += strMark;
            if (!bTmpTest)
            {
                TestResultInfo(strErrPoint);
                item.m_strMark += strErrPoint;
            }

            frame.m_strLogText = strLogText;
            frame.m_iColumn    = iRxNum1;
            frame.m_iLine      = iLine;
        }
        if(1 == m_Config.g_stCfg_FT3C47_BasicThreshold.SCapRawDataTest_SetWaterproof_OFF)
        {
            String strLogText = "", strMark = "\r\n", strErrPoint = "";
            int iLine = 0;
            FT_Frame frame = new FT_Frame(10, "SCapRawData Proof OFF", FT_Frame.FRAME_TYPE.SCAP_PROOF_OFF, 2);
            item.m_FrameList.add(frame);
            strTemp = ("\r\n\r\n////////////////////// SCapRawData In WaterProof Off Mode: \r\n\r\n");
            TestResultInfo(strTemp);
            item.m_strMark += strTemp;

            strErrPoint = ("\r\n========= Out of Threshold in SCap Proof Off RawData Test:\r\n");
            strMark = "\r\n";

            for(int i=2;i<4;i++)
            {
                if(2 == i)
                {
                    strMark +="\r\nRx:\t";
                }
                else
                {
                    strMark += "\r\nTx:\t";
                }

                if(!m_bCBLimiter[i])
                {
                    continue;
                }
                iLine++;
                strLogText += "\r\n";

                for (int j = 0; j < iRxNum1; j++)
                {
                    min_value = m_Config.m_ScapRawData_OFF_Min_Node[i-2][j];
                    max_value = m_Config.m_ScapRawData_OFF_Max_Node[i-2][j];

                    if(j>=col[i])
                    {
                        break;
                    }

                    strLogText += scap_buff[i][j] + ",";
                    strMark += String.format("%5d ",scap_buff[i][j]);

                    item.m_ColorData[i][j] = new ColorText(scap_buff[i][j] + "", 0);

                    if(!m_Config.m_bInvalidNodeS[i][j])
                    {
                        item.m_ColorData[i][j].strText = "/";
                    }
                    else
                    {
                        if (scap_buff[i][j] > max_value || scap_buff[i][j] < min_value)
                        {
                            bTmpTest = false;
                            strErrPoint += String.format("Point(%d, %d ): %d\r\n", iLine, (j+1), scap_buff[i][j]);
                            item.m_ColorData[i][j].iColor = 6;
                        }
                    }
                }
            }
            //Log output
            TestResultInfo(strMark);
            item.m_strMark += strMark;
            if (!bTmpTest)
            {
                TestResultInfo(strErrPoint);
                item.m_strMark += strErrPoint;
            }

            frame.m_strLogText = strLogText;
            frame.m_iColumn    = iRxNum1;
            frame.m_iLine      = iLine;
        }

        if(m_bV3TP)
        {
            strSwitch = m_Protocol.readReg(84);
            if(strSwitch !=0)
            {
                m_Protocol.writeReg(84, 0);
                Sleep(10);
            }
        }

        if(bTmpTest)
        {
            item.m_Result = FT_Item.RESULT_TYPE.Pass;
            TestResultInfo("\r\n\r\n//SCap Rawdata Test is PASS!");
            item.m_strMark += "\r\n\r\n//SCap Rawdata Test is PASS!";
        }
        else
        {
            item.m_Result = FT_Item.RESULT_TYPE.NG;
            // The raw-data failure bit is 2, so it stays separate from the CB test's 4.
            m_bTPTest |= 2;
            TestResultInfo("\r\n\r\n//SCap Rawdata Test is NG!");
            item.m_strMark += "\r\n\r\n//SCap Rawdata Test is NG!";
        }
    }

    /**
     * Acts only when register 83 reads 1; otherwise it returns true without touching register 84.
     * It also returns true when register 84 is already 1.
     */
    @Override
    boolean SwitchToNoMapping()
    {
        int ReCode = 0;

        int chPattern = m_Protocol.readReg(83);
        if(1 == chPattern)
        {
            int RegData = m_Protocol.readReg(84);
            if(1 != RegData)
            {
                m_Protocol.writeReg(84, 1);

                // Reads register 84 back to confirm the write. A mismatch is the only case that
                // returns false.
                int  temp = m_Protocol.readReg(84);
                if(1 != temp)
                {
                    ReCode = -1;
                }

                // The 20 ms wait runs after every write, including one whose read-back failed.
                Sleep(20);
            }
        }

        if(0!= ReCode)
        {
        	TestResultInfo("Switch To NoMapping Failed!\r\n");
            return false;
        }
        else
        {
            return true;
        }
    }
}
