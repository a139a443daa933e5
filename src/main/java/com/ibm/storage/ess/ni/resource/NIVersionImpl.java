package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIVersion;

import java.io.Serializable;

/**
 * A version made of numeric levels, for example 5.1.600.196 as {5, 1, 600, 196}.
 */
public class NIVersionImpl implements NIVersion, Serializable {

	private static final long serialVersionUID = 1L;

	protected int[] levels;

	/**
	 * @param levels the numeric levels, most significant first; the array is copied
	 */
	public NIVersionImpl(int[] levels) {
		this.levels = levels.clone();
	}

	public NIVersionImpl() {
		this.levels = new int[0];
	}

	public int[] getLevels() {
		return levels.clone();
	}

	/**
	 * @return the levels joined by dots, for example "5.1.600.196"
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < levels.length; i++) {
			if (i > 0) {
				buffer.append('.');
			}
			buffer.append(levels[i]);
		}
		return buffer.toString();
	}
}
