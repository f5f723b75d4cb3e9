package com.prirorex.tp.test;

import android.annotation.SuppressLint;

import fts.jni.bridge.FT_Comm;

/**
 * FT5X46 uniformity tests. Every node is compared with its left (Tx) and upper (Rx) neighbour, and
 * optionally the whole panel is checked by its min/max ratio.
 */
@SuppressLint("NewApi")
public class FT_Test_FT5X46 extends FT_Test
{
	
	// V3 special process
	protected boolean m_bV3TP = false;

	/************************************
	 * 	Name: Rawdata_Uniformity_Test_McFix
	 *  Brief:  Get the Rawdata and do uniformity test
	 *  Input: Judge to do Tx Or Rx Uniformity Test
	 *  Output: Test Result
	 ************************************/
	protected void		Rawdata_Uniformity_Test_McFix(FT_Item item)
	{
		// Uses the same checks as the McAuto variant, but first writes 0x00 to register 0x0A
		// instead of setting registers 0x16 and 0xFB.
		int 				strSwitch 		= 0;
		int 				min_value	= 30000;
		int 				max_value	= 0;
		int					iRxNum = 0;
		int					iTxNum = 0;
		int					iDeviation = 0;
		int					iMax = 0;
		int					i = 0;
		int					j = 0;
		int					iUniformity = 0;
		boolean 			bTmpTest 				= true;
		String				strLogText 				= "";
		String				strErrPoint 			= "";
		String				strMark 				= "";

		// Get Rawdata Number
		iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
		iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);

		// The loops below use m_iTxNum and m_iRxNum, so they must not exceed the protocol counts
		// used to size this array.
		int rawdata[][] = new int[iTxNum][iRxNum];
		
		// Disable the V3 special setting (register 0x54). Restored at end of test.
		if( m_bV3TP )
		{
			strSwitch = m_Protocol.readReg(0x54);
			
			if( 0 != strSwitch )
			{
				m_Protocol.writeReg(0x54, 0x00);
			}
		}

		m_Protocol.writeReg(0x0A, 0x00);

		// Dismiss previous data
		for(i = 0; i < 3; i ++)
		{
			m_Protocol.getRawData(rawdata);
		}

		bTmpTest 				= true;

		// The grid is sized from m_iTxNum and m_iRxNum, not from the protocol counts.
		item.iRowNum = m_iTxNum;
		item.iColNum = m_iRxNum;
		item.tableLable = "RawUniformity";

		TestResultInfo("\r\n\r\n==============================Test Item: -----  Uniformity Test \r\n\r\n");

		strLogText				= "";
		strErrPoint 			= "";
		strMark 				= "";

