package lb.edu.iut.user.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.LinearLayout;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    /** Waits until the activity's AsyncTask has run, then runs its onPostExecute. */
    static void awaitTask() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screensOpenWithoutServer() throws Exception {
        assertNotNull(Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.spinnerSem));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), viewResult.class).putExtra("std_code", "1").putExtra("std_sem", "S1");
        viewResult one = Robolectric.buildActivity(viewResult.class, intent).setup().get();
        awaitTask();
        assertEquals(0, ((LinearLayout) one.findViewById(R.id.linear_layout_show)).getChildCount());
        intent.setClass(RuntimeEnvironment.getApplication(), viewFullResults.class);
        viewFullResults all = Robolectric.buildActivity(viewFullResults.class, intent).setup().get();
        awaitTask();
        assertEquals(0, ((LinearLayout) all.findViewById(R.id.linear_layout_show22)).getChildCount());
    }
}
