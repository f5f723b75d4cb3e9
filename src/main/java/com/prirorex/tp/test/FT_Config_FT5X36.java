/*
 * Holds the FT5X36 test configuration. It names each test item by an integer code and each scalar
 * limit by a slot index, then fills arrays inherited from FT_Config from named sections through
 * GetParamValue. The constructor sizes m_bTestItem to one entry per code (0x00 through 0x1B, so
 * 28) and m_iBasic_Threshold to 128 slots, of which indexes 0 to 27 are named here. The Load_
 * overrides each read one section: TestItem into the boolean flags, Basic_Threshold into the
 * scalar limits, SpecialSet into per-node arrays, and INVALID_NODE into the invalid-node masks.
 * Load_SpecialSet passes scalar limits as arguments, so Load_Basic_Threshold has to run before it
 * for those arguments to be the loaded values rather than 0.
 */
package com.prirorex.tp.test;

public class FT_Config_FT5X36 extends FT_Config {

	/**
	 * Test item codes double as indexes into m_bTestItem. They run without gaps from 0x00000 to
	 * 0x0001B, and the array length of 28 in the constructor depends on that, so a new code above
	 * 0x1B needs the length raised too. Example: RX_SHORT_TEST is 0x00009, so its flag lives at
	 * m_bTestItem[9].
	 */
	public final static int Code_FT5X36_ENTER_FACTORY_MODE 	    = 0x00000;		//进入工厂模式
	public final static int Code_FT5X36_DOWNLOAD			        = 0x00001;		//下载
	public final static int Code_FT5X36_UPGRADER			        = 0x00002;		//升级
	public final static int Code_FT5X36_FACTORY_ID_TEST	   		= 0x00003;		//工厂ID测试
	public final static int Code_FT5X36_PROJECT_CODE_TEST	   		= 0x00004;		//工程码测试
	public final static int Code_FT5X36_FW_VERSION_TEST	     	= 0x00005;		//软件版本号测试
	public final static int Code_FT5X36_IC_VERSION_TEST	        = 0x00006;		//芯片版本号测试
	public final static int Code_FT5X36_RAWDATA_TEST 			    = 0x00007;		//Rawdata测试
	public final static int Code_FT5X36_PANEL_DIFFER_TEST 	 		= 0x00008;		//面板差异测试
	public final static int Code_FT5X36_RX_SHORT_TEST		   		= 0x00009;		//Rx短路测试
	public final static int Code_FT5X36_TX_SHORT_TEST		   		= 0x0000A;		//Tx短路测试
	public final static int Code_FT5X36_SCAP_CB_TEST		    	= 0x0000B;		//通道不均匀测试
	public final static int Code_FT5X36_SCAP_RAWDATA_TEST		    = 0x0000C;		//通道原始数据测试
	public final static int Code_FT5X36_CHANNEL_NUM_TEST			= 0x0000D;		//通道数目测试
	public final static int Code_FT5X36_INT_PIN_TEST            	= 0x0000E;      //中断脚测试
	public final static int Code_FT5X36_RESET_PIN_TEST           	= 0x0000F;      //复位脚测试
	public final static int Code_FT5X36_NOISE_TEST					= 0x00010;		//噪声测试
	public final static int Code_FT5X36_SCAP_DIFFER_TEST           = 0x00011;      //通道容值极限测试
	public final static int Code_FT5X36_SCAP_CLB_TEST           	= 0x00012;      //CLB测试
	public final static int Code_FT5X36_RX_CROSSTALK_TEST           = 0x00013;      // 串扰
	public final static int Code_FT5X36_RAWDATA_RX_DEVIATION_TEST 	 = 0x00014;		//接收方向偏差
	public final static int Code_FT5X36_RAWDATA_UNIFORMITY_TEST     = 0x00015;		//Rawdata均匀性测试
	public final static int Code_FT5X36_RX_LINEARITY_TEST   = 0x00016;		//Rx 线性度测试
	public final static int Code_FT5X36_TX_LINEARITY_TEST   = 0x00017;		//Tx 线性度测试
	public final static int Code_FT5X36_DIFFERDATA_UNIFORMITY_TEST = 0x00018;
	public final static int Code_FT5X36_WEAK_SHORT_CIRCUIT_TEST = 0x00019;
	public final static int Code_FT5X36_TX_SHORT_ADVANCE_TEST = 0x0001A;
	public final static int Code_FT5X36_CLB_TEST = 0x0001B;