			for(int n = 0;n < item.m_FrameList.size(); n ++)
			{
		    FT_Frame frame = item.m_FrameList.get(n);
			
			if(FT_Frame.FRAME_TYPE.Tx_Hole == frame.m_FrameType)
			{
				strLogText				= "";
				strErrPoint 			= "\r\n=========  Tx Linearity Out Of Range: \r\n";
				strMark 				= "";
				// Tx uniformity
				item.tableLable = "TxLinearity";

				int[][] TxLinearity = new int[iTxNum][iRxNum];

				for(i = 0; i < m_iTxNum; i++)
				{
					strLogText = strLogText + "\r\n";
					strMark = strMark + "\r\n";
					for(j = 1; j < m_iRxNum; j++)
					{
						iDeviation = Math.abs(rawdata[i][j] - rawdata[i][j-1]);
						iMax = Math.max(rawdata[i][j], rawdata[i][j-1]);
						
						// Avoid divide '0'
						if( 0 == iMax )
						{
							iMax = 1;
						}
						
						// Percent step against the larger neighbour, truncated toward zero. For
						// example, 1000 beside 900 gives 100 * 100 / 1000 = 10, and so does 900
						// beside 1000.
						TxLinearity[i][j] = 100 * iDeviation / iMax;

						item.m_ColorData[i][j] = new ColorText(TxLinearity[i][j] + "", 0);
						
						// A node whose flag is not 1 shows "/" and is left out of the threshold
						// check and both logs.
						if( 1 != m_Config.m_bInvalidNode[i][j] )
						{
							item.m_ColorData[i][j].strText = "/";
						}
						else
						{
							if(TxLinearity[i][j] > m_Config.g_stCfg_FT5X22_BasicThreshold.UniformityTest_Tx_Hole)
							{
								bTmpTest = false;

								// The row is printed 1-based; the column is j, which is at least 1
								// here.
								strErrPoint = strErrPoint + String.format("Point(%d, %d ): %d  \r\n", i + 1, j, TxLinearity[i][j]);

								item.m_ColorData[i][j].iColor = 6;
							}
							
							strLogText = strLogText + TxLinearity[i][j] + ",";

							strMark = strMark + String.format("%3d ", TxLinearity[i][j]);
						}
					}
				}

				for(i = 0; i < m_iTxNum; i ++)
				{
					// Column 0 has no left neighbour, so it never gets a Tx value.
					item.m_ColorData[i][0] = new ColorText("/",0);
				}
				
				frame.m_strLogText = strLogText;
				frame.m_iLine		= m_iTxNum;
				// One column fewer, because every value compares a node with its left neighbour.
				frame.m_iColumn	= m_iRxNum - 1;
			}


			if(FT_Frame.FRAME_TYPE.Rx_Hole == frame.m_FrameType)
			{
				strLogText				= "";
				strErrPoint 			= "\r\n=========  Rx Linearity Out Of Range: \r\n";
				strMark 				= "";

				// Rx uniformity
				int[][] RxLinearity = new int[iTxNum][iRxNum];

				for(i = 1; i < m_iTxNum; i++)
				{
					strLogText = strLogText + "\r\n";
					strMark = strMark + "\r\n";
					for(j = 0; j < m_iRxNum; j++)
					{
						iDeviation = Math.abs(rawdata[i][j] - rawdata[i - 1][j]);
						iMax = Math.max(rawdata[i][j], rawdata[i - 1][j]);
						
						// Avoid divide '0'
						if( 0 == iMax )
						{
							iMax = 1;
						}
						
						RxLinearity[i][j] = 100 * iDeviation / iMax;

						// Rx results sit below the Tx rows in the same grid, offset by m_iTxNum.
						// Row m_iTxNum itself gets no Rx value because i starts at 1.
						item.m_ColorData[i + m_iTxNum][j] = new ColorText(RxLinearity[i][j] + "",0);
						
						if( 1 != m_Config.m_bInvalidNode[i][j] )
						{
							item.m_ColorData[i + m_iTxNum][j].strText = "/";
						}
						else
						{
							if(RxLinearity[i][j] > m_Config.g_stCfg_FT5X22_BasicThreshold.UniformityTest_Rx_Hole)
							{
								bTmpTest = false;

								// The row is i, which is at least 1 here; the column is printed
								// 1-based.
								strErrPoint = strErrPoint + String.format("Point(%d, %d ): %d  \r\n", i, j + 1, RxLinearity[i][j]);

								item.m_ColorData[i + m_iTxNum][j].iColor = 6;
							}
							
							strLogText = strLogText + RxLinearity[i][j] + ",";
	
							strMark = strMark + String.format("%3d ", RxLinearity[i][j]);
						}
					}
				}

				for(i = 0; i < m_iRxNum; i ++)
				{
					// Fills row m_iTxNum, the Rx row that has no upper neighbour.
					item.m_ColorData[m_iTxNum][i] = new ColorText("/",0);
				}
				
				frame.m_strLogText = strLogText;
				// One line fewer, because every value compares a node with the row above.
				frame.m_iLine		= m_iTxNum - 1;
				frame.m_iColumn	= m_iRxNum;
			}
			
			TestResultInfo(strMark);
			
			TestResultInfo(strErrPoint);
		}
		// Cleared so the Min/Max report does not reprint the last frame's table. When the check is
		// off, nothing more is printed.
		strMark = "";

