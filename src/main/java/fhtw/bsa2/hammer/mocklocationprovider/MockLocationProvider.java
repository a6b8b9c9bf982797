/*
 * Registers a test location provider under a given provider name and feeds it positions one at a
 * time. The constructor adds the provider, start enables it, pushLocation builds a Location from a
 * coordinate and hands it to LocationManager, and shutdown removes the provider, so pushes belong
 * between start and shutdown.
 */
package fhtw.bsa2.hammer.mocklocationprovider;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.util.Log;

public class MockLocationProvider {

    private static final String TAG = "MockLocationProvider";

    private String providerName;

    private Context context;
    private LocationManager locationManager;
    private boolean showLog;

    public MockLocationProvider(String name, Context context) {
        providerName = name;
        this.context = context;
        showLog = false;

        // add mock provider
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only speed and bearing support are declared true; the network, satellite, cell, cost and
        // altitude flags are false.
        locationManager.addTestProvider(providerName, false, false, false, false, false, true, true, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);

    }

    public void pushLocation(Coordinate coordinate) {

        double lat = coordinate.getLatitude();
        double lng = coordinate.getLongitude();

        // fires onLocationChanged() with mocked values
        Location mockLocation = new Location(providerName);
        mockLocation.setLatitude(lat);
        mockLocation.setLongitude(lng);
        mockLocation.setAltitude(0);
        mockLocation.setAccuracy(0.1f);
        mockLocation.setTime(System.currentTimeMillis());
        // Both timestamps are set because setTestProviderLocation rejects a Location that lacks
        // them as incomplete.
        mockLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());

        locationManager.setTestProviderLocation(providerName, mockLocation);
        if (showLog) {
            Log.i(TAG, "Lat.: " + mockLocation.getLatitude() + " | Lon.: " + mockLocation.getLongitude());
        }
    }

    public void start() {
        // enable the mock locations provider

        locationManager.setTestProviderEnabled(providerName, true);

    }

    public void shutdown() {
        // remove the mock locations provider
        locationManager.removeTestProvider(providerName);
    }

    public boolean isShowLog() {
        return showLog;
    }

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }
}
