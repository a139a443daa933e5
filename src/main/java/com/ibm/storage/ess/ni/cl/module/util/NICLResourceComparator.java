package com.ibm.storage.ess.ni.cl.module.util;

import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

import java.util.Comparator;

/**
 * Orders resources by their IDs. IDs of one class are ordered by their compareTo; IDs of
 * different classes by class name, so that a list holding several resource types still sorts
 * consistently. Resources without an ID come last.
 */
public class NICLResourceComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		NIResourceID id1 = ((NIResource) o1).getID();
		NIResourceID id2 = ((NIResource) o2).getID();
		int rv;

		if (id1 == null || id2 == null) {
			rv = (id1 == null ? 1 : 0) - (id2 == null ? 1 : 0);
		} else if (id1.getClass() != id2.getClass()) {
			rv = id1.getClass().getName().compareTo(id2.getClass().getName());
		} else {
			rv = id1.compareTo(id2);
		}

		return rv;
	}
}
