/*
 * Reads a student code from a text field and, from two button handlers, opens one of two result
 * screens with it. The first handler sends the code and the spinner's selected semester to
 * viewResult. The second sends only the code to viewFullResults. Both handlers trim the code
 * first, and show a toast instead of navigating when it is blank.
 */
package lb.edu.iut.user.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class MainActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

    }

//BUTTON SEMESTER RESULT
    public void viewResults(View view) {
        EditText edtCode = (EditText) findViewById(R.id.txtCode);


        //SPINNER
        Spinner mySpinner = (Spinner) findViewById(R.id.spinnerSem);

        // The spinner's label text is passed on exactly as shown, so the target screen receives
        // the display string, not a position index.
        String std_sem = mySpinner.getSelectedItem().toString();


        // Whitespace-only input counts as blank, so "  " shows the toast rather than sending an
        // empty key.
        if (!( edtCode.getText().toString().trim().isEmpty())  )
        {

            Intent myintent = new Intent(this, viewResult.class);

            myintent.putExtra("std_code", edtCode.getText().toString().trim());
            myintent.putExtra("std_sem", std_sem);

            startActivity(myintent);
        }
        else {
            Toast.makeText(getApplicationContext(), "Enter a code", Toast.LENGTH_LONG).show();

        }

    }

//BUTTON FULL RESULT
    public void  viewFullResults(View view) {
        EditText edtCode = (EditText) findViewById(R.id.txtCode);


        // Same blank check as the semester button, but no semester is read here, so the spinner's
        // selection has no effect on this screen.
        if (!( edtCode.getText().toString().trim().isEmpty())  )
        {

            Intent myintent = new Intent(this, viewFullResults.class);

            myintent.putExtra("std_code", edtCode.getText().toString().trim());

            startActivity(myintent);

        }
        else {
            Toast.makeText(getApplicationContext(), "Enter a code", Toast.LENGTH_LONG).show();

        }


    }
}
