// Stand-in helper of the RMC stand-in (RSCT RMC cannot be had here): the in-memory model of RMC
// resources, loaded from a text file that ships with the project.
package com.ibm.rsct.rmcjni;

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

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The RMC resources, class attributes, definition rules and actions of the stand-in. The data
 * file is named by the system property <code>com.ibm.rsct.rmc.dataFile</code> (default
 * <code>config/rmc/rmc-data.txt</code>) and is read on first use. Its format, one item a line
 * (# starts a comment line):
 * 
 * <pre>
 * [IBM.Class]                      a new resource of the class; attribute lines follow
 * name = Type value                a persistent attribute
 * dynamic name = Type value        a dynamic attribute
 * [class IBM.Class]                class attributes follow (attribute lines)
 * [define IBM.Class]               rules applied when a resource of the class is defined:
 * key name = Type next [format]      the lowest free number (Int32, Uint32, Int64, Uint64), or for
 *                                    String the lowest free number written with the format
 *                                    (default %d), unless the definition gives the attribute
 * default name = Type value          a value used unless the definition gives the attribute
 * part name = Type attr from to [mod n]   characters from..to (end excluded) of another attribute,
 *                                    read as hex digits for a number type (then modulo n), unless
 *                                    the definition gives the attribute
 * map name = Type attr v:value ...   the value given for the other attribute's value v, unless
 *                                    the definition gives the attribute
 * [action IBM.Class name]          what the resource action does:
 * set name = Type value | $inN | $attr   sets an attribute of the resource
 * reply = element; element; ...    one structured data of the reply (repeat for more)
 * over = IBM.Other [select]          the action reads the resources of another class that the
 *                                    select string matches; $name in it is replaced by the
 *                                    attribute of the resource the action was invoked on
 * unless = attr IBM.Other attr2      leaves out those whose attr equals attr2 of a resource of
 *                                    the other class
 * page = $inN $inM                   keeps of them those from index $inN on, at most $inM
 * rows = element; element; ...       one structured data for each resource that over gives
 * [classaction IBM.Class name]     the same for a class action, where rows without over are
 *                                  one structured data for every resource of the class, and also:
 * column = element                   one structured data holding the element of every resource
 * </pre>
 * 
 * Types: String (the rest of the line, or a double-quoted text), Int32, Uint32, Int64, Uint64
 * (decimal or 0x hex), Float32, Float64, Binary (hex digits), String[], Int32[], Binary[] (a
 * CtArray; elements separated by commas, strings may be quoted), Int32Array, Uint32Array,
 * Int64Array, Uint64Array, Float32Array, Float64Array (comma-separated). A reply element is
 * "Type value", "$inN" (element N of the action's input data), "$name" (an attribute of the
 * resource, in rows of the row's resource), "$$name" (an attribute of the resource the action was
 * invoked on), "Type $a / $b" (a divided by b, rounded up), "count" (Int32: how many resources the
 * rows are given for), "more" (Int32: how many of over's resources follow the page), "mask $attr"
 * (Binary: the bit numbered by the hex digits of attr set for each of those resources, 8 bits a
 * byte, highest bit first) or "each Type $attr" (an array of attr of each of those resources; a
 * String is read as hex digits for a number type).
 */
public final class McModel
{
    /** system property naming the data file */
    public static final String DATA_FILE_PROPERTY = "com.ibm.rsct.rmc.dataFile";

    /** default data file */
    public static final String DEFAULT_DATA_FILE = "config/rmc/rmc-data.txt";

    /**
     * One resource.
     */
    static final class Resource
    {
        final String className;

        final CtRsrcHandle handle;

        final Map<String, CtDataType> persistent = new LinkedHashMap<String, CtDataType>();

        final Map<String, CtDataType> dynamic = new LinkedHashMap<String, CtDataType>();

        Resource(String className, CtRsrcHandle handle)
        {
            this.className = className;
            this.handle = handle;
        }

        /** all attributes, persistent and dynamic, for select strings */
        Map<String, CtDataType> all()
        {
            Map<String, CtDataType> all = new HashMap<String, CtDataType>(persistent);
            all.putAll(dynamic);
            return all;
        }
    }

    /**
     * What an action does.
     */
    static final class Action
    {
        final List<String[]> sets = new ArrayList<String[]>();

        final List<String> replies = new ArrayList<String>();

        final List<String> rowReplies = new ArrayList<String>();

        final List<String> columnReplies = new ArrayList<String>();

        String over;

        String[] unless;

        String[] page;
    }

    /**
     * What an element reads besides a resource: the action's input, the resource the action was
     * invoked on, the resources its rows are given for and how many of over's resources follow.
     */
    static final class Scope
    {
        final CtStructuredData input;

        final Resource owner;

        List<Resource> rows = new ArrayList<Resource>();

        int more;

        Scope(CtStructuredData input, Resource owner)
        {
            this.input = input;
            this.owner = owner;
        }
    }

    private static McModel model = null;

    private static long lastHandle = 0;

    private static final Set<Long> openSessions = new HashSet<Long>();

    final Map<String, List<Resource>> resources = new LinkedHashMap<String, List<Resource>>();

    final Map<String, Map<String, CtDataType>> classAttributes = new HashMap<String, Map<String, CtDataType>>();

    final Map<String, List<String[]>> keyRules = new HashMap<String, List<String[]>>();

    final Map<String, Map<String, CtDataType>> defaults = new HashMap<String, Map<String, CtDataType>>();

    final Map<String, List<String[]>> partRules = new HashMap<String, List<String[]>>();

    final Map<String, List<String[]>> mapRules = new HashMap<String, List<String[]>>();

    final Map<String, Action> actions = new HashMap<String, Action>();

    final Map<String, Action> classActions = new HashMap<String, Action>();

    private long lastResource = 0;

    private McModel()
    {
    }

    /**
     * @return the model, loaded from the data file on first use
     */
    static synchronized McModel get()
    {
        if (model == null)
        {
            model = new McModel();
            String name = System.getProperty(DATA_FILE_PROPERTY, DEFAULT_DATA_FILE);
            try
            {
                model.load(name);
            }
            catch (IOException e)
            {
                System.err.println("RMC stand-in: can not read data file " + name + ": " + e.getMessage());
            }
        }
        return model;
    }

    /**
     * Opens a session and returns its handle.
     */
    public static synchronized long openSession()
    {
        lastHandle++;
        openSessions.add(Long.valueOf(lastHandle));
        return lastHandle;
    }

    static synchronized boolean isOpen(long session)
    {
        return openSessions.contains(Long.valueOf(session));
    }

    static synchronized void closeSession(long session)
    {
        openSessions.remove(Long.valueOf(session));
    }

    List<Resource> resourcesOf(String className)
    {
        List<Resource> list = resources.get(className);
        if (list == null)
        {
            list = new ArrayList<Resource>();
            resources.put(className, list);
        }
        return list;
    }

    /**
     * The resources of the class that the select string matches.
     */
    List<Resource> select(String className, String select) throws CuException
    {
        McSelect parsed = new McSelect(select);
        List<Resource> found = new ArrayList<Resource>();
        for (Resource r : resourcesOf(className))
        {
            if (parsed.matches(r.all()))
            {
                found.add(r);
            }
        }
        return found;
    }

    Resource find(CtRsrcHandle handle)
    {
        for (List<Resource> list : resources.values())
        {
            for (Resource r : list)
            {
                if (r.handle.equals(handle))
                {
                    return r;
                }
            }
        }
        return null;
    }

    Resource newResource(String className)
    {
        lastResource++;
        Resource r = new Resource(className, new CtRsrcHandle(String.format("0x6%03x 0xffff 0x%08x", resources.size(), lastResource)));
        resourcesOf(className).add(r);
        return r;
    }

    /**
     * Allocates the key attributes and fills in the default attributes of a new resource that the
     * definition did not give.
     */
    void applyDefineRules(Resource r)
    {
        Map<String, CtDataType> given = defaults.get(r.className);
        if (given != null)
        {
            for (Map.Entry<String, CtDataType> e : given.entrySet())
            {
                if (!r.persistent.containsKey(e.getKey()))
                {
                    r.persistent.put(e.getKey(), e.getValue());
                }
            }
        }
        List<String[]> parts = partRules.get(r.className);
        for (int i = 0; parts != null && i < parts.size(); i++)
        {
            String[] part = parts.get(i);
            CtDataType from = r.persistent.get(part[2]);
            if (!r.persistent.containsKey(part[0]) && from != null)
            {
                String text = from.toString().substring(Integer.parseInt(part[3]), Integer.parseInt(part[4]));
                if (!part[1].equals("String"))
                {
                    text = String.valueOf(Long.parseLong(text, 16) % (part.length > 6 ? Long.parseLong(part[6]) : Long.MAX_VALUE));
                }
                r.persistent.put(part[0], value(part[1], text));
            }
        }
        for (String[] map : mapRules.getOrDefault(r.className, new ArrayList<String[]>()))
        {
            CtDataType from = r.persistent.get(map[2]);
            for (int i = 3; i < map.length && from != null && !r.persistent.containsKey(map[0]); i++)
            {
                if (map[i].startsWith(from + ":"))
                {
                    r.persistent.put(map[0], value(map[1], map[i].substring(map[i].indexOf(':') + 1)));
                }
            }
        }
        List<String[]> keys = keyRules.get(r.className);
        if (keys == null)
        {
            return;
        }
        for (String[] key : keys)
        {
            String name = key[0];
            if (r.persistent.containsKey(name))
            {
                continue;
            }
            Set<String> used = new HashSet<String>();
            for (Resource other : resourcesOf(r.className))
            {
                CtDataType v = other.persistent.get(name);
                if (v != null)
                {
                    used.add(v.toString());
                }
            }
            String format = key[2].length() == 0 ? "%d" : key[2];
            long n = 0;
            while (used.contains(key[1].equals("String") ? String.format(format, n) : String.valueOf(n)))
            {
                n++;
            }
            r.persistent.put(name, key[1].equals("String") ? new CtString(String.format(format, n)) : value(key[1], String.valueOf(n)));
        }
    }

    /**
     * Builds the value of an action's set or reply element.
     */
    static CtDataType element(String spec, Resource r, Scope scope)
    {
        spec = spec.trim();
        String[] words = spec.split("\\s+");
        if (spec.matches("\\$in\\d+"))
        {
            int index = Integer.parseInt(spec.substring(3));
            return scope == null || scope.input == null || index >= scope.input.getElementCount() ? null : scope.input.getData(index);
        }
        if (spec.startsWith("$$"))
        {
            return scope == null || scope.owner == null ? null : scope.owner.all().get(spec.substring(2));
        }
        if (spec.startsWith("$"))
        {
            return r == null ? null : r.all().get(spec.substring(1));
        }
        if (spec.equals("count") || spec.equals("more"))
        {
            return new CtInt32(spec.equals("count") ? scope.rows.size() : scope.more);
        }
        if (words[0].equals("mask"))
        {
            byte[] mask = new byte[0];
            for (Resource row : scope.rows)
            {
                int bit = Integer.parseInt(element(words[1], row, scope).toString(), 16);
                mask = Arrays.copyOf(mask, Math.max(mask.length, bit / 8 + 1));
                mask[bit / 8] |= 0x80 >>> (bit % 8);
            }
            return new CtBinary(mask);
        }
        if (words[0].equals("each"))
        {
            List<String> items = new ArrayList<String>();
            for (Resource row : scope.rows)
            {
                CtDataType v = element(words[2], row, scope);
                items.add(v instanceof CtString && !words[1].startsWith("String") ? "0x" + v : v.toString());
            }
            return value(words[1], String.join(",", items));
        }
        if (words.length == 4 && words[1].startsWith("$") && words[2].equals("/"))
        {
            CtDataType a = element(words[1], r, scope);
            CtDataType b = element(words[3], r, scope);
            long divisor = b == null ? 0 : Long.parseLong(b.toString());
            if (a == null || divisor == 0)
            {
                return null;
            }
            return value(words[0], String.valueOf((Long.parseLong(a.toString()) + divisor - 1) / divisor));
        }
        int blank = spec.indexOf(' ');
        return blank < 0 ? value(spec, "") : value(spec.substring(0, blank), spec.substring(blank + 1));
    }

    /**
     * The resources an action's rows are given for: those its over rule selects, less its unless
     * rule's, from its page; without an over rule every resource of the class for a class action,
     * none for a resource action.
     */
    Scope scope(Action action, String className, Resource owner, CtStructuredData input) throws CuException
    {
        Scope scope = new Scope(input, owner);
        if (action.over == null)
        {
            if (owner == null)
            {
                scope.rows = resourcesOf(className);
            }
            return scope;
        }
        String[] over = action.over.split("\\s+", 2);
        StringBuffer select = new StringBuffer();
        Matcher m = Pattern.compile("\\$(\\w+)").matcher(over.length > 1 ? over[1] : "");
        while (m.find())
        {
            CtDataType v = element(m.group(), owner, scope);
            m.appendReplacement(select, Matcher.quoteReplacement(v instanceof CtString
                ? "\"" + v.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : String.valueOf(v)));
        }
        m.appendTail(select);
        List<Resource> found = select(over[0], select.toString());
        if (action.unless != null)
        {
            Set<String> left = new HashSet<String>();
            for (Resource r : resourcesOf(action.unless[1]))
            {
                left.add(String.valueOf(r.all().get(action.unless[2])).toUpperCase());
            }
            found.removeIf(r -> left.contains(String.valueOf(r.all().get(action.unless[0])).toUpperCase()));
        }
        int from = action.page == null ? 0 : Math.min(Math.max(Integer.parseInt(element(action.page[0], owner, scope).toString()), 0), found.size());
        int to = action.page == null ? found.size() : Math.min(from + Math.max(Integer.parseInt(element(action.page[1], owner, scope).toString()), 0), found.size());
        scope.rows = found.subList(from, to);
        scope.more = found.size() - to;
        return scope;
    }

    private void load(String name) throws IOException
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(name), StandardCharsets.UTF_8));
        try
        {
            String section = null;
            String className = null;
            Resource resource = null;
            Action action = null;
            String line;
            int number = 0;
            while ((line = in.readLine()) != null)
            {
                number++;
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#"))
                {
                    continue;
                }
                try
                {
                    if (line.startsWith("[") && line.endsWith("]"))
                    {
                        String[] head = line.substring(1, line.length() - 1).trim().split("\\s+");
                        section = head.length == 1 ? "resource" : head[0];
                        className = head.length == 1 ? head[0] : head[1];
                        resource = null;
                        action = null;
                        if (section.equals("resource"))
                        {
                            resource = newResource(className);
                        }
                        else if (section.equals("action") || section.equals("classaction"))
                        {
                            action = new Action();
                            (section.equals("action") ? actions : classActions).put(className + " " + head[2], action);
                        }
                        else if (!section.equals("class") && !section.equals("define"))
                        {
                            throw new IllegalArgumentException("unknown section " + section);
                        }
                        continue;
                    }
                    int eq = line.indexOf('=');
                    String left = line.substring(0, eq).trim();
                    String right = line.substring(eq + 1).trim();
                    String[] words = left.split("\\s+");
                    if (section.equals("resource"))
                    {
                        boolean dynamic = words.length == 2 && words[0].equals("dynamic");
                        (dynamic ? resource.dynamic : resource.persistent).put(words[words.length - 1], element(right, null, null));
                    }
                    else if (section.equals("class"))
                    {
                        Map<String, CtDataType> attrs = classAttributes.get(className);
                        if (attrs == null)
                        {
                            attrs = new LinkedHashMap<String, CtDataType>();
                            classAttributes.put(className, attrs);
                        }
                        attrs.put(words[0], element(right, null, null));
                    }
                    else if (section.equals("define") && words[0].equals("key"))
                    {
                        String[] spec = right.split("\\s+", 3);
                        List<String[]> keys = keyRules.get(className);
                        if (keys == null)
                        {
                            keys = new ArrayList<String[]>();
                            keyRules.put(className, keys);
                        }
                        keys.add(new String[] { words[1], spec[0], spec.length > 2 ? spec[2] : "" });
                    }
                    else if (section.equals("define") && words[0].equals("default"))
                    {
                        Map<String, CtDataType> attrs = defaults.get(className);
                        if (attrs == null)
                        {
                            attrs = new LinkedHashMap<String, CtDataType>();
                            defaults.put(className, attrs);
                        }
                        attrs.put(words[1], element(right, null, null));
                    }
                    else if (section.equals("define") && words[0].equals("part"))
                    {
                        // [name, Type, attr, from, to, "mod", n]
                        partRules.computeIfAbsent(className, k -> new ArrayList<String[]>()).add((words[1] + " " + right).split("\\s+"));
                    }
                    else if (section.equals("define") && words[0].equals("map"))
                    {
                        // [name, Type, attr, value:result, ...]
                        mapRules.computeIfAbsent(className, k -> new ArrayList<String[]>()).add((words[1] + " " + right).split("\\s+"));
                    }
                    else if (action != null && words[0].equals("over"))
                    {
                        action.over = right;
                    }
                    else if (action != null && words[0].equals("unless"))
                    {
                        action.unless = right.split("\\s+");
                    }
                    else if (action != null && words[0].equals("page"))
                    {
                        action.page = right.split("\\s+");
                    }
                    else if (action != null && words[0].equals("set"))
                    {
                        action.sets.add(new String[] { words[1], right });
                    }
                    else if (action != null && words[0].equals("reply"))
                    {
                        action.replies.add(right);
                    }
                    else if (action != null && words[0].equals("rows"))
                    {
                        action.rowReplies.add(right);
                    }
                    else if (action != null && words[0].equals("column"))
                    {
                        action.columnReplies.add(right);
                    }
                    else
                    {
                        throw new IllegalArgumentException("unexpected line");
                    }
                }
                catch (RuntimeException e)
                {
                    throw new IOException(name + " line " + number + ": " + e.getMessage() + ": " + line, e);
                }
            }
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Splits a list at the separator, outside double quotes.
     */
    static List<String> split(String text, char separator)
    {
        List<String> parts = new ArrayList<String>();
        StringBuilder part = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '"')
            {
                quoted = !quoted;
            }
            if (c == separator && !quoted)
            {
                parts.add(part.toString().trim());
                part.setLength(0);
            }
            else
            {
                part.append(c);
            }
        }
        if (part.toString().trim().length() > 0 || parts.size() > 0)
        {
            parts.add(part.toString().trim());
        }
        return parts;
    }

    private static String unquote(String text)
    {
        text = text.trim();
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\""))
        {
            return text.substring(1, text.length() - 1);
        }
        return text;
    }

    private static long toLong(String text)
    {
        text = text.trim();
        if (text.startsWith("0x") || text.startsWith("0X"))
        {
            return new BigInteger(text.substring(2), 16).longValue();
        }
        return Long.parseLong(text);
    }

    private static byte[] toBytes(String hex)
    {
        hex = hex.trim();
        if (hex.startsWith("0x") || hex.startsWith("0X"))
        {
            hex = hex.substring(2);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * Builds a value of the type named in the data file from its text.
     */
    static CtDataType value(String type, String text)
    {
        List<String> items = split(text, ',');
        if (type.equals("String"))
        {
            return new CtString(unquote(text));
        }
        if (type.equals("Int32"))
        {
            return new CtInt32((int) toLong(text));
        }
        if (type.equals("Uint32"))
        {
            return new CtUint32(Long.valueOf(toLong(text)));
        }
        if (type.equals("Int64"))
        {
            return new CtInt64(toLong(text));
        }
        if (type.equals("Uint64"))
        {
            return new CtUint64(new BigInteger(Long.toUnsignedString(toLong(text))));
        }
        if (type.equals("Float32"))
        {
            return new CtFloat32(Float.parseFloat(text.trim()));
        }
        if (type.equals("Float64"))
        {
            return new CtFloat64(Double.parseDouble(text.trim()));
        }
        if (type.equals("Binary"))
        {
            return new CtBinary(toBytes(text));
        }
        if (type.equals("String[]"))
        {
            CtString[] a = new CtString[items.size()];
            for (int i = 0; i < a.length; i++)
            {
                a[i] = new CtString(unquote(items.get(i)));
            }
            return new CtArray(a);
        }
        if (type.equals("Int32[]") || type.equals("Int32Array"))
        {
            CtInt32[] a = new CtInt32[items.size()];
            for (int i = 0; i < a.length; i++)
            {
                a[i] = new CtInt32((int) toLong(items.get(i)));
            }
            return type.equals("Int32[]") ? (CtDataType) new CtArray(a) : new CtInt32Array(a);
        }
        if (type.equals("Binary[]"))
        {
            CtBinary[] a = new CtBinary[items.size()];
            for (int i = 0; i < a.length; i++)
            {
                a[i] = new CtBinary(toBytes(items.get(i)));
            }
            return new CtArray(a);
        }
        if (type.equals("Uint32Array"))
        {
            CtUint32[] a = new CtUint32[items.size()];
            for (int i = 0; i < a.length; i++)
            {
                a[i] = (CtUint32) value("Uint32", items.get(i));
            }
            return new CtUint32Array(a);
        }
        if (type.equals("Int64Array"))
        {
            CtInt64[] a = new CtInt64[items.size()];
            for (int i = 0; i < a.length; i++)
            {
                a[i] = new CtInt64(toLong(items.get(i)));
            }
            return new CtInt64Array(a);
        }
        if (type.equals("Uint64Array"))
        {
            CtUint64[] a = new CtUint64[items.size()];
            for (int i = 0; i < a.length; i++)
            {
                a[i] = (CtUint64) value("Uint64", items.get(i));
            }
            return new CtUint64Array(a);
        }
        if (type.equals("Float32Array"))
        {
            CtFloat32[] a = new CtFloat32[items.size()];
            for (int i = 0; i < a.length; i++)
            {
                a[i] = new CtFloat32(Float.parseFloat(items.get(i)));
            }
            return new CtFloat32Array(a);
        }
        if (type.equals("Float64Array"))
        {
            CtFloat64[] a = new CtFloat64[items.size()];
            for (int i = 0; i < a.length; i++)
            {
                a[i] = new CtFloat64(Double.parseDouble(items.get(i)));
            }
            return new CtFloat64Array(a);
        }
        throw new IllegalArgumentException("unknown type " + type);
    }
}