	/**
	 * Slot indexes into m_iBasic_Threshold, numbered 0 to 27 with no gaps or repeats. Unlike the
	 * item codes above, these are positions of limit values. Two constants sharing a number would
	 * make one key's value overwrite the other's during Load_Basic_Threshold.
	 */
	public final static int RawDataTest_Min 			            = 0;			//Rawdata低限值
	public final static int RawDataTest_Max 			            = 1;			//Rawdata高限值
	public final static int PanelDifferTest_BCEN   			    = 2;			//Rawdata背景色差选取
	public final static int PanelDifferTest_Min    			    = 3;			//面板差异低限值
	public final static int PanelDifferTest_Max    			    = 4;			//面板差异高限值
	public final static int PanelDifferTest_VolLevel    		    = 5;			//面板差异信号电压
	public final static int PanelDifferTest_OffsetLevel            = 6;			//面板差异偏差
	public final static int PanelDifferTest_SetVol    		    	= 7;			//面板差异设定
	public final static int PanelDifferTest_StartVol    		    = 8;			//初始电压
	public final static int PanelDifferTest_EndVol    		        = 9;			//结束电压
	public final static int RxShortTest_Min    			        = 10;			//Rx短路低限值
	public final static int RxShortTest_Max    			        = 11;			//Rx短路高限值
	public final static int TxShortTest_Min    			        = 12;			//Tx短路低限值
	public final static int TxShortTest_Max    			        = 13;			//Tx短路高限值
	/**
	 * The SCap limits come in OFF and ON pairs, which the inline comments tie to non-waterproof
	 * and waterproof state. Load_SpecialSet picks each pair's slot by name for its per-node array,
	 * so the OFF and ON indexes must stay distinct.
	 */
	public final static int SCapRawDataTest_OFF_Min    	        = 14;			//SCap测试，低限阀值，非防水状态
	public final static int SCapRawDataTest_OFF_Max    	        = 15;			//SCap测试，高限阀值，非防水状态
	public final static int SCapRawDataTest_ON_Min    		        = 16;			//SCap测试，低限阀值，防水状态
	public final static int SCapRawDataTest_ON_Max    		        = 17;			//SCap测试，高限阀值，防水状态
	public final static int SCapRawDataTest_SetWaterproof_OFF		= 18;			//SCap测试时，设置屏为非防水状态
	public final static int SCapRawDataTest_SetWaterproof_ON 		= 19;			//SCap测试时，设置屏为防水状态
	public final static int SCapCbTest_OFF_Min             		= 20;			//各通道容值不均匀性测试，低限值，非防水状态
	public final static int SCapCbTest_OFF_Max             		= 21;			//各通道容值不均匀性测试，高限值，非防水状态
	public final static int SCapCbTest_ON_Min              		= 22;			//各通道容值不均匀性测试，低限值，防水状态
	public final static int SCapCbTest_ON_Max              		= 23;			//各通道容值不均匀性测试，高限值，防水状态
	public final static int SCapCbTest_SetWaterproof_OFF			= 24;			//SCap CB测试时，设置屏为非防水状态
	public final static int SCapCbTest_SetWaterproof_ON 			= 25;			//SCap CB测试时，设置屏为防水状态
	public final static int ChannelNumTest_TxNum       			= 26;			//Tx实际数目
	public final static int ChannelNumTest_RxNum       			= 27;			//Rx实际数目

	/**
	 * Only allocates arrays, so every flag starts false and every limit 0 until the Load_ methods
	 * run.
	 */
	public FT_Config_FT5X36(){
		m_bTestItem = new boolean[28];
		// The 128 slots leave room beyond the 28 named indexes; this class never writes slots 28
		// to 127.
		m_iBasic_Threshold = new int[128];
	}

	/**
	 * Has no body, so this class reads nothing in this step; all its values come from the other
	 * four Load_ overrides.
	 */
	@Override
	protected void Load_Config() {

	}

