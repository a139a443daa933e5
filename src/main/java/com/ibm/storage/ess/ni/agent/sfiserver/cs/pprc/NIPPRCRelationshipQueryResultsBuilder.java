/*
 * Turns the raw responses of PPRC relationship queries into result objects for three query kinds:
 * volume pairs, volume ranges and out-of-sync track counts. A constructor fixes the query kind and
 * the request items. buildResults is then called with response data, possibly several times, and
 * sends each response to the pair or range handler by the request index it carries. The handlers
 * add relationships or out-of-sync counts to shared state, decoding attributes through
 * getAttributes. Callers poll resultsComplete, which builds the final result object once enough
 * responses are counted, and only after that does getResults return something other than null.
 */
package com.ibm.storage.ess.ni.agent.sfiserver.cs.pprc;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPathingReturnCodes;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResponseData;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResultsBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.utility.NIByteArrayServices;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.results.NICopyServicesQueryResultImpl;
import com.ibm.storage.ess.ni.results.NIPPRCAttributeImpl;
import com.ibm.storage.ess.ni.results.NIPPRCStateImpl;
import com.ibm.storage.ess.ni.results.NIQueryOutOfSyncResultImpl;
import com.ibm.storage.ess.ni.results.NIRelationshipImpl;

import java.util.Date;
import java.util.Vector;

/**
 * Create and build the results from a NIQueryRelationship request for PPRC relationships.
 */
public class NIPPRCRelationshipQueryResultsBuilder implements NIResultsBuilder {

	/**
	 * Relationships gathered for pair and range queries; each entry is either decoded from a
	 * response or built from an error code.
	 */
	private Vector relationships;
	private NIResourceIDPair[] volumePairs;
	/**
	 * One slot per range volume recording which role (primary or secondary addressed) has already
	 * been reported for it; 0 means none yet.
	 */
	private int[] relationType;
	/**
	 * Out-of-sync track counts indexed by request position; the pair constructor fills it with -1,
	 * so a pair that fails or does not match keeps -1.
	 */
	private long[] outOfSyncArray;
	private NICopyServicesQueryResultImpl results = null; // for pair and range queries
	private NIQueryOutOfSyncResultImpl outOfSyncResults = null;
	private int numOfExpectedResults;
	/**
	 * Counts every response seen, including skipped and failed ones; resultsComplete compares it
	 * with numOfExpectedResults.
	 */
	private int numOfResults = 0;
	/**
	 * Holds the error code of the most recent failed response and is passed into the final result.
	 */
	private long errorCode = 0;
	private boolean resultsComplete = false;
	/**
	 * Cleared by any failed response and never set back, so one failure marks the whole query
	 * unsuccessful.
	 */
	private boolean isSuccessful = true;

	private static final Logger logger = NILoggerFactory.getLogger(
		NIPPRCRelationshipQueryResultsBuilder.class);

	private int queryType;

	private static final int PAIR_QUERY = 1;
	private static final int RANGE_QUERY = 2;
	private static final int OUT_OF_SYNC_QUERY = 3;

	/**
	 * Values stored in relationType; they must differ from each other and from the default 0.
	 */
	private static int PRIMARY_DEVICE_ADDRESSED = 1;
	private static int SECONDARY_DEVICE_ADDRESSED = 2;

	private NIVolumeID[] rangeVolumes;

	/**
	 * This is the Copy Services Relationship Query constructor for a NIVolumeID array (range) request only.
	 * @param volumes array of NIVolumeID
	 * @param numOfExpectedResults NIVolumeID array size
	 * @param numOfCmds ignore
	 */
	public NIPPRCRelationshipQueryResultsBuilder(NIVolumeID[] volumes, int numOfExpectedResults, int numOfCmds) {
		// The array is kept as given, and cmdIndex values from responses index into it, so it must
		// hold at least numOfExpectedResults entries.
		rangeVolumes = volumes;
		this.numOfExpectedResults = numOfExpectedResults;

		queryType = RANGE_QUERY;
		// Sized by numOfExpectedResults, so response indexes must stay below it.
		relationType = new int[numOfExpectedResults];
	
		relationships = new Vector();

		logger.debug_general("CS >>> 50: NIQueryRelationship Number of Responses Expected " 
			+ "PPRC range query"
			+ "(type " + queryType + "): "
			+ this.numOfExpectedResults);
	}

