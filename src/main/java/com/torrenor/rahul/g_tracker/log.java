/*
 * Logs the user out through session by saving false and null for the login flag, email, name and
 * group key.
 */
package com.torrenor.rahul.g_tracker;

import android.content.Context;

public class log
{
    private  Context context;
    public log(Context context)
    {
        this.context=context;
    }
    public void logout()
    {
        new session(context).setLogdin(false,null,null,null);
    }
}
