/*
 * Shows each group as a row with its name and key, and tapping a row is how a group gets chosen.
 * The tap writes the group's key into the session next to the email and name already stored there,
 * and then puts the map fragment back into R.id.frame.
 */
package com.torrenor.rahul.g_tracker;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class cutomadupter2 extends ArrayAdapter<structure>
{
    public cutomadupter2(Context context, ArrayList<structure> groups)
    {
        // The resource id is 0 because getView always inflates list_item itself, so ArrayAdapter's
        // own row layout is never used.
        super(context, 0, groups);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Rows are recycled, so a new view is inflated only when no old one is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent, false);
        }
        final structure group = getItem(position);
        ((TextView) convertView.findViewById(R.id.textView8)).setText(group.getGname());
        ((TextView) convertView.findViewById(R.id.textView9)).setText(group.getGkey());
        // The listener is set again on every bind, so a recycled row captures the group for its
        // current position rather than the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session ses = new session(getContext());
                // The email and name are read back from the session and written again unchanged;
                // only the group key changes.
                ses.setLogdin(true, ses.emailid(), ses.name(), group.getGkey());
                ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame, new mapdisp()).commit();
            }
        });
        return convertView;
    }
}
