package com.prirorex.tp.test;

import android.annotation.SuppressLint;
import fts.jni.bridge.FT_ConstData;

/**
 * FT3C47U variant that reuses the FT5X46 test flow and overrides only the LCD noise test and the
 * weak short-circuit test.
 */
@SuppressLint("NewApi")
public class FT_Test_FT3C47U extends FT_Test_FT5X46 {
	
	/**
	 * When true, the weak short test forces register 0x54 to 0x01 before sampling and writes back
	 * the value it read once the frames are evaluated.
	 */
	protected boolean m_bV3TP = false;
	
	@Override
	protected int TestItem_LCD_NoiseTest(FT_Item item){  
		int INTReg = 0x0B;
		boolean bResultFlag = true;
		boolean bTempFlag = false;
		int ReCode = 0;
		int iCount = 0;		
		
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
		char regData[] = new char[1];
		
		TestResultInfo("\r\n\r\n==============================Test Item: -------- LCD Noise Test\r\n");
		item.txtShowTitle = new ColorText("\r\n\r\n================Test Item: -------- LCD Noise Test\r\n",0);  
		ReCode = m_Protocol._WriteReg(0x06, 0x01);
		Sleep(100);
		ReCode = m_Protocol._WriteReg(0x1C, m_Config.g_stCfg_FT3C47_BasicThreshold.Lcd_Noise_MaxFrame);  // set frame num	
		Sleep(10);
		ReCode = m_Protocol._WriteReg(0x0F, m_Config.g_stCfg_FT3C47_BasicThreshold.Lcd_Noise_Conficient);  // set coefficient
		Sleep(10);	
		ReCode = m_Protocol._WriteReg(0x10, m_Config.g_stCfg_FT3C47_BasicThreshold.Lcd_Noise_MaxNgPoint); // MaxNgPoint
		Sleep(10);
		ReCode = m_Protocol._WriteReg(0x1B, m_Config.g_stCfg_FT3C47_BasicThreshold.Lcd_Noise_Noise_Mode); // Noise Mode.
		Sleep(10);
		
		//get raw data
		GetRawData();
		
		//read lcd noise result
		ReCode = m_Protocol._ReadReg(0x11, regData);
		TestResultInfo(String.format("\r\nGet Ng Frame = %d, Set Max Ng Frame = %d\r\n",(int) regData[0],m_Config.g_stCfg_FT3C47_BasicThreshold.Lcd_Noise_FrameNum));
		item.txtShowGetTitle = new ColorText(String.format("Get Ng Frame ="), 0);
		item.txtShowGetValue = new ColorText(String.format(" %d",(int) regData[0]), 1);
		
		item.txtShowSetTitle = new ColorText(String.format("Set Max Ng Frame ="), 0);
		item.txtShowSetValue = new ColorText(String.format(" %d",m_Config.g_stCfg_FT3C47_BasicThreshold.Lcd_Noise_FrameNum), 1);

		//compare
		if(regData[0] > m_Config.g_stCfg_FT3C47_BasicThreshold.Lcd_Noise_FrameNum){
			bResultFlag=false;
			item.txtShowGetValue.iColor = 6;
		}else{
			bResultFlag=true;
		}
		
		if(bResultFlag&&bTempFlag){
			TestResultInfo("\r\n//LCD Test is PASS!");

			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			
			item.txtShowResult = new ColorText("\r\n\r\n//LCD Test is PASS!",1);
		}else{
			TestResultInfo("\r\n//LCD Test is NG!");

			item.m_Result = FT_Item.RESULT_TYPE.NG;
			
			item.txtShowResult = new ColorText("\r\n\r\n//LCD Test is NG!",6);
		}
		
		return ReCode;
	}