	/**
	 * Reads one flag per key from the TestItem section, passing false with each key. Codes 0x00000
	 * to 0x00002 (factory mode, download, upgrade) are not read here, so they keep the false they
	 * got at construction. Each key matches its constant's suffix; for example, key RX_SHORT_TEST
	 * fills m_bTestItem[9].
	 */
	@Override
	protected void Load_TestItem()
	{
		m_bTestItem[Code_FT5X36_FW_VERSION_TEST] 		= GetParamValue("TestItem", "FW_VERSION_TEST", false);
		m_bTestItem[Code_FT5X36_FACTORY_ID_TEST] 		= GetParamValue("TestItem", "FACTORY_ID_TEST", false);
		m_bTestItem[Code_FT5X36_IC_VERSION_TEST] 		= GetParamValue("TestItem", "IC_VERSION_TEST", false);
		m_bTestItem[Code_FT5X36_PROJECT_CODE_TEST] 		= GetParamValue("TestItem", "PROJECT_CODE_TEST", false);
		m_bTestItem[Code_FT5X36_RAWDATA_TEST] 			= GetParamValue("TestItem", "RAWDATA_TEST", false);
		m_bTestItem[Code_FT5X36_PANEL_DIFFER_TEST] 		= GetParamValue("TestItem", "PANEL_DIFFER_TEST", false);
		m_bTestItem[Code_FT5X36_RX_SHORT_TEST] 		    = GetParamValue("TestItem", "RX_SHORT_TEST", false);
		m_bTestItem[Code_FT5X36_TX_SHORT_TEST] 		    = GetParamValue("TestItem", "TX_SHORT_TEST", false);
		m_bTestItem[Code_FT5X36_SCAP_CB_TEST] 			= GetParamValue("TestItem", "SCAP_CB_TEST", false);
		m_bTestItem[Code_FT5X36_SCAP_RAWDATA_TEST] 		= GetParamValue("TestItem", "SCAP_RAWDATA_TEST", false);
		m_bTestItem[Code_FT5X36_CHANNEL_NUM_TEST] 		= GetParamValue("TestItem", "CHANNEL_NUM_TEST", false);
		m_bTestItem[Code_FT5X36_INT_PIN_TEST] 	        = GetParamValue("TestItem", "INT_PIN_TEST", false);
		m_bTestItem[Code_FT5X36_RESET_PIN_TEST] 		= GetParamValue("TestItem", "RESET_PIN_TEST", false);
		m_bTestItem[Code_FT5X36_NOISE_TEST] 		    = GetParamValue("TestItem", "NOISE_TEST", false);
		m_bTestItem[Code_FT5X36_SCAP_DIFFER_TEST] 		= GetParamValue("TestItem", "SCAP_DIFFER_TEST", false);
		m_bTestItem[Code_FT5X36_SCAP_CLB_TEST] 		    = GetParamValue("TestItem", "SCAP_CLB_TEST", false);
		m_bTestItem[Code_FT5X36_RX_CROSSTALK_TEST] 		    = GetParamValue("TestItem", "RX_CROSSTALK_TEST", false);
		m_bTestItem[Code_FT5X36_RAWDATA_RX_DEVIATION_TEST] 		    	= GetParamValue("TestItem", "RAWDATA_RX_DEVIATION_TEST", false);
		m_bTestItem[Code_FT5X36_RAWDATA_UNIFORMITY_TEST] = GetParamValue("TestItem", "RAWDATA_UNIFORMITY_TEST", false);
		m_bTestItem[Code_FT5X36_RX_LINEARITY_TEST] 		= GetParamValue("TestItem", "RX_LINEARITY_TEST", false);
		m_bTestItem[Code_FT5X36_TX_LINEARITY_TEST] 		= GetParamValue("TestItem", "TX_LINEARITY_TEST", false);
		m_bTestItem[Code_FT5X36_DIFFERDATA_UNIFORMITY_TEST] = GetParamValue("TestItem", "DIFFERDATA_UNIFORMITY_TEST", false);
		m_bTestItem[Code_FT5X36_WEAK_SHORT_CIRCUIT_TEST] = GetParamValue("TestItem", "WEAK_SHORT_CIRCUIT_TEST", false);

		// The last two codes are read in reverse numeric order. The assignments write different
		// indexes and do not depend on each other, so their order has no effect.
		m_bTestItem[Code_FT5X36_CLB_TEST] = GetParamValue("TestItem", "CLB_TEST", false);
		m_bTestItem[Code_FT5X36_TX_SHORT_ADVANCE_TEST] = GetParamValue("TestItem", "TX_SHORT_ADVANCE_TEST", false);

	}

