/*
 * Runs a touch-panel factory test through FT_Comm_FT6x06. initTestItems builds one FT_Item for
 * each config flag at index 7, 8, 12 or 13 that is set. startTestTP switches to factory mode,
 * reads the tx, rx and key counts, runs the routine for each item whose code has low byte 7 (raw
 * data) or 8 (channel count), writes the log and then returns to work mode. Results collect in
 * m_bTPTest. initDevice opens the device, and releaseDevice brings the chip back to work mode and
 * closes it.
 */
package com.prirorex.tp.test;

import android.util.Log;

import fts.jni.bridge.FT_Comm;
import fts.jni.bridge.FT_Comm_FT6x06;
import fts.jni.bridge.FT_ConstData;

/**
 * Test run for FT6X06; startTestTP tests the RawData and Channel Num items.
 */
public class FT_Test_FT6X06 extends FT_Test {

	String TAG = "5422";

	public FT_Test_FT6X06(){
		m_Config = new FT_Config_FT6X06();
		m_Protocol = new FT_Comm_FT6x06();
	}

	@Override
	protected void initTestItems() {
		// startTestTP chooses the routine by m_iItemCode & 0xFF, so the code built here is
		// expected to carry the index 7 or 8 in its low byte.
		int iICCode = this.m_Config.m_Interface.IC_Type;

		//Rawdata Test
		if(m_Config.m_bTestItem[7])
		{
			// The final 0 sets the item's visibility to 0 instead of the default 4.
			FT_Item item = new FT_Item(this.TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,7),"RawData Test",0);
			FT_Frame frame1= new FT_Frame(7,"RawData",FT_Frame.FRAME_TYPE.DEFAULT,1);
			item.addFrame(frame1);
			this.m_itemList.add(item);
		}

