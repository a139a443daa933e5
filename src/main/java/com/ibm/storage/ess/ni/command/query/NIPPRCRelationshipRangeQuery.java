/*
 * Keeps a start and an end volume identifier given at construction, and renders them ahead of the
 * inherited query text, joined by colons, into a single string.
 */
package com.ibm.storage.ess.ni.command.query;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.communication.common.NIClientInterface;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.server.common.NIServer;

public class NIPPRCRelationshipRangeQuery extends NIRelationshipQuery {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = NILoggerFactory.getLogger(NIPPRCRelationshipRangeQuery.class);
	
	/**
	 * The constructor alone assigns these bounds, and a null bound appears as the text null in
	 * toStringImpl's output.
	 */
	private NIVolumeID startVolume = null;
	private NIVolumeID endVolume = null;
	
	public NIPPRCRelationshipRangeQuery(NIVolumeID startVolume, NIVolumeID endVolume) {
		
		logger.enter("<init>", "NIPPRCRelationshipRangeQuery");
		this.startVolume = startVolume;
		this.endVolume = endVolume;
	}


	public void execute(NIServer server, NIClientInterface client) {
		
	}

	/**
	 * The output order is start, then end, then the parent's text, so volumes A and B with
	 * inherited text X produce A:B:X.
	 */
	public String toStringImpl() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(startVolume);
		buffer.append(":");
		buffer.append(endVolume);
		buffer.append(":");
		buffer.append(super.toStringImpl());
		return(buffer.toString());
	}
}
