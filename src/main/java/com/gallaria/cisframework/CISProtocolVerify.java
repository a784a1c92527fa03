/*
 * Answers each verification call by echoing its arguments back through the inherited Ret_ helpers,
 * so a caller can check that values survive the round trip unchanged. The two APIResult calls
 * first wrap the incoming data in a success result.
 */
package com.gallaria.cisframework;

import java.util.ArrayList;
import java.util.HashMap;

public class CISProtocolVerify extends CISProtocolVerifyProtocol
{
    CISApiDispatcher.CISApiMessage Receive_VerifyPrimitive(int intval, boolean boolval, float floatval, double doubleval, long longval, String strval) {
        return Ret_VerifyPrimitiveRet(intval,boolval,floatval,doubleval,longval,strval);
    }

    CISApiDispatcher.CISApiMessage Receive_VerifyComplex(int[] intary, String[] strary, ArrayList<Integer> intlist, ArrayList<String> strlist, HashMap hashtbl) {
        return Ret_VerifyComplexRet(intary,strary,intlist,strlist,hashtbl);
    }

    CISApiDispatcher.CISApiMessage Receive_VerifyDataModel(Defines.ProtoVerifyEnum enumval, Defines.ProtoVerifyStruct structval, Defines.ProtoVerifyClass classval) {
        return Ret_VerifyDataModelRet(enumval,structval,classval);
    }

    CISApiDispatcher.CISApiMessage Receive_VerifyAPIResult(String data) {
        // The string becomes the success payload, so the reply carries it under "result" rather
        // than under "data".
        return Ret_VerifyAPIResultRet(APIResult.Success(data));
    }

    CISApiDispatcher.CISApiMessage Receive_VerifyAPIResultT(Defines.ProtoVerifyClass data) {
        return Ret_VerifyAPIResultTRet(APIResult.Success(data));
    }
}
