/*
 * Base class for storage resource objects that records which setters a caller has invoked and
 * checks them against a per-class list of supported methods read from a properties file. On the
 * server side the static initializer loads that file once, chosen by agent type, and files each
 * classname_methodname key under its class in a shared table. Subclass setters call
 * addChangedMethod, and validate compares the recorded names with that table. clone builds a copy
 * by reflection, deep-copying nested resources and volume-group volume lists and sharing all other
 * field values; escapeXmlAttribute serves subclass XML output.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.NIAgentProperties;
import com.ibm.storage.ess.ni.application.resource.NIResourceFactory;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroupMap;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroupVolumeList;
import com.ibm.storage.ess.ni.exception.NIParameterInvalidServerException;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupType;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520Map256;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMap256;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class NIResourceImpl implements Cloneable, Serializable {
	/**
	 * Class objects are cached by the first expression that needs them, through loadClass, so each
	 * name lookup runs once.
	 */
	static Class resourceImplClass;
	static Class volumeGroupVolumeListClass;

	private static final long	serialVersionUID = 1L;						// Serialization
																				// information
	private static final List	ignorePackages;								// packages to be ignored

	/**
	 * Declared before the static block, so static initialization order sets it before
	 * populateSupportedMethods can log a load failure.
	 */
	private static final Logger	logger		= NILoggerFactory.getLogger( resourceImplClass == null ? resourceImplClass = NIResourceImpl.loadClass( "com.ibm.storage.ess.ni.resource.NIResourceImpl" ) : resourceImplClass );

	protected static Properties	methodProperties;
	/**
	 * Maps a class name to the list of method names given for it in the properties file; it stays
	 * empty on the client side because only the static block fills it.
	 */
	protected static Hashtable	supportedMethods;

	protected static final String	VERSION_1750	= "supported1750.properties";
	protected static final String	VERSION_2107	= "supported2107.properties";
	protected static final String	VERSION_ALL	= "supportedAll.properties";

	protected static final String	CLIENT_SIDE	= "client side";
	static {
		supportedMethods = new Hashtable();

		ignorePackages = new ArrayList();
		ignorePackages.add( "com.ibm.storage.ess.ni.identifiers" );
		ignorePackages.add( "com.ibm.storage.ess.ni.option" );
		ignorePackages.add( "com.ibm.storage.ess.ni.option.config" );

		// server-side, we need to get the list of supported methods
		if( !System.getProperty( "com.ibm.storage.ess.ni.agent.properties", CLIENT_SIDE ).equals( CLIENT_SIDE ) ) {
			populateSupportedMethods();
		}
	}

	/**
	 * Loads lazily and caches the result; any read error sets the field back to null, so a later
	 * call tries the load again.
	 */
	private static Properties getMethodProperties() {
		if( methodProperties == null ) {
			methodProperties = new Properties();
			FileInputStream properties_file = null;
			InputStream properties_stream = null;
			try {

				// the properties file is chosen by the agent type
				String filename;
				// Agent types 1 and 4 read VERSION_1750, types 2 and 3 read VERSION_2107, and any
				// other type reads VERSION_ALL.
				switch( NIAgentProperties.getAgentType() ) {
					case 1 :
					case 4 :
						filename = VERSION_1750;
						break;
					case 3 :
					case 2 :
						filename = VERSION_2107;
						break;
					default :
						filename = VERSION_ALL;
						break;
				}
				File f = new File( filename );
				// A file of that name in the working directory takes precedence; otherwise the
				// name is resolved as a class-path resource relative to this class's package.
				if( f.exists() ) {
					properties_file = new FileInputStream( f );
					properties_stream = properties_file;
				}
				else {
					properties_stream = ( resourceImplClass == null ? resourceImplClass = NIResourceImpl.loadClass( "com.ibm.storage.ess.ni.resource.NIResourceImpl" ) : resourceImplClass ).getResourceAsStream( filename );
				}
				methodProperties.load( properties_stream );
			}
			catch( FileNotFoundException e ) {
				methodProperties = null;
				logger.throwable( e );
			}
			catch( IOException e ) {
				methodProperties = null;
				logger.throwable( e );
			}
			finally {
				if( properties_stream != null ) {
					try {
						properties_stream.close();
					}
					catch( IOException e ) {
						logger.throwable( e );
					}
				}
			}
		}

		return methodProperties;
	}

	private static void populateSupportedMethods() {
		Properties methods = getMethodProperties();
		if( methods == null ) {
			return;
		}
		Set keys = methods.keySet(); // the keys are strings of the form classname_methodname
		int keyLength = keys.size();
		Iterator it = null;

		String key = null;
		String[] split = new String[2];
		it = keys.iterator();
		while( it.hasNext() ) {
			key = (String) it.next();
			// Splits at the first underscore only, so a key such as
			// com.ibm.storage.ess.ni.resource.NISIMSettingsImpl_setDASDMax files setDASDMax under
			// the fully qualified class name, which is the name validate looks up.
			split = key.split( "_", 2 );
			List methodList = (List) supportedMethods.get( split[0] );
			if( methodList == null ) {
				methodList = new ArrayList();
				supportedMethods.put( split[0], methodList );
			}
			methodList.add( split[1] );
		}
	}

	/**
	 * Filled by subclass setters with their own method names in call order; a setter called twice
	 * appears twice.
	 */
	protected List	setMethods;	// methods which have been set

	public NIResourceImpl() {
		super();
		setMethods = new ArrayList();
	}

	public void addChangedMethod( String methodName ) {
		setMethods.add( methodName );
	}

	public void clearSetMethods() {
		if( setMethods != null ) {
			setMethods.clear();
		}
	}

	/**
	 * Needs a no-argument constructor on the runtime class. Only fields declared by the runtime
	 * class itself are visited, so inherited fields such as setMethods keep what the new
	 * instance's constructor gave them, and the copy starts with an empty set-method list.
	 */
	public Object clone() {

		logger.enter( "NIResourceImpl", "clone" );
		Class c = this.getClass();
		Object newObject = null;

		try {
			newObject = c.newInstance();
		}
		catch( InstantiationException e1 ) {
			e1.printStackTrace();
		}
		catch( IllegalAccessException e1 ) {
			e1.printStackTrace();
		}

		Field[] fields = getClass().getDeclaredFields();

		for( int i = 0; i < fields.length; i++ ) {

			try {
				Field f = fields[i];
				Class fc = f.getType();
				Package fp;
				if( fc.isArray() ) {
					fp = fc.getComponentType().getPackage();
				}
				else {
					fp = fc.getPackage();
				}

				// private fields are not copied
				if( Modifier.isPrivate( f.getModifiers() ) ) {
					continue;
				}

				// True when the field's declared type is NIResourceImpl or any supertype of it,
				// including Object, Cloneable and Serializable; such a value is cloned recursively
				// rather than shared.
				if( fc.isAssignableFrom( resourceImplClass == null ? resourceImplClass = NIResourceImpl.loadClass( "com.ibm.storage.ess.ni.resource.NIResourceImpl" ) : resourceImplClass ) ) {
					NIResourceImpl fn = (NIResourceImpl) f.get( this );
					NIResourceImpl value = (NIResourceImpl) fn.clone();
					f.set( newObject, value );
				}
				else if( fc.isAssignableFrom( volumeGroupVolumeListClass == null ? volumeGroupVolumeListClass = NIResourceImpl.loadClass( "com.ibm.storage.ess.ni.application.resource.NIVolumeGroupVolumeList" ) : volumeGroupVolumeListClass ) ) {
					NIVolumeID[] volumes = null;
					// This branch treats the object being cloned as a volume group, because
					// rebuilding the volume list needs its type.
					NIVolumeGroupType vgType = ( (NIVolumeGroup) this ).getType();

					// map-type volume groups keep their volumes in a map
					if( vgType instanceof NIVolumeGroupTypeSCSI520Map256 || vgType instanceof NIVolumeGroupTypeSCSIMap256 ) {
						NIVolumeGroupMap map = (NIVolumeGroupMap) f.get( this );
						volumes = (NIVolumeID[]) map.getMapContents().toArray( new NIVolumeID[0] );
					}
					else {
						NIVolumeGroupVolumeList vgvl = (NIVolumeGroupVolumeList) f.get( this );
						volumes = (NIVolumeID[]) vgvl.getVolumesInVolumeGroup().toArray( new NIVolumeID[0] );
					}

					NIVolumeGroupVolumeList value;
					try {
						// The copy is a new list built from the same volume IDs, so later changes
						// to the clone's list do not reach the original.
						value = NIResourceFactory.newVolumeGroupVolumeList( volumes, vgType );
					}
					catch( NIParameterInvalidServerException e ) {
						// fall back to an empty volume list
						value = NIResourceFactory.newVolumeGroupVolumeList( vgType );
						logger.throwable( e );
					}

					f.set( newObject, value );
				}
				else {
					// All other values, such as strings, identifiers and arrays, are shared by
					// reference between original and copy.
					f.set( newObject, f.get( this ) );
				}

			}
			catch( IllegalArgumentException e ) {
				e.printStackTrace();
			}
			catch( IllegalAccessException e ) {
				e.printStackTrace();
			}
		}
		logger.exit( "NIResourceImpl", "clone" );
		return newObject;
	}

	// return a list of methods which have actually been set.
	public List getSetMethods() {
		return setMethods;
	}

	public Hashtable getSupportedMethods() {
		return supportedMethods;
	}

	// check to see if the object is valid (no unsupported methods have been set)
	public boolean validate() {
		// Uses the fully qualified runtime class name, matching the part of each properties key
		// before the first underscore.
		String className = getClass().getName();
		boolean result = true;
		List classNameList = (List) supportedMethods.get( className );
		int setMethodsCount = setMethods.size();

		// Stops at the first unsupported name and logs only that one; with no recorded setters the
		// loop never runs and the result is true.
		for( int i = 0; result && i < setMethodsCount; i++ ) {
			result = classNameList.contains( setMethods.get( i ) );
			if( !result ) {
				logger.warning( className + "." + setMethods.get( i ) + " set but not supported" );
			}
		}
		return result;
	}

	// Loads a class by name; a missing class is rethrown as NoClassDefFoundError.
	static Class loadClass( String className ) {
		try {
			return Class.forName( className );
		}
		catch( ClassNotFoundException e ) {
			NoClassDefFoundError n = new NoClassDefFoundError();
			n.initCause( e );
			throw n;
		}
	}

	/**
	 * Escapes the characters that would break a double-quoted XML attribute value. The apostrophe
	 * needs no escaping there; it is escaped only where escapeApostrophe is true.
	 */
	protected static String escapeXmlAttribute( String value, boolean escapeApostrophe ) {
		// value must not be null. With escapeApostrophe false, a<"b's" becomes
		// a&lt;&quot;b's&quot;; with it true the apostrophe also becomes &apos;.
		StringBuffer escaped = new StringBuffer( value.length() );
		for( int i = 0; i < value.length(); i++ ) {
			char c = value.charAt( i );
			switch( c ) {
				case '&': escaped.append( "&amp;" ); break;
				case '<': escaped.append( "&lt;" ); break;
				case '>': escaped.append( "&gt;" ); break;
				case '"': escaped.append( "&quot;" ); break;
				case '\'':
					escaped.append( escapeApostrophe ? "&apos;" : "'" );
					break;
				default: escaped.append( c );
			}
		}
		return escaped.toString();
	}
}
