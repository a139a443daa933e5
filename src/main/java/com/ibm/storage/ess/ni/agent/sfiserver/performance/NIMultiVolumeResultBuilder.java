/*
 * Turns one raw performance response for a single LSS into per-volume result objects. buildResults
 * checks the command status and the pathing return code. On success it splits the output data into
 * 192-byte entries and passes each entry index to convertRawData, which reads fixed offsets in
 * that entry and packs them into a NIVolumePerformanceResultImpl. The inherited fields results,
 * numbResponses and recievedResponses are shared between buildResults, getResults and
 * resultsComplete. On failure, or when the response holds no entries, a single code-only result is
 * stored instead.
 */
package com.ibm.storage.ess.ni.agent.sfiserver.performance;

import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPathingReturnCodes;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResponseData;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResultsBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.utility.NIByteArrayServices;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeFB;
import com.ibm.storage.ess.ni.results.NIVolumePerformanceResultImpl;

import java.util.Calendar;

public class NIMultiVolumeResultBuilder extends NIVolumeResultBuilder
		implements NIResultsBuilder {

	/**
	 * LSS used for every NIVolumeID built here; the volume number itself comes from byte 1 of each
	 * entry.
	 */
	private NILSSID lssid;

	/**
	 * Constructor
	 * 
	 * @param lssid - the LSS the reported volumes belong to
	 */
	public NIMultiVolumeResultBuilder(NILSSID lssid) {

		this.lssid = lssid;
		// With both counters at zero, resultsComplete reports true until buildResults sets a
		// nonzero entry count.
		super.results = null;
		super.volumes = null;
		super.numbResponses = 0;
		super.recievedResponses = 0;

		// lssid must be non-null, since toString is called on it here.
		logger.debug_general("PERF >>> NIMultiVolumeResultBuilder with NILSSID "
				+ lssid.toString());
	}

	/**
	 * Method used to build the results objects. If the query is successful,
	 * traverse the rawData array 192 bytes at a time, building a literal
	 * Results object.
	 * 
	 */

	public void buildResults(NIResponseData paResponse) {

		// errorCode stays 0 only when both status checks below pass.
		NIPathingReturnCodes paRetCodes;
		boolean success = true;
		int errorCode = 0;

		paRetCodes = new NIPathingReturnCodes(paResponse.getPaIoctlReturnCode());

		// first check critical error
		if (!paResponse.wasCommandSuccessful()) {
			success = false;
			errorCode = paResponse.getErrorCode();
		}
		// then check non critical error
		if (!paRetCodes.isResponseSuccessful()) {
			// Both checks always run, so when both fail, the pathing check's code replaces the one
			// taken from the command failure.
			success = false;

			// With sense data the response's own error code is reported; otherwise the code
			// decoded from the pathing return code is used.
			if (paRetCodes.doesErrorHaveSenseData()) {
				errorCode = paResponse.getErrorCode();
			} else {
				errorCode = paRetCodes.getErrorCode();
			}
		}

		if (success) // query successful so start building results
		{

			logger.debug_general("PERF >>> NIMultiVolumeResultBuilder Successful response for TagID: "
					+ paResponse.getPaIoctlTagID() + ".");

			// get the number of responses that were recieved
			numbResponses = paResponse.getByteCount() / 192;

			logger.debug_general("PERF >> NIMultiVolumeResultBuilder Recieved "
					+ numbResponses
					+ " responses from the CI for TagID: "
					+ paResponse.getPaIoctlTagID());

			// if there is results, build them
			if (numbResponses > 0) {

				// numbResponses comes from integer division by 192, so a byte count of 400 gives 2
				// entries and the trailing 16 bytes are never read.
				results = new NIVolumePerformanceResultImpl[numbResponses];

				for (int count = 0; count < numbResponses; count++) {
					// count selects the 192-byte entry to decode. recievedResponses is bumped
					// after each one, so after the loop it equals numbResponses and
					// resultsComplete turns true.
					results[recievedResponses] = convertRawData(paResponse,
							count);
					logger.debug_general(results[count].toString());
					recievedResponses++;

				}
			} else { // no configured volumes
						// all the statuses were good but there is no results
						// to return
				results = new NIVolumePerformanceResultImpl[1];
				// A zero-entry response still yields a one-element array holding a code-only
				// result with no volume. Both counters are 0, so resultsComplete is true.
				results[0] = new NIVolumePerformanceResultImpl(3856L, null);
			}

		}

		// a success was not found
		else {

			// The log carries the error code in hex plus the first 32 bytes of sense data.
			logger.error("PERF >> NIMultiVolumeResultBuilder Failure for TagID: "
					+ paResponse.getPaIoctlTagID()
					+ "\n Failed with Error Code: 0x"
					+ Integer.toHexString(errorCode)
					+ "\n Failed with Sense Data: "
					+ NIByteArrayServices.getHexString(paResponse
							.getSenseData(32)));

			// Failures store one code-only result carrying whichever errorCode was chosen above;
			// the counters are left unchanged.
			results = new NIVolumePerformanceResultImpl[1];
			results[0] = new NIVolumePerformanceResultImpl(errorCode, null);
		}

	}

	/**
	 * Every field is read at entry base plus a fixed offset, where the base is index * 192 +
	 * indexToData. For example, index 2 with indexToData 40 gives base 424, so the read-request
	 * count is taken from bytes 428 to 431.
	 */
	protected NIVolumePerformanceResultImpl convertRawData(
			NIResponseData paResponse, int index) {

		byte[] rawData = paResponse.getRawData();

		// get the index to the valid output data
		int indexToData = paResponse.getIndexToOutputData();
		paResponse.getIndexToInputData();

		// get individual values from raw data; each volume takes 192 bytes
		paResponse.getIntValueFromByteArray(index * 192 + indexToData + 94, 2);

		// The volume ID combines the builder's LSS with the one-byte volume number at offset 1.
		NIVolumeID volID = new NIVolumeID(lssid, paResponse.getIntValueFromByteArray(
				index * 192 + indexToData + 1, 1));

		// This two-byte value at offset 114 is passed to the result separately and does not depend
		// on the lssid field.
		int logicalSubSystem = paResponse.getIntValueFromByteArray(index
				* 192 + indexToData + 114, 2);
		// The byte is read unsigned so that 132 compares correctly; as a signed Java byte it would
		// be -124.
		int extentType = NIResponseData.unsignedByteToInt(rawData[(index * 192)
				+ indexToData + 116]);
			
		NIExtentType extentTypeObj = null;

		// 132 maps to CKD and 4 to FB. Any other value is logged and leaves extentTypeObj null,
		// and the null is still passed into the result.
		if (extentType == 132)
			extentTypeObj = NIExtentTypeCKD.Option;
		else if (extentType == 4)
			extentTypeObj = NIExtentTypeFB.Option;
		else
			logger.error("PERF >>> NIVolumeResultBuilder: Extent Type not valid!");

		// Each counter is a 4-byte field widened through unsignedIntToLong, so values above 2^31-1
		// stay positive. Offsets are not read in ascending order; the variable order follows the
		// result constructor.
		long readReqs = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 4, 4));
		long writeReqs = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 8, 4));
		long readHit = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 20, 4));
		long writeHit = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 24, 4));
		long readPages = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 12, 4));
		long writePages = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 28, 4));
		long readOverrun = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 36, 4));
		long writeOverrun = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 40, 4));
		long readResTime = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 44, 4));
		long writeResTime = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 48, 4));
		long readHome = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 16, 4));
		long writeHome = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 32, 4));
		long dastage = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 52, 4));
		long reshared = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 56, 4));
		long secqwflt = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 60, 4));
		long stat64 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 64, 4));
		long stat68 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 68, 4));
		long stat76 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 76, 4));
		long stat80 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 80, 4));
		long stat72 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 72, 4));
		long stat104 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 104, 4));
		long stat84 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 84, 4));
		// This field starts at offset 89, not on a 4-byte boundary, and ends just before the fence
		// options byte at 93.
		long stat89 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 89, 4));
		long stat96 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 96, 4));
		long stat100 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 100, 4));
		long stat136 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 136, 4));
		long stat140 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 140, 4));
		long stat144 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 144, 4));
		long stat148 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 148, 4));
		long stat152 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 152, 4));

		// The fence options byte supplies both the port values and the srcCapable flag below.
		byte qryFenceOptions = rawData[(index * 192) + indexToData + 93];

		int portIDBit = 0;
		int portID = 0;

		// port values only apply when neither 0x02 nor 0x04 is set
		if ((qryFenceOptions & 0x06) == 0) {
			portID = 128;
			portIDBit = 16;
		}

		boolean srcCapable = false;
		// Bit 0x01 is checked on its own, regardless of the port test above.
		if ((qryFenceOptions & 0x01) == 0x01) {
			srcCapable = true;
		}

		long reshared8k = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 108, 4));

		// flag byte, bits 0x80, 0x40 and 0x20 are reported
		byte extWrtThrottle = rawData[(index * 192) + indexToData + 117];
		// The extWrtThrottle bits map as 0x80 to bit 7, 0x40 to bit 6 and 0x20 to bit 5. Masking
		// the sign-extended byte keeps only the tested bit, so the negative byte value for 0x80
		// still matches.
		boolean throttleBit5 = false;
		boolean throttleBit6 = false;
		boolean throttleBit7 = false;
		if ((extWrtThrottle & 0x80) == 0x80) {
			throttleBit7 = true;
		}
		if ((extWrtThrottle & 0x40) == 0x40) {
			throttleBit6 = true;
		}
		if ((extWrtThrottle & 0x20) == 0x20) {
			throttleBit5 = true;
		}

		// The single byte at offset 112 sets optionSet only when it equals exactly 2; any other
		// value leaves it false.
		int optionValue = paResponse.getIntValueFromByteArray(index
				* 192 + indexToData + 112, 1);
		boolean optionSet = false;
		if (optionValue == 2) {
			optionSet = true;
		}

		long stat120 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 120, 4));
		long stat124 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 124, 4));
		long stat128 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 128, 4));
		long stat132 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 132, 4));
		long stat156 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 156, 4));
		long stat160 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 160, 4));
		long stat164 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 164, 4));
		long stat168 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 168, 4));
		long stat172 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 172, 4));
		long stat176 = NIResponseData
				.unsignedIntToLong(paResponse.getIntValueFromByteArray(index
						* 192 + indexToData + 176, 4));
					
		// The timestamp records when the entry was converted; it is not read from the response.
		Calendar calendar = Calendar.getInstance();

		// Arguments follow the constructor's parameter order, not the byte offsets. Note that the
		// throttle flags go in as bit 5, bit 7, bit 6, and the last two arguments are fixed at
		// true and 0L.
		return new NIVolumePerformanceResultImpl(volID, calendar, readReqs,
				writeReqs, readHit, writeHit, readPages, writePages,
				readOverrun, writeOverrun, readResTime, writeResTime,
				readHome, writeHome, dastage, reshared, secqwflt, stat64,
				stat68, stat76, stat80, stat72, stat104, stat84, stat89,
				stat96, stat100, stat136, stat140, stat144, stat148, stat152,
				portID, portIDBit, reshared8k, logicalSubSystem, extentTypeObj,
				optionSet, stat120, stat124, stat128, stat132, stat156,
				stat160, srcCapable, stat164, stat168, stat172, stat176,
				throttleBit5, throttleBit7, throttleBit6, true, 0L);
	}

	/**
	 * Returns the array from the last buildResults call as an Object; it is null before any call.
	 */
	public Object getResults() {
		return results;
	}
	
	/**
	 * Compares the two inherited counters, so it is also true before buildResults has run, when
	 * both are zero.
	 */
	public boolean resultsComplete() {
		return (numbResponses == recievedResponses);
	}

}
