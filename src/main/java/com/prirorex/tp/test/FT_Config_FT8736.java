/*
 * Declares the FT8736 test configuration, using the same pattern as the FT8716 class. Integer
 * codes index the inherited m_bTestItem array, and overridden loaders read the Config, TestItem,
 * Basic_Threshold and INVALID_NODE sections through GetParamValue. They fill m_iRun_Mode, the
 * flags and g_stCfg_FT8736_BasicThreshold. The class does not override Load_SpecialSet. Several
 * thresholds have nonzero defaults here, and the uniformity check switches are read as ints rather
 * than booleans.
 */
package com.prirorex.tp.test;

//测试配置
public class FT_Config_FT8736 extends FT_Config {
    //测试项
	public static final int Code_FT8736_ENTER_FACTORY_MODE = 0;//=0,进入工厂模式测试
	/**
	 * These constants are array indices into m_bTestItem, so each must stay below the 32 slots
	 * allocated in the constructor.
	 */
	public static final int Code_FT8736_DOWNLOAD = 1;//=1,下载测试（用到文件校验）
	public static final int Code_FT8736_UPGRADE = 2;//=2,TP升级测试
	public static final int Code_FT8736_FACTORY_ID_TEST = 3;//=3,读取Factory_ID测试
	public static final int Code_FT8736_PROJECT_CODE_TEST = 4;//=4,读取Project Code测试
	public static final int Code_FT8736_FW_VERSION_TEST = 5;//=5,读取PC描述文件的版本号与读取TP固件版本号的核对测试
	public static final int Code_FT8736_IC_VERSION_TEST = 6;//=6,读取IC版本号测试
	public static final int Code_FT8736_RAWDATA_TEST = 7;//=7,从TP取Rawdata值测试
	public static final int Code_FT8736_CHANNEL_NUM_TEST = 8;//=8,读取通道数测试
	public static final int Code_FT8736_INT_PIN_TEST = 9;//=9,读取INT管脚测试
	public static final int Code_FT8736_RESET_PIN_TEST = 10;//=10,读取RESET管脚测试
	public static final int Code_FT8736_NOISE_TEST = 11;//=11,读取噪声测试
	public static final int Code_FT8736_CB_TEST = 12;//=12,读取CB值测试
	public static final int Code_FT8736_WRITE_CONFIG = 13;//=13,写参数到配置文件中测试
	public static final int Code_FT8736_SHORT_CIRCUIT_TEST = 14;//=14,Short_Circuit_resistance测试
	public static final int Code_FT8736_OPEN_TEST = 15;//=15,Open测试
	public static final int Code_FT8736_CB_UNIFORMITY_TEST = 16;//=16,CB均匀
	public static final int Code_FT8736_DIFFER_UNIFORMITY_TEST = 17;//=17,Differ均匀
	public static final int Code_FT8736_DIFFER2_UNIFORMITY_TEST = 18;//=18,
	public static final int Code_FT8736_LCD_NOISE_TEST = 19;//=19,
	/**
	 * VIRTUAL_BUTTON_TEST is declared as index 20, but Load_TestItem does not assign that slot.
	 */
	public static final int Code_FT8736_VIRTUAL_BUTTON_TEST = 20;//=20,

    /**
     * A new boolean array of 32 starts all false in Java. Slots 0, 1, 2, 13, 15 and 20 are never
     * written by Load_TestItem, so they stay false unless other code sets them.
     */
    public FT_Config_FT8736() {
        m_bTestItem = new boolean[32];
    }

    //加载配置文件 Config
    @Override
    protected void Load_Config(){
        // Run_Mode is read from the Config section, defaulting to 0 through the int overload.
        m_iRun_Mode = GetParamValue ("Config","Run_Mode", 0);
    }

