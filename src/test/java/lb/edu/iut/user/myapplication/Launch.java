package lb.edu.iut.user.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.StringJoiner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app with Robolectric as its host and does the user's part (see README):
 * mvn -q test -Dtest=Launch -Dresults.server=URL -Dcode=CODE -Dsem=S1 -Dbutton=semester|full
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /**
     * Opens the manifest's launcher, types the code, picks the semester and taps the named button;
     * returns the screen that the tap started, once its request has been answered, or null.
     */
    static Activity open(String code, String sem, String button) throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity main = start(launcher);
        ((EditText) main.findViewById(R.id.txtCode)).setText(code);
        Spinner spinner = (Spinner) main.findViewById(R.id.spinnerSem);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(sem)) {
                spinner.setSelection(i);
            }
        }
        ArrayList<View> buttons = new ArrayList<>();
        main.findViewById(android.R.id.content).findViewsWithText(buttons,
                main.getString(button.equals("full") ? R.string.full_results : R.string.semester_result),
                View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        Activity shown = start(started);
        // The task queue runs in order, so once this runs the activity's AsyncTask is done.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    static Activity start(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Each text on the screen in order, a table row's cells on one line. */
    static void show(View view, StringJoiner lines) {
        if (view instanceof TableRow) {
            StringJoiner cells = new StringJoiner(" | ");
            for (int i = 0; i < ((TableRow) view).getChildCount(); i++) {
                cells.add(((TextView) ((TableRow) view).getChildAt(i)).getText());
            }
            lines.add(cells.toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), lines);
            }
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            lines.add(((TextView) view).getText());
        }
    }

    @Test
    public void run() throws Exception {
        Activity shown = open(System.getProperty("code", ""), System.getProperty("sem", "S1"),
                System.getProperty("button", "semester"));
        StringJoiner lines = new StringJoiner("\n");
        if (shown != null) {
            show(shown.findViewById(android.R.id.content), lines);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            lines.add("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println(lines);
    }
}
