/*
 * Groups the framework's shared constant sets and plain data holders under one abstract holder
 * class. Each enum gives its constants an explicit int code, with getValue turning a constant into
 * its code and fromInteger turning a code back, so constants can be stored or passed as plain ints
 * and restored later. fromInteger returns null for any code its switch does not list. The nested
 * static classes carry data only: public fields with no methods, holding device identifiers,
 * locale strings, memory figures and verification payload fields.
 */
package com.gallaria.cisframework;

import java.util.HashMap;

/**
 * Declared abstract, with nested types as its only members, so it cannot be instantiated directly
 * and serves to qualify names such as Defines.AdSDKEnum.
 */
public abstract class Defines {
    /**
     * Mutable holder with public fields and the implicit no-argument constructor. A new instance
     * has fieldStr, vecary and tbl null and fieldInt 0, so readers must handle nulls.
     */
    public static class ProtoVerifyStruct {
        public String  fieldStr;
        public int  fieldInt;
        /**
         * The C-style declarator makes vecary the same type as float[]; its length is whatever
         * array is assigned to it.
         */
        public float  vecary[];

        /**
         * Raw HashMap, so keys and values come back as Object and callers must cast them.
         */
        public HashMap tbl;
    }
    /**
     * Same four fields and defaults as ProtoVerifyStruct, but the two types are unrelated by
     * inheritance, so an instance of one cannot be assigned to the other.
     */
    public static class ProtoVerifyClass {
        public String  fieldStr;
        public int  fieldInt;
        public float  vecary[];
        public HashMap tbl;
    }

    /**
     * Holder for device identifier strings; each field starts null, and nothing here checks its
     * format or fills a default.
     */
    public static class CISNativeDeviceInfo{
        public String IDFA;
        public String IMEI;
        public String AdID;
        public String IDFV;
        public String SSAID;
    }
    /**
     * Locale description split into separate strings, each starting null, so a partly filled
     * instance is possible.
     */
    public static class CISNativeLocaleInfo{
        public String Language;
        public String Country;
        public String Identifier;
        public String DisplayName;
        public String Variant;
    }
    
    /**
     * Three long figures with no units stated here; all start at 0, so a reader cannot tell an
     * unset field from a measured zero.
     */
    public static class CISNativeMemoryInfo{
        public long totalMem;
        public long availMem;
        public long threshold;
    }

    /**
     * Every enum below follows one pattern: a private final int code set by the constructor,
     * getValue returning it, and a static fromInteger switch mapping a code back to its constant.
     * The code is not the ordinal: Failed has ordinal 2, but getValue() returns 0xffffffff, which
     * as a Java int is -1.
     */
    public enum ProtoVerifyEnum {
        OK(0),
        Cancel(0x1),
        Failed(0xffffffff);

        /**
         * Set once in the constructor and never reassigned, so a constant's code stays fixed for
         * the life of the program.
         */
        private final int value;

        public int getValue(){
            return value;
        }

        ProtoVerifyEnum(int value){
            this.value = value;
        }

        /**
         * Works through a switch on the code. Any code not listed, such as 2, falls through to
         * return null, so callers must null-check the result, because switching on a null enum
         * throws NullPointerException.
         */
        public static ProtoVerifyEnum fromInteger(int value){
            switch(value){
                case 0:
                    return OK;
                case 1:
                    return Cancel;
                // The label 0xffffffff is the int -1, so fromInteger(-1) returns Failed.
                case 0xffffffff:
                    return Failed;
            }
            return null;
        }
    }

    /**
     * Codes run from 0 to 7 in declaration order, so here getValue() equals ordinal().
     * fromInteger(8) or any negative code returns null.
     */
    public enum AnalyticsSpecialEvent {
        None(0),
        AchieveLevel(0x1),
        AdClick(0x2),
        AdImpression(0x3),
        CompletedTutorial(0x4),
        UnlockedAchievement(0x5),
        RoleLvUp(0x6),
        RoleCreate(0x7);

        private final int value;

        public int getValue(){
            return value;
        }

        AnalyticsSpecialEvent(int value){
            this.value = value;
        }

