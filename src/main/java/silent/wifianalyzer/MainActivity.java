/*
 * Scans nearby Wi-Fi access points and shows them in one activity with two modes, a channel graph
 * and an access point list, switched from a side drawer by swapping the content view and setting
 * NowActivity. Each mode's init method wires the drawer and starts a background loop that scans
 * about once a second. The loop hands its results to ScanHandler, which alone touches the chart or
 * list on the UI thread. Only one loop runs at a time: each init stores its new thread in
 * ScanThread, and an older loop stops once that field or NowActivity no longer matches it. Tapping
 * a curve toggles a highlighted SSID, and both the tap handler and the graph loop colour every
 * curve by how its channel span overlaps the highlighted ones. Vendor names come from OUILookup
 * once a startup probe lookup has succeeded.
 */
package silent.wifianalyzer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Legend;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart taps reach this class through the value-selection listener, which onValueSelected
 * implements; the chart registers it in InitMain.
 */
public class MainActivity extends Activity implements OnChartValueSelectedListener {

    /**
     * Latest scan, one item per ScanResult in the order the system returned them. Each loop pass
     * assigns a fresh list, so a list already handed to ScanHandler is not refilled by the next
     * pass.
     */
    private List<WifiScanResult> WifiScanResultItems = new ArrayList<>();
    /**
     * Same list the graph loop last charted, kept so that a tapped data set index maps straight
     * back to its item, since the loop adds one data set per item in list order.
     */
    private List<WifiScanResult> HighlightScanResultItems = new ArrayList<>();
    /**
     * Becomes true once the startup probe lookup returns without throwing; until then every
     * scanned item gets the vendor "Unknown".
     */
    boolean manufacturerIsOK = false;
    private LineChart mChart;
    /**
     * SSID whose curves are highlighted; the empty string means none, and then curves use mColors
     * instead of the overlap colours.
     */
    private String _HighLightSSID = "";
    /**
     * Current mode, "Main" for the graph or "APList" for the list. The scan loops and the handler
     * cases check it, so it has to be set before the matching init method starts a loop.
     */
    String NowActivity = "Main";
    Runnable ScanResultListViewRunnable, ManufacturerRunnable, ScanRunnable;
    // The latest scan loop's thread. A loop that is no longer it ends at its next check.
    volatile Thread ScanThread;
    private ListView mDrawerList;
    /**
     * Shared slot: the probe and each loop pass write a vendor here just before passing it into a
     * WifiScanResult.
     */
    String manufacturer;
    ListView ScanResultListView;
    /**
     * Data sets built by the graph loop on its latest pass.
     */
    ArrayList<LineDataSet> dataSets;
    /**
     * X-axis labels built in InitMain; both the handler and onValueSelected chart against this
     * list.
     */
    ArrayList<String> xVals;
    WifiManager wifi_mng;
    private DrawerArrowDrawable drawerArrowDrawable;
    /**
     * Last drawer slide fraction, from 0 when closed to 1 when open, written only by the drawer
     * listeners.
     */
    private float offset;
    /**
     * Whether the arrow drawable is flipped; it only changes when the slide fraction comes near 0
     * or 1.
     */
    private boolean flipped;
    private AdView adView;

