/*
 * Sends notification email, but only when this agent runs as the management machine (agent type
 * 3). A single shared instance, created lazily by getInstance, keeps the SMTP and recipient
 * settings between calls. setDomainService must be called before send; send then rereads the
 * settings from the storage plex through that service on every call. If the service is missing or
 * the read fails, send works with whatever settings were stored earlier.
 */
package com.ibm.storage.ess.ni.emailer;

import java.util.Arrays;

import com.ibm.hwmca.fw.eventmon.email.Emailer;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.NIAgentProperties;
import com.ibm.storage.ess.ni.application.resource.NISMTPSettings;
import com.ibm.storage.ess.ni.application.resource.NIStoragePlex;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.services.NIDomainService;

public class NIEmailerClient {

    private static NIEmailerClient emailInstance;

    private NIDomainService domainService;

    private String[] emailAddress;

    private String smtpAddress;

    private String subject;

    private String body;

    private boolean emailEnabled;

    private int smtpPort;

    private static final Logger logger = NILoggerFactory.getLogger(NIEmailerClient.class);

    private boolean isMM = false;

    /**
     * The agent type is checked only once, here, so the shared instance keeps the same answer for
     * its whole life.
     */
    private NIEmailerClient() {

        // Agent type 3 is the management machine
        isMM = NIAgentProperties.getAgentType() == 3;
    }

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static NIEmailerClient getInstance() {
        if (emailInstance == null) {
            logger.debug_general("Instatation of EmailerClient");
            emailInstance = new NIEmailerClient();
        }

        return emailInstance;
    }

    /**
     * The settings are reloaded on each call so that changes in the storage plex take effect. Only
     * the first entry of emailAddress receives the message, and it comes from a fixed sender
     * address. Connection or send failures are logged and not thrown to the caller.
     */
    public void send(String subj, String body) {
        if (isMM) {
            Emailer emailer = null;
            // Load the email and SMTP settings
            setSmtpContactInformation();
            // If the reload could not read the plex, these fields keep the values from
            // setDomainService (disabled, with ten null entries) or from an earlier successful
            // read.
            if (emailEnabled && (emailAddress != null) && (emailAddress.length > 0)) {
                // now send the email
                try {
                    Emailer email = new Emailer(this.smtpAddress, this.smtpPort);
                    email.send(this.emailAddress[0], "notify" + "@mailer.example", subj, body);
                    logger.debug_general("Email Sent OK!");
                }
                catch (Exception e) {
                    logger.error("Emailer could not instantiate, or Email Send failed");
                    logger.throwable(e);
                }
            }
            else
                logger.debug_general("NIEmailerClient: email is Disabled or  No emailAddress object to send to");
        }
        else {
            logger.debug_general("NIEmailerClient: trying to send on non MM machine ");
        }
    }

    /**
     * Resets emailEnabled to false and emailAddress to ten null entries, so send stays silent
     * until a later settings read enables email.
     */
    public void setDomainService(NIDomainService service) {
        if (service == null)
            logger.debug_general("NIEmailerClient: DomainService is null");
        domainService = service;
        this.emailEnabled = false;
        this.emailAddress = new String[10];
    }

    // Reads the email and SMTP settings from the storage plex and returns the
    // configured SNMP hosts.
    private String[] setSmtpContactInformation() {
        // The plex is the first resource of a successful query. A failed query or an exception
        // leaves storagePlex null, and then no field is changed.
        NIStoragePlex storagePlex = null;
        String[] configuredHosts = null;
        if (domainService != null) {
            try {
                logger.debug_general("Performing domainServices query");
                NIConfigQueryResult result = domainService.getStoragePlex();
                if (result.isSuccessful()) {
                    storagePlex = ((NIStoragePlex) result.getResourceList().get(0));
                }
            }
            catch (Exception e) {
                logger.throwable(e);
            }
            if (storagePlex != null) {
                configuredHosts = storagePlex.getSNMPAddresses();
                if (configuredHosts == null) {
                    logger.debug_general("Do not have any configured hosts to send emails");
                    // The email fields below are still read from the storage plex.
                }
                else
                for (int i = 0; i < configuredHosts.length; i++)
                    logger.debug_general("configuredHosts[" + i + "] = " + configuredHosts[i]);

                // The email settings are read even when no hosts are configured.
                emailEnabled = storagePlex.isEmailNotifyEnabled();
                emailAddress = storagePlex.getEmailAddresses();
                NISMTPSettings smtpSettings = storagePlex.getSMTPSettings();
                // With null SMTP settings the method returns early, and the port and server from
                // an earlier read stay in place.
                if (smtpSettings == null) {
                    logger.debug_general("NULL SMTP Settings");
                    return configuredHosts;
                }

                smtpPort = smtpSettings.getSMTPPort();
                smtpAddress = smtpSettings.getSMTPServer().getHostAddress();
                logger.debug_general("emailAddress: " + Arrays.toString(emailAddress) + " SMTP: " + smtpAddress + "SMTP Port:" + smtpPort);
            }
        }
        else
            logger.error("DomainServices not set in NIEmailerClient");

        return configuredHosts;
    }

}
