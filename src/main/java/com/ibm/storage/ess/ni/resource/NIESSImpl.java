package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIArraySite;
import com.ibm.storage.ess.ni.application.resource.NIDDMPack;
import com.ibm.storage.ess.ni.application.resource.NIIOPort;
import com.ibm.storage.ess.ni.application.resource.NIOfflineESS;
import com.ibm.storage.ess.ni.application.resource.NIOfflineLicensedFunction;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.option.config.NIESSState;

import java.lang.reflect.Field;

/**
 * ESS resource held in memory. Setters that go through addChangedMethod pass their own method
 * name; setID and setLicensedFunction do not.
 */
public class NIESSImpl extends NIResourceImpl implements NIOfflineESS {
    private static final long serialVersionUID = 1L;
    protected NIESSID id = null;
    protected String userName = null;
    protected String userDescription;
    protected boolean limitEssNetCS = false;
    protected boolean essNetCSEnabled = false;
    protected NIVolumeGroupID allowedEssNetCS = null;
    protected NIESSState requestedState = null;
    protected NIESSState state = null;
    protected String model;
    protected String iSeriesSN;
    protected NIOfflineLicensedFunction[] licensedFunctions = null;
    protected String machineSignature;
    protected NIDDMPack[] ddmPacks = null;
    protected NIIOPort[] ioPorts = null;
    protected NIArraySite[] arraysites = null;
    protected int nvsMemory = 0;
    protected int cacheMemory = 0;
    protected int processorMemory = 0;

    /**
     * Create a new NIESSImpl object.
     * 
     * @param id NIID for the ESS.
     * @param userName user specified name for the ESS.
     * @param userDescription user specified description for the ESS.
     * @param limitEssNetCS boolean, limit volume groups in ESS Net controller server.
     * @param essNetCSEnabled boolean, enable/disable ESS Net controller server.
     * @param allowedEssNetCS allowed ESS Net controller server.
     * @param requestedState requested ESS state.
     * @param state ESS state.
     * @param model model.
     */
    public NIESSImpl(NIESSID id, String userName, String userDescription, boolean limitEssNetCS,
                     boolean essNetCSEnabled, NIVolumeGroupID allowedEssNetCS,
                     NIESSState requestedState, NIESSState state, String model) {
        // Same as the full constructor with NVS, cache and processor memory totals all 0.
        this(id,
             userName,
             userDescription,
             limitEssNetCS,
             essNetCSEnabled,
             allowedEssNetCS,
             requestedState,
             state,
             model,
             0,
             0,
             0);
    }

    /**
     * Create a new NIESSImpl object.
     * 
     * @param id NIID for the ESS.
     * @param userName user specified name for the ESS.
     * @param userDescription user specified description for the ESS.
     * @param limitEssNetCS boolean, limit volume groups in ESS Net controller server.
     * @param essNetCSEnabled boolean, enable/disable ESS Net controller server.
     * @param allowedEssNetCS allowed ESS Net controller server.
     * @param requestedState requested ESS state.
     * @param state ESS state.
     * @param model model.
     * @param nvsMemory total NVS memory.
     * @param cacheMemory total cache memory.
     * @param processorMemory total processor memory.
     */
    public NIESSImpl(NIESSID id, String userName, String userDescription, boolean limitEssNetCS,
                     boolean essNetCSEnabled, NIVolumeGroupID allowedEssNetCS,
                     NIESSState requestedState, NIESSState state, String model, int nvsMemory,
                     int cacheMemory, int processorMemory) {
        // References are stored as given. The licensed function, DDM pack, I/O port and array site
        // arrays stay null with this constructor.
        this.id = id;
        this.userName = userName;
        this.userDescription = userDescription;
        this.limitEssNetCS = limitEssNetCS;
        this.essNetCSEnabled = essNetCSEnabled;
        this.allowedEssNetCS = allowedEssNetCS;
        this.requestedState = requestedState;
        this.state = state;
        this.model = model;
        this.nvsMemory = nvsMemory;
        this.cacheMemory = cacheMemory;
        this.processorMemory = processorMemory;
    }

    /**
     * Create a new NIESSImpl object.
     * 
     * @param id NIID for the ESS.
     * @param userName user specified name for the ESS.
     * @param userDescription user specified description for the ESS.
     * @param model model.
     */
    public NIESSImpl(
                     NIESSID id,
                     String userName,
                     String userDescription,
                     String model) {

        // Net controller server flags are false; allowed volume group, requested state and state
        // are null; memory totals are 0.
        this(id,
             userName,
             userDescription,
             false,
             false,
             null,
             null,
             null,
             model,
             0,
             0,
             0);
    }

    /**
     * Create a new NIESSImpl object.
     * 
     * @param model ESS model.
     * @param ddmPacks list of disk packs.
     * @param ioPorts list of io ports.
     * @param licensedFunction list of licensed functions.
     * @param arraysites list of arraysites.
     */
    public NIESSImpl(String model, NIDDMPack[] ddmPacks, NIIOPort[] ioPorts, NIOfflineLicensedFunction[] licensedFunction, NIArraySite[] arraysites) {
        // Hardware-content constructor. The id is null, so getID returns null until setID is
        // called. Memory totals keep their declared 0, and the signature and serial number stay
        // null.
        this.ddmPacks = ddmPacks;
        this.ioPorts = ioPorts;
        this.licensedFunctions = licensedFunction;
        this.arraysites = arraysites;
        this.model = model;
        this.id = null;
        userName = null;
        userDescription = null;
        limitEssNetCS = false;
        essNetCSEnabled = false;
        allowedEssNetCS = null;
        requestedState = null;
        state = null;
    }

    /**
     * Every field keeps its declared default: null, false or 0.
     */
    public NIESSImpl() {
    }

