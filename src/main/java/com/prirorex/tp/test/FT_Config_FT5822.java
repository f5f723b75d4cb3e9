/*
 * Reads the FT5822 test settings from named sections (TestItem, Basic_Threshold, SpecialSet,
 * INVALID_NODE) into fields inherited from FT_Config, choosing each GetParamValue overload by the
 * type of its fallback argument. Load_TestItem sets slots of m_bTestItem, indexed by the
 * Code_FT5822_* constants. Load_Basic_Threshold fills g_stCfg_FT5822_BasicThreshold and copies
 * four waterproof switches into g_stCfg_FT5X22_BasicThreshold. Load_SpecialSet passes those basic
 * thresholds as fallbacks for its per-node arrays, so it only sees configured values if
 * Load_Basic_Threshold ran before it. Load_INVALID_NODE fills the two invalid-node arrays.
 */
package com.prirorex.tp.test;

/**
 * Adds no fields of its own: the flag array, the threshold structures and the per-node arrays it
 * writes all come from FT_Config's hierarchy, because none of them is declared or imported here.
 */
public class FT_Config_FT5822 extends FT_Config {

	/**
	 * Each Code_FT5822_* value is an index into m_bTestItem, so every code must stay below the
	 * array length of 32 set in the constructor; the highest code, 0x18, leaves room for seven
	 * more.
	 */
	public static final int Code_FT5822_ENTER_FACTORY_MODE = 0x0;
	public static final int Code_FT5822_DOWNLOAD = 0x1;
	public static final int Code_FT5822_UPGRADE = 0x2;
	public static final int Code_FT5822_FACTORY_ID_TEST = 0x3;
	public static final int Code_FT5822_PROJECT_CODE_TEST = 0x4;
	public static final int Code_FT5822_FW_VERSION_TEST = 0x5;
	public static final int Code_FT5822_IC_VERSION_TEST = 0x6;
	public static final int Code_FT5822_RAWDATA_TEST = 0x7;
	public static final int Code_FT5822_ADCDETECT_TEST = 0x8;

	/**
	 * The SCap codes 0x9 and 0xa follow straight on from ADCDETECT; the numbering is contiguous
	 * from 0x0 to 0x18 with no gaps or repeats.
	 */
	public static final int Code_FT5822_SCAP_CB_TEST = 0x9;
	public static final int Code_FT5822_SCAP_RAWDATA_TEST = 0xa;

	public static final int Code_FT5822_CHANNEL_NUM_TEST = 0xb;
	public static final int Code_FT5822_INT_PIN_TEST = 0xc;
	public static final int Code_FT5822_RESET_PIN_TEST = 0xd;
	public static final int Code_FT5822_NOISE_TEST = 0xe;
	public static final int Code_FT5822_WEAK_SHORT_CIRCUIT_TEST = 0xF;
	public static final int Code_FT5822_UNIFORMITY_TEST = 0x10;
	public static final int Code_FT5822_CM_TEST = 0x11;
	public static final int Code_FT5822_RAWDATA_MARGIN_TEST = 0x12;
	/**
	 * Load_TestItem never reads WRITE_CONFIG (0x13), nor ENTER_FACTORY_MODE, DOWNLOAD, UPGRADE or
	 * JUDEG_NORMALIZE_TYPE, so those slots keep Java's initial false unless other code sets them.
	 */
	public static final int Code_FT5822_WRITE_CONFIG = 0x13;
	public static final int Code_FT5822_PANELDIFFER_TEST = 0x14;
	public static final int Code_FT5822_PANELDIFFER_UNIFORMITY_TEST = 0x15;

	public static final int Code_FT5822_LCM_ID_TEST = 0x16;

	public static final int Code_FT5822_DOWNLOAD_AFTER_TEST = 0x17;
	public static final int Code_FT5822_JUDEG_NORMALIZE_TYPE = 0x18;

	/**
	 * The array is created here rather than in a loader, so it exists before Load_TestItem writes
	 * into it.
	 */
	public FT_Config_FT5822()
	{
		// 32 slots cover codes 0x0 through 0x18 (25 values) with spare room; an index of 32 or
		// more would throw ArrayIndexOutOfBoundsException.
		m_bTestItem = new boolean[32];
	}

