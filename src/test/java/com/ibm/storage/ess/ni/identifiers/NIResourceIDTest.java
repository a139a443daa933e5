/*
 * Tests the resource ID classes: their string forms, value equality and hash codes, survival of
 * Java serialization, sorting by parent and then number, the ESS type a WWNN can override, and
 * enclosure IDs whose ESS is null.
 */
package com.ibm.storage.ess.ni.identifiers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * String forms, value equality and ordering of the resource IDs.
 */
class NIResourceIDTest
{
    /**
     * Shared by the tests; value equality lets newly built equal IDs stand in for it.
     */
    private static final NIESSID ESS = new NIESSID("IBM.1750-13AB123");

    @Test
    void stringFormsSplitOnFirstSlash()
    {
        NILSSID lss = new NILSSID(ESS, 0x1a);
        assertEquals("IBM.1750-13AB123", ESS.toString());
        // The LSS number is written after the slash as two lowercase hex digits, and a volume adds
        // two more: 0x1a and 5 give "1a05".
        assertEquals("IBM.1750-13AB123/1a", lss.toString());
        assertEquals("IBM.1750-13AB123/1a05", new NIVolumeID(lss, 5).toString());
        // I/O ports print "I" and four hex digits: 0x132 gives "0132".
        assertEquals("IBM.1750-13AB123/I0132", new NIIOPortID(ESS, 0x132).toString());
        assertEquals("IBM.1750-13AB123/P3", new NIExtentPoolID(ESS, 3).toString());
        // a 2107 storage image carries its image number as the last sequence digit
        NIESSID image = new NIESSID("IBM.2107-7512341");
        assertEquals("IBM.2107-7512341", image.toString());
        // The image number is the last digit of "7512341".
        assertEquals(1, image.getImageNumber());
        // Gives 0x0102 for 1 and 2, with the first argument in the high byte.
        assertEquals(0x0102, NISessionID.getESSSessionID(1, 2));
    }

    @Test
    void equalityFollowsValueAndClass() throws Exception
    {
        NIVolumeID a = new NIVolumeID(new NILSSID(new NIESSID("IBM.1750-13AB123"), 2), 7);
        NIVolumeID b = new NIVolumeID(new NILSSID(new NIESSID("IBM.1750-13AB123"), 2), 7);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // indexOf uses equals, so the distinct but equal b is found where a sits, at index 1.
        Vector<NIResourceID> v = new Vector<>(List.of(new NIVolumeID(new NILSSID(ESS, 2), 6), a));
        assertEquals(1, v.indexOf(b));
        // the SSID is not part of an LSS's identity
        assertEquals(new NILSSID(ESS, 2, 0x1234), new NILSSID(ESS, 2));
        // same numbers, different kinds of resource
        assertNotEquals(new NIArrayID(ESS, 1), new NIRankID(ESS, 1));
        // IDs of different kinds compare by kind; array before rank gives exactly -1.
        assertEquals(-1, new NIArrayID(ESS, 1).compareTo(new NIRankID(ESS, 1)));
        assertNotEquals(new NIFCPPortID(ESS, 5), new NIHostPortID(ESS, 5));
        // An FCP port is a host port by subclass, yet the two are not equal, so equality requires
        // the same class.
        assertTrue(new NIFCPPortID(ESS, 5) instanceof NIHostPortID);
        assertFalse(new NIArrayID(ESS, 1).equals(null));
        // an ID that crossed serialization is still the same ID
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes))
        {
            out.writeObject(a);
        }
        // The copy is a new object; equality still holds because it depends on the values.
        Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(a, copy);
    }

    @Test
    void sortsByParentThenNumber()
    {
        NILSSID lss1 = new NILSSID(ESS, 1);
        NILSSID lss2 = new NILSSID(ESS, 2);
        List vols = new ArrayList<>(Arrays.asList(
            new NIVolumeID(lss2, 0), new NIVolumeID(lss1, 9), new NIVolumeID(lss1, 3)));
        // Sorting uses compareTo: parent LSS first, then volume number.
        Collections.sort(vols);
        assertEquals(List.of(new NIVolumeID(lss1, 3), new NIVolumeID(lss1, 9), new NIVolumeID(lss2, 0)), vols);
        // binarySearch on the sorted list finds a newly built equal ID at index 1.
        assertEquals(1, Collections.binarySearch(vols, new NIVolumeID(new NILSSID(ESS, 1), 9)));
        // Numbers compare as numbers: 2 before 10, although "10" sorts before "2" as text.
        assertTrue(new NIRankID(ESS, 2).compareTo(new NIRankID(ESS, 10)) < 0);
    }

    @Test
    void aWWNNOutsideTheKnownRangesKeepsTheGivenType()
    {
        // This WWNN leaves the given type "2105" in place; the next one changes it to "1750".
        assertEquals("2105", new NIESSID("2105", "13", "12345", 0x5005076320000000L).getType());
        assertEquals("1750", new NIESSID("2105", "13", "12345", 0x500507630C001234L).getType());
    }

    @Test
    void anEnclosureOfAnUnknownESSPrintsComparesAndHashes()
    {
        // With a null ESS, toString prints "null" before the slash and joins the three fields with
        // dots.
        NIEnclosureID unknown = new NIEnclosureID(null, "1750", "511", "7512342");
        assertEquals("null/enclosure:1750.511.7512342", unknown.toString());
        assertEquals(new NIEnclosureID(null, "1750", "511", "7512342"), unknown);
        assertEquals(new NIEnclosureID(null, "1750", "511", "7512342").hashCode(), unknown.hashCode());
        // a known ESS sorts before an unknown one, as the other fields do
        assertEquals(-1, new NIEnclosureID(ESS, "1750", "511", "7512342").compareTo(unknown));
        assertEquals(1, unknown.compareTo(new NIEnclosureID(ESS, "1750", "511", "7512342")));
    }
}
