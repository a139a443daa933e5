/*
 * Tests the resource base class: setters record their method names in call order, validate checks
 * those names against the supported-methods list that a server-side process loads from the shipped
 * properties, no-argument FRU constructors leave the ID null, and clone shares IDs, starts with no
 * recorded changes and rebuilds the volume list. The server-side case runs in a child JVM started
 * with an agent properties file, because the list is loaded when the class loads.
 */
package com.ibm.storage.ess.ni.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.application.resource.NIFanFRU;
import com.ibm.storage.ess.ni.application.resource.NIResourceFactory;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroupMap;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMap256;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMask;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The resource base: changed-method tracking, validation against the supported-methods lists,
 * and clone.
 */
class NIResourceImplTest
{
    private static final NIESSID ESS = new NIESSID("IBM.2107-7512341");

    /**
     * A new temporary directory per test, used as the child JVM's working directory and for its
     * properties file.
     */
    @TempDir
    Path dir;

    private static NIVolumeID vol(int lss, int number)
    {
        return new NIVolumeID(new NILSSID(ESS, lss), number);
    }

    /**
     * Run in its own JVM as a server (the agent properties named), so that NIResourceImpl loads
     * the shipped supported-methods list when its class loads.
     */
    public static class ServerSide
    {
        /**
         * Prints four booleans on one line: validate on a fresh group, after two listed setters,
         * after an unlisted name, and on a fan FRU.
         */
        public static void main(String[] args) throws Exception
        {
            NIVolumeGroupImpl vg = (NIVolumeGroupImpl) NIResourceFactory.newVolumeGroup(ESS, "vg", NIVolumeGroupTypeSCSIMask.Option);
            // Nothing changed yet, so there is nothing to reject.
            boolean fresh = vg.validate();
            vg.setUserName("renamed");
            vg.setVolumeGroupList(NIResourceFactory.newVolumeGroupVolumeList(NIVolumeGroupTypeSCSIMask.Option));
            // True only if both setUserName and setVolumeGroupList are in the loaded list.
            boolean supported = vg.validate();
            // A name that no list holds, so validate must return false.
            vg.addChangedMethod("setNothingSupported");
            boolean unsupported = vg.validate();
            NIFanFRUImpl fan = new NIFanFRUImpl(new NIFRUID(
                    new NIEnclosureID(ESS, "1", "2", "3"), "f1", "s", "p", NIFanFRU.class), "U1", 1, 0, 100);
            fan.setLocation("U2");                               // inherited setter, listed for the subclass
            System.out.println(fresh + " " + supported + " " + unsupported + " " + fan.validate());
        }
    }

    /** The roots holding these classes and the shipped lists, wherever the test runner put them. */
    private static String classPath() throws Exception
    {
        // LinkedHashSet drops repeated roots, since several names can live in one directory or
        // jar, and keeps first-seen order.
        Set<String> roots = new LinkedHashSet<>();
        // One class or resource from each root the child needs: this test, the resource classes,
        // the logging classes and the shipped list.
        String[] names = { ServerSide.class.getName().replace('.', '/') + ".class",
                NIResourceImpl.class.getName().replace('.', '/') + ".class",
                com.ibm.storage.ess.logging.Logger.class.getName().replace('.', '/') + ".class",
                "com/ibm/storage/ess/ni/resource/supported2107.properties" };
        for (String name : names)
        {
            // Throws NullPointerException if a name is not on the test class path.
            String url = NIResourceImplTest.class.getClassLoader().getResource(name).toString();
            if (url.startsWith("jar:file:"))
            {
                // For "jar:file:/x/a.jar!/name", the text from index 4 up to "!/" is
                // "file:/x/a.jar", the jar file itself.
                roots.add(Paths.get(new URI(url.substring(4, url.indexOf("!/")))).toString());
            }
            else
            {
                // For a directory, cutting the resource name off the end of the URL leaves the
                // root directory.
                roots.add(Paths.get(new URI(url.substring(0, url.length() - name.length()))).toString());
            }
        }
        return String.join(File.pathSeparator, roots);
    }

