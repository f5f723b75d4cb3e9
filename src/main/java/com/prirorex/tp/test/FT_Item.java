/*
 * Holds the state of one test item: its code, name, pass/NG result, a mark, a visibility value,
 * the frames attached to it and an 80x80 grid of colored cells. A test routine attaches frames
 * with addFrame, fills cells of m_ColorData, records how many rows and columns it used in iRowNum
 * and iColNum, and then sets m_Result. Init resets only the result and the mark between runs, and
 * convertResult turns the result into report text.
 */
package com.prirorex.tp.test;

import java.util.ArrayList;
import java.util.Locale;

public class FT_Item {

    public int m_iItemCode = 0;
    public String m_strItemName = "";
    public RESULT_TYPE m_Result = RESULT_TYPE.None;
    public String m_strMark = "";
    public int m_iVisible = 4;
    protected ArrayList<FT_Frame> m_FrameList = new ArrayList<FT_Frame>();
    /**
     * The grid is fixed at 80x80, so row or column indexes above 79 throw; both constructors fill
     * every cell with a blank ColorText of color 0, so no cell is null.
     */
    public ColorText[][] m_ColorData = new ColorText[80][80];
    public SHOW_TYPE m_emViewType = SHOW_TYPE.TABLE;
    /**
     * These counts tell readers how much of the 80x80 grid holds real data; they stay 0 until a
     * test routine sets them.
     */
    public int iRowNum = 0;
    public int iColNum = 0;
    public int getDataRowNum(){return iRowNum;};
    public int getDataColNum(){return iColNum;}

    public int m_Freq = 0;
    public ColorText txtShowTitle;
    public ColorText txtShowGetTitle;
    public ColorText txtShowGetValue;
    public ColorText txtShowSetTitle;
    public ColorText txtShowSetValue;
    public ColorText txtShowResult;

    //The string of row(tx) and column(rx)
    public String tableLable = "tx/rx";

    public FT_Item(int iItemCode, String strItemName) {
        m_iItemCode = iItemCode;
        m_strItemName = strItemName;
        m_Result = RESULT_TYPE.None;
        m_iVisible = 4;
        for (int i = 0; i < 80; i++)
            for (int j = 0; j < 80; j++)
                m_ColorData[i][j] = new ColorText(" ", 0);
    }

    /**
     * Same as the two-argument constructor, except that the caller chooses the visibility instead
     * of the default 4.
     */
    public FT_Item(int iItemCode, String strItemName, int iDetailVisible) {
        m_iItemCode = iItemCode;
        m_strItemName = strItemName;
        m_Result = RESULT_TYPE.None;
        m_iVisible = iDetailVisible;
        for (int i = 0; i < 80; i++)
            for (int j = 0; j < 80; j++)
                m_ColorData[i][j] = new ColorText(" ", 0);
    }

    // Test item type
    public enum ITEM_TYPE {
        CfgItem,
        DataTestItem,
        GraphTestItem,
        SiuItem,
    }

    // Test result type
    public enum RESULT_TYPE {
        None,
        Pass,
        NG,
    }

    // Show data
    public enum SHOW_TYPE {
        TXT,
        TABLE,
        TABLE_SC,
    }

    public void addFrame(FT_Frame frame) {
        this.m_FrameList.add(frame);
    }

    /**
     * Frames, grid cells and row and column counts are left as they are.
     */
    public void Init() {
        m_Result = RESULT_TYPE.None;
        m_strMark = "";
    }

    /**
     * None becomes "NULL"; any other value is upper-cased with the default locale, so Pass gives
     * "PASS" and NG gives "NG".
     */
    public String convertResult() {
        String strReuslt = "";
        if (m_Result.equals(RESULT_TYPE.None))
            strReuslt = "NULL";
        else
            strReuslt = m_Result.toString().toUpperCase(Locale.getDefault());
        return strReuslt;
    }
}
