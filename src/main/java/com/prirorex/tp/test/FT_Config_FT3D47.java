/*
 * Maps the FT3D47 chip's test items and thresholds from a sectioned configuration onto fields
 * inherited from FT_Config, reading every value through GetParamValue. The constructor sizes the
 * test-item flag array, and the Code_ constants index it. The overridden loaders then fill the
 * shared state: Load_TestItem sets flags from the TestItem section, Load_Basic_Threshold fills
 * g_stCfg_FT3D47_BasicThreshold from Basic_Threshold and copies four waterproof switches into
 * g_stCfg_FT5X22_BasicThreshold, Load_SpecialSet fills per-node arrays from SpecialSet, and
 * Load_INVALID_NODE reads the node masks. Load_SpecialSet passes fields that Load_Basic_Threshold
 * writes, so Load_Basic_Threshold must run first.
 */
package com.prirorex.tp.test;

public class FT_Config_FT3D47 extends FT_Config {
	public FT_Config_FT3D47() {
		// Thirty-two slots cover every Code_ constant below: the largest, 0x1C, is index 28, so
		// slots 29 to 31 are never reached through these constants. Java initialises the array to
		// false, and each flag keeps that value until Load_TestItem assigns it.
		m_bTestItem = new boolean[32];
	}


	/**
	 * Codes are indices into m_bTestItem, not bit masks, so a code above 0x1F (31) would need a
	 * larger array in the constructor. Codes 0x00 to 0x02 get no assignment in Load_TestItem, so
	 * this class leaves their slots false.
	 */
	public static final int Code_FT3D47_ENTER_FACTORY_MODE = 0x00;
	public static final int Code_FT3D47_DOWNLOAD = 0x01;
	public static final int Code_FT3D47_UPGRADE = 0x02;
	public static final int Code_FT3D47_FACTORY_ID_TEST = 0x03;


	/**
	 * Values run consecutively from 0x00 to 0x1C with no gaps or duplicates, so each code owns
	 * exactly one flag slot.
	 */
	public static final int Code_FT3D47_PROJECT_CODE_TEST = 0x04;

	public static final int Code_FT3D47_FW_VERSION_TEST = 0x05;

	public static final int Code_FT3D47_IC_VERSION_TEST = 0x06;

	public static final int Code_FT3D47_RAWDATA_TEST = 0x07;
	public static final int Code_FT3D47_ADCDETECT_TEST = 0x08;
	public static final int Code_FT3D47_SCAP_CB_TEST = 0x09;
	public static final int Code_FT3D47_SCAP_RAWDATA_TEST = 0x0A;
	public static final int Code_FT3D47_CHANNEL_NUM_TEST = 0x0B;
	public static final int Code_FT3D47_INT_PIN_TEST = 0x0C;
	public static final int Code_FT3D47_RESET_PIN_TEST = 0x0D;
	public static final int Code_FT3D47_NOISE_TEST = 0x0E;
	public static final int Code_FT3D47_WEAK_SHORT_CIRCUIT_TEST = 0x0F;
	public static final int Code_FT3D47_UNIFORMITY_TEST = 0x10;
	public static final int Code_FT3D47_CM_TEST = 0x11;
	public static final int Code_FT3D47_RAWDATA_MARGIN_TEST = 0x12;
	/**
	 * WRITE_CONFIG (0x13, slot 19) sits between codes that are loaded, but Load_TestItem does not
	 * read it, so this class leaves its slot false.
	 */
	public static final int Code_FT3D47_WRITE_CONFIG = 0x13;
	public static final int Code_FT3D47_PANELDIFFER_TEST = 0x14;
	public static final int Code_FT3D47_PANELDIFFER_UNIFORMITY_TEST = 0x15;
	public static final int Code_FT3D47_LCM_ID_TEST = 0x16;
	public static final int Code_FT3D47_DOWNLOAD_AFTER_TEST = 0x17;
	/**
	 * Slot 24, for this code, is likewise not assigned by Load_TestItem.
	 */
	public static final int Code_FT3D47_JUDEG_NORMALIZE_TYPE = 0x18;
	/**
	 * Force-touch items take the last four codes, 0x19 to 0x1C (slots 25 to 28), and each one has
	 * its own key in Load_TestItem.
	 */
	public static final int Code_FT3D47_FORCETOUCH_CHANNEL_NUM_TEST = 0x19;
	public static final int Code_FT3D47_FORCETOUCH_RAWDATA_TEST = 0x1a;
	public static final int Code_FT3D47_FORCETOUCH_CB_TEST = 0x1b;
	public static final int Code_FT3D47_FORCETOUCH_WEAK_SHORT_CIRCUIT_TEST = 0x1c;

	/**
	 * The body is empty and has no super call, so for FT3D47 nothing is loaded at this step and
	 * any base Load_Config behaviour is replaced rather than extended.
	 */
	@Override
	protected void Load_Config() {


	}

