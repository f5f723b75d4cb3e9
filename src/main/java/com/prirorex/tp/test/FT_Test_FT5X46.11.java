package com.prirorex.tp.test;

import android.annotation.SuppressLint;
import fts.jni.bridge.FT_ConstData;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

@SuppressLint("NewApi")
public class FT_Test_FT5X46 extends FT_Test
{

	/**
	 * When true, the CM test forces register 0x54 to 0x00 for the measurement and writes the saved
	 * value back afterwards.
	 */
	protected boolean m_bV3TP = false; // Is it a V3 TP?

	@Override
	public String ReadIC_ID()
	{
		// Writing 0x60 to register 0x50 and then reading 0xB registers from 0x60 builds an
		// 11-character string, one char per byte; the chip is returned to work mode before
		// returning.
		String strIC_ID = "";

		switchFactoryMode();

		final int REG_IDBASE = 0x60;

		this.m_Protocol.writeReg(0x50, REG_IDBASE);
		int iCount = 0xB;

		for (int i = 0; i < iCount; i++)
		{
			int ch_id = m_Protocol.readReg(REG_IDBASE + i); // read out
			strIC_ID = strIC_ID + (char) ch_id;
		}

		switchWorkMode();

		return strIC_ID;

	}

	protected int TestItem_CMTest(FT_Item item)
	{
		String strTemp = "";
		int ReCode = 0;
		boolean bTempResult = true;
		String CmTemp = "";
		char[] strSwitch =
		{
			(char) 0xFF
		};
		// This 0x01 is what the finally block writes back to 0xFB if an exception is thrown before
		// 0xFB is read.
		char[] FirValue =
		{
			(char) 0x01
		};
		char[] chVaMul = new char[1];
		char[] chVkMul = new char[1];
		char[] chShift = new char[1];
		char[] txClk = new char[1];
		char[] sampleMod = new char[1];
		char[] scanvdd = new char[1];
		char[] regSerialize = new char[1];
		char[] recFrequency = new char[1];
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
		 
		double dwMaxAll = 0;
		// With no valid nodes the Min check reports 10000, and the Max check reports 0.
		double dwMinAll = 10000;
		try
		{
			strTemp = "\r\n\r\n==============================Test Item: -------- CM Test" + "\r\n";
			TestResultInfo(strTemp);
			item.txtShowTitle = new ColorText(strTemp, 0);

			ReCode = m_Protocol.enterFactory();

			if (ReCode != 0)
			{
				TestResultInfo("\r\n\r\n// Failed to Enter factory Mode. Error Code: " + FT_ConstData.ErrorCode[ReCode]);
				bTempResult = false;
				throw new Exception("\r\n\r\n// Failed to Enter factory Mode. Error Code: " + FT_ConstData.ErrorCode[ReCode]);
			}

			if (m_bV3TP)
			{
				// The value saved here is written back to 0x54 near the end of the try block, so a
				// thrown exception skips that write.
				ReCode = m_Protocol._ReadReg(0x54, strSwitch);// save the mapping
																// type
				if (strSwitch[0] != 0x00)
				{
					ReCode = m_Protocol._WriteReg(0x54, 0x00); // switch to
																// mutual cap
					if (ReCode != 0)
					{
						TestResultInfo("\r\nFailed to switch mapping type!\r\n ");
						bTempResult = false;
					}
				}
			}
			
			// save fir Reg
			ReCode = m_Protocol._ReadReg(0xFB, FirValue);
			if (ReCode != 0)
			{
				TestResultInfo("\r\nRead fir Reg Failed.\r\n");
				return ReCode;
			}

			int iValue = 128;
			// ReadRXNUM, TXNUM
			char[] pByteRx = new char[80]; // buffer for read back
			char[] pByteTx = new char[80];

			// The count passed is the Rx count plus 128, and the Tx call below gets the Tx count
			// plus 128; Tx is read only if the Rx read succeeded.
			ReCode = GetCapCol(m_iRxNum + iValue, pByteRx);
			if (ReCode == 0)
			{
				ReCode = GetCapRow(m_iTxNum + iValue, pByteTx);
			}

			if (ReCode != 0)
			{
				TestResultInfo("\r\n\r\nFailed to Read Tx/Rx Cap! ");
				bTempResult = false;
				throw new Exception("\r\n\r\nFailed to Read Tx/Rx Cap!");
			}
			
			ReCode = m_Protocol._ReadReg(0x16, regSerialize); 
			ReCode = m_Protocol._ReadReg(0x0A, recFrequency); // Fre
			// Registers 0x16 and 0x0A are changed for the test; the values read just above are
			// written back in the finally block.
			ReCode = m_Protocol._WriteReg(0x16, 0x00); 

			Sleep(100);
						
			// start test cm			 
			ReCode = m_Protocol._WriteReg(0xFB, 0x00);
			Sleep(100);
			if (ReCode != 0)
			{
				TestResultInfo("Failed to write fir reg\r\n");
				bTempResult = false;
				throw new Exception("Failed to write fir reg\r\n");
			}


			if (m_Config.g_stCfg_FT5X22_BasicThreshold.CMTest_CheckMax)
			{
				ReCode = m_Protocol._WriteReg(0x0A, 0x80);// CM Max
				Sleep(10);
				for (int i = 0; i < 3; i++)
				{	
					ReCode = GetRawData();
				}

				Sleep(10);
				ReCode = m_Protocol._ReadReg(0x22, chVaMul);
				ReCode = m_Protocol._ReadReg(0x21, chVkMul);
				ReCode = m_Protocol._ReadReg(0x23, chShift);				
				ReCode = m_Protocol._ReadReg(0x33, txClk);
				ReCode = m_Protocol._ReadReg(0x35, sampleMod);
				ReCode = m_Protocol._ReadReg(0x20, scanvdd);// ScanVdd

				if (ReCode != 0)
				{
					TestResultInfo("\r\n\r\nFailed to Read Reg! ");
					bTempResult = false;
					throw new Exception("\r\n\r\nFailed to Read Reg! ");
				}

				// Compute CM values
				double[][] dwCBCol = new double[80][80];

				double dwk1Va, dwk1Vk, dwVdd;
				int iOSR = 0;

				int[][] shiledNode = new int[80][80];
				Vector<NodeVal> NodeRoot = new Vector<NodeVal>();
				for (int i = 0; i < m_iTxNum; i++)
				{
					for (int j = 0; j < m_iRxNum; j++)
					{
						// A node value of 0 is skipped, 2 uses the Vk multiplier, and any other
						// value uses Va.
						if (m_Config.m_bInvalidNode[i][j] == 0)
						{
							shiledNode[i][j] = -1;
							continue;
						}					
				
						// For example, Tx 10 plus Rx 15 gives 25 * 0.176 = 4.4; VaMul 128 with
						// shift 1 gives 128 / 128 = 1.0; scanvdd 2 gives 7.0.
						double icf = ((double) pByteTx[i] + (double) pByteRx[j]) * 0.176;						
						dwk1Va = (double) chVaMul[0] / (64 * (1 << chShift[0]));
						dwk1Vk = (double) chVkMul[0] / (64 * (1 << chShift[0]));
						dwVdd = (double) scanvdd[0] * 0.5 + 6.0;
						
						// 2 << (sampleMod + 1) equals 2^(sampleMod + 2), so txClk 3 with sampleMod
						// 0 gives 3 * 4 = 12.
						iOSR = txClk[0] * (2 << (sampleMod[0] + 1));
												
						if (2 == m_Config.m_bInvalidNode[i][j])
						{
							double dwCare = 537 * dwk1Vk * dwVdd * iOSR;	
							// A zero multiplier, clock or Vdd would make the divisor 0, so 0.01 is
							// used to avoid an infinite result.
							if (0 == dwCare)
							{
								dwCare = 0.01;
							}
							dwCBCol[i][j] = (double) m_RawData[i][j] * icf / dwCare;
						}
						else
						{
							double dwCare = 537 * dwk1Va * dwVdd * iOSR;	
							if (0 == dwCare)
							{
								dwCare = 0.01;
							}
							dwCBCol[i][j] = (double) m_RawData[i][j] * icf / dwCare;
						}
						dwMaxAll = Math.max(dwMaxAll, dwCBCol[i][j]);
					}
				}

				final double[][] minHole = new double[80][80];
				final double[][] maxHole = new double[80][80];
				strTemp = "\r\n=========Check CM Max " + "\r\n";
				TestResultInfo(strTemp);
				item.m_strMark += strTemp;
				// The Max check uses 0 as the lower limit and the configured maximum as the upper
				// limit, across the full 80x80 grid.
				for (int i = 0; i < 80; i++)
					for (int j = 0; j < 80; j++)
					{
						minHole[i][j] = 0;
						maxHole[i][j] = m_Config.m_CMTest_Max[i][j];
					}

				String[] textTemp = new String[]
				{
					"\r\n"
				};
				AnalyzeInfo ainfo = new AnalyzeInfo(m_iTxNum, m_iRxNum, true);
				item.txtShowGetTitle = new ColorText("Max Cm:", 0);
				item.txtShowGetValue = new ColorText(String.format(" %.01f", dwMaxAll), 1);
				boolean bResult = AnalyzeTestResultMCap(dwCBCol, minHole, maxHole, m_Config.m_bInvalidNode, ainfo, textTemp, NodeRoot, false);
				if (!bResult)
				{
					bTempResult = false;
					item.txtShowGetValue.iColor = 6;
				}
				strTemp = String.format("Max Cm: %.01f\r\n", dwMaxAll);
				TestResultInfo(strTemp);
				item.m_strMark += strTemp;
			}

			if (m_Config.g_stCfg_FT5X22_BasicThreshold.CMTest_CheckMin)
			{
				ReCode = m_Protocol._WriteReg(0x0A, 0x81); // CM Min
				Sleep(10);
			 
				for (int i = 0; i < 3; i++)
				{
					ReCode = GetRawData();
				}

				Sleep(10);
				ReCode = m_Protocol._ReadReg(0x22, chVaMul);
				ReCode = m_Protocol._ReadReg(0x21, chVkMul);
				ReCode = m_Protocol._ReadReg(0x23, chShift);				
				ReCode = m_Protocol._ReadReg(0x33, txClk);
				ReCode = m_Protocol._ReadReg(0x35, sampleMod);
				ReCode = m_Protocol._ReadReg(0x20, scanvdd);// ScanVdd

				if (ReCode != 0)
				{
					TestResultInfo("\r\n\r\nFailed to Read Reg! ");
					bTempResult = false;
					throw new Exception("\r\n\r\nFailed to Read Reg! ");
				}

				// Compute CM values
				double[][] dwCBRow = new double[80][80];
				double dwk1Va, dwk1Vk, dwVdd;
				int iOSR = 0;

				int[][] shiledNode = new int[80][80];
				Vector<NodeVal> NodeRoot = new Vector<NodeVal>();
				for (int i = 0; i < m_iTxNum; i++)
				{
					for (int j = 0; j < m_iRxNum; j++)
					{
						if (m_Config.m_bInvalidNode[i][j] == 0)
						{
							shiledNode[i][j] = -1;
							continue;
						}
						double icf = ((double) pByteTx[i] + (double) pByteRx[j]) * 0.176;
						dwk1Va = (double) chVaMul[0] / (64 * (1 << chShift[0]));
						dwk1Vk = (double) chVkMul[0] / (64 * (1 << chShift[0]));
						dwVdd = (double) scanvdd[0] * 0.5 + 6.0;
						iOSR = txClk[0] * (2 << (sampleMod[0] + 1));
						
						if (2 == m_Config.m_bInvalidNode[i][j])
						{
							double dwCare = 537 * dwk1Vk * dwVdd * iOSR;
							if (0 == dwCare)
							{
								dwCare = 0.01;
							}
							dwCBRow[i][j] = (double) m_RawData[i][j] * icf / dwCare;
						}
						else
						{
							double dwCare = 537 * dwk1Va * dwVdd * iOSR;
							if (0 == dwCare)
							{
								dwCare = 0.01;
							}
							dwCBRow[i][j] = (double) m_RawData[i][j] * icf / dwCare;
						}

						dwMinAll = Math.min(dwMinAll, dwCBRow[i][j]);
					}
				}

				final double[][] minHole = new double[80][80];
				final double[][] maxHole = new double[80][80];
				strTemp = "\r\n=========Check CM Min " + "\r\n";
				TestResultInfo(strTemp);
				item.m_strMark += strTemp;

				for (int i = 0; i < m_iTxNum; i++)
					for (int j = 0; j < m_iRxNum; j++)
					{
						// The Min check uses 20 as the upper limit and the configured minimum as
						// the lower limit, for the Tx by Rx area only.
						maxHole[i][j] = 20;
						minHole[i][j] = m_Config.m_CMTest_Min[i][j];
					}

				String[] textTemp = new String[]
				{
					"\r\n"
				};
				AnalyzeInfo ainfo = new AnalyzeInfo(m_iTxNum, m_iRxNum, true);
				item.txtShowSetTitle = new ColorText("Min Cm:", 0);
				item.txtShowSetValue = new ColorText(String.format(" %.01f", dwMinAll), 1);
				boolean bResult = AnalyzeTestResultMCap(dwCBRow, minHole, maxHole, m_Config.m_bInvalidNode, ainfo, textTemp, NodeRoot, false);
				if (!bResult)
				{
					bTempResult = false;
					item.txtShowSetValue.iColor = 6;
				}
				strTemp = String.format("Min Cm: %.01f\r\n", dwMinAll);
				TestResultInfo(strTemp);
				item.m_strMark += strTemp;
			}
			  
			if (m_bV3TP)
			{
				ReCode = m_Protocol._WriteReg(0x54, strSwitch[0]); // restore
																	// the mapping type
				if (ReCode != 0)
				{
					TestResultInfo("\r\nFailed to restore mapping type!\r\n ");
					bTempResult = false;
				}
			} 
		 
		}
		catch (Exception e)
		{
			bTempResult = false;
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			TestResultInfo(sw.toString());
		}
		finally
		{			
			ReCode = m_Protocol._WriteReg(0xFB, FirValue[0]);
			Sleep(100);
			// Returning here skips the 0x0A and 0x16 writes and leaves item.m_Result unset.
			if (ReCode != 0)
			{
				TestResultInfo("\r\nWrite fir Reg  Failed.\r\n");
				return ReCode;
			} 
			ReCode = m_Protocol._WriteReg(0x0A, recFrequency[0]);
			Sleep(10);
			
			if ((char) 0xFF != regSerialize[0])
			{
				ReCode = m_Protocol._WriteReg(0x16, regSerialize[0]);
			}
			
			Sleep(100); 
			
			if (bTempResult)
			{
				item.m_Result = FT_Item.RESULT_TYPE.Pass;
				strTemp = "\r\n//CM Test is PASS!";
				item.txtShowResult = new ColorText("\r\n//CM Test is PASS!", 1);
				TestResultInfo(strTemp);
			}
			else
			{
				item.m_Result = FT_Item.RESULT_TYPE.NG;
				// Bit 0x80 marks an item failure in the overall test flags.
				m_bTPTest |= 0x80;// item error
				strTemp = "\r\n//CM Test is NG!";
				TestResultInfo(strTemp);
				item.txtShowResult = new ColorText("\r\n//CM Test is NG!", 6);
			}
		}
		return ReCode;
	}
	  
}
