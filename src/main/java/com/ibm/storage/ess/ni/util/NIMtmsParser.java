package com.ibm.storage.ess.ni.util;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * This class handles the parsing and retreiving of RAS (DS6000, DS8000), Shark (ESS) and TSG (ESSNI) mtms data.
 * 
 */
public class NIMtmsParser
{
	private static final Logger logger = NILoggerFactory.getLogger(NIMtmsParser.class);

	private static String COMPANY = "IBM";

	public static final String UNKNOWN = "Unknown";

	// the max length of the serial #
	private static int SERIAL_LENGTH = 5;

	private String mtms;

	private String type;

	private String model;

	private String sequence;

	private String manufactureplant;

	private int imageNumber; // only applicable to ESSNI systems, 0 otherwise

	/**
	 * Creates a new instance of the parser. The given model is used in place of the mtms's model.
	 */
	public NIMtmsParser(String mtms, String model)
	{
		// The given model replaces whatever the parse set, including UNKNOWN after a failed parse.
		this(mtms);
		this.model = model;
	}

	/**
	 * Creates a new instance of the parser. Attempts to split apart the mtms into their different pieces. The resultant pieces can be obtained
	 * though the get methods.
	 */
	public NIMtmsParser(String mtms)
	{
		// if the mtms string contains "IBM", it is a Shark SM mtms (length 17) or an ESSNI mtms,
		// otherwise, it is from RAS based system.
		int comIndex = -1;
		try
		{
			// indexOf throws NullPointerException when either mtms or COMPANY is null.
			comIndex = mtms.indexOf(COMPANY);
		}
		catch (NullPointerException npe)
		{

			logger.warning("WARNING - COMPANY is " + COMPANY);

			int length;
			if (mtms == null)
			{
				logger.warning("WARNING - mtms is NULL!!");
				length = -1;
			}
			else
				length = mtms.length();

			logger.warning("WARNING - NIMtmsParser constructor encountered NullPointerException");
			logger.warning("WARNING - The length of the mtms is " + length);
			logger.warning("WARNING - mtms contents: " + '\"' + mtms + '\"');
			logger.throwable(npe);
			logger.warning("WARNING - Attempting workaround (successful if no exceptions follow)...");
			char[] npeChars = mtms.toCharArray();
			if (npeChars[0] == COMPANY.charAt(0) && npeChars[1] == COMPANY.charAt(1) && npeChars[2] == COMPANY.charAt(2))
				comIndex = 0;

			logger.warning("WARNING - Workaround succeeded" + " (index=" + comIndex + ")!!");
		} // end catch block
		this.mtms = mtms;
		// "IBM" anywhere in the string, not only at the start, selects the SM or ESSNI layout.
		// Exactly 17 characters means SM, and any other length means ESSNI.
		if (comIndex != -1)
		{
			if (mtms.length() == 17)
				parseSmMtms(mtms);
			else
				parseEssniMts(mtms);
		}
		else
		{
			parseRasMtms(mtms);
		}
	}

	private void parseSmMtms(String mtms)
	{
		try
		{
			// eg. IBM2105F200212345
			type = mtms.substring(3, 7);
			// Fixed slices: IBM2105F200212345 gives type 2105, model F20, plant 02, sequence
			// 12345.
			model = mtms.substring(7, 10);
			manufactureplant = mtms.substring(10, 12);
			sequence = mtms.substring(12);
		}
		catch (IndexOutOfBoundsException e)
		{
			type = UNKNOWN;
			model = UNKNOWN;
			manufactureplant = UNKNOWN;
			sequence = UNKNOWN;
			imageNumber = 0;
		}
	}

	private void parseRasMtms(String mtms)
	{
		try
		{
			// eg. 2105-F20*0212345
			type = mtms.substring(0, 4);
			// Characters 4 and 8 are separators and are skipped: 2105-F20*0212345 gives 2105, F20,
			// 02, 12345. Anything shorter than 11 characters leaves every field UNKNOWN.
			model = mtms.substring(5, 8);
			manufactureplant = mtms.substring(9, 11);
			sequence = mtms.substring(11);
		}
		catch (IndexOutOfBoundsException e)
		{
			type = UNKNOWN;
			model = UNKNOWN;
			manufactureplant = UNKNOWN;
			sequence = UNKNOWN;
			imageNumber = 0;
		}
	}

