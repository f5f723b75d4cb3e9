package com.prirorex.tp.test;

import android.annotation.SuppressLint;

/**
 * Force touch weak short-circuit test: reads ADC data, computes short-circuit resistances and
 * reports pass or fail.
 */
@SuppressLint("NewApi")
public class FT_Test_FT3C47U extends FT_Test_FT5X46{

    int m_iForceTouchTx = 0;
    int m_iForceTouchRx = 0;
    protected boolean m_bV3TP = false;

    /**
     * Reads the weak-short ADC data and keeps only the force-touch channels. It then checks
     * channel-to-ground and channel-to-channel resistance against the configured thresholds. When
     * the cap-short option is set and the channel check fails, it retests after a register write
     * and decides on the ratio between the two readings.
     */
    void TestItem_ForceTouch_WeakShortTest(FT_Item item)
    {
        int ReCode = 12;
        TestResultInfo("\r\n\r\n==============================Test Item: -----  Force Touch Weak Short-Circuit Test \r\n\r\n");

        item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
        item.txtShowTitle = new ColorText("\r\n\r\n===============Test Item: -----  Force Touch Weak Short-Circuit Test\r\n\r\n",0);

        char Id[] = new char [2];
        boolean bFlag = true;
        boolean btmpresult = true;

        int iAllAdcDataNum = 63;
        int iMaxTx = 35;
        int iForceTouchChannelNum = 0;
        char iTxNum[] = new char[1] , iRxNum[] = new char[1];
        int iChannelNum = 0;
        String strMessage = "";
        char IcValue[] = new char[1];
        char strSwitch[] = {1};

        boolean bCapShortTest = false;

        ReCode = m_Protocol.enterWork();
        Sleep(50);
        // IC version register
        ReCode = m_Protocol._ReadReg(0xB1, IcValue);

        // Used in the newer channel-to-channel formula. The ground formula uses the same figure as
        // a literal.
        int iRsen = 57;
        bCapShortTest = m_Config.g_stCfg_FT3C47_BasicThreshold.bForceTouch_WeakShortTest_CapShortTest;

        try {
            ReCode = m_Protocol.enterFactory();
            if (ReCode != 0) {
                TestResultInfo(String.format("\r\n\r\n// Failed to Enter factory Mode."));
                btmpresult = false;
                throw new Exception("Enter factory Fail.");
            }

            ReCode = m_Protocol._ReadReg(0xEB,iTxNum);
            ReCode = m_Protocol._ReadReg(0xEC,iRxNum);
            if (ReCode != 0) {
                btmpresult = false;
                throw new Exception("Comm Fail.");
            }

            iChannelNum = iTxNum[0] + iRxNum[0];
            iMaxTx = iTxNum[0];
            // The ADC buffer holds the offset at [0] and the ground calibration at [1]. The ground
            // readings for all Tx and then all Rx channels follow from [2]. Next comes the mutual
            // calibration at [2+ch], and then the mutual readings for all channels. With 10 Tx and
            // 5 Rx this is 1 + 16*2 = 33 values.
            iAllAdcDataNum = 1 + (1 + iTxNum[0] + iRxNum[0]) * 2;

            ReCode = m_Protocol.startScan(1);
            int iAdcData[] = new int[iAllAdcDataNum];

            for (int i = 0; i < 1; i++) {
                // The length passed is twice the value count.
                ReCode = m_Protocol.WeakShort_GetAdcData(iAllAdcDataNum * 2, iAdcData, 1);
                Sleep(50);
                if (ReCode != 0) {
                    btmpresult = false;
                    throw new Exception("GetAdcData Fail.");
                }
            }

            iForceTouchChannelNum = m_iForceTouchTx + m_iForceTouchRx;
            // This mirrors the buffer layout for the force channels only. When both force counts
            // are 0, nothing is checked and the item passes unless something else fails.
            int iAllForceTouchAdcDataNum = (m_iForceTouchTx + m_iForceTouchRx + 1) * 2 + 1;
            int[] iForceTouchAdcData = new int[iAllForceTouchAdcDataNum];

            iForceTouchAdcData[0] = iAdcData[0];
            iForceTouchAdcData[1] = iAdcData[1];

            // Force channels are taken as the last m_iForceTouchTx entries of the Tx block and the
            // last m_iForceTouchRx entries of the Rx block. If either count exceeds the IC's Tx or
            // Rx count, arraycopy throws and the item ends as NG.
            System.arraycopy(iAdcData, 2 + iTxNum[0] - m_iForceTouchTx, iForceTouchAdcData, 2, m_iForceTouchTx); //Short Tx
            System.arraycopy(iAdcData, 2 + iChannelNum - m_iForceTouchRx, iForceTouchAdcData, 2 + m_iForceTouchTx, m_iForceTouchRx);  //Short Rx

            iForceTouchAdcData[2 + iForceTouchChannelNum] = iAdcData[2 + iChannelNum];

            System.arraycopy(iAdcData, 3 + iChannelNum + iTxNum[0] - m_iForceTouchTx, iForceTouchAdcData, iForceTouchChannelNum + 3, m_iForceTouchTx);
            // iAllAdcDataNum - m_iForceTouchRx is the end of the mutual section minus the force Rx
            // count. So the force Rx values are the last entries of the buffer.
            System.arraycopy(iAdcData, iAllAdcDataNum - m_iForceTouchRx, iForceTouchAdcData, iForceTouchChannelNum + 3 + m_iForceTouchTx, m_iForceTouchRx);

            /// Check:  Ch Short ground
            int iOffset = iAdcData[0];
            int iClbData_Ground = iAdcData[1];
            int iClbData_Mutual = iAdcData[2+iChannelNum];

            float fKcal = 0;
            // Indexed by force channel. The arraycopy bounds above guarantee the force count fits
            // within iChannelNum.
            float fMShortResistance[] = new float[iChannelNum];
            float fGShortResistance[] = new float[iChannelNum];
            int iDoffset = 0, iDsen = 0, iDrefn = 0;

            String strRes = "";
            String strMsg = "";
            String strAdc = "";

            int iMin_CG = m_Config.g_stCfg_FT3C47_BasicThreshold.ForceTouch_WeakShortTest_CG;

            iDoffset = iOffset - 1024;
            iDrefn = iClbData_Ground;

            strMsg = "\r\n\r\nForce Touch Short Circuit (Channel and Ground):\r\n";
            strMsg += String.format("Drefp=Offset - 1024:    %5d\t\r\n", iDrefn);
            strMsg += String.format("Doffset=Ground:  %5d\t\r\n", iDoffset);

            String strDsen = "Dsen:";
            strRes = "\r\nForce Touch Rshort(Ground):";
            fKcal = (float) 1;
            strAdc = "\r\n\r\nForce Touch Short Circuit (Channel and Ground):\r\n";
            int iCount = 0;
            for (int i = 0; i < iForceTouchChannelNum; i++) {
                iDsen = iForceTouchAdcData[i + 2];
                strDsen += String.format("%5d\t", iDsen);
                // Channels whose Dsen reaches 2047 + Doffset are neither printed nor checked. This
                // also keeps the legacy denominator positive.
                if (2047 + iDoffset - iDsen > 0) {
                    // The IC version read at start selects the formula. Values above 0x05 other
                    // than 0xFF use the newer one.
                    if (IcValue[0] > 0x05 && IcValue[0] != (char)0xFF) {
                        // When Dsen is not below the calibration value, the resistance is pinned
                        // to the threshold and the failure check is skipped. Such a channel
                        // therefore never fails.
                        if (iDrefn - iDsen <= 0) {
                            fGShortResistance[i] = iMin_CG;
                            strRes += String.format("%.02f  ", fGShortResistance[i]);
                            continue;
                        } else {
                            // With Doffset 0, Dsen 500 and Drefn 600: 884/100*57 - 1.2 = 502.68.
                            fGShortResistance[i] = (float) ((iDsen - iDoffset + 384) / (float) (iDrefn - iDsen) * 57 - 1.2 );
                        }
                    } else {
                        // With Doffset 0 and Dsen 1000: 1410*25.1/1047 - 3 ≈ 30.80.
                        fGShortResistance[i] = (float) (410 + iDsen - iDoffset) * 25.1f * fKcal / (2047 + iDoffset - iDsen) - 3.0f;
                    }

                    if (fGShortResistance[i] < 0) {
                        fGShortResistance[i] = 0;
                    }
                    strRes += String.format("%.02f  ", fGShortResistance[i]);
                    // A channel also fails when its Dsen is below Doffset, whatever its
                    // resistance.
                    if (iMin_CG > fGShortResistance[i] || (iDsen - iDoffset < 0)) {
                        iCount++;
                        strAdc += String.format("FS%02d: %.02f(k\u03A9),\t", (i + 1), fGShortResistance[i]);
                    }
                }
            }
            strRes += "\r\n";
            strDsen += "\r\n";
            strMsg += strDsen;
            strMsg += strRes;
            TestResultInfo(strMsg);
            if (iCount > 0) {
                TestResultInfo(strAdc);
                btmpresult = false;
            }

            /// Check:  Ch Short Ch
            int iMin_CC = m_Config.g_stCfg_FT3C47_BasicThreshold.ForceTouch_WeakShortTest_CC;

            iDoffset = iOffset - 1024;
            iDrefn = iClbData_Mutual;

            int iDCal;

            fKcal = (float) 1;

            strAdc = "\r\n\r\nForce Touch Short Circuit (Channel and Channel):\r\n";
            iCount = 0;

            strMsg = "\r\n\r\nForce Touch Short Circuit (Channel and Channel):\r\n";
            strMsg += String.format("Drefp=Mutual:    %5d\t\r\n", iDrefn);
            strMsg += String.format("Doffset=Offset - 1024:  %5d\t\r\n", iDoffset);
            strMsg += "Dsen:";

            strRes = "\r\nForce Touch Rshort(Channel):";
            // iDCal is used only by the legacy formula; its floor is 116 + Doffset.
            iDCal = Math.max(iDrefn, 116 + iDoffset);

            for (int i = 0; i < iForceTouchChannelNum; i++) {
                iDsen = iForceTouchAdcData[i + iForceTouchChannelNum + 3];
                strMsg += String.format("%5d\t", iDsen);
                // On the legacy path, only channels with Dsen at or above the mutual calibration
                // are evaluated.
                if ((IcValue[0] > 0x05 && IcValue[0] != (char)0xFF) || (iDsen - iDrefn) >= 0) {
                    if (IcValue[0] > 0x05 && IcValue[0] != (char)0xFF) {
                        if (iDrefn - iDsen <= 0) {
                            fMShortResistance[i] = iMin_CC;
                            strRes += String.format("%.02f  ", fMShortResistance[i]);
                            continue;
                        } else {
                            // With Doffset 0, Dsen 400 and Drefn 500: 277*57/100 - 2 = 155.89.
                            fMShortResistance[i] = (float)(iDsen - iDoffset - 123) * iRsen * fKcal / (iDrefn - iDsen) - 2.0f ;
                        }
                    } else {
                        int iMa = iDsen - iDCal;
                        // A zero difference is replaced by 1 because integer division by zero
                        // would throw.
                        iMa = iMa != 0 ? iMa : 1;
                        // This is integer division, truncated before the float store. With Doffset
                        // 0, iDCal 200 and Dsen 300: 1847*24/100 = 443, then 443-27-6 = 410.
                        fMShortResistance[i] = (2047 + iDoffset - iDCal) * 24 / iMa;
                        fMShortResistance[i] -= 27;
                        fMShortResistance[i] = fMShortResistance[i] * fKcal - 6.0f;

                    }

                    strRes += String.format("%.02f  ", fMShortResistance[i]);

                    // Values from -240 up to 0 become 0 and count as a failure. Values below -240
                    // skip the threshold check entirely, so they never count. The log above shows
                    // the value before this clamp.
                    if (fMShortResistance[i] < 0 && fMShortResistance[i] >= -240)
                        fMShortResistance[i] = 0;
                    else if (fMShortResistance[i] < -240) {
                        continue;
                    }

                    if (fMShortResistance[i] <= 0 || fMShortResistance[i] < iMin_CC) {
                        iCount++;
                        strAdc += String.format("FS%02d: %.02f(k\u03A9),\t", (i + 1), fMShortResistance[i]);
                    }
                }
            }

            strRes += "\r\n";
            strMsg += "\r\n";
            strMsg += strRes;
            TestResultInfo(strMsg);
            // With the cap-short test enabled, first-pass channel failures are not final; they
            // trigger the retest below.
            if (iCount > 0 && !bCapShortTest) {
                TestResultInfo(strAdc);
                btmpresult = false;
                item.m_strMark += strAdc;
            }

            // Cleared so the retest starts from zero. Channels the retest skips stay at 0.
            for(int i = 0; i < fMShortResistance.length; i++)
            {
                fMShortResistance[i] = 0;
            }

            if(bCapShortTest && iCount != 0)
            {
                // This discards any earlier failure, including one from the ground check. From
                // here the outcome rests only on the retest below and the mapping restore.
                btmpresult = true;
                // After this write the IC gets 3 s before the second ADC read.
                ReCode = m_Protocol._WriteReg(0x5E,0x14);
                Sleep(3000);

                int iTempAdcData[] = new int[iAllAdcDataNum];
                int iTmpForceTouchAdcData[] = new int[iAllForceTouchAdcDataNum];

                for (int j = 0; j < 1; j++) {
                    ReCode = m_Protocol.WeakShort_GetAdcData(iAllAdcDataNum * 2, iTempAdcData, 1);
                    Sleep(50);
                    if (ReCode != 0) {
                        btmpresult = false;
                        throw new Exception("GetAdcData Fail.");
                    }

                    iTmpForceTouchAdcData[0] = iTempAdcData[0];
                    iTmpForceTouchAdcData[1] = iTempAdcData[1];

                    System.arraycopy(iTempAdcData, 2 + iTxNum[0] - m_iForceTouchTx, iTmpForceTouchAdcData, 2, m_iForceTouchTx); //Short Tx
                    System.arraycopy(iTempAdcData, 2 + iChannelNum - m_iForceTouchRx, iTmpForceTouchAdcData, 2 + m_iForceTouchTx, m_iForceTouchRx);  //Short Rx

                    iTmpForceTouchAdcData[2 + iForceTouchChannelNum] = iTempAdcData[2 + iChannelNum];

                    System.arraycopy(iTempAdcData, 3 + iChannelNum + iTxNum[0] - m_iForceTouchTx, iTmpForceTouchAdcData, iForceTouchChannelNum + 3, m_iForceTouchTx);
                    System.arraycopy(iTempAdcData, iAllAdcDataNum - m_iForceTouchRx, iTmpForceTouchAdcData, iForceTouchChannelNum + 3 + m_iForceTouchTx, m_iForceTouchRx);
                }

                // The retest reuses iDrefn, iDoffset and iDCal from the first read. The
                // calibration words copied into the new buffer are not used.
                strRes = "\r\nOriginal:\r\n";
                for (int i = 0; i < iForceTouchChannelNum; i++) {
                    iDsen = iTmpForceTouchAdcData[i + iForceTouchChannelNum + 3];
                    if ((IcValue[0] > 0x05 && IcValue[0] != (char)0xFF) || (iDsen - iDrefn) >= 0) {
                        if (IcValue[0] > 0x05 && IcValue[0] != (char)0xFF) {
                            if (iDrefn - iDsen <= 0) {
                                fMShortResistance[i] = iMin_CC;
                                strRes += String.format("%.02f  ", fMShortResistance[i]);
                                continue;
                            } else {
                                fMShortResistance[i] = (float) (iDsen - iDoffset - 123) * iRsen * fKcal / (iDrefn - iDsen) - 2.0f ;
                            }
                        } else {
                            int iMa = iDsen - iDCal;
                            iMa = iMa != 0 ? iMa : 1;
                            fMShortResistance[i] = (2047 + iDoffset - iDCal) * 24 / iMa;
                            fMShortResistance[i] -= 27;
                            fMShortResistance[i] = fMShortResistance[i] * fKcal - 6.0f;
                        }

                        strRes += String.format("%.02f  ", fMShortResistance[i]);

                        if (fMShortResistance[i] < 0 && fMShortResistance[i] >= -240) {
                            fMShortResistance[i] = 0;
                        } else if (fMShortResistance[i] < -240) {
                        }
                    }
                }

                TestResultInfo(strRes);

                boolean SecCount = false;

                for (int i = 0; i < iForceTouchChannelNum; i++) {
                    // This is the first-pass mutual reading over the retest reading, both as
                    // doubles. A zero retest value gives Infinity or NaN rather than an exception.
                    double TmpValue = (double) iForceTouchAdcData[i + iForceTouchChannelNum + 3] / (double) iTmpForceTouchAdcData[i + iForceTouchChannelNum + 3];
                    if (IcValue[0] > 0x05 && IcValue[0] != (char)0xFF) {
                        // Newer ICs are NG when any ratio drops below 0.99, legacy ICs when any
                        // ratio reaches 1.1.
                        if (TmpValue < 0.99) {
                            SecCount = true;
                            break;
                        }
                    }
                    else {
                        if (TmpValue >= 1.1) {
                            SecCount = true;
                            break;
                        }
                    }
                }

                if (SecCount) {
                    strRes = "\r\nNG:\r\n";
                    item.txtShowGetTitle = new ColorText("",0);
                    for (int i = 0; i < iForceTouchChannelNum; i++)
                    {
                        double TmpValue = (double) iForceTouchAdcData[i + iForceTouchChannelNum + 3] / (double) iTmpForceTouchAdcData[i + iForceTouchChannelNum + 3];

                        if (IcValue[0] > 0x05 && IcValue[0] != (char)0xFF) {
                            // A ratio of exactly 0.97 matches no branch and stays unscaled.
                            if (TmpValue >= 0.99) {
                                fMShortResistance[i] = fMShortResistance[i] * 1.2f;
                            }
                            else if (TmpValue > 0.97 && TmpValue < 0.99) {
                                fMShortResistance[i] = fMShortResistance[i] * 1.6f;
                            }
                            else if (TmpValue < 0.97) {
                                fMShortResistance[i] = fMShortResistance[i] * 2.0f;
                            }
                        }
                        else {
                            if (TmpValue >= 1.12) {
                                fMShortResistance[i] = fMShortResistance[i] * 2.0f;
                            }
                            else if (TmpValue >= 1.04 && TmpValue < 1.12) {
                                fMShortResistance[i] = fMShortResistance[i] * 1.6f;
                            }
                            else if (TmpValue < 1.04) {
                                fMShortResistance[i] = fMShortResistance[i] * 1.2f;
                            }
                        }

                        strRes += String.format("%.02f  ", fMShortResistance[i]);
                    }

                    TestResultInfo(strRes);
                    // Colour 6 marks NG and 1 marks OK, the same as in the result lines below.
                    item.txtShowGetValue = new ColorText(strRes, 6);
                } else {
                    // The OK branch prints the unscaled retest values.
                    strRes = "\r\nOK:\r\n";
                    item.txtShowGetTitle = new ColorText("",0);
                    for (int i = 0; i < iForceTouchChannelNum; i++)
                        strRes += String.format("%.02f  ", fMShortResistance[i]);

                    TestResultInfo(strRes);
                    item.txtShowGetValue = new ColorText(strRes, 1);
                }

                {
                    int iTmpCount = 0;
                    strAdc = "\r\nOutofThreshold(<):\r\n";
                    item.txtShowSetTitle = new ColorText("",0);
                    for (int i = 0; i < iForceTouchChannelNum; i++) {
                    // This compares the retest resistances against the ground threshold iMin_CG.
                    if (fMShortResistance[i] < iMin_CG) {
                            iTmpCount++;
                            strAdc += String.format("FS%02d: %.02f(k\u03A9),\t", (i + 1), fMShortResistance[i]);
                        }
                    }

                    item.txtShowSetValue = new ColorText(strAdc, 1);

                    if (iTmpCount > 0)
                    {
                        btmpresult = false;
                        TestResultInfo(strAdc);
                        item.m_strMark += strAdc;

                        item.txtShowSetValue.iColor = 6;
                    }
                }
            }

            // This runs after failed checks but not after an exception, which jumps straight to
            // the catch.
            if(m_bV3TP)
            {
                ReCode = m_Protocol._WriteReg(0x54,strSwitch[0]);
                if (ReCode != 0)
                {
                    TestResultInfo("\r\nFailed to restore mapping type!\r\n ");
                    btmpresult = false;
                }
            }

        } catch (Exception e) {
            // Any exception ends here as NG without logging its message. That includes
            // communication failures and bounds errors from channel counts.
            btmpresult = false;
        }

        if (btmpresult) {
            item.m_Result = FT_Item.RESULT_TYPE.Pass;
            TestResultInfo("\r\n\r\n//Force Touch Weak Short Test is OK.");
            item.txtShowResult = new ColorText("\r\n\r\n//Force Touch  Weak Short Test is OK.", 1);
        } else {
            item.m_Result = FT_Item.RESULT_TYPE.NG;
            TestResultInfo("\r\n\r\n//Force Touch Weak Short Test is NG.");
            // Sets this item's failure bit; it is never cleared in this method.
            m_bTPTest |= 0x20000;
            item.txtShowResult = new ColorText("\r\n\r\n//Force Touch Weak Short Test is NG.", 6);
        }
    }

}
