package com.ibm.storage.ess.ni.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The log file handler writes entries and keeps the file under its maximum size by dropping the
 * oldest part.
 */
class NIFileHandlerTest
{
    @TempDir
    Path dir;

    @Test
    void writesEntriesAndTrimsTheOldestWhenFull() throws Exception
    {
        Path file = dir.resolve("sub/ni.log");
        NIFileHandler h = new NIFileHandler();
        h.setFile(file.toString());
        h.setMaxsize("1");   // 1 KB
        for (int i = 0; i < 100; i++)
        {
            h.output(new NIStringFormattedLogEntry(String.format("entry %03d %s", i, "x".repeat(40))));
        }
        h.stop();
        List<String> lines = Files.readAllLines(file);
        // the trim notes written with the entries may pass the limit by a line
        assertTrue(Files.size(file) <= 1024 + 200, "size " + Files.size(file));
        assertTrue(lines.get(lines.size() - 1).startsWith("entry 099"));
        assertTrue(lines.stream().noneMatch(l -> l.startsWith("entry 000")));
        assertEquals(file.toString(), h.getFilename());
    }

    @Test
    void aLargeEntryBelowNinetyPercentKeepsTheLog() throws Exception
    {
        Path file = dir.resolve("big.log");
        NIFileHandler h = new NIFileHandler();
        h.setFile(file.toString());
        h.setMaxsize("1");   // 1 KB
        h.output(new NIStringFormattedLogEntry("first entry"));
        h.output(new NIStringFormattedLogEntry("x".repeat(1020)));
        h.stop();
        assertTrue(Files.readAllLines(file).contains("first entry"));
    }
}
