package com.ibm.storage.ess.ni.eventManager.snmp;

/**
 * Trap 216: async PPRC session event 216 of a master unit; it also names the
 * subordinate by its sequence number.
 */
public class NISnmpTrap216 extends NISnmpAsyncPPRCTrap
{
    private static final long serialVersionUID = 1L;

    private static final short CODE = 216;

    private String subordinateSequenceNum;

    public NISnmpTrap216(String essId, int sessionId, String subordinateSequenceNum)
    {
        super(essId, sessionId);
        this.subordinateSequenceNum = subordinateSequenceNum;
    }

    public short getTrapCode()
    {
        return CODE;
    }

    public String toString()
    {
        return super.toString() + "\n" + "Subordinate: " + subordinateSequenceNum;
    }
}
