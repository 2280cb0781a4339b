/*
 * Builds a ListAdapter directly on the application context with Home connected. It checks the SSID
 * colour of the last row when several scanned rows share the connected SSID on different channels.
 */
package silent.wifianalyzer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListAdapterTest {
    /** The SSID colour of the last row, with "Home" connected. */
    static int colourOfLast(WifiScanResult... rows) {
        Device.connect("Home");
        ListAdapter adapter = new ListAdapter(RuntimeEnvironment.getApplication());
        adapter.setWifiManager(Device.wifi());
        adapter.setData(Arrays.asList(rows));
        // A null convertView and parent make getView inflate a fresh row, whose tag is its
        // ViewHolder.
        return ((ListAdapter.ViewHolder) adapter.getView(rows.length - 1, null, null).getTag()).SSID.getCurrentTextColor();
    }

    static WifiScanResult ap(String ssid, int frequency) {
        return new WifiScanResult(ssid, "00:00:01:00:00:00", "[ESS]", -60, frequency, "Unknown");
    }

    @Test
    public void containmentByAnyConnectedApWinsOverPartialOverlap() {
        // Channel 1 spans 0.25..3 (partial against 1..5), channel 3 spans 1..5 (nested).
        assertEquals(MainActivityTest.GREEN, colourOfLast(ap("Home", 2412), ap("Home", 2422), ap("Row", 2422)));
        // The two Home entries swap order here, so the result must not depend on which one is
        // compared first.
        assertEquals(MainActivityTest.GREEN, colourOfLast(ap("Home", 2422), ap("Home", 2412), ap("Row", 2422)));
    }
}
