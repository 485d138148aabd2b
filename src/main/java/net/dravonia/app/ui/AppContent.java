/*
 * Holds the station list and the app settings in static state shared by all screens. Stations live
 * in ITEMS, the display order as keys, and in ITEM_MAP, which maps each key to its Station. Every
 * add, move and delete updates both and then renumbers each Station's mPosition through
 * adjustPositionInfo, and the focus setters clear the flag on all other stations. Stations are
 * read from and written to an XML file in app-private storage, while flags such as auto-start, PIN
 * and agreement state go to the "preferences" SharedPreferences.
 */
package net.dravonia.app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravonia.app.AppInfo;
import net.dravonia.app.MicroBrowserActivity;
import net.dravonia.app.util.Logger;

/**
 * Web Station Content
 */
public class AppContent implements AppInfo {

    public static final int PIN_TIMEOUT_MS=30000;
    public static final String XML_CHARSET="utf-8";
    private static final String XML_HEADER="<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>\n";

    public static final String mbStationXml="MB_STATION.xml";
    public static final String appSettingsXml="automb.xml";

    public static List<Integer> ITEMS = new ArrayList<>();  // ITEM: station and station key
    public static Map<Integer, Station> ITEM_MAP = new HashMap<>();
    public static String settingFileInStorageDir=null;
    public static boolean mShowLicenceAgreement=true;
    public static String start_url=null;      // set from command line, if any. Override auto settings
    public static String start_name="";      // set from command line, if any.
    public static int start_mode=0; // 0:top frame, 1: full frame
    /**
     * Acceptance is persisted as this value, so changing it makes a stored acceptance no longer
     * match, and loadAppSpecificSettings shows the agreement again.
     */
    public static int APP_AGREEMENT_VERSION_CODE=48;
    private static boolean IsInitialised=false;
    public static boolean isLicensed =false;        // to show restriction
    public static boolean isAutoStart=false;
    public static boolean isSingleStation=false;    // read-only
    public static boolean isNewStart=true;          // auto-start is possible. set to false when first visu page loaded
    public static int autoStartDelay=3; //seconds
    public static String pinCode=null;
    public static boolean	showNavigationBar=true;
    public static int screenWidth=0;        // screen width. set by activity
    public static int screenHeight=0;
    private static final String mDateTimeFormat="yyyy-MM-dd kk:mm:ss ZZZ";
    public static boolean showWelcomeEnable=true;
    public static boolean countdownDone=false;

