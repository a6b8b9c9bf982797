package fhtw.bsa2.hammer.mocklocationprovider;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Coordinates are read once, in the constructor. Read or parse errors are only printed, so the
 * list may hold just the lines before the failing one, or nothing.
 */
public class CoordinateLoader {
    private static final String TAG = "coordinateLoader";
    private InputStream is;
    private ArrayList<Coordinate> coordinates = new ArrayList<>();

    /**
     * Initiated the coordinate loader. The GPS-file has to be added to res/raw/route_example
     *
     * @param context
     */
    public CoordinateLoader(Context context) {
        is = context.getResources().openRawResource(R.raw.route_example);
        readJSONFile();
    }

    /**
     * Initiated the coordinate loader
     *
     * @param inputStream InputStream with the location data
     */
    public CoordinateLoader(InputStream inputStream) {
        is = inputStream;
        readJSONFile();
    }

    /**
     * @return List with coordinates
     */
    public ArrayList<Coordinate> getCoordinates() {
        // Returns the internal list itself. Changes made by the caller show up in later reads and
        // in any path built from it.
        return coordinates;
    }

    /**
     * Read the input stream line by line, each line being a json object
     */
    private void readJSONFile() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {
            // Each line must be one complete JSON object. An object spread over several lines
            // fails to parse and stops the loading.
            String json;
            while ((json = reader.readLine()) != null) {
                Log.d(TAG, json);
                parseJSON2Coordinate(new JSONObject(json));
            }


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Go through the json object and add the coordinates in JSON-file to coordinates ArrayList
     *
     * @param jsonObject
     */
    private ArrayList<Coordinate> parseJSON2Coordinate(JSONObject jsonObject) throws JSONException {
        JSONObject dataObject = jsonObject.getJSONObject("data");
        JSONArray trackDataArray = dataObject.getJSONArray("trackData");
        // Only the first inner array of trackData is used. Any further segments are ignored.
        trackDataArray = trackDataArray.getJSONArray(0);
        Log.d(TAG, trackDataArray.toString());
        for (int i = 0; i < trackDataArray.length(); i++) {
            JSONObject coordinate = trackDataArray.getJSONObject(i);
            // Longitude is passed before latitude, so the argument order must match the Coordinate
            // constructor.
            coordinates.add(new Coordinate(
                    coordinate.getDouble("lon"),
                    coordinate.getDouble("lat")));
            Log.d(TAG, coordinate.toString());

        }

        return coordinates;
    }
}
