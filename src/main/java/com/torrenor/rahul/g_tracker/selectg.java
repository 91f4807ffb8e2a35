/*
 * Lists the groups the signed-in user belongs to. onCreateView builds a request that selects the
 * name and key of every group whose members include the session email, then starts GetGroups.
 * GetGroups shows the progress bar, fetches and parses each row into a structure holding the group
 * name and key, and onPostExecute either fills the ListView through cutomadupter2 or shows the
 * empty-state text.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class selectg extends Fragment
{
    View mView;
    ListView list;
    ArrayList<structure> groups;
    String url,jsonStr;
    session ses;
    ProgressBar pb;
    TextView tt;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView=inflater.inflate(R.layout.fragment_selectg, container, false);
        list=mView.findViewById(R.id.listv);
        pb=mView.findViewById(R.id.progressBar5);
        tt=mView.findViewById(R.id.textView7);
        tt.setVisibility(View.GONE);
        ses=new session(getContext());
        // The session email is bound to the ? placeholder and URL-encoded.
        url="http://tracker.example/tracker.php?query=select%20group_name,group_key%20from%20groups%20where%20group_key%20in%20(select%20group_key%20from%20members%20where%20email%20=%20?)&param="+Uri.encode(ses.emailid());
        new GetGroups().execute();
        return mView;
    }
    class GetGroups extends AsyncTask<Object, Object, ArrayList<structure>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb.setVisibility(View.VISIBLE);
        }
        @Override
        protected ArrayList<structure> doInBackground(Object... params) {
            httphandler sh=new httphandler();
            // Each run starts a new list, so results from an earlier fetch are not carried over.
            groups=new ArrayList<structure>();
            jsonStr=sh.makeServiceCall(url);
            if(jsonStr!=null){
                try{
                    JSONObject jsonObj=new JSONObject(jsonStr);
                    JSONArray Message=jsonObj.getJSONArray("message");
                    if(!Message.equals(""))
                    {
                        for (int i=0;i<Message.length();i++)
                        {
                            JSONObject c=Message.getJSONObject(i);
                            structure group=new structure();
                            group.setGname(c.getString("group_name"));
                            group.setGkey(c.getString("group_key"));
                            groups.add(group);
                        }
                        return groups;
                    }

                }
                catch (JSONException e)
                {

                }
            }
            else {
                Log.e("ContentValues", "Couldn't get json from server.");
            }
            // Reached on no reply or on any JSON error.
            return null;
        }
        @Override
        protected void onPostExecute(ArrayList<structure> result) {
            super.onPostExecute(result);
            pb.setVisibility(View.GONE);
            // A null result only hides the progress bar and leaves the list and message unchanged,
            // unlike an empty result.
            if(result==null)
                return;
            // An empty result shows the empty-state text in place of the list.
            if(result.size()!=0) {
                ListAdapter adapter = new cutomadupter2(getContext(), result);
                list.setAdapter(adapter);
            }
            else
            {
                tt.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
            }
        }
    }
}
