package com.ibm.storage.ess.ni.application.results;

/**
 * The result of a query of the consistency group settings of an LSS.
 */
public interface NIConsistencyGroupAttributeResult extends NIResult
{
}
