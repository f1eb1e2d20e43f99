/*
 * Holds mail settings as public, mutable fields that Email reads and, for feedback mail,
 * overwrites; each new instance starts with these defaults.
 */
package cn.bravomex.ddch.email;

public class EmailProperties {

    public String Email_one = "recipient1@mail.example";
    public String Email_two = "recipient2@mail.example";
    public String Email_three = "recipient3@mail.example";
    public String Email_four = "recipient4@mail.example";
    public String Email_fine = "recipient5@mail.example";
    public String TO = "orders@shop.example";                    //订单类的收件方
    public String Email_Body = "<a href=\"http://www.baidu.com\">This Is Email Body</a>";
    public String Email_Content = "text/plain";
    public String Email_Header = "get user ideas.";

    public String MAIL_NAME = "Order";  //收件方显示的电子邮箱名称
    /**
     * Email uses this and Email_Subject2 in place of MAIL_NAME and Email_Subject when feedback is
     * set.
     */
    public String MAIL_NAME2 = "Feedback";  //反馈类的邮箱名称
    public String Email_Subject = "下单提醒";
    public String Email_Subject2 = "意见反馈";
    
    public String FROM_Feedback = "feedback@shop.example";
    /**
     * Host and port come from the ddch.smtp.host and ddch.smtp.port system properties; POST stays
     * null without the latter, and Email then omits the port.
     */
    public String Email_Host = System.getProperty("ddch.smtp.host", "smtp.163.com");
    public String FROM_Buy = "sender@mail.example"; //发件邮箱地址
    public String FROM_NAME = "sender";     //登陆的163名字,不带@163.com
    public String PSWD = "YOUR_PASSWORD";    //登陆的密码
    public String POST = System.getProperty("ddch.smtp.port");
    
    /**
     * When true, Email attaches an authenticator that logs in with FROM_NAME and PSWD.
     */
    public boolean validate = true;    //是否需要认证
    
    
}
