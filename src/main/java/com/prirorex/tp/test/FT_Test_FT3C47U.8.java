package com.prirorex.tp.test;

import android.annotation.SuppressLint;
import java.util.Vector;

/*
 * Test class for the FT3C47U device. It extends FT_Test_FT5X46 and overrides
 * some of its operations for this device.
 */
@SuppressLint("NewApi")
public class FT_Test_FT3C47U extends FT_Test_FT5X46
{
	int m_iForceTouchTx=0;
	int m_iForceTouchRx=0;	
	
	//Check the test data
	@Override
	boolean AnalyzeTestResultMCap(double[][] dataAnalyzed,double[][] minHole, double[][] maxHole,int[][]invalid,
			FT_Test.AnalyzeInfo addInfo, String[] text,Vector<FT_Test.NodeVal> node, boolean PrintAll)
	{
		float EPSION=0.00001F;
		
		//Check result
		String strTemp = "";
		String strBuffer = "";
		String strPrecition = ""; //for float value
		boolean bRedHat = false;
		int ZeroNum = 0;
		int OtherNum = 0;
		// Entries are appended to node without clearing it, so anything the caller put there
		// already makes the result false.
		for(int iTx=0;iTx<addInfo.iTxNum;iTx++)
		{
			strBuffer += String.format("Tx%02d:\t",(iTx+1));
			for(int iRx=0;iRx<addInfo.iRxNum;iRx++)
			{
				bRedHat = false;
				// Code 3 prints "*". Code 0, and code 2 when keys are excluded, print "/". These
				// nodes are neither checked nor counted as zero.
				if(3 == invalid[iTx][iRx])
				{
					strBuffer += String.format("%5s\t", "*");
					OtherNum ++;
					continue;
				}
				//Node not tested, or a key node while keys are excluded
				if(0 == invalid[iTx][iRx] || (!addInfo.bIncludeKey && 2 == invalid[iTx][iRx])) {
					strTemp=String.format("%5s\t", "/");
					strBuffer +=strTemp;
					OtherNum++;
					continue;
				}
				// Negative values also count as zero here.
				if(dataAnalyzed[iTx][iRx] < EPSION) 
				{
					ZeroNum++;
				}
				if(addInfo.bAbsCompare)
				{
					// The absolute value is compared, and failing nodes are recorded with 1-based
					// Tx and Rx numbers.
					if(Math.abs(dataAnalyzed[iTx][iRx])<minHole[iTx][iRx] || Math.abs(dataAnalyzed[iTx][iRx])>maxHole[iTx][iRx])
					{
						bRedHat = true;
						node.add(new FT_Test.NodeVal(iTx+1, iRx+1, (double)(dataAnalyzed[iTx][iRx])));
					}
				}
				else
				{
					if(Math.abs(dataAnalyzed[iTx][iRx])<minHole[iTx][iRx] || Math.abs(dataAnalyzed[iTx][iRx])>maxHole[iTx][iRx])
					{
						bRedHat = true;
						node.add(new FT_Test.NodeVal(iTx+1, iRx+1, (double)(dataAnalyzed[iTx][iRx])));
					}
				}
				
				if(PrintAll)
				{
					if(!bRedHat)
					{
						strBuffer += String.format("%3.2f ", dataAnalyzed[iTx][iRx]);
					}
					else
					{
						// Pending passing text is flushed before a failing value, so text[0] keeps
						// node order.
						text[0] += strBuffer;
						strBuffer = "";						
						strTemp = String.format("%3.2f ", dataAnalyzed[iTx][iRx]);
						text[0] += strTemp;
					}
				}
			}
			strBuffer += "\r\n";
		}
		
		if(!strBuffer.isEmpty())
		{
			text[0] += strBuffer;
		}
		
		if(!PrintAll)	text = null;
		
		//Return Test Result
		return node.isEmpty();
	}
	
