/*
 * Loads a JSON resource file into static state and answers lookups against it by dotted key paths.
 * loadRes picks the first file in resPaths that parses and has version 1.04 or higher, or else the
 * bundled res.json asset. It keeps the whole tree in rootJson, the current language's section in
 * langJson and the "default_lang" section in defaultLangJson. Path readers walk rootJson segment
 * by segment; depending on a type constant, the final value may be a key into the "color", "font"
 * or "drawable" sections or into the language sections. loadRes or RefreshResources must run
 * first, otherwise getters return 0, -1 or null.
 */
package com.brilerel.vrlib;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONObject;

public class VRResUtils {
    public static final String TAG = "VRResUtils";
    /**
     * Candidate files in priority order; loadRes takes the first one that isUsableResFile accepts
     * and falls back to the asset only when its loop runs past the end.
     */
    private static String[] resPaths = { "/sdcard/brilerel/phoenix/res.json", "/system/etc/pvr/res.json", "/system/product/etc/res.json"};
    /**
     * Whole parsed resource tree; isUsableResFile sets it while probing candidates, and loadRes
     * parses it again from the chosen source.
     */
    private static JSONObject rootJson = null;
    /**
     * Section for the resolved locale; getters that find it null resolve it lazily from rootJson.
     */
    private static JSONObject langJson = null;
    /**
     * The "default_lang" section, which getLangString reads when the current language lacks a key;
     * only loadRes sets it.
     */
    private static JSONObject defaultLangJson = null;
    public static Context context;
    /**
     * Last-segment keys; ResID joins them to section prefixes to form full dotted paths.
     */
    public static String ID_ENABLE = "enable";
    public static String ID_TEXT = "text";
    public static String ID_WIDTH = "width";
    public static String ID_HEIGHT = "height";
    public static String ID_TEXTCOLOR = "text_color";
    public static String ID_TEXTSIZE = "text_size";
    public static String ID_TEXTFONT = "text_font";
    public static String ID_BACKGROUND = "background_color";
    public static String ID_DRAWABLE = "drawable";

    /**
     * True only after a load whose file has version 1.04 or higher; an older file, or a load that
     * throws partway, leaves it false even though rootJson may already be set.
     */
    public static boolean inited = false;

    /**
     * Selectors for how the final value of a path is read. readValue accepts COLOR, TEXT, FONT,
     * VALUE and DRAWABLE; readIntValue accepts TEXTSIZE, COLOR, FONT, VALUE and CHARSPACE;
     * getObjectArray accepts OBJECT and OBJECTARRAY. Any other type yields that reader's default.
     */
    public static final int TYPE_TEXTSIZE = 0;
    public static final int TYPE_COLOR = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_FONT = 3;
    public static final int TYPE_VALUE = 4;
    public static final int TYPE_DRAWABLE = 5;
    public static final int TYPE_OBJECT = 6;
    public static final int TYPE_OBJECTARRAY = 7;
    public static final int TYPE_CHARSPACE = 8;

    public static final String PERMISSIONS_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

