package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This class writes and reads the host name, ip address, group domain name to a
 * para meter file.
 * 
 *  
 */
public class NIMessageRouterMetaDataFile
{
    private static final Logger logger = NILoggerFactory
            .getLogger(NIMessageRouter.class);

    private String fileName = null;

    private BufferedWriter bufferedWriter = null;

    private BufferedReader bufferedReader = null;

    /**
     * Open the Message Router meta data file using default name.
     * 
     * @throws Exception
     */
    public NIMessageRouterMetaDataFile() throws Exception, NIMessageRouterException
    {
        this(false, null);
    }

    /**
     * Open the meta data file with the indicated name.
     * 
     * @param fileNameL
     *            String
     * @throws Exception
     */
    public NIMessageRouterMetaDataFile(String fileNameL) throws Exception, NIMessageRouterException
    {
        this(false, fileNameL);
    }

    /**
     * Open the meta data file using the default name, and recreate if recreate is
     * true. Recreate the file - that is delete it if it exists, and create it
     * anew.
     * 
     * @param recreate
     *            boolean - True, recreate this file
     * @throws Exception
     */
    public NIMessageRouterMetaDataFile(boolean recreate) throws Exception, NIMessageRouterException
    {
        this(recreate, null);
    }

    /**
     * Open the meta file with the indicated name, and recreate if recreate is
     * true. Recreate the file - that is delete it if it exists, and create it
     * anew.
     * 
     * @param recreate
     *            boolean - True, recreate this file 
     * @param fileNameL
     * @throws Exception,NIMessageRouterException
     */
    public NIMessageRouterMetaDataFile(boolean recreate, String fileNameL)
            throws Exception, NIMessageRouterException
    {
        // A null name falls back to a relative file name, which java.io.File resolves against the
        // process working directory.
        if (fileNameL == null) {
            fileName = new String("messageRouterMetaData.txt");
        } else {
            fileName = fileNameL;
        }
        File metaDataFile = new File(getMessageRouterMetaDataPathFileName());

        // Recreating leaves an empty file. The results of delete and createNewFile are ignored; a
        // failed create is caught by the existence check below.
        if (recreate) {
            logger.debug_general("Metadata File deleted, and being recreated");
            metaDataFile.delete();
            metaDataFile.createNewFile();
        }

        // Only existence and readability are checked here. A file that cannot be written fails
        // when the output stream opens, with FileNotFoundException.
        if (!metaDataFile.exists()) {
            throw new NIMessageRouterException(
                    "Startup Exception:  Message Router metadata file does not exist.");
        } else if (!metaDataFile.canRead()) {
            throw new NIMessageRouterException(
                    "Startup Exception:  Message Router metadata file can not be read.");
        }
        // Opened in append mode, so every writeData adds a record after any existing content.
        // Without recreate, a later readData still returns the first record in the file.
        bufferedWriter = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(metaDataFile, true)));

        // The reader and writer are separate streams on the same file and share no position.
        bufferedReader = new BufferedReader(new InputStreamReader(
                new FileInputStream(metaDataFile)));
    }

    /**
     * Read the values in the metadata file, and place them into the meta data
     * class.
     * 
     * @throws IOException
     * @throws UnknownHostException
     */
    public void readData() throws IOException, UnknownHostException, NIMessageRouterException
    {
        InetAddress ipAddress = null;

        // Five lines are expected in this order: server name, primary IP, secondary IP, group
        // domain, storage plex. Each value is stored as soon as it is read. A missing later line
        // therefore throws after the earlier values have already replaced the metadata.
        String hostName = bufferedReader.readLine();
        if (hostName == null) {
            throw new NIMessageRouterException("Bad MR metadata file - NO server name set");
        } else {
            NIMessageRouterMetaData.setEssServerName(hostName);
        }
        String priIP = bufferedReader.readLine();
        if (priIP == null) {
            throw new NIMessageRouterException("Bad MR metadata file - NO primary IP set");
        } else {
            // Text that is not a literal address is resolved as a host name and can throw
            // UnknownHostException.
            ipAddress = InetAddress.getByName(priIP);
            NIMessageRouterMetaData.setPrimaryInetAddress(ipAddress);
        }
        String secIP = bufferedReader.readLine();
        if (secIP == null) {
            throw new NIMessageRouterException("Bad MR metadata file - NO secondary IP set");
        } else {
            ipAddress = InetAddress.getByName(secIP);
            NIMessageRouterMetaData.setSecondaryInetAddress(ipAddress);
        }
        String groupName = bufferedReader.readLine();
        if (groupName == null) {
            throw new NIMessageRouterException("Bad MR metadata file - NO domain name set");
        } else {
            NIMessageRouterMetaData.setGroupDomainID(groupName);
        }
        String storagePlex = bufferedReader.readLine();
        if (storagePlex == null) {
            throw new NIMessageRouterException("Bad MR metadata file - NO storage plex value set");
        } else {
            NIMessageRouterMetaData.setStoragePlexName(storagePlex);
        }        

    }

    /**
     * Write the current ESS Host and IP addresses to a metadata file.
     * 
     * @throws Exception
     */
    public void writeData() throws Exception
    {
        // getEssServerName never returns null, but the addresses, group and plex may be unset. A
        // null among them throws partway through the record.
        writeData(NIMessageRouterMetaData.getEssServerName(),
                NIMessageRouterMetaData.getPrimaryInetAddress(),
                NIMessageRouterMetaData.getSecondaryInetAddress(),
                NIMessageRouterMetaData.getGroupDomainID(),
                NIMessageRouterMetaData.getStoragePlexName());
    }

    /**
     * @param nodeName
     * @param primaryIP
     * @param secondaryIP
     * @param groupID
     * @param storagePlex
     * @throws Exception
     */
    public void writeData(String nodeName, InetAddress primaryIP,
            InetAddress secondaryIP, String groupID, String storagePlex)
            throws Exception
    {
        // Field order must match readData. A line break follows the last field, so an appended
        // record starts on its own line.
        bufferedWriter.write(nodeName);
        bufferedWriter.newLine();
        bufferedWriter.write(primaryIP.getHostAddress());
        bufferedWriter.newLine();
        bufferedWriter.write(secondaryIP.getHostAddress());
        bufferedWriter.newLine();
        bufferedWriter.write(groupID);       
        bufferedWriter.newLine();
        bufferedWriter.write(storagePlex);
        bufferedWriter.newLine();

    }

    /**
     * The writer is closed first so buffered data reaches the file. Nothing is written to disk
     * before this close.
     */
    public void close() throws Exception
    {
        try {
            bufferedWriter.close();
        } finally {
            bufferedReader.close();
        }
    }

    /**
     * Return the name of the MessageRouter meta data file for this ESS node.
     * 
     * @return String - filename/path for this file.
     */
    private String getMessageRouterMetaDataPathFileName()
    {
        return fileName;
    }
}
