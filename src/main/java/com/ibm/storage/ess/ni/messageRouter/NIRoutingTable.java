/*
 * Keeps one shared, process-wide table of routing entries, keyed by each entry's getKey value (the
 * server name), in a synchronized HashMap. Entries are added or replaced by key, and merge swaps
 * in a combined entry built from an incoming and an existing one. The getByIP lookups scan every
 * value under the map's lock, matching on the primary IP's host address text. iterator and
 * getTableMap expose the live map, so callers that iterate must lock it themselves.
 */
package com.ibm.storage.ess.ni.messageRouter;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NIRoutingTable implements Serializable {
  private static final long serialVersionUID = 1;
  private Map table = null;
  /**
   * Lazily created singleton, handed out by getRoutingTable.
   */
  private static NIRoutingTable routingTable = null;

  private NIRoutingTable() {
    table = Collections.synchronizedMap(new HashMap());
  }

  /**
   * Synchronized so that two first callers cannot each build a separate table.
   */
  protected static synchronized NIRoutingTable getRoutingTable() {
    if (routingTable == null) {
      routingTable = new NIRoutingTable();
    }

    return routingTable;
  }

  /**
   * Based upon if the data came from the primary
   * or secondary connections, will update the
   * appropirate information in this entry.
   *
   */

  public NIRoutingTableEntry merge(NIRoutingTableEntry incomingEntry,
                                   NIRoutingTableEntry existingEntry,
                                   boolean fromPrimarySocket) {
    // The existing entry is not changed. A new combined entry is built and, since it keeps the
    // incoming server name as its key, put replaces whatever that name mapped to.
    NIRoutingTableEntry mergedEntry = existingEntry.merge(incomingEntry, fromPrimarySocket);
    add(mergedEntry);
    return mergedEntry;
  }

  public void add(NIRoutingTableEntry entry) {
    table.put(entry.getKey(), entry);
  }

  public NIRoutingTableEntry remove(String id) {
    return (NIRoutingTableEntry) table.remove(id);
  }

  public void clear() {
    table.clear();
  }

  /**
   * Looks up by map key, which add sets to the entry's server name, so the argument is matched
   * against names.
   */
  public NIRoutingTableEntry get(String ipAddress) {
    return (NIRoutingTableEntry) table.get(ipAddress);
  }

  public NIRoutingTableEntry getByIP(String clientAddress) {
    NIRoutingTableEntry templateEntry = null;

    // Collections.synchronizedMap requires manual locking on the map while iterating its views;
    // without it a concurrent put or remove could break the scan.
    synchronized (table) {
    for (Iterator iterator = iterator(); iterator.hasNext(); ) {
      templateEntry = (NIRoutingTableEntry) iterator.next();
      if (templateEntry.getPrimaryIP().getHostAddress().compareTo(clientAddress) == 0) {
        return templateEntry;
      }
    }
    }
    return null;
  }

  public NIRoutingTableEntry getByIP(String clientAddress, int process) {
    NIRoutingTableEntry templateEntry = null;

    synchronized (table) {
    for (Iterator iterator = iterator(); iterator.hasNext(); ) {
      templateEntry = (NIRoutingTableEntry) iterator.next();
      if (templateEntry.getPrimaryIP().getHostAddress().compareTo(clientAddress) == 0) {
        // Process numbers below 10000 take the first entry whose primary IP matches. Larger ones
        // must also match the port in hundreds: port 12345 and process 12399 both give 123.
        if (process < 10000) return templateEntry;
        // getEssServerPort returns the secondary or primary port depending on that entry's getIP
        // alternation state, so which port is compared can change between calls.
        if (templateEntry.getEssServerPort() / 100 == process / 100) {
          return templateEntry;
        }
      }
    }
    }
    return null;
  }

  public int size() {
    return table.size();
  }

  public Iterator iterator() {
    return table.values().iterator();
  }

  public boolean contains(String id) {
    return table.containsKey(id);
  }

  protected Map getTableMap() {
    return table;
  }
}
