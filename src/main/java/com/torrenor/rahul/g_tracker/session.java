/*
 * Keeps login state in the private "myapp" SharedPreferences: setLogdin writes the flag, email,
 * name and group key together, and the getters read them back, returning false or null when
 * nothing is stored.
 */
package com.torrenor.rahul.g_tracker;

import android.content.Context;
import android.content.SharedPreferences;

public class session
{
    Context ctx;
    SharedPreferences prefs;
    /**
     * One editor is created per session object and reused by every setLogdin call on it.
     */
    SharedPreferences.Editor editor;
    public session(Context ctx)
    {
        this.ctx=ctx;
        this.prefs=ctx.getSharedPreferences("myapp",Context.MODE_PRIVATE);
        this.editor=prefs.edit();
    }
    public void setLogdin(boolean loggedin,String email,String nam,String key)
    {
        editor.putBoolean("loggedInmode",loggedin);
        editor.putString("em",email);
        editor.putString("nm",nam);
        editor.putString("key",key);
        // commit() writes synchronously, so the stored values can be read back as soon as
        // setLogdin returns.
        editor.commit();
    }
    public boolean loggedin()
    {
        return prefs.getBoolean("loggedInmode",false);
    }
    public String emailid()
    {
        return prefs.getString("em",null);
    }

    public String name(){ return prefs.getString("nm",null);}
    public String gkey(){ return prefs.getString("key",null);}
}
