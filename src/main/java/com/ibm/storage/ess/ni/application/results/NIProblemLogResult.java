package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.application.resource.NIProblem;

/**
 * The NIProblemLogResult interface provides access to all PMH/PD problems
 * logged
 */
public interface NIProblemLogResult extends NIResult {
	/**
	 * Test problem log open failed.
	 */
	public static final int SMRRC_SO_SRN_TEST_PROBLEM_LOG_FAILED = -1098841984;

	/**
	 * Failed to close problem record.
	 */
	public static final int SMRRC_SO_SRN_FAILED_TO_CLOSE_PROBLEM_RECORD = -1098841936;

	/**
	 * Returns a NIProblem array for all PMH/PD problems logged
	 * 
	 * @return <code>NIProblem[]</code> , one for each PMH/PD problem logged.
	 */
	public NIProblem[] getProblemLog();
}
