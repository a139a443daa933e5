package com.ibm.storage.ess.ni.application.results;

/**
 * The result of a configuration create action; its resource ID is the ID of the
 * resource that was created.
 */
public interface NIConfigCreatedResult extends NIConfigResult {

}
