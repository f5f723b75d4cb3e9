package com.prirorex.tp.test;

/**
 * One frame of a test item: the data of one read, the result for it and the text that goes to the
 * txt log.
 */
public class FT_Frame {

	public int m_iFrameCode = 0; //the code of frame
	public String m_strFrameName = ""; //the name of frame
	public FRAME_TYPE m_FrameType; //the type of frame
	public int m_iItemCode = 0; //the code of relative test item
	public FT_Item.RESULT_TYPE m_Result = FT_Item.RESULT_TYPE.None; //test result
	public String m_strLogText = "";//raw data on the frame which output to txt
	/**
	 * Rawdata_Test sets this and m_iColumn to the row and column counts of the data it read.
	 */
	public int m_iLine = 0; //it is the Tx of the frame
	public int m_iColumn = 0; //it is the Rx of the frame
	
	public  enum FRAME_TYPE  { 
		SCAP_PROOF_ON,//Proof Test ON
		SCAP_PROOF_OFF,//Proof Test OFF
		MCAP_FREQ_H,//Frequency Test H
		MCAP_FREQ_L,//Frequency Test L
		FIR_ON,
		FIR_OFF,
		WEAK_SHORT_GC,//GND - chip tx/rx short test
		WEAK_SHORT_CC,//chip - chip tx/rx short test
		CB_MODE1,
		CB_MODE2,
		Tx_Hole,
		Rx_Hole,
		MinMax_Hole,
		DEFAULT;
	}

	public FT_Frame(int iFrameCode, String strFrameName, FRAME_TYPE iFrameType, int iItemCode){
		m_iFrameCode= iFrameCode;
		m_strFrameName= strFrameName;
		m_FrameType= iFrameType;
		m_iItemCode= iItemCode;
		m_Result= FT_Item.RESULT_TYPE.None;
	}
	
	/**
	 * Clears only the result and the log text, so the frame can be used for another run.
	 */
	public void Init(){
		m_Result= FT_Item.RESULT_TYPE.None;
		m_strLogText= "";
	}
	
}
