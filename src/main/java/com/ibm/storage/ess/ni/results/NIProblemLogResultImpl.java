package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.resource.NIProblem;
import com.ibm.storage.ess.ni.application.results.NIProblemLogResult;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.resource.NIProblemImpl;

/**<P>This class is an implementation of {@link NIProblemLogResult} and
 * holds the Problem Log Results.
 * <P>It returns the complete Problem log as an array of Problems.</P>
 */

public class NIProblemLogResultImpl 
    extends NIResultImpl
    implements NIProblemLogResult {
    
  protected NIProblem[] problems;

  private static final Logger logger = NILoggerFactory.getLogger(NIProblemLogResultImpl.class);
  private static final long serialVersionUID = 1L;
  
  public NIProblemLogResultImpl(NIProblem[] problems,
                                boolean successful,
                                int errorCode) 
  {
    super(successful, errorCode);
    // The caller's array is kept, not copied, so later changes to it show through getProblemLog.
    this.problems = problems;
    // clear out the set methods of the problems
    try {
        if (this.problems != null)
        {
        // Null entries are skipped. Each other entry must be an NIProblemImpl; a failing cast or
        // call is logged and ends the loop, leaving later entries untouched.
        for (int i=0; i<problems.length;i++)
        {
               if (this.problems[i] != null)
               {
               ((NIProblemImpl)this.problems[i]).clearSetMethods();
               }
          }
        }
    } catch (Exception e)
    {
        logger.throwable(e);
    }
  }

  public NIProblem[] getProblemLog() {
    return problems;
  }



  /**
   * Returns a string representation of this problem log results.
   * @return a string representation of this result
   */
  public String toString() {
    String strVal = super.toString() + " [";
    for (int i=0; problems != null && i<problems.length; i++) {
      if (problems[i] != null)
        strVal += problems[i].toString() + ((i<problems.length-1)?", ":"");
    }
    strVal = strVal + "]";
    
    return strVal;
  }

}