		// Check Min/Max
		if(m_Config.g_stCfg_FT5X22_BasicThreshold.Uniformity_CheckMinMax)
		{
			for(i = 0; i < m_iTxNum; i ++)
			{
				for(j = 0; j < m_iRxNum; j ++)
				{
					// Check invalid point
					if( 1 != m_Config.m_bInvalidNode[i][j] )
					{
						continue;
					}
					
					if(rawdata[i][j] > max_value)
					{
						max_value = rawdata[i][j];
					}

					if(rawdata[i][j] < min_value)
					{
						min_value = rawdata[i][j];
					}
				}
			}

			// Avoid divide '0'
			max_value = (max_value == 0) ? 1 : max_value;
			
			// Smallest valid value as a percent of the largest. For example, 800 and 1000 give 80,
			// which fails if the threshold is above 80.
			iUniformity = 100 * Math.abs(min_value) / Math.abs(max_value);

			if(iUniformity < m_Config.g_stCfg_FT5X22_BasicThreshold.UniformityTest_MinMax_Hole)
			{
				bTmpTest = false;

				// This variant writes the Min/Max summary to the log only on NG.
				strMark = String.format("=========Check Min/Max\r\n Min: %d, Max: %d, , Get Value of Min/Max: %d, Set Value: %d", min_value, max_value, iUniformity, m_Config.g_stCfg_FT5X22_BasicThreshold.UniformityTest_MinMax_Hole);

				item.txtShowResult = new ColorText("=========Check Min/Max NG!", 6);
			}
			else
			{
				item.txtShowResult = new ColorText("=========Check Min/Max Pass!", 1);
			}
			
			item.txtShowTitle = new ColorText("=========Check Min/Max\r\n",0);
			item.txtShowGetTitle = new ColorText(String.format("Min: %d, Max: %d", min_value, max_value),0);
			item.txtShowSetTitle = new ColorText(String.format("Get Value of Min/Max: %d, Set Value: %d", iUniformity, m_Config.g_stCfg_FT5X22_BasicThreshold.UniformityTest_MinMax_Hole),0);
			item.txtShowGetValue = new ColorText("",0);
			item.txtShowSetValue = new ColorText("",0);
			TestResultInfo(strMark);
		}
		
		// Restore V3 special setting
		if( m_bV3TP )
		{
			// Writes back the value read before the test; when it was already 0, nothing changes.
			m_Protocol.writeReg(0x54, strSwitch);
		}
		