	@Override
	int PrintNodeValue(Vector<FT_Test.NodeVal> nodeList,String msgHead,int iPrecision)
	{
		if(nodeList.isEmpty())
		{
			// An empty list prints nothing and returns 0.
			return 0;
		}
		
		int iCount=0;
		String strPrintMessage="";
		String strValue = "";
		String strFormat = "";
		for(int i=0;i<nodeList.size();i++)
		{
			FT_Test.NodeVal node = nodeList.elementAt(i);
			iCount++;
			// For example, iPrecision 2 gives "%.2f ".
			strFormat = "%." + iPrecision + "f ";
			strValue = String.format(strFormat, node.Value);
			strPrintMessage += String.format("Point(%-2d, %-2d): %-9s\t",node.iRow,node.iCol, strValue);
			// Four points are printed per line.
			if(0==iCount%4)
			{
				strPrintMessage += "\r\n";
			}
		}	
		
		if(iCount>0)
		{
			TestResultInfo(msgHead+"\r\n"+strPrintMessage+"\r\n");	
		}
		return iCount;
	}
	
	/***********************************************************************
	 * Name: CaculateNoiseBaseOnAve Input: float[][] iRawDataAvr: The average
	 * rawdata; Vector<int[][]> vecFrameDataBuf: The rawdata of per frame
	 * Current Test Frame Output: Callculate the noise value of the given test
	 * frames based on the average rawdata, result is saved in the buffer:
	 * m_NoiseData Function ret: none Others:
	 ***********************************************************************/
	@Override
	void CaculateNoiseBaseOnAve(float[][] iRawDataAvr,
			Vector<int[][]> vecFrameDataBuf) {
		int[][] pTemp;
		int n, i, j, iSize;
		for (n = 0; n < vecFrameDataBuf.size(); n++) {
			pTemp = vecFrameDataBuf.elementAt(n);
			for (i = 0; i < m_iTxNum; i++) {
				for (j = 0; j < m_iRxNum; j++) {
					// The squared deviations are added onto m_NoiseData, so it must be zeroed
					// before this call.
					m_NoiseData[i][j] += (Math.abs(pTemp[i][j] - iRawDataAvr[i][j])*Math.abs(pTemp[i][j] - iRawDataAvr[i][j]));
				}
			}
		}
		
		// This gives the RMS deviation from the average. For example, frames 10 and 14 with
		// average 12 give (4+4)/2 = 4, and sqrt gives 2. With no frames the division is skipped.
		for (i = 0; i < m_iTxNum; i++) {
			for (j = 0; j < m_iRxNum; j++) {
				iSize=vecFrameDataBuf.size();
				if(iSize>0)
				{
					m_NoiseData[i][j]=(float)Math.sqrt(m_NoiseData[i][j]/(float)iSize);
				}
 			}
		}
	}

	/***********************************************************************
	 * Name: CaculateNoiseBaseOnMax Input: float[][] iRawDataAvr: The average
	 * rawdata; Vector<int[][]> vecFrameDataBuf: The rawdata of per frame
	 * Current Test Frame Output: Callculate the noise value of the given test
	 * frames based on the Max rawdata, result is saved in the buffer:
	 * m_NoiseData Function ret: none Others:
	 ***********************************************************************/
	@Override
	void CaculateNoiseBaseOnMax(float[][] iRawDataAvr,
			Vector<int[][]> vecFrameDataBuf) {
		int[][] pTemp;

		int n,i,j;
		

		for (n = 0; n < vecFrameDataBuf.size(); n++) {
			pTemp = vecFrameDataBuf.elementAt(n);
			for (i = 0; i < m_iTxNum; i++) {
				for (j = 0; j < m_iRxNum; j++) {
					// Keeps the largest absolute raw value, not a deviation from the average.
					// Values already in m_NoiseData take part in the max.
					float diff = Math.abs((float) pTemp[i][j]);
					m_NoiseData[i][j] = Math.max(m_NoiseData[i][j], diff);
				}
			}
		}
	}

