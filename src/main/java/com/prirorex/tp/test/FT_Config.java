/*
 * Holds the settings and pass/fail limits for a test run, read from an INI file through an
 * IniReader. InitIniRead must succeed first, because every GetParamValue overload uses m_Inireader
 * without a null check. GetTestParam then runs the Load_ steps in a fixed order, and each step
 * copies the keys of one section into public fields. The GetParamValue overloads share one rule: a
 * missing key, and for most overloads an empty value, falls back to the caller's default, while a
 * present value is parsed and may throw on bad text. Limit tables are preallocated as
 * MAX_CHANNEL_NUM squares, and inner holder classes group further threshold fields.
 */
package com.prirorex.tp.test;

import fts.jni.bridge.FT_Base;

import java.io.IOException;

public class FT_Config {    
    /**
     * Load_Interface sets this from the ScanFrequency key of the Basic_Threshold section. It is
     * true only when that value is exactly 1, and false when the key is missing.
     */
    public boolean m_bHuaqinScanFreq = false;
    /**
     * Package-private. Load_Interface sets it from Frequency_Thr in Basic_Threshold and falls back
     * to 80 when that key is missing or empty.
     */
    int m_Frequency_Thr = 0;
    
    /**
     * Static, so a single value is shared by every FT_Config instance. No method in this class
     * reads or writes it.
     */
    public static int F_1 = 0;
    
    /**
     * Size used by every preallocated limit table. One 80 by 80 int table holds 6,400 entries, and
     * each FT_Config allocates several dozen such tables in its field initializers.
     */
    public final int MAX_CHANNEL_NUM = 80;
    /**
     * MAX_CHANNEL, TX_NUM_MAX and RX_NUM_MAX all equal MAX_CHANNEL_NUM, so the bound along either
     * axis is the same 80.
     */
    public final int MAX_CHANNEL = MAX_CHANNEL_NUM;
    public final int TX_NUM_MAX = MAX_CHANNEL_NUM;
    public final int RX_NUM_MAX = MAX_CHANNEL_NUM;
    /**
     * Caps the float-table loop and the bracketed node-key loops at 40 rows, and 40 columns for
     * node keys. Those overloads therefore never write past index 39 of the 80-wide arrays.
     */
    protected final int CONFIG_MAX_NUM = 40;
    public final int KeyNumTotal = 6;
    
    /**
     * Section names passed as the first argument of GetParamValue. SC_Terminal is read only by
     * Load_Terminal, which GetTestParam does not call.
     */
    protected final String SC_Valid_File		= "Valid_File";
    protected final String SC_Terminal	        = "Android_Terminal";
    protected final String SC_Interface	        = "Interface";
    protected final String SC_Config		    = "Config";
    protected final String SC_TestItem			= "TestItem";
    protected final String SC_Basic_Threshold   = "Basic_Threshold";
    protected final String SC_SpecialSet	    = "SpecialSet";
    protected final String SC_INVALID_NODE	    = "INVALID_NODE";

    /**
     * Load_Valid_File reads this from OnlyMultipleTest in the Valid_File section. It stays 0 when
     * the key is absent or empty.
     */
    public int m_iOnlyMultipleTest = 0; // 0:单独测试，1：全部测试 
    /* Terminal */
    public int m_iIICInterface = 0; // 是否支持IIC通讯: 0不支持 1支持
    public int m_iIICIndex = 0; //IIC通道选择: 0-1,0:CH1,1:CH2
    public int m_iIICRWByte= 0; //Read/Write Byte: 0不支持 1支持
    public int m_iCustomConfPath = 0; // 0:默认路径; 1:在程序启动后手动选择
    public int	m_iAutoSave = 0; // 0不自动导出	1自动导出
    public String m_strResultPath = ""; // 配置文件保存结果路径
    public int m_iAutoRun = 0; // 是否启动自动使用
    /**
     * Starts at 1, and no method in this class assigns it. It is separate from the boolean
     * scan-frequency flag that Load_Interface fills from the ScanFrequency key.
     */
    public int m_ScanFrequency = 1;
    
    /**
     * Created together with each FT_Config, so Load_Interface can write into it without a null
     * check.
     */
    public FT_Config_Interface m_Interface = new FT_Config_Interface();
    
    /* Config */
    public int m_iRun_Mode = 0; //0单步运行 1一键测试
    
    /**
     * Both start as null and are never allocated in this class. Any reader must allocate them or
     * check for null before indexing.
     */
    public boolean m_bTestItem[] = null;
    public int m_iBasic_Threshold[] = null;

