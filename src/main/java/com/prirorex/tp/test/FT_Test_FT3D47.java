/*
 * Runs the FT3D47 production test sequence on top of the FT5822 test flow it extends.
 * initTestItems turns the configured enable flags into an ordered list of items, each with the
 * frames it must measure. startTestTP reads the firmware version, factory ID and channel counts,
 * derives the force-touch channel counts, then dispatches every item by the low byte of its code.
 * Each test writes report text through TestResultInfo, fills the item's table or text view and its
 * result, and on failure ORs its own bit into m_bTPTest. The tests read m_fwVer, m_Vid and the
 * channel counts, so they depend on startTestTP's setup having run first.
 */
package com.prirorex.tp.test;

import fts.jni.bridge.FT_Comm;
import fts.jni.bridge.FT_Comm_FT3D47;

import java.util.Vector;

/**
 * <p>Description: test instance of FT3D47 </p>
 */
public class FT_Test_FT3D47 extends FT_Test_FT5822{
	
	 String TAG = "FT3D47";

	 
	 /**
	  * Force-touch channel counts, computed as the total Tx and Rx read from the controller minus
	  * the touch-panel counts. They are set in startTestTP and recomputed by
	  * TestItem_ForceTouch_ChannelsTest. The force-touch raw data and CB tests use them as per-row
	  * channel counts, and the raw data test also uses the touch counts as offsets into the
	  * combined buffer.
	  */
	 int m_iForceTouchTx = 0;
	 int m_iForceTouchRx = 0;
	 
	 /**
	  * Totals read from registers 0xEB and 0xEC in startTestTP, counting touch and force-touch
	  * channels together; they are only used there to derive the force-touch counts.
	  */
	 int m_iTotalTx = 0;
	 int m_iTotalRx = 0;
	 
	 public static final boolean DEBUG_WEAKSHORT = false ;
	
	 /**
	  * Sets the FT3D47 configuration and protocol objects. Every test below reads its limits from
	  * m_Config.g_stCfg_FT3D47_BasicThreshold and sends every register access through m_Protocol.
	  */
	 public FT_Test_FT3D47() {
		 this.m_Config = new FT_Config_FT3D47();
		 this.m_Protocol = new FT_Comm_FT3D47();
	 }
	    
	 /**
	  * Builds m_itemList in the order the items will run: 3, 5, 11, 7, 9, 10, 16, 15, 14, 25, 26,
	  * 27, 28. An item is added only when m_bTestItem is set at its number, and TestItemCode
	  * receives that same number, which startTestTP later matches against the low byte of the item
	  * code.
	  */
	 @Override	
	 protected void initTestItems(){
		 // The IC type is combined with each item number to form the item code.
		 int iICCode = this.m_Config.m_Interface.IC_Type;		
		 FT_Item		item = null;
	
		 if (this.m_Config.m_bTestItem[3]){
			item = new FT_Item(TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,3), "Factory ID Test", 0);
			this.m_itemList.add(item);
		 }
		 
