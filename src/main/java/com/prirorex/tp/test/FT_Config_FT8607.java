/*
 * Reads the test configuration for one touch-controller model into inherited fields of FT_Config,
 * grouped by section: "Config" gives the run mode, "TestItem" gives which tests are on,
 * "Basic_Threshold" gives the limits, and "INVALID_NODE" gives the node tables. Each read goes
 * through GetParamValue with a section, a key and a literal whose type decides which overload
 * runs. Test flags land in m_bTestItem at the index given by the matching Code_FT8607 constant,
 * and thresholds land in g_stCfg_FT8607_BasicThreshold. The constructor must run first, because it
 * allocates the flag array that Load_TestItem writes into.
 */
package com.prirorex.tp.test;

public class FT_Config_FT8607 extends FT_Config
{
    /**
     * Codes run from 0 to 24 and serve as indexes into m_bTestItem. Load_TestItem writes no entry
     * for ENTER_FACTORY_MODE, DOWNLOAD, UPGRADE, WRITE_CONFIG or VIRTUAL_BUTTON_TEST.
     */
    public static final int Code_FT8607_ENTER_FACTORY_MODE          = 0;
    public static final int Code_FT8607_DOWNLOAD                    = 1;
    public static final int Code_FT8607_UPGRADE                     = 2;
    public static final int Code_FT8607_FACTORY_ID_TEST             = 3;
    public static final int Code_FT8607_PROJECT_CODE_TEST           = 4;
    public static final int Code_FT8607_FW_VERSION_TEST             = 5;
    public static final int Code_FT8607_IC_VERSION_TEST             = 6;
    public static final int Code_FT8607_RAWDATA_TEST                = 7;
    public static final int Code_FT8607_CHANNEL_NUM_TEST            = 8;
    public static final int Code_FT8607_INT_PIN_TEST                = 9;
    public static final int Code_FT8607_RESET_PIN_TEST              = 10;
    public static final int Code_FT8607_NOISE_TEST                  = 11;
    public static final int Code_FT8607_CB_TEST                     = 12;
    public static final int Code_FT8607_WRITE_CONFIG                = 13;
    public static final int Code_FT8607_SHORT_CIRCUIT_TEST          = 14;
    public static final int Code_FT8607_LCD_NOISE_TEST              = 15;
    public static final int Code_FT8607_OSC60MHZ_TEST               = 16;
    public static final int Code_FT8607_OSCTRM_TEST                 = 17;
    public static final int Code_FT8607_SNR_TEST                    = 18;
    public static final int Code_FT8607_DIFFER_TEST                 = 19;
    public static final int Code_FT8607_DIFFER_UNIFORMITY_TEST      = 20;
    public static final int Code_FT8607_LPWG_RAWDATA_TEST           = 21;
    public static final int Code_FT8607_LPWG_CB_TEST                = 22;
    public static final int Code_FT8607_LPWG_NOISE_TEST             = 23;
    public static final int Code_FT8607_VIRTUAL_BUTTON_TEST         = 24;
    
    /**
     * Every code from 0 to 24 fits in the 32 slots. The unused slots 25 to 31 start as false, as
     * all Java boolean array elements do. A new code of 32 or more would throw
     * ArrayIndexOutOfBoundsException in Load_TestItem.
     */
    public FT_Config_FT8607(){
        m_bTestItem = new boolean[32];
    }

    /**
     * Of the "Config" section, only the run mode is read. The int literal selects the integer
     * overload.
     */
    @Override
    protected void Load_Config()
    {
        m_iRun_Mode = GetParamValue("Config", "Run_Mode", 0);
    }

