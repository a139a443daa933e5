/*
 * Collects relationship entries from a copy-services query into a Vector in the order they are
 * added. getRelationshipList returns that same Vector instead of a copy, so additions and changes
 * made through either path are seen by both. isSuccessful and getCode return fields that start as
 * false and 0.
 */
package com.ibm.storage.ess.ni.agent.sfiserver.cs;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.results.NICopyServicesQueryResult;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.results.NIRelationshipImpl;

import java.util.Vector;

public class NICopyServicesQueryRelationshipResultImpl 
  implements NICopyServicesQueryResult {
    
    private Vector listOfRelationships = new Vector();
    private boolean success = false;
    private int retCode = 0;
    
    private static final Logger logger =
                NILoggerFactory.getLogger(
                        NICopyServicesQueryRelationshipResultImpl.class);
    
    /** Creates a new instance of NICopyServicesQueryRelationshipResultImpl */
    public NICopyServicesQueryRelationshipResultImpl() {
    }
    
    /**
     * Appends in call order, and the trace message reports the list size after the append.
     */
    public void addRelationship(NIRelationshipImpl addRelationship) {
        listOfRelationships.add(addRelationship);
        
        logger.trace("added entry #" + listOfRelationships.size(),
                getClass().getName(),
                "addRelationship", null);
    }
    
    /**
     * Get the list of relationships added to this result.
     *
     * @return vector
     */
    public Vector getRelationshipList() {
        // Returns the field itself, so the caller shares the live list with later addRelationship
        // calls.
        logger.enter(getClass().getName(), "getRelationshipList");
        
        return listOfRelationships;
    }
  
    public boolean isSuccessful() {
        return success;
    }
    
    public int getCode() {
        return retCode;
    }
}
