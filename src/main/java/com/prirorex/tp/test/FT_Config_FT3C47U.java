/*
 * Loads one touch chip's test configuration from named sections into shared threshold structures
 * and into per-node arrays inherited from FT_Config. Load_Basic_Threshold reads scalar limits into
 * g_stCfg_FT3C47_BasicThreshold and copies four uniformity settings into
 * g_stCfg_FT5X22_BasicThreshold. Load_SpecialSet then fills the per-node arrays, passing those
 * scalars as defaults, so it depends on Load_Basic_Threshold having run first. Load_INVALID_NODE
 * fills the two invalid-node arrays, and Load_TestItem stores enable flags in m_bTestItem at the
 * indices named by the Code_ constants. Every value passes through inherited GetParamValue
 * overloads, keyed by section and key name.
 */
package com.prirorex.tp.test;

/**
 * Its behaviour lies entirely in the loader overrides; it adds no instance fields and writes only
 * into state declared in FT_Config or into the shared threshold structures.
 */
public class FT_Config_FT3C47U extends FT_Config {
    /**
     * These are indices into m_bTestItem, not bit masks: Load_TestItem stores each flag at
     * m_bTestItem[code]. Codes 0, 1, 2, 19, 24 and 26 are never written by Load_TestItem, so in
     * this class those slots keep the false a new boolean array starts with unless other code sets
     * them.
     */
    public static final int Code_FT3C47U_ENTER_FACTORY_MODE = 0;
    public static final int Code_FT3C47U_DOWNLOAD = 1;
    public static final int Code_FT3C47U_UPGRADE = 2;
    public static final int Code_FT3C47U_FACTORY_ID_TEST = 3;
    public static final int Code_FT3C47U_PROJECT_CODE_TEST = 4;
    public static final int Code_FT3C47U_FW_VERSION_TEST = 5;
    public static final int Code_FT3C47U_IC_VERSION_TEST = 6;
    public static final int Code_FT3C47U_RAWDATA_TEST = 7;
    public static final int Code_FT3C47U_ADCDETECT_TEST = 8;
    public static final int Code_FT3C47U_SCAP_CB_TEST = 9;
    public static final int Code_FT3C47U_SCAP_RAWDATA_TEST = 10;
    public static final int Code_FT3C47U_CHANNEL_NUM_TEST = 11;
    public static final int Code_FT3C47U_INT_PIN_TEST = 12;
    public static final int Code_FT3C47U_RESET_PIN_TEST = 13;
    public static final int Code_FT3C47U_NOISE_TEST = 14;
    public static final int Code_FT3C47U_WEAK_SHORT_CIRCUIT_TEST = 15;
    public static final int Code_FT3C47U_UNIFORMITY_TEST = 16;
    public static final int Code_FT3C47U_CM_TEST = 17;
    public static final int Code_FT3C47U_RAWDATA_MARGIN_TEST = 18;
    public static final int Code_FT3C47U_WRITE_CONFIG = 19;
    public static final int Code_FT3C47U_PANELDIFFER_TEST = 20;
    public static final int Code_FT3C47U_PANELDIFFER_UNIFORMITY_TEST = 21;
    public static final int Code_FT3C47U_LCM_ID_TEST = 22;
    public static final int Code_FT3C47U_DOWNLOAD_AFTER_TEST = 23;
    public static final int Code_FT3C47U_JUDEG_NORMALIZE_TYPE = 24;
    public static final int Code_FT3C47U_LCD_NOISE_TEST = 25;
    public static final int Code_FT3C47U_FPC_OPEN_TEST = 26;
    public static final int Code_FT3C47U_FORCETOUCH_CHANNEL_NUM_TEST = 27;
    public static final int Code_FT3C47U_FORCETOUCH_RAWDATA_TEST = 28;
    public static final int Code_FT3C47U_FORCETOUCH_CB_TEST = 29;
    public static final int Code_FT3C47U_FORCETOUCH_WEAK_SHORT_CIRCUIT_TEST = 30;


    public FT_Config_FT3C47U() {
        // This runs after the superclass constructor finishes and gives 64 slots, all false, which
        // covers codes 0 to 30. A new code of 64 or above would make Load_TestItem throw
        // ArrayIndexOutOfBoundsException.
        m_bTestItem = new boolean[64];
    }

    /**
     * No values are read in this hook; every setting this class loads comes through the four
     * section loaders below.
     */
    @Override
    protected void Load_Config() {
        // empty
    }

