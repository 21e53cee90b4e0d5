/*
 * Starts MainActivity under Robolectric with native graphics, then dismisses start-up dialogs one
 * at a time by clicking the first visible button each shows, and prints that dialog's texts first.
 * Once no dialog with a button is left, it lays the activity's window out at 480 by 800 pixels,
 * prints its texts and saves it as a PNG. Every step that can post work is followed by idle(), so
 * the dialog and screen state read afterwards includes what that work queued on the main looper.
 */
package app.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.an.shoppinglisthelper.ui.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would (App, then the launcher activity MainActivity) on a fresh
 * install, answers each start-up dialog with its first button, prints what the screen shows and
 * writes target/screen.png. Run: mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        // setup() drives the activity through create, start, resume and visible, so its dialogs
        // may already be queued here.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button button;
        // The loop ends when there is no dialog, the latest one is no longer showing, or it has no
        // visible button; the assignment to button inside the condition is what the body clicks.
        while (dialog != null && dialog.isShowing()
                && (button = findButton(dialog.getWindow().getDecorView())) != null) {
            System.out.println("== Dialog");
            print(dialog.getWindow().getDecorView());
            System.out.println("   pressed: " + button.getText());
            button.performClick();
            idle();
            // getLatestDialog is re-read after each click, because a click may close this dialog
            // and open another.
            dialog = ShadowDialog.getLatestDialog();
        }
        idle();
        View screen = activity.getWindow().getDecorView();
        // Exact specs force the 480 by 800 size whatever the views ask for, and the bitmap below
        // uses the same size so the drawing fills it.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        System.out.println("== Main screen");
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Wrote " + png.getAbsolutePath());
    }

    /**
     * Each of the 8 rounds advances the main looper's clock by 200 ms and runs what falls due, 1.6
     * s in all, while the real 50 ms sleep gives other threads wall-clock time to post their
     * results.
     */
    private static void idle() throws Exception {
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first walk that prints each visible non-empty TextView, Buttons included; an invisible
     * view is skipped together with its whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Returns the first visible Button in depth-first order, or null; visibility is tested only on
     * the Button itself, so containers are searched whatever their own visibility.
     */
    private static Button findButton(View view) {
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = findButton(((ViewGroup) view).getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}
