/*
 * Runs create, query, modify, delete and action requests against RMC resource classes and wraps
 * each outcome in an NI result. Every execute method follows one pattern. NIMcApiAdapter issues
 * the call and returns a handle, and the shared NIResultReceiver is asked whether that handle
 * holds an error or a result. The converter then builds the NI objects, and a finally block
 * releases the handle whether the method returns or throws. Overloads without a session argument
 * use NIMcSessionManager.localSession. Converters turn IDs into select strings, and the action and
 * ID-list paths pass null as the select string to cover every resource of the class.
 */
package com.ibm.storage.ess.ni.agent.common;

import com.ibm.rsct.rmcjni.McActionRsp;
import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.rmcjni.McClassActionRsp;
import com.ibm.rsct.rmcjni.McQueryRsp;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIConverterValues;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceCreationConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceModificationConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceQueryActionConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceQueryClassActionConverter;
import com.ibm.storage.ess.ni.agent.common.rmcutil.NIMcApiAdapter;
import com.ibm.storage.ess.ni.agent.common.rmcutil.NIMcSessionManager;
import com.ibm.storage.ess.ni.agent.common.rmcutil.NIResultReceiver;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.results.NIConfigCreatedResultImpl;
import com.ibm.storage.ess.ni.results.NIConfigQueryResultImpl;
import com.ibm.storage.ess.ni.results.NIConfigResultImpl;
import com.ibm.storage.ess.ni.results.NIResultImpl;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Vector;

/**
 * Base of the service agents that work on RMC resources. Each execute method makes one RMC call
 * through NIMcApiAdapter, reads the outcome from NIResultReceiver and turns it into an NI result
 * with the given converter. An RMC error comes back as an unsuccessful result with its NI code.
 */
public class NIConfigServiceAgent
{
    /**
     * Used only to record an action that falls back to every resource and to record reflection
     * failures in errorResult.
     */
    private static final Logger logger = NILoggerFactory.getLogger(NIConfigServiceAgent.class);

    /**
     * The class holds no instance state; each call works only from its arguments and the result
     * receiver.
     */
    public NIConfigServiceAgent()
    {
    }

    public NIConfigQueryResult executeQuery(String resourceClass, String selectString,
                                            NIResourceConverter converter) throws NIServerException
    {
        // Same query, run on the local session.
        return executeQuery(resourceClass, selectString, converter, NIMcSessionManager.localSession);
    }

    /**
     * Queries the resources that the select string matches (all with null) and converts each.
     */
    public NIConfigQueryResult executeQuery(String resourceClass, String selectString,
                                            NIResourceConverter converter, long session)
        throws NIServerException
    {
        // The returned handle keys this call's outcome in the result receiver and must be released
        // once read.
        long handle = NIMcApiAdapter.getResource(session, resourceClass, selectString);
        NIResultReceiver rr = NIResultReceiver.getResultReceiver();
        try
        {
            // On an RMC error the result carries no resource list, only the error code.
            if (rr.hasError(handle))
            {
                return new NIConfigQueryResultImpl(null, false, rr.getError(handle));
            }
            // One attribute row per matched resource. A null result counts as a successful query
            // with an empty list, so two matches give a two-element vector and no matches give an
            // empty one.
            McAttribute[][] rows = (McAttribute[][])rr.getResult(handle);
            Vector resources = new Vector();
            for (int i = 0; rows != null && i < rows.length; i++)
            {
                resources.add(converter.toResource(rows[i]));
            }
            // Code 0 marks success, matching the other success paths here.
            return new NIConfigQueryResultImpl(resources, true, 0L);
        }
        finally
        {
            // Released in finally, so the handle is freed even when a converter throws
            // NIServerException partway through the rows.
            rr.releaseHandle(handle);
        }
    }

    public NIConfigResult executeModify(String resourceClass, NIResource resource,
                                        NIResourceModificationConverter converter) throws NIServerException
    {
        return executeModify(resourceClass, resource, converter, NIMcSessionManager.localSession);
    }

    /**
     * Sets the converter's modify attributes on the resource with the resource's ID.
     */
    public NIConfigResult executeModify(String resourceClass, NIResource resource,
                                        NIResourceModificationConverter converter, long session)
        throws NIServerException
    {
        // The ID is read once and used both to select the resource and to label the result.
        NIResourceID id = resource.getID();
        // The converter supplies both the select string for this ID and the attribute values to
        // write.
        long handle = NIMcApiAdapter.modifyResource(session, resourceClass, converter.toSelectString(id),
                                                    converter.toMcAttributes_forModify(resource));
        // toConfigResult reads the outcome and releases the handle.
        return toConfigResult(handle, id);
    }

