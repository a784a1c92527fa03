/*
 * Registers test handlers for the login, SMS and supply protocols under made-up names, then drives
 * them through the dispatcher with call and send. Each handler appends a label to the shared calls
 * list. Where the protocol has a result message, the handler also sends one back. That lets each
 * test check both which handler a method reached, with its parsed arguments, and what the protocol
 * wrote out. The supply handler implements only the config and rating sub-protocols, so WebView
 * methods must get no answer and record nothing.
 */
package com.gallaria.cisframework.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallaria.AppTestBase;
import com.gallaria.cisframework.APIResult;
import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.CISApiDispatcher.CISApiMessage;
import com.gallaria.cisframework.Defines;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RoutersTest extends AppTestBase {
    /**
     * Each test gets a fresh list because JUnit builds a new instance per test method; the
     * non-static inner handlers append to this instance's list.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void loginRoutesToTheRegisteredHandler() throws Exception {
        LoginProtocol.RegisterProtocol("t.login", new Login());
        // QueryProtocols returns the names registered for a protocol as a JSON array string.
        assertEquals("[\"t.login\"]", CISApiDispatcher.CISAPIProtocol_QueryProtocols("Login"));
        // Category 0 reaches the handler as an enum, and the handler appends the enum's name to
        // form "L-Login".
        JSONObject id = call(msg("t.login", "GetSDKId", 1, "\"category\":0"));
        assertEquals("L-Login", id.getString("id"));
        // The reply carries the protocol name in its @PRTO field.
        assertEquals(LoginProtocol.PROTOCOL, id.getString("@PRTO"));
        // The failed result's message sits nested under data.error.message.
        assertEquals("none", call(msg("t.login", "GetLoginUserData", 2, null)).getJSONObject("data")
                .getJSONObject("error").getString("message"));
        // An unknown method name gets no reply.
        assertNull(call(msg("t.login", "Unknown", 3, null)));
        send(msg("t.login", "SDKInit", 4, "\"data\":{\"k\":\"v\"}"));
        send(msg("t.login", "LoginRequest", 5, "\"extra\":{\"x\":\"y\"}"));
        send(msg("t.login", "Logout", 6, null));
        send(msg("t.login", "ClearSession", 7, null));
        // HashMap.toString renders the parsed extra maps as "{k=v}" and "{x=y}"; the list order
        // shows the four sends were handled in the order sent.
        assertEquals(Arrays.asList("init {k=v}", "login {x=y}", "logout", "clear"), calls);
        // The result message echoes the sdkId and the extra map that were passed to
        // Send_SDKInitResult.
        JSONObject init = lastSent("SDKInitResult");
        assertEquals("L", init.getString("sdkId"));
        assertEquals("v", init.getJSONObject("extra").getString("k"));
        // APIResult.Success wraps the user object, so userid sits two levels down under data.data.
        assertEquals("u1", lastSent("LoginRequestResult").getJSONObject("data").getJSONObject("data").getString("userid"));
    }

    @Test
    public void smsRoutesToTheRegisteredHandler() throws Exception {
        SMSProtocol.RegisterProtocol("t.sms", new Sms());
        assertEquals("[\"t.sms\"]", CISApiDispatcher.CISAPIProtocol_QueryProtocols("SMS"));
        // Category 7 arrives as the SMS enum value, giving "S-SMS".
        assertEquals("S-SMS", call(msg("t.sms", "GetSDKId", 1, "\"category\":7")).getString("id"));
        // Enum values are written by name, in list order.
        assertEquals("[\"SMS\",\"Combined\"]", call(msg("t.sms", "GetSupportedVerifyType", 2, null)).getJSONArray("result").toString());
        send(msg("t.sms", "SDKInit_SMS", 3, "\"category\":7,\"data\":{}"));
        send(msg("t.sms", "RefreshSMSCountryCode", 4, null));
        // type 1 is parsed into the PhoneNumber verify type, as the recorded label shows; zone,
        // phone and template arrive as plain strings.
        send(msg("t.sms", "RequestVerification", 5, "\"type\":1,\"zone\":\"86\",\"phone\":\"123\",\"template\":\"t1\""));
        send(msg("t.sms", "RequestPNVPreverification", 6, null));
        assertEquals(Arrays.asList("init SMS", "refresh", "PhoneNumber 86 123 t1", "pnv"), calls);
        // Send_SDKInitResult stamps the SMS protocol name on its message.
        assertEquals(SMSProtocol.PROTOCOL, lastSent("SDKInitResult").getString("@PRTO"));
        // The single country code sent by the handler is read back as codes[0].zone.
        assertEquals("86", lastSent("RefreshSMSCountryCodeResult").getJSONArray("codes").getJSONObject(0).getString("zone"));
        assertEquals("tok", lastSent("RequestVerificationResult").getJSONObject("result").getJSONObject("data").getString("token"));
    }

    @Test
    public void supplyRoutesThroughTheSubProtocolsItImplements() throws Exception {
        SupplyProtocol.RegisterProtocol("t.supply", new Supply());
        // Uses contains, so other names registered under Supply do not break the check.
        assertTrue(CISApiDispatcher.CISAPIProtocol_QueryProtocols("Supply").contains("\"t.supply\""));
        // Category 6 arrives as the Supply enum value.
        assertEquals("X-Supply", call(msg("t.supply", "GetSDKId", 1, "\"category\":6")).getString("id"));
        assertEquals("v", call(msg("t.supply", "GetSDKConfig", 2, "\"key\":\"k\"")).getString("value"));
        // For an unknown key the handler returns null, and the reply then has no value key at all.
        assertFalse(call(msg("t.supply", "GetSDKConfig", 3, "\"key\":\"z\"")).has("value"));
        assertTrue(call(msg("t.supply", "Rating_IsSupportInGameRating", 4, null)).getBoolean("res"));
        // Supply does not implement a WebView sub-protocol, so this call gets no reply and
        // WebView_Open below records nothing.
        assertNull(call(msg("t.supply", "WebView_IsSupported", 5, null)));
        send(msg("t.supply", "SDKInit_Supply", 6, "\"category\":6,\"data\":{}"));
        send(msg("t.supply", "SetSDKConfig", 7, "\"config\":{\"a\":\"1\"}"));
        // platform 2 is parsed into the rating platform enum whose name the handler records; appId
        // passes through unchanged.
        send(msg("t.supply", "Rating_LaunchPlatformRating", 8, "\"appId\":\"app\",\"platform\":2"));
        // The appId field fills the profileUrl parameter of LaunchInGameReview.
        send(msg("t.supply", "Rating_LaunchInGameReview", 9, "\"appId\":\"url\""));
        send(msg("t.supply", "WebView_Open", 10, "\"url\":\"x\""));
        assertEquals(Arrays.asList("init Supply", "set {a=1}", "rate app GooglePlay", "review url"), calls);
        assertEquals("X", lastSent("SDKInitResult").getString("sdkId"));
        // The AppRequired status sent by the handler is written out as the number 2.
        assertEquals(2, lastSent("Rating_LaunchPlatformRatingRet").getInt("status"));
    }

    /**
     * The router calls each Receive_ method for the matching message name; Ret_ helpers build the
     * synchronous reply, and Send_ helpers emit a separate message.
     */
    private class Login implements LoginProtocol.ILoginProtocol {
        public void Receive_SDKInit(HashMap extra) {
            calls.add("init " + extra);
            LoginProtocol.Send_SDKInitResult("L", true, extra);
        }

        /**
         * Prefix plus the category enum name forms the id the test expects.
         */
        public CISApiMessage Receive_GetSDKId(Defines.ProtocolCategory category) {
            return LoginProtocol.Ret_GetSDKIdRet("L-" + category);
        }

        public void Receive_LoginRequest(HashMap extra) {
            calls.add("login " + extra);
            LoginProtocol.CISLoginUserData user = new LoginProtocol.CISLoginUserData();
            user.userid = "u1";
            LoginProtocol.Send_LoginRequestResult(APIResult.Success(user));
        }

        public void Receive_Logout() {
            calls.add("logout");
        }

        public void Receive_ClearSession() {
            calls.add("clear");
        }

        public CISApiMessage Receive_GetLoginUserData() {
            // An error result, which the caller reads back by its message text.
            return LoginProtocol.Ret_GetLoginUserDataRet(APIResult.Error(1, "none", 1));
        }
    }

    private class Sms implements SMSProtocol.ISMSProtocol {
        public void Receive_SDKInit(HashMap extra, Defines.ProtocolCategory category) {
            calls.add("init " + category);
            SMSProtocol.Send_SDKInitResult("S", true, null);
        }

        public CISApiMessage Receive_GetSDKId(Defines.ProtocolCategory category) {
            return SMSProtocol.Ret_GetSDKIdRet("S-" + category);
        }

        public void Receive_RefreshSMSCountryCode() {
            calls.add("refresh");
            SMSProtocol.CISSMSCountryCode code = new SMSProtocol.CISSMSCountryCode();
            code.zone = "86";
            SMSProtocol.Send_RefreshSMSCountryCodeResult(new ArrayList<>(Collections.singletonList(code)));
        }

        public void Receive_RequestVerification(SMSProtocol.CISSMSVerifyType type, String zone, String phone, String tempId, HashMap extra) {
            calls.add(type + " " + zone + " " + phone + " " + tempId);
            SMSProtocol.CISSMSVerificationResult result = new SMSProtocol.CISSMSVerificationResult();
            result.token = "tok";
            SMSProtocol.Send_RequestVerificationResult(APIResult.Success(result));
        }

        public void Receive_RequestPNVPreverification() {
            calls.add("pnv");
        }

        public CISApiMessage Receive_GetSupportedVerifyType() {
            return SMSProtocol.Ret_GetSupportedVerifyTypeRet(new ArrayList<>(Arrays.asList(
                    SMSProtocol.CISSMSVerifyType.SMS, SMSProtocol.CISSMSVerifyType.Combined)));
        }
    }

    /**
     * Implements only the config and rating sub-protocols of Supply.
     */
    private class Supply implements SupplyProtocol.ISDKConfigProtocol, SupplyProtocol.ISupplyRatingProtocol {
        public void Receive_SDKInit(HashMap data, Defines.ProtocolCategory category) {
            calls.add("init " + category);
            SupplyProtocol.Send_SDKInitResult("X", true, null);
        }

        public CISApiMessage Receive_GetSDKId(Defines.ProtocolCategory category) {
            return SupplyProtocol.Ret_GetSDKIdRet("X-" + category);
        }

        public CISApiMessage Receive_GetSDKConfig(String key) {
            // Only key "k" has a value; any other key gives null.
            return SupplyProtocol.Ret_GetSDKConfigRet(key.equals("k") ? "v" : null);
        }

        public void Receive_SetSDKConfig(HashMap<String, String> config) {
            calls.add("set " + config);
        }

        public void Receive_Rating_LaunchPlatformRating(String appId, SupplyProtocol.RatingPlatform platform) {
            calls.add("rate " + appId + " " + platform);
            SupplyProtocol.Send_Rating_LaunchPlatformRatingRet(SupplyProtocol.RatingQueryStatus.AppRequired);
        }

        /**
         * No message in the test drives this method, so it never appears in calls.
         */
        public void Receive_Rating_LaunchInGameRating() {
            calls.add("ingame");
        }

        public void Receive_Rating_LaunchInGameReview(String profileUrl) {
            calls.add("review " + profileUrl);
        }

        public CISApiMessage Receive_Rating_IsSupportInGameRating() {
            return SupplyProtocol.Ret_Rating_IsSupportInGameRatingRet(true);
        }
    }
}
