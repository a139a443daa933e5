/*
 * Holds one accumulated PPRC suspend event for a primary LSS: both MTMS strings, LSS and volume
 * IDs, a suspend reason, start and end times, and a map with one bit per primary volume. The
 * accumulation table keys these traps by getLssNumber, stamps the start time and sets volume bits
 * as more events for the same LSS arrive. The sender thread sets the end time before sending, and
 * toString renders all of it as the trap text.
 */
package com.ibm.storage.ess.ni.eventManager.snmp;

import com.ibm.storage.ess.ni.util.NIMtmsParser;

import java.util.Date;

public class NISnmpTrap202 extends NISnmpTrap
{

    private static short CODE = 202;
    private static String TRAP_NAME = "Trap202";

    private static final long serialVersionUID = 1L;

    private String eventDescr = null;

    private String primaryMTMS;

    private String secondaryMTMS;
    
    private int primaryLssID;
    private int secondaryLssID;
    private int primaryVolumeID;
    private int secondaryVolumeID;

    private int suspendReason;

    /**
     * 32 bytes of 8 bits give 256 bits, one for each volume ID 0 to 255, with the most significant
     * bit of each byte first.
     */
    private byte[] volumeBitMap;

    private Date startTime;
    private Date endTime = null;

    public NISnmpTrap202(String primaryMTMS, String secondaryMTMS, int primaryLssID, int secondaryLssID, int primaryVolumeID,
            int secondaryVolumeID, int suspendReason)
    {
        super();
        this.primaryMTMS = primaryMTMS;
        this.secondaryMTMS = secondaryMTMS;

        this.primaryLssID = primaryLssID;
        this.secondaryLssID = secondaryLssID;
        this.primaryVolumeID = primaryVolumeID;
        this.secondaryVolumeID = secondaryVolumeID;
        this.suspendReason = suspendReason;

        volumeBitMap = new byte[32];
        for (int i = 0; i < volumeBitMap.length; i++)
        {
            volumeBitMap[i] = 0;
        }
    }

    public String getTrapName() {
        return TRAP_NAME;
    }

    
    public short getTrapCode()
    {
        return CODE;
    }

    /**
     * Returns the primary LSS, which the accumulation table uses directly as an array index, so it
     * must be in 0 to 255.
     */
    public int getLssNumber()
    {
        return primaryLssID;
    }
    public int getVolumeID()
    {
        return primaryVolumeID;
    }

    public Date getStartTime()
    {
        return startTime;
    }

    public void setStartTime(Date startTime)
    {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime)
    {
        this.endTime = endTime;
    }

    public void setVolumeBit(int volume)
    {

        // A volume outside 0 to 255 is silently ignored.
        if (volume < 256 && volume >= 0)
        {
            int index = volume / 8;
            // Example: volume 10 gives index 1 and pos 5, so 0x20 is ORed into byte 1; volume 0
            // sets 0x80 in byte 0.
            int pos = 7 - (volume % 8);

            byte tmp = volumeBitMap[index];
            tmp |= (byte) (0xFF & (1 << pos));
            volumeBitMap[index] = tmp;
        }
    }

    public String toString()
    {
        String retString;
        StringBuffer flags = new StringBuffer();

        for (int i = 0; i < volumeBitMap.length; i++)
        {
            // Masking with 0xFF reads the byte as unsigned, so byte 0x80 prints as 80 rather than
            // the sign-extended FFFFFF80.
            String tmp = Integer.toHexString(volumeBitMap[i] & 0xFF).toUpperCase();
            flags.append(leftPadZeros(tmp, 2));
        }

        String pri = null;
        String sec = null;

        NIMtmsParser priparser = new NIMtmsParser(primaryMTMS);
        NIMtmsParser secparser = new NIMtmsParser(secondaryMTMS);

        pri = "PRI:  IBM " + priparser.getType() + "-" + priparser.getModel() + " " + priparser.getManufacturePlant() + "-"
                + priparser.getSequence() + " " + leftPadZeros(Integer.toHexString(primaryLssID).toUpperCase(), 2) + " "
                + leftPadZeros(Integer.toHexString(primaryVolumeID).toUpperCase(), 2) + " "
                + leftPadZeros(Integer.toHexString(suspendReason).toUpperCase(), 2) + "\n";
        sec = "SEC:  IBM " + secparser.getType() + "-" + secparser.getModel() + " " + secparser.getManufacturePlant() + "-"
                + secparser.getSequence() + " " + leftPadZeros(Integer.toHexString(secondaryLssID).toUpperCase(), 2) + " "
                + leftPadZeros(Integer.toHexString(secondaryVolumeID).toUpperCase(), 2) + "\n";

        // The end time heads the text, and the start time follows the unit lines.
        String beginning = formatDate(endTime) + "\n" + "Primary PPRC Devices on LSS Suspended Due to Error\n"
                + "UNIT: Mnf Type-Mod SerialNm LS LD SR\n";

        String ending = "Start: " + formatDate(startTime) + "\n" + "PRI Dev Flags (1 bit/Dev, 1=Suspended):\n";

        // With 32 bytes at two hex digits each, the flags part is 64 characters long.
        retString = beginning + pri + sec + ending + flags;

        return retString;
    }

}