    public NIResourceID getID() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Get the user description.
     * 
     * @return the user description.
     */
    public String getUserDescription() {
        return userDescription;
    }

    public boolean isEssNetCSEnabled() {
        return essNetCSEnabled;
    }

    public boolean isLimitEssNetCS() {
        return limitEssNetCS;
    }

    public NIVolumeGroupID getAllowedEssNetCS() {
        return allowedEssNetCS;
    }

    public NIESSState getRequestedState() {
        return requestedState;
    }

    public NIESSState getState() {
        return state;
    }

    /**
     * Returns the stored array itself, so changes to its elements show up in this object.
     */
    public NIOfflineLicensedFunction[] getLicensedFunction() {
        return this.licensedFunctions;
    }

    public NIArraySite[] getArraysites() {
        return this.arraysites;
    }

    public NIDDMPack[] getDdmPacks() {
        return ddmPacks;
    }

    public NIIOPort[] getIoPorts() {
        return ioPorts;
    }

    public void setLicensedFunction(NIOfflineLicensedFunction[] licensedFunction) {
        this.licensedFunctions = licensedFunction;
    }

    public void setID(NIResourceID id) {
        // Throws ClassCastException for any other NIResourceID type; null is accepted.
        this.id = (NIESSID) id;
    }

    public void setUserName(String userName) {
        // Frame 0 of a fresh exception is this setter, so the recorded name is "setUserName".
        // Renaming the method changes what is recorded.
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.userName = userName;
    }

    public void setUserDescription(String userDescription) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.userDescription = userDescription;
    }

    public void setEssNetCSEnabled(boolean essNetCSEnabled) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.essNetCSEnabled = essNetCSEnabled;
    }

    public void setLimitEssNetCS(boolean limitEssNetCS) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.limitEssNetCS = limitEssNetCS;
    }

    public void setAllowedEssNetCS(NIVolumeGroupID allowedEssNetCS) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.allowedEssNetCS = allowedEssNetCS;
    }

    public void setRequestedState(NIESSState requestedState) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.requestedState = requestedState;
    }

    public void setState(NIESSState state) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.state = state;
    }

    public String getModel() {
        return model;
    }

    public String getMachineSignature() {
        return machineSignature;
    }

    public void setMachineSignature(String machineSignature) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.machineSignature = machineSignature;
    }

    public String getiSeriesSerialNumber() {
        return iSeriesSN;
    }

    public void setiSeriesSerialNumber(String iSeriesSN) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.iSeriesSN = iSeriesSN;
    }

    public int getNVSMemory() {
        return nvsMemory;
    }

    public int getCacheMemory() {
        return cacheMemory;
    }

    public int getProcessorMemory() {
        return processorMemory;
    }

    /**
     * Provide a string representation of this ESS.
     * 
     * @return string representation.
     */
    public String toString() {

        // Arrays and the machine signature are not part of this text.
        StringBuffer sb = new StringBuffer("NIESS: [");

        sb.append("id = " + id + ", ");
        sb.append("userName = " + userName + ", ");
        sb.append("userDescription = " + userDescription + ", ");
        sb.append("essNetCSEnabled = " + essNetCSEnabled + ", ");
        sb.append("limitEssNetCS = " + limitEssNetCS + ", ");
        sb.append("allowedEssNetCS = " + allowedEssNetCS + ", ");
        sb.append("requestedState = " + requestedState + ", ");
        sb.append("state = " + state + ", ");
        sb.append("model = " + model + ", ");
        sb.append("iSeriesSN = " + iSeriesSN + ", ");
        sb.append("nvsMemory = " + nvsMemory + ", ");
        sb.append("cacheMemory = " + cacheMemory + ", ");
        sb.append("processorMemory = " + processorMemory + "]");

        return sb.toString();
    }

    /**
     * Builds only an opening tag with one attribute per field declared by the runtime class. A
     * subclass would list only its own fields. Array fields are skipped, the id becomes
     * imageNumber, and state and volume group values are left out entirely.
     */
    public String toXml() {
        String OUTString = "";
        Field fields[] = getClass().getDeclaredFields();
        OUTString += "<ESS ";
        for (int i = 0; i < fields.length; i++) {
            try {
                // isAccessible() is false because setAccessible is never called, so
                // serialVersionUID is excluded by its name alone. Primitives come back boxed:
                // booleans write "true"/"false", and an int of -1 is written as an empty value.
                if (!(fields[i].getType().isArray() || (!fields[i].isAccessible() && fields[i].getName() == "serialVersionUID"))) {
                    Object obj = fields[i].get(this);
                    if (obj instanceof NIESSID) {
                        // An id with image number 1 gives imageNumber="1".
                        int num = ((NIESSID) obj).getImageNumber();
                        OUTString += "imageNumber" + "=\"" + num + "\" ";
                    }
                    else if (!(obj instanceof NIESSState) && !(obj instanceof NIVolumeGroupID)) {
                        if (obj != null)
                            OUTString += fields[i].getName();
                        // a null value throws here and is written as an empty attribute below
                        if (obj.toString().equals("-1"))
                            OUTString += "=\"" + "" + "\" ";
                        else
                            OUTString += "=\"" + escapeXmlAttribute(obj.toString(), true) + "\" ";
                    }
                }
            }
            catch (NullPointerException e) {
                // A null value throws before anything for this field is appended, so the attribute
                // appears exactly once, as name="".
                OUTString += fields[i].getName() + "=\"" + "" + "\" ";
            }
            catch (IllegalAccessException e) {
                // That field is left out of the tag; the error only goes to standard output.
                System.out.println(e.toString());
            }
        }
        // No end tag or "/>" is written here, so the element stays open.
        OUTString += ">";
        return OUTString;
    }

}