    //加载配置文件 TestItem
    @Override
    protected void Load_TestItem(){
        // Each flag defaults to false and is written at its code's index. The lines are not in
        // code order (CB_UNIFORMITY at 16 comes before SHORT_CIRCUIT at 14), which is harmless
        // because every index is distinct.
        m_bTestItem[Code_FT8736_FACTORY_ID_TEST]			= GetParamValue ("TestItem","FACTORY_ID_TEST", false);
        m_bTestItem[Code_FT8736_PROJECT_CODE_TEST]			= GetParamValue ("TestItem","PROJECT_CODE_TEST", false);
        m_bTestItem[Code_FT8736_FW_VERSION_TEST]			= GetParamValue ("TestItem","FW_VERSION_TEST", false);
        m_bTestItem[Code_FT8736_IC_VERSION_TEST]			= GetParamValue ("TestItem","IC_VERSION_TEST", false);
        m_bTestItem[Code_FT8736_RAWDATA_TEST]				= GetParamValue ("TestItem","RAWDATA_TEST", false);
        m_bTestItem[Code_FT8736_CHANNEL_NUM_TEST]			= GetParamValue ("TestItem","CHANNEL_NUM_TEST", false);
        m_bTestItem[Code_FT8736_INT_PIN_TEST]				= GetParamValue ("TestItem","INT_PIN_TEST", false);
        m_bTestItem[Code_FT8736_RESET_PIN_TEST]			    = GetParamValue ("TestItem","RESET_PIN_TEST", false);
        m_bTestItem[Code_FT8736_NOISE_TEST]			        = GetParamValue ("TestItem","NOISE_TEST", false);
        m_bTestItem[Code_FT8736_CB_TEST]			        = GetParamValue ("TestItem","CB_TEST", false);
        m_bTestItem[Code_FT8736_CB_UNIFORMITY_TEST]			= GetParamValue ("TestItem","CB_UNIFORMITY_TEST", false);
        // OPEN_TEST (15) has no line in this method, unlike the FT8716 loader, so its slot is not
        // read from the file.
        m_bTestItem[Code_FT8736_SHORT_CIRCUIT_TEST]			= GetParamValue ("TestItem","SHORT_CIRCUIT_TEST", false);
        m_bTestItem[Code_FT8736_LCD_NOISE_TEST]			    = GetParamValue ("TestItem","LCD_NOISE_TEST", false);
        m_bTestItem[Code_FT8736_DIFFER_UNIFORMITY_TEST]		 = GetParamValue ("TestItem","DIFFER_UNIFORMITY_TEST", false);
        m_bTestItem[Code_FT8736_DIFFER2_UNIFORMITY_TEST]	 = GetParamValue ("TestItem","DIFFER2_UNIFORMITY_TEST", false);
    }

