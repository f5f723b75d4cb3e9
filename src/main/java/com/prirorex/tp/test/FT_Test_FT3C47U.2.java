package com.prirorex.tp.test;

import android.annotation.SuppressLint;

import fts.jni.bridge.FT_Comm;
import fts.jni.bridge.FT_ConstData;

/**
 * FT3C47U variant of the FT5X46 tests. Factory ID, channel count and raw data are checked against
 * g_stCfg_FT3C47_BasicThreshold, and each failed test ORs its own bit into m_bTPTest.
 */
@SuppressLint("NewApi")
public class FT_Test_FT3C47U extends FT_Test_FT5X46
{	
	/**
	 * When true, the channel and raw-data tests clear register 0x54 before reading. The raw-data
	 * tests restore its saved value afterwards.
	 */
	protected boolean m_bV3TP	  					= false;
	/**
	 * 0 selects the fixed-calibration raw-data test; any other value selects the auto-calibration
	 * one.
	 */
	int m_iNormalizeType = 0;
	///////////////////////////////////////////////////////////////////////////////////
	// FactoryID Test
	//////////////////////////////////////////////////////////////////////////////////	
	@Override
	protected int FactoryID_Test(FT_Item item)
	{	 
		// Returned even when the test ends through the catch, so callers get the last protocol
		// status, not pass/fail.
		int iRet = 0;
		int Get 		= 0;
		int Need 		= 0; 
		boolean bTmpTest    = false;	
		item.m_emViewType 	   = FT_Item.SHOW_TYPE.TXT;
		
		String strTmp 		= "\r\n\r\n==============================Test Item: -------- Factory ID Test \r\n";
		TestResultInfo(strTmp);
		
		item.txtShowTitle       = new ColorText( strTmp, 0 );
		
		try
		{	
			iRet = m_Protocol.enterFactory();
			if( 0 != iRet )
			{
				strTmp  =  String.format( "\r\n\r\n// Failed to Enter factory Mode. Error Code: %s", FT_ConstData.ErrorCode[iRet] );
				item.m_strMark  += strTmp;
				TestResultInfo(strTmp);
				throw new Exception( strTmp );
			}
			
			// The ID register is only read if this write returns 0. Otherwise iRet keeps the
			// write's error and the read branch reports it.
			iRet = m_Protocol._WriteReg( 0x50, 0x04 );
			
			// read the factory ID from register 0x51
			char[] iBuf = new char[1];
			char[] buf = new char[100];
			iBuf[0] =  0x51 ;
	
			if( iRet == 0 )
				 iRet = m_Protocol._ReadIIC( iBuf, 1, buf, 1 );

			// Taken before iRet is checked. After a failed read this is the array's initial 0, but
			// the exception below is thrown anyway.
			Get = buf[0];					
			
			if( 0 == iRet )
			{
				Need = m_Config.g_stCfg_FT3C47_BasicThreshold.Factory_ID_Number;
				strTmp  =  String.format( "\r\nGet Data:0x%02x, Set Data: 0x%02x ", Get, Need );
				TestResultInfo(strTmp);
			}
			else
			{
				strTmp  =  String.format( "\r\n\r\n// Failed to Read Register. Error Code: %s", FT_ConstData.ErrorCode[iRet] );
				item.m_strMark  += strTmp;
				TestResultInfo(strTmp);
				throw new Exception( strTmp );
			}
			
			item.txtShowGetTitle    = new ColorText( "Get Data:", 0 );
			item.txtShowGetValue    = new ColorText( String.format( " 0x%02x", Get ), 1 );
			item.txtShowSetTitle    = new ColorText( "Set Data:", 0 );
			item.txtShowSetValue    = new ColorText( String.format( " 0x%02x", Need ), 1 );
			
			// Color 6 marks the mismatching value, the same color as the NG result line.
			if( Need != Get )
				item.txtShowGetValue.iColor = 6;
			else
				bTmpTest = true;
		}
		catch (Exception e)
		{
			bTmpTest = false;
			e.printStackTrace();
		}
		finally
		{
			// The result is always decided here, so an exception anywhere above yields NG and sets
			// bit 0x20.
			if( bTmpTest )
			{
				strTmp  = "\r\n\r\n//Factory ID Test is OK!";
				TestResultInfo(strTmp);
				item.txtShowResult  	= new ColorText( strTmp, 1 );
				item.m_Result			= FT_Item.RESULT_TYPE.Pass;
			}
			else
			{
				strTmp  = "\r\n\r\n//Factory ID Test is NG!";
				TestResultInfo(strTmp);
				item.txtShowResult  	= new ColorText( strTmp, 6 );
				item.m_Result			= FT_Item.RESULT_TYPE.NG;
				m_bTPTest							|= 0x20;			
			}
		}
		
		return iRet;
	}	
	
