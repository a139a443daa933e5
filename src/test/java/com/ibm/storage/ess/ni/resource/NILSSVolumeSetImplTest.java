/*
 * Exercises the volume set of one LSS the way create and delete passes use it: volumes are added
 * with an index, duplicates are detected by volume ID, failed entries are removed by object while
 * the new-volume list is iterated, and after serialization only the stored volumes remain while
 * the new-volume list starts empty.
 */
package com.ibm.storage.ess.ni.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The volume set of a logical subsystem, as the offline create and delete volume commands use it.
 */
class NILSSVolumeSetImplTest
{
    /**
     * LSS 0x10 of a fixed ESS; all volumes in this test belong to it.
     */
    private static final NILSSID LSS = new NILSSID(new NIESSID("IBM.2107-7512341"), 0x10);

    private static NIVolumeImpl volume(int number)
    {
        // Only the ID is set; the contains checks below show that volumes match by ID.
        NIVolumeImpl v = new NIVolumeImpl();
        v.setID(new NIVolumeID(LSS, number));
        return v;
    }

    @Test
    void createPassFindsDuplicatesAndDropsOnlyTheFailedObject() throws Exception
    {
        NILSSVolumeSetImpl set = new NILSSVolumeSetImpl();
        NIVolumeImpl stored = volume(1);
        // The second argument is an index that getVolumeIndex later returns for this object.
        set.addVolume(stored, 0, true);
        assertTrue(set.containsVolume(new NIVolumeID(LSS, 1)));

        // a second command asks for volume 1 again, and for volume 2 twice
        NIVolumeImpl again = volume(1);
        // A new object with an existing ID counts as contained, which is how a duplicate request
        // is found before it is added.
        assertTrue(set.getVolumes().contains(again));
        // The duplicate is still added; it is dropped only in the second pass.
        set.addVolume(again, 0, true);
        NIVolumeImpl two = volume(2);
        assertFalse(set.getVolumes().contains(two));
        set.addVolume(two, 1, true);
        NIVolumeImpl twoAgain = volume(2);
        assertTrue(set.getVolumes().contains(twoAgain));
        set.addVolume(twoAgain, 2, true);

        // The index is kept per object: the two volume-2 objects report 1 and 2, an unknown volume
        // reports -1.
        assertEquals(1, set.getVolumeIndex(two));
        assertEquals(2, set.getVolumeIndex(twoAgain));
        assertEquals(-1, set.getVolumeIndex(volume(9)));

        // the second pass drops the failed ones while iterating
        List<NIVolumeImpl> handled = new ArrayList<>();
        // Removing the current volume inside this loop does not break the iteration, as the full
        // handled list below shows.
        for (Iterator it = set.getNewVolumesIterator(); it.hasNext();)
        {
            NIVolumeImpl v = (NIVolumeImpl) it.next();
            handled.add(v);
            if (v == again || v == twoAgain)
            {
                set.removeVolume(v);
            }
        }
        // The iterator yields every added object in insertion order, duplicates included.
        assertEquals(List.of(stored, again, two, twoAgain), handled);
        // Removing `again`, which shares an ID with `stored`, leaves `stored` in place, so removal
        // goes by object rather than by ID.
        assertSame(stored, set.getVolume(new NIVolumeID(LSS, 1)));
        assertSame(two, set.getVolume(new NIVolumeID(LSS, 2)));
        assertEquals(List.of(stored, two), new ArrayList<>(set.getVolumes()));
    }

    @Test
    void deletePassEmptiesTheSetAndHandledVolumesAreNotSaved() throws Exception
    {
        NILSSVolumeSetImpl set = new NILSSVolumeSetImpl();
        set.addVolume(volume(3), 0, true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Round-trips the set through Java serialization.
        new ObjectOutputStream(bytes).writeObject(set);
        NILSSVolumeSetImpl loaded = (NILSSVolumeSetImpl) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The new-volume list does not survive serialization; only stored volumes do.
        assertFalse(loaded.getNewVolumesIterator().hasNext());

        NIVolumeImpl existing = loaded.getVolume(new NIVolumeID(LSS, 3));
        // Added with false this time, with index 4 read back unchanged.
        loaded.addVolume(existing, 4, false);
        assertEquals(4, loaded.getVolumeIndex(existing));
        NIVolumeImpl replacement = volume(3);
        // Replaces the volume of the same ID with a new object.
        loaded.replaceVolume(replacement);
        assertSame(replacement, loaded.getVolume(new NIVolumeID(LSS, 3)));
        // Removing that one volume empties the set.
        loaded.removeVolume(replacement);
        assertTrue(loaded.isEmpty());
    }
}
