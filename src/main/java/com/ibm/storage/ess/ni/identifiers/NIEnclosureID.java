package com.ibm.storage.ess.ni.identifiers;

/**
 * The super type (ESS, storage image, essImage, ESS, CSS) that defines the class for the record identifier (ID).
 *
 * IBM.<type>-<manufacturPlant><sequence>/<resourcegroup>:<resource>
 *
 */
public class NIEnclosureID extends NIResourceID 
{
    // ---------------------------------------------------------------
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;
    // ---------------------------------------------------------------

    /** The ESS that this enclosure/cabinet belongs in */
    private NIESSID essImage;
    
    /** Machine Type */
    private String type;
    
    /** Machine Model */
    private String model;
    
    /** Sequence / Serial Number*/
    private String sequence;

    
    /**
     * Construct a new disk enclosure identifier.
     * @param essImage The ESS that this enclosure/cabinet belongs in (if known)
     * @param type The machine type for this enclosure/cabinet
     * @param model The machine model for this enclosure/cabinet
     * @param sequence The machine sequence/serial number for this enclosure/cabinet
     */
    public NIEnclosureID(NIESSID essImage, String type, String model, String sequence)
    {
        // essImage may be null; toString(), compareTo() and hashCode() accept that.
        this.essImage = essImage;
        this.type = type;
        this.model = model;
        this.sequence = sequence;
    }

    /**
     * Gets the essID for this enclosure.
     * @return the ess ID side of the equation
     */
    public NIESSID getESS()
    {
        return this.essImage;
    }
    
    
    /**
     * Gets the machine type of this enclosure.
     * @return the machine type.
     */
    public String getType()
    {
        return this.type;
    }
    
    /**
     * Gets the machine model of this enclosure.
     * @return the machine model.
     */
    public String getModel()
    {
        return this.model;
    }
    
    /**
     * Gets the serial number of this enclosure.
     * @return the serial number
     */
    public String getSerialNumber()
    {
        return this.sequence;
    }
    
    /**
     * Reformat the class into the classic OS_PPRC format.
     * @return print friendly string.
     */
    public String toString()
    {
        // The format is the ESS string, then "/enclosure:", then type.model.serial joined by dots.
        return essImage + "/enclosure:" + type + "." + model + "." + sequence;
    }

    /**
     * Compares this object with the specified object for order.
     * Returns a negative integer, zero, or a positive integer, as this object is less than, equal to,
     * or greater than the specified object.
     *
     * @param o the Object to be compared.
     *
     * @return a negative integer, zero, or a positive integer as this object is less than,
     *         equal to, or greater than the specified object.
     */
    public int compareTo(Object o)
    {
        // A null or an object of any other class, subclasses included, gives -1.
        int result = -1;
        if(o != null && getClass() == o.getClass())
        {
            NIEnclosureID enclosure = (NIEnclosureID) o;
            int result2;
            
            // Ordering is by ESS, then type, then model, then serial. Each string comparison is
            // reversed, giving descending order, and a non-null value sorts before null.
            result2 = 0;
            if(essImage != null && enclosure.essImage != null)
            {
                result2 = essImage.compareTo(enclosure.essImage);
            }
            else if(essImage != null)
            {
               result2 = -1;
            }
            else if(enclosure.essImage != null)
            {
                result2= 1;
            }
            
            if(result2 == 0)
            {
                if(type != null && enclosure.type != null)
                {
                    result2 = enclosure.type.compareTo(type);
                }
                else if(type != null)
                {
                   result2 = -1;
                }
                else if(enclosure.type != null)
                {
                    result2= 1;
                }
            }

            if(result2 == 0)
            {
                if(model != null && enclosure.model != null)
                {
                    result2 = enclosure.model.compareTo(model);
                }
                else if(model != null)
                {
                   result2 = -1;
                }
                else if(enclosure.model != null)
                {
                    result2= 1;
                }
            }

            if(result2 == 0)
            {
                if(sequence != null && enclosure.sequence != null)
                {
                    result2 = enclosure.sequence.compareTo(sequence);
                }
                else if(sequence != null)
                {
                   result2 = -1;
                }
                else if(enclosure.sequence != null)
                {
                    result2= 1;
                }
            }
            
            result = result2;
        }
        return result;
    }

    /**
     * Overrides <code>Object.hashCode()</code> to return an integer to support the use
     * of <code>NIEnclosureID</code> as keys in <code>Hashtable</code> and <code>Map</code> classes.
     *
     * @return an integer based on the hashcode of the ess, type, model and sequence values plus the class type.
     */
    public int hashCode()
    {
        // A null ESS, type, model or sequence adds 0, as compareTo() accepts them. The hash uses
        // the same fields compareTo() orders by.
        return ((essImage == null ? 0 : essImage.hashCode()) + (type == null ? 0 : type.hashCode()) + (model == null ? 0 : model.hashCode())
                + (sequence == null ? 0 : sequence.hashCode()) + getClass().hashCode());
    }

}
