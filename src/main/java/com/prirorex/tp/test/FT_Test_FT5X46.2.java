package com.prirorex.tp.test;

import android.annotation.SuppressLint;
import android.util.Log;
import fts.jni.bridge.FT_ConstData;

@SuppressLint("NewApi")
public class FT_Test_FT5X46 extends FT_Test {
	String TAG = "5422";
	/**
	 * False here, so the mapping check runs only when this is set to true.
	 */
	protected boolean m_bV3TP = false;
	int m_iNormalizeType = 0;

	protected void TestItem_INT_Test(FT_Item item) {
		boolean bTmpTest = true;
		String str = "\r\n\r\n==============================Test Item: -------- INT Test \r\n\r\n";
		TestResultInfo(str);

		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
		item.txtShowTitle = new ColorText(str , 0);
		int ReCode = m_Protocol.enterWork();
		if (ReCode != 0) {
			TestResultInfo("Switch to work mode error!");
			bTmpTest = false;
		}
		int len = 100;
		char[] readbuf = new char[len];
		m_Protocol.readReg_INT(2000, readbuf, len);

		int iCount = 0;
		String strINT = String.valueOf(readbuf);
		if (strINT.length() > 2)			//count given as text: keep only its digits
		{
			// Only digits survive, so "INT:15" gives 15.
			iCount = Integer.valueOf(strINT.replaceAll("[^0-9]", ""));
		}
		else								//count given as two bytes, low byte first
		{
			// Bytes 0x2C, 0x01 give 0x012C = 300.
			iCount = (readbuf[1] << 8) + readbuf[0];
		}
		str = String.format("INT from Firmware: %d, ini set INT num: %d",
				iCount, m_Config.g_stCfg_FT5X22_BasicThreshold.IntPinTest_TestNum);
		TestResultInfo(str);
		item.txtShowGetTitle = new ColorText("INT get from Firmware:", 0);
		item.txtShowGetValue = new ColorText(String.format(" %d", iCount), 1);
		item.txtShowSetTitle = new ColorText("ini set INT num:", 0);
		item.txtShowSetValue = new ColorText(String.format(" %d",  m_Config.g_stCfg_FT5X22_BasicThreshold.IntPinTest_TestNum), 1);

		// Fewer interrupts than configured fails. Equal or more passes.
		if (iCount < m_Config.g_stCfg_FT5X22_BasicThreshold.IntPinTest_TestNum) {
			bTmpTest = false;
			item.txtShowGetValue.iColor = 6;
		}
		// Returns to factory mode even when the count check failed. Failing to switch also fails
		// the item.
		ReCode = m_Protocol.enterFactory();
		if (ReCode != 0) {
			TestResultInfo("Switch to factory mode error!");
			bTmpTest = false;
		}

		if (bTmpTest) {
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//INT Test is PASS!");
			item.txtShowResult = new ColorText ("\r\n\r\n//INT Test is PASS!", 1);
		} else {
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bits are ORed, so flags from other failed items are kept.
			m_bTPTest |= 0x40000;
			TestResultInfo("\r\n\r\n//INT Test is NG!");
			item.txtShowResult = new ColorText ("\r\n\r\n//INT Test is NG!", 6);
		}
	}
	

