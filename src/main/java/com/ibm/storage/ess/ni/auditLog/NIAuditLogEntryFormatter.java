/*
 * Renders one audit log entry as comma-separated text, repeating the time, user, location, node,
 * type, command ID, ID text, object and exit code on every line, each line ending in a quoted
 * slice of the input parameter of at most 160 characters. The first line starts with the entry's
 * source and each continuation line with "C", so a long input spans several newline-joined lines.
 */
package com.ibm.storage.ess.ni.auditLog;

import com.ibm.storage.ess.ni.application.results.auditLog.NIAuditLogEntry;

public class NIAuditLogEntryFormatter
{
  private static final int MAX_LENGTH_INPUT = 160;

  private static final String DELIMITER = ",";

  public static String formatEntry(NIAuditLogEntry entry)
  {
    String inputStr = entry.getInputParameter();
    StringBuffer nullStr = new StringBuffer();
    String source = entry.getSource();
    String time = entry.getTime();
    String userName = entry.getUserName();
    String logLocation = entry.getLogLocation();
    String id = entry.getNodeID();
    String type = entry.getType();
    String commandID = entry.getID();
    String idText = entry.getIDText();
    String objectName = entry.getObjectID();
    String exitCode = entry.getExitCode();
    int beginIndex = 0;
    // The do-while writes at least one line, so an empty input still gives a single line ending in
    // two quote marks.
    do
    {
      if (beginIndex == 0)
      {
        nullStr.append(source + DELIMITER);
      }
      else
      {
        nullStr.append("\n" + "C" + DELIMITER);
      }
      
      nullStr.append(time + DELIMITER);
      nullStr.append(userName  + DELIMITER);
      nullStr.append(logLocation + DELIMITER);
      nullStr.append(id  + DELIMITER);
      nullStr.append(type  + DELIMITER);
      nullStr.append(commandID  + DELIMITER);
      nullStr.append(idText + DELIMITER);
      nullStr.append(objectName  + DELIMITER);
      nullStr.append(exitCode  + DELIMITER);
      // The slice ends at the input's end or 160 characters past beginIndex, whichever comes
      // first.
      String substring = inputStr.substring(beginIndex, (inputStr.length() < (beginIndex + MAX_LENGTH_INPUT) ?
                                                       inputStr.length() : beginIndex + MAX_LENGTH_INPUT));
      
      // split long input at the last space within the chunk
      if( beginIndex + substring.length() < inputStr.length())
      {
        // Cuts each chunk at its last space. A 160-character chunk with no space is kept whole,
        // and the next chunk starts right after it.
        int spaceIndex = substring.lastIndexOf(' ');
        if (spaceIndex >= 0)
        {
          substring = substring.substring(0, spaceIndex);
        }
        else
        {
          // no space was split, so offset the +1 below
          beginIndex--;
        }
      }
      
      nullStr.append("\"" + substring + "\"");
      
      // Skips the space the slice was cut at: a 200-character input whose last early space is at
      // index 150 gives a first slice of 0 to 149, resumes at 151 for the last 49 characters, and
      // stops at 201.
      beginIndex += substring.length() + 1;
    }
    while( beginIndex < inputStr.length() );

    return nullStr.toString();
  }
}
