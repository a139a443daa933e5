// Stand-in: replaces the class of the same name of RSCT RMC (a host product that cannot be had
// here). Part of a small in-memory RMC model; see com.ibm.rsct.rmcjni.McApi.
package com.ibm.rsct.util;

/**
 * Base of the RMC data types. getType() gives the RMC type code: 1 None, 2 Int32, 3 Uint32,
 * 4 Int64, 5 Uint64, 6 Float32, 7 Float64, 8 String, 9 Binary, 10 RsrcHandle, 11 StructuredData,
 * 13 Int32Array, 14 Uint32Array, 15 Int64Array, 16 Uint64Array, 17 Float32Array, 18 Float64Array,
 * 19 array of strings, 20 array of binaries, 21 array of resource handles, 22 array of structured
 * data. toString() gives the value as text.
 */
public abstract class CtDataType
{
    public abstract int getType();

    public abstract String toString();
}
