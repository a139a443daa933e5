// Stand-in: replaces the McApi class of RSCT RMC (a host product that cannot be had here). It
// answers from the in-memory model of RMC resources in McModel, which is loaded from a data file
// that ships with the project.
package com.ibm.rsct.rmcjni;

import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtRsrcHandle;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.rsct.util.CuException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The RMC calls, answered from the model: queries evaluate the select string against the
 * resources of the class, definitions add a resource (allocating its key attributes), removals
 * drop it, sets and actions change its attributes. Error ids: a select that matches no resource
 * gives a response with error 0x40008; an attribute the resource lacks gives 0x40005; an action
 * the data file does not define gives 0x40015; a call on a session that is not open throws a
 * CuException with id 3.
 */
public class McApi
{
    /** no resource matched the select string */
    private static final int RMC_ENORESOURCES = 0x40008;

    /** the attribute is not defined for the resource */
    private static final int RMC_EATTRNOTDEFINED = 0x40005;

    /** the action is not defined for the class */
    private static final int RMC_EACTIONNOTDEFINED = 0x40015;

    private McApi()
    {
    }

    private static McModel model(long session) throws CuException
    {
        if (!McModel.isOpen(session))
        {
            throw new CuException(3, "RMC session " + session + " is not open");
        }
        return McModel.get();
    }

    private static McAttribute[] attributes(Map<String, CtDataType> values, String[] names)
    {
        List<McAttribute> list = new ArrayList<McAttribute>();
        for (Map.Entry<String, CtDataType> e : values.entrySet())
        {
            if (names == null || java.util.Arrays.asList(names).contains(e.getKey()))
            {
                list.add(new McAttribute(e.getKey(), 0, e.getValue()));
            }
        }
        return list.toArray(new McAttribute[list.size()]);
    }

    private static McQueryRsp[] query(long h, String cls, String select, String[] attrNames, boolean dynamic) throws CuException
    {
        McModel model = model(h);
        synchronized (model)
        {
            List<McModel.Resource> found = model.select(cls, select);
            if (found.isEmpty())
            {
                McQueryRsp none = new McQueryRsp(null, new McAttribute[0]);
                none.setError(RMC_ENORESOURCES, "No resources of " + cls + " match " + select);
                return new McQueryRsp[] { none };
            }
            McQueryRsp[] rsps = new McQueryRsp[found.size()];
            for (int i = 0; i < rsps.length; i++)
            {
                McModel.Resource r = found.get(i);
                rsps[i] = new McQueryRsp(r.handle, attributes(dynamic ? r.dynamic : r.persistent, attrNames));
            }
            return rsps;
        }
    }

    public static McQueryRsp[] queryPSelect_BP(long h, String cls, String select, String[] attrNames) throws CuException
    {
        return query(h, cls, select, attrNames, false);
    }

    public static McQueryRsp[] queryPSelect_BP(long h, String cls, String[] attrNames, String select) throws CuException
    {
        return query(h, cls, select, attrNames, false);
    }

    public static McQueryRsp[] queryDSelect_BP(long h, String cls, String select, String[] attrNames) throws CuException
    {
        return query(h, cls, select, attrNames, true);
    }

    public static McClassQueryRsp[] classQueryP_BP(long h, String cls, String[] attrNames, Object options) throws CuException
    {
        McModel model = model(h);
        synchronized (model)
        {
            Map<String, CtDataType> attrs = model.classAttributes.get(cls);
            McAttribute[] values = attrs == null ? new McAttribute[0] : attributes(attrs, attrNames);
            return new McClassQueryRsp[] { new McClassQueryRsp(values) };
        }
    }

    public static McQueryRsp queryPHandle_BP(long h, CtRsrcHandle r, String[] attrNames) throws CuException
    {
        McModel model = model(h);
        synchronized (model)
        {
            McModel.Resource resource = model.find(r);
            if (resource == null)
            {
                McQueryRsp none = new McQueryRsp(r, new McAttribute[0]);
                none.setError(RMC_ENORESOURCES, "No resource with handle " + r);
                return none;
            }
            return new McQueryRsp(r, attributes(resource.persistent, attrNames));
        }
    }

    public static McEnumResourcesRsp[] enumResources_BP(long h, String cls, String select) throws CuException
    {
        McModel model = model(h);
        synchronized (model)
        {
            List<McModel.Resource> found = model.select(cls, select);
            CtRsrcHandle[] handles = null;
            if (!found.isEmpty())
            {
                handles = new CtRsrcHandle[found.size()];
                for (int i = 0; i < handles.length; i++)
                {
                    handles[i] = found.get(i).handle;
                }
            }
            return new McEnumResourcesRsp[] { new McEnumResourcesRsp(handles) };
        }
    }

    public static McDefRsrcRsp defineResource_BP(long h, String cls, McAttribute[] attrs, Object options) throws CuException
    {
        McModel model = model(h);
        synchronized (model)
        {
            McModel.Resource r = model.newResource(cls);
            for (int i = 0; attrs != null && i < attrs.length; i++)
            {
                r.persistent.put(attrs[i].getName(), attrs[i].getValue());
            }
            model.applyDefineRules(r);
            return new McDefRsrcRsp(r.handle);
        }
    }

