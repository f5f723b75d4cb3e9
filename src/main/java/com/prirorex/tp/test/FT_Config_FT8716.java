/*
 * Declares the FT8716 test configuration: integer codes name each test item and double as indices
 * into the inherited m_bTestItem flag array. Overridden loader hooks fill that array, m_iRun_Mode
 * and the fields of g_stCfg_FT8716_BasicThreshold. Each one calls GetParamValue with a section
 * name, a key and a default. The Config, TestItem, Basic_Threshold and INVALID_NODE sections are
 * read this way. Load_SpecialSet is overridden with an empty body, so that hook reads nothing for
 * this chip. The loaders only assign fields, so calling one again overwrites the values it set
 * before.
 */
package com.prirorex.tp.test;

//测试配置
public class FT_Config_FT8716 extends FT_Config {
    //测试项
    public static final int Code_FT8716_ENTER_FACTORY_MODE = 0;//=0,进入工厂模式测试
    /**
     * Each code is used as an array index, so it must stay below the length given in the
     * constructor. Codes 0, 1, 2 and 13 are declared, but Load_TestItem never assigns their slots.
     */
    public static final int Code_FT8716_DOWNLOAD = 1;//=1,下载测试（用到文件校验）
    public static final int Code_FT8716_UPGRADE = 2;//=2,TP升级测试
    public static final int Code_FT8716_FACTORY_ID_TEST = 3;//=3,读取Factory_ID测试
    public static final int Code_FT8716_PROJECT_CODE_TEST = 4;//=4,读取Project Code测试
    public static final int Code_FT8716_FW_VERSION_TEST = 5;//=5,读取PC描述文件的版本号与读取TP固件版本号的核对测试
    public static final int Code_FT8716_IC_VERSION_TEST = 6;//=6,读取IC版本号测试
    public static final int Code_FT8716_RAWDATA_TEST = 7;//=7,从TP取Rawdata值测试
    public static final int Code_FT8716_CHANNEL_NUM_TEST = 8;//=8,读取通道数测试
    public static final int Code_FT8716_INT_PIN_TEST = 9;//=9,读取INT管脚测试
    public static final int Code_FT8716_RESET_PIN_TEST = 10;//=10,读取RESET管脚测试
    public static final int Code_FT8716_NOISE_TEST = 11;//=11,读取噪声测试
    public static final int Code_FT8716_CB_TEST = 12;//=12,读取CB值测试
    public static final int Code_FT8716_WRITE_CONFIG = 13;//=13,写参数到配置文件中测试
    public static final int Code_FT8716_SHORT_CIRCUIT_TEST = 14;//=14,Short_Circuit_resistance测试
    public static final int Code_FT8716_OPEN_TEST = 15;//=15,Open测试
    public static final int Code_FT8716_CB_UNIFORMITY_TEST = 16;//=16,CB均匀
    public static final int Code_FT8716_DIFFER_UNIFORMITY_TEST = 17;//=17,Differ均匀
    public static final int Code_FT8716_DIFFER2_UNIFORMITY_TEST = 18;//=18,Differ均匀(Differ2)
    public static final int Code_FT8716_LCD_NOISE_TEST = 19;//=19,lcd noise
    /**
     * Twenty is the highest code here. With the 32-slot array, indices 21 to 31 are not named by
     * any constant in this class.
     */
    public static final int Code_FT8716_GPIO_TEST = 20;//gpio_short testing

    /**
     * A fresh Java boolean array starts all false. Any slot Load_TestItem does not assign, such as
     * the ENTER_FACTORY_MODE or WRITE_CONFIG index, stays false unless other code sets it.
     */
    public FT_Config_FT8716() {
        m_bTestItem = new boolean[32];
    }

    //加载配置文件 Config
    @Override
    protected void Load_Config(){
        // The integer literal 0 as the default selects the int overload of GetParamValue, which is
        // why the result can go straight into an int field.
        m_iRun_Mode = GetParamValue ("Config","Run_Mode", 0);
    }

