/*
 * Bridges JSON messages between Java and the Unity C# side. Outgoing messages are built as
 * CISApiMessage, whose Data object carries the payload together with the protocol, method and id
 * under the @PRTO, @MET and @MID keys, and SendMessage posts them to a fixed Unity object.
 * Incoming text arrives through CISAPIProtocol_Receive, which is one-way and fanned out to every
 * receiver of the protocol, or through CISAPIProtocol_Receive_Call, which is synchronous and
 * answered by the first receiver returning non-null. Receivers and categories live in static maps
 * filled by RegistReceiver, so a protocol must be registered before its messages arrive or they
 * are dropped.
 */
package com.gallaria.cisframework;

import android.util.Log;

import com.gallaria.cisframework.utility.EnumTypeAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CISApiDispatcher {

    /**
     * processMessage handles one-way messages; processMessageCall returns a reply, or null to let
     * the next receiver of the same protocol answer.
     */
    public interface CISApiProtocol{
        public void processMessage(String method, CISApiMessage msg);
        public CISApiMessage processMessageCall(String method, CISApiMessage msg);
    }

    /**
     * Holds the message being dispatched only while DispatchMessage runs its receivers, so MsgCtx
     * returns it from inside processMessage and null otherwise.
     */
    private static CISApiMessage s_msg = null;
    public static CISApiMessage MsgCtx(){return s_msg;}
    public static class CISApiMessage{
        public String Protocol;
        public String Method;
        public long MessageId;
        public int SessionId;
        /**
         * The full JSON body, routing keys included; convertToJson serializes exactly this object.
         */
        private JsonObject Data;

        public static CISApiMessage create(String protocol, String method, Map<String, Object>data, Long msgid) {
            CISApiMessage msg = new CISApiMessage();
            if ( msgid == null ) {
                msgid = GetMsgId();
            }
            msg.Protocol = protocol;
            msg.Method = method ;
            msg.MessageId = msgid;

            if ( data == null ) {
                msg.Data = new JsonObject();
            }else {
                msg.Data = (JsonObject) gson.toJsonTree(data);
            }
            msg.putProperty("@PRTO", protocol);
            msg.putProperty("@MET", method);
            msg.putProperty("@MID", msgid);
            return msg;
        }

        //used when message has no data field
        public static CISApiMessage create(String protocol, String method ) {
            CISApiMessage msg = new CISApiMessage();
            msg.Protocol = protocol;
            msg.Method = method ;
            msg.MessageId = GetMsgId();

            msg.Data = new JsonObject();
            msg.Data.addProperty(KEY_PROTOCOL,msg.Protocol);
            msg.Data.addProperty(KEY_METHOD,msg.Method);
            msg.Data.addProperty(KEY_MID,msg.MessageId);

            return msg;
        }

        /**
         * Used by the primitive getters, which cannot return null: logs the key and the current
         * stack, then throws NullPointerException so a missing field fails at the read.
         */
        private void ThrowMessageMismatchException( String key ) {
            CISApplication.LogE(TAG, "Message {" + Protocol + "} with key: " + key + " is null. Contact Morvin");
            CISApplication.LogE(TAG, Log.getStackTraceString(new Throwable()));
            throw new NullPointerException();
        }

        public void SetMsgId(long msgid) {
            this.MessageId = msgid;
            putProperty(KEY_MID,msgid);
        }

        /**
         * Plain Gson with a full Type, so generic targets such as a parameterized Map work; a
         * missing key gives null.
         */
        public <T> T  getProperty(String key,Type type) {
            JsonElement el = Data.get(key);
            if ( el == null ) return null;
            return gson.fromJson(el, type);
        }

        /**
         * Uses the Gson that has EnumTypeAdapterFactory registered, so enum targets go through
         * that factory; the cast to T is unchecked.
         */
        public <T> T  getProperty(String key,Class<?> clazz) {
            JsonElement el = Data.get(key);
            if ( el == null ) return null;
            return (T) gsonForIntToEnum.fromJson(el, clazz);
        }

        /**
         * A number comes back as its text, e.g. 5 gives "5"; a missing key gives null.
         */
        public String getPropertyString(String key) {
            JsonElement el = Data.get(key);
            if ( el==null) return null;
            return el.getAsString();
        }
        /**
         * Unlike the object getters, a missing key throws instead of returning a default.
         */
        public boolean getPropertyBool(String key) {
            JsonElement el = Data.get(key);
            if ( el == null) {
                ThrowMessageMismatchException(key);
            }
            return el.getAsBoolean();
        }
        public float getPropertyFloat(String key) {
            JsonElement el = Data.get(key);
            if ( el == null) {
                ThrowMessageMismatchException(key);
            }
            return el.getAsFloat();
        }
        public int getPropertyInt(String key) {
            JsonElement el = Data.get(key);
            if ( el == null) {
                ThrowMessageMismatchException(key);
            }
            return el.getAsInt();
        }
        public byte getPropertyByte(String key) {
            JsonElement el = Data.get(key);
            if ( el == null) {
                ThrowMessageMismatchException(key);
            }
            // Narrows like Java's byteValue, e.g. 300 reads as 44.
            return el.getAsByte();
        }
        public double getPropertyDouble(String key) {
            JsonElement el = Data.get(key);
            if ( el == null) {
                ThrowMessageMismatchException(key);
            }
            return el.getAsDouble();
        }
        public long getPropertyLong(String key) {
            JsonElement el = Data.get(key);
            if ( el == null) {
                ThrowMessageMismatchException(key);
            }
            return el.getAsLong();
        }

        /**
         * TypeToken.getParameterized builds List<arrItemClass>, so Gson creates items of that
         * class instead of generic maps or doubles; a missing key gives null.
         */
        public <T> List<T> getPropertyArray(String key, Class<T> arrItemClass) {
            Type listType = TypeToken.getParameterized(List.class, arrItemClass).getType();
            JsonElement el = Data.get(key);
            if ( el == null) return null;
            return gson.fromJson(el, listType);
        }

        /**
         * String, Integer, Boolean and Long are stored as JSON primitives directly, null as JSON
         * null, and anything else, such as Double, maps or lists, goes through Gson's toJsonTree.
         * Returns this so calls can chain.
         */
        public CISApiMessage putProperty(String key, Object value) {
            if ( value == null ) {
                Data.add(key, null);
            }else if (value instanceof  String) {
                Data.addProperty(key, (String)value);
            }else if (value instanceof Integer) {
                Data.addProperty(key, (Integer)value );
            }else if (value instanceof Boolean ) {
                Data.addProperty(key, (Boolean)value);
            }else if (value instanceof  Long) {
                Data.addProperty(key, (Long)value);
            }else {
                JsonElement el = gson.toJsonTree(value);
                Data.add(key, el);
            }
            return this;
        }

        private static CISApiMessage parsingFromJson(String json ) {
            try {
                JsonObject jsonObj = jsonParser.parse(json).getAsJsonObject();
                CISApiMessage msg = new CISApiMessage();
                msg.MessageId = jsonObj.get(KEY_MID).getAsLong();
                msg.Method = jsonObj.get(KEY_METHOD).getAsString();
                msg.Protocol = jsonObj.get(KEY_PROTOCOL).getAsString();

                // The whole object becomes Data, so the routing keys stay readable through the
                // getters.
                msg.Data = jsonObj;
                return msg;
            }catch ( Exception e ) {
                e.printStackTrace();
                return null;
            }
        }

        public String convertToJson() {
            return gson.toJson(Data);
        }

        /**
         * Recursively turns an org.json object into a HashMap and nested arrays into lists through
         * toList, leaving other values as org.json returns them.
         */
        private static Map<String, Object> toMap(JSONObject object) throws JSONException {
            Map<String, Object> map = new HashMap<String, Object>();

            Iterator<String> keysItr = object.keys();
            while (keysItr.hasNext()) {
                String key = keysItr.next();
                Object value = object.get(key);

                if (value instanceof JSONArray) {
                    value = toList((JSONArray) value);
                } else if (value instanceof JSONObject) {
                    value = toMap((JSONObject) value);
                }
                map.put(key, value);
            }
            return map;
        }

        /**
         * Array counterpart of toMap; element order is kept.
         */
        private static List<Object> toList(JSONArray array) throws JSONException {
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                Object value = array.get(i);
                if (value instanceof JSONArray) {
                    value = toList((JSONArray) value);
                } else if (value instanceof JSONObject) {
                    value = toMap((JSONObject) value);
                }
                list.add(value);
            }
            return list;
        }
    }
    public final static String TAG= "CISAPI";
    public final static String KEY_PROTOCOL = "@PRTO";
    public final static String KEY_METHOD = "@MET";
    public final static String KEY_MID = "@MID";
    private  static Gson gson = new Gson();
    /**
     * Separate instance so only the Class-based getProperty reads through EnumTypeAdapterFactory;
     * every other conversion uses the plain gson above.
     */
    private static Gson gsonForIntToEnum = new GsonBuilder().registerTypeAdapterFactory(new EnumTypeAdapterFactory()).create();
    private static JsonParser jsonParser = new JsonParser();
    public static <T> Type GetTypeToken() {
        return new TypeToken<T>() {}.getType();
    }

    /**
     * A one-shot override: the next sent message takes this id, then the field resets to null. It
     * starts with none pending, so the very first send keeps its own native id.
     */
    private static Long s_nextSendMsgId = null;
    public static void SetNextSendMsgId(long msgId) {
        s_nextSendMsgId = msgId;
    }
    public static long SendMessage(String protocol, String method, Map<String, Object> data, Long msgid) {
        return SendMessage(CISApiMessage.create(protocol,method,data,msgid));
    }
    /**
     * Applies any pending id override first, serializes Data, and posts it to method OnReceiveMsg
     * of the Unity object "CIS.API.APIDispatcher". Returns the id actually sent so callers can
     * match a later reply.
     */
    public static long SendMessage(CISApiMessage msg)
    {
        if ( s_nextSendMsgId != null ) {
            msg.SetMsgId(s_nextSendMsgId);
            s_nextSendMsgId = null;
        }
        String jmsg =  msg.convertToJson();
        CISApplication.LogD("CISProtocol", "Native => C#: " +jmsg );
        UnityPlayer.UnitySendMessage("CIS.API.APIDispatcher", "OnReceiveMsg", jmsg );
        return msg.MessageId;
    }

    public static void UnitySendMessage(String gameobject, String method, String msg ) {
        UnityPlayer.UnitySendMessage(gameobject,method, msg);
    }
    /**
     * Protocol name to its receivers in registration order; that order decides processing order
     * and which receiver answers a call.
     */
    private static Map<String, List<CISApiProtocol>> s_receiverDic  = new HashMap<>();

    /**
     * Category name, from the enum's toString, to protocol names, each listed once; read by
     * CISAPIProtocol_QueryProtocols.
     */
    private static Map<String, List<String>> s_protocolCategories = new HashMap<>();

    public static void RegistReceiver(String protocol, CISApiProtocol receiver) {
        RegistReceiver(protocol, receiver, null);
    }
    /**
     * Null or empty protocol and null receiver are ignored. Re-registering the same receiver
     * returns before the category step, so categories passed on a repeat call are not recorded.
     */
    public static void RegistReceiver(String protocol, CISApiProtocol receiver, Defines.ProtocolCategory[] categories) {
        if (protocol == null || protocol.equals("") || receiver == null) {
            return;
        }

        List<CISApiProtocol> list;
        if (s_receiverDic.containsKey(protocol)) {
            list = s_receiverDic.get(protocol);
        } else {
            list = new ArrayList<>();
            s_receiverDic.put(protocol, list);
        }

        if (list.contains(receiver)) {
            //already regist
            return;
        }

        CISApplication.Log("CIS","APIProtocol :" + protocol + " regist:" + receiver);
        list.add(receiver);

        if (categories != null && categories.length > 0) {
            for (Defines.ProtocolCategory cat : categories) {
                List<String> categoryList;
                String category = cat.toString();
                if (s_protocolCategories.containsKey(category)) {
                    categoryList = s_protocolCategories.get(category);
                } else {
                    categoryList = new ArrayList<>();
                    s_protocolCategories.put(category, categoryList);
                }
                if (!categoryList.contains(protocol)) {
                    categoryList.add(protocol);
                }
            }
        }
    }

    /**
     * Empty input is dropped silently; invalid JSON and unregistered protocols are logged and
     * dropped. Every receiver of the protocol gets the message in registration order.
     */
    private static void DispatchMessage(String jmsg ) {
        if ( jmsg == null || jmsg.equals("")) return ;

        CISApiMessage msg = CISApiDispatcher.CISApiMessage.parsingFromJson(jmsg);
        if ( msg == null ){
            CISApplication.LogE(TAG, "DispatchMessage: invalid msg josn");
            return ;
        }
        if (CISApplication.getSDKDbg() ) {
            CISApplication.LogD("CISProtocol", "C# => Native: " + jmsg);
        }

        String proname = msg.Protocol;
        if ( proname == null ) return ;
        if ( !s_receiverDic.containsKey(proname)) {
            CISApplication.LogE("CISProtocol", "Receive unregistered protocol: {" + proname + "}");
            return ;
        }

        List<CISApiProtocol> receivers = s_receiverDic.get(proname);
        s_msg = msg;
        for (CISApiProtocol api : receivers) {
            api.processMessage(msg.Method, msg);
        }
        s_msg = null;
    }

    /**
     * Returns the first non-null reply as JSON; null when the input is empty or invalid, the
     * protocol is unknown, or no receiver replies. Unlike DispatchMessage it does not set s_msg.
     */
    private static String DispatchMessageCall(String jmsg) {
        if ( jmsg == null || jmsg.equals("")) return null;

        CISApiMessage msg = CISApiDispatcher.CISApiMessage.parsingFromJson(jmsg);
        if ( msg == null ){
            CISApplication.LogE(TAG, "DispatchMessage: invalid msg josn");
            return null;
        }
        if (CISApplication.getSDKDbg()) {
            CISApplication.LogD("CISProtocol", "C# => Native Call: " + jmsg);
        }

        String proname = msg.Protocol;
        if ( proname == null ) return null;
        if ( !s_receiverDic.containsKey(proname)) return null;

        List<CISApiProtocol> receivers = s_receiverDic.get(proname);
        for ( CISApiProtocol api: receivers ) {
            CISApiMessage callresp = api.processMessageCall(msg.Method, msg);
            if ( callresp != null ) {
                String resp = callresp.convertToJson();
                if (CISApplication.getSDKDbg() ) {
                    CISApplication.LogD("CISProtocol", "Native => C# Call: " + resp);
                }
                return resp;
            }
        }
        return null;
    }

    //native 生成负数 msgID
    private static long msgid = 0;
    /**
     * The first call returns -1, the next -2, and so on; the counter is static and never resets.
     */
    private static long GetMsgId() { msgid -=1; return msgid;};
    /**
     * Entry point for one-way messages from C#; nothing is returned, so any answer has to go back
     * through SendMessage.
     */
    public static void CISAPIProtocol_Receive(String jmsg) {
        if ( jmsg == null || jmsg.equals("") ) return ;
        DispatchMessage(jmsg);
    }

    /**
     * Returns the category's protocol names as a JSON array string, e.g. ["cis.test"], or "[]" for
     * an unknown category.
     */
    public static String CISAPIProtocol_QueryProtocols( String category ) {
        if (s_protocolCategories.containsKey(category)) {
            List<String> list = s_protocolCategories.get(category);
            return new JSONArray(list).toString();
        }
        return "[]";
    }
    /**
     * Entry point for synchronous calls from C#; the returned string is the reply JSON, or null
     * when no receiver answered.
     */
    public static String CISAPIProtocol_Receive_Call(String jmsg) {
        if ( jmsg == null || jmsg.equals("") ) return null;
        return DispatchMessageCall(jmsg);
    }
}