        /**
         * Each case must stay in step with the constant list. A constant added above without a
         * matching case here can be written out through getValue, but it reads back as null.
         */
        public static AnalyticsSpecialEvent fromInteger(int value){
            switch(value){
                case 0:
                    return None;
                case 1:
                    return AchieveLevel;
                case 2:
                    return AdClick;
                case 3:
                    return AdImpression;
                case 4:
                    return CompletedTutorial;
                case 5:
                    return UnlockedAchievement;
                case 6:
                    return RoleLvUp;
                case 7:
                    return RoleCreate;
            }
            return null;
        }
    }

    /**
     * Codes 0 to 7 follow declaration order, and Default holds 0xffffffff (-1). Default's ordinal
     * is 8, so it is the one constant here whose code and ordinal differ.
     */
    public enum ProtocolCategory {
        Login(0x0),
        IAP(0x1),
        AD(0x2),
        GA(0x3),
        Social(0x4),
        Notify(0x5),
        Supply(0x6),
        SMS(0x7),
        Default(0xffffffff);

        private final int value;

        public int getValue(){
            return value;
        }

        ProtocolCategory(int value){
            this.value = value;
        }

        /**
         * Labels are written in hex to match the constants. fromInteger(-1) returns Default, and
         * fromInteger(8) returns null.
         */
        public static ProtocolCategory fromInteger(int value){
            switch(value){
                case 0x0:
                    return Login;
                case 0x1:
                    return IAP;
                case 0x2:
                    return AD;
                case 0x3:
                    return GA;
                case 0x4:
                    return Social;
                case 0x5:
                    return Notify;
                case 0x6:
                    return Supply;
                case 0x7:
                    return SMS;
                case 0xffffffff:
                    return Default;
            }
            return null;
        }
    }

    /**
     * Codes run from 0 through 0x15 (21) without gaps, in declaration order. The end-of-line notes
     * name the SDK each entry refers to, and DummyAdSDKInfo at 0 marks an unspecified type.
     */
    public enum AdSDKEnum{
        DummyAdSDKInfo(0),               // 未指明类型
        ChartboostAdSDKInfo(0x1),                      // Chartboost
        UnityAdsAdSDKInfo(0x2),                        // UnityAds
        VungleAdSDKInfo(0x3),                          // Vungle
        AdMobAdSDKInfo(0x4),                           // AdMob
        TapjoyAdSDKInfo(0x5),                          // Tapjoy
        ChanceAdSDKInfo(0x6),                          // 厂商自研

        MeiZuAdSDKInfo(0x7),                           // 魅族
        WZAdSDKInfo(0x8),                              // 网之易
        HeyzapAdSDKInfo(0x9),                          // Heyzap
        YoMobAdSDKInfo(0xA),                           // YoMob
        MobvistaAdSDKInfo(0xB),                        // Mobvista
        ApplovinAdSDKInfo(0xC),                        // Applovin
        ToutiaoAdSDKInfo(0xD),
        IronSourceAdSDKInfo(0xE),	                     //ironSource
        NGAdSDKInfo(0xF),                     //阳光开元广告
        OppoAdSDKInfo(0x10),                  //OPPO广告SDK
        VivoAdSDKInfo(0x11),                  //vivo广告SDK
        GDTAdSDKInfo(0x12),                       //腾讯广点通SDK
        BaiduAdSDKInfo(0x13),                     //百度联盟广告SDK
        FacebookAdSDKInfo(0x14),                  //Facebook广告SDK
        RocketCnAdSDKInfo(0x15);
                

        private final int value;

        public int getValue() {
            return value;
        }

        AdSDKEnum(int value){ this.value = value; }

