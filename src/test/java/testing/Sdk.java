package testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.att.astb.lib.comm.util.handler.SDKTokenResponser;
import com.att.astb.lib.constants.AuthNType;
import com.att.astb.lib.login.AuthnContext;
import com.att.astb.lib.ui.UserLoginCodeUIActivity;
import com.att.astb.lib.util.SdkGlobals;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import standin.SignInStandIn;

/**
 * The SDK as a host app holds it: the sign-in stand-in up, a host activity and its AuthnContext;
 * afterwards the SDK let go and the state that outlives it put back.
 */
public class Sdk extends ExternalResource {
    public Activity host;
    public AuthnContext sdk;

    /** Public so that a test can start the SDK again, as a new process would. */
    @Override
    public void before() throws Exception {
        SignInStandIn.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = AuthnContext.getAuthnContext(host);
    }

    @Override
    protected void after() {
        sdk.initAuthNType(AuthNType.TRADITIONAL); // the sign-in type outlives the SDK: leave the default
        sdk.DestroySDK();
        SdkGlobals.isRetrying = false;
        SdkGlobals.headerMap = null;
        SdkGlobals.isWebLoginDone = false; // the web flow sets it for a login page beneath it
    }

    /** Asks for a sign-in and opens the login page the SDK started from the host. */
    public UserLoginCodeUIActivity openLoginPage(SDKTokenResponser responser) {
        sdk.acquireUserAuthnContext(responser);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(UserLoginCodeUIActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(UserLoginCodeUIActivity.class, started).setup().get();
    }
}
