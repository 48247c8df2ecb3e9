/*
 * Reports whether the device's traffic goes through a VPN. detectVpn queries ConnectivityManager
 * on every call. The singleton from getInstance keeps the last answer and reruns detectVpn only
 * when that answer is at least five seconds old.
 */
package app.fax;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class VpnDetector {

    public enum VpnState {
        NO_VPN(0),
        VPN(1),
        VPN_UNKNOWN(-1);

        private int code;

        private static Map map = new HashMap<>();

        VpnState(int value) {
            this.code = value;
        }

        static {
            for (VpnState v : VpnState.values()) {
                map.put(v.code, v);
            }
        }

        public int getCode() {
            return code;
        }
    }

    private static VpnDetector instance;
    VpnState vpnState;
    Date lastCheck;
    Context context;
    ConnectivityManager connectivityManager;

    public VpnDetector(Context ctx) {
        vpnState = VpnState.VPN_UNKNOWN;
        lastCheck = null;
        context = ctx;
        connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }


    /**
     * On Android M and later, only the active network's capabilities are checked. Any exception,
     * such as missing capabilities when no network is active, is swallowed and yields VPN_UNKNOWN.
     */
    public static VpnState detectVpn(Context ctx) {
        VpnState state = VpnState.VPN_UNKNOWN;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(activeNetwork);
                boolean vpnInUse = caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                return vpnInUse ? VpnState.VPN : VpnState.NO_VPN;
            }

            // On older releases, with no active network the state stays VPN_UNKNOWN. Otherwise it
            // is NO_VPN once any network exists, and VPN as soon as a network with VPN transport
            // is connected or connecting.
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                Network[] networks = connectivityManager.getAllNetworks();
                if (networks.length > 0) state = VpnState.NO_VPN;
                for (int i = 0; i < networks.length; i++) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networks[i]);
                    boolean equals = activeNetworkInfo.equals(networkInfo);
                    NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(networks[i]);
                    boolean vpn = caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                    if (vpn && networkInfo.isConnectedOrConnecting())
                        return VpnState.VPN;
                }
            }
        } catch (Exception e) {

        }

        return state;
    }

    /**
     * Returns null until getInstance has created the singleton.
     */
    public static VpnDetector getCachedInstance() {
        synchronized (VpnDetector.class) {
            return instance;
        }
    }

    /**
     * The first caller's context is kept for the singleton's lifetime; later contexts are ignored.
     */
    public static VpnDetector getInstance(Context ctx) {
        synchronized (VpnDetector.class) {
            if (instance == null) {
                instance = new VpnDetector(ctx);
            }
            return instance;
        }
    }

    public VpnState getVpnState() {
        // Caches the result for 5000 ms: a check made at t=0 is reused at 4999 ms and rerun at
        // 5000 ms.
        if (lastCheck == null || Calendar.getInstance().getTime().getTime() - lastCheck.getTime() >= 5000) {
            vpnState = detectVpn(context);
            lastCheck = Calendar.getInstance().getTime();
        }
        return vpnState;
    }
}
