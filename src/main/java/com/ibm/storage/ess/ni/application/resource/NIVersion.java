package com.ibm.storage.ess.ni.application.resource;

import java.io.Serializable;

/**
 * A version made of numeric levels, most significant first.
 */
public interface NIVersion extends Serializable {

	public int[] getLevels();
}