    ///////////////////////////////////////////////////////
    //[Basic_Threshold]
    //////////////////////////////////////////////////////
    @Override
    protected void Load_Basic_Threshold() {
        // Each line reads one key from Basic_Threshold into the matching struct field. The Java
        // type of the last argument (int, String, boolean or float) picks the GetParamValue
        // overload, and that literal is the default. Key strings are written independently of
        // field names, for example Adc_Detect_Max feeds AdcDetect_Max, so renaming a field never
        // changes what the file must contain.
        g_stCfg_FT3C47_BasicThreshold.FW_VER_VALUE = GetParamValue("Basic_Threshold", "FW_VER_VALUE", 0);
        g_stCfg_FT3C47_BasicThreshold.Factory_ID_Number = GetParamValue("Basic_Threshold", "Factory_ID_Number", 0xFF);
        g_stCfg_FT3C47_BasicThreshold.Project_Code = GetParamValue("Basic_Threshold", "Project_Code", " ");
        g_stCfg_FT3C47_BasicThreshold.bOri_ProjectCode = GetParamValue("Basic_Threshold", "Ori_ProjectCode", false);
        g_stCfg_FT3C47_BasicThreshold.IC_Version = GetParamValue("Basic_Threshold", "IC_Version", 3);
        g_stCfg_FT3C47_BasicThreshold.LCM_ID = GetParamValue("Basic_Threshold", "LCM_ID", 1);
        // These four low- and high-frequency raw-data limits are later passed to Load_SpecialSet
        // as defaults for the RawData_Min/Max_Low/High_Tx per-node arrays. Changing a default here
        // therefore also changes the per-node fallback.
        g_stCfg_FT3C47_BasicThreshold.RawDataTest_Low_Min = GetParamValue("Basic_Threshold", "RawDataTest_Low_Min", 3000);
        g_stCfg_FT3C47_BasicThreshold.RawDataTest_Low_Max = GetParamValue("Basic_Threshold", "RawDataTest_Low_Max", 15000);
        g_stCfg_FT3C47_BasicThreshold.RawDataTest_High_Min = GetParamValue("Basic_Threshold", "RawDataTest_High_Min", 3000);
        g_stCfg_FT3C47_BasicThreshold.RawDataTest_High_Max = GetParamValue("Basic_Threshold", "RawDataTest_High_Max", 15000);
        g_stCfg_FT3C47_BasicThreshold.RawDataTest_LowFreq = GetParamValue("Basic_Threshold", "RawDataTest_LowFreq", 1);
        g_stCfg_FT3C47_BasicThreshold.RawDataTest_HighFreq = GetParamValue("Basic_Threshold", "RawDataTest_HighFreq", 1);
        g_stCfg_FT3C47_BasicThreshold.AdcDetect_Max = GetParamValue("Basic_Threshold", "Adc_Detect_Max", 0);
        // Self-capacitance CB and raw-data limits come in OFF/ON pairs, each with its own
        // waterproof and LetTx settings. The key strings mix the spellings SCapCb, ScapCB and
        // SCapCB, so keep each one as written.
        g_stCfg_FT3C47_BasicThreshold.SCapCbTest_OFF_Min = GetParamValue("Basic_Threshold", "SCapCbTest_OFF_Min", 0);
        g_stCfg_FT3C47_BasicThreshold.SCapCbTest_OFF_Max = GetParamValue("Basic_Threshold", "SCapCbTest_OFF_Max", 240);
        g_stCfg_FT3C47_BasicThreshold.SCapCbTest_ON_Min = GetParamValue("Basic_Threshold", "SCapCbTest_ON_Min", 0);
        g_stCfg_FT3C47_BasicThreshold.SCapCbTest_ON_Max = GetParamValue("Basic_Threshold", "SCapCbTest_ON_Max", 240);
        g_stCfg_FT3C47_BasicThreshold.SCapCbTest_SetWaterproof_OFF = GetParamValue("Basic_Threshold", "ScapCBTest_SetWaterproof_OFF", 1);
        g_stCfg_FT3C47_BasicThreshold.SCapCbTest_SetWaterproof_ON = GetParamValue("Basic_Threshold", "ScapCBTest_SetWaterproof_ON", 1);
        g_stCfg_FT3C47_BasicThreshold.SCapCbTest_LetTx_Disable = GetParamValue("Basic_Threshold", "SCapCBTest_LetTx_Disable", false);
        g_stCfg_FT3C47_BasicThreshold.SCapRawDataTest_OFF_Min = GetParamValue("Basic_Threshold", "SCapRawDataTest_OFF_Min", 5000);
        g_stCfg_FT3C47_BasicThreshold.SCapRawDataTest_OFF_Max = GetParamValue("Basic_Threshold", "SCapRawDataTest_OFF_Max", 8500);
        g_stCfg_FT3C47_BasicThreshold.SCapRawDataTest_ON_Min = GetParamValue("Basic_Threshold", "SCapRawDataTest_ON_Min", 5000);
        g_stCfg_FT3C47_BasicThreshold.SCapRawDataTest_ON_Max = GetParamValue("Basic_Threshold", "SCapRawDataTest_ON_Max", 8500);
        g_stCfg_FT3C47_BasicThreshold.SCapRawDataTest_SetWaterproof_OFF = GetParamValue("Basic_Threshold", "SCapRawDataTest_SetWaterproof_OFF", 1);
        g_stCfg_FT3C47_BasicThreshold.SCapRawDataTest_SetWaterproof_ON = GetParamValue("Basic_Threshold", "SCapRawDataTest_SetWaterproof_ON", 1);
        g_stCfg_FT3C47_BasicThreshold.SCapRawDataTest_LetTx_Disable = GetParamValue("Basic_Threshold", "SCapRawDataTest_LetTx_Disable", false);
        // The keys ChannelNumTest_Mapping, ChannelNumTest_NoMapping, ChannelNumTest_Tx_NP_Num and
        // ChannelNumTest_Rx_NP_Num feed fields whose names drop or reorder parts of the key. The
        // Tx and Rx defaults of 13 and 24 apply to both the plain counts and the NP counts.
        g_stCfg_FT3C47_BasicThreshold.bChannelTestMapping = GetParamValue("Basic_Threshold", "ChannelNumTest_Mapping", true);
        g_stCfg_FT3C47_BasicThreshold.bChannelTestNoMapping = GetParamValue("Basic_Threshold", "ChannelNumTest_NoMapping", false);
        g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_TxNum = GetParamValue("Basic_Threshold", "ChannelNumTest_TxNum", 13);
        g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_RxNum = GetParamValue("Basic_Threshold", "ChannelNumTest_RxNum", 24);
        g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_TxNpNum = GetParamValue("Basic_Threshold", "ChannelNumTest_Tx_NP_Num", 13);
        g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_RxNpNum = GetParamValue("Basic_Threshold", "ChannelNumTest_Rx_NP_Num", 24);
        g_stCfg_FT3C47_BasicThreshold.ResetPinTest_RegAddr = GetParamValue("Basic_Threshold", "ResetPinTest_RegAddr", 0x88);
        g_stCfg_FT3C47_BasicThreshold.IntPinTest_RegAddr = GetParamValue("Basic_Threshold", "IntPinTest_RegAddr", 0x4F);
        g_stCfg_FT3C47_BasicThreshold.IntPinTest_TestNum = GetParamValue("Basic_Threshold", "IntPinTest_TestNum", 1);
        // These are the noise settings. Most are integers, but glove mode, threshold choice and TP
        // tool process are booleans with false defaults. The key NoiseTest_MinNGFrame uses a
        // capital NG, while the field uses Ng.
        g_stCfg_FT3C47_BasicThreshold.NoiseTest_Max = GetParamValue("Basic_Threshold", "NoiseTest_Max", 20);
        g_stCfg_FT3C47_BasicThreshold.NoiseTest_Frames = GetParamValue("Basic_Threshold", "NoiseTest_Frames", 32);
        g_stCfg_FT3C47_BasicThreshold.NoiseTest_Time = GetParamValue("Basic_Threshold", "NoiseTest_Time", 1);
        g_stCfg_FT3C47_BasicThreshold.NoiseTest_SampeMode = GetParamValue("Basic_Threshold", "NoiseTest_SampeMode", 0);
        g_stCfg_FT3C47_BasicThreshold.NoiseTest_NoiseMode = GetParamValue("Basic_Threshold", "NoiseTest_NoiseMode", 0);
        g_stCfg_FT3C47_BasicThreshold.NoiseTest_ShowTip = GetParamValue("Basic_Threshold", "NoiseTest_ShowTip", 0);
        g_stCfg_FT3C47_BasicThreshold.bNoiseTest_GloveMode = GetParamValue("Basic_Threshold", "NoiseTest_GloveMode", false);
        g_stCfg_FT3C47_BasicThreshold.NoiseTest_RawdataMin = GetParamValue("Basic_Threshold", "NoiseTest_RawdataMin", 5000);
        g_stCfg_FT3C47_BasicThreshold.GloveNoiseTest_Coefficient = GetParamValue("Basic_Threshold", "GloveNoiseTest_Coefficient", 100);
        g_stCfg_FT3C47_BasicThreshold.Set_Frequency = GetParamValue("Basic_Threshold", "Set_Frequency", 0);
        g_stCfg_FT3C47_BasicThreshold.bNoiseThreshold_Choose = GetParamValue("Basic_Threshold", "NoiseThreshold_Choose", false);
        g_stCfg_FT3C47_BasicThreshold.NoiseTest_Threshold = GetParamValue("Basic_Threshold", "NoiseTest_Threshold", 50);
        g_stCfg_FT3C47_BasicThreshold.NoiseTest_MinNgFrame = GetParamValue("Basic_Threshold", "NoiseTest_MinNGFrame", 0);
        g_stCfg_FT3C47_BasicThreshold.bNoiseTest_TPToolProcess = GetParamValue("Basic_Threshold", "NoiseTest_TPToolProcess", false);
        // Weak-short CG and CC both default to 2000 here. The force-touch CG and CC read near the
        // end default to 1200 and are stored in separate fields.
        g_stCfg_FT3C47_BasicThreshold.WeakShortTest_CG = GetParamValue("Basic_Threshold", "WeakShortTest_CG", 2000);
        g_stCfg_FT3C47_BasicThreshold.WeakShortTest_CC = GetParamValue("Basic_Threshold", "WeakShortTest_CC", 2000);
        g_stCfg_FT3C47_BasicThreshold.WeakShortTest_CC_Rsen = GetParamValue("Basic_Threshold", "WeakShortTest_CC_Rsen", 57);
        g_stCfg_FT3C47_BasicThreshold.WeakShortTest_CapShortTest = GetParamValue("Basic_Threshold", "WeakShortTest_CapShortTest", false);
        // Of these six uniformity values, only the MinMax flag and the three hole values are
        // copied into the FT5X22 struct below. The Tx and Rx check flags stay only in the FT3C47
        // struct.
        g_stCfg_FT3C47_BasicThreshold.Uniformity_CheckTx = GetParamValue("Basic_Threshold", "UniformityTest_Check_Tx", false);
        g_stCfg_FT3C47_BasicThreshold.Uniformity_CheckRx = GetParamValue("Basic_Threshold", "UniformityTest_Check_Rx", false);
        g_stCfg_FT3C47_BasicThreshold.Uniformity_CheckMinMax = GetParamValue("Basic_Threshold", "UniformityTest_Check_MinMax", false);
        g_stCfg_FT3C47_BasicThreshold.Uniformity_Tx_Hole = GetParamValue("Basic_Threshold", "UniformityTest_Tx_Hole", 20);
        g_stCfg_FT3C47_BasicThreshold.Uniformity_Rx_Hole = GetParamValue("Basic_Threshold", "UniformityTest_Rx_Hole", 20);
        // This is the last of the values copied just below, so every copied read sits above the
        // copy. If the copy were moved higher, it would pass on whatever the FT3C47 fields held
        // before this call.
        g_stCfg_FT3C47_BasicThreshold.Uniformity_MinMax_Hole = GetParamValue("Basic_Threshold", "UniformityTest_MinMax_Hole", 70);
        // The uniformity test shared with FT5X46 reads these from g_stCfg_FT5X22_BasicThreshold.
        g_stCfg_FT5X22_BasicThreshold.Uniformity_CheckMinMax = g_stCfg_FT3C47_BasicThreshold.Uniformity_CheckMinMax;
        g_stCfg_FT5X22_BasicThreshold.UniformityTest_Tx_Hole = g_stCfg_FT3C47_BasicThreshold.Uniformity_Tx_Hole;
        g_stCfg_FT5X22_BasicThreshold.UniformityTest_Rx_Hole = g_stCfg_FT3C47_BasicThreshold.Uniformity_Rx_Hole;
        g_stCfg_FT5X22_BasicThreshold.UniformityTest_MinMax_Hole = g_stCfg_FT3C47_BasicThreshold.Uniformity_MinMax_Hole;
        // Assignments from here on are not copied. Any further field the shared uniformity code
        // needs must be copied explicitly, after its read, in the same way as the four above.
        g_stCfg_FT3C47_BasicThreshold.bCMTest_CheckMin = GetParamValue("Basic_Threshold", "CMTest_Check_Min", false);
        g_stCfg_FT3C47_BasicThreshold.bCMTest_CheckMax = GetParamValue("Basic_Threshold", "CMTest_Check_Max", false);
        // The float literals select the float overload, so CMTest_MinHole and CMTest_MaxHole can
        // hold fractions such as 0.5. Writing 0 instead of 0.5f would resolve to the overload used
        // for integer keys.
        g_stCfg_FT3C47_BasicThreshold.CMTest_MinHole = GetParamValue("Basic_Threshold", "CMTest_Min_Hole", 0.5f);
        g_stCfg_FT3C47_BasicThreshold.CMTest_MaxHole = GetParamValue("Basic_Threshold", "CMTest_Max_Hole", 5.0f);
        g_stCfg_FT3C47_BasicThreshold.RawdataMarginTest_Min = GetParamValue("Basic_Threshold", "RawdataMarginTest_Min", 10);
        g_stCfg_FT3C47_BasicThreshold.RawdataMarginTest_Max = GetParamValue("Basic_Threshold", "RawdataMarginTest_Max", 1);
        // PanelDifferTest_Min and PanelDifferTest_Max become the defaults for the
        // Panel_Differ_Min_Tx and Panel_Differ_Max_Tx per-node arrays in Load_SpecialSet.
        g_stCfg_FT3C47_BasicThreshold.PanelDifferTest_Min = GetParamValue("Basic_Threshold", "PanelDifferTest_Min", 150);
        g_stCfg_FT3C47_BasicThreshold.PanelDifferTest_Max = GetParamValue("Basic_Threshold", "PanelDifferTest_Max", 1000);
        // The panel-differ uniformity settings follow the layout of the plain uniformity ones and
        // use the same defaults (20, 20, 70). They are held in their own fields and are not copied
        // into the FT5X22 struct.
        g_stCfg_FT3C47_BasicThreshold.PanelDiffer_UniformityTest_Check_Tx = GetParamValue("Basic_Threshold", "PanelDiffer_UniformityTest_Check_Tx", false);
        g_stCfg_FT3C47_BasicThreshold.PanelDiffer_UniformityTest_Check_Rx = GetParamValue("Basic_Threshold", "PanelDiffer_UniformityTest_Check_Rx", false);
        g_stCfg_FT3C47_BasicThreshold.PanelDiffer_UniformityTest_Check_MinMax = GetParamValue("Basic_Threshold", "PanelDiffer_UniformityTest_Check_MinMax", false);
        g_stCfg_FT3C47_BasicThreshold.PanelDiffer_UniformityTest_Tx_Hole = GetParamValue("Basic_Threshold", "PanelDiffer_UniformityTest_Tx_Hole", 20);
        g_stCfg_FT3C47_BasicThreshold.PanelDiffer_UniformityTest_Rx_Hole = GetParamValue("Basic_Threshold", "PanelDiffer_UniformityTest_Rx_Hole", 20);
        g_stCfg_FT3C47_BasicThreshold.PanelDiffer_UniformityTest_MinMax_Hole = GetParamValue("Basic_Threshold", "PanelDiffer_UniformityTest_MinMax_Hole", 70);
        // The key strings say Rawdata while the fields say Rawdta; only the key text decides what
        // is read.
        g_stCfg_FT3C47_BasicThreshold.SITO_RawdtaUniformityTest_Check_Tx = GetParamValue("Basic_Threshold", "SITO_RawdataUniformityTest_Check_Tx", false);
        g_stCfg_FT3C47_BasicThreshold.SITO_RawdtaUniformityTest_Check_Rx = GetParamValue("Basic_Threshold", "SITO_RawdataUniformityTest_Check_Rx", false);
        g_stCfg_FT3C47_BasicThreshold.SITO_RawdtaUniformityTest_Tx_Hole = GetParamValue("Basic_Threshold", "SITO_RawdataUniformityTest_Tx_Hole", 10);
        g_stCfg_FT3C47_BasicThreshold.SITO_RawdtaUniformityTest_Rx_Hole = GetParamValue("Basic_Threshold", "SITO_RawdataUniformityTest_Rx_Hole", 10);
        // All five pattern flags default to true, unlike most booleans in this method. A file
        // without these keys therefore leaves all five flags set.
        g_stCfg_FT3C47_BasicThreshold.bPattern00 = GetParamValue("Basic_Threshold", "PramTest_Check_00", true);
        g_stCfg_FT3C47_BasicThreshold.bPatternFF = GetParamValue("Basic_Threshold", "PramTest_Check_FF", true);
        g_stCfg_FT3C47_BasicThreshold.bPattern55 = GetParamValue("Basic_Threshold", "PramTest_Check_55", true);
        g_stCfg_FT3C47_BasicThreshold.bPatternAA = GetParamValue("Basic_Threshold", "PramTest_Check_AA", true);
        g_stCfg_FT3C47_BasicThreshold.bPatternBin = GetParamValue("Basic_Threshold", "PramTest_Check_BIN", true);
        // Key and field names differ here: Lcd_Noise_Max_Frame feeds Lcd_Noise_MaxFrame, and
        // Lcd_Noise_Mode feeds Lcd_Noise_Noise_Mode.
        g_stCfg_FT3C47_BasicThreshold.Lcd_Noise_MaxFrame = GetParamValue("Basic_Threshold", "Lcd_Noise_Max_Frame", 20);
        g_stCfg_FT3C47_BasicThreshold.Lcd_Noise_Conficient = GetParamValue("Basic_Threshold", "Lcd_Noise_Conficient", 80);
        g_stCfg_FT3C47_BasicThreshold.Lcd_Noise_Noise_Mode = GetParamValue("Basic_Threshold", "Lcd_Noise_Mode", 1);
        g_stCfg_FT3C47_BasicThreshold.Lcd_Noise_MaxNgPoint = GetParamValue("Basic_Threshold", "Lcd_Noise_MaxNgPoint", 10);
        g_stCfg_FT3C47_BasicThreshold.Lcd_Noise_FrameNum = GetParamValue("Basic_Threshold", "Lcd_Noise_FrameNum", 5);
        // The force-touch limits repeat the self-cap OFF/ON raw-data and CB groups. Their raw-data
        // defaults run from 3000 to 15000 instead of 5000 to 8500, and the CB defaults match the
        // self-cap ones at 0 to 240. Their per-node arrays are filled at the end of
        // Load_SpecialSet.
        g_stCfg_FT3C47_BasicThreshold.ForceTouch_ChannelNumTest_ChannelNum = GetParamValue("Basic_Threshold", "ForceTouch_ChannelNumTest_ChannelNum", 10);
        g_stCfg_FT3C47_BasicThreshold.ForceTouch_SCapRawDataTest_OFF_Min = GetParamValue("Basic_Threshold", "ForceTouch_SCapRawDataTest_OFF_Min", 3000);
        g_stCfg_FT3C47_BasicThreshold.ForceTouch_SCapRawDataTest_OFF_Max = GetParamValue("Basic_Threshold", "ForceTouch_SCapRawDataTest_OFF_Max", 15000);
        g_stCfg_FT3C47_BasicThreshold.ForceTouch_SCapRawDataTest_ON_Min = GetParamValue("Basic_Threshold", "ForceTouch_SCapRawDataTest_ON_Min", 3000);
        g_stCfg_FT3C47_BasicThreshold.ForceTouch_SCapRawDataTest_ON_Max = GetParamValue("Basic_Threshold", "ForceTouch_SCapRawDataTest_ON_Max", 15000);
        g_stCfg_FT3C47_BasicThreshold.ForceTouch_SCapRawDataTest_SetWaterproof_OFF = GetParamValue("Basic_Threshold", "ForceTouch_SCapRawDataTest_SetWaterproof_OFF", 1);
        g_stCfg_FT3C47_BasicThreshold.ForceTouch_SCapRawDataTest_SetWaterproof_ON = GetParamValue("Basic_Threshold", "ForceTouch_SCapRawDataTest_SetWaterproof_ON", 1);
        g_stCfg_FT3C47_BasicThreshold.ForceTouch_SCapCbTest_OFF_Min = GetParamValue("Basic_Threshold", "ForceTouch_SCapCbTest_OFF_Min", 0);
        g_stCfg_FT3C47_BasicThreshold.ForceTouch_SCapCbTest_OFF_Max = GetParamValue("Basic_Threshold", "ForceTouch_SCapCbTest_OFF_Max", 240);
        g_stCfg_FT3C47_BasicThreshold.ForceTouch_SCapCbTest_ON_Min = GetParamValue("Basic_Threshold", "ForceTouch_SCapCbTest_ON_Min", 0);
        g_stCfg_FT3C47_BasicThreshold.ForceTouch_SCapCbTest_ON_Max = GetParamValue("Basic_Threshold", "ForceTouch_SCapCbTest_ON_Max", 240);
        g_stCfg_FT3C47_BasicThreshold.ForceTouch_ScapCBTest_SetWaterproof_OFF = GetParamValue("Basic_Threshold", "ForceTouch_ScapCBTest_SetWaterproof_OFF", 1);
        g_stCfg_FT3C47_BasicThreshold.ForceTouch_ScapCBTest_SetWaterproof_ON = GetParamValue("Basic_Threshold", "ForceTouch_ScapCBTest_SetWaterproof_ON", 1);
        g_stCfg_FT3C47_BasicThreshold.ForceTouch_WeakShortTest_CG = GetParamValue("Basic_Threshold", "ForceTouch_WeakShortTest_CG", 1200);
        g_stCfg_FT3C47_BasicThreshold.ForceTouch_WeakShortTest_CC = GetParamValue("Basic_Threshold", "ForceTouch_WeakShortTest_CC", 1200);
        g_stCfg_FT3C47_BasicThreshold.bForceTouch_WeakShortTest_CapShortTest = GetParamValue("Basic_Threshold", "ForceTouch_WeakShortTest_CapShortTest", false);
        g_stCfg_FT3C47_BasicThreshold.ForceTouch_FlatnessTest_Differ_Threshold = GetParamValue("Basic_Threshold", "ForceTouch_FlatnessTest_Differ_Threshold", 0);
        g_stCfg_FT3C47_BasicThreshold.ForceTouch_FlatnessTest_Differ_Coefficient = GetParamValue("Basic_Threshold", "ForceTouch_FlatnessTest_Differ_Coefficient", 0);
        g_stCfg_FT3C47_BasicThreshold.ForceTouch_FlatnessTest_Differ_Threshold_Check = GetParamValue("Basic_Threshold", "ForceTouch_FlatnessTest_Differ_Threshold_Check", true);
        g_stCfg_FT3C47_BasicThreshold.ForceTouch_FlatnessTest_Differ_Coefficient_Check = GetParamValue("Basic_Threshold", "ForceTouch_FlatnessTest_Differ_Coefficient_Check", true);
        g_stCfg_FT3C47_BasicThreshold.bForceTouch_FlatnessTest_Calibration = GetParamValue("Basic_Threshold", "ForceTouch_FlatnessTest_Calibration", false);
        g_stCfg_FT3C47_BasicThreshold.ForceTouch_FlatnessTest_Flatness_Coefficient = GetParamValue("Basic_Threshold", "ForceTouch_FlatnessTest_Flatness_Coefficient", 1);

    }
    ////////////////////////////////////////////////////////
    //[SpecialSet]
    //Per-node thresholds, defaulting to the basic thresholds
    ////////////////////////////////////////////////////////
    @Override
    protected void Load_SpecialSet() {
        // Each call fills a per-node array inherited from FT_Config from one SpecialSet key and
        // passes a basic threshold from g_stCfg_FT3C47_BasicThreshold as the default. If
        // Load_Basic_Threshold had not run yet, the defaults would be whatever the struct held
        // before. The raw-data, panel-differ and noise calls pass 40 as their last argument.
        GetParamValue("SpecialSet", "RawData_Min_Low_Tx", m_RawDataTest_Low_Min_Node, g_stCfg_FT3C47_BasicThreshold.RawDataTest_Low_Min, 40);
        GetParamValue("SpecialSet", "RawData_Max_Low_Tx", m_RawDataTest_Low_Max_Node, g_stCfg_FT3C47_BasicThreshold.RawDataTest_Low_Max, 40);
        GetParamValue("SpecialSet", "RawData_Min_High_Tx", m_RawDataTest_High_Min_Node, g_stCfg_FT3C47_BasicThreshold.RawDataTest_High_Min, 40);
        GetParamValue("SpecialSet", "RawData_Max_High_Tx", m_RawDataTest_High_Max_Node, g_stCfg_FT3C47_BasicThreshold.RawDataTest_High_Max, 40);
        GetParamValue("SpecialSet", "Panel_Differ_Min_Tx", m_PanelDifferTest_Min_Node, g_stCfg_FT3C47_BasicThreshold.PanelDifferTest_Min, 40);
        GetParamValue("SpecialSet", "Panel_Differ_Max_Tx", m_PanelDifferTest_Max_Node, g_stCfg_FT3C47_BasicThreshold.PanelDifferTest_Max, 40);
        // The self-cap keys end in an underscore rather than _Tx and pass 2 instead of 40. Each
        // array takes its default from the scalar with the matching ON/OFF and Min/Max name, so
        // swapping two arguments would quietly exchange limits.
        GetParamValue("SpecialSet", "ScapRawData_ON_Max_", m_ScapRawData_ON_Max_Node, g_stCfg_FT3C47_BasicThreshold.SCapRawDataTest_ON_Max, 2);
        GetParamValue("SpecialSet", "ScapRawData_ON_Min_", m_ScapRawData_ON_Min_Node, g_stCfg_FT3C47_BasicThreshold.SCapRawDataTest_ON_Min, 2);
        GetParamValue("SpecialSet", "ScapRawData_OFF_Max_", m_ScapRawData_OFF_Max_Node, g_stCfg_FT3C47_BasicThreshold.SCapRawDataTest_OFF_Max, 2);
        GetParamValue("SpecialSet", "ScapRawData_OFF_Min_", m_ScapRawData_OFF_Min_Node, g_stCfg_FT3C47_BasicThreshold.SCapRawDataTest_OFF_Min, 2);
        GetParamValue("SpecialSet", "ScapCB_ON_Max_", m_ScapCB_ON_Max_Node, g_stCfg_FT3C47_BasicThreshold.SCapCbTest_ON_Max, 2);
        GetParamValue("SpecialSet", "ScapCB_ON_Min_", m_ScapCB_ON_Min_Node, g_stCfg_FT3C47_BasicThreshold.SCapCbTest_ON_Min, 2);
        GetParamValue("SpecialSet", "ScapCB_OFF_Max_", m_ScapCB_OFF_Max_Node, g_stCfg_FT3C47_BasicThreshold.SCapCbTest_OFF_Max, 2);
        GetParamValue("SpecialSet", "ScapCB_OFF_Min_", m_ScapCB_OFF_Min_Node, g_stCfg_FT3C47_BasicThreshold.SCapCbTest_OFF_Min, 2);
        // The per-node noise coefficients default to NoiseTest_Max, not to any coefficient
        // setting. The key keeps the Noist spelling.
        GetParamValue("SpecialSet", "NoistTestCoefficient_Tx", m_NoistTestCoefficient_Node, g_stCfg_FT3C47_BasicThreshold.NoiseTest_Max, 40);
        // These two calls pass float defaults and no trailing count, so they resolve to a
        // different overload from the integer calls around them.
        GetParamValue("SpecialSet", "CMTest_Min_Hole_Tx", m_CMTest_Min, g_stCfg_FT3C47_BasicThreshold.CMTest_MinHole);
        GetParamValue("SpecialSet", "CMTest_Max_Hole_Tx", m_CMTest_Max, g_stCfg_FT3C47_BasicThreshold.CMTest_MaxHole);
        // The force-touch per-node arrays follow the self-cap pattern above, with a trailing 2.
        // Each defaults to its force-touch scalar from Load_Basic_Threshold.
        GetParamValue("SpecialSet", "ForceTouch_ScapRawData_ON_Max_", m_ForceTouch_ScapRawData_ON_Max_Node, g_stCfg_FT3C47_BasicThreshold.ForceTouch_SCapRawDataTest_ON_Max, 2);
        GetParamValue("SpecialSet", "ForceTouch_ScapRawData_ON_Min_", m_ForceTouch_ScapRawData_ON_Min_Node, g_stCfg_FT3C47_BasicThreshold.ForceTouch_SCapRawDataTest_ON_Min, 2);
        GetParamValue("SpecialSet", "ForceTouch_ScapRawData_OFF_Max_", m_ForceTouch_ScapRawData_OFF_Max_Node, g_stCfg_FT3C47_BasicThreshold.ForceTouch_SCapRawDataTest_OFF_Max, 2);
        GetParamValue("SpecialSet", "ForceTouch_ScapRawData_OFF_Min_", m_ForceTouch_ScapRawData_OFF_Min_Node, g_stCfg_FT3C47_BasicThreshold.ForceTouch_SCapRawDataTest_OFF_Min, 2);
        GetParamValue("SpecialSet", "ForceTouch_ScapCB_ON_Max_", m_ForceTouch_ScapCB_ON_Max_Node, g_stCfg_FT3C47_BasicThreshold.ForceTouch_SCapCbTest_ON_Max, 2);
        GetParamValue("SpecialSet", "ForceTouch_ScapCB_ON_Min_", m_ForceTouch_ScapCB_ON_Min_Node, g_stCfg_FT3C47_BasicThreshold.ForceTouch_SCapCbTest_ON_Min, 2);
        GetParamValue("SpecialSet", "ForceTouch_ScapCB_OFF_Max_", m_ForceTouch_ScapCB_OFF_Max_Node, g_stCfg_FT3C47_BasicThreshold.ForceTouch_SCapCbTest_OFF_Max, 2);
        GetParamValue("SpecialSet", "ForceTouch_ScapCB_OFF_Min_", m_ForceTouch_ScapCB_OFF_Min_Node, g_stCfg_FT3C47_BasicThreshold.ForceTouch_SCapCbTest_OFF_Min, 2);

    }

