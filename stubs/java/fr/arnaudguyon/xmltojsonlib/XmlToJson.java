/*
 * Stand-in for the XmlToJson library's fr.arnaudguyon.xmltojsonlib.XmlToJson. A small stand-in
 * written from the app's calls: converts an XML document into an org.json JSONObject with an
 * XmlPullParser. The root element becomes the one key of the result. In an element's object its
 * attributes and child elements are keys (attribute values stay strings), a repeated child element
 * becomes a JSONArray, and its text (trimmed) is under "content". An element with only text and no
 * attributes becomes that string; an empty element becomes an empty object. XML that cannot be
 * parsed gives an empty object.
 */
package fr.arnaudguyon.xmltojsonlib;

import android.util.Log;
import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

public class XmlToJson {

    private static final String TAG = "XmlToJson";
    private static final String CONTENT = "content";

    private final String xml;

    private XmlToJson(String xml) {
        this.xml = xml;
    }

    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        if (xml == null) {
            return result;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(xml));
            int event = parser.next();
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                event = parser.next();
            }
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                result.put(name, readElement(parser));
            }
            return result;
        } catch (XmlPullParserException | IOException | JSONException e) {
            Log.e(TAG, "Cannot convert XML to JSON", e);
            return new JSONObject();
        }
    }

    /** Reads the element the parser is at (START_TAG) up to its END_TAG. */
    private static Object readElement(XmlPullParser parser) throws XmlPullParserException, IOException, JSONException {
        JSONObject element = new JSONObject();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            element.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        boolean hasChildren = false;
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                add(element, name, readElement(parser));
                hasChildren = true;
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document");
            }
        }
        String content = text.toString().trim();
        if (!hasChildren && element.length() == 0 && !content.isEmpty()) {
            return content;
        }
        if (!content.isEmpty()) {
            element.put(CONTENT, content);
        }
        return element;
    }

    /** Puts a child under its name, turning the value into an array when the name repeats. */
    private static void add(JSONObject element, String name, Object child) throws JSONException {
        Object existing = element.opt(name);
        if (existing == null) {
            element.put(name, child);
        } else if (existing instanceof JSONArray) {
            ((JSONArray) existing).put(child);
        } else {
            JSONArray array = new JSONArray();
            array.put(existing);
            array.put(child);
            element.put(name, array);
        }
    }

    public static class Builder {
        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        public XmlToJson build() {
            return new XmlToJson(xml);
        }
    }
}
