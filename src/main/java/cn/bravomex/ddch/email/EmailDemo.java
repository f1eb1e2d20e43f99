/*
 * Sends a plain text message over SMTP with STARTTLS, using the sender, recipient, subject and
 * login held in instance fields, which setAddress can change. send puts the text straight into the
 * message body, while send2 wraps it in a one-part multipart. Both build a session without an
 * authenticator and log in by passing host, user and pwd to Transport.connect. Errors in either
 * method are only printed, so callers get no result.
 */
package cn.bravomex.ddch.email;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EmailDemo {
    
    /**
     * Read from the ddch.smtp.host system property, with a fixed fallback when that property is
     * unset.
     */
    private String host = System.getProperty("ddch.smtp.host", "smtp.163.com");
    private String user = "sender";//邮箱登录名,不带@163.com
    private String pwd = "YOUR_PASSWORD";//邮箱密码
    private String from = "sender@mail.example";//邮箱地址
    private String to = "recipient1@mail.example";//发给给哪里;
    private String subject = "Test";//邮件主题
    
	class users {
        String name = user;
        String pwd1 = pwd;
    }

	public  void send(String text) {
        Properties props = new Properties();
        Authenticator auth = new Authenticator() {
        };
        props.put("mail.smtp.host", host);
        // Authentication and STARTTLS are both requested, with 10000 millisecond connection and
        // read timeouts; send2 sets the same security keys but no timeouts.
        props.put("mail.smtp.auth", true);//是否认证
        props.put("mail.smtp.connectiontimeout", "10000");
        props.put("mail.smtp.timeout", "10000");
        props.put("mail.smtp.starttls.enable", "true");
        props.put("mail.smtp.starttls.required", "true");
        // Session.getInstance is used as it stands, with the properties only.
        Session mailSession = Session
                .getInstance(props);
        mailSession.setDebug(true);
        Message mailMessage = new MimeMessage(mailSession);
        try {
            mailMessage.setSubject(subject);
            mailMessage.setHeader("Header", subject);
            mailMessage.setSentDate(new Date());
            // The subject doubles as the sender's display name.
            InternetAddress from = new InternetAddress(this.from, subject);
            mailMessage.setFrom(from);
            InternetAddress to = new InternetAddress(this.to);
            mailMessage.setRecipient(Message.RecipientType.TO, to);
            // setText below replaces this content with the text as plain text.
            mailMessage.setContent("Content", "text/plain");
            mailMessage.setText(text);
            mailMessage.saveChanges();
            Transport transport = mailSession.getTransport("smtp");
            // Logs in with the bare user name, not the from address.
            transport.connect(host, user, pwd);
            transport.sendMessage(mailMessage, mailMessage.getAllRecipients());
            transport.close();

        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
    
    /**
     * Uses the same login and send steps as send, but sets no timeouts, sent date or custom
     * header, and carries the text as the only part of a multipart body.
     */
    public void send2(String text) {
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");
        props.put("mail.smtp.starttls.required", "true");
        Session mailSession = Session.getInstance(props);
        mailSession.setDebug(true);
        MimeMessage mailMessage = new MimeMessage(mailSession);
        try {
            mailMessage.setFrom(new InternetAddress(from));
            // The message is new, so this single recipient is the only one it is sent to.
            mailMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
            mailMessage.setSubject(subject);
            Multipart multiPart = new MimeMultipart();
            BodyPart textPart = new 
            	MimeBodyPart();
            textPart.setText(text);
            multiPart.addBodyPart(textPart);
            mailMessage.setContent(multiPart);
            mailMessage.saveChanges();            
            Transport transport = mailSession.getTransport("smtp");
            transport.connect(host, user, pwd);
            transport.sendMessage(mailMessage, mailMessage.getAllRecipients());
            transport.close();
        }catch (Exception ee) {
            ee.printStackTrace();
        }
    }
    /**
     * Changes only the sender, recipient and subject; host, user and pwd keep their initial
     * values.
     */
    public void setAddress(String from, String to, String subject) {
        this.from = from;
        this.to = to;
        this.subject = subject;
    }
}
