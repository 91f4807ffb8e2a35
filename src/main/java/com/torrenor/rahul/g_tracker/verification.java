/*
 * Completes sign-up. The code the user types is compared with Register.code. On a match, insert
 * sends Register's name, email, password and phone as four bound params, and a non-null reply
 * shows success, opens Login and finishes this activity. A mismatch shows a Snackbar, and a null
 * reply re-enables the button so the user can try again.
 */
package com.torrenor.rahul.g_tracker;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

public class verification extends AppCompatActivity
{
    ProgressBar pb;
    Button sub;
    EditText vc;
    String url;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        pb=findViewById(R.id.progressBar7);
        vc=findViewById(R.id.editText13);
        sub=findViewById(R.id.button9);
        pb.setVisibility(View.GONE);
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Only the typed text is trimmed; the comparison itself is exact and
                // case-sensitive.
                if(Register.code.equals(vc.getText().toString().trim()))
           {
               // The four params are bound in order to the name, email, password and phone
               // placeholders.
               url="http://tracker.example/tracker.php?query=INSERT%20INTO%20users(name,email,password,phone)%20VALUES%20(?,?,?,?);&param="+Uri.encode(Register.name)+"&param="+Uri.encode(Register.email)+"&param="+Uri.encode(Register.password)+"&param="+Uri.encode(Register.phone);
               new insert().execute();
           }
                else
                {

                    Snackbar snackbar=Snackbar.make(view,"Verification code does not match",Snackbar.LENGTH_LONG);
                    snackbar.show();

                }
            }
        });
    }
    class insert extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // Disabling the button stops a second tap from sending a duplicate insert while one is
            // running.
            sub.setEnabled(false);
            super.onPreExecute();
            pb.setVisibility(View.VISIBLE);

        }
        @Override
        protected String doInBackground(String... strings) {

            httphandler sh=new httphandler();
                return sh.makeServiceCall(url);
        }

        @Override
        protected void onPostExecute(String result)
        {
            // A null reply restores the form so the user can submit again.
            if(result==null)
            {
                Toast.makeText(getApplication(),"Account not created",Toast.LENGTH_SHORT).show();
                pb.setVisibility(View.GONE);
                sub.setEnabled(true);
                return;
            }
            Toast.makeText(getApplication(),"Account Created",Toast.LENGTH_SHORT).show();
            pb.setVisibility(View.GONE);
            super.onPostExecute(result);
            startActivity(new Intent(getApplication(),Login.class));
            // Finishing removes this screen from the back stack, so pressing back on Login does
            // not return here.
            finish();

        }

    }
    }
