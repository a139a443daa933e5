/*
 * Wraps blocking McApi calls to RMC for creating, deleting, querying and modifying resources and
 * for running resource and class actions, and reports each outcome through the shared
 * NIResultReceiver. Each public method first reserves a result handle. It then resolves the
 * caller's session to an RMC session handle through getSessionHandle, which may reestablish the
 * session, and makes the McApi calls. Finally it stores either the response array with setResult
 * or an ESSNI error code with setError under that handle, or releases the handle and throws
 * NIServerException when RMC returns nothing. CuException failures pass through
 * processCuException, which can mark the session closed so that the next call reestablishes it.
 * Every RMC error id is normalized by convertRasError before it is stored.
 */
package com.ibm.storage.ess.ni.agent.common.rmcutil;

import com.ibm.rsct.rmcjni.McActionRsp;
import com.ibm.rsct.rmcjni.McApi;
import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.rmcjni.McClassActionRsp;
import com.ibm.rsct.rmcjni.McClassQueryRsp;
import com.ibm.rsct.rmcjni.McDefRsrcRsp;
import com.ibm.rsct.rmcjni.McEnumResourcesRsp;
import com.ibm.rsct.rmcjni.McErrorAttr;
import com.ibm.rsct.rmcjni.McQueryRsp;
import com.ibm.rsct.rmcjni.McResponse;
import com.ibm.rsct.rmcjni.McSetRsp;
import com.ibm.rsct.rmcjni.McUndefRsrcRsp;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtBinary;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtFloat32;
import com.ibm.rsct.util.CtFloat32Array;
import com.ibm.rsct.util.CtFloat64;
import com.ibm.rsct.util.CtFloat64Array;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtInt32Array;
import com.ibm.rsct.util.CtInt64;
import com.ibm.rsct.util.CtInt64Array;
import com.ibm.rsct.util.CtRsrcHandle;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.rsct.util.CtUint32;
import com.ibm.rsct.util.CtUint32Array;
import com.ibm.rsct.util.CtUint64;
import com.ibm.rsct.util.CtUint64Array;
import com.ibm.rsct.util.CuException;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.util.Vector;

/**
This class wraps the McApi with some handling of different return codes.
*/
public class NIMcApiAdapter
{
	private static final Logger logger = NILoggerFactory.getLogger(NIMcApiAdapter.class);

	/**
	 * RMC error id for missing persistent attribute values; hasQueryError lets it through so
	 * resources with partial persistent attributes are still returned.
	 */
	private static final int RMC_EMISSINGPATTRVALUES = 0x40006;
	/**
	 * RMC error id for missing dynamic attribute values, tolerated by hasQueryError in the same
	 * way as the persistent one.
	 */
	private static final int RMC_EMISSINGDATTRVALUES = 0x40019;


	/**
	 * Only static methods are offered, so no instances are created.
	 */
	private NIMcApiAdapter()
	{
	}