    ///////////////////////////////////////////////////////
    //[INVALID_NODE]
    //Invalid Channel Array
    //////////////////////////////////////////////////////
    @Override
    protected void Load_INVALID_NODE() {
        // Both invalid-node calls pass true as the default. The key InvalidNode fills
        // m_bInvalidNode, and InvalidNodeS fills m_bInvalidNodeS.
        GetParamValue("INVALID_NODE", "InvalidNode", m_bInvalidNode, true);
        GetParamValue("INVALID_NODE", "InvalidNodeS", m_bInvalidNodeS, true);
    }

    @Override
    protected void Load_TestItem() {
        // Each flag is stored at the index given by its Code_ constant, with false as the default,
        // so a slot becomes true only when the TestItem section says so. Some keys differ from
        // their constants: ADC_DETECT_TEST sets ADCDETECT_TEST and PANEL_DIFFER_TEST sets
        // PANELDIFFER_TEST.
        m_bTestItem[Code_FT3C47U_FACTORY_ID_TEST] = GetParamValue("TestItem", "FACTORY_ID_TEST", false);
        m_bTestItem[Code_FT3C47U_PROJECT_CODE_TEST] = GetParamValue("TestItem", "PROJECT_CODE_TEST", false);
        m_bTestItem[Code_FT3C47U_FW_VERSION_TEST] = GetParamValue("TestItem", "FW_VERSION_TEST", false);
        m_bTestItem[Code_FT3C47U_IC_VERSION_TEST] = GetParamValue("TestItem", "IC_VERSION_TEST", false);
        m_bTestItem[Code_FT3C47U_RAWDATA_TEST] = GetParamValue("TestItem", "RAWDATA_TEST", false);
        m_bTestItem[Code_FT3C47U_ADCDETECT_TEST] = GetParamValue("TestItem", "ADC_DETECT_TEST", false);
        m_bTestItem[Code_FT3C47U_SCAP_CB_TEST] = GetParamValue("TestItem", "SCAP_CB_TEST", false);
        m_bTestItem[Code_FT3C47U_SCAP_RAWDATA_TEST] = GetParamValue("TestItem", "SCAP_RAWDATA_TEST", false);
        m_bTestItem[Code_FT3C47U_CHANNEL_NUM_TEST] = GetParamValue("TestItem", "CHANNEL_NUM_TEST", false);
        m_bTestItem[Code_FT3C47U_INT_PIN_TEST] = GetParamValue("TestItem", "INT_PIN_TEST", false);
        m_bTestItem[Code_FT3C47U_RESET_PIN_TEST] = GetParamValue("TestItem", "RESET_PIN_TEST", false);
        m_bTestItem[Code_FT3C47U_NOISE_TEST] = GetParamValue("TestItem", "NOISE_TEST", false);
        m_bTestItem[Code_FT3C47U_WEAK_SHORT_CIRCUIT_TEST] = GetParamValue("TestItem", "WEAK_SHORT_CIRCUIT_TEST", false);
        m_bTestItem[Code_FT3C47U_UNIFORMITY_TEST] = GetParamValue("TestItem", "UNIFORMITY_TEST", false);
        m_bTestItem[Code_FT3C47U_CM_TEST] = GetParamValue("TestItem", "CM_TEST", false);
        m_bTestItem[Code_FT3C47U_RAWDATA_MARGIN_TEST] = GetParamValue("TestItem", "RAWDATA_MARGIN_TEST", false);
        m_bTestItem[Code_FT3C47U_PANELDIFFER_TEST] = GetParamValue("TestItem", "PANEL_DIFFER_TEST", false);
        m_bTestItem[Code_FT3C47U_PANELDIFFER_UNIFORMITY_TEST] = GetParamValue("TestItem", "PANEL_DIFFER_UNIFORMITY_TEST", false);
        // LCM_ID_TEST and DOWNLOAD_AFTER_TEST fill codes 22 and 23. A new item needs both a new
        // constant below 64 and a line here, or its slot stays false.
        m_bTestItem[Code_FT3C47U_LCM_ID_TEST] = GetParamValue("TestItem", "LCM_ID_TEST", false);
        m_bTestItem[Code_FT3C47U_DOWNLOAD_AFTER_TEST] = GetParamValue("TestItem", "DOWNLOAD_AFTER_TEST", false);
        m_bTestItem[Code_FT3C47U_LCD_NOISE_TEST] = GetParamValue("TestItem", "LCD_NOISE_TEST", false);
        // The force-touch items fill codes 27 to 30, right after LCD noise at 25. This method
        // skips code 26.
        m_bTestItem[Code_FT3C47U_FORCETOUCH_CHANNEL_NUM_TEST] = GetParamValue("TestItem", "FORCETOUCH_CHANNEL_NUM_TEST", false);
        m_bTestItem[Code_FT3C47U_FORCETOUCH_RAWDATA_TEST] = GetParamValue("TestItem", "FORCETOUCH_RAWDATA_TEST", false);
        m_bTestItem[Code_FT3C47U_FORCETOUCH_CB_TEST] = GetParamValue("TestItem", "FORCETOUCH_CB_TEST", false);
        m_bTestItem[Code_FT3C47U_FORCETOUCH_WEAK_SHORT_CIRCUIT_TEST] = GetParamValue("TestItem", "FORCETOUCH_WEAK_SHORT_CIRCUIT_TEST", false);

    }
}
