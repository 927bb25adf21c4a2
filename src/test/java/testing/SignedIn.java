package testing;

import android.app.Activity;
import android.content.Context;

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.login.AuthnContext;
import com.att.turbo.model.CheckAuthRequest;
import com.att.turbo.network.ApiEndPointInterface;
import com.att.turbo.network.RetrofitServiceGenerator;
import com.att.turbo.network.RetrofitServiceGeneratorForEDSAuth;
import com.att.turbo.utility.Api;
import com.iamhabib.easy_preference.EasyPreference;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.SessionStandIn;
import standin.SignInStandIn;

/**
 * The app as it is once signed in: the SDK's silent sign-in at the sign-in stand-in gives the ATS
 * token, the app's own calls to the session stand-in give the ctn (checkAuth) and the gateway
 * cookies (authCall), and all of it is kept in the "Turbo" preferences where the app reads it.
 */
public final class SignedIn {
    private SignedIn() {
    }

    /** Signs the user in and returns the user's ctn; the session server keeps no session yet. */
    public static String as(String user, String password) throws IOException {
        SignInStandIn.start();
        SessionStandIn.start();
        SessionStandIn.forgetSessions();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<SDKDeliveryBean> delivered = new ArrayList<>();
        AuthnContext sdk = AuthnContext.getAuthnContext(host);
        sdk.silentLogin(user, password, false, null, delivered::add);
        Ui.waitFor(() -> !delivered.isEmpty());
        sdk.DestroySDK();
        String token = delivered.get(0).getTokenValue();

        Context app = host.getApplicationContext();
        EasyPreference.with(app, "Turbo").addString("AUTHN_TOKEN", token).save();
        String ctn = RetrofitServiceGenerator.createService(ApiEndPointInterface.class, Api.BASE_URL, app)
                .checkAuth(new CheckAuthRequest("android", token, "")).execute().body().getResults().get(0).getCtn();
        StringBuilder cookies = new StringBuilder();
        for (String cookie : RetrofitServiceGeneratorForEDSAuth.createServiceForEDSAuth(ApiEndPointInterface.class, Api.BASE_URL, app)
                .authCall().execute().headers().values("Set-Cookie")) {
            cookies.append(cookie).append(';');
        }
        EasyPreference.with(app, "Turbo").addString("ctn", ctn).addBoolean("IS_USER_AUTHENTICATED", true)
                .addString("EDS_SESSION_COOKIES", cookies.toString()).save();
        return ctn;
    }
}