	@Override
	protected void WeakShortTest(FT_Item item)
	{
		int ReCode = 12;  
		
		TestResultInfo("\r\n\r\n==============================Test Item: -----  Weak Short-Circuit Test \r\n\r\n");
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;		
		item.txtShowTitle = new ColorText("\r\n\r\n==============Test Item: -----  Weak Short-Circuit Test \r\n",0);

		item.txtShowGetValue = new ColorText("",0);
		item.txtShowSetValue = new ColorText("",0);
		
		boolean bTmpTest = true;
		int iAllAdcDataNum = 64-1;
		int iMaxTx = 35;
		int IcValue = 0x00;	//IC code, selects the resistance formula

		int strSwitch = -1;
		// The IC code is read in work mode before switching to factory mode, and it selects which
		// resistance formula is used below.
		ReCode = m_Protocol.enterWork();
		IcValue = m_Protocol.readReg(0xB1);
		int iRsen =57;
		try {
			ReCode = m_Protocol.enterFactory();
			if(ReCode != 0){
				// ReCode indexes FT_Constdata.ErrorCode directly, so it must be a valid index into
				// that table.
				TestResultInfo(String.format("\r\n\r\n// Failed to Enter factory Mode. Error Code: %s",FT_ConstData.ErrorCode[ReCode]));
				bTmpTest = false;
				throw new Exception(String.format("\r\n\r\n// Failed to Enter factory Mode. Error Code: %s",FT_ConstData.ErrorCode[ReCode]));
			}
			if(m_bV3TP){
				strSwitch = m_Protocol.readReg(0x54);
				if(strSwitch != 0x01)
				{
					ReCode = m_Protocol.writeReg(0x54,0x01);
				}
			}
				
			int iTxNum = m_Protocol.readReg(0xEB);
			int iRxNum = m_Protocol.readReg(0xEC);
			int iChannelNum = iTxNum + iRxNum;
			iMaxTx = iTxNum;
			// Block layout: offset, ground calibration, N ground values, mutual calibration, N
			// mutual values, where N = Tx + Rx. For Tx=20 and Rx=30 that is 1 + 51*2 = 103 values.
			iAllAdcDataNum = 1 + (1+iTxNum+iRxNum)*2;
			
			ReCode = m_Protocol.startScan(1);
			Sleep(50); 
			int iOffset = 0;
			int iClbData_Ground = 0;
			int iClbData_Mutual = 0;
			int[] iAdcData = new int[iAllAdcDataNum];
			
			for(int i = 0; i <1 ; i++)
			{
				// The requested length is twice the value count.
				ReCode = m_Protocol.WeakShort_GetAdcData(iAllAdcDataNum*2,iAdcData,1);
				// An offset outside 1..2000 aborts the whole test; the exception is caught below
				// and the item becomes NG.
				if(iAdcData[0] <= 0 || iAdcData[0] > 2000)
				{	
					TestResultInfo("iAdcData =================== :\r\n");
					item.m_strMark += "iAdcData =================== :\r\n";
					String temp = "";
					for(int k=0;k<(iTxNum + iRxNum);k++)
					{
						temp += iAdcData[k+2]+",";
						if((k+1) == iTxNum){
							temp += "\r\n";
						}
					}
					temp += "\r\n";
					for(int k=0;k<(iTxNum + iRxNum);k++)
					{
						temp += iAdcData[k+2+(iTxNum+iRxNum)+1]+",";
						if((k+1) == iTxNum){
							temp += "\r\n";
						}
					}
					
					TestResultInfo(temp+"\r\n");
					throw new Exception("Get AdcData Error, Offset = " + iAdcData[0]);
				}
            }
            // ADC layout: offset, ground calibration, ground data, mutual calibration, mutual data
            iOffset = iAdcData[0];
            iClbData_Ground = iAdcData[1];
            iClbData_Mutual = iAdcData[2 + iChannelNum];
            
            String str = "\r\n对地数据:\r\n";
            String strTemp = "\r\n\r\n通道间数据：\r\n";
            for (int i = 0; i <= iChannelNum; i++) {
            	String temp = "";
            	if (i == 0) {
            		temp = String.format("Ch%02d: %4d,\t", i, iAdcData[i]);
            	} else if (i <= iMaxTx) {
            		temp = String.format("Tx%02d: %4d,\t", i, iAdcData[i]);
            	} else {
            		temp = String.format("Rx%02d: %4d,\t", i - iMaxTx, iAdcData[i]);
            	}

                if (i % 10 == 0) {
                    str += "\r\n" + temp;
                } else {
                    str += temp;
                }
                if (i == 0) {
                    temp = String.format("Ch%02d: %4d,\t", i, iAdcData[i + 1 + iChannelNum]);
                }else if (i <= iMaxTx) {
                    temp = String.format("Tx%02d: %4d,\t", i, iAdcData[i + 1 + iChannelNum]);
                } else {
                    temp = String.format("Rx%02d: %4d,\t", i - iMaxTx, iAdcData[i + 1 + iChannelNum]);
                }

                if (i % 10 == 0) {
                    strTemp += "\r\n" + temp;
                } else {
                    strTemp += temp;
                }
            }

            str = String.format("\r\n\r\nOffset: %d", iOffset);
            float fKcal = 0.0f;
            float[] fMShortResistance = new float[iChannelNum];
            float[] fGShortResistance = new float[iChannelNum];

            for(int i = 0; i < iChannelNum; i++) 
			{
			    fMShortResistance[i] = 0.0f;
				fGShortResistance[i] = 0.0f;
			}
            int iDoffset = 0;
            int iDsen = 0;
            int iDrefn = 0;		
            
			for(int i=0;i<item.m_FrameList.size();i++){
				FT_Frame frame = item.m_FrameList.get(i);
				if(FT_Frame.FRAME_TYPE.WEAK_SHORT_GC == frame.m_FrameType){
					//test GC
		            int iMin_CG = m_Config.g_stCfg_FT3C47_BasicThreshold.WeakShortTest_CG;
		            
		            // Offset is re-based by 0x400 (1024), so an offset of 1100 gives iDoffset =
		            // 76.
		            iDoffset = iOffset-0x400;
		            iDrefn = iClbData_Ground;
		            
		            String strMsg = "\r\n\r\nShort Circuit (Channel and Ground):\r\n";
					strMsg += String.format("Drefp:%4s%5d\t\r\n", "" , iDrefn);
					strMsg += String.format("Doffset:%2s%5d\t\r\n", "" , iDoffset);
		            String strDsen = "Dsen:";
		            String strRes = "\r\nRshort(Ground):";
					fKcal = 1.0f;
		            String strMsgBBBB = "\r\n\r\nShort Circuit (Channel and Ground): GC\r\n";
		            int iCount = 0;
		            for (int i2 = 0; i2 < iChannelNum; i2++)
		            {
		            	iDsen = iAdcData[i2+2];
		            	strDsen += String.format("%5d\t",iDsen);
		                if((i2+1) == iMaxTx){
		                    strDsen += "\r\n";
		                }
		                
		                // Only channels with iDsen below iDoffset + 2047 get a ground resistance.
		                // This also keeps the older formula's denominator positive.
		                if ((iDoffset + 2047 - iDsen)>0) {
                            if((i2) == iMaxTx){
			                    strRes += "\r\n";
			                }
                            // IC codes above 0x05, other than 0xFF, use the calibration-referenced
                            // formula; all other codes use the fixed 2047-based one.
                            if(IcValue > 0x05 && IcValue != 0xFF)
				            {
                            	// A non-positive denominator is not computed. The channel is given
                            	// exactly the threshold value, which is not below iMin_CG, so it
                            	// passes.
                            	if (iDrefn - iDsen <= 0)
                            	{
                            		fGShortResistance[i2] = iMin_CG;
                            		strRes += String.format("%.02f  ",fGShortResistance[i2]);
                            		continue;
                            	}
                            	// With iDsen=1200, iDoffset=76, iDrefn=1500: (1200-76+384)/300*57
                            	// - 1.2 = 285.32.
                            	fGShortResistance[i2] = (float) ((float) (iDsen - iDoffset + 384) / (iDrefn - iDsen) * 57.0f - 1.2);
				            }
                            else
                            {
                            	// With iDsen=1200, iDoffset=76: 1534*25.1/923 - 3.0 = 38.71.
                            	fGShortResistance[i2] = (float) ((iDsen - iDoffset + 410) * 25.1 * fKcal / (2047 + iDoffset - iDsen) - 3.0);
                            }
                            
                            // Negative results are clamped to 0, which then always counts as below
                            // the threshold.
                            if(fGShortResistance[i2] < 0.0f)
                            {
                            	fGShortResistance[i2] = 0.0f;
                            }
                            strRes += String.format("%.02f  ",fGShortResistance[i2]);
			                if(iMin_CG > fGShortResistance[i2] || ((iDsen - iDoffset) < 0))
			                {
			                    // Offset, Dsen and Kcal details are logged once, on the 20th
			                    // (0x14) failing channel only.
			                    if(0x14 == ++iCount)
			                    {
                                    TestResultInfo(new StringBuilder("CG iDoffset=").append(iDoffset).append(",iDsen=").append(iDsen).append(",fKcal=").append(fKcal).append("\r\n").toString());
			                    }			                    
			                    // i2 is zero-based. Tx channels are labelled 1..Tx, and Rx
			                    // channels restart at 1.
			                    if ((i2+1) <= iMaxTx)
                                {
                                    str = String.format("Tx%02d: %.02f(kΩ),\t", (i2+1), fGShortResistance[i2]);
                                }
                                else
                                {
                                    str = String.format("Rx%02d: %.02f(kΩ),\t", (i2+1-iMaxTx), fGShortResistance[i2]);
                                }
			                    
			                    // A line break is added before every tenth failing channel.
			                    if (iCount % 10 == 0) {
			                        strMsgBBBB += "\r\n" + str;
			                    } else {
			                        strMsgBBBB += str;
			                    }
		                    }
		                }
                    }
		            strRes += "\r\n";
		            strDsen += "\r\n";
		            strMsg += strDsen;
		            strMsg += strRes; 
		            
		            if (iCount > 0) {
		                TestResultInfo(strMsgBBBB);//打印对地短路测试项中的CG电阻值
	
		                item.m_strMark += strMsgBBBB;
		                bTmpTest = false;
		                // str holds only the last failing channel formatted above.
		                item.txtShowGetTitle = new ColorText(new StringBuilder().append("Short Circuit (Channel and Ground): CG\r\n").append(str).toString(),0);
		            } else {
		                item.txtShowGetTitle = new ColorText("",0);
		            }
				} else if (FT_Frame.FRAME_TYPE.WEAK_SHORT_CC == frame.m_FrameType) {
					//test CC
		            int iMin_CC = m_Config.g_stCfg_FT3C47_BasicThreshold.WeakShortTest_CC;
				
		            iDoffset = iOffset-0x400;
		            iDrefn = iClbData_Mutual;
					fKcal = 1.0f;
					String strMsgAAAA = "\r\n\r\nShort Circuit (Channel and Channel): CC\r\n";
					int iCount = 0;
		            String strMsg = "\r\n\r\nShort Circuit (Channel and Channel): \r\n";					           

					strMsg += String.format("Drefp:%4s%5d\t\r\n", "" , iDrefn);
					strMsg += String.format("Doffset:%2s%5d\t\r\n", "" , iDoffset);
					strMsg += "Dsen:";
								    
		            String strRes = "\r\nRshort(Channel):";
		            
		            // iDCal is at least iDoffset + 116. It is used only by the older formula.
		            int iDCal = Math.max(iDrefn, iDoffset+0x74);//+116
		            
		            for(int i2 = 0; i2 < iChannelNum; i2++)
		            {
		            	iDsen = iAdcData[i2+iChannelNum+3];
		                strMsg += String.format("%5d\t",iDsen);
		                if((i2+1) == iMaxTx){
		                    strMsg += "\r\n";
		                }
		                // Newer ICs evaluate every channel; older ones only evaluate channels
		                // whose iDsen is at least the mutual calibration value.
		                if(IcValue > 0x05 && IcValue != 0xFF || (iDsen - iDrefn) >= 0)
		                {
		                    if((i2) == iMaxTx){
	                        strRes += "\r\n";
	                    }
	                    if(IcValue > 0x05 && IcValue != 0xFF)
	                    {
	                    	// As in the ground test, a non-positive denominator makes the channel
	                    	// equal the threshold, so it passes.
	                    	if (iDrefn - iDsen <= 0)
	                    	{
	                    		fMShortResistance[i2] = iMin_CC;
	                    		strRes += String.format("%.02f  ",fMShortResistance[i2]);
	                    		continue;
	                    	}
	                    	// iRsen is 57. With iDsen=1200, iDoffset=76, iDrefn=1500:
	                    	// (1200-76-123)*57/300 - 2 = 188.19.
	                    	fMShortResistance[i2] = (float) (iDsen - iDoffset - 123) * iRsen * fKcal / (iDrefn - iDsen) - 2.0f;
	                    }
	                    else
	                    {
	                    	int iMa = iDsen - iDCal;
			    			// A zero divisor is replaced by 1 so the division below cannot throw.
			    			iMa = (iMa != 0) ? iMa : 1;
			    			// The division is integer division, so the fraction is dropped before
			    			// the float is stored. With iDoffset=76, iDCal=1500, iDsen=1600:
			    			// 623*24/100 = 149, then 149-27-6 = 116.
			    			fMShortResistance[i2] = (((2047+iDoffset-iDCal) * 24) / iMa); 
			    			fMShortResistance[i2] -= 27;
			    			fMShortResistance[i2] *= fKcal;
			    			fMShortResistance[i2] -= 6.0F; 
	                    }
	                    float ff = fMShortResistance[i2];
	                    
	                    // The log shows the value before clamping.
	                    strRes += String.format("%.02f  ",fMShortResistance[i2]);
	                                        // Results in -240..0 are clamped to 0 and count as
	                                        // failures. Results below -240 are skipped and never
	                                        // counted.
	                                        if(fMShortResistance[i2] < 0.0f && fMShortResistance[i2] >= -240.0f)
	                    {
	                    	fMShortResistance[i2] = 0.0f;
	                    } else if(fMShortResistance[i2] < -240.0f){
	                    	continue;
	                    }
	                    if(fMShortResistance[i2] <= 0 || fMShortResistance[i2] < iMin_CC)
	                    {
		                    if(0x14 == ++iCount)
		                    {
	                            TestResultInfo(new StringBuilder("CC iDoffset=").append(iDoffset).append(", iDsen=").append(iDsen).append(", fKcal=").append(fKcal).append("\r\n").toString());
		                    }
		                    if ((i2+1) <= iMaxTx)
	                    	{
	                            str = String.format("Tx%02d: %.02f(kΩ),\t", (i2+1), fMShortResistance[i2]);
	                        }
	                        else
	                        {
	                            str = String.format("Rx%02d: %.02f(kΩ),\t", (i2+1-iMaxTx), fMShortResistance[i2]);
	                        }
		                    
		                    if (iCount % 10 == 0) {
		                        strMsgAAAA += "\r\n" + str;
		                    } else {
		                        strMsgAAAA += str;
		                    }
	                    }
	                }
		            }
		            
		            strRes += "\r\n";
		            strMsg += "\r\n";
		            strMsg += strRes;
		            
		            if (iCount > 0) {
		                TestResultInfo(strMsgAAAA);
	
		                item.m_strMark += strMsgAAAA;
		                bTmpTest = false;
		                item.txtShowGetTitle = new ColorText(new StringBuilder().append("Short Circuit (Channel and Channel): CC\r\n").append(str).toString(),0);
	
		            } else {
		                item.txtShowGetTitle = new ColorText("",0);
		            }
				}
				
				// Each frame's log text is cleared after it is evaluated.
				frame.m_strLogText = "";
			}

            if(m_bV3TP){
				ReCode = m_Protocol.writeReg(0x54,strSwitch);
			}
            
		} catch (Exception e){
			bTmpTest = false;
			TestResultInfo("Get AdcData Exception:\r\n");
		}
		
		// 判断最终测试结果
		if (bTmpTest)
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			
			TestResultInfo("\r\n\r\n//Weak Short Test is OK.");
			
			item.txtShowResult = new ColorText("\r\n\r\n//Weak Short Test is OK.",1);
		}
		else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			
			TestResultInfo("\r\n\r\n//Weak Short Test is NG.");
			// Bit 0x400 of m_bTPTest records a weak short-circuit failure.
			m_bTPTest |= 0x400;
			item.txtShowResult = new ColorText("\r\n\r\n//Weak Short Test is NG.",6);
		}
		
		return;
	}
}
