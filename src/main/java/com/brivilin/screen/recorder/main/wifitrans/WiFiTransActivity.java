/*
 * Shows the device's Wi-Fi IPv4 address each time the page resumes, so a network change made while
 * the page was away shows on return. When there is no address it shows a no-Wi-Fi message instead.
 */
package com.brivilin.screen.recorder.main.wifitrans;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.TextView;

import com.brivilin.recorder.BaseActivity;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.Locale;

/**
 * The Wi-Fi transfer page: shows this phone's address on the Wi-Fi network, or asks the user to
 * connect to Wi-Fi. No transfer server is linked.
 */
public class WiFiTransActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_wifi_trans_activity);
        ((TextView) findViewById(R.id.screenrec_title)).setText(R.string.screenrec_wifi_trans_title);
        findViewById(R.id.screenrec_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView status = (TextView) findViewById(R.id.screenrec_wifi_trans_status);
        String address = getWifiAddress();
        if (address == null) {
            status.setText(R.string.screenrec_wifi_trans_no_wifi);
        } else {
            status.setText(getString(R.string.screenrec_wifi_trans_address, address));
        }
    }

    /** The IPv4 address on Wi-Fi, or null when not connected. */
    private String getWifiAddress() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
        // An address of 0 means none is assigned, so it counts as not connected.
        if (info == null || info.getIpAddress() == 0) {
            return null;
        }
        int ip = info.getIpAddress();
        // The int holds the first octet in its low byte, so 0x0101A8C0 gives 192.168.1.1. The &
        // 0xff after each shift drops the sign bits, so octets above 127 stay positive.
        return String.format(Locale.US, "%d.%d.%d.%d",
                ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    @Override
    public String getPageName() {
        return "WiFiTransActivity";
    }
}
