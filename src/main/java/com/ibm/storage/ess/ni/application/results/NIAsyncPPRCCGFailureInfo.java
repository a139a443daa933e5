package com.ibm.storage.ess.ni.application.results;

/**
 * This interface provides access to the status of a CG out-of-sync condition.
 */
public interface NIAsyncPPRCCGFailureInfo
{
	/**
	 * Reason codes returned by getErrorReason(). All fit in 16 bits, and ERR_REASON_UNKNOWN is the
	 * largest at 65535.
	 */
	static final public int ERR_NOT_ACCESSIBLE = 1;
	static final public int ERR_COMMUN_PATH_FAILURE = 2;
	static final public int ERR_MEMBERS_INCORRECT_STATE = 3;
	static final public int ERR_MAX_DRAINTIME_EXCEEDED = 4;

	static final public int ERR_INVALID_PARAM = 1024;

	static final public int ERR_MICROCODE_LOGIC = 28672;

	static final public int ERR_TEMPORARILY_UNAVAILABLE = 61445;

	static final public int ERR_LONG_BUSY = 61469;

	static final public int ERR_REASON_UNKNOWN = 65535;

	/**
	 * The GMIR and XRC names share values (1, 2, 4, 5, 9), so getMasterState() cannot tell them
	 * apart. Using both names of a pair as switch cases is a duplicate-label compile error.
	 */
	static final public int STATE_PAUSETERM_GMIR_INPROGRESS = 1;
	static final public int STATE_PAUSETERM_XRC_INPROGRESS = 1;
	static final public int STATE_STARTRESUME_GMIR_INPROGRESS = 2;
	static final public int STATE_STARTRESUME_XRC_INPROGRESS = 2;
	static final public int STATE_BETWEEN_CG_FORMATIONS = 3;
	static final public int STATE_GMIR_START_INCR_INPROGRESS = 4;
	static final public int STATE_XRC_START_INCR_INPROGRESS = 4;
	static final public int STATE_GMIR_RUN_INPROGRESS = 5;
	static final public int STATE_XRC_RUN_INPROGRESS = 5;
	static final public int STATE_DRAIN_IN_PROGRESS = 6;
	static final public int STATE_EST_FLC_REVERT_INPROGRESS = 7;
	static final public int STATE_WDRAW_FLC_COMMIT_INPROGRESS = 8;
	static final public int STATE_GMIR_INCR_COMPLETE_INPROGRESS = 9;
	static final public int STATE_XRC_INCR_COMPLETE_INPROGRESS = 9;
	static final public int STATE_WDRAW_FLC_REVERT_INPROGRESS = 10;
	static final public int STATE_ASYNCH_PPRC_PAUSED = 11;
	static final public int STATE_POST_CONS_GRP_TASKS = 12;
	static final public int STATE_FATAL_ASYNCH_PPRC = 13;
	static final public int STATE_ERR_RECOVERY = 14;

	/**
 * Returns the ESS sequence.
 */
    public String getESSSequence();


	/**
 * Returns the failing LSS.
 */
    public int getFailingLSS();

	/**
 * Returns the error reason code.
 */
    public int getErrorReason();

	/**
 * Returns the master state.
 */
    public int getMasterState();

	/**
 * Returns the control unit type of the ESS.
 */
    public String getControlUnitType();

	/**
 * Returns the plant of manufacture of the ESS.
 */
    public String getPlantOfManufacture();

	/**
	 * Values for getStatus(). They are numbered 16 to 18 and kept separate from the ERR_ and
	 * STATE_ codes above.
	 */
	static final public int NO_ERROR = 16;
	static final public int ERROR = 17;
	static final public int FO_IML = 18;


	/**
	*  Returns the status of the CG inbound.
	*
	*@return The status code of AsyncPPRCStatus
	*/
	public int getStatus();

}
