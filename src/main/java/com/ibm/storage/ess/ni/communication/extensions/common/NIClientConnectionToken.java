package com.ibm.storage.ess.ni.communication.extensions.common;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Serializable connection identifier. Equality, hashing and ordering all use the int id alone.
 */
public class NIClientConnectionToken implements Serializable
{
  private static final Logger logger = NILoggerFactory.getLogger(NIClientConnectionToken.class);
  private static final long serialVersionUID=1;

  private static Comparator comparator =
    new Comparator()
    {
      public int compare(Object a, Object b)
      {
        int comparison = 0;

        // The same reference, including two nulls, compares as 0. Null sorts before any token.
        if (a != b)
        {
          if (a == null)
          {
            comparison = -1;
          }
          else if (b == null)
          {
            comparison = 1;
          }
          else
          {
			NIClientConnectionToken t1 = (NIClientConnectionToken) a;
			NIClientConnectionToken t2 = (NIClientConnectionToken) b;
            // The sign of the difference gives the order. For example, ids 3 and 5 give -2.
            comparison = t1.id - t2.id;
          }
        }

        return comparison;
      }
    };

  public static Comparator getComparator()
  {
    return comparator;
  }

  //Non-static data
  private int id;

  /**
   * Constructor.
   * @param inputId serialized connection identifier.
   */
  public NIClientConnectionToken(int inputId)
  {
    id = inputId;
  }

  /**
   * Gets the connection identifier as an integer.
   * @return the connection identifier as an integer.
   */
  public int toInteger()
  {
    return id;
  }

  /**
   * Gets the connection identifier as a string.
   * @return the connection identifier as a string.
   */
  public String toString()
  {
    // Hex form, so id 255 prints "ff".
    return "" + Integer.toHexString(id);
  }

  public boolean equals(Object o)
  {
    boolean b = false;
    if (o instanceof NIClientConnectionToken)
    {
      // The other token's hashCode is its id, so this compares the two ids.
      b = (o.hashCode() == id);
    }
    return b;
  }

  public int hashCode()
  {
    return id;
  }
}
