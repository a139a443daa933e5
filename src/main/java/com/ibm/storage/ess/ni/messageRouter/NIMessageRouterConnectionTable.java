/*
 * Holds the process-wide map from ESS server name to open Message Router connection, behind a
 * lazily created singleton.
 */
package com.ibm.storage.ess.ni.messageRouter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Table of the open Message Router connections, keyed by ESS server name.
 *
 */ 

public class NIMessageRouterConnectionTable {

    private Map table = null;
    
    private static NIMessageRouterConnectionTable connectionTable = null;
    
    private NIMessageRouterConnectionTable () {
        // A synchronized map lets single puts, gets and removes from different threads proceed
        // without external locking.
        this.table = Collections.synchronizedMap(new HashMap());
    }
    
    protected static synchronized NIMessageRouterConnectionTable getConnectionTable() {
        if(connectionTable==null) {
            connectionTable = new NIMessageRouterConnectionTable();
        }
        return connectionTable;        
    }

    protected void add(NIMessageRouterConnection connection) {
        // A second connection with the same key replaces the first without closing it.
        this.table.put(connection.getKey(), connection);
    }
    
    protected NIMessageRouterConnection get(String essServerName) {
        return (NIMessageRouterConnection)(table.get(essServerName));
    }
       
    
    protected NIMessageRouterConnection remove(String essServerName) {

        NIMessageRouterConnection c = null;

        NIMessageRouterConnection connection = (NIMessageRouterConnection)(this.table.get(essServerName));
        if(connection!=null) {
            // The connection is closed before it leaves the table. A name with no entry returns
            // null and closes nothing.
            connection.close();
            c = (NIMessageRouterConnection)table.remove(essServerName);
        }
        return c;
    }
    
    protected int size() {
        return table.size();
    }
    
    protected Iterator iterator() {
        return this.table.values().iterator();
    }
    
    protected boolean contains(String essServerName) {
        return this.table.containsKey(essServerName);
    }
}
