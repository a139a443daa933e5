package com.ibm.storage.ess.ni.util;

/**
 * Converts an I/O port's interface identifier into the index of its bit in a host port mask.
 * <p>
 * The interface identifier holds the I/O enclosure in bits 8-15, the adapter in bits 4-7 and the
 * port in bits 0-3 (I0000 .. I0F53). An enclosure has ADAPTERS_PER_ENCLOSURE adapters of
 * PORTS_PER_ADAPTER ports, so a 384-bit (48-byte) mask covers 16 enclosures.
 */
public class NIPortMaskBitIndexConverter
{
    /** adapter slots in one I/O enclosure */
    public static final int ADAPTERS_PER_ENCLOSURE = 6;

    /** ports on one host adapter */
    public static final int PORTS_PER_ADAPTER = 4;

    /** I/O enclosures a port mask covers */
    public static final int ENCLOSURES = 16;

    private NIPortMaskBitIndexConverter()
    {
    }

    /**
     * @param machineType the machine type (e.g. "2107"); all supported types use the same layout.
     * @param interfaceIdentifier the port's interface identifier.
     * @return the bit index, or -1 if the identifier names no port of the layout.
     */
    public static int getPortMaskBitIndex(String machineType, int interfaceIdentifier)
    {
        int enclosure = (interfaceIdentifier >> 8) & 0xFF;
        int adapter = (interfaceIdentifier >> 4) & 0x0F;
        int port = interfaceIdentifier & 0x0F;
        if (interfaceIdentifier < 0 || enclosure >= ENCLOSURES
                || adapter >= ADAPTERS_PER_ENCLOSURE || port >= PORTS_PER_ADAPTER)
        {
            return -1;
        }
        return (enclosure * ADAPTERS_PER_ENCLOSURE + adapter) * PORTS_PER_ADAPTER + port;
    }
}
