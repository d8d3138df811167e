package com.bradetor.otoparkkolay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

import app.parking.ParkingRepository;

/** Test helpers: find views by their text, click them, read a screen's texts. */
public final class TestUi {
    private TestUi() {
    }

    /**
     * Each test has its own data folder: forgets the repository singleton and the FileProvider
     * paths that process-wide statics kept from the test before.
     */
    public static void freshStart() {
        // Forces getInstance to build a new repository on this test's data folder.
        ParkingRepository.uygulamaDeposu = null;
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // Fails the test rather than go on with paths kept from another test.
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        // Runs tasks queued on the main looper, so posted UI updates finish before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view whose text contains the given text, searched depth first. */
    public static TextView find(View root, String text) {
        // A hidden view hides its whole subtree. Matching is by containment, so a short text can
        // hit an earlier, longer label.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view with the text, or the nearest clickable parent of it, then idles. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("No view with text: " + text + " in " + texts(root));
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** The window of the dialog shown last. */
    public static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) throw new AssertionError("No dialog shown");
        return dialog.getWindow().getDecorView();
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so list positions count only visible words.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
