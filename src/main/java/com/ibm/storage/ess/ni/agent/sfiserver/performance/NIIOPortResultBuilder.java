/*
 * Decodes the raw response of an I/O port performance query into an array of
 * NIPortPerformanceResultImpl objects. buildResults first judges the command status and the
 * pathing return codes; on success it reads a 2-byte record count and decodes each fixed-stride
 * record through convertRawData, otherwise it builds error results carrying the chosen error code.
 * When the builder was created from a list of ports, parseResults reorders the decoded records to
 * match that list and fills gaps with placeholder results. getResults returns null until
 * buildResults has run, and resultsComplete reports whether it has.
 */
package com.ibm.storage.ess.ni.agent.sfiserver.performance;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPathingReturnCodes;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResponseData;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResultsBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.utility.NIByteArrayServices;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.results.NIPortPerformanceResultImpl;

import java.util.Calendar;

public class NIIOPortResultBuilder implements NIResultsBuilder {
    private static final Logger logger;
    /**
     * Null until buildResults runs; afterwards it holds one entry per decoded record, one per
     * requested port, or a single error or placeholder entry.
     */
    private NIPortPerformanceResultImpl[] results;
    /**
     * Every port ID built in convertRawData uses this ESS, whichever constructor set it.
     */
    private NIESSID essID;
    /**
     * Null when built for a whole ESS; when set, buildResults returns exactly one result per
     * entry, in this order.
     */
    private NIIOPortID[] inputIOPorts;
    private boolean resultsComplete;
    /**
     * The offsets below are relative to the start of one record, except this count, which sits at
     * the start of the output data itself.
     */
    private static final int IO_PERFORMANCE_NUMB_RESPONSES_INDEX = 0;
    private static final int IO_PERFORMANCE_LINK_TYPE_INDEX = 28;
    private static final int IO_PERFORMANCE_INTERFACE_TYPE_INDEX = 34;
    private static final int IO_PERFORMANCE_BYTE_INCREMENT_INDEX = 30;
    private static final int IO_PERFORMANCE_TIME_INCREMENT_INDEX = 31;
    private static final int IO_PERFORMANCE_ECKD_BYTES_READ_INDEX = 36;
    private static final int IO_PERFORMANCE_ECKD_BYTE_WRITES_INDEX = 40;
    private static final int IO_PERFORMANCE_ECKD_READ_OPERATIONS_INDEX = 44;
    private static final int IO_PERFORMANCE_ECKD_WRITE_OPERATIONS_INDEX = 48;
    private static final int IO_PERFORMANCE_ECKD_READ_TIME_INDEX = 52;
    private static final int IO_PERFORMANCE_ECKD_WRITE_TIME_INDEX = 56;
    private static final int IO_PERFORMANCE_PPRC_SEND_BYTES_INDEX = 60;
    private static final int IO_PERFORMANCE_PPRC_RECIEVED_BYTES_INDEX = 64;
    private static final int IO_PERFORMANCE_PPRC_SEND_OPERATIONS_INDEX = 68;
    private static final int IO_PERFORMANCE_PPRC_RECIEVED_OPERATIONS_INDEX = 72;
    private static final int IO_PERFORMANCE_PPRC_SEND_TIME_INDEX = 76;
    private static final int IO_PERFORMANCE_PPRC_RECIEVED_TIME_INDEX = 80;
    private static final int IO_PERFORMANCE_SCSI_BYTES_READ_INDEX = 84;
    private static final int IO_PERFORMANCE_SCSI_BYTE_WRITES_INDEX = 88;
    private static final int IO_PERFORMANCE_SCSI_READ_OPERATIONS_INDEX = 92;
    private static final int IO_PERFORMANCE_SCSI_WRITE_OPERATIONS_INDEX = 96;
    private static final int IO_PERFORMANCE_SCSI_READ_TIME_INDEX = 100;
    private static final int IO_PERFORMANCE_SCSI_WRITE_TIME_INDEX = 104;
    private static final int IO_PERFORMANCE_SHIFT_A_BYTE = 8;
    private static final int IO_PERFORMANCE_4_BYTE_LENGTH = 4;
    private static final int IO_PERFORMANCE_2_BYTE_LENGTH = 2;
    private static final int GOOD_STATUS = 0;
    /**
     * Stride between records: record n starts n * 96 bytes past the output data index, so record
     * 2's ECKD bytes read is at index + 192 + 36 = index + 228.
     */
    private static int IO_PERFORMANCE_LENGTH = 96;
    
    public NIIOPortResultBuilder(final NIESSID essID) {
        this.results = null;
        this.resultsComplete = false;
        this.essID = essID;
        this.inputIOPorts = null;
        NIIOPortResultBuilder.logger.debug_general("PERF >>> NIIOPortResultBuilder on NIESSID " + essID.toString());
    }
    