	/**
	 * Defines the resource, then queries it by the handle RMC assigned, so the caller gets the new
	 * resource's persistent attributes rather than just a define status. On success the result is
	 * a one-element McQueryRsp array.
	 */
	public static long createResource(long sessionHandle, String resourceClassName, McAttribute[] attributes) throws NIServerException
	{
		NIResultReceiver nirr = NIResultReceiver.getResultReceiver();
		// The handle is reserved before the session lookup so that even a failed reconnect has a
		// handle to carry its error.
		long result = nirr.reserveHandle();

		McDefRsrcRsp defineRsp = null;
		McQueryRsp createdRsrcRsp = null;

		long mcHandle = getSessionHandle(sessionHandle, result);
		// reEstablishSession has already stored error 2 on the handle in this case, so returning
		// it is all that is left to do.
		if (mcHandle == NIMcSessionManager.sessionClosed)
		{
			return result;
		}

		CtRsrcHandle crh = null;

		try
		{
			logger.debug_general("Calling McApi.defineResource_BP(" + mcHandle + ", " + resourceClassName + ", " + toMcAttributesString(attributes) + ", " + null + ")");

			defineRsp = McApi.defineResource_BP(mcHandle, resourceClassName, attributes, null);
		}
		catch (CuException ce)
		{
			// processCuException may mark the session closed; the exception's id is then
			// normalized and stored as the result error.
			processCuException(ce, sessionHandle, resourceClassName);
			nirr.setError(result, convertRasError(ce.getErrorId()));
			return result;
		}

		// Did RMC return a McDefRsrcRsp object?
		if (defineRsp == null)
		{
			// RMC did not return anything
			logger.error("Read no data from RMC when trying to define resource " + resourceClassName);
			// Released before throwing because the caller never receives this handle and so could
			// not read or free it.
			nirr.releaseHandle(result);

			throw new NIServerException(0, "Read no data from RMC when trying to define resource " + resourceClassName);
		}

		// Did RMC return an error
		if (defineRsp.hasError())
		{
			// RMC did return an error
			logger.error("RMC error when trying to define resource " + resourceClassName + ".  RMC Error: " + defineRsp.getErrorMessage());
			nirr.setError(result, convertRasError(defineRsp));
			return result;
		}

		// This handle drives the follow-up queryPHandle_BP that fetches the created resource's
		// attributes.
		crh = defineRsp.getResourceHandle();
		if (crh == null)
		{
			// RMC did not return a resource handle
			logger.error("RMC error when trying to define resource " + resourceClassName + ".  RMC returned resourceHandle=null");
			// Same general failure code that convertRasError substitutes for ids outside the ESSNI
			// range.
			nirr.setError(result, -1099694074L);

			return result;
		}

		try
		{
			logger.debug_general("Calling McApi.queryPHandle_BP(" + mcHandle + ", " + toCtDataTypeString(crh) + ", " + null + ")");

			createdRsrcRsp = McApi.queryPHandle_BP(mcHandle, crh, null);
		}
		catch (CuException ce)
		{
			processCuException(ce, sessionHandle, resourceClassName);
			nirr.setError(result, convertRasError(ce.getErrorId()));
			return result;
		}

		// Did RMC return a McQueryRsp object?
		if (createdRsrcRsp == null)
		{
			// RMC did not return anything
			logger.error("Read no data from RMC when trying to query created resource " + resourceClassName + "  after create succeeded.");
			nirr.releaseHandle(result);

			throw new NIServerException(0, "Read no data from RMC when trying to query created resource " + resourceClassName);
		}

		//	Did RMC return an error?
		if (createdRsrcRsp.hasError())
		{
			// RMC did return an error
			logger.error("RMC error when trying to query created resource " + resourceClassName + "  after create succeeded.  RMC Error: " + createdRsrcRsp.getErrorMessage());
			nirr.setError(result, convertRasError(createdRsrcRsp));
			return result;
		}

		// No errors have been hit, return the new object
		McQueryRsp[] objs = new McQueryRsp[1];
		objs[0] = createdRsrcRsp;

		// Wrapped in an array so the result has the same array shape as the multi-resource query
		// results.
		nirr.setResult(result, objs);

		return result;
	}