	/*
	 * MCap
	 * 
	 */
	protected int ScanFrequency(FT_Item item) {
		int ReCode = 0;
		String str = "\r\n\r\n==============================Test Item: -------- Start Scan Frequency \r\n\r\n";
		TestResultInfo(str);

        item.m_strMark = str;
		m_Protocol.enterFactory();
		int F_2 = m_Protocol.readReg(0x32);

		Log.i("Assert", "F_2="+F_2+", F1="+FT_Config.F_1);
		
		int NoiseData[] = new int[11];
		// Scans F_1-5 to F_1+5, exactly the 11 entries of NoiseData, so index 5 is the default
		// frequency.
		boolean bRet=this.ScanNoise_MCAP(FT_Config.F_1-5,FT_Config.F_1+5, 0x64, NoiseData);
		
		TestResultInfo(String.format("\r\n default frequency=%d, Noise=%d\r\n\r\n",FT_Config.F_1,NoiseData[5]));

		for(int i=0;i<11;i++)
		{
			TestResultInfo(String.format("frequency %d: Noise %d \r\n", FT_Config.F_1-5+i,NoiseData[i]));
		}

		//retrieve min value
		int noise = NoiseData[0];
		// The comparison is strict, so on a tie the lowest frequency wins.
		int freq = FT_Config.F_1 - 5;
		for(int i=1;i<11;i++)
		{
			if (NoiseData[i] < noise)
			{
				noise = NoiseData[i];
				freq = FT_Config.F_1 - 5 + i;
			}
		}

		m_Protocol.enterWork();
		m_Protocol.writeReg(0xFC, 0xBF);
		FT_ConstData.ft_sleep(200);
		//Switch to factory mode
		m_Protocol.enterFactory();
		m_iNormalizeType =  m_Protocol.readReg(0x16);//normalize type

		//check if frequency is too difference between default frequency and min frequency
		if (noise < (NoiseData[5] - m_Config.m_Frequency_Thr))
		{
			// Switch only when the quietest point beats the default by more than m_Frequency_Thr.
			// With default noise 120 and threshold 20, a minimum of 90 switches; 105 keeps the
			// default. If the scan fails early, the array is all zero and nothing beats the
			// default by a non-negative threshold.
			m_Protocol.writeReg(0xFE, freq);
			TestResultInfo("\r\n\r\n//- Set Frequency = !" + freq);

			int iTest = m_Protocol.readReg(0x32);
			TestResultInfo("\r\n\r\n//- Read Frequency = !" + iTest);

			item.m_Freq = freq;
		}
		else
		{
			m_Protocol.writeReg(0xFE, 0xFF);
			TestResultInfo("\r\n\r\n//- Use the default frequency!");
			item.m_Freq = FT_Config.F_1;
		}

		// Pass or fail reflects only the scan, not whether the frequency changed.
		if (bRet)
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//Scan the frequency is over!");
			item.m_strMark += "\r\n\r\n//Scan the frequency is over!";
		}
		else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			TestResultInfo("\r\n\r\n//Scan the frequency is fail!");
			item.m_strMark += "\r\n\r\n//Scan the frequency is fail!";
		}

		// Always 0.
		return ReCode;
	}
	
	public boolean ScanNoise_MCAP(int iStartScanFreq, int iEndScanFreq, int scan_num, int[] iScanCalcNoise) 
	{
		boolean bRet=true;
		String strLog="";
		// For 11 frequencies this is 16 passes: passes 0 to 5 all wait on the start frequency, and
		// passes 6 to 15 wait on start+1 to start+10.
		int iTotal=5+(iEndScanFreq-iStartScanFreq+1);
		char [] I2C_wBuffer=new char[2];
		char [] dataBuf=new char[512];
		try
		{
			FT_ConstData.ft_sleep(100);

			int iRegValue = 0;
			int iRet = 0;
			//Switch to factory mode
			iRet = m_Protocol.enterFactory();
			FT_ConstData.ft_sleep(500);
            if (iRet == 0)
            {
                //Noisy Freq Scan mode.
                iRet = m_Protocol.writeReg(0xE0, iStartScanFreq);
                iRet = m_Protocol.writeReg(0xE1, iEndScanFreq);
                iRet = m_Protocol.writeReg(0xE6, scan_num);
                iRet = m_Protocol.writeReg(0xE2, 1);
            }
            else
            {
            	throw new Exception("enterFactory failed");
            }

            iRegValue = m_Protocol.readReg(0x00);
            int iValue = 0;
            int iValueE7 = 0;
    		int i = 0, iTime1 = 0;
    		// Each pass may poll for 60 ms per scan. With scan_num 0x64 (100) that is 6000 ms, or
    		// 75 polls 80 ms apart.
    		int iTimeTotal = 60*scan_num;
    		
    		for (i = 0; i < iTotal; i++)
    		{
    			// Setting bit 7 of register 0x00 starts a pass. The pass counts as finished only
    			// once bit 7 reads back clear and 0xE7 reports the frequency expected for this
    			// pass.
    			iRegValue |= (0x80);
                iRet = m_Protocol.writeReg(0x00, iRegValue);
                iTime1 = 0;
            	while (iTime1 < iTimeTotal)
            	{
	            	FT_ConstData.ft_sleep(80);
	            	iTime1 += 80;
	
	            	iValue = m_Protocol.readReg(0x00);
					iValueE7 = m_Protocol.readReg(0xE7);
	
					if(i < 6)
					{
						if((iValue >> 7) == 0x00 && iValueE7 == iStartScanFreq)	//check if all are finished
						{
							break;
						}
					}
					else
					{
						if((iValue >> 7) == 0x00 && iValueE7 == iStartScanFreq+(i-5))	//check if all are finished
						{
							break;
						}
					}
            	}
            
				// A pass that runs out of time without meeting both conditions aborts the whole
				// scan.
				if(i < 6)
				{
					if((iValue >> 7) != 0x00 || iValueE7 != iStartScanFreq)	//check if all are finished
			    	{	     			
			    		 throw new Exception("Scan overtime, PointNum="+iStartScanFreq+", iValueE7="+iValueE7+", StatusValue=0x" + Integer.toHexString(iValue)+",iTime1="+iTime1+"ms");
			    	}
				}
				else
				{					
					if((iValue >> 7) != 0x00 || iValueE7 != iStartScanFreq+(i-5))	//check if all are finished
			    	{	     			
			    		 throw new Exception("Scan overtime, PointNum="+(iStartScanFreq+(i-5))+", iValueE7="+iValueE7+", StatusValue=0x" + Integer.toHexString(iValue)+",iTime1="+iTime1+"ms");
			    	}
					Log.i(TAG,"Scan Freq "+(iStartScanFreq+(i-5))+", Done!");
				}
    		}
    		
    		iValue = m_Protocol.readReg(0xE2);
    		// After all passes, 0xE2 must read 3 or the scan fails. The noise values are never
    		// read in that case.
    		if(3 != iValue)
    		{
    			throw new Exception("Read E2 error, iValueE2="+iValue);
    		}
    	    
    		//Read
    		iRet = m_Protocol.writeReg(0xE3, iStartScanFreq);
    		for(int j=0;j<iEndScanFreq-iStartScanFreq+1;j++)
    		{
    			//read noise data
                m_Protocol.writeReg(0xE3, iStartScanFreq+j);
                
    			I2C_wBuffer[0] =(char)0xE4; 
    			m_Protocol.readIIC(I2C_wBuffer, 1, dataBuf, 2);
    			
    			// Noise is two bytes, high byte first: 0x01, 0x2C gives 300. The array must hold
    			// at least end-start+1 entries.
    			iScanCalcNoise[j] = (dataBuf[0]<<8) + (dataBuf[1]);
    		}
			
		}
		catch (Exception e)
		{
			// Any failure returns false. Entries not yet written stay as the caller left them.
			e.printStackTrace();
			strLog = e.toString();			
			bRet = false;
		}		

		return bRet;
	}
	
	protected int FactoryID_Test(FT_Item item) {
		int Data = 0;
		boolean bResultFlag = false;
		int ReCode = 0;
		String str = "\r\n\r\n==============================Test Item: -------- Factory ID Test \r\n";
		TestResultInfo(str);
		item.txtShowTitle = new ColorText(str , 0);
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
		try {
			ReCode = m_Protocol.enterFactory();
			if (ReCode != 0) {
				str = String.format(
						"\r\n\r\n// Failed to Enter factory Mode. Error Code: %s",
						FT_ConstData.ErrorCode[ReCode]);
				item.m_strMark = item.m_strMark + str;
				TestResultInfo(str);
				throw new Exception(str);
			}
		
			ReCode = m_Protocol._WriteReg(0x50, 0x04);
			char[] I2C_wBuffer = new char[1];
			char[] buffer = new char[100];
			I2C_wBuffer[0] = 0x51;//addr
			// The read is skipped if the write failed. The check below then throws, so a zero in
			// the buffer is never compared.
			if (ReCode == 0) 
			{
				ReCode = m_Protocol._ReadIIC(I2C_wBuffer, 1, buffer, 1);
			}
			Data = buffer[0];
			if (ReCode != 0) {
				str = String.format(
						"\r\n\r\n// Failed to Read Register. Error Code: %s",
						FT_ConstData.ErrorCode[ReCode]);
				item.m_strMark = item.m_strMark + str;
				TestResultInfo(str);
				throw new Exception(str);
			}

			// Despite the name, this holds the configured factory ID.
			int ucFwVer = m_Config.g_stCfg_FT5X22_BasicThreshold.Factory_ID_Number;
			str = String.format("\r\nGet Data:0x%02x, Set Data: 0x%02x ", Data, ucFwVer);
			TestResultInfo(str);
			
			item.txtShowGetTitle = new ColorText("Get Data:", 0);
			item.txtShowGetValue = new ColorText(String.format(" 0x%02x",Data), 1);
			
			item.txtShowSetTitle = new ColorText("Set Data:", 0);
			item.txtShowSetValue = new ColorText(String.format(" 0x%02x",ucFwVer), 1);

			if(ucFwVer == Data)//Compare Factory ID with the set ID
				bResultFlag = true;
			else
				item.txtShowGetValue.iColor = 6;
		} catch (Exception e) {
			bResultFlag = false;
			e.printStackTrace();
		} finally{
			if(bResultFlag){
					TestResultInfo("\r\n\r\n//Factory ID Test is OK!");
					item.m_Result = FT_Item.RESULT_TYPE.Pass;
					item.txtShowResult = new ColorText("\r\n\r\n//Factory ID Test is OK!", 1);
			}
			else{
				TestResultInfo("\r\n\r\n//Factory ID Test is NG!");
				item.m_Result = FT_Item.RESULT_TYPE.NG;
				m_bTPTest |= 0x20;
				item.txtShowResult = new ColorText("\r\n\r\n//Factory ID Test is NG!", 6);
			}
		}
		
		return ReCode;
	}

	protected void ChannelNumber_Test(FT_Item item) {
		boolean bTmpTest = true;
		String strTemp = "\r\n\r\n==============================Test Item: -------- ChannelNumber Test \r\n\r\n";
		TestResultInfo(strTemp);

		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
		item.txtShowTitle = new ColorText(strTemp , 0);
		strTemp = String.format("Get channels: (Tx: %d, Rx: %d), Set channels: (Tx: %d, Rx: %d)",
								m_iTxNum, m_iRxNum, 
								m_Config.g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_TxNum, m_Config.g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_RxNum);
		TestResultInfo(strTemp);
		
		item.txtShowGetTitle = new ColorText("Get channels:", 0);
		item.txtShowGetValue = new ColorText(String.format(" (Tx: %d, Rx: %d)", m_iTxNum, m_iRxNum), 1);
		item.txtShowSetTitle = new ColorText("Set channels:", 0);
		item.txtShowSetValue = new ColorText(String.format(" (Tx: %d, Rx: %d)", 
										m_Config.g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_TxNum, 
										m_Config.g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_RxNum), 1);
		if (m_iTxNum != m_Config.g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_TxNum
				|| m_iRxNum != m_Config.g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_RxNum) {
			bTmpTest = false;
			item.txtShowGetValue.iColor = 6;
		}

		// check mapping channel
		if (m_bV3TP
				&& m_Config.g_stCfg_FT5X22_BasicThreshold.bChannelTestNoMapping)
		{
			int Switch = m_Protocol.readReg(0x54);
			// Register 0x54 is forced to 0 before 0x55 and 0x56 are read, and it is not restored
			// afterwards.
			if (Switch != 0) {
				m_Protocol.writeReg(0x54, 0x00);
			}

			int mappingTxNum = m_Protocol.readReg(0x55);
			int mappingRxNum = m_Protocol.readReg(0x56);
			
			item.txtShowGetTitle.strText += "\r\nMapping:\r\nNo Mapping:";
			item.txtShowSetTitle.strText += "\r\nMapping:\r\nNo Mapping:";
			
			// The leading line break keeps the Mapping and No Mapping rows level with their
			// titles. These strings replace the values set above but keep any red colour already
			// set.
			item.txtShowGetValue.strText = "\r\n" + String.format(" (Tx: %d, Rx: %d)", m_iTxNum, m_iRxNum)
					+ "\r\n" + String.format(" (Tx: %d, Rx: %d)", mappingTxNum, mappingRxNum);
			item.txtShowSetValue.strText = "\r\n" + String.format(" (Tx: %d, Rx: %d)", 
					m_Config.g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_TxNum, m_Config.g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_RxNum)
					+ "\r\n" + String.format(" (Tx: %d, Rx: %d)", 
						m_Config.g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_TxNpNum, m_Config.g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_RxNpNum);

			// The no-mapping counts are compared with the TxNp/RxNp settings, not the main Tx/Rx
			// settings.
			if (mappingTxNum != m_Config.g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_TxNpNum
					|| mappingRxNum != m_Config.g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_RxNpNum) {
				bTmpTest = false;
				item.txtShowGetValue.iColor = 6;
			}
		}

		if (bTmpTest) {
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//ChannelNumber Test is PASS!");
			item.txtShowResult = new ColorText ("\r\n\r\n//ChannelNumber Test is PASS!", 1);
		} else {
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 0x01;
			TestResultInfo("\r\n\r\n//ChannelNumber Test is NG!");
			item.txtShowResult = new ColorText ("\r\n\r\n//ChannelNumber Test is NG!", 6);
		}
	}
}
