/*
 * Reads the FT5X46's test setup into the structures it inherits from FT_Config: one enable flag
 * per test step, a record of scalar thresholds, per-node limit arrays and invalid-node masks.
 * Every value comes from a GetParamValue call that takes a section name and a key string. The step
 * codes are chained by +1, so they run from 0 to 27 and also serve as indices into the 64-slot
 * m_bTestItem array. Load_SpecialSet reads scalars that Load_Basic_Threshold stores, so the basic
 * thresholds must be loaded first for the per-node arrays to start from configured values.
 */
package com.prirorex.tp.test;

/**
 * Overrides the loaders of FT_Config, and fills fields inherited from it, since
 * g_stCfg_FT5X22_BasicThreshold, m_bTestItem and the node arrays are used unqualified with no
 * declaration here.
 */
public class FT_Config_FT5X46 extends FT_Config
{
	/**
	 * Step codes are consecutive ints from 0, each defined as the previous one plus 1. Inserting a
	 * new code moves every later constant, and the m_bTestItem slot it indexes, up by one.
	 */
	public static final int Code_FT5X22_ENTER_FACTORY_MODE = 0;
	public static final int Code_FT5X22_DOWNLOAD = Code_FT5X22_ENTER_FACTORY_MODE + 1;
	public static final int Code_FT5X22_UPGRADE = Code_FT5X22_DOWNLOAD + 1;

	/**
	 * The chain continues one per line: FACTORY_ID_TEST is 3, RAWDATA_TEST 7, SCAP_CB_TEST 9,
	 * NOISE_TEST 14, CM_TEST 17 and RAWDATA_MARGIN_TEST 18.
	 */
	public static final int Code_FT5X22_FACTORY_ID_TEST = Code_FT5X22_UPGRADE + 1;
	public static final int Code_FT5X22_PROJECT_CODE_TEST = Code_FT5X22_FACTORY_ID_TEST + 1;
	public static final int Code_FT5X22_FW_VERSION_TEST = Code_FT5X22_PROJECT_CODE_TEST + 1;
	public static final int Code_FT5X22_IC_VERSION_TEST = Code_FT5X22_FW_VERSION_TEST + 1;
	public static final int Code_FT5X22_RAWDATA_TEST = Code_FT5X22_IC_VERSION_TEST + 1;
	public static final int Code_FT5X22_ADCDETECT_TEST = Code_FT5X22_RAWDATA_TEST + 1;

	public static final int Code_FT5X22_SCAP_CB_TEST = Code_FT5X22_ADCDETECT_TEST + 1;
	public static final int Code_FT5X22_SCAP_RAWDATA_TEST = Code_FT5X22_SCAP_CB_TEST + 1;

	public static final int Code_FT5X22_CHANNEL_NUM_TEST = Code_FT5X22_SCAP_RAWDATA_TEST + 1;
	public static final int Code_FT5X22_INT_PIN_TEST = Code_FT5X22_CHANNEL_NUM_TEST + 1;
	public static final int Code_FT5X22_RESET_PIN_TEST = Code_FT5X22_INT_PIN_TEST + 1;
	public static final int Code_FT5X22_NOISE_TEST = Code_FT5X22_RESET_PIN_TEST + 1;
	public static final int Code_FT5X22_WEAK_SHORT_CIRCUIT_TEST = Code_FT5X22_NOISE_TEST + 1;
	public static final int Code_FT5X22_UNIFORMITY_TEST = Code_FT5X22_WEAK_SHORT_CIRCUIT_TEST + 1;
	public static final int Code_FT5X22_CM_TEST = Code_FT5X22_UNIFORMITY_TEST + 1;
	public static final int Code_FT5X22_RAWDATA_MARGIN_TEST = Code_FT5X22_CM_TEST + 1;

	/**
	 * WRITE_CONFIG takes 19 between the test items, so PANELDIFFER_TEST is 20, LCM_ID_TEST 22 and
	 * LCD_NOISE_TEST 25.
	 */
	public static final int Code_FT5X22_WRITE_CONFIG = Code_FT5X22_RAWDATA_MARGIN_TEST + 1;