	/**
	 * Enumerates the resources matching selectString and then undefines each enumerated handle in
	 * order. An enumeration error stops before anything is undefined, but an undefine error part
	 * way through returns an error after earlier resources are already gone. On success the result
	 * holds one McUndefRsrcRsp per undefine call plus one error-free entry for each enumeration
	 * response that carried no handles.
	 */
	public static long deleteResource(long sessionHandle, String resourceClassName, String selectString) throws NIServerException
	{
		NIResultReceiver nirr = NIResultReceiver.getResultReceiver();
		long result = nirr.reserveHandle();

		NIMcSessionManager.getSession(sessionHandle);

		long mcHandle = getSessionHandle(sessionHandle, result);

		if (mcHandle == NIMcSessionManager.sessionClosed)
		{
			return result;
		}

		McEnumResourcesRsp[] enumRsps;

		try
		{
			logger.debug_general("Calling McApi.enumResources_BP(" + mcHandle + ", " + resourceClassName + ", " + selectString + ")");

			enumRsps = McApi.enumResources_BP(mcHandle, resourceClassName, selectString);
		}
		catch (CuException ce)
		{
			processCuException(ce, sessionHandle, resourceClassName);
			nirr.setError(result, convertRasError(ce.getErrorId()));
			return result;
		}

		if (enumRsps == null)
		{
			// RMC did not return anything
			logger.error("Read no data from RMC when trying to enumerate resources for delete " + resourceClassName);
			nirr.releaseHandle(result);

			throw new NIServerException(0, "Read no data from RMC when trying to enumerate resources for delete " + resourceClassName);
		}

		// Every enumeration response is checked before the first undefine call, so any enumeration
		// error leaves all resources untouched.
		for (int i = 0; i < enumRsps.length; i++)
		{
			if (enumRsps[i].hasError())
			{
				// RMC did return an error
				logger.error("RMC error when trying to enumerate resource [" + i + "] for delete " + resourceClassName + ".  RMC Error: " + enumRsps[i].getErrorMessage());
				nirr.setError(result, convertRasError(enumRsps[i]));
				return result;
			}
		}

		Vector returnVector = new Vector<McUndefRsrcRsp>();

		McUndefRsrcRsp currentRsrcRsp;

		for (int i = 0; i < enumRsps.length; i++)
		{
			if (enumRsps[i].getResourceHandles() == null)
			{
				// No resources to remove; record an error-free response instead
				currentRsrcRsp = new McUndefRsrcRsp()
				{
					// Only hasError is overridden here; everything else is inherited from
					// McUndefRsrcRsp, so callers that check each entry see success for an empty
					// match.
					public boolean hasError() { return false; }
				};

				returnVector.add(currentRsrcRsp);
			}
			else
			{
				// One undefineResource_BP call per handle; for example, two enumeration responses
				// holding 3 and 2 handles lead to five calls and five entries in returnVector.
				for (int j = 0; j < enumRsps[i].getResourceHandles().length; j++)
				{
					try
					{
						logger.debug_general("Calling McApi.undefineResource_BP(" + mcHandle + ", " + toCtDataTypeString(enumRsps[i].getResourceHandles()[j]) + ", " + null + ")");

						currentRsrcRsp = McApi.undefineResource_BP(mcHandle, enumRsps[i].getResourceHandles()[j], null);
					}
					catch (CuException ce)
					{
						processCuException(ce, sessionHandle, resourceClassName);
						nirr.setError(result, convertRasError(ce.getErrorId()));
						return result;
					}

					// Did RMC return a McUndefineRsrcRsp object?
					if (currentRsrcRsp == null)
					{
						// RMC did not return anything
						logger.error("Read no data from RMC when trying to remove " + resourceClassName);
						nirr.releaseHandle(result);

						throw new NIServerException(0, "Read no data from RMC when trying to get " + resourceClassName);
					}

					//	Did RMC return an error?
					if (currentRsrcRsp.hasError())
					{
						// RMC did return an error
						logger.error("RMC error when trying to delete resource " + resourceClassName + ".  RMC Error: " + currentRsrcRsp.getErrorMessage());
						nirr.setError(result, convertRasError(currentRsrcRsp));
						return result;
					}

					returnVector.add(currentRsrcRsp);
				}
			}
		}

		// No errors have been hit, return the status objects
		McUndefRsrcRsp[] objs = new McUndefRsrcRsp[returnVector.size()];
		// The array is sized to the vector, so toArray fills objs in place and keeps the order in
		// which responses were added.
		returnVector.toArray(objs);

		nirr.setResult(result, objs);

		return result;
	}

