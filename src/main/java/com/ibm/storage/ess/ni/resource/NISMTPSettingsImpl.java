/*
 * Holds one SMTP endpoint as a single NIPortInetAddress and reads the port and server address
 * through it. setSMTPPort and setSMTPServer change that address object in place, while
 * setSMTPPortIP replaces it, and each setter first passes its own method name to addChangedMethod.
 * After the no-arg constructor the address is null, so setSMTPPortIP must run before the port or
 * server accessors are used.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIPortInetAddress;
import com.ibm.storage.ess.ni.application.resource.NISMTPSettings;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

import java.net.InetAddress;

public class NISMTPSettingsImpl extends NIResourceImpl implements NISMTPSettings {
    private static final long serialVersionUID = 1L;

    /**
     * The constructor and setSMTPPortIP store the caller's object itself, so setSMTPPort and
     * setSMTPServer also change it for anyone else holding it.
     */
    NIPortInetAddress smtpPortIP;

    public NISMTPSettingsImpl(NIPortInetAddress ip) {
        smtpPortIP = ip; 
    }

    public NISMTPSettingsImpl() {
        super();
    }


    public NIResourceID getID() {
        return null;
    };

    public int getSMTPPort() {
        return this.smtpPortIP.getPort();
    }

    public NIPortInetAddress getSMTPPortIP() {
        return this.smtpPortIP;
    }

    public InetAddress getSMTPServer() {
        return this.smtpPortIP.getIP();
    }

    public void setSMTPPort(int port) {
        // Index 0 of a freshly built stack trace is this setter, so the recorded name is
        // setSMTPPort; the other setters record their own names the same way.
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.smtpPortIP.setPort(port);
    }

    public void setSMTPPortIP(NIPortInetAddress smtpPortIP) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.smtpPortIP = smtpPortIP;
    }

    public void setSMTPServer(InetAddress smtpServer) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.smtpPortIP.setIP(smtpServer);
    }
    
    public String toString() {
    	StringBuffer sb = new StringBuffer("NISMTPSettings: [");
    	sb.append("smtpServer" + " = " + smtpPortIP + "]");
    	return sb.toString();
    }
}