    /**
     * The array must be non-empty, since the ESS is taken from its first port; an empty array
     * throws ArrayIndexOutOfBoundsException here.
     */
    public NIIOPortResultBuilder(final NIIOPortID[] inputIOPorts) {
        this.results = null;
        this.resultsComplete = false;
        this.essID = inputIOPorts[0].getESS();
        this.inputIOPorts = inputIOPorts;
        NIIOPortResultBuilder.logger.debug_general("PERF >>> NIIOPortResultBuilder by array of length " + inputIOPorts.length);
    }
    
    public void buildResults(final NIResponseData data) {
        boolean good = true;
        int errorCode = 0;
        // Built up front because both the success test and the error code choice below depend on
        // it.
        final NIPathingReturnCodes pathingReturnCodes = new NIPathingReturnCodes(data.getPaIoctlReturnCode());
        int responses = 0;
        // A failed command takes precedence; the pathing codes are only consulted when the command
        // itself succeeded.
        if (!data.wasCommandSuccessful()) {
            good = false;
            errorCode = data.getErrorCode();
        }
        else if (!pathingReturnCodes.isResponseSuccessful()) {
            good = false;
            // With sense data the response's own error code is reported; without it the pathing
            // layer's code is used instead.
            if (pathingReturnCodes.doesErrorHaveSenseData()) {
                errorCode = data.getErrorCode();
            }
            else {
                errorCode = pathingReturnCodes.getErrorCode();
            }
        }
        if (good) {
            NIIOPortResultBuilder.logger.debug_general("PERF >>> NIIOPortResultBuilder Successful response for TagID: " + data.getPaIoctlTagID() + ".");
            // The record count is a 2-byte value at offset 0 of the output data; a count of 0
            // leaves an empty array before the fallbacks below.
            responses = data.getIntValueFromByteArray(data.getIndexToOutputData() + 0, 2);
            this.results = new NIPortPerformanceResultImpl[responses];
            NIIOPortResultBuilder.logger.debug_general("PERF Port >>> NIIOPortResultBuilder Received " + responses + " responses from the CI for TagID: " + data.getPaIoctlTagID());
            for (int ii = 0; ii < responses; ++ii) {
                this.results[ii] = this.convertRawData(data, ii);
                NIIOPortResultBuilder.logger.debug_general(this.results[ii].toString());
            }
            // With requested ports the decoded array is replaced by one in request order, so an
            // empty response still yields one placeholder per requested port.
            if (this.inputIOPorts != null) {
                this.parseResults();
            }
            else if (responses == 0) {
                // With no requested ports and no records, a single placeholder with a null port is
                // returned rather than an empty array, so callers always get at least one element.
                this.results = new NIPortPerformanceResultImpl[1];
                this.results[0] = new NIPortPerformanceResultImpl(-1099890943L, null);
            }
        }
        else {
            // Logs the first 32 bytes of sense data in hex alongside the error code.
            NIIOPortResultBuilder.logger.error("PERF >> NIIOPortResultBuilder Failure for TagID: " + data.getPaIoctlTagID() + "\n Failed with Error Code: 0x" + Integer.toHexString(errorCode) + "\n Failed with Sense Data: " + NIByteArrayServices.getHexString(data.getSenseData(32)));
            if (this.inputIOPorts != null) {
                // Every requested port gets its own result carrying the same error code, keeping
                // the one-result-per-port shape of the success path.
                this.results = new NIPortPerformanceResultImpl[this.inputIOPorts.length];
                for (int ii = 0; ii < this.inputIOPorts.length; ++ii) {
                    this.results[ii] = new NIPortPerformanceResultImpl(errorCode, this.inputIOPorts[ii]);
                }
            }
            else {
                this.results = new NIPortPerformanceResultImpl[1];
                this.results[0] = new NIPortPerformanceResultImpl(errorCode, null);
            }
        }
        // Set on both paths, so true means a result array exists, not that the query succeeded.
        this.resultsComplete = true;
    }
    
