/*
 * Hosts the activity_joing layout and adds no behaviour of its own.
 */
package com.torrenor.rahul.g_tracker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class joing extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joing);
        }
    }
