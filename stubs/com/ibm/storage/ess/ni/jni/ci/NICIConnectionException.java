// Stand-in for the native CI (channel interface) library of the storage image: not available here.
package com.ibm.storage.ess.ni.jni.ci;

/**
 * A request could not be handed to the device; the type tells why.
 */
public class NICIConnectionException extends Exception
{
    private static final long serialVersionUID = 1L;

    /** The CI is not open. */
    public static final int NOT_OPEN = 1;
    /** The request is malformed. */
    public static final int BAD_REQUEST = 2;

    private final int type;

    public NICIConnectionException(int type)
    {
        super("CI connection error " + type);
        this.type = type;
    }

    public int getType()
    {
        return type;
    }
}
