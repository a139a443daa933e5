package com.ibm.storage.ess.ni.commandagent;

/**
 * Thrown when a Command Agent cannot start. The failure code tells why:
 * 1 = no local node address set, 2 = the connection to the MessageRouter
 * failed.
 */
public class NICommandAgentStartupException extends Exception
{
    private static final long serialVersionUID = 1L;

    //the failure code
    private int code;

    /**
     * Constructs the exception with the failure code.
     *
     * @param   code    the failure code
     */
    public NICommandAgentStartupException(int code) {

        super("Command agent startup failed with code " + code);
        this.code = code;
    }

    /**
     * Returns the failure code.
     *
     * @return  the failure code
     */
    public int getCode() {

        return(this.code);
    }
}
