/*
 * Covers the device request buffer end to end. NIPabsByteOS writes a header with a tag, then one
 * entry per addPabiArray call. NIResponseData parses those bytes, stepping through the entries
 * with getNextResponse. NIPathingReturnCodes interprets the return codes. The last test files a
 * request in the shared NIOutstandingRequestTable with the Counting builder and feeds it parsed
 * replies until its escrow's IOU is either completed or timed out.
 */
package com.ibm.storage.ess.ni.agent.sfiserver.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.exception.NITimeoutServerException;
import com.ibm.storage.ess.ni.iou.NIEscrow;
import com.ibm.storage.ess.ni.iou.NIEscrowFactory;
import com.ibm.storage.ess.ni.iou.NIIou;
import org.junit.jupiter.api.Test;

/**
 * The device request buffer and its reply: encoding by NIPabsByteOS, reading by NIResponseData,
 * outstanding requests and pathing return codes.
 */
public class NIRequestEncodingTest
{
    /** The result interface of the test requests. */
    public interface Answer
    {
        int value();
    }

    /** Completes after the given number of responses. */
    private static final class Counting implements NIResultsBuilder
    {
        /**
         * Number of counted responses at which the request counts as complete.
         */
        final int expected;
        /**
         * Grows across every buildResults call for the same request, not per buffer.
         */
        int seen;

        Counting(int expected)
        {
            this.expected = expected;
        }

        public void buildResults(NIResponseData data)
        {
            // A do-while because the caller has already moved onto the first entry; that entry is
            // counted, then each further entry getNextResponse reaches.
            do
            {
                seen++;
            }
            while (data.getNextResponse());
        }

        public Object getResults()
        {
            // This count becomes the value the IOU redeems.
            return Integer.valueOf(seen);
        }

        public boolean resultsComplete()
        {
            return seen >= expected;
        }
    }

    @Test
    void entriesAreReadBackInOrder()
    {
        // 77 is the tag; getPaIoctlTagID reads it back from each entry.
        NIPabsByteOS os = new NIPabsByteOS(0xF7, 77);
        byte[] essni = new byte[16];
        // Only the last of the first four bytes is set, so the 4-byte read at the ESSNI index
        // gives 5.
        essni[3] = 5;
        // The second argument comes back as the number of requests, the fourth as the LSS and the
        // fifth as the device.
        os.addPabiArray(new byte[] { 0x48, 1, 2 }, 2, 3, 0x10, 0x21, essni);
        os.addPabiArray(new byte[] { 0x49 }, 1, 1, 0x11, 0x22, null);
        NIResponseData rd = new NIResponseData(os.toByteArray());
        assertEquals(2, rd.getNumberOfRequest());
        // getNextResponse must be called before any field is read; it positions the reader on the
        // next entry.
        assertTrue(rd.getNextResponse());
        assertEquals(77, rd.getPaIoctlTagID());
        // The command is read back as the hex text of the first data byte, 0x48 giving "48".
        assertEquals("48", rd.getCommand());
        assertEquals(2, rd.getIntValueFromByteArray(rd.getIndexToNumberOfRequests(), 1));
        assertEquals(5, rd.getIntValueFromByteArray(rd.getIndexToEssniData(), 4));
        assertEquals(0x10, rd.getLss());
        assertTrue(rd.getNextResponse());
        assertEquals(0x22, rd.getDevice());
        // The second entry's input data starts with its single byte, 0x49.
        assertEquals(0x49, rd.getRawData()[rd.getIndexToInputData()]);
        // Returns false once the last entry has been passed.
        assertFalse(rd.getNextResponse());

        os.closeOS();
        // After closeOS the bytes parse to zero requests.
        assertEquals(0, new NIResponseData(os.toByteArray()).getNumberOfRequest());
    }