	private void parseEssniMts(String mtms)
	{
		// eg. IBM.2107-7512341
		StringTokenizer st = new StringTokenizer(mtms, ".-");

		try
		{
			// Splitting on '.' and '-' turns IBM.2107-7512341 into IBM, 2107 and 7512341, which
			// gives plant 75 and sequence 12341. Model is not in this layout and stays null unless
			// the two-argument constructor sets it.
			st.nextToken(); /* get rid of "IBM" */
			type = st.nextToken();
			String tempToken = st.nextToken();
			manufactureplant = tempToken.substring(0, 2);
			sequence = tempToken.substring(2);
			try
			{
				// try to get the image number off the end of the sequence
				// the image number values were interpreted as hexadecimal values
				// so, they are parsed accordingly
				String tempStr = tempToken.substring(6);
				// Characters from index 6 on are read as hex: 7512341 gives 1, and a trailing A
				// gives 10. A 6-character token yields "" and image 0, while a shorter token
				// throws and every field becomes UNKNOWN.
				imageNumber = Integer.parseInt(tempStr, 16);
			}
			catch (NumberFormatException nfe)
			{
				imageNumber = 0;
			}
		}
		catch (NoSuchElementException e)
		{
			type = UNKNOWN;
			model = UNKNOWN;
			manufactureplant = UNKNOWN;
			sequence = UNKNOWN;
			imageNumber = 0;
		}
		catch (IndexOutOfBoundsException ioobe)
		{
			type = UNKNOWN;
			model = UNKNOWN;
			manufactureplant = UNKNOWN;
			sequence = UNKNOWN;
			imageNumber = 0;
		}
	}

	/**
	 * Returns the type
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * Returns the model
	 */
	public String getModel()
	{
		return model;
	}

	/**
	 * Returns the manufacture plant abbreviation
	 */
	public String getManufacturePlant()
	{
		return manufactureplant;
	}

	/**
	 * Returns the sequence number
	 */
	public String getSequence()
	{
		return sequence;
	}

	/**
	 * Returns the image number. Only applicable to ESSNI systems. All other systems return 0.
	 */
	public int getImageNumber()
	{
		return imageNumber;
	}

	/**
	 * Returns the mtms formatted for Shark SMs
	 */
	public String getSmString()
	{
		// A null model, as left by an ESSNI parse, prints as %%%.
		return "IBM" + type + (model != null ? model : "%%%") + manufactureplant + sequence;
	}

	/**
	 * Returns the mtms formatted in a similar fashion to RAS.
	 */
	public String getRASString()
	{
		return type + "-" + (model != null ? model : "%%%") + "*" + manufactureplant + sequence;
	}

	public String getESSNIString()
	{
		// The ESSNI form leaves out the model.
		return "IBM." + type + "-" + manufactureplant + sequence;
	}

	public String toString()
	{
		return getESSNIString();
	}

	// converts a sequence number from ESS format to DS-SM format by replacing the last digit with 0
	public static String convertEssSequenceToSFSequence(String sequence)
	{
		String seq = "";
		// "12341" becomes "12340". An empty sequence throws StringIndexOutOfBoundsException.
		String suffix = sequence.substring(0, sequence.length() - 1);
		seq = suffix + "0";
		return seq;
	}

	// converts a DS-SM sequence number to ESS format by replacing the last digit with the partition id in hex
	public static String convertSFSequenceToEssSequence(String sequence, int partitionId)
	{

		String seq;
		if (sequence == null)
		{
			seq = null;
		}
		else
		{
			// "12340" with partition 10 gives "1234A". Ids of 16 or more add two or more hex
			// digits and lengthen the sequence.
			String suffix = sequence.substring(0, sequence.length() - 1);
			seq = suffix + Integer.toHexString(partitionId).toUpperCase();
		}
		return seq;
	}
}
