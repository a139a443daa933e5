package com.ibm.storage.ess.ni.exception;

/**
 * The base of the exceptions the Resource Adapter (CA) throws. The text given to the constructor
 * is kept as the additional information.
 */
public class NICAException extends Exception
{
    /** The required generated Serial Version UID */
    private static final long serialVersionUID = 1;

    /**
     * Constructs a <code>NICAException</code> with no additional information.
     */
    public NICAException()
    {
        super();
    }

    /**
     * Constructs a <code>NICAException</code> with the additional information.
     * @param info the additional information.
     */
    public NICAException(String info)
    {
        super(info);
    }

    /**
     * Gets the additional information given to the constructor.
     * @return the information, or null if none.
     */
    public String getAdditionalInfo()
    {
        return super.getMessage();
    }
}
