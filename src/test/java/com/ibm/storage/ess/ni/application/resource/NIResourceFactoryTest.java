/*
 * Checks how NIResourceFactory builds volume groups and the volume lists inside them, plus
 * NIPortMask. The list class is chosen by the type option: the 256-LUN SCSI map gives a map, and
 * each mask type gives its own mask class. A map keeps every volume at its position, with null
 * marking an unused LUN. A mask sorts its volumes, drops duplicates and refuses nulls. A port
 * mask's byte length follows the machine type string, and the mask copies bytes both in and out.
 */
package com.ibm.storage.ess.ni.application.resource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.exception.NIParameterInvalidServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeCopyServices;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeFiconEsconAll;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520Mask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMap256;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupEsconFiconMaskImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupMaskImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupSCSIMapImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupSCSIMaskImpl;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * NIResourceFactory building resources, the volume group lists (maps and masks) it chooses by
 * volume group type, and NIPortMask.
 */
class NIResourceFactoryTest
{
    /**
     * One storage image shared by every volume the helper builds.
     */
    private static final NIESSID ESS = new NIESSID("IBM.2107-7512341");

    /**
     * Builds a volume from an LSS number and a volume number on the shared image.
     */
    private static NIVolumeID vol(int lss, int number)
    {
        return new NIVolumeID(new NILSSID(ESS, lss), number);
    }

    @Test
    void volumeGroupGetsTheListOfItsType()
    {
        NIVolumeGroup map = NIResourceFactory.newVolumeGroup(ESS, "vg", NIVolumeGroupTypeSCSIMap256.Option);
        assertEquals(NIVolumeGroupSCSIMapImpl.class, map.getVolumeGroupList().getClass());
        assertTrue(map.getVolumeGroupList() instanceof NIVolumeGroupMap);
        assertEquals("vg", map.getUserName());
        // A newly made group starts with an empty volume map.
        assertEquals(0, map.getVolumeMap().toArray().length);

        assertEquals(NIVolumeGroupSCSIMaskImpl.class,
                NIResourceFactory.newVolumeGroup(ESS, "m", NIVolumeGroupTypeSCSI520Mask.Option).getVolumeGroupList().getClass());
        assertEquals(NIVolumeGroupEsconFiconMaskImpl.class,
                NIResourceFactory.newVolumeGroup(ESS, "c", NIVolumeGroupTypeFiconEsconAll.Option).getVolumeGroupList().getClass());
        assertEquals(NIVolumeGroupMaskImpl.class,
                NIResourceFactory.newVolumeGroup(ESS, "o", NIVolumeGroupTypeCopyServices.Option).getVolumeGroupList().getClass());
    }

    @Test
    void mapKeepsVolumesAtTheirLuns() throws Exception
    {
        // Nulls at positions 1 and 3 are gaps; position matters, so the volumes are not reordered.
        NIVolumeGroupMap map = (NIVolumeGroupMap) NIResourceFactory.newVolumeGroupVolumeList(
                new NIVolumeID[] { vol(2, 9), null, vol(1, 4), null }, NIVolumeGroupTypeSCSIMap256.Option);
        // The trailing null is dropped, so the contents hold three slots, not four, and the inner
        // gap remains.
        assertEquals(Arrays.asList(vol(2, 9), null, vol(1, 4)), map.getMapContents());
        // the plain list is sorted and has no gaps
        assertEquals(Arrays.asList(vol(1, 4), vol(2, 9)), map.getVolumesInVolumeGroup());

        // The new volume fills the gap at slot 1, the lowest unused one.
        assertEquals(1, map.add(vol(3, 0)));                    // lowest free LUN
        assertEquals(vol(3, 0), map.getMapContents().get(1));
        assertEquals(1, map.add(vol(3, 0)));                    // already mapped: no change
        // Re-adding a mapped volume neither moves it nor grows the contents.
        assertEquals(3, map.getMapContents().size());
        assertTrue(map.remove(vol(1, 4)));
        // Removing the volume in the last slot shrinks the contents to two slots.
        assertEquals(Arrays.asList(vol(2, 9), vol(3, 0)), map.getMapContents());
        assertFalse(map.contains(vol(1, 4)));
        // A null volume gives the return value 3 and no exception.
        assertEquals(3, map.add(null));
    }

    @Test
    void mapRejectsDuplicatesAndMoreThan256Luns() throws Exception
    {
        // The same volume twice in a map is rejected at construction.
        assertThrows(NIParameterInvalidServerException.class, () -> new NIVolumeGroupSCSIMapImpl(
                new NIVolumeID[] { vol(0, 1), vol(0, 1) }));
        NIVolumeID[] full = new NIVolumeID[256];
        for (int i = 0; i < full.length; i++)
        {
            // i / 128 picks LSS 0 or 1 and i % 128 the volume number, so all 256 are distinct; for
            // example i = 200 gives vol(1, 72).
            full[i] = vol(i / 128, i % 128);
        }
        // Exactly 256 volumes fill every LUN and are accepted.
        NIVolumeGroupSCSIMapImpl map = new NIVolumeGroupSCSIMapImpl(full);
        assertEquals(2, map.add(vol(5, 5)));                    // no LUN left
        // copyOf pads to 257 elements, the extra one null; that length is rejected.
        assertThrows(NIParameterInvalidServerException.class,
                () -> new NIVolumeGroupSCSIMapImpl(Arrays.copyOf(full, 257)));
    }

    @Test
    void maskSortsDropsDuplicatesAndRejectsGaps() throws Exception
    {
        NIVolumeGroupVolumeList mask = NIResourceFactory.newVolumeGroupVolumeList(
                new NIVolumeID[] { vol(2, 1), vol(0, 7), vol(2, 1) }, NIVolumeGroupTypeFiconEsconAll.Option);
        // The duplicate vol(2, 1) is dropped, and the order is by LSS then volume number, so
        // vol(0, 7) comes first.
        assertEquals(Arrays.asList(vol(0, 7), vol(2, 1)), mask.getVolumesInVolumeGroup());
        // Unlike a map, a mask refuses a null entry.
        assertThrows(NIParameterInvalidServerException.class, () -> NIResourceFactory.newVolumeGroupVolumeList(
                new NIVolumeID[] { vol(0, 1), null }, NIVolumeGroupTypeSCSI520Mask.Option));
    }

    @Test
    void portMask()
    {
        NIPortMask mask = new NIPortMask("2107");
        byte[] none = mask.toByteArray();
        // Type "2107" gives a 32-byte mask, all clear at first.
        assertEquals(32, none.length);
        assertArrayEquals(new byte[32], none);
        mask.setAllEnabled(true);
        for (byte b : mask.toByteArray())
        {
            assertEquals((byte) 0xFF, b);
        }

        byte[] bits = { (byte) 0x80, 0x01 };
        NIPortMask given = new NIPortMask("1750", bits);
        // Changing the caller's array afterwards leaves the mask as it was, so the constructor
        // kept its own copy.
        bits[0] = 0;
        assertArrayEquals(new byte[] { (byte) 0x80, 0x01 }, given.toByteArray());
        // Each toByteArray call returns a fresh array, so callers cannot change the mask through
        // it.
        assertNotSame(given.toByteArray(), given.toByteArray());
        // Type "1750" gives an 8-byte mask.
        assertEquals(8, new NIPortMask("1750").toByteArray().length);
    }
}
