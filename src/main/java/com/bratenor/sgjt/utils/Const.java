/*
 * Collects app-wide constants as public statics: string keys, request codes, fixed text values,
 * millisecond timings and tab titles. No methods are defined, so callers read the fields directly.
 * The non-final fields, such as wxApi, loggedInFlag, counter, featureEnabled and several keys and
 * timings, are shared mutable process state that any caller can reassign. They go back to their
 * initial values whenever the process restarts.
 */
package com.bratenor.sgjt.utils;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class Const {
    public static final String otherUrlKey = "other_url";
    public final static String infoIdKey = "info_id";
    public final static String sexKey = "sex";
    public final static String phoneKey = "phone";
    public final static String planIdKey = "plan_id";
    public static final String pushAppKey = "YOUR_PUSH_APP_KEY";
    public static final String appIdentifier = "YOUR_APP_IDENTIFIER";

    public static final String bzhglKey = "bzhgl";

    public static final String superIdKey = "superId";

    public static final String classCalatoDataKey = "classCalatoData";

    //APP启动次数
    public static final String appStartCountKey = "APP_START_COUNT";
    public static final String phoneImeiKey = "phone_imei";
    public static final String phoneImeiUuidKey = "phone_imei_uuid";
    public static final String isFastMobileNetworkKey = "is_fast_mobile_network";
    public static final String userIsTeacherKey = "user_is_teacher";
    public static final String userIsCompanyKey = "user_is_company";
    public static final String userCompanyIdKey = "user_company_id";
    public static final String indexZipVersionKey = "index_zip_version";
    public static final String agreementVersionKey = "agreement_version";

    //今日步数
    public static final String toDayStepCountKey = "to_day_step_count";

    //今日步数的当前时间
    public static final String toDayStepTimeKey = "to_day_step_time";
    /**
     * Starts false because it has no initializer; being non-final, it holds whatever the last
     * writer set.
     */
    public static boolean featureEnabled;
    public static final String regrestKey = "regrest";

    public static final String lecturerIdKey = "lecturer_id";
    public static final String lecturerPositionKey = "lecturer_position";

    public static final String isSecconKey = "isSeccon";
    public static final String isSecconAltKey = "isSeccon";
    public static final String nextGradeKey = "nextGrade";

    public static final String isGuideKey = "isGuide";
    //课程id
    public final static String courseIdKey = "course_id";
    //分类id
    public final static String classifyIdKey = "classify_id";
    //难度
    public final static String difficultyIdKey = "difficulty_id";

    public final static String chapterInfoKey = "chapterInfo";

    public final static String isConKey = "isCon";

    /**
     * Holds the four-letter text null, not a null reference, so an equals check against it matches
     * only strings spelled that way.
     */
    public static final String nullText = "null";

    public final static String exitKey = "exit";


    // request 标志
    public static final int requestCodeB = 101;
    public static final int requestCodeC = 102;
    /**
     * Unlike their final neighbours, requestCodeF and requestCodeG can be reassigned at runtime,
     * so 101 and 102 are only their starting values.
     */
    public static int requestCodeF = 101;
    public static int requestCodeG = 102;
    public static final int requestCodeH = 104;
    public static final int requestCodeI = 105;
    public static final int requestCodeJ = 106;
    public static final int requestCodeK = 111;
    public static final int requestCodeL = 110;
    public static final int requestCodeM = 107;
    public static final int requestCodeN = 108;
    public static final int requestCodeO = 112;
    public static final int requestCodeP = 113;
    public static final int requestCodeQ = 115;
    public static final int requestCodeR = 116;
    public static final int requestCodeS = 117;
    /**
     * Non-final statics with language defaults: loggedInFlag starts false and counter starts at 0
     * until assigned.
     */
    public static boolean loggedInFlag;
    public static int counter;

    public final static String accountIdKey = "account_id";
    // token
    public static String accessTokenKey = "acces_token";
    public static String ttsxAuthTokenKey = "ttsx_auth_token";
    public static String ttsxAuthTokenName = "ttsxAuthToken";
    public static String ttsxyhcsKey = "ttsxyhcs";
    //是否登录
    public final static String isLoginKey = "isLogin";
    public static final String userNameKey = "user_name";
    public static final String notificationExtrasKey = "notification_extras";

    public static final String userIdKey = "user_id";
    public static final String userPassWordKey = "user_pass_word";
    public static final String userWordKey = "user_word";
    public static final String userIconKey = "user_icon";
    public static final String approveKey = "approve";
    /**
     * Numeric values such as hundredThousand and defaultPageSize are kept as text, so callers must
     * parse them before doing arithmetic.
     */
    public static final String hundredThousand = "100000";
    public static final String currentSystemTimeKey = "current_system_time";

    // 微信
    public static final String wxAppId = "YOUR_WX_APP_ID";
    /**
     * Stays null until some caller assigns an IWXAPI; reads before that get null.
     */
    public static IWXAPI wxApi;
    public static final String wxCodeKey = "wx_code";
    public static final String defaultPageSize = "100000";
    public static final String zeroValue = "0";
    public static final String oneValue = "1";
    public static final String twoValue = "2";
    public static final String trueFlag = "1";

    public static final String placeholderThirteenDigits = "1111111111111";

    public static final int resultOk = 0x0;
    public static int defaultRetryCount = 10;
    /**
     * The L suffix keeps each product in long arithmetic; this one is 30 * 1000 = 30000 ms, i.e.
     * 30 seconds, and it stays reassignable.
     */
    public static long defaultTimeoutMillis = 30 * 1000L;
    public static long longTimeoutMillis = 60 * 1000L;
    public static final long sessionTimeoutMillis = 30 * 1000L;
    public static final long retryIntervalMillis = 5 * 1000L;
    /**
     * Holds four tab labels in order; the field and its elements are both mutable, so one
     * assignment changes the titles every reader sees.
     */
    public static String[] tabTitles = {"首页", "学习", "评测", "我的"};
    public static long defaultPollInterval = 3 * 1000L;
    /**
     * Holds the same 3000 ms as defaultPollInterval but typed int, so it can be passed where an
     * int is required without a cast.
     */
    public static int tickInterval = 3 * 1000;
    public static long offsetBasis = -1702967296L;

}
