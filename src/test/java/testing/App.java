package testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.att.astb.lib.login.AuthnContext;
import com.att.astb.lib.ui.UserLoginCodeUIActivity;
import com.att.turbo.activity.ActivitySplash;
import com.att.turbo.activity.BottomBarActivity;
import com.att.turbo.activity.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.SessionStandIn;
import standin.SignInStandIn;

/** The app as a user runs it: launched from the launcher with both stand-ins up, each screen it opens taken in turn. */
public final class App {
    private App() {
    }

    /** Starts the stand-ins and the app's launcher activity from the launcher's intent. */
    public static ActivitySplash launch() {
        SignInStandIn.start();
        SessionStandIn.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(ActivitySplash.class, launcher);
    }

    /** The next activity the app started (oldest first), created and shown; it must be of the type. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return open(type, started);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The main screen after a first sign-in as fasttrack1 (welcome dialog passed), its first answers handled. */
    public static BottomBarActivity signedIn() {
        launch();
        signIn(next(UserLoginCodeUIActivity.class), "fasttrack1", "Track2Go!");
        Ui.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        next(WelcomeActivity.class);
        Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "Continue").performClick();
        BottomBarActivity main = next(BottomBarActivity.class);
        Device.settle();
        return main;
    }

    /** Fills in the SDK's sign-in page and presses Continue. */
    public static void signIn(Activity page, String user, String password) {
        View root = page.getWindow().getDecorView();
        Ui.find(root, EditText.class, "User ID").setText(user);
        Ui.find(root, EditText.class, "Password").setText(password);
        Ui.find(root, Button.class, "Continue").performClick();
    }

    /** Forgets the SDK's instance, which holds the first activity it was given. */
    public static void end() {
        AuthnContext sdk = AuthnContext.getAuthnContext(null);
        if (sdk != null) sdk.DestroySDK();
    }

    /** Saves a picture of the view (a window's decor view) as target/screens/NAME.png. */
    public static void save(View view, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