    /**
     * Stores the context statically, then builds all resource state; every exception is caught and
     * printed, so a failure keeps whatever fields were set before it.
     */
    public static void loadRes(Context ac){
        context = ac;

        try {
            String sdPath = "res.json";
            // 如果以下路径存在文件，且其版本不低于1.04，则采用，否则使用assets中的文件
            int resPathIndex = 0;
            // Stops at the first usable file; if none qualifies, resPathIndex ends equal to
            // resPaths.length, which selects the asset below with sdPath still "res.json".
            for (; resPathIndex < resPaths.length; resPathIndex++) {
                if (isUsableResFile(resPaths[resPathIndex])) {
                    sdPath = resPaths[resPathIndex];
                    break;
                }
            }
            Log.d(TAG, "sdPath " + sdPath);

            InputStream inputStream;
            if (resPathIndex == resPaths.length) {
                inputStream = ac.getAssets().open(sdPath);
            } else {
                inputStream = new FileInputStream(sdPath);
            }

            int size = inputStream.available();
            Log.d(TAG, "size = " + size);
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String text = new String(buffer, "utf-8");

            // Parsed again from the chosen source, replacing whatever the last probe in
            // isUsableResFile left in rootJson.
            rootJson = new JSONObject(text);

            // rootJson is set first so resolveLocale can fall back to "en" when the file has no
            // section for the system language; if "en" is missing too, getJSONObject throws and
            // the rest of the load, including the version check, is skipped.
            String locale = resolveLocale();
            Log.d(TAG, "locale = " + locale);
            langJson = rootJson.getJSONObject(locale);

            // 备用json
            defaultLangJson = rootJson.getJSONObject("default_lang");

            // 版本校验处理
            float version = getFloatValue("version", TYPE_VALUE);
            // getFloatValue ignores its type argument and reads "version" at the root; a missing
            // key gives 0, so the data stays loaded but inited remains false.
            Log.d(TAG, "res file version = " + version);
            if (version >= 1.04F) {
                inited = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Re-resolves langJson after a language change without re-reading the file; defaultLangJson
     * and the other sections stay as loaded. With nothing loaded yet it runs a full loadRes.
     */
    public static  void RefreshResources(Context ac) {
        try {
            if (rootJson != null) {
                String locale = resolveLocale();
                langJson = rootJson.getJSONObject(locale);
            }else {
                loadRes(ac);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Maps the system locale to a section name: language "zh" with country "TW" gives "zh_TW",
     * with "HK" gives "zh_HK", and other "zh" countries stay "zh". If rootJson is loaded and lacks
     * that key the result becomes "en", e.g. "fr" without a "fr" section resolves to "en". With
     * rootJson null the raw name is returned unchecked.
     */
    private static String resolveLocale() {
        String locale = Locale.getDefault().getLanguage();
        if(locale.equals("zh")) {
            if(Locale.getDefault().getCountry().equals("TW"))
                locale = "zh_TW";
            else if(Locale.getDefault().getCountry().equals("HK"))
                locale = "zh_HK";
        }
        if(null != rootJson && !rootJson.has(locale)) {
            locale = "en";
        }
        return locale;
    }

    /**
     * Reads the string under id and, for most types, uses it as a key into another section: e.g.
     * TYPE_COLOR with {"text_color":"title"} returns color.title, while TYPE_VALUE returns the
     * string as is. If the second lookup throws, the catch falls through and the raw key string is
     * returned; a missing id returns null.
     */
    private static String readValue(JSONObject jsonObject, final String id, int type) {
        String value = null;
        try{
            if(jsonObject.has(id)){
                value = jsonObject.getString(id);

                if(type == TYPE_COLOR){
                    JSONObject root = rootJson.getJSONObject("color");
                    return root.getString(value);
                }else if(type == TYPE_TEXT){
                    return getLangString(value);
                }else if(type == TYPE_FONT){
                    JSONObject root = rootJson.getJSONObject("font");
                    return root.getString(value);
                }else if(type == TYPE_VALUE){
                    return value;
                } else if(type == TYPE_DRAWABLE){
                    return getDrawableLocation(value);
                }
                else{
                    Log.d(TAG, "invalid type " + type);
                }
            }else{
                Log.d(TAG, "invalid id " + id);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }
    /**
     * Integer counterpart of readValue: the stored string goes to getTextSize, getColorRes or
     * getCharSpace, or is looked up in the "font" section; TYPE_VALUE reads an int directly.
     * Missing ids, unknown types and exceptions give 0, which callers cannot tell from a stored 0.
     */
    private static int readIntValue(JSONObject jsonObject, final String id,int type) {
        int value = 0;
        try{
            if(jsonObject.has(id)){
                if(type == TYPE_TEXTSIZE){
                    return getTextSize(jsonObject.getString(id));
                }
                else if(type == TYPE_COLOR){
                    return getColorRes(jsonObject.getString(id));
                }
                else if(type == TYPE_FONT){
                    JSONObject root = rootJson.getJSONObject("font");
                    return root.getInt(jsonObject.getString(id));
                }
                else if(type == TYPE_VALUE){
                    return jsonObject.getInt(id);
                }else if(type == TYPE_CHARSPACE){
                    return getCharSpace(jsonObject.getString(id));
                }
                else{
                    Log.d(TAG, "invalid type " + type);
                }
            }else{
                Log.d(TAG, "invalid id " + id);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Accepts a file only if it exists, parses as JSON and has a numeric "version" of at least
     * 1.04; a missing or non-numeric version throws and is logged as unusable. A successful parse
     * replaces rootJson even when the version is too low.
     */
    private static boolean isUsableResFile(String path) {
        boolean isUsable = false;
        if (fileExists(path)) {
            try {
                InputStream inputStream = new FileInputStream(path);
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();
                String text = new String(buffer, "utf-8");
                rootJson = new JSONObject(text);

                float version = (float) rootJson.getDouble("version");
                Log.d(TAG, "file = " + path + " ver = " + version + " version = " + 1.04F);
                if (version >= 1.04F) {
                    isUsable = true;
                }
            } catch (Exception e) {
                Log.d(TAG, "" + e.toString());
            }
        }
        return isUsable;
    }

    /**
     * Any exception during the check is logged and counted as the file being absent.
     */
    private static boolean fileExists(String path) {
        boolean exist = false;
        try {
            File f = new File(path);
            if (f.exists()) {
                exist = true;
            }
        } catch (Exception e) {
            Log.d(TAG, "" + e.toString());
        }
        return exist;
    }

    /**
     * Returns -1 when the language section lacks id or cannot be resolved; getTextSize treats -1
     * as the cue to use config.text_size, so a stored -1 falls back as well.
     */
    private static int readLangInt(final String id) {
        int value = -1;
        try {
            if (langJson == null) {
                String locale = resolveLocale();
                langJson = rootJson.getJSONObject(locale);
            }
            if (langJson.has(id)) {
                value = langJson.getInt(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Splits on literal dots, so "config.boundary_dialog.text" gives three segments: the first two
     * name nested objects and the last names the key that is read.
     */
    private static String[] splitKeyPath(final String path) {
        return path.split("\\.");
    }

    /**
     * Uses the per-language value first, then config.char_space.<id>; if both fail the result
     * stays -1.
     */
    public static int getCharSpace(final String id) {
        int size = getLangInt(id);
        if (size == -1) {
            try {
                size = rootJson.getJSONObject("config").getJSONObject("char_space").getInt(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return size;
    }
    /**
     * Resolves a color name through the "color" section and parses the hex string. From Android O
     * on, the whole string is parsed unsigned, so "FF336699" becomes 0xFF336699 (negative as an
     * int) with its alpha kept. On older versions only the last six digits are parsed, giving
     * 0x336699 with alpha 0. Missing data or bad hex returns 0.
     */
    public static int getColorRes(final String id) {
        if(null != rootJson){
            try {
                String s = rootJson.getJSONObject("color").getString(id);
                int value;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    value = Integer.parseUnsignedInt(s, 16);
                } else {
                    if (s.length() >= 6) {
                        s = s.substring(s.length()-6, s.length());
                    }
                    value = Integer.parseInt(s, 16);
                }
                return value;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            return 0;
        }
        return 0;
    }

    /**
     * Reads an int directly from the "config" section; a missing key, a non-numeric value or an
     * unloaded tree gives 0.
     */
    public static int getConfigInt(final String id) {
        if(null != rootJson){
            try {
                return rootJson.getJSONObject("config").getInt(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Same lookup as getConfigInt, but any failure returns null.
     */
    public static String getConfigString(final String id) {
        if(null != rootJson){
            try {
                return rootJson.getJSONObject("config").getString(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Maps a drawable name to the location string in the "drawable" section; returns null when the
     * name is absent or nothing is loaded.
     */
    public static String getDrawableLocation(final String id) {
        if(null != rootJson){
            try {
                return rootJson.getJSONObject("drawable").getString(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Public twin of readLangInt, with the same -1 result for a missing key or an unresolved
     * language.
     */
    public static int getLangInt(final String id) {
        int value = -1;
        try {
            if (langJson == null) {
                String locale = resolveLocale();
                langJson = rootJson.getJSONObject(locale);
            }
            if (langJson.has(id))
                value = langJson.getInt(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Looks up id in the current language and falls back to defaultLangJson when the key is
     * absent. If neither section has the key, or defaultLangJson was never set, the lookup throws
     * and null is returned.
     */
    public static String getLangString(final String id) {
        String locale = resolveLocale();
        String value = null;
        if(null == locale){
            return value;
        }
        try {
            if (langJson == null) {
                langJson = rootJson.getJSONObject(locale);
            }
            //当前语言中没找到资源时使用默认语言
            JSONObject json = langJson;
            if (langJson == null || !langJson.has(id)) {
                json = defaultLangJson;
            }
            value = json.getString(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns the object or array at a dotted path, serialised as JSON text. A missing
     * intermediate segment throws inside the loop and yields null, and so does any type other than
     * OBJECT and OBJECTARRAY.
     */
    public static String getObjectArray(final String path, int type) {
        String[] sub = splitKeyPath(path);
        try{
            JSONObject jsonObject = rootJson;

            if(null != rootJson){
                for(int i = 0; i < sub.length - 1; i++){
                    jsonObject = jsonObject.getJSONObject(sub[i]);
                }

                if(jsonObject.has(sub[sub.length - 1])){
                    if(type == TYPE_OBJECTARRAY){
                        return jsonObject.getJSONArray(sub[sub.length - 1]).toString();
                    }else if(type == TYPE_OBJECT){
                        return  jsonObject.getJSONObject(sub[sub.length - 1]).toString();
                    }
                }else{
                    Log.d(TAG, "invalid id " + path);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Walks all segments but the last, then hands the final key and type to readValue; e.g.
     * ResID.ID_LGP_PERMISSION_TOAST.ID_TEXT walks config, then lg_hmd_permission_toast, and
     * resolves "text" through the language sections.
     */
    public static String getStringValue(final String path, int type) {
        String[] sub = splitKeyPath(path);
        try{
            JSONObject jsonObject = rootJson;
            String value = null;
            if(null != rootJson){
                for(int i = 0; i < sub.length - 1; i++){
                    jsonObject = jsonObject.getJSONObject(sub[i]);
                }
                value = readValue(jsonObject, sub[sub.length - 1], type);
            }
            return value;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The language section wins: if the current language defines id as an int, that size is used;
     * otherwise config.text_size.<id> is read. If both fail, -1 is returned.
     */
    public static int getTextSize(final String id) {
        int size = readLangInt(id);
        if (size == -1) {
            try {
                size = rootJson.getJSONObject("config").getJSONObject("text_size").getInt(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * Integer path reader; returns 0 when nothing is loaded, a segment is missing or readIntValue
     * fails.
     */
    public static int getIntValue(final String path, int type) {
        String[] sub = splitKeyPath(path);
        try {
            JSONObject jsonObject = rootJson;

            int value = 0;
            if(null != rootJson){
                for(int i = 0; i < sub.length - 1; i++){
                    jsonObject = jsonObject.getJSONObject(sub[i]);
                }
                value = readIntValue(jsonObject, sub[sub.length - 1], type);
            }
            return value;
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads the final key as a double narrowed to float, without consulting the type argument. A
     * missing final key is logged and gives 0, as does a missing intermediate segment.
     */
    public static float getFloatValue(final String path, int type) {
        String[] sub = splitKeyPath(path);
        try {
            JSONObject jsonObject = rootJson;

            float value = 0;

            if (null != rootJson) {
                for (int i = 0; i < sub.length - 1; i++) {
                    jsonObject = jsonObject.getJSONObject(sub[i]);
                }

                if (jsonObject.has(sub[sub.length - 1])) {
                    value = (float) jsonObject.getDouble(sub[sub.length - 1]);
                } else {
                    Log.d(TAG, "invalid id " + path);
                }
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * json中配置所使用的资源文件id
     */
    public static class ResID {

        /**
         * Each PREFIX ends with a dot, so appending a key name forms a full path for
         * getStringValue, getIntValue and the other path readers.
         */
        public static class ID_BOUNDARY_DIALOG {
            public static String PREFIX = "config.boundary_dialog.";

        }

        /**
         * Static fields initialise in textual order, so PREFIX must stay above the fields that
         * concatenate it; if it were moved below them, their paths would start with "null".
         */
        public static class ID_LGP_PERMISSION_TOAST {
            public static String PREFIX = "config.lg_hmd_permission_toast.";
            public static String ID_ENABLE = PREFIX + VRResUtils.ID_ENABLE;
            public static String ID_TEXT = PREFIX + VRResUtils.ID_TEXT;
            public static String ID_TEXTSIZE = PREFIX + VRResUtils.ID_TEXTSIZE;
            public static String ID_TEXTCOLOR = PREFIX + VRResUtils.ID_TEXTCOLOR;
            public static String ID_BACKGROUND = PREFIX + VRResUtils.ID_BACKGROUND;
        }

        public static class ID_LGP_MAIN_SCREEN {
            /**
             * Private but still visible to the nested TEXT and IMAGE classes, whose prefixes
             * extend it; e.g. TEXT.PREFIX is "config.lg_phone_main_screen.text.".
             */
            private static String PREFIX = "config.lg_phone_main_screen.";
            public static String ID_TYPE = PREFIX + "type";
            public static class TEXT {
                public static String PREFIX = ID_LGP_MAIN_SCREEN.PREFIX + "text.";
                public static String ID_TEXT = PREFIX + VRResUtils.ID_TEXT;
                public static String ID_WIDTH = PREFIX + VRResUtils.ID_WIDTH;
                public static String ID_HEIHGT = PREFIX + VRResUtils.ID_HEIGHT;
                public static String ID_TEXTCOLOR = PREFIX + VRResUtils.ID_TEXTCOLOR;
                public static String ID_TEXTSIZE = PREFIX + VRResUtils.ID_TEXTSIZE;
                public static String ID_TEXTFONT = PREFIX + VRResUtils.ID_TEXTFONT;
                public static String ID_DRAWABLE = PREFIX + VRResUtils.ID_DRAWABLE;
                public static String ID_BACKGROUND = PREFIX + VRResUtils.ID_BACKGROUND;
            }

            /**
             * IMAGE.ID_DRAWABLE becomes "config.lg_phone_main_screen.image.drawable", which
             * getStringValue with TYPE_DRAWABLE maps through the "drawable" section.
             */
            public static class IMAGE {
                public static String PREFIX = ID_LGP_MAIN_SCREEN.PREFIX + "image.";
                public static String ID_DRAWABLE = PREFIX + VRResUtils.ID_DRAWABLE;
            }
        }

    }
}
