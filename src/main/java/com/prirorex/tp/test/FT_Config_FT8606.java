/*
 * Loads the FT8606 test settings by calling GetParamValue with a group name, a key and a default,
 * and stores each result in fields of this object or of g_stCfg_FT8606_BasicThreshold. The
 * Code_FT8606_ constants number the test steps, and Load_TestItem uses them as positions in the
 * m_bTestItem flag array that the constructor allocates. Each Load_ override covers one group:
 * Config for the run mode, TestItem for which tests are switched on, Basic_Threshold for the
 * limits and key settings, and INVALID_NODE for the two node masks. Load_SpecialSet reads nothing.
 */
package com.prirorex.tp.test;

public class FT_Config_FT8606 extends FT_Config
{
	/**
	 * The values run from 0 to 25 and are used directly as indices into m_bTestItem. A new code
	 * must stay below 32, the array length set in the constructor, or the store in Load_TestItem
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static final int Code_FT8606_ENTER_FACTORY_MODE = 0;
	public static final int Code_FT8606_DOWNLOAD = 1;
	public static final int Code_FT8606_UPGRADE = 2;
	public static final int Code_FT8606_FACTORY_ID_TEST = 3;
	public static final int Code_FT8606_PROJECT_CODE_TEST = 4;
	public static final int Code_FT8606_FW_VERSION_TEST = 5;
	public static final int Code_FT8606_IC_VERSION_TEST = 6;
	public static final int Code_FT8606_RAWDATA_TEST = 7;
	public static final int Code_FT8606_CHANNEL_NUM_TEST = 8;
	public static final int Code_FT8606_CHANNEL_SHORT_TEST = 9;
	public static final int Code_FT8606_INT_PIN_TEST = 10;
	public static final int Code_FT8606_RESET_PIN_TEST = 11;
	public static final int Code_FT8606_NOISE_TEST = 12;
	public static final int Code_FT8606_CB_TEST = 13;
	public static final int Code_FT8606_DELTA_CB_TEST = 14;
	public static final int Code_FT8606_CHANNELS_DEVIATION_TEST = 15;
	public static final int Code_FT8606_TWO_SIDES_DEVIATION_TEST = 16;
	public static final int Code_FT8606_FPC_SHORT_TEST = 17;
	public static final int Code_FT8606_FPC_OPEN_TEST = 18;
	public static final int Code_FT8606_SREF_OPEN_TEST = 19;
	public static final int Code_FT8606_TE_TEST = 20;
	public static final int Code_FT8606_CB_DEVIATION_TEST = 21;
	public static final int Code_FT8606_WRITE_CONFIG = 22;
	public static final int Code_FT8606_DIFFER_TEST = 23;
	public static final int Code_FT8606_VIRTUAL_BUTTON_TEST = 24;
	public static final int Code_FT8606_LCD_NOISE_TEST = 25;
	
	/**
	 * Load_TestItem writes into m_bTestItem by index, so the array must exist before that method
	 * runs. Its 32 slots cover the codes 0 to 25, and every slot starts as false.
	 */
	public FT_Config_FT8606()
	{
		m_bTestItem = new boolean[32];
	}
	
    @Override
    protected void Load_Config()
    {
    	// Run_Mode in the Config group is stored as m_iRun_Mode, and 0 is the value passed as the
    	// default.
    	m_iRun_Mode = GetParamValue("Config", "Run_Mode", 0);
    }
	