	/**
	 * Sets 24 of the 29 coded slots, each from a TestItem key passed with false. The key strings,
	 * not the constant names, must match the configuration, and some differ from their constants,
	 * such as ADC_DETECT_TEST for ADCDETECT and PANEL_DIFFER_TEST for PANELDIFFER.
	 */
	@Override
	protected void Load_TestItem() {


		// Each line indexes through the class-qualified constant, so renumbering a constant moves
		// its flag without any edit to this method.
		m_bTestItem[FT_Config_FT3D47.Code_FT3D47_FACTORY_ID_TEST] = GetParamValue("TestItem", "FACTORY_ID_TEST", false);
		m_bTestItem[FT_Config_FT3D47.Code_FT3D47_PROJECT_CODE_TEST] = GetParamValue("TestItem", "PROJECT_CODE_TEST", false);
		m_bTestItem[FT_Config_FT3D47.Code_FT3D47_FW_VERSION_TEST] = GetParamValue("TestItem", "FW_VERSION_TEST", false);
		m_bTestItem[FT_Config_FT3D47.Code_FT3D47_IC_VERSION_TEST] = GetParamValue("TestItem", "IC_VERSION_TEST", false);
		m_bTestItem[FT_Config_FT3D47.Code_FT3D47_RAWDATA_TEST] = GetParamValue("TestItem", "RAWDATA_TEST", false);
		m_bTestItem[FT_Config_FT3D47.Code_FT3D47_ADCDETECT_TEST] = GetParamValue("TestItem", "ADC_DETECT_TEST", false);
		m_bTestItem[FT_Config_FT3D47.Code_FT3D47_SCAP_CB_TEST] = GetParamValue("TestItem", "SCAP_CB_TEST", false);
		m_bTestItem[FT_Config_FT3D47.Code_FT3D47_SCAP_RAWDATA_TEST] = GetParamValue("TestItem", "SCAP_RAWDATA_TEST", false);
		m_bTestItem[FT_Config_FT3D47.Code_FT3D47_CHANNEL_NUM_TEST] = GetParamValue("TestItem", "CHANNEL_NUM_TEST", false);
		m_bTestItem[FT_Config_FT3D47.Code_FT3D47_INT_PIN_TEST] = GetParamValue("TestItem", "INT_PIN_TEST", false);
		m_bTestItem[FT_Config_FT3D47.Code_FT3D47_RESET_PIN_TEST] = GetParamValue("TestItem", "RESET_PIN_TEST", false);
		m_bTestItem[FT_Config_FT3D47.Code_FT3D47_NOISE_TEST] = GetParamValue("TestItem", "NOISE_TEST", false);
		m_bTestItem[FT_Config_FT3D47.Code_FT3D47_WEAK_SHORT_CIRCUIT_TEST] = GetParamValue("TestItem", "WEAK_SHORT_CIRCUIT_TEST", false);
		m_bTestItem[FT_Config_FT3D47.Code_FT3D47_UNIFORMITY_TEST] = GetParamValue("TestItem", "UNIFORMITY_TEST", false);
		m_bTestItem[FT_Config_FT3D47.Code_FT3D47_CM_TEST] = GetParamValue("TestItem", "CM_TEST", false);
		m_bTestItem[FT_Config_FT3D47.Code_FT3D47_RAWDATA_MARGIN_TEST] = GetParamValue("TestItem", "RAWDATA_MARGIN_TEST", false);
		m_bTestItem[FT_Config_FT3D47.Code_FT3D47_PANELDIFFER_TEST] = GetParamValue("TestItem", "PANEL_DIFFER_TEST", false);
		m_bTestItem[FT_Config_FT3D47.Code_FT3D47_PANELDIFFER_UNIFORMITY_TEST] = GetParamValue("TestItem",
				"PANEL_DIFFER_UNIFORMITY_TEST", false);
		m_bTestItem[FT_Config_FT3D47.Code_FT3D47_LCM_ID_TEST] = GetParamValue("TestItem", "LCM_ID_TEST", false);
		// DOWNLOAD_AFTER_TEST (0x17) is loaded here, while DOWNLOAD (0x01) and UPGRADE (0x02) are
		// not.
		m_bTestItem[FT_Config_FT3D47.Code_FT3D47_DOWNLOAD_AFTER_TEST] = GetParamValue("TestItem", "DOWNLOAD_AFTER_TEST", false);
		m_bTestItem[FT_Config_FT3D47.Code_FT3D47_FORCETOUCH_CHANNEL_NUM_TEST] = GetParamValue("TestItem",
				"FORCETOUCH_CHANNEL_NUM_TEST", false);
		m_bTestItem[FT_Config_FT3D47.Code_FT3D47_FORCETOUCH_RAWDATA_TEST] = GetParamValue("TestItem", "FORCETOUCH_RAWDATA_TEST", false);
		m_bTestItem[FT_Config_FT3D47.Code_FT3D47_FORCETOUCH_CB_TEST] = GetParamValue("TestItem", "FORCETOUCH_CB_TEST", false);
		m_bTestItem[FT_Config_FT3D47.Code_FT3D47_FORCETOUCH_WEAK_SHORT_CIRCUIT_TEST] = GetParamValue("TestItem",
				"FORCETOUCH_WEAK_SHORT_CIRCUIT_TEST", false);


	}

