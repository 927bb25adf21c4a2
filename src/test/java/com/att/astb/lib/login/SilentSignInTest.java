package com.att.astb.lib.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SignInStandIn;
import testing.Sdk;
import testing.Ui;

/** The four AuthnContext.silentLogin forms against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SilentSignInTest {
    private static final String APP = "BusinessFastTrack";
    @Rule
    public final Sdk rule = new Sdk();
    /**
     * Copy-on-write because beans may be added from the SDK's answer thread while the test polls
     * the size.
     */
    private final List<SDKDeliveryBean> delivered = new CopyOnWriteArrayList<>();
    private AuthnContext sdk;

    @Before
    public void setUp() {
        sdk = rule.sdk;
    }

    /**
     * Index of the next unread bean; only next() advances it, so answers must be read in call
     * order.
     */
    private int taken;

    /** The next answer, which comes once per call. */
    private SDKDeliveryBean next() {
        Ui.waitFor(() -> delivered.size() > taken);
        // Exactly one more than taken: a second bean for the same call fails here.
        assertEquals(taken + 1, delivered.size());
        return delivered.get(taken++);
    }

    private SDKDeliveryBean signedIn(String ctn) {
        SDKDeliveryBean bean = next();
        assertFalse(bean.getError_msg(), bean.isOnerror());
        assertEquals(ctn, SignInStandIn.ctnForToken(bean.getTokenValue()));
        return bean;
    }

    @Test
    public void everyFormDeliversATokenTheStandInIssued() {
        sdk.silentLogin("fasttrack1", "Track2Go!", true, APP, delivered::add);
        String token = signedIn("2065550101").getTokenValue();
        sdk.silentLogin("fasttrack2", "Lane4Ever", false, "ciam-cookie", APP, delivered::add);
        assertEquals("fasttrack2", signedIn("2065550102").getUserID());
        // The token issued by the first call is reused for both token forms, and each must resolve
        // to the same CTN.
        sdk.silentLogin(token, "fasttrack1", APP, delivered::add);
        signedIn("2065550101");
        sdk.silentLogin(token, true, "fasttrack1", "ciam-cookie", APP, delivered::add);
        assertEquals("fasttrack1", signedIn("2065550101").getUserID());
    }

    @Test
    public void refusalsAndBadInputDeliverTheirErrors() {
        sdk.silentLogin("fasttrack1", "wrong-one", true, APP, delivered::add);
        assertEquals("201", next().getError_code());
        sdk.silentLogin("fasttrack1", "wrong-one", false, "ciam-cookie", APP, delivered::add);
        assertEquals("201", next().getError_code());
        sdk.silentLogin("AT-never-issued", "fasttrack1", APP, delivered::add);
        assertEquals("202", next().getError_code());
        sdk.silentLogin("AT-never-issued", true, "fasttrack1", "ciam-cookie", APP, delivered::add);
        assertEquals("202", next().getError_code());
        // A three-letter user ID gets code 100 with the error flag set, separate from the refusal
        // codes 201 and 202 above.
        sdk.silentLogin("abc", "Track2Go!", true, APP, delivered::add);
        SDKDeliveryBean shortId = next();
        assertTrue(shortId.isOnerror());
        assertEquals("100", shortId.getError_code());
    }
}