	public static final int Code_FT5X22_PANELDIFFER_TEST = Code_FT5X22_WRITE_CONFIG + 1;
	public static final int Code_FT5X22_PANELDIFFER_UNIFORMITY_TEST = Code_FT5X22_PANELDIFFER_TEST + 1;
	public static final int Code_FT5X22_LCM_ID_TEST = Code_FT5X22_PANELDIFFER_UNIFORMITY_TEST + 1;
	public static final int Code_FT5X22_DOWNLOAD_AFTER_TEST = Code_FT5X22_LCM_ID_TEST + 1;
	public static final int Code_FT5X22_JUDEG_NORMALIZE_TYPE = Code_FT5X22_DOWNLOAD_AFTER_TEST + 1;
	public static final int Code_FT5X22_LCD_NOISE_TEST = Code_FT5X22_JUDEG_NORMALIZE_TYPE + 1;
	public static final int Code_FT5X22_FPC_OPEN_TEST = Code_FT5X22_LCD_NOISE_TEST + 1;

	/**
	 * The last code is 27. It must stay below 64, the length allocated in the constructor, or
	 * writing its flag in Load_TestItem throws ArrayIndexOutOfBoundsException.
	 */
	public static final int SITO_RAWDATA_UNIFORMITY_TEST = Code_FT5X22_FPC_OPEN_TEST + 1;

	public FT_Config_FT5X46()
	{
		// 64 slots leave room well above the highest code, 27. Elements of a new boolean array
		// start false, and that is what any slot not written by Load_TestItem holds after
		// construction.
		m_bTestItem = new boolean[64];
	}

	/**
	 * Empty body, so this class reads nothing for Load_Config; all its values come from the four
	 * overrides below.
	 */
	@Override
	protected void Load_Config()
	{
	}

	/**
	 * Each call reads one flag from the TestItem section with false as the last argument, and
	 * stores it at the slot named by the matching code. Only codes 3 to 18, 20 to 23, 25 and 27
	 * are written here; the other slots keep their earlier value, which is false in a freshly
	 * built array.
	 */
	@Override
	protected void Load_TestItem()
	{
		m_bTestItem[Code_FT5X22_FACTORY_ID_TEST] = GetParamValue("TestItem", "FACTORY_ID_TEST", false);
		m_bTestItem[Code_FT5X22_PROJECT_CODE_TEST] = GetParamValue("TestItem", "PROJECT_CODE_TEST", false);
		m_bTestItem[Code_FT5X22_FW_VERSION_TEST] = GetParamValue("TestItem", "FW_VERSION_TEST", false);
		m_bTestItem[Code_FT5X22_IC_VERSION_TEST] = GetParamValue("TestItem", "IC_VERSION_TEST", false);
		m_bTestItem[Code_FT5X22_RAWDATA_TEST] = GetParamValue("TestItem", "RAWDATA_TEST", false);
		// The key is spelled ADC_DETECT_TEST while the constant is ADCDETECT; lookups go by these
		// string literals, not by constant names.
		m_bTestItem[Code_FT5X22_ADCDETECT_TEST] = GetParamValue("TestItem", "ADC_DETECT_TEST", false);
		m_bTestItem[Code_FT5X22_SCAP_CB_TEST] = GetParamValue("TestItem", "SCAP_CB_TEST", false);
		m_bTestItem[Code_FT5X22_SCAP_RAWDATA_TEST] = GetParamValue("TestItem", "SCAP_RAWDATA_TEST", false);
		m_bTestItem[Code_FT5X22_CHANNEL_NUM_TEST] = GetParamValue("TestItem", "CHANNEL_NUM_TEST", false);
		m_bTestItem[Code_FT5X22_INT_PIN_TEST] = GetParamValue("TestItem", "INT_PIN_TEST", false);
		m_bTestItem[Code_FT5X22_RESET_PIN_TEST] = GetParamValue("TestItem", "RESET_PIN_TEST", false);
		m_bTestItem[Code_FT5X22_NOISE_TEST] = GetParamValue("TestItem", "NOISE_TEST", false);
		m_bTestItem[Code_FT5X22_WEAK_SHORT_CIRCUIT_TEST] = GetParamValue("TestItem", "WEAK_SHORT_CIRCUIT_TEST", false);
		m_bTestItem[Code_FT5X22_UNIFORMITY_TEST] = GetParamValue("TestItem", "UNIFORMITY_TEST", false);
		m_bTestItem[Code_FT5X22_CM_TEST] = GetParamValue("TestItem", "CM_TEST", false);
		m_bTestItem[Code_FT5X22_RAWDATA_MARGIN_TEST] = GetParamValue("TestItem", "RAWDATA_MARGIN_TEST", false);

		// The PANELDIFFER codes read keys with an extra underscore, PANEL_DIFFER_TEST and
		// PANEL_DIFFER_UNIFORMITY_TEST, so renaming a constant does not change which key is read.
		m_bTestItem[Code_FT5X22_PANELDIFFER_TEST] = GetParamValue("TestItem", "PANEL_DIFFER_TEST", false);
		m_bTestItem[Code_FT5X22_PANELDIFFER_UNIFORMITY_TEST] = GetParamValue("TestItem",
				"PANEL_DIFFER_UNIFORMITY_TEST", false);
		m_bTestItem[Code_FT5X22_LCM_ID_TEST] = GetParamValue("TestItem", "LCM_ID_TEST", false);
		m_bTestItem[Code_FT5X22_DOWNLOAD_AFTER_TEST] = GetParamValue("TestItem", "DOWNLOAD_AFTER_TEST", false);
		m_bTestItem[Code_FT5X22_LCD_NOISE_TEST] = GetParamValue("TestItem", "LCD_NOISE_TEST", false);
		// Slot 27, the highest index this method writes.
		m_bTestItem[SITO_RAWDATA_UNIFORMITY_TEST] = GetParamValue("TestItem", "SITO_RAWDATA_UNIFORMITY_TEST", false);
	}

