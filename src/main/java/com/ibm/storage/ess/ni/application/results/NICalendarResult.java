package com.ibm.storage.ess.ni.application.results;

/**
 * The result of a query or change of the clock of a storage image.
 */
public interface NICalendarResult extends NIResult
{
}
