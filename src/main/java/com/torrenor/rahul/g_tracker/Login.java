/*
 * Signs a user in against the tracker server, or forwards straight to MainActivity when the stored
 * session already says someone is logged in. The login button builds a GET URL that carries a
 * parameterised select, followed by the trimmed email and the raw password, and then starts check.
 * check fetches that URL on a background thread and takes the name from the single matching row.
 * Back on the UI thread, it either stores the session and opens MainActivity, or shows a toast.
 * The register button only opens Register.
 */
package com.torrenor.rahul.g_tracker;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity
{
    EditText em,pass;
    Button lo,reg;
    /**
     * The click listener writes url and email before check starts, and check reads them
     * afterwards, so the session gets the email that was typed at click time.
     */
    String url,email;
    session ses;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ses=new session(this);
        if(ses.loggedin())
        {
            startActivity(new Intent(this,MainActivity.class));
            finish();
            // Returning here keeps the layout and listeners from being set up on an activity that
            // is already finishing.
            return;
        }
        setContentView(R.layout.activity_login);
        em=findViewById(R.id.editText);
        pass=findViewById(R.id.editText2);
        lo=findViewById(R.id.button);
        reg=findViewById(R.id.button2);
        lo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                email=em.getText().toString().trim();
                // Uri.encode escapes each value, so an email such as "a&b" stays one parameter;
                // the two param values follow in the same order as the two ? marks, email first.
                url="http://tracker.example/tracker.php?query=select%20name%20from%20users%20where%20email%20=%20?%20and%20password%20=%20?&param="
                        +Uri.encode(email)+"&param="+Uri.encode(pass.getText().toString());
                new check().execute();
            }
        });
        reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Login.this,Register.class));
            }
        });
    }
    class check extends AsyncTask<Object, Object, String> {
        @Override
        protected String doInBackground(Object... params) {
            httphandler sh=new httphandler();
            String jsonStr=sh.makeServiceCall(url);
            if(jsonStr!=null){
                try {
                    JSONArray Message=new JSONObject(jsonStr).getJSONArray("message");
                    // Only exactly one row counts as a match; zero rows and several rows both fall
                    // through to null.
                    if(Message.length()==1)
                    {
                        return Message.getJSONObject(0).getString("name");
                    }
                }catch (JSONException e)
                {}
            }
            // A null result covers network failure, unparsable JSON and a row count other than
            // one, and onPostExecute treats all of them as a wrong email or password.
            return null;
        }
        @Override
        protected void onPostExecute(String name) {
            super.onPostExecute(name);
            if(name!=null)
            {
                // The group key is stored as null, so no group is selected right after login.
                ses.setLogdin(true,email,name,null);
                startActivity(new Intent(Login.this,MainActivity.class));
                finish();
            }
            else
            {
                Toast.makeText(Login.this,"Wrong email or password",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
