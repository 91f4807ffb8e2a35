/*
 * Shows a live map of the user and their group. Once location permission is held, it loads the map
 * asynchronously, asks the best fine, low-power provider for updates every 2.5 s, and fetches the
 * group's members. Each location update sends the user's coordinates to the server through insert
 * and fetches the group again; GetContacts then redraws every member as a marker, green for the
 * signed-in user and rose for others. The callbacks and tasks share url, url2, latlang, contacts
 * and count, and count turns to 1 once the camera has been centred, so the zoom happens only once.
 * Updates stop in onDestroyView.
 */
package com.torrenor.rahul.g_tracker;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class mapdisp extends Fragment implements LocationListener, OnMapReadyCallback
{
    /**
     * Set only after permission is confirmed, so onDestroyView must check it for null before
     * removing updates.
     */
    LocationManager loc;
    View myview;
    /**
     * null until onMapReady runs; both the location callback and GetContacts check it before
     * drawing.
     */
    private GoogleMap mMap;
    LatLng latlang;
    String jsonStr;
    protected Marker currentLocationMarker;
    /**
     * Holds the last marker GetContacts added; once it is non-null, the next GetContacts result
     * clears the whole map before redrawing.
     */
    protected Marker currentLocationMarker2;
    session ses;
    String url2;
    /**
     * static, so every mapdisp instance shares it; insert reads whatever value it holds when its
     * background step runs.
     */
    static String url;
    ArrayList<structure> contacts = new ArrayList<>();
    /**
     * Gains one entry per location update and one per drawn member; nothing shown removes entries.
     */
    ArrayList<LatLng> coordList = new ArrayList<LatLng>();
    /**
     * 0 until the camera has been centred and zoomed once, then 1 for the life of the fragment.
     */
    int count=0;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        myview = inflater.inflate(R.layout.fragment_mapdisp, container, false);

        return myview;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // A request is made only when both fine and coarse access are denied, and it asks for fine
        // only, with request code 1; setup then stops until onRequestPermissionsResult calls this
        // method again.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},1);

            return;
        }
        else
        {
            // Disabled GPS only triggers a prompt; setup carries on with whichever enabled
            // provider getBestProvider returns.
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                buildAlertMessageNoGps();
            }
            ses = new session(getContext());
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
            loc = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            Criteria cri = new Criteria();

            cri.setAccuracy(Criteria.ACCURACY_FINE);
            cri.setPowerRequirement(Criteria.POWER_LOW);
            String provider = loc.getBestProvider(cri, true);
            // Without a connection neither the group fetch nor location updates start, so the map
            // loads but never updates while this view lives.
            if (isNetworkAvailable()) {
                // With no saved group key, only the user's own position is tracked and sent.
                if(ses.gkey()!=null) {
                    url2 = "http://tracker.example/tracker.php?query=select%20name,email,lat,loong%20from%20users%20where%20email%20in%20(%20select%20email%20from%20members%20where%20group_key%20=%20?%20)&param=" + Uri.encode(ses.gkey());
                   new GetContacts().execute();
                }
                // A minimum time of 2500 ms and a minimum distance of 0 m mean updates can arrive
                // every 2.5 s even while standing still, and each one sends two requests.
                loc.requestLocationUpdates(provider, 2500, 0, this);

            }
        }
    }
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 1:

                // Request code 1 matches the request made in onViewCreated; an empty grantResults
                // array counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(getActivity(),"GPS permission granted",Toast.LENGTH_SHORT).show();
                    // Reruns the whole setup on the current view now that permission is held.
                    onViewCreated(getView(),null);

                }
                else
                {
                    Toast.makeText(getActivity(),"GPS permission denied",Toast.LENGTH_SHORT).show();
                }
                return;

        }
    }
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Opens the system location settings; nothing re-checks the provider when
                        // the user comes back.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }


    @Override
    public void onLocationChanged(Location location) {
        latlang=new LatLng(location.getLatitude(),location.getLongitude());
       coordList.add(latlang);
        // The first update that arrives while the map is ready adds a green marker for the user
        // and centres the camera; if the map is not ready yet, count stays 0 and the next update
        // tries again.
        if(count==0&&mMap!=null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latlang);
            markerOptions.title(ses.name()+" is here ");
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            currentLocationMarker = mMap.addMarker(markerOptions);
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latlang));
            // zoomBy(5) is relative, so the final zoom is five levels above whatever zoom the map
            // had.
            mMap.animateCamera(CameraUpdateFactory.zoomBy(5));
        }


        // count is set only once the map exists, so a fix that arrives before the map is ready
        // does not use up the one-time centring.
        if(mMap!=null)
            count=1;
        // The coordinates are written straight into the query text as decimals, for example lat
        // 12.5 and longitude 77.25 give "lat = 12.5 , loong = 77.25"; only the email is bound to
        // the placeholder.
        url="http://tracker.example/tracker.php?query=update%20users%20set%20lat%20=%20"+location.getLatitude()+"%20,%20loong%20=%20"+location.getLongitude()+"%20where%20email%20=?&param="+Uri.encode(ses.emailid());
        // The reply is discarded; see insert.
        new insert().execute();
        if(ses.gkey()!=null) {
            url2 = "http://tracker.example/tracker.php?query=select%20name,email,lat,loong%20from%20users%20where%20email%20in%20(%20select%20email%20from%20members%20where%20group_key%20=%20?%20)&param=" + Uri.encode(ses.gkey());
           // The member list is fetched again on every update, so markers refresh at the rate of
           // location updates.
           new GetContacts().execute();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(loc!=null)
            loc.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Without permission, the built-in my-location layer stays off, because
        // setMyLocationEnabled requires it.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when no network is active or the active one is not yet connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    class GetContacts extends AsyncTask<Object, Object, ArrayList<structure>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<structure> doInBackground(Object... params) {
            httphandler sh = new httphandler();
            // Each run builds a new list, so a list already returned is not filled by a later run.
            contacts=new ArrayList<structure>();
            jsonStr = sh.makeServiceCall(url2);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray Message = jsonObj.getJSONArray("message");

                    // looping through All Contacts
                    for (int i = 0; i < Message.length(); i++) {
                        JSONObject c = Message.getJSONObject(i);
                        structure Contact = new structure();
                        Contact.setName(c.getString("name"));
                        Contact.setEmail(c.getString("email"));
                        Contact.setLat(c.getString("lat"));
                        // The server's "loong" column holds longitude; both coordinates stay
                        // strings until they are drawn.
                        Contact.setLng(c.getString("loong"));
                        contacts.add(Contact);
                    }
                    return contacts;
                } catch (JSONException e) { }
            } else {
                Log.e("ContentValues", "Couldn't get json from server.");

            }
            // Reached on no reply or on any JSON error; onPostExecute then skips drawing.
            return null;
        }
        @Override
        protected void onPostExecute(ArrayList<structure> result) {
            super.onPostExecute(result);
            // A failed fetch or a map that is not ready yet means these results are dropped
            // without drawing.
            if(result==null||mMap==null)
                return;
            if(currentLocationMarker2!=null)
            {
                    // clear() also removes the marker placed by onLocationChanged, so after the
                    // first redraw the user's own marker comes only from this task.
                    mMap.clear();
                }
            for (int i = 0; i < result.size(); i++) {
                structure c = result.get(i);
                // Members whose lat is an empty string have never reported a position and get no
                // marker.
                if(!c.getLat().equals("")) {
                    latlang = new LatLng(Double.valueOf(c.getLat()), Double.valueOf(c.getLng()));
                     coordList.add(latlang);
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latlang);
                    markerOptions.title(c.getName() + " is here ");
                    // The signed-in user is recognised by matching the saved email against the
                    // row's email.
                    if(ses.emailid().equals(c.getEmail()))
                        {
                            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                            // The camera follows the user's own marker on every refresh; the zoom
                            // is added only while count is still 0.
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(latlang));
                        if(count==0) {
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(latlang));
                            mMap.animateCamera(CameraUpdateFactory.zoomBy(5));
                        }
                        count=1;
                            currentLocationMarker2 = mMap.addMarker(markerOptions);
                        }
                        else {
                            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));
                            currentLocationMarker2 = mMap.addMarker(markerOptions);
                        }


                }
            }
        }
    }
    class insert extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            httphandler sh=new httphandler();
            // The server's reply is ignored, and the task always returns null.
            sh.makeServiceCall(url);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }
}