	/**
	 * Fills g_stCfg_FT3D47_BasicThreshold field by field from the Basic_Threshold section, pairing
	 * each key with a literal of that field's kind: int, boolean, String or float. Several keys
	 * differ in spelling or case from their field names, such as Adc_Detect_Max for AdcDetect_Max
	 * and ScapCBTest_SetWaterproof_OFF for SCapCbTest_SetWaterproof_OFF, so edits must keep the
	 * key strings as they stand.
	 */
	@Override
	protected void Load_Basic_Threshold() {

		g_stCfg_FT3D47_BasicThreshold.FW_VER_VALUE = GetParamValue("Basic_Threshold", "FW_VER_VALUE", 0);
		g_stCfg_FT3D47_BasicThreshold.Factory_ID_Number = GetParamValue("Basic_Threshold", "Factory_ID_Number", 0xff);
		g_stCfg_FT3D47_BasicThreshold.Project_Code = GetParamValue("Basic_Threshold", "Project_Code", " ");
		g_stCfg_FT3D47_BasicThreshold.bOri_ProjectCode = GetParamValue("Basic_Threshold", "Ori_ProjectCode", false);
		g_stCfg_FT3D47_BasicThreshold.IC_Version = GetParamValue("Basic_Threshold", "IC_Version", 3);
		g_stCfg_FT3D47_BasicThreshold.LCM_ID = GetParamValue("Basic_Threshold", "LCM_ID", 1);
		g_stCfg_FT3D47_BasicThreshold.Panel_ID = GetParamValue("Basic_Threshold", "Panel_ID", 1);

		// Raw-data limits come as a low pair and a high pair, each with min 3000 and max 15000 as
		// literals. Load_SpecialSet later passes these four values with the per-node RawData
		// arrays.
		g_stCfg_FT3D47_BasicThreshold.RawDataTest_Low_Min = GetParamValue("Basic_Threshold", "RawDataTest_Low_Min", 3000);
		g_stCfg_FT3D47_BasicThreshold.RawDataTest_Low_Max = GetParamValue("Basic_Threshold", "RawDataTest_Low_Max", 15000);
		g_stCfg_FT3D47_BasicThreshold.RawDataTest_High_Min = GetParamValue("Basic_Threshold", "RawDataTest_High_Min", 3000);
		g_stCfg_FT3D47_BasicThreshold.RawDataTest_High_Max = GetParamValue("Basic_Threshold", "RawDataTest_High_Max", 15000);
		g_stCfg_FT3D47_BasicThreshold.RawDataTest_LowFreq = GetParamValue("Basic_Threshold", "RawDataTest_LowFreq", 0);
		g_stCfg_FT3D47_BasicThreshold.RawDataTest_HighFreq = GetParamValue("Basic_Threshold", "RawDataTest_HighFreq", 0);
		g_stCfg_FT3D47_BasicThreshold.AdcDetect_Max = GetParamValue("Basic_Threshold", "Adc_Detect_Max", 0);

		g_stCfg_FT3D47_BasicThreshold.SCapCbTest_OFF_Min = GetParamValue("Basic_Threshold", "SCapCbTest_OFF_Min", 0);
		g_stCfg_FT3D47_BasicThreshold.SCapCbTest_OFF_Max = GetParamValue("Basic_Threshold", "SCapCbTest_OFF_Max", 240);
		g_stCfg_FT3D47_BasicThreshold.SCapCbTest_ON_Min = GetParamValue("Basic_Threshold", "SCapCbTest_ON_Min", 0);
		g_stCfg_FT3D47_BasicThreshold.SCapCbTest_ON_Max = GetParamValue("Basic_Threshold", "SCapCbTest_ON_Max", 240);

		// The CB waterproof switches are read with 0 and 240. These two fields and the raw-data
		// pair below are copied into the FT5X22 structure a few lines down, so they must be read
		// before that copy.
		g_stCfg_FT3D47_BasicThreshold.SCapCbTest_SetWaterproof_OFF = GetParamValue("Basic_Threshold", "ScapCBTest_SetWaterproof_OFF", 0);
		g_stCfg_FT3D47_BasicThreshold.SCapCbTest_SetWaterproof_ON = GetParamValue("Basic_Threshold", "ScapCBTest_SetWaterproof_ON", 240);

		g_stCfg_FT3D47_BasicThreshold.SCapRawDataTest_OFF_Min = GetParamValue("Basic_Threshold", "SCapRawDataTest_OFF_Min", 5000);
		g_stCfg_FT3D47_BasicThreshold.SCapRawDataTest_OFF_Max = GetParamValue("Basic_Threshold", "SCapRawDataTest_OFF_Max", 8500);
		g_stCfg_FT3D47_BasicThreshold.SCapRawDataTest_ON_Min = GetParamValue("Basic_Threshold", "SCapRawDataTest_ON_Min", 5000);
		g_stCfg_FT3D47_BasicThreshold.SCapRawDataTest_ON_Max = GetParamValue("Basic_Threshold", "SCapRawDataTest_ON_Max", 8500);

		g_stCfg_FT3D47_BasicThreshold.SCapRawDataTest_SetWaterproof_OFF = GetParamValue("Basic_Threshold", "SCapRawDataTest_SetWaterproof_OFF",
				1);

		// This is the last of the four switches that the following block copies, and every copy
		// must stay below it. If the copies moved earlier, the shared tests would get the values
		// left from a previous load rather than from this one.
		g_stCfg_FT3D47_BasicThreshold.SCapRawDataTest_SetWaterproof_ON = GetParamValue("Basic_Threshold", "SCapRawDataTest_SetWaterproof_ON", 1);
		// The SCap tests shared with FT5X46 read these switches from g_stCfg_FT5X22_BasicThreshold.
		g_stCfg_FT5X22_BasicThreshold.SCapCbTest_SetWaterproof_ON = g_stCfg_FT3D47_BasicThreshold.SCapCbTest_SetWaterproof_ON;
		g_stCfg_FT5X22_BasicThreshold.SCapCbTest_SetWaterproof_OFF = g_stCfg_FT3D47_BasicThreshold.SCapCbTest_SetWaterproof_OFF;
		g_stCfg_FT5X22_BasicThreshold.SCapRawDataTest_SetWaterproof_ON = g_stCfg_FT3D47_BasicThreshold.SCapRawDataTest_SetWaterproof_ON;
		g_stCfg_FT5X22_BasicThreshold.SCapRawDataTest_SetWaterproof_OFF = g_stCfg_FT3D47_BasicThreshold.SCapRawDataTest_SetWaterproof_OFF;


		// Mapping and NoMapping are two separate booleans, read with true and false. This code
		// does not force them to disagree.
		g_stCfg_FT3D47_BasicThreshold.bChannelTestMapping = GetParamValue("Basic_Threshold", "ChannelNumTest_Mapping", true);
		g_stCfg_FT3D47_BasicThreshold.bChannelTestNoMapping = GetParamValue("Basic_Threshold", "ChannelNumTest_NoMapping", false);
		// Channel counts are read twice, once from the plain keys and once from the _NP_ keys, and
		// each pair is read with 13 and 24. For example, the key for ChannelNumTest_TxNpNum is
		// ChannelNumTest_Tx_NP_Num.
		g_stCfg_FT3D47_BasicThreshold.ChannelNumTest_TxNum = GetParamValue("Basic_Threshold", "ChannelNumTest_TxNum", 13);
		g_stCfg_FT3D47_BasicThreshold.ChannelNumTest_RxNum = GetParamValue("Basic_Threshold", "ChannelNumTest_RxNum", 24);
		g_stCfg_FT3D47_BasicThreshold.ChannelNumTest_TxNpNum = GetParamValue("Basic_Threshold", "ChannelNumTest_Tx_NP_Num", 13);
		g_stCfg_FT3D47_BasicThreshold.ChannelNumTest_RxNpNum = GetParamValue("Basic_Threshold", "ChannelNumTest_Rx_NP_Num", 24);

		// The pin tests take their register addresses from the configuration, with these literals
		// beside the keys.
		g_stCfg_FT3D47_BasicThreshold.ResetPinTest_RegAddr = GetParamValue("Basic_Threshold", "ResetPinTest_RegAddr", 0x88);
		g_stCfg_FT3D47_BasicThreshold.IntPinTest_RegAddr = GetParamValue("Basic_Threshold", "IntPinTest_RegAddr", 0x4F);

		// As hex literals, 0x14 is 20 for NoiseTest_Max and 0x20 is 32 frames. Load_SpecialSet
		// also passes NoiseTest_Max with the per-node noise coefficient array.
		g_stCfg_FT3D47_BasicThreshold.NoiseTest_Max = GetParamValue("Basic_Threshold", "NoiseTest_Max", 0x14);
		g_stCfg_FT3D47_BasicThreshold.NoiseTest_Frames = GetParamValue("Basic_Threshold", "NoiseTest_Frames", 0x20);

		g_stCfg_FT3D47_BasicThreshold.NoiseTest_Time = GetParamValue("Basic_Threshold", "NoiseTest_Time", 1);

		// The key and the field both keep the spelling SampeMode.
		g_stCfg_FT3D47_BasicThreshold.NoiseTest_SampeMode = GetParamValue("Basic_Threshold", "NoiseTest_SampeMode", 0);

		g_stCfg_FT3D47_BasicThreshold.NoiseTest_NoiseMode = GetParamValue("Basic_Threshold", "NoiseTest_NoiseMode", 0);

		g_stCfg_FT3D47_BasicThreshold.NoiseTest_ShowTip = GetParamValue("Basic_Threshold", "NoiseTest_ShowTip", 0);

		g_stCfg_FT3D47_BasicThreshold.bNoiseTest_GloveMode = GetParamValue("Basic_Threshold", "NoiseTest_GloveMode", false);

		g_stCfg_FT3D47_BasicThreshold.NoiseTest_RawdataMin = GetParamValue("Basic_Threshold", "NoiseTest_RawdataMin", 5000);

		g_stCfg_FT3D47_BasicThreshold.GloveNoiseTest_Coefficient = GetParamValue("Basic_Threshold", "GloveNoiseTest_Coefficient", 100);

		g_stCfg_FT3D47_BasicThreshold.bNoiseTest_FWMode = GetParamValue("Basic_Threshold", "NoiseTest_FWMode", false);

		g_stCfg_FT3D47_BasicThreshold.NoiseTest_SetFrequency = GetParamValue("Basic_Threshold", "NoiseTest_SetFrequency", 0);

		// NoiseThreshold_Choose and NoiseTest_Max_Value (50) are read independently of
		// NoiseTest_Max, and this class only stores all three.
		g_stCfg_FT3D47_BasicThreshold.bNoiseThreshold_Choose = GetParamValue("Basic_Threshold", "NoiseThreshold_Choose", false);

		g_stCfg_FT3D47_BasicThreshold.NoiseTest_Max_Value = GetParamValue("Basic_Threshold", "NoiseTest_Max_Value", 50);



		g_stCfg_FT3D47_BasicThreshold.WeakShortTest_CG = GetParamValue("Basic_Threshold", "WeakShortTest_CG", 2000);
		g_stCfg_FT3D47_BasicThreshold.WeakShortTest_CC = GetParamValue("Basic_Threshold", "WeakShortTest_CC", 2000);

		g_stCfg_FT3D47_BasicThreshold.UniformityTest_Check_Tx = GetParamValue("Basic_Threshold", "UniformityTest_Check_Tx", false);
		g_stCfg_FT3D47_BasicThreshold.UniformityTest_Check_Rx = GetParamValue("Basic_Threshold", "UniformityTest_Check_Rx", false);
		g_stCfg_FT3D47_BasicThreshold.UniformityTest_Check_MinMax = GetParamValue("Basic_Threshold", "UniformityTest_Check_MinMax", false);
		g_stCfg_FT3D47_BasicThreshold.UniformityTest_Tx_Hole = GetParamValue("Basic_Threshold", "UniformityTest_Tx_Hole", 20);
		g_stCfg_FT3D47_BasicThreshold.UniformityTest_Rx_Hole = GetParamValue("Basic_Threshold", "UniformityTest_Rx_Hole", 20);
		g_stCfg_FT3D47_BasicThreshold.UniformityTest_MinMax_Hole = GetParamValue("Basic_Threshold", "UniformityTest_MinMax_Hole", 70);

		// Two booleans gate the CM minimum and maximum holes. The float casts on 0.5 and 5.0 pass
		// float values rather than double literals, and Load_SpecialSet passes both holes with
		// m_CMTest_Min and m_CMTest_Max.
		g_stCfg_FT3D47_BasicThreshold.CMTest_CheckMin = GetParamValue("Basic_Threshold", "CMTest_Check_Min", false);
		g_stCfg_FT3D47_BasicThreshold.CMTest_CheckMax = GetParamValue("Basic_Threshold", "CMTest_Check_Max", false);
		g_stCfg_FT3D47_BasicThreshold.CMTest_MinHole = GetParamValue("Basic_Threshold", "CMTest_Min_Hole", (float) 0.5);
		g_stCfg_FT3D47_BasicThreshold.CMTest_MaxHole = GetParamValue("Basic_Threshold", "CMTest_Max_Hole", (float) 5.0);


		g_stCfg_FT3D47_BasicThreshold.RawdataMarginTest_Min = GetParamValue("Basic_Threshold", "RawdataMarginTest_Min", 10);
		g_stCfg_FT3D47_BasicThreshold.RawdataMarginTest_Max = GetParamValue("Basic_Threshold", "RawdataMarginTest_Max", 1);

		// PanelDifferTest_Min (150) and PanelDifferTest_Max (1000) are also passed with the
		// Panel_Differ per-node arrays in Load_SpecialSet.
		g_stCfg_FT3D47_BasicThreshold.PanelDifferTest_Min = GetParamValue("Basic_Threshold", "PanelDifferTest_Min", 150);
		g_stCfg_FT3D47_BasicThreshold.PanelDifferTest_Max = GetParamValue("Basic_Threshold", "PanelDifferTest_Max", 1000);

		// Panel-differ uniformity repeats the three checks and three holes of the uniformity test
		// above, with the same literals 20, 20 and 70, but it uses its own keys and fields.
		g_stCfg_FT3D47_BasicThreshold.PanelDiffer_UniformityTest_Check_Tx = GetParamValue("Basic_Threshold",
				"PanelDiffer_UniformityTest_Check_Tx", false);
		g_stCfg_FT3D47_BasicThreshold.PanelDiffer_UniformityTest_Check_Rx = GetParamValue("Basic_Threshold",
				"PanelDiffer_UniformityTest_Check_Rx", false);
		g_stCfg_FT3D47_BasicThreshold.PanelDiffer_UniformityTest_Check_MinMax = GetParamValue("Basic_Threshold",
				"PanelDiffer_UniformityTest_Check_MinMax", false);
		g_stCfg_FT3D47_BasicThreshold.PanelDiffer_UniformityTest_Tx_Hole = GetParamValue("Basic_Threshold",
				"PanelDiffer_UniformityTest_Tx_Hole", 20);
		g_stCfg_FT3D47_BasicThreshold.PanelDiffer_UniformityTest_Rx_Hole = GetParamValue("Basic_Threshold",
				"PanelDiffer_UniformityTest_Rx_Hole", 20);
		g_stCfg_FT3D47_BasicThreshold.PanelDiffer_UniformityTest_MinMax_Hole = GetParamValue("Basic_Threshold",
				"PanelDiffer_UniformityTest_MinMax_Hole", 70);


		// Here 0x20 is 32 frames and 0x32 is 50 for both SCap noise thresholds. The waterproof
		// switches for this test are booleans, unlike the int switches of the CB and raw-data
		// tests, and they are not copied into the FT5X22 structure.
		g_stCfg_FT3D47_BasicThreshold.SCapNoiseTest_Frames = GetParamValue("Basic_Threshold", "SCapNoiseTest_Frames", 0x20);
		g_stCfg_FT3D47_BasicThreshold.SCapNoiseTest_NoiseMode = GetParamValue("Basic_Threshold", "SCapNoiseTest_NoiseMode", 0x00);
		g_stCfg_FT3D47_BasicThreshold.SCapNoiseTest_OFF_Threshold = GetParamValue("Basic_Threshold", "SCapNoiseTest_OFF_Threshold", 0x32);
		g_stCfg_FT3D47_BasicThreshold.SCapNoiseTest_ON_Threshold = GetParamValue("Basic_Threshold", "SCapNoiseTest_ON_Threshold", 0x32);

		g_stCfg_FT3D47_BasicThreshold.SCapNoiseTest_SetWaterproof_OFF = GetParamValue("Basic_Threshold", "SCapNoiseTest_SetWaterproof_OFF", true);

		g_stCfg_FT3D47_BasicThreshold.SCapNoiseTest_SetWaterproof_ON = GetParamValue("Basic_Threshold", "SCapNoiseTest_SetWaterproof_ON", true);

		// Some LCD noise keys do not match their field names: Lcd_Noise_Max_Frame fills
		// Lcd_Noise_MaxFrame, and Lcd_Noise_Mode fills Lcd_Noise_Noise_Mode.
		// Lcd_Noise_NoiseCoefficient (200) is later passed with the LCD noise per-node array.
		g_stCfg_FT3D47_BasicThreshold.Lcd_Noise_MaxFrame = GetParamValue("Basic_Threshold", "Lcd_Noise_Max_Frame", 200);
		g_stCfg_FT3D47_BasicThreshold.Lcd_Noise_Conficient = GetParamValue("Basic_Threshold", "Lcd_Noise_Conficient", 35);
		g_stCfg_FT3D47_BasicThreshold.Lcd_Noise_Noise_Mode = GetParamValue("Basic_Threshold", "Lcd_Noise_Mode", 1);
		g_stCfg_FT3D47_BasicThreshold.Lcd_Noise_MaxNgPoint = GetParamValue("Basic_Threshold", "Lcd_Noise_MaxNgPoint", 15);
		g_stCfg_FT3D47_BasicThreshold.Lcd_Noise_FrameNum = GetParamValue("Basic_Threshold", "Lcd_Noise_FrameNum", 20);
		g_stCfg_FT3D47_BasicThreshold.Lcd_Noise_SetFrequency = GetParamValue("Basic_Threshold", "Lcd_Noise_SetFrequency", 0);
		g_stCfg_FT3D47_BasicThreshold.Lcd_Noise_NoiseThresholdMode = GetParamValue("Basic_Threshold", "Lcd_Noise_NoiseThresholdMode", false);
		g_stCfg_FT3D47_BasicThreshold.Lcd_Noise_NoiseCoefficient = GetParamValue("Basic_Threshold", "Lcd_Noise_NoiseCoefficient", 200);
		g_stCfg_FT3D47_BasicThreshold.Lcd_Noise_NoiseMax = GetParamValue("Basic_Threshold", "Lcd_Noise_NoiseMax", 50);


		// Force-touch settings repeat the SCap raw-data, CB and weak-short blocks under
		// ForceTouch_ keys, with their own literals: 3000 and 15000 for raw data, 0 and 240 for
		// CB, and 1200 for weak short. None of them are copied into the FT5X22 structure.
		g_stCfg_FT3D47_BasicThreshold.ForceTouch_ChannelNumTest_ChannelNum = GetParamValue("Basic_Threshold", "ForceTouch_ChannelNumTest_ChannelNum",
				10);
		g_stCfg_FT3D47_BasicThreshold.ForceTouch_SCapRawDataTest_OFF_Min = GetParamValue("Basic_Threshold", "ForceTouch_SCapRawDataTest_OFF_Min",
				3000);
		g_stCfg_FT3D47_BasicThreshold.ForceTouch_SCapRawDataTest_OFF_Max = GetParamValue("Basic_Threshold", "ForceTouch_SCapRawDataTest_OFF_Max",
				15000);
		g_stCfg_FT3D47_BasicThreshold.ForceTouch_SCapRawDataTest_ON_Min = GetParamValue("Basic_Threshold", "ForceTouch_SCapRawDataTest_ON_Min", 3000);
		g_stCfg_FT3D47_BasicThreshold.ForceTouch_SCapRawDataTest_ON_Max = GetParamValue("Basic_Threshold", "ForceTouch_SCapRawDataTest_ON_Max", 15000);
		g_stCfg_FT3D47_BasicThreshold.ForceTouch_SCapRawDataTest_SetWaterproof_OFF = GetParamValue("Basic_Threshold",
				"ForceTouch_SCapRawDataTest_SetWaterproof_OFF", 1);
		g_stCfg_FT3D47_BasicThreshold.ForceTouch_SCapRawDataTest_SetWaterproof_ON = GetParamValue("Basic_Threshold",
				"ForceTouch_SCapRawDataTest_SetWaterproof_ON", 1);

		g_stCfg_FT3D47_BasicThreshold.ForceTouch_SCapCbTest_OFF_Min = GetParamValue("Basic_Threshold", "ForceTouch_SCapCbTest_OFF_Min", 0);
		g_stCfg_FT3D47_BasicThreshold.ForceTouch_SCapCbTest_OFF_Max = GetParamValue("Basic_Threshold", "ForceTouch_SCapCbTest_OFF_Max", 240);
		g_stCfg_FT3D47_BasicThreshold.ForceTouch_SCapCbTest_ON_Min = GetParamValue("Basic_Threshold", "ForceTouch_SCapCbTest_ON_Min", 0);
		g_stCfg_FT3D47_BasicThreshold.ForceTouch_SCapCbTest_ON_Max = GetParamValue("Basic_Threshold", "ForceTouch_SCapCbTest_ON_Max", 240);
		g_stCfg_FT3D47_BasicThreshold.ForceTouch_ScapCBTest_SetWaterproof_OFF = GetParamValue("Basic_Threshold",
				"ForceTouch_ScapCBTest_SetWaterproof_OFF", 1);
		g_stCfg_FT3D47_BasicThreshold.ForceTouch_ScapCBTest_SetWaterproof_ON = GetParamValue("Basic_Threshold",
				"ForceTouch_ScapCBTest_SetWaterproof_ON", 1);

		g_stCfg_FT3D47_BasicThreshold.ForceTouch_WeakShortTest_CG = GetParamValue("Basic_Threshold", "ForceTouch_WeakShortTest_CG", 1200);
		g_stCfg_FT3D47_BasicThreshold.ForceTouch_WeakShortTest_CC = GetParamValue("Basic_Threshold", "ForceTouch_WeakShortTest_CC", 1200);

		// Both flatness values are read with 0, while both of their check flags are read with
		// true.
		g_stCfg_FT3D47_BasicThreshold.ForceTouch_FlatnessTest_Differ_Threshold = GetParamValue("Basic_Threshold",
				"ForceTouch_FlatnessTest_Differ_Threshold", 0);
		g_stCfg_FT3D47_BasicThreshold.ForceTouch_FlatnessTest_Differ_Coefficient = GetParamValue("Basic_Threshold",
				"ForceTouch_FlatnessTest_Differ_Coefficient", 0);
		g_stCfg_FT3D47_BasicThreshold.ForceTouch_FlatnessTest_Differ_Threshold_Check = GetParamValue("Basic_Threshold",
				"ForceTouch_FlatnessTest_Differ_Threshold_Check", true);
		g_stCfg_FT3D47_BasicThreshold.ForceTouch_FlatnessTest_Differ_Coefficient_Check = GetParamValue("Basic_Threshold",
				"ForceTouch_FlatnessTest_Differ_Coefficient_Check", true);
		g_stCfg_FT3D47_BasicThreshold.bForceTouch_FlatnessTest_Calibration = GetParamValue("Basic_Threshold",
				"ForceTouch_FlatnessTest_Calibration", false);
		g_stCfg_FT3D47_BasicThreshold.ForceTouch_FlatnessTest_Flatness_Coefficient = GetParamValue("Basic_Threshold",
				"ForceTouch_FlatnessTest_Flatness_Coefficient", 1);

	}

