/*
 * Checks the map, group list and join screens against the local tracker server. Google Maps is
 * replaced by the stub classes, so markers, hues and the camera target can be read as fields.
 * Before each test, the database gets three users and three groups. Meena has empty coordinates.
 * Family (k1) holds all three users, Office (k'2) holds Asha and Ravi, and Club (k3) has no
 * members. open stores a session, grants location permission, sets whether GPS is enabled and
 * starts MainActivity. map digs the stub map out of the fragment in the frame.
 */
package com.torrenor.rahul.g_tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MapGroupTest extends TrackerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * The apostrophe in this email exercises quoting of parameters through the URL and the server.
     */
    private static final String RAVI = "ravi.o'neil@example.com";

    @Before
    public void twoGroups() throws Exception {
        String[][] users = {{"Asha", "asha@example.com", "12.5", "77.25"}, {"Ravi", RAVI, "13.0", "77.5"}, {"Meena", "meena@example.com", "", ""}};
        // Each user's four values fill the four ? marks in order, while password and phone are
        // fixed literals.
        for (String[] u : users) sql("insert into users (name, email, password, phone, lat, loong) values (?, ?, 'pw', '555', ?, ?)", u);
        // 'k''2' is SQL's doubled quote, so the stored key is k'2.
        sql("insert into groups values ('Family', 'k1'), ('Office', 'k''2'), ('Club', 'k3')");
        // RAVI is passed twice because two of the ? marks stand for him.
        sql("insert into members values ('k1', 'asha@example.com'), ('k1', ?), ('k1', 'meena@example.com'), ('k''2', 'asha@example.com'), ('k''2', ?)", RAVI, RAVI);
    }

    private MainActivity open(String email, String name, String key, boolean gps) {
        new session(app).setLogdin(true, email, name, key);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The gps flag decides whether the GPS provider reports as enabled, which lets a test
        // reach the settings-dialog path.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settling lets the requests that MainActivity starts at launch finish before the test
        // inspects anything.
        settle();
        return main;
    }

    private static GoogleMap map(MainActivity main) {
        SupportMapFragment fragment = (SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame)
                .getChildFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        // A one-element array is used because a lambda cannot assign a local variable; map[0] is
        // already set on return only because the stub's getMapAsync calls back synchronously.
        fragment.getMapAsync(m -> map[0] = m);
        return map[0];
    }

    @Test
    public void myLocationIsMarkedAndUploaded() throws Exception {
        // No group key is passed, so the only marker expected is the user's own.
        MainActivity main = open(RAVI, "Ravi", null, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.75);
        here.setLongitude(77.625);
        shadowOf(locations).simulateLocation(here);
        settle();
        GoogleMap map = map(main);
        Marker me = map.markers.get(0);
        // The title "Ravi is here " ends in a space, which together with the joining space gives
        // the double space before 12.75.
        assertEquals("Ravi is here  12.75 77.625 " + BitmapDescriptorFactory.HUE_GREEN, me.title + " " + me.position.latitude + " " + me.position.longitude + " " + me.hue);
        assertEquals(12.75, map.target.latitude, 0);
        // The new fix is read back from the server to confirm it was uploaded, not just drawn.
        JSONObject row = sql("select lat, loong from users where email = ?", RAVI).getJSONObject(0);
        assertEquals("12.75 77.625", row.getString("lat") + " " + row.getString("loong"));
    }

    @Test
    public void permissionAnswerIsToasted() {
        // Denied must come first: once the grant is made on the application, a new MainActivity
        // might not request again, and getLastRequestedPermission could still return the earlier
        // request.
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
            // The grant is made before the answer is delivered, so the application's permission
            // state agrees with the answer passed in.
            if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
            assertEquals(answer == PackageManager.PERMISSION_GRANTED ? "GPS permission granted" : "GPS permission denied", ShadowToast.getTextOfLatestToast());
            // A grant must register exactly one location listener, and a denial none.
            assertEquals(answer == PackageManager.PERMISSION_GRANTED ? 1 : 0, shadowOf(locations).getLocationUpdateListeners().size());
        }
    }

    @Test
    public void gpsOffOffersLocationSettings() {
        // With GPS off, a dialog is expected, and its positive button must open the system
        // location settings.
        MainActivity main = open("asha@example.com", "Asha", null, false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next.getAction());
    }

    @Test
    public void groupMembersWithLocationAreMarked() {
        MainActivity main = open("asha@example.com", "Asha", "k1", true);
        Map<String, Float> hues = new HashMap<>();
        // Markers are collected by title, so each person is expected to appear once.
        for (Marker m : map(main).markers) hues.put(m.title, m.hue);
        Map<String, Float> expected = new HashMap<>();
        expected.put("Asha is here ", BitmapDescriptorFactory.HUE_GREEN);
        expected.put("Ravi is here ", BitmapDescriptorFactory.HUE_ROSE);
        // Asha, the user, is green and Ravi is rose; Meena has no marker because her stored
        // coordinates are empty.
        assertEquals(expected, hues);
        // 12.5 is Asha's stored latitude, so the camera centres on the current user.
        assertEquals(12.5, map(main).target.latitude, 0);
    }

    @Test
    public void myGroupsListAndChoose() {
        MainActivity main = open(RAVI, "Ravi", null, true);
        shadowOf(main).clickMenuItem(R.id.groups);
        settle();
        // After the list replaces the map fragment, no location listener may remain.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        ListView list = main.findViewById(R.id.listv);
        // Ravi belongs to k1 and k'2, so the list has two rows, and row 1 is Office.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Office k'2", ((TextView) row.findViewById(R.id.textView8)).getText() + " " + ((TextView) row.findViewById(R.id.textView9)).getText());
        row.performClick();
        settle();
        session ses = new session(main);
        assertEquals("true " + RAVI + " Ravi k'2", ses.loggedin() + " " + ses.emailid() + " " + ses.name() + " " + ses.gkey());
        // After Office is chosen, the map returns with markers for its two members, Asha and Ravi.
        assertEquals(2, map(main).markers.size());
    }

    @Test
    public void noGroupShowsMessage() {
        MainActivity main = open("nobody@example.com", "Nobody", null, true);
        shadowOf(main).clickMenuItem(R.id.groups);
        settle();
        // A user in no group sees the message, and the list is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.textView7).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.listv).getVisibility());
    }

    @Test
    public void serverDownCrashesNothing() throws Exception {
        // The server is stopped before open, so every request the screens make fails.
        stopTracker();
        MainActivity main = open("asha@example.com", "Asha", "k1", true);
        assertTrue(map(main).markers.isEmpty());
        shadowOf(main).clickMenuItem(R.id.groups);
        settle();
        // With no answer at all, the no-group message stays hidden, unlike the empty answer in
        // noGroupShowsMessage.
        assertEquals(View.GONE, main.findViewById(R.id.textView7).getVisibility());
        assertEquals("Could not join the group", text(join("k1"), R.id.textView5));
    }

    /**
     * Opens a new MainActivity as Meena with no group, follows the join menu item into joing,
     * types the key and presses the button.
     */
    private joing join(String key) {
        MainActivity main = open("meena@example.com", "Meena", null, true);
        shadowOf(main).clickMenuItem(R.id.joingroup);
        joing activity = Robolectric.buildActivity(joing.class, shadowOf(main).getNextStartedActivity()).setup().get();
        type(activity, R.id.editText12, key);
        activity.findViewById(R.id.button6).performClick();
        settle();
        return activity;
    }

    @Test
    public void joinExistingGroup() throws Exception {
        joing activity = join("k'2");
        assertEquals("now you are member of group", text(activity, R.id.textView5));
        // The key field is cleared after a successful join.
        assertEquals("", text(activity, R.id.editText12));
        assertEquals(1, sql("select * from members where group_key = 'k''2' and email = 'meena@example.com'").length());
    }

    @Test
    public void unknownKeyIsRefused() throws Exception {
        joing activity = join("k9");
        assertEquals("Group does not exist", text(activity, R.id.textView5));
        // Still the five memberships from the setup, so an unknown key adds nothing.
        assertEquals(5, sql("select * from members").length());
    }
}
