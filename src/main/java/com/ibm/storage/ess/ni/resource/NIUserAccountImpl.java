package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIUserAccount;

import java.util.Date;
import java.util.Vector;

/**
 * Implementation of {@link com.ibm.storage.ess.ni.application.resource.NIUserAccount NIUserAccount}.
 * NIUserAccountImpl is meant to be a logical representation of a User Account in the 
 * Network Interface Service.
 */
public class NIUserAccountImpl extends NIResourceImpl 
			implements NIUserAccount, Comparable {
  	
	private static final long serialVersionUID = 1L;
	private String			name;
	private String			password;
	private Vector			previousPwds;
	private boolean			passwordExpired;
	private int				failedLogins;
	private Date			lastAuthentication;
	private Date			lastPasswordChange;
	private Vector 			userGroups;
	private boolean 		accountLocked;

	/**
	 * Constructs a <CODE>NIUserAccountImpl</CODE>.
	 * @param name the name of the user.
	 * @param password the password of the user. 
	 */
	public NIUserAccountImpl(String name, String password)
	{
		this(name, password, null);
	}

	/**
	 * Constructs a <CODE>NIUserAccountImpl</CODE>.
	 * @param name the name of the user.
	 * @param password the password of the user. 
	 * @param userGroups the user groups to associate 
	 * with this user at the creation of the user.
	 */
	public NIUserAccountImpl(String name, String password, String[] userGroups)
	{
		super();

		// Initialize
		this.name			= name;
		this.password 		= password;
		this.failedLogins	= 0;
		this.setUserGroups(userGroups);
		this.lastAuthentication 	= new Date();
		this.previousPwds			= new Vector(4);
		this.setPassword(password);
		this.accountLocked = false;
		this.passwordExpired = true;
	}
    
	/**
	 * @see com.ibm.storage.ess.ni.application.resource.NIUserAccount#getLastAuthenticatedDate() 
	 */
	public Date getLastAuthenticatedDate()
	{
		return (Date)this.lastAuthentication.clone();
	}

	/**
	 * @see com.ibm.storage.ess.ni.application.resource.NIUserAccount#getName() 
	 */   
	public String getName()
	{
		return this.name;
	}
     
	/**
	 * @see com.ibm.storage.ess.ni.application.resource.NIUserAccount#getPassword() 
	 */
	public String getPassword() 
	{
		return this.password;
	}
    
	/**
	 * @see com.ibm.storage.ess.ni.application.resource.NIUserAccount#getNumFailedLogins() 
	 */
	public int getNumFailedLogins() 
	{
		return this.failedLogins;
	}

	/**
	 * @see com.ibm.storage.ess.ni.application.resource.NIUserAccount#getPasswordChangedDate() 
	 */
	public Date getPasswordChangedDate() {
		return (Date)this.lastPasswordChange.clone();
	}
	
	/**
	 * @see com.ibm.storage.ess.ni.application.resource.NIUserAccount#getUserGroups() 
	 */
	public String[] getUserGroups() {
		String[] userGroups = new String[this.userGroups.size()];
		this.userGroups.toArray(userGroups);
		return userGroups;
	}
	
	/**
	 * @see com.ibm.storage.ess.ni.application.resource.NIUserAccount#isAccountLocked() 
	 */
	public boolean isAccountLocked() {
		return this.accountLocked;
	}

	/**
	 * @see com.ibm.storage.ess.ni.application.resource.NIUserAccount#isNewAccount() 
	 */
	public boolean isNewAccount() {
		return this.previousPwds.size() == 1;  
	}

	/**
	 * @see com.ibm.storage.ess.ni.application.resource.NIUserAccount#setAccountLocked(boolean) 
	 */
	public void setAccountLocked(boolean accountLocked) 
	{
		this.addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.accountLocked = accountLocked;
	}
    
	/*
	 * ==========================================================================
	 * Member Functions - Setters
	 * ========================================================================== 
	 */        

	/**
	 * @see com.ibm.storage.ess.ni.application.resource.NIUserAccount#setName(java.lang.String) 
	 */
	public void setName(String name) 
	{
		this.addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.name = name;
	}
      
	/**
	 * @see com.ibm.storage.ess.ni.application.resource.NIUserAccount#setLastAuthenticatedDate(java.util.Date) 
	 */
	public void setLastAuthenticatedDate(Date date) 
	{
		this.addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.lastAuthentication = (Date)date.clone();
	}
    
	/**
	 * @see com.ibm.storage.ess.ni.application.resource.NIUserAccount#setNumFailedLogins(int) 
	 */
	public void setNumFailedLogins(int failedLogins) 
	{
		this.addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.failedLogins = failedLogins;
	}                
    
	/**
	 * @see com.ibm.storage.ess.ni.application.resource.NIUserAccount#setPassword(java.lang.String) 
	 */
	public void setPassword(String password) 
	{
		this.addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.password = password;
		
		if (this.previousPwds.size() == 4)
		{
			this.previousPwds.removeElementAt(0);
		}
		
		this.previousPwds.add(password);
		this.lastPasswordChange = new Date();
		this.passwordExpired = false;     
	}
	
	/**
	 * @see com.ibm.storage.ess.ni.application.resource.NIUserAccount#isPasswordNew(java.lang.String) 
	 */
	public boolean isPasswordNew(String password) 
	{
		boolean isNew = true;
		
		for (int ii=0; ii< this.previousPwds.size(); ii++)
		{
			isNew &= !(password.equals(this.previousPwds.elementAt(ii)));
		}
		
		return isNew;
	}
	
	/**
	 * @see com.ibm.storage.ess.ni.application.resource.NIUserAccount#isPasswordExpired() 
 	 */
	public boolean isPasswordExpired() 
	{
		return this.passwordExpired;
	}
	
	/**
	 * @see com.ibm.storage.ess.ni.application.resource.NIUserAccount#setPasswordExpired() 
	 */
	public void setPasswordExpired()
	{
		this.addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.passwordExpired = true;
	}
	
	/**
	 * @see com.ibm.storage.ess.ni.application.resource.NIUserAccount#setUserGroups(java.lang.String[])
	 */
	public void setUserGroups(String[] userGroups) {
		this.addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.userGroups = new Vector();
    
		if (userGroups != null) {
			for (int ii = 0; ii < userGroups.length; ii++) {
				this.addUserGroup(userGroups[ii]);
			}  // for
		} else {
			this.addUserGroup("Default");
		}  // if
	}
	
	/**
	 * @see com.ibm.storage.ess.ni.application.resource.NIUserAccount#addUserGroup(java.lang.String) 
	 */
	public boolean addUserGroup(String userGroup) {
		boolean added = false;
    
		if (!this.userGroups.contains(userGroup)) {
			added = true;
			this.userGroups.add(userGroup);
			
			if (this.userGroups.size() > 1) {
				this.userGroups.remove("Default");
			}
		}  // if
		return added;
	}
	
	/**
	 * @see com.ibm.storage.ess.ni.application.resource.NIUserAccount#removeUserGroup(java.lang.String) 
	 */  
	public boolean removeUserGroup(String userGroup) {
		boolean remove = this.userGroups.remove(userGroup);
		if (this.userGroups.size() == 0) {
			this.addUserGroup("Default");
		}
		return remove;
	}

	/**
	 * Compares this object to another object.  The NIUserAccounts are compared by their name.
	 * @return <code>0</code> if equivalent, <code>-1</code> if the specified
	 * object is <code>null</code> or not assignment compatible with this class,
	 * or the value returned by <code>String.compareTo</code> if the names don't
	 * match.
	 */
	public int compareTo(Object o)
	{
		int compareTo;
		if ((o != null) && (this.getClass().isInstance(o)))
		{
			compareTo = this.name.compareTo(((NIUserAccount)o).getName());
		}
		else
		{
			compareTo = -1;
		}
		return compareTo;
	}
	    
	/* 
	 * ==========================================================================
	 * Member Functions - Helpers
	 * ========================================================================== 
	 */
	
	/** 
	 * Returns the user object as a string.
	 * @Override
	 * @return the user object as a string.
	 */  
	public String toString()
	{
		StringBuffer buffer = new StringBuffer("NIUserAccount: [");
		
		buffer.append("name = " + this.name + ", ");
		buffer.append("password = ******, ");
		buffer.append("previousPwds = ******, ");
		buffer.append("passwordExpired = " + this.passwordExpired + ", ");
		buffer.append("failedLogins = " + this.failedLogins + ", ");
		buffer.append("lastAuthentication = " + this.lastAuthentication + ", ");
		buffer.append("lastPasswordChange = " + this.lastPasswordChange + ", ");
		buffer.append("userGroups = " + this.userGroups + ", ");
		buffer.append("accountLocked = " + this.accountLocked + "]");
		
		return buffer.toString();
	}
    
	/**
	 * Makes a deep copy of a NIUserAccountImpl.
	 * @return A clone of the NIUserAccountImpl.
	 */
	public Object clone()
	{
		NIUserAccountImpl userAcct = new NIUserAccountImpl(this.name, this.password, null);

		userAcct.name = this.name;
		userAcct.password = this.password;
		userAcct.previousPwds	= (this.previousPwds != null ? (Vector)this.previousPwds.clone() : null);
		userAcct.passwordExpired	= this.passwordExpired;
		userAcct.failedLogins	= this.failedLogins;
		userAcct.lastAuthentication 	= (this.lastAuthentication != null ? (Date)this.lastAuthentication.clone() : null);
		userAcct.lastPasswordChange	= (this.lastAuthentication != null ? (Date)this.lastPasswordChange.clone() : null);
		userAcct.userGroups			= (this.userGroups != null ? (Vector)this.userGroups.clone() : null);
		userAcct.accountLocked		= this.accountLocked;

		return userAcct;
	}
}
