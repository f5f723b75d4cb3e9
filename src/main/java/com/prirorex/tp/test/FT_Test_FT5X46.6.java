package com.prirorex.tp.test;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

@SuppressLint("NewApi")
public class FT_Test_FT5X46 extends FT_Test {

	/**
	 * When true, register 0x54 is forced to 0 for the test and restored afterwards.
	 */
	protected  boolean m_bV3TP = false;

	//////////////////////////////NoiseTest////////////////////////////////////////////////////////////
	protected void  TestItem_NoiseTest(FT_Item item){
		boolean btmpresult = true;
		int iNgNum = 0;
		char chGloveModeValue = 0x00;
		char[] chValue = new char[1];
		char chOldValue =0x00;
		char[] chFir = new char[1];
		int chNewFir = 0;
		char[] strSwitch = new char[1];
		int i, j;
		char[] ReleaseIDH = new char[1];
		char[] ReleaseIDL = new char[1];
		int ReleaseID = 0;
		Vector<int[][]> vecDataSampled = new Vector<int[][]>();


		boolean bFWProcess = false;
		item.iRowNum = m_iTxNum;
		item.iColNum = m_iRxNum;
		item.tableLable = "NoiseData";

		try{
			int ReCode = m_Protocol.enterFactory();
			Sleep(20);
			if( ReCode!= 0 ){
				String strInfo = "\r\nFailed to Enter factory Mode!\r\n ";
				TestResultInfo(strInfo);
				btmpresult = false;
				throw new Exception(strInfo);
			}

			//读取扫描模式
			ReCode = m_Protocol._ReadReg(0x1A, strSwitch);
			Log.e("noise","strSwitch="+(int)strSwitch[0]);
			if( ReCode!= 0 ){
				String strInfo = "\r\nFailed to Enter work Mode!\r\n ";
				TestResultInfo(strInfo);
				btmpresult = false;
				throw new Exception(strInfo);
			}

			//如果工具没有选择FW计算直接方式，并且芯片支持FW计算，使用FW计算
			if( !m_Config.g_stCfg_FT5X22_BasicThreshold.bNoiseTest_TPToolProcess && 0x01== strSwitch[0] ){
				bFWProcess = true;
			}

			if( m_Config.g_stCfg_FT5X22_BasicThreshold.bNoiseTest_GloveMode ){
				String strInfo = "\r\n\r\n==============================Test Item: -------- Noise Test In Glove Mode\r\n\r\n";
				TestResultInfo(strInfo);
				ReCode = m_Protocol._WriteReg(0xF6, 0x01);
				if( ReCode!= 0 ){
					String errorstr = "\r\nFailed to Read or Write Reg!\r\n ";
					TestResultInfo(errorstr);
					btmpresult = false;
					throw new Exception(errorstr);
				}
			}
			else{
				String strInfo = "\r\n\r\n==============================Test Item: -------- Noise Test \r\n\r\n";
				TestResultInfo(strInfo);
			}

			ReCode = m_Protocol._WriteReg(0x06, 0x01);
			Sleep(200);

			ReCode = m_Protocol._ReadReg(0x06, chValue);
			Log.e("noise","chValue="+(int)chValue[0]);
			// The rest of the test runs only if 0x06 reads back 1 after the 200 ms wait. Otherwise
			// the test fails.
			if( ReCode== 0 && 0x01== chValue[0] ) {
				//保存原有的滤波系数
				ReCode = m_Protocol._ReadReg(0xFB, chFir);
				Sleep(10);
				Log.e("noise","chFir="+(int)chFir[0]);
				ReCode = m_Protocol._WriteReg(0xFB, 0x01);
				Sleep(100);
				if( ReCode!= 0 ){
					String errorstr = "\r\nFailed to Read or Write Reg!\r\n ";
					TestResultInfo(errorstr);
					btmpresult = false;
					throw new Exception(errorstr);
				}

				//如果是V3的TP，则设置其在Rx扫描模式下
				if( m_bV3TP ){
					// This reuses strSwitch, so on V3 panels it now holds 0x54's value, which is
					// what gets restored later. bFWProcess was already decided from 0x1A.
					ReCode = m_Protocol._ReadReg(0x54, strSwitch);
					Log.e("noise","strSwitch="+(int)strSwitch[0]);
					if( 0x00!= strSwitch[0] ){
						ReCode = m_Protocol._WriteReg(0x54, 0x00);
						if( ReCode!= 0 ){
							String errorstr = "\r\nFailed to switch mapping type!\r\n ";
							TestResultInfo(errorstr);
							btmpresult = false;
							throw new Exception("\r\nFailed to switch mapping type!\r\n");
						}
					}
				}

				//设置工作频率
				long lTime1 = System.currentTimeMillis();
				chNewFir = m_Config.g_stCfg_FT5X22_BasicThreshold.Set_Frequency;
				ReCode = m_Protocol._WriteReg(0x0A, chNewFir);
				Sleep(20);
				if( ReCode!= 0 ){
					String errorstr = "\r\nFailed to Write Reg!\r\n ";
					TestResultInfo(errorstr);
					btmpresult = false;
					throw new Exception("\r\nFailed to switch mapping type!\r\n");
				}

				//频率改变后先扫描若干帧
				if(chNewFir !=0)
				{
					for(int num=0;num<30;num++){
						ReCode = m_Protocol.startScan(1);
						Sleep(20);
						Log.e("force","startScan = "+ReCode);

					}
				}

				long lTime2 = System.currentTimeMillis();
				Log.e("force","chNewFir="+chNewFir+", time="+(lTime2 - lTime1));

				int iNoiseFrames = m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_Frames;
				int iNoiseTime = m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_Time;
				boolean bSampModeFrame = ( 0 == m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_SampeMode );

				// initial the array
				for( i=0; i<m_NoiseData.length; i++ ){
					for( j=0; j<m_NoiseData[i].length; j++ ){
						m_NoiseData[i][j] = 0.0f;
					}
				}

				if( bFWProcess ){// 固件计算噪声

					Log.e("force","bFWProcess="+bFWProcess+", iNoiseFrames="+iNoiseFrames);
					//发送噪声帧数
					ReCode = m_Protocol._WriteReg(0x1C, iNoiseFrames);
					Sleep(10);
					if( ReCode!= 0 ){
						String errorstr = "\r\nWrite reg failed.\r\n";
						TestResultInfo(errorstr);
						btmpresult = false;
						throw new Exception(errorstr);
					}
					//使能固件计算噪声
					ReCode = m_Protocol._WriteReg(0x1B, 1);
					Sleep(20);
					if( ReCode!= 0 ){
						String errorstr = "\r\nWrite reg failed.\r\n";
						TestResultInfo(errorstr);
						btmpresult = false;
						throw new Exception(errorstr);
					}
					//获取RawData
					{
						// Up to three raw-data attempts are made. The test fails only if the third
						// one also fails.
						for( i=0; i<3; i++ ){
							ReCode = GetRawData();
							if( 0 == ReCode ){
								break;
							}
							else {//timeout
								if( i>=2 && ReCode != 0 ){
									String str = String.format("\r\nGet Raw Data, Times: %d, Error Code: 0x%x", i+1, ReCode);
									TestResultInfo(str);
									btmpresult = false;
									throw new Exception(str);
								}
							}
						}
					}
					//
					for( i=0; i<80; i++ ){
						for( j=0; j<80; j++ ){
							m_NoiseData[i][j] = m_RawData[i][j];
						}
					}
				}
				else {
					Log.e("force","bFWProcess="+bFWProcess+", bSampModeFrame="+bSampModeFrame);
					//单帧测试
					for( i=0; i<3; i++ ){
						ReCode = GetRawData();
						//timeout
						if( i>=2 && ReCode != 0 ){
							String str = String.format("\r\nGet Raw Data, Times: %d, Error Code: 0x%x", i+1, ReCode);
							TestResultInfo(str);
							btmpresult = false;
							throw new Exception(str);
						}
					}
					//多帧(默认)
					{
						if( bSampModeFrame ){
							SampeleByFrame(iNoiseFrames, vecDataSampled);
						}else {
							SampleByTime(iNoiseTime, vecDataSampled);
						}
						//
						float[][] iRawDataAvr = new float[80][80];
						// average sampled data
						for( i=0; i<m_iTxNum; i++ ){
							for( j=0; j<m_iRxNum; j++ ){
								// Divides what has been summed into m_NoiseData by the sampled
								// frame count. With no sampled frames the values are left
								// undivided.
								int iSize = vecDataSampled.size();
								if( iSize > 0 ){
									m_NoiseData[i][j] = m_NoiseData[i][j]/iSize;
								}
							}
						}

						//
						for( i=0; i<m_NoiseData.length; i++ ){
							for( j=0; j<m_NoiseData[i].length; j++ ){
								iRawDataAvr[i][j] = m_NoiseData[i][j];
								m_NoiseData[i][j] = 0.0f;
							}
						}

						//
						if( m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_NoiseMode == 0){//Average Noise
							CaculateNoiseBaseOnAve(iRawDataAvr, vecDataSampled);
						}
						else if( 1 == m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_NoiseMode ){//Max - Ave
							CaculateNoiseBaseOnMax(iRawDataAvr, vecDataSampled);
						}
						else if( 2 == m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_NoiseMode ){//Max - Min
							CaculateNoiseBaseOnMaxMin(iRawDataAvr, vecDataSampled);
						}
						else if( 3 == m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_NoiseMode ){//Neg Peak
							CaculateNoiseNegAndMinRawdata(iRawDataAvr, vecDataSampled);
						}
					}
				}

				char[] chNoiseValue = new char[1];
				//读取噪声原始值
				float iNoiseMax = 0f;
				// The original noise value is read only when node limits are derived from it. With
				// a fixed threshold it stays 0 and only the fixed value applies.
				if( !m_Config.g_stCfg_FT5X22_BasicThreshold.bNoiseThreshold_Choose )
				{
					if( m_Config.g_stCfg_FT5X22_BasicThreshold.bNoiseTest_GloveMode ){
						ReCode = m_Protocol._ReadReg(0xF7, chNoiseValue);
						Log.e("noise","chNoiseValue1="+(int)chNoiseValue[0]);
						if( ReCode!= 0 ){
							String errorstr = "\r\nFailed to Read  Reg!\r\n ";
							TestResultInfo(errorstr);
							btmpresult = false;
							throw new Exception(errorstr);
						}
					}
					else{
						if (bFWProcess) {
							ReCode = m_Protocol._ReadReg(0x0D, chNoiseValue);
							Sleep(5);
							// In PRAM mode the release ID is read from 0x10/0x0F while still in
							// factory mode. Otherwise the device has to switch to work mode to
							// read 0xAF/0xAE. Either way it returns to factory mode below. Only
							// the second read's code is checked.
							if (IsPramModeTest()) {
								ReCode = m_Protocol._ReadReg(0x10, ReleaseIDL);
								Sleep(2);
								ReCode = m_Protocol._ReadReg(0x0F, ReleaseIDH);
								Sleep(2);
								if (ReCode != 0) {
									TestResultInfo(String.format("\r\nRead:AF:%d, AE:%d\r\n", (int) ReleaseIDL[0], (int) ReleaseIDH[0]));
									btmpresult = false;
									throw new Exception("\r\nRead:AF, AE, Error!\r\n ");
								}
							} else {
								ReCode = m_Protocol.enterWork();
								Sleep(200);
								if (ReCode != 0) {
									String strInfo = "\r\n\r\n// Failed to Enter work Mode";
									TestResultInfo(strInfo);
									btmpresult = false;
									throw new Exception(strInfo);
								}
								//read AF
								ReCode = m_Protocol._ReadReg(0xAF, ReleaseIDL);//AF
								Sleep(2);
								//read AE
								ReCode = m_Protocol._ReadReg(0xAE, ReleaseIDH);//AE
								Sleep(2);
								if (ReCode != 0) {
									TestResultInfo(String.format("\r\nRead:AF:%d, AE:%d\r\n", (int) ReleaseIDL[0], (int) ReleaseIDH[0]));
									btmpresult = false;
									throw new Exception("\r\nRead:AF, AE, Error!\r\n ");
								}

							}
							// The release ID is built from the high and low bytes. For example,
							// high 0x01 and low 0x0E give 0x010E, the first value that scales the
							// firmware noise value by 4. The compound assignment narrows the
							// product back to char.
							ReleaseID = (ReleaseIDH[0] << 8) + ReleaseIDL[0];
							if (ReleaseID >= 0x010E) {
								chNoiseValue[0] *= 4;
							}
							//Enter Factory
							ReCode = m_Protocol.enterFactory();
							Sleep(100);
							if (ReCode != 0) {
								String strInfo = "\r\nFailed to Enter factory Mode!\r\n ";
								TestResultInfo(strInfo);
								btmpresult = false;
								throw new Exception("\r\n\r\n// Failed to Enter work Mode");
							}
							}
							else{
								Sleep(10);
								if (IsPramModeTest()) {
									ReCode = m_Protocol._ReadReg(0x0D, chNoiseValue);
								}
								else {
									ReCode = m_Protocol.enterWork();
									Sleep(100);
									ReCode = m_Protocol._ReadReg(0x80, chNoiseValue);
								}
								Sleep(100);
								ReCode = m_Protocol.enterFactory();
								Sleep(100);
								if (ReCode != 0) {
									String errorstr = "\r\nFailed to enter factory!\r\n ";
									TestResultInfo(errorstr);
									btmpresult = false;
									throw new Exception("\r\n\r\n//Failed to enter factory");
								}
							}
					}
				}

				//分析测试数据
				{
					String[] textTemp ={"\r\n"};
					Vector<NodeVal> nodeOutRange = new Vector<NodeVal>();
					AnalyzeInfo info = new AnalyzeInfo(m_iTxNum, m_iRxNum, true);
					int[][] minHole = new int[80][80];
					int[][] maxHole = new int[80][80];
					for( int iRow=0; iRow<m_iTxNum; iRow++ ){
						for( int iCol=0; iCol<m_iRxNum; iCol++ ){
							if( !m_Config.g_stCfg_FT5X22_BasicThreshold.bNoiseThreshold_Choose ){
								if( bFWProcess ){
									// On the firmware path the node limit is coefficient times
									// noise value over 100. For example, a coefficient of 120 and
									// a noise value of 50 give 60.
									maxHole[iRow][iCol] = (int)( (float)m_Config.m_NoistTestCoefficient_Node[iRow][iCol] * chNoiseValue[0]/100.0f );
								}
								else{
									// On the host path the same inputs are scaled by 4 more, so a
									// coefficient of 120 and a noise value of 50 give 240.
									maxHole[iRow][iCol] = (int)( (float)m_Config.m_NoistTestCoefficient_Node[iRow][iCol] * chNoiseValue[0] * 4 /100.0f );
								}
							}
							else{
								maxHole[iRow][iCol] = m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_Threshold;
							}
						}
					}

					boolean bResult = true;
					// The per-frame NG counting applies only to Max - Ave mode with a nonzero
					// MinNgFrame and host-side processing. Every other case checks m_NoiseData
					// once.
					if( 1 == m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_NoiseMode && 0 != m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_MinNgFrame
							&& !bFWProcess ){//Max - Ave

						int iFrameHasNG = 0;
						int iMinNGTime = m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_MinNgFrame;
						// The required NG frame count is clamped to at least 1 and at most the
						// sampled frame count. For example, 5 with 3 frames gives 3. With no
						// frames it becomes 0, the loop below never runs, and the zeroed temp
						// array is used.
						iMinNGTime = Math.max(1, iMinNGTime);
						iMinNGTime = Math.min(vecDataSampled.size(),iMinNGTime);

						float[][] m_NoiseDataTemp = new float[80][80];
						Vector<int[][]> vecDataHavePassed = new Vector<int[][]>();

						// Scanning stops as soon as enough frames have failed, so the passed list
						// holds only the passing frames seen before that point.
						for( int n=0; n<vecDataSampled.size()&&iFrameHasNG<iMinNGTime; n++ ){//compute NG times

							textTemp[0] = "\r\n";
							nodeOutRange.removeAllElements();

							int[][] pRawData = vecDataSampled.elementAt(n);

							for( int iRow=0; iRow<m_iTxNum; iRow++ ){
								for( int iCol=0; iCol<m_iRxNum; iCol++ ){
									m_NoiseDataTemp[iRow][iCol] = Math.abs(pRawData[iRow][iCol]);
								}
							}
							//
							bResult = AnalyzeTestResultMCapZero(m_NoiseDataTemp, minHole, maxHole, m_Config.m_bInvalidNode, info, textTemp, nodeOutRange);
							if( !bResult ){
								iFrameHasNG += 1;
							}
							else{//Pass
								vecDataHavePassed.add(pRawData);
							}
						}

						// At this point m_NoiseDataTemp holds only the absolute values of the last
						// frame examined.
						if( iFrameHasNG >= iMinNGTime ){
							//Use the orignal Data
							for( i=0; i<m_NoiseDataTemp.length; i++ ){
								for( j=0; j<m_NoiseDataTemp[i].length; j++ ){
									m_NoiseData[i][j] = m_NoiseDataTemp[i][j];
								}
							}
						}
						else{
							//
							for( i=0; i<m_NoiseDataTemp.length; i++ ){
								for( j=0; j<m_NoiseDataTemp[i].length; j++ ){
									m_NoiseData[i][j] = 0.0f;
								}
							}

							//recompute the max of the passed frames and save in m_NoiseData
							for( int index=0; index<vecDataHavePassed.size(); index++ ){
								int[][] pRawData = vecDataHavePassed.elementAt(index);
								for( int iRow=0; iRow<m_iTxNum; iRow++ ){
									for( int iCol=0; iCol<m_iRxNum; iCol++ ){
										m_NoiseData[iRow][iCol] = Math.max(m_NoiseData[iRow][iCol], Math.abs(pRawData[iRow][iCol]));
									}
								}
							}
						}

						textTemp[0] = "\r\n";
						nodeOutRange.removeAllElements();
						bResult = AnalyzeTestResultMCapZero(m_NoiseData, minHole, maxHole, m_Config.m_bInvalidNode, info, textTemp, nodeOutRange);

					}
					else{
						bResult = AnalyzeTestResultMCapZero(m_NoiseData, minHole, maxHole, m_Config.m_bInvalidNode, info, textTemp, nodeOutRange);
					}

					//输出提示信息
					TestResultInfo(textTemp[0]);
					if( !bResult ){
						String strHead = "\r\n Out of Threshold in Noise Test:\r\n";
						PrintNodeValue(nodeOutRange, strHead, 2);
						btmpresult = false;
					}


					for( int iRow=0; iRow<m_iTxNum; iRow++ ){
						for( int iCol=0; iCol<m_iRxNum; iCol++ ){
							item.m_ColorData[iRow][iCol] = new ColorText(String.format("%.2f,", m_NoiseData[iRow][iCol]), 0);
						}
					}

					for( i=0; i<nodeOutRange.size(); i++ ){
						NodeVal node = nodeOutRange.elementAt(i);
						// NodeVal rows and columns are 1-based.
						item.m_ColorData[node.iRow-1][node.iCol-1].iColor = 6;
					}


					//GUI:变量初始化----------------------------------------------------------------------------------
					int[][] shieldNode = new int[80][80];
					double maxValue = 0;
					// If every node is invalid, these starting values (0 and 1000) are what get
					// printed.
					double minValue = 1000;
					double AvgValue = 0;
					int InvalidNum = 0;
					String strTemp = "";

					/***
					 * 保存噪声值
					 */
					FT_Frame frame = item.m_FrameList.get(0);
					for(int row = 0; row < m_iTxNum; row++){
						strTemp += "\r\n";
						for(int col = 0; col < m_iRxNum; col++){
							strTemp += String.format("%.2f,", m_NoiseData[row][col]);
							if(m_Config.m_bInvalidNode[row][col] == 0){
								item.m_ColorData[row][col].strText = "/";
								InvalidNum ++;
							}
							else{
								maxValue = Math.max(maxValue, m_NoiseData[row][col]);
								minValue = Math.min(minValue, m_NoiseData[row][col]);
								AvgValue += m_NoiseData[row][col];
								frame.m_strLogText = strTemp;
								frame.m_iColumn = m_iRxNum;
								frame.m_iLine = m_iTxNum;
							}
						}
					}

					//GUI:计算平均值，并按格式输出--------------------------------------
					if( m_iTxNum*m_iRxNum-InvalidNum > 0 ){
						AvgValue /= (m_iTxNum*m_iRxNum-InvalidNum);
					}
					String str;
					if(m_Config.g_stCfg_FT5X22_BasicThreshold.bNoiseThreshold_Choose){
						str = String.format("\r\nNoise:Max: %.2f, Min: %.2f, Avg: %.2f ", maxValue, minValue, AvgValue);
					}
					else{
						str = String.format("\r\nNoise:Original Value: %d, Max: %.2f, Min: %.2f, Avg: %.2f ", (int) chNoiseValue[0], maxValue, minValue, AvgValue);
					}
					TestResultInfo(str);

					if (m_Config.g_stCfg_FT5X22_BasicThreshold.bNoiseTest_GloveMode ) {
						//
						int iRawdataMin = 0xFFFF;
						ReCode = m_Protocol._WriteReg(0x0A, 0x00);
						ReCode = m_Protocol._WriteReg(0x06, 0x00);
						if (ReCode != 0) {
							String errorstr = "\r\nFailed to write Reg!\r\n ";
							TestResultInfo(errorstr);
							btmpresult = false;
							throw new Exception(errorstr);
						}

						// 获取原始数据
						// 单帧测试
						for (i = 0; i < 3; i++) {
							// The raw data is read three times and only the last frame is used.
							// The error codes are not checked.
							ReCode = GetRawData();
						}

						for (int row = 0; row < m_iTxNum; row++) {
							for (int col = 0; col < m_iRxNum; col++) {
								if (m_Config.m_bInvalidNode[row][col] == 0) {
									shieldNode[row][col] = -1;
								} else if (m_Config.m_bInvalidNode[row][col] == 2) {
									shieldNode[row][col] = -1;
								} else {
									if (iRawdataMin > m_RawData[row][col]) {
										iRawdataMin = m_RawData[row][col];
									}
								}
							}
						}

						TestResultInfo(String.format("\r\n\r\nGet Min_Rawdata is:%d; Set Min_Rawdata is %d.\r\n",
								iRawdataMin, m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_RawdataMin));

						if (iRawdataMin < m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_RawdataMin) {
							btmpresult = false;
							TestResultInfo("\r\nGet Min Rawdata is less than Set min Rawdata!\r\n ");
						}
					}


					//恢复默认状态
					//exit glove mode anyway
					if (m_Config.g_stCfg_FT5X22_BasicThreshold.bNoiseTest_GloveMode) {
						// chGloveModeValue is never changed, so this always writes 0 to 0xF6.
						ReCode = m_Protocol._WriteReg(0xF6, chGloveModeValue);
						if (ReCode != 0) {
							String strInfo = "\r\nFailed to write Reg!\r\n ";
							TestResultInfo(strInfo);
							btmpresult = false;
							throw new Exception(strInfo);
						}
					}
					//关闭固件计算噪声
					ReCode = m_Protocol._WriteReg(0x1B, 0);
					Sleep(20);
					if( ReCode!= 0 ){
						String errorstr = "\r\nWrite reg failed.\r\n";
						TestResultInfo(errorstr);
						btmpresult = false;
						throw new Exception("\r\nFailed to write Reg!\r\n ");
					}
					//恢复滤波系数
					ReCode = m_Protocol._WriteReg(0xFB, chFir[0]);
					Sleep(100);
					if( ReCode!= 0 ){
						String errorstr = "\r\nFailed to write Reg!\r\n ";
						TestResultInfo(errorstr);
						btmpresult = false;
						throw new Exception(errorstr);
					}

					ReCode = m_Protocol._WriteReg(0x06, 0x00);
					Sleep(200);

					if( ReCode!= 0 ){
						String errorstr = "\r\nFailed to Read or Write Reg!\r\n ";
						TestResultInfo(errorstr);
						btmpresult = false;
						throw new Exception("\r\nFailed to write Reg!\r\n ");
					}

					//恢复扫描模式
					if( m_bV3TP ){
						ReCode = m_Protocol._WriteReg(0x54, strSwitch[0]);
						if( ReCode!= 0 ){
							String errorstr = "\r\nFailed to restore mapping type!\r\n ";
							TestResultInfo(errorstr);
							btmpresult = false;
							throw new Exception(errorstr);
						}
					}

					//恢复原始频率
					ReCode = m_Protocol._WriteReg(0x0A, 0x0);
				}

			}
			else{
				String errorstr = "\r\nFailed to Read or Write Reg!\r\n ";
				TestResultInfo(errorstr);
				btmpresult = false;
				throw new Exception(errorstr);
			}
		}catch (Exception e) {
			btmpresult = false;
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			TestResultInfo(sw.toString());
		}

		if( btmpresult ){
			String strInfo = "\r\n\r\n//Noise Test is Pass!\r\n";
			TestResultInfo(strInfo);
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
		}
		else{
			String strInfo = "\r\n\r\n//Noise Test is NG!\r\n";
			TestResultInfo(strInfo);
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bit 11 of m_bTPTest records a noise test failure.
			m_bTPTest |= ( 0x0001<<11 );
		}

	}



}