        /**
         * Case labels are decimal while the constants use hex, so 0xA matches case 10 and 0x15
         * matches case 21. fromInteger(22) returns null.
         */
        public static AdSDKEnum fromInteger(int value) {
            switch (value){
                case 0: return DummyAdSDKInfo;
                case 1: return ChartboostAdSDKInfo;
                case 2: return UnityAdsAdSDKInfo;
                case 3: return VungleAdSDKInfo;
                case 4: return AdMobAdSDKInfo;
                case 5: return TapjoyAdSDKInfo;
                case 6: return ChanceAdSDKInfo;

                case 7: return MeiZuAdSDKInfo;
                case 8: return WZAdSDKInfo;
                case 9: return HeyzapAdSDKInfo;
                case 10: return YoMobAdSDKInfo;
                case 11: return MobvistaAdSDKInfo;
                case 12: return ApplovinAdSDKInfo;
                case 13: return ToutiaoAdSDKInfo;
                case 14: return IronSourceAdSDKInfo;
                case 15: return NGAdSDKInfo;
                case 16: return OppoAdSDKInfo;
                case 17: return VivoAdSDKInfo;
                case 18: return GDTAdSDKInfo;
                case 19: return BaiduAdSDKInfo;
                case 20: return FacebookAdSDKInfo;
                case 21: return RocketCnAdSDKInfo;
            }
            return null;
        }
    }

    /**
     * Codes run from 0 through 0x1F (31) without gaps, and DummyIAPSDKInfo at 0 is the unspecified
     * entry. New codes must stay unique. A duplicate case label in fromInteger would fail to
     * compile, but two constants sharing one code would compile, and only the one named in the
     * switch would come back.
     */
    public enum IAPSDKEnum {
        DummyIAPSDKInfo(0),                          // 未指明类型
        HuaWeiIAPSDKInfo(0x1),                          // 华为
        YiJieIAPSDKInfo(0x2),                          // 翼机
        UnityIAPSDKInfo(0x3),                          // Unity
        JinLiIAPSDKInfo(0x4),                          // 金立
        OppoIAPSDKInfo(0x5),                          // OPPO
        VivoIAPSDKInfo(0x6),                          // vivo
        MeiZuIAPSDKInfo(0x7),                          // 魅族
        UCIAPSDKInfo(0x8),                          // UC
        WDJIAPSDKInfo(0x9),                          // 豌豆荚
        MidasIAPSDKInfo(0xA),                          // Midas
        ZSYIAPSDKInfo(0xB),
        YSDKIAPSDKInfo(0xC),                          // YSDK
        DangLeIAPSDKInfo(0xD),                        // 当乐sdk接入
        AlipayIAPSDKInfo(0xE),                          // 蚂蚁金服
        Unity2017IAPSDKInfo(0xF),                          // Unity2017
        OppoOLIAPSDKInfo(0x10),                          // OppoOL
        XiaoMiIAPSDKInfo(0x11),                        // xiaomi
        UCOLIAPSDKInfo(0x12),                          // UC支付SDK
        M4399IAPSDKInfo(0x13),                          // 4399游戏联运支付SDK
        TaptapDLCIAPSDKInfo(0x14),                       // TAPTAP DLC
        BilibiliIAPSDKInfo(0x15),                       // BILLIBILI接入
        MeiZuOLIAPSDKInfo(0x16),                         // 魅族OL接入
        VivoOLIAPSDKInfo(0x17),                          // vivo平台游戏支付
        M4399OLIAPSDKInfo(0x18),                         // 4399充值
        WXPayIAPSDKInfo(0x19),                       // 微信支付
        ToutiaoIAPSDKInfo(0x1A),
        GuoPanIAPSDKInfo(0x1B),                     //国盘
        WeGameIAPSDKInfo(0x1C),                       //wegame
        SteamIAPSDKInfo(0x1D),                        //steam内购接入SDK
        GoogleIAPSDKInfo(0x1E),
        RocketCnIAPSDKInfo(0x1F)
        ;

        private final int value;

        public int getValue() {
            return value;
        }

        IAPSDKEnum(int value){ this.value = value; }

