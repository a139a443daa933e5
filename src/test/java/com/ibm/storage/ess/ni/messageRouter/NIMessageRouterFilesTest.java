package com.ibm.storage.ess.ni.messageRouter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The routing table file (routing-table mode) and the metadata file (discovery mode).
 */
public class NIMessageRouterFilesTest
{
    @TempDir
    File dir;

    @BeforeEach
    public void clearTables()
    {
        System.setProperty(NIMessageRouterMetaData.LOCAL_ADDRESS_PROPERTY, "127.0.0.1");
        NIMessageRouterMetaData.setEssServerName(null);
        NIRoutingTable.getRoutingTable().clear();
        NIDomainGroupTable.getDomainGroupTable().clear();
    }

    @AfterEach
    public void resetState()
    {
        // Clearing again after each test keeps table entries and the server name out of later
        // tests.
        clearTables();
        NILocalPortManager.setBasePortValue(0);
        System.clearProperty(NIMessageRouterMetaData.LOCAL_ADDRESS_PROPERTY);
    }

    private File write(String name, String text) throws Exception
    {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private String read(File f) throws Exception
    {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void routingTableFileGivesOwnRecordPortsAndDomainGroups() throws Exception
    {
        // Tokens are name, primary IP, secondary IP, domain group, port and an optional base port.
        // The HMC1 record gives the server port 17610 and the local base port 17630.
        String text = "# routing table\nHMC1 127.0.0.1 127.0.0.1 HMC 17610 17630\nHMC2 127.0.0.2 127.0.0.3 HMC 17611\n"
            + "CEC0 127.0.0.4 127.0.0.4 CEC 17612\n";
        File f = write("rt.txt", text);
        new NIRoutingTableFile(f.getPath()).readRoutingTableFile();

        assertEquals("HMC1", NIMessageRouterMetaData.getEssServerName());
        assertEquals(17610, NIMessageRouterMetaData.getEssServerPort());
        assertEquals(17630, NILocalPortManager.getBasePortValue());
        NIRoutingTableEntry hmc2 = NIRoutingTable.getRoutingTable().get("HMC2");
        // HMC2 lists one port, 17611, and the test expects it as both its primary and secondary
        // port.
        assertEquals(InetAddress.getByName("127.0.0.3"), hmc2.getSecondaryIP());
        assertEquals(17611, hmc2.getPrimaryPort());
        assertEquals(17611, hmc2.getSecondaryPort());
        // Domain groups come from the fourth token: HMC1 and HMC2 under HMC, CEC0 alone under CEC.
        assertEquals(2, NIDomainGroupTable.getDomainGroupTable().get("HMC").size());
        assertEquals(1, NIDomainGroupTable.getDomainGroupTable().get("CEC").size());
        // The file is compared as text, so any rewrite, even one with the same records, would fail
        // here.
        assertEquals(text, read(f), "an unchanged table is not rewritten");
    }

    @Test
    public void routingTableWithoutThisHostIsRecreatedWithDefaultRecord() throws Exception
    {
        // The preset server port is the one the default record for this host is written with.
        NIMessageRouterMetaData.setEssServerPort(17613);
        // The second line has too few tokens; the test expects reading to stop there and the file
        // to be rebuilt.
        File f = write("rt.txt", "HMC2 127.0.0.2 127.0.0.2 HMC 17611\nHMC1 too few tokens\nCEC0 127.0.0.4 127.0.0.4 CEC 17612\n");
        new NIRoutingTableFile(f.getPath()).readRoutingTableFile();

        String table = read(f);
        assertEquals("HMC1", NIMessageRouterMetaData.getEssServerName());
        assertTrue(table.startsWith("# Server Name"), table);
        // The default record carries 17613 followed by whatever base port the port manager now
        // holds.
        assertTrue(table.contains("HMC1 127.0.0.1 127.0.0.1 HMC 17613 " + NILocalPortManager.getBasePortValue() + " "), table);
        assertTrue(table.contains("HMC2 127.0.0.2 127.0.0.2 HMC 17611 "), table);
        assertTrue(!table.contains("CEC0"), "records after the bad one are not read: " + table);
    }

    @Test
    public void missingRoutingTableFileIsCreated() throws Exception
    {
        // With no file at all, one is created holding the default record, and the domain group
        // becomes HMC.
        NIMessageRouterMetaData.setEssServerPort(17614);
        File f = new File(dir, "new.txt");
        new NIRoutingTableFile(f.getPath()).readRoutingTableFile();

        assertTrue(read(f).contains("HMC1 127.0.0.1 127.0.0.1 HMC 17614 "), read(f));
        assertEquals("HMC", NIMessageRouterMetaData.getGroupDomainID());
    }

    @Test
    public void metadataFileIsWrittenAndReadBack() throws Exception
    {
        File f = new File(dir, "node.meta");
        // The true argument opens the file for writing; the fields go name, primary IP, secondary
        // IP, domain group, storage plex.
        NIMessageRouterMetaDataFile out = new NIMessageRouterMetaDataFile(true, f.getPath());
        out.writeData("HMC2", InetAddress.getByName("127.0.0.5"), InetAddress.getByName("127.0.0.6"), "HMC", "*");
        out.close();

        new NIMessageRouterMetaDataFile(f.getPath()).readData();
        assertEquals("HMC2", NIMessageRouterMetaData.getEssServerName());
        assertEquals(InetAddress.getByName("127.0.0.5"), NIMessageRouterMetaData.getPrimaryInetAddress());
        assertEquals(InetAddress.getByName("127.0.0.6"), NIMessageRouterMetaData.getSecondaryInetAddress());
        assertEquals("HMC", NIMessageRouterMetaData.getGroupDomainID());
        assertEquals("*", NIMessageRouterMetaData.getStoragePlexName());
    }

    @Test
    public void incompleteOrMissingMetadataFileIsRefused() throws Exception
    {
        // Four lines leave out the storage plex; readData throws about it but keeps the values it
        // already set.
        File f = write("short.meta", "HMC1\n127.0.0.1\n127.0.0.1\nHMC\n");
        NIMessageRouterException e = assertThrows(NIMessageRouterException.class, () -> new NIMessageRouterMetaDataFile(f.getPath()).readData());
        assertTrue(e.getMRErrorMessage().contains("storage plex"), e.getMRErrorMessage());
        assertEquals("HMC1", NIMessageRouterMetaData.getEssServerName(), "values before the missing line are kept");

        // For a missing file the constructor itself throws, before any readData call.
        assertThrows(NIMessageRouterException.class, () -> new NIMessageRouterMetaDataFile(new File(dir, "none.meta").getPath()));
    }
}
