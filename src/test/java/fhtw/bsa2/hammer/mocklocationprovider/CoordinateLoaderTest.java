/*
 * Checks how CoordinateLoader turns lines of JSON into a route. load feeds the lines to the loader
 * as one UTF-8 stream and renders the coordinates it returns as "lat,lon" text, so each test
 * compares a single string.
 */
package fhtw.bsa2.hammer.mocklocationprovider;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoordinateLoaderTest {

    /** The loaded route as "lat,lon" points, joined by spaces. */
    private static String load(String... lines) {
        // Joining with newlines makes each argument one line of the stream, which the tests expect
        // to be parsed line by line.
        String text = String.join("\n", lines);
        StringJoiner points = new StringJoiner(" ");
        for (Coordinate c : new CoordinateLoader(
                new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getCoordinates()) {
            // Latitude is printed first here, although Coordinate takes longitude first.
            points.add(c.getLatitude() + "," + c.getLongitude());
        }
        return points.toString();
    }

    @Test
    public void linesAddUpInOrder() {
        assertEquals("48.1,16.1 48.2,16.2 48.3,16.3", load(
                "{\"data\":{\"trackData\":[[{\"lat\":48.1,\"lon\":16.1},{\"lat\":48.2,\"lon\":16.2}]]}}",
                "{\"data\":{\"trackData\":[[{\"lat\":48.3,\"lon\":16.3}]]}}"));
    }

    @Test
    public void onlyTheFirstInnerArrayCounts() {
        // The point 48.9,16.9 in the second inner array is dropped.
        assertEquals("48.1,16.1", load(
                "{\"data\":{\"trackData\":[[{\"lat\":48.1,\"lon\":16.1}],[{\"lat\":48.9,\"lon\":16.9}]]}}"));
    }

    @Test
    public void aLineThatFailsToParseStopsTheLoadingAndKeepsWhatCameBefore() {
        // The second line has no lon, so it fails to parse. The third line is valid but is still
        // not loaded.
        assertEquals("48.1,16.1", load(
                "{\"data\":{\"trackData\":[[{\"lat\":48.1,\"lon\":16.1}]]}}",
                "{\"data\":{\"trackData\":[[{\"lat\":48.2}]]}}",
                "{\"data\":{\"trackData\":[[{\"lat\":48.3,\"lon\":16.3}]]}}"));
    }
}