        /**
         * Decimal labels 0 to 31 mirror the hex codes one for one; for example, fromInteger(30)
         * returns GoogleIAPSDKInfo, whose code is 0x1E.
         */
        public static IAPSDKEnum fromInteger(int value) {
            switch (value){
                case 0: return DummyIAPSDKInfo;
                case 1: return HuaWeiIAPSDKInfo;
                case 2: return YiJieIAPSDKInfo;
                case 3: return UnityIAPSDKInfo;
                case 4: return JinLiIAPSDKInfo;
                case 5: return OppoIAPSDKInfo;
                case 6: return VivoIAPSDKInfo;
                case 7: return MeiZuIAPSDKInfo;
                case 8: return UCIAPSDKInfo;
                case 9: return WDJIAPSDKInfo;
                case 10: return MidasIAPSDKInfo;
                case 11: return ZSYIAPSDKInfo;
                case 12: return YSDKIAPSDKInfo;
                case 13: return DangLeIAPSDKInfo;

                case 14: return AlipayIAPSDKInfo;
                case 15: return Unity2017IAPSDKInfo;
                case 16: return OppoOLIAPSDKInfo;
                case 17: return XiaoMiIAPSDKInfo;
                case 18: return UCOLIAPSDKInfo;
                case 19: return M4399IAPSDKInfo;
                case 20: return TaptapDLCIAPSDKInfo;
                case 21: return BilibiliIAPSDKInfo;
                case 22: return MeiZuOLIAPSDKInfo;
                case 23: return VivoOLIAPSDKInfo;
                case 24: return M4399OLIAPSDKInfo;
                case 25: return WXPayIAPSDKInfo;
                case 26: return ToutiaoIAPSDKInfo;
                case 27: return GuoPanIAPSDKInfo;
                case 28: return WeGameIAPSDKInfo;
                case 29: return SteamIAPSDKInfo;
                case 30: return GoogleIAPSDKInfo;
                case 31: return RocketCnIAPSDKInfo;
            }
            return null;
        }
    }

    /**
     * Codes run from 0 through 0x17 (23) without gaps. The comma after the last constant, before
     * the semicolon, is legal Java and adds no constant.
     */
    public enum LoginSDKEnum {
        DummyLoginSDKInfo(0),                // 未指明类型
        HuaWeiLoginSDKInfo(0x1),                          // 华为
        DouYuLoginSDKInfo(0x2),                          // 斗鱼
        WeChatLoginSDKInfo(0x3),                          // 微信登录
        YiJieLoginSDKInfo(0x4),                          // 翼机
        SMSLoginSDKInfo(0x5),                          // 短信
        MsdkLoginSDKInfo(0x6),                          // Tencent
        DeviceLoginSDKInfo(0x7),                          // Device
        FacebookLoginSDKInfo(0x8),                          // Facebook
        YsdkLoginSDKInfo(0x9),                          // Tencent(YGame)
        OppoOLLoginSDKInfo(0xA),                          // OppoOL
        XiaoMiLoginSDKInfo(0xB),                        //xiaomi
        UCOLLoginSDKInfo(0xC),                          // UC账号登录接入
        BilibiliLoginSDKInfo(0xD),                       // Billibili接入
        MeiZuOLLoginSDKInfo(0xE),                        // meizuol
        M4399OLLoginSDKInfo(0xF),                        // 4399登录
        VivoOLLoginSDKInfo(0x10),                       // vivoplat接入
        ToutiaoLoginSDKInfo(0x11),
        GoogleLoginSDKInfo(0x12),
        GuoPanLoginSDKInfo(0x13),           //GuoPan
        WeGameLoginSDKInfo(0x14),           //WeGame
        SteamLoginSDKInfo(0x15),                         //Steam
        AppleLoginSDKInfo(0x16),                         //AppleSignIn
        RocketCnSDKInfo(0x17),
        ;

        private final int value;

        public int getValue() {
            return value;
        }

        LoginSDKEnum(int value){ this.value = value; }