		//Channel Test
		if(m_Config.m_bTestItem[8])
		{
			FT_Item item = new FT_Item(this.TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,8),"Channel Num Test",0);
			FT_Frame frame1= new FT_Frame(8,"Channel Num Test",FT_Frame.FRAME_TYPE.DEFAULT,1);
			item.addFrame(frame1);
			this.m_itemList.add(item);
		}

		//CI Test
		if(m_Config.m_bTestItem[12])
		{
			FT_Item item = new FT_Item(this.TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,12),"CI Test",0);
			FT_Frame frame1= new FT_Frame(12,"CI Test",FT_Frame.FRAME_TYPE.DEFAULT,1);
			item.addFrame(frame1);
			this.m_itemList.add(item);
		}

		//Delta CI Test
		if(m_Config.m_bTestItem[13])
		{
			// This item has two frames, tied to relative item codes 1 and 2.
			FT_Item item = new FT_Item(this.TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,13),"Delta CI Test",0);
			FT_Frame frame1= new FT_Frame(13,"Delta CB Test",FT_Frame.FRAME_TYPE.DEFAULT,1);
			FT_Frame frame2= new FT_Frame(13,"Delta CB Test",FT_Frame.FRAME_TYPE.DEFAULT,2);
			item.addFrame(frame1);
			item.addFrame(frame2);
			this.m_itemList.add(item);
		}
	}


 	@Override
 	public int startTestTP() throws Exception {
        clearTestResult();
 		m_Protocol.setTestFlag(1);

 		this.switchFactoryMode();
        // The counts are read after the switch to factory mode and then written back to the
        // protocol, because later data reads depend on them.
        m_iTxNum = m_Protocol.getTxNum();
        m_iRxNum = m_Protocol.getRxNum();
        m_iKeyNum = m_Protocol.getKeyNum();
        m_Protocol.SetKeyNum(m_iKeyNum);
        m_Protocol.SetTxRxNum(m_iTxNum,m_iRxNum);

        // 0 means that every item so far has passed, -1 means there were no items, and an NG item
        // sets bit 0. An empty list therefore returns -1 and logs "ALL TEST NG".
        m_bTPTest = 0;
		if (m_itemList.size() == 0)	{

			m_bTPTest = -1;
		}

		for (int i = 0; i < m_itemList.size(); i++) 
		{
			FT_Item item = m_itemList.get(i);
            int iItemCode = item.m_iItemCode&0xFF;

            switch(iItemCode)
            {
                case 7:
                    Rawdata_Test(item);
                    break;
                case 8:
                    ChannelNumTest(item);
                    break;
                default:
                    break;
            }

			SendMessage(0);
		}
		writeLog();
        if(m_bTPTest==0)
        {
            TestResultInfo("\r\n\r\n//ALL TEST PASS");
        }
        else
        {
            TestResultInfo("\r\n\r\n//ALL TEST NG");
        }
        this.switchWorkMode();
        m_Protocol.setTestFlag(0);
        return m_bTPTest;
	}

	@Override
	public boolean initDevice(int iIICInterface, int iIICIndex, int iSlaveAddr, int i2c_rw_byte) {
		m_Protocol.setI2CInterface(iIICInterface);
		m_Protocol.setI2CIndex(iIICIndex);

		boolean bOpen = m_Protocol.openDevice();
		if (bOpen)
		{
            // The address is halved before use, so 0x70 becomes 0x38.
            m_Protocol.setSlaveAddr(iSlaveAddr >> 1);

            m_Protocol.SetI2CRWByte(i2c_rw_byte);
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public void releaseDevice() {
        int ReCode;
        // enterWork is tried up to 6 times and stops at the first return of 0; each failed try
        // waits 100 ms, so all six failing adds 600 ms. The device is closed whether or not work
        // mode was reached.
        for (int ss=0; ss<6; ss++)
        {
            ReCode = m_Protocol.enterWork();
            if (ReCode == 0)
                break;
            FT_ConstData.ft_sleep(100);
        }

        try
        {
            m_Protocol.closeDevice();
        }
        catch (Exception e)
        {
            Log.d("COMM", "releaseDevice");
        }
	}




	protected void ChannelNumTest(FT_Item item){
        TestResultInfo("\r\n\r\n==============================Test Item: -------- ChannelNum Test \r\n\r\n");
		boolean bTmpResult = true;

        // Threshold 51 is the expected rx count and threshold 52 the expected key count; both
        // checks run even if the first fails, so both lines are always logged.
        if(m_iRxNum != m_Config.m_iBasic_Threshold[51])
            bTmpResult = false;
        TestResultInfo(String.format("//- ChannelNum of IC: %d, Set ChannelNum: %d", m_iRxNum, m_Config.m_iBasic_Threshold[51]));

        if(m_iKeyNum != m_Config.m_iBasic_Threshold[52])
            bTmpResult = false;
        TestResultInfo(String.format("\r\n\r\n//- KeyNum of IC: %d, Set KeyNum: %d", m_iKeyNum, m_Config.m_iBasic_Threshold[52]));

        if(bTmpResult){
            item.m_Result = FT_Item.RESULT_TYPE.Pass;
            TestResultInfo("\r\n\r\n//ChannelNum Test is PASS!");
        }else{
            item.m_Result = FT_Item.RESULT_TYPE.NG;
            m_bTPTest |= 1;
            TestResultInfo("\r\n\r\n//ChannelNum Test is NG!");
        }
	}



	protected void Rawdata_Test(FT_Item item){

		// The row count is asked for the RAWDATA type but the column count for the DEFAULT type.
		int iTxNum = this.m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
    	int iRxNum = this.m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
        int[][] rawdata = new int[iTxNum][iRxNum];
        int min_value = 0;
        int max_value = 0;
        
        item.iRowNum = iTxNum;
        item.iColNum = iRxNum;
        
        item.tableLable = "RawData";
        
        boolean bTmpResult = true;
    	
		int iSize = item.m_FrameList.size();
		for(int n=0;n<iSize;n++){
			FT_Frame frame = item.m_FrameList.get(n);

			// Each read overwrites rawdata, so only the third read is checked.
			for(int i =0; i<3;i++){//USE The THIRD FRAME
		    	m_Protocol.getRawData(rawdata);
			}
	    
			String strLogText = "";
			String strTemp = "";
			// Thresholds 4 and 5 give an inclusive range, so a value equal to the minimum or
			// maximum passes.
			min_value = m_Config.m_iBasic_Threshold[4];
	    	max_value = m_Config.m_iBasic_Threshold[5];
			for (int i=0; i<iTxNum; i++){
				strTemp = "\r\n";
            	for(int j=0;j<iRxNum;j++){
            		// Only the first m_iRxNum+m_iKeyNum cells in row-major order are checked. For
            		// example, with 10 columns, rx 12 and key 3 the limit is 15: all of row 0 is
            		// checked, row 1 stops after j=4, and cells that are skipped keep their old
            		// ColorText.
            		if(i*iRxNum+j < m_iRxNum+m_iKeyNum){
            			item.m_ColorData[i][j] = new ColorText(""+rawdata[i][j], 0);
                		strTemp += rawdata[i][j]+",";
            			if(rawdata[i][j]<min_value || rawdata[i][j]>max_value)
            			{
            				// Color 6 marks a cell outside the range.
            				item.m_ColorData[i][j].iColor = 6;
            				bTmpResult = false;
            			}
            		}
            		else
            			break;
            	}
				strLogText = strLogText + strTemp;
            }
			// Each frame's log text and size come from this frame's final read.
			frame.m_strLogText = strLogText;
			frame.m_iLine = iTxNum;
			frame.m_iColumn = iRxNum;
		}
		
        // A single out-of-range value in any frame makes the whole item NG.
        if(bTmpResult){
            item.m_Result = FT_Item.RESULT_TYPE.Pass;
            TestResultInfo("\r\n\r\n//RawData Test is PASS!");
        }else
        {
            item.m_Result = FT_Item.RESULT_TYPE.NG;
            m_bTPTest |= 1;
            TestResultInfo("\r\n\r\n//RawData Test is NG!");
        }
	}
	
	/*
	 *Test Ci
	 *Test Item: --------Channel Independence 
	*/
	protected void TestCi(FT_Item item){
			
	}
	
	/**
	 * Test Item: -------- delta Cb Test 
	 */
	protected void DeltaCiTest(FT_Item item){
			
	}
}
