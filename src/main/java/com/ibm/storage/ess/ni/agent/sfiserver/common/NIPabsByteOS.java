package com.ibm.storage.ess.ni.agent.sfiserver.common;

import com.ibm.storage.ess.ni.agent.sfiserver.utility.NIByteArrayServices;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the request buffer sent to the device: a header, then one fixed-size entry for each
 * channel command. The device answers with the same buffer, output fields filled in, which
 * NIResponseData reads.
 *
 * Header (HEADER_LENGTH bytes): request type (1), flags (1), number of entries (2), tag (4), entry
 * length (4), reserved (4).
 *
 * Entry: entries remaining in the burst, this one included (1), LSS (1), device (1), reserved (1),
 * tag (4), return code (4), reserved (4), sense data (SENSE_LENGTH), byte count (4), command length
 * (4), ESSNI data (16), command (COMMAND_LENGTH), output area (OUTPUT_LENGTH, or LARGE_OUTPUT_LENGTH
 * for a large output request).
 */
public class NIPabsByteOS
{
    public static final int HEADER_LENGTH = 16;
    public static final int TYPE_INDEX = 0;
    public static final int FLAGS_INDEX = 1;
    public static final int COUNT_INDEX = 2;
    public static final int TAG_INDEX = 4;
    public static final int ENTRY_LENGTH_INDEX = 8;

    /** Flag: every entry has the large output area. */
    public static final int FLAG_LARGE_OUTPUT = 0x01;
    /** Flag: the request asks for the LSS information. */
    public static final int FLAG_LSS_QUERY = 0x02;

    public static final int REMAINING_OFFSET = 0;
    public static final int LSS_OFFSET = 1;
    public static final int DEVICE_OFFSET = 2;
    public static final int TAG_OFFSET = 4;
    public static final int RETURN_CODE_OFFSET = 8;
    public static final int SENSE_OFFSET = 16;
    public static final int SENSE_LENGTH = 32;
    public static final int BYTE_COUNT_OFFSET = SENSE_OFFSET + SENSE_LENGTH;
    public static final int COMMAND_LENGTH_OFFSET = BYTE_COUNT_OFFSET + 4;
    public static final int ESSNI_OFFSET = COMMAND_LENGTH_OFFSET + 4;
    public static final int ESSNI_LENGTH = 16;
    public static final int COMMAND_OFFSET = ESSNI_OFFSET + ESSNI_LENGTH;
    public static final int COMMAND_LENGTH = 128;
    public static final int OUTPUT_OFFSET = COMMAND_OFFSET + COMMAND_LENGTH;
    public static final int OUTPUT_LENGTH = 4096;
    public static final int LARGE_OUTPUT_LENGTH = 256 * 192;

    private final int type;
    private final int tag;
    private final boolean largeOutput;
    private boolean lssQuery = false;
    private List<byte[]> entries = new ArrayList<byte[]>();

    public NIPabsByteOS(int type, int tag)
    {
        this(type, tag, false);
    }

    public NIPabsByteOS(int type, int tag, boolean largeOutput)
    {
        this.type = type;
        this.tag = tag;
        this.largeOutput = largeOutput;
    }

    /**
     * The length of one entry of this request.
     */
    public int getEntryLength()
    {
        return OUTPUT_OFFSET + (largeOutput ? LARGE_OUTPUT_LENGTH : OUTPUT_LENGTH);
    }

    /**
     * Makes this an LSS information request: one entry with no command, whose output area receives
     * the LSS information.
     */
    public void configureForLSSQuery()
    {
        lssQuery = true;
        addPabiArray(new byte[0], 1, 0, 0, 0, null);
    }

    public void addPabiArray(byte[] ccw, int remainingInBurst, int length, int lss, int device)
    {
        addPabiArray(ccw, remainingInBurst, length, lss, device, null);
    }

    /**
     * Adds an entry for one channel command, addressed to the device of the LSS. The 16 ESSNI
     * bytes (null for none) come back unchanged in the response.
     */
    public void addPabiArray(byte[] ccw, int remainingInBurst, int length, int lss, int device, byte[] essni)
    {
        byte[] entry = new byte[getEntryLength()];
        entry[REMAINING_OFFSET] = (byte)remainingInBurst;
        entry[LSS_OFFSET] = (byte)lss;
        entry[DEVICE_OFFSET] = (byte)device;
        NIByteArrayServices.storeNumberIntoCCW(entry, TAG_OFFSET, 4, tag);
        int len = Math.min(Math.min(length, ccw.length), COMMAND_LENGTH);
        NIByteArrayServices.storeNumberIntoCCW(entry, COMMAND_LENGTH_OFFSET, 4, len);
        if (essni != null)
        {
            System.arraycopy(essni, 0, entry, ESSNI_OFFSET, Math.min(essni.length, ESSNI_LENGTH));
        }
        System.arraycopy(ccw, 0, entry, COMMAND_OFFSET, len);
        entries.add(entry);
    }

    public byte[] toByteArray()
    {
        int entryLength = getEntryLength();
        byte[] out = new byte[HEADER_LENGTH + entries.size() * entryLength];
        out[TYPE_INDEX] = (byte)type;
        out[FLAGS_INDEX] = (byte)((largeOutput ? FLAG_LARGE_OUTPUT : 0) | (lssQuery ? FLAG_LSS_QUERY : 0));
        NIByteArrayServices.storeNumberIntoCCW(out, COUNT_INDEX, 2, entries.size());
        NIByteArrayServices.storeNumberIntoCCW(out, TAG_INDEX, 4, tag);
        NIByteArrayServices.storeNumberIntoCCW(out, ENTRY_LENGTH_INDEX, 4, entryLength);
        for (int i = 0; i < entries.size(); i++)
        {
            System.arraycopy(entries.get(i), 0, out, HEADER_LENGTH + i * entryLength, entryLength);
        }
        return out;
    }

    /**
     * Drops the entries; the object can be filled again for the next burst.
     */
    public void closeOS()
    {
        entries = new ArrayList<byte[]>();
    }
}
