/*
 * Fetches every grade for one student code and shows them as six per-semester tables, each
 * followed by that semester's average. onCreate reads the code extra and builds the request url,
 * then getData runs a background task that posts to it and returns the body text. onPostExecute,
 * on the UI thread, stores that text in myJSON and calls showList. showList parses the "result"
 * array and sends each record either to the table row of its semester (S1 to S6) or, when its
 * course is "Average", to that semester's average line. It then replaces the layout's contents
 * with the tables and averages.
 */
package lb.edu.iut.user.myapplication;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class viewFullResults extends ActionBarActivity {

    /**
     * JSON keys read from each record of the "result" array; each is looked up with getString, so
     * a record missing any of them aborts the whole display.
     */
    private static final String COURSE = "Course";
    private static final String GRADE = "Grade";
    /**
     * The session value is read from the "Result" key and shown under the column headed Result.
     */
    private static final String SESSION = "Result";
    private static final String YEAR = "Year";
    private static final String SEMESTER = "Semester";
    private static final String NAME = "Name";
    private static final String CODE = "Code";
    private static final String RESULTS = "result";
    /**
     * Student code taken from the launching intent; it is used only to build url.
     */
    String code ;
    /**
     * Written by onPostExecute and read by showList right after, both on the UI thread, so the
     * read always sees the latest response.
     */
    String myJSON ;
    TextView myText;
    /**
     * Assigned in onCreate before getData runs and read by the background task, so getData must
     * not be called before url is built.
     */
    private String url = "";
    JSONArray Fullgrades = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_full_results);

        Intent i = getIntent();
        //grabbing values from the first activity
        code= i.getStringExtra("std_code");


        // For a code of 123 this yields the results.server system property (or the default base)
        // followed by /result/connection.php?key=123&sem=ALL; the semester is fixed to ALL on this
        // screen.
        url=System.getProperty("results.server", "http://results.example")+"/result/connection.php?key="+ code+ "&sem=ALL";

        // Called last in onCreate so the task starts only after url is set; the response arrives
        // later and is drawn by showList.
        getData();

    }

    /**
     * Declares a local AsyncTask and runs one instance; each call issues a new request, and each
     * completed request rebuilds the display.
     */
    public void getData() {
        class GetDataJSON extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {
                // empty on failure so showList reports a JSONException instead of crashing
                String result="";
                // A new client is created per request and its connection manager is shut down in
                // the finally block, so no connection outlives the task.
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(url);
                // The post carries no body; key and sem travel only in the query string of url.
                httpPost.setHeader("Content-type", "application/json");
                InputStream inputStream = null;
                try {

                    Log.d("con","try1");

                    // Blocks the worker thread until the server answers, which is why this runs in
                    // doInBackground rather than on the UI thread.
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();


                    inputStream = entity.getContent();
                    // readLine drops line terminators, so "\n" is appended back to each line; the
                    // 8 is the reader's buffer size in characters.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    // result is assigned only after the whole body is read, so an exception
                    // part-way through still returns the empty string.
                    result = sb.toString();
                    Log.d("res", result);


                } catch (Exception e) {
                    Log.e("exp", "Exception");
                }
                finally {
                    // Closing runs whether or not the read succeeded; a failure to close is
                    // ignored so the connection shutdown below still happens.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception squish) {
                    }
                    httpClient.getConnectionManager().shutdown();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the UI thread, which lets showList create views and touch the layout
                // directly.
                myJSON = result;
                showList();
            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute();
    }

    protected void showList() {
        try {
            JSONObject jsonObj = new JSONObject(myJSON);
            // If the top-level object has no "result" array, getJSONArray throws JSONException and
            // control jumps to the final catch, leaving the layout's previous contents in place.
            Fullgrades = jsonObj.getJSONArray(RESULTS);

            // One table per semester: tbs1 receives rows whose Semester is "S1", up to tbs6 for
            // "S6".
            TableLayout tbs1 = new TableLayout(getApplicationContext());
            TableLayout tbs2 = new TableLayout(getApplicationContext());
            TableLayout tbs3 = new TableLayout(getApplicationContext());
            TableLayout tbs4 = new TableLayout(getApplicationContext());
            TableLayout tbs5 = new TableLayout(getApplicationContext());
            TableLayout tbs6 = new TableLayout(getApplicationContext());

            // txt1 to txt6 hold the average line for semesters 1 to 6; a semester with no Average
            // record still gets its empty line added to the layout.
            TextView txt1 = new TextView(getApplicationContext());
            txt1.setPadding(5, 10, 10, 5);
            txt1.setTextColor(Color.parseColor("#1306e2"));
            txt1.setGravity(Gravity.RIGHT);

            TextView txt2 = new TextView(getApplicationContext());
            txt2.setPadding(5, 10, 10, 5);
            txt2.setTextColor(Color.parseColor("#1306e2"));
            txt2.setGravity(Gravity.RIGHT);

            TextView txt3 = new TextView(getApplicationContext());
            txt3.setPadding(5, 10, 10, 5);
            txt3.setTextColor(Color.parseColor("#1306e2"));
            txt3.setGravity(Gravity.RIGHT);

            TextView txt4 = new TextView(getApplicationContext());
            txt4.setPadding(5, 10, 10, 5);
            txt4.setTextColor(Color.parseColor("#1306e2"));
            txt4.setGravity(Gravity.RIGHT);

            TextView txt5 = new TextView(getApplicationContext());
            txt5.setPadding(5, 10, 10, 5);
            txt5.setTextColor(Color.parseColor("#1306e2"));
            txt5.setGravity(Gravity.RIGHT);

            TextView txt6 = new TextView(getApplicationContext());
            txt6.setPadding(5, 10, 10, 5);
            txt6.setTextColor(Color.parseColor("#1306e2"));
            txt6.setGravity(Gravity.RIGHT);




            // tvs1001 is the semester title; tvs101 to tvs104 are the column headers, colored red,
            // black, red, black to match the data cells tv1 to tv4 below.
            TextView tvs1001 = new TextView(getApplicationContext());
            tvs1001.setPadding(5, 5, 5, 5);
            tvs1001.setTextColor(Color.parseColor("black"));

            TextView tvs101 = new TextView(getApplicationContext());
            tvs101.setPadding(5, 5, 5, 5);
            tvs101.setTextColor(Color.parseColor("red"));
            TextView tvs102 = new TextView(getApplicationContext());
            tvs102.setPadding(5, 5, 5, 5);
            tvs102.setTextColor(Color.parseColor("black"));
            TextView tvs103 = new TextView(getApplicationContext());
            tvs103.setPadding(5, 5, 5, 5);
            tvs103.setTextColor(Color.parseColor("red"));
            TextView tvs104 = new TextView(getApplicationContext());
            tvs104.setPadding(5, 5, 5, 5);
            tvs104.setTextColor(Color.parseColor("black"));

            //setting name of columns(headers) of the table
            tvs101.setText("Course");
            tvs102.setText("Grade");
            tvs103.setText("Year(Session)");
            tvs104.setText("Result");


            //creating row for headers of table
            TableRow trs10 = new TableRow(getApplicationContext());
            // Title row and header row share the border background used by every data row.
            trs10.setBackgroundResource(R.drawable.border);

            tvs1001.setText("Semester:1");
            TableRow trs100 = new TableRow(getApplicationContext());
            trs100.setBackgroundResource(R.drawable.border);

            //adding values to the row
            trs100.addView(tvs1001);

            trs10.addView(tvs101);
            trs10.addView(tvs102);
            trs10.addView(tvs103);
            trs10.addView(tvs104);



            //adding row to table1
            tbs1.addView(trs100);
            tbs1.addView(trs10);

            // Semester 2's table is built the same way; only the title text and the target table
            // differ, and the same holds for semesters 3 to 6 below.
            TextView tvs2001 = new TextView(getApplicationContext());
            tvs2001.setPadding(5, 5, 5, 5);
            tvs2001.setTextColor(Color.parseColor("black"));

            TextView tvs201 = new TextView(getApplicationContext());
            tvs201.setPadding(5, 5, 5, 5);
            tvs201.setTextColor(Color.parseColor("red"));
            TextView tvs202 = new TextView(getApplicationContext());
            tvs202.setPadding(5, 5, 5, 5);
            tvs202.setTextColor(Color.parseColor("black"));
            TextView tvs203 = new TextView(getApplicationContext());
            tvs203.setPadding(5, 5, 5, 5);
            tvs203.setTextColor(Color.parseColor("red"));
            TextView tvs204 = new TextView(getApplicationContext());
            tvs204.setPadding(5, 5, 5, 5);
            tvs204.setTextColor(Color.parseColor("black"));
            tvs201.setText("Course");
            tvs202.setText("Grade");
            tvs203.setText("Year(Session)");
            tvs204.setText("Result");

            TableRow trs20 = new TableRow(getApplicationContext());
            trs20.setBackgroundResource(R.drawable.border);
            tvs2001.setText("Semester:2");

            TableRow trs200 = new TableRow(getApplicationContext());
            trs200.setBackgroundResource(R.drawable.border);

            //adding values to the row
            trs200.addView(tvs2001);

            trs20.addView(tvs201);
            trs20.addView(tvs202);
            trs20.addView(tvs203);
            trs20.addView(tvs204);

            // Title row first, then header row, matching the order used for table 1.
            tbs2.addView(trs200);
            tbs2.addView(trs20);




            // Semester 3 block, identical in structure to semester 1's.
            TextView tvs3001 = new TextView(getApplicationContext());
            tvs3001.setPadding(5, 5, 5, 5);
            tvs3001.setTextColor(Color.parseColor("black"));

            TextView tvs301 = new TextView(getApplicationContext());
            tvs301.setPadding(5, 5, 5, 5);
            tvs301.setTextColor(Color.parseColor("red"));
            TextView tvs302 = new TextView(getApplicationContext());
            tvs302.setPadding(5, 5, 5, 5);
            tvs302.setTextColor(Color.parseColor("black"));
            TextView tvs303 = new TextView(getApplicationContext());
            tvs303.setPadding(5, 5, 5, 5);
            tvs303.setTextColor(Color.parseColor("red"));
            TextView tvs304 = new TextView(getApplicationContext());
            tvs304.setPadding(5, 5, 5, 5);
            tvs304.setTextColor(Color.parseColor("black"));


            tvs301.setText("Course");
            tvs302.setText("Grade");
            tvs303.setText("Year(Session)");
            tvs304.setText("Result");


            TableRow trs30 = new TableRow(getApplicationContext());
            trs30.setBackgroundResource(R.drawable.border);

            tvs3001.setText("Semester:3");

            TableRow trs300 = new TableRow(getApplicationContext());
            trs300.setBackgroundResource(R.drawable.border);

            //adding values to the row
            trs300.addView(tvs3001);

            trs30.addView(tvs301);
            trs30.addView(tvs302);
            trs30.addView(tvs303);
            trs30.addView(tvs304);

            tbs3.addView(trs300);
            tbs3.addView(trs30);



            // Semester 4 block, identical in structure to semester 1's.
            TextView tvs4001 = new TextView(getApplicationContext());
            tvs4001.setPadding(5, 5, 5, 5);
            tvs4001.setTextColor(Color.parseColor("black"));

            TextView tvs401 = new TextView(getApplicationContext());
            tvs401.setPadding(5, 5, 5, 5);
            tvs401.setTextColor(Color.parseColor("red"));
            TextView tvs402 = new TextView(getApplicationContext());
            tvs402.setPadding(5, 5, 5, 5);
            tvs402.setTextColor(Color.parseColor("black"));
            TextView tvs403 = new TextView(getApplicationContext());
            tvs403.setPadding(5, 5, 5, 5);
            tvs403.setTextColor(Color.parseColor("red"));
            TextView tvs404 = new TextView(getApplicationContext());
            tvs404.setPadding(5, 5, 5, 5);
            tvs404.setTextColor(Color.parseColor("black"));


            //setting name of columns(headers) of the table
            tvs401.setText("Course");
            tvs402.setText("Grade");
            tvs403.setText("Year(Session)");
            tvs404.setText("Result");


            TableRow trs40 = new TableRow(getApplicationContext());
            trs40.setBackgroundResource(R.drawable.border);

            tvs4001.setText("Semester:4");

            TableRow trs400 = new TableRow(getApplicationContext());
            trs400.setBackgroundResource(R.drawable.border);

            //adding values to the row
            trs400.addView(tvs4001);

            trs40.addView(tvs401);
            trs40.addView(tvs402);
            trs40.addView(tvs403);
            trs40.addView(tvs404);

            tbs4.addView(trs400);
            tbs4.addView(trs40);



            // Semester 5 block, identical in structure to semester 1's.
            TextView tvs5001 = new TextView(getApplicationContext());
            tvs5001.setPadding(5, 5, 5, 5);
            tvs5001.setTextColor(Color.parseColor("black"));

            TextView tvs501 = new TextView(getApplicationContext());
            tvs501.setPadding(5, 5, 5, 5);
            tvs501.setTextColor(Color.parseColor("red"));
            TextView tvs502 = new TextView(getApplicationContext());
            tvs502.setPadding(5, 5, 5, 5);
            tvs502.setTextColor(Color.parseColor("black"));
            TextView tvs503 = new TextView(getApplicationContext());
            tvs503.setPadding(5, 5, 5, 5);
            tvs503.setTextColor(Color.parseColor("red"));
            TextView tvs504 = new TextView(getApplicationContext());
            tvs504.setPadding(5, 5, 5, 5);
            tvs504.setTextColor(Color.parseColor("black"));

            tvs501.setText("Course");
            tvs502.setText("Grade");
            tvs503.setText("Year(Session)");
            tvs504.setText("Result");


            TableRow trs50 = new TableRow(getApplicationContext());
            trs50.setBackgroundResource(R.drawable.border);

            tvs5001.setText("Semester:5");

            TableRow trs500 = new TableRow(getApplicationContext());
            trs500.setBackgroundResource(R.drawable.border);

            //adding values to the row
            trs500.addView(tvs5001);

            trs50.addView(tvs501);
            trs50.addView(tvs502);
            trs50.addView(tvs503);
            trs50.addView(tvs504);

            tbs5.addView(trs500);
            tbs5.addView(trs50);




            // Semester 6 block; after this all six tables hold only their title and header rows
            // until the loop fills them.
            TextView tvs6001 = new TextView(getApplicationContext());
            tvs6001.setPadding(5, 5, 5, 5);
            tvs6001.setTextColor(Color.parseColor("black"));

            TextView tvs601 = new TextView(getApplicationContext());
            tvs601.setPadding(5, 5, 5, 5);
            tvs601.setTextColor(Color.parseColor("red"));
            TextView tvs602 = new TextView(getApplicationContext());
            tvs602.setPadding(5, 5, 5, 5);
            tvs602.setTextColor(Color.parseColor("black"));
            TextView tvs603 = new TextView(getApplicationContext());
            tvs603.setPadding(5, 5, 5, 5);
            tvs603.setTextColor(Color.parseColor("red"));
            TextView tvs604 = new TextView(getApplicationContext());
            tvs604.setPadding(5, 5, 5, 5);
            tvs604.setTextColor(Color.parseColor("black"));

            tvs601.setText("Course");
            tvs602.setText("Grade");
            tvs603.setText("Year(Session)");
            tvs604.setText("Result");


            TableRow trs60 = new TableRow(getApplicationContext());
            trs60.setBackgroundResource(R.drawable.border);

            tvs6001.setText("Semester:6");

            TableRow trs600 = new TableRow(getApplicationContext());
            trs600.setBackgroundResource(R.drawable.border);

            //adding values to the row
            trs600.addView(tvs6001);

            trs60.addView(tvs601);
            trs60.addView(tvs602);
            trs60.addView(tvs603);
            trs60.addView(tvs604);

            tbs6.addView(trs600);
            tbs6.addView(trs60);

            // Walks records in array order, so rows within each table keep the server's order.
            for (int i = 0; i < Fullgrades.length(); i++) {
                JSONObject c = Fullgrades.getJSONObject(i);
                // The name is rewritten on every record, so the name shown is that of the last
                // record; with an empty array it is left unchanged.
                TextView txtName = (TextView) findViewById(R.id.txtName);
                txtName.setText(c.getString(NAME));
                // All five getString calls must succeed before any view is built; one missing key
                // in any record throws and skips the rest of showList.
                String session = c.getString(SESSION);
                String  semester = c.getString(SEMESTER);
                String course = c.getString(COURSE);
                String grade = c.getString(GRADE);
                String year = c.getString(YEAR);


                //setting values for columns of course
                TextView tv1 = new TextView(getApplicationContext());
                tv1.setPadding(5, 5, 5, 5);
                tv1.setTextColor(Color.parseColor("red"));

                //setting values for columns of grade
                TextView tv2 = new TextView(getApplicationContext());
                tv2.setPadding(5, 5, 5, 5);
                tv2.setTextColor(Color.parseColor("black"));

                //setting values for columns of year
                TextView tv3 = new TextView(getApplicationContext());
                tv3.setPadding(5, 5, 5, 5);
                tv3.setTextColor(Color.parseColor("red"));


                //setting values for columns of Session
                TextView tv4 = new TextView(getApplicationContext());
                tv4.setPadding(5, 5, 5, 5);
                tv4.setTextColor(Color.parseColor("black"));


               // A record whose Course is exactly "Average" is not a course row; its Grade becomes
               // the semester's average text. For example, Course "Average", Semester "S2", Grade
               // "14.5" sets txt2 to "Average : 14.5".
               if (!course.equals("Average")){

                    //setting text in column 1
                    tv1.setText(course);
                    //setting text in column 2
                    tv2.setText(grade);
                    //setting text in column 3
                    tv3.setText(year);
                    //setting text in column 4
                    tv4.setText(session);

                    //creating row
                    TableRow tr = new TableRow(getApplicationContext());
                    // A fresh row per record; a view can have only one parent, so rows and cells
                    // are never reused across tables.
                    tr.setBackgroundResource(R.drawable.border);

                    //adding values to column
                    tr.addView(tv1);
                    tr.addView(tv2);
                    tr.addView(tv3);
                    tr.addView(tv4);

                    //setting id to row
                    tr.setId(i);

                    // Semester must match "S1" to "S6" exactly; a row for any other value is built
                    // but added to no table, so that record is not displayed.
                    if (semester.equals("S1")) {
                        tbs1.addView(tr);

                    }
                    else if (semester.equals("S2")) {
                        tbs2.addView(tr);

                    }
                    else if (semester.equals("S3")) {
                        tbs3.addView(tr);

                    }
                    else if (semester.equals("S4")) {
                        tbs4.addView(tr);

                    }
                    else if (semester.equals("S5")) {
                        tbs5.addView(tr);

                    }
                    else if (semester.equals("S6")) {
                        tbs6.addView(tr);

                    }


                }
                else {


                    // If several Average records share a semester, each overwrites the previous
                    // text and the last one in the array is shown.
                    if (semester.equals("S1")) {
                        txt1.setText("Average : " + grade);

                    }
                    else if (semester.equals("S2")) {
                        txt2.setText("Average : " + grade);

                    }
                    else if (semester.equals("S3")) {
                        txt3.setText("Average : " + grade);

                    }
                    else if (semester.equals("S4")) {
                        txt4.setText("Average : " + grade);

                    }
                    else if (semester.equals("S5")) {
                        txt5.setText("Average : " + grade);

                    }
                    else if (semester.equals("S6")) {
                        txt6.setText("Average : " + grade);

                    }

                }

            }

            // Container from activity_view_full_results that receives all tables and average
            // lines.
            LinearLayout layout = (LinearLayout) findViewById(R.id.linear_layout_show22);

            // Clearing first means a repeated showList replaces the previous tables instead of
            // stacking a second set below them.
            layout.removeAllViews();
            //adding tables1, avg1, table2, avg2 to the layout
            layout.addView(tbs1);
            layout.addView(txt1);
            layout.addView(tbs2 );
            layout.addView(txt2 );
            layout.addView(tbs3);
            layout.addView(txt3);
            layout.addView(tbs4);
            layout.addView(txt4);
            layout.addView(tbs5);
            layout.addView(txt5);
            layout.addView(tbs6 );
            layout.addView(txt6 );

            // With an empty array every table holds only its headers, so all views are removed
            // again and the toast is shown instead.
            if (Fullgrades.length()==0){

                layout.removeAllViews();
                Toast.makeText(getApplicationContext(), "No Grades", Toast.LENGTH_LONG).show();

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Could not load the results", Toast.LENGTH_LONG).show();
        }

    }

}
