package com.ibm.storage.ess.ni.messageRouter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.jni.mr.NIMRClientInt;

import org.junit.jupiter.api.Test;

/**
 * The cross-node component as the storage system's manager drives it (NICrossNodeExample): init
 * starts the native router, terminate stops it.
 */
public class NIMessageRouterCrossNodeTest
{
    @Test
    public void initStartsAndTerminateStopsTheRouter()
    {
        NIMessageRouterCrossNode component = new NIMessageRouterCrossNode();
        component.init(new Logger("crossNode"));
        assertEquals("CrossNodeMR", component.getName());
        assertTrue(component.isAlive());
        assertTrue(new NIMRClientInt().niMRisAlive());
        component.terminate();
        assertFalse(new NIMRClientInt().niMRisAlive());
    }
}
