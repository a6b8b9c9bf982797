/*
 * Stand-in, for the tests only: the test providers of Android's location service, which
 * Robolectric's ShadowLocationManager leaves out. It has just the members the library calls.
 */
package fhtw.bsa2.hammer.mocklocationprovider;

import android.location.Location;
import android.location.LocationManager;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@Implements(LocationManager.class)
public class ShadowTestProviderLocationManager extends ShadowLocationManager {

    private final Set<String> testProviders = ConcurrentHashMap.newKeySet();

    @Implementation
    protected void addTestProvider(String provider, android.location.provider.ProviderProperties properties,
                                   Set<String> extraAttributionTags) {
        // The properties and attribution tags are ignored here, whereas Android's LocationManager
        // applies the properties to the new test provider.
        testProviders.add(provider);
    }

    @Implementation
    protected void setTestProviderEnabled(String provider, boolean enabled) {
        checkTestProvider(provider);
        setProviderEnabled(provider, enabled);
    }

    @Implementation
    protected void setTestProviderLocation(String provider, Location location) {
        checkTestProvider(provider);
        if (!location.isComplete()) {
            throw new IllegalArgumentException("incomplete location object, missing timestamp or accuracy?");
        }
        simulateLocation(provider, location);
    }

    @Implementation
    protected void removeTestProvider(String provider) {
        testProviders.remove(provider);
    }

    private void checkTestProvider(String provider) {
        if (!testProviders.contains(provider)) {
            throw new IllegalArgumentException("provider " + provider + " is not a test provider");
        }
    }
}