    /**
     * Each flag is read under a key equal to its constant name without the Code_FT8606_ prefix,
     * with false as the default. ENTER_FACTORY_MODE, DOWNLOAD and UPGRADE (codes 0 to 2) are not
     * read here. Their slots keep the false that the constructor's new boolean[32] gave them,
     * unless other code sets them.
     */
    @Override
	protected void Load_TestItem() 
	{
    	m_bTestItem[Code_FT8606_FACTORY_ID_TEST] = GetParamValue("TestItem", "FACTORY_ID_TEST", false);
		m_bTestItem[Code_FT8606_PROJECT_CODE_TEST] = GetParamValue("TestItem", "PROJECT_CODE_TEST", false);
		m_bTestItem[Code_FT8606_FW_VERSION_TEST] = GetParamValue("TestItem", "FW_VERSION_TEST", false);
		m_bTestItem[Code_FT8606_IC_VERSION_TEST] = GetParamValue("TestItem", "IC_VERSION_TEST", false);
		m_bTestItem[Code_FT8606_RAWDATA_TEST] = GetParamValue("TestItem", "RAWDATA_TEST", false);
		m_bTestItem[Code_FT8606_CHANNEL_NUM_TEST] = GetParamValue("TestItem", "CHANNEL_NUM_TEST", false);
		
		m_bTestItem[Code_FT8606_CHANNEL_SHORT_TEST] = GetParamValue("TestItem", "CHANNEL_SHORT_TEST", false);
		m_bTestItem[Code_FT8606_INT_PIN_TEST] = GetParamValue("TestItem", "INT_PIN_TEST", false);
		m_bTestItem[Code_FT8606_RESET_PIN_TEST] = GetParamValue("TestItem", "RESET_PIN_TEST", false);
		m_bTestItem[Code_FT8606_NOISE_TEST] = GetParamValue("TestItem", "NOISE_TEST", false);
		m_bTestItem[Code_FT8606_CB_TEST] = GetParamValue("TestItem", "CB_TEST", false);
		m_bTestItem[Code_FT8606_DELTA_CB_TEST] = GetParamValue("TestItem", "DELTA_CB_TEST", false);
		m_bTestItem[Code_FT8606_CHANNELS_DEVIATION_TEST] = GetParamValue("TestItem", "CHANNELS_DEVIATION_TEST", false);
		m_bTestItem[Code_FT8606_TWO_SIDES_DEVIATION_TEST] = GetParamValue("TestItem", "TWO_SIDES_DEVIATION_TEST", false);
		m_bTestItem[Code_FT8606_FPC_SHORT_TEST] = GetParamValue("TestItem", "FPC_SHORT_TEST", false);
		m_bTestItem[Code_FT8606_FPC_OPEN_TEST] = GetParamValue("TestItem", "FPC_OPEN_TEST", false);
		m_bTestItem[Code_FT8606_SREF_OPEN_TEST] = GetParamValue("TestItem", "SREF_OPEN_TEST", false);
		m_bTestItem[Code_FT8606_TE_TEST] = GetParamValue("TestItem", "TE_TEST", false);
		 
		m_bTestItem[Code_FT8606_CB_DEVIATION_TEST] = GetParamValue("TestItem", "CB_DEVIATION_TEST", false);
		m_bTestItem[Code_FT8606_WRITE_CONFIG] = GetParamValue("TestItem", "WRITE_CONFIG", false);
		m_bTestItem[Code_FT8606_DIFFER_TEST] = GetParamValue("TestItem", "DIFFER_TEST", false);
		m_bTestItem[Code_FT8606_VIRTUAL_BUTTON_TEST] = GetParamValue("TestItem", "VIRTUAL_BUTTON_TEST", false);
		m_bTestItem[Code_FT8606_LCD_NOISE_TEST] = GetParamValue("TestItem", "LCD_NOISE_TEST", false);
	}
    
