package com.prirorex.tp.test;

import android.annotation.SuppressLint;
import fts.jni.bridge.FT_ConstData;

@SuppressLint("NewApi")
public class FT_Test_FT5X46 extends FT_Test {

	protected boolean m_bV3TP = false;
	
	   //Weak Short-circuit Test
	   protected void WeakShortTest(FT_Item item) {
		    TestResultInfo("\r\n\r\n==============================Test Item: -----  Weak Short-Circuit Test \r\n\r\n");
		    int iTxNum, iRxNum, iChannelNum;
			boolean bTmpTest = true;
			item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
			item.txtShowTitle   = new ColorText("\r\n\r\n==============Test Item: -----  Weak Short-Circuit Test \r\n\r\n" , 0);
			item.txtShowSetValue= new ColorText( "", 0);
			item.txtShowGetValue= new ColorText( "", 0);
			int ReCode = 12;
			
			int iAllAdcDataNum = 63;
		
			int iMaxTx = 0;
			int iTemp = -1;
			int IcValue = 0;
			ReCode = m_Protocol.enterWork();
			// Read in work mode, before factory mode. A value above 0x05 other than 0xFF selects
			// the ratio-to-reference formulas below; any other value selects the older formulas.
			IcValue = m_Protocol.readReg(0xB1);
			 int  iDoffset = 0;
			    int  iDsen= 0;
			    int  iDrefn= 0;
			   
			    int  iRsen=0;
		    try {
		    	int iOffset = 0, iClbData_Ground = 0, iClbData_Mutual = 0;
		        int i,n;
		        float fKcal;
		        String strMsg;
		        String temp;
		        
		        iRsen = 0x39;
		        ReCode = m_Protocol.enterFactory();
		        if (ReCode != 0) {
		        	TestResultInfo(String.format("\r\n\r\n// Failed to Enter factory Mode. Error Code: %s", FT_ConstData.ErrorCode[ReCode]));
		            bTmpTest = false;
		            throw new Exception(String.format("\r\n\r\n// Failed to Enter factory Mode. Error Code: %s", FT_ConstData.ErrorCode[ReCode]));
		        }	       
		        
		        if (m_bV3TP) {
		        	iTemp = m_Protocol.readReg(0x54);
		        	if (iTemp != 1)	        		
		            	ReCode = m_Protocol.writeReg(0x54, 0x01);
		        }
		        
		        iTxNum      = m_Protocol.readReg(2);
		        iRxNum      = m_Protocol.readReg(3);
		        
		        iChannelNum = iTxNum + iRxNum;
		        iMaxTx      = iTxNum;
		        // Offset, ground calibration and ground data, then mutual calibration and mutual data
		        iAllAdcDataNum = 1/*offset*/+ iTxNum/*Tx*/+ iRxNum/*Rx*/ +1/*head*/+iTxNum/*Tx*/+ iRxNum/*Rx*/ +1/*head*/;
		        ReCode = m_Protocol.startScan(1);
		    	// Three raw frames are read and then 50 ms pass before the ADC fetch. The frame
		    	// results are not used in this method.
		    	for (i = 0; i < 3; i++) {
					GetRawData();				
				}
		        Sleep(50);
		        int[] iAdcData= new int[iAllAdcDataNum];
		        
		        for (i = 0; i < 1; i++) {
		            ReCode = m_Protocol.WeakShort_GetAdcData(iAllAdcDataNum * 2, iAdcData, 1);
		           
		            // The offset must lie in 1..2000. Otherwise both data rows are logged and the
		            // throw sends control to the catch, which marks the item NG.
		            if (!(iAdcData[0] > 0 && iAdcData[0] <= 2000)) {
		            	 TestResultInfo("iAdcData =================== :\r\n");
		            	 item.m_strMark += "iAdcData =================== :\r\n";
		                 temp = "";
				           for (n = 0; n < iTxNum+ iRxNum; n++) {
				                temp += iAdcData[n + 2] + ",";
				                if (n + 1 == iTxNum) {
				                    temp += "\r\n";
				                }
				            }
				            temp += "\r\n";
				            for (n = 0; n < iTxNum+ iRxNum; n++) {
				                temp += iAdcData[n + 2+iTxNum + iRxNum+1] + ",";
				                if (n + 1 == iTxNum) {
				                    temp += "\r\n";
				                }
				            }
		                TestResultInfo(temp+ "\r\n");
		                throw new Exception("Get AdcData Error, Offset = "+ iAdcData[0]);
		            }
		           
		            TestResultInfo("iAdcData =================== :\r\n");
		            temp = "";
		            for (n = 0; n < iTxNum+ iRxNum; n++) {
		                temp += iAdcData[n + 2] + ",";
		                if (n + 1 == iTxNum) {
		                    temp += "\r\n";
		                }
		            }
		            temp += "\r\n";
		            for (n = 0; n < iTxNum+ iRxNum; n++) {
		                temp += iAdcData[n + 2 + iTxNum + iRxNum+1] + ",";
		                if (n + 1 == iTxNum) {
		                    temp += "\r\n";
		                }
		            }
		            TestResultInfo(temp+ "\r\n");
		            
		            iOffset = iAdcData[0];
		            iClbData_Ground      = iAdcData[1];
		            iClbData_Mutual      = iAdcData[2+iChannelNum];
		            
					TestResultInfo(String.format("\r\niClbData_Ground=%d, iClbData_Mutual=%d, iOffset=%d\r\n", iClbData_Ground, iClbData_Mutual, iOffset));
		        }
												
				String strTemp,strAdc;
				String strDsen,strRes;						
		        
		        String str;
		        int iCount = 0;
		        int iMin_CG = 0;
		        strAdc="\r\n对地数据:\r\n";
		        
		        strTemp = "\r\n\r\n通道间数据：\r\n";
		        for (n = 0; n <= iChannelNum;n++)
		        {
		        	if (n==0) {
		        		str = String.format( "Ch%02d: %4d,	", n, (iAdcData[n ]));	
		        	} else if(n<=iMaxTx) {
		        		str = String.format( "Tx%02d: %4d,	", n, (iAdcData[n ]));
		        	} else {
		        		str = String.format( "Rx%02d: %4d,	", n-iMaxTx, (iAdcData[n ]));
		        	}		        		
		            	    
		       
		            if ((n)% (10)==0)
		            {
		        	   strAdc+="\r\n"+ str;
		            }
		            else
		            {
		        	   strAdc+=str;
		            }  
		            
		            if (n==0) {
		            	str = String.format( "Ch%02d: %4d,	", n, (iAdcData[n + 1+iChannelNum]));
		        	} else if(n<=iMaxTx) {
		        		str = String.format( "Tx%02d: %4d,	", n, (iAdcData[n + 1+iChannelNum]));
		        	} else {
		        		str = String.format( "Rx%02d: %4d,	", n-iMaxTx, (iAdcData[n + 1+iChannelNum]));
		        	}
		            if ((n)% (10)==0)
		            {
		        	   strTemp+="\r\n"+ str;
		            }
		            else
		            {
		        	   strTemp += str;
		            }
		        }
		        str = String.format("\r\n\r\nOffset: %d", iOffset);
		        
		        float[] fMShortResistance = new float[iChannelNum];
				float[] fGShortResistance = new float[iChannelNum];
				for (i = 0; i < iChannelNum; i++){
					fMShortResistance[i] = 0;
					fGShortResistance[i] = 0;
				}						
				
				for (n = 0; n < item.m_FrameList.size(); n++) {
					FT_Frame frame = item.m_FrameList.get(n);

					if (FT_Frame.FRAME_TYPE.WEAK_SHORT_GC == frame.m_FrameType) {
						iMin_CG         = m_Config.g_stCfg_FT5X22_BasicThreshold.WeakShortTest_CG;
						// The offset is taken relative to 0x400. For example, an offset of 1030
						// gives iDoffset = 6.
						iDoffset = (iOffset - 0x400);
						iDrefn=iClbData_Ground;
						strMsg =  "\r\n\r\nShort Circuit (Channel and Ground):\r\n";
						strMsg += String.format("Drefp:    %5d	\r\n", iDrefn);
						strMsg += String.format("Doffset:  %5d	\r\n", iDoffset);
						strDsen = "Dsen:";
						strRes = "\r\nRshort(Ground):";
						fKcal=1;
						
						// Analyze ground
						 strAdc="\r\n\r\nShort Circuit (Channel and Ground): GC\r\n";
						 iCount=0;
						for (i = 0; i < iChannelNum; i++)
						{
					        iDsen = iAdcData[i + 2];
					        strDsen += String.format("%5d	", iDsen);
					        
					        if ((i+1)== (iMaxTx))
						       {
					        	strDsen += "\r\n";
						       }
					        // Only channels with Dsen below 2047 + Doffset are evaluated. Others
					        // keep resistance 0 and are never counted as failures.
					        if (2047 + iDoffset - iDsen>0) {
								if (i == iMaxTx) {
									strRes += "\r\n";
								}
								if (IcValue > 0x05 && IcValue != 0xFF) {
									
									if ((iDrefn - iDsen) > 0) {
										// Example: Dsen 500, Doffset 6, Drefn 1000 gives 878 / 500
										// * 57 - 1.2 ≈ 98.89 kΩ.
										fGShortResistance[i] = (float) ((float) (iDsen - iDoffset + 0x180) / (iDrefn - iDsen) * 57 - 1.2);
									}
									else{
										
										// When Dsen reaches the reference, the resistance is set
										// to exactly the threshold. The strict "<" test would then
										// not count it, and the continue skips that test anyway.
										fGShortResistance[i] = (float) iMin_CG;
										strRes += String.format("%.02f  ",fGShortResistance[i]);
										continue;
									}
										
											
								}
								else
									fGShortResistance[i] = (float) ((iDsen - iDoffset + 0x19A) * 25.1 * fKcal / (2047 + iDoffset - iDsen) -3);
								if (fGShortResistance[i] < 0){
									fGShortResistance[i] = 0;
								}
							
									
								strRes += String.format("%.02f  ",fGShortResistance[i]);
					        	// A channel fails if its resistance is under the threshold or its
					        	// Dsen is below Doffset.
					        	if ((fGShortResistance[i]<iMin_CG)||((iDsen - iDoffset)<0))
								{
					        		iCount++;
					        		if (20 == iCount) 
					        			TestResultInfo("CG iDoffset="+ iDoffset +",iDsen="+ iDsen+",fKcal="+ fKcal + "\r\n");
					        		if ((i+1)<=(iMaxTx))
								       {
								        	str = String.format( "Tx%02d: %.02f(kΩ),	", (i+1), fGShortResistance[i]);
								       }
								       else
								       {
								        	str = String.format( "Rx%02d: %.02f(kΩ),	", (i+1-iMaxTx), fGShortResistance[i]);
								       }
								       
								       // The summary line breaks after every tenth failing
								       // channel.
								       if ((iCount)% (10)==0)
								       {
								    	   strAdc+="\r\n"+str;
								       }
								       else
								       {
								    	   strAdc+=str;
								       }
								       
								}
							}
						}
						
						strRes+="\r\n";
						strDsen+="\r\n";
						strMsg+= strDsen;
						strMsg+= strRes;
						
						if (iCount > 0)
						{
							TestResultInfo(strAdc);	
							item.m_strMark += strAdc;
							bTmpTest = false;
							// str holds only the last failing channel.
							item.txtShowGetTitle =  new ColorText("Short Circuit (Channel and Ground): CG\r\n"+ str, 0);
						}
						else
						{
							item.txtShowGetTitle =  new ColorText("", 0);
						}
					}
					else if (FT_Frame.FRAME_TYPE.WEAK_SHORT_CC == frame.m_FrameType)
					{
						int iMin_CC       = m_Config.g_stCfg_FT5X22_BasicThreshold.WeakShortTest_CC;
						iDoffset = (iOffset - 0x400);
						iDrefn=iClbData_Mutual;
						 fKcal=1;
						 strAdc="\r\n\r\nShort Circuit (Channel and Channel): CC\r\n";
						 iCount=0;
						 strMsg =  "\r\n\r\nShort Circuit (Channel and Channel): \r\n";
						 strMsg += String.format("Drefp:    %5d	\r\n", iDrefn);
						 strMsg += String.format("Doffset:  %5d	\r\n", iDoffset);
						 strMsg += "Dsen:";
						 strRes = "\r\nRshort(Channel):";
						 int iDCal = 0;
						 // The legacy mutual formula uses whichever is larger, the mutual
						 // calibration or 0x74 + Doffset.
						 iDCal = Math.max(iDrefn, 0x74 + iDoffset);
						for (i = 0; i < iChannelNum; i++)
						{
					        iDsen = iAdcData[i + iChannelNum + 3];

				        	strMsg += String.format("%5d	", iDsen);
					        if ((i+1)== (iMaxTx))
					        {
					        	strMsg += "\r\n";
						    }
					        /*Start of calculate mshort_resistance value */
					       	 if ((iDsen - iDrefn) >=0 || (IcValue > 0x05 && IcValue != 0xFF)) {
					        
								if (i == iMaxTx) {
									strRes += "\r\n";
								}
								if ((IcValue > 0x05 && IcValue != 0xFF)) {
									
									if ((iDrefn - iDsen) > 0) {
									fMShortResistance[i] = (float) ((float) (iDsen - iDoffset - 123) * iRsen * fKcal
									/ (iDrefn - iDsen) -2);
									}
									else{
										
										fMShortResistance[i] = (float) iMin_CC;
										strRes += String.format("%.02f  ",fMShortResistance[i]);
										continue;
									}
										
											
								}
								else{
									int ma = (iDsen - iDCal);
									// A zero divisor is replaced by 1. The legacy expression
									// divides ints, so the quotient is truncated before the
									// subtraction.
									if (ma == 0)
										ma = 1;
									fMShortResistance[i] = (float) (0x18 * (2047 + iDoffset - iDCal) / ma - 0x1B)
											* fKcal -6;
								}
								float ff = fMShortResistance[i];
								strRes += String.format("%.02f  ",fMShortResistance[i]);
								// The raw value is logged before clamping. Results in -240..0 are
								// clamped to 0 and then count as failures. Results below -240 are
								// skipped, neither clamped nor counted.
								if (fMShortResistance[i] < 0 && fMShortResistance[i]>=-240.0f){
									fMShortResistance[i] = 0;
								}
								else if (fMShortResistance[i] < -240.0f)
									continue;
									
					      	/*End*/
					        
					        if ((fMShortResistance[i]<=0)||fMShortResistance[i] < iMin_CC)
							{
					        	iCount++;
					        	if (20 == iCount) 
					        		TestResultInfo("CC iDoffset="+ iDoffset +", iDsen="+ iDsen+", fKcal="+ fKcal + "\r\n");
					        	if ((i+1)<=(iMaxTx))
							       {
							        	str = String.format( "Tx%02d: %.02f(kΩ),	", (i+1), fMShortResistance[i]);
							       }
							       else
							       {
							        	str = String.format( "Rx%02d: %.02f(kΩ),	", (i+1-iMaxTx), fMShortResistance[i]);
							       }
							       
							       if ((iCount)% (10)==0) {
							    	   strAdc+="\r\n"+str;
							       }
							       else {
							    	   strAdc+=str;
							       }
							      
								}
							}    
				       }
				        
					
					strRes+="\r\n";
				     strMsg+="\r\n";
				     strMsg+= strRes;
				    
				     if (iCount>0)
				     {
				    	TestResultInfo(strAdc);
				    	item.m_strMark += strAdc;
						bTmpTest = false;
						 item.txtShowSetTitle =  new ColorText("Short Circuit (Channel and Channel): CC\r\n"+ str, 0);
				     }	
				     else
				     {
				    	 item.txtShowSetTitle =  new ColorText("", 0);
				     }
					}
				frame.m_strLogText = "";
				}
		        
		        if (m_bV3TP) {
		            	// Register 0x54 is written back with the value read before the forced 1.
		            	ReCode = m_Protocol.writeReg(0x54, iTemp);
		        }
		            
		        
		    } catch (Exception ex) {
		       bTmpTest = false;
		       TestResultInfo("Get AdcData Exception:\r\n");
		    }
		    
			if (bTmpTest) {
				item.m_Result = FT_Item.RESULT_TYPE.Pass;
				TestResultInfo("\r\n\r\n//Weak Short Test is OK.");
				item.txtShowResult =  new ColorText("\r\n\r\n//Weak Short Test is OK.", 1 );
			} else {
				item.m_Result = FT_Item.RESULT_TYPE.NG;
				TestResultInfo("\r\n\r\n//Weak Short Test is NG.");
				// Bit 0x400 of m_bTPTest is set on failure. It is OR-ed in, so earlier bits are
				// kept.
				m_bTPTest = (m_bTPTest | 0x400);
				item.txtShowResult =  new ColorText("\r\n\r\n//Weak Short Test is NG.", 6 );
			}
	   }
	      
	   @Override
		public int readWeferID(char[] rBuffer, int len){
			int ReCode;
			switchFactoryMode();
			FT_ConstData.ft_sleep(50);
	    	m_Protocol._WriteReg(0x50, 0x60);
			char[] I2C_wBuffer = {0x60};
			ReCode = m_Protocol._ReadIIC(I2C_wBuffer, 1, rBuffer, len);
			switchWorkMode();
			return ReCode;
	    }

}
