// Stand-in helper of the RMC stand-in (RSCT RMC cannot be had here): evaluates an RMC select
// string against the attributes of one resource of the in-memory model.
package com.ibm.rsct.rmcjni;

import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtFloat32;
import com.ibm.rsct.util.CtFloat64;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtInt64;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtUint32;
import com.ibm.rsct.util.CtUint64;
import com.ibm.rsct.util.CuException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A parsed select string. Grammar: <code>expr := term (OR term)*</code>,
 * <code>term := factor (AND factor)*</code>, <code>factor := NOT factor | ( expr ) | name op
 * value</code>. OR, AND and NOT may also be written ||, &amp;&amp; and !; keywords are case
 * insensitive. Operators: == != &lt; &lt;= &gt; &gt;= (numeric when both sides are numbers,
 * else text), =? and !? (match with % for any characters and _ for one), =~ and !~ (regular
 * expression). A value is a number or a double-quoted string with backslash escapes. A comparison
 * on an attribute the resource lacks is false. A null or blank select string matches everything.
 */
final class McSelect
{
    /** error id of a select string that can not be parsed */
    static final int BAD_SELECT = 0x4000E;

    private final List<String> tokens = new ArrayList<String>();

    private int pos;

    private final Node root;

    private interface Node
    {
        boolean eval(Map<String, CtDataType> attrs);
    }

    McSelect(String select) throws CuException
    {
        if (select == null || select.trim().length() == 0)
        {
            root = null;
            return;
        }
        tokenize(select);
        root = parseOr();
        if (pos != tokens.size())
        {
            throw error(select);
        }
    }

    boolean matches(Map<String, CtDataType> attrs)
    {
        return root == null || root.eval(attrs);
    }

    private CuException error(String select)
    {
        return new CuException(BAD_SELECT, "Select string can not be parsed: " + select);
    }

    private void tokenize(String s) throws CuException
    {
        int i = 0;
        while (i < s.length())
        {
            char c = s.charAt(i);
            if (Character.isWhitespace(c))
            {
                i++;
            }
            else if (c == '"')
            {
                StringBuilder text = new StringBuilder("\"");
                i++;
                while (i < s.length() && s.charAt(i) != '"')
                {
                    if (s.charAt(i) == '\\' && i + 1 < s.length())
                    {
                        i++;
                    }
                    text.append(s.charAt(i++));
                }
                if (i >= s.length())
                {
                    throw error(s);
                }
                i++;
                tokens.add(text.toString());
            }
            else if (c == '(' || c == ')')
            {
                tokens.add(String.valueOf(c));
                i++;
            }
            else if ("=!<>&|".indexOf(c) >= 0)
            {
                String two = i + 1 < s.length() ? s.substring(i, i + 2) : "";
                if (two.equals("==") || two.equals("!=") || two.equals("=?") || two.equals("!?") || two.equals("=~")
                    || two.equals("!~") || two.equals("<=") || two.equals(">=") || two.equals("&&") || two.equals("||"))
                {
                    tokens.add(two);
                    i += 2;
                }
                else if (c == '<' || c == '>' || c == '!')
                {
                    tokens.add(String.valueOf(c));
                    i++;
                }
                else
                {
                    throw error(s);
                }
            }
            else
            {
                int start = i;
                while (i < s.length() && !Character.isWhitespace(s.charAt(i)) && "\"()=!<>&|".indexOf(s.charAt(i)) < 0)
                {
                    i++;
                }
                tokens.add(s.substring(start, i));
            }
        }
    }

    private String peek()
    {
        return pos < tokens.size() ? tokens.get(pos) : null;
    }

    private String next() throws CuException
    {
        if (pos >= tokens.size())
        {
            throw new CuException(BAD_SELECT, "Select string ends early");
        }
        return tokens.get(pos++);
    }

    private boolean isKeyword(String token, String keyword, String symbol)
    {
        return token != null && (token.equalsIgnoreCase(keyword) || token.equals(symbol));
    }

    private Node parseOr() throws CuException
    {
        Node left = parseAnd();
        while (isKeyword(peek(), "OR", "||"))
        {
            pos++;
            final Node l = left;
            final Node r = parseAnd();
            left = new Node()
            {
                public boolean eval(Map<String, CtDataType> a)
                {
                    return l.eval(a) || r.eval(a);
                }
            };
        }
        return left;
    }