	/**
	 * This is the Copy Services Relationship Query constructor for a NIResourceIDPair array (pair) request.
	 * @param pairs array of NIResourceIDPair
	 * @param type query type (pair or out of sync)
	 */
	public NIPPRCRelationshipQueryResultsBuilder(NIResourceIDPair[] pairs, int type)
	{

		// One response is expected per pair, whatever the query type.
		numOfExpectedResults = pairs.length;

		volumePairs = new NIResourceIDPair[pairs.length];
		volumePairs = pairs;

		// Only type 1 sets up the relationship vector and only type 3 sets up the out-of-sync
		// array, so the type decides which result path buildResults and resultsComplete use.
		if (PAIR_QUERY == type) {
			queryType = PAIR_QUERY; // 1
			logger.debug_general("CS >>> 50 Rel: NIQueryRelationship Number of PPRC Pair Responses: "
								 + numOfExpectedResults + " Query Type : "
								 + "PPRC Resource Pair Query" + "(" + queryType + ")");

			relationships = new Vector();
		}
		else if (OUT_OF_SYNC_QUERY == type) { // NIResourceIDPair
			outOfSyncArray = new long[pairs.length];
			queryType = OUT_OF_SYNC_QUERY;
			logger.debug_general("CS >>> 50 Rel: NIQueryRelationship Number of PPRC Out of Sync Responses: "
								 + numOfExpectedResults + " Query Type " + "(" + queryType + ")");

			for (int i=0; i < pairs.length; i++) {
				outOfSyncArray[i] = -1;
			}
		}
	}


	/**
	 * Out-of-sync constructor that takes the caller's array as the output store and expects one
	 * response per element.
	 */
	public NIPPRCRelationshipQueryResultsBuilder(long[] pairsLength) {
		outOfSyncArray = pairsLength;
		numOfExpectedResults = pairsLength.length;
		queryType = OUT_OF_SYNC_QUERY;
		logger.debug_general("CS >>> 50 Rel: NIQueryRelationship Number of Responses Expected PPRC Out of Sync query: "+ numOfExpectedResults);
	}


