/*
 * Abstract base for touch-panel test routines that drive a device through an FT_Comm object. It
 * reads register values, raw data frames and factory or work mode through that object, checks 2-D
 * node arrays against per-node min and max limits, and writes CSV and TXT reports through
 * FT_Report. Progress goes to a UI Handler as messages. m_Protocol starts null and every device
 * call dereferences it, so a subclass's initDevice must assign it first. A typical order is
 * initDevice, loadConfig (which fills m_itemList through the subclass's initTestItems),
 * createReport, startTestTP, writeLog, closeReport. The 80x80 buffers, m_iTxNum and m_iRxNum are
 * shared by the sampling and raw-data methods.
 */
package com.prirorex.tp.test;

import android.os.Handler;
import android.os.Message;

import fts.jni.bridge.FT_Comm;
import fts.jni.bridge.FT_ConstData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public abstract class FT_Test {

	public FT_Test()
	{
		// The report object exists from construction, so the report and log methods work even
		// before any config is loaded.
		m_Log = new FT_Report();
	}
	public FT_Config	   		m_Config = new FT_Config();
	/**
	 * Null until a subclass assigns it; releaseDevice, readReg, writeReg, ChipClb and the sampling
	 * methods all dereference it without a check.
	 */
	public FT_Comm             		m_Protocol = null;
	public FT_Report           		m_Log = null;
	
	protected Handler          		m_Handler = null;		
	/**
	 * Starts at -1; writeLog prints "Pass" only when this is exactly 0, so any other value is
	 * reported as NG.
	 */
	protected int              		m_bTPTest = -1;
					
	/**
	 * Filled by initTestItems; list order fixes the column order and the frame start lines in
	 * writeLog.
	 */
	public List<FT_Item>       		m_itemList = new ArrayList<FT_Item>();
	public FT_Item getTestItem(int index) {
		return m_itemList.get(index);
	}
	
	protected int m_fwVer = 0;
	protected int m_Vid = 0;
	
	
	/**
	 * Loop bounds for GetRawData and SampleData over the 80x80 buffers, so neither count may
	 * exceed 80.
	 */
	public int m_iTxNum = 0;
	public int m_iRxNum = 0;
	public int m_iKeyNum = 0;
	
	public static final int MSG_UPDATE   = 0;
	public static final int UPDATE_MARK  = 1;
	public static final int TEST_OVER    = 2;	
	public static final int MSG_NORMALIZE     = 7;
	public static final int MSG_COMPLETE      = 8;
	public static final int MSG_Download_Test = 10;
	public static final int MSG_BADDIR        = 11;
	public static final int MSG_RETRY		  = 12;	

	protected static final int PROOF_RX   = 0;
	protected static final int PROOF_TX   = 1;

	protected static final int NORMAL_RX  = 2;
	protected static final int NORMAL_TX  = 3;
	public boolean []m_bCBLimiter = new boolean[4];	
	
	protected abstract void initTestItems();

	public abstract boolean initDevice(int iIICInterface, int iIICIndex, int iAddr, int iRWByt);

	public abstract int startTestTP() throws Exception;

	public boolean initDevice()
	{
		// default interface and index, slave address 0x70, R/W byte 0x7E
		return initDevice(0, 0, 0x70, 0x7E);
	}
	/**
	 * Only the interface and terminal sections are loaded here, into a temporary config that is
	 * separate from m_Config. An INI RW byte of 0 maps to 8 and any other value maps to 0x7E (for
	 * example, 1 gives 0x7E).
	 */
	public boolean initDevice(String strPath)
	{
		FT_Config config = new FT_Config();
		config.InitIniRead(strPath);
		config.Load_Interface();
		config.Load_Terminal();
		int iRWByte = (config.m_iIICRWByte == 0) ? 8 : 0x7E;
		return initDevice(config.m_iIICInterface, config.m_iIICIndex, config.m_Interface.Slave_Addr, iRWByte);
	}
	public void releaseDevice()
	{
		m_Protocol.closeDevice();
	}

	/**
	 * A null m_Config skips loading and still returns true. GetTestParam runs before initTestItems
	 * so the items are built from the freshly loaded parameters.
	 */
	public boolean loadConfig(String strPath)
	{
		if(m_Config != null)
		{
			if(!m_Config.InitIniRead(strPath))
				return false;
			m_Config.GetTestParam();
			
			initTestItems();
		}
		
		return true;		
	}
	public int readReg(int iAddr)
	{
		return m_Protocol.readReg(iAddr);
	}
	public void writeReg(int iAddr, int iValue)
	{
		m_Protocol.writeReg(iAddr, iValue);
	}
	
	/**
	 * The base version reports nothing read and returns -1.
	 */
	public int readWeferID(char[] pResult, int iNum)
	{
		return -1;
	}	
	/**
	 * Returns the current local time as a 14-digit yyyyMMddHHmmss string, not a value read from
	 * the chip.
	 */
	public String ReadIC_ID( )
    {
        String strChipID = "";
        Calendar c = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        strChipID = s.format(c.getTime());
	    
        return strChipID;
    }

	public boolean createReport(String strDir)
	{
		return m_Log.createReport(strDir);		
	}
	public boolean createReport(String strDir, String strICID)
	{
		return m_Log.createReport(strDir, strICID);		
	}	
	public void closeReport()
	{
		m_Log.closeReport();
	}

	/**
	 * The capitalised methods below only forward to their lower-case counterparts.
	 */
	@Deprecated
	public int StartTestTP() throws Exception
	{
		return startTestTP();
	}
	@Deprecated
	public boolean LoadConfig(String strPath)
	{
		return loadConfig(strPath);
	}
	@Deprecated
	public boolean CreateReport(String strDir)
	{
		return createReport(strDir);
	}
	@Deprecated
	public boolean CreateReport(String strDir, String strICID)
	{
		return createReport(strDir, strICID);
	}
	@Deprecated
	public void CloseReport()
	{
		closeReport();
	}

	/**
	 * Writes 4 to register 4 to start calibration, then polls up to 50 times about 100 ms apart,
	 * so the wait is about 5 s. Each poll writes 0x40 to register 0 and reads register 4. A read
	 * value of 2 sets pClbResult[0] to 1. A failed start write leaves pClbResult untouched. The
	 * return value is the last read code, or the start write's code if that failed.
	 */
	public int ChipClb(char []pClbResult)
	{
		char []RegData = new char[1];
		int TimeOutTimes = 50;
		int ReCode = 0;

		// start calibration
		ReCode = m_Protocol._WriteReg(4, 4);
		if(0 == ReCode)
		{
			while(TimeOutTimes-->0)
			{
				Sleep(100);
				ReCode = m_Protocol._WriteReg(0, 0x40);

				// The write code from the line above is overwritten here, so only read failures
				// end the loop early.
				ReCode = m_Protocol._ReadReg(4, RegData);
				if(0 != ReCode)	break;
				else if(2 == RegData[0])	// calibration finished
				{
					pClbResult[0] = 1;
					break;
				}
			}
			// The post-decrement makes the counter -1 only after all 50 polls ran without success.
			// A success or read-error break leaves it at 0 or more, so this marks only a timeout.
			if(TimeOutTimes < 0) pClbResult[0] = 0;
		}
		
		return ReCode;
	}

	public void enableDownload(String strDir)
	{
           m_bEnableDownload = true;
           m_strDir = strDir;
	}

	public void setHandler(Handler handle)
	{
		m_Handler = handle;
	}
	protected void InitArray(int[][] array)
	{
		for(int i=0; i<array.length; i++)
		{
			for(int j=0; j<array[i].length; j++)
			{
				array[i][j] = 0;
			}
		}
	}
	
	protected void writeLog()
	{
		//title line 1
		m_Log.writeLog(String.format("ECC, 85, 170, IC Name, %s, IC Code, %x,\r\n", m_Config.m_Interface.strICType, m_Config.m_Interface.IC_Type), FT_Report.LOG_TYPE.CSV);
		
		int iLineNum = 0;
		for(int i=0; i<m_itemList.size(); i++)
		{
			FT_Item item = m_itemList.get(i);
			iLineNum += item.m_FrameList.size();
		}
		
		String strLine2 = "TestItem Num, "+iLineNum+", ";
		int iStartLine = 11;
		for(int i=0; i<m_itemList.size(); i++)
		{
			FT_Item item = m_itemList.get(i);
			for(int j=0; j<item.m_FrameList.size(); j++)
			{
				FT_Frame frame = item.m_FrameList.get(j);
				strLine2 += String.format("%s, %d, %d, %d, %d, %d, ", item.m_strItemName, frame.m_iFrameCode, frame.m_iLine, frame.m_iColumn, iStartLine, frame.m_iItemCode);
				iStartLine += frame.m_iLine;
			}			
		}
		strLine2 += "\r\n";
		m_Log.writeLog(strLine2, FT_Report.LOG_TYPE.CSV);

		
		//title line 3
		String strLine3 = "TestResult,"+(m_bTPTest==0?"Pass":"NG")+", TestItem Num, "+m_itemList.size()+", ";
		for(int i=0; i<m_itemList.size(); i++)
		{
			FT_Item item = m_itemList.get(i);			
			strLine3 += String.format("%s, %x, %s, %d, ", item.m_strItemName, item.m_iItemCode, item.convertResult(), item.m_Result.ordinal());			
		}
		strLine3 += "\r\n";
		m_Log.writeLog(strLine3, FT_Report.LOG_TYPE.CSV);		

		// These six blank lines belong to the layout the start-line numbering above depends on.
		m_Log.writeLog("\r\n\r\n\r\n\r\n\r\n\r\n", FT_Report.LOG_TYPE.CSV);
		
		//report
		for(int i=0; i<m_itemList.size(); i++)
		{
			FT_Item item = m_itemList.get(i);
			for(int j=0; j<item.m_FrameList.size(); j++)
			{
				FT_Frame frame = item.m_FrameList.get(j);
				m_Log.writeLog(frame.m_strLogText, FT_Report.LOG_TYPE.CSV);
			}
		}
	}
	public void TestResultInfo(String strText)
	{
		m_Log.writeLog(strText, FT_Report.LOG_TYPE.TXT);
	}
	
	/**
	 * Packs the IC code into bits 16 and up, the item-type ordinal into bits 8-15 and the item
	 * code into the low byte. For example, IC 0x12, ordinal 2 and code 5 give 0x120205. It uses
	 * addition, so an item code above 255 carries into the type byte.
	 */
	protected int TestItemCode(int iICCode, FT_Item.ITEM_TYPE itemType, int itemCode)
	{
		int Code = (iICCode<<16)+(itemType.ordinal()<<8)+(itemCode);
		return Code;
	}
	
	/**
	 * Does nothing when no Handler is set; a new Message is built for each send.
	 */
	protected void SendMessage(int iMsg)
	{
		if(null != m_Handler)
		{
			Message msg = new Message();
			msg.what = iMsg;
			m_Handler.sendMessage(msg);			
		}
	}

	/**
	 * Tries up to 8 times, sleeping 200 ms after each failed attempt. Failure after all tries is
	 * not reported to the caller.
	 */
	public void switchFactoryMode()
	{
		for(int i=0; i<8; i++)
		{
			int ReCode = m_Protocol.enterFactory();
			if(0 == ReCode) break;
			FT_ConstData.ft_sleep(200);
		}
	}

	/**
	 * Unlike switchFactoryMode, this sleeps 200 ms before every attempt, including the first.
	 */
	public void switchWorkMode()
	{
		for(int i=0; i<8; i++)
		{
			FT_ConstData.ft_sleep(200);
			int ReCode = m_Protocol.enterWork();
			if(0 == ReCode) break;
		}
	}
	
	/**
	 * Frames are reset before their item; MSG_UPDATE then lets the UI redraw the cleared results.
	 */
	protected void clearTestResult()
	{
		for(int i=0; i<m_itemList.size(); i++)
		{
			FT_Item item = m_itemList.get(i);
			for(int j=0; j<item.m_FrameList.size(); j++)
			{
				FT_Frame frame = item.m_FrameList.get(j);
				frame.Init();
			}
			
			item.Init();
		}
		SendMessage(FT_Test.MSG_UPDATE);
	}
	
	protected void Sleep(int ms)
	{
		fts.jni.bridge.FT_ConstData.ft_sleep(ms);
	}

	void ArrayFillWithVal(int[][] dataAnalyzed, int iFillVal)
	{
		for(int i=0; i<dataAnalyzed.length; i++)
		{
			for(int j=0; j<dataAnalyzed[i].length; j++)
			{
				dataAnalyzed[i][j] = iFillVal;
			}
		}
	}
	
	/**
	 * Settings for the analyzers: the node grid size, whether key nodes are tested, and whether
	 * absolute values are compared against the limits.
	 */
	class AnalyzeInfo{
		int iTxNum;
		int iRxNum;
		boolean bIncludeKey;
		boolean bAbsCompare;
		
		public AnalyzeInfo(int tx, int rx, boolean key, boolean bCompare)
		{
			iTxNum = tx;
			iRxNum = rx;
			bIncludeKey = key;
			bAbsCompare = bCompare;
		}
		
		public AnalyzeInfo(int tx, int rx, boolean key)
		{
			iTxNum = tx;
			iRxNum = rx;
			bIncludeKey = key;
			bAbsCompare = false;
		}
	}
	
	class AnalyzeInfoMSCap extends AnalyzeInfo{
		int iStartIndex;
		
		AnalyzeInfoMSCap(int tx, int rx, int istart)
		{
			super(tx, rx, false);
			iStartIndex = istart;
		}
	}
	class AnalyzeInfoIncell extends AnalyzeInfo{
		int iKeyTotal;
		
		AnalyzeInfoIncell(int tx, int rx, int iKey, boolean key)
		{
			super(tx, rx, key, false);
			iKeyTotal =  iKey;
		}
	}

	/**
	 * A failing node, with 1-based Tx and Rx numbers and its measured value.
	 */
	class NodeVal{
		public int iRow;
		public int iCol;
		public double Value;
		
		NodeVal(int iRow, int iCol, double val)
		{
			this.iRow = iRow;
			this.iCol = iCol;
			this.Value = val;
		}
	}

	/**
	 * Fills m_RawData from the device and renders m_iTxNum rows of m_iRxNum values as
	 * tab-separated text. It also clears m_strDifferData and returns 0 regardless of the protocol
	 * result.
	 */
	protected int GetRawData()
	{
		m_strRawData = "";
		m_strDifferData = "";
		m_Protocol.getRawData(m_RawData);

		for(int iRow=0; iRow<m_iTxNum; iRow++)
		{
			m_strRawData += String.format("Tx%02d:\t", iRow+1);
			for(int iCol=0; iCol<m_iRxNum; iCol++)
			{
				m_strRawData += String.format("%5d\t", m_RawData[iRow][iCol]);
			}
			m_strRawData += "\r\n";
		}

		return 0;
	}

	protected final int SHEILD_NODE = -1;

	protected String 		m_strRawData = "";
	protected String 		m_strDifferData = "";
	/**
	 * Fixed 80x80 buffers cap both the Tx and Rx counts at 80.
	 */
	int[][]     m_DifferData = new int[80][80];
	int[][]     m_RawData = new int[80][80];
	int[][]     m_BaseData = new int[80][80];
	int[][]     m_TempData = new int[80][80];
	float [][]  m_NoiseData = new float[80][80];

	//INVALID NODE
	protected final int NODE_INVALID = 0;

	/**
	 * Codes stored in the analyzers' invalid arrays. 3 prints "*" and 0 prints "/", and neither is
	 * tested. 2 is tested only when bIncludeKey is set. Any other value, including 1, is tested.
	 */
	protected final int NODE_INVALID_TYPE = 0;
	protected final int NODE_VALID_TYPE   = 1;
	protected final int NODE_KEY_TYPE     = 2;
	protected final int NODE_AST_TYPE     = 3;

	protected String   m_strDir		  = "";
	protected boolean  m_bEnableDownload = false;

	/**
	 * Limits are inclusive: a value equal to min or max passes. The text for every node is
	 * appended to text[0] in grid order, so text[0] should be "" on entry, or Java string
	 * concatenation prefixes "null". The result is true only if node is empty afterwards, so
	 * entries already in the vector on entry also make it return false.
	 */
	boolean AnalyzeTestResultMCap(int dataAnalyzed [][], int minHole[][], int maxHole[][], int invalid[][], AnalyzeInfo addInfo, String text[], Vector<NodeVal> node)
	{	
		String strTemp 		  = "";
		String strBuffer      = "";
		
		for(int iTx=0; iTx<addInfo.iTxNum; iTx++)
		{
			strBuffer += String.format("Tx%02d:\t", iTx+1);
			for(int iRx=0; iRx<addInfo.iRxNum; iRx++)
			{
				boolean bRedHat = false;
				if(NODE_AST_TYPE == invalid[iTx][iRx])		//Invalid
				{
					strBuffer += String.format("%5s\t", "*");
				}				
				else if(NODE_INVALID_TYPE == invalid[iTx][iRx] ||(invalid[iTx][iRx]==NODE_KEY_TYPE && !addInfo.bIncludeKey))	//Don't Care
				{
					strBuffer += String.format("%5s\t", "/");
				}
				else									//Need Test
				{
					// A node fails when its value (its absolute value with bAbsCompare) is below its
					// min or above its max. The node is recorded with 1-based Tx and Rx numbers.
					if( (addInfo.bAbsCompare && 
							(Math.abs(dataAnalyzed[iTx][iRx]) < minHole[iTx][iRx] 
						 || Math.abs(dataAnalyzed[iTx][iRx]) > maxHole[iTx][iRx] ))) 
					{
						bRedHat = true;
						node.add(new NodeVal(iTx+1, iRx+1, dataAnalyzed[iTx][iRx]));
					}
					else if(	!addInfo.bAbsCompare && (dataAnalyzed[iTx][iRx] < minHole[iTx][iRx] 
					     || dataAnalyzed[iTx][iRx] > maxHole[iTx][iRx]) )
					{
						bRedHat = true;
						node.add(new NodeVal(iTx+1, iRx+1, dataAnalyzed[iTx][iRx]));
					}
				
					strTemp = String.format("%5d\t", dataAnalyzed[iTx][iRx]);
                     if(!bRedHat)
                     {
                         strBuffer += strTemp;
                     }
                     else
                     {
                         text[0] += strBuffer;
                         strBuffer = "";
                         text[0] += strTemp;
                     }					
				}
			}
			strBuffer += "\r\n";
		}
		
		if(!strBuffer.isEmpty()) text[0] += strBuffer;
		
		return node.isEmpty(); 
	}

	/**
	 * Same limit check as the int version, printing values with two decimals. It also counts
	 * tested values below EPSION (negatives included) and skipped nodes. If those cover the whole
	 * grid, the result is replaced.
	 */
	boolean AnalyzeTestResultMCap(float dataAnalyzed [][], int minHole[][], int maxHole[][], int invalid[][], AnalyzeInfo addInfo, String text[], Vector<NodeVal> node)
	{		
		float EPSION = 0.00001f;
		String strBuffer = "";
		
		int ZeroNum = 0;
		int OtherNum = 0; 
		
		for(int iTx=0; iTx<addInfo.iTxNum; iTx++)
		{
			strBuffer += String.format("Tx%02d:\t", iTx+1);
			for(int iRx=0; iRx<addInfo.iRxNum; iRx++)
			{
				boolean bRedHat = false;
				if(NODE_AST_TYPE == invalid[iTx][iRx])		//Invalid
				{
					strBuffer += String.format("%5s\t", "*");
					OtherNum++;
				}				
				else if(NODE_INVALID_TYPE == invalid[iTx][iRx] ||(invalid[iTx][iRx]==NODE_KEY_TYPE && !addInfo.bIncludeKey))	//Don't Care
				{
					strBuffer += String.format("%5s\t", "/");
					OtherNum++;
				}
				else									//Need Test
				{
					if(dataAnalyzed[iTx][iRx] < EPSION)
						ZeroNum++;
					if( (addInfo.bAbsCompare && 
							(Math.abs(dataAnalyzed[iTx][iRx]) < minHole[iTx][iRx] 
						 || Math.abs(dataAnalyzed[iTx][iRx]) > maxHole[iTx][iRx] ))) 
					{
						bRedHat = true;
						node.add(new NodeVal(iTx+1, iRx+1, dataAnalyzed[iTx][iRx]));
					}
					else if(	!addInfo.bAbsCompare && (dataAnalyzed[iTx][iRx] < minHole[iTx][iRx] 
					     || dataAnalyzed[iTx][iRx] > maxHole[iTx][iRx]) )
					{
						bRedHat = true;
						node.add(new NodeVal(iTx+1, iRx+1, dataAnalyzed[iTx][iRx]));
					}					

					if(!bRedHat)
					{
						strBuffer += String.format("%3.2f ", dataAnalyzed[iTx][iRx]);
					}
					else
					{
						text[0] += strBuffer;
						strBuffer = "";
						text[0] += String.format("%3.2f ", dataAnalyzed[iTx][iRx]);
					}
				}
			}
			strBuffer += "\r\n";
		}
		
		// All nodes are zero or skipped. For example, in a 2x3 grid with 4 zeros and 2 skipped
		// nodes, node and text are cleared and all 6 nodes, skipped ones included, are recorded as
		// failures.
		if(ZeroNum+OtherNum >= addInfo.iTxNum*addInfo.iRxNum)
		{
			node.clear();			
			strBuffer = "";
			text[0] = "";
			
			for(int iTx=0; iTx<addInfo.iTxNum; iTx++)
			{
				for(int iRx=0; iRx<addInfo.iRxNum; iRx++)
				{
					node.add(new NodeVal(iTx+1, iRx+1, dataAnalyzed[iTx][iRx]));
					// In this rewrite the rows carry no Tx label, and the CRLF added after each
					// row is only flushed before the next row's first value, so the last row ends
					// without one.
					text[0] += strBuffer;
					strBuffer = "";
					text[0] += String.format("%3.2f ", dataAnalyzed[iTx][iRx]);
				}
				
				strBuffer += "\r\n";
			}
			return false;
		}
		else
		{
			if(!strBuffer.isEmpty()) text[0] += strBuffer;
			return node.isEmpty();	
		}		
	}

	/**
	 * Like the float analyzer, but values print with no decimals. The all-zero check counts only
	 * tested nodes, and text and failures are kept as built. For example, a 4x4 grid with 4
	 * skipped nodes and 12 zeros returns false. A grid with every node skipped also returns false,
	 * since 0 >= 0.
	 */
	boolean AnalyzeTestResultMCapZero(float dataAnalyzed [][], int minHole[][], int maxHole[][], int invalid[][], AnalyzeInfo addInfo, String text[], Vector<NodeVal> node)
	{		
		float EPSION = 0.00001f;
		String strBuffer = "";
		int ZeroNum = 0;		
		int InvalidNum = 0;
		
		for(int iTx=0; iTx<addInfo.iTxNum; iTx++)
		{
			strBuffer += String.format("Tx%02d:\t", iTx+1);
			for(int iRx=0; iRx<addInfo.iRxNum; iRx++)
			{
				boolean bRedHat = false;
				if(NODE_AST_TYPE == invalid[iTx][iRx])		//Invalid
				{
					InvalidNum++;
					strBuffer += String.format("%5s\t", "*");
				}				
				else if(NODE_INVALID_TYPE == invalid[iTx][iRx] ||(invalid[iTx][iRx]==NODE_KEY_TYPE && !addInfo.bIncludeKey))	//Don't Care
				{
					InvalidNum++;
					strBuffer += String.format("%5s\t", "/");
				}
				else									//Need Test
				{
					if(dataAnalyzed[iTx][iRx] < EPSION)
						ZeroNum++;
					if( (addInfo.bAbsCompare && 
							(Math.abs(dataAnalyzed[iTx][iRx]) < minHole[iTx][iRx] 
						 || Math.abs(dataAnalyzed[iTx][iRx]) > maxHole[iTx][iRx] ))) 
					{
						bRedHat = true;
						node.add(new NodeVal(iTx+1, iRx+1, dataAnalyzed[iTx][iRx]));
					}
					else if(	!addInfo.bAbsCompare && (dataAnalyzed[iTx][iRx] < minHole[iTx][iRx] 
					     || dataAnalyzed[iTx][iRx] > maxHole[iTx][iRx]) )
					{
						bRedHat = true;
						node.add(new NodeVal(iTx+1, iRx+1, dataAnalyzed[iTx][iRx]));
					}					

					if(!bRedHat)
					{
						strBuffer += String.format("%5.0f ", dataAnalyzed[iTx][iRx]);
					}
					else
					{
						text[0] += strBuffer;
						strBuffer = "";
						text[0] += String.format("%5.0f ", dataAnalyzed[iTx][iRx]);
					}
				}
			}
			strBuffer += "\r\n";
		}
		if(!strBuffer.isEmpty()) text[0] += strBuffer;
		
		if(ZeroNum >= addInfo.iTxNum*addInfo.iRxNum - InvalidNum)
		{
			return false;
		}

		return node.isEmpty();		
	}

	/**
	 * Takes exactly iNoiseFrames samples; zero or a negative count takes none.
	 */
	void SampeleByFrame(int iNoiseFrames, Vector<int [][]> vecFrameData)
	{
		for(int index=0; index<iNoiseFrames; index++)
		{
			SampleData(vecFrameData);
		}
	}
	
	/**
	 * iNoiseTime is in seconds. A value of zero or less takes no samples, and a very large value
	 * overflows the int millisecond product.
	 */
	void SampleByTime(int iNoiseTime, Vector<int [][]> vecFrameData)
	{
		long m_lTime1 = System.currentTimeMillis();
		long m_lTime2 = System.currentTimeMillis();			
		
		//sample the noise data until iNoiseTime seconds have passed
		while((m_lTime2 - m_lTime1) < iNoiseTime*1000)
		{
			SampleData(vecFrameData);
			m_lTime2 = System.currentTimeMillis();
		}		
	}
	
	/**
	 * Each frame gets its own new 80x80 array, so the frames stored in vecFrameData do not share
	 * storage. m_NoiseData is only added to here and never reset, so callers must zero it before a
	 * run to get a sum over that run's frames. m_RawData ends holding the latest frame.
	 */
	void SampleData(Vector<int[][]> vecFrameData)
	{
		int [][]rawdata = new int[80][80];
		m_Protocol.getRawData(rawdata);
		
		for(int iRow=0; iRow<m_iTxNum; iRow++)
		{
			for(int iCol=0; iCol<m_iRxNum; iCol++)
			{
				m_NoiseData[iRow][iCol] += rawdata[iRow][iCol];
				m_RawData[iRow][iCol] = rawdata[iRow][iCol];
			}
		}
		
		vecFrameData.addElement(rawdata);

	}	
	
	int PrintNodeValue(Vector<NodeVal> nodeList, String msgHead)
	{
		return PrintNodeValue(nodeList, msgHead, 0);
	}
	
	/**
	 * Formats each node's value with iPrecision decimals, four nodes per line, and writes them
	 * under msgHead to the TXT log. It returns the node count. An empty list returns 0 and writes
	 * nothing.
	 */
	int PrintNodeValue(Vector<NodeVal> nodeList, String msgHead, int iPrecision)
	{
		if(nodeList.isEmpty())
			return 0;
		
		int iCount = 0;
		String strPrintMessage = "";
		String strValue = "";
		String strFormat = "";
		
		
		for(int i=0; i<nodeList.size(); i++)
		{
			NodeVal node = nodeList.elementAt(i);
			iCount ++;
			
			strFormat = "%."+iPrecision+"f ";
			strValue = String.format(strFormat, node.Value);
			
			strPrintMessage += String.format("Point(%-2d, %-2d): %-9s\t", node.iRow, node.iCol, strValue);
			if(iCount%4 == 0)
			{
				strPrintMessage += "\r\n";
			}
		}
		
		if(iCount > 0)
		{
			TestResultInfo(msgHead+"\r\n"+strPrintMessage+"\r\n");
		}
		
		return iCount;
	}

	/**
	 * Reads iTx rows of 2*iRx bytes each. Only the first read sends the register byte; the later
	 * reads write nothing, so they continue from where the device left off. Each byte pair is
	 * big-endian and cast to short, so 0xFF,0xFE gives -2. A row whose read code is negative is
	 * left unchanged in rawdata.
	 */
	public void ReadBytesByKey(int iTx, int iRx, int[][] rawdata)
	{
		char[] readBuf = new char[iRx * 2];
		char[] writeBuf = new char[1];
		int ReCode = 12;

		for (int i = 0; i < iTx; i++) {
			if (i == 0) {
				writeBuf[0] = (char) 0x6A;	//the scanning raw data buffer

				ReCode = m_Protocol.readIIC(writeBuf, 1, readBuf, iRx * 2);
				FT_ConstData.ft_sleep(5);
			} else {
				ReCode = m_Protocol.readIIC(writeBuf, 0, readBuf, iRx * 2);
				FT_ConstData.ft_sleep(5);
			}

			if (ReCode >= 0) {
				// (iRx * 2) >> 1 equals iRx, one value per byte pair.
				for (int j = 0; j < (iRx * 2) >> 1; j++) {
					rawdata[i][j] = (short) ((readBuf[2 * j] << 8) + readBuf[2 * j + 1]);
				}
			}
		}
	}

	/**
	 * Each flag is a distinct power of two from 0x1 to 0x100000, so failures can be combined with
	 * bitwise OR and tested with AND.
	 */
	public interface ErrItem {
		public static final int _CHANNEL_NUM       		= 0X0001;  	//CHANNEL_NUM ERR
		public static final int _SC_RAWDATA             = 0X0002;
		public static final int _CB                 	= 0X0004;  	//CHANNEL_CB ERROR
		public static final int _DELTA_CB             	= 0X0008;	//DELTA CB ERROR
		public static final int _FW_VERSION             = 0X0010;
		public static final int _FACTORY_ID             = 0X0020;	//FACTORY ID ERR
		public static final int _PROJECT_CODE     	   	= 0X0040;	//PROJECT CODE NOT SAME	
		public static final int _MC_RAWDATA    			= 0X0080;
		public static final int _PANEL_DIFFER			= 0X0100;	//PANEL DIFFER TEST
		public static final int _UNIFORMITY 		    = 0X0200;  	//UNIFORMITY TEST ERR	
		public static final int _WEAK_SHORT_CIRCUIT		= 0X0400;	//WEAK SHORT CIRCUIT	
		public static final int _NOISE_TEST				= 0X0800;	//NOISE TEST
		public static final int _VIRTUAL_BUTTON			= 0X1000;	//VIRTUAL BUTTON DIFFER TEST
		public static final int _CM_TEST				= 0X2000;	//CM TEST ERR
		public static final int _FORCE_TOUCH_CHANNEL	= 0X4000;	
		public static final int _FORCE_TOUCH_SC_RAW		= 0X8000;	
		public static final int _FORCE_TOUCH_CB			= 0X10000;
		public static final int _FORCE_TOUCH_WEAK_SHORT_CIRCUIT			= 0X20000;
		public static final int _INT_TEST				= 0X40000;
		public static final int	_SITO_UNIFORMITY		= 0X80000;
		public static final int _LCD_NOISE_TEST			= 0X100000;
	}

	/**
	 * Register 0x0A and the values it accepts to pick the default, low or high scan frequency.
	 */
	public interface MCAP_FREQ {
		public static final int REG_ADDR     = 0x0A;	//Frequent Select
		public static final int FREQ_DEF	 = 0x00;	//Default Frequent Select
		public static final int FREQ_LOW	 = 0x80;	//Low Frequent Select
		public static final int FREQ_HIGH    = 0x81;	//High Frequent Select
	}

	interface REG_ADDR {
		public static final int FW_Ver     = 0xA6;  //the version of current firmware
		public static final int TP_VID     = 0xA8;
	}
}
