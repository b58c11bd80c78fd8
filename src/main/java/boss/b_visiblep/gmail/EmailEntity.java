package boss.b_visiblep.gmail;

/**
 * A mail to send through GMailSender. A null username, password or sender means the account of
 * the mail settings.
 */
public class EmailEntity {

    private String username;
    private String password;
    private String subject;
    private String body;
    private String fromUser;
    private String toUsers;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getToUsers() {
        return toUsers;
    }

    /**
     * @param toUsers the recipients, separated by commas
     */
    public void setToUsers(String toUsers) {
        this.toUsers = toUsers;
    }
}
