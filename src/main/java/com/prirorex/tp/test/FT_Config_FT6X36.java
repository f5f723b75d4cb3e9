/*
 * Lays out and loads the test configuration for one chip family. Integer codes pick slots in two
 * arrays that the constructor allocates: a 23-entry boolean array of enabled test items and a
 * 52-entry integer array of basic thresholds. The overridden load hooks read named keys from the
 * sections "TestItem", "Basic_Threshold" and "SpecialSet" through the inherited GetParamValue and
 * store the results at those slots. Load_SpecialSet reads values back out of the threshold array,
 * so it depends on Load_Basic_Threshold having filled that array first. The other two hooks do
 * nothing.
 */
package com.prirorex.tp.test;

/**
 * Only the array sizes, the index constants and the key-to-slot pairings are specific to this
 * subclass; the GetParamValue lookups and the array fields come from FT_Config.
 */
public class FT_Config_FT6X36 extends FT_Config {

    /**
     * The item codes run without gaps from 0x00 to 0x16, which is 23 values. Each code is an index
     * into m_bTestItem, so the codes and the array length of 23 in the constructor must stay in
     * step.
     */
    public final static int Code_FT6X36_ENTER_FACTORY_MODE = 0x00;
    public final static int Code_FT6X36_DOWNLOAD = 0x01;
    public final static int Code_FT6X36_UPGRADE = 0x02;
    public final static int Code_FT6X36_FACTORY_ID_TEST = 0x03;
    public final static int Code_FT6X36_PROJECT_CODE_TEST = 0x04;
    public final static int Code_FT6X36_FW_VERSION_TEST = 0x05;
    public final static int Code_FT6X36_IC_VERSION_TEST = 0x06;
    public final static int Code_FT6X36_RAWDATA_TEST = 0x07;
    public final static int Code_FT6X36_CHANNEL_NUM_TEST = 0x08;
    public final static int Code_FT6X36_CHANNEL_SHORT_TEST = 0x09;
    public final static int Code_FT6X36_INT_PIN_TEST = 0x0A;
    public final static int Code_FT6X36_RESET_PIN_TEST = 0x0B;
    public final static int Code_FT6X36_NOISE_TEST = 0x0C;
    public final static int Code_FT6X36_CB_TEST = 0x0D;
    public final static int Code_FT6X36_DELTA_CB_TEST = 0x0E;
    public final static int Code_FT6X36_CHANNELS_DEVIATION_TEST = 0x0F;
    public final static int Code_FT6X36_TWO_SIDES_DEVIATION_TEST = 0x10;
    public final static int Code_FT6X36_FPC_SHORT_TEST = 0x11;
    public final static int Code_FT6X36_FPC_OPEN_TEST = 0x12;
    public final static int Code_FT6X36_SREF_OPEN_TEST = 0x13;
    public final static int Code_FT6X36_TE_TEST = 0x14;
    public final static int Code_FT6X36_CB_DEVIATION_TEST = 0x15;
    /**
     * 0x16 is 22, the last valid index of the 23-entry item array. A new code after it needs a
     * larger array in the constructor, or the store in Load_TestItem throws
     * ArrayIndexOutOfBoundsException.
     */
    public final static int Code_FT6X36_WRITE_CONFIG = 0x16;

    //	Basic Threshold
    public final static int RawDataTest_Min = 0x000;
    /**
     * The threshold indices run without gaps from 0x000 to 0x033, that is 0 to 51, which fills
     * exactly the 52 slots the constructor allocates. The hex values are positions in
     * m_iBasic_Threshold and nothing more.
     */
    public final static int RawDataTest_Max = 0x001;
    public final static int CBTest_Min = 0x002;
    public final static int CBTest_Max = 0x003;

