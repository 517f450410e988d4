/*
 * Shows a student's results for one semester. onCreate builds a request URL from the "std_code"
 * and "std_sem" extras, and getData fetches the response on a background thread. onPostExecute
 * then stores the text in myJSON and calls showList on the UI thread, which turns the "result"
 * array into a table of course, grade, year and session rows and sends the "Average" entry to a
 * separate text view. A failed fetch leaves myJSON null, which showList reports with a toast.
 */
package lb.edu.iut.user.myapplication;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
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

public class viewResult extends ActionBarActivity {
    /**
     * Raw response body, set by onPostExecute; it stays null when the request throws.
     */
    String myJSON;

    private static final String RESULTS="result";
    private static final String NAME = "Name";
    private static final String COURSE = "Course";
    private static final String GRADE = "Grade";
    private static final String YEAR = "Year";
    /**
     * The session value is read from the JSON key "Result" and fills the fourth column, which is
     * headed "Result".
     */
    private static final String SESSION="Result";
    private static final String SEMESTER="Semester";

    /**
     * Built in onCreate and then read on the background thread by doInBackground.
     */
    private String url = "";

    /**
     * The parsed "result" array from the latest showList call.
     */
    JSONArray grades = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_result);

        //get Data from the starting Intent
        Intent i = getIntent();
        // Both extras are percent-encoded by Uri.encode below, so characters such as & or spaces
        // cannot break the key and sem query parameters.
        String std_code=i.getStringExtra("std_code");
        String std_sem=i.getStringExtra("std_sem");

        //build the request URL
        url=System.getProperty("results.server", "https://results.example")+"/result/connection.php?key="+Uri.encode(std_code)+"&sem="+Uri.encode(std_sem);

        // getData returns at once; the table is filled later, when the background request
        // completes.
        getData();

    }

    public void getData(){
        class GetDataJSON extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {

                    // A new client is made for each request, and the finally block shuts down its
                    // connection manager.
                    DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
                    HttpPost httppost = new HttpPost(url);

                    // The POST sends no body; the student key and semester travel only in the URL
                    // query string.
                    httppost.setHeader("Content-type", "application/json");

                    InputStream inputStream = null;
                    String result = null;
                    try {
                        Log.d("con","try1");
                        HttpResponse response = httpclient.execute(httppost);
                        HttpEntity entity =response.getEntity();

                        inputStream = entity.getContent();
                        // json is UTF-8 by default
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                        StringBuilder sb = new StringBuilder();

                        String line = null;
                        // A "\n" is appended after each line, so the text ends with a newline,
                        // which the JSON parser skips as whitespace.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }

                        result = sb.toString();
                        Log.d("res",result);

                    } catch (Exception e) {
                        // Any failure here, such as a network error, leaves result null.
                        Log.e("exp","Exception");
                    }

                    finally {
                        try{if(inputStream != null)inputStream.close();}
                        catch(Exception squish){}
                        httpclient.getConnectionManager().shutdown();
                    }

                return result;
            }

            @Override
            protected void onPostExecute(String result){

                // onPostExecute runs on the UI thread, so showList can change views directly.
                myJSON=result;
                showList();
            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute();
    }

    protected void showList(){
        // nothing was received from the server
        if (myJSON == null) {
            Toast.makeText(getApplicationContext(),"Could not load the results",Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(myJSON);

            // getJSONArray throws JSONException when "result" is missing or is not an array; the
            // catch at the end of this method handles it.
            grades = jsonObj.getJSONArray(RESULTS);
            TableLayout tb = new TableLayout(getApplicationContext());

            Log.d("len",grades.length()+"");

            //the first row of the table
            TextView tv01 = new TextView(getApplicationContext());
            // The header row uses the same padding and the same red, black, red, black colours as
            // the data rows.
            tv01.setPadding(5,5,5,5);
            tv01.setTextColor(Color.parseColor("red"));

            TextView tv02 = new TextView(getApplicationContext());
            tv02.setPadding(5,5,5,5);
            tv02.setTextColor(Color.parseColor("black"));

            TextView tv03 = new TextView(getApplicationContext());
            tv03.setPadding(5,5,5,5);
            tv03.setTextColor(Color.parseColor("red"));

            TextView tv04 = new TextView(getApplicationContext());
            tv04.setPadding(5,5,5,5);
            tv04.setTextColor(Color.parseColor("black"));

            tv01.setText(COURSE);tv02.setText(GRADE);tv03.setText("Year(Session)");tv04.setText("Result");

            TableRow tr0= new TableRow(getApplicationContext());
            tr0.setBackgroundResource(R.drawable.border);
            tr0.addView(tv01);
            tr0.addView(tv02);
            tr0.addView(tv03);
            tr0.addView(tv04);
            tb.addView(tr0);


            for (int i = 0; i < grades.length(); i++) {
                JSONObject c = grades.getJSONObject(i);

                // This view is overwritten for every entry, so it ends up showing the Name of the
                // last entry.
                TextView txtName = (TextView)findViewById(R.id.txtName);
                txtName.setText(c.getString(NAME));

                String session =c.getString(SESSION);
                // The value is discarded, but getString throws when Semester is absent, so every
                // entry must carry that key.
                c.getString(SEMESTER);
                String course =c.getString(COURSE);
                String grade =c.getString(GRADE);
                String year =c.getString(YEAR);


                TextView tv1 = new TextView(getApplicationContext());
                tv1.setPadding(5,5,5,5);
                tv1.setTextColor(Color.parseColor("red"));

                TextView tv2 = new TextView(getApplicationContext());
                tv2.setPadding(5,5,5,5);
                tv2.setTextColor(Color.parseColor("black"));

                TextView tv3 = new TextView(getApplicationContext());
                tv3.setPadding(5,5,5,5);
                tv3.setTextColor(Color.parseColor("red"));

                TextView tv4 = new TextView(getApplicationContext());
                tv4.setPadding(5,5,5,5);
                tv4.setTextColor(Color.parseColor("black"));

                // An entry whose Course is exactly "Average" adds no table row; for example, Grade
                // "14.5" shows "Average : 14.5" in the average view.
                if(course.equals("Average")) {
                    TextView txtAv = (TextView)findViewById(R.id.txtAverage);
                    txtAv.setText("Average : "+grade);

                }
                else{

                    tv1.setText(course);tv2.setText(grade);tv3.setText(year);tv4.setText(session);

                    TableRow tr= new TableRow(getApplicationContext());
                    tr.setBackgroundResource(R.drawable.border);
                    tr.addView(tv1);
                    tr.addView(tv2);
                    tr.addView(tv3);
                    tr.addView(tv4);
                    // The row id is the array index, so ids skip the index of any Average entry.
                    tr.setId(i);
                    tb.addView(tr);
                }




            }
            LinearLayout layout = (LinearLayout) findViewById(R.id.linear_layout_show);

            // Clearing first makes a repeated call replace the old table rather than add a second
            // one.
            layout.removeAllViews();
            layout.addView(tb);

            // For an empty array only the header would remain, so the layout is cleared and a
            // toast shown instead; an array holding only an Average entry still shows the bare
            // header.
            if(grades.length()==0){
                layout.removeAllViews();
                Toast.makeText(getApplicationContext(),"No Grades",Toast.LENGTH_LONG).show();
            }


        } catch (JSONException e) {
            e.printStackTrace();
            // One missing key aborts the whole table, but views already set, such as the name,
            // keep their new text.
            Toast.makeText(getApplicationContext(),"Could not load the results",Toast.LENGTH_LONG).show();
        }

    }


}
