/*
 * Checks BackgroundTask's threading contract. onPreExecute runs during execute on the calling
 * thread, and doInBackground runs on another thread. The result reaches onPostExecute on the main
 * looper's thread only when that looper is idled.
 */
package core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {

    @Test
    public void runsTheWorkOffTheMainThreadAndTheResultOnIt() throws Exception {
        Thread main = Thread.currentThread();
        List<String> steps = new ArrayList<>();
        // Slot 0 records the worker thread and slot 1 records the thread that ran onPostExecute.
        Thread[] threads = new Thread[2];
        CountDownLatch worked = new CountDownLatch(1);
        new BackgroundTask<String, Integer>() {
            @Override
            public void onPreExecute() {
                steps.add("pre");
            }

            @Override
            public Integer doInBackground(String... params) {
                threads[0] = Thread.currentThread();
                worked.countDown();
                return params[0].length();
            }

            @Override
            public void onPostExecute(Integer result) {
                threads[1] = Thread.currentThread();
                steps.add("post " + result);
            }
        }.execute("abcd");
        // When execute returns, only "pre" is recorded; the post step has not yet run.
        assertEquals(List.of("pre"), steps);

        worked.await(5, TimeUnit.SECONDS);
        long end = System.currentTimeMillis() + 5000;
        // The result is posted to the main looper, which Robolectric runs only when idled; the
        // loop idles it until "post 4", from "abcd".length(), arrives or 5 seconds pass.
        while (steps.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("pre", "post 4"), steps);
        assertNotSame(main, threads[0]);
        assertSame(main, threads[1]);
    }
}
