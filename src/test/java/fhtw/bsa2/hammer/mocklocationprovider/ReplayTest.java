/*
 * Runs the replay classes against Robolectric's location service, with the test-provider shadow
 * installed so that adding, enabling and removing test providers works. Before each test, a
 * listener on gps and one on network record every delivered location as "provider lat,lon" in
 * received. A replay starts a StartMockservice and runs the main looper until enough locations
 * arrive. It then shuts the service down and waits until the provider is gone, so the next replay
 * or test starts with no test provider left over.
 */
package fhtw.bsa2.hammer.mocklocationprovider;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTestProviderLocationManager.class)
public class ReplayTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = context.getSystemService(LocationManager.class);
    /** What the listeners received, as "provider lat,lon". */
    private final List<String> received = new ArrayList<>();

    @Before
    public void listen() {
        // Listening on both providers lets a test see which provider a replay used.
        for (String provider : new String[]{GPS_PROVIDER, NETWORK_PROVIDER}) {
            // A minimum time and distance of 0 let every pushed location through to the listener.
            locationManager.requestLocationUpdates(provider, 0, 0,
                    location -> received.add(provider + " " + location.getLatitude() + "," + location.getLongitude()));
        }
    }

    private static InputStream route() {
        return new ByteArrayInputStream("{\"data\":{\"trackData\":[[{\"lat\":1.5,\"lon\":2.5},{\"lat\":3.5,\"lon\":4.5}]]}}"
                .getBytes(StandardCharsets.UTF_8));
    }

    /** Polls, running the main looper, until the condition holds; fails after a generous bound. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Each pass idles the main looper first, because listener callbacks are posted there and
        // would never run otherwise. The loop gives up after 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private boolean removed(String provider) {
        try {
            // The shadow throws IllegalArgumentException for a provider that is not a test
            // provider, so a throw means it was removed. If the provider is still there, this call
            // leaves it enabled.
            locationManager.setTestProviderEnabled(provider, true);
            return false;
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    private void replay(StartMockservice mockservice, String provider, int locations) throws InterruptedException {
        mockservice.start();
        // The check uses >= because a looping replay can push more locations before shutdown takes
        // effect.
        waitUntil(() -> received.size() >= locations);
        mockservice.shutdown();
        // Waiting for the removal keeps a later replay on the same provider from meeting this one.
        waitUntil(() -> removed(provider));
    }

    @Test
    public void replaysTheBundledRouteAsGpsInALoop() throws InterruptedException {
        // The constructor without a stream replays a bundled five-point route as gps in a loop, so
        // the sixth location repeats the first.
        replay(new StartMockservice(context), GPS_PROVIDER, 6);
        assertEquals(List.of("gps 48.2393,16.3773", "gps 48.2396,16.378", "gps 48.2399,16.3787",
                "gps 48.2402,16.3794", "gps 48.2405,16.3801", "gps 48.2393,16.3773"), received.subList(0, 6));
    }

    @Test
    public void replaysAStreamAsNetworkOrAsTheChosenProvider() throws InterruptedException {
        // Without a provider argument, a stream is replayed as network. The counts are 2 and then
        // 4 because received keeps filling across both replays.
        replay(new StartMockservice(context, route()), NETWORK_PROVIDER, 2);
        replay(new StartMockservice(context, route(), LocationProvider.GPS), GPS_PROVIDER, 4);
        assertEquals(List.of("network 1.5,2.5", "network 3.5,4.5", "gps 1.5,2.5", "gps 3.5,4.5"),
                received.subList(0, 4));
    }

    @Test
    public void shutdownRemovesTheProviderAndNoFurtherLocationArrives() throws InterruptedException {
        replay(new StartMockservice(context, route(), LocationProvider.GPS), GPS_PROVIDER, 1);
        int count = received.size();
        // 1.5 seconds with no new location shows that shutdown stopped the pushing. The idle
        // delivers any callback still posted before the count is compared.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, received.size());

        // A route file that fails to parse leaves an empty route, and its replay still stops.
        StartMockservice empty = new StartMockservice(context, new ByteArrayInputStream("x".getBytes(StandardCharsets.UTF_8)));
        empty.start();
        // An empty route delivers nothing, so the test waits for the provider to be enabled
        // instead of for a location count.
        waitUntil(() -> locationManager.isProviderEnabled(NETWORK_PROVIDER));
        empty.shutdown();
        waitUntil(() -> removed(NETWORK_PROVIDER));
    }

    @Test
    public void logsEachPushedLocationOnlyWhenAsked() throws InterruptedException {
        StartMockservice mockservice = new StartMockservice(context, route(), LocationProvider.GPS);
        mockservice.setShowLog(true);
        replay(mockservice, GPS_PROVIDER, 1);
        // Each pushed location is logged under the tag MockLocationProvider as "Lat.: x | Lon.:
        // y".
        assertEquals("Lat.: 1.5 | Lon.: 2.5", ShadowLog.getLogsForTag("MockLocationProvider").get(0).msg);
        int logged = ShadowLog.getLogsForTag("MockLocationProvider").size();

        // This replay waits for one location beyond those already received. The unchanged log
        // count then shows that logging is off unless setShowLog(true) is called.
        replay(new StartMockservice(context, route(), LocationProvider.GPS), GPS_PROVIDER, received.size() + 1);
        assertEquals(logged, ShadowLog.getLogsForTag("MockLocationProvider").size());
    }

    @Test
    public void anUnloopedPathPushesEachCoordinateOnceThenRemovesItsProvider() throws InterruptedException {
        // With the first argument false, the path pushes each point once and removes its provider
        // by itself, with no shutdown call.
        NavigationPath path = new NavigationPath(false, 10, context, LocationProvider.NETWORK);
        path.addCoordinate(new Coordinate(2.5, 1.5));
        path.addCoordinate(new Coordinate(4.5, 3.5));
        path.setShowLog(true);
        path.execute();
        waitUntil(() -> removed(NETWORK_PROVIDER));
        assertEquals(List.of("network 1.5,2.5", "network 3.5,4.5"), received);
        // One log line is written for each pushed location.
        assertEquals(2, ShadowLog.getLogsForTag("MockLocationProvider").size());
    }

    @Test
    public void pushesLocationsByHand() {
        MockLocationProvider mockLocationProvider = new MockLocationProvider(GPS_PROVIDER, context);
        // start must come before pushLocation so that the provider exists. The idle after the push
        // delivers the posted listener call.
        mockLocationProvider.start();
        mockLocationProvider.pushLocation(new Coordinate(2.5, 1.5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("gps 1.5,2.5"), received);
        mockLocationProvider.shutdown();
        // No wait is needed, because shutdown has removed the provider by the time it returns.
        assertTrue(removed(GPS_PROVIDER));
    }
}