    /**
     * Each key is the constant's name with the Code_FT8607_ prefix removed; for example, index 7
     * reads key "RAWDATA_TEST". A test added later needs both a constant and a line here with the
     * matching key, or its slot is never written by this method. The boolean literal false selects
     * the boolean overload.
     */
    @Override
    protected void Load_TestItem(){
        m_bTestItem[Code_FT8607_FACTORY_ID_TEST] = GetParamValue("TestItem", "FACTORY_ID_TEST", false);
        m_bTestItem[Code_FT8607_PROJECT_CODE_TEST] = GetParamValue("TestItem", "PROJECT_CODE_TEST", false);
        m_bTestItem[Code_FT8607_FW_VERSION_TEST] = GetParamValue("TestItem", "FW_VERSION_TEST", false);
        m_bTestItem[Code_FT8607_IC_VERSION_TEST] = GetParamValue("TestItem", "IC_VERSION_TEST", false);
        m_bTestItem[Code_FT8607_RAWDATA_TEST] = GetParamValue("TestItem", "RAWDATA_TEST", false);
        m_bTestItem[Code_FT8607_CHANNEL_NUM_TEST] = GetParamValue("TestItem", "CHANNEL_NUM_TEST", false);
        m_bTestItem[Code_FT8607_INT_PIN_TEST] = GetParamValue("TestItem", "INT_PIN_TEST", false);
        m_bTestItem[Code_FT8607_RESET_PIN_TEST] = GetParamValue("TestItem", "RESET_PIN_TEST", false);
        m_bTestItem[Code_FT8607_NOISE_TEST] = GetParamValue("TestItem", "NOISE_TEST", false);
        m_bTestItem[Code_FT8607_CB_TEST] = GetParamValue("TestItem", "CB_TEST", false);
        // Index 13 is skipped here, so the assignments jump from CB_TEST at 12 to
        // SHORT_CIRCUIT_TEST at 14.
        m_bTestItem[Code_FT8607_SHORT_CIRCUIT_TEST] = GetParamValue("TestItem", "SHORT_CIRCUIT_TEST", false);
        m_bTestItem[Code_FT8607_LCD_NOISE_TEST] = GetParamValue("TestItem", "LCD_NOISE_TEST", false);
        m_bTestItem[Code_FT8607_OSC60MHZ_TEST] = GetParamValue("TestItem", "OSC60MHZ_TEST", false);
        m_bTestItem[Code_FT8607_OSCTRM_TEST] = GetParamValue("TestItem", "OSCTRM_TEST", false);
        m_bTestItem[Code_FT8607_SNR_TEST] = GetParamValue("TestItem", "SNR_TEST", false);
        m_bTestItem[Code_FT8607_DIFFER_TEST] = GetParamValue("TestItem", "DIFFER_TEST", false);
        m_bTestItem[Code_FT8607_DIFFER_UNIFORMITY_TEST] = GetParamValue("TestItem", "DIFFER_UNIFORMITY_TEST", false);
        m_bTestItem[Code_FT8607_LPWG_RAWDATA_TEST] = GetParamValue("TestItem", "LPWG_RAWDATA_TEST", false);
        m_bTestItem[Code_FT8607_LPWG_CB_TEST] = GetParamValue("TestItem", "LPWG_CB_TEST", false);
        m_bTestItem[Code_FT8607_LPWG_NOISE_TEST] = GetParamValue("TestItem", "LPWG_NOISE_TEST", false);
   }
     