	/**
	 * Given the response data, this method builds the relationship results for the original
	 * request.
	 *
	 * @param responseData Reponse information from the original request.
	 */
	public void buildResults(NIResponseData responseData) {
		// Error code for the current response only; reset after each pass so a failure does not
		// leak into later responses.
		long cmdErrorCode = 0;
		// The response count is one byte read at the request-count index.
		int numOfResponses = responseData.getIntValueFromByteArray(
			responseData.getIndexToNumberOfRequests(),
			1);

		int s = 1;

		// A do-while handles at least one response even when the count byte is 0. With a count of
		// 3, s goes 1, 2, 3 and the test 4 <= 3 ends the loop after three passes; it also ends
		// early if getNextResponse returns false.
		do {
			boolean processCommand = true;
			NIPathingReturnCodes paReturnCodes = null;
			// A four-byte value at the ESSNI data index tells which request item this response
			// answers, and it indexes the request arrays.
			int cmdIndex = responseData.getIntValueFromByteArray(
				responseData.getIndexToEssniData(),
				4);
			String detailError = "";

			paReturnCodes = new NIPathingReturnCodes(
				responseData.getPaIoctlReturnCode() );

			String requestItem = "";
			// Builds a sequence.lss.volume label for error logs with LSS and volume in hex; for
			// example LSS 16 and volume 42 give "seq.10.2a". Range queries read the range volume,
			// others the pair source.
			if (2 == queryType) {
				String sequence = rangeVolumes[cmdIndex].getESS().getSequence();
				int logicalSubSys =
					rangeVolumes[cmdIndex].getLSS().getLSSNumber();
				int volumeId = rangeVolumes[cmdIndex].getVolNumber();
				requestItem = sequence + "." + Integer.toHexString(logicalSubSys)
					+ "." + Integer.toHexString(volumeId);
			}
			else {
				String sequence = ((NIVolumeID) volumePairs[cmdIndex].getSource()).getESS().getSequence();
				int logicalSubSys = ((NIVolumeID) volumePairs[cmdIndex].getSource()).getLSS().getLSSNumber();
				int volumeId = ((NIVolumeID) volumePairs[cmdIndex].getSource()).getVolNumber();
				requestItem = sequence + "." + Integer.toHexString(logicalSubSys) + "."
					+ Integer.toHexString(volumeId);
			}

			// A failure at the CI level keeps only the low byte of the error code, so 0x1F3
			// becomes 0xF3.
			if (!responseData.wasCommandSuccessful()) {
				isSuccessful = false;
				errorCode = responseData.getErrorCode();
				errorCode = 0xFF & errorCode;
				cmdErrorCode = errorCode;
				logger.error("CS >>> 50 Rel: Query Pair command failed at CI for SN.LSS.Dev with error: " + requestItem + " " + Long.toHexString(errorCode));
			} else if (!paReturnCodes.isResponseSuccessful()) {
				// A PA failure with sense data logs 32 sense bytes and takes the code from the
				// response, not from the pathing return codes.
				if (paReturnCodes.doesErrorHaveSenseData()) {
					detailError = "\t\t\t" + NIByteArrayServices.getHexString(
						responseData.getSenseData(32), 32, "50 Rel");
					errorCode = responseData.getErrorCode();
					cmdErrorCode = errorCode;
					logger.error("CS >>> 50 Rel: Query PPRC Pair command failed at PA with error for volume : " + requestItem + " " + Long.toHexString(errorCode) + " Sense Data: " + "\n" + detailError);
					isSuccessful = false;
				} else if (responseData.getPaIoctlReturnCode() !=
						   paReturnCodes.getDeviceNotDefinedCode()) {
					errorCode = paReturnCodes.getErrorCode();
					cmdErrorCode = errorCode;
					logger.error("CS >>> 50 Rel: Query Pair command failed at PA for SN.LSS.DEV with error: "+ requestItem + " " + Long.toHexString(errorCode));
					isSuccessful = false;
				} else {
					// returned device doesn't exist, don't process
					processCommand = false;
				}
			}

			// A failed response still reaches the builders with a non-zero cmdErrorCode, so pair
			// and range queries report an error entry for that item.
			if (processCommand) {
				byte[] outputData = responseData.getOutputDataArray();

				switch (queryType) {
					case PAIR_QUERY:  // 1
					case OUT_OF_SYNC_QUERY: // 3
						buildPairRelationship(outputData, cmdIndex, cmdErrorCode);
						break;
					case RANGE_QUERY:  // 2
						buildRangeRelationship(outputData, cmdIndex, cmdErrorCode);
						break;
					default:
						break;
				}
			}

			cmdErrorCode = 0;
			processCommand = true;
			// Counted even when the response was skipped, so a missing device still moves the
			// query toward completion.
			numOfResults++;
		} while (((++s) <= numOfResponses) && (responseData.getNextResponse()));
		logger.debug_general("CS >>> 50 Rel: "+numOfResults + " of " + numOfExpectedResults+" PPRC Pair Responses.");
	}


