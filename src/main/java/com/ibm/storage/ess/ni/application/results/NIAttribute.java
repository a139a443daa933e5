package com.ibm.storage.ess.ni.application.results;

import java.io.Serializable;

/**
 * The common super-interface of the attributes of a copy services
 * relationship (see {@link NIFlashCopyAttribute} and {@link NIPPRCAttribute}).
 */
public interface NIAttribute extends Serializable
{
}
