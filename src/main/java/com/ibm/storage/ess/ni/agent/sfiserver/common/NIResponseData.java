package com.ibm.storage.ess.ni.agent.sfiserver.common;

/**
 * Reads a device response: the request buffer built by NIPabsByteOS with the output fields filled
 * in by the device. It walks the entries one by one; the index methods give absolute positions in
 * the raw data for the current entry.
 */
public class NIResponseData
{
    private final byte[] rawData;

    /** The current entry, -1 before the first getNextResponse. */
    private int current = -1;

    /** Set when the request failed before the device (at the CI). */
    private int errorCode = 0;
    private boolean errorCodeSet = false;

    public NIResponseData(byte[] rawData)
    {
        this.rawData = rawData == null ? new byte[0] : rawData;
    }

    public byte[] getRawData()
    {
        return rawData;
    }

    /**
     * Moves to the next entry; the first call moves to the first entry. False when there is none.
     */
    public boolean getNextResponse()
    {
        if (current + 1 >= getNumberOfRequest())
        {
            return false;
        }
        current++;
        return true;
    }

    /**
     * The number of entries in the buffer.
     */
    public int getNumberOfRequest()
    {
        if (rawData.length < NIPabsByteOS.HEADER_LENGTH)
        {
            return 0;
        }
        return getIntValueFromByteArray(NIPabsByteOS.COUNT_INDEX, 2);
    }

    private int getEntryLength()
    {
        return getIntValueFromByteArray(NIPabsByteOS.ENTRY_LENGTH_INDEX, 4);
    }

    private int entryIndex()
    {
        return NIPabsByteOS.HEADER_LENGTH + Math.max(current, 0) * getEntryLength();
    }

    /**
     * Index of the one-byte count of entries left in the burst, the current one included.
     */
    public int getIndexToNumberOfRequests()
    {
        return entryIndex() + NIPabsByteOS.REMAINING_OFFSET;
    }

    public int getIndexToEssniData()
    {
        return entryIndex() + NIPabsByteOS.ESSNI_OFFSET;
    }

    public int getIndexToInputData()
    {
        return entryIndex() + NIPabsByteOS.COMMAND_OFFSET;
    }

    public int getIndexToOutputData()
    {
        return entryIndex() + NIPabsByteOS.OUTPUT_OFFSET;
    }

    /**
     * A copy of the current entry's output area.
     */
    public byte[] getOutputDataArray()
    {
        int start = getIndexToOutputData();
        int end = entryIndex() + getEntryLength();
        byte[] out = new byte[Math.max(0, Math.min(end, rawData.length) - start)];
        System.arraycopy(rawData, start, out, 0, out.length);
        return out;
    }

    /**
     * The output area of a request sent with large output.
     */
    public byte[] getLargeOutputDataArray()
    {
        return getOutputDataArray();
    }

    /**
     * The number of output bytes the device wrote.
     */
    public int getByteCount()
    {
        return getIntValueFromByteArray(entryIndex() + NIPabsByteOS.BYTE_COUNT_OFFSET, 4);
    }

    public int getPaIoctlTagID()
    {
        return getIntValueFromByteArray(NIPabsByteOS.TAG_INDEX, 4);
    }

    public int getPaIoctlReturnCode()
    {
        return getIntValueFromByteArray(entryIndex() + NIPabsByteOS.RETURN_CODE_OFFSET, 4);
    }

    /**
     * The first length bytes of the current entry's sense data.
     */
    public byte[] getSenseData(int length)
    {
        byte[] sense = new byte[length];
        System.arraycopy(rawData, entryIndex() + NIPabsByteOS.SENSE_OFFSET, sense, 0,
                         Math.min(length, NIPabsByteOS.SENSE_LENGTH));
        return sense;
    }

    public byte getLss()
    {
        return rawData[entryIndex() + NIPabsByteOS.LSS_OFFSET];
    }

    public byte getDevice()
    {
        return rawData[entryIndex() + NIPabsByteOS.DEVICE_OFFSET];
    }

    /**
     * The command of the current entry as two hex digits, for the log. An LSS information request
     * gives "LSSINFO".
     */
    public String getCommand()
    {
        if (rawData.length < NIPabsByteOS.HEADER_LENGTH
            || (rawData[NIPabsByteOS.FLAGS_INDEX] & NIPabsByteOS.FLAG_LSS_QUERY) != 0
            || getNumberOfRequest() == 0)
        {
            return "LSSINFO";
        }
        String hex = Integer.toHexString(0xFF & rawData[getIndexToInputData()]).toUpperCase();
        return hex.length() < 2 ? "0" + hex : hex;
    }

    /**
     * The NI error code of the response: the code set when the request failed before the device,
     * else the NI code the device put in the first four bytes of the sense data.
     */
    public int getErrorCode()
    {
        if (errorCodeSet)
        {
            return errorCode;
        }
        return getIntValueFromByteArray(entryIndex() + NIPabsByteOS.SENSE_OFFSET, 4);
    }

    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
        this.errorCodeSet = true;
    }

    /**
     * False when the request failed before it reached the device.
     */
    public boolean wasCommandSuccessful()
    {
        return !errorCodeSet;
    }

    /**
     * The big-endian value of length bytes at the absolute index (the low 32 bits when longer).
     */
    public int getIntValueFromByteArray(int index, int length)
    {
        int value = 0;
        for (int i = 0; i < length; i++)
        {
            value = (value << 8) | (0xFF & rawData[index + i]);
        }
        return value;
    }

    public static long unsignedIntToLong(int value)
    {
        return value & 0xFFFFFFFFL;
    }

    public static int unsignedByteToInt(byte value)
    {
        return value & 0xFF;
    }
}
