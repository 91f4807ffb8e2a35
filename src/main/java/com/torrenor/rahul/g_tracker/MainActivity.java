/*
 * Hosts the app's screens in R.id.frame: the map fragment at start and the group list from the
 * menu. The other menu items open joing or log out and return to Login.
 */
package com.torrenor.rahul.g_tracker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

public class MainActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This runs only on a fresh start; after a recreate, the fragment manager restores
        // whatever is already in the frame, and replacing it would discard that fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, new mapdisp()).commit();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.groups:
                getSupportFragmentManager().beginTransaction().replace(R.id.frame, new selectg()).commit();
                return true;
            case R.id.joingroup:
                startActivity(new Intent(this, joing.class));
                return true;
            case R.id.logout:
                // The session must be cleared before Login starts, because Login's onCreate
                // forwards straight back here while the session still reads as logged in.
                new log(this).logout();
                startActivity(new Intent(this, Login.class));
                // Finishing keeps the logged-out main screen off the back stack.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