	/**
	 * builds the relationship information for query requests of device pairs (source/target).
	 */
	void buildPairRelationship(byte[] data, int cmdIndex, long pairErr) 
	{
		// Handles pair and out-of-sync responses. A response adds to the results only if it
		// addresses the primary of an existing relationship whose both ends match the requested
		// pair.
		NIRelationshipImpl relationship = null;
		if (pairErr != 0) 
		{
			// Out-of-sync queries report nothing for a failed pair, so its slot keeps whatever
			// value it was given at construction.
			if(queryType == OUT_OF_SYNC_QUERY)
				return;
			NIPPRCAttributeImpl attributes = new NIPPRCAttributeImpl(pairErr);
			NIRelationshipImpl temp = new NIRelationshipImpl(volumePairs[cmdIndex], attributes);
			relationships.add(temp);
		}
		else 
		{
			NI50QueryParser parser = new NI50QueryParser(data);

			int status = parser.getVolumeRemoteCopyState();

			// Remote copy states 0 and 11 are both treated as the volume having no relationship to
			// report.
			boolean volAvailable =
				( (status == 0x00) ||
				 (status == 11));

			// Bit 0x80 of flag byte 1 set means the secondary was addressed; such responses are
			// ignored here.
			boolean plucked =
				(parser.getFlagByte1() & 0x80) != 0;

			// only the primary addressed device of an existing relationship is reported
			boolean addressedFound = !volAvailable && !plucked;
			if (addressedFound) {

				String cuSequence = parser.getPrimaryCUSequence();
				String machineType = parser.getAddressedVolumeMachineType();
				int lss = parser.getPrimaryLssNumber();
				int volume = parser.getPrimaryVolumeNumber();
				int ssidNumber = parser.getPrimarySSID();

				String sCuSequence = parser.getSecondaryCUSequence();
				String sMachineType = parser.getSecondaryMachineType();
				int sLss = parser.getSecondaryLssNumber();
				int sVolume = parser.getSecondaryVolumeNumber();
				int sSsidNumber = parser.getSecondarySSID();

				((NIVolumeID) volumePairs[cmdIndex].getSource()).getESS().getWWNN();
				// Requested LSS and volume numbers are masked to 0-255 so they compare equal to
				// the parser's values even if held as negative bytes.
				int sFormatLss = 0xFF & ((NIVolumeID) volumePairs[cmdIndex].getSource()).getLSS().getLSSNumber();
				int sFormatVol = 0xFF & ((NIVolumeID) volumePairs[cmdIndex].getSource()).getVolNumber();
				String sFormatCU = ((NIVolumeID) volumePairs[cmdIndex].getSource()).getESS().getSequence();
				String sFormatMachineType = ((NIVolumeID) volumePairs[cmdIndex].getSource()).getESS().getType();
				NIESSID sFormatESSID = ((NIVolumeID) volumePairs[cmdIndex].getSource()).getESS();

				((NIVolumeID) volumePairs[cmdIndex].getTarget()).getESS().getWWNN();
				int sFormatSLss = 0xFF & ((NIVolumeID) volumePairs[cmdIndex].getTarget()).getLSS().getLSSNumber();
				int sFormatSVol = 0xFF & ((NIVolumeID) volumePairs[cmdIndex].getTarget()).getVolNumber();

				String sFormatSCU = ((NIVolumeID) volumePairs[cmdIndex].getTarget()).getESS().getSequence();
				String sFormatMachineSType = ((NIVolumeID) volumePairs[cmdIndex].getTarget()).getESS().getType();
				NIESSID sFormatSESSID = ((NIVolumeID) volumePairs[cmdIndex].getTarget()).getESS();

				logger.trace("CS >>> 50 Rel: ResourceSequenceNum.ResourcePrimaryLssNum.resourcePrimaryVolumeNum + resourceSecondarySequenceNum.resourceSecondaryLssNum.resourceSecondaryVolumeNum "
								+ " CS >>> 50 Rel: " + sFormatCU + "." + sFormatLss + "." + sFormatVol + "." +
								sFormatSCU + "." + sFormatSLss + "." + sFormatSVol);

				logger.trace( lss + "." + volume + "." + sLss + "." + sVolume );

				boolean addressedMatchSuccessful = false;

				// All eight parts must match: sequence, machine type, LSS and volume for both
				// primary and secondary. Any difference drops the response, logged only at trace
				// level.
				if (cuSequence.equals(sFormatCU)
								&& (machineType.equals( sFormatMachineType ))
								&& (lss == sFormatLss)
								&& (volume == sFormatVol)
								&& (sCuSequence.equals( sFormatSCU ))
								&& (sMachineType.equals( sFormatMachineSType ))
								&& (sLss == sFormatSLss)
								&& (sVolume == sFormatSVol)) {
					addressedMatchSuccessful = true;
				} else {
					logger.trace("CS >>> 50 Rel: Primary Addressed Sequence.MachineType.Lss.Vol \n\t\t\t " +
								"50 Rel: " + cuSequence + "." + machineType + "." + lss + "." + volume +
								"\n>>> 50 Rel: Secondary Addressed Sequence.MachineType.Lss.vol \n" +
								"\t\t\t>>> 50 Rel: " + sCuSequence + "." + sMachineType + "." + sLss + "." + sVolume +
								"\n>>> 50 Rel: Client Primary Sequence.MachineType.Lss.vol \n" +
								"\t\t\t" + ">>> 50 Rel: " + sFormatCU + "." + machineType + "." + sFormatLss + "." + sFormatVol +
								"\n>>> 50 Rel: Client Secondary Sequence.MachineType.Lss.vol\n" +
								"\t\t\t>>> 50 Rel: " + sFormatSCU + "." + sMachineType + "." + sFormatSLss + "." + sFormatSVol);
				}

				if (addressedMatchSuccessful) {
					// added for Query Pair outofSyncQuery
					if(queryType == OUT_OF_SYNC_QUERY)
					{
						// For out-of-sync queries only the track count is kept and no relationship
						// object is built.
						outOfSyncArray[cmdIndex] = parser.getOutOfSyncTracks();
						return;
					}

					NIPPRCAttributeImpl attributes = getAttributes(parser);

					// The result pair reuses the requested ESS identities but takes LSS, SSID and
					// volume numbers from the parsed response.
					NILSSID sourceLogicalSubsys = new NILSSID(sFormatESSID, lss, ssidNumber);
					NIVolumeID sourceVolumeID = new NIVolumeID(sourceLogicalSubsys, volume);

					NILSSID targetLogicalSubsys = new NILSSID(sFormatSESSID, sLss, sSsidNumber);
					NIVolumeID targetVolumeID = new NIVolumeID(targetLogicalSubsys, sVolume);

					NIResourceIDPair volumes = new NIResourceIDPair(sourceVolumeID, targetVolumeID);

					relationship = new NIRelationshipImpl(volumes, attributes);
					relationships.add(relationship);
				}
			}
		}
	}