	/**
	 * Empty: FT5822 has no extra settings to read at this stage, so whatever the base class's flow
	 * does around this call is left unchanged.
	 */
	protected void Load_Config() 
	{

	}

	/**
	 * Each test is switched on only when its TestItem key is set; false is passed as the fallback
	 * for every key, so a missing key leaves that test disabled.
	 */
	protected void Load_TestItem() 
	{
		m_bTestItem[Code_FT5822_FACTORY_ID_TEST] = GetParamValue("TestItem",
				"FACTORY_ID_TEST", false);
		m_bTestItem[Code_FT5822_PROJECT_CODE_TEST] = GetParamValue("TestItem",
				"PROJECT_CODE_TEST", false);
		m_bTestItem[Code_FT5822_FW_VERSION_TEST] = GetParamValue("TestItem",
				"FW_VERSION_TEST", false);
		m_bTestItem[Code_FT5822_IC_VERSION_TEST] = GetParamValue("TestItem",
				"IC_VERSION_TEST", false);
		m_bTestItem[Code_FT5822_RAWDATA_TEST] = GetParamValue("TestItem",
				"RAWDATA_TEST", false);
		// The config key is ADC_DETECT_TEST with an underscore, unlike the constant name; the file
		// must use the key string exactly as written here.
		m_bTestItem[Code_FT5822_ADCDETECT_TEST] = GetParamValue("TestItem",
				"ADC_DETECT_TEST", false);
		m_bTestItem[Code_FT5822_SCAP_CB_TEST] = GetParamValue("TestItem",
				"SCAP_CB_TEST", false);
		m_bTestItem[Code_FT5822_SCAP_RAWDATA_TEST] = GetParamValue("TestItem",
				"SCAP_RAWDATA_TEST", false);
		m_bTestItem[Code_FT5822_CHANNEL_NUM_TEST] = GetParamValue("TestItem",
				"CHANNEL_NUM_TEST", false);
		m_bTestItem[Code_FT5822_INT_PIN_TEST] = GetParamValue("TestItem",
				"INT_PIN_TEST", false);
		m_bTestItem[Code_FT5822_RESET_PIN_TEST] = GetParamValue("TestItem",
				"RESET_PIN_TEST", false);
		m_bTestItem[Code_FT5822_NOISE_TEST] = GetParamValue("TestItem",
				"NOISE_TEST", false);
		m_bTestItem[Code_FT5822_WEAK_SHORT_CIRCUIT_TEST] = GetParamValue("TestItem",
				"WEAK_SHORT_CIRCUIT_TEST", false);
		m_bTestItem[Code_FT5822_UNIFORMITY_TEST] = GetParamValue("TestItem",
				"UNIFORMITY_TEST", false);
		m_bTestItem[Code_FT5822_CM_TEST] = GetParamValue("TestItem",
				"CM_TEST", false);
		m_bTestItem[Code_FT5822_RAWDATA_MARGIN_TEST] = GetParamValue("TestItem",
				"RAWDATA_MARGIN_TEST", false);
		// The key reads PANEL_DIFFER_TEST while the slot is PANELDIFFER; the underscore form is
		// the one looked up.
		m_bTestItem[Code_FT5822_PANELDIFFER_TEST] = GetParamValue("TestItem",
				"PANEL_DIFFER_TEST", false);
		m_bTestItem[Code_FT5822_PANELDIFFER_UNIFORMITY_TEST] = GetParamValue("TestItem",
				"PANEL_DIFFER_UNIFORMITY_TEST", false);
		m_bTestItem[Code_FT5822_LCM_ID_TEST] = GetParamValue("TestItem",
				"LCM_ID_TEST", false);
		// This slot, 0x17 (23), is the highest index Load_TestItem writes.
		m_bTestItem[Code_FT5822_DOWNLOAD_AFTER_TEST] = GetParamValue("TestItem",
				"DOWNLOAD_AFTER_TEST", false);
	}

