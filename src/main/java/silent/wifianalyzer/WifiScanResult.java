/*
 * Holds one Wi-Fi scan entry and derives display values from its raw RSSI, frequency and
 * capability string. The constructor computes the quality, the occupied-channel list and the
 * security label once. signal5levels and frequency2realChannel are computed on demand each time
 * the list adapter draws a row.
 */
package silent.wifianalyzer;

import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.ArrayList;

public class WifiScanResult {
    String SSID;
    String BSSID;
    String capabilities;
    /**
     * RSSI in dBm; the quality and the bar levels are both derived from it.
     */
    Integer level;
    Integer quality;
    Integer frequency;
    ArrayList<Float> channel = new ArrayList<>();
    String security;
    String manufacturer;
    /**
     * Bounds for the linear mapping used below API 14; -100 dBm or weaker maps to 0, and 0 dBm or
     * stronger maps to the top level.
     */
    int MIN_RSSI = -100;
    int MAX_RSSI = 0;

    public WifiScanResult(String ssid,String bssid,String capabilities,final int level, final int frequency, String manufacturer) {
        this.SSID = ssid;
        this.BSSID = bssid;
        this.capabilities = capabilities;
        // level must be assigned before level2quality runs, because getWifiSignalStrength reads
        // this.level.
        this.level = level;
        this.quality = level2quality();
        this.frequency = frequency;
        this.channel = frequency2channel(frequency);
        this.security = capabilities2security(capabilities);
        this.manufacturer = manufacturer;
    }

    public String capabilities2security(String capabilities) {
        String security = "OPEN";
        // WPA2 is tested first because a WPA2 capability string also contains "WPA"; with no match
        // the label stays OPEN.
        if (capabilities.contains("WPA2")) {
            security = "WPA2";
        } else if (capabilities.contains("WPA")) {
            security = "WPA";
        } else if (capabilities.contains("WEP")) {
            security = "WEP";
        }
        return security;
    }

    public int signal5levels() {
        return getWifiSignalStrength(5);
    }

    public int level2quality() {
        // Asking for 101 levels gives a quality from 0 to 100.
        return getWifiSignalStrength(100+1);
    }

    public int getWifiSignalStrength(int numberOfLevels) {
        int level;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // API level 14 and above
            level = WifiManager.calculateSignalLevel(this.level, numberOfLevels);
        } else {
            // under API level 14
            if(this.level <= MIN_RSSI) {
                level = 0;
            } else if(this.level >= MAX_RSSI) {
                level = numberOfLevels - 1;
            } else {
                int inputRange = MAX_RSSI - MIN_RSSI;
                int outputRange = numberOfLevels-1;
                // Example: -50 dBm with 5 levels gives 50 * 4 / 100 = 2.
                level = (int)((float)(this.level - MIN_RSSI) * outputRange / inputRange);
            }
        }
        return level;
    }

    public String frequency2realChannel() {
        String channel = "?";
        for (int i=2412;i<=2472;i+=5) {
            if (this.frequency == i) {
                // Example: 2437 MHz gives (2437 - 2412) / 5 + 1 = 6.
                channel = Integer.toString((i-2412)/5+1);
                break;
            }
        }
        if (this.frequency == 2484) channel = "14";
        return channel;
    }

    public ArrayList<Float> frequency2channel(Integer frequency) {
        // treat the 22MHz around the frequency as the channels it occupies
        ArrayList<Float> Channel = new ArrayList<>();
        // Example: 2412 MHz yields [0.25, 1, 2, 3], and 2417 MHz starts with 0.5. The fractional
        // entries are added first, so the list stays ascending. Frequencies outside 2401–2495 MHz
        // give an empty list.
        if (frequency == 2412) {
            Channel.add(0.25f);
        }
        if (frequency == 2417) {
            Channel.add(0.5f);
        }
        for (int i=2401;i<=2461;i+=5) {
            // Channel n counts when its 22 MHz window, starting at 2401 + 5(n-1) MHz, contains the
            // frequency.
            if (i <= frequency && frequency <= i+22) {
                Channel.add((float) (i-2401)/5+1);
            }
        }
        if (2473 <= frequency && frequency <= 2495) {
            Channel.add(14f);
        }

        return Channel;
    }
}