	/**
	 * builds the relationship information for query requests of a volume range (WWNN/LSS/VOL).
	 */
	void buildRangeRelationship(byte[] data, int cmdIndex, long rangeErr) {
		// Handles one response for a range volume; a volume may produce several responses, and at
		// most one relationship per addressed role is kept.
		NIRelationshipImpl relationship = null;
		if (rangeErr != 0) {
			logger.debug_general("Error Code " + rangeErr + " numOfresp: " + numOfResults);
			NIPPRCAttributeImpl attributes = new NIPPRCAttributeImpl(rangeErr);
			// An error entry uses the requested volume as both source and target, since no partner
			// is known.
			NIRelationshipImpl temp = new NIRelationshipImpl(new NIResourceIDPair(rangeVolumes[cmdIndex], rangeVolumes[cmdIndex]), attributes);
			relationships.add(temp);
		} else {
			NI50QueryParser parser = new NI50QueryParser(data);

			int remoteCopyState = parser.getVolumeRemoteCopyState();
			boolean volAvailable =
				((remoteCopyState == 0x0) ||
				(remoteCopyState == 11));

			if (volAvailable) {
				return;
			}

			// Duplicate responses are removed by role: for responses primary, primary, secondary
			// on the same index, the first and third are added and the second is skipped.
			boolean primaryAddressed = (parser.getFlagByte1() & 0x80) == 0;
			if (primaryAddressed) {
				if (relationType[cmdIndex] == PRIMARY_DEVICE_ADDRESSED) {
					return;
				}
				relationType[cmdIndex] = PRIMARY_DEVICE_ADDRESSED;
			} else {
				if (relationType[cmdIndex] == SECONDARY_DEVICE_ADDRESSED) {
					return;
				}
				// multiple returns for secondary addressed.
				relationType[cmdIndex] = SECONDARY_DEVICE_ADDRESSED;
			}

			rangeVolumes[cmdIndex].getESS().getManufacturePlant();

			long addrWwnn =
			rangeVolumes[cmdIndex].getESS().getWWNN();

			String addressedVolumeMachineType;
			String addressedVolumePlant;
			String machineType;
			long addrCUWwnn;
			String cuPlant;

			// When the primary is addressed, the primary ESS takes the addressed volume's type and
			// plant and the secondary ESS takes the partner's type, WWNN and plant from the
			// response.
			if (primaryAddressed) {

				addressedVolumeMachineType = parser.getAddressedVolumeMachineType();
				addressedVolumePlant = parser.getAddressedVolumePOM();
				machineType = parser.getSecondaryMachineType();
				addrCUWwnn = parser.getSecondaryCUWWNN();
				cuPlant = parser.getSecondaryPOM();
			} else {
				machineType = parser.getAddressedVolumeMachineType();
				addressedVolumeMachineType = parser.getPartnerMachineType();
				addrCUWwnn = addrWwnn;
				addressedVolumePlant = parser.getPartnerVolumePOM();
				cuPlant = parser.getAddressedVolumePOM();
			}

			String primarySequence = parser.getPrimaryCUSequence();
			long primaryWwnn = parser.getPrimaryCUWWNN();
			int primaryLss = parser.getPrimaryLssNumber();
			int primarySsid = parser.getPrimarySSID();
			int primaryVolume = parser.getPrimaryVolumeNumber();

			// The primary WWNN always comes from the response, whichever side was addressed.
			NIESSID primaryEssid = new NIESSID( addressedVolumeMachineType,
						addressedVolumePlant, primarySequence, primaryWwnn);

			NILSSID primaryLssId = new NILSSID( primaryEssid, primaryLss, primarySsid);
			NIVolumeID primaryVolumeId = new NIVolumeID(primaryLssId, primaryVolume);

			String secondarySequence = parser.getSecondaryCUSequence();
			int secondarySsid = parser.getSecondarySSID();
			int secondaryLss = parser.getSecondaryLssNumber();
			int secondaryVolume = parser.getSecondaryVolumeNumber();

			NIESSID secondaryEssid = new NIESSID( machineType, cuPlant, secondarySequence, addrCUWwnn);

			NILSSID secondaryLssId = new NILSSID( secondaryEssid, secondaryLss, secondarySsid);
			NIVolumeID secondaryVolumeId = new NIVolumeID(secondaryLssId, secondaryVolume);

			NIResourceIDPair volumes = new NIResourceIDPair(primaryVolumeId, secondaryVolumeId);

			NIPPRCAttributeImpl attributes = getAttributes(parser);
			relationship = new NIRelationshipImpl(volumes, attributes);
			relationships.add(relationship);
		}
	}