	/**
	 * Assignments stay in a flat list, each key paired with its own literal fallback; the
	 * literal's type (int, boolean, String or float) selects which GetParamValue overload runs.
	 */
	protected void Load_Basic_Threshold() 
	{
		g_stCfg_FT5822_BasicThreshold.FW_VER_VALUE = GetParamValue("Basic_Threshold",
				"FW_VER_VALUE", 0x00);
		g_stCfg_FT5822_BasicThreshold.Factory_ID_Number = GetParamValue("Basic_Threshold",
				"Factory_ID_Number", 255);
		// The fallback is a single space rather than an empty string.
		g_stCfg_FT5822_BasicThreshold.Project_Code = GetParamValue("Basic_Threshold",
				"Project_Code", " ");
		g_stCfg_FT5822_BasicThreshold.bOri_ProjectCode = GetParamValue("Basic_Threshold",
				"Ori_ProjectCode", false);

		g_stCfg_FT5822_BasicThreshold.IC_Version = GetParamValue("Basic_Threshold",
				"IC_Version", 3);
		g_stCfg_FT5822_BasicThreshold.LCM_ID = GetParamValue("Basic_Threshold",
				"LCM_ID", 0x01);
		g_stCfg_FT5822_BasicThreshold.Panel_ID = GetParamValue("Basic_Threshold",
				"Panel_ID", 0x01);

		// The low-frequency and high-frequency raw-data limits share the same fallbacks, 3000 to
		// 15000. Load_SpecialSet later passes them as the per-node fallbacks.
		g_stCfg_FT5822_BasicThreshold.RawDataTest_Low_Min = GetParamValue("Basic_Threshold",
				"RawDataTest_Low_Min", 3000);
		g_stCfg_FT5822_BasicThreshold.RawDataTest_Low_Max = GetParamValue("Basic_Threshold",
				"RawDataTest_Low_Max", 15000);
		g_stCfg_FT5822_BasicThreshold.RawDataTest_High_Min = GetParamValue("Basic_Threshold",
				"RawDataTest_High_Min", 3000);
		g_stCfg_FT5822_BasicThreshold.RawDataTest_High_Max = GetParamValue("Basic_Threshold",
				"RawDataTest_High_Max", 15000);
		g_stCfg_FT5822_BasicThreshold.RawDataTest_LowFreq = GetParamValue("Basic_Threshold",
				"RawDataTest_LowFreq", 0);
		g_stCfg_FT5822_BasicThreshold.RawDataTest_HighFreq = GetParamValue("Basic_Threshold",
				"RawDataTest_HighFreq", 0);
		// Key Adc_Detect_Max differs in spelling from the field AdcDetect_Max; only the key string
		// matters to the lookup.
		g_stCfg_FT5822_BasicThreshold.AdcDetect_Max = GetParamValue("Basic_Threshold",
				"Adc_Detect_Max", 0);

		g_stCfg_FT5822_BasicThreshold.SCapCbTest_OFF_Min = GetParamValue("Basic_Threshold",
				"SCapCbTest_OFF_Min", 0);
		g_stCfg_FT5822_BasicThreshold.SCapCbTest_OFF_Max = GetParamValue("Basic_Threshold",
				"SCapCbTest_OFF_Max", 240);
		g_stCfg_FT5822_BasicThreshold.SCapCbTest_ON_Min = GetParamValue("Basic_Threshold",
				"SCapCbTest_ON_Min", 0);
		g_stCfg_FT5822_BasicThreshold.SCapCbTest_ON_Max = GetParamValue("Basic_Threshold",
				"SCapCbTest_ON_Max", 240);
		// These keys are spelled ScapCBTest with a lower-case "cap" and upper-case "CB", unlike
		// the field names, and must match the file exactly as written.
		g_stCfg_FT5822_BasicThreshold.SCapCbTest_SetWaterproof_OFF = GetParamValue("Basic_Threshold",
				"ScapCBTest_SetWaterproof_OFF", 0);
		g_stCfg_FT5822_BasicThreshold.SCapCbTest_SetWaterproof_ON = GetParamValue("Basic_Threshold",
				"ScapCBTest_SetWaterproof_ON", 240);

		// The ON and OFF raw-data ranges share fallbacks of 5000 to 8500. Load_SpecialSet passes
		// them as the fallbacks for the two-entry ScapRawData arrays.
		g_stCfg_FT5822_BasicThreshold.SCapRawDataTest_OFF_Min = GetParamValue("Basic_Threshold",
				"SCapRawDataTest_OFF_Min", 5000);
		g_stCfg_FT5822_BasicThreshold.SCapRawDataTest_OFF_Max = GetParamValue("Basic_Threshold",
				"SCapRawDataTest_OFF_Max", 8500);
		g_stCfg_FT5822_BasicThreshold.SCapRawDataTest_ON_Min = GetParamValue("Basic_Threshold",
				"SCapRawDataTest_ON_Min", 5000);
		g_stCfg_FT5822_BasicThreshold.SCapRawDataTest_ON_Max = GetParamValue("Basic_Threshold",
				"SCapRawDataTest_ON_Max", 8500);
		g_stCfg_FT5822_BasicThreshold.SCapRawDataTest_SetWaterproof_OFF = GetParamValue("Basic_Threshold",
				"SCapRawDataTest_SetWaterproof_OFF", 1);
		g_stCfg_FT5822_BasicThreshold.SCapRawDataTest_SetWaterproof_ON = GetParamValue("Basic_Threshold",
				"SCapRawDataTest_SetWaterproof_ON", 1);
		// The SCap tests shared with FT5X46 read these switches from g_stCfg_FT5X22_BasicThreshold.
		g_stCfg_FT5X22_BasicThreshold.SCapCbTest_SetWaterproof_ON = g_stCfg_FT5822_BasicThreshold.SCapCbTest_SetWaterproof_ON;
		// Must stay after the two SCapCbTest waterproof reads above; moved earlier, it would copy
		// values left from before this load instead of this file's settings.
		g_stCfg_FT5X22_BasicThreshold.SCapCbTest_SetWaterproof_OFF = g_stCfg_FT5822_BasicThreshold.SCapCbTest_SetWaterproof_OFF;
		g_stCfg_FT5X22_BasicThreshold.SCapRawDataTest_SetWaterproof_ON = g_stCfg_FT5822_BasicThreshold.SCapRawDataTest_SetWaterproof_ON;
		g_stCfg_FT5X22_BasicThreshold.SCapRawDataTest_SetWaterproof_OFF = g_stCfg_FT5822_BasicThreshold.SCapRawDataTest_SetWaterproof_OFF;

		// Mapping defaults to true and NoMapping to false, so a file that sets neither gets the
		// mapped channel check.
		g_stCfg_FT5822_BasicThreshold.bChannelTestMapping = GetParamValue("Basic_Threshold",
				"ChannelNumTest_Mapping", true);
		g_stCfg_FT5822_BasicThreshold.bChannelTestNoMapping = GetParamValue(
				"Basic_Threshold", "ChannelNumTest_NoMapping", false);
		// Fallbacks are 13 Tx and 24 Rx, with matching fallbacks for the Tx_NP and Rx_NP counts;
		// keys use Tx_NP_Num while the fields drop the underscore.
		g_stCfg_FT5822_BasicThreshold.ChannelNumTest_TxNum = GetParamValue("Basic_Threshold",
				"ChannelNumTest_TxNum", 13);
		g_stCfg_FT5822_BasicThreshold.ChannelNumTest_RxNum = GetParamValue("Basic_Threshold",
				"ChannelNumTest_RxNum", 24);
		g_stCfg_FT5822_BasicThreshold.ChannelNumTest_TxNpNum = GetParamValue("Basic_Threshold",
				"ChannelNumTest_Tx_NP_Num", 13);
		g_stCfg_FT5822_BasicThreshold.ChannelNumTest_RxNpNum = GetParamValue("Basic_Threshold",
				"ChannelNumTest_Rx_NP_Num", 24);

		// Two register addresses, with hexadecimal fallbacks 0x88 for the reset pin and 0x4f for
		// the interrupt pin.
		g_stCfg_FT5822_BasicThreshold.ResetPinTest_RegAddr = GetParamValue("Basic_Threshold",
				"ResetPinTest_RegAddr", 0x88);
		g_stCfg_FT5822_BasicThreshold.IntPinTest_RegAddr = GetParamValue("Basic_Threshold",
				"IntPinTest_RegAddr", 0x4f);

		// NoiseTest_Max, fallback 20, also becomes the fallback for the per-node noise
		// coefficients in Load_SpecialSet.
		g_stCfg_FT5822_BasicThreshold.NoiseTest_Max = GetParamValue("Basic_Threshold",
				"NoiseTest_Max", 20);
		g_stCfg_FT5822_BasicThreshold.NoiseTest_Frames = GetParamValue("Basic_Threshold",
				"NoiseTest_Frames", 32);
		g_stCfg_FT5822_BasicThreshold.NoiseTest_Time = GetParamValue("Basic_Threshold",
				"NoiseTest_Time", 1);
		g_stCfg_FT5822_BasicThreshold.NoiseTest_SampeMode = GetParamValue("Basic_Threshold",
				"NoiseTest_SampeMode", 0);
		g_stCfg_FT5822_BasicThreshold.NoiseTest_NoiseMode = GetParamValue("Basic_Threshold",
				"NoiseTest_NoiseMode", 0);
        // The indentation changes from here on, but these reads sit in the same flat sequence and
        // take the same Basic_Threshold section as the lines above.
        g_stCfg_FT5822_BasicThreshold.NoiseTest_ShowTip = GetParamValue("Basic_Threshold",
                "NoiseTest_ShowTip", 0);
        g_stCfg_FT5822_BasicThreshold.bNoiseTest_GloveMode = GetParamValue("Basic_Threshold",
                "NoiseTest_GloveMode", false);
        g_stCfg_FT5822_BasicThreshold.NoiseTest_RawdataMin = GetParamValue("Basic_Threshold",
                "NoiseTest_RawdataMin", 5000);
        g_stCfg_FT5822_BasicThreshold.GloveNoiseTest_Coefficient = GetParamValue("Basic_Threshold",
                "GloveNoiseTest_Coefficient", 100);
    	// Boolean fallbacks select the boolean overload, so NoiseTest_FWMode and
    	// NoiseThreshold_Choose read as switches, while NoiseTest_SetFrequency and
    	// NoiseTest_Max_Value are integers.
    	g_stCfg_FT5822_BasicThreshold.bNoiseTest_FWMode = GetParamValue("Basic_Threshold",
	                "NoiseTest_FWMode", false);
        g_stCfg_FT5822_BasicThreshold.NoiseTest_SetFrequency = GetParamValue("Basic_Threshold",
		                "NoiseTest_SetFrequency", 0);
        g_stCfg_FT5822_BasicThreshold.bNoiseThreshold_Choose = GetParamValue("Basic_Threshold",
		                "NoiseThreshold_Choose", false);
        g_stCfg_FT5822_BasicThreshold.NoiseTest_Max_Value = GetParamValue("Basic_Threshold",
		                "NoiseTest_Max_Value", 50);

		// CG and CC share the same fallback of 2000.
		g_stCfg_FT5822_BasicThreshold.WeakShortTest_CG = GetParamValue("Basic_Threshold",
				"WeakShortTest_CG", 2000);
		g_stCfg_FT5822_BasicThreshold.WeakShortTest_CC = GetParamValue("Basic_Threshold",
				"WeakShortTest_CC", 2000);

		// The three check switches default to false, so none of the uniformity checks runs unless
		// the file sets it; the hole values (20, 20, 70) are read either way.
		g_stCfg_FT5822_BasicThreshold.UniformityTest_Check_Tx = GetParamValue(
				"Basic_Threshold", "UniformityTest_Check_Tx", false);
		g_stCfg_FT5822_BasicThreshold.UniformityTest_Check_Rx = GetParamValue(
				"Basic_Threshold", "UniformityTest_Check_Rx", false);
		g_stCfg_FT5822_BasicThreshold.UniformityTest_Check_MinMax = GetParamValue(
				"Basic_Threshold", "UniformityTest_Check_MinMax", false);
		g_stCfg_FT5822_BasicThreshold.UniformityTest_Tx_Hole = GetParamValue(
				"Basic_Threshold", "UniformityTest_Tx_Hole", 20);
		g_stCfg_FT5822_BasicThreshold.UniformityTest_Rx_Hole = GetParamValue(
				"Basic_Threshold", "UniformityTest_Rx_Hole", 20);
		g_stCfg_FT5822_BasicThreshold.UniformityTest_MinMax_Hole = GetParamValue(
				"Basic_Threshold", "UniformityTest_MinMax_Hole", 70);

		
		// The min and max checks are enabled separately, and both default to off.
		g_stCfg_FT5822_BasicThreshold.CMTest_CheckMin = GetParamValue(
				"Basic_Threshold", "CMTest_Check_Min", false);
		g_stCfg_FT5822_BasicThreshold.CMTest_CheckMax = GetParamValue(
				"Basic_Threshold", "CMTest_Check_Max", false);

		// The float literals 0.5f and 5.0f select the float overload; written as 0.5 (a double) or
		// 5 (an int), a different overload or none would match, and the field type must accept the
		// result.
		g_stCfg_FT5822_BasicThreshold.CMTest_MinHole = GetParamValue(
				"Basic_Threshold", "CMTest_Min_Hole", 0.5f);
		g_stCfg_FT5822_BasicThreshold.CMTest_MaxHole = GetParamValue(
				"Basic_Threshold", "CMTest_Max_Hole", 5.0f);

		// The fallbacks are stored exactly as given, Min 10 and Max 1; nothing here reorders or
		// checks them.
		g_stCfg_FT5822_BasicThreshold.RawdataMarginTest_Min = GetParamValue(
				"Basic_Threshold", "RawdataMarginTest_Min", 10);
		g_stCfg_FT5822_BasicThreshold.RawdataMarginTest_Max = GetParamValue(
				"Basic_Threshold", "RawdataMarginTest_Max", 1);

		// PanelDifferTest_Min and _Max (150 and 1000) are later passed as the fallbacks for the
		// Panel_Differ_*_Tx arrays.
		g_stCfg_FT5822_BasicThreshold.PanelDifferTest_Min = GetParamValue(
				"Basic_Threshold", "PanelDifferTest_Min", 150);
		g_stCfg_FT5822_BasicThreshold.PanelDifferTest_Max = GetParamValue(
				"Basic_Threshold", "PanelDifferTest_Max", 1000);

		// The panel-differ uniformity keys mirror the plain uniformity ones, with the same
		// fallbacks of false, 20, 20 and 70.
		g_stCfg_FT5822_BasicThreshold.PanelDiffer_UniformityTest_Check_Tx = GetParamValue(
				"Basic_Threshold",
				"PanelDiffer_UniformityTest_Check_Tx", false);
		g_stCfg_FT5822_BasicThreshold.PanelDiffer_UniformityTest_Check_Rx = GetParamValue(
				"Basic_Threshold",
				"PanelDiffer_UniformityTest_Check_Rx", false);
		g_stCfg_FT5822_BasicThreshold.PanelDiffer_UniformityTest_Check_MinMax = GetParamValue(
				"Basic_Threshold",
				"PanelDiffer_UniformityTest_Check_MinMax", false);
		g_stCfg_FT5822_BasicThreshold.PanelDiffer_UniformityTest_Tx_Hole = GetParamValue(
				"Basic_Threshold", "PanelDiffer_UniformityTest_Tx_Hole",
				20);
		g_stCfg_FT5822_BasicThreshold.PanelDiffer_UniformityTest_Rx_Hole = GetParamValue(
				"Basic_Threshold", "PanelDiffer_UniformityTest_Rx_Hole",
				20);
		g_stCfg_FT5822_BasicThreshold.PanelDiffer_UniformityTest_MinMax_Hole = GetParamValue(
				"Basic_Threshold",
				"PanelDiffer_UniformityTest_MinMax_Hole", 70);

		// Frames fall back to 32, the same as the mutual noise test above.
		g_stCfg_FT5822_BasicThreshold.SCapNoiseTest_Frames = GetParamValue(
				"Basic_Threshold", "SCapNoiseTest_Frames", 32);
		g_stCfg_FT5822_BasicThreshold.SCapNoiseTest_NoiseMode = GetParamValue(
				"Basic_Threshold", "SCapNoiseTest_NoiseMode", 0);
        g_stCfg_FT5822_BasicThreshold.SCapNoiseTest_OFF_Threshold = GetParamValue("Basic_Threshold",
                "SCapNoiseTest_OFF_Threshold", 50);
        g_stCfg_FT5822_BasicThreshold.SCapNoiseTest_ON_Threshold = GetParamValue("Basic_Threshold", 
                "SCapNoiseTest_ON_Threshold", 50);
        // Unlike the integer SCap CB and raw-data waterproof values, the noise-test waterproof
        // switches are booleans defaulting to true.
        g_stCfg_FT5822_BasicThreshold.SCapNoiseTest_SetWaterproof_OFF = GetParamValue("Basic_Threshold",
                "SCapNoiseTest_SetWaterproof_OFF", true);
        g_stCfg_FT5822_BasicThreshold.SCapNoiseTest_SetWaterproof_ON = GetParamValue("Basic_Threshold",
                "SCapNoiseTest_SetWaterproof_ON", true);  
		// Key Lcd_Noise_Max_Frame fills field Lcd_Noise_MaxFrame, and key Lcd_Noise_Mode fills
		// Lcd_Noise_Noise_Mode; the keys are the names to use in the file.
		g_stCfg_FT5822_BasicThreshold.Lcd_Noise_MaxFrame = GetParamValue(
				"Basic_Threshold", "Lcd_Noise_Max_Frame", 200);
		g_stCfg_FT5822_BasicThreshold.Lcd_Noise_Conficient = GetParamValue(
				"Basic_Threshold", "Lcd_Noise_Conficient", 35);
        g_stCfg_FT5822_BasicThreshold.Lcd_Noise_Noise_Mode = GetParamValue(
                "Basic_Threshold", "Lcd_Noise_Mode", 1);

        g_stCfg_FT5822_BasicThreshold.Lcd_Noise_MaxNgPoint = GetParamValue(
                "Basic_Threshold", "Lcd_Noise_MaxNgPoint", 15);

        g_stCfg_FT5822_BasicThreshold.Lcd_Noise_FrameNum = GetParamValue(
                "Basic_Threshold", "Lcd_Noise_FrameNum", 20);
		g_stCfg_FT5822_BasicThreshold.Lcd_Noise_SetFrequency = GetParamValue(
	                "Basic_Threshold", "Lcd_Noise_SetFrequency", 0);
		g_stCfg_FT5822_BasicThreshold.Lcd_Noise_NoiseThresholdMode = GetParamValue(
	                "Basic_Threshold", "Lcd_Noise_NoiseThresholdMode", false);
		// Lcd_Noise_NoiseCoefficient (fallback 200) is also the fallback for the per-node LCD
		// noise coefficients in Load_SpecialSet.
		g_stCfg_FT5822_BasicThreshold.Lcd_Noise_NoiseCoefficient = GetParamValue(
	                "Basic_Threshold", "Lcd_Noise_NoiseCoefficient", 200);
		g_stCfg_FT5822_BasicThreshold.Lcd_Noise_NoiseMax = GetParamValue(
	                "Basic_Threshold", "Lcd_Noise_NoiseMax", 50);
		
	}