    //加载配置文件 TestItem
    @Override
    protected void Load_TestItem(){
        // Each flag is stored at the slot its code names, with false as the default. Because every
        // line writes a distinct index, the order of these lines does not matter.
        m_bTestItem[Code_FT8716_FACTORY_ID_TEST]		= GetParamValue ("TestItem","FACTORY_ID_TEST", false);
        m_bTestItem[Code_FT8716_PROJECT_CODE_TEST]		= GetParamValue ("TestItem","PROJECT_CODE_TEST", false);
        m_bTestItem[Code_FT8716_FW_VERSION_TEST]			= GetParamValue ("TestItem","FW_VERSION_TEST", false);
        m_bTestItem[Code_FT8716_IC_VERSION_TEST]			= GetParamValue ("TestItem","IC_VERSION_TEST", false);
        m_bTestItem[Code_FT8716_RAWDATA_TEST]			= GetParamValue ("TestItem","RAWDATA_TEST", false);
        m_bTestItem[Code_FT8716_CHANNEL_NUM_TEST]		= GetParamValue ("TestItem","CHANNEL_NUM_TEST", false);
        m_bTestItem[Code_FT8716_INT_PIN_TEST]			= GetParamValue ("TestItem","INT_PIN_TEST", false);
        m_bTestItem[Code_FT8716_RESET_PIN_TEST]			= GetParamValue ("TestItem","RESET_PIN_TEST", false);
        m_bTestItem[Code_FT8716_NOISE_TEST]			    = GetParamValue ("TestItem","NOISE_TEST", false);
        m_bTestItem[Code_FT8716_CB_TEST]			        = GetParamValue ("TestItem","CB_TEST", false);
        // Index 13 is skipped between CB_TEST (12) and SHORT_CIRCUIT_TEST (14), so the
        // WRITE_CONFIG slot keeps whatever value it already had.
        m_bTestItem[Code_FT8716_SHORT_CIRCUIT_TEST]	     = GetParamValue ("TestItem","SHORT_CIRCUIT_TEST", false);
        m_bTestItem[Code_FT8716_OPEN_TEST]			     = GetParamValue ("TestItem","OPEN_TEST", false);
        m_bTestItem[Code_FT8716_CB_UNIFORMITY_TEST]		 = GetParamValue ("TestItem","CB_UNIFORMITY_TEST", false);
        m_bTestItem[Code_FT8716_DIFFER_UNIFORMITY_TEST]		 = GetParamValue ("TestItem","DIFFER_UNIFORMITY_TEST", false);
        m_bTestItem[Code_FT8716_DIFFER2_UNIFORMITY_TEST]	 = GetParamValue ("TestItem","DIFFER2_UNIFORMITY_TEST", false);
        m_bTestItem[Code_FT8716_LCD_NOISE_TEST]			= GetParamValue ("TestItem","LCD_NOISE_TEST", false);
        // GPIO_TEST writes index 20, the highest slot this method touches, which is still within
        // the 32-slot array.
        m_bTestItem[Code_FT8716_GPIO_TEST]			= GetParamValue ("TestItem","GPIO_TEST", false);
    }