	/***********************************************************************
	 * Name: CaculateNoiseBaseOnMaxMin Input: float[][] iRawDataAvr: The average
	 * rawdata; Vector<int[][]> vecFrameDataBuf: The rawdata of per frame
	 * Current Test Frame Output: Callculate the noise value of the given test
	 * frames based on the Max Min rawdata, result is saved in the buffer:
	 * m_NoiseData Function ret: none Others:
	 ***********************************************************************/
	@Override
	void CaculateNoiseBaseOnMaxMin(float[][] iRawDataAvr,
			Vector<int[][]> vecFrameDataBuf) {
		// The buffers are fixed at 80x80, so m_iTxNum and m_iRxNum must not exceed 80.
		float[][] iRawDataMax = new float[80][80];
		float[][] iRawDataMin = new float[80][80];
		int[][] pTemp;
		int n, i, iRow, iCol, j;
		for (iRow = 0; iRow < 80; iRow++) {
			for (iCol = 0; iCol < 80; iCol++) {
				// The sentinels start outside the expected raw range. With no frames, each result
				// is -100 - 65535 = -65635.
				iRawDataMin[iRow][iCol] = 65535;
				iRawDataMax[iRow][iCol] = -100;
			}
		}

		for (n = 0; n < vecFrameDataBuf.size(); n++) {
			pTemp = vecFrameDataBuf.elementAt(n);
			for (i = 0; i < m_iTxNum; i++) {
				for (j = 0; j < m_iRxNum; j++) {
					iRawDataMax[i][j] = Math.max(pTemp[i][j],iRawDataMax[i][j]);
					iRawDataMin[i][j] = Math.min(pTemp[i][j],iRawDataMin[i][j]);
				}
			}
		}

		// The noise is the spread of each node. For example, frames 100, 103 and 98 give 5.
		for (i = 0; i < m_iTxNum; i++) {
			for (j = 0; j < m_iRxNum; j++) {
				m_NoiseData[i][j] = iRawDataMax[i][j]
						- iRawDataMin[i][j];

			}
		}
	}
	
	/***********************************************************************
	 * Name: CaculateNoiseNegAndMinRawdata Input: float[][] iRawDataAvr: The
	 * average rawdata; Vector<int[][]> vecFrameDataBuf: The rawdata of per
	 * frame Current Test Frame Output: Callculate the noise value of the given
	 * test frames based on adjacent rawdata, result is saved in the buffer:
	 * m_NoiseData Function ret: none Others:
	 ***********************************************************************/
	@Override
	void CaculateNoiseNegAndMinRawdata(float[][] iRawDataAvr,
			Vector<int[][]> vecFrameDataBuf) {
		int[][] pTemp, pTemp1;
		int[][] iRawDataMax = new int[80][80];
		int n, i, j;
		// This compares each frame with the next one. For example, 100, 104 and 101 give max(4, 3)
		// = 4. Fewer than two frames leave every node at 0.
		for (n = 0; n < vecFrameDataBuf.size() - 1; n++) {
			pTemp = vecFrameDataBuf.elementAt(n);
			pTemp1 = vecFrameDataBuf.elementAt(n + 1);

			for (i = 0; i < m_iTxNum; i++) {
				for (j = 0; j < m_iRxNum; j++) {							
					if (iRawDataMax[i][j] < Math.abs(pTemp[i][j]- pTemp1[i][j])) {
						iRawDataMax[i][j] = Math.abs(pTemp[i][j]- pTemp1[i][j]);
					}
				}
			}
		}

		for (i = 0; i < m_iTxNum; i++) {
			for (j = 0; j < m_iRxNum; j++) {
				m_NoiseData[i][j] = iRawDataMax[i][j];
			}
		}
	}
	