	/**
	 * Fills the per-node arrays. Each call takes a key prefix, a target array, the matching
	 * g_stCfg_FT5822_BasicThreshold value as fallback and a trailing count, so the order against
	 * Load_Basic_Threshold matters.
	 */
	protected void Load_SpecialSet() 
	{
		// If the file sets RawDataTest_Low_Min to 3500, 3500 rather than the literal 3000 is what
		// this call receives as its fallback, because the read above has already replaced the
		// field.
		GetParamValue("SpecialSet", "RawData_Min_Low_Tx",
				m_RawDataTest_Low_Min_Node,
				g_stCfg_FT5822_BasicThreshold.RawDataTest_Low_Min, 40);
		
		GetParamValue("SpecialSet", "RawData_Max_Low_Tx",
				m_RawDataTest_Low_Max_Node,
				g_stCfg_FT5822_BasicThreshold.RawDataTest_Low_Max, 40);
		
		GetParamValue("SpecialSet", "RawData_Min_High_Tx",
				m_RawDataTest_High_Min_Node,
				g_stCfg_FT5822_BasicThreshold.RawDataTest_High_Min, 40);
		
		GetParamValue("SpecialSet", "RawData_Max_High_Tx",
				m_RawDataTest_High_Max_Node,
				g_stCfg_FT5822_BasicThreshold.RawDataTest_High_Max, 40);
		
		GetParamValue("SpecialSet", "Panel_Differ_Min_Tx",
				m_PanelDifferTest_Min_Node,
				g_stCfg_FT5822_BasicThreshold.PanelDifferTest_Min, 40);
		
		GetParamValue("SpecialSet", "Panel_Differ_Max_Tx",
				m_PanelDifferTest_Max_Node,
				g_stCfg_FT5822_BasicThreshold.PanelDifferTest_Max, 40);
		
		// The SCap keys end in a bare underscore and pass a count of 2, whereas the Tx-suffixed
		// keys above pass 40.
		GetParamValue("SpecialSet", "ScapRawData_ON_Max_",
				m_ScapRawData_ON_Max_Node,
				g_stCfg_FT5822_BasicThreshold.SCapRawDataTest_ON_Max, 2);
		
		GetParamValue("SpecialSet", "ScapRawData_ON_Min_",
				m_ScapRawData_ON_Min_Node,
				g_stCfg_FT5822_BasicThreshold.SCapRawDataTest_ON_Min, 2);

		GetParamValue("SpecialSet", "ScapRawData_OFF_Max_",
				m_ScapRawData_OFF_Max_Node,
				g_stCfg_FT5822_BasicThreshold.SCapRawDataTest_OFF_Max, 2);

		GetParamValue("SpecialSet", "ScapRawData_OFF_Min_",
				m_ScapRawData_OFF_Min_Node,
				g_stCfg_FT5822_BasicThreshold.SCapRawDataTest_OFF_Min, 2);
		
		GetParamValue("SpecialSet", "ScapCB_ON_Max_",
				m_ScapCB_ON_Max_Node,
				g_stCfg_FT5822_BasicThreshold.SCapCbTest_ON_Max, 2);
		
		GetParamValue("SpecialSet", "ScapCB_ON_Min_",
				m_ScapCB_ON_Min_Node,
				g_stCfg_FT5822_BasicThreshold.SCapCbTest_ON_Min, 2);

		GetParamValue("SpecialSet", "ScapCB_OFF_Max_",
				m_ScapCB_OFF_Max_Node,
				g_stCfg_FT5822_BasicThreshold.SCapCbTest_OFF_Max, 2);

		GetParamValue("SpecialSet", "ScapCB_OFF_Min_",
				m_ScapCB_OFF_Min_Node,
				g_stCfg_FT5822_BasicThreshold.SCapCbTest_OFF_Min, 2);

		// The key keeps the spelling NoistTestCoefficient_Tx, as does the target
		// m_NoistTestCoefficient_Node; its fallback is NoiseTest_Max, 20 unless configured.
		GetParamValue("SpecialSet", "NoistTestCoefficient_Tx",
				m_NoistTestCoefficient_Node,
				g_stCfg_FT5822_BasicThreshold.NoiseTest_Max, 40);

		// This fallback is Lcd_Noise_NoiseCoefficient, not Lcd_Noise_NoiseMax, so an unset file
		// gives 200 here.
		GetParamValue("SpecialSet", "LCDNoistTestCoefficient_Tx",
				m_LCDNoistTest_Coefficient_Node,
				g_stCfg_FT5822_BasicThreshold.Lcd_Noise_NoiseCoefficient, 40);

		// There is no count argument, and the float fallbacks CMTest_MinHole and CMTest_MaxHole
		// select a different overload from the integer calls above.
		GetParamValue("SpecialSet", "CMTest_Min_Hole_Tx",
				m_CMTest_Min,
				g_stCfg_FT5822_BasicThreshold.CMTest_MinHole);

		GetParamValue("SpecialSet", "CMTest_Max_Hole_Tx",
				m_CMTest_Max,
				g_stCfg_FT5822_BasicThreshold.CMTest_MaxHole);

	}

	/**
	 * Both masks are read from the INVALID_NODE section.
	 */
	protected void Load_INVALID_NODE() {

		// The boolean fallback true selects the overload that fills m_bInvalidNode and
		// m_bInvalidNodeS; the second key differs from the first only by its trailing S.
		GetParamValue("INVALID_NODE", "InvalidNode", m_bInvalidNode, true);
		GetParamValue("INVALID_NODE", "InvalidNodeS", m_bInvalidNodeS, true);
	}

}