    @Test
    void errorsComeFromTheCiOrTheSenseData()
    {
        NIPabsByteOS os = new NIPabsByteOS(0xF7, 1);
        os.addPabiArray(new byte[] { 0x62 }, 1, 1, 0, 0, null);
        byte[] reply = os.toByteArray();
        int entry = NIPabsByteOS.HEADER_LENGTH;
        reply[entry + NIPabsByteOS.RETURN_CODE_OFFSET + 2] = 0x04;   // 1024: sense data
        // The two sense bytes become the top half of the error code: 0xBE and 0x74 give
        // 0xBE740000.
        reply[entry + NIPabsByteOS.SENSE_OFFSET] = (byte)0xBE;
        reply[entry + NIPabsByteOS.SENSE_OFFSET + 1] = 0x74;
        NIResponseData rd = new NIResponseData(reply);
        rd.getNextResponse();
        NIPathingReturnCodes rc = new NIPathingReturnCodes(rd.getPaIoctlReturnCode());
        assertTrue(rc.doesErrorHaveSenseData());
        assertEquals(0xBE740000, rd.getErrorCode());
        // A sense-derived error code still leaves the command counted as successful; only the
        // explicit setErrorCode below turns it into a failure.
        assertTrue(rd.wasCommandSuccessful());
        rd.setErrorCode(3);
        assertFalse(rd.wasCommandSuccessful());
        assertEquals(3, rd.getErrorCode());
        // Return code 0 maps to error code 0, and return code 2 below maps to
        // NI_DEVICE_NOT_DEFINED.
        assertEquals(0, new NIPathingReturnCodes(0).getErrorCode());
        assertTrue(new NIPathingReturnCodes(NIPathingReturnCodes.INVALID_REQUEST).isReturnInvalidRequest());
        assertEquals(NIPathingReturnCodes.NI_DEVICE_NOT_DEFINED, new NIPathingReturnCodes(2).getErrorCode());
    }

    @Test
    void requestIsCompletedByItsResponsesOrTimedOut() throws Exception
    {
        // A singleton shared by the whole JVM, so tags are taken from its own generator to keep
        // them unique.
        NIOutstandingRequestTable ort = NIOutstandingRequestTable.getInstance();
        Integer tag = ort.getNIRequestID().generateRequestID();
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(Answer.class);
        NIIou iou = escrow.issueIou();
        // Counting(3) completes after three responses; the last argument bounds the wait, and the
        // request below with 100 is timed out.
        ort.storeOutstandingRequest(tag, escrow, new Counting(3), 10000);
        NIPabsByteOS os = new NIPabsByteOS(0xF7, tag.intValue());
        os.addPabiArray(new byte[] { 0x48 }, 2, 1, 0, 0, null);
        os.addPabiArray(new byte[] { 0x48 }, 1, 1, 0, 1, null);
        // Each update parses the same two-entry buffer and counts both entries: 2 after the first
        // update, 4 after the second, which reaches 3.
        NIResponseData first = new NIResponseData(os.toByteArray());
        first.getNextResponse();
        ort.updateRequest(tag, first);
        // Only 2 of 3 responses have been counted, so the IOU is still open.
        assertFalse(iou.isClosed());
        NIResponseData second = new NIResponseData(os.toByteArray());
        second.getNextResponse();
        ort.updateRequest(tag, second);
        assertEquals(Integer.valueOf(4), iou.redeem());
        // A completed request is removed from the table.
        assertFalse(ort.isOutstanding(tag));

        Integer late = ort.getNIRequestID().generateRequestID();
        NIEscrow lateEscrow = NIEscrowFactory.getRealIouEscrow(Answer.class);
        ort.storeOutstandingRequest(late, lateEscrow, new Counting(1), 100);
        // On timeout, redeem hands back an NITimeoutServerException as the value instead of
        // throwing it, and the request leaves the table.
        assertTrue(lateEscrow.issueIou().redeem() instanceof NITimeoutServerException);
        assertFalse(ort.isOutstanding(late));
    }
}
