/*
 * Feeds a list of Wi-Fi scan entries into a ListView, one inflated row per entry. Entries arrive
 * through addItem or setData, and getView fills each row through a cached ViewHolder. Each row's
 * name is coloured by how the entry's occupied-channel range relates to that of the connected
 * network. getView also picks a lock or plain signal icon and drives an ArcProgress with the
 * entry's level and quality. setWifiManager must be called before any row is drawn, because
 * getView queries the current connection on every call.
 */
package silent.wifianalyzer;

import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import silent.circleprogress.ArcProgress;

public class ListAdapter extends BaseAdapter {
    private List<WifiScanResult> mData;
    /**
     * Indexed by signal5levels, which runs from 0 (weakest) to 4 (strongest), so it must keep
     * exactly five entries.
     */
    private int[] mWifiColors;
    /**
     * Name colours by index: 0 for the connected network, 1 for a partly overlapping channel
     * range, 2 for the default, 3 for a range nested with the connected one's.
     */
    private int[] mHighLighColors;
    private LayoutInflater mInflater;
    private WifiManager wifi_mng;


    public ListAdapter(Context context) {
        mData = new ArrayList<WifiScanResult>();
        mWifiColors = new int[] {
                // red
                Color.rgb(244, 0, 50),
                // deep orange
                Color.rgb(255, 87, 34),
                // orange
                Color.rgb(255, 193, 7),
                // green
                Color.rgb(66,189,65),
                // blue
                Color.rgb(3,155,229),
        };
        mHighLighColors = new int[] {
                // blue
                Color.rgb(36,165,255),
                // deep orange
                Color.rgb(255,64,0),
                // grey
                Color.rgb(204,204,204),
                // green
                Color.rgb(221,255,68),
        };
        mInflater = LayoutInflater.from(context);
    }

    public void addItem(final WifiScanResult stats) {
        mData.add(stats);
        // Makes the ListView query getCount and getView again so the new row appears.
        notifyDataSetChanged();
    }

    public void setData(List<WifiScanResult> data) {
        // Keeps the caller's list by reference, so later changes to it show through the adapter;
        // callers must call notifyDataSetChanged themselves to get a redraw.
        this.mData = data;
    }