    /**
     * Defines the resource and reads the ID of the created resource from its attributes.
     */
    public NIConfigCreatedResult executeCreate(String resourceClass, NIResource resource,
                                               NIResourceCreationConverter converter) throws NIServerException
    {
        // Creation always uses the local session; there is no session overload.
        long handle = NIMcApiAdapter.createResource(NIMcSessionManager.localSession, resourceClass,
                                                    converter.toMcAttributes_forCreate(resource));
        NIResultReceiver rr = NIResultReceiver.getResultReceiver();
        try
        {
            if (rr.hasError(handle))
            {
                // On failure no resource exists, so the result is labelled with the ID of the
                // requested resource.
                return new NIConfigCreatedResultImpl(resource.getID(), false, rr.getError(handle));
            }
            // Only the first response is read. The ID in a successful result is built from the
            // attributes RMC returns for the created resource, not copied from the request.
            McQueryRsp[] created = (McQueryRsp[])rr.getResult(handle);
            return new NIConfigCreatedResultImpl(converter.toResourceID(created[0].getAttributes()), true, 0L);
        }
        finally
        {
            rr.releaseHandle(handle);
        }
    }

    public NIConfigResult executeDelete(String resourceClass, NIResourceID id,
                                        NIResourceConverter converter) throws NIServerException
    {
        // The converter turns the ID into the select string that names the resource to remove.
        long handle = NIMcApiAdapter.deleteResource(NIMcSessionManager.localSession, resourceClass,
                                                    converter.toSelectString(id));
        return toConfigResult(handle, id);
    }

    /**
     * Invokes the action on the resource with the ID. A null ID, or an ID the converter cannot
     * select by (such as a whole image for a volume action), invokes it on every resource of the
     * class.
     */
    public NIConfigResult executeAction(String resourceClass, NIResourceID id, NIResourceConverter converter,
                                        String action, CtStructuredData data) throws NIServerException
    {
        // A null select string from toActionSelectString makes the action apply class-wide.
        long handle = NIMcApiAdapter.invokeResourceAction(NIMcSessionManager.localSession, resourceClass,
                                                          toActionSelectString(id, converter), action, data);
        return toConfigResult(handle, id);
    }

    /**
     * Invokes the action on the resource with the ID and lets the converter build the result from
     * the replies. On an RMC error the result is an unsuccessful instance of resultClass.
     */
    public NIResult executeQueryAction(String resourceClass, NIResourceID id,
                                       NIResourceQueryActionConverter converter, String action,
                                       CtStructuredData data, Class resultClass) throws NIServerException
    {
        // The select string is chosen the same way as in executeAction.
        long handle = NIMcApiAdapter.invokeResourceAction(NIMcSessionManager.localSession, resourceClass,
                                                          toActionSelectString(id, converter), action, data);
        NIResultReceiver rr = NIResultReceiver.getResultReceiver();
        try
        {
            if (rr.hasError(handle))
            {
                return errorResult(resultClass, rr.getError(handle));
            }
            // Replies arrive in groups and are flattened in order. For example, groups [a, b] and
            // [c] become [a, b, c] before conversion.
            McActionRsp[][] replies = (McActionRsp[][])rr.getResult(handle);
            Vector all = new Vector();
            for (int i = 0; i < replies.length; i++)
            {
                for (int j = 0; j < replies[i].length; j++)
                {
                    all.add(replies[i][j]);
                }
            }
            // The ESS of the ID is passed on so the converter can label its result; with no ID it
            // gets null.
            return converter.convertQueryAction(action, (McActionRsp[])all.toArray(new McActionRsp[all.size()]),
                                                id == null ? null : id.getESS());
        }
        finally
        {
            rr.releaseHandle(handle);
        }
    }

    /**
     * Invokes the class action and lets the converter build the result from the replies.
     */
    public NIResult executeQueryClassAction(String resourceClass, NIESSID essID,
                                            NIResourceQueryClassActionConverter converter, String action,
                                            CtStructuredData data, Class resultClass) throws NIServerException
    {
        // A class action has no select string; it targets the class itself.
        long handle = NIMcApiAdapter.invokeClassAction(NIMcSessionManager.localSession, resourceClass, action, data);
        NIResultReceiver rr = NIResultReceiver.getResultReceiver();
        try
        {
            if (rr.hasError(handle))
            {
                return errorResult(resultClass, rr.getError(handle));
            }
            // Only the first group of replies reaches the converter, labelled with the ESS ID the
            // caller gave.
            McClassActionRsp[][] replies = (McClassActionRsp[][])rr.getResult(handle);
            return converter.convertQueryClassAction(action, replies[0], essID);
        }
        finally
        {
            rr.releaseHandle(handle);
        }
    }