    /**
     * Every threshold comes from the "Basic_Threshold" section. Each key equals the field name,
     * except the one read at LCDNoiseCoefficient.
     */
    @Override
    protected void Load_Basic_Threshold(){
        // The hex literals 0x00 and 0xFF are still ints, so they select the same overload as the
        // decimal ones.
        g_stCfg_FT8607_BasicThreshold.FW_VER_VALUE = GetParamValue("Basic_Threshold", "FW_VER_VALUE", 0x00);
        g_stCfg_FT8607_BasicThreshold.Factory_ID_Number = GetParamValue("Basic_Threshold", "Factory_ID_Number", 0xFF);
        // The String literal selects a String-returning overload, unlike the int and boolean reads
        // around it.
        g_stCfg_FT8607_BasicThreshold.Project_Code = GetParamValue("Basic_Threshold", "Project_Code", " ");
        g_stCfg_FT8607_BasicThreshold.IC_Version = GetParamValue("Basic_Threshold", "IC_Version", 3);
        // Paired Min and Max fields give a range; here the literals are 5000 and 11000 for the
        // normal raw-data test.
        g_stCfg_FT8607_BasicThreshold.RawDataTest_Min = GetParamValue("Basic_Threshold", "RawDataTest_Min", 5000);
        g_stCfg_FT8607_BasicThreshold.RawDataTest_Max = GetParamValue("Basic_Threshold", "RawDataTest_Max", 11000);
        g_stCfg_FT8607_BasicThreshold.ChannelNumTest_ChannelX = GetParamValue("Basic_Threshold", "ChannelNumTest_ChannelX", 15);
        g_stCfg_FT8607_BasicThreshold.ChannelNumTest_ChannelY = GetParamValue("Basic_Threshold", "ChannelNumTest_ChannelY", 24);
        g_stCfg_FT8607_BasicThreshold.ChannelNumTest_KeyNum = GetParamValue("Basic_Threshold", "ChannelNumTest_KeyNum", 0);
        g_stCfg_FT8607_BasicThreshold.ResetPinTest_RegAddr = GetParamValue("Basic_Threshold", "ResetPinTest_RegAddr", 0x88);
        g_stCfg_FT8607_BasicThreshold.IntPinTest_RegAddr = GetParamValue("Basic_Threshold", "IntPinTest_RegAddr", 0xAF);
        g_stCfg_FT8607_BasicThreshold.NoiseTest_Coefficient = GetParamValue("Basic_Threshold", "NoiseTest_Coefficient", 50);
        g_stCfg_FT8607_BasicThreshold.NoiseTest_Frames = GetParamValue("Basic_Threshold", "NoiseTest_Frames", 32);
        g_stCfg_FT8607_BasicThreshold.NoiseTest_Time = GetParamValue("Basic_Threshold", "NoiseTest_Time", 1);
        g_stCfg_FT8607_BasicThreshold.NoiseTest_SampeMode = GetParamValue("Basic_Threshold", "NoiseTest_SampeMode", 0);
        g_stCfg_FT8607_BasicThreshold.NoiseTest_NoiseMode = GetParamValue("Basic_Threshold", "NoiseTest_NoiseMode", 0);
        g_stCfg_FT8607_BasicThreshold.NoiseTest_ShowTip = GetParamValue("Basic_Threshold", "NoiseTest_ShowTip", 0);
        // The literal here is the boolean false, while the LPWG counterpart further down passes
        // the int 1. The overload that runs follows the literal's type, so the two fields are read
        // through different overloads, and any change to a literal must still match its field's
        // type.
        g_stCfg_FT8607_BasicThreshold.NoiseTest_IsDiffer = GetParamValue("Basic_Threshold", "NoiseTest_IsDiffer", false);
        g_stCfg_FT8607_BasicThreshold.CBTest_VA_Check = GetParamValue("Basic_Threshold", "CBTest_VA_Check", 1);
        g_stCfg_FT8607_BasicThreshold.CBTest_Min = GetParamValue("Basic_Threshold", "CBTest_Min", 3);
        g_stCfg_FT8607_BasicThreshold.CBTest_Max = GetParamValue("Basic_Threshold", "CBTest_Max", 60);
        // The same split appears here: false is passed for the normal virtual-key check and 1 for
        // LPWG_CBTest_VKey_Check.
        g_stCfg_FT8607_BasicThreshold.CBTest_VKey_Check = GetParamValue("Basic_Threshold", "CBTest_VKey_Check", false);
        g_stCfg_FT8607_BasicThreshold.CBTest_Min_Vkey = GetParamValue("Basic_Threshold", "CBTest_Min_Vkey", 3);
        g_stCfg_FT8607_BasicThreshold.CBTest_Max_Vkey = GetParamValue("Basic_Threshold", "CBTest_Max_Vkey", 100);
        g_stCfg_FT8607_BasicThreshold.ShortCircuit_ResMin = GetParamValue("Basic_Threshold", "ShortCircuit_ResMin", 200);
        // This frame count and maximum belong to the LCD noise test, which is separate from the
        // NoiseTest fields above.
        g_stCfg_FT8607_BasicThreshold.LCD_NoiseTest_Frame  = GetParamValue("Basic_Threshold", "LCD_NoiseTest_Frame", 50);
        g_stCfg_FT8607_BasicThreshold.LCD_NoiseTest_Max  = GetParamValue("Basic_Threshold", "LCD_NoiseTest_Max", 32);
        // The key "LCD_NoiseTest_Coefficient" does not match the field name LCDNoiseCoefficient,
        // so renaming either one does not rename the other.
        g_stCfg_FT8607_BasicThreshold.LCDNoiseCoefficient = GetParamValue("Basic_Threshold", "LCD_NoiseTest_Coefficient", 50);
        // The OSC60MHZ range uses the literals 12 and 17, while the OSCTRM range and its Det range
        // below both use 15 and 17.
        g_stCfg_FT8607_BasicThreshold.OSC60MHZTest_OSCMin = GetParamValue("Basic_Threshold", "OSC60MHZTest_OSCMin", 12);
        g_stCfg_FT8607_BasicThreshold.OSC60MHZTest_OSCMax = GetParamValue("Basic_Threshold", "OSC60MHZTest_OSCMax", 17);
        g_stCfg_FT8607_BasicThreshold.OSCTRMTest_OSCMin = GetParamValue("Basic_Threshold", "OSCTRMTest_OSCMin", 15);
        g_stCfg_FT8607_BasicThreshold.OSCTRMTest_OSCMax = GetParamValue("Basic_Threshold", "OSCTRMTest_OSCMax", 17);
        g_stCfg_FT8607_BasicThreshold.OSCTRMTest_OSCDetMin = GetParamValue("Basic_Threshold", "OSCTRMTest_OSCDetMin", 15);
        g_stCfg_FT8607_BasicThreshold.OSCTRMTest_OSCDetMax = GetParamValue("Basic_Threshold", "OSCTRMTest_OSCDetMax", 17);
        // The SNR test has a frame count and a minimum but no maximum.
        g_stCfg_FT8607_BasicThreshold.SNRTest_FrameNum = GetParamValue("Basic_Threshold", "SNRTest_FrameNum", 32);
        g_stCfg_FT8607_BasicThreshold.SNRTest_Min = GetParamValue("Basic_Threshold", "SNRTest_Min", 10);
        g_stCfg_FT8607_BasicThreshold.DIFFERTest_Frame_Num = GetParamValue("Basic_Threshold", "DIFFERTest_Frame_Num", 32);
        g_stCfg_FT8607_BasicThreshold.DIFFERTest_Differ_Max = GetParamValue("Basic_Threshold", "DIFFERTest_Differ_Max", 100);
        g_stCfg_FT8607_BasicThreshold.DIFFERTest_Differ_Min = GetParamValue("Basic_Threshold", "DIFFERTest_Differ_Min", 10);
        // The three Check values take 0 as their literal, and each has a Hole value read just
        // below (20, 20 and 70).
        g_stCfg_FT8607_BasicThreshold.DifferUniformityTest_Check_CHX = GetParamValue("Basic_Threshold", "DifferUniformityTest_Check_CHX", 0);
        g_stCfg_FT8607_BasicThreshold.DifferUniformityTest_Check_CHY = GetParamValue("Basic_Threshold", "DifferUniformityTest_Check_CHY", 0);
        g_stCfg_FT8607_BasicThreshold.DifferUniformityTest_Check_MinMax = GetParamValue("Basic_Threshold", "DifferUniformityTest_Check_MinMax", 0);
        g_stCfg_FT8607_BasicThreshold.DifferUniformityTest_CHX_Hole = GetParamValue("Basic_Threshold", "DifferUniformityTest_CHX_Hole", 20);
        g_stCfg_FT8607_BasicThreshold.DifferUniformityTest_CHY_Hole = GetParamValue("Basic_Threshold", "DifferUniformityTest_CHY_Hole", 20);
        g_stCfg_FT8607_BasicThreshold.DifferUniformityTest_MinMax_Hole = GetParamValue("Basic_Threshold", "DifferUniformityTest_MinMax_Hole", 70);
        // The LPWG fields repeat the literals of their normal counterparts (5000 and 11000, 3 and
        // 60, 3 and 100, 50, 32 and 1), except the two check values noted above.
        g_stCfg_FT8607_BasicThreshold.LPWG_RawDataTest_Min = GetParamValue("Basic_Threshold", "LPWG_RawDataTest_Min", 5000);
        g_stCfg_FT8607_BasicThreshold.LPWG_RawDataTest_Max = GetParamValue("Basic_Threshold", "LPWG_RawDataTest_Max", 11000);
        g_stCfg_FT8607_BasicThreshold.LPWG_CBTest_VA_Check = GetParamValue("Basic_Threshold", "LPWG_CBTest_VA_Check", 1);
        g_stCfg_FT8607_BasicThreshold.LPWG_CBTest_Min = GetParamValue("Basic_Threshold", "LPWG_CBTest_Min", 3);
        g_stCfg_FT8607_BasicThreshold.LPWG_CBTest_Max = GetParamValue("Basic_Threshold", "LPWG_CBTest_Max", 60);
        g_stCfg_FT8607_BasicThreshold.LPWG_CBTest_VKey_Check = GetParamValue("Basic_Threshold", "LPWG_CBTest_VKey_Check", 1);
        g_stCfg_FT8607_BasicThreshold.LPWG_CBTest_Min_Vkey = GetParamValue("Basic_Threshold", "LPWG_CBTest_Min_Vkey", 3);
        g_stCfg_FT8607_BasicThreshold.LPWG_CBTest_Max_Vkey = GetParamValue("Basic_Threshold", "LPWG_CBTest_Max_Vkey", 100);
        g_stCfg_FT8607_BasicThreshold.LPWG_NoiseTest_Coefficient = GetParamValue("Basic_Threshold", "LPWG_NoiseTest_Coefficient", 50);
        g_stCfg_FT8607_BasicThreshold.LPWG_NoiseTest_Frames = GetParamValue("Basic_Threshold", "LPWG_NoiseTest_Frames", 32);
        g_stCfg_FT8607_BasicThreshold.LPWG_NoiseTest_Time = GetParamValue("Basic_Threshold", "LPWG_NoiseTest_Time", 1);
        g_stCfg_FT8607_BasicThreshold.LPWG_NoiseTest_SampeMode = GetParamValue("Basic_Threshold", "LPWG_NoiseTest_SampeMode", 0);
        g_stCfg_FT8607_BasicThreshold.LPWG_NoiseTest_NoiseMode = GetParamValue("Basic_Threshold", "LPWG_NoiseTest_NoiseMode", 0);
        g_stCfg_FT8607_BasicThreshold.LPWG_NoiseTest_ShowTip = GetParamValue("Basic_Threshold", "LPWG_NoiseTest_ShowTip", 0);
        g_stCfg_FT8607_BasicThreshold.LPWG_NoiseTest_IsDiffer = GetParamValue("Basic_Threshold", "LPWG_NoiseTest_IsDiffer", 1);
    }
     
    /**
     * Both tables come from the same "INVALID_NODE" section under two different keys.
     */
    @Override
    protected void Load_INVALID_NODE()
    {
        // Any return value is discarded, so the only way these calls can fill m_bInvalidNode and
        // m_bInvalidNodeS is through the array objects passed in. The fields themselves are never
        // reassigned in this class.
        GetParamValue("INVALID_NODE", "InvalidNode", m_bInvalidNode, true);
        GetParamValue("INVALID_NODE", "InvalidNodeS", m_bInvalidNodeS, true);
    }
}
