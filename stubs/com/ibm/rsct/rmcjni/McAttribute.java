// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see McApi.
package com.ibm.rsct.rmcjni;

import com.ibm.rsct.util.CtDataType;

/**
 * A named attribute value.
 */
public class McAttribute
{
    private final String name;

    private final CtDataType value;

    /**
     * @param name the attribute name
     * @param flags not used
     * @param value the value
     */
    public McAttribute(String name, int flags, CtDataType value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public CtDataType getValue()
    {
        return value;
    }
}
