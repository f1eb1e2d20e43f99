/*
 * Sends one email on a separate thread over SMTP, using settings in an EmailProperties instance
 * that each constructor creates and fills with the body and, optionally, the recipient. Callers
 * configure the object with setsrcfile, setIsfeedback and setLister, then call start. run takes
 * the attachment path when a file is set; otherwise it takes the plain path, which for feedback
 * first swaps in the second sender name and subject. Both paths store the outcome in success and
 * pass it to the lister from the worker thread, while getSendState blocks until the thread ends
 * and returns that flag.
 */
package cn.bravomex.ddch.email;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import cn.bravomex.ddch.view.widget.lister.SendbackLister;

public class Email extends Thread {

    /**
     * Optional callback; each send path calls sendback with the result only when this is non-null.
     */
    private SendbackLister lister;
    private EmailProperties emailProperties;
    /**
     * Starts as true, so getSendState called before start returns true, since the thread is not
     * alive and no join happens.
     */
    private boolean success = true;
    /**
     * When non-null, run sends this file as an attachment; setsrcfile sets it only to a file that
     * exists at that moment.
     */
    private File srcfile = null;
    /**
     * Read only on the path without an attachment, where true replaces MAIL_NAME and Email_Subject
     * with their second variants.
     */
    private boolean isfeedback = false;

    /**
     * Only the body is replaced, so the message goes to the default TO address of EmailProperties.
     */
    public Email(String text) {
        emailProperties = new EmailProperties();
        emailProperties.Email_Body = text;
        srcfile = null;
    }

    public Email(String to, String text) {
        emailProperties = new EmailProperties();
        emailProperties.TO = to;
        emailProperties.Email_Body = text;
        srcfile = null;
    }

    /**
     * Builds a two-part multipart message, body text first and then the file, and sends it with
     * Transport.send, which logs in through the session's authenticator rather than the explicit
     * credentials the plain path passes.
     */
    private void doSendAdjunctMail(File srcfile) {
        Properties props = new Properties();
        MailAuthenticator authenticator = null;
        // Logs in with FROM_NAME and PSWD only when validate is set; otherwise the session gets no
        // authenticator.
        if (emailProperties.validate) {
            authenticator = new MailAuthenticator(emailProperties.FROM_NAME, emailProperties.PSWD);
        }
        props.put("mail.smtp.host", emailProperties.Email_Host);
        // Without the ddch.smtp.port system property, POST is null and the port key is left out,
        // so JavaMail uses its default SMTP port.
        if (emailProperties.POST != null) {
            props.put("mail.smtp.port", emailProperties.POST);
        }
        props.put("mail.smtp.auth", emailProperties.validate);
        // Connection and read timeouts are both 10000 milliseconds, and STARTTLS is required, so a
        // server that cannot upgrade the connection fails the send.
        props.put("mail.smtp.connectiontimeout", "10000");
        props.put("mail.smtp.timeout", "10000");
        props.put("mail.smtp.starttls.enable", "true");
        props.put("mail.smtp.starttls.required", "true");
        // Session.getInstance is used as it stands; it receives the props and the authenticator, which is
        // null when validate is false.
        Session sendMailSession = Session.getInstance(props, authenticator);
        sendMailSession.setDebug(true);
        MimeMessage mailMessage = new MimeMessage(sendMailSession);
        MimeMultipart mp;
        try {
            mailMessage.setSubject(emailProperties.Email_Subject);
            mailMessage.setHeader("Header", emailProperties.Email_Header);
            mailMessage.setSentDate(new Date());
            // The sender address is FROM_Buy with MAIL_NAME as display name, while authentication
            // uses the separate FROM_NAME field.
            InternetAddress from = new InternetAddress(emailProperties.FROM_Buy, emailProperties.MAIL_NAME);
            mailMessage.setFrom(from);
            InternetAddress to = new InternetAddress(emailProperties.TO);
            mailMessage.setRecipient(Message.RecipientType.TO, to); 
            //增加附件  

            MimeBodyPart attachment = new 
            	MimeBodyPart();  
            // The attachment is named after the file itself; for example, a file at
            // /sdcard/log.txt is attached as log.txt.
            FileDataSource fds = new FileDataSource(srcfile);  
            // A failure while attaching the file is only printed, and building and sending
            // continue.
            try {  
                attachment.setDataHandler(new DataHandler(fds));  
                attachment.setFileName(fds.getName());  
            } catch (MessagingException e) {  
                e.printStackTrace();  
            }  
            BodyPart text = new 
            	MimeBodyPart();  
            text.setText(emailProperties.Email_Body);   

            mp = new MimeMultipart();  
            try {
                mp.addBodyPart(text);  
                mp.addBodyPart(attachment);  
      
                mailMessage.setContent(mp);  
                mailMessage.saveChanges(); 
            } catch (MessagingException e) {
                e.printStackTrace();
            }
            
            // Transport.send opens, uses and closes its own connection; any exception from it or
            // from the earlier header and address setup reaches the outer catch, which records
            // false and notifies the lister.
            Transport.send(mailMessage);
            success = true;
            if (lister != null) lister.sendback(success);
        } catch (Exception ee) {
            success = false;
            if (lister != null) lister.sendback(success);
            ee.printStackTrace();
        }
    }