	/**
	 * Fills the inherited g_stCfg_FT5X22_BasicThreshold from the Basic_Threshold section. The
	 * literal passed last has the same type as the field assigned (int, boolean, String or float).
	 * Several of these fields are read again by Load_SpecialSet, so this method must run before
	 * it.
	 */
	@Override
	protected void Load_Basic_Threshold()
	{
		g_stCfg_FT5X22_BasicThreshold.FW_VER_VALUE = GetParamValue("Basic_Threshold", "FW_VER_VALUE", 0);
		// 0xFF is 255; the same literal is passed for PANEL_ID.
		g_stCfg_FT5X22_BasicThreshold.Factory_ID_Number = GetParamValue("Basic_Threshold", "Factory_ID_Number", 0xFF);
		// Project_Code is the only String read here, and its literal is a single space rather than
		// an empty string.
		g_stCfg_FT5X22_BasicThreshold.Project_Code = GetParamValue("Basic_Threshold", "Project_Code", " ");
		g_stCfg_FT5X22_BasicThreshold.bOri_ProjectCode = GetParamValue("Basic_Threshold", "Ori_ProjectCode", false);
		g_stCfg_FT5X22_BasicThreshold.IC_Version = GetParamValue("Basic_Threshold", "IC_Version", 0x3);
		g_stCfg_FT5X22_BasicThreshold.LCM_ID = GetParamValue("Basic_Threshold", "LCM_ID", 0x01);
		g_stCfg_FT5X22_BasicThreshold.PANEL_ID = GetParamValue("Basic_Threshold", "PANEL_ID", 0xFF);

		// Raw data limits come as low- and high-frequency pairs, each passed 3000 and 15000. These
		// four fields also seed the per-node raw data arrays in Load_SpecialSet.
		g_stCfg_FT5X22_BasicThreshold.RawDataTest_Low_Min = GetParamValue("Basic_Threshold", "RawDataTest_Low_Min",
				3000);
		g_stCfg_FT5X22_BasicThreshold.RawDataTest_Low_Max = GetParamValue("Basic_Threshold", "RawDataTest_Low_Max",
				15000);
		g_stCfg_FT5X22_BasicThreshold.RawDataTest_High_Min = GetParamValue("Basic_Threshold", "RawDataTest_High_Min",
				3000);
		g_stCfg_FT5X22_BasicThreshold.RawDataTest_High_Max = GetParamValue("Basic_Threshold", "RawDataTest_High_Max",
				15000);
		// The key RawDataTest_LowFreq fills the field RawDataTest_SetLowFreq; the field names
		// carry a Set that the keys lack, so search by key when tracing a value.
		g_stCfg_FT5X22_BasicThreshold.RawDataTest_SetLowFreq = GetParamValue("Basic_Threshold", "RawDataTest_LowFreq",
				0);
		g_stCfg_FT5X22_BasicThreshold.RawDataTest_SetHighFreq = GetParamValue("Basic_Threshold", "RawDataTest_HighFreq",
				0);

		g_stCfg_FT5X22_BasicThreshold.AdcDetect_Max = GetParamValue("Basic_Threshold", "Adc_Detect_Max", 0);

		// The CB limits are passed 0 and 240 for both waterproof OFF and ON. The waterproof
		// setting literals are 0 for OFF and 0xF0, which is 240, for ON.
		g_stCfg_FT5X22_BasicThreshold.SCapCbTest_OFF_Min = GetParamValue("Basic_Threshold", "SCapCbTest_OFF_Min", 0);
		g_stCfg_FT5X22_BasicThreshold.SCapCbTest_OFF_Max = GetParamValue("Basic_Threshold", "SCapCbTest_OFF_Max", 240);
		g_stCfg_FT5X22_BasicThreshold.SCapCbTest_ON_Min = GetParamValue("Basic_Threshold", "SCapCbTest_ON_Min", 0);
		g_stCfg_FT5X22_BasicThreshold.SCapCbTest_ON_Max = GetParamValue("Basic_Threshold", "SCapCbTest_ON_Max", 240);
		// The key begins ScapCBTest, with different capitals from the field SCapCbTest; keep the
		// key string exactly as written.
		g_stCfg_FT5X22_BasicThreshold.SCapCbTest_SetWaterproof_OFF = GetParamValue("Basic_Threshold",
				"ScapCBTest_SetWaterproof_OFF", 0);
		g_stCfg_FT5X22_BasicThreshold.SCapCbTest_SetWaterproof_ON = GetParamValue("Basic_Threshold",
				"ScapCBTest_SetWaterproof_ON", 0xF0);
		g_stCfg_FT5X22_BasicThreshold.SCapCbTest_LetTx_Disable = GetParamValue("Basic_Threshold",
				"SCapCBTest_LetTx_Disable", false);

		// The self-capacitance raw data window is passed 5000 to 8500 in both modes. These four
		// fields seed the ScapRawData node arrays in Load_SpecialSet.
		g_stCfg_FT5X22_BasicThreshold.SCapRawDataTest_OFF_Min = GetParamValue("Basic_Threshold",
				"SCapRawDataTest_OFF_Min", 5000);
		g_stCfg_FT5X22_BasicThreshold.SCapRawDataTest_OFF_Max = GetParamValue("Basic_Threshold",
				"SCapRawDataTest_OFF_Max", 8500);
		g_stCfg_FT5X22_BasicThreshold.SCapRawDataTest_ON_Min = GetParamValue("Basic_Threshold",
				"SCapRawDataTest_ON_Min", 5000);
		g_stCfg_FT5X22_BasicThreshold.SCapRawDataTest_ON_Max = GetParamValue("Basic_Threshold",
				"SCapRawDataTest_ON_Max", 8500);
		g_stCfg_FT5X22_BasicThreshold.SCapRawDataTest_SetWaterproof_OFF = GetParamValue("Basic_Threshold",
				"SCapRawDataTest_SetWaterproof_OFF", 0x01);
		g_stCfg_FT5X22_BasicThreshold.SCapRawDataTest_SetWaterproof_ON = GetParamValue("Basic_Threshold",
				"SCapRawDataTest_SetWaterproof_ON", 0x00);
		g_stCfg_FT5X22_BasicThreshold.SCapRawDataTest_LetTx_Disable = GetParamValue("Basic_Threshold",
				"SCapRawDataTest_LetTx_Disable", false);

		// Two separate booleans cover the mapped and unmapped channel-count checks, passed true
		// and false. The mapped and NP pairs both take 13 Tx and 24 Rx.
		g_stCfg_FT5X22_BasicThreshold.bChannelTestMapping = GetParamValue("Basic_Threshold", "ChannelNumTest_Mapping",
				true);
		g_stCfg_FT5X22_BasicThreshold.bChannelTestNoMapping = GetParamValue("Basic_Threshold",
				"ChannelNumTest_NoMapping", false);
		g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_TxNum = GetParamValue("Basic_Threshold",
				"ChannelNumTest_TxNum", 13);
		g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_RxNum = GetParamValue("Basic_Threshold",
				"ChannelNumTest_RxNum", 24);
		g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_TxNpNum = GetParamValue("Basic_Threshold",
				"ChannelNumTest_Tx_NP_Num", 13);
		g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_RxNpNum = GetParamValue("Basic_Threshold",
				"ChannelNumTest_Rx_NP_Num", 24);

		// Register addresses are given in hex: 0x88 is 136 and 0x4F is 79.
		g_stCfg_FT5X22_BasicThreshold.ResetPinTest_RegAddr = GetParamValue("Basic_Threshold",
				"ResetPinTest_RegAddr", 0x88);
		g_stCfg_FT5X22_BasicThreshold.IntPinTest_RegAddr = GetParamValue("Basic_Threshold",
				"IntPinTest_RegAddr", 0x4F);
		g_stCfg_FT5X22_BasicThreshold.IntPinTest_TestNum = GetParamValue("Basic_Threshold", "IntPinTest_TestNum", 1);

		// NoiseTest_Max is passed 20 and also seeds m_NoistTestCoefficient_Node in
		// Load_SpecialSet. The frame count is passed 32.
		g_stCfg_FT5X22_BasicThreshold.NoiseTest_Max = GetParamValue("Basic_Threshold", "NoiseTest_Max", 20);
		g_stCfg_FT5X22_BasicThreshold.NoiseTest_Frames = GetParamValue("Basic_Threshold", "NoiseTest_Frames", 32);
		g_stCfg_FT5X22_BasicThreshold.NoiseTest_Time = GetParamValue("Basic_Threshold", "NoiseTest_Time", 1);
		g_stCfg_FT5X22_BasicThreshold.NoiseTest_SampeMode = GetParamValue("Basic_Threshold", "NoiseTest_SampeMode", 0);
		g_stCfg_FT5X22_BasicThreshold.NoiseTest_NoiseMode = GetParamValue("Basic_Threshold", "NoiseTest_NoiseMode", 0);
		g_stCfg_FT5X22_BasicThreshold.NoiseTest_ShowTip = GetParamValue("Basic_Threshold", "NoiseTest_ShowTip", 0);
		// The glove-mode flag and GloveNoiseTest_Coefficient (passed 100) sit next to the rawdata
		// floor of 5000.
		g_stCfg_FT5X22_BasicThreshold.bNoiseTest_GloveMode = GetParamValue("Basic_Threshold", "NoiseTest_GloveMode",
				false);
		g_stCfg_FT5X22_BasicThreshold.NoiseTest_RawdataMin = GetParamValue("Basic_Threshold", "NoiseTest_RawdataMin",
				5000);
		g_stCfg_FT5X22_BasicThreshold.GloveNoiseTest_Coefficient = GetParamValue("Basic_Threshold",
				"GloveNoiseTest_Coefficient", 100);
		g_stCfg_FT5X22_BasicThreshold.Set_Frequency = GetParamValue("Basic_Threshold", "Set_Frequency", 0);
		g_stCfg_FT5X22_BasicThreshold.bNoiseThreshold_Choose = GetParamValue("Basic_Threshold",
				"NoiseThreshold_Choose", false);
		// NoiseTest_Threshold is passed 50, a separate value from NoiseTest_Max's 20.
		// bNoiseThreshold_Choose, read just above, is passed false.
		g_stCfg_FT5X22_BasicThreshold.NoiseTest_Threshold = GetParamValue("Basic_Threshold", "NoiseTest_Threshold", 50);
		g_stCfg_FT5X22_BasicThreshold.NoiseTest_MinNgFrame = GetParamValue("Basic_Threshold", "NoiseTest_MinNGFrame",
				0);
		g_stCfg_FT5X22_BasicThreshold.bNoiseTest_TPToolProcess = GetParamValue("Basic_Threshold",
				"NoiseTest_TPToolProcess", false);

		// The CG and CC weak-short values are each passed 2000; the CC Rsen value is 57.
		g_stCfg_FT5X22_BasicThreshold.WeakShortTest_CG = GetParamValue("Basic_Threshold", "WeakShortTest_CG", 2000);
		g_stCfg_FT5X22_BasicThreshold.WeakShortTest_CC = GetParamValue("Basic_Threshold", "WeakShortTest_CC", 2000);
		g_stCfg_FT5X22_BasicThreshold.WeakShortTest_CC_Rsen = GetParamValue("Basic_Threshold", "WeakShortTest_CC_Rsen",
				57);
		g_stCfg_FT5X22_BasicThreshold.WeakShortTest_CapShortTest = GetParamValue("Basic_Threshold",
				"WeakShortTest_CapShortTest", false);

		// Three uniformity check switches are passed false. The hole values are 20 for Tx, 20 for
		// Rx and 70 for MinMax.
		g_stCfg_FT5X22_BasicThreshold.Uniformity_CheckTx = GetParamValue("Basic_Threshold",
				"UniformityTest_Check_Tx", false);
		g_stCfg_FT5X22_BasicThreshold.Uniformity_CheckRx = GetParamValue("Basic_Threshold",
				"UniformityTest_Check_Rx", false);
		g_stCfg_FT5X22_BasicThreshold.Uniformity_CheckMinMax = GetParamValue("Basic_Threshold",
				"UniformityTest_Check_MinMax", false);
		g_stCfg_FT5X22_BasicThreshold.UniformityTest_Tx_Hole = GetParamValue("Basic_Threshold",
				"UniformityTest_Tx_Hole", 20);
		g_stCfg_FT5X22_BasicThreshold.UniformityTest_Rx_Hole = GetParamValue("Basic_Threshold",
				"UniformityTest_Rx_Hole", 20);
		g_stCfg_FT5X22_BasicThreshold.UniformityTest_MinMax_Hole = GetParamValue("Basic_Threshold",
				"UniformityTest_MinMax_Hole", 70);

		// The CM holes are the only float values in this method, 0.5f and 5.0f. Load_SpecialSet
		// passes them on when filling m_CMTest_Min and m_CMTest_Max.
		g_stCfg_FT5X22_BasicThreshold.CMTest_CheckMin = GetParamValue("Basic_Threshold", "CMTest_Check_Min", false);
		g_stCfg_FT5X22_BasicThreshold.CMTest_CheckMax = GetParamValue("Basic_Threshold", "CMTest_Check_Max", false);
		g_stCfg_FT5X22_BasicThreshold.CMTest_MinHole = GetParamValue("Basic_Threshold", "CMTest_Min_Hole", 0.5f);
		g_stCfg_FT5X22_BasicThreshold.CMTest_MaxHole = GetParamValue("Basic_Threshold", "CMTest_Max_Hole", 5.0f);

		g_stCfg_FT5X22_BasicThreshold.RawdataMarginTest_Min = GetParamValue("Basic_Threshold", "RawdataMarginTest_Min",
				0x0a);
		g_stCfg_FT5X22_BasicThreshold.RawdataMarginTest_Max = GetParamValue("Basic_Threshold", "RawdataMarginTest_Max",
				0x01);

		// 150 and 1000 also seed the per-node panel differ arrays in Load_SpecialSet.
		g_stCfg_FT5X22_BasicThreshold.PanelDifferTest_Min = GetParamValue("Basic_Threshold",
				"PanelDifferTest_Min", 150);
		g_stCfg_FT5X22_BasicThreshold.PanelDifferTest_Max = GetParamValue("Basic_Threshold",
				"PanelDifferTest_Max", 1000);

		// The panel differ uniformity settings repeat the plain uniformity pattern: three switches
		// passed false, holes 20, 20 and 70.
		g_stCfg_FT5X22_BasicThreshold.PanelDiffer_UniformityTest_Check_Tx = GetParamValue("Basic_Threshold",
				"PanelDiffer_UniformityTest_Check_Tx", false);
		g_stCfg_FT5X22_BasicThreshold.PanelDiffer_UniformityTest_Check_Rx = GetParamValue("Basic_Threshold",
				"PanelDiffer_UniformityTest_Check_Rx", false);
		g_stCfg_FT5X22_BasicThreshold.PanelDiffer_UniformityTest_Check_MinMax = GetParamValue("Basic_Threshold",
				"PanelDiffer_UniformityTest_Check_MinMax", false);
		g_stCfg_FT5X22_BasicThreshold.PanelDiffer_UniformityTest_Tx_Hole = GetParamValue("Basic_Threshold",
				"PanelDiffer_UniformityTest_Tx_Hole", 20);
		g_stCfg_FT5X22_BasicThreshold.PanelDiffer_UniformityTest_Rx_Hole = GetParamValue("Basic_Threshold",
				"PanelDiffer_UniformityTest_Rx_Hole", 20);
		g_stCfg_FT5X22_BasicThreshold.PanelDiffer_UniformityTest_MinMax_Hole = GetParamValue("Basic_Threshold",
				"PanelDiffer_UniformityTest_MinMax_Hole", 70);

		// The keys spell Rawdata while the fields spell Rawdta; the holes are passed 10 for both
		// Tx and Rx.
		g_stCfg_FT5X22_BasicThreshold.SITO_RawdtaUniformityTest_Check_Tx = GetParamValue("Basic_Threshold",
				"SITO_RawdataUniformityTest_Check_Tx", false);
		g_stCfg_FT5X22_BasicThreshold.SITO_RawdtaUniformityTest_Check_Rx = GetParamValue("Basic_Threshold",
				"SITO_RawdataUniformityTest_Check_Rx", false);
		g_stCfg_FT5X22_BasicThreshold.SITO_RawdtaUniformityTest_Tx_Hole = GetParamValue("Basic_Threshold",
				"SITO_RawdataUniformityTest_Tx_Hole", 10);
		g_stCfg_FT5X22_BasicThreshold.SITO_RawdtaUniformityTest_Rx_Hole = GetParamValue("Basic_Threshold",
				"SITO_RawdataUniformityTest_Rx_Hole", 10);

		// Five pattern checks, read from keys prefixed PramTest_Check_, are all passed true.
		g_stCfg_FT5X22_BasicThreshold.bPattern00 = GetParamValue("Basic_Threshold", "PramTest_Check_00", true);
		g_stCfg_FT5X22_BasicThreshold.bPatternFF = GetParamValue("Basic_Threshold", "PramTest_Check_FF", true);
		g_stCfg_FT5X22_BasicThreshold.bPattern55 = GetParamValue("Basic_Threshold", "PramTest_Check_55", true);
		g_stCfg_FT5X22_BasicThreshold.bPatternAA = GetParamValue("Basic_Threshold", "PramTest_Check_AA", true);
		g_stCfg_FT5X22_BasicThreshold.bPatternBin = GetParamValue("Basic_Threshold", "PramTest_Check_BIN", true);

		// The LCD noise settings form their own group. Lcd_Noise_NoiseCoefficient (passed 200)
		// also seeds m_LCDNoistTest_Coefficient_Node in Load_SpecialSet.
		g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_Max_Frame = GetParamValue("Basic_Threshold",
				"Lcd_Noise_Max_Frame", 200);
		g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_Conficient = GetParamValue("Basic_Threshold",
				"Lcd_Noise_Conficient", 35);
		g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_Mode = GetParamValue("Basic_Threshold",
				"Lcd_Noise_Mode", 1);
		g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_MaxNgPoint = GetParamValue("Basic_Threshold",
				"Lcd_Noise_MaxNgPoint", 15);
		g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_FrameNum = GetParamValue("Basic_Threshold",
				"Lcd_Noise_FrameNum", 20);
		g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_SetFrequency = GetParamValue("Basic_Threshold",
				"Lcd_Noise_SetFrequency", 0);
		g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_NoiseThresholdMode = GetParamValue("Basic_Threshold",
				"Lcd_Noise_NoiseThresholdMode", false);
		g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_NoiseCoefficient = GetParamValue("Basic_Threshold",
				"Lcd_Noise_NoiseCoefficient", 200);
		g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_NoiseMax = GetParamValue("Basic_Threshold",
				"Lcd_Noise_NoiseMax", 50);

		// The FPC rawdata threshold literal is 32736.
		g_stCfg_FT5X22_BasicThreshold.FPCTest_On_RawdataThreshold = GetParamValue("Basic_Threshold",
				"FPCTest_On_RawdataThreshold", 32736);

		// Special-mode CB settings for the OFF state: the switch is passed false, the max count 5
		// and the continuous count 3.
		g_stCfg_FT5X22_BasicThreshold.ScapCBTest_SpecialMode_Off = GetParamValue("Basic_Threshold",
				"ScapCBTest_SpecialMode_Off", false);
		g_stCfg_FT5X22_BasicThreshold.SCapCbTest_MaxNum_Off = GetParamValue("Basic_Threshold",
				"SCapCbTest_MaxNum_Off", 5);
		g_stCfg_FT5X22_BasicThreshold.SCapCbTest_ContinuousNum_Off = GetParamValue("Basic_Threshold",
				"SCapCbTest_ContinuousNum_Off", 3);
	}