	/**
	 * Reads the 28 named scalar limits from the Basic_Threshold section into their slots. Each key
	 * string is spelled exactly like its index constant.
	 */
	@Override
	protected void Load_Basic_Threshold()
	{
		m_iBasic_Threshold[ChannelNumTest_TxNum] 	  			    	= GetParamValue("Basic_Threshold", "ChannelNumTest_TxNum", 0);
		m_iBasic_Threshold[ChannelNumTest_RxNum] 	  			    	= GetParamValue("Basic_Threshold", "ChannelNumTest_RxNum", 0);
		m_iBasic_Threshold[RawDataTest_Min] 	  			    	= GetParamValue("Basic_Threshold", "RawDataTest_Min", 0);
		m_iBasic_Threshold[RawDataTest_Max]  			        	= GetParamValue("Basic_Threshold", "RawDataTest_Max", 0);
		m_iBasic_Threshold[PanelDifferTest_BCEN]  			        = GetParamValue("Basic_Threshold", "PanelDifferTest_BCEN", 0);
		m_iBasic_Threshold[PanelDifferTest_Min]  			        = GetParamValue("Basic_Threshold", "PanelDifferTest_Min", 0);
		m_iBasic_Threshold[PanelDifferTest_Max]  			        = GetParamValue("Basic_Threshold", "PanelDifferTest_Max", 0);
		m_iBasic_Threshold[PanelDifferTest_VolLevel]  			    = GetParamValue("Basic_Threshold", "PanelDifferTest_VolLevel", 0);
		m_iBasic_Threshold[PanelDifferTest_OffsetLevel]  			= GetParamValue("Basic_Threshold", "PanelDifferTest_OffsetLevel", 0);
		m_iBasic_Threshold[PanelDifferTest_SetVol]  			    = GetParamValue("Basic_Threshold", "PanelDifferTest_SetVol", 0);
		m_iBasic_Threshold[PanelDifferTest_StartVol]  			    = GetParamValue("Basic_Threshold", "PanelDifferTest_StartVol", 0);
		m_iBasic_Threshold[PanelDifferTest_EndVol]  			    = GetParamValue("Basic_Threshold", "PanelDifferTest_EndVol", 0);
		m_iBasic_Threshold[RxShortTest_Min]  			            = GetParamValue("Basic_Threshold", "RxShortTest_Min", 0);
		m_iBasic_Threshold[RxShortTest_Max]  			            = GetParamValue("Basic_Threshold", "RxShortTest_Max", 0);
		m_iBasic_Threshold[TxShortTest_Min]  			            = GetParamValue("Basic_Threshold", "TxShortTest_Min", 0);
		m_iBasic_Threshold[TxShortTest_Max]  			            = GetParamValue("Basic_Threshold", "TxShortTest_Max", 0);
		// These four SCap raw-data reads pass the slot's current value instead of 0, unlike the
		// rest. On a fresh object that value is still 0. On a later call, the limit loaded earlier
		// is what GetParamValue receives: if SCapRawDataTest_ON_Max came back as some value the
		// first time, the next call hands that same value over with the key.
		m_iBasic_Threshold[SCapRawDataTest_OFF_Min]  			    = GetParamValue("Basic_Threshold", "SCapRawDataTest_OFF_Min", m_iBasic_Threshold[SCapRawDataTest_OFF_Min]);
		m_iBasic_Threshold[SCapRawDataTest_OFF_Max]  			    = GetParamValue("Basic_Threshold", "SCapRawDataTest_OFF_Max", m_iBasic_Threshold[SCapRawDataTest_OFF_Max]);
		m_iBasic_Threshold[SCapRawDataTest_ON_Min]  			    = GetParamValue("Basic_Threshold", "SCapRawDataTest_ON_Min", m_iBasic_Threshold[SCapRawDataTest_ON_Min]);
		m_iBasic_Threshold[SCapRawDataTest_ON_Max]  			    = GetParamValue("Basic_Threshold", "SCapRawDataTest_ON_Max", m_iBasic_Threshold[SCapRawDataTest_ON_Max]);
		m_iBasic_Threshold[SCapRawDataTest_SetWaterproof_OFF]  	    = GetParamValue("Basic_Threshold", "SCapRawDataTest_SetWaterproof_OFF", 0);
		m_iBasic_Threshold[SCapRawDataTest_SetWaterproof_ON]  	    = GetParamValue("Basic_Threshold", "SCapRawDataTest_SetWaterproof_ON", 0);
		m_iBasic_Threshold[SCapCbTest_OFF_Min]  			        = GetParamValue("Basic_Threshold", "SCapCbTest_OFF_Min", 0);
		m_iBasic_Threshold[SCapCbTest_OFF_Max]  			        = GetParamValue("Basic_Threshold", "SCapCbTest_OFF_Max", 0);
		m_iBasic_Threshold[SCapCbTest_ON_Min]  			            = GetParamValue("Basic_Threshold", "SCapCbTest_ON_Min", 0);
		m_iBasic_Threshold[SCapCbTest_ON_Max]  			            = GetParamValue("Basic_Threshold", "SCapCbTest_ON_Max", 0);
		m_iBasic_Threshold[SCapCbTest_SetWaterproof_OFF]  	        = GetParamValue("Basic_Threshold", "SCapCbTest_SetWaterproof_OFF", 0);
		m_iBasic_Threshold[SCapCbTest_SetWaterproof_ON]  	        = GetParamValue("Basic_Threshold", "SCapCbTest_SetWaterproof_ON", 0);
	}