	     if (this.m_Config.m_bTestItem[5]){
			item = new FT_Item(TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,5), "FW Version Test", 0);
			this.m_itemList.add(item);
	     }
	    	 
		 if (this.m_Config.m_bTestItem[11]){
			item = new FT_Item(TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,11), "Channel Number Test", 0);
			this.m_itemList.add(item);
		 }
		 
		 if (this.m_Config.m_bTestItem[7]){
		    item = new FT_Item(TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,7),"RawData Test", 0);
		    // The raw data item is added even when this switch is off. In that case it has no
		    // frame, Rawdata_Test measures nothing, and the item passes. This method adds no other
		    // frame type to the item.
		    if (1 == this.m_Config.g_stCfg_FT3D47_BasicThreshold.RawDataTest_HighFreq) 
		        item.m_FrameList.add(new FT_Frame(7 ,"RawData High", FT_Frame.FRAME_TYPE.MCAP_FREQ_H, 2));
		    this.m_itemList.add(item);		    
		 }
		    
		 if (this.m_Config.m_bTestItem[9]){
		    item = new FT_Item(TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,9), "SCap CB Test", 0);
		    // SCap items carry up to two frames, waterproof on and waterproof off. Each frame is
		    // added only when its config switch equals 1. The last constructor argument is 1 for
		    // the on frame and 2 for the off frame.
		    if (1 == this.m_Config.g_stCfg_FT3D47_BasicThreshold.SCapCbTest_SetWaterproof_ON) 
			    item.m_FrameList.add(new FT_Frame(9 ,"SCapCB Proof On", FT_Frame.FRAME_TYPE.SCAP_PROOF_ON, 1));
		    if (1 == this.m_Config.g_stCfg_FT3D47_BasicThreshold.SCapCbTest_SetWaterproof_OFF) 
			    item.m_FrameList.add(new FT_Frame(9 ,"SCapCB Proof Off", FT_Frame.FRAME_TYPE.SCAP_PROOF_OFF, 2));	
		    this.m_itemList.add(item);		    
		 }
		    
		if (this.m_Config.m_bTestItem[10]){
		    item = new FT_Item(TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,10), "SCap Rawdata Test", 0);    
			if (1 == this.m_Config.g_stCfg_FT3D47_BasicThreshold.SCapRawDataTest_SetWaterproof_ON) 
			    item.m_FrameList.add(new FT_Frame(10 ,"SCapRawData Proof ON", FT_Frame.FRAME_TYPE.SCAP_PROOF_ON, 1));
			if (1 == this.m_Config.g_stCfg_FT3D47_BasicThreshold.SCapRawDataTest_SetWaterproof_OFF) 
			    item.m_FrameList.add(new FT_Frame(10 ,"SCapRawData Proof OFF", FT_Frame.FRAME_TYPE.SCAP_PROOF_OFF, 2));
					    
		    this.m_itemList.add(item);
		}
		    
		if(this.m_Config.m_bTestItem[16]){
			item = new FT_Item(TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,16), "RawData Uniformity Test", 0);
			// The uniformity frames use boolean switches instead of 1/0 ints. The min/max check in
			// Rawdata_Uniformity_Test needs no frame and is controlled separately by
			// UniformityTest_Check_MinMax.
			if (this.m_Config.g_stCfg_FT3D47_BasicThreshold.UniformityTest_Check_Tx)
				item.m_FrameList.add(new FT_Frame(16 ,"Uniformity Tx Hole Test", FT_Frame.FRAME_TYPE.Tx_Hole, 1));
			if (this.m_Config.g_stCfg_FT3D47_BasicThreshold.UniformityTest_Check_Rx)
				item.m_FrameList.add(new FT_Frame(16 ,"Uniformity Rx Hole Test", FT_Frame.FRAME_TYPE.Rx_Hole, 2));
					    
		    this.m_itemList.add(item);
		}		
		
		if (this.m_Config.m_bTestItem[15]){
		    item = new FT_Item(TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,15), "Weak Short-Circuit Test", 0);
		    // The weak short item gets exactly one GC frame. TestItem_WeakShortTest reports only
		    // through text fields and does not read the frame.
		    item.m_FrameList.add(new FT_Frame(15 ,"Weak Short-Circuit GC Test", FT_Frame.FRAME_TYPE.WEAK_SHORT_GC, 1));	
		    this.m_itemList.add(item);
		}

		if (this.m_Config.m_bTestItem[14]){
			item = new FT_Item(TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,14), "Noise Test", 0);
		    // The noise item's single frame reuses the Tx_Hole type. TestItem_NoiseTest only takes
		    // frame 0 to store its log text and never checks the type.
		    item.m_FrameList.add(new FT_Frame(14 ,"Noise Test", FT_Frame.FRAME_TYPE.Tx_Hole, 1));
		    this.m_itemList.add(item);
		}
		    
		if (this.m_Config.m_bTestItem[25]){
	    	item = new FT_Item(TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,25), "Force Touch Channel Num Test", 0);
	    	// One DEFAULT frame is added. The channel test reports through text fields and does
	    	// not read it.
	    	item.m_FrameList.add(new FT_Frame(25 ,"Force Touch Channel Num Test", FT_Frame.FRAME_TYPE.DEFAULT, 1));
	    	this.m_itemList.add(item);
	    }
	    
		if (this.m_Config.m_bTestItem[26]){
	 	   item = new FT_Item(TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,26), "Force Touch Rawdata Test", 0);
	 	    
	 	    // The force-touch raw data and CB items follow the same on/off frame pattern as the
	 	    // SCap items, each with its own ForceTouch switches. Their tests check rows 0-1 for
	 	    // the on frame and rows 2-3 for the off frame.
	 	    if (1 == this.m_Config.g_stCfg_FT3D47_BasicThreshold.ForceTouch_SCapRawDataTest_SetWaterproof_ON) 
			    item.m_FrameList.add(new FT_Frame(26 ,"Force Touch Proof ON", FT_Frame.FRAME_TYPE.SCAP_PROOF_ON, 1));
			if (1 == this.m_Config.g_stCfg_FT3D47_BasicThreshold.ForceTouch_SCapRawDataTest_SetWaterproof_OFF) 
			    item.m_FrameList.add(new FT_Frame(26 ,"Force Touch Proof OFF", FT_Frame.FRAME_TYPE.SCAP_PROOF_OFF, 2));	
			   
	 	    this.m_itemList.add(item);
	 	}
	    
		if (this.m_Config.m_bTestItem[27]){
	    	item = new FT_Item(TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,27), "Force Touch CB Test", 0);
	    	
	    	if (1 == this.m_Config.g_stCfg_FT3D47_BasicThreshold.ForceTouch_ScapCBTest_SetWaterproof_ON) 
			    item.m_FrameList.add(new FT_Frame(27 ,"Force Touch CB Proof On", FT_Frame.FRAME_TYPE.SCAP_PROOF_ON, 1));
			if (1 == this.m_Config.g_stCfg_FT3D47_BasicThreshold.ForceTouch_ScapCBTest_SetWaterproof_OFF) 
			    item.m_FrameList.add(new FT_Frame(27 ,"Force Touch CB Proof Off", FT_Frame.FRAME_TYPE.SCAP_PROOF_OFF, 2));
			
	    	this.m_itemList.add(item);
		}
			
		if (this.m_Config.m_bTestItem[28]){
	    	   item = new FT_Item(TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,28), "ForceTouch Weak Short-Circuit Test", 0);
	    	   // This item uses the same single GC frame as item 15, and its test does not read it
	    	   // either.
	    	   item.m_FrameList.add(new FT_Frame(28 ,"ForceTouch Weak Short-Circuit GC Test", FT_Frame.FRAME_TYPE.WEAK_SHORT_GC, 1));	
	    	   this.m_itemList.add(item);
		}		
		
	 }
	 
	    
	
	 /**
	  * Runs every listed item once and returns m_bTPTest. The result is 0 when all items passed;
	  * otherwise it is the OR of the failing items' bits. For example, a firmware mismatch (0x10)
	  * plus a raw data failure (0x80) returns 0x90. setTestFlag(1) and switchFactoryMode bracket
	  * the run, and switchWorkMode and setTestFlag(0) undo them at the end. An exception thrown by
	  * any step propagates out before that teardown runs.
	  */
	 @Override	
	 public int startTestTP() throws Exception {			
		  
		 // Clears results from any earlier run; m_bTPTest is zeroed separately before the item
		 // loop.
		 clearTestResult();

		 this.m_Protocol.setTestFlag(1);
		  
		 FT_Item		item = null;
		 
		 // The firmware version and factory ID are read before switchFactoryMode, in whatever mode
		 // the controller is in on entry. FW_Version_Test and FactoryID_Test only compare these
		 // cached values.
		 this.m_fwVer = this.m_Protocol.readReg( 0xA6);	  
		 this.m_Vid = this.m_Protocol.readReg(0xA8);
		 
		 switchFactoryMode();
		 
		 // Touch-panel channel counts from the protocol. ChannelNumber_Test compares them with the
		 // configuration, and the raw data tests use them as table bounds.
		 this.m_iTxNum = this.m_Protocol.getTxNum();
		 this.m_iRxNum = this.m_Protocol.getRxNum();
		 this.m_iKeyNum = this.m_Protocol.getKeyNum();
			  
		 // Example: register totals of 20 Tx and 34 Rx, with touch counts of 18 and 32, give 2
		 // force-touch Tx and 2 force-touch Rx.
		 this.m_iTotalTx = this.m_Protocol.readReg(0xEB);
		 this.m_iTotalRx = this.m_Protocol.readReg(0xEC);

		 this.m_iForceTouchTx = m_iTotalTx  - this.m_iTxNum;
		 this.m_iForceTouchRx = m_iTotalRx - this.m_iRxNum ;
		 

		 // Passes the counts read above back to the protocol object before any item requests data.
		 this.m_Protocol.SetKeyNum(this.m_iKeyNum);

		 this.m_Protocol.SetTxRxNum(this.m_iTxNum , this.m_iRxNum );	
			  
		 // Failure bits accumulate here; each failing test ORs in its own bit.
		 m_bTPTest = 0;
		  
		//程序测试项循环控制
	    for (int iItem=0;iItem<this.m_itemList.size();iItem++) {
	    	item = this.m_itemList.get(iItem);
			// Only the low byte of the item code selects the test, so it has to equal the number
			// given to TestItemCode in initTestItems. A code with no matching case runs nothing
			// and leaves the result unchanged.
			int iItemCode = item.m_iItemCode & 0xFF;
				 		
			//进行各项测试
			switch(iItemCode){	
					case 5: 
						this.FW_Version_Test(item);
					break;
						
					case 7: 
						this.Rawdata_Test(item);
					break;
					
					// SCap CB and SCap raw data run the inherited superclass implementations
					// through the overrides below.
					case 9:
						this.SCap_CB_Test(item);
					break;
					
					case 10: 
						this.SCap_Rawdata_Test(item);
					break;
					
					case 11: 
						this.ChannelNumber_Test(item);
					break;					
					
					case 3: 
						this.FactoryID_Test(item);
					break;
					
					case 14: 
						this.TestItem_NoiseTest(item);
					break;	
					
					case 15: 
						this.TestItem_WeakShortTest(item);
					break;	
					
					case 16: 
						this.Rawdata_Uniformity_Test(item);	
					break;
					
					case 25: 
						this.TestItem_ForceTouch_ChannelsTest(item);
					break;	
												
					case 26: 
						this.TestItem_ForceTouch_Rawdata_Test(item);
					break;
					
					case 27: 
						this.TestItem_ForceTouch_CB_Test(item);
					break;
					
					case 28: 
						this.TestItem_ForceTouch_WeakShortTest(item);
					break;	
			  }  
		   	   
			// SendMessage(0) is issued after every item, whether it passed or failed.
			SendMessage(0);
		 }

		//当测试完成或失败时，输出通知
		this.writeLog();	   
		// The overall verdict depends only on whether m_bTPTest is zero, not on which bits are
		// set.
		if (this.m_bTPTest == 0){
			this.TestResultInfo("\r\n\r\n//ALL TEST PASS");
		}else{
			this.TestResultInfo("\r\n\r\n//ALL TEST NG");
		}
		
		// Work mode and the test flag are restored only on this normal path.
		switchWorkMode();
		this.m_Protocol.setTestFlag(0);
		return m_bTPTest;
	 }
	 
	 
	 /***********************************************************************
		 * Function:	FW_Version_Test
		 * Description:	check if Fw version correct
		 * Input: 		Test Item that store test information
		 * Output: 		None
		 * Return:   	None
		 ***********************************************************************/
    @Override
	protected void FW_Version_Test(FT_Item item){	
		// Compares the version cached by startTestTP from register 0xA6 with FW_VER_VALUE; no
		// register is read in this method.
		boolean		bTmpTest = true;
		String strText = "\r\n\r\n==============================Test Item: -------- FW Version Test \r\n\r\n";
		this.TestResultInfo(strText);
		// The txtShow fields feed the text view selected by SHOW_TYPE.TXT. Colour 6 is used
		// throughout this class to mark a failing value or verdict.
		item.txtShowTitle = new ColorText("\r\n\r\n================Test Item: -------- FW Version Test \r\n\r\n", 0);
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
				
		this.TestResultInfo(String.format("Main Version of IC Firmware: 0x%02x, Set Main Version: 0x%02x", this.m_fwVer,  this.m_Config.g_stCfg_FT3D47_BasicThreshold.FW_VER_VALUE));	        	  
		 
		item.txtShowGetTitle = new ColorText("Get FW Version:",0);
		item.txtShowGetValue = new ColorText(String.format(" 0x%02x",this.m_fwVer),1);
		item.txtShowSetTitle = new ColorText("Set FW Version:",0);
		item.txtShowSetValue = new ColorText(String.format(" 0x%02x",this.m_Config.g_stCfg_FT3D47_BasicThreshold.FW_VER_VALUE),1);
		
		// The comparison is exact equality. For example, a read of 0x12 against a configured 0x13
		// fails and recolours the read value with 6.
		if (this.m_fwVer != this.m_Config.g_stCfg_FT3D47_BasicThreshold.FW_VER_VALUE){
			bTmpTest = false;
			item.txtShowGetValue.iColor= 6 ;
		}
 
		if (bTmpTest){		 
			item.m_Result = FT_Item.RESULT_TYPE.Pass;						
			this.TestResultInfo("\r\n\r\n//Firmware Version Test is PASS!");
			item.txtShowResult = new ColorText("\r\n\r\n//Firmware Version Test is OK!", 1);
		}else{
			item.m_Result = FT_Item.RESULT_TYPE.NG;				
			// Bit 0x10 of m_bTPTest flags this test.
			this.m_bTPTest |= 0x10;		
			this.TestResultInfo("\r\n\r\n//Firmware Version Test is NG!");
			item.txtShowResult = new ColorText("\r\n\r\n//Firmware Version Test is NG!", 6);
		}	 
	}
	
	/**
	 * Checks the factory ID cached from register 0xA8 against Factory_ID_Number in the same way as
	 * the firmware check, setting bit 0x20 on failure. It returns 0 on every path, so callers
	 * learn the outcome only from item.m_Result and m_bTPTest.
	 */
	@Override
	protected int FactoryID_Test(FT_Item item){
		boolean		bTmpTest = true;
		String strText = "\r\n\r\n==============================Test Item: -----  Factory ID Test \r\n\r\n";
		this.TestResultInfo(strText);
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
		item.txtShowTitle = new ColorText("\r\n\r\n=============Test Item: -----  Factory ID Test \r\n\r\n", 0);
		
		this.TestResultInfo(String.format("//Factory ID of IC Firmware: 0x%02x, Set Factory ID Number: 0x%02x", this.m_Vid, m_Config.g_stCfg_FT3D47_BasicThreshold.Factory_ID_Number));	        	  
		 
		item.txtShowGetTitle = new ColorText("Factory ID of IC Firmware:",0);
		item.txtShowGetValue = new ColorText(String.format(" 0x%02x",this.m_Vid),1);
		item.txtShowSetTitle = new ColorText("Set Factory ID Number:",0);
		item.txtShowSetValue = new ColorText(String.format(" 0x%02x",this.m_Config.g_stCfg_FT3D47_BasicThreshold.Factory_ID_Number),1);
		
		if (this.m_Vid != this.m_Config.g_stCfg_FT3D47_BasicThreshold.Factory_ID_Number){
			bTmpTest = false;
			item.txtShowGetValue.iColor= 6 ;
		}
		if (bTmpTest){		 
			item.m_Result = FT_Item.RESULT_TYPE.Pass;						
			this.TestResultInfo("\r\n\r\n//Factory ID Test is PASS!");
			item.txtShowResult = new ColorText("\r\n\r\n//Factory ID Test is OK!", 1);
		}else{
			item.m_Result = FT_Item.RESULT_TYPE.NG;				
			this.m_bTPTest |= 0x20;		
			this.TestResultInfo("\r\n\r\n//Factory ID Test is NG!");
			item.txtShowResult = new ColorText("\r\n\r\n//Factory ID Test is NG!", 6);
		}

		return 0;
	}	
	
	/**
	 * Passes only when both the Tx and Rx counts from the protocol equal the configured ones. For
	 * example, a read of 18 x 30 against a configured 18 x 32 fails on Rx alone. Failure sets bit
	 * 1 of m_bTPTest. Force-touch channels are not part of these counts;
	 * TestItem_ForceTouch_ChannelsTest checks them.
	 */
	@Override
	protected void ChannelNumber_Test(FT_Item item){
		boolean		bTmpTest = true;
		String strText = "\r\n\r\n==============================Test Item: -------- ChannelNumber Test \r\n\r\n";
		this.TestResultInfo(strText);
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
		item.txtShowTitle = new ColorText("\r\n\r\n===============Test Item: -------- ChannelNumber Test \r\n\r\n", 0);
		this.TestResultInfo(String.format("Get channels: (Tx: %d, Rx: %d), Set channels: (Tx: %d, Rx: %d)"
									, m_iTxNum
									, m_iRxNum
									, m_Config.g_stCfg_FT3D47_BasicThreshold.ChannelNumTest_TxNum
									, m_Config.g_stCfg_FT3D47_BasicThreshold.ChannelNumTest_RxNum));	        	  
		
		item.txtShowGetTitle = new ColorText("Get channels:",0);
		item.txtShowGetValue = new ColorText(String.format(" (Tx: %d, Rx: %d)",m_iTxNum,m_iRxNum),1);
		item.txtShowSetTitle = new ColorText("Set channels:",0);
		item.txtShowSetValue = new ColorText(String.format(" (Tx: %d, Rx: %d)",m_Config.g_stCfg_FT3D47_BasicThreshold.ChannelNumTest_TxNum,m_Config.g_stCfg_FT3D47_BasicThreshold.ChannelNumTest_RxNum),1);				
		 
		if ((m_iTxNum != m_Config.g_stCfg_FT3D47_BasicThreshold.ChannelNumTest_TxNum) || (m_iRxNum != m_Config.g_stCfg_FT3D47_BasicThreshold.ChannelNumTest_RxNum)){
			bTmpTest = false;
			item.txtShowGetValue.iColor= 6 ;
		}

		if (bTmpTest){		 
			item.m_Result = FT_Item.RESULT_TYPE.Pass;						
			this.TestResultInfo("\r\n\r\n//ChannelNumber Test is PASS!");
			item.txtShowResult = new ColorText("\r\n\r\n//ChannelNumber Test is OK!", 1);
		}else{
			item.m_Result = FT_Item.RESULT_TYPE.NG;				
			this.m_bTPTest |= 1;		
			this.TestResultInfo("\r\n\r\n//ChannelNumber Test is NG!");
			item.txtShowResult = new ColorText("\r\n\r\n//ChannelNumber Test is NG!", 6);
		}
	}
	
	/**
	 * Measures the mutual raw data frame by frame and checks each valid node against its own
	 * limits from m_RawDataTest_High_Min_Node and m_RawDataTest_High_Max_Node. The buffer is sized
	 * from the protocol's row and column counts but is scanned over m_iTxNum by m_iRxNum, so those
	 * counts must not exceed the buffer. The verdict is decided once after all frames, and failure
	 * sets bit 0x80.
	 */
	@Override
	protected void Rawdata_Test(FT_Item item){
			FT_Frame	frame = null;
			int 	ReCode = 0;
			int min_value = 0;
			int  max_value = 0;

			int iTxNum=this.m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
			int iRxNum=this.m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
			
			// Row and column counts of the table view come from the touch counts, not from the
			// buffer size.
			int[][] rawdata = new int[iTxNum][iRxNum];
			item.iRowNum=this.m_iTxNum;
			item.iColNum=this.m_iRxNum;
			item.tableLable="RawData";
			boolean		bTmpTest = true;
				
			String strText = "\r\n\r\n==============================Test Item: -------- RawData Test \r\n\r\n";
			this.TestResultInfo(strText);
				
			int fIndex = 0;			  
					
			for (fIndex=0; fIndex < item.m_FrameList.size(); fIndex++){	
				frame = (FT_Frame)item.m_FrameList.get(fIndex);
					 
				//Modify the resolution and peak
			ReCode=this.m_Protocol.writeReg( 0x16,0x01);
				if (FT_Frame.FRAME_TYPE.MCAP_FREQ_H == frame.m_FrameType){ 
				ReCode = this.m_Protocol.writeReg( 0x0A,0x81);
					}
					
			   // Register 0xFB is saved, set to 1 and read back. A read-back other than 1 fails
			   // the test, but sampling still goes on. The saved value is written back once this
			   // frame has been checked.
			   int iOriFIR = this.m_Protocol.readReg(0xFB);
			   ReCode=this.m_Protocol.writeReg(0xFB,0x01);
			   int iCurFIR = this.m_Protocol.readReg(0xFB);
			   
			   if(iCurFIR != 0x01)
				{
					TestResultInfo("\r\n //- Write FIR Error \r\n");
					bTmpTest = false;
				}
			// All three reads go into the same buffer, so only the last one is checked.
			for(int i=0;i<3;i++){
					ReCode = this.m_Protocol.getRawData(rawdata);
						}

			String strErrPoint = "";
			String strLogText = "";
			String strMark = "";
	
			// The header prints the configured scalar limits, while the check below uses the
			// per-node tables.
			String str = "\r\n\r\n========= Out of Threshold in RawData Test: Low Min Rawdata = " + m_Config.g_stCfg_FT3D47_BasicThreshold.RawDataTest_High_Min + 
							",High Max Rawdata = " + m_Config.g_stCfg_FT3D47_BasicThreshold.RawDataTest_High_Max + "\r\n\r\n";
			strErrPoint += str;
			for (int i = 0; i < this.m_iTxNum; ++i){
				strLogText +="\r\n";
				strMark += "\r\n";
			     for (int j = 0; j < this.m_iRxNum; ++j){			    	 
				 		strLogText += rawdata[i][j] + ",";
		                strMark += String.format("%5d ", rawdata[i][j]);
		                
		                item.m_ColorData[i][j] = new ColorText(rawdata[i][j]+"",0);
		                // Nodes whose m_bInvalidNode entry is not 1 are shown as "/" and skipped.
		                // Their values still appear in the log and the printed matrix, because
		                // both are built before this check.
		                if (1 != this.m_Config.m_bInvalidNode[i][j]){
		                	item.m_ColorData[i][j].strText = "/";
		                	continue;
		                }		                
							
		            	// initTestItems adds only the high-frequency frame to this item, so the
		            	// per-node limits are loaded for each node checked.
		            	if (FT_Frame.FRAME_TYPE.MCAP_FREQ_H == frame.m_FrameType){
			            	min_value = this.m_Config.m_RawDataTest_High_Min_Node[i][j];
			            	max_value = this.m_Config.m_RawDataTest_High_Max_Node[i][j];
		            	}
					        
						// The limits are inclusive: with min 3000 and max 6000, a value of 6000
						// passes and 6001 fails. Error points are printed with 1-based row and
						// column.
						if ((rawdata[i][j] > max_value) || (rawdata[i][j] < min_value)){	
									                	
								bTmpTest = false;
								strErrPoint += String.format("Point(%d, %d ): %d, max=%d min=%d\r\n", i+1, j+1, rawdata[i][j], max_value, min_value);
		                		item.m_ColorData[i][j].iColor = 6;
		                		
						} 	
                           
			    }							  
			}
						
			// The frame keeps the comma-separated matrix, one line per Tx row, for the log writer.
			frame.m_strLogText = strLogText;
			frame.m_iLine = this.m_iTxNum;
			frame.m_iColumn = this.m_iRxNum;
			  
			this.TestResultInfo(strMark);
			this.TestResultInfo(strErrPoint);
			// Restores the FIR value saved before this frame.
			ReCode=this.m_Protocol.writeReg(0xFB, iOriFIR);
		} 
		
			// With no frame the loop is skipped, bTmpTest stays true, and the item passes.
			if (bTmpTest){
				item.m_Result = FT_Item.RESULT_TYPE.Pass;
				this.TestResultInfo("\r\n//RawData Test is PASS!");
			}else{
				item.m_Result = FT_Item.RESULT_TYPE.NG;
				this.m_bTPTest |= 0x80 ;
				this.TestResultInfo("\r\n//RawData Test is NG!");
			}
	}	
	
	/**
	 * Delegates unchanged to the superclass test; the failure bit is whatever that implementation
	 * sets.
	 */
	@Override
	protected void  SCap_CB_Test(FT_Item item){ 
		super.SCap_CB_Test(item);
	}
		    
	@Override
	protected void SCap_Rawdata_Test(FT_Item item){
	super.SCap_Rawdata_Test(item);
	}
	
    /**
     * Reads one raw data frame with register 0x0A set to 0 and grades how evenly it varies. The
     * Tx_Hole frame compares each node with its left neighbour and the Rx_Hole frame with the node
     * above, both as a percentage of the larger value. An optional min/max check compares the
     * smallest and largest valid node. Any failure sets bit 512 (0x200).
     */
    @Override
     protected void  Rawdata_Uniformity_Test(FT_Item item){
         int[][] rawdata;
         // Start values for the min/max scan; the first valid node below 30000 replaces the
         // minimum.
         int min_value = 30000 ;
         int  max_value = 0 ;
         int x=0;

           
         int iTxNum=this.m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
         int iRxNum=this.m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
            
         rawdata = new int[iTxNum][iRxNum];
          
		// Unlike Rawdata_Test, this leaves register 0xFB alone and writes 0x00 to 0x0A before the
		// three reads. The last read is the one graded.
		this.m_Protocol.writeReg( 0x0A,0x00);
            //Get Rawdata
            for(int i=0;i<3;i++)
            {
            	this.m_Protocol.getRawData(rawdata);
            }
   
   
        boolean       bTmpTest = true;
        item.iRowNum=this.m_iTxNum;
        item.iColNum=this.m_iRxNum;
        item.tableLable="RawUniformity";
           String strText = "\r\n\r\n==============================Test Item: -----  Uniformity Test \r\n\r\n";
   
        this.TestResultInfo(strText);
   
        String strLogText = "";
        String strErrPoint = "";
        String strMark =  "";
   
        int n = 0;
        for ( n = 0; n < item.m_FrameList.size(); ++n)
        {
            FT_Frame frame = (FT_Frame)item.m_FrameList.get(n);
            if (FT_Frame.FRAME_TYPE.Tx_Hole == frame.m_FrameType){
                // Each frame rebuilds its own log and error text, so the two frames print
                // separately.
                strLogText = "";
                strErrPoint = "\r\n=========  Tx Linearity Out Of Range: \r\n";
                strMark = "";
                int[][] TxLinearity = new int[iTxNum][iRxNum];
                   
                int dwDeviation = 0;
                for (int i = 0; i < this.m_iTxNum; ++i){
                    strLogText +="\r\n";
                    strMark +=  "\r\n";
   
                    // The loop starts at column 1 because each value is compared with column j-1;
                    // column 0 gets no linearity value.
                    for (int j = 1; j < this.m_iRxNum; ++j){
                       
                       // The difference is a truncated percentage of the larger neighbour: 1000
                       // beside 900 gives 100*100/1000 = 10. A larger value of 0 is replaced by 1
                       // so the division is always defined.
                       dwDeviation = Math.abs((int)(rawdata[i][j] - rawdata[i][j - 1]));                                       
                       x = Math.max((int)rawdata[i][j], (int)rawdata[i][j - 1]);
                       x = x!=0?x:1;
                     TxLinearity[i][j] = 100*dwDeviation /x;                                 
                    
                    
                 // Both frames write into the same m_ColorData cells. When both run, the Rx values
                 // replace the Tx ones in every cell the Rx pass reaches.
                 item.m_ColorData[i][j] = new ColorText ( TxLinearity[i][j] +"",0);
                 // Invalid nodes are skipped before logging, so a row containing them has fewer
                 // entries in strLogText and strMark.
                 if (1 != this.m_Config.m_bInvalidNode[i][j])
                         {
                                item.m_ColorData[i][j].strText = "/";
                              continue;
                      }                                                   
               
                    
                       // A value equal to UniformityTest_Tx_Hole passes. The printed column j is
                       // the pair's position counted from 1.
                       if (TxLinearity[i][j] > m_Config.g_stCfg_FT3D47_BasicThreshold.UniformityTest_Tx_Hole){
                            
                                bTmpTest = false;
                                strErrPoint += String.format("Point(%d, %d ): %d  \r\n", i+1, j, TxLinearity[i][j]);
                             item.m_ColorData[i][j].iColor = 6;
                       }
                          strLogText +=  String.valueOf(TxLinearity[i][j]) + ",";
                          strMark += String.format("%3d ", TxLinearity[i][j]);
                    }
                                                                                                               
                }    
                frame.m_strLogText = strLogText;
                frame.m_iLine = this.m_iTxNum;
                // The frame has one column fewer than the panel, since column 0 has no left
                // neighbour.
                frame.m_iColumn = this.m_iRxNum - 1;         
            }               
            if (FT_Frame.FRAME_TYPE.Rx_Hole == frame.m_FrameType)            
            {
                strLogText = "";
                strErrPoint = "\r\n=========  Rx Linearity Out Of Range: \r\n";
                strMark = "";
                int[][] RxLinearity = new int[iTxNum][iRxNum];
   
                 int dwDeviation = 0;
                 // The loop starts at row 1 to compare with row i-1; row 0 has no value, so the
                 // frame reports m_iTxNum - 1 lines.
                 for (int i = 1; i < this.m_iTxNum; ++i)
                 {
                       strLogText +="\r\n";
                      strMark +=  "\r\n";
                       for (int j = 0; j < this.m_iRxNum; ++j)
                       {
                           // Same percentage rule as the Tx pass, applied down a column: 800 below
                           // 1000 gives 100*200/1000 = 20.
                           dwDeviation = Math.abs((int)(rawdata[i][j] - rawdata[i-1][j]));                                         
                           x = Math.max((int)rawdata[i][j], (int)rawdata[i-1][j]);
                           x = x!=0?x:1;
                         RxLinearity[i][j] = 100*dwDeviation /x;  
                         item.m_ColorData[i][j] =  new ColorText( RxLinearity[i][j] +"",0);
                             if (1 != this.m_Config.m_bInvalidNode[i][j])
                            {
                                item.m_ColorData[i][j].strText = "/";
                                 continue;
                            }                            
                              
                          if (RxLinearity[i][j] > m_Config.g_stCfg_FT3D47_BasicThreshold.UniformityTest_Rx_Hole){                            
                                bTmpTest = false;
                                // The printed row is i, the pair's position counted from 1, and
                                // the column is 1-based.
                                strErrPoint += String.format("Point(%d, %d ): %d  \r\n", i, j + 1, RxLinearity[i][j]);
                                item.m_ColorData[i][j].iColor = 6;
                          }                                                               
                             strLogText += String.valueOf(RxLinearity[i][j]) + ",";
                             strMark += String.format("%3d ", RxLinearity[i][j]);
                       }
                 }                   
                 frame.m_strLogText = strLogText;
                 frame.m_iLine = this.m_iTxNum - 1;
                 frame.m_iColumn = this.m_iRxNum;
            }
               
             // Prints the matrix and error list of the frame just processed.
             this.TestResultInfo(strMark);
             this.TestResultInfo(strErrPoint);
        }
           
	strMark =  "";
	// This check is independent of the frames, and only nodes with m_bInvalidNode equal to 1
	// count.
	if(m_Config.g_stCfg_FT3D47_BasicThreshold.UniformityTest_Check_MinMax)
	{
	      for (int i = 0; i < this.m_iTxNum; ++i)
           {
               for (int j = 0; j < this.m_iRxNum; ++j)
               {
            	   if(1 == this.m_Config.m_bInvalidNode[i][j])
            	   {
            		   if(rawdata[i][j] > max_value)
            		   max_value = rawdata[i][j];
            		   if(rawdata[i][j] < min_value)
            		   min_value = rawdata[i][j];
            	   }
               }
           }
	      // A maximum of 0 is raised to 1 so the division is defined. Example: min 800 and max
	      // 1000 give 100*800/1000 = 80, which fails if UniformityTest_MinMax_Hole is 85. With no
	      // valid node, min stays 30000 and max becomes 1, so the ratio is 3000000 and the check
	      // passes.
	      max_value = max_value == 0?1:max_value;
	      int min_max = 100*Math.abs(min_value)/Math.abs(max_value);
	      
	      if (min_max < m_Config.g_stCfg_FT3D47_BasicThreshold.UniformityTest_MinMax_Hole)
	      {
	          bTmpTest = false;
	          strMark = String.format("=========Check Min/Max\r\n Min: %d, Max: %d, , Get Value of Min/Max: %d, Set Value: %d",min_value,max_value,min_max,m_Config.g_stCfg_FT3D47_BasicThreshold.UniformityTest_MinMax_Hole);	          
	      }
	      
	    // The text fields show the min/max figures whenever the check ran, pass or fail; strMark
	    // is filled only on failure.
	    item.txtShowGetTitle = new ColorText("Check Min:" + min_value,0);
	    item.txtShowGetValue = new ColorText("Check Max:" + max_value ,0);
	    item.txtShowSetTitle = new ColorText("Get Value of Min/Max:" + min_max ,0);
	    item.txtShowSetValue = new ColorText("Set Value of Min/Max:" + m_Config.g_stCfg_FT3D47_BasicThreshold.UniformityTest_MinMax_Hole ,0);
	      
	      this.TestResultInfo(strMark);
	}
           
        if (bTmpTest){
               item.m_Result = FT_Item.RESULT_TYPE.Pass;
               this.TestResultInfo("\r\n\r\n//Uniformity Test is PASS!");            
         }else{
               item.m_Result = FT_Item.RESULT_TYPE.NG;
               this.m_bTPTest  |= 512 ;            
               this.TestResultInfo("\r\n\r\n//Uniformity Test is NG!");
         }        
     }
 	
	/**
	 * Looks for weak shorts between each channel and ground and between channel pairs. It converts
	 * ADC readings into resistances and compares them with WeakShortTest_CG for ground and
	 * WeakShortTest_CC for pairs. A first read gives per-channel mutual values. Only if some
	 * channel is low does the test measure those channels against ground and then pairwise, each
	 * in a first pass and, for results under 70, a second pass with another formula. Every path
	 * ends in the finally block, which sets the verdict and bit 0x400. The method returns the last
	 * protocol return code.
	 */
	@Override	
 	int TestItem_WeakShortTest(FT_Item item){
 		
 		// Initial return code, replaced by the first protocol call.
 		int ReCode = 12;
    	String strText = "\r\n\r\n==============================Test Item: -------- Weak Short-Circuit Test \r\n\r\n";
		this.TestResultInfo(strText);		 		
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
		item.txtShowTitle = new ColorText("\r\n\r\n==============Test Item: -----  Weak Short-Circuit Test \r\n", 0);
		item.txtShowGetValue = new ColorText("", 0);
		item.txtShowSetValue = new ColorText("", 0);
		item.txtShowSetTitle = new ColorText("", 0);
    	boolean btmpresult;
    	int		iAllAdcDataNum;
		int		iMaxTx;
		char[]	iTxNum = new char[1];
		char[]	iRxNum = new char[1];
		int iChannelNum = 0;
		int[]		iClbData_Ground = new int[1];
		int			iClbData_Mutual = 0;
		int			iOffset = 0;
		boolean	bIsWeakShortGND = false;
		boolean bIsWeakShortMut = false;
		String strMsg = "";
		float fValue = 0;
		int iValue = 0;
		String strTmp = "";
		String strADC = "";
		boolean bPrintMsg = false;
	    
		// Both values are overwritten below from the channel counts read from the controller.
		iAllAdcDataNum=63;
		iMaxTx=35;
		btmpresult=true;
	    
	    try{	     
	    	// Enters factory mode itself. On failure it throws, and the finally block reports NG.
	    	ReCode = this.m_Protocol.enterFactory();
    	      if(ReCode != 0){
    	    	  strText = "\r\n\r\n// Failed to Enter factory Mode.";
    	    	  TestResultInfo(strText);
    	    	  btmpresult = false;
    	    	  throw new Exception(strText);
    	      }
	 
    	      Sleep(200);
    	      // Channel totals from registers 0xEB and 0xEC, including force-touch channels. Only
    	      // the second read's return code is checked.
    	      ReCode = this.m_Protocol._ReadReg(0xEB,iTxNum);
    	      ReCode = this.m_Protocol._ReadReg(0xEC,iRxNum);
    	      if (ReCode != 0){
    	    	  btmpresult = false;
    	    	  throw new Exception("Read ChannelNum Error");
    	      }
          
    	      // Channels are numbered 1 to iChannelNum, in the order the name formatting below
    	      // assumes: touch Tx, then force-touch Tx, then Rx. Example: totals of 20 Tx and 34
    	      // Rx give 54 channels and iAllAdcDataNum = 1 + 55*2 = 111.
    	      iChannelNum = iTxNum[0] + iRxNum[0];
    	      iMaxTx = iTxNum[0];
    	      iAllAdcDataNum = 1+(1+iTxNum[0]+iRxNum[0])*2;

			// bWBuf holds a 0xF8 command byte, a count, and up to iChannelNum + 1 channel numbers.
			// iTmpAdcData has room for iChannelNum squared readings, enough for every ordered
			// channel pair.
			char[] bWBuf = new char[iChannelNum+3];
			int[] iAdcData = new int[iAllAdcDataNum+1];
			int[] iTmpAdcData = new int[iChannelNum*iChannelNum];
		
			for(int pass = 0; pass < 1 ;pass++)	{
				// This single read, with 1 as the last argument, fills the block used below. Index
				// 0 holds the offset, index 2 + iChannelNum the mutual calibration, and index 3 +
				// iChannelNum + ch the mutual reading for channel ch counted from 0.
				ReCode = this.m_Protocol.WeakShort_GetAdcData(iAllAdcDataNum*2,iAdcData,1);
				Sleep(50);
				if (ReCode != 0){
					btmpresult = false;
					strTmp =String.format("\r\n\r\n// Failed to Get Weak short Data.");
					throw new Exception(strTmp);
				}
			}
			
			iOffset = iAdcData[0];
			iClbData_Mutual = iAdcData[2+iChannelNum];
			float fKcal = 0;
			float fMShortResistance[] = new float[iChannelNum];
			float fGShortResistance[] = new float[iChannelNum];
			float fOriginResistance[] = new float[iChannelNum];
			int iDoffset = 0;
			int iDsen = 0;
			int iDrefn = 0;
			int iMin_CG = m_Config.g_stCfg_FT3D47_BasicThreshold.WeakShortTest_CG;
			int iMin_CC = m_Config.g_stCfg_FT3D47_BasicThreshold.WeakShortTest_CC;
			
			// The offset is taken relative to 1024 and enters every resistance formula below.
			iDoffset  = iOffset - 1024 ;
			iDrefn    = iClbData_Mutual;
			int iCount = 0;
			for (int ch = 0; ch < iChannelNum; ch++){
				iDsen = iAdcData[ch+iChannelNum+3];					
				// A reading at or above the calibration gives no resistance and is set to iMin_CC.
				// The strict less-than checks then treat that channel as not shorted.
				if((iDrefn - iDsen)<= 0){
					fMShortResistance[ch] = iMin_CC;
				}else{
					// Example: iDoffset 100, iDrefn 2000 and iDsen 1000 give (202*900 +
					// 79786)/1000 = 261.586. Negative results are clamped to 0, and values below
					// iMin_CC are counted.
					fMShortResistance[ch] = (float)(202*(iDsen-iDoffset) + 79786)/(iDrefn-iDsen);
					if(fMShortResistance[ch]<0) fMShortResistance[ch] = 0;
					if(iMin_CC > fMShortResistance[ch])
					{
						iCount ++;
					}
				}
			}
			// fOriginResistance keeps these first-pass values because the pair stage overwrites
			// fMShortResistance; the pair stage selects its channels from this copy.
			for (int copy = 0; copy < iChannelNum; copy++){
				fOriginResistance[copy] =  fMShortResistance[copy];
			}
			if (iCount >0){
				bIsWeakShortMut = true;
			}
			// The ground check runs only when some channel was low in the first pass;
			// do-while(false) executes its body once.
			if(bIsWeakShortMut){
				do{
					// The ground calibration value becomes the reference for both ground formulas.
					ReCode = this.m_Protocol.WeakShort_GetGndClbData(iClbData_Ground);
					if (ReCode != 0){
						btmpresult = false;
						strTmp =String.format("\r\n\r\n// Get Gnd Clb Data Error.");
						throw new Exception(strTmp);
					}
					
					char[] bErrorCh = new char[iChannelNum];
					char[] bMin70kCh = new char[iChannelNum];
					int iErrorNum = 0;
					int iMin70kNum = 0;
					int iNowMin70kNum = 0;
					//Mutual
					for (int chk = 0; chk < iTxNum[0]+iRxNum[0]; chk++){
						if(fMShortResistance[chk]<iMin_CC){
							bErrorCh[iErrorNum]= (char)(chk+1);
							++iErrorNum;
						}
					}
					if (iErrorNum > 0){
						// The ground request is 0xF8, the count, then the channel list, with
						// length 2 + count. The read with last argument 2 then supplies one
						// reading per listed channel, taken from iTmpAdcData in the same order.
						bWBuf[0] = (char)0xF8;
						bWBuf[1] = (char)iErrorNum;
						for(int wi = 0; wi < iErrorNum; wi++){
							bWBuf[2+wi] = bErrorCh[wi];
						}
						ReCode=this.m_Protocol._WriteIIC(bWBuf,(short)(2+iErrorNum));
						
						for (int adcPass = 0; adcPass < 1; adcPass++){
							ReCode = this.m_Protocol.WeakShort_GetAdcData(iErrorNum*2,iTmpAdcData,2);
							Sleep(50);
							if (ReCode != 0){
								strTmp =String.format("\r\n\r\n// Failed to Get Weak short Data.");
								btmpresult = false;
								throw new Exception(strTmp);
							}
						}
						
						String strCh = "";								
						iDrefn = iClbData_Ground[0];
						for (int ci = 0; ci < iErrorNum; ci++)
						{
							iDsen = iTmpAdcData[ci];									
							if(iDrefn - iDsen > 0){
								// Same formula as the mutual pass, with the ground reference and 3
								// subtracted. A result below iMin_CG marks a ground short and is
								// stored in fGShortResistance and in iAdcData at the 1-based
								// channel number plus 1.
								fValue = (float)(202*(iDsen-iDoffset) + 79786)/(iDrefn - iDsen);
								fValue = fValue - 3;
								if(fValue<0)fValue = 0;
								if (iMin_CG > fValue)
								{
									fGShortResistance[bErrorCh[ci]-1] = fValue;
									iAdcData[bErrorCh[ci]+1] = iDsen;
									bIsWeakShortGND = true;
									// Above 70 the value is reported and fails the test at once.
									// Below 70 the channel is queued once in bMin70kCh for a
									// second measurement. Exactly 70 is neither reported nor
									// queued.
									if(fValue> 70)
									{
										// Channel numbers up to m_iTxNum print as Tx n. Numbers up
										// to the total Tx count are force-touch Tx and are skipped
										// here. Higher numbers print as Rx counted from the total
										// Tx; for example, channel 22 with 20 total Tx prints Rx2.
										if (bErrorCh[ci] <= m_iTxNum)
										{
											strCh = String.format("Tx%d with GND",(int)bErrorCh[ci]);
										}
										else if (bErrorCh[ci] <= iTxNum[0])
										{
											continue;
										}
										else
										{
											strCh = String.format("Rx%d with GND",bErrorCh[ci] - iTxNum[0]);
										}
										strTmp =  String.format(": %.02f(k\u03a9), ADC: %d",fValue,iDsen);
										strMsg += strCh + strTmp + " \r\n";
										btmpresult = false;
									}
									if(fValue < 70)
									{
										iNowMin70kNum = iMin70kNum;
										boolean bIsUsed = false;
										for (int iNum = 0; iNum < iNowMin70kNum; iNum++)
										{
											if (bErrorCh[ci] == bMin70kCh[iNum])
											{
												bIsUsed = true;
												break;
											}
										}
										if (!bIsUsed)
										{
											bMin70kCh[iMin70kNum] = bErrorCh[ci];
											++iMin70kNum;
										}
									}
								}
							}
						}
					}
					
					// Second ground pass over the queued channels, using last argument 3 and a
					// different formula minus 2. Example: iDoffset 100, reference 2000 and reading
					// 1500 give (4.3*1400 + 1698)/500 - 2 = 13.436.
					if (iMin70kNum > 0)								
					{
						bWBuf[0] = (char)0xF8;
						bWBuf[1] = (char)iMin70kNum;
						for(int wi = 0; wi < iMin70kNum; wi++){
							bWBuf[2+wi] = bMin70kCh[wi];
						}
						ReCode=this.m_Protocol._WriteIIC(bWBuf,(short)(2+iMin70kNum));
						for (int adcPass = 0; adcPass < 1; adcPass++){		
							ReCode = this.m_Protocol.WeakShort_GetAdcData(iMin70kNum*2,iTmpAdcData,3);
							Sleep(50);
							if (ReCode != 0){
								strTmp =String.format("\r\n\r\n// Failed to Get Weak short Data.");
								btmpresult = false;
								throw new Exception(strTmp);
							}
						}
						String strCh = "";
						iDrefn = iClbData_Ground[0];
						for (int ci = 0; ci < iMin70kNum; ci++){		
							iDsen = iTmpAdcData[ci];									
							if(iDrefn - iDsen > 0){									
								fValue = (float)(4.3*(iDsen-iDoffset) + 1698)/(iDrefn - iDsen);
								fValue = fValue - 2;
								if(fValue<0) fValue = 0;
								// In this pass, any queued channel still below iMin_CG fails and
								// is reported regardless of size; force-touch Tx channels are
								// skipped.
								if (iMin_CG > fValue){
									fGShortResistance[bMin70kCh[ci]-1] = fValue;
									iAdcData[bMin70kCh[ci]+1] = iDsen;
									if (bMin70kCh[ci] <= m_iTxNum){
										strCh = String.format("Tx%d with GND",(int)bMin70kCh[ci]);
									}
									else if (bMin70kCh[ci] <= iTxNum[0]){
										continue;
									}
									else{
										strCh = String.format("Rx%d with GND",bMin70kCh[ci] - iTxNum[0]);
									}
									strTmp =  String.format(": %.02f(k\u03a9), ADC: %d",fValue,iDsen);
									strMsg += strCh + strTmp + "\r\n";
									btmpresult = false;
								}
							}
						}
					}
					// Ground findings are printed only once the test has failed.
					if(!btmpresult)
						TestResultInfo(strMsg);
			   }while(false);
			}
			// Clears the ground text before the pair stage builds its own.
			strMsg = "";

			// The pair stage runs whenever the first pass found a low channel, after the ground
			// stage.
			if (bIsWeakShortMut){
				char[] bErrorCh = new char[iChannelNum];
				char[] bMin70kCh = new char[iChannelNum];
				int iErrorNum = 0;
				int iMin70kNum = 0;
				int iNowMin70kNum = 0;
				structCompareChannel strtErrorCh[] = null;
				structCompareChannel strtCmpCh[] = null;
				int staticValue = 0;
				String strCh1 = "";
				String strCh2 = "";
				iDrefn = iClbData_Mutual;
				int iAdcCount = 0;
				int iCmpChCount = 0;
				int iErrChCount = 0;
				do{
					//Mutual
					for (char chk = 0; chk < iTxNum[0]+iRxNum[0]; chk++){
						// Low channels are selected from the first-pass copy.
						if(fOriginResistance[chk]<iMin_CC){
							bErrorCh[iErrorNum]= (char)(chk+1);
							++iErrorNum;
						}
					}

					// Pairs need at least two low channels. With one or none, break leaves the
					// do-while(false) and no pair is measured.
					if (iErrorNum > 1){
						// n low channels give n*(n-1) ordered measurements and at most n*(n-1)/2
						// unordered error pairs; for example, 3 channels give 6 and 3.
						strtCmpCh = new structCompareChannel[iErrorNum*(iErrorNum - 1)];
						strtErrorCh =  new structCompareChannel[iErrorNum*(iErrorNum - 1)/2];
						// For each channel in turn, the request is 0xF8, count + 1, that channel,
						// then the whole list, with length 3 + count. The read with last argument
						// 4 returns count - 1 readings, which are appended to iTmpAdcData at
						// staticValue.
						bWBuf[0] = (char)0xF8;
						bWBuf[1] = (char)(iErrorNum + 1);
						for(int wi = 0; wi < iErrorNum; wi++){
							bWBuf[2] = bErrorCh[wi];
							for(int j = 0; j < iErrorNum; j++){
								bWBuf[3+j] = bErrorCh[j];
							}
							ReCode = this.m_Protocol._WriteIIC(bWBuf,(short)(3+iErrorNum));
							int iTempAdcData[] = new int[iErrorNum-1+1];
							for (int retry = 0; retry < 1; ++retry){
								ReCode = this.m_Protocol.WeakShort_GetAdcData(2*(iErrorNum-1),iTempAdcData,4);
								Sleep(50);
								if (ReCode != 0){
									strTmp =String.format("\r\n\r\n// Failed to Get Weak short Data.");
									btmpresult = false;
									throw new Exception(strTmp);
								}
							}
							System.arraycopy(iTempAdcData, 0, iTmpAdcData, staticValue, iErrorNum-1);
							staticValue = staticValue + iErrorNum - 1;
						}
												
						// Readings are consumed in the order they were requested: for channel ci,
						// every other listed channel j in list order. A reading at or above the
						// mutual reference is dropped but still advances iAdcCount.
						for (int ci = 0; ci < iErrorNum; ci++){
							for(int j = 0; j < iErrorNum; j++){
								if(bErrorCh[ci]==bErrorCh[j])
									continue;
								else{
									iDsen = iTmpAdcData[iAdcCount];
									iAdcCount += 1;
									if(iDrefn - iDsen > 0){										
										fValue = (float)(202*(iDsen-iDoffset) + 79786)/(iDrefn - iDsen);
										fValue = fValue - 3;
										if(fValue<0)fValue = 0;
										strtCmpCh[iCmpChCount] = new structCompareChannel();
										strtCmpCh[iCmpChCount].bCh1 = bErrorCh[ci];
										strtCmpCh[iCmpChCount].bCh2 = bErrorCh[j];
										strtCmpCh[iCmpChCount].fResistanceValue = fValue;
										strtCmpCh[iCmpChCount].iAdcValue = iDsen;
									    iCmpChCount++;
									}
								}
							}
						}
					}
					else
						break;
					
					// Each ordered measurement is matched with its reverse, and the larger of the
					// two resistances is used; for example, 40 and 55 give 55. Only a pair below
					// iMin_CC is recorded, and its value and reading overwrite the entries of both
					// channels.
					for (int ci = 0; ci < iCmpChCount; ci++){
						for (int j = ci + 1; j < iCmpChCount; j++){
							if (strtCmpCh[ci].bCh1 == strtCmpCh[j].bCh2 && strtCmpCh[ci].bCh2 == strtCmpCh[j].bCh1){
								
								fValue = strtCmpCh[ci].fResistanceValue;
								iValue = strtCmpCh[ci].iAdcValue;
								if (strtCmpCh[ci].fResistanceValue < strtCmpCh[j].fResistanceValue){
									fValue = strtCmpCh[j].fResistanceValue;
									iValue = strtCmpCh[j].iAdcValue;
								}
								if (iMin_CC > fValue){
									strtErrorCh[iErrChCount] = new structCompareChannel();
									strtErrorCh[iErrChCount].bCh1 = strtCmpCh[ci].bCh1;
									strtErrorCh[iErrChCount].bCh2 = strtCmpCh[ci].bCh2;
									strtErrorCh[iErrChCount].fResistanceValue = fValue;
									strtErrorCh[iErrChCount].iAdcValue = iValue;
									fMShortResistance[strtErrorCh[iErrChCount].bCh1 - 1] = fValue;
									fMShortResistance[strtErrorCh[iErrChCount].bCh2 - 1] = fValue;
									iAdcData[strtErrorCh[iErrChCount].bCh1 + 2 + iChannelNum] = iValue;
									iAdcData[strtErrorCh[iErrChCount].bCh2 + 2 + iChannelNum] = iValue;
									// pairs where both channels are force touch channels are skipped
									if (strtErrorCh[iErrChCount].bCh1 > iTxNum[0] || strtErrorCh[iErrChCount].bCh1 <= m_iTxNum ||
										strtErrorCh[iErrChCount].bCh2 > iTxNum[0] || strtErrorCh[iErrChCount].bCh2 <= m_iTxNum)
									{
										// A pair is reported, and fails the test, only above 70.
										// Pairs at or below 70 are still recorded so the second
										// pass can remeasure them.
										if(strtErrorCh[iErrChCount].fResistanceValue > 70)
										{
											if (strtErrorCh[iErrChCount].bCh1 <= m_iTxNum){
												strCh1 = String.format("Tx%d", (int)strtErrorCh[iErrChCount].bCh1);
											}
											else if (strtErrorCh[iErrChCount].bCh1 > iTxNum[0]){
												strCh1 = String.format("Rx%d", strtErrorCh[iErrChCount].bCh1 - iTxNum[0]);
											}
											// The second channel may print as Fs n, counted from
											// m_iTxNum; for example, channel 19 with 18 touch Tx
											// prints Fs1.
											if (strtErrorCh[iErrChCount].bCh2 <= m_iTxNum){
												strCh2 = String.format("Tx%d", (int)strtErrorCh[iErrChCount].bCh2);
											}
											else if (strtErrorCh[iErrChCount].bCh2 > m_iTxNum&&strtErrorCh[iErrChCount].bCh2 <= iTxNum[0]){
												strCh2 = String.format("Fs%d", strtErrorCh[iErrChCount].bCh2 - m_iTxNum);
											}
											else{																		
												strCh2 = String.format("Rx%d", strtErrorCh[iErrChCount].bCh2 - iTxNum[0]);
											}											
											strTmp =  String.format(": %.02f(k\u03a9), ADC: %d", strtErrorCh[iErrChCount].fResistanceValue,strtErrorCh[iErrChCount].iAdcValue);
											strMsg += strCh1 + " with " + strCh2 + strTmp + "\r\n";	
											btmpresult = false;
											bPrintMsg = true;
										}
										iErrChCount++;
									}
								}
							}
						}
					}
					// When nothing was reported, the text becomes a header for the second pass.
					if (bPrintMsg){
						TestResultInfo(strMsg);
						bPrintMsg = false;
						strMsg = "";
					}
					else
						strMsg = "Mutual Short:";
				}while(false);

				// Second pair pass over the channels of recorded pairs below 70, each channel
				// queued once.
				if (iErrChCount > 0)
				{
					do{
						for (int chk = 0; chk < iErrChCount; chk++)
						{
							if (strtErrorCh[chk].fResistanceValue < 70)
							{
								iNowMin70kNum = iMin70kNum;
								boolean bIsUsed = false;
								for (int iNum = 0; iNum < iNowMin70kNum; iNum++)
								{
									if (strtErrorCh[chk].bCh1 == bMin70kCh[iNum])
									{
										bIsUsed = true;
										break;
									}
								}
								if (!bIsUsed)
								{
									bMin70kCh[iMin70kNum] = strtErrorCh[chk].bCh1;
									++iMin70kNum;
								}
								bIsUsed = false;
								for (int iNum = 0; iNum < iNowMin70kNum; iNum++)
								{
									if (strtErrorCh[chk].bCh2 == bMin70kCh[iNum])
									{
										bIsUsed = true;
										break;
									}
								}
								if (!bIsUsed)
								{
									bMin70kCh[iMin70kNum] = strtErrorCh[chk].bCh2;
									++iMin70kNum;
								}
							}
						}
						if (iMin70kNum > 0){
							strMsg += "\n";
							staticValue = 0;
							// Arrays and counters are rebuilt for this pass, and the earlier error
							// pairs are replaced.
							strtCmpCh = new structCompareChannel[iMin70kNum*(iMin70kNum - 1)];
							strtErrorCh = new structCompareChannel[iMin70kNum*(iMin70kNum - 1)/2];
							iCmpChCount = 0;
							iErrChCount = 0;
							bWBuf[0] = (char)0xF8;
							bWBuf[1] = (char)(iMin70kNum + 1);
							for(int wi = 0; wi < iMin70kNum; wi++){
								bWBuf[2] = bMin70kCh[wi];
								for(int j = 0; j < iMin70kNum; j++){
									bWBuf[3+j] = bMin70kCh[j];
								}
								ReCode = this.m_Protocol._WriteIIC(bWBuf,(short)(3+iMin70kNum));
								int iTempAdcData[] = new int[iMin70kNum-1];
								for (int retry = 0; retry < 1; ++retry){
									// The read with last argument 5 uses the same request layout
									// and reading order as the first pair pass.
									ReCode = this.m_Protocol.WeakShort_GetAdcData(2*(iMin70kNum-1),iTempAdcData,5);
									Sleep(50);
									if (ReCode != 0){
										strTmp =String.format("\r\n\r\n// Failed to Get Weak short Data.");
										btmpresult = false;
										throw new Exception(strTmp);
									}
								}
								System.arraycopy(iTempAdcData, 0, iTmpAdcData, staticValue, iMin70kNum-1);
								staticValue = staticValue + iMin70kNum - 1;
							}
							strCh1 = "";
							strCh2 = "";
							iDrefn = iClbData_Mutual;
							iAdcCount = 0;
							for (int ci = 0; ci < iMin70kNum; ci++)
							{
								for (int j = 0; j < iMin70kNum; j++)
								{
									if (bMin70kCh[ci] == bMin70kCh[j])
										continue;
									else
									{
										iDsen = iTmpAdcData[iAdcCount];
										iAdcCount += 1;
										if (iDrefn - iDsen > 0)
										{
											// Second pair formula minus 3. With iDoffset 100,
											// reference 2000 and reading 1500 this gives (4.3*1400
											// + 1698)/500 - 3 = 12.436.
											fValue = (float)(4.3*(iDsen - iDoffset) + 1698) / (iDrefn - iDsen);
											fValue = fValue - 3;
											if (fValue < 0) fValue = 0;
											strtCmpCh[iCmpChCount] = new structCompareChannel();
											strtCmpCh[iCmpChCount].bCh1 = bMin70kCh[ci];
											strtCmpCh[iCmpChCount].bCh2 = bMin70kCh[j];
											strtCmpCh[iCmpChCount].fResistanceValue = fValue;
											strtCmpCh[iCmpChCount].iAdcValue = iDsen;
											iCmpChCount++;
										}
									}
								}
							}
	
							for (int ci = 0; ci < iCmpChCount; ci++)
							{
								for (int j = ci; j < iCmpChCount; j++)
								{
									if (strtCmpCh[ci].bCh1 == strtCmpCh[j].bCh2 && strtCmpCh[ci].bCh2 == strtCmpCh[j].bCh1)
									{
										fValue = strtCmpCh[ci].fResistanceValue;
										iValue = strtCmpCh[ci].iAdcValue;
										if (strtCmpCh[ci].fResistanceValue < strtCmpCh[j].fResistanceValue)
										{
											fValue = strtCmpCh[j].fResistanceValue;
											iValue = strtCmpCh[j].iAdcValue;
										}
										// In this pass, every pair below iMin_CC that involves a
										// channel outside the force-touch Tx range fails and is
										// reported regardless of size. The last such pair also
										// sets the short-circuit title of the item view.
										if(iMin_CC > fValue)
										{
											strtErrorCh[iErrChCount] = new structCompareChannel();
											strtErrorCh[iErrChCount].bCh1 = strtCmpCh[ci].bCh1;
											strtErrorCh[iErrChCount].bCh2 = strtCmpCh[ci].bCh2;
											strtErrorCh[iErrChCount].fResistanceValue = fValue;
											strtErrorCh[iErrChCount].iAdcValue = iValue;
											fMShortResistance[strtErrorCh[iErrChCount].bCh1 - 1] = fValue;
											fMShortResistance[strtErrorCh[iErrChCount].bCh2 - 1] = fValue;
											iAdcData[strtErrorCh[iErrChCount].bCh1 + 2 + iChannelNum] = iValue;
											iAdcData[strtErrorCh[iErrChCount].bCh2 + 2 + iChannelNum] = iValue;
											if (strtErrorCh[iErrChCount].bCh1 > iTxNum[0] || strtErrorCh[iErrChCount].bCh1 <= m_iTxNum ||
												strtErrorCh[iErrChCount].bCh2 > iTxNum[0] || strtErrorCh[iErrChCount].bCh2 <= m_iTxNum)
											{
												if (strtErrorCh[iErrChCount].bCh1 <= m_iTxNum){
													strCh1 = String.format("Tx%d",(int)strtErrorCh[iErrChCount].bCh1);
												}
												else if (strtErrorCh[iErrChCount].bCh1 > iTxNum[0]){
													strCh1 = String.format("Rx%d",strtErrorCh[iErrChCount].bCh1-iTxNum[0]);
												}
												if (strtErrorCh[iErrChCount].bCh2 <= m_iTxNum){
													strCh2 = String.format("Tx%d",(int)strtErrorCh[iErrChCount].bCh2);
												}
												else if (strtErrorCh[iErrChCount].bCh2 <= iTxNum[0]&&strtErrorCh[iErrChCount].bCh2 > m_iTxNum){
													strCh2 = String.format("Fs%d",strtErrorCh[iErrChCount].bCh2- m_iTxNum);													
												}
												else{
													strCh2 = String.format("Rx%d",strtErrorCh[iErrChCount].bCh2-iTxNum[0]);
												}
												strTmp = String.format(": %.02f(k\u03a9), ADC: %d",strtErrorCh[iErrChCount].fResistanceValue,strtErrorCh[iErrChCount].iAdcValue);
												strMsg += strCh1 + " with " + strCh2 + strTmp + "\r\n";
												iErrChCount++;
												btmpresult = false;
												bPrintMsg = true;
												item.txtShowGetTitle = new ColorText("Short Circuit:\r\n"+strCh2,0);
											}
										}
										else
											item.txtShowGetTitle = new ColorText("",0);
									}
								}
							}
						}
						if (bPrintMsg)
						{
							TestResultInfo(strMsg);
							bPrintMsg = false;
						}
					}while(false);
				}
			}
		} catch (Exception e) {
			// Any thrown failure, including the protocol-error exceptions above, ends here and
			// marks the item NG.
			e.printStackTrace();
			btmpresult = false;
		}
		finally{
			// Summarises which kinds of short were found, together with the calibration values.
			strADC = String.format(" ClbData_GND:%d, ClbData_Mutual:%d, Offset:%d",iClbData_Ground[0],iClbData_Mutual,iOffset);
			if(bIsWeakShortGND && bIsWeakShortMut){
				strADC = "GND and Mutual Weak Short!     " + strADC;
			}else if(bIsWeakShortGND){
				strADC = "GND Weak Short!     " +strADC;
			}else if(bIsWeakShortMut){
					strADC = "Mutual Weak Short!     " +strADC;
			}else{
				strADC = "No Short!     "+strADC;
			}
			// The verdict uses btmpresult alone, so a short that was recorded but not reported
			// does not fail the test.
			if(btmpresult == true){
				item.m_Result = FT_Item.RESULT_TYPE.Pass;
				this.TestResultInfo("\r\n\r\n//Weak Short Test is OK.");
         	   item.txtShowResult = new ColorText("\r\n\r\n//Weak Short Test is OK.",0);
			}else{
				item.m_Result = FT_Item.RESULT_TYPE.NG;
				this.TestResultInfo("\r\n\r\n//Weak Short Test is NG.");
				// Bit 0x400 marks this test.
				this.m_bTPTest |= 0x400;
				item.txtShowResult = new ColorText("\r\n\r\n//Weak Short Test is NG.",0);
			}	
		}
		

		return ReCode;
 	} 
 	
	/**
	 * Measures mutual noise after setting factory mode, register 0x06 to 1, FIR register 0xFB to 1
	 * and the configured frequency in 0x0A. Data comes either from firmware-side processing or
	 * from sampled frames reduced by one of four routines. Each node is then compared with a
	 * maximum derived from a controller reference, a glove coefficient or a fixed value. The
	 * finally block resets 0x0A, 0xFB, 0x1B and 0x06, and sets bit 0x800 on failure.
	 */
	@Override
	protected void TestItem_NoiseTest(FT_Item item){
		int ReCode=0;
		boolean btmpresult = true;
		// Value written back to 0xF6 at the end of glove mode; it stays 0.
		char chGloveModeValue =0;
		char[] chValue= new char[1];
		char[] chFir= new char[1];											
		char[] chFre= new char[1];
		char chSetFir=0;			

		boolean bFWProcess = false;
		Vector<int[][]> vecDataSampled = new Vector<int[][]>();
		
		item.iRowNum=this.m_iTxNum;
      item.iColNum=this.m_iRxNum;
      item.tableLable="NoiseData";
		
		try{
	
	     	// A failed entry into factory mode fails the test but does not stop it.
	     	ReCode = this.m_Protocol.enterFactory();
			if (ReCode != 0){
				TestResultInfo("\r\nFailed to Enter work Mode!\r\n ");	
				btmpresult =false;
		    }
							
			if (m_Config.g_stCfg_FT3D47_BasicThreshold.bNoiseTest_GloveMode){
				String strTitle = "\r\n\r\n==============================Test Item: -------- Noise Test In Glove Mode\r\n\r\n";
				this.TestResultInfo(strTitle);

				// Glove mode is switched on through register 0xF6 here and written back near the
				// end of the try block.
				ReCode = this.m_Protocol._WriteReg(0xF6,0x01);
				Sleep(10);
				if(ReCode != 0)
				{
					TestResultInfo("\r\nFailed to Read or Write Reg!\r\n ");
					btmpresult = false;
					throw new Exception("\r\nFailed to Read or Write Reg!\r\n ");
				}
			}
			else {
				String strTitle = "\r\n\r\n==============================Test Item: -------- Noise Test \r\n\r\n";
				this.TestResultInfo(strTitle);
			}

			ReCode =this.m_Protocol._ReadReg(0x1A,chValue);
			if (ReCode != 0){
				TestResultInfo("\r\nFailed to read reg!\r\n");
			    btmpresult = false;
			    throw new Exception("\r\nFailed to read reg!\r\n");
			}

			// Firmware-side processing needs both the config switch and register 0x1A reading 1;
			// otherwise frames are sampled here.
			if (m_Config.g_stCfg_FT3D47_BasicThreshold.bNoiseTest_FWMode&&(char)0x01==chValue[0]){
				bFWProcess =true;
			}

			// Register 0x06 is set to 1 and read back after 200 ms. A mismatch fails the test, but
			// the run continues. The finally block writes 0 back.
			ReCode = this.m_Protocol._WriteReg(0x06,0x01);
			Sleep(200);
			ReCode =this.m_Protocol._ReadReg(0x06,chValue);
			if((ReCode == 0)&&(chValue[0] == 0x01)){
			
			}else{
				TestResultInfo("\r\nFailed to Read or Write Reg!\r\n ");
				btmpresult = false;
			}
	
			// Saves the FIR value for the finally block. If an exception comes before this read,
			// chFir still holds 0, and 0 is written back.
			ReCode = this.m_Protocol._ReadReg( 0xFB,chFir);
			Sleep(10);
			if (ReCode != 0)
			{
				TestResultInfo(String.format("\r\nchFir = %d;ReCode = %d; before rawdata test\r\n",(int)chFir[0],ReCode));
			}

			ReCode = this.m_Protocol._WriteReg(0xFB,0x01);
			Sleep(100);
			if(ReCode != 0)
			{	
				TestResultInfo("\r\nFailed to Read or Write Reg!\r\n ");
				btmpresult = false;
				throw new Exception("\r\nFailed to Read or Write Reg!\r\n ");
			}		
		
			// The current frequency is read only to decide whether the new setting needs extra
			// scans.
			ReCode = this.m_Protocol._ReadReg( 0x0A, chFre);
			Sleep(10);
			if (ReCode != 0){
				TestResultInfo(String.format("\r\nFir = %d;ReCode = %d; before rawdata test\r\n",(int)chFre[0],ReCode));
			}
				
				chSetFir =(char) m_Config.g_stCfg_FT3D47_BasicThreshold.NoiseTest_SetFrequency;	
				ReCode = this.m_Protocol._WriteReg(0x0A, chSetFir);	
				Sleep(20);
				if(ReCode !=0){
					TestResultInfo(String.format("\r\nFailed to write Reg.\r\n"));
					throw new Exception(String.format("\r\nFailed to write Reg.\r\n"));
				}
				// When the frequency changed, ten scans 20 ms apart are started before sampling.
				if(chFre[0]!=chSetFir){
					for(int i=0;i<10;i++){
						m_Protocol.startScan(1);
						Sleep(20);
					}
				}

			/**************获取Rawdata****************/
			int iNoiseFrames = m_Config.g_stCfg_FT3D47_BasicThreshold.NoiseTest_Frames;
			int iNoiseTime = m_Config.g_stCfg_FT3D47_BasicThreshold.NoiseTest_Time;
			boolean bSampModeFrame = (0==m_Config.g_stCfg_FT3D47_BasicThreshold.NoiseTest_SampeMode);
					// Init.
					for (int i = 0; i < m_NoiseData.length; i ++){
						for (int j = 0; j < m_NoiseData[i].length; j ++){
							m_NoiseData[i][j] = 0;
						}
					}
					if (bFWProcess){
						// Firmware-side path: writes the frame count to 0x1C and 1 to 0x1B, then
						// reads raw data up to three times, stopping at the first success; a third
						// failure throws. The first 80 by 80 cells of m_RawData are taken as the
						// noise data directly.
						ReCode = this.m_Protocol._WriteReg(0x1C,iNoiseFrames);
						Sleep(10);
						if(ReCode != 0){
							TestResultInfo("\r\nWrite reg failed.\r\n");
							btmpresult=false;
							throw new Exception("\r\nWrite reg failed.\r\n");
						}
						ReCode = this.m_Protocol._WriteReg(0x1B,1);
						Sleep(20);
						if(ReCode != 0){
							TestResultInfo("\r\nWrite reg failed.\r\n");
							btmpresult=false;
							throw new Exception("\r\nWrite reg failed.\r\n");
						}
						
						int i = 0;
					
						for (i  = 0; i < 3; i ++){
							ReCode = this.GetRawData();
							if (ReCode == 0){
								break;
							}
						
							if(i >= 2 && ReCode != 0){
								TestResultInfo(String.format("\r\nGet Raw Data, Times: %d",i+1));
								btmpresult=false;
								throw new Exception(String.format("\r\nGet Raw Data, Times: %d",i+1));
							}
						}
						for (int iRawdataRow = 0; iRawdataRow < 80; iRawdataRow++){
							for (int iRawdataColumn = 0; iRawdataColumn < 80; iRawdataColumn++){
								m_NoiseData[iRawdataRow][iRawdataColumn] = m_RawData[iRawdataRow][iRawdataColumn];
							}
						}	
					}
					else{
						int i = 0;
						// Sampling path: three raw reads, where only a failure of the third
						// throws. Frames are then collected by count when NoiseTest_SampeMode is
						// 0, otherwise by time.
						for (i = 0; i < 3; i ++){
							ReCode = this.GetRawData();
							if(i >= 2 && ReCode != 0){
								TestResultInfo(String.format("\r\nGet Raw Data, Times: %d, Error Code: 0x%x",i+1,ReCode));
								btmpresult=false;
								throw new Exception(String.format("\r\nGet Raw Data, Times: %d, Error Code: 0x%x",i+1,ReCode));
							}
						}

			
						if (bSampModeFrame){
							SampeleByFrame(iNoiseFrames,vecDataSampled);
						}else{
							SampleByTime(iNoiseTime,vecDataSampled);
						}

						float iRawDataAvr[][] = new float [80][80];

						for (int itxMax = 0;itxMax < m_iTxNum; itxMax ++){
							for (int irxNum = 0; irxNum < m_iRxNum; irxNum ++){
								// Each panel cell is divided by the number of samples collected;
								// with no samples the cells are left unchanged.
								int iSize = vecDataSampled.size();
								if (iSize > 0){
									m_NoiseData[itxMax][irxNum] /=  iSize;
								}
							}
						}

						// The result is moved into iRawDataAvr and m_NoiseData is cleared for the
						// selected routine to fill. A NoiseMode outside 0-3 calls no routine and
						// leaves every node at 0.
						for (int itxMax = 0;itxMax < iRawDataAvr.length; itxMax ++){
							for (int irxNum = 0; irxNum < iRawDataAvr[itxMax].length; irxNum ++){
								iRawDataAvr[itxMax][irxNum] = m_NoiseData[itxMax][irxNum];
								m_NoiseData[itxMax][irxNum] = 0;
							}
						}

							// 方法一：从除去平均值之后的数据筛选
						if (m_Config.g_stCfg_FT3D47_BasicThreshold.NoiseTest_NoiseMode == 0){
							this.CaculateNoiseBaseOnAve(iRawDataAvr,vecDataSampled);
						}
						else if (1 == m_Config.g_stCfg_FT3D47_BasicThreshold.NoiseTest_NoiseMode){
							this.CaculateNoiseBaseOnMax(iRawDataAvr,vecDataSampled);
						}
						else if (2 == m_Config.g_stCfg_FT3D47_BasicThreshold.NoiseTest_NoiseMode){
							this.CaculateNoiseBaseOnMaxMin(iRawDataAvr,vecDataSampled);
						}
						else if (3 == m_Config.g_stCfg_FT3D47_BasicThreshold.NoiseTest_NoiseMode){
							this.CaculateNoiseNegAndMinRawdata(iRawDataAvr,vecDataSampled);
						}
				}



				float iNoiseMax = 0.0f;
				char[] chNoiseValue = new char[1];
				int iNoiseValue = 0;
				char[] ReleaseIDL = {(char)0xFF};
				char[] ReleaseIDH = {(char)0xFF};
				int ReleaseID = 0;
				// Glove mode scales register 0xF7 by GloveNoiseTest_Coefficient percent; for
				// example, a coefficient of 60 and a value of 200 give 120. Otherwise the limit
				// comes from a controller reference, or from NoiseTest_Max_Value when
				// bNoiseThreshold_Choose is set.
				if (m_Config.g_stCfg_FT3D47_BasicThreshold.bNoiseTest_GloveMode){
					ReCode =this.m_Protocol._ReadReg( 0xF7, chNoiseValue);
					if (ReCode != 0){
						TestResultInfo("\r\nFailed to Read  Reg!\r\n ");	
						btmpresult = false;
					
					}	
					iNoiseMax = m_Config.g_stCfg_FT3D47_BasicThreshold.GloveNoiseTest_Coefficient/100.0f*chNoiseValue[0];
				
				}
				else{
					if (!m_Config.g_stCfg_FT3D47_BasicThreshold.bNoiseThreshold_Choose){
						if (bFWProcess){
							// The firmware-side path reads the reference from 0x0D in factory
							// mode, then enters work mode to read the release ID from 0xAE (high
							// byte) and 0xAF (low byte).
							ReCode = this.m_Protocol._ReadReg(0x0D,chNoiseValue);
							ReCode = this.m_Protocol.enterWork();
							Sleep(200);
							if (ReCode != 0){
								TestResultInfo(String.format("\r\n\r\n// Failed to Enter work Mode. Error Code."));
								btmpresult = false;
								throw new Exception(String.format("\r\n\r\n// Failed to Enter work Mode. Error Code."));
							}
			
							ReCode = this.m_Protocol._ReadReg(0xAF,ReleaseIDL);
							Sleep(5);
							ReCode = this.m_Protocol._ReadReg(0xAE,ReleaseIDH);
							Sleep(5);
							// From 260 upward the reference is multiplied by 4; below that it is
							// used as read. For example, high 0x01 and low 0x04 give 256 + 4 =
							// 260.
							ReleaseID=(ReleaseIDH[0]<<8)+ReleaseIDL[0];
							if (ReleaseID >= 260)
							{
								iNoiseValue = chNoiseValue[0] * 4;
							}
							else
							{
								iNoiseValue = chNoiseValue[0];
							}
							ReCode = this.m_Protocol.enterFactory();
							Sleep(100);
							if (ReCode != 0){
								TestResultInfo ("\r\nFailed to Enter Factory!\r\n");
								btmpresult = false;
								throw new Exception(String.format("\r\n\r\n// Failed to Enter work Mode. Error Code."));
							}
						}
						else
						{
							Sleep(10);
							// Without firmware-side processing, the reference is read from 0x80 in
							// work mode and multiplied by 4. Only the return code of the re-entry
							// into factory mode is checked.
							ReCode = this.m_Protocol.enterWork();
							Sleep(100);
							ReCode = this.m_Protocol._ReadReg(0x80, chNoiseValue);
							Sleep(100);
							ReCode = this.m_Protocol.enterFactory();
							Sleep(100);
							if (ReCode != 0){
								TestResultInfo ("\r\nFailed to Enter Factory!\r\n");
								btmpresult = false;
								throw new Exception(String.format("\r\nFailed to Enter Factory!\r\n"));
							}
			
							iNoiseValue = chNoiseValue[0]*4;
						}
				
					}
					else {
						iNoiseMax =  m_Config.g_stCfg_FT3D47_BasicThreshold.NoiseTest_Max_Value;
					}
				}
			
	
				int[][] shieldNode = new int[80][80];
				String[] textTemp = {"\r\n"};
			
				Vector<NodeVal> nodeOutRange = new Vector<NodeVal> ();
				AnalyzeInfo info = new AnalyzeInfo (m_iTxNum,m_iRxNum,true);
			
				int minHole[][] = new int[80][80];
				int maxHole[][] = new int[80][80];
			
				// With a controller reference, each node's maximum is its coefficient percent of
				// that reference; for example, a coefficient of 80 and a reference of 50 give 40.
				// Otherwise every node gets iNoiseMax. minHole stays 0.
				if (!m_Config.g_stCfg_FT3D47_BasicThreshold.bNoiseThreshold_Choose && !m_Config.g_stCfg_FT3D47_BasicThreshold.bNoiseTest_GloveMode)
				{
					for (int iRow = 0; iRow < m_iTxNum; iRow ++){
						for (int iCol = 0; iCol < m_iRxNum; iCol ++){
							 maxHole[iRow][iCol] =(int) ((float)m_Config.m_NoistTestCoefficient_Node[iRow][iCol]*iNoiseValue/100.0f);
						}
					}
				}
				else
				{
					// In glove mode this fixed limit carries the glove value computed into
					// iNoiseMax.
					for (int iRow = 0; iRow < m_iTxNum; iRow ++){
						for (int iCol = 0; iCol < m_iRxNum; iCol ++){
							 maxHole[iRow][iCol] = (int)iNoiseMax;
						}
					}
				}

				for (int iRow = 0; iRow < m_iTxNum; iRow ++){
					for (int iCol = 0; iCol < m_iRxNum; iCol ++){
						item.m_ColorData[iRow][iCol] = new ColorText(String.format("%5.0f,",m_NoiseData[iRow][iCol]),0);
					}
				}

			//Judge result
				boolean bResult = true;

				// Judges every node against minHole and maxHole, passing m_bInvalidNode. It fills
				// textTemp with the printed matrix and nodeOutRange with the failing nodes, whose
				// rows and columns are used 1-based below.
				bResult = AnalyzeTestResultMCapZero(m_NoiseData,minHole,maxHole,m_Config.m_bInvalidNode,info,textTemp,nodeOutRange);
							
				this.TestResultInfo("\r\nNoise Data:");
				this.TestResultInfo(textTemp[0]);
			
				if (!bResult){
					String strHead = "\r\n Out of Threshold in Noise Test:\r\n";
					PrintNodeValue(nodeOutRange, strHead, 2);
					btmpresult = false;
				}
				for (int nodeIdx = 0; nodeIdx < nodeOutRange.size();nodeIdx ++){
					NodeVal node = (NodeVal)nodeOutRange.elementAt(nodeIdx);
					item.m_ColorData[node.iRow-1][node.iCol-1].iColor = 6;
				}

				// Frame 0 receives the noise matrix log; initTestItems gives this item exactly one
				// frame.
				if (item.m_FrameList.size() > 0){
					FT_Frame frame = (FT_Frame)item.m_FrameList.get(0);
					String strTemp = "";
					for (int txRow = 0; txRow < m_iTxNum; txRow++){
						strTemp += "\r\n";
						for (int rxCol = 0; rxCol < m_iRxNum; rxCol ++){
							strTemp += String.format("%5.0f,",m_NoiseData[txRow][rxCol]);
						}
					}
	
					frame.m_strLogText = strTemp;	
					frame.m_iColumn = m_iRxNum;
					frame.m_iLine = m_iTxNum;
				}

				// In glove mode, the smallest raw value must also reach NoiseTest_RawdataMin. It
				// is read with 0x0A and 0x06 set to 0, and nodes whose m_bInvalidNode is 0 or 2
				// are left out.
				if (m_Config.g_stCfg_FT3D47_BasicThreshold.bNoiseTest_GloveMode){
					int iRawdataMin = 0xFFFF;
					ReCode = this.m_Protocol._WriteReg(0x0A,0x00);
					ReCode = this.m_Protocol._WriteReg(0x06,0x00);
					if (ReCode != 0){
						TestResultInfo("\r\nFailed to write Reg!\r\n ");	
					}

					for (int i = 0; i < 3; i ++){
						ReCode = this.GetRawData();
						
					}
					for (int row = 0; row < m_iTxNum; row++)
					{
						for (int col = 0; col < m_iRxNum; col++)
						{
							if(m_Config.m_bInvalidNode[row][col] == 0){
								shieldNode[row][col] = -1;
							}
							else if (m_Config.m_bInvalidNode[row][col] == 2){
								shieldNode[row][col] = -1;
							}
							else if (iRawdataMin > this.m_RawData[row][col]){
								iRawdataMin = this.m_RawData[row][col];
							}
						}
					}
				
					String str = String.format("\r\n\r\nGet Min_Rawdata is:%d; Set Min_Rawdata is %d.\r\n", iRawdataMin, m_Config.g_stCfg_FT3D47_BasicThreshold.NoiseTest_RawdataMin);
					this.TestResultInfo(str);
						if (iRawdataMin < m_Config.g_stCfg_FT3D47_BasicThreshold.NoiseTest_RawdataMin)
						{
							btmpresult = false;
							this.TestResultInfo("\r\nGet Min Rawdata is less than Set min Rawdata!\r\n ");
						}
				}
				if (m_Config.g_stCfg_FT3D47_BasicThreshold.bNoiseTest_GloveMode){
					ReCode = this.m_Protocol._WriteReg(0xF6,chGloveModeValue);
				    if(ReCode != 0)
				    {
					    TestResultInfo("\r\nFailed to write Reg!\r\n ");	
				    }
				}
			
		 }catch(Exception e){
	       	// A thrown failure only fails the item; the reset steps in finally still run.
	       	btmpresult = false;
	     }	finally {
	        // The reset runs on every path. 0x0A is set to 0, not to the frequency read earlier;
	        // 0xFB gets its saved value; 0x1B is cleared on the firmware-side path; and 0x06 is
	        // set to 0. Any failing write fails the test.
	        ReCode = this.m_Protocol._WriteReg(0x0A,0x00);
			Sleep(20);
			if(ReCode != 0)
			{
				TestResultInfo(String.format("\r\n Failed to write Reg; ReCode = %d; \r\n", ReCode));
				btmpresult = false;
			}

			ReCode = this.m_Protocol._WriteReg(0xFB,chFir[0]);	
			Sleep(50);
			if(ReCode != 0)
			{
				TestResultInfo("\r\nFailed to write Reg!\r\n ");
				btmpresult = false;
			}
			if (bFWProcess)
			{
				ReCode = this.m_Protocol._WriteReg(0x1B,0);
				Sleep(20);
				if(ReCode != 0){
					TestResultInfo("\r\nWrite reg failed.\r\n");
					btmpresult=false;
				}
			}
		
			ReCode = this.m_Protocol._WriteReg(0x06,0x00);
			Sleep(200);
			if(ReCode != 0)
			{
				TestResultInfo("\r\nFailed to Read or Write Reg!\r\n ");
				btmpresult = false;
			}
			
			if(btmpresult){
				this.TestResultInfo("\r\n\r\n//Noise Test is Pass!\r\n");
				item.m_Result = FT_Item.RESULT_TYPE.Pass;	
			}
			else{
				this.TestResultInfo("\r\n\r\n//Noise Test is NG!\r\n");
				item.m_Result = FT_Item.RESULT_TYPE.NG;
				// Bit 0x800 marks this test.
				this.m_bTPTest |= 0x800;
			}

		}		
	}
	
	/**
	 * Checks the number of force-touch channels. With register 0x54 temporarily set to 0, it
	 * rereads the total counts, subtracts the touch counts, and compares the sum of force-touch Tx
	 * and Rx with ForceTouch_ChannelNumTest_ChannelNum. It refreshes m_iForceTouchTx and
	 * m_iForceTouchRx for the later force-touch items, restores 0x54, and sets bit 0x4000 on
	 * failure. It returns the code of that restore write.
	 */
	int TestItem_ForceTouch_ChannelsTest(FT_Item item){
		int ReCode = 0;
		String strTmp = "";
		boolean bTempResult = true;
		int iTxTemp = 0, iRxTemp = 0;
		
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
		
		this.TestResultInfo("\r\n\r\n==============================Test Item: -------- Force Touch Channel Test ");
		item.txtShowTitle = new ColorText("\r\n\r\n===============Test Item: -------- Force Touch Channel Test",0);
		
		
		ReCode = this.m_Protocol.enterFactory();
		Sleep(20);
		if(ReCode != 0){
			strTmp = String.format("\r\n\r\n// Failed to Enter factory Mode!");
			this.TestResultInfo(strTmp);
			bTempResult = false;
		}

		// Saved value of 0x54, written back at the end of the method.
		char[] RegData = {(char) 0xff};
		ReCode =  this.m_Protocol._ReadReg(0x54, RegData);
	    if (RegData[0] != 0)
	    {
	 		ReCode = this.m_Protocol._WriteReg(0x54, 0);
	 		Sleep(20);
	 		if (ReCode != 0)
	 		{
	 			bTempResult = false;
	 		}
	    }

		
        iTxTemp = this.m_Protocol.readReg( 0xEB);
        iRxTemp = this.m_Protocol.readReg( 0xEC);
        
		this.m_iForceTouchTx  = iTxTemp -  this.m_iTxNum ;
		this.m_iForceTouchRx = iRxTemp -   this.m_iRxNum ;
		
		// Example: totals of 20 Tx and 34 Rx over touch counts of 18 and 32 give 2 + 2 = 4.
		int temp = this.m_iForceTouchTx  + this.m_iForceTouchRx;
		
		TestResultInfo(String.format("\r\n\r\nGet channels: %d, Set channels: %d", temp, m_Config.g_stCfg_FT3D47_BasicThreshold.ForceTouch_ChannelNumTest_ChannelNum));	        	  
		
		item.txtShowGetTitle = new ColorText("Get channels:",0);
		item.txtShowGetValue = new ColorText(String.format(" %d",temp),1);
		item.txtShowSetTitle = new ColorText("Set channels:",0);
		item.txtShowSetValue = new ColorText(String.format(" %d",m_Config.g_stCfg_FT3D47_BasicThreshold.ForceTouch_ChannelNumTest_ChannelNum),1);	
		
		if (m_Config.g_stCfg_FT3D47_BasicThreshold.ForceTouch_ChannelNumTest_ChannelNum == temp){
			bTempResult = true;
		}else{
			bTempResult = false;
			item.txtShowGetValue.iColor= 6 ;
		}

	    ReCode = this.m_Protocol._WriteReg(0x54, RegData[0]);
		if (ReCode != 0)
		{
			bTempResult = false;
		}
	    
	    if (bTempResult)
	    {
	        item.m_Result = FT_Item.RESULT_TYPE.Pass;
			this.TestResultInfo("\r\n\r\n//Force Touch Channel Test is OK!");
			// The result text is appended to m_strMark as well as printed to the report.
			item.m_strMark = item.m_strMark + "\r\n\r\n//Force Touch Channel Test is OK!";
	    }
	    else
	    {
	        item.m_Result = FT_Item.RESULT_TYPE.NG;

	        this.m_bTPTest |= 0x4000;
	        this.TestResultInfo("\r\n\r\n//Force Touch Channel Test is NG!");
			item.m_strMark = item.m_strMark + "\r\n\r\n//Force Touch Channel Test is NG!";
	    }

	    return ReCode;

	}
	
	/**
	 * Checks the force-touch self-capacitance raw data. Rows 0 and 2 hold Rx channels, and rows 1
	 * and 3 hold Tx channels. The waterproof-on frame checks rows 0-1 against the ON tables, and
	 * the off frame checks rows 2-3 against the OFF tables. A failure in any frame sets bit
	 * 0x8000.
	 */
	protected void TestItem_ForceTouch_Rawdata_Test(FT_Item item){ 
		
		String strTemp = "\r\n\r\n==============================Test Item: -------- Force Touch SCap Rawdata Test \r\n\r\n";
		this.TestResultInfo(strTemp);
		item.m_strMark = strTemp;
					
		// Channel count for each of the four rows; a row with zero channels adds no log line.
		int col[] = new int[4];				
		col[0] = m_iForceTouchRx;
		col[1] = m_iForceTouchTx;
		col[2] = m_iForceTouchRx;
		col[3] = m_iForceTouchTx;		
		int min_value=0, max_value=0;		
		// Register 0x09 is read and handed to SetCheckItem before the data read.
		int check_item = this.m_Protocol.readReg (0x09);
		SetCheckItem(check_item); 
		
		int ForceTouch_Buff[][] = new int[4][Math.max(m_iForceTouchRx,m_iForceTouchTx)];		
		
		int All_SCapRawdata[][] = new int[4][80];
		// This read, with 5 as its argument, fills four rows of up to 80 values. Each row holds
		// the touch channels followed by the force-touch channels. For example, with 32 touch Rx
		// and 2 force-touch Rx, entries 32 and 33 of row 0 are copied.
		this.m_Protocol.getRawData(All_SCapRawdata, 5);
		
		for(int j=0;j<m_iForceTouchRx;j++)
		{
			ForceTouch_Buff[0][j] = All_SCapRawdata[0][this.m_iRxNum +j];
			ForceTouch_Buff[2][j] = All_SCapRawdata[2][this.m_iRxNum +j];
		}
		
		for(int j=0;j<m_iForceTouchTx;j++)
		{
			ForceTouch_Buff[1][j] = All_SCapRawdata[1][this.m_iTxNum+j];
			ForceTouch_Buff[3][j] = All_SCapRawdata[3][this.m_iTxNum+j];
		}

		boolean bTmpTest = true;
		item.iRowNum = 4;
		// The table width is the larger of the two force-touch counts; shorter rows stop at their
		// own count.
		item.iColNum = Math.max(m_iForceTouchRx,m_iForceTouchTx);
		item.m_emViewType = FT_Item.SHOW_TYPE.TABLE_SC;		
		item.tableLable = "ForceRawData";
		 
		 
		for(int n=0; n<item.m_FrameList.size();n++)
		{
           String strLogText = "";
           String strMark =  "\r\n";
           String strErrPoint ="";
           int iLine = 0;

            FT_Frame frame=item.m_FrameList.get(n);
           
		    if(FT_Frame.FRAME_TYPE.SCAP_PROOF_ON==frame.m_FrameType)
		   {
		        strTemp = "\r\n\r\n////////////////////// Force Touch SCap RawData In WaterProof On Mode: \r\n\r\n";
		        this.TestResultInfo(strTemp);
		        item.m_strMark += strTemp;
		
		        strErrPoint = "\r\n========= Out of Threshold in Force Touch SCap Proof On RawData Test:\r\n";
		       
		        for (int i = 0; i < 2; ++i)
		        {
		            if (i == 0)
		            {
		                strMark += "\r\nRx:\t";
		            }
		            else
		            {
		                strMark += "\r\nTx:\t";
		            }
		
		            // iLine counts only rows that have channels, and it numbers the rows in the
		            // error points.
		            if (col[i] != 0)
		            {		                
		                ++iLine;
		                strLogText +="\r\n";
		            }
		
		            for (int j = 0; j < Math.max(m_iForceTouchRx,m_iForceTouchTx) ; ++j)
		            {
		            	// Limit tables are indexed by the row within the frame (0-1) and by
		            	// channel.
		            	min_value =m_Config.m_ForceTouch_ScapRawData_ON_Min_Node[i][j];
			            max_value=m_Config.m_ForceTouch_ScapRawData_ON_Max_Node[i][j];
		                if (j >= col[i])
		                {
		                    continue;
		                }
		               
		                strLogText += ForceTouch_Buff[i][j] + ",";
		                strMark += String.format("%5d ", ForceTouch_Buff[i][j]);
                        
                        item.m_ColorData[i][j] = new ColorText(ForceTouch_Buff[i][j] + "",0);
                        // Nodes switched off in m_bInvalidNodeS show "/", but they have already
                        // been logged.
                        if (!m_Config.m_bInvalidNodeS[i][j])
                        {
                               item.m_ColorData[i][j].strText = "/";
                               continue;
                        }
                      
		                // The limits are inclusive; error points print iLine and a 1-based
		                // channel.
		                if (ForceTouch_Buff[i][j] > max_value || ForceTouch_Buff[i][j] < min_value){
		                    bTmpTest =  false;
		                    strErrPoint += String.format("Point(%d, %d ): %d\r\n",iLine, j + 1, ForceTouch_Buff[i][j]);
		                     item.m_ColorData[i][j].iColor = 6;
		                }
		                          
		            }		            
		        }
		        
		        this.TestResultInfo(strMark);
		        item.m_strMark += strMark;		     
		        // bTmpTest is shared by both frames, so after a failure in the on frame the off
		        // frame also prints its error block.
		        if (!bTmpTest){
		        	this.TestResultInfo(strErrPoint);
		        	item.m_strMark += strErrPoint;
		        }
		        
		    }
            else if((FT_Frame.FRAME_TYPE.SCAP_PROOF_OFF==frame.m_FrameType))
            {
		        strTemp = "\r\n\r\n////////////////////// Force Touch SCap RawData In WaterProof Off Mode: \r\n\r\n";
		        this.TestResultInfo(strTemp);
		        item.m_strMark += strTemp;
		
		        strErrPoint = "\r\n========= Out of Threshold in Force Touch SCap Proof Off RawData Test:\r\n";
		        strMark = "\r\n";
		        
		        for (int i = 2; i<4; ++i)
		        {
		            if (2 == i)
		            {
		                strMark += "\r\nRx:\t";
		            }
		            else
		            {
		                strMark += "\r\nTx:\t";
		            }
		
		            if (col[i]!=0)
		            {
		            	++iLine;
                        strLogText +="\r\n";	                
		            }
		
		            for (int j = 0; j < Math.max(m_iForceTouchRx,m_iForceTouchTx); ++j)
		            {
		               // Rows 2-3 read their limits from the OFF tables at row i - 2.
		               min_value =m_Config.m_ForceTouch_ScapRawData_OFF_Min_Node[i - 2][j];
			           max_value=m_Config.m_ForceTouch_ScapRawData_OFF_Max_Node[i - 2][j];
			
		                if (j >= col[i])
		                {
		                    continue;
		                }		               
		                strLogText += ForceTouch_Buff[i][j] + ",";
		                strMark += String.format("%5d ", ForceTouch_Buff[i][j]);
                        
                        item.m_ColorData[i][j] = new ColorText(ForceTouch_Buff[i][j] + "",0);
                        if (!m_Config.m_bInvalidNodeS[i][j])
                        {
                               item.m_ColorData[i][j].strText = "/";
                               continue;
                        }
		
		                if (ForceTouch_Buff[i][j] > max_value || ForceTouch_Buff[i][j] < min_value)
		                {
		                    bTmpTest=false;
		                    strErrPoint += String.format("Point(%d, %d ): %d\r\n",iLine, j + 1, ForceTouch_Buff[i][j]);
		                     item.m_ColorData[i][j].iColor = 6;
		                }	 
		            }		            
		        }
		        this.TestResultInfo(strMark);
		        item.m_strMark += strMark;
                if (!bTmpTest)
                {
                    this.TestResultInfo(strErrPoint);
                    item.m_strMark += strErrPoint;
                }
            }
		        
            // iLine here is the number of non-empty rows in this frame, from 0 to 2.
            frame.m_strLogText = strLogText;
            frame.m_iColumn = Math.max(m_iForceTouchRx,m_iForceTouchTx);
            frame.m_iLine = iLine;
		}

		if (bTmpTest){
			item.m_Result = FT_Item.RESULT_TYPE.Pass;	
			this.TestResultInfo("\r\n\r\n//Force Touch SCap Rawdata Test is PASS!");
			item.m_strMark = item.m_strMark + "\r\n\r\n//Force Touch SCap Rawdata Test is PASS!";	
		}else{
			item.m_Result = FT_Item.RESULT_TYPE.NG;	
			this.m_bTPTest  |= 0x8000;   
			this.TestResultInfo("\r\n\r\n//Force Touch SCap Rawdata Test is NG!");
	   	    item.m_strMark = item.m_strMark + "\r\n\r\n//Force Touch SCap Rawdata Test is NG!";
		}

	}      
	
	/**
	 * Checks force-touch self-capacitance CB values with the same row layout and on/off frames as
	 * the raw data test. The values are read through getCB in FORCE_TOUCH mode into a buffer sized
	 * by the protocol's CB row count and force-touch column count. A failure sets bit 0x10000.
	 */
	protected void TestItem_ForceTouch_CB_Test(FT_Item item){ 
	
		String strTemp = "\r\n\r\n==============================Test Item: -------- SCap CB Test \r\n\r\n";
		this.TestResultInfo(strTemp);
		item.m_strMark = strTemp;
					
		int col[] = new int[4];
		col[0] = m_iForceTouchRx;
		col[1] = m_iForceTouchTx;
		col[2] = m_iForceTouchRx;
		col[3] = m_iForceTouchTx;		
		int min_value=0,max_value=0;
			
		int iTxNum=this.m_Protocol.getRowNum(FT_Comm.DATA_TYPE.CB);
		int iRxNum=this.m_Protocol.getColNum(FT_Comm.DATA_TYPE.FORCE_TOUCH);						
		
		// cb_buff is indexed from column 0 with no touch-channel offset, unlike the raw data
		// buffer.
		int cb_buff[][]= new int [iTxNum][iRxNum];
		this.m_Protocol.getCB(cb_buff,FT_Comm.DATA_TYPE.FORCE_TOUCH);
		// Register 0x09 is read and handed to SetCheckItem after the CB read, the reverse of the
		// raw data test's order.
		int checkItem = this.m_Protocol.readReg (0x09);
		SetCheckItem(checkItem); 
		
		boolean bTmpTest = true;
		
		item.iRowNum = iTxNum;
		item.iColNum = iRxNum;
		item.m_emViewType = FT_Item.SHOW_TYPE.TABLE_SC;	
		item.tableLable = "ForceCB";
		
		
		for(int n=0; n<item.m_FrameList.size();n++)
		{

			 String strLogText = "";
			 String strMark =  "";
			 String strErrPoint ="";
			 int iLine = 0;

	        FT_Frame frame=  item.m_FrameList.get(n);
	        
			if(FT_Frame.FRAME_TYPE.SCAP_PROOF_ON==frame.m_FrameType)
			{
	             strTemp = "\r\n\r\n//////////////////////Force Touch SCapCB In WaterProof On Mode:";
	             this.TestResultInfo(strTemp);
	             item.m_strMark += strTemp;
	
	        	 strErrPoint = "\r\n========= Out of Threshold in Force Touch SCap Proof On CB Test:\r\n";
	             strMark = "\r\n";            
	             
	             for (int i = 0; i < 2; ++i)
	             {
	                 if (i == 0)
	                 {
	                     strMark += "\r\nRx:\t";
	                 }
	                 else
	                 {
	                     strMark += "\r\nTx:\t";
	                 }
	                 if (col[i] != 0)
	                 {
	                     ++iLine;
	                     strLogText += "\r\n";
	                 }
	
	                 for (int j = 0; j < iRxNum; ++j)
	                 {
	                	 min_value =  m_Config.m_ForceTouch_ScapCB_ON_Min_Node[i][j];
		                 max_value=m_Config.m_ForceTouch_ScapCB_ON_Max_Node[i][j];
	                     // The row ends at its channel count with break; the limits for that
	                     // column have already been read by then.
	                     if (j >= col[i])
	                     {
	                         break;
	                     }
	                     strLogText += cb_buff[i][j] + ",";
	                     strMark += String.format("%3d ",(int) cb_buff[i][j]);
		                 
		                 item.m_ColorData[i][j] = new ColorText(cb_buff[i][j] + "",0);
		                 if (!m_Config.m_bInvalidNodeS[i][j])
		                 {
		                        item.m_ColorData[i][j].strText = "/";
		                        continue;
		                 }
		
		                 // The limits are inclusive, as in the raw data test.
		                 if (cb_buff[i][j] > max_value || cb_buff[i][j] < min_value)
		                 {
		                     bTmpTest=false;
		                     strErrPoint += String.format("Point(%d, %d ): %d\r\n",iLine, j+1, cb_buff[i][j]);
		                     item.m_ColorData[i][j].iColor = 6;
		                 }	         
	                 }
	             }
	                 
	         	this.TestResultInfo(strMark);
	             item.m_strMark += strMark;
	                
                 if (!bTmpTest){
                     this.TestResultInfo(strErrPoint);
                     item.m_strMark += strErrPoint;
                 }
          }
          else if (FT_Frame.FRAME_TYPE.SCAP_PROOF_OFF==frame.m_FrameType)
          {
             strTemp = "\r\n\r\n////////////////////// Force Touch SCapCB In WaterProof Off Mode:";
             this.TestResultInfo(strTemp);
             item.m_strMark += strTemp;
	         strErrPoint = "\r\n========= Out of Threshold in Force Touch SCap Proof Off CB Test:\r\n";
	         strMark ="\r\n";
	                 
		      for (int i = 2; i < 4; ++i)
		      {
		          if (2 == i)
		          {
		              strMark += "\r\nRx:\t";
		          }
		          else
		          {
		              strMark += "\r\nTx:\t";
		          }
		
		          if (col[i] != 0)
		          {
		              ++iLine;
		              strLogText += "\r\n";
		          }
		
		          for (int j = 0; j < iRxNum; ++j)
		          {
			           min_value =m_Config.m_ForceTouch_ScapCB_OFF_Min_Node[i - 2][j];
		               max_value=m_Config.m_ForceTouch_ScapCB_OFF_Max_Node[i - 2][j];
		              if (j >= col[i])
		              {
		                  break;
		              }
		              
		              strLogText += cb_buff[i][j] + ",";
	                  strMark += String.format("%3d ", cb_buff[i][j]);
		            
		              item.m_ColorData[i][j] = new ColorText(cb_buff[i][j] + "",0);
	                  if (!m_Config.m_bInvalidNodeS[i][j])
	                  {
	                         item.m_ColorData[i][j].strText = "/";
	                         continue;
	                  }
	
	                  if (cb_buff[i][j] > max_value || cb_buff[i][j] < min_value)
	                  {
	                      bTmpTest=false;
	                      strErrPoint += String.format("Point(%d, %d ): %d\r\n", iLine, j + 1, cb_buff[i][j]);
	                       item.m_ColorData[i][j].iColor = 6;
	                  }	            	   
		          }
		      }
		      
		      this.TestResultInfo(strMark);
		      item.m_strMark += strMark;
		          if (!bTmpTest)
		          {
		        	  this.TestResultInfo(strErrPoint);
		              item.m_strMark += strErrPoint;
		          }
		      }
		            
		      frame.m_strLogText = strLogText;
		      // The column count is the protocol's force-touch width, not the larger of the two
		      // counts.
		      frame.m_iColumn = iRxNum;
		      frame.m_iLine = iLine;

		 }		      

	     if (bTmpTest){
				item.m_Result = FT_Item.RESULT_TYPE.Pass;	
				this.TestResultInfo("\r\n\r\n// Force Touch SCap CB Test is PASS!");
				item.m_strMark = item.m_strMark + "\r\n\r\n// Force Touch SCap CB Test is PASS!";	
		  }else{
				item.m_Result = FT_Item.RESULT_TYPE.NG;	
				this.m_bTPTest  |= 0x10000;   
				this.TestResultInfo("\r\n\r\n// Force Touch SCap CB Test is NG!");
		   	    item.m_strMark = item.m_strMark + "\r\n\r\n// Force Touch SCap CB Test is NG!";
		  } 

      }       	
	
	/**
	 * Runs the same weak-short measurement as TestItem_WeakShortTest, but with the ForceTouch
	 * limits. It reports only findings that involve force-touch Tx channels: numbers above
	 * m_iTxNum up to the total Tx count, printed as Fs n. Other channels are still measured and
	 * can still be queued for second passes. Failure sets bit 0x20000 and colours the verdict with
	 * 6. The return value is the last protocol return code.
	 */
	int TestItem_ForceTouch_WeakShortTest(FT_Item item){
		
 		int ReCode = 12;
    	String strText = "\r\n\r\n==============================Test Item: -------- Force Touch Weak Short-Circuit Test \r\n\r\n";
		this.TestResultInfo(strText);		 		
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
		item.txtShowTitle = new ColorText("\r\n\r\n===============Test Item: -----  Force Touch Weak Short-Circuit Test\r\n\r\n", 0);
		item.txtShowGetValue = new ColorText("", 0);
		item.txtShowSetValue = new ColorText("", 0);
		item.txtShowSetTitle = new ColorText("", 0);
		
    	boolean btmpresult;
    	int		iAllAdcDataNum;
		int		iMaxTx;
		char[]	iTxNum = new char[1];
		char[]	iRxNum = new char[1];
		int iChannelNum = 0;
		int[]		iClbData_Ground = new int[1];
		int			iClbData_Mutual = 0;
		int			iOffset = 0;
		boolean	bIsWeakShortGND = false;
		boolean bIsWeakShortMut = false;
		String strMsg = "";
		float fValue = 0;
		int iValue = 0;
		String strTmp = "";
		String strADC = "";
		boolean bPrintMsg = false;
	    
		iAllAdcDataNum=63;
		iMaxTx=35;
		btmpresult=true;
	    
	    try{
	    	ReCode = this.m_Protocol.enterFactory();
    	      if(ReCode != 0){
    	    	  strText = "\r\n\r\n// Failed to Enter factory Mode.";
    	    	  TestResultInfo(strText);
    	    	  btmpresult = false;
    	    	  throw new Exception(strText);
    	      }
	 
    	      Sleep(200);

    	      // Same channel totals as the touch test; only the second read's return code is
    	      // checked.
    	      ReCode = this.m_Protocol._ReadReg(0xEB,iTxNum);
    	      ReCode = this.m_Protocol._ReadReg(0xEC,iRxNum);
    	      if (ReCode != 0){
    	    	  btmpresult = false;
    	    	  throw new Exception("Error TxRx");
    	      }
          
    	      iChannelNum = iTxNum[0] + iRxNum[0];
    	      iMaxTx = iTxNum[0];
    	      iAllAdcDataNum = 1+(1+iTxNum[0]+iRxNum[0])*2;

    		  char[] bWBuf = new char[iChannelNum+3];
    		  int[] iAdcData = new int[iAllAdcDataNum+1];
			  int[] iTmpAdcData = new int[iChannelNum*iChannelNum];
		
			for(int pass = 0; pass < 1 ;pass++)	{
				ReCode = this.m_Protocol.WeakShort_GetAdcData(iAllAdcDataNum*2,iAdcData,1);
				Sleep(50);
				if (ReCode != 0){
					btmpresult = false;
					strTmp =String.format("\r\n\r\n// Failed to Get Weak short Data.");
					throw new Exception(strTmp);
				}
			}
			
			iOffset = iAdcData[0];
			iClbData_Mutual = iAdcData[2+iChannelNum];
			float fKcal = 0;
			float fMShortResistance[] = new float[iChannelNum];
			float fGShortResistance[] = new float[iChannelNum];
			float fOriginResistance[] = new float[iChannelNum];
			int iDoffset = 0;
			int iDsen = 0;
			int iDrefn = 0;
			// The force-touch limits replace the touch limits in every comparison below.
			int iMin_CG = m_Config.g_stCfg_FT3D47_BasicThreshold.ForceTouch_WeakShortTest_CG;
			int iMin_CC = m_Config.g_stCfg_FT3D47_BasicThreshold.ForceTouch_WeakShortTest_CC;
			
			iDoffset  = iOffset - 1024 ;
			iDrefn    = iClbData_Mutual;
			int iCount = 0;
			for (int ch = 0; ch < iChannelNum; ch++){
				iDsen = iAdcData[ch+iChannelNum+3];					
				if((iDrefn - iDsen)<= 0){
					fMShortResistance[ch] = iMin_CC;
				}else{
					fMShortResistance[ch] = (float)(202*(iDsen-iDoffset) + 79786)/(iDrefn-iDsen);
					if(fMShortResistance[ch]<0) fMShortResistance[ch] = 0;
					if(iMin_CC > fMShortResistance[ch]){
						iCount ++;
					}
				}
			}
			for (int copy = 0; copy < iChannelNum; copy++){
				fOriginResistance[copy] =  fMShortResistance[copy];
			}
			if (iCount >0){
				bIsWeakShortMut = true;
			}
			if(bIsWeakShortMut){
				do{
					ReCode = this.m_Protocol.WeakShort_GetGndClbData(iClbData_Ground);
					if (ReCode != 0){
						btmpresult = false;
						TestResultInfo("Get CndClbData failed.\r\n");
						throw new Exception("Get CndClbData failed.\r\n");
					}
					
					char[] bErrorCh = new char[iChannelNum];
					char[] bMin70kCh = new char[iChannelNum];
					int iErrorNum = 0;
					int iMin70kNum = 0;
					int iNowMin70kNum = 0;
					//Mutual
					for (int chk = 0; chk < iTxNum[0]+iRxNum[0]; chk++){
						if(fMShortResistance[chk]<iMin_CC){
							bErrorCh[iErrorNum]= (char)(chk+1);
							++iErrorNum;
						}
					}
					if (iErrorNum > 0){
						bWBuf[0] = (char)0xF8;
						bWBuf[1] = (char)iErrorNum;
						for(int wi = 0; wi < iErrorNum; wi++){
							bWBuf[2+wi] = bErrorCh[wi];
						}
						ReCode=this.m_Protocol._WriteIIC(bWBuf,2+iErrorNum);
						
						for (int adcPass = 0; adcPass < 1; adcPass++){
							ReCode = this.m_Protocol.WeakShort_GetAdcData(iErrorNum*2,iTmpAdcData,2);
							Sleep(50);
							if (ReCode != 0){
								strTmp =String.format("\r\n\r\n// Failed to Get Weak short Data.");
								btmpresult = false;
								throw new Exception(strTmp);
							}
						}
						
						String strCh = "";								
						iDrefn = iClbData_Ground[0];
						for (int ci = 0; ci < iErrorNum; ci++){
							iDsen = iTmpAdcData[ci];									
							if(iDrefn - iDsen > 0){
								fValue = (float)(202*(iDsen-iDoffset) + 79786)/(iDrefn - iDsen);
								fValue = fValue - 3;
								if(fValue<0)fValue = 0;
								if (iMin_CG > fValue){
									fGShortResistance[bErrorCh[ci]-1] = fValue;
									iAdcData[bErrorCh[ci]+1] = iDsen;
									bIsWeakShortGND = true;
									if(fValue> 70){
										// Above 70, only Fs channels are reported; any other
										// channel is skipped with continue.
										if (bErrorCh[ci] <= iTxNum[0]&&bErrorCh[ci] > m_iTxNum){
											strCh = String.format("Fs%d with GND",bErrorCh[ci] - m_iTxNum);
										}
										else continue;
										strTmp =  String.format(": %.02f(k\u03a9), ADC: %d",fValue,iDsen);
										strMsg += strCh + strTmp + " \r\n";
										btmpresult = false;
									}
									if(fValue < 70){
										iNowMin70kNum = iMin70kNum;
										boolean bIsUsed = false;
										for (int iNum = 0; iNum < iNowMin70kNum; iNum++){
											if (bErrorCh[ci] == bMin70kCh[iNum])
											{
												bIsUsed = true;
												break;
											}
										}
										if (!bIsUsed){
											bMin70kCh[iMin70kNum] = bErrorCh[ci];
											++iMin70kNum;
										}
									}
								}
							}
						}
					}
					
					if (iMin70kNum > 0){
						bWBuf[0] = (char)0xF8;
						bWBuf[1] = (char)iMin70kNum;
						for(int wi = 0; wi < iMin70kNum; wi++){
							bWBuf[2+wi] = bMin70kCh[wi];
						}
						ReCode=this.m_Protocol._WriteIIC(bWBuf,2+iMin70kNum);
						for (int adcPass = 0; adcPass < 1; adcPass++){		
							ReCode = this.m_Protocol.WeakShort_GetAdcData(iMin70kNum*2,iTmpAdcData,3);
							Sleep(50);
							if (ReCode != 0){
								strTmp =String.format("\r\n\r\n// Failed to Get Weak short Data.");
								btmpresult = false;
								throw new Exception(strTmp);
							}
						}
						String strCh = "";
						iDrefn = iClbData_Ground[0];
						for (int ci = 0; ci < iMin70kNum; ci++){		
							iDsen = iTmpAdcData[ci];									
							if(iDrefn - iDsen > 0){									
								fValue = (float)(4.3*(iDsen-iDoffset) + 1698)/(iDrefn - iDsen);
								fValue = fValue - 2;
								if(fValue<0) fValue = 0;
								if (iMin_CG > fValue){
									fGShortResistance[bMin70kCh[ci]-1] = fValue;
									iAdcData[bMin70kCh[ci]+1] = iDsen;
									// In the second ground pass, likewise, only Fs channels below
									// iMin_CG fail and are reported.
									if (bMin70kCh[ci] <= iTxNum[0]&&bMin70kCh[ci]> m_iTxNum){
										strCh = String.format("Fs%d with GND",bMin70kCh[ci] - m_iTxNum);
									}
									else continue;
									strTmp =  String.format(": %.02f(k\u03a9), ADC: %d",fValue,iDsen);
									strMsg += strCh + strTmp + "\r\n";
									btmpresult = false;
								}
							}
						}
					}
					if(!btmpresult)
						TestResultInfo(strMsg);
			   }while(false);
			}
			strMsg = "";

			if (bIsWeakShortMut){
				char[] bErrorCh = new char[iChannelNum];
				char[] bMin70kCh = new char[iChannelNum];
				int iErrorNum = 0;
				int iMin70kNum = 0;
				int iNowMin70kNum = 0;

				structCompareChannel strtErrorCh[] = null;
				structCompareChannel strtCmpCh[] = null;
				int staticValue = 0;
				String strCh1 = "";
				String strCh2 = "";
				iDrefn = iClbData_Mutual;
				int iAdcCount = 0;
				int iCmpChCount = 0;
				int iErrChCount = 0;
				do{
					//Mutual
					for (char chk = 0; chk < iTxNum[0]+iRxNum[0]; chk++){
						if(fOriginResistance[chk]<iMin_CC){
							bErrorCh[iErrorNum]= (char)(chk+1);
							++iErrorNum;
						}
					}

					if (iErrorNum > 1){
						strtCmpCh = new structCompareChannel[iErrorNum*(iErrorNum - 1)];
						strtErrorCh =  new structCompareChannel[iErrorNum*(iErrorNum - 1)/2];
						bWBuf[0] = (char)0xF8;
						bWBuf[1] = (char)(iErrorNum + 1);
						for(int wi = 0; wi < iErrorNum; wi++){
							bWBuf[2] = bErrorCh[wi];
							for(int j = 0; j < iErrorNum; j++){
								bWBuf[3+j] = bErrorCh[j];
							}
							ReCode = this.m_Protocol._WriteIIC(bWBuf,3+iErrorNum);
							int iTempAdcData[] = new int[iErrorNum-1+1];
							for (int retry = 0; retry < 1; ++retry){
								ReCode = this.m_Protocol.WeakShort_GetAdcData(2*(iErrorNum-1),iTempAdcData,4);
								Sleep(50);
								if (ReCode != 0){
									strTmp =String.format("\r\n\r\n// Failed to Get Weak short Data.");
									btmpresult = false;
									throw new Exception(strTmp);
								}
							}
							System.arraycopy(iTempAdcData, 0, iTmpAdcData, staticValue, iErrorNum-1);
							staticValue = staticValue + iErrorNum - 1;
						}													
						for (int ci = 0; ci < iErrorNum; ci++){
							for(int j = 0; j < iErrorNum; j++){
								if(bErrorCh[ci]==bErrorCh[j])
									continue;
								else{
									iDsen = iTmpAdcData[iAdcCount];
									iAdcCount += 1;
									if(iDrefn - iDsen > 0){										
										fValue = (float)(202*(iDsen-iDoffset) + 79786)/(iDrefn - iDsen);
										fValue = fValue - 3;
										if(fValue<0)fValue = 0;
										strtCmpCh[iCmpChCount] = new structCompareChannel();
										strtCmpCh[iCmpChCount].bCh1 = bErrorCh[ci];
										strtCmpCh[iCmpChCount].bCh2 = bErrorCh[j];
										strtCmpCh[iCmpChCount].fResistanceValue = fValue;
										strtCmpCh[iCmpChCount].iAdcValue = iDsen;
									    iCmpChCount++;
									}
								}
							}
						}
					}
					else
						break;
					
					for (int ci = 0; ci < iCmpChCount; ci++){
						for (int j = ci + 1; j < iCmpChCount; j++){
							if (strtCmpCh[ci].bCh1 == strtCmpCh[j].bCh2 && strtCmpCh[ci].bCh2 == strtCmpCh[j].bCh1){											
								fValue = strtCmpCh[ci].fResistanceValue;
								iValue = strtCmpCh[ci].iAdcValue;
								if (strtCmpCh[ci].fResistanceValue < strtCmpCh[j].fResistanceValue){
									fValue = strtCmpCh[j].fResistanceValue;
									iValue = strtCmpCh[j].iAdcValue;
								}
								if (iMin_CC > fValue){
									strtErrorCh[iErrChCount] = new structCompareChannel();
									strtErrorCh[iErrChCount].bCh1 = strtCmpCh[ci].bCh1;
									strtErrorCh[iErrChCount].bCh2 = strtCmpCh[ci].bCh2;
									strtErrorCh[iErrChCount].fResistanceValue = fValue;
									strtErrorCh[iErrChCount].iAdcValue = iValue;
									fMShortResistance[strtErrorCh[iErrChCount].bCh1 - 1] = fValue;
									fMShortResistance[strtErrorCh[iErrChCount].bCh2 - 1] = fValue;
									iAdcData[strtErrorCh[iErrChCount].bCh1 + 2 + iChannelNum] = iValue;
									iAdcData[strtErrorCh[iErrChCount].bCh2 + 2 + iChannelNum] = iValue;
									// A pair is considered when either channel is Fs. Above 70 it
									// is reported and recorded only when its first channel is Fs,
									// while pairs at or below 70 are recorded for the second pass.
									if (strtErrorCh[iErrChCount].bCh1 <= iTxNum[0]&&strtErrorCh[iErrChCount].bCh1 > m_iTxNum ||
										strtErrorCh[iErrChCount].bCh2 <= iTxNum[0]&&strtErrorCh[iErrChCount].bCh2 > m_iTxNum){
										if(strtErrorCh[iErrChCount].fResistanceValue > 70){
											if (strtErrorCh[iErrChCount].bCh1 <= iTxNum[0]&&strtErrorCh[iErrChCount].bCh1 > m_iTxNum){
												strCh1 = String.format("Fs%d",strtErrorCh[iErrChCount].bCh1- m_iTxNum);
												if (strtErrorCh[iErrChCount].bCh2 <= m_iTxNum){
													strCh2 = String.format("Tx%d",(int)strtErrorCh[iErrChCount].bCh2);
												}
												else if (strtErrorCh[iErrChCount].bCh2 <= iTxNum[0]&&strtErrorCh[iErrChCount].bCh2 > m_iTxNum){
													strCh2 = String.format("Fs%d",strtErrorCh[iErrChCount].bCh2- m_iTxNum);
												}
												else{
													strCh2 = String.format("Rx%d",strtErrorCh[iErrChCount].bCh2-iTxNum[0]);
												}
												
												strTmp = String.format(": %.02f(k\u03a9), ADC: %d", strtErrorCh[iErrChCount].fResistanceValue,strtErrorCh[iErrChCount].iAdcValue);
												strMsg += strCh1 + " with " + strCh2 + strTmp + "\r\n";
												btmpresult = false;
												bPrintMsg = true;
												iErrChCount++;
											}
										}
										else
											iErrChCount++;
									}
								}
							}
						}
					}
					if (bPrintMsg){
						TestResultInfo(strMsg);
						bPrintMsg = false;
						strMsg = "";
					}
					else
						strMsg = "Mutual Short:";
				}while(false);

				if (iErrChCount > 0){
					do{
						for (int chk = 0; chk < iErrChCount; chk++){
							if (strtErrorCh[chk].fResistanceValue < 70){
								iNowMin70kNum = iMin70kNum;
								boolean bIsUsed = false;
								for (int iNum = 0; iNum < iNowMin70kNum; iNum++){
									if (strtErrorCh[chk].bCh1 == bMin70kCh[iNum]){
										bIsUsed = true;
										break;
									}
								}
								if (!bIsUsed){
									bMin70kCh[iMin70kNum] = strtErrorCh[chk].bCh1;
									++iMin70kNum;
								}
								bIsUsed = false;
								for (int iNum = 0; iNum < iNowMin70kNum; iNum++){
									if (strtErrorCh[chk].bCh2 == bMin70kCh[iNum])
									{
										bIsUsed = true;
										break;
									}
								}
								if (!bIsUsed)
								{
									bMin70kCh[iMin70kNum] = strtErrorCh[chk].bCh2;
									++iMin70kNum;
								}
							}
						}
						if (iMin70kNum > 0){
							strMsg += "\n";
							staticValue = 0;
							strtCmpCh = new structCompareChannel[iMin70kNum*(iMin70kNum - 1)];
							strtErrorCh = new structCompareChannel[iMin70kNum*(iMin70kNum - 1)/2];
							iCmpChCount = 0;
							iErrChCount = 0;
							bWBuf[0] = (char)0xF8;
							bWBuf[1] = (char)(iMin70kNum + 1);
							for(int wi = 0; wi < iMin70kNum; wi++){
								bWBuf[2] = bMin70kCh[wi];
								for(int j = 0; j < iMin70kNum; j++){
									bWBuf[3+j] = bMin70kCh[j];
								}
								ReCode = this.m_Protocol._WriteIIC(bWBuf,3+iMin70kNum);
								int iTempAdcData[] = new int[iMin70kNum-1];
								for (int retry = 0; retry < 1; ++retry){
									ReCode = this.m_Protocol.WeakShort_GetAdcData(2*(iMin70kNum-1),iTempAdcData,5);
									Sleep(50);
									if (ReCode != 0){
										strTmp =String.format("\r\n\r\n// Failed to Get Weak short Data.");
										btmpresult = false;
										throw new Exception(strTmp);
									}
								}
								System.arraycopy(iTempAdcData, 0, iTmpAdcData, staticValue, iMin70kNum-1);
								staticValue = staticValue + iMin70kNum - 1;
							}
							strCh1 = "";
							strCh2 = "";
							iDrefn = iClbData_Mutual;
							iAdcCount = 0;
							for (int ci = 0; ci < iMin70kNum; ci++){
								for (int j = 0; j < iMin70kNum; j++){
									if (bMin70kCh[ci] == bMin70kCh[j])
										continue;
									else
									{
										iDsen = iTmpAdcData[iAdcCount];
										iAdcCount += 1;
										if (iDrefn - iDsen > 0)
										{
											fValue = (float)(4.3*(iDsen - iDoffset) + 1698) / (iDrefn - iDsen);
											fValue = fValue - 3;
											if (fValue < 0) fValue = 0;
											strtCmpCh[iCmpChCount] = new structCompareChannel();
											strtCmpCh[iCmpChCount].bCh1 = bMin70kCh[ci];
											strtCmpCh[iCmpChCount].bCh2 = bMin70kCh[j];
											strtCmpCh[iCmpChCount].fResistanceValue = fValue;
											strtCmpCh[iCmpChCount].iAdcValue = iDsen;
											iCmpChCount++;
										}
									}
								}
							}
	
							for (int ci = 0; ci < iCmpChCount; ci++){
								for (int j = ci; j < iCmpChCount; j++){
									if (strtCmpCh[ci].bCh1 == strtCmpCh[j].bCh2 && strtCmpCh[ci].bCh2 == strtCmpCh[j].bCh1){
										fValue = strtCmpCh[ci].fResistanceValue;
										iValue = strtCmpCh[ci].iAdcValue;
										if (strtCmpCh[ci].fResistanceValue < strtCmpCh[j].fResistanceValue){
											fValue = strtCmpCh[j].fResistanceValue;
											iValue = strtCmpCh[j].iAdcValue;
										}
										if(iMin_CC > fValue){
											strtErrorCh[iErrChCount] = new structCompareChannel();
											strtErrorCh[iErrChCount].bCh1 = strtCmpCh[ci].bCh1;
											strtErrorCh[iErrChCount].bCh2 = strtCmpCh[ci].bCh2;
											strtErrorCh[iErrChCount].fResistanceValue = fValue;
											strtErrorCh[iErrChCount].iAdcValue = iValue;
											fMShortResistance[strtErrorCh[iErrChCount].bCh1 - 1] = fValue;
											fMShortResistance[strtErrorCh[iErrChCount].bCh2 - 1] = fValue;
											iAdcData[strtErrorCh[iErrChCount].bCh1 + 2 + iChannelNum] = iValue;
											iAdcData[strtErrorCh[iErrChCount].bCh2 + 2 + iChannelNum] = iValue;
											// In the second pair pass, only pairs whose first
											// channel is Fs fail, are reported, and set the
											// short-circuit title.
											if ((strtErrorCh[iErrChCount].bCh1 <= iTxNum[0]&&strtErrorCh[iErrChCount].bCh1 > m_iTxNum ||
												 strtErrorCh[iErrChCount].bCh2 <= iTxNum[0]&&strtErrorCh[iErrChCount].bCh2 > m_iTxNum)&&
												(strtErrorCh[iErrChCount].bCh1 <= iTxNum[0]&&strtErrorCh[iErrChCount].bCh1 > m_iTxNum)){
												strCh1 = String.format("Fs%d",strtErrorCh[iErrChCount].bCh1- m_iTxNum);
												if (strtErrorCh[iErrChCount].bCh2 <= m_iTxNum)
													strCh2 = String.format("Tx%d",(int)strtErrorCh[iErrChCount].bCh2);
												else if (strtErrorCh[iErrChCount].bCh2 <= iTxNum[0]&&strtErrorCh[iErrChCount].bCh2 > m_iTxNum)
													strCh2 = String.format("Fs%d",strtErrorCh[iErrChCount].bCh2- m_iTxNum);													
												else
													strCh2 = String.format("Rx%d",strtErrorCh[iErrChCount].bCh2-iTxNum[0]);
												strTmp = String.format(": %.02f(k\u03a9), ADC: %d",strtErrorCh[iErrChCount].fResistanceValue,strtErrorCh[iErrChCount].iAdcValue);
												strMsg += strCh1 + " with " + strCh2 + strTmp + "\r\n";
												iErrChCount++;
												btmpresult = false;
												item.txtShowGetTitle = new ColorText("Short Circuit:\r\n"+strCh2,0);
												bPrintMsg = true;
											}
										}
										else
											item.txtShowGetTitle = new ColorText("",0);
									}
								}
							}
						}
						if (bPrintMsg){
							TestResultInfo(strMsg);
							bPrintMsg = false;
						}
					}while(false);
				}
			}
		} catch (Exception e) {
			// the result is reported below with the current btmpresult
		}
		finally{
			strADC = String.format(" ClbData_GND:%d, ClbData_Mutual:%d, Offset:%d",iClbData_Ground[0],iClbData_Mutual,iOffset);
			if(bIsWeakShortGND && bIsWeakShortMut){
				strADC = "GND and Mutual Weak Short!     " + strADC;
			}else if(bIsWeakShortGND){
				strADC = "GND Weak Short!     " +strADC;
			}else if(bIsWeakShortMut){
					strADC = "Mutual Weak Short!     " +strADC;
			}else{
				strADC = "No Short!     "+strADC;
			}
			if(btmpresult == true){
				item.m_Result = FT_Item.RESULT_TYPE.Pass;
				this.TestResultInfo("\r\n\r\n//Force Touch Weak Short Test is OK.");
         	    item.txtShowResult = new ColorText("\r\n\r\n//Force Touch Weak Short Test is OK.", 1);
			}else{
				item.m_Result = FT_Item.RESULT_TYPE.NG;
				this.TestResultInfo("\r\n\r\n//Force Touch Weak Short Test is NG.");
				// Bit 0x20000 marks this test.
				this.m_bTPTest |= 0x20000;
				item.txtShowResult = new ColorText("\r\n\r\n//Force Touch Weak Short Test is NG.",6);
 			  }	
		   }
		return ReCode;
 	} 	

	//structure definition
	class structCompareChannel
	{
		/**
		 * One ordered channel measurement. bCh1 is the channel placed first in the request and
		 * bCh2 the other listed channel, both 1-based. The error lists reuse it for an unordered
		 * pair carrying the larger of its two resistances and the matching ADC value.
		 */
		char	bCh1;
		char	bCh2;
		float	fResistanceValue;
		int iAdcValue;
	};
	
}
