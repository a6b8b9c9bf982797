/*
 * Names the platform location provider that NavigationPath overrides with mock positions.
 */
package fhtw.bsa2.hammer.mocklocationprovider;

public enum LocationProvider {
    GPS, NETWORK
}
