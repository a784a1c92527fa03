/*
 * Decodes incoming verification calls and formats their replies. processMessageCall maps an action
 * name to the matching abstract Receive_ handler, reading each argument from the message by key
 * with the type that handler expects, and returns whatever the handler returns. The Ret_ helpers
 * each create a "ret" message under PROTOCOL and copy their arguments into properties of the same
 * names. An unknown action, or any exception during decoding or handling, yields a null reply, and
 * the exception is logged.
 */
package com.gallaria.cisframework;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

abstract class CISProtocolVerifyProtocol implements CISApiDispatcher.CISApiProtocol
    {
        public void Log(String info) {
            android.util.Log.d("CISProtocolVerify",info);
        }

        /**
         * Protocol name passed to CISApiMessage.create by every Ret_ helper below.
         */
        public static String PROTOCOL = "com.gallaria.protocol.verify";

        public final void processMessage(String action, CISApiDispatcher.CISApiMessage message) {
            try {
                switch(action) {

                }
            } catch (Exception e) {
                android.util.Log.e(message.Protocol,"ProcessMsg - " + action + "\n " + e);
                e.printStackTrace();
            }
        }

        /**
         * Returns the handler's reply for the five known actions. Any other action leaves the
         * switch and returns null, as a caught exception does, so callers must treat null as no
         * reply.
         */
        public final CISApiDispatcher.CISApiMessage processMessageCall(String action, CISApiDispatcher.CISApiMessage message) {
            try {
                switch(action) {
                    case "VerifyPrimitive":
                    // Primitive arguments use the typed getters, and their results are unboxed
                    // into the handler's int, boolean, float, double and long parameters. If a
                    // getter returned null, unboxing would throw, and the catch would turn the
                    // call into a null reply.
                    return Receive_VerifyPrimitive(message.<Integer>getPropertyInt("intval"),message.<Boolean>getPropertyBool("boolval"),message.<Float>getPropertyFloat("floatval"),message.<Double>getPropertyDouble("doubleval"),message.<Long>getPropertyLong("longval"),message.<String>getPropertyString("strval"));
                    
                    case "VerifyComplex":
                    // The generic lists are read with Gson TypeToken types so their element types
                    // are kept; the arrays and the raw HashMap pass a plain Class instead.
                    return Receive_VerifyComplex(message.<int[]>getProperty("intary",int[].class),message.<String[]>getProperty("strary",String[].class),message.<ArrayList<Integer>>getProperty("intlist",new TypeToken<ArrayList<Integer>>(){}.getType()),message.<ArrayList<String>>getProperty("strlist",new TypeToken<ArrayList<String>>(){}.getType()),message.<HashMap>getProperty("hashtbl",HashMap.class));
                    
                    case "VerifyDataModel":
                    // The enum travels as an integer and is mapped back with fromInteger, matching
                    // the getValue call in Ret_VerifyDataModelRet.
                    return Receive_VerifyDataModel(Defines.ProtoVerifyEnum.fromInteger(message.<Integer>getPropertyInt("enumval")),message.<Defines.ProtoVerifyStruct>getProperty("structval",Defines.ProtoVerifyStruct.class),message.<Defines.ProtoVerifyClass>getProperty("classval",Defines.ProtoVerifyClass.class));
                    
                    case "VerifyAPIResult":
                    return Receive_VerifyAPIResult(message.<String>getPropertyString("data"));
                    
                    case "VerifyAPIResultT":
                    return Receive_VerifyAPIResultT(message.<Defines.ProtoVerifyClass>getProperty("data",Defines.ProtoVerifyClass.class));
                    
                }
            } catch (Exception e) {
                // The action name goes into the log so a failed call can be traced, and execution
                // then falls through to return null.
                android.util.Log.e(message.Protocol,"ProcessMsg - " + action + "\n " + e);
                e.printStackTrace();
            }
            return null;
        }

        abstract CISApiDispatcher.CISApiMessage Receive_VerifyPrimitive(int intval, boolean boolval, float floatval, double doubleval, long longval, String strval);

        abstract CISApiDispatcher.CISApiMessage Receive_VerifyComplex(int[] intary, String[] strary, ArrayList<Integer> intlist, ArrayList<String> strlist, HashMap hashtbl);

        abstract CISApiDispatcher.CISApiMessage Receive_VerifyDataModel(Defines.ProtoVerifyEnum enumval, Defines.ProtoVerifyStruct structval, Defines.ProtoVerifyClass classval);

        abstract CISApiDispatcher.CISApiMessage Receive_VerifyAPIResult(String data);

        abstract CISApiDispatcher.CISApiMessage Receive_VerifyAPIResultT(Defines.ProtoVerifyClass data);

        // utility for cis native to format ret function
        public CISApiDispatcher.CISApiMessage Ret_VerifyPrimitiveRet(int intval, boolean boolval, float floatval, double doubleval, long longval, String strval) {
            // Primitive values are always written. Only strval is skipped when null, which leaves
            // its key absent from the reply.
            CISApiDispatcher.CISApiMessage message = CISApiDispatcher.CISApiMessage.create(PROTOCOL , "ret");
            message.putProperty("intval",intval);
            message.putProperty("boolval",boolval);
            message.putProperty("floatval",floatval);
            message.putProperty("doubleval",doubleval);
            message.putProperty("longval",longval);
            if (strval != null) {
                message.putProperty("strval",strval);
            }
            return message;
        }

        // utility for cis native to format ret function
        public CISApiDispatcher.CISApiMessage Ret_VerifyComplexRet(int[] intary, String[] strary, ArrayList<Integer> intlist, ArrayList<String> strlist, HashMap hashtbl) {
            // Each reference argument is written only when non-null. An empty array or list is
            // still sent, while a null one leaves its key out of the reply.
            CISApiDispatcher.CISApiMessage message = CISApiDispatcher.CISApiMessage.create(PROTOCOL , "ret");
            if (intary != null) {
                message.putProperty("intary",intary);
            }
            if (strary != null) {
                message.putProperty("strary",strary);
            }
            if (intlist != null) {
                message.putProperty("intlist",intlist);
            }
            if (strlist != null) {
                message.putProperty("strlist",strlist);
            }
            if (hashtbl != null) {
                message.putProperty("hashtbl",hashtbl);
            }
            return message;
        }

        // utility for cis native to format ret function
        public CISApiDispatcher.CISApiMessage Ret_VerifyDataModelRet(Defines.ProtoVerifyEnum enumval, Defines.ProtoVerifyStruct structval, Defines.ProtoVerifyClass classval) {
            CISApiDispatcher.CISApiMessage message = CISApiDispatcher.CISApiMessage.create(PROTOCOL , "ret");
            // enumval must not be null, because its integer value is read unconditionally. A null
            // enum would throw here, unlike the two objects below, which are simply skipped.
            message.putProperty("enumval",enumval.getValue());
            if (structval != null) {
                message.putProperty("structval",structval);
            }
            if (classval != null) {
                message.putProperty("classval",classval);
            }
            return message;
        }

        // utility for cis native to format ret function
        public CISApiDispatcher.CISApiMessage Ret_VerifyAPIResultRet(APIResult result) {
            // The APIResult is stored whole under "result", and a null result produces a reply
            // with no result key.
            CISApiDispatcher.CISApiMessage message = CISApiDispatcher.CISApiMessage.create(PROTOCOL , "ret");
            if (result != null) {
                message.putProperty("result",result);
            }
            return message;
        }

        // utility for cis native to format ret function
        public CISApiDispatcher.CISApiMessage Ret_VerifyAPIResultTRet(APIResult<Defines.ProtoVerifyClass> result) {
            CISApiDispatcher.CISApiMessage message = CISApiDispatcher.CISApiMessage.create(PROTOCOL , "ret");
            // Unlike the other Ret_ helpers, this writes the result even when null.
            message.putProperty("result",result);
            return message;
        }

    }
