/*
 * Result of a PPRC candidate-connection query. The one-argument constructor always marks success
 * and carries the connections found; the flag-and-code constructor leaves the connection array
 * null.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NICandidateConnectionResult;
import com.ibm.storage.ess.ni.application.results.NIPPRCCandidateConnection;

/**
 * This class is an implementation of {@link NICandidateConnectionResult}.
 */
public class NICandidateConnectionResultImpl extends NIResultImpl implements NICandidateConnectionResult {

  private static final long serialVersionUID = 1L;

  private NIPPRCCandidateConnection[] candidateConnections;

  /**
   * A successful result holding the connections found.
   */
  public NICandidateConnectionResultImpl(NIPPRCCandidateConnection[] candidateConnections) {
    super(true, REASON_SUCCESS);
    // The array is stored by reference; no copy is made.
    this.candidateConnections = candidateConnections;
  }

  /**
   * A result without connections, normally a failure.
   */
  public NICandidateConnectionResultImpl(boolean successful, int code) {
    super(successful, code);
  }

  public NIPPRCCandidateConnection[] getCandidateConnections() {
    // Null when the flag-and-code constructor was used.
    return candidateConnections;
  }

  public String toString() {
    StringBuffer buf = new StringBuffer(super.toString()).append(" [");
    // The null test in the loop condition lets a result without connections print as empty
    // brackets. A comma follows every entry but the last, so connections a and b give "[a, b]".
    for (int i = 0; candidateConnections != null && i < candidateConnections.length; i++) {
      buf.append(candidateConnections[i]).append((i < candidateConnections.length - 1) ? ", " : "");
    }
    return buf.append("]").toString();
  }
}
