/*
 * Test helpers that feed Robolectric's Wi-Fi device. scan turns tab-separated lines into
 * ScanResults, connect sets the connection's SSID, and tick waits for the app's next scan and runs
 * what that scan posted. Callers load the scan and the connection before launching, because the
 * activity reads them from the same WifiManager that wifi() returns.
 */
package silent.wifianalyzer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

/** The host's part: fills Robolectric's Wi-Fi device and lets the app's scan loop tick. */
class Device {
    /** Each line: SSID, BSSID, capabilities, level in dBm, frequency in MHz, tab-separated. */
    static void scan(List<String> lines) {
        List<ScanResult> results = new ArrayList<>();
        for (String line : lines) {
            // A line with fewer than five fields throws ArrayIndexOutOfBoundsException, and a
            // non-numeric level or frequency throws NumberFormatException.
            String[] field = line.split("\t");
            ScanResult result = new ScanResult();
            result.SSID = field[0];
            result.BSSID = field[1];
            result.capabilities = field[2];
            result.level = Integer.parseInt(field[3]);
            result.frequency = Integer.parseInt(field[4]);
            results.add(result);
        }
        // The new list replaces whatever scan results were set before.
        shadowOf(wifi()).setScanResults(results);
    }

    static void connect(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi()).setConnectionInfo(info);
    }

    static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** Waits out one 1 s scan tick in real time, then runs what it posted to the UI. */
    static void tick() throws InterruptedException {
        // 1200 ms leaves 200 ms past the 1 s tick for the scan thread to post its work.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