    /**
     * Float limit tables. The float-table GetParamValue overload fills at most the first 40 rows,
     * and each row gets as many columns as its comma list holds.
     */
    public float[][] m_CMTest_Min = new float[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public float[][] m_CMTest_Max = new float[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    
    /*基础参数信息*/
    public int m_RawDataTest_Min[] = new int[MAX_CHANNEL_NUM];
    public int m_RawDataTest_Max[] = new int[MAX_CHANNEL_NUM];
    public int m_CbTest_Min[] = new int[MAX_CHANNEL_NUM];
    public int m_CbTest_Max[] = new int[MAX_CHANNEL_NUM];
    public int m_DeltaCxTest_Sort[] = new int[MAX_CHANNEL_NUM];
    public int m_DeltaCbTest_Base[] = new int[MAX_CHANNEL_NUM];
    public int m_NoistTestCoefficient_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    /*LCD噪声参数信息*/
    public int m_LCDNoistTest_Coefficient_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    
    /**
     * Per-node int tables sized 80 by 80. The row-based GetParamValue overload fills one row per
     * key (ItemName1, ItemName2, and so on) up to the row count the caller passes.
     */
    public int m_RawDataTest_Low_Min_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_RawDataTest_Low_Max_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_RawDataTest_High_Min_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_RawDataTest_High_Max_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_RawDataTest_Min_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_RawDataTest_Max_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_PanelDifferTest_Min_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_PanelDifferTest_Max_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_ScapRawData_ON_Max_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_ScapRawData_ON_Min_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_ScapRawData_OFF_Max_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_ScapRawData_OFF_Min_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_ScapCB_ON_Max_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_ScapCB_ON_Min_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_ScapCB_OFF_Max_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_ScapCB_OFF_Min_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_RxShortTest_Min_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_RxShortTest_Max_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_TxShortTest_Min_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_TxShortTest_Max_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    //Invalid Node
    public int m_bInvalidNode[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];    
    //Save Invalid Node
    public  boolean m_bInvalidNodeS[][] = new boolean[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    
    /**
     * These ForceTouch tables are full 80 by 80 grids, unlike the single-row ForceTouch arrays in
     * stCfg_MCap_DetailThreshold.
     */
    public int m_ForceTouch_ScapRawData_ON_Max_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_ForceTouch_ScapRawData_ON_Min_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_ForceTouch_ScapRawData_OFF_Max_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_ForceTouch_ScapRawData_OFF_Min_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_ForceTouch_ScapCB_ON_Max_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_ForceTouch_ScapCB_ON_Min_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_ForceTouch_ScapCB_OFF_Max_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    public int m_ForceTouch_ScapCB_OFF_Min_Node[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];

    //SITO
    public int SITORawdata_TxLinearityTest_Base[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    /**
     * The SITO base tables share the 80 by 80 shape. No method in this class writes them, so they
     * stay all zero unless other code sets them.
     */
    public int SITORawdata_RxLinearityTest_Base[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
    
   	/**
   	 * Set only by InitIniRead, and null until a call succeeds. Every GetParamValue overload
   	 * dereferences it, so reading any parameter before then throws NullPointerException.
   	 */
   	public IniReader m_Inireader = null;

    /**
     * Does nothing beyond the field initializers. The INI reader is attached later through
     * InitIniRead.
     */
    public FT_Config() {

    }

	/**
	 * Opens parampath with IniReader and returns whether that worked. On failure m_Inireader keeps
	 * its earlier value, which is null on a new object, so callers should check the result before
	 * calling GetTestParam. A later successful call replaces the reader.
	 */
	public boolean InitIniRead(String parampath) {
        try {
        	m_Inireader = new IniReader(parampath);
		} catch (IOException e) {
			// Only the stack trace is printed here, so the false return is the caller's only sign
			// of failure.
			e.printStackTrace();
			return false;
		}
    	
    	return true;
    }
    /**
     * 根据不同的IC需要从配置文件中获取所需的默认参数.
     */    
    public void GetTestParam() {
        // Steps run in this fixed order. Load_Terminal is not part of the sequence and must be
        // called separately to fill the terminal fields. A NumberFormatException thrown by any
        // step propagates out and skips the steps after it, so later fields keep their previous
        // values.
        Load_Valid_File();
        Load_Interface();
        Load_Config();
        
        // These four calls reach methods whose bodies are empty in this class. They change nothing
        // unless a subclass overrides them.
        Load_TestItem();
        Load_Basic_Threshold();
        Load_SpecialSet();      
        Load_INVALID_NODE();
    }
    
    public void Load_Valid_File() {
    	// Uses the int overload, so a non-numeric value such as "yes" throws NumberFormatException
    	// out of GetTestParam.
    	m_iOnlyMultipleTest = GetParamValue(SC_Valid_File, "OnlyMultipleTest", 0);
    }

    public void Load_Interface() {
    	// A missing or empty IC_Type yields an empty string, which is still passed to
    	// FT_Base.NameToCode. The code returned for it is decided there.
    	m_Interface.strICType = GetParamValue(SC_Interface, "IC_Type", "");
    	m_Interface.IC_Type = FT_Base.NameToCode(m_Interface.strICType);
    	// Normalize_Type and Interface_Type default to 0 when missing or empty, and are stored
    	// without any range check.
    	m_Interface.Normalize_Type = GetParamValue(SC_Interface, "Normalize_Type", 0);
    	m_Interface.Interface_Type = GetParamValue(SC_Interface, "Interface_Type", 0);
        // Defaults to "0", so an absent Slave_Addr leaves Slave_Addr at 0 instead of the 0x70
        // field initializer.
        String strSlaveAddr = GetParamValue(SC_Interface, "Slave_Addr", "0");
        // Only the lowercase prefix is removed, at every place it occurs. For example, "0x38"
        // becomes "38", which parseInt reads in base 16 as 56. "0X38" keeps the X, so parseInt
        // throws NumberFormatException.
        strSlaveAddr = strSlaveAddr.replace("0x", "");
    	m_Interface.Slave_Addr = Integer.parseInt(strSlaveAddr, 16);
    	
    	// These two keys come from Basic_Threshold although the rest of this method reads
    	// Interface. Through the boolean overload, any value other than 1 gives false.
    	m_bHuaqinScanFreq = GetParamValue(SC_Basic_Threshold, "ScanFrequency", false);
    	m_Frequency_Thr = GetParamValue(SC_Basic_Threshold, "Frequency_Thr", 80);
    }

    /**
     * Each key falls back to 0, or to an empty path, when missing or empty. Values are stored as
     * read with no range check, so an I2C_Index outside 0 to 1 passes through unchanged.
     */
    public void Load_Terminal() {
        m_iIICInterface = GetParamValue(SC_Terminal, "I2C_Interface", 0);
        m_iIICIndex = GetParamValue(SC_Terminal, "I2C_Index", 0);
        m_iIICRWByte = GetParamValue(SC_Terminal, "RW_Byte", 0);
        m_iCustomConfPath = GetParamValue(SC_Terminal, "CustomConfPath", 0);
        m_iAutoSave = GetParamValue(SC_Terminal, "AutoSave", 0);
        m_strResultPath = GetParamValue(SC_Terminal, "ResultPath", "");
        m_iAutoRun= GetParamValue(SC_Terminal, "AutoRun", 0);
    }
    
    protected void Load_Config() {
    	// Run_Mode defaults to 0 when missing or empty. Other values pass through unvalidated.
    	m_iRun_Mode = GetParamValue(SC_Config, "Run_Mode", 0);
    }

    /**
     * Protected hook with an empty body. As defined here, m_bTestItem stays null after
     * GetTestParam.
     */
    protected void Load_TestItem() {
    }
    
    /**
     * Empty in this class. m_iBasic_Threshold and the limit tables keep their initial values
     * unless an override fills them.
     */
    protected void Load_Basic_Threshold() {       
    }
    
    /*SpecialSet*/
    protected void Load_SpecialSet() {    	
    }
    
    /**
     * Empty here, so m_bInvalidNode and m_bInvalidNodeS keep their all-zero and all-false contents
     * unless an override loads them.
     */
    protected void Load_INVALID_NODE() {
    }

    /**
     * 获取配置文件参数值.(boolean)
     * 
     * @param section
     *            配置文件的Section
     * @param ItemName
     *            Item名称
     */
    protected boolean GetParamValue(String section, String ItemName,boolean defaultvalue) {
    	// Starting from the default means a missing key returns the default unchanged.
    	boolean bParamvalue = defaultvalue;

    	// The raw value is used with no trimming in this method, so " 1" does not count as 1.
    	String value = m_Inireader.getValue(section, ItemName);
        if (value != null ) {
        	// Only the text 1 gives true; "true", "yes" and an empty value all give false. Unlike
        	// the int and String overloads, a present but empty value does not fall back to the
        	// default.
        	bParamvalue = value.equalsIgnoreCase("1");
        }
        return bParamvalue;
    }

    protected void GetParamValue(String section, String ItemName,int[][] RawData_Node,int defaultvalue,int iRow) {
		// iRow is used as given. It must not exceed RawData_Node.length (80 for the fields here),
		// or indexing throws ArrayIndexOutOfBoundsException. Rows at or past iRow are left
		// untouched.
		for(int i = 0; i < iRow; i++) {
			// Row keys are 1-based with no separator. For example, ItemName "Max_Row" reads
			// Max_Row1 into row 0, Max_Row2 into row 1, and so on.
			String strKey = ItemName + (i + 1);
			
			GetParamValue(section, strKey, RawData_Node[i],defaultvalue);		
		} 
    }

    protected void GetParamValue(String section, String ItemName,float[][] CMTest,float defaultvalue) {
    	// Always walks exactly CONFIG_MAX_NUM (40) rows, so CMTest needs at least 40 rows. Each
    	// row whose key is missing is filled with defaultvalue by the one-row overload.
    	for(int i=0;i<CONFIG_MAX_NUM;i++) {
    		String strKey = ItemName + (i + 1);
    		
    		GetParamValue(section, strKey, CMTest[i],defaultvalue);
    	}
    }   
    
    protected void GetParamValue(String section, String ItemName,int[] RawData_Node,int defaultvalue) {
    	String strValue = m_Inireader.getValue(section, ItemName);
        if (strValue != null) {
        	// A row is a comma list. For example, "10, 20 ,30" yields 10, 20 and 30 at indices 0
        	// to 2 because each piece is trimmed, while indices 3 onward keep whatever they held
        	// before.
        	String[] value_item = strValue.split(",");

        	// The count is not checked against the array, so more pieces than RawData_Node.length
        	// throws ArrayIndexOutOfBoundsException. split drops trailing empty pieces, so "1,2,"
        	// gives two values. An empty value splits to one empty piece, and Integer.valueOf then
        	// throws NumberFormatException.
        	int iLength = value_item.length;
        	for ( int i=0; i< iLength; i++) {
        		RawData_Node[i] = Integer.valueOf(value_item[i].trim());
        	} 	
        }else{
        	// A missing key resets the first MAX_CHANNEL_NUM entries to the default, so the target
        	// array must hold at least 80 elements.
        	for ( int i=0; i< MAX_CHANNEL_NUM; i++) {
        		RawData_Node[i] = defaultvalue;
        	} 
        }
    }
    
    protected void GetParamValue(String section, String ItemName,boolean[][] Invalid_Node,boolean defaultvalue) {  
    	// Scans the full 40 by 40 grid, 1,600 lookups, whatever the panel's real size. Entries
    	// past index 39 in either direction are never touched.
    	for(int i=0;i<CONFIG_MAX_NUM;i++) {
    		for(int j=0;j<CONFIG_MAX_NUM;j++) {
	    		// Keys use 1-based bracketed indices. For example, ItemName "InvalidNode" with i 0
	    		// and j 2 reads the key InvalidNode[1][3].
	    		String strKey = ItemName + "[" + (i + 1)+"]["+(j + 1)+"]"; 
	    		String strValue = m_Inireader.getValue(section, strKey);
				if (strValue != null) {
					// As in the scalar boolean overload, only 1 yields true. A present but empty
					// value gives false rather than the default.
					Invalid_Node[i][j] = strValue.equalsIgnoreCase("1");
				} else{
					Invalid_Node[i][j] = defaultvalue; 
				}
    		}
    	}
	}
    
    protected void GetParamValue(String section, String ItemName,int[][] Invalid_Node,boolean defaultvalue) {  
    	for(int i=0;i<CONFIG_MAX_NUM;i++) {
    		for(int j=0;j<CONFIG_MAX_NUM;j++) {
	    		String strKey = ItemName + "[" + (i + 1)+"]["+(j + 1)+"]"; 
	    		String strValue = m_Inireader.getValue(section, strKey);
				// Unlike the boolean-table overload, an empty value is treated like a missing one
				// and gets the default.
				if (( strValue != null) && (!strValue.isEmpty())){
					// Integer.valueOf does not trim, so a value such as " 1" throws
					// NumberFormatException, which ends the whole grid read.
					Invalid_Node[i][j] = Integer.valueOf(strValue);
				} else{
					// The boolean default becomes 1 for true and 0 for false. With default true,
					// every missing or empty node stores 1.
					Invalid_Node[i][j] = (defaultvalue) ? 1 : 0; 
				}
    		}
    	}
	}
    
    /**
     * 获取配置文件参数值.(int)
     * 
     * @param section
     *            配置文件的Section
     * @param ItemName
     *            Item名称
     */
    protected int GetParamValue(String section, String ItemName,int defaultvalue) {
    	int paramvalue = defaultvalue;

    	String value = m_Inireader.getValue(section, ItemName);
        if ((value != null) && (!value.isEmpty()) ) {
        	// Parsed as a signed decimal. Hex such as 0x10, surrounding spaces or a fraction throw
        	// NumberFormatException, which propagates through the Load_ step and out of
        	// GetTestParam.
        	paramvalue = Integer.valueOf(value);
        }

        return paramvalue;
    }
    
    /**
     * 获取配置文件参数值.(float)
     * 
     * @param section
     *            配置文件的Section
     * @param ItemName
     *            Item名称
     */
    protected float GetParamValue(String section, String ItemName,float defaultvalue) {
    	float paramvalue = defaultvalue;

    	String value = m_Inireader.getValue(section, ItemName);
        if ((value != null) && (!value.isEmpty())) {
        	// Float.parseFloat accepts forms such as 1.5 or 2e3. Text it cannot read throws
        	// NumberFormatException to the caller.
        	paramvalue = Float.parseFloat(value);
        }

        return paramvalue;
    }
    
    protected void GetParamValue(String section, String ItemName, float[] CMTest,float defaultvalue) {
        String strValue = m_Inireader.getValue(section, ItemName);
        if (strValue != null ) {
        	// Same splitting rules as the int row overload: trimmed pieces fill indices from 0,
        	// trailing empty pieces are dropped, extra pieces overflow the array, and indices not
        	// listed keep their earlier values.
        	String[] value_item = strValue.split(",");

        	int iLength = value_item.length;
        	for ( int i=0; i< iLength; i++) {
        		CMTest[i] = Float.valueOf(value_item[i].trim());
        	} 
        }else {
        	// A missing key sets the first 80 entries to defaultvalue, so CMTest must be at least
        	// 80 long. The rows of m_CMTest_Min and m_CMTest_Max meet that.
        	for ( int i=0; i< MAX_CHANNEL_NUM; i++) {
        		CMTest[i] = defaultvalue;
        	} 
        }
    }

    /**
     * 获取配置文件参数值.(String)
     * 
     * @param section
     *            配置文件的Section
     * @param ItemName
     *            Item名称
     */
    protected String GetParamValue(String section, String ItemName, String defaultvalue) {
    	// An empty value counts as missing, so the result is empty only when the default itself is
    	// empty.
    	String paramvalue = defaultvalue;

    	String value = m_Inireader.getValue(section, ItemName);
        if ((value != null) && (!value.isEmpty())) {
        	paramvalue = value;
        }

        return paramvalue;
    }
	
    /**
     * Non-static inner class, so each instance belongs to an FT_Config. Load_Interface writes all
     * five of its fields.
     */
    public class FT_Config_Interface {
    	public String strICType = "";
    	/**
    	 * Derived from strICType through FT_Base.NameToCode in Load_Interface. The two fields
    	 * agree only as long as neither is changed on its own afterwards.
    	 */
    	public int IC_Type = 0;
    	public int Normalize_Type = 0;
    	public int Interface_Type = 0;
    	public int Slave_Addr = 0x70;
    }

    /**
     * Per-node threshold tables. As a non-static inner class whose arrays use the outer
     * MAX_CHANNEL_NUM, it can only be created through an FT_Config instance, and this class
     * creates none.
     */
    class stCfg_MCap_DetailThreshold {

        //Invalid Node
        int InvalidNode[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int InvalidNodes[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];

        int RawDataTest_Min[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int RawDataTest_Max[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int RawDataTest_Low_Min[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int RawDataTest_Low_Max[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM]; 
        int RawDataTest_High_Min[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM]; 
        int RawDataTest_High_Max[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];   
        int RxCrosstalkTest_Max[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int RxCrosstalkTest_Min[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int PanelDifferTest_Max[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int PanelDifferTest_Min[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int RxLinearityTest_Max[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int TxLinearityTest_Max[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int TxShortTest_Max[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int TxShortTest_Min[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int TxShortAdvance[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];

        int SCapRawDataTest_ON_Max[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int SCapRawDataTest_ON_Min[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int SCapRawDataTest_OFF_Max[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int SCapRawDataTest_OFF_Min[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM]; 
        int SCapCbTest_ON_Max[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];    
        int SCapCbTest_ON_Min[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int SCapCbTest_OFF_Max[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int SCapCbTest_OFF_Min[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];

        /**
         * FORCETOUCH_ROW is 1, so each ForceTouch array below is a single 80-entry row accessed as
         * [0][k].
         */
        final int FORCETOUCH_ROW = 1;
        int ForceTouch_SCapRawDataTest_ON_Max[][] = new int[FORCETOUCH_ROW][MAX_CHANNEL_NUM];
        int ForceTouch_SCapRawDataTest_ON_Min[][] = new int[FORCETOUCH_ROW][MAX_CHANNEL_NUM];
        int ForceTouch_SCapRawDataTest_OFF_Max[][] = new int[FORCETOUCH_ROW][MAX_CHANNEL_NUM];
        int ForceTouch_SCapRawDataTest_OFF_Min[][] = new int[FORCETOUCH_ROW][MAX_CHANNEL_NUM]; 
        int ForceTouch_SCapCbTest_ON_Max[][] = new int[FORCETOUCH_ROW][MAX_CHANNEL_NUM];    
        int ForceTouch_SCapCbTest_ON_Min[][] = new int[FORCETOUCH_ROW][MAX_CHANNEL_NUM];
        int ForceTouch_SCapCbTest_OFF_Max[][] = new int[FORCETOUCH_ROW][MAX_CHANNEL_NUM];
        int ForceTouch_SCapCbTest_OFF_Min[][] = new int[FORCETOUCH_ROW][MAX_CHANNEL_NUM];

        /**
         * These are double, whereas the outer m_CMTest tables are float. Copying from here to
         * there needs an explicit cast to float.
         */
        double CMTest_Min[][] = new double[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        double CMTest_Max[][] = new double[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        
        int NoiseTest_Coefficient[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int LCDNoiseTest_Coefficient[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        
        int SITORawdata_RxLinearityTest_Base[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int SITORawdata_TxLinearityTest_Base[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int UniformityRxLinearityTest_Hole[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int UniformityTxLinearityTest_Hole[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];

    }

    /**
     * One value per channel index up to 80, the same shape the one-row int GetParamValue overload
     * writes.
     */
    class stCfg_SCap_DetailThreshold {

        //SCap
        int TempData[] = new int[MAX_CHANNEL_NUM];
        int RawDataTest_Max[] = new int[MAX_CHANNEL_NUM];
        int RawDataTest_Min[] = new int[MAX_CHANNEL_NUM];
        int CiTest_Max[] = new int[MAX_CHANNEL_NUM];
        int CiTest_Min[] = new int[MAX_CHANNEL_NUM];
        
        int DeltaCiTest_Base[] = new int[MAX_CHANNEL_NUM];
        int DeltaCiTest_AnotherBase1[] = new int[MAX_CHANNEL_NUM];
        int DeltaCiTest_AnotherBase2[] = new int[MAX_CHANNEL_NUM];
        
        int CiDeviationTest_Base[] = new int[MAX_CHANNEL_NUM];
        
        int NoiseTest_Max[] = new int[MAX_CHANNEL_NUM];
        
        int DeltaCxTest_Sort[] = new int[MAX_CHANNEL_NUM];
		int DeltaCxTest_Area[] = new int[MAX_CHANNEL_NUM];
        
        int CbTest_Max[] = new int[MAX_CHANNEL_NUM];
        int CbTest_Min[] = new int[MAX_CHANNEL_NUM];  
        
        int DeltaCbTest_Base[] = new int[MAX_CHANNEL_NUM];

        int DifferTest_Base[] = new int[MAX_CHANNEL_NUM];

        int CBDeviationTest_Base[] = new int[MAX_CHANNEL_NUM];


        int K1DifferTest_Base[] = new int[MAX_CHANNEL_NUM];
    }

    /**
     * Per-node tables in the same 80 by 80 shape as the outer _Node fields, holding raw data, CB
     * and uniformity entries.
     */
    class stCfg_Incell_DetailThreshold {

        //Invalid Node
        int InvalidNode[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int InvalidNodes[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];

        int RawDataTest_Min[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int RawDataTest_Max[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];

        int CBTest_Min[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int CBTest_Max[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];

		
        int CBUniformityTest_CHX_Linearity[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int CBUniformityTest_CHY_Linearity[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int DifferUniformityTest_CHX_Linearity[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        int DifferUniformityTest_CHY_Linearity[][] = new int[MAX_CHANNEL_NUM][MAX_CHANNEL_NUM];
        
    }

    /**
     * Scalar basic thresholds with explicit starting values. One instance is created with every
     * FT_Config through g_stCfg_FT5X22_BasicThreshold.
     */
    class stCfg_FT5X22_BasicThreshold {
		//Basic
		int FW_VER_VALUE = 0;
		int Factory_ID_Number = 0;
		String Project_Code = ""; 
		boolean bOri_ProjectCode = false;
		int IC_Version = 0;
		int LCM_ID = 0;
		int PANEL_ID = 0;
		//RawDataTest
		int RawDataTest_Low_Min = 0;
		int RawDataTest_Low_Max = 0;
		int RawDataTest_High_Min = 0;
		int RawDataTest_High_Max = 0;
        int RawDataTest_SetLowFreq = 0;
        int RawDataTest_SetHighFreq = 0;
		int  AdcDetect_Max = 0;
		//SCapCb
		int SCapCbTest_OFF_Min = 0;
		int SCapCbTest_OFF_Max = 0;
		int SCapCbTest_ON_Min = 0;
		int SCapCbTest_ON_Max = 0;		
		boolean SCapCbTest_LetTx_Disable = false;
		int SCapCbTest_SetWaterproof_OFF = 0;
		int SCapCbTest_SetWaterproof_ON = 0;
		//SCapRawData
		int SCapRawDataTest_OFF_Min = 0;
		int SCapRawDataTest_OFF_Max = 0;
		int SCapRawDataTest_ON_Min = 0;
		int SCapRawDataTest_ON_Max = 0;
		boolean SCapRawDataTest_LetTx_Disable = false;
		int SCapRawDataTest_SetWaterproof_OFF = 0;
		int SCapRawDataTest_SetWaterproof_ON = 0;			
		//ChannelNumTest
		boolean bChannelTestMapping = false;
		boolean bChannelTestNoMapping = false;
		int ChannelNumTest_TxNum = 0;
		int ChannelNumTest_RxNum = 0;
		int ChannelNumTest_TxNpNum = 0;
		int ChannelNumTest_RxNpNum = 0;
		//ResetPinTest			
		int ResetPinTest_RegAddr = 0;
		int IntPinTest_RegAddr = 0;
		int IntPinTest_TestNum = 0;
		//NoiseTest
		int NoiseTest_Max = 0;
		int GloveNoiseTest_Coefficient = 0;
		int NoiseTest_Frames = 0;
		int NoiseTest_Time = 0;
		int NoiseTest_SampeMode = 0;
		int NoiseTest_NoiseMode = 0;
		int NoiseTest_ShowTip = 0;
		boolean bNoiseTest_GloveMode = false;
		int NoiseTest_RawdataMin = 0;
        int Set_Frequency = 0;
		boolean bNoiseThreshold_Choose = false;//0 fixed threshold; 1 coefficient;
		int NoiseTest_Threshold = 0;

	    int NoiseTest_MinNgFrame = 0;
	    boolean bNoiseTest_TPToolProcess = false;
		//Short Test			
		int WeakShortTest_CG = 0;		
		int WeakShortTest_CC = 0;		
		int WeakShortTest_CC_Rsen = 0;
		boolean WeakShortTest_CapShortTest = false;
		//UniformityTest
		boolean Uniformity_CheckTx = false;
		boolean Uniformity_CheckRx = false;
		boolean Uniformity_CheckMinMax = false;		
		int UniformityTest_Tx_Hole = 0;
		int UniformityTest_Rx_Hole = 0;
		int UniformityTest_MinMax_Hole = 0;
		//CMTest
		boolean CMTest_CheckMin = false;
		boolean CMTest_CheckMax = false;
		float CMTest_MinHole = 0;
		float CMTest_MaxHole = 0;
		//RawdataMarginTest
		int RawdataMarginTest_Min = 0;
		float RawdataMarginTest_Max = 0;
		//PanelDifferTest
		int PanelDifferTest_Min = 0;
		int PanelDifferTest_Max = 0;
		//PanelDiffer_UniformityTest
		boolean PanelDiffer_UniformityTest_Check_Tx = false;
		boolean PanelDiffer_UniformityTest_Check_Rx = false;
		boolean PanelDiffer_UniformityTest_Check_MinMax = false;
		int PanelDiffer_UniformityTest_Tx_Hole = 0;
		int PanelDiffer_UniformityTest_Rx_Hole = 0;
		int PanelDiffer_UniformityTest_MinMax_Hole = 0;
		 //SITO_RawdtaUniformityTest
		boolean SITO_RawdtaUniformityTest_Check_Tx = false;
		boolean SITO_RawdtaUniformityTest_Check_Rx = false;
		int SITO_RawdtaUniformityTest_Tx_Hole = 0;
		int SITO_RawdtaUniformityTest_Rx_Hole = 0;

		boolean bPattern00 = false;//全0
		boolean bPatternFF = false;//全F
		boolean bPattern55 = false;
		boolean bPatternAA = false;
		boolean bPatternBin = false;// 二进制bin文件测试

		//LCD_Noise
		int Lcd_Noise_Max_Frame = 0;//最大帧数
		int Lcd_Noise_Conficient = 0;//噪声系数
		int Lcd_Noise_Mode = 0;// 噪声模式
		int Lcd_Noise_MaxNgPoint = 0;// 最大的不合格点
		int Lcd_Noise_FrameNum = 0;// 帧数

		boolean Lcd_Noise_NoiseThresholdMode = false;// 噪声阈值模式选择：0固定阈值，1系数阈值
		int Lcd_Noise_NoiseCoefficient = 0;// 噪声系数
		int Lcd_Noise_NoiseMax = 0;// 固定噪声值
		int Lcd_Noise_SetFrequency = 0;

		//FPC_Test
		int FPCTest_On_RawdataThreshold = 0;

		//ScapCB_SpecialTest
		boolean ScapCBTest_SpecialMode_Off = false;  //off special test mode
		int SCapCbTest_MaxNum_Off = 5;                // max node counter which is upper than average data in off test
		int SCapCbTest_ContinuousNum_Off = 3;        // continuous test fail node counter which is upper than average data in off test

    }
    
    /**
     * Same kind of scalar layout as the holder above, but with no initializers. Ints and floats
     * start at 0, booleans at false, and Project_Code at null, so code reading Project_Code before
     * it is set must handle null.
     */
    class stCfg_FT5822_BasicThreshold {
    	//1.Basic 
		int FW_VER_VALUE;// Mobile Device FW Version
		int Factory_ID_Number;// VID(vendor ID)
		String Project_Code; 
		boolean bOri_ProjectCode;
		int IC_Version;
		int LCM_ID;
		int Panel_ID;

		//2.RawData Test 
		int RawDataTest_Low_Min;
		int RawDataTest_Low_Max;
		int RawDataTest_High_Min;
		int RawDataTest_High_Max;
        int RawDataTest_LowFreq;
        int RawDataTest_HighFreq;
		int  AdcDetect_Max;

		//3.SCapCb Test
		int SCapCbTest_OFF_Min;
		int SCapCbTest_OFF_Max;
		int SCapCbTest_ON_Min;
		int SCapCbTest_ON_Max;
		int SCapCbTest_SetWaterproof_OFF;  // 1: Set Water Proof Off 
		int SCapCbTest_SetWaterproof_ON;
		
		//4.SCapRawData Test 
		int SCapRawDataTest_OFF_Min;
		int SCapRawDataTest_OFF_Max;
		int SCapRawDataTest_ON_Min;
		int SCapRawDataTest_ON_Max;
		int SCapRawDataTest_SetWaterproof_OFF;  // 1: Set Water Proof Off 
		int SCapRawDataTest_SetWaterproof_ON;

		//5.Channel Num Test
		boolean bChannelTestMapping;//1:check in mapping mode  0: don't chekc in mapping mode
		boolean bChannelTestNoMapping;//1:check in no mapping mode  0: don't check in no mapping mode

		int ChannelNumTest_TxNum;
		int ChannelNumTest_RxNum;
		int ChannelNumTest_TxNpNum;
		int ChannelNumTest_RxNpNum;

		//6.Reset Pin and IntPin Test 
		int ResetPinTest_RegAddr;
		int IntPinTest_RegAddr;

		//7.Noise test 
		int NoiseTest_Max;// Noise 
		int GloveNoiseTest_Coefficient;// noise coeffcient
		int NoiseTest_Frames;
		int NoiseTest_Time;//how long time us send log: 0 test over; 1 20000 ;2 500000
		int NoiseTest_SampeMode;//sample mode: 0 hopping; 1 active;3 LP
		int NoiseTest_NoiseMode;//1:  should check noise  0:No need
		int NoiseTest_ShowTip;
		boolean bNoiseTest_GloveMode;//1 greater value
		int NoiseTest_RawdataMin;
		boolean bNoiseTest_FWMode;//FT6336: 1 son version;0 normal version
		int NoiseTest_SetFrequency;// FT6336: 0 no frequency parameter; 1 has frequency parameter
		boolean bNoiseThreshold_Choose;//0 fixed threshold; 1 coefficient;
		int NoiseTest_Max_Value; //Set max value

		//8.Short Test 
		int WeakShortTest_CG;
		int WeakShortTest_CC;

		//9.Uniformity Test 
		boolean UniformityTest_Check_Tx;// check choice; 0 no;1 yes
		boolean UniformityTest_Check_Rx;
		boolean UniformityTest_Check_MinMax;//min/max
		int UniformityTest_Tx_Hole;//threshold
		int UniformityTest_Rx_Hole;//threshold
		int UniformityTest_MinMax_Hole;//threshold

		//10. CM Test 
		boolean CMTest_CheckMin;// check choice; 0 no;1 yes
		boolean CMTest_CheckMax;
		float CMTest_MinHole;//threshold
		float CMTest_MaxHole;//threshold
		
		//11. Rawdata Margin Test 
		int RawdataMarginTest_Min;//threshold
		float RawdataMarginTest_Max;//threshold
		
		//12. Panel Differ Test 
		int PanelDifferTest_Min;//threshold
		int PanelDifferTest_Max;//threshold

		//13. PanelDiffer Uniformity Test 
		boolean PanelDiffer_UniformityTest_Check_Tx;// check choice; 0 no;1 yes
		boolean PanelDiffer_UniformityTest_Check_Rx;
		boolean PanelDiffer_UniformityTest_Check_MinMax;//min/max
		int PanelDiffer_UniformityTest_Tx_Hole;//Tx/Rx/max/min threshold
		int PanelDiffer_UniformityTest_Rx_Hole;//threshold
		int PanelDiffer_UniformityTest_MinMax_Hole;//threshold	
		
		//14. SCapNoise Test 
		boolean SCapNoiseTest_SetWaterproof_OFF;//SetWaterproofChannels: 0 OFF ; 1 ON;
		boolean SCapNoiseTest_SetWaterproof_ON;//SetWaterproofChannels:
		int SCapNoiseTest_Frames;// 帧数
		int SCapNoiseTest_OFF_Threshold;//threshold
		int SCapNoiseTest_ON_Threshold;//threshold
		int SCapNoiseTest_NoiseMode;//1:  should check Cb data ; 0:should not check

		//LCD_Noise
		int Lcd_Noise_MaxFrame;//最大帧数
		int Lcd_Noise_Conficient;//噪声系数
		int Lcd_Noise_Noise_Mode;// 噪声模式
		int Lcd_Noise_MaxNgPoint;// 最大的不合格点
		int Lcd_Noise_FrameNum;// 帧数

		boolean Lcd_Noise_NoiseThresholdMode;// 噪声阈值模式选择：0固定阈值，1系数阈值
		int Lcd_Noise_NoiseCoefficient;// 噪声系数
		int Lcd_Noise_NoiseMax;// 固定噪声值
		int Lcd_Noise_SetFrequency;//FT6336: 0 no frequency parameter; 1 has frequency parameter
    }
    
    /**
     * Project_Code starts as an empty string here, unlike the previous holder. The other fields
     * rely on Java defaults of 0 and false.
     */
    class stCfg_FT3C47_BasicThreshold {
    	//1.Basic 
		int FW_VER_VALUE;// Mobile Device FW Version
		int Factory_ID_Number;// VID(vendor ID)
		String Project_Code = ""; 
		boolean bOri_ProjectCode;
		int IC_Version;
		int LCM_ID;

		//2.RawData Test 
		int RawDataTest_Low_Min;
		int RawDataTest_Low_Max;
		int RawDataTest_High_Min;
		int RawDataTest_High_Max;
        int RawDataTest_LowFreq;
        int RawDataTest_HighFreq;
		int  AdcDetect_Max;

		//3.SCapCb Test
		int SCapCbTest_OFF_Min;
		int SCapCbTest_OFF_Max;
		int SCapCbTest_ON_Min;
		int SCapCbTest_ON_Max;		
		boolean SCapCbTest_LetTx_Disable;
		int SCapCbTest_SetWaterproof_OFF;  // 1: Set Water Proof Off .   0: Set Water Proof ON
		int SCapCbTest_SetWaterproof_ON; 
		
		//4.SCapRawData Test 
		int SCapRawDataTest_OFF_Min;
		int SCapRawDataTest_OFF_Max;
		int SCapRawDataTest_ON_Min;
		int SCapRawDataTest_ON_Max;
		boolean SCapRawDataTest_LetTx_Disable;
		int SCapRawDataTest_SetWaterproof_OFF;  // 1: Set Water Proof Off 
		int SCapRawDataTest_SetWaterproof_ON; 

		//5.Channel Num Test
		boolean bChannelTestMapping;//1:check in mapping mode  0: don't chekc in mapping mode
		boolean bChannelTestNoMapping;//1:check in no mapping mode  0: don't check in no mapping mode

		int ChannelNumTest_TxNum;
		int ChannelNumTest_RxNum;
		int ChannelNumTest_TxNpNum;
		int ChannelNumTest_RxNpNum;

		//6.Reset Pin and IntPin Test 
		int ResetPinTest_RegAddr;
		int IntPinTest_RegAddr;
		int IntPinTest_TestNum;

		//7.Noise test 
		int NoiseTest_Max;// Noise 
		int GloveNoiseTest_Coefficient;// noise coeffcient
		int NoiseTest_Frames;
		int NoiseTest_Time;//how long time us send log: 0 test over; 1 20000 ;2 500000
		int NoiseTest_SampeMode;//sample mode: 0 hopping; 1 active;3 LP
		int NoiseTest_NoiseMode;//1:  should check noise  0:No need
		int NoiseTest_ShowTip;
		boolean bNoiseTest_GloveMode;//1 greater value
		int NoiseTest_RawdataMin;
        int Set_Frequency;// FT6336: 0 no frequency parameter; 1 has frequency parameter
		boolean bNoiseThreshold_Choose;//0 fixed threshold; 1 coefficient;
		int  NoiseTest_Threshold;

	    int NoiseTest_MinNgFrame = 0;
	    boolean bNoiseTest_TPToolProcess = false;
		//Short Test 
		int WeakShortTest_CG;
		int WeakShortTest_CC;
		int WeakShortTest_CC_Rsen;
		boolean WeakShortTest_CapShortTest;

		//9.Uniformity Test 
		boolean Uniformity_CheckTx;// check choice; 0 no;1 yes
		boolean Uniformity_CheckRx;
		boolean Uniformity_CheckMinMax;//min/max
		int Uniformity_Tx_Hole;//Tx/Rx/max/min threshold
		int Uniformity_Rx_Hole;
		int Uniformity_MinMax_Hole;

		//10. CM Test 
		boolean bCMTest_CheckMin;// check choice; 0 no;1 yes
		boolean bCMTest_CheckMax;
		float CMTest_MinHole;//threshold
		float CMTest_MaxHole;//threshold
		
		//11. Rawdata Margin Test 
		int RawdataMarginTest_Min;//threshold
		float RawdataMarginTest_Max;//threshold
		
		//12. Panel Differ Test 
		int PanelDifferTest_Min;//threshold
		int PanelDifferTest_Max;//threshold

		//13. PanelDiffer Uniformity Test 
		boolean PanelDiffer_UniformityTest_Check_Tx;// check choice; 0 no;1 yes
		boolean PanelDiffer_UniformityTest_Check_Rx;
		boolean PanelDiffer_UniformityTest_Check_MinMax;//min/max
		int PanelDiffer_UniformityTest_Tx_Hole;//Tx/Rx/max/min threshold
		int PanelDiffer_UniformityTest_Rx_Hole;//threshold
		int PanelDiffer_UniformityTest_MinMax_Hole;//threshold	
		
		 //14. SITO_RawdtaUniformityTest
		boolean SITO_RawdtaUniformityTest_Check_Tx;// check choice; 0 no;1 yes
		boolean SITO_RawdtaUniformityTest_Check_Rx;
		int SITO_RawdtaUniformityTest_Tx_Hole;//Tx/Rx/max/min threshold
		int SITO_RawdtaUniformityTest_Rx_Hole;


		boolean bPattern00;//全0
		boolean bPatternFF;//全F
		boolean bPattern55;
		boolean bPatternAA;
		boolean bPatternBin;// 二进制bin文件测试

		//LCD_Noise
		int Lcd_Noise_MaxFrame;				  //最大帧数
		int Lcd_Noise_Conficient;                  //噪声系数
		int Lcd_Noise_Noise_Mode;                  // 噪声模式
		int Lcd_Noise_MaxNgPoint;                  // 最大的不合格点
		int Lcd_Noise_FrameNum;  					// 帧数

		//ForceTouch ChannelNum
		int ForceTouch_ChannelNumTest_ChannelNum;

		//ForceTouch SCapRawData Test
		int ForceTouch_SCapRawDataTest_OFF_Min;
		int ForceTouch_SCapRawDataTest_OFF_Max;
		int ForceTouch_SCapRawDataTest_ON_Min;
		int ForceTouch_SCapRawDataTest_ON_Max;
		int ForceTouch_SCapRawDataTest_SetWaterproof_OFF;  // 1: Set Water Proof Off 
		int ForceTouch_SCapRawDataTest_SetWaterproof_ON;

		//ForceTouch SCapCb Test
		int ForceTouch_SCapCbTest_OFF_Min;
		int ForceTouch_SCapCbTest_OFF_Max;
		int ForceTouch_SCapCbTest_ON_Min;
		int ForceTouch_SCapCbTest_ON_Max;
		int ForceTouch_ScapCBTest_SetWaterproof_OFF;// 1: Set Water Proof Off
		int ForceTouch_ScapCBTest_SetWaterproof_ON;

		int ForceTouch_WeakShortTest_CG;
		int ForceTouch_WeakShortTest_CC;
		boolean bForceTouch_WeakShortTest_CapShortTest;

		int ForceTouch_FlatnessTest_Differ_Threshold;
		int ForceTouch_FlatnessTest_Differ_Coefficient;
		boolean ForceTouch_FlatnessTest_Differ_Threshold_Check;
		boolean ForceTouch_FlatnessTest_Differ_Coefficient_Check;
		boolean bForceTouch_FlatnessTest_Calibration;
		int ForceTouch_FlatnessTest_Flatness_Coefficient;
		
    }

  //------------------ 支持IC基本参数----------------------------    
    class stCfg_FT8606_BasicThreshold {
        /**
         * All ints start at 0. The key area is four explicit rectangles, Key1 to Key4, each given
         * by its Left, Top, Right and Bottom fields.
         */
        int FW_VER_VALUE = 0;
        int Factory_ID_Number = 0;
        String Project_Code = ""; 
        int IC_Version = 0;
        int RawDataTest_Min = 0;
        int RawDataTest_Max = 0;
        int ChannelNumTest_ChannelX = 0;
        int ChannelNumTest_ChannelY = 0;
        int ChannelNumTest_KeyNum = 0;

		int ResetPinTest_RegAddr = 0;
		int IntPinTest_RegAddr = 0;

        int NoiseTest_Coefficient = 0;
		int NoiseTest_Frames = 0;
		int NoiseTest_Time = 0;
		int NoiseTest_SampeMode = 0;
		int NoiseTest_NoiseMode = 0;
		int NoiseTest_ShowTip = 0;

		int CBTest_Min = 0;
		int CBTest_Max = 0;

		int ShortTest_Max = 0;
		int ShortTest_K2Value = 0;
		boolean ShortTest_Tip = false;

		//LCDNoiseTest_Coefficient
		int iLCDNoiseTestFrame = 0;
		int iLCDNoiseTestMax = 0;
        int iLCDNoiseCoefficient = 0;
        
 		//KEY
		int Set_Key_Num = 0;
		int LimitTime_Key = 0;
		int MAX_NG_Key = 0;
		int Use_Key_Value = 0;
		int Key1_Left = 0;
		int Key1_Top = 0;
		int Key1_Right = 0;
		int Key1_Bottom = 0;
		int Key2_Left = 0;
		int Key2_Top = 0;
		int Key2_Right = 0;
		int Key2_Bottom = 0;
		int Key3_Left = 0;
		int Key3_Top = 0;
		int Key3_Right = 0;
		int Key3_Bottom = 0;
		int Key4_Left = 0;
		int Key4_Top = 0;
		int Key4_Right = 0;
		int Key4_Bottom = 0;
    }
    
    /**
     * Project_Code starts empty and every other field relies on Java defaults.
     * NoiseTest_ShowTipAfter appears only in this holder.
     */
    class stCfg_FT3D47_BasicThreshold {
    	//1.Basic 
		int FW_VER_VALUE;// Mobile Device FW Version
		int Factory_ID_Number;// VID(vendor ID)
		String Project_Code = "";
		boolean bOri_ProjectCode;
		int IC_Version;
		int LCM_ID;
		int Panel_ID;

		//2.RawData Test 
		int RawDataTest_Low_Min;
		int RawDataTest_Low_Max;
		int RawDataTest_High_Min;
		int RawDataTest_High_Max;
        int RawDataTest_LowFreq;
        int RawDataTest_HighFreq;
		int  AdcDetect_Max;

		//3.SCapCb Test
		int SCapCbTest_OFF_Min;
		int SCapCbTest_OFF_Max;
		int SCapCbTest_ON_Min;
		int SCapCbTest_ON_Max;		
		int SCapCbTest_SetWaterproof_OFF;  // 1: Set Water Proof Off 
		int SCapCbTest_SetWaterproof_ON;
		
		//4.SCapRawData Test 
		int SCapRawDataTest_OFF_Min;
		int SCapRawDataTest_OFF_Max;
		int SCapRawDataTest_ON_Min;
		int SCapRawDataTest_ON_Max;
		int SCapRawDataTest_SetWaterproof_OFF;  // 1: Set Water Proof Off 
		int SCapRawDataTest_SetWaterproof_ON;

		//5.Channel Num Test
		boolean bChannelTestMapping;//1:check in mapping mode  0: don't chekc in mapping mode
		boolean bChannelTestNoMapping;//1:check in no mapping mode  0: don't check in no mapping mode

		int ChannelNumTest_TxNum;
		int ChannelNumTest_RxNum;
		int ChannelNumTest_TxNpNum;
		int ChannelNumTest_RxNpNum;

		//6.Reset Pin and IntPin Test 
		int ResetPinTest_RegAddr;
		int IntPinTest_RegAddr;

		//7.Noise test 
		int NoiseTest_Max;// Noise 
		int GloveNoiseTest_Coefficient;// noise coeffcient
		int NoiseTest_Frames;
		int NoiseTest_Time;//how long time us send log: 0 test over; 1 20000 ;2 500000
		int NoiseTest_SampeMode;//sample mode: 0 hopping; 1 active;3 LP
		int NoiseTest_NoiseMode;//1:  should check noise  0:No need
		int NoiseTest_ShowTip;
		int NoiseTest_ShowTipAfter;
		boolean bNoiseTest_GloveMode;//1 greater value
		int NoiseTest_RawdataMin;
		boolean bNoiseTest_FWMode;//FT6336: 1 son version;0 normal version
		int NoiseTest_SetFrequency;// FT6336: 0 no frequency parameter; 1 has frequency parameter
		boolean bNoiseThreshold_Choose;//0 fixed threshold; 1 coefficient;
		int NoiseTest_Max_Value;

		//8.Short Test 
		int WeakShortTest_CG;
		int WeakShortTest_CC;

		//9.Uniformity Test 
		boolean UniformityTest_Check_Tx;// check choice; 0 no;1 yes
		boolean UniformityTest_Check_Rx;
		boolean UniformityTest_Check_MinMax;//min/max
		int UniformityTest_Tx_Hole;//Tx/Rx/max/min threshold
		int UniformityTest_Rx_Hole;
		int UniformityTest_MinMax_Hole;

		//10. CM Test 
		boolean CMTest_CheckMin;// check choice; 0 no;1 yes
		boolean CMTest_CheckMax;
		float CMTest_MinHole;//threshold
		float CMTest_MaxHole;//threshold
		
		//11. Rawdata Margin Test 
		int RawdataMarginTest_Min;//threshold
		float RawdataMarginTest_Max;//threshold
		
		//12. Panel Differ Test 
		int PanelDifferTest_Min;//threshold
		int PanelDifferTest_Max;//threshold

		//13. PanelDiffer Uniformity Test 
		boolean PanelDiffer_UniformityTest_Check_Tx;// check choice; 0 no;1 yes
		boolean PanelDiffer_UniformityTest_Check_Rx;
		boolean PanelDiffer_UniformityTest_Check_MinMax;//min/max
		int PanelDiffer_UniformityTest_Tx_Hole;//Tx/Rx/max/min threshold
		int PanelDiffer_UniformityTest_Rx_Hole;//threshold
		int PanelDiffer_UniformityTest_MinMax_Hole;//threshold

		//14. SCapNoise Test
		boolean SCapNoiseTest_SetWaterproof_OFF;//SetWaterproofChannels: 0 OFF ; 1 ON;
		boolean SCapNoiseTest_SetWaterproof_ON;//SetWaterproofChannels:
		int SCapNoiseTest_Frames;// 帧数
		int SCapNoiseTest_OFF_Threshold;//threshold
		int SCapNoiseTest_ON_Threshold;//threshold
		int SCapNoiseTest_NoiseMode;//1:  should check Cb data ; 0:should not check

		//LCD_Noise
		int Lcd_Noise_MaxFrame;				  //最大帧数
		int Lcd_Noise_Conficient;                  //噪声系数
		int Lcd_Noise_Noise_Mode;                  // 噪声模式
		int Lcd_Noise_MaxNgPoint;                  // 最大的不合格点
		int Lcd_Noise_FrameNum;  					// 帧数
		boolean Lcd_Noise_NoiseThresholdMode;		//噪声阈值模式选择：0固定阈值，1系数阈值
		int Lcd_Noise_NoiseCoefficient;					// 噪声系数
		int Lcd_Noise_NoiseMax;					// 固定噪声值
		int Lcd_Noise_SetFrequency;

		//2.ForceTouch ChannelNum Test 
		int ForceTouch_ChannelNumTest_ChannelNum;

		//3.ForceTouch SCapRawData Test 
		int ForceTouch_SCapRawDataTest_OFF_Min;
		int ForceTouch_SCapRawDataTest_OFF_Max;
		int ForceTouch_SCapRawDataTest_ON_Min;
		int ForceTouch_SCapRawDataTest_ON_Max;
		int ForceTouch_SCapRawDataTest_SetWaterproof_OFF;  // 1: Set Water Proof Off 
		int ForceTouch_SCapRawDataTest_SetWaterproof_ON;

		//4.ForceTouch SCapCb Test
		int ForceTouch_SCapCbTest_OFF_Min;
		int ForceTouch_SCapCbTest_OFF_Max;
		int ForceTouch_SCapCbTest_ON_Min;
		int ForceTouch_SCapCbTest_ON_Max;
		int ForceTouch_ScapCBTest_SetWaterproof_OFF; // 1: Set Water Proof Off
		int ForceTouch_ScapCBTest_SetWaterproof_ON;

		//5.ForceTouch Weak Short Test
		int ForceTouch_WeakShortTest_CG;
		int ForceTouch_WeakShortTest_CC;

		//6.ForceTouch Flatness Test
		int ForceTouch_FlatnessTest_Differ_Threshold;
		int ForceTouch_FlatnessTest_Differ_Coefficient;
		boolean ForceTouch_FlatnessTest_Differ_Threshold_Check;
		boolean ForceTouch_FlatnessTest_Differ_Coefficient_Check;
		boolean bForceTouch_FlatnessTest_Calibration;
		int ForceTouch_FlatnessTest_Flatness_Coefficient;    
    }
    
    
    /**
     * Mixes explicit zero initializers with two booleans, NoiseTest_IsDiffer and
     * CBTest_VKey_Check, that rely on the false default. The LPWG entries repeat the RawData, CB
     * and Noise fields as separate ints, and LPWG_NoiseTest_IsDiffer is an int here.
     */
    class stCfg_FT8607_BasicThreshold {
    	//1.Basic 
        int FW_VER_VALUE = 0;
        int Factory_ID_Number = 0;
        String Project_Code = ""; 
        int IC_Version = 0;
        
        //2.RawData Test
        int RawDataTest_Min = 0;
        int RawDataTest_Max = 0;
        
        //3.Channel Num Test
        int ChannelNumTest_ChannelX = 0;
        int ChannelNumTest_ChannelY = 0;
        int ChannelNumTest_KeyNum = 0;

		//4.Reset Pin and IntPin Test 
		int ResetPinTest_RegAddr = 0;
		int IntPinTest_RegAddr = 0;

		//5.Noise test 
        int NoiseTest_Coefficient = 0;
		int NoiseTest_Frames = 0;
		int NoiseTest_Time = 0;
		int NoiseTest_SampeMode = 0;
		int NoiseTest_NoiseMode = 0;
		int NoiseTest_ShowTip = 0;
		boolean NoiseTest_IsDiffer;

		//6.CB Test
		int CBTest_VA_Check = 0;
		int CBTest_Min = 0;
		int CBTest_Max = 0;
		
		boolean CBTest_VKey_Check;
		int CBTest_Min_Vkey = 0;
		int CBTest_Max_Vkey = 0;

		//Short Test
		int ShortCircuit_ResMin = 0;
		
		//7.LCD_Noise Test
		int LCD_NoiseTest_Frame = 0;
		int LCD_NoiseTest_Max = 0;
		int LCDNoiseCoefficient = 0;
		
		int OSC60MHZTest_OSCMin = 0;
		int OSC60MHZTest_OSCMax = 0;

		int OSCTRMTest_OSCMin = 0;
		int OSCTRMTest_OSCMax = 0;
		int OSCTRMTest_OSCDetMin = 0;
		int OSCTRMTest_OSCDetMax = 0;
		
		int SNRTest_FrameNum = 0;
		int SNRTest_Min = 0;

		int DIFFERTest_Frame_Num = 0;
		int DIFFERTest_Differ_Max = 0;
		int DIFFERTest_Differ_Min = 0;
		int DifferUniformityTest_Check_CHX = 0;
		int DifferUniformityTest_Check_CHY = 0;
		int DifferUniformityTest_Check_MinMax = 0;
		int DifferUniformityTest_CHX_Hole = 0;
		int DifferUniformityTest_CHY_Hole = 0;
		int DifferUniformityTest_MinMax_Hole = 0;

		int LPWG_RawDataTest_Min = 0;
		int LPWG_RawDataTest_Max = 0;
	
		//LPWG CB
		int LPWG_CBTest_VA_Check = 0;
		int LPWG_CBTest_Min = 0;
		int LPWG_CBTest_Max = 0;
		
		int LPWG_CBTest_VKey_Check = 0;
		int LPWG_CBTest_Min_Vkey = 0;
		int LPWG_CBTest_Max_Vkey = 0;

		//LPWG Noise
		int LPWG_NoiseTest_Coefficient = 0;
		int LPWG_NoiseTest_Frames = 0;
		int LPWG_NoiseTest_Time = 0;
		int LPWG_NoiseTest_SampeMode = 0;
		int LPWG_NoiseTest_NoiseMode = 0;
		int LPWG_NoiseTest_ShowTip = 0;
		int LPWG_NoiseTest_IsDiffer = 0;
    }

    /**
     * Check switches here are booleans, whereas stCfg_FT8736_BasicThreshold stores the matching
     * Check fields as ints. Moving values between the two needs a conversion between 0/1 and
     * false/true.
     */
    class stCfg_FT8716_BasicThreshold {
    	//1.Basic 
        int FW_VER_VALUE;
        int Factory_ID_Number;
        String Project_Code = ""; 
        int IC_Version;
        
        //2.RawData Test
        int RawDataTest_Min;
        int RawDataTest_Max;
        
        //3.Channel Num Test
        int ChannelNumTest_ChannelX;
        int ChannelNumTest_ChannelY;
        int ChannelNumTest_KeyNum;

		//4.Reset Pin and IntPin Test 
		int ResetPinTest_RegAddr;
		int IntPinTest_RegAddr;

		//5.Noise test 
        int NoiseTest_Coefficient;
		int NoiseTest_Frames;
		int NoiseTest_Time;
		int NoiseTest_SampeMode;
		int NoiseTest_NoiseMode;
		int NoiseTest_ShowTip;
		
		//6.CB Test
		boolean bCBTest_VA_Check;
		int CBTest_Min;
		int CBTest_Max;
		boolean bCBTest_VKey_Check;
		int CbTest_Min_Vkey;
		int CbTest_Max_Vkey;
		boolean bLcd_Busy_Adjust;

		//Short Test
		int ShortCircuit_ResMin;

		//7.Open Test 
		int OpenTest_CBMin;

		//8.CB Uniformity Test 
		boolean CBUniformityTest_Check_CHX;
		boolean CBUniformityTest_Check_CHY;
		boolean CBUniformityTest_Check_MinMax;
		int CBUniformityTest_CHX_Hole;
		int CBUniformityTest_CHY_Hole;
		int CBUniformityTest_MinMax_Hole;

		//9.Differ Uniformity Test 
		boolean DifferUniformityTest_Check_CHX;
		boolean DifferUniformityTest_Check_CHY;
		boolean DifferUniformityTest_Check_MinMax;
		int DifferUniformityTest_CHX_Hole;
		int DifferUniformityTest_CHY_Hole;
		int DifferUniformityTest_MinMax_Hole;
		int DeltaVol;

		//10.Differ2 Uniformity Test 
		boolean Differ2UniformityTest_Check_CHX;
		boolean Differ2UniformityTest_Check_CHY;
		int Differ2UniformityTest_CHX_Hole;
		int Differ2UniformityTest_CHY_Hole;

		int Differ2UniformityTest_Differ_Min;
		int Differ2UniformityTest_Differ_Max;
		
		//11.LCD_Noise Test
		int LCDNoiseTest_FrameNum;
		int LCDNoiseTest_Coefficient;
		int LCDNoiseTest_NoiseMode;
   }
    
    /**
     * Check switches are ints starting at 0, not booleans. CBTest_VKey_Check alone is boolean and
     * relies on the false default.
     */
    class stCfg_FT8736_BasicThreshold {
    	//1.Basic 
		int FW_VER_VALUE = 0;
		int Factory_ID_Number = 0;
		String Project_Code = ""; 
		int IC_Version = 0;

		//2. RawData Test 
        int RawDataTest_Min = 0;
        int RawDataTest_Max = 0;
        
        //3. Channel Num Test
        int ChannelNumTest_ChannelX = 0;
        int ChannelNumTest_ChannelY = 0;
        int ChannelNumTest_KeyNum = 0;

		//4. Reset Pin and IntPin Test 
		int ResetPinTest_RegAddr = 0;
		int IntPinTest_RegAddr = 0;

		//5. Noise test 
        int NoiseTest_Coefficient = 0;
		int NoiseTest_Frames = 0;
		int NoiseTest_Time = 0;
		int NoiseTest_SampeMode = 0;
		int NoiseTest_NoiseMode = 0;
		int NoiseTest_ShowTip = 0;
		
		//6. CB Test
		int CBTest_VA_Check = 0;
		int CBTest_Min = 0;
		int CBTest_Max = 0;
		
		boolean CBTest_VKey_Check;
		int CBTest_Min_Vkey = 0;
		int CBTest_Max_Vkey = 0;

		//Short Test
		int ShortCircuit_ResMin = 0;
		
		//7.Open Test 
		int OpenTest_CBMin = 0;

		//8.CB Uniformity Test 
		int CBUniformityTest_Check_CHX = 0;
		int CBUniformityTest_Check_CHY = 0;
		int CBUniformityTest_Check_MinMax = 0;
		int CBUniformityTest_CHX_Hole = 0;
		int CBUniformityTest_CHY_Hole = 0;
		int CBUniformityTest_MinMax_Hole = 0;

		//9.Differ Uniformity Test 
		int DifferUniformityTest_Delta_Vol = 0;
		int DifferUniformityTest_Check_CHX = 0;
		int DifferUniformityTest_Check_CHY = 0;
		int DifferUniformityTest_Check_MinMax = 0;
		int DifferUniformityTest_CHX_Hole = 0;
		int DifferUniformityTest_CHY_Hole = 0;
		int DifferUniformityTest_MinMax_Hole = 0;

		//10.Differ2 Uniformity Test 
		int Differ2UniformityTest_Check_CHX = 0;
		int Differ2UniformityTest_Check_CHY = 0;
		int Differ2UniformityTest_CHX_Hole = 0;
		int Differ2UniformityTest_CHY_Hole = 0;

		int Differ2UniformityTest_Differ_Min = 0;
		int Differ2UniformityTest_Differ_Max = 0;
		
		//11.LCD_Noise Test
        int LCD_NoiseTest_FrameNum = 0;
        int LCDNoiseTest_Coefficient = 0;
        int LCDNoiseTest_NoiseMode = 0;
    }
	
  //------------------ 支持IC的参数----------------------------    
	stCfg_FT5X22_BasicThreshold g_stCfg_FT5X22_BasicThreshold = new stCfg_FT5X22_BasicThreshold();
	/**
	 * One instance of each basic-threshold holder is created with every FT_Config. They are
	 * package-private and no method in this class reads or writes them, so their fields keep their
	 * initial values unless other code sets them.
	 */
	stCfg_FT5822_BasicThreshold g_stCfg_FT5822_BasicThreshold = new stCfg_FT5822_BasicThreshold();
	stCfg_FT3C47_BasicThreshold g_stCfg_FT3C47_BasicThreshold = new stCfg_FT3C47_BasicThreshold();
	stCfg_FT3D47_BasicThreshold g_stCfg_FT3D47_BasicThreshold = new stCfg_FT3D47_BasicThreshold();
	stCfg_FT8606_BasicThreshold g_stCfg_FT8606_BasicThreshold = new stCfg_FT8606_BasicThreshold();
	stCfg_FT8607_BasicThreshold g_stCfg_FT8607_BasicThreshold = new stCfg_FT8607_BasicThreshold();
	stCfg_FT8716_BasicThreshold g_stCfg_FT8716_BasicThreshold = new stCfg_FT8716_BasicThreshold();
	stCfg_FT8736_BasicThreshold g_stCfg_FT8736_BasicThreshold = new stCfg_FT8736_BasicThreshold();
}
