/*
 * Builds one JavaMail session per sender from system properties and its own arguments, acting as
 * its own Authenticator, and sends plain-text mails through it; sendMail is synchronized, so one
 * instance sends one mail at a time.
 */
package boss.b_visiblep.gmail;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends mail over SMTP. The server and the account come from system properties: mail.smtp.host
 * (smtp.gmail.com), mail.smtp.port (465), mail.smtp.ssl.enable (true), mail.user and
 * mail.password; a user or password handed in replaces the setting.
 */
public class GMailSender extends Authenticator {

    private final String user;
    private final String password;
    private final Session session;

    public GMailSender(String user, String password) {
        // A null argument falls back to the property, and a missing property to an empty string,
        // so user and password are never null.
        this.user = user != null ? user : System.getProperty("mail.user", "");
        this.password = password != null ? password : System.getProperty("mail.password", "");

        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
        props.setProperty("mail.smtp.port", System.getProperty("mail.smtp.port", "465"));
        props.setProperty("mail.smtp.ssl.enable", System.getProperty("mail.smtp.ssl.enable", "true"));
        // SMTP authentication is on only when the user is not empty; with an empty user the mail
        // is sent without logging in.
        props.setProperty("mail.smtp.auth", String.valueOf(!this.user.isEmpty()));
        session = Session.getInstance(props, this);
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

    /**
     * @param recipients the addresses, separated by commas
     */
    public synchronized void sendMail(String subject, String body, String sender, String recipients) throws Exception {
        MimeMessage message = new MimeMessage(session);
        // A null sender uses the account user as the From address.
        message.setFrom(new InternetAddress(sender != null ? sender : user));
        message.setSubject(subject);
        message.setText(body);
        // InternetAddress.parse splits the comma-separated list and throws AddressException on a
        // malformed address; Transport.send's MessagingException also reaches the caller.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        Transport.send(message);
    }
}