    @Test
    void serverSideLoadsSupportedMethodsAndValidates() throws Exception
    {
        Path props = dir.resolve("agent.properties");
        Files.writeString(props, "agentType=2\n");
        // Runs the same Java installation as the test, with the agent properties path as a system
        // property; stderr is discarded so only the printed line is read.
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", classPath(),
                "-Dcom.ibm.storage.ess.ni.agent.properties=" + props, ServerSide.class.getName())
                .directory(dir.toFile()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Reads stdout to its end before waiting, so the child never blocks on a full output pipe.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        // waitFor returns false if the child is still running after 30 seconds.
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        assertEquals("true true false true", out);
    }

    @Test
    void fruTypesWithoutArgumentsAreBuilt()
    {
        // Each no-argument constructor builds an object whose ID stays null.
        assertNull(new NIFanFRUImpl().getID());
        assertNull(new NIFCICFRUImpl().getID());
        assertNull(new NIDeviceAdapterFRUImpl().getID());
        assertNull(new NIHostAdapterFRUImpl().getID());
    }

    @Test
    void settersRecordTheirNames()
    {
        NIVolumeGroupImpl vg = (NIVolumeGroupImpl) NIResourceFactory.newVolumeGroup(ESS, "vg", NIVolumeGroupTypeSCSIMask.Option);
        vg.setUserName("a");
        vg.setType(NIVolumeGroupTypeSCSIMask.Option);
        // Names are recorded in call order.
        assertEquals(Arrays.asList("setUserName", "setType"), vg.getSetMethods());
        vg.clearSetMethods();
        assertTrue(vg.getSetMethods().isEmpty());
    }

    @Test
    void cloneCopiesFieldsAndRebuildsTheVolumeList() throws Exception
    {
        NIVolumeGroupImpl vg = (NIVolumeGroupImpl) NIResourceFactory.newVolumeGroup(ESS, "vg", NIVolumeGroupTypeSCSIMask.Option);
        vg.getVolumeGroupList().add(vol(1, 2));
        vg.setUserName("named");

        NIVolumeGroupImpl copy = (NIVolumeGroupImpl) vg.clone();
        assertNotSame(vg, copy);
        assertEquals("named", copy.getUserName());
        // The clone shares the ID object with the original.
        assertSame(vg.getID(), copy.getID());                 // identifiers are shared
        assertTrue(copy.getSetMethods().isEmpty());           // the copy starts with no changes
        assertNotSame(vg.getVolumeGroupList(), copy.getVolumeGroupList());
        // The copy's list is a new object of the same concrete mask class, so adding to it leaves
        // the original's list as it was.
        assertEquals(NIVolumeGroupSCSIMaskImpl.class, copy.getVolumeGroupList().getClass());
        copy.getVolumeGroupList().add(vol(3, 4));
        assertEquals(List.of(vol(1, 2)), vg.getVolumeGroupList().getVolumesInVolumeGroup());
        assertEquals(List.of(vol(1, 2), vol(3, 4)), copy.getVolumeGroupList().getVolumesInVolumeGroup());

        // a map keeps its LUN positions through the copy
        NIVolumeGroupImpl mapped = (NIVolumeGroupImpl) NIResourceFactory.newVolumeGroup(ESS, "map", NIVolumeGroupTypeSCSIMap256.Option);
        // A map with an empty slot at position 1.
        mapped.setVolumeGroupList(new NIVolumeGroupSCSIMapImpl(new NIVolumeID[] { vol(5, 1), null, vol(0, 9) }));
        NIVolumeGroupMap copied = (NIVolumeGroupMap) ((NIVolumeGroupImpl) mapped.clone()).getVolumeGroupList();
        // Positions survive the clone, the null slot included.
        assertEquals(Arrays.asList(vol(5, 1), null, vol(0, 9)), copied.getMapContents());
    }
}
