package com.ibm.storage.ess.ni.exception;

/**
 * The exception that gets thrown when the Resource Adapter meets an error it does not know.
 */
public class NIUnknownCAException extends NICAException
{
    /** The required generated Serial Version UID */
    private static final long serialVersionUID = 1;

    /**
     * Constructs a <code>NIUnknownCAException</code> with the additional information.
     * @param info the additional information.
     */
    public NIUnknownCAException(String info)
    {
        super(info);
    }
}
