package com.ibm.storage.ess.ni.messageRouter;

/**
 * Exception raised by the message router. It carries one of the router status codes of
 * <code>NIMessageRouterReturnStatus</code> (-21..9), so that callers can turn it into a return
 * status. It is deliberately not an IOException: callers catch IOException before it.
 */
public class NIMessageRouterException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * The router status code carried by this exception
     */
    private int mrErrorValue = NIMessageRouterReturnStatus.MR_ERROR;

    /**
     * @param message the error text; the status code is MR_ERROR (-20)
     */
    public NIMessageRouterException(String message)
    {
        super(message);
    }

    /**
     * @param mrErrorValue the router status code
     */
    public NIMessageRouterException(int mrErrorValue)
    {
        this(mrErrorValue, "Message Router error " + mrErrorValue);
    }

    /**
     * @param mrErrorValue the router status code
     * @param message the error text
     */
    public NIMessageRouterException(int mrErrorValue, String message)
    {
        super(message);
        this.mrErrorValue = mrErrorValue;
    }

    /**
     * @return the router status code
     */
    public int getMRErrorValue()
    {
        return mrErrorValue;
    }

    /**
     * @return the error text
     */
    public String getMRErrorMessage()
    {
        return getMessage();
    }
}