	/**
	 * For each resource matched by selectString, builds one flat McAttribute row from its
	 * persistent attributes, its dynamic attributes and the class's persistent attributes. The
	 * three queries share one try, so a CuException from any of them ends the call with that
	 * error. The result is a McAttribute[][] with one row per persistent response.
	 */
	public static long getResource(long sessionHandle, String resourceClassName, String selectString) throws NIServerException
	{
		NIResultReceiver nirr = NIResultReceiver.getResultReceiver();
		long result = nirr.reserveHandle();

		long mcHandle = getSessionHandle(sessionHandle, result);
		if (mcHandle == NIMcSessionManager.sessionClosed)
		{
			return result;
		}

		McQueryRsp[] persistentResponses;
		McQueryRsp[] dynamicResponses;
		McClassQueryRsp[] persistentClassResponses;

		try
		{
			logger.debug_general("Calling McApi.queryPSelect_BP(" + mcHandle + ", " + resourceClassName + ", " + selectString + ", " + null + ")");

			persistentResponses = McApi.queryPSelect_BP(mcHandle, resourceClassName, selectString, null);

			logger.debug_general("Calling McApi.queryDSelect_BP(" + mcHandle + ", " + resourceClassName + ", " + selectString + ", " + null + ")");

			dynamicResponses = McApi.queryDSelect_BP(mcHandle, resourceClassName, selectString, null);

			logger.debug_general("Calling McApi.classQueryP_BP(" + mcHandle + ", " + resourceClassName + ", " + null + ", " + null + ")");

			persistentClassResponses = McApi.classQueryP_BP(mcHandle, resourceClassName, null, null);
		}
		catch (CuException ce)
		{
			processCuException(ce, sessionHandle, resourceClassName);
			nirr.setError(result, convertRasError(ce.getErrorId()));
			return result;
		}

		if (persistentResponses == null || dynamicResponses == null || persistentClassResponses == null)
		{
			logger.error("RMC method returned null when trying to query attributes for " + resourceClassName + " with select string of " + selectString);
			nirr.releaseHandle(result);

			throw new NIServerException(0, "RMC method returned null when trying to query attributes for " + resourceClassName);
		}

		// This check runs before hasQueryError, which would otherwise report this id as an error;
		// only the first persistent response is examined for it.
		if (persistentResponses[0].hasError() && persistentResponses[0].getError().getErrorId() == 0x40008)
		{
			// RMC did not find any resources.  Return an empty set.
			System.out.println("No resources were found");

			nirr.setResult(result, new McAttribute[0][]);

			return result;
		}

		// hasQueryError stores the error on the reserved handle itself, so only the early return
		// is needed here.
		if (hasQueryError(result, persistentResponses, dynamicResponses, persistentClassResponses))
		{
			return result;
		}

		McAttribute[][] props = new McAttribute[persistentResponses.length][];

		for (int i = 0; i < persistentResponses.length; i++)
		{
			McQueryRsp currentPRsp = persistentResponses[i];
			// Dynamic responses are paired by resource handle, not by array position; a resource
			// with no matching dynamic response gets only persistent and class attributes.
			McQueryRsp currentDRsp = getResponse(dynamicResponses, currentPRsp.getResourceHandle());

			int idx = 0;
			// Row length is the sum of the three sources: 5 persistent, 3 dynamic and 2 class
			// attributes give 10 slots, or 7 when no dynamic response matches.
			props[i] = new McAttribute[currentPRsp.getAttributes().length + (currentDRsp != null ? currentDRsp.getAttributes().length : 0) + persistentClassResponses[0].getAttributes().length];

			//  Timestamp and resource Handle come back in the persistent attrs. so handle it there
			for (int j = 0; j < currentPRsp.getAttributes().length; j++)
			{
				props[i][idx++] = currentPRsp.getAttributes()[j];
			}

			for (int j = 0; currentDRsp != null && j < currentDRsp.getAttributes().length; j++)
			{
				props[i][idx++] = currentDRsp.getAttributes()[j];
			}

			// Only the first class response is used, and its attributes are appended to every
			// resource's row.
			for (int j = 0; j < persistentClassResponses[0].getAttributes().length; j++)
			{
				props[i][idx++] = persistentClassResponses[0].getAttributes()[j];
			}
		}

		nirr.setResult(result, props);

		return result;
	}

	/**
	 * Renders a CtDataType for debug logging by switching on its numeric type code and casting to
	 * the matching class. A null argument yields null, which string concatenation prints as
	 * "null". A code with no case, such as 12, gives "UNKNOWN: 12". The array cases append the
	 * object returned by getData directly.
	 */
	private static String toCtDataTypeString(CtDataType data)
	{
		String a = null;
		if (data == null)
		{
			a = null;
		}
		else
		{
			switch (data.getType())
			{
				case 1:
					a = "CtNone";
					break;
				case 2:
					a = "CtInt32 = " + ((CtInt32)data).getData();
					break;
				case 3:
					a = "CtUint32 = " + ((CtUint32)data).getJniData();
					break;
				case 4:
					a = "CtInt64 = " + ((CtInt64)data).getData();
					break;
				case 5:
					a = "CtUint64 = " + ((CtUint64)data).getJniData();
					break;
				case 6:
					a = "CtFloat32 = " + ((CtFloat32)data).getData();
					break;
				case 7:
					a = "CtFloat64 = " + ((CtFloat64)data).getData();
					break;
				case 8:
					a = "CtString = " + ((CtString)data).getData().toString();
					break;
				case 9:
					a = "CtBinary = " + ((CtBinary)data).toString();
					break;
				case 10:
					a = "CtRsrcHandle = " + ((CtRsrcHandle)data).getData();
					break;
				case 11:
					a = "CtStructuredData = " + ((CtStructuredData)data).getElementCount();
					break;
				case 13:
					a = "CtInt32Array = " + ((CtInt32Array)data).getData();
					break;
				case 14:
					a = "CtUint32Array = " + ((CtUint32Array)data).getData();
					break;
				case 15:
					a = "CtInt64Array = " + ((CtInt64Array)data).getData();
					break;
				case 16:
					a = "CtUint64Array = " + ((CtUint64Array)data).getData();
					break;
				case 17:
					a = "CtFloat32Array = " + ((CtFloat32Array)data).getData();
					break;
				case 18:
					a = "CtFloat64Array = " + ((CtFloat64Array)data).getData();
					break;
				case 19:
					a = "CtArray with CtString objects as elements = " + ((CtArray)data).getData();
					break;
				case 20:
					a = "CtArray with CtBinary objects as elements  = " + ((CtArray)data).getData();
					break;
				case 21:
					a = "CtArray with CtRsrcHandle objects as elements = " + ((CtArray)data).getData();
					break;
				case 22:
					a = "CtArray with CtStructuredData objects as elements = " + ((CtArray)data).getData();
					break;
				default:
					a = "UNKNOWN: " + data.getType();
			}
		}

		return a;
	}

