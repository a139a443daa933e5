package com.ibm.storage.ess.ni.messageRouter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class defines the Domain Group Table that is
 * maintained by each MR. An entry will be in the
 * Domain Group Table for each Domain Group that the
 * current MR communicates with. 
 * 
 * The table is a Map that is a synchronized version of a HashMap.
 * The key for the table is the Domain Group ID, such as CEC.
 * Each entry of the table is an NIDomainGroup object.
 * The Domain Group Table is used to send similar 
 * messages to all MRs members of a domain group.
 * 
 */
public class NIDomainGroupTable {
    
    /**
     * Created on the first call to getDomainGroupTable() and shared by all callers.
     */
    private static NIDomainGroupTable domainGroupTable = null;
    private Map table = null; // the table is a map 

    // the NIDomainGroupTable class uses a static instance method
    // to create and retrieve the Domain Group Table. So, 
    // create a private Ctor that allocates the Map (table)
    private NIDomainGroupTable() {
        // The wrapper makes each single get, put, remove or clear atomic.
        table = Collections.synchronizedMap(new HashMap());
    }

    // static method to return the Domain Group Table.  Create
    // a new table if the table doesn't exist yet.
    protected static synchronized NIDomainGroupTable getDomainGroupTable() {

        if (domainGroupTable == null) { 
            domainGroupTable = new NIDomainGroupTable();            
        }        
        return domainGroupTable;
    }

    // adds an ESS server name to the specified domain group  
    public void add(String domainGroupID, String essServerName)
    {
      // Creates the group on first use. An ESS server name already in the group is not added
      // twice.
      NIDomainGroup domainGroup = get(domainGroupID);
      if (domainGroup == null) {
        domainGroup = new NIDomainGroup();
      }
      else {  // if ESS server exists, then don't add again
        if (domainGroup.contains(essServerName)) {
          return;
        }
      }
      domainGroup.add(essServerName);
      // A new group must be stored. For an existing group this stores the same object again.
      table.put(domainGroupID, domainGroup);
    }
    
    /**
     * Adds or replaces the domainGroup in the Table under the specified domainGroupID 
     */  
    public void add(String domainGroupID, NIDomainGroup domainGroup)
    {              
        table.put(domainGroupID, domainGroup);
    }
    
    /**
     * Gets the Domain Group specified by domainGroupID from the Table
     */  
    public NIDomainGroup get(String domainGroupID)
    {      
        return (NIDomainGroup) table.get(domainGroupID);
    }

    /**
     * Removes essServerName from the Domain Group specified by domainGroupID
     */  
    public NIDomainGroup remove(String domainGroupID, String essServerName)
    {
      // Returns null when the group is absent or has just become empty. Otherwise returns the
      // group, unchanged if the server was not a member.
      NIDomainGroup domainGroup = get(domainGroupID);
      // if specified entry does not exist return null;
      if (domainGroup == null) {
        return null;
      }
      // remove the ESS server name from the domain group
      if (domainGroup.contains(essServerName)) {
        domainGroup.remove(essServerName);
        // if the domain group is now empty, remove it from 
        // the table and return null
        if (domainGroup.size() == 0) {
          // An emptied group is dropped, so size() does not count it.
          remove(domainGroupID);
          domainGroup = null;
        }
      }
      return domainGroup;
    }        
    /**
     * Removes the Domain Group specified by domainGroupID from the Table
     */  
    public NIDomainGroup remove(String domainGroupID)
    {
        return (NIDomainGroup) table.remove(domainGroupID);
    }
        
    /**
     * Clears all domain group entries from the Table
     */  
    public void clear() {table.clear();}
    
    /**
     * Returns the size of the Table - which is the number of
     * Domain Group entries in the table
     */ 
    public int size() {return table.size();}

    /**
     * Returns a Iterator interface that can be used to iterate
     * through all the Domain Group Entries contained in the Table
     */
    public Iterator iterator() {
        // This is a live view of the values. The wrapper does not lock it, and changing the table
        // while iterating can throw ConcurrentModificationException.
        return (table.values()).iterator();
    }           
}