    /**
     * The DeltaCb group uses 17 slots, 0x004 = 4 through 0x014 = 20. It has four single settings,
     * then Deviation_S1 to S6, then a Set_Critical slot, then Critical_S1 to S6.
     */
    public final static int DeltaCbTest_Base = 0x004;
    public final static int DeltaCbTest_Include_Key_Test = 0x005;
    public final static int DeltaCbTest_Differ_Max = 0x006;
    public final static int DeltaCbTest_Key_Differ_Max = 0x007;
    public final static int DeltaCbTest_Deviation_S1 = 0x008;
    public final static int DeltaCbTest_Deviation_S2 = 0x009;
    public final static int DeltaCbTest_Deviation_S3 = 0x00A;
    public final static int DeltaCbTest_Deviation_S4 = 0x00B;
    public final static int DeltaCbTest_Deviation_S5 = 0x00C;
    public final static int DeltaCbTest_Deviation_S6 = 0x00D;
    public final static int DeltaCbTest_Set_Critical = 0x00E;
    public final static int DeltaCbTest_Critical_S1 = 0x00F;
    public final static int DeltaCbTest_Critical_S2 = 0x010;
    public final static int DeltaCbTest_Critical_S3 = 0x011;
    public final static int DeltaCbTest_Critical_S4 = 0x012;
    public final static int DeltaCbTest_Critical_S5 = 0x013;
    public final static int DeltaCbTest_Critical_S6 = 0x014;

    /**
     * The channels-deviation group repeats the Deviation, Set_Critical, Critical pattern without
     * the four leading settings. That makes 13 slots, from 0x015 = 21 to 0x021 = 33.
     */
    public final static int ChannelsDeviationTest_Deviation_S1 = 0x015;
    public final static int ChannelsDeviationTest_Deviation_S2 = 0x016;
    public final static int ChannelsDeviationTest_Deviation_S3 = 0x017;
    public final static int ChannelsDeviationTest_Deviation_S4 = 0x018;
    public final static int ChannelsDeviationTest_Deviation_S5 = 0x019;
    public final static int ChannelsDeviationTest_Deviation_S6 = 0x01A;
    public final static int ChannelsDeviationTest_Set_Critical = 0x01B;
    public final static int ChannelsDeviationTest_Critical_S1 = 0x01C;
    public final static int ChannelsDeviationTest_Critical_S2 = 0x01D;
    public final static int ChannelsDeviationTest_Critical_S3 = 0x01E;
    public final static int ChannelsDeviationTest_Critical_S4 = 0x01F;
    public final static int ChannelsDeviationTest_Critical_S5 = 0x020;
    public final static int ChannelsDeviationTest_Critical_S6 = 0x021;

    /**
     * The two-sides group is the same 13-slot pattern again, from 0x022 = 34 to 0x02E = 46.
     */
    public final static int TwoSidesDeviationTest_Deviation_S1 = 0x022;
    public final static int TwoSidesDeviationTest_Deviation_S2 = 0x023;
    public final static int TwoSidesDeviationTest_Deviation_S3 = 0x024;
    public final static int TwoSidesDeviationTest_Deviation_S4 = 0x025;
    public final static int TwoSidesDeviationTest_Deviation_S5 = 0x026;
    public final static int TwoSidesDeviationTest_Deviation_S6 = 0x027;
    public final static int TwoSidesDeviationTest_Set_Critical = 0x028;
    public final static int TwoSidesDeviationTest_Critical_S1 = 0x029;
    public final static int TwoSidesDeviationTest_Critical_S2 = 0x02A;
    public final static int TwoSidesDeviationTest_Critical_S3 = 0x02B;
    public final static int TwoSidesDeviationTest_Critical_S4 = 0x02C;
    public final static int TwoSidesDeviationTest_Critical_S5 = 0x02D;
    public final static int TwoSidesDeviationTest_Critical_S6 = 0x02E;

    /**
     * The channel-count settings use slots 0x02F = 47 and 0x030 = 48.
     */
    public final static int ChannelNumTest_ChannelNum = 0x02F;
    public final static int ChannelNumTest_KeyNum = 0x030;