	/**
	 * Linear search that returns the first response whose resource handle equals ctrh, or null
	 * when none matches. Each response in the array must carry a non-null handle, because equals
	 * is called on it.
	 */
	private static McQueryRsp getResponse(McQueryRsp[] responses, CtRsrcHandle ctrh)
	{
		for (int i = 0; i < responses.length; i++)
		{
			McQueryRsp mcr = responses[i];
			CtRsrcHandle crh = mcr.getResourceHandle();
			if (crh.equals(ctrh))
			{
				return mcr;
			}
		}
		return null;
	}

	/**
	 * Checks persistent, dynamic and then class responses, stores only the first disqualifying
	 * error on rsvHandle and returns true at that point. Persistent and dynamic errors are skipped
	 * when their id is the matching missing-values code or getError is null, so partial attribute
	 * sets still count as success. Every class response error is disqualifying.
	 */
	private static boolean hasQueryError(long rsvHandle, McQueryRsp[] persistentResponses, McQueryRsp[] dynamicResponses, McClassQueryRsp[] staticResponses)
	{
		NIResultReceiver nirr = NIResultReceiver.getResultReceiver();

		boolean errorSet = false;

		for (int i = 0; i < persistentResponses.length; i++)
		{
			if (persistentResponses[i].hasError() && persistentResponses[i].getError() != null)
			{
				// 0x40006 Handle the missing persistent attribute values
				if (persistentResponses[i].getError().getErrorId() != RMC_EMISSINGPATTRVALUES)
				{
					// RMC persistent property query failed
					logger.error("RMC error when trying to query persitant attributes.  RMC Error: " + persistentResponses[i].getErrorMessage() + ", ESSNI Error: " + Long.toHexString(convertRasError(persistentResponses[i])));
					nirr.setError(rsvHandle, convertRasError(persistentResponses[i]));
					errorSet = true;

					return errorSet;
				}
			}
		}

		for (int i = 0; i < dynamicResponses.length; i++)
		{
			if (dynamicResponses[i].hasError() && dynamicResponses[i].getError() != null)
			{
				// 0x40019 Handle the missing dynamic attribute values
				if (dynamicResponses[i].getError().getErrorId() != RMC_EMISSINGDATTRVALUES)
				{
					//RMC dynamic property query failed
					logger.error("RMC error when trying to query dynamic attributes.  RMC Error: " + dynamicResponses[i].getErrorMessage() + ", ESSNI Error: " + Long.toHexString(convertRasError(dynamicResponses[i])));
					nirr.setError(rsvHandle, convertRasError(dynamicResponses[i]));
					errorSet = true;

					return errorSet;
				}
			}
		}

		for (int i = 0; i < staticResponses.length; i++)
		{
			if (staticResponses[i].hasError())
			{
				//RMC class property query failed
				logger.error("RMC error when trying to query persistant class attributes.  RMC Error: " + staticResponses[i].getErrorMessage() + ", ESSNI Error: " + Long.toHexString(convertRasError(staticResponses[i])));
				nirr.setError(rsvHandle, convertRasError(staticResponses[i]));
				errorSet = true;

				return errorSet;
			}
		}

		return errorSet;
	}

