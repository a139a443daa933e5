package com.ibm.storage.ess.ni.agent.common;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResponseData;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResultsBuilder;
import com.ibm.storage.ess.ni.application.results.NIQueryVolumeSerialResult;
import com.ibm.storage.ess.ni.application.results.NIVolumeSerialDescriptor;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.results.NIQueryVolumeSerialResultImpl;
import com.ibm.storage.ess.ni.results.NIVolumeSerialDescriptorImpl;
import com.ibm.storage.ess.ni.util.NIAsciiEbcdicConverter;

import java.util.Vector;

/**
 * This class parses raw NIResponse information into the NIResult data structure of choice -- in this case,
  * an NIQueryVolumeSerialResult, which holds an NIVolumeSerialDescriptor for each volume with a volume serial
  */

public class NIQueryVolSerResultBuilder implements NIResultsBuilder {

  // Class members -- the result is built and stored locally
  protected NIQueryVolumeSerialResult result;
  /**
   * Set once in the constructor, so each builder serves exactly one LSS query.
   */
  protected NILSSID lss;
  /**
   * Read by the response handling side. buildResults assigns result before setting this, so a true
   * value always comes with a result.
   */
  protected boolean completed;

  // Logger
  protected static final Logger logger = NILoggerFactory.getLogger(NIQueryVolSerResultBuilder.class);


 /**
  * Constructor
  */
  public NIQueryVolSerResultBuilder (NILSSID lssId) {
    lss = lssId;
    completed = false;
  }

 /**
  * This method takes the raw data from an NIResponseMessage and builds the result by adding members of the class
  *
  */
  public void buildResults (NIResponseData response) {


    // Defaults describe success. The error code stays 0 unless the response reports a failure.
    int errorCode = 0;
    boolean successFlag = true;

    // Here is where you grab the output array that holds the volume serial data for this CCW
    byte [] outputDataArray = response.getOutputDataArray();

    // Grab the success flag so that we can reflect that information in the result.  If the command was not
    // successful, the error code from the NIResponseData is reflected in the result
    if (!response.wasCommandSuccessful()){
      successFlag = false;
      errorCode = response.getErrorCode();
    }

    // Create a new vector for the descriptors
    Vector descriptors = new Vector();

    // The output array must hold at least 256 * 14 = 3584 bytes, or arraycopy throws
    // IndexOutOfBoundsException. The records are parsed even when the command failed.
    int MAX_VOLUMES_CMD = 256;

    // Create a byte array in order to read the encoded values 14 bytes at a time
    byte [] volumeRecord = new byte[14];

    // The record index doubles as the volume number; record 3, for example, starts at byte 42.
    // volumeRecord is reused on each pass, and convertRawData copies what it needs into a String.
    for (int index = 0; index < MAX_VOLUMES_CMD; index++){

      // Copy the relevant 14 bytes into the record array
      System.arraycopy( outputDataArray, index * 14, volumeRecord, 0 , 14 );

      // Then, create the descriptor
      NIVolumeSerialDescriptor descriptor = convertRawData(volumeRecord, index);

      // If there exists a descriptor, add it to the descriptor vector
      if (descriptor != null) {
        // Only flagged records are kept, so the vector may be empty.
        descriptors.add(descriptor);
      }
    }

    // Build up a result implementation based on the vector
    result = new NIQueryVolumeSerialResultImpl(lss, descriptors, successFlag, errorCode);

    // Since completed is now true, the NIResponseHandlerThread will know that this request is complete and can allow
    // the issueIou in the NIQueryVolSerAgent.queryVolumeSerial() method of the agent to return to whatever call
    // site those results are being used.
    completed = true;
  }


  /**
   * Converts one raw volume record into a descriptor, or returns null if the record's flag bit is not set.
   */
  protected  NIVolumeSerialDescriptor convertRawData(byte [] volser, int volnum) {

    // Only the high bit of byte 0 marks a record as present. Bytes 1 to 5 are never read.
    if ((volser[0] & 0x80) == 0)
      return null;

    String temp = "";
    // Convert the volume serial bytes (6 to 13) from EBCDIC to ASCII.
    for (int valCtr = 6; valCtr <= 13; valCtr++){

      byte converted = NIAsciiEbcdicConverter.convertToASCII(volser[valCtr]);   // first convert to ascii

      // Bytes the converter returns as -1 are dropped, so the serial can be shorter than 8
      // characters.
      if (converted != -1){ // Skip bytes that could not be converted
          temp = temp + (char)converted;
      }
    }
    // Leading and trailing spaces are removed, and the result may be an empty string.
    String serialNumber = temp.trim();
    return new NIVolumeSerialDescriptorImpl(volnum, serialNumber);

  }


  /**
   * Null until buildResults has run.
   */
  public Object getResults(){
    return result;
  }


  /* Returns true if and only if all responses for this particular request have come back from the CI */
  public boolean resultsComplete() {
    return completed;
  }
}