    public void setWifiManager(WifiManager w) {
        this.wifi_mng = w;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public WifiScanResult getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an entry's id changes when entries before it shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row pays for inflation and the findViewById lookups; recycled rows reuse
        // the holder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_item, null);
            holder.SSID = convertView.findViewById(R.id.SSID);
            holder.BSSID = convertView.findViewById(R.id.BSSID);
            holder.manufacturer = convertView.findViewById(R.id.manufacturer);
            holder.channel = convertView.findViewById(R.id.channel);
            holder.channel2 = convertView.findViewById(R.id.channel2);
            holder.frequency = convertView.findViewById(R.id.frequency);
            holder.security = convertView.findViewById(R.id.security);
            holder.wifipic = convertView.findViewById(R.id.wifipic);
            holder.level = convertView.findViewById(R.id.level);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getSSID returns UTF-8 names wrapped in double quotes, and the substring strips the first
        // and last characters before comparing with the entry's bare SSID.
        if (wifi_mng.getConnectionInfo().getSSID().substring(1,wifi_mng.getConnectionInfo().getSSID().length()-1).equals(mData.get(position).SSID)) {
            // if this AP is connected, change the color to highlighted color
            holder.SSID.setTextColor(mHighLighColors[0]);
            holder.BSSID.setTextColor(mHighLighColors[0]);
        } else {
            // this AP is not used currently
            holder.SSID.setTextColor(mHighLighColors[2]);
            holder.BSSID.setTextColor(mHighLighColors[2]);
            // Channel lists come from frequency2channel, which builds them in ascending order, so
            // get(0) and the last element are the lowest and highest occupied channels.
            for (int i=0;i<mData.size();i++) {
                // look for another entry carrying the connected SSID

                if (wifi_mng.getConnectionInfo().getSSID().substring(1,wifi_mng.getConnectionInfo().getSSID().length()-1).equals(mData.get(i).SSID) && i!=position) {
                    // Example: a connection at 2437 MHz occupies channels 4–8 and an entry at 2432
                    // MHz occupies 3–7; neither range holds the other, so the partial-overlap scan
                    // runs. An entry also occupying 4–8 matches and gets colour 3.
                    if (mData.get(i).channel.get(0) >= mData.get(position).channel.get(0) && mData.get(position).channel.get(mData.get(position).channel.size()-1) >= mData.get(i).channel.get(mData.get(i).channel.size()-1) ||
                            mData.get(i).channel.get(0) <= mData.get(position).channel.get(0) && mData.get(position).channel.get(mData.get(position).channel.size()-1) <= mData.get(i).channel.get(mData.get(i).channel.size()-1)) {
                        // one channel range lies completely within the other
                        holder.SSID.setTextColor(mHighLighColors[3]);
                        holder.BSSID.setTextColor(mHighLighColors[3]);
                        break;
                    } else {
                        round:
                        for (int j=0;j<mData.get(position).channel.size();j++) {
                            // An entry channel counts only when strictly between the other range's
                            // ends. With the connection on 4–8, an entry at 2442 MHz (5–9) hits on
                            // channel 5 and gets colour 1. An entry at 2457 MHz (8–12) only
                            // touches at 8 and stays grey.
                            if (mData.get(i).channel.get(0) < mData.get(position).channel.get(j) && mData.get(position).channel.get(j) < mData.get(i).channel.get(mData.get(i).channel.size()-1)) {
                                // the channel ranges partly overlap
                                holder.SSID.setTextColor(mHighLighColors[1]);
                                holder.BSSID.setTextColor(mHighLighColors[1]);
                                // Leaves only the inner loop, so the outer loop goes on and a
                                // later entry with the connected SSID can overwrite the colour.
                                break round;
                            }
                        }
                    }
                }
            }
        }

        holder.SSID.setText(mData.get(position).SSID);
        holder.BSSID.setText("("+mData.get(position).BSSID.toUpperCase()+")");
        holder.manufacturer.setText(mData.get(position).manufacturer);
        holder.channel.setText("Channel: ");
        // Shows the 2.4 GHz channel number, or "?" for any other frequency.
        holder.channel2.setText(mData.get(position).frequency2realChannel());
        holder.frequency.setText("("+mData.get(position).frequency + " MHz)");
        holder.security.setText(mData.get(position).security);
        // Any security label other than OPEN selects the lock icons. Both switches map levels 1–4
        // to that many bars and anything else, including 0, to the empty icon.
        if (!mData.get(position).security.equals("OPEN")) {
            switch (mData.get(position).signal5levels()) {
                case 1 : holder.wifipic.setImageResource(R.drawable.ic_signal_wifi_1_bar_lock_white_48dp);
                    break;
                case 2: holder.wifipic.setImageResource(R.drawable.ic_signal_wifi_2_bar_lock_white_48dp);
                    break;
                case 3: holder.wifipic.setImageResource(R.drawable.ic_signal_wifi_3_bar_lock_white_48dp);
                    break;
                case 4: holder.wifipic.setImageResource(R.drawable.ic_signal_wifi_4_bar_lock_white_48dp);
                    break;
                default:holder.wifipic.setImageResource(R.drawable.ic_signal_wifi_0_bar_lock_white_48dp);
            }
        } else {
            switch (mData.get(position).signal5levels()) {
                case 1 :holder.wifipic.setImageResource(R.drawable.ic_signal_wifi_1_bar_white_48dp);
                    break;
                case 2: holder.wifipic.setImageResource(R.drawable.ic_signal_wifi_2_bar_white_48dp);
                    break;
                case 3: holder.wifipic.setImageResource(R.drawable.ic_signal_wifi_3_bar_white_48dp);
                    break;
                case 4: holder.wifipic.setImageResource(R.drawable.ic_signal_wifi_4_bar_white_48dp);
                    break;
                default:holder.wifipic.setImageResource(R.drawable.ic_signal_wifi_0_bar_white_48dp);
            }
        }
        // The arc colour follows the 0–4 bar level: red when weakest, blue when strongest.
        // setLevel gets the raw RSSI and setProgress the 0–100 quality.
        holder.level.setFinishedStrokeColor(mWifiColors[mData.get(position).signal5levels()]);
        holder.level.setLevel(mData.get(position).level);
        holder.level.setProgress(mData.get(position).quality);

        return convertView;
    }

    /**
     * Keeps a row's child views together so a recycled row can be refilled without new lookups.
     */
    public static class ViewHolder {
        public TextView SSID;
        public TextView BSSID;
        public TextView manufacturer;
        public TextView channel;
        public TextView channel2;
        public TextView frequency;
        public TextView security;
        public ImageView wifipic;
        public ArcProgress level;
    }
}
