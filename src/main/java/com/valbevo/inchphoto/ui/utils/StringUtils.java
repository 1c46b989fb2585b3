/*
 * Returns the first non-loopback IPv4 address found on the device's network interfaces.
 */
package com.valbevo.inchphoto.ui.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class StringUtils {

    /**
     * 本机的 IPv4 地址，没有网络时为 127.0.0.1
     */
    public static String getIp(Context context) {
        try {
            // The order follows the interface enumeration, so on a device with several networks
            // any of them may be returned.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Also reached when every address is IPv6 or loopback, or when the lookup fails.
        return "127.0.0.1";
    }
}
