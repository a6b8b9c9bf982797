/*
 * Holds one route point as a longitude and a latitude that have no setters, so they stay as
 * constructed.
 */
package fhtw.bsa2.hammer.mocklocationprovider;

/**
 * One point of a route.
 */
public class Coordinate {

    private double longitude;
    private double latitude;

    /**
     * @param longitude
     * @param latitude
     */
    public Coordinate(double longitude, double latitude) {
        // Longitude is the first argument.
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