    private Node parseAnd() throws CuException
    {
        Node left = parseFactor();
        while (isKeyword(peek(), "AND", "&&"))
        {
            pos++;
            final Node l = left;
            final Node r = parseFactor();
            left = new Node()
            {
                public boolean eval(Map<String, CtDataType> a)
                {
                    return l.eval(a) && r.eval(a);
                }
            };
        }
        return left;
    }

    private Node parseFactor() throws CuException
    {
        String token = next();
        if (isKeyword(token, "NOT", "!"))
        {
            final Node inner = parseFactor();
            return new Node()
            {
                public boolean eval(Map<String, CtDataType> a)
                {
                    return !inner.eval(a);
                }
            };
        }
        if (token.equals("("))
        {
            Node inner = parseOr();
            if (!")".equals(next()))
            {
                throw new CuException(BAD_SELECT, "Select string misses )");
            }
            return inner;
        }
        final String name = token;
        final String op = next();
        final String value = next();
        if (name.startsWith("\"") || (!value.startsWith("\"") && java.util.Arrays.asList("( ) == != =? !? =~ !~ < <= > >= && || !".split(" ")).contains(value)))
        {
            throw new CuException(BAD_SELECT, "Bad comparison in select string near " + name);
        }
        final boolean quoted = value.startsWith("\"");
        final String text = quoted ? value.substring(1) : value;
        final Pattern pattern;
        if (op.equals("=?") || op.equals("!?"))
        {
            pattern = likePattern(text);
        }
        else if (op.equals("=~") || op.equals("!~"))
        {
            pattern = Pattern.compile(text);
        }
        else if (op.equals("==") || op.equals("!=") || op.equals("<") || op.equals("<=") || op.equals(">")
            || op.equals(">="))
        {
            pattern = null;
        }
        else
        {
            throw new CuException(BAD_SELECT, "Unknown operator in select string: " + op);
        }
        return new Node()
        {
            public boolean eval(Map<String, CtDataType> a)
            {
                return compare(a.get(name), op, text, quoted, pattern);
            }
        };
    }

    private static Pattern likePattern(String like)
    {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < like.length(); i++)
        {
            char c = like.charAt(i);
            if (c == '%')
            {
                regex.append(".*");
            }
            else if (c == '_')
            {
                regex.append('.');
            }
            else
            {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL);
    }

    private static boolean compare(CtDataType attr, String op, String text, boolean quoted, Pattern pattern)
    {
        if (attr == null)
        {
            return false;
        }
        String attrText = attr instanceof CtString ? ((CtString) attr).getData() : attr.toString();
        if (pattern != null)
        {
            boolean found = pattern.matcher(attrText).matches();
            return op.charAt(0) == '=' ? found : !found;
        }
        int order;
        BigDecimal attrNumber = isNumeric(attr) ? toNumber(attrText) : null;
        BigDecimal valueNumber = quoted ? null : toNumber(text);
        if (attrNumber != null && valueNumber != null)
        {
            order = attrNumber.compareTo(valueNumber);
        }
        else
        {
            order = attrText.compareTo(text);
        }
        if (op.equals("=="))
        {
            return order == 0;
        }
        if (op.equals("!="))
        {
            return order != 0;
        }
        if (op.equals("<"))
        {
            return order < 0;
        }
        if (op.equals("<="))
        {
            return order <= 0;
        }
        if (op.equals(">"))
        {
            return order > 0;
        }
        return order >= 0;
    }

    private static boolean isNumeric(CtDataType attr)
    {
        return attr instanceof CtInt32 || attr instanceof CtUint32 || attr instanceof CtInt64 || attr instanceof CtUint64
            || attr instanceof CtFloat32 || attr instanceof CtFloat64;
    }

    private static BigDecimal toNumber(String text)
    {
        try
        {
            if (text.startsWith("0x") || text.startsWith("0X"))
            {
                return new BigDecimal(new java.math.BigInteger(text.substring(2), 16));
            }
            return new BigDecimal(text);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }
}
