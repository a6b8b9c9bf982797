package fhtw.bsa2.hammer.mocklocationprovider;

import android.content.Context;

import java.io.InputStream;

public class StartMockservice {

    private Context context;
    private boolean showLog;
    private NavigationPath navigationPath;
    private CoordinateLoader coordinateLoader;
    private LocationProvider locationProvider;

    /**
     * Initiate a new service to send location to the provider manager.
     * <br><br> The default location provider is GPS
     *
     * @param context
     */
    public StartMockservice(Context context) {
        this.context = context;
        // Coordinates are parsed here, not in start(). A bad file gives a shorter or empty route
        // without an error.
        coordinateLoader = new CoordinateLoader(context);
        showLog = false;
        locationProvider = LocationProvider.GPS;
    }

    /**
     * Initiate a new service to send location to the provider manager.
     * <br><br> The default location provider is NETWORK
     *
     * @param context
     * @param inputStream
     */
    public StartMockservice(Context context, InputStream inputStream) {
        this.context = context;
        coordinateLoader = new CoordinateLoader(inputStream);
        showLog = false;
        // This constructor defaults to NETWORK, while the context-only one defaults to GPS.
        locationProvider = LocationProvider.NETWORK;
    }

    /**
     * Initiate a new service to send location to the provider manager.
     *
     * @param context
     * @param inputStream
     * @param locationProvider     use for example GPS or NETWORK
     */
    public StartMockservice(Context context, InputStream inputStream, LocationProvider locationProvider) {
        this(context,inputStream);
        this.locationProvider = locationProvider;
    }

    /**
     * Start the service, replaying the loaded coordinates in a loop
     */
    public void start() {
        // Each call creates a new task that loops over the route every 1000 ms until shutdown; on an
        // empty route it ends at once. All tasks share the loader's list.
        navigationPath = new NavigationPath(coordinateLoader.getCoordinates(), true, 1000, context, locationProvider);
        navigationPath.execute();
        // Only the value at start time is passed on. Calling setShowLog later does not affect the
        // running path.
        navigationPath.setShowLog(showLog);
    }


    /**
     * Stops the service
     */
    public void shutdown() {
        // Valid only after start(). Interrupting the sleep ends the loop, and onCancelled then
        // removes the test provider.
        navigationPath.cancel(true);
    }

    /**
     * @return true if the coordinates sent to the location manager are logged continuously
     */
    public boolean isShowLog() {
        return showLog;
    }


    /**
     * Logs the coordinates send to the location manager
     * @param showLog
     */
    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }
}
