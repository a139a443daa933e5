/*
 * Holds the configuration of one array: its identifier, rank, serial number, RAID type, per-site
 * configurations, array site identifiers, and disk and status values. The full constructor stores
 * every value as given, while each setter except setID first passes its own method name to the
 * inherited addChangedMethod. toString lists the fields with the array contents expanded. toXml
 * reads the declared fields by reflection to build one Array element, turning identifiers into
 * numbers and the RAID type into a short name, and reducing the site configurations to a single
 * configuration code.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIArray;
import com.ibm.storage.ess.ni.application.resource.NIArraySiteConfiguration;
import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.option.config.NIRaidType;
import com.ibm.storage.ess.ni.option.config.NIRaidType10;
import com.ibm.storage.ess.ni.option.config.NIRaidType5;

import java.lang.reflect.Field;

public class NIArrayImpl extends NIResourceImpl implements NIArray {
	private static final long serialVersionUID = 1L;
	protected NIArrayID id;
	protected NIRankID rankID;
	protected String serialNumber;
	protected NIRaidType raidType;
	/**
	 * Per-site spare and parity counts; toXml sums them over all entries to choose the
	 * configuration code.
	 */
	protected NIArraySiteConfiguration[] arraySiteConfiguration;
	/**
	 * toXml writes every entry, naming the first arraySite and each later one arraySite2.
	 */
	protected NIArraySiteID[] arraySite;
	protected int deviceAdapterPairID;
	protected int diskCapacity;
	protected int diskRPM;
	protected String diskInterfaceType;
	protected int diskInterfaceRate;
	protected int arrayStatus;
	protected int rankPosition;
	protected int dataState;

	public NIArrayImpl(NIArrayID id, NIRankID rankID,
			String serialNumber, NIRaidType raidType,
			NIArraySiteConfiguration[] arraySiteConfiguration,
			NIArraySiteID[] arraySite, int deviceAdapterPairID,
			int diskCapacity, int diskRPM, String diskInterfaceType,
			int diskInterfaceRate, int arrayStatus, int rankPosition,
			int dataState) {
		super();
		// Both arrays are kept by reference, not copied, so later changes the caller makes to them
		// show through the getters, toString and toXml; no names reach addChangedMethod here.
		this.arraySite=arraySite;
		this.raidType=raidType;
		this.id=id;
		this.rankID=rankID;
		this.serialNumber=serialNumber;
		this.arraySiteConfiguration=arraySiteConfiguration;
		this.deviceAdapterPairID=deviceAdapterPairID;
		this.diskCapacity=diskCapacity;
		this.diskRPM=diskRPM;
		this.diskInterfaceType=diskInterfaceType;
		this.diskInterfaceRate=diskInterfaceRate;
		this.arrayStatus=arrayStatus;
		this.rankPosition=rankPosition;
		this.dataState=dataState;
	}

	
	/**
	 * Leaves references null and ints zero, so toXml writes each null field, the arrays included,
	 * as an empty attribute.
	 */
	public NIArrayImpl() {
		super();
	}

	
	public NIResourceID getID(){
		return id;
	}

	
	public NIRankID getRankID(){
		return rankID;
	}

	
	public String getSerialNumber(){
		return serialNumber;
	}

	
	public NIRaidType getRaidType(){
		return raidType;
	}

	
	public NIArraySiteConfiguration[] getArraySiteConfiguration(){
		// Returns the stored array itself, so changes made through it reach this object.
		return arraySiteConfiguration;
	}

	
	public NIArraySiteID[] getArraySites(){
		return arraySite;
	}

	
	public int getDeviceAdapterPairID(){
		return deviceAdapterPairID;
	}

	
	public int getDiskCapacity(){
		return diskCapacity;
	}

	
	public int getDiskRPM(){
		return diskRPM;
	}

	
	public String getDiskInterfaceType(){
		return diskInterfaceType;
	}

	
	public int getDiskInterfaceRate(){
		return diskInterfaceRate;
	}

	
	public int getArrayStatus(){
		return arrayStatus;
	}

	
	public int getRankPosition(){
		return rankPosition;
	}

	
	public int getDataState(){
		return dataState;
	}
	
	
	public void setID(NIResourceID id) {
		// Unlike the other setters this records no changed-method name; an id that is not an
		// NIArrayID makes the cast throw ClassCastException.
		this.id = (NIArrayID) id;
	}
	
	
	public void setRankID(NIRankID rankID){
		// Frame 0 of a freshly created exception is this setter, so the name passed is
		// "setRankID"; each setter below passes its own name the same way.
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.rankID = rankID;
	}
	
	
	public void setSerialNumber(String serialNumber){
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.serialNumber = serialNumber;
	}
	
	
	public void setRaidType(NIRaidType raidType){
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.raidType = raidType;
	}
	
	
	public void setArraySiteConfiguration(NIArraySiteConfiguration[] arraySiteConfiguration){
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.arraySiteConfiguration = arraySiteConfiguration;
	}
	
	/**
	 * The name passed is "setArraySiteIDs", even though the getter is getArraySites.
	 */
	public void setArraySiteIDs(NIArraySiteID[] arraySite){
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.arraySite = arraySite;
	}
	
	public void setDeviceAdapterPairID(int deviceAdapterPairID){
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.deviceAdapterPairID = deviceAdapterPairID;
	}
	
	public void setDiskCapacity(int diskCapacity){
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.diskCapacity = diskCapacity;
	}
	
	public void setDiskRPM(int diskRPM){
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.diskRPM = diskRPM;
	}
	
	public void setDiskInterfaceType(String diskInterfaceType){
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.diskInterfaceType = diskInterfaceType;
	}
	
	public void setDiskInterfaceRate(int diskInterfaceRate){
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.diskInterfaceRate = diskInterfaceRate;
	}
	
	public void setArrayStatus(int arrayStatus){
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.arrayStatus = arrayStatus;
	}
	
	public void setRankPosition(int rankPosition){
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.rankPosition = rankPosition;
	}
	
	public void setDataState(int dataState){
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.dataState = dataState;
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer("NIArray: [");
		String sac=null;
		int x;
		// sac stays null when there is no configuration array, so the output shows
		// arraySiteConfiguration = null; otherwise the entries are joined with spaces inside
		// braces, e.g. "{ a b }".
		if (arraySiteConfiguration!=null){
			sac="{ ";
			for (x=0; x<arraySiteConfiguration.length; x++){
				sac+=arraySiteConfiguration[x].toString()+" ";
			}
			sac+="}";
		}
		
		
		buf.append("id = " + id + ", ");
		// A null or empty arraySite is shown as null or "{ }". When there are more than two
		// entries, only the first two are shown.
		if (arraySite==null || arraySite.length==0){
		buf.append("arraySite = " + (arraySite==null ? "null" : "{ }") + ", ");
		}
		else if (arraySite.length<2){
		buf.append("arraySite = " + arraySite[0] + ", ");
		}
		else{
			buf.append("arraySite1 = " + arraySite[0] + ", ");
			buf.append("arraySite2 = " + arraySite[1] + ", ");
		}
		buf.append("raidType = " + raidType + ", ");
		buf.append("rankID = " + rankID + ", ");
		buf.append("serialNumber = " + serialNumber + ", ");
		buf.append("arraySiteConfiguration = " + sac + ", ");
		buf.append("deviceAdapterPairID = " + deviceAdapterPairID + ", ");
		buf.append("diskCapacity = " + diskCapacity + ", ");
		buf.append("diskRPM = " + diskRPM + ", ");
		buf.append("diskInterfaceType = " + diskInterfaceType + ", ");
		buf.append("diskInterfaceRate = " + diskInterfaceRate + ", ");
		buf.append("arrayStatus = " + arrayStatus + ", ");
		buf.append("rankPosition = " + rankPosition + ", ");
		buf.append("dataState = " + dataState + "]");
		
		return buf.toString();
	}

	public String toXml(){
		// Only fields declared by the runtime class are read, and reflection gives them in no
		// guaranteed order, which sets the attribute order.
		Field[] list=this.getClass().getDeclaredFields();
		

		String s="<Array ";

		int arrayNumber=0;
		int rankNumber=0;
		int numSpares=0;
		int numParity=0;
		String configuration="";
		String raidString="";
		for (int i=0; i< list.length; i++){
			try {
				// Array fields are handled entirely in this branch and never reach the general
				// path below.
				if(list[i].getType().isArray() == true) {
					// The configuration code is derived from the total spares and parity over all sites
					if (list[i].getName().equals("arraySiteConfiguration")){
						// A null array makes a.length throw before any configuration text is
						// written, so the catch writes arraySiteConfiguration="".
						NIArraySiteConfiguration[] a = (NIArraySiteConfiguration[]) list[i].get(this);
						for (int k=0; k<a.length; k++){
							numSpares+=a[k].getNumSpares();
							numParity+=a[k].getNumParity();
						}
						configuration="";
						s+="configuration=\"";
						// Example: two sites each with one spare and no parity sum to 2 spares and
						// 0 parity, giving configuration="3"; totals of 0/0 give "4", 1/1 give
						// "6", 0/1 give "7", and any other totals give an empty value.
						if (numSpares==2 && numParity==0){
							configuration="3";
							s+=configuration+"\" ";
						}
						else if (numSpares==0 && numParity==0){
							configuration="4";
							s+=configuration+"\" ";
						}
						else if (numSpares==1 && numParity==1){
							configuration="6";
							s+=configuration+"\" ";
						}
						else if (numSpares==0 && numParity==1){
							configuration="7";
							s+=configuration+"\" ";
						}
						else{
							configuration="";
							s+=configuration+"\" ";
						}
					}
					if (list[i].getName().equals("arraySite")){
						// A null array throws at b.length, so the catch writes arraySite="".
						NIArraySiteID[] b = (NIArraySiteID[]) list[i].get(this);
						for (int n=0; n<b.length;n++){
							// Example: three sites numbered 1, 2 and 3 give arraySite="1"
							// arraySite2="2" arraySite2="3".
							String aS=" arraySite";
							if (n==0){
								aS=" arraySite";
							}
							else{
								aS=" arraySite2";
							}
						s+=aS+"=\""+b[n].getArraySiteNumber()+"\" ";
						}
					}
					continue;
				}
				// serialVersionUID is static and not a setting, so it is kept out of the element.
				if(list[i].isAccessible() == false && list[i].getName()=="serialVersionUID") continue;
				
				Object o=list[i].get(this);

				// When the ID comes around, we have to refer to the object directly
				if (o instanceof NIArrayID) {
					// The identifier is written under the name number rather than its field name,
					// e.g. number="5" for array number 5.
					arrayNumber = ((NIArrayID) o).getArrayNumber();
					s = s+"number=\"" + arrayNumber + "\" ";
					continue;
				}
				else if (o instanceof NIRankID){
					// The rank is written as its number under rankNumber, whatever the field is
					// called.
					rankNumber = ((NIRankID) o).getRankNumber();
					s = s+"rankNumber=\"" + rankNumber + "\" ";
					continue;
				}
				else if (o instanceof NIRaidType){
					// A RAID type that is neither RAID 10 nor RAID 5 gives raidType="".
					raidString="";
					if(o instanceof NIRaidType10){
						raidString="raid10";
					}
					else if(o instanceof NIRaidType5){
						raidString="raid5";
					}
					s+=list[i].getName();
					s+= "=\""+raidString+"\" ";
					continue;
				}
				
		
										
				// Strings and boxed ints reach this point; for a null value the name is skipped
				// here because o.toString() below throws and the catch appends it once.
				if (o!=null){
					s += list[i].getName();
				}	
				// An int or String equal to -1 becomes an empty attribute, e.g. a diskRPM of -1
				// gives diskRPM="".
				if(o.toString().equals("-1")){
					s=s+"=\"\" ";
					continue;
				}
				
				s = s+"=\""+o.toString()+"\" ";
			}	catch (java.lang.NullPointerException e){
				// A null field value is written as an empty attribute
				s += list[i].getName();
				
				// An IllegalAccessException from the catch below is ignored, so that field is
				// silently left out.
				s = s+"=\"\" ";
			}
			catch (java.lang.IllegalAccessException e){
			}	
		}
		
		// Closes the element as self-closing, so the result has no child elements.
		s=s+"/>";
		
		return s;
	}

	

}
