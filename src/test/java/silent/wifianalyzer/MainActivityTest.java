/*
 * Drives MainActivity on Robolectric against a fixed scan of four networks. It checks the channel
 * graph, the tap highlight, the drawer indicator and drawer items, the AP list, sharing and vendor
 * lookup. @Before loads the scan and the connected SSID before any launch, and launch() builds the
 * activity and waits one scan tick. Because the activity scans on background threads in real time,
 * the tests wait with Device.tick or polling loops and count live loop threads through scanLoops.
 */
package silent.wifianalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What MainActivity does, run on Robolectric's Wi-Fi device. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These relation colours are read from the tap and AP-list tests. BLUE marks the connected or
     * tapped Home itself, ORANGE marks Near, whose span partly overlaps Home's, GREY marks Far,
     * which only touches Home's edge, and GREEN marks Twin, on the same span; ListAdapterTest
     * shares GREEN.
     */
    static final int BLUE = Color.rgb(36, 165, 255);
    static final int ORANGE = Color.rgb(255, 64, 0);
    static final int GREY = Color.rgb(204, 204, 204);
    static final int GREEN = Color.rgb(221, 255, 68);

    // Home spans channels 4..8, Near 6..10 (partial), Far 8..12 (shares only the edge 8), Twin 4..8 (nested).
    static final List<String> NETWORKS = Arrays.asList(
            "Home\tfc:ff:aa:41:88:e1\t[WPA2-PSK-CCMP][ESS]\t-45\t2437",
            "Near\t00:00:01:12:34:56\t[ESS]\t-60\t2447",
            "Far\t00:14:6c:3c:4d:5e\t[WPA-PSK-TKIP][ESS]\t-70\t2457",
            "Twin\t02:00:00:aa:bb:cc\t[WEP][ESS]\t-80\t2437");

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void device() {
        Device.scan(NETWORKS);
        Device.connect("Home");
    }

    /**
     * This runs after every test, pass or fail; activity stays null when a test never reached
     * launch, hence the check.
     */
    @After
    public void stopScanLoops() {
        if (activity != null) {
            activity.NowActivity = "";
        }
    }

    /**
     * setup() runs create, start and resume; the tick then lets the first background scan finish
     * and post its results to the UI.
     */
    void launch() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Device.tick();
    }

    /** Threads inside MainActivity's scan loops, once a stopped loop has had its last sleep. */
    static long scanLoops() throws InterruptedException {
        Thread.sleep(1000);
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> Arrays.stream(thread.getStackTrace())
                .anyMatch(frame -> frame.getClassName().startsWith(MainActivity.class.getName() + "$"))).count();
    }

    List<LineDataSet> graph() {
        return ((LineChart) activity.findViewById(R.id.chart1)).getData().getDataSets();
    }

    /**
     * The view is passed as null and the position doubles as the id; the tests use 0 for the graph
     * and AP-list toggle, 1 for the bug report and 2 for share.
     */
    void drawerItem(int position) {
        ListView drawer = activity.findViewById(R.id.drawerlistView);
        drawer.performItemClick(null, position, position);
    }

    @Test
    public void graphDrawsEachNetworkAsAHumpOverItsChannels() throws Exception {
        List<String> networks = new ArrayList<>(NETWORKS);
        // A second Far on channel 1 at -50 dBm exercises the duplicate-SSID label and the shared
        // colour.
        networks.add("Far\t00:14:6c:00:00:01\t[ESS]\t-50\t2412");
        Device.scan(networks);
        // Wi-Fi is switched off first, so the assertion after launch shows that the activity turns
        // it back on.
        Device.wifi().setWifiEnabled(false);
        launch();
        assertTrue(Device.wifi().isWifiEnabled());
        List<LineDataSet> sets = graph();
        assertEquals(5, sets.size());
        List<Entry> home = sets.get(0).getValues();
        // Home at 2437 MHz spans channels 4 to 8, so its hump has five entries: -100 at both ends
        // and its level, -45, at channel 6 in the middle.
        assertEquals(5, home.size());
        assertEquals(-100f, home.get(0).getVal(), 0);
        assertEquals(4f, home.get(0).getXIndex(), 0);
        assertEquals(-45f, home.get(2).getVal(), 0);
        assertEquals(6f, home.get(2).getXIndex(), 0);
        assertEquals(-100f, home.get(4).getVal(), 0);
        assertEquals(8f, home.get(4).getXIndex(), 0);
        assertEquals("Home", sets.get(0).getLabel());
        // The later entry with a duplicate SSID is the fifth set and gets an asterisk on its
        // label.
        assertEquals("Far*", sets.get(4).getLabel());
        assertEquals(Color.rgb(47, 255, 5), sets.get(0).getColor());
        assertEquals(Color.rgb(253, 153, 51), sets.get(1).getColor());
        // One colour per SSID: the second Far takes the first one's colour, not the fifth.
        assertEquals(sets.get(2).getColor(), sets.get(4).getColor());
        assertTrue(sets.get(0).isDrawFilledEnabled());
        assertNotNull(activity.findViewById(R.id.adMob));
        assertEquals(1, ShadowLog.getLogsForTag("Tracker").size());
        // After destroy and one more tick, no thread may remain in MainActivity's loops.
        controller.destroy();
        Device.tick();
        assertEquals(0, scanLoops());
    }

    /**
     * Maps a channel and a level to pixels the way the chart places them. On a 1080 x 600 chart,
     * channel 6 at -45 dBm lands at x = 40 + 6/13 x 1000 ≈ 501.5 and y = 560 - 0.55 x 520 = 274.
     */
    void tap(LineChart chart, float channel, float level) {
        // The chart's axes: x labels 0 to 13, y -100 to 0 dBm, inside a 40 px margin.
        float x = 40 + channel / 13 * (chart.getWidth() - 80);
        float y = chart.getHeight() - 40 - (level + 100) / 100 * (chart.getHeight() - 80);
        long now = SystemClock.uptimeMillis();
        // DOWN and UP share one time and point, and the chart reports a selection only on UP.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapHighlightsAnSsidByOverlapUntilTappedAgain() throws Exception {
        launch();
        LineChart chart = activity.findViewById(R.id.chart1);
        // Tapping Home's peak selects Home: its line widens to 4 and every set is recoloured by
        // how its span relates to Home's.
        tap(chart, 6, -45);
        // The highlight is read after a scan tick, while the restore after the second tap is read
        // at once.
        Device.tick();
        List<LineDataSet> sets = graph();
        assertEquals(4f, sets.get(0).getLineWidth(), 0);
        assertEquals(BLUE, sets.get(0).getColor());
        assertEquals(ORANGE, sets.get(1).getColor());
        assertEquals(GREY, sets.get(2).getColor());
        assertEquals(GREEN, sets.get(3).getColor());
        // A second tap on the same point clears the highlight, bringing back width 2.5 and the
        // per-index colours.
        tap(chart, 6, -45);
        sets = graph();
        assertEquals(2.5f, sets.get(0).getLineWidth(), 0);
        assertEquals(Color.rgb(47, 255, 5), sets.get(0).getColor());
        assertEquals(Color.rgb(150, 50, 206), sets.get(3).getColor());
    }

    @Test
    public void indicatorTogglesTheDrawerAndFollowsItsSlide() throws Exception {
        launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        ImageView indicator = activity.findViewById(R.id.drawer_indicator);
        DrawerArrowDrawable arrow = (DrawerArrowDrawable) indicator.getDrawable();
        // Clicking the indicator opens the drawer; once the slide completes, the arrow's parameter
        // reaches 1 and it is flipped, and closing brings both back.
        indicator.performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(1f, arrow.getParameter(), 0.01);
        assertTrue(arrow.isFlip());
        indicator.performClick();
        settle(drawer);
        assertEquals(0f, arrow.getParameter(), 0.01);
        assertFalse(arrow.isFlip());
    }

    /**
     * Advances the main looper 20 times by 50 ms, one second in all. computeScroll is called at
     * each step because no frames are drawn here to drive the drawer's settle animation.
     */
    void settle(DrawerLayout drawer) {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    @Test
    public void apListShowsEachNetworkColouredByRelationToTheConnection() throws Exception {
        launch();
        // Every signal becomes half of the requested levels, which the assertions below read as
        // 50% progress and the 2-bar icons.
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        drawerItem(0);
        ListView list = apList();
        ListAdapter.ViewHolder home = row(list, 0);
        assertEquals("Home", home.SSID.getText().toString());
        assertEquals("(FC:FF:AA:41:88:E1)", home.BSSID.getText().toString());
        assertEquals("Unknown", home.manufacturer.getText().toString());
        // The channel number is split over two text views, so they are joined before comparing.
        assertEquals("Channel: 6", home.channel.getText().toString() + home.channel2.getText());
        assertEquals("(2437 MHz)", home.frequency.getText().toString());
        assertEquals("WPA2", home.security.getText().toString());
        assertEquals(-45, home.level.getLevel());
        assertEquals(50, home.level.getProgress());
        // Home is secured with WPA2 and gets the lock icon; Near is open and gets the plain 2-bar
        // icon below.
        assertEquals(R.drawable.ic_signal_wifi_2_bar_lock_white_48dp, shadowOf(home.wifipic.getDrawable()).getCreatedFromResId());
        assertEquals(Color.rgb(255, 193, 7), home.level.getFinishedStrokeColor());
        int[] colours = { BLUE, ORANGE, GREY, GREEN };
        for (int i = 0; i < 4; i++) {
            ListAdapter.ViewHolder row = row(list, i);
            assertEquals(colours[i], row.SSID.getCurrentTextColor());
            assertEquals(colours[i], row.BSSID.getCurrentTextColor());
        }
        ListAdapter.ViewHolder near = row(list, 1);
        assertEquals(R.drawable.ic_signal_wifi_2_bar_white_48dp, shadowOf(near.wifipic.getDrawable()).getCreatedFromResId());
    }

    /** The AP list once its first scan is in. */
    ListView apList() throws InterruptedException {
        ListView list = activity.findViewById(R.id.ScanResult);
        for (int i = 0; list.getAdapter() == null; i++) {
            assertTrue(i < 50);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    /**
     * A null convertView makes the adapter build a fresh row; its tag is the ViewHolder.
     */
    ListAdapter.ViewHolder row(ListView list, int position) {
        return (ListAdapter.ViewHolder) list.getAdapter().getView(position, null, list).getTag();
    }

    @Test
    public void channelGraphItemBringsTheGraphBack() throws Exception {
        launch();
        drawerItem(0);
        Device.tick();
        drawerItem(0);
        Device.tick();
        assertEquals(4, graph().size());
        assertNull(activity.findViewById(R.id.ScanResult));
        // There and back within one scan's sleep leaves one loop scanning.
        drawerItem(0);
        drawerItem(0);
        Device.tick();
        assertEquals(1, scanLoops());
    }

    @Test
    public void bugReportOpensTheIssuesPage() throws Exception {
        launch();
        drawerItem(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://code.example/sample-user/sample-app/issues/new"), intent.getData());
    }

    @Test
    public void shareListsPlainTextTargetsAndStartsThePickedOne() throws Exception {
        // A single text/plain SEND target is registered, so the share sheet has exactly one item
        // to pick.
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "org.example.mail";
        target.activityInfo.name = "org.example.mail.Compose";
        target.activityInfo.applicationInfo = new ApplicationInfo();
        target.activityInfo.applicationInfo.packageName = "org.example.mail";
        target.nonLocalizedLabel = "Mail";
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, target);
        launch();
        drawerItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        BottomSheet sheet = (BottomSheet) ShadowDialog.getLatestDialog();
        TextView title = sheet.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_title);
        assertEquals("Share", title.getText().toString());
        GridView grid = sheet.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.example.mail.Compose", started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(started.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.app_description)));
    }

    @Test
    public void apListShowsEachVendorFromTheLookupService() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port, which is released again for the server
        // process to take.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The server runs in its own JVM from the source file, resolved against the working
        // directory, and writes to the test's console.
        Process server = new ProcessBuilder("java", "stubs/OuiServer.java", "" + port).inheritIO().start();
        String before = System.getProperty("oui.lookup.url");
        try {
            // Probes the port up to 100 times at 200 ms, about 20 seconds, until the server
            // accepts connections.
            for (int i = 0; ; i++) {
                try (Socket probe = new Socket("127.0.0.1", port)) {
                    break;
                } catch (IOException notYet) {
                    assertTrue(i < 100);
                    Thread.sleep(200);
                }
            }
            // OUILookup reads this property on each call, so setting it before launch sends every
            // lookup to the local server.
            System.setProperty("oui.lookup.url", "http://127.0.0.1:" + port + "/");
            launch();
            drawerItem(0);
            ListView list = apList();
            // The vendors are in NETWORKS order; the server has no entry for Twin's prefix
            // 02-00-00, so it answers 404 and the row shows Unknown.
            String[] vendors = { "IEEE Registration Authority", "XEROX CORPORATION", "NETGEAR", "Unknown" };
            for (int i = 0; i < 4; i++) {
                ListAdapter.ViewHolder row = row(list, i);
                assertEquals(vendors[i], row.manufacturer.getText().toString());
            }
        } finally {
            // This runs even when an assertion fails, so the old lookup address is put back and
            // the server process is stopped.
            System.setProperty("oui.lookup.url", before);
            server.destroy();
        }
    }

    @Test
    public void optionsMenuIsInflated() throws Exception {
        launch();
        assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
    }
}