	/**
	 * Fills per-node limit arrays from SpecialSet. Each call passes a key prefix, the destination
	 * array, a scalar from g_stCfg_FT3D47_BasicThreshold and, for most arrays, a count of 40 or 2.
	 * The scalars are read at call time, so Load_Basic_Threshold must already have run; otherwise
	 * the arrays are built from whatever the structure held before.
	 */
	@Override
	protected void Load_SpecialSet() {

		// The mutual raw-data and panel-differ arrays use _Tx key prefixes with the count 40,
		// while the ScapRawData_ and ScapCB_ arrays use the count 2.
		GetParamValue("SpecialSet", "RawData_Min_Low_Tx", m_RawDataTest_Low_Min_Node, g_stCfg_FT3D47_BasicThreshold.RawDataTest_Low_Min, 40);
		GetParamValue("SpecialSet", "RawData_Max_Low_Tx", m_RawDataTest_Low_Max_Node, g_stCfg_FT3D47_BasicThreshold.RawDataTest_Low_Max, 40);

		GetParamValue("SpecialSet", "RawData_Min_High_Tx", m_RawDataTest_High_Min_Node, g_stCfg_FT3D47_BasicThreshold.RawDataTest_High_Min, 40);
		GetParamValue("SpecialSet", "RawData_Max_High_Tx", m_RawDataTest_High_Max_Node, g_stCfg_FT3D47_BasicThreshold.RawDataTest_High_Max, 40);

		GetParamValue("SpecialSet", "Panel_Differ_Min_Tx", m_PanelDifferTest_Min_Node, g_stCfg_FT3D47_BasicThreshold.PanelDifferTest_Min, 40);
		GetParamValue("SpecialSet", "Panel_Differ_Max_Tx", m_PanelDifferTest_Max_Node, g_stCfg_FT3D47_BasicThreshold.PanelDifferTest_Max, 40);

		// Within the SCap group, each array is paired with the scalar of the same mode and bound,
		// such as ON max with SCapRawDataTest_ON_Max. Swapping a pair would silently cross two
		// limits.
		GetParamValue("SpecialSet", "ScapRawData_ON_Max_", m_ScapRawData_ON_Max_Node, g_stCfg_FT3D47_BasicThreshold.SCapRawDataTest_ON_Max, 2);
		GetParamValue("SpecialSet", "ScapRawData_ON_Min_", m_ScapRawData_ON_Min_Node, g_stCfg_FT3D47_BasicThreshold.SCapRawDataTest_ON_Min, 2);
		GetParamValue("SpecialSet", "ScapRawData_OFF_Max_", m_ScapRawData_OFF_Max_Node, g_stCfg_FT3D47_BasicThreshold.SCapRawDataTest_OFF_Max, 2);
		GetParamValue("SpecialSet", "ScapRawData_OFF_Min_", m_ScapRawData_OFF_Min_Node, g_stCfg_FT3D47_BasicThreshold.SCapRawDataTest_OFF_Min, 2);
		GetParamValue("SpecialSet", "ScapCB_ON_Max_", m_ScapCB_ON_Max_Node, g_stCfg_FT3D47_BasicThreshold.SCapCbTest_ON_Max, 2);
		GetParamValue("SpecialSet", "ScapCB_ON_Min_", m_ScapCB_ON_Min_Node, g_stCfg_FT3D47_BasicThreshold.SCapCbTest_ON_Min, 2);
		GetParamValue("SpecialSet", "ScapCB_OFF_Max_", m_ScapCB_OFF_Max_Node, g_stCfg_FT3D47_BasicThreshold.SCapCbTest_OFF_Max, 2);
		GetParamValue("SpecialSet", "ScapCB_OFF_Min_", m_ScapCB_OFF_Min_Node, g_stCfg_FT3D47_BasicThreshold.SCapCbTest_OFF_Min, 2);
		// The noise coefficient keys are spelled NoistTestCoefficient_Tx and
		// LCDNoistTestCoefficient_Tx. The plain noise array takes NoiseTest_Max, not
		// NoiseTest_Max_Value.
		GetParamValue("SpecialSet", "NoistTestCoefficient_Tx", m_NoistTestCoefficient_Node, g_stCfg_FT3D47_BasicThreshold.NoiseTest_Max, 40);
		GetParamValue("SpecialSet", "LCDNoistTestCoefficient_Tx", m_LCDNoistTest_Coefficient_Node, g_stCfg_FT3D47_BasicThreshold.Lcd_Noise_NoiseCoefficient, 40);
		// The CM arrays are the only ones here called without a count, and they pass the float
		// holes read in Load_Basic_Threshold.
		GetParamValue("SpecialSet", "CMTest_Min_Hole_Tx", m_CMTest_Min, g_stCfg_FT3D47_BasicThreshold.CMTest_MinHole);
		GetParamValue("SpecialSet", "CMTest_Max_Hole_Tx", m_CMTest_Max, g_stCfg_FT3D47_BasicThreshold.CMTest_MaxHole);

		// The force-touch arrays repeat the SCap pattern, with ForceTouch_ prefixes, the count 2
		// and the matching ForceTouch_ scalars.
		GetParamValue("SpecialSet", "ForceTouch_ScapRawData_ON_Max_", m_ForceTouch_ScapRawData_ON_Max_Node,
				g_stCfg_FT3D47_BasicThreshold.ForceTouch_SCapRawDataTest_ON_Max, 2);
		GetParamValue("SpecialSet", "ForceTouch_ScapRawData_ON_Min_", m_ForceTouch_ScapRawData_ON_Min_Node,
				g_stCfg_FT3D47_BasicThreshold.ForceTouch_SCapRawDataTest_ON_Min, 2);
		GetParamValue("SpecialSet", "ForceTouch_ScapRawData_OFF_Max_", m_ForceTouch_ScapRawData_OFF_Max_Node,
				g_stCfg_FT3D47_BasicThreshold.ForceTouch_SCapRawDataTest_OFF_Max, 2);
		GetParamValue("SpecialSet", "ForceTouch_ScapRawData_OFF_Min_", m_ForceTouch_ScapRawData_OFF_Min_Node,
				g_stCfg_FT3D47_BasicThreshold.ForceTouch_SCapRawDataTest_OFF_Min, 2);

		GetParamValue("SpecialSet", "ForceTouch_ScapCB_ON_Max_", m_ForceTouch_ScapCB_ON_Max_Node,
				g_stCfg_FT3D47_BasicThreshold.ForceTouch_SCapCbTest_ON_Max, 2);
		GetParamValue("SpecialSet", "ForceTouch_ScapCB_ON_Min_", m_ForceTouch_ScapCB_ON_Min_Node,
				g_stCfg_FT3D47_BasicThreshold.ForceTouch_SCapCbTest_ON_Min, 2);
		GetParamValue("SpecialSet", "ForceTouch_ScapCB_OFF_Max_", m_ForceTouch_ScapCB_OFF_Max_Node,
				g_stCfg_FT3D47_BasicThreshold.ForceTouch_SCapCbTest_OFF_Max, 2);
		GetParamValue("SpecialSet", "ForceTouch_ScapCB_OFF_Min_", m_ForceTouch_ScapCB_OFF_Min_Node,
				g_stCfg_FT3D47_BasicThreshold.ForceTouch_SCapCbTest_OFF_Min, 2);
	}

	/**
	 * Reads the two invalid-node masks, m_bInvalidNode and m_bInvalidNodeS, from the INVALID_NODE
	 * section, each with true and no count argument.
	 */
	@Override
	protected void Load_INVALID_NODE() {

		GetParamValue("INVALID_NODE", "InvalidNode", m_bInvalidNode, true);
		GetParamValue("INVALID_NODE", "InvalidNodeS", m_bInvalidNodeS, true);

	}

}