	////////////////////////////////////////////////////////////////////////////////
	// ChannelNumber Test
	///////////////////////////////////////////////////////////////////////////////	 
	@Override
	protected void ChannelNumber_Test(FT_Item item)
	{	
		String strTmp		 	= "\r\n\r\n==============================Test Item: -------- ChannelNumber Test \r\n\r\n";
		boolean bTmpTest      	= true;		
		TestResultInfo(strTmp);
		item.txtShowTitle    = new ColorText( strTmp, 0 );
		item.m_emViewType 	 = FT_Item.SHOW_TYPE.TXT;
		
		strTmp  =  String.format( "Get channels: (Tx: %d, Rx: %d), Set channels: (Tx: %d, Rx: %d)", 
				m_iTxNum, m_iRxNum,
				m_Config.g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_TxNum, m_Config.g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_RxNum );			
		TestResultInfo(strTmp);
		
		item.txtShowGetTitle   = new ColorText( "Get channels:", 0 );
		item.txtShowGetValue   = new ColorText( String.format( " (Tx: %d, Rx: %d)", m_iTxNum, m_iRxNum ), 1 );
		item.txtShowSetTitle   = new ColorText( "Set channels:", 0 );
		item.txtShowSetValue   = new ColorText( String.format( " (Tx: %d, Rx: %d)", 											
													m_Config.g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_TxNum, 
													m_Config.g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_RxNum  ), 1 );
		
		if (m_iTxNum != m_Config.g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_TxNum 
			|| m_iRxNum != m_Config.g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_RxNum) 
		{
		
			bTmpTest = false;
			item.txtShowGetValue.iColor    = 6;
		}
		
		// Only here are the no-mapping channel counts checked as well. 0x54 is forced to 0 before
		// 0x55 and 0x56 are read.
		if( m_bV3TP && m_Config.g_stCfg_FT3C47_BasicThreshold.bChannelTestNoMapping  )
		{
			int iSwitch = m_Protocol.readReg( 0x54 );
			
			if( 0 != iSwitch  )
				m_Protocol.writeReg( 0x54, 0 );
			
			int iTxValueNoMap = m_Protocol.readReg( 0x55 );
			int iRxValueNoMap = m_Protocol.readReg( 0x56 );						
			
			item.txtShowGetTitle.strText += "\r\nMapping:" + "\r\n" + "No Mapping:";
			item.txtShowSetTitle.strText += "\r\nMapping:" + "\r\n" + "No Mapping:";
			
			// Replaces, not appends, the single-line values set above, so they line up under the
			// "Mapping:" and "No Mapping:" titles.
			item.txtShowGetValue.strText = "\r\n" +  
												String.format( " (Tx: %d, Rx: %d)", m_iTxNum, m_iRxNum ) + "\r\n" + 
												String.format( " (Tx: %d, Rx: %d)", iTxValueNoMap ,iRxValueNoMap  );
				
			item.txtShowSetValue.strText = "\r\n" + 
												String.format( " (Tx: %d, Rx: %d)" , 
													m_Config.g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_TxNum,
													m_Config.g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_RxNum ) + "\r\n" + 
											String.format( " (Tx: %d, Rx: %d)" , 
													m_Config.g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_TxNpNum,
													m_Config.g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_RxNpNum  );
			
			if( iTxValueNoMap != m_Config.g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_TxNpNum
				|| iRxValueNoMap != m_Config.g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_RxNpNum )
			{
				bTmpTest = false;
				item.txtShowGetValue.iColor = 6;
			}
		}
		
		if (bTmpTest) 
		{
			item.m_Result      = FT_Item.RESULT_TYPE.Pass;
			strTmp            = "\r\n\r\n//ChannelNumber Test is PASS!"; 
			TestResultInfo(strTmp);
			item.txtShowResult    = new ColorText( strTmp, 1 );
		}
		else
		{
			item.m_Result     = FT_Item.RESULT_TYPE.NG;
			// Bit 0x01 marks a channel-count failure.
			m_bTPTest					  |= 1;
			strTmp           = "\r\n\r\n//ChannelNumber Test is NG!";
			TestResultInfo(strTmp);
			item.txtShowResult    = new ColorText( strTmp, 6 );
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////
	// RawData Test
	////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void  Rawdata_Test( FT_Item 	item )
	{
		if( m_iNormalizeType == 0 )
			Rawdata_Test_McFix( item );
		else
			Rawdata_Test_McAuto( item );
	}
	
	@Override
	protected void Rawdata_Test_McFix( FT_Item 	item )
	{
		TestResultInfo( "\r\n\r\n==============================Test Item: -------- RawData Test \r\n\r\n" );
		
//-- Local	
		int iMaxValue  = 0;
		int iMinValue  = 0;
		int i = 0,j = 0;
		boolean bTmpTest 		= false;	

		String strLogText 	= "";
		String strMark 	= "\r\n";
		String strTmp 	= "";
		
	
//-- Malloc Value
		int iRowNumHeight = m_Protocol.getRowNum( FT_Comm.DATA_TYPE.RAWDATA );
		int iColNumWidth = m_Protocol.getColNum( FT_Comm.DATA_TYPE.DEFAULT );
				
		// Sized from the protocol's row and column counts, but the loops below index up to
		// m_iTxNum by m_iRxNum. Those must not exceed this size or m_ColorData.
		int  rawdata[][] 	= new int[iRowNumHeight][iColNumWidth];
		
		// Holds the original 0x54 value, written back after all frames. When m_bV3TP is false it
		// stays 0 and nothing is written.
		int iSwitch = 0;
		item.iRowNum  	= m_iTxNum;
		item.iColNum	= m_iRxNum;
		item.tableLable = "RawData";
		
		//-- Disable No Mapping if Exist
		if( m_bV3TP )
		{
			//A. Read Flag
			iSwitch = m_Protocol.readReg( 0x54 );
			
			if( 0 != iSwitch  )
				m_Protocol.writeReg( 0x54, 0 );
		}
		
		bTmpTest = true;
		
		int iSize = item.m_FrameList.size();				
		for( int k = 0; k < iSize; k++  )
		{
			FT_Frame finfo = item.m_FrameList.get( k );
			
			//switch frequency
			if( FT_Frame.FRAME_TYPE.MCAP_FREQ_H == finfo.m_FrameType  )
				m_Protocol.writeReg( 0x0A, 0x81 );
			else if( FT_Frame.FRAME_TYPE.MCAP_FREQ_L == finfo.m_FrameType  )
				m_Protocol.writeReg( 0x0A, 0x80 );	

			//FIR			
			int iOldValue = m_Protocol.readReg( 0xFB );
			// FIR is forced to 0 for the capture and checked by reading it back. A mismatch marks
			// NG, but the frame is still captured and judged.
			m_Protocol.writeReg( 0xFB, 0x00 );
			
			int iValue = m_Protocol.readReg( 0xFB );
			if (0x00 != iValue)
			{
				TestResultInfo( "//- Write FIR Error \r\n" );
				bTmpTest = false;
			}
			
			//MutualCap			
			for( i = 0; i < 3; i++ )
				m_Protocol.getRawData( rawdata );

			// Reset for every frame, so each frame logs its own table under the same header.
			strMark = "\r\n\r\n========= Out of Threshold in RawData Test: High Min Rawdata = " + m_Config.g_stCfg_FT3C47_BasicThreshold.RawDataTest_High_Min + "," +
					"High Max Rawdata = " + m_Config.g_stCfg_FT3C47_BasicThreshold.RawDataTest_High_Max +
			"\r\n\r\n";
			strTmp       	= "\r\n";
			strLogText	= "";
			
			for( i = 0; i < m_iTxNum ; i++ )
			{
				strLogText  += "\r\n";
				strMark     += "\r\n";
				for( j = 0; j < m_iRxNum; j++ )
				{
					item.m_ColorData[i][j] = new ColorText( rawdata[i][j] +"", 0 );
					
					// Nodes flagged 0 are shown as "/" and never compared with the bounds.
					if (m_Config.m_bInvalidNode[i][j] == 0) 
					{
						strLogText += "    /, ";
						strMark    += String.format( "%5s ", "/" );

						item.m_ColorData[i][j].strText = "/";
					}
					else
					{
						strLogText += rawdata[i][j] + ", ";
						strMark    += String.format( "%5d ", rawdata[i][j] );
						
						// Frame types other than MCAP_FREQ_H and MCAP_FREQ_L set no bounds. They
						// keep the previous node's values, or 0 and 0 before any assignment.
						if( FT_Frame.FRAME_TYPE.MCAP_FREQ_H == finfo.m_FrameType )
						{
							iMinValue = m_Config.m_RawDataTest_High_Min_Node[i][j]; 
							iMaxValue = m_Config.m_RawDataTest_High_Max_Node[i][j];
						}
						else if( FT_Frame.FRAME_TYPE.MCAP_FREQ_L == finfo.m_FrameType )
						{
							iMinValue = m_Config.m_RawDataTest_Low_Min_Node[i][j]; 
							iMaxValue = m_Config.m_RawDataTest_Low_Max_Node[i][j];
						}
						
						if ( (rawdata[i][j] > iMaxValue) || (rawdata[i][j] < iMinValue) ) 
						{
							bTmpTest = false;
			
							// Point coordinates are 1-based, e.g. rawdata[0][2] is logged as
							// Point(1, 3 ).
							strTmp += String.format( "Point(%d, %d ): %d ", i + 1, j + 1, rawdata[i][j] ) + "\r\n";
							item.m_ColorData[i][j].iColor = 6;
						}
					}
				}
			}
			
			finfo.m_strLogText = strLogText;
			finfo.m_iLine      = m_iTxNum;
			finfo.m_iColumn    = m_iRxNum;
			
			// The saved FIR value is restored per frame, so each frame starts from the chip's own
			// setting.
			m_Protocol.writeReg( 0xFB, iOldValue );
			
			TestResultInfo( strMark );
			TestResultInfo( strTmp );
		}
		
		//write flag back
		if( m_bV3TP )
			m_Protocol.writeReg( 0x54, iSwitch  );	
		
		if( bTmpTest )
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			strTmp     = "\r\n\r\n//RawData Test is PASS!";
			TestResultInfo( strTmp );
		}
		else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bit 0x80 marks a raw-data failure, shared by both raw-data variants.
			m_bTPTest = m_bTPTest | 0x80; 
			strTmp     = "\r\n\r\n//RawData Test is NG!";
			TestResultInfo( strTmp );
		}
	}
	