	/**
	 * Java picks the GetParamValue overload from the type of the default argument. Most reads here
	 * pass an int. Project_Code passes the one-space string " ", and ShortTest_Tip passes the
	 * boolean false. For example, the raw-data window defaults to 5000 to 11000, and the expected
	 * channel grid defaults to 15 by 24 with 0 keys.
	 */
	@Override
	protected void Load_Basic_Threshold() 
	{
		g_stCfg_FT8606_BasicThreshold.FW_VER_VALUE = GetParamValue("Basic_Threshold", "FW_VER_VALUE", 0);
		// The default 0xFF is 255 as an int. IC_Version below defaults to 3 in the same way.
		g_stCfg_FT8606_BasicThreshold.Factory_ID_Number = GetParamValue("Basic_Threshold", "Factory_ID_Number", 0xFF);
		g_stCfg_FT8606_BasicThreshold.Project_Code = GetParamValue("Basic_Threshold", "Project_Code", " ");
		g_stCfg_FT8606_BasicThreshold.IC_Version = GetParamValue("Basic_Threshold", "IC_Version", 0x03);
		g_stCfg_FT8606_BasicThreshold.RawDataTest_Min = GetParamValue("Basic_Threshold", "RawDataTest_Min", 5000);
		g_stCfg_FT8606_BasicThreshold.RawDataTest_Max = GetParamValue("Basic_Threshold", "RawDataTest_Max", 11000);
		g_stCfg_FT8606_BasicThreshold.ChannelNumTest_ChannelX = GetParamValue("Basic_Threshold", "ChannelNumTest_ChannelX", 15);
		g_stCfg_FT8606_BasicThreshold.ChannelNumTest_ChannelY = GetParamValue("Basic_Threshold", "ChannelNumTest_ChannelY", 24);
		g_stCfg_FT8606_BasicThreshold.ChannelNumTest_KeyNum = GetParamValue("Basic_Threshold", "ChannelNumTest_KeyNum", 0);
		// The reset-pin and INT-pin settings default to 0x88 (136) and 0xAF (175).
		g_stCfg_FT8606_BasicThreshold.ResetPinTest_RegAddr = GetParamValue("Basic_Threshold", "ResetPinTest_RegAddr", 0x88);
		g_stCfg_FT8606_BasicThreshold.IntPinTest_RegAddr = GetParamValue("Basic_Threshold", "IntPinTest_RegAddr", 0xAF);
		g_stCfg_FT8606_BasicThreshold.NoiseTest_Coefficient = GetParamValue("Basic_Threshold", "NoiseTest_Coefficient", 50);
		g_stCfg_FT8606_BasicThreshold.NoiseTest_Frames = GetParamValue("Basic_Threshold", "NoiseTest_Frames", 32);
		g_stCfg_FT8606_BasicThreshold.NoiseTest_Time = GetParamValue("Basic_Threshold", "NoiseTest_Time", 1);
		g_stCfg_FT8606_BasicThreshold.NoiseTest_SampeMode = GetParamValue("Basic_Threshold", "NoiseTest_SampeMode", 0);
		g_stCfg_FT8606_BasicThreshold.NoiseTest_NoiseMode = GetParamValue("Basic_Threshold", "NoiseTest_NoiseMode", 0);
		g_stCfg_FT8606_BasicThreshold.NoiseTest_ShowTip = GetParamValue("Basic_Threshold", "NoiseTest_ShowTip", 0);
		g_stCfg_FT8606_BasicThreshold.CBTest_Min = GetParamValue("Basic_Threshold", "CBTest_Min", 3);
		g_stCfg_FT8606_BasicThreshold.CBTest_Max = GetParamValue("Basic_Threshold", "CBTest_Max", 100);
		// The stored field names differ from the keys read here. ShortTest_Max, ShortTest_K2Value
		// and ShortTest_Tip come from the ShortCircuit_CBMax, ShortCircuit_K2Value and
		// ShortCircuit_Tip entries, so a search for the field name will not find the key.
		g_stCfg_FT8606_BasicThreshold.ShortTest_Max = GetParamValue("Basic_Threshold", "ShortCircuit_CBMax", 120);
		g_stCfg_FT8606_BasicThreshold.ShortTest_K2Value = GetParamValue("Basic_Threshold", "ShortCircuit_K2Value", 150);
		g_stCfg_FT8606_BasicThreshold.ShortTest_Tip = GetParamValue("Basic_Threshold", "ShortCircuit_Tip", false);
        // These three fields also take their keys from LCD_NoiseTest_Frame, _Max and _Coefficient
        // rather than from the field names. Their defaults are 50 frames, a maximum of 30 and a
        // coefficient of 50.
        g_stCfg_FT8606_BasicThreshold.iLCDNoiseTestFrame = GetParamValue("Basic_Threshold", "LCD_NoiseTest_Frame", 50);
        g_stCfg_FT8606_BasicThreshold.iLCDNoiseTestMax = GetParamValue("Basic_Threshold", "LCD_NoiseTest_Max", 30);
        g_stCfg_FT8606_BasicThreshold.iLCDNoiseCoefficient = GetParamValue("Basic_Threshold", "LCD_NoiseTest_Coefficient", 50);
        
        // Set_Key_Num, LimitTime_Key, MAX_NG_Key and Use_Key_Value all default to 0. Key1 to Key4
        // then each get Left, Top, Right and Bottom values under keys of the same names, also
        // defaulting to 0, so a missing group leaves all sixteen bounds at zero.
        g_stCfg_FT8606_BasicThreshold.Set_Key_Num = GetParamValue("Basic_Threshold", "Set_Key_Num", 0);
        g_stCfg_FT8606_BasicThreshold.LimitTime_Key = GetParamValue("Basic_Threshold", "LimitTime_Key", 0);
        g_stCfg_FT8606_BasicThreshold.MAX_NG_Key = GetParamValue("Basic_Threshold", "MAX_NG_Key", 0);
        g_stCfg_FT8606_BasicThreshold.Use_Key_Value= GetParamValue("Basic_Threshold", "Use_Key_Value", 0);
        g_stCfg_FT8606_BasicThreshold.Key1_Left = GetParamValue("Basic_Threshold", "Key1_Left", 0);
        g_stCfg_FT8606_BasicThreshold.Key1_Top = GetParamValue("Basic_Threshold", "Key1_Top", 0);
        g_stCfg_FT8606_BasicThreshold.Key1_Right = GetParamValue("Basic_Threshold", "Key1_Right", 0);
        g_stCfg_FT8606_BasicThreshold.Key1_Bottom = GetParamValue("Basic_Threshold", "Key1_Bottom", 0);
        g_stCfg_FT8606_BasicThreshold.Key2_Left = GetParamValue("Basic_Threshold", "Key2_Left", 0);
        g_stCfg_FT8606_BasicThreshold.Key2_Top = GetParamValue("Basic_Threshold", "Key2_Top", 0);
        g_stCfg_FT8606_BasicThreshold.Key2_Right = GetParamValue("Basic_Threshold", "Key2_Right", 0);
        g_stCfg_FT8606_BasicThreshold.Key2_Bottom = GetParamValue("Basic_Threshold", "Key2_Bottom", 0);
        g_stCfg_FT8606_BasicThreshold.Key3_Left = GetParamValue("Basic_Threshold", "Key3_Left", 0);
        g_stCfg_FT8606_BasicThreshold.Key3_Top = GetParamValue("Basic_Threshold", "Key3_Top", 0);
        g_stCfg_FT8606_BasicThreshold.Key3_Right = GetParamValue("Basic_Threshold", "Key3_Right", 0);
        g_stCfg_FT8606_BasicThreshold.Key3_Bottom = GetParamValue("Basic_Threshold", "Key3_Bottom", 0);
        g_stCfg_FT8606_BasicThreshold.Key4_Left = GetParamValue("Basic_Threshold", "Key4_Left", 0);
        g_stCfg_FT8606_BasicThreshold.Key4_Top = GetParamValue("Basic_Threshold", "Key4_Top", 0);
        g_stCfg_FT8606_BasicThreshold.Key4_Right = GetParamValue("Basic_Threshold", "Key4_Right", 0);
        g_stCfg_FT8606_BasicThreshold.Key4_Bottom = GetParamValue("Basic_Threshold", "Key4_Bottom", 0);
	}

	/**
	 * This override has no body, so the special-settings step reads no keys for this class.
	 */
	@Override
	protected void Load_SpecialSet() 
	{
	}

	/**
	 * This uses the four-argument GetParamValue, which takes the mask array itself and true as the
	 * default. No result is assigned back here, so the InvalidNode and InvalidNodeS entries can
	 * only reach m_bInvalidNode and m_bInvalidNodeS through the array objects passed in. Those
	 * arrays therefore have to be allocated before this step runs.
	 */
	@Override
	protected void Load_INVALID_NODE() 
	{
		GetParamValue("INVALID_NODE", "InvalidNode", m_bInvalidNode, true);
		GetParamValue("INVALID_NODE", "InvalidNodeS", m_bInvalidNodeS, true);
	}
}
