package testing;

import android.app.Activity;
import android.content.Context;

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.login.AuthnContext;
import com.att.turbo.activity.BottomBarActivity;
import com.att.turbo.model.CheckAuthRequest;
import com.att.turbo.network.ApiEndPointInterface;
import com.att.turbo.network.RetrofitServiceGenerator;
import com.att.turbo.utility.Api;
import com.iamhabib.easy_preference.EasyPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.SessionStandIn;
import standin.SignInStandIn;

/**
 * A signed-in app: the SDK's silent sign-in gets a token from the sign-in stand-in, and the "Turbo"
 * preferences then hold what ActivitySplash stores after a sign-in (AUTHN_TOKEN, the ctn that
 * checkAuth answers, IS_USER_AUTHENTICATED). No gateway cookies yet: the app's first session call
 * fetches them.
 */
public final class SignedIn {
    private SignedIn() {
    }

    /** Signs the user in and returns the user's ctn. */
    public static String as(String user, String password) throws Exception {
        SignInStandIn.start();
        SessionStandIn.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<SDKDeliveryBean> delivered = new ArrayList<>();
        AuthnContext.getAuthnContext(host).silentLogin(user, password, false, null, delivered::add);
        Ui.waitFor(() -> !delivered.isEmpty());
        AuthnContext.getAuthnContext(host).DestroySDK();
        String token = delivered.get(0).getTokenValue();
        Context app = RuntimeEnvironment.getApplication();
        EasyPreference.with(app, "Turbo").addString("AUTHN_TOKEN", token).save();
        String ctn = RetrofitServiceGenerator.createService(ApiEndPointInterface.class, Api.BASE_URL, app)
                .checkAuth(new CheckAuthRequest("android", token, "")).execute().body().getResults().get(0).getCtn();
        EasyPreference.with(app, "Turbo").addString("ctn", ctn).addBoolean("IS_USER_AUTHENTICATED", true).save();
        return ctn;
    }

    /** Opens the main screen, as the app does for a signed-in user, once its first calls are answered. */
    public static ActivityController<BottomBarActivity> mainScreen() {
        ActivityController<BottomBarActivity> screen = Robolectric.buildActivity(BottomBarActivity.class).setup();
        App.settle();
        return screen;
    }
}