	@Override
	protected void Rawdata_Test_McAuto( FT_Item 	item )
	{
//-- Local	
		int iMaxValue  = 0;
		int iMinValue  = 0;
		int i = 0,j = 0,iError = 0;
		boolean bTmpTest 		= false;	

		String strLogText 	= "";
		String strMark 	= "\r\n";
		String strTmp 	= "";
		
	
//-- Malloc Value
		int iRowNumHeight = m_Protocol.getRowNum( FT_Comm.DATA_TYPE.RAWDATA );
		int iColNumWidth = m_Protocol.getColNum( FT_Comm.DATA_TYPE.DEFAULT );
				
		int  rawdata[][] 	= new int[iRowNumHeight][iColNumWidth];
		
		int iSwitch = 0;
		item.iRowNum  	= m_iTxNum;
		item.iColNum	= m_iRxNum;
		item.tableLable = "RawData";
		
		//-- Disable No Mapping if Exist
		if( m_bV3TP )
		{
			//A. Read Flag
			iSwitch = m_Protocol.readReg( 0x54 );
			
			if( 0 != iSwitch  )
				m_Protocol.writeReg( 0x54, 0 );
		}
		
		bTmpTest = true;
		
		TestResultInfo( "\r\n\r\n==============================Test Item: -------- RawData Test \r\n\r\n" );
		
		int iSize = item.m_FrameList.size();				
		for( int k = 0; k < iSize; k++  )
		{
			FT_Frame finfo = item.m_FrameList.get( k );

			//AutoClb
			iError = m_Protocol.writeReg( 0x16, 1  );
			
			//switch frequency
			if( FT_Frame.FRAME_TYPE.MCAP_FREQ_H == finfo.m_FrameType  )
				iError = m_Protocol.writeReg( 0x0A, 0x81 );

			//FIR			
			int iOldValue = m_Protocol.readReg( 0xFB );
			// This variant captures with FIR set to 1 rather than 0.
			m_Protocol.writeReg( 0xFB, 0x01 );
			
			int iValue = m_Protocol.readReg( 0xFB );
			if (0x01 != iValue)
			{
				TestResultInfo( "\r\n //- Write FIR Error \r\n");
				bTmpTest = false;
			}
			
			//MutualCap
			for( i = 0; i < 3; i++ )
					iError = m_Protocol.getRawData( rawdata );
			
			// Here strTmp carries the header and the failing points, while strMark holds only the
			// data table. The table is logged first.
			strTmp = "\r\n\r\n========= Out of Threshold in RawData Test: Low Min Rawdata = " + m_Config.g_stCfg_FT3C47_BasicThreshold.RawDataTest_High_Min + "," +
					"High Max Rawdata = " + m_Config.g_stCfg_FT3C47_BasicThreshold.RawDataTest_High_Max +
			"\r\n\r\n";
			strMark       = "";
			strLogText	= "";
			
			for( i = 0; i < m_iTxNum ; i++ )
			{
				strLogText  += "\r\n";
				strMark     += "\r\n";
				for( j = 0; j < m_iRxNum; j++ )
				{
					item.m_ColorData[i][j] = new ColorText( rawdata[i][j] +"", 0 );
					
					if (m_Config.m_bInvalidNode[i][j] == 0) 
					{
						strLogText += "    / ";

						strMark += String.format( "%5s ", "/"   );
						
						item.m_ColorData[i][j].strText = "/";
					}
					else
					{
						strLogText += rawdata[i][j] + ",";
						strMark += String.format( "%5d ", rawdata[i][j] );
						
						// Only MCAP_FREQ_H sets bounds here, so any other frame type is judged
						// with the last bounds set, or 0 and 0.
						if( FT_Frame.FRAME_TYPE.MCAP_FREQ_H == finfo.m_FrameType )
						{
							iMinValue = m_Config.m_RawDataTest_High_Min_Node[i][j]; 
							iMaxValue = m_Config.m_RawDataTest_High_Max_Node[i][j];
						}
						
						if ( (rawdata[i][j] > iMaxValue) || (rawdata[i][j] < iMinValue) ) 
						{
							bTmpTest = false;
				    								
							strTmp += String.format( "Point(%d, %d ): %d, max=%d min=%d",
									i + 1, j + 1, rawdata[i][j], iMaxValue, iMinValue ) + "\r\n";
							item.m_ColorData[i][j].iColor = 6;
						}
					}
				}
			}
			
			finfo.m_strLogText = strLogText;
			finfo.m_iLine      = m_iTxNum;
			finfo.m_iColumn    = m_iRxNum;
			
			TestResultInfo( strMark );
			TestResultInfo( strTmp );
			
			m_Protocol.writeReg( 0xFB, iOldValue );
		}
		
		//write flag back
		if( m_bV3TP )
			m_Protocol.writeReg( 0x54, iSwitch  );	
		
		if( bTmpTest )
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			strTmp     = "\r\n//RawData Test is PASS!";
			TestResultInfo( strTmp );
		}
		else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest = m_bTPTest | 0x80; 
			strTmp     = "\r\n//RawData Test is NG!";
			TestResultInfo( strTmp );
		}
	}
}
