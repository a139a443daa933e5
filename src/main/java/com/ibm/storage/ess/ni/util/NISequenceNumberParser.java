package com.ibm.storage.ess.ni.util;

/**
 * Builds the 10-character sequence number field that identifies a storage image in the device
 * orders: the manufacture plant and the 5-character sequence, right-aligned and filled with
 * leading zeros. The device reads the last 5 characters as the sequence.
 */
public class NISequenceNumberParser
{
    /** length of the sequence number field */
    public static final int FIELD_LENGTH = 10;

    /** length of the sequence proper */
    private static final int SEQUENCE_LENGTH = 5;

    /** length of the manufacture plant */
    private static final int PLANT_LENGTH = 2;

    private NISequenceNumberParser()
    {
    }

    /**
     * @param sequence the ESS sequence, e.g. "AB121" (longer values keep their last 5 characters).
     * @param type the machine type, e.g. "2107"; it is not part of the field.
     * @param plant the manufacture plant, e.g. "13" ("Unknown" or null gives "00").
     * @return the 10-character field, e.g. "00013AB121".
     */
    public static String createSequenceNumber(String sequence, String type, String plant)
    {
        String seq = fit(sequence, SEQUENCE_LENGTH);
        String pom = fit(plant, PLANT_LENGTH);
        StringBuffer field = new StringBuffer();
        for (int i = seq.length() + pom.length(); i < FIELD_LENGTH; i++)
        {
            field.append('0');
        }
        return field.append(pom).append(seq).toString();
    }

    /**
     * Gives exactly length characters: the last ones of value, or value with leading zeros. A value
     * that is null or longer than allowed for a plant ("Unknown") counts as zeros.
     */
    private static String fit(String value, int length)
    {
        if (value == null || NIMtmsParser.UNKNOWN.equals(value))
        {
            value = "";
        }
        if (value.length() > length)
        {
            return value.substring(value.length() - length);
        }
        StringBuffer sb = new StringBuffer();
        for (int i = value.length(); i < length; i++)
        {
            sb.append('0');
        }
        return sb.append(value).toString();
    }
}
