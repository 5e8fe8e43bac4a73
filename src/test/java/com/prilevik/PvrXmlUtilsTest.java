/*
 * Checks PvrXmlUtils.parseHiddenPackageConfigFile, which reads a hidden-packages XML file into a
 * map from country code to a Country holding its list of package names. The parser takes a path,
 * so parse writes each sample to a temp file.
 */
package com.prilevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PvrXmlUtilsTest {

    private static HashMap<String, Country> parse(String xml) throws Exception {
        File file = File.createTempFile("hidden-packages", ".xml");
        file.deleteOnExit();
        Files.writeString(file.toPath(), xml);
        return PvrXmlUtils.parseHiddenPackageConfigFile(file.getPath());
    }

    /**
     * Items nested in a group count like direct ones and keep document order, giving a.store then
     * a.news for KR.
     */
    @Test
    public void countriesAndTheirHiddenPackagesAreRead() throws Exception {
        HashMap<String, Country> countries = parse("<?xml version=\"1.0\"?><hidden-packages>"
                + "<country countryCode=\"KR\"><item packagename=\"a.store\"/><group><item packagename=\"a.news\"/></group></country>"
                + "<country countryCode=\"US\"><item packagename=\"b.store\"/></country></hidden-packages>");
        assertEquals(List.of("a.store", "a.news"), countries.get("KR").getHiddenAppList());
        assertEquals(List.of("b.store"), countries.get("US").getHiddenAppList());
    }

    @Test
    public void aRepeatedCountryReplacesTheEarlierOne() throws Exception {
        // Two KR entries leave one map entry holding only b, so the later country replaces the
        // earlier one instead of merging with it.
        HashMap<String, Country> countries = parse("<hidden-packages><country countryCode=\"KR\"><item packagename=\"a\"/></country>"
                + "<country countryCode=\"KR\"><item packagename=\"b\"/></country></hidden-packages>");
        assertEquals(1, countries.size());
        assertEquals(List.of("b"), countries.get("KR").getHiddenAppList());
    }

    @Test
    public void aWrongRootOrNoFileGivesNull() throws Exception {
        // A root other than hidden-packages and a path with no file both give null, not an empty
        // map.
        assertNull(parse("<packages><country countryCode=\"KR\"/></packages>"));
        assertNull(PvrXmlUtils.parseHiddenPackageConfigFile("/no/such/hidden-packages.xml"));
    }
}
