package com.solberen.android;

/**
 * Fields in an interface are implicitly public static final, so these compile-time constants are
 * inlined into callers. Changing a value means rebuilding every class that uses it.
 */
public interface SystemConstant {
    int GAME_CLOSE_SPLASH = 55555;
    int SDK_RESTART_GAME = 30001;

    int CMD_CONFIRM_EXIT = 10001;
    int SDK_INVOKE_LOGIN_FAIL = 9999;

    /**
     * Channel codes are 0, 9, 1000, 101 to 106 and 10201. Command and event codes use separate
     * ranges: 1000x commands, 2000x stats, 22xxx and 23xxx Game Center, 400xx Unity, 500xx account
     * center. A new value should stay unique within its group.
     */
    int SDK_TYPE_PC = 9;
    // 自家平台
    int SDK_TYPE_BENJIE = 1000;
    /**
     * SDK_TYPE_DEFAULT and VERSION_UPDATE_MANUAL are both 0 but describe different settings, so
     * they should not be compared with each other.
     */
    int SDK_TYPE_DEFAULT = 0;
    int VERSION_UPDATE_MANUAL = 0; // 手动更新资源模式
    int VERSION_UPDATE_FORCE = 1; // 强制更新模式
    /**
     * The package name is appended to this prefix, for example MARKET_URI + getPackageName().
     */
    String MARKET_URI = "market://search?q=pname:"; // market跳转网址
    // R2GAME渠道
    int SDK_TYPE_R2GAME = 101;
    // facebook渠道
    int SDK_TYPE_FACEBOOK = 102;
    // GAME_CENTER渠道
    int SDK_TYPE_GAME_CENTER = 106;
    // 蘑坊分享渠道
    int SDK_TYPE_MOFANG_SHARE = 10201;
    // QUICKGAME渠道
    int SDK_TYPE_QUICKGAME = 105;
    // FACEBOOK分享成功回调
    int CMD_FACEBOOK_SHARE_SUCCESS = 10002;
    // FACEBOOK分享
    int FACEBOOK_SHARE = 240001;
    // Game Center成就解锁
    int GAME_CENTER_ACHIEVEMENT_UNLOCK = 22001;
    // Game Center 提交积分到排行榜
    int GAME_CENTER_LEADERBOARD_SUBMIT_SCORE = 22002;
    // Game Center 查看成就
    int GAME_CENTER_ACHIEVEMENTS = 23001;
    // Game Center 查看排行榜
    int GAME_CENTER_LEADERBOARDS = 23002;
    /**
     * Unity的生命周期
     */
    // Unity启动
    int SDK_TYPE_UNITY_START_UP = 40001;
    // Unity登录之前
    int SDK_TYPE_UNITY_BEFORE_LOGIN = 40002;
    // Unity登录之后
    int SDK_TYPE_UNITY_AFTER_LOGIN = 40003;
    // Unity游戏开始
    int SDK_TYPE_UNITY_START_GAME = 40004;
    // Unity创建角色界面
    int SDK_TYPE_UNITY_CREATE_ROLE_PAGE = 40005;
    // Unity创建角色成功
    int SDK_TYPE_UNITY_CREATE_ROLE_SUCCESS = 40006;
    // Unity游戏中
    int SDK_TYPE_UNITY_IN_GAME = 40007;
    // Unity展示Unity闪屏
    int SDK_TYPE_UNITY_SHOW_UNITY_SPLASH = 40008;
    // Unity关闭Unity闪屏
    int SDK_TYPE_UNITY_CLOSE_UNITY_SPLASH = 40009;
    // Unity播放CG
    int SDK_TYPE_UNITY_PLAY_CG = 40010;
    // Unity进入游戏界面
    int SDK_TYPE_UNITY_ENTERGAME_PAGE = 40011;
    // Unity版本校验
    int SDK_TYPE_UNITY_VERSION_CHECK = 40012;
    // Unity版本校验成功
    int SDK_TYPE_UNITY_VERSION_CHECK_SUCCESS = 40013;
    // Unity版本校验失败
    int SDK_TYPE_UNITY_VERSION_CHECK_FAIL = 40014;
    // Unity登录服务器
    int SDK_TYPE_UNITY_LOGIN_SERVER = 40015;
    // Unity登录服务器成功
    int SDK_TYPE_UNITY_LOGIN_SERVER_SUCCESS = 40016;
    // Unity登录服务器失败
    int SDK_TYPE_UNITY_LOGIN_SERVER_FAIL = 40017;
    // Unity播放CG失败
    int SDK_TYPE_UNITY_PLAY_CG_FAIL = 40018;
    // Unity账号登录状态改变
    int SDK_TYPE_UNITY_ACCOUNT_LOGIN_STATE_ACTION = 40019;
    // 性能统计：区服登录
    int SDK_TYPE_STAT_LOGIN_SERVER = 20001;
    // 性能统计：创建角色
    int SDK_TYPE_STAT_CREATE_ROLE = 20002;
    // 性能统计：角色升级
    int SDK_TYPE_STAT_ROLE_LEVELUP = 20003;
    // 性能统计：游戏准备就绪
    int SDK_TYPE_STAT_GAME_READY = 20005;
    // 性能统计：完成新手指引
    int SDK_TYPE_STAT_FINISH_TURORIAL = 20006;
    // 游戏相关
    // 游戏资源加载完毕
    int GAME_RESOURCE_LOAD_OVER = 40050;
    // 游戏竞技场首次战斗
    int GAME_FIRST_ARENA_FIGHT = 40051;
    // 游戏D2
    int GAME_D2 = 40052;
    // 游戏D7
    int GAME_D7 = 40053;

    // 性能统计：退出游戏
    int SDK_TYPE_STAT_EXIT_GAME = 20007;
    // 帐号中心接口
    // 打开帐号中心
    int SDK_TYPE_OPEN_USER_CENTER = 50000;
    // 绑定eg帐号
    int SDK_TYPE_BIND_EG_ACCOUNT = 50001;
    // 绑定邮箱
    int SDK_TYPE_BIND_EMAIL = 50002;
    // bind API
    int SDK_TYPE_BIND = 50003;
}
