/*
 * Finds and formats a local IP address. findLocalAddress tries the Wi-Fi address first and
 * otherwise scans every network interface. formatHost turns an address into a host string,
 * wrapping IPv6 in brackets.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class NetUtil {
    public static String formatHost(InetAddress a)
    {
        String host = a.getHostAddress().toUpperCase();
        if(!InetAddressUtils.isIPv4Address(host))
        {
            // IPv6
            int idx = host.indexOf(0x25);   // '%'
            // For example, "FE80::1%WLAN0" becomes "[FE80::1]".
            host = "[" + (idx >= 0 ? host.substring(0, idx) : host) + "]";  // strip zone (eg: %eth0)
        }
        return host;
    }

    public static InetAddress findLocalAddress()
    {
        try
        {
            WifiManager w = (WifiManager)MainApp.getInstance().getSystemService(Context.WIFI_SERVICE);
            w.createWifiLock(NetUtil.class.getSimpleName());
            if(w!=null)
            {
                WifiInfo info = w.getConnectionInfo();
                if(info!=null)
                {
                    int ip = info.getIpAddress();
                    if(ip!=0)
                    {
                        return InetAddress.getByName(String.format("%d.%d.%d.%d"
                                , ip & 0xff
                                , (ip >> 8) & 0xff
                                , (ip >> 16) & 0xff
                                , (ip >> 24) & 0xff));
                    }
                }
            }
        }
        catch (Exception e)
        {
            ErrorLogger.logError(NetUtil.class.getSimpleName(), "wifi ip", e);
        }
        try
        {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            LinkedList<InetAddress> addrs=new LinkedList<>();
            for (NetworkInterface intf : interfaces)
            {
                List<InetAddress> iaddrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : iaddrs)
                {
                    if(!addr.isLoopbackAddress())
                    {
                        // IPv4 addresses go to the front and IPv6 to the back, so any non-loopback
                        // IPv4 address wins; among IPv4 addresses, the last one found comes first.
                        if(addr instanceof Inet4Address)
                            addrs.addFirst(addr);
                        else
                            addrs.addLast(addr);
                    }
                }
            }
            if(addrs.size()>0)
                return addrs.getFirst();
            // null when there are no addresses or only loopback ones, and also after an exception.
            return null;
        }
        catch (Exception e)
        {
            ErrorLogger.logError(NetUtil.class.getSimpleName(), "findLocalIPAddress", e);
        }
        return null;
    }
}