	/**
	 * Sets the given attributes on every resource matched by selectString through one setSelect_BP
	 * call and stores the McSetRsp array on success. An empty response array is handled like a
	 * null one: the handle is released and NIServerException is thrown.
	 */
	public static long modifyResource(long sessionHandle, String resourceClassName, String selectString, McAttribute[] attributes) throws NIServerException
	{
		NIResultReceiver nirr = NIResultReceiver.getResultReceiver();
		long result = nirr.reserveHandle();

		long mcHandle = getSessionHandle(sessionHandle, result);
		if (mcHandle == NIMcSessionManager.sessionClosed)
		{
			return result;
		}

		McSetRsp[] rsps;

		try
		{
			logger.debug_general("Calling setSelect_BP(" + mcHandle + ", " + resourceClassName + ", " + selectString + ", " + toMcAttributesString(attributes) + ")");

			rsps = McApi.setSelect_BP(mcHandle, resourceClassName, selectString, attributes);
		}
		catch (CuException ce)
		{
			processCuException(ce, sessionHandle, resourceClassName);
			nirr.setError(result, convertRasError(ce.getErrorId()));
			return result;
		}

		if (rsps == null || rsps.length < 1)
		{
			// RMC did not return anything
			logger.error("Read no data from RMC when trying to modify resource " + resourceClassName);
			nirr.releaseHandle(result);

			throw new NIServerException(0, "Read no data from RMC when trying to modify resource " + resourceClassName);
		}

		for (int i = 0; i < rsps.length; i++)
		{
			if (rsps[i].hasError())
			{
				// RMC did return an error
				logger.error("RMC error when trying to modify resource " + resourceClassName + ".  RMC Error: " + rsps[i].getErrorMessage());
				nirr.setError(result, convertRasError(rsps[i]));
				return result;
			}

			// A non-null error-attribute array ends the call with an error even when the response
			// itself has no error.
			McErrorAttr[] mers = rsps[i].getErrorAttributes();

			if (mers != null)
			{
				// Stop at the first attribute error that maps to a specific ESSNI code
				long firstRMCError = -1099694074L;
				// Stops at the first attribute whose id converts to something other than the
				// general failure code. With ids 0x40006 and then one inside the ESSNI range, the
				// first maps to the general code and the second is kept. An empty array skips the
				// loop, so the general code is stored.
				for (int j = 0; j < mers.length && firstRMCError == -1099694074L; j++)
				{
					firstRMCError = convertRasError(mers[j].getError().getErrorId());

					logger.error("RMC error when trying to modify " + mers[j].getAttributeName() + " for resource " + resourceClassName + ".  RMC Error: " + mers[j].getError().getErrorMessage() + "  ESSNI Return code: " + Long.toHexString(firstRMCError));
				}

				nirr.setError(result, firstRMCError);

				return result;
			}
		}

		// No errors have been hit, return the status objects
		nirr.setResult(result, rsps);

		return result;
	}

	/**
	 * Enumerates the resources matching selectString and invokes actionName with actionData on
	 * each handle in order. Unlike deleteResource, an enumeration response without handles is
	 * reported as an error. On success the result is a McActionRsp[][] with one row per resource
	 * in enumeration order. An error part way through leaves actions already run on earlier
	 * resources.
	 */
	public static long invokeResourceAction(long sessionHandle, String resourceClassName, String selectString, String actionName, CtStructuredData actionData) throws NIServerException
	{
		NIResultReceiver nirr = NIResultReceiver.getResultReceiver();
		long result = nirr.reserveHandle();

		long mcHandle = getSessionHandle(sessionHandle, result);

		if (mcHandle == NIMcSessionManager.sessionClosed)
		{
			return result;
		}

		McEnumResourcesRsp[] enumRsps;

		try
		{
			logger.debug_general("Calling McApi.enumResources_BP(" + mcHandle + ", " + resourceClassName + ", " + selectString + ")");

			enumRsps = McApi.enumResources_BP(mcHandle, resourceClassName, selectString);
		}
		catch (CuException ce)
		{
			processCuException(ce, sessionHandle, resourceClassName);
			nirr.setError(result, convertRasError(ce.getErrorId()));
			return result;
		}

		if (enumRsps == null)
		{
			// RMC did not return anything
			logger.error("Read no data from RMC when trying to enumerate resources for resource action " + actionName + " for class " + resourceClassName);
			nirr.releaseHandle(result);

			throw new NIServerException(0, "Read no data from RMC when trying to enumerate resources for resource action " + actionName + " for class " + resourceClassName);
		}

		for (int i = 0; i < enumRsps.length; i++)
		{
			if (enumRsps[i].hasError())
			{
				// RMC did return an error
				logger.error("RMC error when trying to enumerate resource [" + i + "] " + resourceClassName + ".  RMC Error: " + enumRsps[i].getErrorMessage());
				nirr.setError(result, convertRasError(enumRsps[i]));
				return result;
			}
		}

		Vector returnVector = new Vector<McActionRsp[]>();

		McActionRsp[] currentRsrcRsp;

		for (int i = 0; i < enumRsps.length; i++)
		{
			// No resources matched the select string
			if (enumRsps[i].getResourceHandles() == null)
			{
				logger.error("RMC Error: No resources found.");
				// A distinct code from the general failure code, so an empty match is reported
				// differently from an RMC failure.
				nirr.setError(result, -1099694075L);

				return result;
			}

			for (int j = 0; j < enumRsps[i].getResourceHandles().length; j++)
			{
				try
				{
					logger.debug_general("Calling McApi.invokeAction_BP(" + mcHandle + ", " + toCtDataTypeString(enumRsps[i].getResourceHandles()[j]) + ", " + actionName + ", " + toCtDataTypeString(actionData) + ")");

					currentRsrcRsp = McApi.invokeAction_BP(mcHandle, enumRsps[i].getResourceHandles()[j], actionName, actionData);
				}
				catch (CuException ce)
				{
					processCuException(ce, sessionHandle, resourceClassName);
					nirr.setError(result, convertRasError(ce.getErrorId()));
					return result;
				}

				// Did RMC return a McActionRsp object?
				if (currentRsrcRsp == null)
				{
					// RMC did not return anything
					logger.error("Read no data from RMC when trying resource action " + actionName + " for resource " + resourceClassName);
					nirr.releaseHandle(result);

					throw new NIServerException(0, "Read no data from RMC when trying resource action " + actionName + " for resource " + resourceClassName);
				}

				// Did RMC return an error?
				for (int k = 0; k < currentRsrcRsp.length; k++)
				{
					if (currentRsrcRsp[k].hasError())
					{
						// RMC did return an error
						logger.error("RMC error when trying resource action " + actionName + " for resource " + resourceClassName + ".  RMC Error: " + currentRsrcRsp[k].getErrorMessage());
						nirr.setError(result, convertRasError(currentRsrcRsp[k]));
						return result;
					}
				}

				// Each row is the whole response array from one invokeAction_BP call; every entry
				// was checked for errors before it is added.
				returnVector.add(currentRsrcRsp);
			}
		}

		// No errors have been hit, return the status objects
		McActionRsp[][] objs = new McActionRsp[returnVector.size()][];
		returnVector.toArray(objs);

		nirr.setResult(result, objs);

		return result;
	}