    public static McUndefRsrcRsp undefineResource_BP(long h, CtRsrcHandle r, Object options) throws CuException
    {
        McModel model = model(h);
        synchronized (model)
        {
            McUndefRsrcRsp rsp = new McUndefRsrcRsp();
            McModel.Resource resource = model.find(r);
            if (resource == null)
            {
                rsp.setError(RMC_ENORESOURCES, "No resource with handle " + r);
            }
            else
            {
                model.resourcesOf(resource.className).remove(resource);
            }
            return rsp;
        }
    }

    /**
     * Sets the attributes on every matching resource. An attribute a resource does not have is not
     * set and is reported in that resource's error attributes.
     */
    public static McSetRsp[] setSelect_BP(long h, String cls, String select, McAttribute[] attrs) throws CuException
    {
        McModel model = model(h);
        synchronized (model)
        {
            List<McModel.Resource> found = model.select(cls, select);
            if (found.isEmpty())
            {
                McSetRsp none = new McSetRsp(null);
                none.setError(RMC_ENORESOURCES, "No resources of " + cls + " match " + select);
                return new McSetRsp[] { none };
            }
            McSetRsp[] rsps = new McSetRsp[found.size()];
            for (int i = 0; i < rsps.length; i++)
            {
                McModel.Resource r = found.get(i);
                List<McErrorAttr> errors = new ArrayList<McErrorAttr>();
                for (int j = 0; attrs != null && j < attrs.length; j++)
                {
                    String name = attrs[j].getName();
                    if (r.persistent.containsKey(name))
                    {
                        r.persistent.put(name, attrs[j].getValue());
                    }
                    else
                    {
                        errors.add(new McErrorAttr(name, RMC_EATTRNOTDEFINED, "Attribute " + name + " is not defined for " + cls));
                    }
                }
                rsps[i] = new McSetRsp(errors.isEmpty() ? null : errors.toArray(new McErrorAttr[errors.size()]));
            }
            return rsps;
        }
    }

    public static McActionRsp[] invokeAction_BP(long h, CtRsrcHandle r, String action, CtStructuredData data) throws CuException
    {
        McModel model = model(h);
        synchronized (model)
        {
            McModel.Resource resource = model.find(r);
            McModel.Action rule = resource == null ? null : model.actions.get(resource.className + " " + action);
            if (rule == null)
            {
                McActionRsp rsp = new McActionRsp(new CtStructuredData[0]);
                if (resource == null)
                {
                    rsp.setError(RMC_ENORESOURCES, "No resource with handle " + r);
                }
                else
                {
                    rsp.setError(RMC_EACTIONNOTDEFINED, "Action " + action + " is not defined for " + resource.className);
                }
                return new McActionRsp[] { rsp };
            }
            McModel.Scope scope = model.scope(rule, resource.className, resource, data);
            for (String[] set : rule.sets)
            {
                resource.persistent.put(set[0], McModel.element(set[1], resource, scope));
            }
            return new McActionRsp[] { new McActionRsp(replies(rule, resource, scope)) };
        }
    }

    /**
     * This stub ignores nodes and nodeCount and runs the class action once against the local
     * model, whereas RMC directs a class action to the nodes named in that list.
     */
    public static McClassActionRsp[] invokeClassAction_BP(long h, String cls, String action, String[] nodes, int nodeCount,
        CtStructuredData data) throws CuException
    {
        McModel model = model(h);
        synchronized (model)
        {
            McModel.Action rule = model.classActions.get(cls + " " + action);
            if (rule == null)
            {
                McClassActionRsp rsp = new McClassActionRsp(new CtStructuredData[0]);
                rsp.setError(RMC_EACTIONNOTDEFINED, "Class action " + action + " is not defined for " + cls);
                return new McClassActionRsp[] { rsp };
            }
            return new McClassActionRsp[] { new McClassActionRsp(replies(rule, null, model.scope(rule, cls, null, data))) };
        }
    }

    /**
     * The reply lines, then a column for each column line, then the row lines for each resource
     * the rows are given for.
     */
    private static CtStructuredData[] replies(McModel.Action rule, McModel.Resource resource, McModel.Scope scope)
    {
        List<CtStructuredData> replies = new ArrayList<CtStructuredData>(replies(rule.replies, resource, scope));
        for (String column : rule.columnReplies)
        {
            List<CtDataType> elements = new ArrayList<CtDataType>();
            for (McModel.Resource r : scope.rows)
            {
                elements.add(McModel.element(column, r, scope));
            }
            replies.add(new CtStructuredData(elements.toArray(new CtDataType[elements.size()])));
        }
        for (McModel.Resource r : scope.rows)
        {
            replies.addAll(replies(rule.rowReplies, r, scope));
        }
        return replies.toArray(new CtStructuredData[replies.size()]);
    }

    private static List<CtStructuredData> replies(List<String> rule, McModel.Resource resource, McModel.Scope scope)
    {
        List<CtStructuredData> replies = new ArrayList<CtStructuredData>();
        for (String line : rule)
        {
            List<String> specs = McModel.split(line, ';');
            CtDataType[] elements = new CtDataType[specs.size()];
            for (int j = 0; j < elements.length; j++)
            {
                elements[j] = McModel.element(specs.get(j), resource, scope);
            }
            replies.add(new CtStructuredData(elements));
        }
        return replies;
    }

    public static void endSession(long h) throws CuException
    {
        model(h);
        McModel.closeSession(h);
    }
}
