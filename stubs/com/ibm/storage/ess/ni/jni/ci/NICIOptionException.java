// Stand-in for the native CI (channel interface) library of the storage image: not available here.
package com.ibm.storage.ess.ni.jni.ci;

/**
 * An invalid CI option.
 */
public class NICIOptionException extends Exception
{
    private static final long serialVersionUID = 1L;

    private final int type;

    public NICIOptionException(int type)
    {
        super("CI option error " + type);
        this.type = type;
    }

    public int getType()
    {
        return type;
    }
}
