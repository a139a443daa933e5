// Stand-in for the native CI (channel interface) library of the storage image: not available here.
package com.ibm.storage.ess.ni.jni.ci;

/**
 * The CI could not be opened.
 */
public class NICIException extends Exception
{
    private static final long serialVersionUID = 1L;

    public NICIException(String message)
    {
        super(message);
    }
}