    //加载配置文件 Basic_Threshold
    @Override
    protected void Load_Basic_Threshold(){
        // The type of the default literal picks the overload: 0 reads an int, " " reads a String
        // and false reads a boolean. Changing a field's type therefore also needs a matching
        // literal here.
        g_stCfg_FT8716_BasicThreshold.FW_VER_VALUE  = GetParamValue ("Basic_Threshold","FW_VER_VALUE", 0) ;
        g_stCfg_FT8716_BasicThreshold.Factory_ID_Number = GetParamValue ("Basic_Threshold","Factory_ID_Number", 0xFF) ;
        // The Project_Code default is a single space character, not an empty string.
        g_stCfg_FT8716_BasicThreshold.Project_Code = GetParamValue ("Basic_Threshold","Project_Code", " ") ;
        g_stCfg_FT8716_BasicThreshold.IC_Version = GetParamValue ("Basic_Threshold","IC_Version", 0x03) ;
        // Min and Max are read by separate calls with defaults 5000 and 11000. Nothing in this
        // method compares the two, so both keys must be kept consistent in the file.
        g_stCfg_FT8716_BasicThreshold.RawDataTest_Min = GetParamValue ("Basic_Threshold","RawDataTest_Min", 5000);
        g_stCfg_FT8716_BasicThreshold.RawDataTest_Max = GetParamValue ("Basic_Threshold","RawDataTest_Max", 11000);
        // With the defaults, the channel grid is 15 by 24, a product of 360. The key count that
        // follows defaults to 0.
        g_stCfg_FT8716_BasicThreshold.ChannelNumTest_ChannelX  = GetParamValue ("Basic_Threshold","ChannelNumTest_ChannelX", 15) ;
        g_stCfg_FT8716_BasicThreshold.ChannelNumTest_ChannelY  = GetParamValue ("Basic_Threshold","ChannelNumTest_ChannelY", 24) ;
        g_stCfg_FT8716_BasicThreshold.ChannelNumTest_KeyNum = GetParamValue ("Basic_Threshold","ChannelNumTest_KeyNum", 0);
        // Both register addresses come through the int overload. The hex form of the defaults is
        // only notation; 0x88 is 136 and 0xAF is 175.
        g_stCfg_FT8716_BasicThreshold.ResetPinTest_RegAddr = GetParamValue ("Basic_Threshold","ResetPinTest_RegAddr", 0x88);
        g_stCfg_FT8716_BasicThreshold.IntPinTest_RegAddr = GetParamValue ("Basic_Threshold","IntPinTest_RegAddr", 0xAF);
        g_stCfg_FT8716_BasicThreshold.NoiseTest_Coefficient = GetParamValue ("Basic_Threshold","NoiseTest_Coefficient", 50);
        g_stCfg_FT8716_BasicThreshold.NoiseTest_Frames = GetParamValue ("Basic_Threshold","NoiseTest_Frames", 32);
        g_stCfg_FT8716_BasicThreshold.NoiseTest_Time = GetParamValue ("Basic_Threshold","NoiseTest_Time", 1);
        // These three noise settings all default to 0x00, which is zero, through the int overload.
        g_stCfg_FT8716_BasicThreshold.NoiseTest_SampeMode = GetParamValue ("Basic_Threshold","NoiseTest_SampeMode", 0x00);
        g_stCfg_FT8716_BasicThreshold.NoiseTest_NoiseMode = GetParamValue ("Basic_Threshold","NoiseTest_NoiseMode", 0x00);// 1 - Diff
        g_stCfg_FT8716_BasicThreshold.NoiseTest_ShowTip = GetParamValue ("Basic_Threshold","NoiseTest_ShowTip", 0x00);
        g_stCfg_FT8716_BasicThreshold.CBTest_Min = GetParamValue ("Basic_Threshold","CBTest_Min", 3);
        g_stCfg_FT8716_BasicThreshold.CBTest_Max = GetParamValue ("Basic_Threshold","CBTest_Max", 100);
        // The field bCBTest_VKey_Check is read from key CBTest_VKey_Check, without the b prefix.
        // The Vkey bounds go into CbTest_*_Vkey fields from keys spelled CBTest_*_Vkey, and both
        // default to 0.
        g_stCfg_FT8716_BasicThreshold.bCBTest_VKey_Check = GetParamValue ("Basic_Threshold","CBTest_VKey_Check", false);
        g_stCfg_FT8716_BasicThreshold.CbTest_Min_Vkey = GetParamValue ("Basic_Threshold","CBTest_Min_Vkey", 0);
        g_stCfg_FT8716_BasicThreshold.CbTest_Max_Vkey = GetParamValue ("Basic_Threshold","CBTest_Max_Vkey", 0);
        g_stCfg_FT8716_BasicThreshold.ShortCircuit_ResMin = GetParamValue ("Basic_Threshold","ShortCircuit_ResMin", 1200);
        // The key Lcd_Busy_Adjust is stored in bLcd_Busy_Adjust and defaults to false.
        g_stCfg_FT8716_BasicThreshold.bLcd_Busy_Adjust = GetParamValue ("Basic_Threshold","Lcd_Busy_Adjust", false);
        g_stCfg_FT8716_BasicThreshold.OpenTest_CBMin = GetParamValue ("Basic_Threshold","OpenTest_CBMin", 100);
        // In this chip the uniformity check switches are booleans defaulting to false, while their
        // hole thresholds are ints defaulting to 0.
        g_stCfg_FT8716_BasicThreshold.CBUniformityTest_Check_CHX = GetParamValue ("Basic_Threshold","CBUniformityTest_Check_CHX", false);
        g_stCfg_FT8716_BasicThreshold.CBUniformityTest_Check_CHY = GetParamValue ("Basic_Threshold","CBUniformityTest_Check_CHY", false);
        g_stCfg_FT8716_BasicThreshold.CBUniformityTest_Check_MinMax= GetParamValue ("Basic_Threshold","CBUniformityTest_Check_MinMax", false);
        g_stCfg_FT8716_BasicThreshold.CBUniformityTest_CHX_Hole= GetParamValue ("Basic_Threshold","CBUniformityTest_CHX_Hole", 0);
        g_stCfg_FT8716_BasicThreshold.CBUniformityTest_CHY_Hole= GetParamValue ("Basic_Threshold","CBUniformityTest_CHY_Hole", 0);
        g_stCfg_FT8716_BasicThreshold.CBUniformityTest_MinMax_Hole= GetParamValue ("Basic_Threshold","CBUniformityTest_MinMax_Hole", 0);
        g_stCfg_FT8716_BasicThreshold.DifferUniformityTest_Check_CHX = GetParamValue ("Basic_Threshold","DifferUniformityTest_Check_CHX", false);
        g_stCfg_FT8716_BasicThreshold.DifferUniformityTest_Check_CHY = GetParamValue ("Basic_Threshold","DifferUniformityTest_Check_CHY", false);
        g_stCfg_FT8716_BasicThreshold.DifferUniformityTest_Check_MinMax= GetParamValue ("Basic_Threshold","DifferUniformityTest_Check_MinMax", false);
        g_stCfg_FT8716_BasicThreshold.DifferUniformityTest_CHX_Hole= GetParamValue ("Basic_Threshold","DifferUniformityTest_CHX_Hole", 0);
        g_stCfg_FT8716_BasicThreshold.DifferUniformityTest_CHY_Hole= GetParamValue ("Basic_Threshold","DifferUniformityTest_CHY_Hole", 0);
        g_stCfg_FT8716_BasicThreshold.DifferUniformityTest_MinMax_Hole= GetParamValue ("Basic_Threshold","DifferUniformityTest_MinMax_Hole", 0);
        // DeltaVol is read from the bare key "DeltaVol", with no test prefix, and defaults to 0.
        g_stCfg_FT8716_BasicThreshold.DeltaVol= GetParamValue ("Basic_Threshold","DeltaVol", 0);
        // The Differ2 group has CHX and CHY switches but no MinMax switch. Instead it reads a
        // Differ_Min and Differ_Max pair, both defaulting to 0.
        g_stCfg_FT8716_BasicThreshold.Differ2UniformityTest_Check_CHX = GetParamValue ("Basic_Threshold","Differ2UniformityTest_Check_CHX", false);
        g_stCfg_FT8716_BasicThreshold.Differ2UniformityTest_Check_CHY = GetParamValue ("Basic_Threshold","Differ2UniformityTest_Check_CHY", false);
        g_stCfg_FT8716_BasicThreshold.Differ2UniformityTest_CHX_Hole= GetParamValue ("Basic_Threshold","Differ2UniformityTest_CHX_Hole", 0);
        g_stCfg_FT8716_BasicThreshold.Differ2UniformityTest_CHY_Hole= GetParamValue ("Basic_Threshold","Differ2UniformityTest_CHY_Hole", 0);
        g_stCfg_FT8716_BasicThreshold.Differ2UniformityTest_Differ_Min= GetParamValue ("Basic_Threshold","Differ2UniformityTest_Differ_Min", 0);
        g_stCfg_FT8716_BasicThreshold.Differ2UniformityTest_Differ_Max= GetParamValue ("Basic_Threshold","Differ2UniformityTest_Differ_Max", 0);
        //LCD Noise
        g_stCfg_FT8716_BasicThreshold.LCDNoiseTest_FrameNum= GetParamValue ("Basic_Threshold","LCDNoiseTest_FrameNum", 0);
        // The LCD noise frame count, coefficient and noise mode all default to 0 for this chip.
        g_stCfg_FT8716_BasicThreshold.LCDNoiseTest_Coefficient = GetParamValue ("Basic_Threshold","LCDNoiseTest_Coefficient", 0);
        g_stCfg_FT8716_BasicThreshold.LCDNoiseTest_NoiseMode = GetParamValue ("Basic_Threshold","LCDNoiseTest_NoiseMode", 0);
    }

    //加载配置文件 为每个测试项的特定设置
    @Override
    protected void Load_SpecialSet(){
    }

    //无效节点
    @Override
    protected void Load_INVALID_NODE(){
        // The four-argument overload is given the inherited arrays m_bInvalidNode and
        // m_bInvalidNodeS plus true, and its result is not assigned. Any values it loads can
        // therefore reach this object only through those arrays or other shared state.
        GetParamValue ("INVALID_NODE","InvalidNode", m_bInvalidNode, true);
        GetParamValue ("INVALID_NODE","InvalidNodeS", m_bInvalidNodeS, true);
    }
};