	//Check the test data
	@Override
	boolean AnalyzeTestResultMCap(float[][] dataAnalyzed,int[][] minHole, int[][] maxHole, int[][]invalid,
			FT_Test.AnalyzeInfo addInfo, String[] text,Vector<FT_Test.NodeVal> node)
	{
		float EPSION=0.00001F;
		
		//Check result
		String strBuffer = "";
		boolean bRedHat = false;
		int ZeroNum = 0;
		int OtherNum = 0;
		for(int iTx=0;iTx<addInfo.iTxNum;iTx++)
		{
			strBuffer += String.format("Tx%02d:\t",(iTx+1));
			for(int iRx=0;iRx<addInfo.iRxNum;iRx++)
			{
				bRedHat = false;
				if(3 == invalid[iTx][iRx])
				{
					strBuffer += String.format("%5s\t", "*");
					OtherNum ++;
					continue;
				}
				
				//Node not tested, or a key node while keys are excluded
				if(0 == invalid[iTx][iRx] || (!addInfo.bIncludeKey && 2 == invalid[iTx][iRx]))
				{
					strBuffer += String.format("%5s\t", "/");
					OtherNum ++;
					continue;
				}
				
				if(dataAnalyzed[iTx][iRx] < EPSION) 
				{
					ZeroNum++;
				}
				if(addInfo.bAbsCompare)
				{
					if(Math.abs(dataAnalyzed[iTx][iRx])<minHole[iTx][iRx] || Math.abs(dataAnalyzed[iTx][iRx])>maxHole[iTx][iRx])
					{
						bRedHat = true;
						node.add(new FT_Test.NodeVal(iTx+1, iRx+1, dataAnalyzed[iTx][iRx]));
					}
				}
				else
				{
					if(Math.abs(dataAnalyzed[iTx][iRx])<minHole[iTx][iRx] || Math.abs(dataAnalyzed[iTx][iRx])>maxHole[iTx][iRx])
					{
						bRedHat = true;
						node.add(new FT_Test.NodeVal(iTx+1, iRx+1, dataAnalyzed[iTx][iRx]));
					}
				}
				
				if(!bRedHat)
				{
					strBuffer += String.format("%3.2f ", dataAnalyzed[iTx][iRx]);
				}
				else
				{
					text[0] += strBuffer;
					strBuffer = "";
					text[0]+=String.format("%3.2f ", dataAnalyzed[iTx][iRx]);
				}
			}
			strBuffer += "\r\n";
		}
			
		//If every node is zero or skipped, report all nodes as failed
		if(ZeroNum + OtherNum >= addInfo.iTxNum * addInfo.iRxNum)
		{
			node.clear();
			strBuffer = "";
			bRedHat = true;
			text[0]="";
			for(int iTx=0;iTx<addInfo.iTxNum;iTx++)
			{
				for(int iRx=0;iRx<addInfo.iRxNum;iRx++)
				{
					node.add(new FT_Test.NodeVal(iTx+1, iRx+1, dataAnalyzed[iTx][iRx]));
					// A row break is flushed only before the next node, so the final row has no
					// trailing break.
					text[0] += strBuffer;
					strBuffer = "";
					text[0]+=String.format("%3.2f ", dataAnalyzed[iTx][iRx]);
				}
				strBuffer += "\r\n";
			}
			return false;
		}
		
		if(!strBuffer.isEmpty())
		{
			text[0] += strBuffer;
		}
		
		//Return Test Result
		return node.isEmpty();
	}
	
