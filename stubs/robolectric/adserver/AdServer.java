/*
 * Stand-in for the ad server (not part of this project, and not reachable here), shared by the
 * shadows of the ad SDK's ad objects: answers come on the main thread, and a request is filled
 * unless its unit id is empty. Each request is logged under the tag "AdSdk".
 */
package adserver;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import org.robolectric.RuntimeEnvironment;

final class AdServer
{
	static final Handler MAIN = new Handler(Looper.getMainLooper());

	static boolean fills(String adUnitId)
	{
		return (!TextUtils.isEmpty(adUnitId));
	}

	/** What the request tells the server: whether this is a test device, and the AdMob extras. */
	static String describe(AdRequest request)
	{
		return ("test device " + request.isTestDevice(RuntimeEnvironment.getApplication())
				+ ", extras " + request.getNetworkExtrasBundle(AdMobAdapter.class));
	}
}