    /**
     * The channel-short settings use slots 0x031 = 49 to 0x033 = 51, so ChannelShortTest_CB takes
     * the last slot of the 52-entry array.
     */
    public final static int ChannelShortTest_K1 = 0x031;
    public final static int ChannelShortTest_K2 = 0x032;
    public final static int ChannelShortTest_CB = 0x033;

    /**
     * The constructor calls super() first and only then assigns the two arrays. The sizes it uses
     * must match the highest item code plus one and the highest threshold index plus one.
     */
    public FT_Config_FT6X36() {
        super();

        // 23 slots cover codes 0x00 to 0x16. A new Java boolean array starts all false, and any
        // slot that no loader writes keeps that value.
        m_bTestItem = new boolean[23];
        // 52 slots cover threshold indices 0x000 to 0x033. Every element starts at 0 until
        // Load_Basic_Threshold writes it.
        m_iBasic_Threshold = new int[52];
    }

    @Override
    protected void Load_Config() {
        // Nothing to do
    }

    @Override
    protected void Load_TestItem() {
        // Codes 0x00, 0x01 and 0x02 have no line in this method, so it leaves those three slots at
        // their starting false. Each line takes its slot from the constant and its lookup from the
        // key string under "TestItem". Because the two are independent, renaming a key does not
        // move its slot, and a mismatched pair would go unnoticed.
        m_bTestItem[Code_FT6X36_FACTORY_ID_TEST] = GetParamValue("TestItem", "FACTORY_ID_TEST", false);
        m_bTestItem[Code_FT6X36_PROJECT_CODE_TEST] = GetParamValue("TestItem", "PROJECT_CODE_TEST", false);
        m_bTestItem[Code_FT6X36_FW_VERSION_TEST] = GetParamValue("TestItem", "FW_VERSION_TEST", false);
        m_bTestItem[Code_FT6X36_IC_VERSION_TEST] = GetParamValue("TestItem", "IC_VERSION_TEST", false);
        m_bTestItem[Code_FT6X36_RAWDATA_TEST] = GetParamValue("TestItem", "RAWDATA_TEST", false);
        m_bTestItem[Code_FT6X36_CHANNEL_NUM_TEST] = GetParamValue("TestItem", "CHANNEL_NUM_TEST", false);
        m_bTestItem[Code_FT6X36_CHANNEL_SHORT_TEST] = GetParamValue("TestItem", "CHANNEL_SHORT_TEST", false);
        m_bTestItem[Code_FT6X36_INT_PIN_TEST] = GetParamValue("TestItem", "INT_PIN_TEST", false);
        m_bTestItem[Code_FT6X36_RESET_PIN_TEST] = GetParamValue("TestItem", "RESET_PIN_TEST", false);
        m_bTestItem[Code_FT6X36_NOISE_TEST] = GetParamValue("TestItem", "NOISE_TEST", false);
        m_bTestItem[Code_FT6X36_CB_TEST] = GetParamValue("TestItem", "CB_TEST", false);
        m_bTestItem[Code_FT6X36_DELTA_CB_TEST] = GetParamValue("TestItem", "DELTA_CB_TEST", false);
        m_bTestItem[Code_FT6X36_CHANNELS_DEVIATION_TEST] = GetParamValue("TestItem", "CHANNELS_DEVIATION_TEST", false);
        m_bTestItem[Code_FT6X36_TWO_SIDES_DEVIATION_TEST] = GetParamValue("TestItem", "TWO_SIDES_DEVIATION_TEST", false);
        m_bTestItem[Code_FT6X36_FPC_SHORT_TEST] = GetParamValue("TestItem", "FPC_SHORT_TEST", false);
        m_bTestItem[Code_FT6X36_FPC_OPEN_TEST] = GetParamValue("TestItem", "FPC_OPEN_TEST", false);
        m_bTestItem[Code_FT6X36_SREF_OPEN_TEST] = GetParamValue("TestItem", "SREF_OPEN_TEST", false);
        m_bTestItem[Code_FT6X36_TE_TEST] = GetParamValue("TestItem", "TE_TEST", false);
        m_bTestItem[Code_FT6X36_CB_DEVIATION_TEST] = GetParamValue("TestItem", "CB_DEVIATION_TEST", false);
        m_bTestItem[Code_FT6X36_WRITE_CONFIG] = GetParamValue("TestItem", "WRITE_CONFIG", false);
    }

