/*
 * Two static steps. formatForOuiLookup cuts a colon-separated MAC address down to its upper-case,
 * dash-joined three-octet prefix. ouiLookup sends that prefix in one HTTP GET and returns the
 * trimmed body text.
 */
package silent.wifianalyzer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Looks up an access point's vendor from its BSSID prefix through a MAC-vendor service, whose
 * base address is the system property oui.lookup.url.
 */
public class OUILookup {

    /** "fc:ff:aa:41:88:e1" gives "FC-FF-AA". */
    public static String formatForOuiLookup(String mac) {
        // An address with fewer than three colon-separated parts throws
        // ArrayIndexOutOfBoundsException.
        String[] octets = mac.toUpperCase().split(":");
        return octets[0] + "-" + octets[1] + "-" + octets[2];
    }

    /**
     * Returns the vendor's name, or "Unknown" for a prefix the service does not list. Throws when
     * the service can't be reached.
     */
    public static String ouiLookup(String oui) throws IOException {
        // The property is read on every call, so it can be changed while the app runs, as the
        // tests do; the prefix is appended exactly as given.
        URL url = new URL(System.getProperty("oui.lookup.url", "https://api.macvendors.com/") + oui);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // getResponseCode sends the request; any other error status makes getInputStream throw
            // IOException.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                return "Unknown";
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
        } finally {
            connection.disconnect();
        }
    }
}
