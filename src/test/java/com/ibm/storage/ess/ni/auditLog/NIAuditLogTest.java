/*
 * Checks how audit log entries are recorded, formatted, converted and exported. Setup points the
 * log directory at a temporary one and sets the export port before the file handler singleton is
 * first used. Commands answered by proxy security services go into the response queue, and the
 * processor thread writes them to the log. The formatter splits long input at 160 characters into
 * a U line followed by C continuation lines. The export server sends the log file once to a client
 * holding a key it issued.
 */
package com.ibm.storage.ess.ni.auditLog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.application.results.auditLog.NIAuditLogResult;
import com.ibm.storage.ess.ni.application.results.security.NISecurityResult;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.command.extensions.NICommandAddress;
import com.ibm.storage.ess.ni.results.NIAuditLogResultImpl;
import com.ibm.storage.ess.ni.services.NISecurityService;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Audit log recording and export.
 */
class NIAuditLogTest {

    /**
     * Set as a system property so the export server used below listens on a known port.
     */
    static final int EXPORT_PORT = 17702;

    /**
     * Path of the log file the handler writes, resolved once the temporary directory is in place.
     */
    static File log;

    @BeforeAll
    static void logInTempDir() throws Exception {
        // A directory already given to the JVM is kept; only an unset one is replaced.
        if (System.getProperty("com.ibm.storage.ess.ni.logging.LogDir") == null) {
            System.setProperty("com.ibm.storage.ess.ni.logging.LogDir",
                Files.createTempDirectory("auditlog").toString());
        }
        System.setProperty("com.ibm.storage.ess.ni.auditLog.exportPort", Integer.toString(EXPORT_PORT));
        // This is the handler's first use here, so it takes the directory set just above.
        log = new File(NIAuditLogFileHandler.getInstance().getFilePath(), NIAuditLogFileHandler.FILE_NAME);
    }

    /** The file handler has read the directory; later tests in this JVM must not log there. */
    @AfterAll
    static void clearLogDir() {
        System.clearProperty("com.ibm.storage.ess.ni.logging.LogDir");
    }

    static String logText() throws Exception {
        // A log not yet written reads as empty, so an offset taken before the first entry is 0.
        return log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
    }

    /** A security command answered by a security service, as the response receiver gets it. */
    static NICommand answeredCommand(String method, Class[] types, Object[] args, int code) throws Exception {
        // Its getCode gives the code, and every other method gives whether the code is 0, so
        // success means code 0.
        NISecurityResult result = (NISecurityResult) Proxy.newProxyInstance(NISecurityResult.class.getClassLoader(),
            new Class[] { NISecurityResult.class },
            (p, m, a) -> m.getName().equals("getCode") ? (Object) Integer.valueOf(code) : Boolean.valueOf(code == 0));
        // Every service call returns that one result, whatever method the command names.
        Object service = Proxy.newProxyInstance(NISecurityService.class.getClassLoader(),
            new Class[] { NISecurityService.class }, (p, m, a) -> result);
        NICommand command = new NICommand(NISecurityService.class.getMethod(method, types), args);
        command.setAddress(new NICommandAddress());
        // Executes the command against the proxy service, so it holds the answer just as the
        // response receiver would get it.
        command.execute(name -> service, c -> true);
        return command;
    }

    @Test
    void commandResponseIsRecordedAsFormattedEntry() throws Exception {
        NIAuditLogProcessor processor = new NIAuditLogProcessor();
        processor.start();
        try {
            // Only text added after this offset is checked, so entries from earlier tests do not
            // count.
            int before = logText().length();
            NIAuditLogCommandResponseQueue.getInstance().enqueue(
                answeredCommand("setMaxFailedLogins", new Class[] { int.class }, new Object[] { Integer.valueOf(5) }, 0));
            NIAuditLogCommandResponseQueue.getInstance().enqueue(
                answeredCommand("lockUserAccount", new Class[] { String.class }, new Object[] { "bob" }, 0xbe741100));
            String added = "";
            // The processor writes on its own thread, so this polls every 100 ms, for at most
            // about 5 seconds, until the second entry appears.
            for (int i = 0; i < 50 && !added.contains("User_Lock"); i++) {
                Thread.sleep(100);
                added = logText().substring(before);
            }
            String[] lines = added.split("\n");
            assertEquals(2, lines.length, added);
            // A U record with entry ID 1123, exit code 0 and the input rendered as "maxFailedLogin
            // = 5".
            assertTrue(lines[0].matches("U,[^,]+,,[^,]+,,N,1123,Set_Max_Failed_Login,,0,\"maxFailedLogin = 5\""), lines[0]);
            assertTrue(lines[1].endsWith(",N,1106,User_Lock,,be741100,\"userName = bob\""), lines[1]);
        } finally {
            // Stopping the processor in finally keeps its thread from outliving a failed
            // assertion.
            processor.shutdown();
        }
    }