	/**
	 * Runs a class-level action with a single invokeClassAction_BP call and fails on the first
	 * response that reports an error.
	 */
	public static long invokeClassAction(long sessionHandle, String resourceClassName, String actionName, CtStructuredData actionData) throws NIServerException
	{
		NIResultReceiver nirr = NIResultReceiver.getResultReceiver();
		long result = nirr.reserveHandle();

		long mcHandle = getSessionHandle(sessionHandle, result);

		if (mcHandle == NIMcSessionManager.sessionClosed)
		{
			return result;
		}

		McClassActionRsp[] rsps;

		try
		{
			logger.debug_general("Calling McApi.invokeClassAction_BP(" + mcHandle + ", " + resourceClassName + ", " + actionName + ", " + "null" + ", " + toCtDataTypeString(actionData) + ")");

			rsps = McApi.invokeClassAction_BP(mcHandle, resourceClassName, actionName, null, 0, actionData);
		}
		catch (CuException ce)
		{
			processCuException(ce, sessionHandle, resourceClassName);
			nirr.setError(result, convertRasError(ce.getErrorId()));
			return result;
		}

		// Did RMC return a McClassActionRsp object?
		if (rsps == null)
		{
			// RMC did not return anything
			logger.error("Read no data from RMC when trying class action " + actionName + " for class " + resourceClassName);
			nirr.releaseHandle(result);

			throw new NIServerException(0, "Read no data from RMC when trying class action " + actionName + " for class " + resourceClassName);
		}

		for (int i = 0; i < rsps.length; i++)
		{
			if (rsps[i].hasError())
			{
				// RMC did return an error
				logger.error("RMC error when trying class action " + actionName + " for class " + resourceClassName + ".  RMC Error: " + rsps[i].getErrorMessage());
				nirr.setError(result, convertRasError(rsps[i]));
				return result;
			}
		}

		// No errors have been hit, return the status objects
		McClassActionRsp[][] objs = new McClassActionRsp[1][];
		// Wrapped as a one-row two-dimensional array, the same shape as the invokeResourceAction
		// result.
		objs[0] = rsps;

		nirr.setResult(result, objs);

		return result;
	}

	/**
	 * Delegates to the int overload with the response's error id; the response must carry a
	 * non-null error object.
	 */
	private static long convertRasError(McResponse mcr)
	{
		return convertRasError(mcr.getError().getErrorId());
	}