    @Override
    protected void Load_Basic_Threshold() {
        m_iBasic_Threshold[RawDataTest_Min] = GetParamValue("Basic_Threshold", "RawDataTest_Min", 0);
        m_iBasic_Threshold[RawDataTest_Max] = GetParamValue("Basic_Threshold", "RawDataTest_Max", 0);
        m_iBasic_Threshold[CBTest_Min] = GetParamValue("Basic_Threshold", "CBTest_Min", 0);
        m_iBasic_Threshold[CBTest_Max] = GetParamValue("Basic_Threshold", "CBTest_Max", 0);

        // The four single DeltaCb settings are read into int slots, the same way as the numeric
        // thresholds after them.
        m_iBasic_Threshold[DeltaCbTest_Base] = GetParamValue("Basic_Threshold", "DeltaCbTest_Base", 0);
        m_iBasic_Threshold[DeltaCbTest_Include_Key_Test] = GetParamValue("Basic_Threshold", "DeltaCbTest_Include_Key_Test", 0);
        m_iBasic_Threshold[DeltaCbTest_Differ_Max] = GetParamValue("Basic_Threshold", "DeltaCbTest_Differ_Max", 0);
        m_iBasic_Threshold[DeltaCbTest_Key_Differ_Max] = GetParamValue("Basic_Threshold", "DeltaCbTest_Key_Differ_Max", 0);
        m_iBasic_Threshold[DeltaCbTest_Deviation_S1] = GetParamValue("Basic_Threshold", "DeltaCbTest_Deviation_S1", 0);
        m_iBasic_Threshold[DeltaCbTest_Deviation_S2] = GetParamValue("Basic_Threshold", "DeltaCbTest_Deviation_S2", 0);
        m_iBasic_Threshold[DeltaCbTest_Deviation_S3] = GetParamValue("Basic_Threshold", "DeltaCbTest_Deviation_S3", 0);
        m_iBasic_Threshold[DeltaCbTest_Deviation_S4] = GetParamValue("Basic_Threshold", "DeltaCbTest_Deviation_S4", 0);
        m_iBasic_Threshold[DeltaCbTest_Deviation_S5] = GetParamValue("Basic_Threshold", "DeltaCbTest_Deviation_S5", 0);
        m_iBasic_Threshold[DeltaCbTest_Deviation_S6] = GetParamValue("Basic_Threshold", "DeltaCbTest_Deviation_S6", 0);
        // Set_Critical sits between the six Deviation reads and the six Critical reads. Moving it
        // would shift the slots that the constants name.
        m_iBasic_Threshold[DeltaCbTest_Set_Critical] = GetParamValue("Basic_Threshold", "DeltaCbTest_Set_Critical", 0);
        m_iBasic_Threshold[DeltaCbTest_Critical_S1] = GetParamValue("Basic_Threshold", "DeltaCbTest_Critical_S1", 0);
        m_iBasic_Threshold[DeltaCbTest_Critical_S2] = GetParamValue("Basic_Threshold", "DeltaCbTest_Critical_S2", 0);
        m_iBasic_Threshold[DeltaCbTest_Critical_S3] = GetParamValue("Basic_Threshold", "DeltaCbTest_Critical_S3", 0);
        m_iBasic_Threshold[DeltaCbTest_Critical_S4] = GetParamValue("Basic_Threshold", "DeltaCbTest_Critical_S4", 0);
        m_iBasic_Threshold[DeltaCbTest_Critical_S5] = GetParamValue("Basic_Threshold", "DeltaCbTest_Critical_S5", 0);
        m_iBasic_Threshold[DeltaCbTest_Critical_S6] = GetParamValue("Basic_Threshold", "DeltaCbTest_Critical_S6", 0);

        m_iBasic_Threshold[ChannelsDeviationTest_Deviation_S1] = GetParamValue("Basic_Threshold", "ChannelsDeviationTest_Deviation_S1", 0);
        m_iBasic_Threshold[ChannelsDeviationTest_Deviation_S2] = GetParamValue("Basic_Threshold", "ChannelsDeviationTest_Deviation_S2", 0);
        m_iBasic_Threshold[ChannelsDeviationTest_Deviation_S3] = GetParamValue("Basic_Threshold", "ChannelsDeviationTest_Deviation_S3", 0);
        m_iBasic_Threshold[ChannelsDeviationTest_Deviation_S4] = GetParamValue("Basic_Threshold", "ChannelsDeviationTest_Deviation_S4", 0);
        m_iBasic_Threshold[ChannelsDeviationTest_Deviation_S5] = GetParamValue("Basic_Threshold", "ChannelsDeviationTest_Deviation_S5", 0);
        m_iBasic_Threshold[ChannelsDeviationTest_Deviation_S6] = GetParamValue("Basic_Threshold", "ChannelsDeviationTest_Deviation_S6", 0);
        m_iBasic_Threshold[ChannelsDeviationTest_Set_Critical] = GetParamValue("Basic_Threshold", "ChannelsDeviationTest_Set_Critical", 0);
        m_iBasic_Threshold[ChannelsDeviationTest_Critical_S1] = GetParamValue("Basic_Threshold", "ChannelsDeviationTest_Critical_S1", 0);
        m_iBasic_Threshold[ChannelsDeviationTest_Critical_S2] = GetParamValue("Basic_Threshold", "ChannelsDeviationTest_Critical_S2", 0);
        m_iBasic_Threshold[ChannelsDeviationTest_Critical_S3] = GetParamValue("Basic_Threshold", "ChannelsDeviationTest_Critical_S3", 0);
        m_iBasic_Threshold[ChannelsDeviationTest_Critical_S4] = GetParamValue("Basic_Threshold", "ChannelsDeviationTest_Critical_S4", 0);
        m_iBasic_Threshold[ChannelsDeviationTest_Critical_S5] = GetParamValue("Basic_Threshold", "ChannelsDeviationTest_Critical_S5", 0);
        m_iBasic_Threshold[ChannelsDeviationTest_Critical_S6] = GetParamValue("Basic_Threshold", "ChannelsDeviationTest_Critical_S6", 0);

        m_iBasic_Threshold[TwoSidesDeviationTest_Deviation_S1] = GetParamValue("Basic_Threshold", "TwoSidesDeviationTest_Deviation_S1", 0);
        m_iBasic_Threshold[TwoSidesDeviationTest_Deviation_S2] = GetParamValue("Basic_Threshold", "TwoSidesDeviationTest_Deviation_S2", 0);
        m_iBasic_Threshold[TwoSidesDeviationTest_Deviation_S3] = GetParamValue("Basic_Threshold", "TwoSidesDeviationTest_Deviation_S3", 0);
        m_iBasic_Threshold[TwoSidesDeviationTest_Deviation_S4] = GetParamValue("Basic_Threshold", "TwoSidesDeviationTest_Deviation_S4", 0);
        m_iBasic_Threshold[TwoSidesDeviationTest_Deviation_S5] = GetParamValue("Basic_Threshold", "TwoSidesDeviationTest_Deviation_S5", 0);
        m_iBasic_Threshold[TwoSidesDeviationTest_Deviation_S6] = GetParamValue("Basic_Threshold", "TwoSidesDeviationTest_Deviation_S6", 0);
        m_iBasic_Threshold[TwoSidesDeviationTest_Set_Critical] = GetParamValue("Basic_Threshold", "TwoSidesDeviationTest_Set_Critical", 0);
        m_iBasic_Threshold[TwoSidesDeviationTest_Critical_S1] = GetParamValue("Basic_Threshold", "TwoSidesDeviationTest_Critical_S1", 0);
        m_iBasic_Threshold[TwoSidesDeviationTest_Critical_S2] = GetParamValue("Basic_Threshold", "TwoSidesDeviationTest_Critical_S2", 0);
        m_iBasic_Threshold[TwoSidesDeviationTest_Critical_S3] = GetParamValue("Basic_Threshold", "TwoSidesDeviationTest_Critical_S3", 0);
        m_iBasic_Threshold[TwoSidesDeviationTest_Critical_S4] = GetParamValue("Basic_Threshold", "TwoSidesDeviationTest_Critical_S4", 0);
        m_iBasic_Threshold[TwoSidesDeviationTest_Critical_S5] = GetParamValue("Basic_Threshold", "TwoSidesDeviationTest_Critical_S5", 0);
        m_iBasic_Threshold[TwoSidesDeviationTest_Critical_S6] = GetParamValue("Basic_Threshold", "TwoSidesDeviationTest_Critical_S6", 0);

        m_iBasic_Threshold[ChannelNumTest_ChannelNum] = GetParamValue("Basic_Threshold", "ChannelNumTest_ChannelNum", 0);
        m_iBasic_Threshold[ChannelNumTest_KeyNum] = GetParamValue("Basic_Threshold", "ChannelNumTest_KeyNum", 0);

        m_iBasic_Threshold[ChannelShortTest_K1] = GetParamValue("Basic_Threshold", "ChannelShortTest_K1", 0);
        m_iBasic_Threshold[ChannelShortTest_K2] = GetParamValue("Basic_Threshold", "ChannelShortTest_K2", 0);
        m_iBasic_Threshold[ChannelShortTest_CB] = GetParamValue("Basic_Threshold", "ChannelShortTest_CB", 0);
    }

