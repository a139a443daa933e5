package com.ibm.storage.ess.ni.eventManager.snmp;

/**
 * Trap 219: async PPRC session event 219 of a master unit.
 */
public class NISnmpTrap219 extends NISnmpAsyncPPRCTrap
{
    private static final long serialVersionUID = 1L;

    private static final short CODE = 219;

    public NISnmpTrap219(String essId, int sessionId)
    {
        super(essId, sessionId);
    }

    public short getTrapCode()
    {
        return CODE;
    }
}
