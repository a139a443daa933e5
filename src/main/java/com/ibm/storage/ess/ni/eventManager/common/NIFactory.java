/*
 * Holds a map from key to NIFactoryElement and creates objects by calling each element's stored
 * constructor reflectively with arguments from the caller. The map is replaced as a whole through
 * setFactoryMap, which is how NIEventFactoryBuilder installs its filled map, and print lists its
 * elements.
 */
package com.ibm.storage.ess.ni.eventManager.common;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;

public class NIFactory   {

	// Each Factory will have a HashMap, where the key is the object type to be
	// created
	// and the value is an instance of NIFactoryElement.
	private HashMap factoryMap = null;
	
	private static final Logger logger = NILoggerFactory.getLogger(
            NIFactory.factoryClass == null ? NIFactory.factoryClass = classForName("com.ibm.storage.ess.ni.eventManager.common.NIFactory") : NIFactory.factoryClass);

	public NIFactory()	{
		super();
		setFactoryMap(new HashMap());
	}

	public NIFactory(HashMap factoryMap){
		super();
		setFactoryMap(factoryMap);
	}

	public void setFactoryMap(HashMap factoryMap) {
		this.factoryMap = factoryMap;
	}
	
	private HashMap getFactoryMap() {
		return this.factoryMap;
	}
	
	public Object createInstance(Object key, Object[] initArgs) {
		try {
			logger.debug_detailed("NIFactory getting factory element for key: " +key);
			// An absent key makes get return null, so getConstructor throws a
			// NullPointerException; the catch logs it and null is returned, as happens for a wrong
			// argument count or a throwing constructor.
			Constructor construct = ((NIFactoryElement)this.factoryMap.get(key)).getConstructor();
			return(construct.newInstance(initArgs));		    
		} catch (Exception e) {
			logger.throwable(e);
		}
		return(null);
	}
	
	public void print() {		    
		System.out.println("Class NIFactory");
		Iterator it = getFactoryMap().values().iterator();
		while (it.hasNext())  {
			NIFactoryElement elem = (NIFactoryElement)it.next();
			// Prints the element object's own class, such as NIEventFactoryElement for maps from
			// the builder, not the class the element constructs.
			System.out.println(elem.getClass().getName());
		}		    
	}


	static Class factoryClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException exc) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exc);
		}
	}

}
