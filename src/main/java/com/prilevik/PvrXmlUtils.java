/*
 * Reads an XML file whose root element is hidden-packages and builds a map from each country
 * element's countryCode attribute to a Country holding the packagename attributes of the item
 * elements beneath it. The single static method walks the file once with an Android pull parser
 * and closes the stream in finally. It returns null when the file is missing, unreadable, has no
 * start tag or has a different root, and otherwise returns the map, partly filled if parsing stops
 * on an exception.
 */
package com.prilevik;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PvrXmlUtils {

    /**
     * Example: a root holding one country with countryCode X and items a and b yields a one-entry
     * map of X to a Country with list [a, b]. A repeated countryCode replaces the earlier entry,
     * and a missing attribute becomes a null key or a null list element.
     */
    public static HashMap<String,Country> parseHiddenPackageConfigFile(String fileName){

        HashMap<String,Country> packageMap = new HashMap<>();
        final File f = new File(fileName);
        FileInputStream fis = null;

        if(!f.exists())
        {
            Log.w("PvrXmlUtils", "File "+fileName+" do not exists.");
            return null;
        }

        if(!f.canRead())
        {
            Log.w("PvrXmlUtils", "Please make sure you have right access to file "+fileName);
            return null;
        }

        try {
            fis = new FileInputStream(f);
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser work out the encoding from the document itself.
            parser.setInput(fis, null);

            int eventType = parser.next();
            while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT) {
                eventType = parser.next();
            }
            if (eventType != XmlPullParser.START_TAG) {
                Log.w("PvrXmlUtils", " file does not have start tag");
                return null;
            }
            String name = parser.getName();
            if (!"hidden-packages".equals(name)) {
                Log.w("PvrXmlUtils", "hidden-package file does not start with 'hidden-packages'");
                return null;
            }

            // This is the root's depth, so the loop ends at the END_TAG at this depth, which is
            // the root's own closing tag, or at end of document.
            int outerDepth = parser.getDepth();
            while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT
                    && (eventType != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {

                if (eventType == XmlPullParser.END_TAG || eventType == XmlPullParser.TEXT) {
                    continue;
                }

                name = parser.getName();

                if (name.equals("country")) {
                    int tagDepth = parser.getDepth();
                    String countryCode=parser.getAttributeValue(null, "countryCode");
                    ArrayList<String > hiddenAppList = new ArrayList<>();
                    // Collects every item start tag at any depth under this country and stops at
                    // the country's own END_TAG; elements with other names are passed over.
                    while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT
                            && (eventType != XmlPullParser.END_TAG || parser.getDepth() > tagDepth)) {
                        if (eventType == XmlPullParser.END_TAG || eventType== XmlPullParser.TEXT) {
                            continue;
                        }
                        name = parser.getName();

                        if(name.equals("item")){
                            String packageName = parser.getAttributeValue(null, "packagename");
                            hiddenAppList.add(packageName);
                        }

                    }
                    Country country = new Country(countryCode,hiddenAppList);
                    packageMap.put(countryCode,country);
                    Log.v("PvrXmlUtils", "country.countryCode:" + country.getCountryCode());

                    for(int i =0;i<country.getHiddenAppList().size();i++) {
                        Log.v("PvrXmlUtils", "country.getHiddenAppList:" + country.getHiddenAppList().get(i));
                    }
                }
            }

        } catch (XmlPullParserException e) {
            Log.w("PvrXmlUtils", "Error reading apps file ", e);
            return packageMap;
        } catch (IOException e) {
            Log.w("PvrXmlUtils", "Error reading apps file ", e);
            return packageMap;
        } catch (Exception e) {
            Log.w("PvrXmlUtils", "Error reading apps file ", e);
        } finally {
            // This runs on every path, including the early null returns inside the try. A failure
            // to close is ignored.
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {

            }
        }

        return packageMap;
    }
}
