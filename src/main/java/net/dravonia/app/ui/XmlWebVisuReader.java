package net.dravonia.app.ui;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the station format that AppContent.saveStations writes:
 * &lt;stations&gt;&lt;station&gt;&lt;name/&gt;&lt;href/&gt;&lt;start_mode/&gt;&lt;modified_time/&gt;&lt;/station&gt;...&lt;/stations&gt;.
 * The stations are added to AppContent in file order.
 */
public class XmlWebVisuReader {
    private static final String TAG = "XmlWebVisuReader";
    private final Context context;

    public XmlWebVisuReader(Context context) {
        this.context = context;
    }

    /** Reads an app-private file. False when it cannot be read or parsed. */
    public boolean readStationList(String fileName) {
        try (InputStream in = context.openFileInput(fileName)) {
            addAll(readStations(in));
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Failed to read " + fileName + ": " + e);
            return false;
        }
    }

    /**
     * Reads the global settings file at path. Its stations make the list read-only; false when it
     * gave none or cannot be parsed.
     */
    public boolean readGlobalSettings(String path) {
        try (InputStream in = new FileInputStream(path)) {
            List<AppContent.Station> stations = readStations(in);
            if (!stations.isEmpty()) {
                addAll(stations);
                AppContent.isSingleStation = true;
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to read " + path + ": " + e);
        }
        return false;
    }

    private static void addAll(List<AppContent.Station> stations) {
        for (AppContent.Station station : stations) {
            AppContent.addStation(station);
        }
    }

    /** The whole file is parsed before any station is added, so a broken file adds none. */
    private static List<AppContent.Station> readStations(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        List<AppContent.Station> stations = new ArrayList<>();
        String name = "", url = "", modified = null;
        int startMode = 0;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                switch (parser.getName()) {
                    case "station":
                        name = ""; url = ""; modified = null; startMode = 0;
                        break;
                    case "name":
                        name = parser.nextText();
                        break;
                    case "href":
                        url = parser.nextText();
                        break;
                    case "start_mode":
                        startMode = Integer.parseInt(parser.nextText().trim());
                        break;
                    case "modified_time":
                        modified = parser.nextText();
                        break;
                }
            } else if (event == XmlPullParser.END_TAG && parser.getName().equals("station")) {
                AppContent.Station station = new AppContent.Station(name, url, stations.size(), modified);
                station.setStartMode(startMode);
                stations.add(station);
            }
        }
        return stations;
    }
}
