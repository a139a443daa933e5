/*
 * Timer task that keeps only the two newest files whose names start with "heapdump" in the logging
 * directory and deletes the rest. Each run works out the directory again, lists it, sorts the
 * matching files by modification time and removes files from the oldest end.
 */
package com.ibm.storage.ess.ni.logging;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.NIAgentProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

/**
 * This class defines a routine for removing older heapdumps from the logging directory. 
 * 
 */

class NIRemoveHeapdumpsTask extends TimerTask
{
	private static final Logger logger = NILoggerFactory.getLogger(NIFileMaintenanceThread.class);
	protected static final long WAIT_TIME = 5*60000; 
	// Number of last heapdumps to maintain.
	private static final int NUM_ALLOWED_HEAPDUMPS = 2; 
	private String logDirectory;	
		
	NIRemoveHeapdumpsTask()
	{
		logger.debug_general("Created");
	}
		
	public void run()
	{
		logDirectory = getLoggingDir();
		logger.debug_detailed("Clearing heapdumps from directory: " + logDirectory);
		String[] files = (new File(logDirectory)).list();	
		// list returns null when the path is not a readable directory, so the run logs an error
		// and stops.
		if (files==null)
		{
			logger.error("Invalid Logging Directory \"" + logDirectory + "\" found in System property \"com.ibm.storage.ess.ni.logging.LogDir\"");
			return;
		}
		List heapdumps = new ArrayList();

		for (int i = 0; i < files.length; i++)
		{
			if(files[i].startsWith("heapdump"))
			{
				heapdumps.add(new File(logDirectory + "/" + files[i]));
			}
		}
		
		// oldest first, so the oldest heapdumps are removed
		Collections.sort(heapdumps,
		new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				return Long.compare(((File)o1).lastModified(), ((File)o2).lastModified());
			}
		});
		
		// With five heapdumps sorted oldest first, the three oldest are deleted and the two newest
		// stay. A failed delete still drops the file from the list, so the loop ends.
		while (heapdumps.size() > NUM_ALLOWED_HEAPDUMPS)
		{
			File oldFile = (File) heapdumps.get(0);
			oldFile.delete();
			heapdumps.remove(oldFile);
		}
	}
	
	private String getLoggingDir()
	{
		if (NIAgentProperties.getAgentType() == 1)
		{
			return ".";
		}
		// Takes the directory part of the first registered file handler's path; for example,
		// logs/ni.log gives logs.
		String logpath = ((NIFileHandler) NIFileHandler.getHandlers().get(0)).getFilename();
		int finalSlash = logpath.lastIndexOf("/");
		return logpath.substring(0,finalSlash);
	}
	
}
