/*
 * Drives the account screens end to end against the local tracker server started by TrackerTest.
 * It covers registration with and without SMS permission, verification with a right code, a wrong
 * code and a failed insert, login with good and bad passwords, reuse of a stored session, and
 * logout. Each test builds activities with Robolectric, types into fields by id and clicks. It
 * then calls settle, so that AsyncTasks and the main looper finish before the toasts, started
 * activities and database rows read back through sql are checked.
 */
package com.torrenor.rahul.g_tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.telephony.SmsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends TrackerTest {
    @Test
    public void registerTextsCodeAndOpensVerification() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.button2).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        Register register = Robolectric.buildActivity(Register.class, next).setup().get();
        type(register, R.id.editText3, "Asha");
        type(register, R.id.editText4, "asha@example.com");
        type(register, R.id.editText5, "pw1");
        type(register, R.id.editText6, "5550101");
        register.findViewById(R.id.button3).performClick();
        // The first click happens without SEND_SMS, so it only produces a permission request and
        // no text is sent.
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(register).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        // Clearing the queue means the later nextActivity check sees only what the granted click
        // starts.
        shadowOf(register).clearNextStartedActivities();

        // The grant is made on the application, which is what checkSelfPermission consults, so the
        // second click passes the check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        register.findViewById(R.id.button3).performClick();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5550101", sms.getDestinationAddress());
        // The code is random, so the test checks only that it is numeric and appears in the
        // message text.
        assertTrue(Register.code.matches("[0-9]+") && sms.getText().contains(Register.code));
        assertEquals("Asha asha@example.com pw1 5550101", Register.name + " " + Register.email + " " + Register.password + " " + Register.phone);
        assertEquals(verification.class.getName(), nextActivity(register));
    }

    /**
     * Fills Register's statics as if registration had just run. The name and password include an
     * apostrophe, an ampersand, a space and a hash, so quoting and URL encoding of the insert are
     * exercised. The stored code is fixed at 123456, so the typed code alone decides the outcome.
     */
    private verification verify(String code) {
        Register.name = "Asha D'Souza";
        Register.email = "asha@example.com";
        Register.password = "p&w #1";
        Register.phone = "5550101";
        Register.code = "123456";
        verification activity = Robolectric.buildActivity(verification.class).setup().get();
        type(activity, R.id.editText13, code);
        activity.findViewById(R.id.button9).performClick();
        settle();
        return activity;
    }

    @Test
    public void rightCodeCreatesAccount() throws Exception {
        verification activity = verify("123456");
        assertEquals("Account Created", ShadowToast.getTextOfLatestToast());
        assertEquals(Login.class.getName(), nextActivity(activity));
        // Exactly one row matching every field shows that all four values arrived unaltered.
        assertEquals(1, sql("select * from users where name = ? and email = ? and password = ? and phone = ?", "Asha D'Souza", "asha@example.com", "p&w #1", "5550101").length());
    }

    @Test
    public void failedInsertCreatesNoAccount() throws Exception {
        // Stopping the server first makes the insert request fail. The @After call later repeats
        // destroy and waitFor on the ended process, and both return at once.
        stopTracker();
        verification activity = verify("123456");
        assertEquals("Account not created", ShadowToast.getTextOfLatestToast());
        assertNull(nextActivity(activity));
    }

    @Test
    public void wrongCodeStoresNothing() throws Exception {
        verification activity = verify("654321");
        // The mismatch message appears in a snackbar, so it is read through the design library's
        // snackbar_text id.
        assertEquals("Verification code does not match", text(activity, android.support.design.R.id.snackbar_text));
        assertNull(nextActivity(activity));
        // The users table must be completely empty after a wrong code.
        assertEquals(0, sql("select * from users").length());
    }

    /**
     * Inserts the account directly through sql, so the login tests do not depend on registration
     * working; the password argument decides success.
     */
    private Login logIn(String password) throws Exception {
        sql("insert into users (name, email, password, phone) values (?, ?, ?, ?)", "Asha", "asha@example.com", "pw1", "5550101");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.editText, "asha@example.com");
        type(login, R.id.editText2, password);
        login.findViewById(R.id.button).performClick();
        settle();
        return login;
    }

    @Test
    public void loginKeepsSessionAndOpensMain() throws Exception {
        Login login = logIn("pw1");
        session ses = new session(login);
        assertTrue(ses.loggedin());
        // The group key is null because login selects no group.
        assertEquals("asha@example.com Asha null", ses.emailid() + " " + ses.name() + " " + ses.gkey());
        assertEquals(MainActivity.class.getName(), nextActivity(login));

        // A second Login built while the session is still stored must forward to MainActivity from
        // onCreate without any input.
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextActivity(again));
    }

    @Test
    public void wrongPasswordStaysLoggedOut() throws Exception {
        Login login = logIn("nope");
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        // A failed login must leave the session logged out, not just show the toast.
        assertFalse(new session(login).loggedin());
        assertNull(nextActivity(login));
    }

    @Test
    public void logoutEndsSession() {
        // Sets the session directly on the application context, group key included, so that
        // MainActivity starts as a logged-in user.
        new session(RuntimeEnvironment.getApplication()).setLogdin(true, "asha@example.com", "Asha", "k1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.logout);
        assertFalse(new session(main).loggedin());
        assertEquals(Login.class.getName(), nextActivity(main));
    }
}
