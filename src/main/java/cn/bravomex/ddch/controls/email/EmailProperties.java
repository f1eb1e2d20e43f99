/*
 * Default mail settings that each Email reads: five recipient addresses, the sender identity and
 * account, SMTP host and optional port, and body, header and subject texts. Name and subject each
 * have an order variant and a feedback variant.
 */
package cn.bravomex.ddch.controls.email;

public class EmailProperties {
	public String Email_one="recipient1@mail.example";
	public String Email_two="recipient2@mail.example";
	public String Email_three="recipient3@mail.example";
	public String Email_four="recipient4@mail.example";
	public String Email_fine="recipient5@mail.example";
	public String TO="receive@shop.example";//接收方
	public String Email_Body="<a href=\"http://www.baidu.com\">This Is Email Body</a>";
	public String Email_Content="text/plain";//发信格式
	public String Email_Header="get user ideas.";
	public String MAIL_NAME="Order";//邮件名称
	public String MAIL_NAME2="Feedback";
	public String Email_Subject= "下单提醒";//邮件主题
	public String Email_Subject2= "意见反馈";//邮件主题
	public String FROM_Feedback="feedback@shop.example";//意见反馈发件人地址
	public String Email_Host = "smtp.163.com";//发送主机
	public String FROM_Buy = "sender@mail.example";//下单发信地址
	public String FROM_NAME="sender";//发信账号
	public String PSWD ="YOUR_PASSWORD";//密码
	/**
	 * Null leaves mail.smtp.port unset, so JavaMail uses its default SMTP port.
	 */
	public String POST= null;
	public boolean validate = true;//是否验证
}
