package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

/** What the tests do as a user would: find a view by what it shows, and wait for an answer. */
public final class Ui {
    private Ui() {
    }

    /** The first view of the type whose content description, hint or text is the label. */
    public static <T extends View> T find(View root, Class<T> type, String label) {
        if (type.isInstance(root) && (label.equals(String.valueOf(root.getContentDescription()))
                || root instanceof TextView && (label.equals(String.valueOf(((TextView) root).getHint()))
                        || label.equals(((TextView) root).getText().toString())))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper until done holds (answers from the stand-ins come on other threads), 10 s at most. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
