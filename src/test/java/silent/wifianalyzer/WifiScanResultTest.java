/*
 * Checks WifiScanResult's derived fields on their own, using one helper that varies only the
 * capabilities and the frequency. Robolectric's WifiManager supplies the signal scaling that
 * quality and bars depend on.
 */
package silent.wifianalyzer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WifiScanResultTest {
    static WifiScanResult scan(String capabilities, int frequency) {
        return new WifiScanResult("AP", "00:00:01:00:00:00", capabilities, -60, frequency, "Unknown");
    }

    @Test
    public void channelSpanCoversTheChannelsWithinTwentyTwoMegahertz() {
        // 2412 MHz spans 0.25 to 3 and 2437 MHz (channel 6) spans 4 to 8; 2484 MHz gives channel
        // 14 alone, and a 5 GHz frequency gives no channels at all.
        assertEquals(Arrays.asList(0.25f, 1f, 2f, 3f), scan("", 2412).channel);
        assertEquals(Arrays.asList(0.5f, 1f, 2f, 3f, 4f), scan("", 2417).channel);
        assertEquals(Arrays.asList(4f, 5f, 6f, 7f, 8f), scan("", 2437).channel);
        assertEquals(Collections.singletonList(14f), scan("", 2484).channel);
        assertEquals(Collections.emptyList(), scan("", 5180).channel);
    }

    @Test
    public void realChannelIsKnownOnlyInTheTwoPointFourGigahertzBand() {
        // A frequency maps to a channel number only at a 2.4 GHz channel centre; 2414 MHz falls
        // between two centres and gives a question mark.
        assertEquals("1", scan("", 2412).frequency2realChannel());
        assertEquals("13", scan("", 2472).frequency2realChannel());
        assertEquals("14", scan("", 2484).frequency2realChannel());
        assertEquals("?", scan("", 2414).frequency2realChannel());
    }

    @Test
    public void securityIsTheStrongestSchemeNamed() {
        // When both WPA and WPA2 are listed, the result is WPA2; a capability string that names no
        // scheme gives OPEN.
        assertEquals("WPA2", scan("[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]", 2412).security);
        assertEquals("WPA", scan("[WPA-PSK-TKIP][ESS]", 2412).security);
        assertEquals("WEP", scan("[WEP][ESS]", 2412).security);
        assertEquals("OPEN", scan("[ESS]", 2412).security);
    }

    @Test
    public void qualityIsAPercentageAndBarsRunFromZeroToFour() {
        // Robolectric's Wi-Fi device gives every signal this share of the levels asked for.
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        // Half the levels gives 50 as the quality and 2 on the 0-to-4 bar scale.
        assertEquals(50, (int) scan("", 2412).quality);
        assertEquals(2, scan("", 2412).signal5levels());
    }
}
