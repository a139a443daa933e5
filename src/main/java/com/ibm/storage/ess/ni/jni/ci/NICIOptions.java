/*
 * Holds the three integer options in an array indexed by COMPONENT_ID, OUTPUT_DATA_SIZE and RETRY,
 * starting from the defaults. getOptions hands back that same array, so later setOption calls show
 * through it.
 */
package com.ibm.storage.ess.ni.jni.ci;

public class NICIOptions
{
   public static final int COMPONENT_ID = 0;
   public static final int OUTPUT_DATA_SIZE = 1;
   public static final int RETRY = 2;
   public static final int TOTAL_OPTIONS = 3;
   
   public static final int DEFAULT_COMPONENT_ID = 0;
   public static final int DEFAULT_OUTPUT_DATA_SIZE = 0;
   public static final int DEFAULT_RETRY = 1;
   
   private int[] options;
   
   public NICIOptions()
   {
      this.options = new int[TOTAL_OPTIONS];
      this.options[COMPONENT_ID] = DEFAULT_COMPONENT_ID;
      this.options[OUTPUT_DATA_SIZE] = DEFAULT_OUTPUT_DATA_SIZE;
      this.options[RETRY] = DEFAULT_RETRY;
   }
   
   public void setOption(int index, int option) throws NICIOptionException
   {
      // Only indexes 0 to 2 are accepted, and others fail with code 1; the stored value itself is
      // not checked.
      if(index<0 || index>=TOTAL_OPTIONS) throw  new NICIOptionException(1);
      this.options[index] = option;
   }
   
   public int[] getOptions()
   {
      return this.options;
   }
}
