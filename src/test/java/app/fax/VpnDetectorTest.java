/*
 * Checks VpnDetector.detectVpn against the capabilities of the active network. With an empty
 * capability set it must report NO_VPN. Once TRANSPORT_VPN is added to that same object, it must
 * report VPN.
 */
package app.fax;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The vpn_status header every API call sends rests on this detection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VpnDetectorTest {

    @Test
    public void detectsVpnOnlyWhenTheActiveNetworkCarriesIt() {
        Context ctx = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // The caps object is registered once and changed afterwards, never registered again. The
        // second assert therefore depends on detectVpn reading the capabilities fresh on each
        // call.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        assertEquals(VpnDetector.VpnState.NO_VPN, VpnDetector.detectVpn(ctx));

        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        assertEquals(VpnDetector.VpnState.VPN, VpnDetector.detectVpn(ctx));
    }
}
