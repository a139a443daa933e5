// Stand-in: replaces com.ibm.jvm.ExtendedSystem, a class of another vendor's JVM that this JDK
// does not have; it does the same work with the JDK.
package com.ibm.jvm;

import java.lang.reflect.Array;

/**
 * JVM extensions used by the project: the resettable-JVM query and array allocation.
 */
public final class ExtendedSystem
{
    private ExtendedSystem()
    {
    }

    /**
     * This JDK cannot be reset between uses, so it never runs as a resettable JVM.
     * @return false
     */
    public static boolean isResettableJVM()
    {
        return false;
    }

    /**
     * Allocates an array. A resettable JVM would place it in the heap of sameHeapAs; the JDK has a
     * single heap, so that argument changes nothing.
     * @param componentType the type of the elements
     * @param size the number of elements
     * @param sameHeapAs the object whose heap the array should share
     * @return the new array
     */
    public static Object newArray(Class componentType, int size, Object sameHeapAs)
    {
        return Array.newInstance(componentType, size);
    }
}