    /**
     * The select strings of the IDs joined with OR; null (every resource) for no IDs.
     */
    public String createIdQueryString(NIResourceID[] ids, NIResourceConverter converter) throws NIServerException
    {
        if (ids == null || ids.length == 0)
        {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < ids.length; i++)
        {
            // The separator goes before every select string except the first. For example, three
            // IDs give s0 OR s1 OR s2, where OR is the NIConverterValues separator.
            if (i > 0)
            {
                buf.append(NIConverterValues.SelectString.OR);
            }
            buf.append(converter.toSelectString(ids[i]));
        }
        return buf.toString();
    }

    /**
     * Chooses the select string for an action. Null means the action applies to every resource of
     * the class.
     */
    private String toActionSelectString(NIResourceID id, NIResourceConverter converter) throws NIServerException
    {
        if (id == null)
        {
            return null;
        }
        try
        {
            // The converter rejects an ID of another resource type with a ClassCastException,
            // caught below.
            return converter.toSelectString(id);
        }
        catch (ClassCastException e)
        {
            // That case is logged at debug level only, and the action is widened to the whole
            // class instead of failing.
            logger.debug_general("Action on every resource: " + id + " is not an ID of the converter's class.");
            return null;
        }
    }

    /**
     * Shared by modify, delete and action. Success and failure differ only in the flag and code,
     * and the handle is always released.
     */
    private NIConfigResult toConfigResult(long handle, NIResourceID id)
    {
        NIResultReceiver rr = NIResultReceiver.getResultReceiver();
        try
        {
            if (rr.hasError(handle))
            {
                return new NIConfigResultImpl(id, false, rr.getError(handle));
            }
            return new NIConfigResultImpl(id, true, 0L);
        }
        finally
        {
            rr.releaseHandle(handle);
        }
    }

    /**
     * An unsuccessful result of the class the caller casts to. The result classes share no error
     * constructor, so the one with the fewest parameters is called with empty values and the
     * outcome is then set.
     */
    private NIResult errorResult(Class resultClass, long code) throws NIServerException
    {
        try
        {
            // Only public constructors are considered. If there are none, ctors[0] throws, and the
            // catch below turns that into an NIServerException.
            Constructor[] ctors = resultClass.getConstructors();
            Constructor ctor = ctors[0];
            // Keeps the constructor with the fewest parameters; on a tie the earlier one in the
            // array wins.
            for (int i = 1; i < ctors.length; i++)
            {
                if (ctors[i].getParameterTypes().length < ctor.getParameterTypes().length)
                {
                    ctor = ctors[i];
                }
            }
            // Each parameter gets the empty value of its type (null, zero or false), so any
            // constructor can be called without real data.
            Class[] types = ctor.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++)
            {
                args[i] = emptyValue(types[i]);
            }
            // The cast requires resultClass to extend NIResultImpl; otherwise the catch below
            // handles the failure.
            NIResultImpl result = (NIResultImpl)ctor.newInstance(args);
            // The fields are looked up on NIResultImpl itself, so this works for any subclass, and
            // setAccessible lets them be written whatever their declared access.
            Field successful = NIResultImpl.class.getDeclaredField("successful");
            Field codeField = NIResultImpl.class.getDeclaredField("code");
            successful.setAccessible(true);
            codeField.setAccessible(true);
            // Overwrites whatever outcome the constructor set: unsuccessful, with the RMC code.
            successful.setBoolean(result, false);
            codeField.setLong(result, code);
            return result;
        }
        catch (Exception e)
        {
            // Any reflection failure is logged and reported as server error 1 with the RMC code in
            // hex, e.g. code 26 gives "RMC error 0x1a".
            logger.throwable(e);
            throw new NIServerException(1, "RMC error 0x" + Long.toHexString(code));
        }
    }

    /**
     * Maps a parameter type to a value that Constructor.newInstance accepts. Reference types get
     * null, and each primitive gets its boxed zero, or false for boolean.
     */
    private static Object emptyValue(Class type)
    {
        if (!type.isPrimitive())
        {
            return null;
        }
        if (type == boolean.class)
        {
            return Boolean.FALSE;
        }
        if (type == long.class)
        {
            return Long.valueOf(0);
        }
        if (type == float.class)
        {
            return Float.valueOf(0);
        }
        if (type == double.class)
        {
            return Double.valueOf(0);
        }
        if (type == short.class)
        {
            return Short.valueOf((short)0);
        }
        if (type == byte.class)
        {
            return Byte.valueOf((byte)0);
        }
        if (type == char.class)
        {
            return Character.valueOf((char)0);
        }
        // The only primitive left unchecked here that a constructor parameter can have is int.
        return Integer.valueOf(0);
    }
}
