/*
 * Lets the signed-in user join a group by its key. A button click builds a request that counts
 * groups with the typed key, and FindGroupTask runs it off the main thread and parses the count.
 * Only when the count is "1" does it chain AddMemberTask, which adds the user's email to the
 * group's members. Both tasks read the shared url field, so it is rewritten between them. The
 * progress bar and status text are settled by whichever task ends the chain.
 */
package com.torrenor.rahul.g_tracker;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class join extends Fragment
{
    /**
     * url holds the request for whichever task runs next; groupkey keeps the typed key so the
     * membership request can reuse it after the lookup.
     */
    String url,jsonStr,groupkey,groupCount;
    /**
     * Filled by FindGroupTask's background step and returned as its result, so onPostExecute reads
     * this same list object.
     */
    ArrayList<String> counts= new ArrayList<String>();
    View myview;
    Button jo;
    EditText gkey;
    TextView status;
    ProgressBar progressBar;
    session session;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
       myview=inflater.inflate(R.layout.fragment_join, container, false);

        progressBar=myview.findViewById(R.id.progressBar4);
        progressBar.setVisibility(View.GONE);
        jo=myview.findViewById(R.id.button6);
        status=myview.findViewById(R.id.textView5);
        status.setVisibility(View.GONE);
        gkey=myview.findViewById(R.id.editText12);
        // The session supplies the email saved at login, which the membership insert needs.
        session=new session(getContext());
        jo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                groupkey=gkey.getText().toString();
                // The key is bound to the ? placeholder through a separate param and URL-encoded,
                // so a key like "a b&c" is sent as "a%20b%26c" and its & cannot start a new
                // parameter.
                url="http://tracker.example/tracker.php?query=select%20count(group_key)from%20groups%20where%20group_key%20=%20?&param="+Uri.encode(groupkey);
                // A new task object is made on every click, because an AsyncTask instance can be
                // executed only once.
                new FindGroupTask().execute();
            }
        });


        return myview;
    }
    class FindGroupTask extends AsyncTask<Object, Object, ArrayList<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected ArrayList<String> doInBackground(Object... params) {
            // drop counts left over from an earlier lookup
            counts.clear();
            httphandler sh=new httphandler();
            sh.makeServiceCall(url);
            jsonStr=sh.makeServiceCall(url);
            // A null reply is treated as failure: it is logged and the method falls through to
            // return null.
            if(jsonStr!=null){
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray Message = jsonObj.getJSONArray("message");

                    if (Message != null)
                    {
                        for (int i = 0; i < Message.length(); i++)
                        {
                            JSONObject c = Message.getJSONObject(i);

                            // Each row's value is keyed by the column expression exactly as the
                            // server names it; a row without that key throws JSONException, which
                            // ends parsing and yields null.
                            counts.add(c.getString("count(group_key)"));


                        }
                    }
                    return  counts;
                }catch (JSONException e)
                {}
            }
            else {
                Log.e("ContentValues", "Couldn't get json from server.");
            }
            return null;
        }
        @Override
        protected void onPostExecute(ArrayList<String> result) {
            super.onPostExecute(result);
            // null covers no reply or unparsable JSON, and empty covers a reply with no rows; both
            // show the same failure message.
            if(result==null||result.isEmpty())
            {
                progressBar.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                status.setText("Could not join the group");
                return;
            }
            groupCount =result.get(0);
            Log.e("error",result.get(0));
            // Only an exact count of "1" means the group exists; "0", or any other value such as
            // "2", shows "Group does not exist". On this path the progress bar stays visible until
            // AddMemberTask finishes.
            if(groupCount.equals("1"))
            {
                // Two params are bound in order to the two placeholders: the group key first, then
                // the session email.
                url="http://tracker.example/tracker.php?query=INSERT%20INTO%20members%20(group_key,%20email)%20VALUES%20(?,?);&param="+Uri.encode(groupkey)+"&param="+Uri.encode(session.emailid());
                new AddMemberTask().execute();
            }
            else
            {
                status.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                status.setText("Group does not exist");
            }

        }
    }

    class AddMemberTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            httphandler sh=new httphandler();
            // The raw reply is returned unparsed; the caller checks only whether it is null.
            return sh.makeServiceCall(url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            status.setVisibility(View.VISIBLE);
            // The key field is cleared whether or not the insert got a reply.
            gkey.setText("");
            // Any non-null reply counts as success, since the body is not examined.
            status.setText(result==null?"Could not join the group":"now you are member of group");

        }
    }

}
