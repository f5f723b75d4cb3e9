package com.prirorex.tp.test;

import android.annotation.SuppressLint;
import fts.jni.bridge.FT_ConstData;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

/**
 * Variant of the FT5X46 test that overrides the IC ID read and the CM test; m_bV3TP decides
 * whether the CM test also switches the mapping type at register 0x54.
 */
@SuppressLint("NewApi")
public class FT_Test_FT3C47U extends FT_Test_FT5X46 {

    // ///////////////////////////////////////////////////////////////////////////////
    // Just for Protocol V3
    // ///////////////////////////////////////////////////////////////////////////////
    protected boolean m_bV3TP = false;

    @Override
    public String ReadIC_ID() {
        int[] val = new int[1];

        String TP_ID = "";
        // Writing 0x60 to register 0x50 comes before reading 11 consecutive registers starting at
        // 0x60.
        int AddrID = 0x60;

        switchFactoryMode();
        m_Protocol.writeReg(0x50, AddrID);
        int len=11;
        for (int i = 0; i < len; i++) {
            val[0] = m_Protocol.readReg(AddrID + i);
            // Each register value becomes one char, so the ID is always 11 chars long.
            TP_ID = TP_ID + (char) val[0];
        }

        // The device goes back to work mode only on this path, after all 11 reads.
        switchWorkMode();
        return TP_ID;
    }