    @Override
    protected void Load_SpecialSet() {
        // Each call here passes a value from m_iBasic_Threshold as its last argument, so this
        // method has to run after Load_Basic_Threshold. Run earlier, it would pass the zeros the
        // array starts with. For example, if "Basic_Threshold" gave RawDataTest_Min = 1200, this
        // call passes 1200 together with m_RawDataTest_Min.
        GetParamValue("SpecialSet", "RawDataTest_Min", m_RawDataTest_Min, m_iBasic_Threshold[RawDataTest_Min]);
        GetParamValue("SpecialSet", "RawDataTest_Max", m_RawDataTest_Max, m_iBasic_Threshold[RawDataTest_Max]);

        // The key text is "CbTest_Min" and "CbTest_Max", while the index constants are spelled
        // CBTest_Min and CBTest_Max. The looked-up strings are these literals, so they cannot be
        // built from the constant names.
        GetParamValue("SpecialSet", "CbTest_Min", m_CbTest_Min, m_iBasic_Threshold[CBTest_Min]);
        GetParamValue("SpecialSet", "CbTest_Max", m_CbTest_Max, m_iBasic_Threshold[CBTest_Max]);

        // DeltaCxTest_Sort is the only call in this method that passes a fixed literal, 1, instead
        // of a value from the threshold array. Changes to "Basic_Threshold" never reach it.
        GetParamValue("SpecialSet", "DeltaCxTest_Sort", m_DeltaCxTest_Sort, 1);
        // This is the only DeltaCb setting read again here. It passes the value already stored at
        // slot 0x004 by Load_Basic_Threshold.
        GetParamValue("SpecialSet", "DeltaCbTest_Base", m_DeltaCbTest_Base, m_iBasic_Threshold[DeltaCbTest_Base]);
    }

    @Override
    protected void Load_INVALID_NODE() {
        // Nothing to do
    }
}
