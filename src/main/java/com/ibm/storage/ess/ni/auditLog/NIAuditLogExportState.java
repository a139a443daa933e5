package com.ibm.storage.ess.ni.auditLog;

import java.io.File;
import java.nio.channels.FileChannel;

/**
 * The state of one client connection of the audit log export server: 0
 * waiting for the key, 2 key valid, 3 waiting for the start of the transfer,
 * 4 sending the file.
 */
public class NIAuditLogExportState
{
	/**
	 * Bytes sent or received in one step of the transfer.
	 */
	public static final long CHUNK_SIZE = 8192;

	private int state;

	private String key = null;

	private FileChannel fileChannel = null;

	private File compressedFile = null;

	public NIAuditLogExportState(int state)
	{
		this.state = state;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public FileChannel getFileChannel()
	{
		return fileChannel;
	}

	public void setFileChannel(FileChannel fileChannel)
	{
		this.fileChannel = fileChannel;
	}

	public File getCompressedFile()
	{
		return compressedFile;
	}

	public void setCompressedFile(File compressedFile)
	{
		this.compressedFile = compressedFile;
	}
}
