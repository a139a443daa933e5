package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.resource.NIESSDomainElement;
import com.ibm.storage.ess.ni.application.results.NIESSDomainResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * This class is an implementation of {@link NIESSDomainResult}. The elements of
 * the domain that carry an NIESSID are its members; those without one are its
 * management consoles.
 */
public class NIESSDomainResultImpl extends NIResultImpl implements NIESSDomainResult {

  private static final long serialVersionUID = 1L;

  private NIESSDomainElement[] elements;
  /** index of the peer in elements, or -1 */
  private int peerIndex;
  private List resourceList;

  /**
   * @param elements the elements of the domain
   * @param peerIndex the index of the peer element, or -1 when there is none
   */
  public NIESSDomainResultImpl(NIESSDomainElement[] elements, int peerIndex,
                               boolean successful, int code) {
    super(successful, code);
    this.elements = (elements == null) ? new NIESSDomainElement[0] : elements;
    this.peerIndex = peerIndex;
    this.resourceList = new Vector(Arrays.asList(this.elements));
  }

  /**
   * @param resourceList the NIESSDomainElements of the domain (may be null); there is no peer
   */
  public NIESSDomainResultImpl(List resourceList, boolean successful, int code) {
    super(successful, code);
    this.resourceList = resourceList;
    this.elements = (resourceList == null) ? new NIESSDomainElement[0]
        : (NIESSDomainElement[]) resourceList.toArray(new NIESSDomainElement[resourceList.size()]);
    this.peerIndex = -1;
  }

  private NIESSDomainElement[] select(boolean withESS) {
    List selected = new ArrayList();
    for (int i = 0; i < elements.length; i++) {
      if (elements[i] != null && (elements[i].getESS() != null) == withESS) {
        selected.add(elements[i]);
      }
    }
    return (NIESSDomainElement[]) selected.toArray(new NIESSDomainElement[selected.size()]);
  }

  public NIESSDomainElement[] getMembers() {
    return select(true);
  }

  public NIESSDomainElement getPeer() {
    return (peerIndex >= 0 && peerIndex < elements.length) ? elements[peerIndex] : null;
  }

  public NIESSDomainElement[] getManagementConsoles() {
    return select(false);
  }

  public List getResourceList() {
    return resourceList;
  }

  public String toString() {
    return super.toString() + "; Elements: " + resourceList + "; Peer: " + getPeer();
  }
}
