/*
 * Plain holder for one record's fields, all kept as strings: a person's name, email and
 * coordinates, and a group's name and key. cutomadupter2 reads only gname and gkey.
 */
package com.torrenor.rahul.g_tracker;

public class structure
{
    /**
     * lat and lng are kept as text, so any caller that plots them must parse them first.
     */
    private String name,email,lat,lng,gname,gkey;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getLat() { return lat; }
    public void setLat(String lat) { this.lat = lat; }
    public String getLng() { return lng; }
    public void setLng(String lng) { this.lng = lng; }
    public String getGname() { return gname; }
    public void setGname(String gname) { this.gname = gname; }
    public String getGkey() { return gkey; }
    public void setGkey(String gkey) { this.gkey = gkey; }
}
