/*
 * Loads the FT6X06's settings into the base-class arrays, so that FT_Test_FT6X06 can read them.
 * Load_TestItem turns on up to four test items from the [TestItem] section. Load_Basic_Threshold
 * fills four limits from the [Basic_Threshold] section. Each int constant is both a code and an
 * array slot, so a new entry needs a constant that is below the array length set in the
 * constructor.
 */
package com.prirorex.tp.test;

/**
 * Configuration for the FT6X06. It maps named entries from the "TestItem" and "Basic_Threshold"
 * sections onto the slots of the base-class arrays that FT_Test_FT6X06 reads.
 */
public class FT_Config_FT6X06 extends FT_Config {

    /**
     * These item codes are the indexes into m_bTestItem. The slots between them (0 to 6 and 9 to
     * 11) are never set by this class.
     */
    public final static int Code_FT6X06_RAWDATA_TEST = 0x07;
    public final static int Code_FT6X06_CHANNEL_NUM_TEST = 0x08;
    public final static int Code_FT6X06_CI_TEST = 0x0C;
    public final static int Code_FT6X06_DELTA_CI_TEST = 0x0D;

    //	Basic Threshold
    public final static int RawDataTest_Min = 0x004;
    /**
     * Like RawDataTest_Min above, these constants are slots in m_iBasic_Threshold. ConfigTest
     * reads slots 4, 5, 51 and 52 by number, so changing any of these values breaks that test.
     */
    public final static int RawDataTest_Max = 0x005;
    public final static int ChannelNumTest_ChannelNum = 0x033;
    public final static int ChannelNumTest_KeyNum = 0x034;

    public FT_Config_FT6X06() {
        super();

        // Sized as the largest index constant plus one.
        m_bTestItem = new boolean[14];
        m_iBasic_Threshold = new int[53];
    }

    /**
     * Overridden with an empty body, so this class reads no extra section when the configuration
     * loads.
     */
    @Override
    protected void Load_Config() {
        // Nothing to do
    }

    @Override
    protected void Load_TestItem() {
        m_bTestItem[Code_FT6X06_RAWDATA_TEST] = GetParamValue("TestItem", "RAWDATA_TEST", false);
        m_bTestItem[Code_FT6X06_CHANNEL_NUM_TEST] = GetParamValue("TestItem", "CHANNEL_NUM_TEST", false);
        m_bTestItem[Code_FT6X06_CI_TEST] = GetParamValue("TestItem", "CI_TEST", false);
        m_bTestItem[Code_FT6X06_DELTA_CI_TEST] = GetParamValue("TestItem", "DELTA_CI_TEST", false);
    }

    @Override
    protected void Load_Basic_Threshold() {
        m_iBasic_Threshold[RawDataTest_Min] = GetParamValue("Basic_Threshold", "RawDataTest_Min", 0);
        m_iBasic_Threshold[RawDataTest_Max] = GetParamValue("Basic_Threshold", "RawDataTest_Max", 0);
        m_iBasic_Threshold[ChannelNumTest_ChannelNum] = GetParamValue("Basic_Threshold", "ChannelNumTest_ChannelNum", 0);
        m_iBasic_Threshold[ChannelNumTest_KeyNum] = GetParamValue("Basic_Threshold", "ChannelNumTest_KeyNum", 0);
    }
}
