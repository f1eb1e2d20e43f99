/*
 * Sends an email on its own thread over SMTP with JavaMail, using the settings in an
 * EmailProperties instance. run takes the attachment path when setsrcfile has stored an existing
 * file. Otherwise it sends plain text, first switching sender name and subject to the feedback
 * variants if isfeedback is set. Both paths send to the five Email_* addresses, record success and
 * pass it to the listener when one is set. getSendState waits for the thread to end before
 * returning that result.
 */
package cn.bravomex.ddch.controls.email;

import cn.bravomex.ddch.view.widget.lister.SendbackLister;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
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

/**
 * 功能名：邮件发送
 */
public class Email extends Thread {
	private EmailProperties			emailProperties=new EmailProperties();
	/**
	 * Overwritten by each send attempt, so getSendState on an Email that was never started returns
	 * true.
	 */
	private boolean 				success=true;
	private File                    srcfile=null;
	private SendbackLister			lister;
	private boolean 				isfeedback=false;
	public Email(String content){
		emailProperties.Email_Body=content;
		srcfile=null;
	}
	public Email(String sendToAddress,String content){
		emailProperties.TO=sendToAddress;
		emailProperties.Email_Body=content;
		srcfile=null;
	}
	/**
	 * Returns whether the file exists; a missing file clears any earlier attachment, so run falls
	 * back to the plain-text path.
	 */
	public boolean setsrcfile(File file){
		if(file.exists()){
			srcfile=file;
			return true;
		}else{
			srcfile=null;
			return false;
		}
	}
	//发送不带附件的邮件
	private void doSendNormalMail(){
		Properties prop = new Properties();
		Authenticator auth = null;
		// The authenticator supplies FROM_NAME and PSWD only when validate is true; otherwise the
		// session gets none.
		if(emailProperties.validate){
			auth = new MailAuthenticator(emailProperties.FROM_NAME,emailProperties.PSWD);
		}
		prop.put("mail.smtp.host", emailProperties.Email_Host);
		prop.put("mail.smtp.auth", emailProperties.validate);
		prop.put("mail.smtp.connectiontimeout", "10000"); 
		if(emailProperties.POST!=null){
			prop.put("mail.smtp.port", emailProperties.POST); 
		}
		prop.setProperty("mail.smtp.auth","true");
		prop.setProperty("mail.smtp.starttls.enable", "true");
		prop.setProperty("mail.smtp.starttls.required", "true");
		prop.setProperty("mail.smtp.ssl.checkserveridentity", "true");
		prop.setProperty("mail.transport.protocol", "smtp");
		prop.put("mail.smtp.timeout", "10000");//设置读取超时时间
		// getDefaultInstance shares one session across the process, so the properties given on the
		// first call are the ones that stay in effect.
		Session session = Session.getDefaultInstance(prop,auth);
		session.setDebug(true);// 检查问题在控制台输出调试
		
		Message message = new MimeMessage(session);
		try {
			message.setSubject(emailProperties.Email_Subject);
			message.setHeader("Header", emailProperties.Email_Header);
			message.setSentDate(new Date());
			Address from_address = new InternetAddress(emailProperties.FROM_Buy, emailProperties.MAIL_NAME);
			message.setFrom(from_address);//邮件发送者的昵称或别名  
			// Recipients come from the five Email_* fields. A parse failure on any address jumps
			// to the catch and reports failure.
			Address to_address[] = new InternetAddress[]{
					new InternetAddress(emailProperties.Email_one),
					new InternetAddress(emailProperties.Email_two),
					new InternetAddress(emailProperties.Email_three),
					new InternetAddress(emailProperties.Email_four),
					new InternetAddress(emailProperties.Email_fine)};
			message.setRecipients(Message.RecipientType.TO, to_address);
			message.setContent("Content", emailProperties.Email_Content);
			// setText replaces the content set on the line above, so the body goes out as plain
			// text.
			message.setText(emailProperties.Email_Body);
			message.saveChanges(); // don't forget this
			Transport transport = session.getTransport("smtp");
			// Connects explicitly with FROM_Buy and PSWD as login, independent of the session
			// authenticator.
			transport.connect(emailProperties.Email_Host, emailProperties.FROM_Buy, emailProperties.PSWD);
			transport.sendMessage(message, message.getAllRecipients());
			transport.close();
			success = true;
			// The listener runs on this worker thread, not the UI thread, and is called on both
			// success and failure.
			if(lister != null){
				lister.sendback(success);
			}
		} catch (Exception exp) {
			success = false;
			exp.printStackTrace();
			if(lister != null){
				lister.sendback(success);
			}
		}
	}
	/**
	 * 发送带文件附件的邮件
	 * @param str_file_path 附件文件
	 */
	private void doSendAdjunctMail(File str_file_path){
		Properties prop = new Properties();
		Authenticator auth = null;
		if(emailProperties.validate){
			auth = new MailAuthenticator(emailProperties.FROM_NAME,emailProperties.PSWD);
		}
		prop.put("mail.smtp.host", emailProperties.Email_Host);
		prop.put("mail.smtp.auth", emailProperties.validate);
		prop.put("mail.smtp.connectiontimeout", "10000");
		if(emailProperties.POST!=null){
			prop.put("mail.smtp.port", emailProperties.POST); 
		}
		prop.put("mail.smtp.timeout", "10000");
		prop.setProperty("mail.smtp.starttls.enable", "true");
		prop.setProperty("mail.smtp.starttls.required", "true");
		prop.setProperty("mail.smtp.ssl.checkserveridentity", "true");
		Session session = Session.getDefaultInstance(prop,auth);
		session.setDebug(true);
		MimeMessage message = new MimeMessage(session);
		try {
			message.setSubject(emailProperties.Email_Subject);
			message.setHeader("Header", emailProperties.Email_Header);
			message.setSentDate(new Date());
			Address from_address = new InternetAddress(emailProperties.FROM_Buy, emailProperties.MAIL_NAME);
			message.setFrom(from_address);
			Address to_address[] = new InternetAddress[]{
					new InternetAddress(emailProperties.Email_one),
					new InternetAddress(emailProperties.Email_two),
					new InternetAddress(emailProperties.Email_three),
					new InternetAddress(emailProperties.Email_four),
					new InternetAddress(emailProperties.Email_fine)};
			message.setRecipients(Message.RecipientType.TO, to_address);
			MimeBodyPart attachPart = new MimeBodyPart();
			FileDataSource fds = new FileDataSource(str_file_path);  
	        // A failure while attaching the file is only printed and does not stop the send
	        // attempt.
	        try  
	        {  
	            attachPart.setDataHandler(new DataHandler(fds));  
	            attachPart.setFileName(fds.getName());  
	        } catch (MessagingException e) {  
	            e.printStackTrace();  
	        }  
			BodyPart textBodyPart = new MimeBodyPart();  
	        textBodyPart.setText(emailProperties.Email_Body);
	        
	        MimeMultipart allMultipart = new MimeMultipart();
	        try  
	        {  
	            allMultipart.addBodyPart(textBodyPart);  
	            allMultipart.addBodyPart(attachPart);  
	            message.setContent(allMultipart);  
	            message.saveChanges();   
	        } catch (MessagingException e) {  
	            e.printStackTrace();  
	        } 
	        // Transport.send opens its own connection from the session properties and
	        // authenticator, unlike the explicit connect in the plain path.
	        Transport.send(message);
	        success = true;
	        if(lister != null){
				lister.sendback(success);
			}
		} catch (Exception e) {
			success = false;
			if(lister != null){
				lister.sendback(success);
			}
			e.printStackTrace();
			
		}
	}
	/**
	 * Gives JavaMail the stored user name and password when the server asks for authentication.
	 */
	class MailAuthenticator extends Authenticator {
		private String username;
	 	private String password;
		public MailAuthenticator(String userName, String password) {
			this.username = userName;
			this.password = password;
		}
		protected PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(username, password);
		}
	}
	/**
	 * 获取发送Email的情况
	 * @return  发送状态
	 */
	public boolean getSendState() {
		// Blocks the caller until the send finishes; connect and read timeouts are each 10
		// seconds. An interrupt while waiting marks the result false.
		if (this.isAlive()) {
			try {
				this.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
				success = false;
			}
		}
		return success;
	}
	@Override
	public void run() {// 线程运行时调用的操作
		// 判断邮件内容是什么邮件
		if(srcfile!=null){
			// An attachment takes priority, and the feedback name and subject switch applies only
			// to the plain-text path.
			doSendAdjunctMail(srcfile);
		}else{
			if(isfeedback){
				// Overwrites this instance's emailProperties fields, so the switch lasts for the
				// rest of this Email object.
				emailProperties.MAIL_NAME=emailProperties.MAIL_NAME2;
				emailProperties.Email_Subject=emailProperties.Email_Subject2;
			}
			doSendNormalMail();
		}
	}
	public SendbackLister getLister() {
		return lister;
	}
	public void setLister(SendbackLister lister) {
		this.lister = lister;
	}
	public boolean isIsfeedback() {
		return isfeedback;
	}
	public void setIsfeedback(boolean isfeedback) {
		this.isfeedback = isfeedback;
	}
}
