/*
 * Stand-in for the e-mail sender of the management console framework (not
 * available here). It sends plain text mail through an SMTP server with
 * Jakarta Mail (Angus Mail).
 */
package com.ibm.hwmca.fw.eventmon.email;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.util.Date;
import java.util.Properties;

/**
 * Sends mail through one SMTP server.
 */
public class Emailer {

    private final Session session;

    /**
     * @param smtpHost The SMTP server
     * @param smtpPort Its port
     */
    public Emailer(String smtpHost, int smtpPort) {
        Properties props = new Properties();
        props.put("mail.smtp.host", smtpHost);
        props.put("mail.smtp.port", Integer.toString(smtpPort));
        session = Session.getInstance(props);
    }

    /**
     * Sends a plain text message.
     */
    public void send(String to, String from, String subject, String body) throws MessagingException {
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(from));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
        message.setSubject(subject);
        message.setSentDate(new Date());
        message.setText(body);
        Transport.send(message);
    }
}
