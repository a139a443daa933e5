package com.ibm.storage.ess.ni.eventManager.snmp;

import com.ibm.storage.ess.ni.util.NIMtmsParser;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base class of the SNMP traps events carry. A trap is named by its code
 * (for example 202) and its text is given by <code>toString()</code>.
 */
public abstract class NISnmpTrap implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Set once a trap that is gathered before sending (trap 202) is complete.
     */
    private boolean accumulated = false;

    public NISnmpTrap()
    {
        super();
    }

    /**
     * @return The name of the trap, for example "Trap202"
     */
    public abstract String getTrapName();

    /**
     * @return The code of the trap, for example 202
     */
    public abstract short getTrapCode();

    /**
     * @return true once the data of the trap is gathered and it may be sent
     */
    public boolean isAccumulated()
    {
        return accumulated;
    }

    /**
     * Marks the data of the trap as gathered.
     */
    public void setAccumulated()
    {
        accumulated = true;
    }

    /**
     * Pads a string on the left with zeros up to the given length.
     *
     * @param stringToLeftPad The string
     * @param padCount The minimum length of the result
     * @return The padded string
     */
    protected String leftPadZeros(String stringToLeftPad, int padCount)
    {
        StringBuffer padString = new StringBuffer();
        for (int i = stringToLeftPad.length(); i < padCount; i++)
        {
            padString.append("0");
        }
        padString.append(stringToLeftPad);
        return padString.toString();
    }

    /**
     * Formats a date for the trap text as "yyyy/MM/dd HH:mm:ss zzz".
     *
     * @param date The date, may be null
     * @return The formatted date, or an empty string for null
     */
    protected String formatDate(Date date)
    {
        if (date == null)
        {
            return "";
        }
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss zzz").format(date);
    }

    /**
     * Formats a machine type, model and serial number for a "UNIT:" line of
     * the trap text.
     *
     * @param mtms The machine type, model and serial number
     * @return "IBM type-model plant-sequence"
     */
    protected String formatUnit(String mtms)
    {
        NIMtmsParser parser = new NIMtmsParser(mtms);
        return "IBM " + parser.getType() + "-" + parser.getModel() + " " + parser.getManufacturePlant() + "-"
                + parser.getSequence();
    }
}
