/*
 * Shows the device's position against the stored areas and lets the user add or remove areas.
 * onCreate opens preferences, restores the shared list from them (or seeds two defaults when it is
 * empty) and fills a three-column grid. The button, after a permission check, feeds the last known
 * fix into onLocationChanged, which also receives live updates between onResume and onPause.
 * onLocationChanged finds the containing area and lists the distance to every area. Edits change
 * LocationConstants.locations directly and are written back to preferences from onBackPressed.
 */
package com.tallavex.laxman.eonsquareappplus1.location;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavex.laxman.eonsquareappplus1.R;
import com.tallavex.laxman.eonsquareappplus1.UtilityFunctions;
import com.tallavex.laxman.eonsquareappplus1.constants.PreferenceConstants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class LocationMappingActivity extends AppCompatActivity implements LocationListener, LocationListChangeListener {

    /**
     * Request code sent with the permission request and matched in onRequestPermissionsResult.
     */
    private static int LOCATION_REQUEST_CODE = 212;
    private String TAG = this.getClass().getCanonicalName();

    private LocationManager locationManager;
    /**
     * Provider name from getBestProvider; while it is null, neither live updates nor last-fix
     * lookups happen.
     */
    private String provider;
    private TextView txt_current_location;
    private TextView txt_distance;

    private AppCompatButton btn_get_location;

    /**
     * Created in initBasic and committed in saveLocationDetailsToPreferences.
     */
    SharedPreferences.Editor editor = null;
    SharedPreferences preferences;

    int DO_GET_LOCATION_OPERATION = 2;
    /**
     * Operation to replay once permission is granted; -1 means nothing is pending.
     */
    int pending_operation = -1;

    private RecyclerView locationRecyclerView;
    private List<LocationDetailsObj> locationArrayList;
    private LocationListAdaptor locationListAdaptor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_mapping);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        btn_get_location = findViewById(R.id.btn_get_location);
        txt_current_location = findViewById(R.id.txt_current_location);
        txt_distance = findViewById(R.id.txt_distance);
        txt_current_location.setText("");
        txt_distance.setText("");

        btn_get_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_current_location.setText("");
                txt_distance.setText("");
                // When permission is missing, the request is sent and this click is replayed from
                // onRequestPermissionsResult. The provider is looked up again in case the lookup
                // in onCreate found none.
                if (isLocationPermissionGranted(DO_GET_LOCATION_OPERATION)) {
                    if (provider == null) {
                        getLocationService();
                    }
                    checkAndProceed();
                }
            }
        });

        // initBasic must run before getLocationDetailsFromPrefrences, which reads preferences.
        initBasic();
        getLocationService();

        if(LocationConstants.locations == null){
            LocationConstants.locations = new LocationListObject();
        }
        // May replace the shared list object with one parsed from preferences.
        getLocationDetailsFromPrefrences();

        // Seeds two entries only when nothing was loaded; they go through addLocation, so the
        // overlap and name rules apply to them too.
        if(LocationConstants.locations.getList().size()<=0) {
            Log.d(TAG, "Adding default locations....");
            LocationConstants.locations.addLocation(new LocationDetailsObj(18.553882, 73.892765, "HO", 50));
            LocationConstants.locations.addLocation(new LocationDetailsObj(18.583148, 74.000614, "HOME", 70));
        }

        // location list
        locationRecyclerView = findViewById(R.id.recyclerview_locations);
        // Needs locationRecyclerView assigned on the line above.
        reloadLocations();
    }

    private void initBasic() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk > Build.VERSION_CODES.M) {
            preferences = getSharedPreferences(PreferenceConstants.KEY_USER_PREF, Context.MODE_APPEND);
        } else {
            preferences = getSharedPreferences(PreferenceConstants.KEY_USER_PREF, Context.MODE_APPEND);
        }
        // One editor is kept for the activity's lifetime.
        editor = preferences.edit();
    }

    /**
     * Checks only coarse location but requests both coarse and fine. On refusal it records
     * DO_OPERATION so the result callback can repeat the action. Before API 23 permissions are
     * granted at install time, so it returns true.
     */
    private boolean isLocationPermissionGranted(int DO_OPERATION) {
        pending_operation = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Permission granted.");
                return true;
            } else {
                Log.d(TAG, "Permission revoked.");
                pending_operation = DO_OPERATION;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
                return false;
            }
        } else {
            Log.d(TAG, "permission granted.");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_REQUEST_CODE) {
            // Looks only at the first result, which is coarse location because it is listed first
            // in the request.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pending_operation == DO_GET_LOCATION_OPERATION) {
                    pending_operation = -1;
                    // Replays the button press, which re-checks permission and fetches the
                    // location.
                    btn_get_location.performClick();
                }
            }
        }
    }

    private void getLocationService() {
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Creating an empty criteria object
        Criteria criteria = new Criteria();
        // Getting the name of the provider that meets the criteria
        provider = locationManager.getBestProvider(criteria, false);
    }

    private void checkAndProceed() {
        if (provider != null) {
            // Uses the cached last fix instead of waiting for a new one; it is null when the
            // provider has none yet.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                Log.d(TAG, "checkAndProceed =-> Provider " + provider + " has been selected.");
                // Routes the fix through the same handler as live updates.
                onLocationChanged(location);
            } else {
                String msg = "location is null";
                Log.d(TAG, msg);
                Toast.makeText(this, "Can not get location.", Toast.LENGTH_SHORT).show();
            }
        } else {
            String msg = "location provider is null";
            Log.d(TAG, msg);
            Toast.makeText(this, "Can not get location provider", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        String location_info = "location => latitude = " + latitude + ", longitude = " + longitude;
        Log.d(TAG, location_info);
        txt_current_location.setText("Latitude = " + latitude + " \nLongitude = " + longitude);

        // When a point lies in several areas, the first in list order wins.
        LocationDetailsObj yourLocation = LocationConstants.locations.getMatchingLocation(latitude, longitude);

        if (yourLocation != null) {
            Log.d(TAG, "your location = " + yourLocation);
            double distance_from_station = LocationConstants.locations.calculateDistanceBetweenPoints(yourLocation.getLatitude(), latitude, yourLocation.getLongitude(), longitude);
            String distance_info = getReadableDistance(distance_from_station);

            Toast.makeText(this, "You are @ " + yourLocation.getName() + ", " + distance_info + " away from center.", Toast.LENGTH_SHORT).show();
            txt_distance.setText("You are @ " + yourLocation.getName() + ", " + distance_info + " away from center.");
        } else {
            Log.d(TAG, "your are not in known locations.");
            // With no containing area, the distance to a fixed coordinate pair, named HO in the
            // message, is shown instead.
            double distanceFromHO = LocationConstants.locations.calculateDistanceBetweenPoints(18.553874, latitude, 73.892803, longitude);
            Log.d(TAG, "You are " + getReadableDistance(distanceFromHO) + " away from HO range(8)");
            Toast.makeText(this, "you are " + getReadableDistance(distanceFromHO) + " away from HO", Toast.LENGTH_SHORT).show();
            txt_distance.setText("you are " + getReadableDistance(distanceFromHO) + " away from HO");
        }

        // Rebuilds the text by reading back what was set above, so the order of setText calls
        // defines the final layout: a blank line, the match message, the note, then one line per
        // area.
        txt_distance.setText("\n" + txt_distance.getText().toString() + "\n\n- All are direct distances (on road always more) -\n");
        for (LocationDetailsObj obj : LocationConstants.locations.getLocations()) {
            double distance = LocationConstants.locations.calculateDistanceBetweenPoints(obj.getLatitude(), latitude, obj.getLongitude(), longitude);
            String readable_distance = getReadableDistance(distance);
            String txt = txt_distance.getText().toString() + "\n" + obj.getName() + " - " + readable_distance;
            txt_distance.setText(txt);
        }
        txt_distance.setText(txt_distance.getText().toString() + "\n");
    }

    /**
     * Rounds to two decimals with HALF_UP, then switches to kilometres above 1000 m and rounds
     * again. For example, 1234.567 gives 1234.57 and then 1.23 KM, while 999.996 rounds to 1000.0
     * and stays in meters because the test is strictly greater.
     */
    private String getReadableDistance(Double distance) {
        double scaled_distance = new BigDecimal(distance).setScale(2, RoundingMode.HALF_UP).doubleValue();
        String readableDistance = scaled_distance + " meters";
        if (scaled_distance > 1000.0) {
            scaled_distance = new BigDecimal(scaled_distance / 1000.0).setScale(2, RoundingMode.HALF_UP).doubleValue();
            readableDistance = scaled_distance + " KM";
        }
        return readableDistance;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (provider != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Requests updates at most every 400 ms and after at least 1 m of movement, only while
            // the screen is resumed and the location permission is granted.
            locationManager.requestLocationUpdates(provider, 400, 1, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so updates stop while the screen is not in front; locationManager
        // was set in onCreate, so it is non-null here.
        locationManager.removeUpdates(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the Up button through onBackPressed so it also saves the list.
        this.onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // save location details in preference
        saveLocationDetailsToPreferences();
        // Saving happens before super, which may finish the activity.
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_location_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add_location) {
            addNewLocationDialog(null);
            return true;
        } else if (id == R.id.action_show_locations) {
            // Rebuilds the adapter over the current shared list.
            reloadLocations();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getLocationDetailsFromPrefrences() {
        if (preferences.contains(PreferenceConstants.KEY_LOCATIONS)) {
            String loc_details = preferences.getString(PreferenceConstants.KEY_LOCATIONS, null);
            if (loc_details != null) {
                // Replaces the shared object wholesale, so in-memory entries not in the stored
                // string are dropped.
                LocationConstants.locations = UtilityFunctions.convertStringToLocationsObject(loc_details);
            }
        }
    }

    private void saveLocationDetailsToPreferences() {
        String loc_details = UtilityFunctions.convertLocationsObjectToString(LocationConstants.locations);
        editor.putString(PreferenceConstants.KEY_LOCATIONS, loc_details);
        // commit writes synchronously before the back navigation proceeds.
        editor.commit();
    }

    private void reloadLocations() {
        locationRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter gets the live shared list, not a copy.
        locationArrayList = LocationConstants.locations.getList();
        // The activity is passed as the LocationListChangeListener, so row deletions come back to
        // onLocationRemove.
        locationListAdaptor = new LocationListAdaptor(this, locationArrayList, this);
        locationRecyclerView.setAdapter(locationListAdaptor);
    }

    /**
     * A null data opens an empty form, and a non-null entry pre-fills the fields. The positive
     * button checks in order: every field non-empty, name not already used (ignoring case),
     * numbers parse, then the overlap and exact-name check in addLocation.
     */
    private void addNewLocationDialog(LocationDetailsObj data) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View customLayout = getLayoutInflater().inflate(R.layout.add_location, null);

        final TextView tvname = customLayout.findViewById(R.id.editTextLocationName);
        final TextView tvlatitude = customLayout.findViewById(R.id.editTextLocationLatitude);
        final TextView tvlongitude = customLayout.findViewById(R.id.editTextLocationLongitude);
        final TextView tvradius = customLayout.findViewById(R.id.editTextLocationRadius);

        if (data != null) {
            tvname.setText(data.getName());
            tvlatitude.setText("" + data.getLongitude());
            tvlongitude.setText("" + data.getLongitude());
            tvradius.setText("" + data.getRadius());
        }

        builder.setView(customLayout);
        builder.setTitle("Add Location");
        builder.setPositiveButton("Add Location", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = tvname.getText().toString();
                String latitude = tvlatitude.getText().toString();
                String longitude = tvlongitude.getText().toString();
                String radius = tvradius.getText().toString();
                Log.d(TAG, "new location => name=" + name + ", latitude=" + latitude + ", longitude=" + longitude + ", radius=" + radius);

                if (name.isEmpty() || latitude.isEmpty() || longitude.isEmpty() || radius.isEmpty()) {
                    Toast.makeText(LocationMappingActivity.this, "Location can not add, requires all details...", Toast.LENGTH_SHORT).show();
                } else {
                    boolean exist = LocationConstants.locations.checkIfNameExists(name);
                    if (exist) {
                        Toast.makeText(LocationMappingActivity.this, "Location name exists.", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // Radius must parse as an integer; a NumberFormatException from any
                            // field lands in the catch below.
                            LocationDetailsObj obj = new LocationDetailsObj(Double.parseDouble(latitude), Double.parseDouble(longitude), name, Integer.parseInt(radius));
                            // False means the new area overlaps an existing one or repeats its
                            // exact name.
                            boolean result = LocationConstants.locations.addLocation(obj);
                            if (result) {
                                Toast.makeText(LocationMappingActivity.this, "Location added.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(LocationMappingActivity.this, "Location can not add, requires proper details...", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(LocationMappingActivity.this, "Location can not add, requires proper details...", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_map);
        builder.show();
    }

    @Override
    public void onLocationRemove(final LocationDetailsObj obj) {
        Log.d(TAG, "Location " + obj.getName() + " removed");
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LocationConstants.locations.removeLocation(obj);
                reloadLocations();
            }
        });
    }
}