    /**
     * Decodes record number index into one result by adding index * IO_PERFORMANCE_LENGTH plus a
     * field offset to the output data index for every field.
     */
    private NIPortPerformanceResultImpl convertRawData(final NIResponseData data, final int index) {
        final byte[] byteData = data.getRawData();
        final int indexToOutputData = data.getIndexToOutputData();
        // Link type, byte increment and time increment are single raw bytes, so Java gives them
        // signed values from -128 to 127.
        final byte linkType = byteData[indexToOutputData + index * NIIOPortResultBuilder.IO_PERFORMANCE_LENGTH + IO_PERFORMANCE_LINK_TYPE_INDEX];
        // The port number is a 2-byte field at offset 34 and is combined with essID to identify
        // the port.
        final int ioPort = data.getIntValueFromByteArray(indexToOutputData + index * NIIOPortResultBuilder.IO_PERFORMANCE_LENGTH + 34, 2);
        final NIIOPortID idIOPort = new NIIOPortID(this.essID, ioPort);
        final byte byteIncrement = byteData[indexToOutputData + index * NIIOPortResultBuilder.IO_PERFORMANCE_LENGTH + IO_PERFORMANCE_BYTE_INCREMENT_INDEX];
        final byte timeIncrement = byteData[indexToOutputData + index * NIIOPortResultBuilder.IO_PERFORMANCE_LENGTH + IO_PERFORMANCE_TIME_INCREMENT_INDEX];
        // Each counter is a 4-byte field widened to long through unsignedIntToLong, so values
        // above Integer.MAX_VALUE are not turned negative by the int read.
        final long eckdBytesRead = NIResponseData.unsignedIntToLong(data.getIntValueFromByteArray(indexToOutputData + index * NIIOPortResultBuilder.IO_PERFORMANCE_LENGTH + IO_PERFORMANCE_ECKD_BYTES_READ_INDEX, IO_PERFORMANCE_4_BYTE_LENGTH));
        final long eckdBytesWritten = NIResponseData.unsignedIntToLong(data.getIntValueFromByteArray(indexToOutputData + index * NIIOPortResultBuilder.IO_PERFORMANCE_LENGTH + IO_PERFORMANCE_ECKD_BYTE_WRITES_INDEX, IO_PERFORMANCE_4_BYTE_LENGTH));
        final long eckdReadOperations = NIResponseData.unsignedIntToLong(data.getIntValueFromByteArray(indexToOutputData + index * NIIOPortResultBuilder.IO_PERFORMANCE_LENGTH + IO_PERFORMANCE_ECKD_READ_OPERATIONS_INDEX, IO_PERFORMANCE_4_BYTE_LENGTH));
        final long eckdWriteOperations = NIResponseData.unsignedIntToLong(data.getIntValueFromByteArray(indexToOutputData + index * NIIOPortResultBuilder.IO_PERFORMANCE_LENGTH + IO_PERFORMANCE_ECKD_WRITE_OPERATIONS_INDEX, IO_PERFORMANCE_4_BYTE_LENGTH));
        final long eckdReadTime = NIResponseData.unsignedIntToLong(data.getIntValueFromByteArray(indexToOutputData + index * NIIOPortResultBuilder.IO_PERFORMANCE_LENGTH + IO_PERFORMANCE_ECKD_READ_TIME_INDEX, IO_PERFORMANCE_4_BYTE_LENGTH));
        final long eckdWriteTime = NIResponseData.unsignedIntToLong(data.getIntValueFromByteArray(indexToOutputData + index * NIIOPortResultBuilder.IO_PERFORMANCE_LENGTH + IO_PERFORMANCE_ECKD_WRITE_TIME_INDEX, IO_PERFORMANCE_4_BYTE_LENGTH));
        final long scsiBytesRead = NIResponseData.unsignedIntToLong(data.getIntValueFromByteArray(indexToOutputData + index * NIIOPortResultBuilder.IO_PERFORMANCE_LENGTH + IO_PERFORMANCE_SCSI_BYTES_READ_INDEX, IO_PERFORMANCE_4_BYTE_LENGTH));
        final long scsiReadOperations = NIResponseData.unsignedIntToLong(data.getIntValueFromByteArray(indexToOutputData + index * NIIOPortResultBuilder.IO_PERFORMANCE_LENGTH + IO_PERFORMANCE_SCSI_READ_OPERATIONS_INDEX, IO_PERFORMANCE_4_BYTE_LENGTH));
        final long scsiBytesWritten = NIResponseData.unsignedIntToLong(data.getIntValueFromByteArray(indexToOutputData + index * NIIOPortResultBuilder.IO_PERFORMANCE_LENGTH + IO_PERFORMANCE_SCSI_BYTE_WRITES_INDEX, IO_PERFORMANCE_4_BYTE_LENGTH));
        final long scsiWriteOperations = NIResponseData.unsignedIntToLong(data.getIntValueFromByteArray(indexToOutputData + index * NIIOPortResultBuilder.IO_PERFORMANCE_LENGTH + IO_PERFORMANCE_SCSI_WRITE_OPERATIONS_INDEX, IO_PERFORMANCE_4_BYTE_LENGTH));
        final long pprcReceivedBytes = NIResponseData.unsignedIntToLong(data.getIntValueFromByteArray(indexToOutputData + index * NIIOPortResultBuilder.IO_PERFORMANCE_LENGTH + IO_PERFORMANCE_PPRC_RECIEVED_BYTES_INDEX, IO_PERFORMANCE_4_BYTE_LENGTH));
        final long pprcSendBytes = NIResponseData.unsignedIntToLong(data.getIntValueFromByteArray(indexToOutputData + index * NIIOPortResultBuilder.IO_PERFORMANCE_LENGTH + IO_PERFORMANCE_PPRC_SEND_BYTES_INDEX, IO_PERFORMANCE_4_BYTE_LENGTH));
        final long pprcReceivedOperations = NIResponseData.unsignedIntToLong(data.getIntValueFromByteArray(indexToOutputData + index * NIIOPortResultBuilder.IO_PERFORMANCE_LENGTH + IO_PERFORMANCE_PPRC_RECIEVED_OPERATIONS_INDEX, IO_PERFORMANCE_4_BYTE_LENGTH));
        final long pprcSendOperations = NIResponseData.unsignedIntToLong(data.getIntValueFromByteArray(indexToOutputData + index * NIIOPortResultBuilder.IO_PERFORMANCE_LENGTH + IO_PERFORMANCE_PPRC_SEND_OPERATIONS_INDEX, IO_PERFORMANCE_4_BYTE_LENGTH));
        final long pprcSendTime = NIResponseData.unsignedIntToLong(data.getIntValueFromByteArray(indexToOutputData + index * NIIOPortResultBuilder.IO_PERFORMANCE_LENGTH + IO_PERFORMANCE_PPRC_SEND_TIME_INDEX, IO_PERFORMANCE_4_BYTE_LENGTH));
        final long pprcReceivedTime = NIResponseData.unsignedIntToLong(data.getIntValueFromByteArray(indexToOutputData + index * NIIOPortResultBuilder.IO_PERFORMANCE_LENGTH + IO_PERFORMANCE_PPRC_RECIEVED_TIME_INDEX, IO_PERFORMANCE_4_BYTE_LENGTH));
        final long scsiWriteTime = NIResponseData.unsignedIntToLong(data.getIntValueFromByteArray(indexToOutputData + index * NIIOPortResultBuilder.IO_PERFORMANCE_LENGTH + IO_PERFORMANCE_SCSI_WRITE_TIME_INDEX, IO_PERFORMANCE_4_BYTE_LENGTH));
        final long scsiReadTime = NIResponseData.unsignedIntToLong(data.getIntValueFromByteArray(indexToOutputData + index * NIIOPortResultBuilder.IO_PERFORMANCE_LENGTH + IO_PERFORMANCE_SCSI_READ_TIME_INDEX, IO_PERFORMANCE_4_BYTE_LENGTH));
        // The collection time is when this record is decoded, not a time carried in the response.
        final Calendar timeCollected = Calendar.getInstance();
        // Arguments are positional and their order differs from the read order above (for example
        // SCSI bytes read precedes SCSI read operations), so any change must follow the
        // constructor's parameter order; the trailing true and 0L are fixed for every decoded
        // record.
        return new NIPortPerformanceResultImpl(linkType, timeCollected, idIOPort, byteIncrement, timeIncrement, eckdBytesRead, eckdReadOperations, eckdBytesWritten, eckdWriteOperations, eckdReadTime, eckdWriteTime, scsiBytesRead, scsiReadOperations, scsiBytesWritten, scsiWriteOperations, pprcReceivedBytes, pprcSendBytes, pprcSendOperations, pprcReceivedOperations, pprcSendTime, pprcReceivedTime, scsiReadTime, scsiWriteTime, true, 0L);
    }
    
