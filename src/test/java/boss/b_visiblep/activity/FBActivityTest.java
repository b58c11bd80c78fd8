/*
 * Tests the feedback screen end to end. Each test logs in, opens the feedback form from a new
 * login screen, and lets GMailSender deliver to a local GreenMail SMTP server whose address and
 * account reach the app through system properties. Together the tests cover a successful send with
 * the form cleared, a sender without trips, a failed send that keeps the form, and the order of
 * the validation messages.
 */
package boss.b_visiblep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import boss.b_visiblep.LiveTestBase;
import boss.b_visiblep.R;
import boss.b_visiblep.bean.LoginResult;
import boss.b_visiblep.factory.SharedPreferenceFactory;
import boss.b_visiblep.utils.Constants;

import com.google.gson.Gson;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FBActivityTest extends LiveTestBase {

    private GreenMail smtp;

    @Before
    public void startSmtp() {
        // A dynamic port avoids clashes; the host and port properties are set after start, when
        // the port is known, and SSL is off because this server speaks plain SMTP.
        smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        smtp.setUser("app@localhost", "app@localhost", "secret");
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
        System.setProperty("mail.smtp.ssl.enable", "false");
        // User and password match setUser, so the authenticated send is accepted.
        System.setProperty("mail.user", "app@localhost");
        System.setProperty("mail.password", "secret");
    }

    @After
    public void stopSmtp() {
        // Clearing the properties returns later tests in the same JVM to GMailSender's defaults.
        smtp.stop();
        for (String key : new String[]{"mail.smtp.host", "mail.smtp.port", "mail.smtp.ssl.enable", "mail.user", "mail.password"}) {
            System.clearProperty(key);
        }
    }

    /**
     * The first login finishes its screen and stores the user, so a second login screen is started
     * to reach the feedback button; the form then opens with the stored username.
     */
    private FBActivity openFeedbackFromLogin() {
        LoginActivity loginActivity = login("asha", "asha123");
        waitFor(loginActivity::isFinishing);
        LoginActivity next = start(LoginActivity.class, null);
        next.findViewById(R.id.btnFeedback).performClick();
        return start(FBActivity.class, shadowOf(next).getNextStartedActivity());
    }

    /**
     * The feedback layout reuses the login ids: txtUsername holds the email, txtPassword the
     * message, and btnLogin submits.
     */
    private static void fill(FBActivity activity, String email, String mobile, String message) {
        ((EditText) activity.findViewById(R.id.txtUsername)).setText(email);
        ((EditText) activity.findViewById(R.id.txtMobileNumber)).setText(mobile);
        ((EditText) activity.findViewById(R.id.txtPassword)).setText(message);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void validFeedbackIsMailedThenFormClearsAndBackAsksToClose() throws Exception {
        FBActivity activity = openFeedbackFromLogin();
        assertEquals("asha", text(activity, R.id.txtUsername));

        fill(activity, "asha@mail.example", "9876543210", "The bus was late");
        waitFor(() -> Constants.FEEDBACK_SUCCESS_MESSAGE.equals(dialogText()));
        assertEquals("", text(activity, R.id.txtMobileNumber));
        assertEquals("", text(activity, R.id.txtPassword));

        // GreenMail keeps one copy for each of the two To addresses, so two received messages mean
        // one sent mail.
        waitFor(() -> smtp.getReceivedMessages().length == 2);
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("Feedback Message From  : asha@mail.example", mail.getSubject());
        // getHeader with a delimiter joins every To value into one string.
        assertEquals("feedback@mail.example, support@mail.example", mail.getHeader("To", ", "));
        String body = GreenMailUtil.getBody(mail);
        assertTrue(body.contains("Login Id                 : P1001"));
        assertTrue(body.contains("Feedback Message         : The bus was late"));

        // Back first asks for confirmation; only the dialog's OK finishes the screen.
        activity.onBackPressed();
        assertEquals(Constants.FEEDBACK_CLOSE_MESSAGE, dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackWithoutTripFromSubdomainAddressIsMailed() {
        FBActivity activity = openFeedbackFromLogin();
        // Replacing the stored login result with an empty trip list removes the Login Id line from
        // the body; the dotted, subdomain address must still pass validation.
        SharedPreferenceFactory.getSharedPreference().saveUser(activity, new Gson().fromJson("{\"PassengerTripsList\":[]}", LoginResult.class));

        fill(activity, "asha.k@mail.school-1.co.in", "9876543210", "The bus was late");
        waitFor(() -> smtp.getReceivedMessages().length == 2);
        assertFalse(GreenMailUtil.getBody(smtp.getReceivedMessages()[0]).contains("Login Id"));
    }

    @Test
    public void failedSendSaysSoAndKeepsTheForm() {
        FBActivity activity = openFeedbackFromLogin();
        // With the server stopped the send fails, and the dialog must say so while the typed
        // values stay.
        smtp.stop();

        fill(activity, "asha@mail.example", "9876543210", "The bus was late");
        waitFor(() -> dialogText() != null && dialogText().startsWith("Unable to submit your feedback"));
        assertEquals("9876543210", text(activity, R.id.txtMobileNumber));
        assertEquals("The bus was late", text(activity, R.id.txtPassword));
    }

    @Test
    public void eachCheckShowsItsMessageInOrderAndSendsNothing() throws Exception {
        FBActivity activity = openFeedbackFromLogin();
        // Each row breaks exactly one rule with every earlier field valid, so the expected message
        // shows the checks run in this order.
        String[][] cases = {
                {"", "9876543210", "late", Constants.EMAIL_ID_ENTER_MESSAGE},
                {"asha@mail", "", "", Constants.EMAIL_ID_INVALID_MESSAGE},
                {"asha@mail.example", "", "", Constants.MOBILE_NUMBER_ENTER_MESSAGE},
                {"asha@mail.example", "12345", "", Constants.MOBILE_NUMBER_INVALID_MESSAGE},
                {"asha@mail.example", "9876543210", "", Constants.FEEDBACK_ERROR_MESSAGE},
        };
        for (String[] c : cases) {
            fill(activity, c[0], c[1], c[2]);
            // The dialog is read right after the click, so validation must show its message
            // without waiting for a background send.
            assertEquals(c[3], dialogText());
        }
        // The pause gives any send started by these clicks time to arrive before the count of zero
        // is checked.
        Thread.sleep(300);
        assertEquals(0, smtp.getReceivedMessages().length);
    }
}