	/**
	 * Fills per-node limit arrays held by FT_Config from the SpecialSet section. Each call names a
	 * key prefix, the target array, the matching scalar from m_iBasic_Threshold and a trailing
	 * integer. The scalar is read when the call is made, so if Load_Basic_Threshold has not run
	 * yet, every call receives 0 in its place.
	 */
	@Override
	protected void Load_SpecialSet()
	{
		// The eight SCap calls pass the trailing integer 2, and the panel-differ and short-test
		// calls pass 40. The SCap prefixes end in an underscore, while the later ones end in _Tx.
		GetParamValue("SpecialSet", "ScapRawData_ON_Max_", m_ScapRawData_ON_Max_Node, m_iBasic_Threshold[SCapRawDataTest_ON_Max], 2);
		GetParamValue("SpecialSet", "ScapRawData_ON_Min_", m_ScapRawData_ON_Min_Node, m_iBasic_Threshold[SCapRawDataTest_ON_Min], 2);
		GetParamValue("SpecialSet", "ScapRawData_OFF_Max_", m_ScapRawData_OFF_Max_Node, m_iBasic_Threshold[SCapRawDataTest_OFF_Max], 2);
		GetParamValue("SpecialSet", "ScapRawData_OFF_Min_", m_ScapRawData_OFF_Min_Node, m_iBasic_Threshold[SCapRawDataTest_OFF_Min], 2);

		GetParamValue("SpecialSet", "ScapCB_ON_Max_", m_ScapCB_ON_Max_Node, m_iBasic_Threshold[SCapCbTest_ON_Max], 2);
		GetParamValue("SpecialSet", "ScapCB_ON_Min_", m_ScapCB_ON_Min_Node, m_iBasic_Threshold[SCapCbTest_ON_Min], 2);
		GetParamValue("SpecialSet", "ScapCB_OFF_Max_", m_ScapCB_OFF_Max_Node, m_iBasic_Threshold[SCapCbTest_OFF_Max], 2);
		GetParamValue("SpecialSet", "ScapCB_OFF_Min_", m_ScapCB_OFF_Min_Node, m_iBasic_Threshold[SCapCbTest_OFF_Min], 2);

		// The panel-differ min and max arrays take their scalars from slots 3 and 4.
		GetParamValue("SpecialSet", "Panel_Differ_Min_Tx", m_PanelDifferTest_Min_Node, m_iBasic_Threshold[PanelDifferTest_Min], 40);
		GetParamValue("SpecialSet", "Panel_Differ_Max_Tx", m_PanelDifferTest_Max_Node, m_iBasic_Threshold[PanelDifferTest_Max], 40);

		//RxShortTest
		GetParamValue("SpecialSet", "RxShortTest_Min_Tx", m_RxShortTest_Min_Node, m_iBasic_Threshold[RxShortTest_Min], 40);
		// The Rx and Tx short-test arrays draw on slots 10 through 13 in Min, Max order. Swapping
		// a Min and a Max index here would pass the wrong scalar limit to that array.
		GetParamValue("SpecialSet", "RxShortTest_Max_Tx", m_RxShortTest_Max_Node, m_iBasic_Threshold[RxShortTest_Max], 40);

		//TxShortTest
		GetParamValue("SpecialSet", "TxShortTest_Min_Tx", m_TxShortTest_Min_Node, m_iBasic_Threshold[TxShortTest_Min], 40);
		GetParamValue("SpecialSet", "TxShortTest_Max_Tx", m_TxShortTest_Max_Node, m_iBasic_Threshold[TxShortTest_Max], 40);
	}

	/**
	 * Reads the two invalid-node masks from the INVALID_NODE section, passing true with each key,
	 * the opposite of the false passed for test items.
	 */
	@Override
	protected void Load_INVALID_NODE()
	{
		GetParamValue("INVALID_NODE", "InvalidNode", m_bInvalidNode, true);
		GetParamValue("INVALID_NODE", "InvalidNodeS", m_bInvalidNodeS, true);
	}

}