	/**
	 * Fills the per-node limit arrays from the SpecialSet section. Each int call passes the target
	 * array, a scalar read from g_stCfg_FT5X22_BasicThreshold at call time, and a count. Because
	 * those scalars are read when this runs, Load_Basic_Threshold must run first, or the calls get
	 * whatever the threshold fields held before.
	 */
	@Override
	protected void Load_SpecialSet()
	{
		// The mutual-capacitance arrays (raw data, panel differ, noise coefficients) are passed a
		// count of 40. The self-capacitance arrays further down are passed 2.
		GetParamValue("SpecialSet", "RawData_Min_Low_Tx", m_RawDataTest_Low_Min_Node,
				g_stCfg_FT5X22_BasicThreshold.RawDataTest_Low_Min, 40);
		GetParamValue("SpecialSet", "RawData_Max_Low_Tx", m_RawDataTest_Low_Max_Node,
				g_stCfg_FT5X22_BasicThreshold.RawDataTest_Low_Max, 40);
		GetParamValue("SpecialSet", "RawData_Min_High_Tx", m_RawDataTest_High_Min_Node,
				g_stCfg_FT5X22_BasicThreshold.RawDataTest_High_Min, 40);
		GetParamValue("SpecialSet", "RawData_Max_High_Tx", m_RawDataTest_High_Max_Node,
				g_stCfg_FT5X22_BasicThreshold.RawDataTest_High_Max, 40);

		GetParamValue("SpecialSet", "Panel_Differ_Min_Tx", m_PanelDifferTest_Min_Node,
				g_stCfg_FT5X22_BasicThreshold.PanelDifferTest_Min, 40);
		GetParamValue("SpecialSet", "Panel_Differ_Max_Tx", m_PanelDifferTest_Max_Node,
				g_stCfg_FT5X22_BasicThreshold.PanelDifferTest_Max, 40);

		// These keys end in a bare underscore, such as ScapRawData_ON_Max_, rather than in _Tx
		// like the 40-count keys.
		GetParamValue("SpecialSet", "ScapRawData_ON_Max_", m_ScapRawData_ON_Max_Node,
				g_stCfg_FT5X22_BasicThreshold.SCapRawDataTest_ON_Max, 2);
		GetParamValue("SpecialSet", "ScapRawData_ON_Min_", m_ScapRawData_ON_Min_Node,
				g_stCfg_FT5X22_BasicThreshold.SCapRawDataTest_ON_Min, 2);
		GetParamValue("SpecialSet", "ScapRawData_OFF_Max_", m_ScapRawData_OFF_Max_Node,
				g_stCfg_FT5X22_BasicThreshold.SCapRawDataTest_OFF_Max, 2);
		GetParamValue("SpecialSet", "ScapRawData_OFF_Min_", m_ScapRawData_OFF_Min_Node,
				g_stCfg_FT5X22_BasicThreshold.SCapRawDataTest_OFF_Min, 2);

		GetParamValue("SpecialSet", "ScapCB_ON_Max_", m_ScapCB_ON_Max_Node,
				g_stCfg_FT5X22_BasicThreshold.SCapCbTest_ON_Max, 2);
		GetParamValue("SpecialSet", "ScapCB_ON_Min_", m_ScapCB_ON_Min_Node,
				g_stCfg_FT5X22_BasicThreshold.SCapCbTest_ON_Min, 2);
		GetParamValue("SpecialSet", "ScapCB_OFF_Max_", m_ScapCB_OFF_Max_Node,
				g_stCfg_FT5X22_BasicThreshold.SCapCbTest_OFF_Max, 2);
		GetParamValue("SpecialSet", "ScapCB_OFF_Min_", m_ScapCB_OFF_Min_Node,
				g_stCfg_FT5X22_BasicThreshold.SCapCbTest_OFF_Min, 2);

		// The key is spelled NoistTestCoefficient_Tx and is passed NoiseTest_Max as its scalar;
		// the LCD version below is passed Lcd_Noise_NoiseCoefficient.
		GetParamValue("SpecialSet", "NoistTestCoefficient_Tx", m_NoistTestCoefficient_Node,
				g_stCfg_FT5X22_BasicThreshold.NoiseTest_Max, 40);
		GetParamValue("SpecialSet", "LCDNoistTestCoefficient_Tx", m_LCDNoistTest_Coefficient_Node,
				g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_NoiseCoefficient, 40);

		// The CM calls pass a float scalar and no count, so they call a different GetParamValue
		// overload from the int calls above.
		GetParamValue("SpecialSet", "CMTest_Min_Hole_Tx", m_CMTest_Min,
				g_stCfg_FT5X22_BasicThreshold.CMTest_MinHole);
		GetParamValue("SpecialSet", "CMTest_Max_Hole_Tx", m_CMTest_Max,
				g_stCfg_FT5X22_BasicThreshold.CMTest_MaxHole);

		// The SITO base arrays are passed a literal 0 instead of a threshold field, so they do not
		// depend on Load_Basic_Threshold having run.
		GetParamValue("SpecialSet", "SITORawdata_Tx_Linearity_Base_Tx", SITORawdata_TxLinearityTest_Base, 0, 40);
		GetParamValue("SpecialSet", "SITORawdata_Rx_Linearity_Base_Tx", SITORawdata_RxLinearityTest_Base, 0, 40);
	}

	/**
	 * Fills both invalid-node arrays from the INVALID_NODE section, each call passed true and no
	 * count.
	 */
	@Override
	protected void Load_INVALID_NODE()
	{
		GetParamValue("INVALID_NODE", "InvalidNode", m_bInvalidNode, true);
		GetParamValue("INVALID_NODE", "InvalidNodeS", m_bInvalidNodeS, true);
	}
}