    @Override
    protected int TestItem_CMTest(FT_Item item) {
        int ReCode = 0;
        boolean bTempResult = true;
        String strTemp = "";
        String CmTemp = "";
        char strSwitch[] = new char[] { (char) 0xFF };
        char FirValue[] = new char[] { (char) 0x01 };
        char chVaMul[] = new char[1];
        char chVkMul[] = new char[1];
        char chShift[] = new char[1];
        char txClk[] = new char[1];
        char sampleMod[] = new char[1];
        char scanvdd[] = new char[1];
        char regSerialize[] = new char[1];
        char recFrequency[] = new char[1];

        item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
        try {
            strTemp = "\r\n\r\n==============================Test Item: -------- CM Test\r\n";
            TestResultInfo(strTemp);
            item.txtShowTitle = new ColorText(strTemp, 0);

            ReCode = m_Protocol.enterFactory();
            if (ReCode != 0) {
                // ErrorCode is indexed by ReCode, so ReCode must be a valid index into that table.
                TestResultInfo("\r\n\r\n// Failed to Enter factory Mode. Error Code: " + FT_ConstData.ErrorCode[ReCode]);
                bTempResult = false;
                throw new Exception("\r\n\r\n// Failed to Enter factory Mode. Error Code: " + FT_ConstData.ErrorCode[ReCode]);
            }

            if(m_bV3TP){
                ReCode = m_Protocol._ReadReg(0x54, strSwitch);
                // The original mapping value stays in strSwitch so it can be written back after
                // the checks.
                if (strSwitch[0] != 0) {
                    ReCode = m_Protocol._WriteReg(0x54, 0x00);
                    if (ReCode != 0) {
                        TestResultInfo("\r\nFailed to switch mapping type!\r\n ");
                        bTempResult = false;
                    }
                }
            }

            // save the fir register so it can be restored afterwards
            ReCode = m_Protocol._ReadReg(0xFB, FirValue);
            if (ReCode != 0) {
                TestResultInfo("\r\nRead fir Reg Failed.\r\n");
                // This return still runs the finally block, which writes the initial 0x01 back to
                // 0xFB and reports the result from bTempResult.
                return ReCode;
            }

            // read Tx/Rx cap values
            char[] pByteRx = new char[80];
            char[] pByteTx = new char[80];
            // The 80-element buffers limit Tx and Rx to 80 each; 128 is added to each count.
            ReCode = GetCapCol(m_iRxNum + 128, pByteRx);
            if (ReCode == 0) {
                ReCode = GetCapRow(m_iTxNum + 128, pByteTx);
            }
            if (ReCode != 0) {
                TestResultInfo("\r\n\r\nFailed to Read Tx/Rx Cap! ");
                bTempResult = false;
                throw new Exception("\r\n\r\nFailed to Read Tx/Rx Cap!");
            }

            // 0x16 and 0x0A are saved before they are overwritten, because the finally block
            // writes these values back.
            ReCode = m_Protocol._ReadReg(0x16, regSerialize);
            ReCode = m_Protocol._ReadReg(0x0A, recFrequency);
            ReCode = m_Protocol._WriteReg(0x16, 0x00);
            Sleep(100);
            ReCode = m_Protocol._WriteReg(0xFB, 0x00);
            Sleep(100);
            // Only the status of the 0xFB write reaches this check; the earlier statuses are
            // overwritten.
            if (ReCode != 0) {
                TestResultInfo("Failed to write fir reg\r\n");
                bTempResult = false;
                throw new Exception("Failed to write fir reg\r\n");
            }

            // Check CM Max
             double dwMaxAll = 0.0;
            // With no valid node, the reported Max stays 0.0 and the reported Min stays 10000.0.
            double dwMinAll = 10000.0;
            if (m_Config.g_stCfg_FT3C47_BasicThreshold.bCMTest_CheckMax) {

                double[][] dwCMMax = new double[80][80];
                int[][] shiledNode = new int[80][80]; // [y][x]

                // set to get cm mode
                ReCode = m_Protocol._WriteReg(0x0A, 0x80);
                Sleep(10);
                // ReCode keeps only the status of the third GetRawData call.
                for (int i = 0; i < 3; i++) {
                    ReCode = GetRawData();
                }
                Sleep(10);
                ReCode = m_Protocol._ReadReg(0x22, chVaMul);
                ReCode = m_Protocol._ReadReg(0x21, chVkMul);
                ReCode = m_Protocol._ReadReg(0x23, chShift);
                ReCode = m_Protocol._ReadReg(0x33, txClk);
                ReCode = m_Protocol._ReadReg(0x35, sampleMod);
                ReCode = m_Protocol._ReadReg(0x20, scanvdd);
                // Only the status of the last read (0x20) is checked.
                if (ReCode != 0) {
                    TestResultInfo("\r\n\r\nFailed to Read Reg! ");
                    bTempResult = false;
                    throw new Exception("\r\n\r\nFailed to Read Reg! ");
                }

                // Check cm
                Vector<NodeVal> NodeRoot = new Vector<NodeVal>();
                for (int i = 0; i < m_iTxNum; i++) {
                    for (int j = 0; j < m_iRxNum; j++) {
                        // Nodes marked 0 are skipped; nodes marked 2 use the 0x21 multiplier and
                        // all others use 0x22.
                        if (m_Config.m_bInvalidNode[i][j] == 0) {
                            // illegal node is accounted for not considering......
                            shiledNode[i][j] = -1;
                        } else {
                            // Example: Tx 10, Rx 20, mul 64, shift 0, scanvdd 2, txClk 1,
                            // sampleMod 0 give I=5.28, k1=1.0, Vdd=7.0, OSR=4 (2<<1),
                            // dwCare=537*1*7*4=15036, so a raw value of 15036 gives CM 5.28.
                            double dwI = (pByteTx[i] + pByteRx[j]) * 0.176;
                            double dwk1Va = (double) chVaMul[0] / (64 * (1 << chShift[0]));
                            double dwk1Vk = (double) chVkMul[0] / (64 * (1 << chShift[0]));
                            double dwVdd = 6.0 + scanvdd[0] * 0.5;
                            int iOSR = txClk[0] * (2 << (sampleMod[0] + 1));
                            if (2 == m_Config.m_bInvalidNode[i][j]) {
                                double dwCare = 537 * dwk1Vk * dwVdd * iOSR;
                                // A zero product, for example from txClk 0, would otherwise give
                                // an infinite or NaN value.
                                if (0.0f == dwCare)
                                    dwCare = 0.01;
                                dwCMMax[i][j] = m_RawData[i][j] * dwI / dwCare;
                            } else {
                                double dwCare = 537 * dwk1Va * dwVdd * iOSR;
                                if (0.0f == dwCare)
                                    dwCare = 0.01;
                                dwCMMax[i][j] = m_RawData[i][j] * dwI / dwCare;
                            }
                            dwMaxAll = Math.max(dwMaxAll, dwCMMax[i][j]);
                        }
                    }
                }

                strTemp = "\r\n=========Check CM Max \r\n";
                TestResultInfo(strTemp);
                item.m_strMark += strTemp;

                double[][] minHole = new double[80][80];
                double[][] maxHole = new double[80][80];

                // The lower limit is 0 for every node, so only the configured maximum can fail
                // this check.
                for (int i = 0; i < 80; i++) {
                    for (int j = 0; j < 80; j++) {
                        minHole[i][j] = 0.0;
                        maxHole[i][j] = m_Config.m_CMTest_Max[i][j];
                    }
                }

                String[] textTemp = new String[1];
                textTemp[0] = "\r\n";
                AnalyzeInfo AnalyzeInfo = new AnalyzeInfo(m_iTxNum, m_iRxNum, true);
                item.txtShowGetTitle = new ColorText("Max Cm:", 0);
                item.txtShowGetValue = new ColorText(String.format(" %.01f", dwMaxAll), 1);

                boolean bResult = AnalyzeTestResultMCap(dwCMMax, minHole, maxHole, m_Config.m_bInvalidNode, AnalyzeInfo,
                        textTemp, NodeRoot, false);
                if (!bResult) {
                    bTempResult = false;
                    item.txtShowGetValue.iColor = 6;
                }

                strTemp = String.format("Max Cm: %.01f\r\n", dwMaxAll);
                TestResultInfo(strTemp);
            }

            // Check CM Min
            if (m_Config.g_stCfg_FT3C47_BasicThreshold.bCMTest_CheckMin) {

                double[][] dwCMMin = new double[80][80];
                int[][] shiledNode = new int[80][80]; // [y][x]

                // set to get cm mode
                ReCode = m_Protocol._WriteReg(0x0A, 0x81);
                Sleep(10);
                for (int i = 0; i < 3; i++) {
                    ReCode = GetRawData();
                }
                Sleep(10);
                ReCode = m_Protocol._ReadReg(0x22, chVaMul);
                ReCode = m_Protocol._ReadReg(0x21, chVkMul);
                ReCode = m_Protocol._ReadReg(0x23, chShift);
                ReCode = m_Protocol._ReadReg(0x33, txClk);
                ReCode = m_Protocol._ReadReg(0x35, sampleMod);
                ReCode = m_Protocol._ReadReg(0x20, scanvdd);
                if (ReCode != 0) {
                    TestResultInfo("\r\n\r\nFailed to Read Reg! ");
                    bTempResult = false;
                    throw new Exception("\r\n\r\nFailed to Read Reg! ");
                }

                // Check cm
                Vector<NodeVal> NodeRoot = new Vector<NodeVal>();
                for (int i = 0; i < m_iTxNum; i++) {
                    for (int j = 0; j < m_iRxNum; j++) {
                        if (m_Config.m_bInvalidNode[i][j] == 0) {
                            // illegal node is accounted for not considering......
                            shiledNode[i][j] = -1;
                        } else {
                            double dwI = (pByteTx[i] + pByteRx[j]) * 0.176;
                            double dwk1Va = (double) chVaMul[0] / (64 * (1 << chShift[0]));
                            double dwk1Vk = (double) chVkMul[0] / (64 * (1 << chShift[0]));
                            double dwVdd = 6.0 + scanvdd[0] * 0.5;
                            int iOSR = txClk[0] * (2 << (sampleMod[0] + 1));
                            if (2 == m_Config.m_bInvalidNode[i][j]) {
                                double dwCare = 537 * dwk1Vk * dwVdd * iOSR;
                                if (0.0f == dwCare)
                                    dwCare = 0.01;
                                dwCMMin[i][j] = m_RawData[i][j] * dwI / dwCare;
                            } else {
                                double dwCare = 537 * dwk1Va * dwVdd * iOSR;
                                if (0.0f == dwCare)
                                    dwCare = 0.01;
                                dwCMMin[i][j] = m_RawData[i][j] * dwI / dwCare;
                            }
                            dwMinAll = Math.min(dwMinAll, dwCMMin[i][j]);
                        }
                    }
                }

                strTemp = "\r\n=========Check CM Min \r\n";
                TestResultInfo(strTemp);
                item.m_strMark += strTemp;

                double[][] minHole = new double[80][80];
                double[][] maxHole = new double[80][80];

                // The upper limit is fixed at 20.0; limits are set only inside the Tx x Rx range.
                for (int i = 0; i < m_iTxNum; i++) {
                    for (int j = 0; j < m_iRxNum; j++) {
                        maxHole[i][j] = 20.0;
                        minHole[i][j] = m_Config.m_CMTest_Min[i][j];
                    }
                }

                String[] textTemp = new String[1];
                textTemp[0] = "\r\n";
                AnalyzeInfo AnalyzeInfo = new AnalyzeInfo(m_iTxNum, m_iRxNum, true);
                item.txtShowSetTitle = new ColorText("Min Cm:", 0);
                item.txtShowSetValue = new ColorText(String.format(" %.01f", dwMinAll), 1);

                boolean bResult = AnalyzeTestResultMCap(dwCMMin, minHole, maxHole, m_Config.m_bInvalidNode, AnalyzeInfo,
                        textTemp, NodeRoot, false);
                if (!bResult) {
                    bTempResult = false;
                    item.txtShowSetValue.iColor = 6;
                }

                strTemp = String.format("Min Cm: %.01f\r\n", dwMinAll);
                TestResultInfo(strTemp);
            }

           // The mapping type is written back only when the try completes; an exception skips this
           // step.
           if(m_bV3TP){
                ReCode = m_Protocol._WriteReg(0x54,strSwitch[0]);
                if (ReCode != 0) {
                    TestResultInfo("\r\nFailed to restore mapping type!\r\n ");
                    bTempResult = false;
                }
            }

        } catch (Exception e) {
            bTempResult = false;
            e.printStackTrace();

            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            TestResultInfo(sw.toString());
        } finally {
            // restore test parameter values
            ReCode = m_Protocol._WriteReg(0xFB, FirValue[0]);
            Sleep(100);
            if (ReCode != 0) {
                TestResultInfo("\r\nWrite fir Reg  Failed.\r\n");
                // Returning here skips the 0x0A and 0x16 restores and the pass/NG report, and it
                // replaces any return value from the try.
                return ReCode;
            }

            ReCode = m_Protocol._WriteReg(0x0A, recFrequency[0]);
            Sleep(10);
            ReCode = m_Protocol._WriteReg(0x16, regSerialize[0]);
            Sleep(100);

            if (bTempResult) {
                item.m_Result = FT_Item.RESULT_TYPE.Pass;
                strTemp = "\r\n//CM Test is PASS!";
                item.txtShowResult = new ColorText("\r\n\r\n//CM Test is PASS!", 1);
                TestResultInfo(strTemp);
            } else {
                item.m_Result = FT_Item.RESULT_TYPE.NG;
                // A failure sets bit 0x80 of m_bTPTest and leaves the other bits unchanged.
                m_bTPTest = m_bTPTest | 0x80;
                strTemp = "\r\n//CM Test is NG!";
                TestResultInfo(strTemp);
                item.txtShowResult = new ColorText("\r\n\r\n//CM Test is NG!", 6);
            }
        }
        // The returned status comes from the last restore write (0x16), not from the test outcome.
        return ReCode;
    }

}