	private static long convertRasError(int mcRC)
	{
		// Codes outside the ESSNI range are mapped to the general failure code
		if (mcRC <= 0xBE000000 || mcRC >= 0xBEFFFFFF)
		{
			//There was an RMC error
			logger.error("RMC rmcErrorID change from " + Integer.toHexString(mcRC) + " to " + -1099694074);
			// Java reads 0xBE000000 and 0xBEFFFFFF as negative ints, so 0x40006 (positive)
			// satisfies the second test and becomes the general code. Only ids strictly between
			// the two bounds keep their value.
			mcRC = -1099694074;
		}

		// The int is sign-extended to long, so ESSNI codes that pass through unchanged come back
		// as negative longs, like the literal codes used elsewhere in this class.
		return mcRC;
	}

	/**
	 * Builds a debug string from an attribute array: null gives null, an empty array gives
	 * "McAttribute[]", a null element prints "null", and each other element prints as name, " : "
	 * and its value rendered by toCtDataTypeString. For example, attributes Name and Size give
	 * "McAttribute[Name : CtString = x, Size : CtInt32 = 4]".
	 */
	private static String toMcAttributesString(McAttribute[] attrs)
	{
		String a = null;

		if (attrs != null)
		{
			a = "McAttribute[";
			if (attrs.length > 0)
			{
				if (attrs[0] == null)
				{
					a += null;
				}
				else
				{
					a += attrs[0].getName() + " : " + toCtDataTypeString(attrs[0].getValue());
				}
				for (int i = 1; i < attrs.length; i++)
				{
					a += ", ";

					if (attrs[i] == null)
					{
						a += null;
					}
					else
					{
						a += attrs[i].getName() + " : " + toCtDataTypeString(attrs[i].getValue());
					}
				}
			}

			a += "]";
		}

		return a;
	}

	/**
	 * Logs the exception and, for error ids 3 and 5, marks the session not open so that the next
	 * getSessionHandle call reestablishes it. It does not store a result itself; each caller sets
	 * the converted error afterwards.
	 */
	private static void processCuException(CuException ce, long sessionHandle, String resourceClassName) throws NIServerException
	{
		logger.error("RMC exception when trying to define resource " + resourceClassName + ".  RMC Error: " + ce.getErrorData().getErrorMessage());

		logger.throwable(ce);

		Long rasErrNumber = new Long(ce.getErrorId());

		if (rasErrNumber.longValue() == 3 || rasErrNumber.longValue() == 5)
		{
			// The session is fetched from the manager again by its handle, so the flag is set on
			// the object the manager holds.
			NIMcSession nimcs = NIMcSessionManager.getSession(sessionHandle);

			nimcs.setOpen(false);
		}
	}

	/**
	 * Returns the RMC handle of an open session. A closed session, or a CuException while reading
	 * the handle, leads to reEstablishSession. Callers compare the value returned with
	 * NIMcSessionManager.sessionClosed to detect a session that could not be reopened.
	 */
	private static long getSessionHandle(long session, long result) throws NIServerException
	{
		NIMcSession nimcs = NIMcSessionManager.getSession(session);

		long mcHandle = 0;

		if (nimcs.isOpen())
		{
			try
			{
				mcHandle = nimcs.getSessionHandle();
			}
			catch (CuException ce)
			{
				logger.throwable(ce);

				//reestablishSession
				mcHandle = reEstablishSession(session, nimcs, result);
			}
		}
		else
		{
			//reestablishSession
			mcHandle = reEstablishSession(session, nimcs, result);
		}

		return mcHandle;
	}

	/**
	 * On success the session is looked up again from the manager and its saved handle is returned
	 * instead of one read from the passed nimcs. On failure error 2 is stored on the reserved
	 * handle and the sessionClosed marker is returned, and each public method returns at once when
	 * it sees that marker.
	 */
	private static long reEstablishSession(long session, NIMcSession nimcs, long result) throws NIServerException
	{
		NIResultReceiver nirr = NIResultReceiver.getResultReceiver();

		long mcHandle = 0;

		if (NIMcSessionManager.reEstablishSession(session, nimcs))
		{
			nimcs = NIMcSessionManager.getSession(session);

			mcHandle = nimcs.getSavedSessionHandle();
		}
		else
		{
			mcHandle = NIMcSessionManager.sessionClosed;

			// Report the connection failure on the reserved handle
			nirr.setError(result, 2L);
		}

		return mcHandle;
	}
}
