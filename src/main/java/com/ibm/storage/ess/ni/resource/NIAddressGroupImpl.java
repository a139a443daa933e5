/*
 * Holds the settings of one address group: its identifier, device type, base logical volume number
 * and counts of logical volume numbers, subsystems and configured volumes. An instance is built
 * either empty or from all six values. Each setter except setID passes its own method name to the
 * inherited addChangedMethod before storing the new value. toString lists every field in a fixed
 * order. toXml instead walks the declared fields by reflection and writes one AddressGroup
 * element, whose attributes follow the order that reflection returns.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIAddressGroup;
import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeFB;

import java.lang.reflect.Field;

public class NIAddressGroupImpl extends NIResourceImpl implements NIAddressGroup{
	private static final long serialVersionUID = 1L;
		protected NIAddressGroupID id;
		protected NIDeviceType deviceType;
		protected int baseLogicalVolumeNumber;
		protected int numLogicalVolumeNumbers;
		protected int numLogicalSubsystem;
		protected int numConfiguredVolumes;
		

		/**
		 * Leaves the references null and the counts zero, so toXml then writes id="" and
		 * deviceType="" and each count as "0".
		 */
		public NIAddressGroupImpl() {
			super();
		}
	
		public NIAddressGroupImpl(NIAddressGroupID id, NIDeviceType deviceType, 
				int baseLogicalVolumeNumber, int numLogicalVolumeNumbers, 
				int numLogicalSubsystem,int numConfiguredVolumes) {		
			// Assigns the fields directly rather than through the setters, so no method names
			// reach addChangedMethod.
			super();
			this.id=id;
			this.deviceType=deviceType;
			this.baseLogicalVolumeNumber=baseLogicalVolumeNumber;
			this.numLogicalVolumeNumbers=numLogicalVolumeNumbers;
			this.numLogicalSubsystem=numLogicalSubsystem;
			this.numConfiguredVolumes=numConfiguredVolumes;
		}
		
		public NIResourceID getID() {
			return id;
		}
		
		public int getBaseLogicalVolumeNumber() {
			return baseLogicalVolumeNumber;
		}
		
		public NIDeviceType getDeviceType() {
			return deviceType;
		}
		
		public int getNumConfiguredVolumes() {
			return numConfiguredVolumes;
		}

		public int getNumLogicalSubsystem() {
			return numLogicalSubsystem;
		}
		
		public int getNumLogicalVolumeNumbers() {
			return numLogicalVolumeNumbers;
		}

		public void setBaseLogicalVolumeNumber(int baseLogicalVolumeNumber) {
			// Frame 0 of a freshly created exception is this setter, so the name passed is
			// "setBaseLogicalVolumeNumber"; each setter below passes its own name the same way.
			addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
			this.baseLogicalVolumeNumber = baseLogicalVolumeNumber;
		}

		public void setDeviceType(NIDeviceType deviceType) {
			addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
			this.deviceType = deviceType;
		}

		public void setID(NIResourceID id) {
			// Unlike the other setters this records no changed-method name; an id that is not an
			// NIAddressGroupID makes the cast throw ClassCastException.
			this.id = (NIAddressGroupID) id;
		}

		public void setNumConfiguredVolumes(int numConfiguredVolumes) {
			addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
			this.numConfiguredVolumes = numConfiguredVolumes;
		}

		public void setNumLogicalSubsystem(int numLogicalSubsystem) {
			addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
			this.numLogicalSubsystem = numLogicalSubsystem;
		}

		public void setNumLogicalVolumeNumbers(int numLogicalVolumeNumbers) {
			addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
			this.numLogicalVolumeNumbers = numLogicalVolumeNumbers;
		}
		
		public String toString() {
			StringBuffer buf = new StringBuffer("NIAddressGroup: [");
			buf.append("id = " + id + ", ");
			buf.append("deviceType = " + deviceType + ", ");
			buf.append("baseLogicalVolumeNumber = " + baseLogicalVolumeNumber + ", ");
			buf.append("numLogicalVolumeNumbers = " + numLogicalVolumeNumbers + ", ");
			buf.append("numLogicalSubsystem = " + numLogicalSubsystem + ", ");
			buf.append("numConfiguredVolumes = " + numConfiguredVolumes + "]");
			
			return buf.toString();
		}

		public String toXml() {
			// Only fields declared by the runtime class are read, and reflection gives them in no
			// guaranteed order, which sets the attribute order.
			Field[] list=this.getClass().getDeclaredFields();
			
			int addressGroupNumber = 0;
			String deviceTypeString="";
			String s="<AddressGroup ";
			for (int i=0; i< list.length; i++){
				try {
					if(list[i].getType().isArray() == true) continue;
					// serialVersionUID is static and not a setting, so it is kept out of the
					// element.
					if(list[i].isAccessible() == false && list[i].getName()=="serialVersionUID") continue;
					
					Object o=list[i].get(this);
					// When the ID comes around, we have to refer to the object directly
					if (o instanceof NIAddressGroupID) {
						// The identifier is written under the name number rather than its field
						// name, e.g. number="3" for address group number 3.
						addressGroupNumber = ((NIAddressGroupID) o).getAddressGroupNumber();
						s = s+"number=\"" + addressGroupNumber + "\" ";
						continue;
					}
					else if (o instanceof NIDeviceType){
						// A device type that is neither FB nor CKD gives deviceType="".
						deviceTypeString = "";
						if (o instanceof NIDeviceTypeFB) {
							deviceTypeString = "FB";
						}
						else if(o instanceof NIDeviceTypeCKD){
							deviceTypeString="CKD";
						}
						
						s += list[i].getName();
						s += "=\"" + deviceTypeString + "\" ";
						continue;
					}
			
									
					// Ints arrive boxed as Integer; a null value skips the name here because
					// o.toString() below then throws and the catch appends the name once.
					if (o!=null){
						s += list[i].getName();
					}
					
					// A value of -1 becomes an empty attribute, e.g. a base logical volume number
					// of -1 gives baseLogicalVolumeNumber="".
					if (o.toString().equals("-1")) {
						s = s+"=\"\" ";
						continue;
					}
					
					s = s+"=\""+o.toString()+"\" ";
				}	catch (java.lang.NullPointerException e){
					// A null field value is written as an empty attribute
					s += list[i].getName();
					s = s+"=\"\" ";
				}
				catch (java.lang.IllegalAccessException e){
					// The failure is printed and the field is left out of the element.
					System.out.println(e.toString());
				}	
			}
			
			// Closes the element as self-closing, so the result has no child elements.
			s=s+"/>";
			
			return s;
		}	
}
