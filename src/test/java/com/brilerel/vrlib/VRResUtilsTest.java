/*
 * Checks VRResUtils, which loads a JSON resource asset and looks up texts, colours, sizes and
 * other values by dotted key paths. Language strings come from a section chosen by locale, falling
 * back to English. The default locale is set to English before loading, so results do not depend
 * on the machine, and restored afterwards. Some tests edit the loaded JSON in place through
 * section() to reach cases the asset lacks.
 */
package com.brilerel.vrlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VRResUtilsTest {
    /**
     * Captured when the test instance is built, before load() changes the default, so
     * restoreLocale puts back the JVM's own locale.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void load() {
        Locale.setDefault(Locale.ENGLISH);
        VRResUtils.loadRes(RuntimeEnvironment.getApplication());
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Reaches the private static rootJson by reflection and returns the named section, adding an
     * empty one first if it is missing. Values put into it change the data that VRResUtils reads.
     */
    private static JSONObject section(String name) throws Exception {
        Field root = VRResUtils.class.getDeclaredField("rootJson");
        root.setAccessible(true);
        JSONObject json = (JSONObject) root.get(null);
        if (!json.has(name)) {
            json.put(name, new JSONObject());
        }
        return json.getJSONObject(name);
    }

    @Test
    public void loadsTheShippedAssetAndFallsBackToDefaultLang() {
        assertTrue(VRResUtils.inited);
        assertEquals("You left the play area. Step back inside the boundary.",
                VRResUtils.getLangString("boundary_text"));
        assertEquals("Allow the headset to use this phone.", VRResUtils.getLangString("permission_text"));
    }

    @Test
    public void valuesAreReadByTheirKeyPaths() {
        // The ResID constants give the key paths, and the type argument picks the kind of value.
        // For example, the colour comes back as the string FF000000 and the version as the float
        // 1.04.
        assertEquals("Put on the headset to start.",
                VRResUtils.getStringValue(VRResUtils.ResID.ID_LGP_MAIN_SCREEN.TEXT.ID_TEXT, VRResUtils.TYPE_TEXT));
        assertEquals("FF000000",
                VRResUtils.getStringValue(VRResUtils.ResID.ID_LGP_MAIN_SCREEN.TEXT.ID_TEXTCOLOR, VRResUtils.TYPE_COLOR));
        assertEquals("sans-serif",
                VRResUtils.getStringValue(VRResUtils.ResID.ID_LGP_MAIN_SCREEN.TEXT.ID_TEXTFONT, VRResUtils.TYPE_FONT));
        assertEquals("main_image.png",
                VRResUtils.getStringValue(VRResUtils.ResID.ID_LGP_MAIN_SCREEN.IMAGE.ID_DRAWABLE, VRResUtils.TYPE_DRAWABLE));
        assertEquals(800, VRResUtils.getIntValue(VRResUtils.ResID.ID_LGP_MAIN_SCREEN.TEXT.ID_WIDTH, VRResUtils.TYPE_VALUE));
        assertEquals(18, VRResUtils.getIntValue(VRResUtils.ResID.ID_LGP_PERMISSION_TOAST.ID_TEXTSIZE, VRResUtils.TYPE_TEXTSIZE));
        // getObjectArray returns the JSON text of the object at the path, not a parsed object.
        assertEquals("{\"drawable\":\"main_image\"}",
                VRResUtils.getObjectArray("config.lg_phone_main_screen.image", VRResUtils.TYPE_OBJECT));
        assertEquals(1.04f, VRResUtils.getFloatValue("version", VRResUtils.TYPE_VALUE), 1e-6f);
    }

    @Test
    public void localeChoosesItsSectionOrEnglish() throws Exception {
        // zh_TW and zh_HK get different texts, so the test shows that the country, not just the
        // language zh, picks the section. RefreshResources must run after each locale change.
        // French has no section and falls back to the English text.
        section("zh_TW").put("boundary_text", "TW");
        section("zh_HK").put("boundary_text", "HK");
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        VRResUtils.RefreshResources(RuntimeEnvironment.getApplication());
        assertEquals("TW", VRResUtils.getLangString("boundary_text"));
        Locale.setDefault(new Locale("zh", "HK"));
        VRResUtils.RefreshResources(RuntimeEnvironment.getApplication());
        assertEquals("HK", VRResUtils.getLangString("boundary_text"));
        Locale.setDefault(Locale.FRENCH);
        VRResUtils.RefreshResources(RuntimeEnvironment.getApplication());
        assertEquals("You left the play area. Step back inside the boundary.",
                VRResUtils.getLangString("boundary_text"));
    }

    @Test
    public void coloursKeepTheirAlpha() {
        // The colour keeps its 0xCC alpha byte rather than being made opaque, through both
        // lookups; an unknown name gives 0.
        assertEquals(0xCC202020, VRResUtils.getColorRes("dialog_background"));
        assertEquals(0xCC202020, VRResUtils.getIntValue(VRResUtils.ResID.ID_LGP_PERMISSION_TOAST.ID_BACKGROUND,
                VRResUtils.TYPE_COLOR));
        assertEquals(0, VRResUtils.getColorRes("no_such_colour"));
    }

    @Test
    public void textSizeAndCharSpaceFallBackToConfig() throws Exception {
        // With no value in the en section, 24 and 2 come from the config. Once the en section
        // holds 30 and 5, those win. A name found in neither place gives -1.
        assertEquals(24, VRResUtils.getTextSize("dialog_size"));
        assertEquals(2, VRResUtils.getCharSpace("main_space"));
        section("en").put("dialog_size", 30).put("main_space", 5);
        assertEquals(30, VRResUtils.getTextSize("dialog_size"));
        assertEquals(5, VRResUtils.getCharSpace("main_space"));
        assertEquals(-1, VRResUtils.getTextSize("no_such_size"));
    }

    @Test
    public void aMissingKeyPathGivesNullOrZero() {
        // A missing section or id anywhere in the path gives null for strings and objects and 0
        // for numbers, not an exception.
        assertNull(VRResUtils.getStringValue("config.no_such_section.text", VRResUtils.TYPE_TEXT));
        assertNull(VRResUtils.getStringValue("config.boundary_dialog.no_such_id", VRResUtils.TYPE_TEXT));
        assertEquals(0, VRResUtils.getIntValue("config.boundary_dialog.no_such_id", VRResUtils.TYPE_VALUE));
        assertNull(VRResUtils.getObjectArray("config.no_such_section", VRResUtils.TYPE_OBJECTARRAY));
        assertEquals(0f, VRResUtils.getFloatValue("config.no_such_value", VRResUtils.TYPE_VALUE), 0f);
        assertNull(VRResUtils.getLangString("no_such_text"));
    }
}
