package com.prirorex.tp.test;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

/**
 * Noise test for FT3C47U, replacing the FT5X46 noise test.
 */
@SuppressLint("NewApi")
public class FT_Test_FT3C47U extends FT_Test_FT5X46
{
	/**
	 * When set, the Tx/Rx mapping register 0x54 is forced to 0 for the test and restored
	 * afterwards.
	 */
	protected boolean m_bV3TP = false;

	//////////////////////////////////////////Noise Test//////////////////////////////////////////////
    //Noise Test Item
	@Override
	protected void TestItem_NoiseTest(FT_Item itemNoiseTest)
    {
		boolean btmpresult = true;
		int ReCode = 0;
		int iNgNum = 0;
		char chGloveModeValue = 0;
		char[] chValue = new char[1];
		char chOldValue = 0;
		char[] chFir = new char[1];
		int chNewFir = 0;

		char[] ReleaseIDH = new char[1];
		char[] ReleaseIDL = new char[1];
		int ReleaseID = 0;

		char[] strSwitch = new char[1];
		Vector<int[][]> vecDataSampled = new Vector<int[][]>();
		boolean bSampModeFrame = false;
		boolean bFWProcess = false;

		itemNoiseTest.iRowNum = m_iTxNum;
		itemNoiseTest.iColNum = m_iRxNum;

		itemNoiseTest.tableLable = "NoiseData";

		try
        {
	        //Enter factory mode
	        ReCode = m_Protocol.enterFactory();
	        Sleep(20);
	        if(ReCode != 0)
	        {
	        	TestResultInfo("\r\nFailed to Enter factory Mode!\r\n ");
	        	btmpresult = false;
	        	throw new Exception("\r\nFailed to Enter factory Mode!\r\n ");
	        }

			ReCode = m_Protocol._ReadReg(0x1A, strSwitch);
			Log.e("noise", "strSwitch=" + (int) strSwitch[0]);
			if(ReCode != 0)
	        {
	        	TestResultInfo("\r\nFailed to Enter work Mode!\r\n ");
	        	btmpresult = false;
	        	throw new Exception("\r\nFailed to Enter work Mode!\r\n ");
	        }
			// Firmware processes the noise only when the config does not ask for tool processing
			// and register 0x1A reads 1. This must run before strSwitch is reused below.
			if(!m_Config.g_stCfg_FT3C47_BasicThreshold.bNoiseTest_TPToolProcess && 1 == strSwitch[0])
				bFWProcess = true;

	        if(m_Config.g_stCfg_FT3C47_BasicThreshold.bNoiseTest_GloveMode)
			{
				TestResultInfo("\r\n\r\n==============================Test Item: -------- Noise Test In Glove Mode\r\n\r\n");

		        ReCode = m_Protocol._WriteReg( 0xf6, 1);     //Glove
		        if(ReCode != 0)
		        {
		        	TestResultInfo("\r\nFailed to Read or Write Reg!\r\n ");
		        	btmpresult = false;
		        	throw new Exception("\r\nFailed to Read or Write Reg!\r\n ");
		        }
			}
			else
			{
				TestResultInfo("\r\n\r\n==============================Test Item: -------- Noise Test \r\n\r\n");
			}

			ReCode = m_Protocol._WriteReg( 0x06, 1);//Enter Wires Mode
			Sleep(200);
			ReCode = m_Protocol._ReadReg( 0x06, chValue);
			Log.e("noise", "chValue=" + (int) chValue[0]);
			// The write result is not checked directly; the read-back after 200 ms must show 1.
			if(ReCode != 0 || 1 != chValue[0])
            {
	        	TestResultInfo("\r\nFailed to Read or Write Reg!\r\n ");
	        	btmpresult = false;
	        	throw new Exception("\r\nFailed to Read or Write Reg!\r\n ");
            }

			//////////////////////////////Fir
			//Read original FIR
			ReCode = m_Protocol._ReadReg(0xFB, chFir);
			Sleep(10);
			Log.e("noise", "chFir=" + (int) chFir[0]);
			ReCode = m_Protocol._WriteReg(0xFB, 0x01);
			Sleep(100);
			if(ReCode != 0)
	        {
	        	TestResultInfo("\r\nFailed to Read or Write Reg!\r\n ");
	        	btmpresult = false;
	        	throw new Exception("\r\nFailed to Read or Write Reg!\r\n ");
	        }
			if(m_bV3TP)
			{
				// strSwitch is reused here; its register 0x1A value was already consumed into
				// bFWProcess, and from now on it holds the original 0x54 mapping that is written
				// back at the end.
				ReCode = m_Protocol._ReadReg(0x54, strSwitch);//Rx/Tx mapping
				Log.e("noise", "strSwitch=" + (int) strSwitch[0]);
				if(strSwitch[0] != 0x00)
			    {
					ReCode = m_Protocol._WriteReg(0x54,0);//Tx/Rx mapping
					if(ReCode != 0)
			        {
			        	TestResultInfo("\r\nFailed to switch mapping type!\r\n ");
			        	btmpresult = false;
			        	throw new Exception("\r\nFailed to switch mapping type!\r\n");
			        }
			    }
			}
			long lTime1 = System.currentTimeMillis();
			chNewFir = m_Config.g_stCfg_FT3C47_BasicThreshold.Set_Frequency;
			ReCode = m_Protocol._WriteReg(0x0a, chNewFir);
			Sleep(20);
			if(ReCode != 0)
			{
			    TestResultInfo("\r\nFailed to Write Reg!\r\n ");
			    btmpresult = false;
			    throw new Exception("\r\nFailed to switch mapping type!\r\n");
			}
			// A nonzero frequency gets 30 discarded scans, roughly 600 ms with the 20 ms waits,
			// before sampling; the elapsed time is logged.
			if (chNewFir != 0x00) {
				for (int i = 0; i < 30; i++) {
					ReCode = m_Protocol.startScan(1);
					Sleep(20);
					Log.e("force", "startScan = " + ReCode);
				}
			}
			long lTime2 = System.currentTimeMillis();
			Log.e("force", "chNewFir=" + chNewFir + ", time=" + (lTime2 - lTime1));

			//////////////////////////////Fir
			int iNoiseFrames = m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_Frames;
			int iNoiseTime = m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_Time;
			bSampModeFrame = (m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_SampeMode==0);
			boolean bNoiseTip = (m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_ShowTip==1);

			// Cleared before either path fills it.
			for(int i=0; i<m_NoiseData.length; i++)
			{
				for(int j=0; j<m_NoiseData[i].length; j++)
				{
					m_NoiseData[i][j] = 0;
				}
			}
			//Get Raw Data!
			if(bFWProcess)//Process by firmware
			{
				Log.e("force", "bFWProcess=" + bFWProcess + ", iNoiseFrames=" + iNoiseFrames);
				ReCode = m_Protocol._WriteReg(0x1c, iNoiseFrames);
				Sleep(10);
				if(ReCode != 0)
				{
					TestResultInfo("\r\nWrite reg failed.\r\n");
					btmpresult = false;
					throw new Exception("\r\nWrite reg failed.\r\n");
				}
				ReCode = m_Protocol._WriteReg(0x1b, 1);
				Sleep(20);
				if(ReCode != 0)
				{
					TestResultInfo("\r\nWrite reg failed.\r\n");
					btmpresult = false;
					throw new Exception("\r\nWrite reg failed.\r\n");
				}

				// Up to three attempts; stops at the first success and aborts after the third
				// failure.
				for(int j=0; j<3; j++)
				{
					ReCode = GetRawData();
					if(ReCode == 0)
						break;
					else if (j>=2 && 0 != ReCode)
					{
						String str = String.format("\r\nGet Raw Data, Times: %d, Error Code: 0x%x", j+1, ReCode);
						TestResultInfo(str);
						btmpresult = false;
						throw new Exception(str);
					}
				}
				//Get Noise Data !
				for(int i=0; i<80; i++)
				{
					for(int j=0; j<80; j++)
					{
						m_NoiseData[i][j] = m_RawData[i][j];
					}
				}
			}
			else
			{
				Log.e("force", "bFWProcess=" + bFWProcess + ", bSampModeFrame=" + bSampModeFrame);
				//Method2: By protocol
				for(int i=0; i<3; i++)
				{
					ReCode = GetRawData();
					if(i>=2 && 0 != ReCode)
					{
						String str = String.format("\r\nGet Raw Data, Times: %d, Error Code: 0x%x", i+1, ReCode);
						TestResultInfo(str);
						btmpresult = false;
						throw new Exception(str);
					}
				}

				if(bSampModeFrame)
					SampeleByFrame(iNoiseFrames, vecDataSampled);
				else
					SampleByTime(iNoiseTime, vecDataSampled);

				//Get Noise Data
				float[][] iRawDataAvr = new float[80][80];

				// Divides what sampling left in m_NoiseData by the number of samples to get the
				// per-node mean; with no samples the values stay as they are.
				for(int i=0; i<m_iTxNum; i++)
				{
					for(int j=0; j<m_iRxNum; j++)
					{
						int iSize = vecDataSampled.size();
						if(iSize > 0)
							m_NoiseData[i][j] /= iSize;
					}
				}

				// The mean moves into iRawDataAvr and m_NoiseData is cleared for the noise
				// calculation; a NoiseMode outside 0..3 leaves all noise at zero.
				for(int i=0; i<m_NoiseData.length; i++)
				{
					for(int j=0; j<m_NoiseData[i].length; j++)
					{
						iRawDataAvr[i][j] = m_NoiseData[i][j];
						m_NoiseData[i][j] = 0;
					}
				}

				if(m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_NoiseMode == 0)
					CaculateNoiseBaseOnAve(iRawDataAvr, vecDataSampled);
				else if(1 == m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_NoiseMode)
					CaculateNoiseBaseOnMax(iRawDataAvr, vecDataSampled);
				else if(2 == m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_NoiseMode)
					CaculateNoiseBaseOnMaxMin(iRawDataAvr, vecDataSampled);
				else if(3 == m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_NoiseMode)
					CaculateNoiseNegAndMinRawdata(iRawDataAvr, vecDataSampled);
			}

			//Get Threshold
			float iNoiseMax = 0;
			char[] chNoiseValue = new char[1];

			if(!m_Config.g_stCfg_FT3C47_BasicThreshold.bNoiseThreshold_Choose)
			{
				if(m_Config.g_stCfg_FT3C47_BasicThreshold.bNoiseTest_GloveMode)
				{
					ReCode = m_Protocol._ReadReg( 0xf7, chNoiseValue);
					Log.e("noise", "chNoiseValue1="  + (int) chNoiseValue[0]);
					if(ReCode != 0)
					{
						TestResultInfo("\r\nFailed to Read  Reg!\r\n ");
						btmpresult = false;
						throw new Exception("\r\nFailed to Read  Reg!\r\n ");
					}

				}
				else if(bFWProcess)
				{
					ReCode = m_Protocol._ReadReg( 0x0d, chNoiseValue);
					Sleep(5);
					if(IsPramModeTest())
					{
						ReCode = m_Protocol._ReadReg( 0x10, ReleaseIDL);
						Sleep(2);
						ReCode = m_Protocol._ReadReg( 0x0F, ReleaseIDH);
						Sleep(2);
						if(ReCode != 0)
				        {
				        	TestResultInfo(String.format("\r\nRead:AF:%d, AE:%d\r\n", (int) ReleaseIDL[0], (int) ReleaseIDH[0]));
				        	btmpresult = false;
				        	throw new Exception("\r\nRead:AF, AE, Error!\r\n ");
				        }
					}
					else
					{
						ReCode = m_Protocol.enterWork();
						Sleep(200);
						if(ReCode != 0)
						{
							TestResultInfo("\r\n\r\n// Failed to Enter work Mode");
							btmpresult = false;
							throw new Exception("\r\n\r\n// Failed to Enter work Mode");
						}
						ReCode = m_Protocol._ReadReg( 0xaf, ReleaseIDL);
						Sleep(2);
						ReCode = m_Protocol._ReadReg( 0xae, ReleaseIDH);
						Sleep(2);
						if(ReCode != 0)
				        {
				        	TestResultInfo(String.format("\r\nRead:AF:%d, AE:%d\r\n", (int) ReleaseIDL[0], (int) ReleaseIDH[0]));
				        	btmpresult = false;
				        	throw new Exception("\r\nRead:AF, AE, Error!\r\n ");
				        }
					}
					// Release ID is high byte then low byte, e.g. 0x01 and 0x0E give 0x010E (270),
					// the first ID whose threshold value is scaled by 4.
					ReleaseID = (ReleaseIDH[0]<<8)+ReleaseIDL[0];
					if(ReleaseID >= 0x010e)
						chNoiseValue[0] *=4;
					// The threshold reads may leave work mode active; factory mode is re-entered
					// before the remaining register access.
					ReCode = m_Protocol.enterFactory();
					Sleep(100);
					if(ReCode != 0)
					{
						TestResultInfo("\r\nFailed to Enter factory Mode!\r\n ");
						btmpresult = false;
						throw new Exception("\r\n\r\n// Failed to Enter work Mode");
					}
				}
				else
				{
		            //Read Threshold
					Sleep(10);
					if(IsPramModeTest())
					{
						ReCode = m_Protocol._ReadReg( 0x0d, chNoiseValue);

					}
					else
					{
							ReCode = m_Protocol.enterWork();
							Sleep(100);
							ReCode = m_Protocol._ReadReg( 0x80, chNoiseValue);

					}
					Sleep(100);

					ReCode = m_Protocol.enterFactory();
					Sleep(100);
					if(ReCode != 0)
					{
						TestResultInfo("\r\nFailed to enter factory!\r\n ");
						btmpresult = false;
						throw new Exception("\r\n\r\n//Failed to enter factory");
					}
				}
			}

			//Get Threshold
			String[] textTemp = {"\r\n"};
			Vector<NodeVal> nodeOutRange = new Vector<NodeVal>();
			AnalyzeInfo info = new AnalyzeInfo(m_iTxNum, m_iRxNum, true);

			int[][] minHole = new int[80][80];
			int[][] maxHole = new int[80][80];
			for(int i=0; i<m_iTxNum; i++)
			{
				for(int j=0; j<m_iRxNum; j++)
				{
					if(!m_Config.g_stCfg_FT3C47_BasicThreshold.bNoiseThreshold_Choose)
					{
						// Threshold is the node coefficient as a percent of the read value, and
						// the protocol path scales by 4 as well. E.g. coefficient 100 and value 30
						// give 30 here and 120 below. minHole stays all zero, so the lower bound
						// is 0.
						if(bFWProcess)
							maxHole[i][j] = (int)((float)m_Config.m_NoistTestCoefficient_Node[i][j]*chNoiseValue[0]/100.0f);
						else
							maxHole[i][j] = (int)((float)m_Config.m_NoistTestCoefficient_Node[i][j]*chNoiseValue[0]*4.0f/100.0f);

					}
					else
					{
						maxHole[i][j] = m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_Threshold;
					}
				}
			}

			//Analyze
			boolean bResult = true;
			// Min-NG-frame check applies only to noise mode 1 on the protocol path with a nonzero
			// MinNgFrame. Frames are scanned until that many have failed, e.g. MinNgFrame 3 over
			// 10 frames stops after the third failing frame.
			if(1 == m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_NoiseMode && m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_MinNgFrame!=0 && !bFWProcess)
			{
				int iFrameHasNG = 0;;
				int iMinNGTime = m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_MinNgFrame;
				iMinNGTime = Math.max(1, iMinNGTime);
				// Clamped to 1..sample count; with no samples this becomes 0, the loop never runs
				// and the zero-filled temp array is taken as the noise data.
				iMinNGTime = Math.min(vecDataSampled.size(), iMinNGTime);
				float[][] m_NoiseDataTemp = new float[80][80];
				int[][] pRawData = null;
				Vector<int[][]> vecDataHavePassed = new Vector<int[][]>();
				for(int n=0; n<vecDataSampled.size() && iFrameHasNG<iMinNGTime; n++)
				{
					textTemp[0] = "\r\n";
					nodeOutRange.removeAllElements();

					pRawData = vecDataSampled.elementAt(n);
					for(int i=0; i<m_iTxNum; i++)
					{
						for(int j=0; j<m_iRxNum; j++)
						{
							m_NoiseDataTemp[i][j] = Math.abs(pRawData[i][j]);
						}

					}

					bResult = AnalyzeTestResultMCapZero(m_NoiseDataTemp, minHole, maxHole, m_Config.m_bInvalidNode, info, textTemp, nodeOutRange);
					if(!bResult)
					{
						iFrameHasNG++;
					}
					else
					{
						vecDataHavePassed.add(pRawData);
					}
				}
				// When enough frames failed, m_NoiseDataTemp holds only the last frame examined,
				// and that single frame becomes the reported noise.
				if(iFrameHasNG>=iMinNGTime)
				{
					for(int i=0; i<m_NoiseDataTemp.length; i++)
					{
						for(int j=0; j<m_NoiseDataTemp[i].length; j++)
						{
							m_NoiseData[i][j] = m_NoiseDataTemp[i][j];

						}
					}
				}
				else
				{
					for(int i=0; i<m_NoiseDataTemp.length; i++)
					{
						for(int j=0; j<m_NoiseDataTemp[i].length; j++)
						{
							m_NoiseData[i][j] = 0;
						}
					}

					// Otherwise the noise is the per-node maximum absolute value across the frames
					// that passed; failing frames are left out.
					for(int n=0; n<vecDataHavePassed.size(); n++)
					{
						pRawData = vecDataHavePassed.elementAt(n);
						for(int i=0; i<m_iTxNum; i++)
						{
							for(int j=0; j<m_iRxNum; j++)
							{
								m_NoiseData[i][j] = Math.max(m_NoiseData[i][j], Math.abs(pRawData[i][j]));
								itemNoiseTest.m_ColorData[i][j] = new ColorText(""+ (int)m_NoiseData[i][j], 0);
							}
						}
					}
				}
				textTemp[0] = "\r\n";
				nodeOutRange.removeAllElements();
				bResult = AnalyzeTestResultMCapZero(m_NoiseData, minHole, maxHole, m_Config.m_bInvalidNode, info, textTemp, nodeOutRange);

			}
			else
			{
				bResult = AnalyzeTestResultMCapZero(m_NoiseData, minHole, maxHole, m_Config.m_bInvalidNode, info, textTemp, nodeOutRange);
			}

			//Save Test Info
			TestResultInfo(textTemp[0]);

			if(!bResult)
			{
				String strHead = "\r\n Out of Threshold in Noise Test:\r\n";
				PrintNodeValue(nodeOutRange, strHead, 2);
				btmpresult = false;
			}
			//Update Save Data
			NodeVal node;
			for(int i=0; i<nodeOutRange.size(); i++)
			{
				node = nodeOutRange.elementAt(i);
				// Node rows and columns are 1-based.
				itemNoiseTest.m_ColorData[node.iRow-1][node.iCol-1].iColor = 6;
			}

			//Print Noise Data
			int[][] shieldNode = new int[80][80];

			double maxValue = 0, minValue = 1000;
			double AvgValue = 0;
			int InvalidNum = 0;
			String strTemp = "";
			FT_Frame frame = itemNoiseTest.m_FrameList.get(0);

			for(int i=0; i<m_iTxNum; i++)
			{
				strTemp += "\r\n";
				for(int j=0; j<m_iRxNum; j++)
				{
					strTemp += String.format("%.2f,", m_NoiseData[i][j]);
					if(m_Config.m_bInvalidNode[i][j] == 0)
					{
						itemNoiseTest.m_ColorData[i][j].strText = "/";
						InvalidNum++;
						continue;
					}
					maxValue = Math.max(maxValue, m_NoiseData[i][j]);
					minValue = Math.min(minValue, m_NoiseData[i][j]);
					AvgValue+=m_NoiseData[i][j];
					frame.m_strLogText = strTemp;
					frame.m_iColumn = m_iRxNum;
					frame.m_iLine = m_iTxNum;

				}
			}

			// The average covers valid nodes only, e.g. 10 x 20 nodes with 5 invalid divide by
			// 195.
			if(m_iTxNum * m_iRxNum - InvalidNum>0)
				AvgValue/=(m_iTxNum * m_iRxNum - InvalidNum);

			String str;
			if(!m_Config.g_stCfg_FT3C47_BasicThreshold.bNoiseThreshold_Choose)
				str = String.format("\r\nNoise:Original Value: %d, Max: %.2f, Min: %.2f, Avg: %.2f ", (int) chNoiseValue[0], maxValue, minValue,AvgValue);
			else
				str = String.format("\r\nNoise:Max: %.2f, Min: %.2f, Avg: %.2f ", maxValue, minValue,AvgValue);

			TestResultInfo(str);

			//------Add for Shield RawData Test----
			if(m_Config.g_stCfg_FT3C47_BasicThreshold.bNoiseTest_GloveMode)
			{
                // Starts at 0xffff, so with every node skipped the reported minimum is 65535.
                int iRawdataMin = 0xffff;

				//-----Read RawData-----------
				ReCode = m_Protocol._WriteReg( 0x0a, 0x00);
				ReCode = m_Protocol._WriteReg( 0x06, 0x00);
				if(ReCode != 0)
				{
					TestResultInfo("\r\nFailed to write Reg!\r\n ");
					btmpresult = false;
					throw new Exception("\r\nFailed to write Reg!\r\n ");
				}
				for(int j=0; j<3; j++)
					ReCode = GetRawData();
                //Get Min Rawdata
				for(int i=0; i<m_iTxNum; i++)
				{
					for(int j=0; j<m_iRxNum; j++)
					{
						// Nodes marked 0 or 2 are left out of the minimum.
						if(m_Config.m_bInvalidNode[i][j] == 0)
						{
							shieldNode[i][j] = -1;
							continue;
						}
						else if(2 == m_Config.m_bInvalidNode[i][j])
						{
							shieldNode[i][j] = -1;
							continue;
						}
						if(iRawdataMin > m_RawData[i][j])
							iRawdataMin = m_RawData[i][j];
					}
				}
				TestResultInfo(String.format("\r\n\r\nGet Min_Rawdata is:%d; Set Min_Rawdata is %d.\r\n", iRawdataMin,m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_RawdataMin));
				if(iRawdataMin < m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_RawdataMin)
				{
					btmpresult = false;
					TestResultInfo("\r\nGet Min Rawdata is less than Set min Rawdata!\r\n ");
				}
			}
			//------------------------------------
			//<<<<<Normal Mode
			if(m_Config.g_stCfg_FT3C47_BasicThreshold.bNoiseTest_GloveMode)
			{
				// chGloveModeValue is always 0 here, so this turns glove mode off.
				ReCode = m_Protocol._WriteReg( 0xF6, chGloveModeValue);     //Glove
				if(ReCode != 0)
				{
					TestResultInfo("\r\nFailed to write Reg!\r\n ");
					btmpresult = false;
					throw new Exception("\r\nFailed to write Reg!\r\n ");
				}
			}
			// Reset on both paths, although only the firmware path set it to 1.
			ReCode = m_Protocol._WriteReg(0x1b, 0);
			Sleep(20);
			if(ReCode != 0)
			{
				TestResultInfo("\r\nWrite reg failed.\r\n");
				btmpresult = false;
				throw new Exception("\r\nFailed to write Reg!\r\n ");
			}
			//Restore original FIR
			ReCode = m_Protocol._WriteReg( 0xfb, chFir[0]);
			Sleep(100);
			if(ReCode != 0)
			{
				TestResultInfo("\r\nFailed to write Reg!\r\n ");
				btmpresult = false;
				throw new Exception("\r\nFailed to write Reg!\r\n ");
			}
			ReCode = m_Protocol._WriteReg( 0x06, 0x00);//leave Wires Mode
			Sleep(200);
			if(ReCode != 0)
			{
				TestResultInfo("\r\nFailed to Read or Write Reg!\r\n ");
				btmpresult = false;
				throw new Exception("\r\nFailed to write Reg!\r\n ");
			}
			if(m_bV3TP)
			{
				ReCode = m_Protocol._WriteReg(0x54,strSwitch[0]);//Tx/Rx mapping
				if(ReCode != 0)
		        {
		        	TestResultInfo("\r\nFailed to restore mapping type!\r\n ");
		        	btmpresult = false;
		        	throw new Exception("\r\nFailed to restore mapping type!\r\n ");
		        }
			}

			ReCode = m_Protocol._WriteReg( 0x0a, 0x00);//Set firValue back to 0x00
        }

		catch(Exception e)
		{
			// Any failure is logged with its stack trace and marks the item NG.
			btmpresult = false;
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			TestResultInfo(sw.toString());
		}
		if (btmpresult)
        {
			TestResultInfo("\r\n\r\n//Noise Test is Pass!\r\n");
			itemNoiseTest.m_Result = FT_Item.RESULT_TYPE.Pass;
		} else
		{
			TestResultInfo("\r\n\r\n//Noise Test is NG!\r\n");
		    itemNoiseTest.m_Result = FT_Item.RESULT_TYPE.NG;
		    // Bit 0x800 records a noise test failure in the overall flags.
		    m_bTPTest |= 0x800;
		}
    }

}
