package com.ibm.storage.ess.ni.constants;

import java.io.Serializable;
import java.util.Map;

/**
 * This class is used to store constants related to feature codes of 1750 DDMS.
 *
 */
public class NIFeatureCodes implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Rows line up by index with DDM_CAPACITY and DDM_RPM. Row 0 is 73000 at 15000 rpm, row 1 is
	 * 146000 at 10000, and row 2 is 300000 at 10000. All three arrays must keep the same order.
	 */
	public static final String DDM[][] = {{"2016","2026","2036","2052"},{"2116","2126","2136","2002"},{"2316","2326","2336","2004"}};
	public static final int DDM_CAPACITY[] = {NIConfigurationConstants.DDM73_CAPACITY,NIConfigurationConstants.DDM146_CAPACITY,NIConfigurationConstants.DDM300_CAPACITY};
	public static final int DDM_RPM[]    		= {NIConfigurationConstants.DDM15_RPM,NIConfigurationConstants.DDM10_RPM,NIConfigurationConstants.DDM10_RPM};

	/** Adapter arrays to facilitate decoding feature codes */
	public static final String FCP_SHORT_WAVE_ADAPTERS[] = {"3111","3121","3131","1310"};
	public static final String FCP_LONG_WAVE_ADAPTERS[] = {"3211","3221","3231","1315"};
	public static final String ESCON_ADAPTERS[] = {"3311","3321","3331"};

	/**
	 * Tests the list of feature codes to determine if the specific feature code is present.
	 * 
	 * @param featureCodes array of strings consisting of feature codes to be tested
	 * @param features map of the actual feature codes on the machine
	 * 
	 * @return String feature code corresponding a test feature exists or null if no test feature found.
	 */
	public static String testForFeature(String[] featureCodes, Map features) {
		// Returns the first code, in featureCodes order, that is a key of features, so array order
		// sets priority. An empty array gives null, and a null array throws NullPointerException.
		String rslt = null;
		int i = 0;

		for (i = 0; i < featureCodes.length; i++)
			if (features.containsKey(featureCodes[i])) {
				rslt = featureCodes[i];
				break;
			}

		return rslt;
	}
}