	////////////////////////////////////////////////////////////////////////
	///////////////////////Force Touch Channels test
	///////////////////////////////////////////////////////////////////////
	/***********************************************************************
	 * Name: TestItem_ForceTouch_ChannelsTest
	 * Input: FT_Item item: the test item to fill with the result
	 * Output: Compares the force touch channel count read from the device with the configured count
	 * Function ret: the return code of the last register write
	 * Others:
	 ***********************************************************************/
	int TestItem_ForceTouch_ChannelsTest(FT_Item item)
	{
		int ReCode=0;
		String str="";
		boolean bTestResult=true;
		int iTxTemp, iRxTemp;
		iTxTemp=0x00;
		iRxTemp=0x00;
		item.m_emViewType=FT_Item.SHOW_TYPE.TXT;		
				
				
		TestResultInfo("\r\n\r\n==============================Test Item: -------- Force Touch Channel Test ");
		item.txtShowTitle	= new ColorText("\r\n\r\n==============Test Item: ----- Force Touch Channel Test", 0);	
		ReCode=m_Protocol.enterFactory(); 
		Sleep(20);
		if(ReCode != 0)
		{
			TestResultInfo(String.format("\r\n\r\n// Failed to Enter factory Mode!"));
			bTestResult = false;					
		}
		
		//Set register 0x54 to zero, keeping its value to restore later
		char[] RegData=new char[1];
		// Preset to a non-zero value, so the zero write below is skipped only when the read
		// returns 0.
		RegData[0]=0xFF;
		ReCode =m_Protocol._ReadReg(0x54, RegData);
		if(RegData[0]!=0)
		{
			ReCode =m_Protocol._WriteReg(0x54, 0);  //Write zero
			Sleep(20);
			if(ReCode != 0)
			{
				bTestResult = false;					
			}
		}
		
		//Get the Tx and Rx channels information
		iTxTemp=m_Protocol.readReg(0xEB);
		iRxTemp=m_Protocol.readReg(0xEC);
		// The force touch count is the device's total channel count minus the touch channels. For
		// example, 0xEB reading 20 with m_iTxNum 18 gives 2 force Tx channels. Only the sum of Tx
		// and Rx is compared with the configured count.
		m_iForceTouchTx=iTxTemp-m_iTxNum;
		m_iForceTouchRx=iRxTemp-m_iRxNum;
		int temp=m_iForceTouchTx+m_iForceTouchRx;		
		TestResultInfo(String.format("\r\n\r\nGet channels: %d, Set channels: %d",temp,m_Config.g_stCfg_FT3C47_BasicThreshold.ForceTouch_ChannelNumTest_ChannelNum));
		item.txtShowGetTitle	= new ColorText("Get channels:", 0);			
		item.txtShowGetValue=new ColorText(String.format(" %d",temp), 1);
		item.txtShowSetTitle	= new ColorText("Set channels:", 0);		
		item.txtShowSetValue=new ColorText(String.format(" %d",m_Config.g_stCfg_FT3C47_BasicThreshold.ForceTouch_ChannelNumTest_ChannelNum), 1);
		
		if(m_Config.g_stCfg_FT3C47_BasicThreshold.ForceTouch_ChannelNumTest_ChannelNum==temp)
		{
			bTestResult=true;
		}
		else
		{
			bTestResult=false;
			item.txtShowGetValue.iColor=6;
		}
		// Restores the value read from 0x54, even when earlier steps failed. If it was already 0,
		// zero is written again.
		ReCode =m_Protocol._WriteReg(0x54, RegData[0]);  //Write back the orign register
		if(ReCode != 0)
		{
			bTestResult = false;					
		}
		
		//Show Result
		if(true==bTestResult)
		{					
			item.m_Result=FT_Item.RESULT_TYPE.Pass;					
			TestResultInfo("\r\n\r\n//Force Touch Channel Test is OK!");
			item.txtShowResult	= new ColorText("\r\n\r\n//Force Touch Channel Test is PASS!",1);
		}
		else
		{					
			item.m_Result=FT_Item.RESULT_TYPE.NG;				
			// Failure sets bit 0x4000 in m_bTPTest without clearing other bits.
			m_bTPTest |= 0x4000;
			TestResultInfo("\r\n\r\n//Force Touch Channel Test is NG!");
			item.txtShowResult	= new ColorText("\r\n\r\n//Force Touch Channel Test is NG!", 6);
		}
		// Only the last write's return code is returned; the pass or fail result goes in item.
		return ReCode;
	}
}