    /**
     * Handler is built without a Looper during field init on the main thread, so handleMessage
     * runs on the UI thread. The scan threads post here instead of touching views themselves.
     * Codes: -1 clears the chart, 1 shows the data sets and 2 rebuilds the AP list from the list
     * that comes with the message, since the scan thread fills a new one for its next scan.
     */
    private Handler ScanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1: {
                    if (NowActivity.equals("Main")) {
                        mChart.clear();
                    }
                    break;
                }
                case 1: {
                    if (NowActivity.equals("Main")) {
                        // The list was built by the graph loop; the fill style is applied here, on
                        // the UI thread, just before the chart takes the data.
                        ArrayList<LineDataSet> dataSets = (ArrayList<LineDataSet>) msg.obj;
                        for (int i = 0; i < dataSets.size(); i++) {
                            dataSets.get(i).setDrawCircles(false);
                            dataSets.get(i).setDrawFilled(true);
                            dataSets.get(i).setFillColor(dataSets.get(i).getColor());
                            // Alpha 50 out of 255 lets overlapping filled humps show through one
                            // another.
                            dataSets.get(i).setFillAlpha(50);
                        }
                        LineData data = new LineData(xVals, dataSets);
                        mChart.setData(data);
                        mChart.invalidate();
                        Legend l = mChart.getLegend();
                        // Places the legend over the plotting area; this is set on every redraw
                        // from this case.
                        l.setPosition(Legend.LegendPosition.ON_THE_DATA);
                    }
                    break;
                }
                case 2: {
                    if (NowActivity.equals("APList")) {
                        // Saves the first visible row and its pixel offset below the list padding,
                        // so the scroll spot survives the adapter swap. With no child view the
                        // offset is 0. Example: row 4 on top with its top 12 px above the padding
                        // gives index 4 and top -12.
                        int index = ScanResultListView.getFirstVisiblePosition();
                        View v = ScanResultListView.getChildAt(0);
                        int top = (v == null) ? 0 : (v.getTop() - ScanResultListView.getPaddingTop());
                        // A new adapter is made for each message instead of changing the old one,
                        // because msg.obj is a new list on every pass.
                        ListAdapter scanResultAdapter = new ListAdapter(MainActivity.this);
                        scanResultAdapter.setWifiManager(wifi_mng);
                        scanResultAdapter.setData((List<WifiScanResult>) msg.obj);
                        ScanResultListView.setAdapter(scanResultAdapter);
                        // Restores the saved row and offset, so the list does not jump back to the
                        // top every second.
                        ScanResultListView.setSelectionFromTop(index, top);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Palette cycled by list position when nothing is highlighted; with nine colours, item 10 gets
     * mColors[10 % 9], which is mColors[1].
     */
    private int[] mColors = new int[] {
            Color.rgb(47, 255, 5),
            Color.rgb(253, 153, 51),
            Color.rgb(101, 205, 252),
            Color.rgb(150, 50, 206),
            Color.rgb(99, 206, 49),
            Color.rgb(31, 101, 199),
            Color.rgb(204, 255, 105),
            Color.rgb(252, 52, 255),
            Color.rgb(188, 255, 255)
    };

    /**
     * Overlap colours by index: 0 for curves of the highlighted SSID, 1 when a curve reaches
     * inside a highlighted span but neither span holds the other, 3 when it reaches inside and one
     * span holds the other, 2 in every other case.
     */
    private int[] mHighLighColors = new int[] {
            Color.rgb(36, 165, 255),    //藍-HighLight
            Color.rgb(255, 64, 0),      //紅-PartContain
            Color.rgb(204, 204, 204),   //白-AllDiff
            Color.rgb(221, 255, 68),    //綠-AllContain
    };

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen flags are set before any content view, so both layouts open without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A new instance still holds the initial "Main" here, so the graph screen is the one that
        // comes up at creation.
        if (NowActivity.equals("Main")) {
            setContentView(R.layout.activity_main);
            InitMain();
        }
        else if (NowActivity.equals("APList")) {
            setContentView(R.layout.activity_scanresult);
            InitScanResult();
        }
        // Probe lookup on a fixed address, run off the UI thread. Its only lasting effect is
        // turning manufacturerIsOK on when the lookup works, since the loops overwrite
        // manufacturer with their own lookups. If it throws, the flag stays false and every item
        // reads "Unknown".
        ManufacturerRunnable = new Runnable() {
            public void run() {
                try {
                    manufacturer = OUILookup.ouiLookup(OUILookup.formatForOuiLookup("fc:ff:aa:41:88:e1"));
                    manufacturerIsOK = true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(ManufacturerRunnable).start();
        // Sends one screen view for "/Home" each time the activity is created.
        Tracker mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        mTracker.setScreenName("/Home");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Adds one grid item per app that accepts a plain-text ACTION_SEND, using the app's list
     * position as the item id, so the click's which value indexes straight back into the same
     * list. With no matching app the sheet has no items. The builder is returned unbuilt; the
     * caller builds and shows it.
     */
    private BottomSheet.Builder getShareActions(BottomSheet.Builder builder, String msg) {
        PackageManager pm = getPackageManager();
        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
        final List<ResolveInfo> list = pm.queryIntentActivities(shareIntent, 0);
        for (int i = 0; i < list.size(); i++) {
            builder.sheet(i, list.get(i).loadIcon(pm), list.get(i).loadLabel(pm));
        }
        builder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final ActivityInfo activity = list.get(which).activityInfo;
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // Each click clones the intent and pins it to the chosen component, so the text
                // goes straight to that app instead of through the system chooser.
                final Intent newIntent = (Intent) shareIntent.clone();
                // NEW_TASK is needed to start the chosen app in its own task; RESET_TASK_IF_NEEDED
                // brings that task up from its root.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                newIntent.setComponent(name);
                startActivity(newIntent);
            }
        });
        return builder;
    }

    /**
     * Sets up the access point list screen; activity_scanresult must already be the content view,
     * since every lookup here reads its views. Wires the drawer, starts the list loop and loads
     * the ad banner. Storing the new thread in ScanThread makes any graph loop still running exit
     * at its next check.
     */
    private void InitScanResult() {
        ScanResultListView = findViewById(R.id.ScanResult);
        mDrawerList = findViewById(R.id.drawerlistView);
        // Drawer entries by position: 0 returns to the graph, 1 opens the issue page in a browser,
        // 2 opens the share sheet.
        final String[] values = new String[] { "Channel Graph", "Bug Report", "Share" };
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, values) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Every row the adapter hands out, new or recycled, has its text set to black.
                View view =super.getView(position, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);
                textView.setTextColor(Color.BLACK);
                return view;
            }
        };
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0: {
                        // Order matters: the view swap comes first so InitMain finds the graph
                        // layout's views, then the mode, so the new graph loop's condition holds
                        // from its first check and this screen's loop fails its own.
                        setContentView(R.layout.activity_main);
                        NowActivity = "Main";
                        InitMain();
                        break;
                    }
                    case 1: {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://code.example/sample-user/sample-app/issues/new"));
                        // The page opens in whichever app handles ACTION_VIEW for that address.
                        startActivity(browserIntent);
                        break;
                    }
                    case 2: {
                        // Grid-style bottom sheet of share targets; the shared text is the app
                        // description followed by the project page line.
                        BottomSheet.Builder builder = new BottomSheet.Builder(MainActivity.this, R.style.BottomSheet_StyleDialog).grid();
                        builder.title("Share");
                        final BottomSheet shareSheet = getShareActions(builder, getString(R.string.app_description) + "\n" + "GitHub Page : https://code.example/sample-user/sample-app").build();
                        shareSheet.show();
                        break;
                    }
                }
            }
        });
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ImageView imageView = findViewById(R.id.drawer_indicator);
        drawerArrowDrawable = new DrawerArrowDrawable(getResources(), true);
        drawerArrowDrawable.setStrokeColor(Color.WHITE);
        imageView.setImageDrawable(drawerArrowDrawable);
        drawer.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The slide fraction is passed to the drawable on every slide event; the flip
                // state only changes near the ends, so between them the last state is kept.
                offset = slideOffset;

                // Sometimes slideOffset ends up so close to but not quite 1 or 0.
                if (slideOffset >= .995) {
                    flipped = true;
                    drawerArrowDrawable.setFlip(flipped);
                } else if (slideOffset <= .005) {
                    flipped = false;
                    drawerArrowDrawable.setFlip(flipped);
                }

                drawerArrowDrawable.setParameter(offset);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The indicator icon toggles the start-side drawer: it closes it if any part is
                // showing, otherwise opens it.
                if (drawer.isDrawerVisible(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });
        ScanResultListViewRunnable = new Runnable() {
            public void run() {
                try {
                    // The loop runs only while the AP list mode is active and its thread is the
                    // latest. Switching mode makes it exit at its next check, up to one sleep later.
                    while (NowActivity.equals("APList") && Thread.currentThread() == ScanThread) {
                        // The manager is fetched again on each pass and kept in the field that the
                        // list adapter is also given.
                        wifi_mng = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                        // Results are read right after the scan request without waiting, so a pass
                        // shows whatever list the system holds at that moment.
                        wifi_mng.startScan();
                        WifiScanResultItems = new ArrayList<WifiScanResult>();
                        List<ScanResult> result_list = wifi_mng.getScanResults();
                        for (int i = 0; i < result_list.size(); i++) {
                            if (manufacturerIsOK) {
                                manufacturer = OUILookup.ouiLookup(OUILookup.formatForOuiLookup(result_list.get(i).BSSID));
                            } else {
                                manufacturer = "Unknown";
                            }
                        }
                        for (int i = 0; i < result_list.size(); i++) {
                            if (manufacturerIsOK) {
                                manufacturer = OUILookup.ouiLookup(OUILookup.formatForOuiLookup(result_list.get(i).BSSID));
                            } else {
                                manufacturer = "Unknown";
                            }
                            // One item per result, carrying its SSID, BSSID, capabilities, level
                            // in dBm and frequency, plus the vendor found just above.
                            WifiScanResultItems.add(new WifiScanResult(result_list.get(i).SSID,
                                    result_list.get(i).BSSID, result_list.get(i).capabilities, result_list.get(i).level, result_list.get(i).frequency, manufacturer));
                        }
                        // The new list goes to the UI thread with code 2; the sleep then spaces
                        // passes about one second apart plus the scan time.
                        ScanHandler.obtainMessage(2, WifiScanResultItems).sendToTarget();
                        Thread.sleep(1000);
                    }
                }
                catch (Exception e) {
                    // The try surrounds the whole loop, so any exception, from a lookup or an
                    // interrupted sleep, ends this loop for good and only its trace is printed.
                    e.printStackTrace();
                }
            }
        };
        // ScanThread is set before start, so the new loop's identity check passes on its first
        // test.
        ScanThread = new Thread(ScanResultListViewRunnable);
        ScanThread.start();
        // Loads a banner ad into the layout's ad view each time this screen is set up.
        adView = findViewById(R.id.adMob);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Sets up the graph screen; activity_main must already be the content view. Turns Wi-Fi on if
     * it is off, wires the drawer, builds the x-axis labels and the graph loop, sets up the chart,
     * and only then starts the loop, so the chart and labels exist before the first message can
     * arrive.
     */
    private void InitMain() {
        wifi_mng = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // Scanning needs Wi-Fi on, so it is switched on here if the user has it off.
        if (!wifi_mng.isWifiEnabled())
        {
            wifi_mng.setWifiEnabled(true);
        }
        mDrawerList = findViewById(R.id.drawerlistView);
        // Drawer entries by position: 0 opens the access point list, 1 the issue page, 2 the share
        // sheet.
        final String[] values = new String[] { "AP List", "Bug Report", "Share" };
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, values) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view =super.getView(position, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);
                textView.setTextColor(Color.BLACK);
                return view;
            }
        };
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0: {
                        // View swap first, then the mode, then the init, for the same reasons as
                        // the switch back to the graph.
                        setContentView(R.layout.activity_scanresult);
                        NowActivity = "APList";
                        InitScanResult();
                        break;
                    }
                    case 1: {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://code.example/sample-user/sample-app/issues/new"));
                        startActivity(browserIntent);
                        break;
                    }
                    case 2: {
                        BottomSheet.Builder builder = new BottomSheet.Builder(MainActivity.this, R.style.BottomSheet_StyleDialog).grid();
                        builder.title("Share");
                        final BottomSheet shareSheet = getShareActions(builder, getString(R.string.app_description) + "\n" + "GitHub Page : https://code.example/sample-user/sample-app").build();
                        shareSheet.show();
                        break;
                    }
                }
            }
        });
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ImageView imageView = findViewById(R.id.drawer_indicator);
        drawerArrowDrawable = new DrawerArrowDrawable(getResources(), true);
        drawerArrowDrawable.setStrokeColor(Color.WHITE);
        imageView.setImageDrawable(drawerArrowDrawable);
        drawer.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                offset = slideOffset;

                // Sometimes slideOffset ends up so close to but not quite 1 or 0.
                if (slideOffset >= .995) {
                    flipped = true;
                    drawerArrowDrawable.setFlip(flipped);
                } else if (slideOffset <= .005) {
                    flipped = false;
                    drawerArrowDrawable.setFlip(flipped);
                }

                drawerArrowDrawable.setParameter(offset);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerVisible(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });

        // Builds sixteen labels: index 0 is "0", indexes 1 and 2 are "0.25" and "0.5", and each
        // index k from 3 to 15 shows k minus 2, so "1" sits at index 3 and "13" at 15. Each curve
        // uses its item's channel values directly as indexes into this list.
        xVals = new ArrayList<String>();
        for (int i = 0; i < 14; i++) {
            if (i == 0) {
                xVals.add("" + i);
                xVals.add("0.25");
                xVals.add("0.5");
            }
            else {
                xVals.add("" + i);
            }
        }
        // Graph loop: scans, builds one filled curve per access point, colours the curves and
        // posts them; it runs on a background thread and never touches the chart itself.
        ScanRunnable = new Runnable() {
            public void run() {
                try
                {
                    // The loop runs only while the graph mode is active and its thread is the
                    // latest. Picking "AP List" in the drawer ends it at its next check.
                    while (NowActivity.equals("Main") && Thread.currentThread() == ScanThread)
                    {
                        wifi_mng = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                        wifi_mng.startScan();
                        WifiScanResultItems = new ArrayList<WifiScanResult>();
                        List<ScanResult> result_list = wifi_mng.getScanResults();
                        for (int i = 0; i < result_list.size(); i++) {
                            if (manufacturerIsOK) {
                                manufacturer = OUILookup.ouiLookup(OUILookup.formatForOuiLookup(result_list.get(i).BSSID));
                            } else {
                                manufacturer = "Unknown";
                            }
                        }
                        for (int i = 0; i < result_list.size(); i++) {
                            if (manufacturerIsOK) {
                                manufacturer = OUILookup.ouiLookup(OUILookup.formatForOuiLookup(result_list.get(i).BSSID));
                            } else {
                                manufacturer = "Unknown";
                            }
                            WifiScanResultItems.add(new WifiScanResult(result_list.get(i).SSID,
                                    result_list.get(i).BSSID, result_list.get(i).capabilities, result_list.get(i).level, result_list.get(i).frequency, manufacturer));
                        }

                        // Positions of all items sharing the highlighted SSID; several access
                        // points can share one SSID, and each of them counts as a highlighted
                        // span.
                        final ArrayList<Integer> _HighLightIndex = new ArrayList<Integer>();
                        if (!_HighLightSSID.equals("")) {
                            for (int i = 0; i < WifiScanResultItems.size(); i++) {
                                if (_HighLightSSID.equals(WifiScanResultItems.get(i).SSID)) {
                                    _HighLightIndex.add(i);
                                }
                            }
                        }
                        dataSets = new ArrayList<LineDataSet>();
                        for (int i = 0; i < WifiScanResultItems.size(); i++) {
                            // Points the tap lookup list at this pass's items, so data set indexes
                            // from the next chart map onto the same list.
                            HighlightScanResultItems = WifiScanResultItems;
                            final ArrayList<Entry> values = new ArrayList<Entry>();
                            boolean isContain = false;
                            boolean isAllContain = false;
                            if (!_HighLightSSID.equals("")) {
                                // isContain: some channel value of this item lies strictly between
                                // the first and last channel values of a highlighted item.
                                // Example: highlighted span 5 to 9 and this item spanning 7 to 11
                                // makes it true through 7. The break only leaves the inner loop,
                                // but once set the flag stays true.
                                for (int z = 0; z < WifiScanResultItems.get(i).channel.size(); z++) {
                                    for (int x = 0; x < _HighLightIndex.size(); x++) {
                                        if ((WifiScanResultItems.get(_HighLightIndex.get(x)).channel.get(0) < WifiScanResultItems.get(i).channel.get(z)) &&
                                                (WifiScanResultItems.get(i).channel.get(z) < WifiScanResultItems.get(_HighLightIndex.get(x)).channel.get(WifiScanResultItems.get(_HighLightIndex.get(x)).channel.size() - 1))) {
                                            isContain = true;
                                            break;
                                        }
                                    }
                                }
                                // isAllContain: for some highlighted item, one span holds the
                                // other, ends included. Spans 5 to 9 and 7 to 11 fail both tests,
                                // so the curve gets mHighLighColors[1]; a span of 6 to 8 is held,
                                // giving mHighLighColors[3].
                                for (int x = 0; x < _HighLightIndex.size(); x++) {
                                    if (((WifiScanResultItems.get(_HighLightIndex.get(x)).channel.get(0) >= WifiScanResultItems.get(i).channel.get(0)) &&
                                            (WifiScanResultItems.get(i).channel.get(WifiScanResultItems.get(i).channel.size() - 1) >= WifiScanResultItems.get(_HighLightIndex.get(x)).channel.get(WifiScanResultItems.get(_HighLightIndex.get(x)).channel.size() - 1))) ||
                                            ((WifiScanResultItems.get(_HighLightIndex.get(x)).channel.get(0) <= WifiScanResultItems.get(i).channel.get(0)) &&
                                                    (WifiScanResultItems.get(i).channel.get(WifiScanResultItems.get(i).channel.size() - 1) <= WifiScanResultItems.get(_HighLightIndex.get(x)).channel.get(WifiScanResultItems.get(_HighLightIndex.get(x)).channel.size() - 1))))
                                    {
                                        isAllContain = true;
                                        break;
                                    }
                                }
                            }
                            // Shape of each curve: the first and last channel values are pinned at
                            // -100 and every value between them gets the item's level, giving a
                            // flat-topped hump over its span. The channel list needs at least one
                            // value, because get(0) on an empty list throws and ends the loop.
                            values.add(new Entry(-100f, WifiScanResultItems.get(i).channel.get(0)));
                            for (int z = 1; z < WifiScanResultItems.get(i).channel.size() - 1; z++) {
                                values.add(new Entry(WifiScanResultItems.get(i).level, WifiScanResultItems.get(i).channel.get(z)));
                            }
                            values.add(new Entry(-100f, WifiScanResultItems.get(i).channel.get(WifiScanResultItems.get(i).channel.size() - 1)));
                            // Counts items with this SSID, itself included, so a count above 1
                            // means the SSID repeats and the legend label gets a trailing star.
                            int SSID_Count = 0;
                            for (int z = 0; z < WifiScanResultItems.size(); z++) {
                                if (WifiScanResultItems.get(z).SSID.equals(WifiScanResultItems.get(i).SSID))
                                    SSID_Count += 1;
                            }
                            LineDataSet d;
                            if (SSID_Count > 1) {
                                d = new LineDataSet(values, WifiScanResultItems.get(i).SSID + "*");
                            } else {
                                d = new LineDataSet(values, WifiScanResultItems.get(i).SSID);
                            }
                            d.setLineWidth(2.5f);
                            d.setCircleSize(4f);
                            int color;
                            // With no highlight, colours cycle by position, but an item reuses the
                            // colour of the first earlier item with the same SSID, so repeated
                            // SSIDs share a colour. Data set z matches item z because one set is
                            // added per item, in order.
                            if (_HighLightIndex.size() == 0) {
                                color = mColors[i % mColors.length];
                                for (int z = 0; z < i; z++) {
                                    if (WifiScanResultItems.get(z).SSID.equals(WifiScanResultItems.get(i).SSID)) {
                                        color = dataSets.get(z).getColor();
                                        break;
                                    }
                                }
                            } else {
                                // With a highlight, curves of the chosen SSID get the first
                                // overlap colour and a thicker line; the rest are coloured by the
                                // two overlap flags.
                                if (_HighLightSSID.equals(WifiScanResultItems.get(i).SSID)) {
                                    d.setLineWidth(4f);
                                    color = mHighLighColors[0];
                                } else if (isContain) {
                                    if (isAllContain) {
                                        color = mHighLighColors[3];
                                    } else {
                                        color = mHighLighColors[1];
                                    }
                                } else {
                                    color = mHighLighColors[2];
                                }
                            }
                            d.setColor(color);
                            d.setCircleColor(color);
                            dataSets.add(d);
                        }
                        // The sets go to the UI thread with code 1, where the fill style is
                        // applied; since the next pass makes a new list, the handler never sees
                        // this one change.
                        ScanHandler.obtainMessage(1, dataSets).sendToTarget();
                        Thread.sleep(1000);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
        // Taps stay on so they reach onValueSelected; drag, scale and pinch are off so the axis
        // stays fixed on the sixteen labels, and the chart's own highlight is off so highlighting
        // is left to the SSID colours.
        mChart = findViewById(R.id.chart1);
        mChart.setOnChartValueSelectedListener(this);
        mChart.setDrawGridBackground(false);
        mChart.setBackgroundColor(Color.rgb(30, 30, 30));
        mChart.setStartAtZero(true);
        mChart.setDrawYValues(false);
        mChart.setHighlightEnabled(false);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setDescription("");
        // ScanThread is set before start, so the loop's identity check passes at once and any list
        // loop still running ends at its next check.
        ScanThread = new Thread(ScanRunnable);
        ScanThread.start();
        // Loads a banner ad into this layout's ad view each time the graph screen is set up.
        adView = findViewById(R.id.adMob);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the running scan loop at its next check.
        ScanThread = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the menu_main items to the options menu; returning true shows it.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the UI thread when a curve is tapped. The data set index is read as a position in
     * HighlightScanResultItems. Tapping the highlighted SSID again clears it; any other SSID
     * becomes the new highlight. The chart is then rebuilt at once from the last scan with the
     * same shape and colour rules as the graph loop, and the loop uses the new value from its next
     * pass.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex) {
        // An index outside the list skips the toggle and rebuild; only the log line runs.
        if (dataSetIndex < HighlightScanResultItems.size())
        {
            if (!_HighLightSSID.equals(HighlightScanResultItems.get(dataSetIndex).SSID))
            {
                _HighLightSSID = HighlightScanResultItems.get(dataSetIndex).SSID;
            }
            else
            {
                _HighLightSSID = "";
            }
            final ArrayList<Integer> _HighLightIndex = new ArrayList<Integer>();
            if (!_HighLightSSID.equals("")) {
                for (int i = 0; i < HighlightScanResultItems.size(); i++) {
                    if (_HighLightSSID.equals(HighlightScanResultItems.get(i).SSID)) {
                        _HighLightIndex.add(i);
                    }
                }
            }
            // A local list, so the dataSets field the graph loop fills stays untouched.
            final ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
            for (int i = 0; i < HighlightScanResultItems.size(); i++) {
                final ArrayList<Entry> values = new ArrayList<Entry>();
                boolean isContain = false;
                boolean isAllContain = false;
                if (!_HighLightSSID.equals("")) {
                    for (int z = 0; z < HighlightScanResultItems.get(i).channel.size(); z++) {
                        for (int x = 0; x < _HighLightIndex.size(); x++) {
                            if ((HighlightScanResultItems.get(_HighLightIndex.get(x)).channel.get(0) < HighlightScanResultItems.get(i).channel.get(z)) &&
                                    (HighlightScanResultItems.get(i).channel.get(z) < HighlightScanResultItems.get(_HighLightIndex.get(x)).channel.get(HighlightScanResultItems.get(_HighLightIndex.get(x)).channel.size() - 1))) {
                                isContain = true;
                                break;
                            }
                        }
                    }
                    for (int x = 0; x < _HighLightIndex.size(); x++) {
                        if (((HighlightScanResultItems.get(_HighLightIndex.get(x)).channel.get(0) >= HighlightScanResultItems.get(i).channel.get(0)) &&
                                (HighlightScanResultItems.get(i).channel.get(HighlightScanResultItems.get(i).channel.size() - 1) >= HighlightScanResultItems.get(_HighLightIndex.get(x)).channel.get(HighlightScanResultItems.get(_HighLightIndex.get(x)).channel.size() - 1))) ||
                                ((HighlightScanResultItems.get(_HighLightIndex.get(x)).channel.get(0) <= HighlightScanResultItems.get(i).channel.get(0)) &&
                                        (HighlightScanResultItems.get(i).channel.get(HighlightScanResultItems.get(i).channel.size() - 1) <= HighlightScanResultItems.get(_HighLightIndex.get(x)).channel.get(HighlightScanResultItems.get(_HighLightIndex.get(x)).channel.size() - 1))))
                        {
                            isAllContain = true;
                            break;
                        }
                    }
                }
                values.add(new Entry(-100f, HighlightScanResultItems.get(i).channel.get(0)));
                for (int z = 1; z < HighlightScanResultItems.get(i).channel.size() - 1; z++) {
                    values.add(new Entry(HighlightScanResultItems.get(i).level, HighlightScanResultItems.get(i).channel.get(z)));
                }
                values.add(new Entry(-100f, HighlightScanResultItems.get(i).channel.get(HighlightScanResultItems.get(i).channel.size() - 1)));
                int SSID_Count = 0;
                for (int z = 0; z < HighlightScanResultItems.size(); z++) {
                    if (HighlightScanResultItems.get(z).SSID.equals(HighlightScanResultItems.get(i).SSID))
                        SSID_Count += 1;
                }
                LineDataSet d;
                if (SSID_Count > 1) {
                    d = new LineDataSet(values, HighlightScanResultItems.get(i).SSID + "*");
                } else {
                    d = new LineDataSet(values, HighlightScanResultItems.get(i).SSID);
                }
                d.setLineWidth(2.5f);
                d.setCircleSize(4f);
                int color;
                if (_HighLightIndex.size() == 0) {
                    color = mColors[i % mColors.length];
                    for (int z = 0; z < i; z++) {
                        if (HighlightScanResultItems.get(z).SSID.equals(HighlightScanResultItems.get(i).SSID)) {
                            color = dataSets.get(z).getColor();
                            break;
                        }
                    }
                } else {
                    if (_HighLightSSID.equals(HighlightScanResultItems.get(i).SSID)) {
                        d.setLineWidth(4f);
                        color = mHighLighColors[0];
                    } else if (isContain) {
                        if (isAllContain) {
                            color = mHighLighColors[3];
                        } else {
                            color = mHighLighColors[1];
                        }
                    } else {
                        color = mHighLighColors[2];
                    }
                }
                d.setColor(color);
                d.setCircleColor(color);
                dataSets.add(d);
            }
            // The same fill styling the handler applies for code 1, since this path sets the chart
            // data without going through the handler.
            for (int i = 0; i < dataSets.size(); i++) {
                dataSets.get(i).setDrawCircles(false);
                dataSets.get(i).setDrawFilled(true);
                dataSets.get(i).setFillColor(dataSets.get(i).getColor());
                dataSets.get(i).setFillAlpha(50);
            }
            LineData data = new LineData(xVals, dataSets);
            mChart.setData(data);
            mChart.invalidate();
        }
        // Logs the tapped value, its x index and the data set index, whether or not the chart was
        // rebuilt.
        Log.i("VAL SELECTED",
                "Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
                        + ", DataSet index: " + dataSetIndex);
    }

    /**
     * Tapping empty chart space changes nothing, so the current highlight stays.
     */
    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        //判断当前是横屏还是竖屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
        }
    }

}