    //加载配置文件 Basic_Threshold
    @Override
    protected void Load_Basic_Threshold(){
        // As in the FT8716 loader, the default literal's type selects the overload, and the field
        // must have the matching type.
        g_stCfg_FT8736_BasicThreshold.FW_VER_VALUE  = GetParamValue ("Basic_Threshold","FW_VER_VALUE", 0) ;
        g_stCfg_FT8736_BasicThreshold.Factory_ID_Number = GetParamValue ("Basic_Threshold","Factory_ID_Number", 0xFF) ;
        g_stCfg_FT8736_BasicThreshold.Project_Code = GetParamValue ("Basic_Threshold","Project_Code", " ") ;
        g_stCfg_FT8736_BasicThreshold.IC_Version = GetParamValue ("Basic_Threshold","IC_Version", 0x03) ;
        g_stCfg_FT8736_BasicThreshold.RawDataTest_Min = GetParamValue ("Basic_Threshold","RawDataTest_Min", 5000);
        g_stCfg_FT8736_BasicThreshold.RawDataTest_Max = GetParamValue ("Basic_Threshold","RawDataTest_Max", 11000);
        g_stCfg_FT8736_BasicThreshold.ChannelNumTest_ChannelX  = GetParamValue ("Basic_Threshold","ChannelNumTest_ChannelX", 15) ;
        // The default grid is 15 by 24, giving 360 channels. The key count defaults to 0x0, which
        // is simply zero.
        g_stCfg_FT8736_BasicThreshold.ChannelNumTest_ChannelY  = GetParamValue ("Basic_Threshold","ChannelNumTest_ChannelY", 24) ;
        g_stCfg_FT8736_BasicThreshold.ChannelNumTest_KeyNum  = GetParamValue ("Basic_Threshold","ChannelNumTest_KeyNum", 0x0) ;
        g_stCfg_FT8736_BasicThreshold.ResetPinTest_RegAddr = GetParamValue ("Basic_Threshold","ResetPinTest_RegAddr", 0x88);
        g_stCfg_FT8736_BasicThreshold.IntPinTest_RegAddr = GetParamValue ("Basic_Threshold","IntPinTest_RegAddr", 0xAF);
        g_stCfg_FT8736_BasicThreshold.NoiseTest_Coefficient = GetParamValue ("Basic_Threshold","NoiseTest_Coefficient", 50);
        g_stCfg_FT8736_BasicThreshold.NoiseTest_Frames = GetParamValue ("Basic_Threshold","NoiseTest_Frames", 32);
        g_stCfg_FT8736_BasicThreshold.NoiseTest_Time = GetParamValue ("Basic_Threshold","NoiseTest_Time", 1);
		//Noise Test mode: 0 - Sampe MOde; 1 - Diff Mode
		g_stCfg_FT8736_BasicThreshold.NoiseTest_SampeMode = GetParamValue ("Basic_Threshold","NoiseTest_SampeMode", 0x00);
		g_stCfg_FT8736_BasicThreshold.NoiseTest_NoiseMode = GetParamValue ("Basic_Threshold","NoiseTest_NoiseMode", 0x00);
		g_stCfg_FT8736_BasicThreshold.NoiseTest_ShowTip = GetParamValue ("Basic_Threshold","NoiseTest_ShowTip", 0x00);

		// CBTest_VA_Check is an int defaulting to 1, whereas CBTest_VKey_Check just below is a
		// boolean defaulting to false.
		g_stCfg_FT8736_BasicThreshold.CBTest_VA_Check = GetParamValue ("Basic_Threshold","CBTest_VA_Check", 1);
        g_stCfg_FT8736_BasicThreshold.CBTest_Min = GetParamValue ("Basic_Threshold","CBTest_Min", 3);
        g_stCfg_FT8736_BasicThreshold.CBTest_Max = GetParamValue ("Basic_Threshold","CBTest_Max", 100);
        g_stCfg_FT8736_BasicThreshold.CBTest_VKey_Check = GetParamValue ("Basic_Threshold","CBTest_VKey_Check", false);
        // The Vkey CB bounds default to 3 and 100, the same as the main CB bounds. The FT8716
        // loader uses 0 for both.
        g_stCfg_FT8736_BasicThreshold.CBTest_Min_Vkey = GetParamValue ("Basic_Threshold","CBTest_Min_Vkey", 3);
        g_stCfg_FT8736_BasicThreshold.CBTest_Max_Vkey = GetParamValue ("Basic_Threshold","CBTest_Max_Vkey", 100);
        g_stCfg_FT8736_BasicThreshold.ShortCircuit_ResMin = GetParamValue ("Basic_Threshold","ShortCircuit_ResMin", 1200);
        g_stCfg_FT8736_BasicThreshold.OpenTest_CBMin = GetParamValue ("Basic_Threshold","OpenTest_CBMin", 100);
        // These check switches are read through the int overload with default 0. The holes default
        // to 20 for CHX and CHY and 70 for MinMax.
        g_stCfg_FT8736_BasicThreshold.CBUniformityTest_Check_CHX = GetParamValue ("Basic_Threshold","CBUniformityTest_Check_CHX", 0);
        g_stCfg_FT8736_BasicThreshold.CBUniformityTest_Check_CHY = GetParamValue ("Basic_Threshold","CBUniformityTest_Check_CHY", 0);
        g_stCfg_FT8736_BasicThreshold.CBUniformityTest_Check_MinMax= GetParamValue ("Basic_Threshold","CBUniformityTest_Check_MinMax", 0);
        g_stCfg_FT8736_BasicThreshold.CBUniformityTest_CHX_Hole= GetParamValue ("Basic_Threshold","CBUniformityTest_CHX_Hole", 20);
        g_stCfg_FT8736_BasicThreshold.CBUniformityTest_CHY_Hole= GetParamValue ("Basic_Threshold","CBUniformityTest_CHY_Hole", 20);
        g_stCfg_FT8736_BasicThreshold.CBUniformityTest_MinMax_Hole= GetParamValue ("Basic_Threshold","CBUniformityTest_MinMax_Hole", 70);
        // The voltage step comes from key DifferUniformityTest_Delta_Vol with default 1. A config
        // file written for the FT8716 loader, which reads "DeltaVol", will not supply it.
        g_stCfg_FT8736_BasicThreshold.DifferUniformityTest_Delta_Vol= GetParamValue ("Basic_Threshold","DifferUniformityTest_Delta_Vol", 1);
        g_stCfg_FT8736_BasicThreshold.DifferUniformityTest_Check_CHX = GetParamValue ("Basic_Threshold","DifferUniformityTest_Check_CHX", 0);
        g_stCfg_FT8736_BasicThreshold.DifferUniformityTest_Check_CHY = GetParamValue ("Basic_Threshold","DifferUniformityTest_Check_CHY", 0);
        g_stCfg_FT8736_BasicThreshold.DifferUniformityTest_Check_MinMax= GetParamValue ("Basic_Threshold","DifferUniformityTest_Check_MinMax", 0);
        g_stCfg_FT8736_BasicThreshold.DifferUniformityTest_CHX_Hole= GetParamValue ("Basic_Threshold","DifferUniformityTest_CHX_Hole", 20);
        g_stCfg_FT8736_BasicThreshold.DifferUniformityTest_CHY_Hole= GetParamValue ("Basic_Threshold","DifferUniformityTest_CHY_Hole", 20);
        g_stCfg_FT8736_BasicThreshold.DifferUniformityTest_MinMax_Hole= GetParamValue ("Basic_Threshold","DifferUniformityTest_MinMax_Hole", 70);
        // The Differ2 switches are ints defaulting to 0, and the hole values default to 20.
        g_stCfg_FT8736_BasicThreshold.Differ2UniformityTest_Check_CHX = GetParamValue ("Basic_Threshold","Differ2UniformityTest_Check_CHX", 0);
        g_stCfg_FT8736_BasicThreshold.Differ2UniformityTest_Check_CHY = GetParamValue ("Basic_Threshold","Differ2UniformityTest_Check_CHY", 0);
        g_stCfg_FT8736_BasicThreshold.Differ2UniformityTest_CHX_Hole= GetParamValue ("Basic_Threshold","Differ2UniformityTest_CHX_Hole", 20);
        g_stCfg_FT8736_BasicThreshold.Differ2UniformityTest_CHY_Hole= GetParamValue ("Basic_Threshold","Differ2UniformityTest_CHY_Hole", 20);
        // The Differ2 window defaults to 1000 through 8000. The two bounds are read independently,
        // with no check between them.
        g_stCfg_FT8736_BasicThreshold.Differ2UniformityTest_Differ_Min= GetParamValue ("Basic_Threshold","Differ2UniformityTest_Differ_Min", 1000);
        g_stCfg_FT8736_BasicThreshold.Differ2UniformityTest_Differ_Max= GetParamValue ("Basic_Threshold","Differ2UniformityTest_Differ_Max", 8000);
        // The field is named LCD_NoiseTest_FrameNum but is read from key LCDNoiseTest_FrameNum,
        // with default 200. The coefficient defaults to 60 and the mode to 0.
        g_stCfg_FT8736_BasicThreshold.LCD_NoiseTest_FrameNum= GetParamValue ("Basic_Threshold","LCDNoiseTest_FrameNum", 200);
        g_stCfg_FT8736_BasicThreshold.LCDNoiseTest_Coefficient = GetParamValue ("Basic_Threshold","LCDNoiseTest_Coefficient", 60);
        g_stCfg_FT8736_BasicThreshold.LCDNoiseTest_NoiseMode = GetParamValue ("Basic_Threshold","LCDNoiseTest_NoiseMode", 0);
    }

    //无效节点
    @Override
    protected void Load_INVALID_NODE(){
		// Same calls as in the FT8716 loader. The result is not assigned, so the inherited arrays
		// passed in are the only visible route for loaded values.
		GetParamValue ("INVALID_NODE","InvalidNode", m_bInvalidNode, true);
		GetParamValue ("INVALID_NODE","InvalidNodeS", m_bInvalidNodeS, true);
    }
};