    /**
     * Sends a single-part text message and manages the transport itself, connecting to Email_Host
     * as FROM_Buy with PSWD and sending to the message's own recipients.
     */
    private void doSendNormalMail() {
        Properties props = new Properties();
        MailAuthenticator authenticator = null;
        if (emailProperties.validate) {
            authenticator = new MailAuthenticator(emailProperties.FROM_NAME, emailProperties.PSWD);
        }
        props.put("mail.smtp.host", emailProperties.Email_Host);
        props.put("mail.smtp.auth", emailProperties.validate);
        props.put("mail.smtp.connectiontimeout", "10000");
        if (emailProperties.POST != null) {
            props.put("mail.smtp.port", emailProperties.POST);
        }
        // This replaces the validate-based value set above, so this path always asks for
        // authentication.
        props.setProperty("mail.smtp.auth", "true");
        props.setProperty("mail.transport.protocol", "smtp");
        props.put("mail.smtp.timeout", "10000");
        props.put("mail.smtp.starttls.enable", "true");
        props.put("mail.smtp.starttls.required", "true");
        Session sendMailSession = Session.getInstance(props, authenticator);
        sendMailSession.setDebug(true);
        Message mailMessage = new MimeMessage(sendMailSession);
        try {
            mailMessage.setSubject(emailProperties.Email_Subject);
            mailMessage.setHeader("Header", emailProperties.Email_Header);
            mailMessage.setSentDate(new Date());
            InternetAddress from = new InternetAddress(emailProperties.FROM_Buy, emailProperties.MAIL_NAME);
            mailMessage.setFrom(from);
            InternetAddress to = new InternetAddress(emailProperties.TO);
            mailMessage.setRecipient(Message.RecipientType.TO, to);
            mailMessage.setContent("Content", emailProperties.Email_Content);
            // setText makes Email_Body the message content as plain text.
            mailMessage.setText(emailProperties.Email_Body);
            mailMessage.saveChanges();
            Transport transport = sendMailSession.getTransport("smtp");
            // These explicit credentials log in as FROM_Buy, whereas the session authenticator,
            // when present, carries FROM_NAME.
            transport.connect(emailProperties.Email_Host, emailProperties.FROM_Buy, emailProperties.PSWD);
            transport.sendMessage(mailMessage, mailMessage.getAllRecipients());
            transport.close();
            success = true;
            if (lister != null) lister.sendback(success);
        } catch (Exception ee) {
            success = false;
            ee.printStackTrace();
            if (lister != null) lister.sendback(success);
        }
    }

    public SendbackLister getLister() {
        return lister;
    }

    /**
     * Blocks the caller until the send thread finishes, which can take as long as the SMTP
     * exchange; an interrupt while waiting is recorded as failure.
     */
    public boolean getSendState() {
        if (isAlive()) {
            try {
                join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }

    public boolean isIsfeedback() {
        return isfeedback;
    }

    /**
     * The attachment branch ignores isfeedback, so feedback sent with a file keeps the order
     * sender name and subject.
     */
    public void run() {
        if (srcfile != null) {
            doSendAdjunctMail(srcfile);
        } else {
            if (isfeedback) {
                //修改主题和发送者
                emailProperties.MAIL_NAME = emailProperties.MAIL_NAME2;
                emailProperties.Email_Subject = emailProperties.Email_Subject2;
            }
            doSendNormalMail();
        }
    }

    public void setIsfeedback(boolean isfeedback) {
        this.isfeedback = isfeedback;
    }

    public void setLister(SendbackLister lister) {
        this.lister = lister;
    }

    /**
     * Returns false and clears srcfile when the file is missing, so run falls back to the plain
     * send; a null source throws NullPointerException.
     */
    public boolean setsrcfile(File source) {
        if (source.exists()) {
            srcfile = source;
            return true;
        } else {
            srcfile = null;
            return false;
        }
    }

    /**
     * Returns the stored user name and password whenever the session asks for credentials.
     */
    class MailAuthenticator extends Authenticator {
        private String username;
        private String password;

        public MailAuthenticator(String username, String password) {
            this.username = username;
            this.password = password;
        }

        protected PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(username, password);
        }
    }
}
