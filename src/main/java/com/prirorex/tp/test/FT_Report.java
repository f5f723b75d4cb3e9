/*
 * Writes a test report to a pair of files, one .txt and one .csv, that share a base name. A
 * createReport overload opens both streams, truncating any existing content; writeLog writes text
 * to the stream chosen by LOG_TYPE and flushes after each write; closeReport flushes and closes
 * both streams and clears them. writeLog returns false before createReport has succeeded and again
 * after closeReport.
 */
package com.prirorex.tp.test;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FT_Report {

	private File m_ReportFile = null;
	private File m_ReportFileCSV = null;
	private FileOutputStream m_OutputStream = null;
	private FileOutputStream m_OutputStreamCSV = null;
	
	public enum LOG_TYPE{
		TXT,
		CSV,
		LOG
	}
	
	/**
	 * LOG and any other unlisted value map to an empty string.
	 */
	public String getLogTypeName(LOG_TYPE logtye){
		String reportname = "";
		switch(logtye){
		case TXT:
			reportname = "Test Result Log";
			break;
		case CSV:
			reportname = "Test Data Log";
			break;
		default:
			break;
		}
		
		return reportname;
	}
	
	/**
	 * The name comes from the current time down to the second, so two calls within the same second
	 * build the same name, and the second call truncates the first file. Any exception makes the
	 * method return false, even if the .txt stream was already opened.
	 */
	public boolean createReport(String strDir){		
		
		try{
			
			Calendar calendar  = Calendar.getInstance();  
			SimpleDateFormat dateFormat  = new SimpleDateFormat("yyyyMMddHHmmss",Locale.getDefault());  
			String  strDate  = dateFormat.format(calendar.getTime()); 
			
			String filename = "result_"+strDate+".txt";
			String filenameCSV = "result_"+strDate+".csv";
			
			// MakeDir is given the full file path and creates only its parent directory.
			MakeDir(strDir+File.separator+filename);
			
			m_ReportFile = new File(strDir+File.separator+filename);
			
			if(!m_ReportFile.exists()){
				m_ReportFile.createNewFile();
			}
			
			m_OutputStream = new FileOutputStream(m_ReportFile);
			
			m_ReportFileCSV = new File(strDir+File.separator+filenameCSV);
			
			if(!m_ReportFileCSV.exists()){
				m_ReportFileCSV.createNewFile();
			}
			
			m_OutputStreamCSV = new FileOutputStream(m_ReportFileCSV);
			Log.d("focal", "create file success.");
		}catch(Exception e){
			Log.d("focal", "create file Exception."+e.getMessage());
			return false;
		}
		
		return true;
	}
	
	/**
	 * If strName is empty, no separator is inserted, so the files become strDir+".txt" and
	 * strDir+".csv", which sit beside the directory rather than inside it.
	 */
	public boolean createReport(String strDir, String strName){
		try{
			String filename = strName+".txt";
			String filenameCSV = strName+".csv";
			
			String Path = strDir+File.separator+filename;
			String PathCSV = strDir+File.separator+filenameCSV;
			
			if (strName.isEmpty() ){
				Path = strDir+filename;
				PathCSV = strDir+filenameCSV;
			}
			
			MakeDir(Path);
			m_ReportFile = new File(Path);
			
			if(!m_ReportFile.exists()){
				m_ReportFile.createNewFile();
			}
			
			m_OutputStream = new FileOutputStream(m_ReportFile);
			
			m_ReportFileCSV = new File(PathCSV);
			
			if(!m_ReportFileCSV.exists()){
				m_ReportFileCSV.createNewFile();
			}
			
			m_OutputStreamCSV = new FileOutputStream(m_ReportFileCSV);
			
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * The parent is found by the last "/" in the path, not by File.separator. With no "/", the
	 * substring call throws outside the try; inside createReport that exception is caught and
	 * turns into false.
	 */
	public boolean MakeDir(String strPath){
        int index = strPath.lastIndexOf("/");
        String strDir = strPath.substring(0, index);
		try {
			File m_ReportDir = new File(strDir);
		    if (!m_ReportDir.exists()) {
		    	m_ReportDir.mkdirs();
		    	m_ReportDir.createNewFile();
		    }
		} catch (Exception e) {
			e.printStackTrace();
		    return false;
		}

		return true;
	}
	
	/**
	 * Each stream is closed in its own try, so a failure on the .txt stream does not stop the .csv
	 * stream from closing; a stream that fails keeps its reference.
	 */
	public void closeReport(){
		if(m_OutputStream!=null){
			try{
				m_OutputStream.flush();
				m_OutputStream.close();
				m_OutputStream = null;
			}catch(Exception e){
				Log.d("FT_Terminal_Test", "write file failed.");
			}
		}
		
		if(m_OutputStreamCSV!=null){
			try{
				m_OutputStreamCSV.flush();
				m_OutputStreamCSV.close();
				m_OutputStreamCSV=null;
			}catch(Exception e){
				Log.d("FT_Terminal_Test", "write file failed.");
			}
		}
	}
	
	/**
	 * Each write is flushed at once, so text reaches the file even if closeReport is never called;
	 * getBytes encodes with the platform default charset.
	 */
	public boolean writeLog(String strReport, LOG_TYPE logtye){
		if(logtye == LOG_TYPE.TXT){
			if(m_OutputStream==null){
				return false;
			}
			try{
				m_OutputStream.write(strReport.getBytes());
				m_OutputStream.flush();
			}catch(Exception e){
				Log.d("FT_RawData", "write file failed.");
				return false;
			}
		}
		else if(logtye == LOG_TYPE.CSV){
			if(m_OutputStreamCSV==null){
				return false;
			}
			try{
				m_OutputStreamCSV.write(strReport.getBytes());
				m_OutputStreamCSV.flush();
			}catch(Exception e){
				Log.d("FT_DiffData", "write file failed.");
				return false;
			}
		}
		else{
			return false;
		}
		
		return true;
	}
}