        /**
         * fromInteger(23) returns RocketCnSDKInfo, while fromInteger(24) or any negative code
         * returns null.
         */
        public static LoginSDKEnum fromInteger(int value) {
            switch (value){
                case 0: return DummyLoginSDKInfo;
                case 1: return HuaWeiLoginSDKInfo;
                case 2: return DouYuLoginSDKInfo;
                case 3: return WeChatLoginSDKInfo;
                case 4: return YiJieLoginSDKInfo;
                case 5: return SMSLoginSDKInfo;
                case 6: return MsdkLoginSDKInfo;
                case 7: return DeviceLoginSDKInfo;
                case 8: return FacebookLoginSDKInfo;
                case 9: return YsdkLoginSDKInfo;
                case 10: return OppoOLLoginSDKInfo;
                case 11: return XiaoMiLoginSDKInfo;
                case 12: return UCOLLoginSDKInfo;
                case 13: return BilibiliLoginSDKInfo;
                case 14: return MeiZuOLLoginSDKInfo;
                case 15: return M4399OLLoginSDKInfo;
                case 16: return VivoOLLoginSDKInfo;
                case 17: return ToutiaoLoginSDKInfo;
                case 18: return GoogleLoginSDKInfo;//GOOGLE
                case 19: return GuoPanLoginSDKInfo;//GuoPan
                case 20: return WeGameLoginSDKInfo;//WeGame
                case 21: return SteamLoginSDKInfo;//Steam
                case 22: return AppleLoginSDKInfo;//Apple
                case 23: return RocketCnSDKInfo;//RocketCn
            }
            return null;
        }
    }

    /**
     * Codes run from 0 through 0xA (10) in declaration order, with DummyGASDKInfo at 0 as the
     * unspecified entry.
     */
    public enum GASDKEnum {
        DummyGASDKInfo(0),                           // 未指明类型
        GoogleGASDKInfo(0x1),                           // GOOGLE
        UMengGASDKInfo(0x2),                           // 友盟
        FirebaseGASDKInfo(0x3),                           // Firebase
        AdjustGASDKInfo(0x4),                       // Adjust
        GameGASDKInfo(0x5),                          // Game
        CoconutGASDKInfo(0x6),                       //椰子webgame
        FacebookGASDKInfo(0x7),                       //脸书统计sdk
        TDMGASDKInfo(0x8),                          //TDM统计sdk
        ToutiaoGASDKInfo(0x9),                     //字节跳动统计sdk
        RangersAppLogGASDKInfo(0xA)                 //DataTracker统计sdk
        ;

        private final int value;

        public int getValue() {
            return value;
        }

        GASDKEnum(int value){ this.value = value; }

        /**
         * fromInteger(10) returns RangersAppLogGASDKInfo, and fromInteger(11) returns null.
         */
        public static GASDKEnum fromInteger(int value) {
            switch (value){
                case 0: return DummyGASDKInfo;
                case 1: return GoogleGASDKInfo;
                case 2: return UMengGASDKInfo;
                case 3: return FirebaseGASDKInfo;
                case 4: return AdjustGASDKInfo;
                case 5: return GameGASDKInfo;
                case 6: return CoconutGASDKInfo;
                case 7: return FacebookGASDKInfo;
                case 8: return TDMGASDKInfo;
                case 9: return ToutiaoGASDKInfo;
                case 10: return RangersAppLogGASDKInfo;//DataTracker
            }
            return null;
        }
    }
    
    /**
     * Three states take codes 0 to 2, and Unknown takes 0xffffffff (-1). fromInteger returns null,
     * not Unknown, for codes such as 3, so a caller that wants Unknown as the fallback must map
     * null to it itself.
     */
    public enum CISNetworkStatus{
        NotReachable(0),
        CarrierNetwork(0x1),
        LocalAreaNetwork(0x2),
        Unknown(0xffffffff);

        private final int value;

        public int getValue(){
            return value;
        }

        CISNetworkStatus(int value){
            this.value = value;
        }

        public static CISNetworkStatus fromInteger(int value){
            switch(value){
                case 0:
                    return NotReachable;
                case 1:
                    return CarrierNetwork;
                case 2:
                    return LocalAreaNetwork;
                case 0xffffffff:
                    return Unknown;
            }
            return null;
        }
    }
    
    /**
     * Codes 0 to 3 equal the ordinals. Touched holds 0 even though it is listed before UnTouched.
     */
    public enum CISNativeUnitTestStatus{
        Touched(0),
        UnTouched(0x1),
        Pending(0x2),
        Inited(0x3);