    @Test
    void longInputIsSplitAtSpacesIntoContinuationLines() {
        NIAuditLogEntryImpl entry = new NIAuditLogEntryImpl();
        entry.setStaticFields(NIAuditLogTable.getInstance().getEntry(NIAuditLogTable.userLogin));
        entry.setUserName("admin");
        entry.setExitCode("0");
        StringBuilder input = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            // Thirty words of 6 or 7 characters each give 199 characters after trim, which is more
            // than one 160-character field.
            input.append("word").append(i).append(' ');
        }
        entry.setInputParam(input.toString().trim());
        String[] lines = NIAuditLogEntryFormatter.formatEntry(entry).split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0].startsWith("U," + entry.getTime() + ",admin,"));
        // The continuation line is marked C and repeats the time and user of the U line.
        assertTrue(lines[1].startsWith("C," + entry.getTime() + ",admin,"));
        assertTrue(lines[0].contains(",N,1000,User_Login,,0,\""), lines[0]);
        String first = lines[0].substring(lines[0].indexOf('"') + 1, lines[0].length() - 1);
        String second = lines[1].substring(lines[1].indexOf('"') + 1, lines[1].length() - 1);
        // The break falls at the last space within 160 characters, so the first part is between
        // 151 and 160 long.
        assertTrue(first.length() <= 160 && first.length() > 150, first);
        // The space at the break is dropped, so joining the parts with one space restores the
        // input.
        assertEquals(input.toString().trim(), first + " " + second);
    }

    @Test
    void longInputWithoutSpacesIsSplitIntoWholeChunks() {
        NIAuditLogEntryImpl entry = new NIAuditLogEntryImpl();
        entry.setStaticFields(NIAuditLogTable.getInstance().getEntry(NIAuditLogTable.userLogin));
        entry.setUserName("admin");
        entry.setExitCode("0");
        String input = "abcdefghij".repeat(20);
        entry.setInputParam(input);
        String[] lines = NIAuditLogEntryFormatter.formatEntry(entry).split("\n");
        assertEquals(2, lines.length);
        String first = lines[0].substring(lines[0].indexOf('"') + 1, lines[0].length() - 1);
        String second = lines[1].substring(lines[1].indexOf('"') + 1, lines[1].length() - 1);
        // With no space to break at, the 200 characters split into exactly 160 and 40, and nothing
        // is lost.
        assertEquals(160, first.length());
        assertEquals(input, first + second);
    }

    @Test
    void converterGivesOneInfoPerCommandWithHexExitCode() throws Exception {
        NIAuditLogCommandConverter converter = new NIAuditLogCommandConverter();
        Vector infos = converter.convertAssignUserAccount(answeredCommand("assignUserAccount",
            new Class[] { String.class, String.class }, new Object[] { "bob", "admin" }, 255));
        assertEquals(1, infos.size());
        NIAuditLogCommandInfo info = (NIAuditLogCommandInfo) infos.get(0);
        assertEquals("userName = bob, groupName = admin", info.getInputParam());
        // Code 255 becomes the exit code text "ff".
        assertEquals("ff", info.getExitCode());
        // The table maps the service method name assignUserAccount to the userAssignGroup entry.
        assertEquals(NIAuditLogTable.userAssignGroup, NIAuditLogTable.getInstance().getEntryID("assignUserAccount"));
    }

    @Test
    void exportSendsTheLogToTheClientHoldingTheKeyOnce() throws Exception {
        NIAuditLogEntryImpl entry = new NIAuditLogEntryImpl();
        entry.setStaticFields(NIAuditLogTable.getInstance().getEntry(NIAuditLogTable.userLogout));
        entry.setUserName("admin");
        // Writes at least one entry, so there is a log file to export.
        NIAuditLogFileHandler.getInstance().output(entry);

        NIAuditLogExportServer server = NIAuditLogExportServer.getInstance();
        // Retries the connection 100 ms apart until the export server accepts, and rethrows the
        // last failure once i exceeds 50.
        for (int i = 0;; i++) {
            try (Socket s = new Socket(InetAddress.getLocalHost(), server.getPort())) {
                break;
            } catch (Exception e) {
                if (i > 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        String key = server.generateKey();
        File dir = Files.createTempDirectory("export").toFile();
        File out = new File(dir, "exported.txt");
        // Wraps the key and port as a successful key result, the form the client takes.
        NIAuditLogResultImpl keyResult = new NIAuditLogResultImpl(true, 0L, key, server.getPort());

        NIAuditLogResult result = new NIAuditLogExportClient(InetAddress.getLocalHost(), keyResult).exportAuditLog(out);
        assertTrue(result.isSuccessful());
        // The exported file is byte for byte the current log.
        assertEquals(logText(), new String(Files.readAllBytes(out.toPath())));

        // the key is used up
        result = new NIAuditLogExportClient(InetAddress.getLocalHost(), keyResult).exportAuditLog(new File(dir, "again.txt"));
        assertFalse(result.isSuccessful());
        // The second use of the same key fails with code 2.
        assertEquals(2, result.getCode());
    }
}
