package com.ibm.storage.ess.ni.agent.cache;

import java.io.Serializable;

/**
 * Reports state information for an AgentCache.
 */
public class NIAgentState implements Serializable, Cloneable{

  private static final long serialVersionUID = 1L;
  
  /** STATE_UNKNOWN */
  public static final int STATE_UNKNOWN = 0;

  /** STATE_OPERATIONAL */
  public static final int STATE_OPERATIONAL = 1;

  /** STATE_STARTING */
  public static final int STATE_STARTING = 2;
  
  /** STATE_UPDATING */
  public static final int STATE_UPDATING = 3;
  
  /** Maximum state value */
  private static final int MAX_STATE = STATE_UPDATING;
  
  /** Printable state names */
  private static final String NAMES[] = {
              "Uknown", "Operational", "Starting", "Updating" };
  
  /**
   * setState keeps this value within STATE_UNKNOWN..MAX_STATE (0..3).
   */
  private int state = STATE_UNKNOWN;  
  
  /** Construct an instance with state set to STATE_UNKNOWN */
  public NIAgentState()
  {
    this( STATE_UNKNOWN );
  }

  /** 
   * Construct an instance with the specified state
   * @param value value to set 
   */
  public NIAgentState( int value )
  {
    setState( value );
  }

  /** Get the current state 
   * @return the current state 
   */
  public synchronized int getState()
  {
    // Synchronized accessors. NIAgentCache also uses this object as the monitor for its update
    // wait and notify.
    return state;
  }

  /** Set the current state  
   * @param value value to set
   */
  synchronized void setState( int value )
  {
    // Tie invalid settings to unknown state
    if ( value < STATE_UNKNOWN || value > MAX_STATE )
    {
      // Example: 7 or -1 is stored as STATE_UNKNOWN (0).
      value = STATE_UNKNOWN;
    }

    state = value;
  }

  /** 
   * Implement Object.toString. 
   * @return the printable representation of this object
   */
  public String toString()
  {
    // NAMES is indexed by state, so its order must match the constants 0..3. A new state needs a
    // NAMES entry and a change to MAX_STATE.
    return "Agent State " + NAMES[state];
  }

  /** Implement equality 
   * @param other object to compare to
   * @return true if this object is in the same state as <code>other</code>
   */
  public boolean equals( Object other )
  {
    // Equality depends only on the state value.
    return( other instanceof NIAgentState && ((NIAgentState)other).state == state);
  }
  
  /**
   * Implement hash code
   * @return  machine hash code for this instance
   */
  public int hashCode()
  {
    // Depends only on state, which keeps it consistent with equals.
    return NIAgentState.class.hashCode() + state + 1;
  }

  /** Clone the object */
  public Object clone()
  {
    // Built through the constructor from a synchronized read, so the copy has one consistent
    // value.
    return new NIAgentState(getState());
  }

}