        private final int value;

        public int getValue(){
            return value;
        }

        CISNativeUnitTestStatus(int value){
            this.value = value;
        }

        public static CISNativeUnitTestStatus fromInteger(int value){
            switch(value){
                case 0:
                    return Touched;
                case 1:
                    return UnTouched;
                case 2:
                    return Pending;
                case 3:
                    return Inited;
            }
            return null;
        }
    }

    /**
     * Codes start at 1, not 0, so getValue() is ordinal()+1 for each constant, and fromInteger(0)
     * returns null.
     */
    public enum RatingPlatform{
        AppStore(0x1),
        GooglePlay(0x2),
        Taptap(0x3);

        private final int value;

        public int getValue(){
            return value;
        }

        RatingPlatform(int value){
            this.value = value;
        }

        public static RatingPlatform fromInteger(int value){
            switch(value){
                case 0x1:
                    return AppStore;
                case 0x2:
                    return GooglePlay;
                case 0x3:
                    return Taptap;
            }
            return null;
        }
    }

    /**
     * Success is 0, and each other outcome has a positive code from 1 to 3, so code 0 alone means
     * success.
     */
    public enum LocationQueryStatus{
        Success(0),
        Failed(1),
        PermissionRequired(0x2),
        Timeout(0x3);

        private final int value;

        public int getValue(){
            return value;
        }

        LocationQueryStatus(int value){
            this.value = value;
        }

        public static LocationQueryStatus fromInteger(int value){
            switch(value){
                case 0:
                    return Success;
                case 1:
                    return Failed;
                case 0x2:
                    return PermissionRequired;
                case 0x3:
                    return Timeout;
            }
            return null;
        }
    }

    /**
     * Same layout as LocationQueryStatus with one more kind: Success at 0, then codes 1 to 4.
     */
    public enum RatingQueryStatus{
        Success(0),
        Failed(1),
        AppRequired(0x2),
        SystemUnavailable(0x3),
        Timeout(0x4);

        private final int value;

        public int getValue(){
            return value;
        }

        RatingQueryStatus(int value){
            this.value = value;
        }

        public static RatingQueryStatus fromInteger(int value){
            switch(value){
                case 0:
                    return Success;
                case 1:
                    return Failed;
                case 0x2:
                    return AppRequired;
                case 0x3:
                    return SystemUnavailable;
                case 0x4:
                    return Timeout;
            }
            return null;
        }
    }

    /**
     * Positive codes 1 to 4 report what the query found. The three hex codes are the ints -3, -2
     * and -1 (SDKDisabled, SDKIsNotReady, RequestFailed). No constant has code 0, so
     * fromInteger(0) returns null.
     */
    public enum QueryUpdateResult{
        UnknownError(1),
        NoUpdates(2),
        HasNotForceUpdate(3),
        HasForceUpdate(4),
        SDKDisabled(0xfffffffd),
        SDKIsNotReady(0xfffffffe),
        RequestFailed(0xffffffff);

        private final int value;

        public int getValue(){
            return value;
        }

        QueryUpdateResult(int value){
            this.value = value;
        }

        public static QueryUpdateResult fromInteger(int value){
            switch(value){
                case 1:
                    return UnknownError;
                case 2:
                    return NoUpdates;
                case 3:
                    return HasNotForceUpdate;
                case 4:
                    return HasForceUpdate;
                case 0xfffffffd:
                    return SDKDisabled;
                case 0xfffffffe:
                    return SDKIsNotReady;
                case 0xffffffff:
                    return RequestFailed;
            }
            return null;
        }
    }

    /**
     * Granted is 0, and the other three are negative ints: 0xfffff8f2 is -1806, 0xfffff8f3 is
     * -1805 and 0xffffffff is -1. A test of value < 0 therefore groups every state except Granted.
     */
    public enum AndroidPermissionStatus{
        Granted(0),
        Unknown(0xfffff8f2),
        Cancel(0xfffff8f3),
        Denied(0xffffffff);

        private final int value;

        public int getValue(){
            return value;
        }

        AndroidPermissionStatus(int value){
            this.value = value;
        }

