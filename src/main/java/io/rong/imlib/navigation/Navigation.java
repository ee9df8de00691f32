/*
 * Persists a navigation string in private SharedPreferences and later rebuilds a NavigationConfig
 * from it. setNavigationData stores the raw text, and getNavigationData reads it back and hands it
 * to parse. parse treats the text as XML, walks the root element's direct children, and reads JSON
 * from the text of a location element to fill the config. Nothing is parsed at write time, so
 * malformed data is only noticed when it is read, and a read before any write returns null.
 */
package io.rong.imlib.navigation;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Navigation {
    private static final String TAG = Navigation.class.getSimpleName();
    /**
     * Serves as both the preferences file name and the key inside it, so exactly one navigation
     * string is kept per app.
     */
    private static final String NAVIGATION                  = "navigation";

    // Nodes
    private static final String LOCATION                    = "location";
    /**
     * Compared against DOM node names of the root's direct children, so these elements are found
     * only one level below the root.
     */
    private static final String MSG_ACK                     = "msgAck";

    // Attrs
    private static final String CONFIGURE                   = "configure";
    /**
     * Keys read from the JSON text inside the location element.
     */
    private static final String CONVERSATION_TYPES          = "conversationTypes";
    private static final String MAX_PARTICIPANTS            = "maxParticipant";
    private static final String REFRESH_INTERVAL            = "refreshInterval";
    private static final String DISTANCE_FILTER             = "distanceFilter";


    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * following getNavigationData in the same process already sees the new string.
     */
    public static void setNavigationData(Context context, String data) {
        SharedPreferences configure = context.getSharedPreferences(NAVIGATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = configure.edit();
        editor.putString(NAVIGATION, data);
        editor.apply();
    }

    /**
     * Returns null when context is null, when nothing or an empty string is stored, or when parse
     * finds no usable location element.
     */
    public static NavigationConfig getNavigationData(Context context) {
        NavigationConfig navigationConfig = null;
        if (context != null) {
            SharedPreferences configure = context.getSharedPreferences(NAVIGATION, Context.MODE_PRIVATE);
            String navigationStr = configure.getString(NAVIGATION, "");
            if (!TextUtils.isEmpty(navigationStr)) {
                navigationConfig = parse(navigationStr);
            }
        }
        return navigationConfig;
    }

    /**
     * Returns null unless a location element has a text first child; if several do, each creates a
     * fresh config and the last one wins.
     */
    private static NavigationConfig parse(String str) {
        NavigationConfig navigationConfig = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setExpandEntityReferences(false);
        try {
            DocumentBuilder builder = dbf.newDocumentBuilder();
            // Any XML failure is thrown here, before the loop runs, so every caught XML or IO
            // error ends with a null result.
            Document document = builder.parse(new ByteArrayInputStream(str.getBytes("utf-8")));
            if (document != null) {
                Element root = document.getDocumentElement();
                NodeList subNodes = root.getChildNodes();
                for (int i = 0; i < subNodes.getLength(); i++) {
                    Node subNode = subNodes.item(i);
                    String nodeName = subNode.getNodeName();
                    if (nodeName != null && nodeName.equals(LOCATION)) {
                        // Only the first child's value is used; if that child is an element rather
                        // than text, getNodeValue gives null and the element is skipped.
                        String textContent = subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : null;
                        if (textContent != null) {
                            // Created before the JSON is parsed, so invalid JSON still yields a
                            // config with default values (false, null, 0).
                            navigationConfig = new NavigationConfig();
                            try {
                                JSONObject locationInfo = new JSONObject(textContent);
                                // The has checks keep absent keys at their defaults instead of
                                // overwriting them with the opt fallback.
                                if (locationInfo.has(CONFIGURE)) {
                                    navigationConfig.setConfigure(locationInfo.optBoolean(CONFIGURE));
                                }
                                // A missing or non-array value leaves conversationTypes null;
                                // entries that are not numbers become 0, e.g. ["1", 2, "x"] gives
                                // {1, 2, 0}.
                                if (locationInfo.optJSONArray(CONVERSATION_TYPES) != null) {
                                    JSONArray conversationTypes = locationInfo.optJSONArray(CONVERSATION_TYPES);
                                    int[] conversationTypeArray = new int[conversationTypes.length()];
                                    for (int pos = 0; pos < conversationTypes.length(); pos++) {
                                        conversationTypeArray[pos] = conversationTypes.optInt(pos);
                                    }
                                    navigationConfig.setConversationTypes(conversationTypeArray);
                                }
                                if (locationInfo.has(MAX_PARTICIPANTS)) {
                                    navigationConfig.setMaxParticipant(locationInfo.optInt(MAX_PARTICIPANTS));
                                }
                                if (locationInfo.has(REFRESH_INTERVAL)) {
                                    navigationConfig.setRefreshInterval(locationInfo.optInt(REFRESH_INTERVAL));
                                }
                                if (locationInfo.has(DISTANCE_FILTER)) {
                                    navigationConfig.setDistanceFilter(locationInfo.optInt(DISTANCE_FILTER));
                                }
                            } catch (JSONException e) {
                                // Logged only; fields set before the failing key remain in the
                                // returned config.
                                Log.e(TAG, "parse : " + e.getMessage());
                            }
                        }
                    } else if (nodeName != null && nodeName.equals(MSG_ACK)) {
                        String textContent = subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : null;
                        if (textContent != null) {
                            try {
                                // Only checked for being valid JSON; its content is not used.
                                new JSONObject(textContent);
                            } catch (JSONException e) {
                                Log.e(TAG, "parse : " + e.getMessage());
                            }
                        }
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return navigationConfig;
    }
}