	/**
	 * Decodes the flag bytes, state and times of a parsed response into a PPRC attribute object
	 * and logs every decoded value.
	 */
	NIPPRCAttributeImpl getAttributes(NI50QueryParser parser) {
		int remoteCopyState = parser.getVolumeRemoteCopyState();
		int flagByte1 = parser.getFlagByte1();
		int flagByte2 = parser.getFlagByte2();
		int flagByte3 = parser.getFlagByte3();
		byte flag = parser.getVolumeInformationFlags();


		boolean verifyDataProtocolSet = (flagByte1 & 0x04) == 0x04;

		boolean secondaryRequestRetransmission = (flagByte1 & 0x10) == 0x010;

		boolean criticalWriteModeSet = (flagByte1 & 0x08) == 0x08;

		// A clear 0x80 bit means the primary device was addressed; consistencyGroup and
		// firstPassState depend on this.
		boolean primaryDeviceAddressed = (flagByte1 & 0x80) == 0x0;

		boolean consistencyGroup = (flagByte1 & 0x02) == 0x02  && primaryDeviceAddressed;

		// The on flag is true when bit 0x01 is clear.
		boolean on = (flagByte1 & 0x01) != 0x01;

		boolean extendedDistance = (flagByte2 & 0x08) == 0x08;

		// Synchronous only when bits 0x08, 0x10 and 0x20 are all clear; for example flagByte2 =
		// 0x10 gives synchronous false and orderedVolAsync true.
		boolean synchronous = (flagByte2 & 0x38) == 0x0;

		boolean fullDuplex = (remoteCopyState == 2);

		boolean copyPending = (remoteCopyState == 1);

		// Any state other than copy pending (1) or full duplex (2), including 0, counts as
		// suspended.
		boolean suspended = (fullDuplex || copyPending) ? false : true;

		boolean secondaryReadEnable = (flagByte2 & 0x04) == 0x04;

		boolean asynchronousPPRCIsSet = (flagByte2 & 0x40) == 0x40;

		boolean asynchronous = (flagByte2 & 0x40) == 0x40;
		boolean orderedVolAsync = (flagByte2 & 0x10) == 0x10;
		// Needs both 0x10 and 0x08 set, so any ordered-LSS value also reads as ordered-volume and
		// extended distance.
		boolean orderedLssAsync = (flagByte2 & 0x18) == 0x18;
		boolean consistentAsync = (flagByte2 & 0x20) == 0x20;
	
		boolean primed = (flagByte2 & 0x80) == 0x80;

		int firstPassState;
		// firstPassState is 0 when both 0x28 bits are set, 1 when only 0x08 is set (0x08 alone
		// gives 1), and -1 when the relationship is not extended distance or the secondary was
		// addressed.
		if (extendedDistance && primaryDeviceAddressed) {
			firstPassState = ((flagByte2 & 0x28) == 0x28) ? 0 : 1;
		} else {
			firstPassState = -1;
		}

		boolean eligibleUnsuspend = (flagByte3 & 0x80) == 0x80;

		int cascadeEnabled = 0;

		if ((1 & flag) != 0) {
			cascadeEnabled = 1;
		}

		// A suspended pair reports its remote copy state as the suspend reason; others report 0.
		int suspendReason = suspended ? remoteCopyState : 0;

		// Times come in seconds and are scaled to milliseconds; a suspension time of -1 is passed
		// on as -1 ms instead of being scaled.
		Date susTime = new Date((parser.getSuspensionTime() == -1)
					  ? -1 : parser.getSuspensionTime() * 1000);

		Date createTime = new Date(
					parser.getCreateTime() * 1000);

		long outOfSyncTracks = parser.getOutOfSyncTracks();

		boolean isValid = parser.isValid();

		logger.debug_general("CS >>> 50 Rel: PPRC Pair: Source SequenceNum.LSS.VOL. = 0x: "
					+ parser.getPrimaryCUSequence() + "." + Integer.toHexString(parser.getPrimaryLssNumber()) + "." + Integer.toHexString(parser.getPrimaryVolumeNumber() )
					+ "  ->  Secondary SequenceNum.LSS.VOL = 0x: " + parser.getSecondaryCUSequence() + "." + Integer.toHexString(parser.getSecondaryLssNumber()) + "." + Integer.toHexString(parser.getSecondaryVolumeNumber())
					 + "\n\t\t>>> 50 Rel: " + "Is Valid: " + isValid + "; Is Primary Device Addressed: " + primaryDeviceAddressed + "; Is Extended Distance: " + extendedDistance + "; Is Synchronous: "
					+ synchronous + "; Is Full Duplex: " + fullDuplex + "\n\t\t>>> 50 Rel: "
					+ "Is Copy Pending: " + copyPending + "; Is Suspended: " + suspended + "; PPRC Consistency Group: " + consistencyGroup + "\n\t\t>>> 50 Rel: "
					+ "Ordered Vol Async: " + orderedVolAsync + "; Ordered LSS Async: " + orderedLssAsync + "; Consistent Asyn PPRC: " + consistentAsync + "\n\t\t>>> 50 Rel: "
					+ "Is Secondary Read Enabled: " + secondaryReadEnable + "; SecondaryRequestRetransmission: " + secondaryRequestRetransmission
					+ "\n\t\t>>> 50 Rel: " + "Suspend Reason: " + suspendReason + "; CriticalWriteMode: " + criticalWriteModeSet + "; " + "Suspend Time: " + susTime + "; VDP Set: " + verifyDataProtocolSet + "\n\t\t>>> 50 Rel: "
						+ "Eligable for Auto Unsuspend: " + eligibleUnsuspend + "; Trusted Primed for Resync: " + primed + "; First Pass State: " + firstPassState + "; Out of Sync Tracks: " + outOfSyncTracks + "; cascadeEnabled: " + cascadeEnabled);

		NIPPRCStateImpl returnStatus = new NIPPRCStateImpl(remoteCopyState, primaryDeviceAddressed);

		NIPPRCAttributeImpl attributes = new NIPPRCAttributeImpl(
					   returnStatus,
					   primaryDeviceAddressed,
					   asynchronousPPRCIsSet,
					   secondaryRequestRetransmission,
					   criticalWriteModeSet,
					   verifyDataProtocolSet,
					   consistencyGroup,
					   on,
					   primed,
					   asynchronous,
					   synchronous,
					   extendedDistance,
					   orderedVolAsync,
					   orderedLssAsync,
					   consistentAsync,
					   firstPassState,
					   secondaryReadEnable,
					   eligibleUnsuspend,
					   false,
					   createTime,
					   susTime,
					   outOfSyncTracks,
					   isValid,
					   cascadeEnabled);

		return attributes;
	}

	/**
	 * Returns null until resultsComplete has returned true; the query type picks which result
	 * object is returned.
	 */
	public Object getResults() 
	{
		if (queryType == OUT_OF_SYNC_QUERY)
			return (Object)outOfSyncResults;
		return (Object)results;
	}

	public boolean resultsComplete()
	{
		// Builds a new result object on every call once the count is reached, so later calls
		// replace the earlier object with the current state.
		if (numOfResults < numOfExpectedResults) {
			return false;
		} else {
			logger.debug_general("CS >>> 50 Rel: " + "Completed Processing PPRC Query Type: " + queryType);

			if (queryType == OUT_OF_SYNC_QUERY)
				outOfSyncResults = new NIQueryOutOfSyncResultImpl(outOfSyncArray, isSuccessful, errorCode);
			else
				results = new NICopyServicesQueryResultImpl(relationships, isSuccessful, errorCode);
			
			return true;
		}
	}

} // end NIPPRCRelationshipQueryResultsBuilder
