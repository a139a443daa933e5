/*
 * Describes a problem recorded against an ESS as a read-only resource: integer code groups for
 * type, state, detector, problem code and severity, plus getters for occurrence dates and count,
 * the FRU list and debugging text. No setters are declared, so callers can only read a problem
 * through this interface.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIProblemID;

import java.util.Date;

/**
 * java interface for a resource representing problem associated with an ESS
 */

public interface NIProblem extends com.ibm.storage.ess.ni.application.resource.NIResource {
    /**
     * Each constant group restarts at zero, so one int means different things in different groups;
     * compare a value only against its own group. For example, 1 is both PROBLEM_TYPE_SW and
     * PROBLEM_STATE_CLOSED.
     */
    static final int PROBLEM_TYPE_HW        =     0;
    static final int PROBLEM_TYPE_SW        =     1;
    static final int PROBLEM_TYPE_TEST      =     2;
    static final int PROBLEM_TYPE_HEARTBEAT =     3;
    static final int PROBLEM_TYPE_DATA_LOSS =     4;

    static final int PROBLEM_STATE_OPEN      =    0;
    static final int PROBLEM_STATE_CLOSED    =    1;

    static final int PROBLEM_DETECTOR_HARVEST =   0;
    static final int PROBLEM_DETECTOR_RAS       = 1;
    static final int PROBLEM_DETECTOR_AH        = 2;
    static final int PROBLEM_DETECTOR_BERING    = 3;
    static final int PROBLEM_DETECTOR_SES       = 4;

    static final int PROBLEM_CODE_INSERTION_SUCCESS = 0;
    static final int PROBLEM_CODE_REMOVAL           = 1;
    static final int PROBLEM_CODE_PREPARE_FOR_SERVICE   = 2;
    static final int PROBLEM_CODE_FAULTY_INSERTION  = 3;
    static final int PROBLEM_CODE_ACTIVATE  = 4;

    static final int PROBLEM_SEVERITY_PROBLEM = 0;
    static final int PROBLEM_SEVERITY_EVENT = 1;
    static final int PROBLEM_SEVERITY_ATTENTION = 2;
    static final int PROBLEM_SEVERITY_TEST = 3;
    static final int PROBLEM_SEVERITY_HEARTBEAT = 4;

	int getCode();
		    
	NIProblemFRU[] getFRUList();

	int getFRUNumber();
		            
	int getDetector();

	Date getFirstOccurrence();

	NIProblemID getId();

	Date getLastOccurrence();

	int getOccurrences();

	int getType();

	int getVersion();

	int getCurrentState();

	String getDebuggingInfo();

	int getSeverity();
}
