/*
 * Runs the app's launcher screen end to end through Launch.open against an in-process HttpServer
 * that answers with a fixed JSON body. serve records each request's query, so a test can check
 * what the app sent, then compare the screen's text, collected by Launch.show, with the rows it
 * served. stop shuts the server after each test.
 */
package lb.edu.iut.user.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Goes through the launcher screen's buttons to the screen they open, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    /**
     * Every row carries the same Name and Year, which the tests read back as the name label and
     * the Year(Session) column; the arguments go in without escaping.
     */
    private static String row(String course, String grade, String result, String semester) {
        return "{\"Name\":\"Rana\",\"Course\":\"" + course + "\",\"Grade\":\"" + grade
                + "\",\"Year\":\"2024\",\"Result\":\"" + result + "\",\"Semester\":\"" + semester + "\"}";
    }

    /** Two courses and the average between them, the second course in the given semester. */
    private static String rows(String secondSemester) {
        // With "S2" all three rows share one semester; with "S5" Networks moves to the fifth
        // semester, so the full view spreads the rows over two tables.
        return "{\"result\":[" + row("Databases", "81", "Passed", "S2") + "," + row("Average", "69.5", "Passed", "S2")
                + "," + row("Networks", "58", "Failed", secondSemester) + "]}";
    }

    /**
     * Stays null until serve runs, which lets stop and the no-server test tell whether a server is
     * up.
     */
    private HttpServer server;
    private String query;

    /** Answers every request with body, and points the app's results.server setting at it. */
    private void serve(String body) throws Exception {
        // Port 0 lets the system pick a free port; the line that sets results.server reads the
        // real one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler runs on the server's thread and stores the decoded query before replying, so
        // the test can read it once open returns.
        server.createContext("/result/connection.php", exchange -> {
            query = exchange.getRequestURI().getQuery();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("results.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static String lines(Activity activity, int id) {
        StringJoiner lines = new StringJoiner("\n");
        Launch.show(activity.findViewById(id), lines);
        return lines.toString();
    }

    @Test
    public void semesterResultShowsTheRowsAndTheAverage() throws Exception {
        serve(rows("S2"));
        // The padded code arrives as key=1001, so the app trims it before sending.
        Activity shown = Launch.open(" 1001 ", "S2", "semester");
        assertEquals("key=1001&sem=S2", query);
        assertEquals("Rana", ((TextView) shown.findViewById(R.id.txtName)).getText().toString());
        // The Average row stays out of the table and shows only in txtAverage.
        assertEquals("Course | Grade | Year(Session) | Result\n"
                + "Databases | 81 | 2024 | Passed\n"
                + "Networks | 58 | 2024 | Failed", lines(shown, R.id.linear_layout_show));
        assertEquals("Average : 69.5", ((TextView) shown.findViewById(R.id.txtAverage)).getText().toString());
    }

    @Test
    public void fullResultsPutsEachRowUnderItsSemester() throws Exception {
        serve(rows("S5"));
        Activity shown = Launch.open("1001", "S1", "full");
        assertEquals("key=1001&sem=ALL", query);
        ViewGroup tables = (ViewGroup) shown.findViewById(R.id.linear_layout_show22);
        // A table followed by its average label for each of six semesters, so semester n's table
        // is child 2n and its label child 2n+1.
        assertEquals(12, tables.getChildCount());
        for (int semester = 0; semester < 6; semester++) {
            ViewGroup table = (ViewGroup) tables.getChildAt(2 * semester);
            String average = ((TextView) tables.getChildAt(2 * semester + 1)).getText().toString();
            assertEquals("Semester:" + (semester + 1), ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(0)).getText());
            // A semester without courses has two rows, and one more per course: S2 gets Databases
            // while Average goes to the label, and S5 gets Networks.
            assertEquals(semester == 1 || semester == 4 ? 3 : 2, table.getChildCount());
            assertEquals(semester == 1 ? "Average : 69.5" : "", average);
        }
        // Child 8 is the fifth semester's table, and its row 2 is its first course.
        assertEquals("Networks", ((TextView) ((TableRow) ((ViewGroup) tables.getChildAt(8)).getChildAt(2)).getChildAt(0)).getText());
    }

    @Test
    public void blankCodeAsksForOneAndStartsNothing() throws Exception {
        // No server is set up here, because a blank or spaces-only code stops before any screen
        // starts and open returns null.
        assertNull(Launch.open("", "S1", "semester"));
        assertEquals("Enter a code", ShadowToast.getTextOfLatestToast());
        // Reset, so the next assertion cannot pass on the earlier toast.
        ShadowToast.reset();
        assertNull(Launch.open("  ", "S1", "full"));
        assertEquals("Enter a code", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noGradesGivesTheToastAndNoTable() throws Exception {
        serve("{\"result\":[]}");
        assertEquals("", lines(Launch.open("9", "S1", "semester"), R.id.linear_layout_show));
        assertEquals("No Grades", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertEquals("", lines(Launch.open("9", "S1", "full"), R.id.linear_layout_show22));
        assertEquals("No Grades", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAnswerThatIsNoJsonOrNoServerLeavesNoTableAndSaysSo() throws Exception {
        serve("<html>error</html>");
        assertEquals("", lines(Launch.open("1", "S1", "semester"), R.id.linear_layout_show));
        assertEquals("", lines(Launch.open("1", "S1", "full"), R.id.linear_layout_show22));
        // Clearing the field keeps stop from stopping the server twice; later requests find
        // nothing listening.
        server.stop(0);
        server = null;
        assertEquals("", lines(Launch.open("1", "S1", "semester"), R.id.linear_layout_show));
        assertEquals("", lines(Launch.open("1", "S1", "full"), R.id.linear_layout_show22));
        assertEquals("Could not load the results", ShadowToast.getTextOfLatestToast());
    }
}
