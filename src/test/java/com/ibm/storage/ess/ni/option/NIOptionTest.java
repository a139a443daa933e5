/*
 * Checks that options behave as values: a serialized and reloaded option still equals the original
 * and hashes the same, an anonymous subclass equals its option, the option factory returns the
 * same singleton for a class loaded by name, and PPRC establish flag arrays are accepted or
 * rejected as whole sets.
 */
package com.ibm.storage.ess.ni.option;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import com.ibm.storage.ess.ni.option.config.NIConfigOptionFactory;
import com.ibm.storage.ess.ni.option.config.NIESSStateQuiescing;
import com.ibm.storage.ess.ni.option.config.NIESSStateResuming;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeFB;
import com.ibm.storage.ess.ni.option.config.NIRequestedPortStateOnline;

import org.junit.jupiter.api.Test;

/**
 * Options as type-safe values: equal by class across serialization, found by class through the
 * option factory, and PPRC establish flag sets validated as whole combinations.
 */
class NIOptionTest
{
    @Test
    void optionsStayEqualAfterSerialization() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes))
        {
            out.writeObject(NIPPRCSuspendIssueSource.Option);
        }
        // Deserialization builds a new object from the stream, so the checks below test equality
        // and hashing rather than identity.
        Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(NIPPRCSuspendIssueSource.Option, copy);
        assertEquals(NIPPRCSuspendIssueSource.Option.hashCode(), copy.hashCode());
        assertNotEquals(NIPPRCSuspendIssueTarget.Option, copy);
        // toString gives the simple class name.
        assertEquals("NIPPRCSuspendIssueSource", copy.toString());
        // the event code makes values as anonymous subclasses; they are the same value
        NIOption resuming = new NIESSStateResuming() { };
        // The anonymous subclass equals the option of its superclass, so equality does not rest on
        // the exact runtime class alone.
        assertEquals(NIESSStateResuming.Option, resuming);
        assertNotEquals(NIESSStateQuiescing.Option, resuming);
    }

    @Test
    void factoryReturnsTheOptionOfAClassLoadedByName() throws Exception
    {
        Class<?> c = Class.forName("com.ibm.storage.ess.ni.option.config.NIRequestedPortStateOnline");
        // assertSame: the factory hands out the class's single Option instance.
        assertSame(NIRequestedPortStateOnline.Option, NIConfigOptionFactory.getOptionFactory().getOption(c));
        NIExtentType fb = NIExtentTypeFB.Option;
        assertTrue(fb instanceof NIOption);
    }

    @Test
    void establishFlagsValidateAsWholeSets()
    {
        assertTrue(NIPPRCEstablish.validate(new NIPPRCEstablish[] {
            NIPPRCEstablishSynchronous.Option, NIPPRCEstablishFailback.Option}));
        // Order and repeats do not matter: the same two flags with Failback twice are still valid.
        assertTrue(NIPPRCEstablish.validate(new NIPPRCEstablish[] {
            NIPPRCEstablishFailback.Option, NIPPRCEstablishSynchronous.Option, NIPPRCEstablishFailback.Option}));
        // Synchronous alone is rejected, and adding Failover to the valid pair is rejected too.
        assertFalse(NIPPRCEstablish.validate(new NIPPRCEstablish[] {NIPPRCEstablishSynchronous.Option}));
        assertFalse(NIPPRCEstablish.validate(new NIPPRCEstablish[] {
            NIPPRCEstablishSynchronous.Option, NIPPRCEstablishFailback.Option, NIPPRCEstablishFailover.Option}));
        // An empty set is rejected.
        assertFalse(NIPPRCEstablish.validate(new NIPPRCEstablish[0]));
    }
}
