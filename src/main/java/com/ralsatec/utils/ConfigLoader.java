/*
 * Reads string resources from app assets and stores them in ConfigManager, both as single strings
 * and as string lists. loadStrings reads a primary asset and falls back to a second asset when the
 * first is empty, then passes the text to parseResources. parseResources parses the text as XML
 * directly when it contains "resources"; otherwise it first Base64-decodes it and decrypts it with
 * a key from NativeUtils. The XML text that reaches the parser is kept in the static xmlContent
 * field. Asset names come from CryptoUtils, and read failures give an empty string instead of an
 * exception.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import com.ralsatec.common.NativeUtils;
import com.ralsatec.error.ErrorUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class ConfigLoader {
    /**
     * Holds the last XML text handed to the parser, either plain or decrypted, and stays empty
     * until parseResources gets non-empty content.
     */
    public static String xmlContent = "";

    /**
     * Returns the whole asset as UTF-8 text in a buffer sized by available(); any error, including
     * a missing asset, is swallowed and gives an empty string.
     */
    private static String readAsset(Context context, String assetName) {
        String content = "";
        try {
            InputStream is = context.getResources().getAssets().open(assetName);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            content = new String(buffer, "UTF-8");
            is.close();
        } catch (Throwable e) {
        }
        return content;
    }

    /**
     * Returns the Base64-decoded text of the asset named by CryptoUtils, or an empty string when
     * that asset is missing, empty or fails to decode.
     */
    public static String loadEncodedAsset(Context context) {
        try {
            String raw = readAsset(context, CryptoUtils.getEncodedAssetName());
            if (!TextUtils.isEmpty(raw)) {
                return new String(Base64.decode(raw, 2));
            }
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return "";
    }

    /**
     * A primary asset that is absent or blank triggers the fallback read; if both are empty,
     * parseResources only logs and returns.
     */
    public static void loadStrings(Context context) {
        String content = readAsset(context, CryptoUtils.getConfigAssetName());
        if (TextUtils.isEmpty(content)) {
            content = readAsset(context, CryptoUtils.getFallbackConfigAssetName());
        }
        parseResources(content);
    }

    /**
     * Reports true whenever open does not throw IOException.
     */
    public static boolean assetExists(Context context, String assetName) {
        AssetManager am = context.getResources().getAssets();
        try {
            am.open(assetName);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Handles every start tag. For a string element whose first attribute is name, it stores the
     * element text under that name. For a string-array, it collects the item texts up to the
     * matching end tag and stores the list. Only the first attribute is checked, so name must come
     * first.
     */
    public static void parseResources(String content) {
        if (TextUtils.isEmpty(content)) {
            Log.d("frameLib", "x c is empty");
            return;
        }

        StringReader sr = null;
        ByteArrayInputStream pis = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            // This is a plain substring test, so any text that contains "resources" anywhere is
            // treated as plaintext XML.
            if (content.contains("resources")) {
                sr = new StringReader(content);
                parser.setInput(sr);
                xmlContent = content;
            } else {
                // Content without a resources tag is Base64 encoded and encrypted
                byte[] content1 = CipherUtils.decrypt(CipherUtils.parseKey(NativeUtils.gpvk()), Base64.decode(content, 2));
                // The decrypted bytes are decoded with the platform default charset, then encoded
                // again and given to the parser as UTF-8.
                xmlContent = new String(content1);
                pis = new ByteArrayInputStream(xmlContent.getBytes());
                parser.setInput(pis, "UTF-8");
            }

            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if ("string".equalsIgnoreCase(parser.getName())) {
                        if ("name".equalsIgnoreCase(parser.getAttributeName(0))) {
                            String key = parser.getAttributeValue(0);
                            // nextText leaves the parser on the element's end tag, so the next()
                            // at the bottom of the loop continues after that element.
                            String text = parser.nextText();
                            ConfigManager.getInstance().putString(key, text);
                        }
                    }
                    if ("string-array".equalsIgnoreCase(parser.getName())) {
                        if ("name".equalsIgnoreCase(parser.getAttributeName(0))) {
                            String key = parser.getAttributeValue(0);
                            // When the name is empty the array is skipped, and its item tags are
                            // then met by the outer loop, which ignores them.
                            if (!TextUtils.isEmpty(key)) {
                                ArrayList<String> strList = new ArrayList<>();
                                do {
                                    // nextTag skips whitespace to the next tag and throws on other
                                    // text, which ends the whole parse in the catch below. For
                                    // example, <string-array
                                    // name="a"><item>x</item><item>y</item></string-array> stores
                                    // a as [x, y].
                                    parser.nextTag();
                                    event = parser.getEventType();
                                    if(event == XmlPullParser.START_TAG) {
                                        if ("item".equalsIgnoreCase(parser.getName())) {
                                            strList.add(parser.nextText());
                                        }
                                    } else if(event == XmlPullParser.END_TAG) {
                                        if ("string-array".equalsIgnoreCase(parser.getName())) {
                                            ConfigManager.getInstance().putStringArray(key, strList);
                                            // break leaves only the inner loop, and the outer
                                            // next() then moves past this end tag.
                                            break;
                                        }
                                    }
                                } while (true);
                            }
                        }
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (sr != null) {
                    sr.close();
                }
                if (pis != null) {
                    pis.close();
                }
            } catch (IOException e) {
                ErrorUtils.printExceptionInfo(e);
            }
        }
    }
}
