package com.ibm.storage.ess.ni.eventManager.snmp;

/**
 * A trap in the form the SNMP trap sender sends: its code, its name and its
 * text, taken from the trap when the sendable trap is built.
 */
public class NISendableTrap
{
    private short trapCode;
    private String trapName;
    private String text;

    public NISendableTrap(NISnmpTrap trap)
    {
        trapCode = trap.getTrapCode();
        trapName = trap.getTrapName();
        text = trap.toString();
    }

    /**
     * @return The code of the trap, sent as the specific trap number
     */
    public short getTrapCode()
    {
        return trapCode;
    }

    public String getTrapName()
    {
        return trapName;
    }

    /**
     * @return The text of the trap
     */
    public String toString()
    {
        return text;
    }
}