    /**
     * Replaces the decoded array with one aligned to inputIOPorts, matching each requested port
     * against the decoded records by equals.
     */
    private void parseResults() {
        final NIPortPerformanceResultImpl[] full = this.results;
        this.results = new NIPortPerformanceResultImpl[this.inputIOPorts.length];
        for (int ii = 0; ii < this.inputIOPorts.length; ++ii) {
            final NIIOPortID searchFor = this.inputIOPorts[ii];
            this.results[ii] = null;
            // Stops at the first match, so if the response lists a port twice the earlier record
            // wins; a port requested twice gets the same result object in both slots.
            for (int pp = 0; this.results[ii] == null && pp < full.length; ++pp) {
                if (full[pp].getIOPort().equals(searchFor)) {
                    this.results[ii] = full[pp];
                }
            }
            // A requested port absent from the response gets a placeholder with the same fixed
            // code used for an empty whole-ESS response.
            if (this.results[ii] == null) {
                this.results[ii] = new NIPortPerformanceResultImpl(-1099890943L, searchFor);
            }
        }
    }
    
    /**
     * Returns the internal array itself as an Object; callers must cast it to
     * NIPortPerformanceResultImpl[].
     */
    public Object getResults() {
        return this.results;
    }
    
    public boolean resultsComplete() {
        return this.resultsComplete;
    }
    
    static {
        // One logger shared by all instances, created when the class is loaded.
        logger = NILoggerFactory.getLogger(NIIOPortResultBuilder.class);
    }
}
