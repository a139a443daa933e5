/*
 * Checks that throwSubException turns an unavailable-server exception into its more specific type
 * by reason code, or throws nothing when the reason has no sub-exception.
 */
package com.ibm.storage.ess.ni.exception;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Unavailable-server reasons 4 and 5 turn into their more specific exceptions; the family is
 * caught as NIServerException.
 */
class NIUnavailableServerExceptionTest
{
    @Test
    void reasonCodesSelectTheSubException()
    {
        NIUnavailableServerException down = new NIUnavailableServerException(
            NIUnavailableServerException.REASON_STORAGE_SERVER_UNAVAILABLE, "busy");
        // The sub-exception's message carries the additional text as "Additional Info: busy".
        NIUnavailableStorageServerException e = assertThrows(NIUnavailableStorageServerException.class, down::throwSubException);
        assertTrue(e.getMessage().contains("Additional Info: busy"));
        assertThrows(NIUnknownStorageServerException.class,
            new NIUnavailableServerException(NIUnavailableServerException.REASON_STORAGE_SERVER_UNKNOWN)::throwSubException);
        // REASON_REFUSED has no sub-exception, so the call returns and the caller must still
        // handle the original.
        assertDoesNotThrow(new NIUnavailableServerException(NIUnavailableServerException.REASON_REFUSED)::throwSubException);
        // getCode is 2 for an exception built with the storage-server-unavailable reason.
        assertEquals(2, down.getCode());
        assertTrue(new NIUnsupportedException("x") instanceof NIServerException);
        assertTrue(new NIUnauthorizedServerException(2) instanceof NIServerException);
    }
}