        public static AndroidPermissionStatus fromInteger(int value){
            switch(value){
                case 0:
                    return Granted;
                case 0xfffff8f2:
                    return Unknown;
                case 0xfffff8f3:
                    return Cancel;
                case 0xffffffff:
                    return Denied;
            }
            return null;
        }
    }

    /**
     * Success is 0. The failure codes are consecutive negative ints from 0xffffd8e1 (-10015,
     * NoPermission) up to 0xffffd8ef (-10001, RequestError), with Unknown at 0xffffffff (-1).
     * Adding a code needs both a constant here and a case in fromInteger.
     */
    public enum APICommonError{
        Success(0),
        NoPermission(0xffffd8e1),
        SigInvalid(0xffffd8e2),
        NeedLogin(0xffffd8e3),
        NoSDKSupported(0xffffd8e4),
        AccessForbidden(0xffffd8e5),
        DevError(0xffffd8e6),
        DataEmpty(0xffffd8e7),
        ParamInvalid(0xffffd8e8),
        ParamMissing(0xffffd8e9),
        OperationFailed(0xffffd8ea),
        NotInited(0xffffd8eb),
        NetworkError(0xffffd8ec),
        NotFound(0xffffd8ed),
        ParseFailed(0xffffd8ee),
        RequestError(0xffffd8ef),
        Unknown(0xffffffff);

        private final int value;

        public int getValue(){
            return value;
        }

        APICommonError(int value){
            this.value = value;
        }

        /**
         * Case labels are the same hex literals as the constants, so fromInteger(-10008) matches
         * 0xffffd8e8 and returns ParamInvalid.
         */
        public static APICommonError fromInteger(int value){
            switch(value){
                case 0:
                    return Success;
                case 0xffffd8e1:
                    return NoPermission;
                case 0xffffd8e2:
                    return SigInvalid;
                case 0xffffd8e3:
                    return NeedLogin;
                case 0xffffd8e4:
                    return NoSDKSupported;
                case 0xffffd8e5:
                    return AccessForbidden;
                case 0xffffd8e6:
                    return DevError;
                case 0xffffd8e7:
                    return DataEmpty;
                case 0xffffd8e8:
                    return ParamInvalid;
                case 0xffffd8e9:
                    return ParamMissing;
                case 0xffffd8ea:
                    return OperationFailed;
                case 0xffffd8eb:
                    return NotInited;
                case 0xffffd8ec:
                    return NetworkError;
                case 0xffffd8ed:
                    return NotFound;
                case 0xffffd8ee:
                    return ParseFailed;
                case 0xffffd8ef:
                    return RequestError;
                case 0xffffffff:
                    return Unknown;
            }
            return null;
        }
    }

    /**
     * Success is 0, and the other outcomes have consecutive positive codes from 0x2329 to 0x2330,
     * that is 9001 to 9008.
     */
    public enum CISIAPRetCode{
        Success(0),
        ProductNotFound(0x2329),
        SDKNotSupported(0x232a),
        PurchaseFailed(0x232b),
        PurchaseCancel(0x232c),
        PurchasePending(0x232d),
        CreateOrderFailed(0x232e),
        RequirePermissionGP(0x232f),
        QRNotSupport(0x2330);

        private final int value;

        public int getValue(){
            return value;
        }

        CISIAPRetCode(int value){
            this.value = value;
        }

        /**
         * fromInteger(9005) returns PurchasePending (0x232d); any code other than 0 or 9001 to
         * 9008 returns null.
         */
        public static CISIAPRetCode fromInteger(int value){
            switch(value){
                case 0:
                    return Success;
                case 0x2329:
                    return ProductNotFound;
                case 0x232a:
                    return SDKNotSupported;
                case 0x232b:
                    return PurchaseFailed;
                case 0x232c:
                    return PurchaseCancel;
                case 0x232d:
                    return PurchasePending;
                case 0x232e:
                    return CreateOrderFailed;
                case 0x232f:
                    return RequirePermissionGP;
                case 0x2330:
                    return QRNotSupport;
            }
            return null;
        }
    }
};
