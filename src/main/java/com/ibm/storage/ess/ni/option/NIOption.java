package com.ibm.storage.ess.ni.option;

import java.io.Serializable;

/**
 * The base of every option (type-safe enumeration value): each value is a class of its own with
 * one instance in its static field <code>Option</code>, so two options are equal when they are
 * of the same class, also after crossing serialization. An anonymous subclass (a value with its
 * own toString) counts as the value it extends.
 */
public abstract class NIOption implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * @return the class of the value: the option's class, or for an anonymous subclass the class
     *         it extends.
     */
    private Class valueClass()
    {
        Class c = getClass();
        while (c.isAnonymousClass())
        {
            c = c.getSuperclass();
        }
        return c;
    }

    /**
     * @return true if o is an option of the same value class.
     */
    public boolean equals(Object o)
    {
        return o instanceof NIOption && valueClass() == ((NIOption) o).valueClass();
    }

    /**
     * @return a hash code of the option's value class.
     */
    public int hashCode()
    {
        return valueClass().getName().hashCode();
    }

    /**
     * @return the simple name of the option's value class, e.g. "NIExtentTypeFB".
     */
    public String toString()
    {
        return valueClass().getSimpleName();
    }
}