		if(bTmpTest)
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//Uniformity Test is PASS!");
		}
		else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bit 9 of m_bTPTest flags a uniformity failure. It is only ever set, never cleared
			// here.
			m_bTPTest |= (1 << 9);
			TestResultInfo("\r\n\r\n//Uniformity Test is NG!");
		}
		return;
	}
	
	/************************************
	 * 	Name: Rawdata_Uniformity_Test_McAuto
	 *  Brief:  Get the Rawdata and do uniformity Test
	 *  Input: Judge to do Tx Or Rx Uniformity Test
	 *  Output: Test Result
	 ************************************/
	protected void 	Rawdata_Uniformity_Test_McAuto(FT_Item item)
	{
		// Uses the same checks as the McFix variant, but first sets register 0x16 and forces FIR
		// (0xFB) to 1, then restores FIR at the end.
		int				iRxNum = 0;
		int				iTxNum = 0;
		int 				strSwitch 		= 0;
		int				iMax = 0;
		int				iDeviation = 0;
		int				iUniformity = 0;
		int				min_value			= 30000;
		int				max_value			= 0;
		boolean			bTmpTest				= true;
		int             iCurFIR             = -1;
		int             iOriFIR             = -1;
		String			strMark				= "";
		String			strLogText			= "";
		String			strErrPoint		= "";

		// Get the node number
		iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
		iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
		
		int rawdata[][] = new int[iTxNum][iRxNum];
		
		item.iRowNum = m_iTxNum;
		item.iColNum = m_iRxNum;
		item.tableLable = "RawUniformity";
		
		// Disable the V3 special setting (register 0x54). Restored at end of test.
		if( m_bV3TP )
		{
			strSwitch = m_Protocol.readReg(0x54);
			
			if( 0 != strSwitch )
			{
				m_Protocol.writeReg(0x54, 0x00);
			}
		}

		TestResultInfo("\r\n\r\n==============================Test Item: -----  Uniformity Test \r\n\r\n");

		// Setup parameter
		m_Protocol.writeReg(0x16, 0x01);

		// The original FIR value is saved here and written back after the checks.
		iOriFIR = m_Protocol.readReg(0xFB); //save ori value
		m_Protocol.writeReg(0xFB, 0x01);
		iCurFIR = m_Protocol.readReg(0xFB); //read back curr value

		// A failed FIR readback marks the test NG, but the measurement still runs on the current
		// setting.
		if (iCurFIR != 1)
		{
			TestResultInfo("Write FIR Error");
			bTmpTest = false;
		}
		
		// Read 3 rawdata
		for(int i = 0; i < 3; i ++)
		{
			m_Protocol.getRawData(rawdata);
		}

		strLogText				= "";
		strErrPoint 			= "";
		strMark 				= "";

		for(int n = 0;n < item.m_FrameList.size(); n ++)
		{
		    FT_Frame frame = item.m_FrameList.get(n);
			
			if(FT_Frame.FRAME_TYPE.Tx_Hole == frame.m_FrameType)
			{
				strLogText				= "";
				strErrPoint 			= "\r\n=========  Tx Linearity Out Of Range: \r\n";
				strMark 				= "";
				// tx uniformity
                item.tableLable = "TxLinearity";

				int[][] TxLinearity = new int[iTxNum][iRxNum];

				for(int i = 0; i < m_iTxNum; i++)
				{
					strLogText = strLogText + "\r\n";
					strMark = strMark + "\r\n";
					for(int j = 1; j < m_iRxNum; j++)
					{
						iDeviation = Math.abs(rawdata[i][j] - rawdata[i][j - 1]);
						iMax = Math.max(rawdata[i][j], rawdata[i][j - 1]);
						// Avoid divide '0'
						if( 0 == iMax )
						{
							iMax = 1;
						}
						
						TxLinearity[i][j] = 100 * iDeviation / iMax;

						item.m_ColorData[i][j] = new ColorText(TxLinearity[i][j] + "",0);
						
						if( 1 != m_Config.m_bInvalidNode[i][j] )
						{
							item.m_ColorData[i][j].strText = "/";
						}
						else
						{
							if(TxLinearity[i][j] > m_Config.g_stCfg_FT5X22_BasicThreshold.UniformityTest_Tx_Hole)
							{
								bTmpTest = false;

								strErrPoint = strErrPoint + String.format("Point(%d, %d ): %d  \r\n", i + 1, j, TxLinearity[i][j]);

								item.m_ColorData[i][j].iColor = 6;
							}
	
							strLogText = strLogText + TxLinearity[i][j] + ",";
	
							strMark = strMark + String.format("%3d ", TxLinearity[i][j]);
						}
					}
				}

				for(int i = 0; i < m_iTxNum; i ++)
				{
					item.m_ColorData[i][0] = new ColorText("/",0);
				}
				frame.m_strLogText = strLogText;
				frame.m_iLine		= m_iTxNum;
				frame.m_iColumn	= m_iRxNum - 1;
			}


			if(FT_Frame.FRAME_TYPE.Rx_Hole == frame.m_FrameType)
			{
				strLogText				= "";
				strErrPoint 			= "\r\n=========  Rx Linearity Out Of Range: \r\n";
				strMark 				= "";
				// rx uniformity
				int[][] RxLinearity = new int[iTxNum][iRxNum];

				for(int i = 1; i < m_iTxNum; i++)
				{
					strLogText = strLogText + "\r\n";
					strMark = strMark + "\r\n";
					for(int j = 0; j < m_iRxNum; j++)
					{
						iDeviation = Math.abs(rawdata[i][j] - rawdata[i - 1][j]);
						iMax = Math.max(rawdata[i][j], rawdata[i - 1][j]);
						
						// Avoid divide '0'
						if( 0 == iMax )
						{
							iMax = 1;
						}
						
						RxLinearity[i][j] = 100 * iDeviation / iMax;

						item.m_ColorData[i + m_iTxNum][j] = new ColorText(RxLinearity[i][j] + "",0);
						
						if( 1 != m_Config.m_bInvalidNode[i][j] )
						{
							item.m_ColorData[i + m_iTxNum][j].strText = "/";
						}
						else
						{
							if(RxLinearity[i][j] > m_Config.g_stCfg_FT5X22_BasicThreshold.UniformityTest_Rx_Hole)
							{
								bTmpTest = false;

								strErrPoint = strErrPoint + String.format("Point(%d, %d ): %d  \r\n", i, j + 1, RxLinearity[i][j]);

								item.m_ColorData[i + m_iTxNum][j].iColor = 6;
							}
							strLogText = strLogText + RxLinearity[i][j] + ",";

							strMark = strMark + String.format("%3d ", RxLinearity[i][j]);
						}
					}
				}
				for(int i = 0; i < m_iRxNum; i ++)
				{
					item.m_ColorData[m_iTxNum][i] = new ColorText("/",0);
				}
				frame.m_strLogText = strLogText;
				frame.m_iLine		= m_iTxNum - 1;
				frame.m_iColumn	= m_iRxNum;
			}
			TestResultInfo(strMark);
			
			TestResultInfo(strErrPoint);
		}

		// Check Min/Max
		strMark = "";
		if(m_Config.g_stCfg_FT5X22_BasicThreshold.Uniformity_CheckMinMax)
		{
			for(int i = 0; i < m_iTxNum; i ++)
			{
				for(int j = 0; j < m_iRxNum; j ++)
				{
					// Check invalid point
					if( 1 != m_Config.m_bInvalidNode[i][j] )
					{
						continue;
					}
					
					if(rawdata[i][j] > max_value)
					{
						max_value = rawdata[i][j];
					}
					if(rawdata[i][j] < min_value)
					{
						min_value = rawdata[i][j];
					}
				}
			}

			// Avoid divide '0'
			max_value = (max_value == 0) ? 1 : max_value;
			
			iUniformity = 100 * Math.abs(min_value) / Math.abs(max_value);

			// This variant logs the Min/Max summary whether it passes or fails.
			strMark = String.format("\r\n=========Check Min/Max\r\n Min: %d, Max: %d, , Get Value of Min/Max: %d, Set Value: %d", min_value, max_value, iUniformity, m_Config.g_stCfg_FT5X22_BasicThreshold.UniformityTest_MinMax_Hole);

			if(iUniformity < m_Config.g_stCfg_FT5X22_BasicThreshold.UniformityTest_MinMax_Hole)
			{
				bTmpTest = false;

				strMark = strMark + "\r\n=========Check Min/Max NG!\r\n ";
				
				item.txtShowResult = new ColorText("\r\n=========Check Min/Max NG!",6);
			}
			else
			{
				strMark = strMark + "\r\n=========Check Min/Max Pass!\r\n ";
				
				item.txtShowResult = new ColorText("\r\n=========Check Min/Max Pass!",1);
			}
			item.txtShowTitle = new ColorText("=========Check Min/Max\r\n",0);
			item.txtShowGetTitle = new ColorText(String.format("Min: %d, Max: %d", min_value, max_value),0);
			item.txtShowSetTitle = new ColorText(String.format("Get Value of Min/Max: %d, Set Value: %d", iUniformity, m_Config.g_stCfg_FT5X22_BasicThreshold.UniformityTest_MinMax_Hole),0);
			item.txtShowGetValue = new ColorText("",0);
			item.txtShowSetValue = new ColorText("",0);
			TestResultInfo(strMark);
		}

		m_Protocol.writeReg(0xFB, iOriFIR); //restore FIR

		// Restore V3 special setting
		if( m_bV3TP )
		{
			m_Protocol.writeReg(0x54, strSwitch);
		}

		if(bTmpTest)
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//Uniformity Test is PASS!");
		}
		else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= (1 << 9);
			TestResultInfo("\r\n\r\n//Uniformity Test is NG!");
		}

		return;
	}

}