    public static String generateDateString() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat(mDateTimeFormat);
        return df.format(c.getTime());
    }

    /**
     * Clears both station collections but not Station's key counter, so stations created after a
     * reload get new keys.
     */
    public static void init() {
        ITEM_MAP.clear();
        ITEMS.clear();
    }

    /**
     * Returns true whenever the station file exists and the reader returned, even if it reported a
     * parse failure; a missing file, as on first start before any save, returns false with no
     * warning. The toast appears when parsing fails or an exception is thrown before parseXmlOK is
     * set. IsInitialised becomes true in every case.
     */
    public static boolean loadStations(Context context) {
        boolean done=false;
        boolean parseXmlOK=false;
        try {
            init();
            if (context.getFileStreamPath(AppContent.mbStationXml).exists()) {
                XmlWebVisuReader reader = new XmlWebVisuReader(context);
                parseXmlOK=reader.readStationList(AppContent.mbStationXml);
                done=true;
            }
            else { // firstly called before saving
                done=false;
                parseXmlOK=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!parseXmlOK) // present error only when parsing failed
        {
            Toast.makeText(context, "Failed to parse XML file: "+AppContent.mbStationXml, Toast.LENGTH_LONG).show();
        }

        IsInitialised = true;
        return done;
    }

    /**
     * Order matters: preferences load before the global file because they supply
     * settingFileInStorageDir, which loadGlobalSettingsFile reads; init also empties the station
     * lists.
     */
    public static void loadAppSettings(Context context) {
        init();
        MicroBrowserActivity.loadData(context);
        loadAppSpecificSettings(context);
        loadGlobalSettingsFile(context);
    }

    public static boolean loadGlobalSettingsFile(Context context) {
        boolean done=false;
        try {
            isSingleStation=false; // set to default
            if (settingFileInStorageDir==null) {
                return false;
            }
            File file = new File(settingFileInStorageDir);
            if (file.exists()) {
                XmlWebVisuReader reader = new XmlWebVisuReader(context);
                done=reader.readGlobalSettings(file.getAbsolutePath());
            }
            // A missing file, or a read that returns false, drops the stored path and start_url
            // and persists that change, so later loads return early at the null check.
            if (!done) {
                // no such file in the Documents directory
                settingFileInStorageDir = null; // this is a bad reference to a file
                start_url = null;
                saveAppSpecificSettings(context); // remove bad reference
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return done;
    }

    public static void loadAppSpecificSettings(Context context) {
        SharedPreferences sp = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        if (sp!=null) {
            // The default of 0 means that with nothing stored the agreement is shown; only a
            // stored value equal to APP_AGREEMENT_VERSION_CODE hides it.
            int agreedVersion=sp.getInt("agreement_version", 0);
            mShowLicenceAgreement=agreedVersion!=APP_AGREEMENT_VERSION_CODE;
            // Defaults are the fields' current values, so missing keys leave in-memory settings
            // unchanged, except pin_code and setting_file, which fall back to null.
            isAutoStart=sp.getBoolean("auto_start", isAutoStart);
            autoStartDelay=sp.getInt("auto_start_delay_sec", autoStartDelay);
            pinCode=sp.getString("pin_code", null);
            showNavigationBar=sp.getBoolean("show_navig_bar", showNavigationBar);
            showWelcomeEnable=sp.getBoolean("show_welcome_enable", showWelcomeEnable);
            Logger.setEnabled(sp.getBoolean("log_file_enable", false));
            settingFileInStorageDir=sp.getString("setting_file", null);
            // A zero delay turns auto-start off whatever auto_start says; for example, auto_start
            // true with a delay of 0 loads as false.
            if (autoStartDelay==0) {
                isAutoStart=false;
            }
        }
    }

    public static void saveAppSpecificSettings(Context context) {
        SharedPreferences sp = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Writes the agreement constant when accepted and 0 otherwise, matching the comparison in
        // loadAppSpecificSettings.
        editor.putInt("agreement_version", !mShowLicenceAgreement? APP_AGREEMENT_VERSION_CODE: 0);
        editor.putBoolean("auto_start", isAutoStart);
        editor.putInt("auto_start_delay_sec", autoStartDelay);
        editor.putString("pin_code", pinCode);
        editor.putBoolean("show_navig_bar", showNavigationBar);
        editor.putBoolean("show_welcome_enable", showWelcomeEnable);
        editor.putBoolean("log_file_enable", Logger.isEnabled());
        editor.putString("setting_file", settingFileInStorageDir);
        editor.apply();
    }

    public static String getUrlAt(int position) {
        String url=null;
        // Returns null unless auto-start is on and position lies within ITEMS.
        if (isAutoStart) // only with auto-start
        {
            Station station = getStationAt(position);
            if (station != null) {
                url = station.getUrl();
            }
        }
        return url;
    }

    public static int size() {
        return ITEMS.size();
    }
    public static void addStation(Station station) {
        // Focus moves to the new station: other stations are cleared, the new one is appended
        // last, and positions are renumbered, so its mPosition becomes size()-1.
        removeFocus();

        ITEMS.add(station.getKey());
        ITEM_MAP.put(station.getKey(), station);
        setFocusWithKey(station.getKey());
        adjustPositionInfo();
    }

    public static int getStationKeyAt(int position) {
        return ITEMS.get(position);
    }

    public static Station getStationWithKey(int key) {
        return ITEM_MAP.get(key);
    }

    public static Station getStationAt(int position) {
        Station station = null;
        if (!ITEMS.isEmpty()) {
            if (position >= 0 && position < ITEMS.size()) {
                int key = ITEMS.get(position);
                station = getStationWithKey(key);
            }
        }
        return station;
    }

    /**
     * Rewrites mPosition to match list order and returns the station count. For example, keys
     * [7,3] give station 7 position 0 and station 3 position 1. Each key in ITEMS must have a map
     * entry.
     */
    public static int adjustPositionInfo() {
        int index = 0;
        for (; index < ITEMS.size(); index++) {
            int key = ITEMS.get(index);
            ITEM_MAP.get(key).mPosition = index;
        }
        return index;
    }

    /**
     * The item is removed first, then inserted at index to of the shortened list. For example,
     * [10,11,12] with move(0,2) gives [11,12,10], and move(2,0) gives [12,10,11]. Equal indexes
     * leave the order alone.
     */
    public static void move(int from, int to) {
        Integer o = ITEMS.get(from);
        if (from < to) {
            ITEMS.remove(ITEMS.indexOf(o));
            ITEMS.add(to, o);
        } else if (to < from) {
            ITEMS.remove(ITEMS.indexOf(o));
            ITEMS.add(to, o);
        }
        adjustPositionInfo();
    }

    public static void deleteStationAt(int position) {
        // Keys are unique, so indexOf finds the entry at position; the map entry is removed too,
        // and later stations shift down by one.
        Integer key = ITEMS.get(position);
        ITEMS.remove(ITEMS.indexOf(key));
        ITEM_MAP.remove(key);
        adjustPositionInfo();
    }

    public static void removeFocus() {
        for (Map.Entry<Integer, Station> e: ITEM_MAP.entrySet()) {
            Station station = e.getValue(); // station is a reference
            station.mHasFocus=false;
        }
    }

    /**
     * The key must exist in ITEM_MAP; otherwise s is null and setting the flag throws
     * NullPointerException.
     */
    public static void setFocusWithKey(int key) {
        removeFocus(); // clear all focus. Only one can be there.

        Station s = getStationWithKey(key);
        s.mHasFocus=true;
    }

    public static void setFocusAt(int position) {
        Station station=getStationAt(position);
        if (station!=null) {
            removeFocus();
            station.mHasFocus=true;
        }
    }

    public static void saveStations(Context context) {
        FileOutputStream fos = null;
        try {
            if (isSingleStation) return; // do not save to file!
            fos = context.openFileOutput(mbStationXml, Context.MODE_PRIVATE);
            // Output is a stations root wrapping one station element per line in ITEMS order; the
            // station text is encoded as UTF-8.
            fos.write(XML_HEADER.getBytes());
            fos.write("<stations>\n".getBytes());
            for(int i=0;i<size();i++) {
                AppContent.Station station=getStationAt(i);
                if (station!=null) {
                    fos.write((station.toXmlString()+"\n").getBytes(XML_CHARSET));
                }
            }
            fos.write("</stations>\n".getBytes());
            fos.flush(); fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) try { fos.close(); } catch (Exception ignored) { }
        }
    }

    public static boolean isInitialised() {
        return IsInitialised;
    }

    public static class Station
    {
        public Boolean mHasFocus=false; // this station has focus
        private int mStartMode=0;
        public String mName;
        public String mUrl;
        public int mPosition;
        boolean modified;
        /**
         * Each Station takes the next value of the shared static counter, so keys stay unique for
         * the life of the process and are not reused after init.
         */
        private int mKey=mKeyCounter++;
        private String mModifiedDate;
        private static int mKeyCounter=0;

        public Station(String name, String url, int pos, String modDate) {
            mName=name;
            mUrl=url;
            mPosition=pos; // [0..]
            mModifiedDate=modDate;
            mStartMode=0;
            modified=false;
        }
        
        public Integer getKey() {
            return mKey;
        }

        /**
         * Marks the station as changed and stamps the current time in mDateTimeFormat form.
         */
        public void touch() {
            modified=true;
            setModifiedDate(generateDateString());
        }

        /**
         * & is replaced first so entities added by later steps are not escaped again. For example,
         * "a<b" becomes "a&lt;b", not "a&amp;lt;b". null becomes "".
         */
        public String xmlEncode(String str) {
            if (str==null) return "";
            String s=str.replaceAll("&", "&amp;");
            s=s.replaceAll(">", "&gt;");
            s=s.replaceAll("<", "&lt;");
            s=s.replaceAll("\"", "&quot;");
            s=s.replaceAll("'", "&apos;");
            return s;
        }

        /**
         * name and href are always written, with null written as empty; start_mode appears only
         * when above 0 and modified_time only when non-empty. For example, name "A&B", url "x",
         * mode 0 and no date give <station><name>A&amp;B</name><href>x</href></station>.
         */
        public String toXmlString() {
            StringBuilder sb=new StringBuilder();
            sb.append("<station>")
                .append("<name>").append(xmlEncode(mName)).append("</name>")
                .append("<href>").append(xmlEncode(mUrl)).append("</href>")
                .append(mStartMode>0? "<start_mode>"+mStartMode+"</start_mode>": "")
                .append(mModifiedDate!=null && !mModifiedDate.isEmpty()? "<modified_time>"+xmlEncode(mModifiedDate)+"</modified_time>": "")
                .append("</station>");
            return sb.toString();
        }

        @Override
        public String toString() {
            return mUrl;
        }

        public String getName() {
            return mName;
        }
        public int getStartMode() {
            return mStartMode;
        }
        public String getUrl() {
            return mUrl;
        }

        /**
         * Read-and-clear: returns true once after a change, then false until touch is called
         * again.
         */
        public boolean isModified() {
            if (modified) {
                modified=false;
                return true;
            }
            return false;
        }

        public void setModifiedDate(String mModifiedDate) {
            this.mModifiedDate = mModifiedDate;
        }

        public void setStartMode(int start_mode) {
            this.mStartMode=start_mode;
        }
    }
}
