package com.ibm.storage.ess.ni.auditLog;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.results.auditLog.NIAuditLogEntry;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Writes the audit log file: one formatted entry (one or more lines) per
 * action. The file is "auditlog" in the directory given by the system
 * property com.ibm.storage.ess.ni.logging.LogDir, or in the working
 * directory. The log holds at most MAX_FILE_SIZE bytes: an entry is made when
 * it passes 60% and 75% of that, and when it is full its oldest half is
 * trimmed away and an entry tells so.
 */
public class NIAuditLogFileHandler
{
	private static final Logger logger = NILoggerFactory.getLogger(NIAuditLogFileHandler.class);

	public static final String FILE_NAME = "auditlog";

	public static final long MAX_FILE_SIZE = 5 * 1024 * 1024;

	private static NIAuditLogFileHandler instance = null;

	private String filePath;

	private File logFile;

	/** Whether the 60% and 75% entries were made since the last trim. */
	private boolean warned60;
	private boolean warned75;

	private NIAuditLogFileHandler()
	{
		String dir = System.getProperty("com.ibm.storage.ess.ni.logging.LogDir");
		filePath = new File(dir != null ? dir : ".").getAbsolutePath();
		logFile = new File(filePath, FILE_NAME);
		long size = logFile.length();
		warned60 = size >= MAX_FILE_SIZE * 60 / 100;
		warned75 = size >= MAX_FILE_SIZE * 75 / 100;
	}

	public static synchronized NIAuditLogFileHandler getInstance()
	{
		if (instance == null)
		{
			instance = new NIAuditLogFileHandler();
		}
		return instance;
	}

	/**
	 * @return The directory of the audit log file
	 */
	public String getFilePath()
	{
		return filePath;
	}

	/**
	 * Appends an entry to the log.
	 *
	 * @param entry The entry
	 */
	public synchronized void output(NIAuditLogEntry entry) throws IOException
	{
		append(entry);
		long size = logFile.length();
		if (size > MAX_FILE_SIZE)
		{
			trim();
			append(systemEntry(NIAuditLogTable.auditLogTrim));
			warned60 = false;
			warned75 = false;
		}
		else if (!warned75 && size >= MAX_FILE_SIZE * 75 / 100)
		{
			warned60 = true;
			warned75 = true;
			append(systemEntry(NIAuditLogTable.auditLog75Full));
		}
		else if (!warned60 && size >= MAX_FILE_SIZE * 60 / 100)
		{
			warned60 = true;
			append(systemEntry(NIAuditLogTable.auditLog60Full));
		}
	}

	/**
	 * Writes the log, compressed with gzip, to the given file.
	 *
	 * @param file The file to write
	 */
	public synchronized void compressFile(File file) throws IOException
	{
		InputStream in = logFile.exists() ? (InputStream) new FileInputStream(logFile)
				: new ByteArrayInputStream(new byte[0]);
		OutputStream out;
		try
		{
			out = new GZIPOutputStream(new FileOutputStream(file));
		}
		catch (IOException e)
		{
			in.close();
			throw e;
		}
		try
		{
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
		}
		finally
		{
			in.close();
			out.close();
		}
	}

	private void append(NIAuditLogEntry entry) throws IOException
	{
		Writer out = new FileWriter(logFile, true);
		try
		{
			out.write(NIAuditLogEntryFormatter.formatEntry(entry));
			out.write("\n");
		}
		finally
		{
			out.close();
		}
	}

	private NIAuditLogEntry systemEntry(String id)
	{
		NIAuditLogEntryImpl entry = new NIAuditLogEntryImpl();
		entry.setStaticFields(NIAuditLogTable.getInstance().getEntry(id));
		entry.setLogLocation(NIAuditLogUtil.getLogLocation());
		entry.setExitCode("0");
		return entry;
	}

	/**
	 * Drops the oldest entries until the log holds at most half its maximum
	 * size. Continuation lines ("C,") stay with their entry.
	 */
	private void trim() throws IOException
	{
		List lines = new ArrayList();
		BufferedReader in = new BufferedReader(new FileReader(logFile));
		try
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				lines.add(line);
			}
		}
		finally
		{
			in.close();
		}
		long size = logFile.length();
		int first = 0;
		while (first < lines.size() && (size > MAX_FILE_SIZE / 2 || ((String) lines.get(first)).startsWith("C,")))
		{
			size -= ((String) lines.get(first)).length() + 1;
			first++;
		}
		logger.debug_general("audit log trimmed by " + first + " lines");
		Writer out = new FileWriter(logFile, false);
		try
		{
			for (int i = first; i < lines.size(); i++)
			{
				out.write((String) lines.get(i));
				out.write("\n");
			}
		}
		finally
		{
			out.close();
		}
	}
}
