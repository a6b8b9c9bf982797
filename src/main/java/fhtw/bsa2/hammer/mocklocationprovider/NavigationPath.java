/*
 * Replays a list of coordinates into a mock location provider on an AsyncTask background thread.
 * The constructor picks the GPS or network provider name and registers it. doInBackground enables
 * it and pushes one coordinate every updateRate_ms, optionally repeating the list. onPostExecute
 * or onCancelled then removes the provider.
 */
package fhtw.bsa2.hammer.mocklocationprovider;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

public class NavigationPath extends AsyncTask<Void, Void, Void> {

    private final String TAG = "NavigationPath";

    private MockLocationProvider mockLocationProvider;
    private ArrayList<Coordinate> path = new ArrayList<>();
    private boolean isLooped;
    private int updateRate_ms;

    /**
     * Keeps the caller's list itself rather than a copy, so addCoordinate also changes that list.
     */
    public NavigationPath(ArrayList<Coordinate> path, boolean isLooped, int updateRate_ms, Context context, LocationProvider locationProvider) {
        this(isLooped, updateRate_ms, context, locationProvider);
        this.path = path;
    }

    public NavigationPath(boolean isLooped, int updateRate_ms, Context context, LocationProvider locationProvider) {
        this.isLooped = isLooped;
        this.updateRate_ms = updateRate_ms;
        // A null provider matches neither branch, so mockLocationProvider stays null; the log
        // accessors check for this.
        if (locationProvider == LocationProvider.GPS) {
            mockLocationProvider = new MockLocationProvider(android.location.LocationManager.GPS_PROVIDER, context);
        } else if (locationProvider == LocationProvider.NETWORK) {
            mockLocationProvider = new MockLocationProvider(android.location.LocationManager.NETWORK_PROVIDER, context);
        }
    }

    public void addCoordinate(Coordinate coordinate) {
        this.path.add(coordinate);
    }

    public boolean isShowLog() {
        if (mockLocationProvider == null) {
            return false;
        }
        return mockLocationProvider.isShowLog();
    }

    public void setShowLog(boolean showLog) {
        if (mockLocationProvider != null) {
            mockLocationProvider.setShowLog(showLog);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        boolean canceled = false;
        // enable mock location
        mockLocationProvider.start();

        // An empty path ends after one round: it never sleeps, so it would spin and miss the cancel.
        do {
            for (Coordinate coordinate : path) {
                try {
                    // Sleeping before each push delays the first fix by one period. For example,
                    // 1000 ms with three points sends them at about 1, 2 and 3 seconds, then
                    // starts over if looped.
                    Thread.sleep(updateRate_ms);
                    mockLocationProvider.pushLocation(coordinate);
                } catch (InterruptedException e) {
                    Log.d(TAG, "AsyncTask interrupted during sleep");
                    canceled = true;
                    break;
                }
            }
        } while (isLooped && !canceled && !path.isEmpty());
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // stop mock location
        mockLocationProvider.shutdown();
    }

    @Override
    protected void onCancelled(Void aVoid) {
        // stop mock location
        mockLocationProvider.shutdown();
    }
}
