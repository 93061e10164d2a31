/*
 * Builds and caches a Retrofit client for the app's REST backend. Static request methods assemble
 * query parameters, send them through the ApiService interface declared at the bottom, and reshape
 * the JSON into UI entities. Each request wrapper passes its Observable through the inherited
 * observe. Many add a pid derived from FanYiUtils, or the logged-in user's uid and token from
 * ServiceXQ. Server addresses live in SPUtils and are read fresh on every lookup; changeServerUrl
 * stores new ones and clears the cached ApiService, so the next getApiService call rebuilds
 * Retrofit against the new base URL. Live updates for match detail go through a separate, lazily
 * created OkHttp WebSocket client.
 */
package com.live.shuoqiudi.http;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.live.shuoqiudi.CoreApplicationLike;
import com.live.shuoqiudi.entity.AdvListBean;
import com.live.shuoqiudi.entity.AppChannelResp;
import com.live.shuoqiudi.entity.AppUpdateResp;
import com.live.shuoqiudi.entity.BetBean;
import com.live.shuoqiudi.entity.CatEntry;
import com.live.shuoqiudi.entity.CatListResp;
import com.live.shuoqiudi.entity.ChatResp;
import com.live.shuoqiudi.entity.CheckAccountBean;
import com.live.shuoqiudi.entity.CheckIsVipBean;
import com.live.shuoqiudi.entity.CommentListBean;
import com.live.shuoqiudi.entity.CosBean;
import com.live.shuoqiudi.entity.DownloadAppUrlResp;
import com.live.shuoqiudi.entity.EntryCreateNimAccount;
import com.live.shuoqiudi.entity.EntryInformationDetail;
import com.live.shuoqiudi.entity.EntryInformationList;
import com.live.shuoqiudi.entity.EntryMatchBasketballStatBestPlayer;
import com.live.shuoqiudi.entity.EntryMatchBasketballStatPlayer;
import com.live.shuoqiudi.entity.EntryMatchBasketballStatTeam;
import com.live.shuoqiudi.entity.EntryMatchDetailLiveStats;
import com.live.shuoqiudi.entity.EntryMatchDetailLiveTextLive;
import com.live.shuoqiudi.entity.EntryMatchOther;
import com.live.shuoqiudi.entity.EntryOtherSort;
import com.live.shuoqiudi.entity.EntryRoomID;
import com.live.shuoqiudi.entity.FanYiResListBean;
import com.live.shuoqiudi.entity.HotSearchListBean;
import com.live.shuoqiudi.entity.ImLoginBean;
import com.live.shuoqiudi.entity.InformationCategoryResp;
import com.live.shuoqiudi.entity.LiveIsOpenBean;
import com.live.shuoqiudi.entity.MatchDetailResp;
import com.live.shuoqiudi.entity.MatchEntry;
import com.live.shuoqiudi.entity.MatchListHomeResp;
import com.live.shuoqiudi.entity.MatchListResp;
import com.live.shuoqiudi.entity.MatchsNumber;
import com.live.shuoqiudi.entity.NoAdvInfoResp;
import com.live.shuoqiudi.entity.RankBean;
import com.live.shuoqiudi.entity.RecommendListBean;
import com.live.shuoqiudi.entity.RespAppShare;
import com.live.shuoqiudi.entity.RespBase;
import com.live.shuoqiudi.entity.RespMatchChatRoomId;
import com.live.shuoqiudi.entity.RespMatchDetailBasketballStat;
import com.live.shuoqiudi.entity.RespMatchDetailLineUp;
import com.live.shuoqiudi.entity.RespMatchDetailLive;
import com.live.shuoqiudi.entity.RespServerUrl;
import com.live.shuoqiudi.entity.RespUserInfo;
import com.live.shuoqiudi.entity.RespVideoAdvInfo;
import com.live.shuoqiudi.entity.ResponsNickName;
import com.live.shuoqiudi.entity.SearchResListBean;
import com.live.shuoqiudi.entity.SensitiveResp;
import com.live.shuoqiudi.entity.UserInfoEntry;
import com.live.shuoqiudi.enums.MatchStatus;
import com.live.shuoqiudi.jpush.ExampleUtil;
import com.live.shuoqiudi.utils.FanYiUtils;
import com.live.shuoqiudi.utils.NumberXQ;
import com.live.shuoqiudi.utils.ServiceXQ;
import com.live.shuoqiudi.utils.SharedPreferencesUtil;
import com.live.shuoqiudi.utils.XQ;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import timber.log.Timber;

/**
 * Static-only helper. The observe call that wraps each ApiService Observable below is inherited
 * from ObjectLoader.
 */
public class ApiLoader extends ObjectLoader{

    /**
     * Connect timeout in seconds for REST calls; reads and writes get the longer
     * DEFAULT_READ_TIME_OUT.
     */
    private static final int DEFAULT_TIME_OUT = 5;
    private static final int DEFAULT_READ_TIME_OUT = 10;

    /**
     * Guards the one-time creation of mApiService in getApiService.
     */
    private static final Object LOCK=new Object();
    /**
     * Cached Retrofit proxy. It is volatile so that a rebuild by one thread, and the reset to null
     * in changeServerUrl, are seen by other threads without locking.
     */
    private static volatile ApiService mApiService;

    /**
     * Matches a password or token query parameter and captures the '?name=' or '&name=' prefix, so
     * only the value up to the next '&' or whitespace is replaced.
     */
    private static final Pattern LOG_QUERY_SECRET = Pattern.compile("([?&](?:password|token)=)[^&\\s]*");

    /**
     * Used by the HTTP logging interceptor. For example 'login?account=a&password=p1&apptype=1'
     * becomes 'login?account=a&password=***&apptype=1'. Null passes through as null.
     */
    private static String maskQuerySecrets(String message) {
        if (message == null) {
            return null;
        }
        return LOG_QUERY_SECRET.matcher(message).replaceAll("$1***");
    }

    // 推送账号对应的 IM 账号
    public static Observable<UserInfoEntry> getJpushImAccount(String regId) {
        // Converts the loosely typed data payload by hand: the account and password keys fill
        // im_account and im_pwd, and a missing key leaves its field unset. A payload that is not a
        // Map, including null, yields an empty UserInfoEntry instead of an error.
        return observe(getApiService().getJpushImAccount(regId)).map(new Function<RespBase, UserInfoEntry>() {
            @Override
            public UserInfoEntry apply(RespBase respBase) throws Throwable {
                if (respBase.data instanceof Map) {
                    Map data = (Map) respBase.data;
                    UserInfoEntry userInfo = new UserInfoEntry();
                    if (data.get("account") != null) {
                        userInfo.im_account = data.get("account").toString();
                    }
                    if (data.get("password") != null) {
                        userInfo.im_pwd = data.get("password").toString();
                    }
                    return userInfo;
                }
                return new UserInfoEntry();
            }
        });
    }

    // 获取运动分类列表
    public static Observable<List<CatEntry>> getCatList(int type, int isOften, int isHot) {
        // isother is always sent as 1, and langtype is added only when FanYiUtils reports that
        // translation is needed.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("isoften", isOften);
        map.put("ishot", isHot);
        map.put("pid", FanYiUtils.getPid());
        map.put("isother", 1);
        if (FanYiUtils.isNeedFanYi()) {
            map.put("langtype", FanYiUtils.getLang());
        }
        // Only data.twoCategoryList reaches the caller; the rest of the response is dropped.
        return observe(getApiService().getCatList(map)).map(new Function<CatListResp, List<CatEntry>>() {
            @Override
            public List<CatEntry> apply(CatListResp catListResp) throws Throwable {
                return catListResp.data.twoCategoryList;
            }
        });
    }

    // 获取赛事列表
    public static Observable<MatchListHomeResp> getMatchListForTime(int type, int cid, int isHot, int pn, int ps, String startTime,
                                                                    String endTime, String unusedText, int unusedFlag, int level, String name) {
        Map<String, Object> map = new HashMap<>();
        // Tab type 4 is sent as type 0 with status 2 when no translation is needed, but keeps type
        // 4 (still with status 2) when translation is on. Other types pass through unchanged.
        if (!FanYiUtils.isNeedFanYi()) {
            map.put("type", type == 4 ? 0 : type);
        } else {
            map.put("type", type);
        }
        if (type == 4) {
            map.put("status", 2);
        }
        map.put("cid", cid);
        map.put("ishot", isHot);
        map.put("pn", pn);
        map.put("ps", ps);
        map.put("isfanye", 1);
        map.put("pid", FanYiUtils.getPid());
        // Optional filters are added only when present: empty start or end times and an empty name
        // are omitted, and level -1 means no level filter.
        if (!ExampleUtil.isEmpty(startTime)) {
            map.put("starttime", startTime);
        }
        if (!ExampleUtil.isEmpty(endTime)) {
            map.put("endtime", endTime);
        }
        if (level != -1) {
            map.put("level", level);
        }
        if (!ExampleUtil.isEmpty(name)) {
            map.put("name", name);
        }
        if (FanYiUtils.isNeedFanYi()) {
            map.put("langtype", FanYiUtils.getLang());
        }
        // Unlike getCatList, the map step here is applied to the raw ApiService Observable before
        // observe wraps it.
        return observe(getApiService().getMatchList(map).map(new Function<MatchListResp, MatchListHomeResp>() {
            @Override
            public MatchListHomeResp apply(MatchListResp matchListResp) {
                try {
                    Timber.d("rrrrrrr" + matchListResp);
                    // Flattens three server lists into one, in fixed order: pinned top entries
                    // flagged showHot, then unpinned entries, then dated entries flagged
                    // showMatchDay. handleMatchEntry mutates each entry in place before it is
                    // added. A null list makes the for-each throw.
                    List<MatchEntry> matchList = new ArrayList<>();
                    for (MatchEntry matchEntry : matchListResp.data.topList) {
                        handleMatchEntry(matchEntry);
                        matchEntry.showHot = true;
                        matchEntry.showMatchDay = false;
                        matchList.add(matchEntry);
                    }
                    for (MatchEntry matchEntry : matchListResp.data.notopList) {
                        handleMatchEntry(matchEntry);
                        matchEntry.showHot = false;
                        matchEntry.showMatchDay = false;
                        matchList.add(matchEntry);
                    }
                    for (MatchEntry matchEntry : matchListResp.data.dataList) {
                        handleMatchEntry(matchEntry);
                        matchEntry.showHot = false;
                        matchEntry.showMatchDay = true;
                        matchList.add(matchEntry);
                    }
                    // Besides the merged list, only token, currentPage and starttime are carried
                    // over from the response.
                    MatchListHomeResp homeResp = new MatchListHomeResp();
                    homeResp.dataList = matchList;
                    homeResp.token = matchListResp.data.token;
                    homeResp.currentPage = matchListResp.data.currentPage;
                    homeResp.starttime = matchListResp.data.starttime;
                    return homeResp;
                } catch (Exception e) {
                    // Any failure, from handleMatchEntry or from a missing list, is rethrown
                    // unchecked so that it reaches subscribers as onError.
                    throw new RuntimeException(e);
                }
            }
        }));
    }

    // 获取其他赛事列表
    public static Observable<EntryMatchOther> getOtherMatchList(int sportType, int matchType, int pn, int ps) {
        // Thin pass-through: sport and match types, page number and page size go straight to the
        // server.
        return observe(getApiService().getOtherMatchList(sportType, matchType, pn, ps));
    }

    public static Observable<SensitiveResp> getSensitive() {
        return observe(getApiService().getSensitive(""));
    }

    // 校验文字
    public static Observable<RespBase> checkWords(String txt, String accid, String deviceId, String mobile, String uid) {
        // The server receives pid 7 only when FanYiUtils.getPid() is "7"; every other value,
        // including null, becomes 1. The same rule is repeated in registerIMAccount, loginByPhone,
        // register, setNickName and getRandomNikeName.
        int pid = 1;
        if("7".equals(FanYiUtils.getPid())){
            pid = 7;
        }
        return observe(getApiService().checkWords(txt, accid, deviceId, mobile, uid, pid));
    }

    public static Observable<NoAdvInfoResp> getNoAdvInfo(int type, int mid) {
        // Pass-through. The ApiService comment says the response covers whether the user may watch
        // the video and its adverts.
        return observe(getApiService().getNoAdvInfo(type, mid));
    }

    public static Observable<HotSearchListBean> getHotSearch(int tab) {
        return observe(getApiService().hotSearch(tab));
    }

    public static Observable<SearchResListBean> search(int pid, int tab, String key, int pn, int ps) {
        // pid is passed to this endpoint as an int supplied by the caller, not taken from
        // FanYiUtils.
        return observe(getApiService().search(pid, tab, key, pn, ps));
    }

    // 获取直播间房间号
    public static Observable<EntryRoomID> getRoomId(int type, int mid, String num) {
        // apptype is fixed at "1". pid is sent as the raw FanYiUtils string, not reduced to 1 or
        // 7.
        return observe(getApiService().getRoomId("1", type, mid, num, FanYiUtils.getPid()));
    }

    public static Observable<ImLoginBean> imLogin(String account, String nickname) {
        return observe(getApiService().imLogin(account, nickname));
    }

    // 游客注册, 使用设备 uuid
    public static Observable<ImLoginBean> imVisitorRegister() {
        // Visitor accounts are keyed by the device UUID from
        // CoreApplicationLike.deviceUuidFactory, so that factory must be initialised before this
        // call.
        String deviceNo = CoreApplicationLike.deviceUuidFactory.getDeviceUuid().toString();
        return observe(getApiService().imVisitorRegister(deviceNo));
    }

    public static Observable<ImLoginBean> imUnion(String account, String code, String nickname) {
        // Pass-through that links an account to a verification code and nickname.
        return observe(getApiService().imUnion(account, code, nickname));
    }

    public static Observable<ImLoginBean> sendSmsCode(String account) {
        return observe(getApiService().sendSmsCode(account));
    }

    // 创建IM账号
    public static Observable<EntryCreateNimAccount> registerIMAccount(String deviceId, String mobile, int type, String uid, String nickname) {
        int pid = 1;
        if("7".equals(FanYiUtils.getPid())){
            pid = 7;
        }
        // apptype is fixed at "1"; deviceId travels under the query name given in the ApiService
        // declaration.
        return observe(getApiService().registerIMAccount("1", type, deviceId, mobile, uid, nickname, pid));
    }

    // 整理比赛数据: 状态, 日期, 直播地址, 比分
    public static void handleMatchEntry(MatchEntry entry) {
        // Mutates entry in place and is shared by the list and detail loaders, so changes here
        // affect both. It expects matchtime to parse with the pattern below, and live_cartoon_url
        // and live_urls to be non-null, because both are iterated without a check. allLiveUrlMap
        // must already be allocated.
        entry.matchStatus = MatchStatus.getByCode(entry.status);
        Date matchDate = TimeUtils.string2Date(entry.matchtime, "yyyy-MM-dd HH:mm:ss");
        // matchDay joins the date with the full weekday name, which is always Chinese because
        // Locale.CHINA is forced. matchHour keeps only hours and minutes, so a time part of
        // 19:30:00 yields '19:30'.
        entry.matchDay = String.format("%s %s", TimeUtils.date2String(matchDate, "yyyy-MM-dd"),
                new SimpleDateFormat("EEEE", Locale.CHINA).format(matchDate));
        entry.matchHour = TimeUtils.date2String(matchDate, "HH:mm");
        entry.showLiveAnim = CollectionUtils.isNotEmpty(entry.live_cartoon_url);
        entry.showLiveVideo = CollectionUtils.isNotEmpty(entry.live_urls);
        // 动画直播地址 index 固定为 99
        for (MatchEntry.LiveUrl liveUrl : entry.live_cartoon_url) {
            // Animation streams are marked live (status 1) only while the match status is
            // MATCHING, and 0 otherwise.
            if (MatchStatus.MATCHING == entry.matchStatus) {
                liveUrl.status = 1;
            } else {
                liveUrl.status = 0;
            }
            liveUrl.index = 99;
            // allLiveUrlMap is keyed by name, so a regular stream added in the next loop with the
            // same name replaces the animation entry.
            entry.allLiveUrlMap.put(liveUrl.name, liveUrl);
        }
        for (MatchEntry.LiveUrl liveUrl : entry.live_urls) {
            entry.allLiveUrlMap.put(liveUrl.name, liveUrl);
        }
        // Mirror and global URLs never add entries. They only attach an alternate address to an
        // existing stream of the same name; names with no match are ignored.
        if (entry.mirror_live_urls != null) {
            for (MatchEntry.LiveUrl liveUrl : entry.mirror_live_urls) {
                MatchEntry.LiveUrl existing = entry.allLiveUrlMap.get(liveUrl.name);
                if (existing != null) {
                    existing.mirrorUrl = liveUrl.url;
                }
            }
        }
        if (entry.global_live_urls != null) {
            for (MatchEntry.LiveUrl liveUrl : entry.global_live_urls) {
                MatchEntry.LiveUrl existing = entry.allLiveUrlMap.get(liveUrl.name);
                if (existing != null) {
                    existing.globalUrl = liveUrl.url;
                }
            }
        }
        // The map's iteration order is discarded. The list is sorted by index ascending, so
        // entries with index 99 come after any with a lower index. Returning only -1, 0 or 1 keeps
        // the comparator's result to a sign.
        ArrayList<MatchEntry.LiveUrl> liveUrlList = new ArrayList<>(entry.allLiveUrlMap.values());
        Collections.sort(liveUrlList, new Comparator<MatchEntry.LiveUrl>() {
            @Override
            public int compare(MatchEntry.LiveUrl o1, MatchEntry.LiveUrl o2) {
                //按 index 升序
                int result = o2.index - o1.index;
                if (result > 0) {
                    return -1;
                }
                if (result < 0) {
                    return 1;
                }
                return 0;
            }
        });
        entry.allLiveUrlList = liveUrlList;
        // The score is expected in 'home-away' form; for example '2-1' gives homeScore '2' and
        // awayScore '1'. A null or empty score leaves both fields untouched.
        if (entry.score != null && !ExampleUtil.isEmpty(entry.score)) {
            String[] scores = entry.score.split("-");
            entry.homeScore = scores[0];
            entry.awayScore = scores[1];
            // For type 2 the sides are swapped everywhere. Score '2-1' ends as homeScore '1',
            // awayScore '2' and score '1-2', and names and logos trade places too. Running
            // handleMatchEntry twice on the same entry therefore swaps it back.
            if (entry.type == 2) {
                //篮球 主客队互换
                String homeScore = entry.homeScore;
                String awayScore = entry.awayScore;
                String hteamName = entry.hteam_name;
                String ateamName = entry.ateam_name;
                String hteamLogo = entry.hteam_logo;
                String ateamLogo = entry.ateam_logo;
                entry.homeScore = awayScore;
                entry.awayScore = homeScore;
                entry.score = awayScore + "-" + homeScore;
                entry.hteam_name = ateamName;
                entry.ateam_name = hteamName;
                entry.hteam_logo = ateamLogo;
                entry.ateam_logo = hteamLogo;
            }
        }
    }

    public static Observable<ChatResp> getChatLink() {
        return observe(getApiService().getChatLink());
    }

    // 竞猜预测列表
    public static Observable<RecommendListBean> getRecommendList(String matchId, int type, int pn, int ps) {
        // The match id stays a String here, unlike the int mid used by the other match calls.
        return observe(getApiService().getForecastTitleInfoByMatchId(matchId, type, pn, ps));
    }

    public static Observable<FanYiResListBean> getFanYiRes(String langType) {
        // langType is lowercased before sending, so a null langType throws before any request is
        // built.
        return observe(getApiService().getFanYiLang(langType.toLowerCase()));
    }

    public static Observable<LiveIsOpenBean> getLiveISOpen(String version) {
        // The version string goes out as the version query parameter.
        return observe(getApiService().getLive(version));
    }

    // 获取比赛详情
    public static Observable<MatchEntry> getMatchDetail(int type, int mid, String unusedText, int unusedFlag) {
        // isnew is always 1. The language comes from the saved 'lang' preference rather than from
        // FanYiUtils, and the default "0" means no langtype parameter is sent.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("mid", mid);
        map.put("isnew", 1);
        map.put("pid", FanYiUtils.getPid());
        String lang = SharedPreferencesUtil.getString(XQ.getApplication(), "lang", "0");
        if (!lang.equals("0")) {
            map.put("langtype", lang);
        }
        return observe(getApiService().getMatchDetail(map).map(new Function<MatchDetailResp, MatchEntry>() {
            @Override
            public MatchEntry apply(MatchDetailResp matchDetailResp) throws Throwable {
                Timber.d("resp=" + matchDetailResp);
                // The result is the server's matchinfo after handleMatchEntry, with detail-level
                // fields copied onto it from the outer data: stream switches, count and lineup
                // flags, related matches, token and online count.
                MatchEntry matchInfo = matchDetailResp.data.matchinfo;
                handleMatchEntry(matchInfo);
                matchInfo.live_type_onoff = matchDetailResp.data.live_type_onoff;
                matchInfo.hascount = matchDetailResp.data.hascount;
                matchInfo.haslineup = matchDetailResp.data.haslineup;
                matchInfo.likeMatchList = matchDetailResp.data.likeMatchList;
                matchInfo.token = matchDetailResp.data.token;
                matchInfo.online_num = matchDetailResp.data.online_num;
                return matchInfo;
            }
        }));
    }

    // 上传设备信息
    public static Observable<AppUpdateResp> uploadDeviceInfo(String regId, String deviceId, String mobile) {
        // apptype is always 1, and regId, deviceId and mobile are sent as given.
        return observe(getApiService().uploadDeviceInfo(1, regId, deviceId, mobile));
    }

    public static Observable<AppChannelResp> getAppChannel() {
        // pid is the raw FanYiUtils string.
        return observe(getApiService().getAppChannel(FanYiUtils.getPid()));
    }

    // 请求服务器地址, 接口1 失败时使用接口2
    public static void updateServerUrl() {
        // Asks the first config endpoint and turns to the second only when the first errors. A
        // success from either goes to changeServerUrl. If both fail, the error is only logged and
        // the stored addresses stay as they are. Neither subscription is kept.
        observe(getApiService().getServerUrl1()).subscribe(new Consumer<RespServerUrl>() {
            @Override
            public void accept(RespServerUrl respServerUrl) throws Throwable {
                Timber.d("[请求服务器地址] 接口1=" + respServerUrl);
                changeServerUrl(respServerUrl.api_url, respServerUrl.ws_api_url);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                Timber.e(throwable, "[请求服务器地址] 接口1 失败");
                observe(getApiService().getServerUrl2()).subscribe(new Consumer<RespServerUrl>() {
                    @Override
                    public void accept(RespServerUrl respServerUrl) throws Throwable {
                        Timber.d("[请求服务器地址] 接口2=" + respServerUrl);
                        changeServerUrl(respServerUrl.api_url, respServerUrl.ws_api_url);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Timber.e(throwable, "[请求服务器地址] 接口2 失败");
                    }
                });
            }
        });
    }

    // 获取各日期的比赛数量
    public static Observable<MatchsNumber> getMatchesNumber(int type, int cid) {
        Map<String, Integer> map = new HashMap<>();
        // A type of 0 is sent as -1; other types pass through unchanged.
        if (type == 0) {
            map.put("type", -1);
        } else {
            map.put("type", type);
        }
        map.put("cid", cid);
        Timber.d("getMatchesNumber mapParam=" + map.toString());
        // The map holds only Integer values, matching the Map<String, Integer> that
        // ApiService.getMatchesNumber declares.
        return observe(getApiService().getMatchesNumber(map));
    }

    public static Observable<RankBean> getRank(int competitionId, int type) {
        // Pass-through for the competition ranking; type is forwarded as given.
        return observe(getApiService().getRank(competitionId, type));
    }

    public static Observable<RespAppShare> getAppShareText() {
        return observe(getApiService().getAppShareText(FanYiUtils.getPid()));
    }

    public static Observable<DownloadAppUrlResp> getDownloadYuanYouAppUrl() {
        return observe(getApiService().getDownloadYuanYouAppUrl(""));
    }

    public static Observable<RespBase> getBasketBallRoll(int rankType) {
        // Pass-through for the basketball ranking list selected by rankType.
        return observe(getApiService().getBasketBallRoll(rankType));
    }

    public static Observable<EntryOtherSort> OtherMatch() {
        return observe(getApiService().OtherMatch());
    }

    public static Observable<RespBase> getFootBallLineupPlayer(int type, int mid, int playerId, int teamType) {
        // Football lineup player lookup, with teamType choosing the side as the server defines it.
        return observe(getApiService().getLineupPlayer(type, mid, playerId, teamType));
    }

    // 请求短信验证码
    public static Observable<RespBase> sendSms(int type, int countryCode, String mobile){
        // The wrapper takes type before countryCode, while ApiService.sendSms takes countryCode
        // first; this call reorders them.
        return observe(getApiService().sendSms(countryCode, type, mobile));
    }

    // 手机号登录注册
    public static Observable<UserInfoEntry> loginByPhone(int countryCode, String mobile, String code) {
        int pid = 1;
        if("7".equals(FanYiUtils.getPid())){
            pid = 7;
        }
        // Phone login sends apptype 2, whereas the password-based logins send "1". Every login
        // path ends in handleUserInfo.
        return observe(getApiService().loginByPhone(countryCode, mobile, code, 2, pid)).map(new Function<RespUserInfo, UserInfoEntry>() {
            @Override
            public UserInfoEntry apply(RespUserInfo respUserInfo) throws Throwable {
                return handleUserInfo(respUserInfo);
            }
        });
    }
    //注册
    public static Observable<RespBase>register(String account,String password){
        int pid = 1;
        if("7".equals(FanYiUtils.getPid())){
            pid = 7;
        }
        // Registration sends apptype "1" with the same pid rule as checkWords. The raw response is
        // returned without handleUserInfo, so nothing is saved locally.
        return observe(getApiService().register(account, password, "1", pid));
    }
    //登陆 账号密码登陆
    public static Observable<UserInfoEntry> loginByPwd(String account,String password){
        // When translation is on, the pid string is parsed to an int. A non-numeric pid therefore
        // throws NumberFormatException synchronously, before any Observable is returned. Otherwise
        // pid is 1.
        int pid = 1;
        if (FanYiUtils.isNeedFanYi()) {
            pid = Integer.parseInt(FanYiUtils.getPid());
        }
        return observe(getApiService().loginByPwd(account, password, "1", pid)).map(new Function<RespUserInfo, UserInfoEntry>() {
            @Override
            public UserInfoEntry apply(RespUserInfo respUserInfo) throws Throwable {
                return handleUserInfo(respUserInfo);
            }
        });
    }
    //版本更新
    public static String getAppUpdateServerUrl(int clientType, String appVersion) {
        // Builds the version-check URL on the current HTTP base: base +
        // 'public/version/check?ptype=<pid>&clienttype=<clientType>&appversion=<appVersion>'. The
        // pid is joined into the pattern by string concatenation, while the other two values fill
        // %s slots.
        return String.format("%spublic/version/check?ptype="+FanYiUtils.getPid()+"&clienttype=%s&appversion=%s", getHttpServerUrl(), clientType, appVersion);
    }
    //加验证码(登陆)
    public static Observable<UserInfoEntry> loginNew(String account,String code,String password){
        int pid = 1;
        // Same pid rule as loginByPwd, including the synchronous parse failure for a non-numeric
        // pid.
        if (FanYiUtils.isNeedFanYi()) {
            pid = Integer.parseInt(FanYiUtils.getPid());
        }
        return observe(getApiService().loginNew(account, code, password, "1", pid)).map(new Function<RespUserInfo, UserInfoEntry>() {
            @Override
            public UserInfoEntry apply(RespUserInfo respUserInfo) throws Throwable {
                return handleUserInfo(respUserInfo);
            }
        });
    }

    /**
     * Shared by every login-style call. With no userinfo it returns a fresh entry carrying only
     * code and msg, so callers check code rather than null. With a non-empty token it saves the
     * whole response as JSON, carries over the IM credentials and replaces the stored login user.
     * With an empty token nothing is persisted.
     */
    private static UserInfoEntry handleUserInfo(RespUserInfo respUserInfo){
        if(respUserInfo.userinfo == null){
            UserInfoEntry userinfo = new UserInfoEntry();
            userinfo.code = respUserInfo.code;
            userinfo.msg = respUserInfo.msg;
            return userinfo;
        }
        UserInfoEntry userinfo = respUserInfo.userinfo;
        userinfo.code = respUserInfo.code;
        userinfo.msg = respUserInfo.msg;
        userinfo.token = respUserInfo.token;
        if(!TextUtils.isEmpty(respUserInfo.token)){

            // The third argument commits synchronously instead of applying in the background.
            SPUtils.getInstance().put("h5_login_user", XQ.toJson(respUserInfo),true);

            // Copies im_account and im_pwd from the user already stored in ServiceXQ onto the new
            // entry before updateLoginUser replaces it.
            UserInfoEntry loginUser = ServiceXQ.get().getLoginUser();
            if(loginUser != null){
                userinfo.im_account=loginUser.im_account;
                userinfo.im_pwd=loginUser.im_pwd;
            }
            ServiceXQ.get().updateLoginUser(userinfo);
        }
        return userinfo;
    }

    public static Observable<CheckAccountBean> checkAccount(String account){
        // Pass-through; the ApiService comment says the response reports whether the account
        // exists.
        return observe(getApiService().checkAccount(account));
    }



    //修改手机号码
    public static Observable<UserInfoEntry>editPhone(String account,String newAccount){
        // Routed through handleUserInfo, so a response carrying a token also replaces the stored
        // login user.
        return observe(getApiService().editPhone(account, newAccount)).map(new Function<RespUserInfo, UserInfoEntry>() {
            @Override
            public UserInfoEntry apply(RespUserInfo respUserInfo) throws Throwable {
                return handleUserInfo(respUserInfo);
            }
        });
    }
    //获取用户信息
    public static Observable<UserInfoEntry>getUserInfo(int uid,String token){
        // A successful profile fetch with a token also refreshes the saved login JSON and the
        // ServiceXQ user.
        return observe(getApiService().getUserInfo(uid, token)).map(new Function<RespUserInfo, UserInfoEntry>() {
            @Override
            public UserInfoEntry apply(RespUserInfo respUserInfo) throws Throwable {
                return handleUserInfo(respUserInfo);
            }
        });
    }

    public static Observable<ResponsNickName>getRandomNikeName(){
        Log.d("rrrrrrr","请求昵称");
        // Same pid rule as checkWords, written as two branches.
        if("7".equals(FanYiUtils.getPid())){
            return observe(getApiService().getRandomNikeName(7));
        }else{
            return observe(getApiService().getRandomNikeName(1));
        }


    }

    //退出登录
    public static Observable<RespBase>logOut(int uid,String token){
        // Only the server call happens here; no local login state is cleared.
        return observe(getApiService().logOut(uid, token));
    }
    //反馈
    public static Observable<RespBase>feedBack(int uid,String token,String content){
        return observe(getApiService().feedBack(uid, token, content));
    }

    public static Observable<RespBase> setNickName(int uid, String token, int editType, String value){
        int pid = 1;
        if("7".equals(FanYiUtils.getPid())){
            pid = 7;
        }
        return observe(getApiService().setNickName(uid, token, editType, value, pid));
    }

    /**
     * 获取聊天室id
     */
    public static Observable<RespMatchChatRoomId> getMatchChatroomId(int type, int matchId) {
        // Pass-through; the chat room id is keyed by sport type and match id.
        return observe(getApiService().getMatchChatroomId(type, matchId));
    }


    public static Observable<RespMatchDetailLive> getMatchDetailLiveFootBall(int matchId) {
        // Requests tab 1 of a football match (type 1). The data is turned back into text with
        // String.valueOf and parsed into RespMatchDetailLive. An id of 0 counts as no data and
        // surfaces through onError as a NullPointerException.
        return observe(getApiService().getMatchDetailTabs(matchId, 1, 1)).map(new Function<RespBase, RespMatchDetailLive>() {
            @Override
            public RespMatchDetailLive apply(RespBase respBase) throws Throwable {
                RespMatchDetailLive live = XQ.fromJson(String.valueOf(respBase.data), RespMatchDetailLive.class);
                if(live.id == 0){
                    throw new NullPointerException("足球直播数据为空");
                }
                //对tlive 进行排序
                Collections.sort(live.tlive, new Comparator<EntryMatchDetailLiveTextLive>() {
                    @Override
                    public int compare(EntryMatchDetailLiveTextLive o1, EntryMatchDetailLiveTextLive o2) {
                        //降序
                        int result = o1.index-o2.index;
                        // Higher index first: an o1.index of 12 against an o2.index of 5 gives 7
                        // and returns -1, so 12 precedes 5.
                        if (result>0) {
                            return -1;
                        }if (result<0) {
                            return 1;
                        }
                        return 0;
                    }
                });
                // Both lists are sorted in place and must be non-null. This comparator returns
                // only -1, 0 or 1 through return_int, ordering by type ascending.
                Collections.sort(live.stats, new Comparator<EntryMatchDetailLiveStats>() {
                    @Override
                    public int compare(EntryMatchDetailLiveStats o1, EntryMatchDetailLiveStats o2) {
                        //正序
                        int return_int = 0;
                        int result = o1.type - o2.type;
                        if (result>0) {
                            return_int = 1;
                        }if (result<0) {
                            return_int = -1;
                        }
                        return return_int;
                    }
                });
                // The response-level token is attached to the parsed body so the caller can read
                // it from one object.
                live.token = respBase.token;
                return live;
            }
        });
    };

    public static Observable<RespMatchDetailLive> getMatchDetailLiveBasketBall(int matchId) {
        // Basketball (type 2), tab 1. Unlike football, the data is parsed as a raw Map and built
        // by hand. An empty map surfaces through onError as a NullPointerException.
        return observe(getApiService().getMatchDetailTabs(matchId, 2, 1)).map(new Function<RespBase, RespMatchDetailLive>() {
            @Override
            public RespMatchDetailLive apply(RespBase respBase) throws Throwable {
                RespMatchDetailLive live = new RespMatchDetailLive();
                Map map = XQ.fromJson(String.valueOf(respBase.data), Map.class);
                if(map.size() == 0){
                    throw new NullPointerException("篮球直播数据为空");
                }
                Map<Integer, EntryMatchDetailLiveStats> statsEntries = new HashMap<>();
                // Each stats element is a list [type, home, away]. For types 1 and 2 the counts
                // are multiplied into points: [1, 4, 6] gives home "12" and away "18". Other types
                // keep the raw values as text. Non-list elements are skipped, and a repeated type
                // replaces the earlier entry in statsEntries.
                List stats = (List) map.get("stats");
                if(stats != null) {
                    for (Object o : stats) {
                        if(o instanceof List) {
                            List aliveStatsList = (List) o;
                            EntryMatchDetailLiveStats entryMatchDetailLiveStats = new EntryMatchDetailLiveStats();
                            entryMatchDetailLiveStats.type = NumberXQ.toInt(aliveStatsList.get(0));
                            //1 三分  2 两分
                            if (1 == entryMatchDetailLiveStats.type) {
                                //三分 转换成分
                                entryMatchDetailLiveStats.home = NumberXQ.toInt(aliveStatsList.get(1)) * 3 + "";
                                entryMatchDetailLiveStats.away = NumberXQ.toInt(aliveStatsList.get(2)) * 3 + "";
                            } else if (2 == entryMatchDetailLiveStats.type) {
                                //两分 转换成分
                                entryMatchDetailLiveStats.home = NumberXQ.toInt(aliveStatsList.get(1)) * 2 + "";
                                entryMatchDetailLiveStats.away = NumberXQ.toInt(aliveStatsList.get(2)) * 2 + "";
                            } else {
                                entryMatchDetailLiveStats.home = aliveStatsList.get(1) + "";
                                entryMatchDetailLiveStats.away = aliveStatsList.get(2) + "";
                            }
                            statsEntries.put(entryMatchDetailLiveStats.type, entryMatchDetailLiveStats);
                        }
                    }
                }

                // One inner list per period of play, in server order.
                List<List<EntryMatchDetailLiveTextLive>> tLivesEntries = new ArrayList<>();

                List tlive = (List) map.get("tlive");
                Timber.e("篮球总节数="+tlive);
                if (tlive != null) {

                    Timber.d("篮球总节数："+tlive.size());

                    // Period position i sets the label prefix: 0-3 are the four quarters and 4-5
                    // the first two overtimes. From position 6 on, the time has no prefix. A
                    // period that is not a list still adds an empty list, so positions stay
                    // aligned with periods.
                    for (int i = 0; i < tlive.size(); i++) {
                        //这里的第二层是 数组 对应 比赛第几节
                        List<EntryMatchDetailLiveTextLive> tLivesItem = new ArrayList<>();
                        Object itemObj = tlive.get(i);
                        if (itemObj instanceof List){
                            List itemList = (List) itemObj;
                            //这里的第三层就是文字直播每一条
                            for (int j = 0; j < itemList.size(); j++) {
                                //0 index, 2 比赛时间, 3 位置, 5 比分, 6 播报内容
                                String[] strArray = itemList.get(j).toString().split("\\^");

                                // Each event string must split into at least seven '^'-separated
                                // fields, since field 6 is read. Fields 1 and 4 are not used.
                                EntryMatchDetailLiveTextLive entryMatchDetailLiveTextLive = new EntryMatchDetailLiveTextLive();
                                entryMatchDetailLiveTextLive.index = NumberXQ.toInt(strArray[0]);
                                entryMatchDetailLiveTextLive.time = strArray[2];

                                if (i == 0) {
                                    entryMatchDetailLiveTextLive.time = "第一节" + entryMatchDetailLiveTextLive.time;
                                }
                                if (i == 1) {
                                    entryMatchDetailLiveTextLive.time = "第二节" + entryMatchDetailLiveTextLive.time;
                                }
                                if (i == 2) {
                                    entryMatchDetailLiveTextLive.time = "第三节" + entryMatchDetailLiveTextLive.time;
                                }
                                if (i == 3) {
                                    entryMatchDetailLiveTextLive.time = "第四节" + entryMatchDetailLiveTextLive.time;
                                }
                                if (i == 4) {
                                    entryMatchDetailLiveTextLive.time = "加时一" + entryMatchDetailLiveTextLive.time;
                                }
                                if (i == 5) {
                                    entryMatchDetailLiveTextLive.time = "加时二" + entryMatchDetailLiveTextLive.time;
                                }

                                entryMatchDetailLiveTextLive.score = strArray[5];
                                entryMatchDetailLiveTextLive.data = strArray[6];
                                entryMatchDetailLiveTextLive.position = NumberXQ.toInt(strArray[3]);
                                tLivesItem.add(entryMatchDetailLiveTextLive);
                            }
                        }
                        // Reverses each period's events from the order received; events are not
                        // sorted by index.
                        Collections.reverse(tLivesItem);
                        tLivesEntries.add(tLivesItem);
                    }

                }
                // The score list is taken as parsed, with no element conversion.
                live.score = (List<Integer>) map.get("score");
                live.statMap = statsEntries;
                live.textLiveEventList = tLivesEntries;
                live.token = respBase.token;
                return live;
            }
        });
    };

    /**
     * Builds three rows (points, rebounds, assists), each pairing one summary per side with bar
     * fractions. If either side is missing it returns null instead of a partial list. Records
     * parsed from awayRankData become homeData, and those from homeRankData become awayData.
     */
    public static List<EntryMatchBasketballStatBestPlayer> parseStatBestPlayerJson(Object awayRankData, Object homeRankData){
        if (awayRankData == null || homeRankData == null) {
            return null;
        }
        {
            Map map = XQ.fromJson(awayRankData.toString(), Map.class);
            EntryMatchBasketballStatBestPlayer.BestPlayerData defen = XQ.fromJson(XQ.toJson(map.get("defen")), EntryMatchBasketballStatBestPlayer.BestPlayerData.class);
            EntryMatchBasketballStatBestPlayer.BestPlayerData lanban = XQ.fromJson(XQ.toJson(map.get("lanban")), EntryMatchBasketballStatBestPlayer.BestPlayerData.class);
            EntryMatchBasketballStatBestPlayer.BestPlayerData zhugong = XQ.fromJson(XQ.toJson(map.get("zhugong")), EntryMatchBasketballStatBestPlayer.BestPlayerData.class);
            {
                Map map2 = XQ.fromJson(homeRankData.toString(), Map.class);
                EntryMatchBasketballStatBestPlayer.BestPlayerData defen2 = XQ.fromJson(XQ.toJson(map2.get("defen")), EntryMatchBasketballStatBestPlayer.BestPlayerData.class);
                EntryMatchBasketballStatBestPlayer.BestPlayerData lanban2 = XQ.fromJson(XQ.toJson(map2.get("lanban")), EntryMatchBasketballStatBestPlayer.BestPlayerData.class);
                EntryMatchBasketballStatBestPlayer.BestPlayerData zhugong2 =XQ.fromJson(XQ.toJson(map2.get("zhugong")), EntryMatchBasketballStatBestPlayer.BestPlayerData.class);
                {
                    EntryMatchBasketballStatBestPlayer defenList = new EntryMatchBasketballStatBestPlayer();
                    defenList.key = "得分";

                    // Both sides are divided by one shared total, forced to 1 when it is zero or
                    // negative so the divisor is never zero. A fraction that is still zero or less
                    // is raised to 0.05. With both values 0, the total becomes 1 and both
                    // fractions end at 0.05.
                    double total1 = NumberXQ.getMax(defen.defen, defen2.defen);
                    if(total1 <= 0){
                        total1 = 1;
                    }
                    defen.progressPercent = defen.defen / total1;

                    defen2.progressPercent = defen2.defen / total1;

                    Timber.d("[得分] 计算进度条百分比 total1="+total1
                    + "  主队百分百比" + defen.progressPercent
                    + "  客队百分比" + defen2.progressPercent);

                    if(defen.progressPercent <= 0d){
                        defen.progressPercent = 0.05d;
                    }
                    if(defen2.progressPercent <= 0d){
                        defen2.progressPercent = 0.05d;
                    }

                    // value copies the category's own stat into a common field, so all three rows
                    // expose their number the same way.
                    defen.value = defen.defen;
                    defen2.value = defen2.defen;

                    defenList.homeData = defen;
                    defenList.awayData = defen2;

                    EntryMatchBasketballStatBestPlayer lanbanList = new EntryMatchBasketballStatBestPlayer();
                    lanbanList.key = "篮板";

                    // Same normalisation as the points row: shared total, 1 when not positive,
                    // minimum fraction 0.05.
                    double total2 = NumberXQ.getMax(lanban.lanban, lanban2.lanban);
                    if(total2 <= 0){
                        total2 = 1;
                    }
                    lanban.progressPercent = lanban.lanban / total2;

                    lanban2.progressPercent = lanban2.lanban / total2;

                    Timber.d("[篮板] 总值="+total2
                            + "  主队百分百比=" + lanban.progressPercent
                            + "  客队百分比=" + lanban2.progressPercent);

                    if(lanban.progressPercent <= 0d){
                        lanban.progressPercent = 0.05d;
                    }
                    if(lanban2.progressPercent <= 0d){
                        lanban2.progressPercent = 0.05d;
                    }

                    lanban.value = lanban.lanban;
                    lanban2.value = lanban2.lanban;

                    lanbanList.homeData = lanban;
                    lanbanList.awayData = lanban2;

                    EntryMatchBasketballStatBestPlayer zhugongList = new EntryMatchBasketballStatBestPlayer();
                    zhugongList.key = "助攻";

                    // Same normalisation again, for assists.
                    double total3 = NumberXQ.getMax(zhugong.zhugong, zhugong2.zhugong);
                    if(total3 <= 0){
                        total3 = 1;
                    }
                    zhugong.progressPercent = zhugong.zhugong / total3;
                    zhugong2.progressPercent = zhugong2.zhugong / total3;
                    if(zhugong.progressPercent <= 0d){
                        zhugong.progressPercent = 0.05d;
                    }
                    if(zhugong2.progressPercent <= 0d){
                        zhugong2.progressPercent = 0.05d;
                    }

                    zhugong.value = zhugong.zhugong;
                    zhugong2.value = zhugong2.zhugong;

                    zhugongList.homeData = zhugong;
                    zhugongList.awayData = zhugong2;


                    // Row order is fixed: points, rebounds, assists.
                    List<EntryMatchBasketballStatBestPlayer> bestPlayerList = new ArrayList<>();
                    bestPlayerList.add(defenList);
                    bestPlayerList.add(lanbanList);
                    bestPlayerList.add(zhugongList);

                    Timber.d("解析最佳球员排名=" + bestPlayerList);

                    return bestPlayerList;
                }

            }
        }
    }

    /**
     * Each player record is a list whose element 1 is the name and element 6 a '^'-joined stat
     * string with at least 17 fields; positions 12, 14 and 15 are not read. Input that is not a
     * List yields an empty list, never null.
     */
    public static List<EntryMatchBasketballStatPlayer> parseStatPlayer(Object aliveStats) {
        List<EntryMatchBasketballStatPlayer> playerList = new ArrayList<>();
        if(aliveStats instanceof List) {
            List<List> statsList = (List<List>) aliveStats;
            for(List stats : statsList){
                // Concatenating with "" turns a null element into the text "null" instead of
                // throwing; the split then gives one field.
                String statData = "" + stats.get(6);
                String[] dataList = statData.split("\\^");

                EntryMatchBasketballStatPlayer bean = new EntryMatchBasketballStatPlayer();

                bean.player_name = "" + stats.get(1);
                bean.stat_public = dataList[16];
                bean.stat_playing_time = dataList[0];
                bean.stat_point = dataList[13];
                bean.stat_shot = dataList[1];
                bean.stat_three_shot = dataList[2];
                bean.stat_free_throw = dataList[3];
                bean.stat_off_reb = dataList[4];
                bean.stat_def_reb = dataList[5];
                bean.stat_reb = dataList[6];
                bean.stat_assist = dataList[7];
                bean.stat_steal = dataList[8];
                bean.stat_block = dataList[9];
                bean.stat_tos = dataList[10];
                bean.stat_fouls = dataList[11];

                playerList.add(bean);
            }
        }
        return playerList;
    }

        /**
         * progressTotal is home plus away and serves as the bar denominator. For example 45 and 38
         * give 83, while 0 and 0 (or any non-positive sum) give 2.
         */
        public static EntryMatchBasketballStatTeam getBasketballStatTeam(String typeName, Object homeVal, Object AwyVal){
            EntryMatchBasketballStatTeam entryMatchBasketballStatTeam = new EntryMatchBasketballStatTeam();
            entryMatchBasketballStatTeam.typeName = typeName;
            entryMatchBasketballStatTeam.homeValue = NumberXQ.toInt(homeVal);
            entryMatchBasketballStatTeam.awayValue = NumberXQ.toInt(AwyVal);
            entryMatchBasketballStatTeam.progressTotal = NumberXQ.toInt(entryMatchBasketballStatTeam.homeValue) + NumberXQ.toInt(entryMatchBasketballStatTeam.awayValue);
            if(entryMatchBasketballStatTeam.progressTotal <= 0){
                entryMatchBasketballStatTeam.progressTotal = 2;
            }
            return entryMatchBasketballStatTeam;
        }

    /**
     * Each side is one '^'-joined team stat string, read at the same positions as parseStatPlayer:
     * 13 points, 6 rebounds, 7 assists, 8 steals, 9 blocks, 10 turnovers. It therefore needs at
     * least 14 fields. The output lists blocks before steals.
     */
    public static List<EntryMatchBasketballStatTeam> parseStatTeamData(Object homeData, Object awayData) {
        String[] homeDataArr = (homeData + "").split("\\^");
        String[] awayDataArr = (awayData + "").split("\\^");
        //[得分*篮板*助攻*盖帽*抢断*失误]

        List<EntryMatchBasketballStatTeam> teamList = new ArrayList<>();
        teamList.add(getBasketballStatTeam("得分", homeDataArr[13], awayDataArr[13]));
        teamList.add(getBasketballStatTeam("篮板", homeDataArr[6], awayDataArr[6]));
        teamList.add(getBasketballStatTeam("助攻", homeDataArr[7], awayDataArr[7]));
        teamList.add(getBasketballStatTeam("盖帽", homeDataArr[9], awayDataArr[9]));
        teamList.add(getBasketballStatTeam("抢断", homeDataArr[8], awayDataArr[8]));
        teamList.add(getBasketballStatTeam("失误", homeDataArr[10], awayDataArr[10]));

        return teamList;
    }


    public static Observable<RespMatchDetailBasketballStat> getMatchStatBasketBall(int matchId) {
        // Basketball, tab 2. Null data gives an empty RespMatchDetailBasketballStat. The players
        // list is positional: 0 away players, 1 home players, 2 away team totals, 3 home team
        // totals. Each pair is passed home first.
        return observe(getApiService().getMatchDetailTabs(matchId, 2, 2)).map(new Function<RespBase, RespMatchDetailBasketballStat>() {
            @Override
            public RespMatchDetailBasketballStat apply(RespBase respBase) throws Throwable {
                RespMatchDetailBasketballStat respMatchDetailBasketballStat = new RespMatchDetailBasketballStat();
                if(respBase.data != null){
                    Map map = XQ.fromJson(String.valueOf(respBase.data), Map.class);
                    Object awayData = map.get("awayrank");
                    Object homeData = map.get("homerank");
                    //解析最佳球员
                    List<EntryMatchBasketballStatBestPlayer> bestPlayerList = parseStatBestPlayerJson(awayData, homeData);
                    respMatchDetailBasketballStat.bestPlayerList = bestPlayerList;

                    List players = (List) map.get("players");
                    List<EntryMatchBasketballStatPlayer> homePlayerList = parseStatPlayer(players.get(1));
                    List<EntryMatchBasketballStatPlayer> awayPlayerList = parseStatPlayer(players.get(0));
                    respMatchDetailBasketballStat.homePlayerList = homePlayerList;
                    respMatchDetailBasketballStat.awayPlayerList = awayPlayerList;

                    List<EntryMatchBasketballStatTeam> teamList = parseStatTeamData(players.get(3), players.get(2));
                    respMatchDetailBasketballStat.teamList = teamList;
                }

                return respMatchDetailBasketballStat;
            }
        });
    };



    /**
     * Football, tab 5. A Map payload is converted with XQ.mapToBean; any other payload, including
     * null, maps to null.
     */
    public static Observable<RespMatchDetailLineUp> getMatchDetailFootballLineUp(int matchId) {
        /*足球阵容接口*/
        return observe(getApiService().getMatchDetailTabs(matchId, 1,5)).map(new Function<RespBase, RespMatchDetailLineUp>() {
            @Override
            public RespMatchDetailLineUp apply(RespBase respBase) throws Throwable {
                if(respBase.data instanceof Map){
                    RespMatchDetailLineUp bean=XQ.mapToBean((Map) respBase.data, RespMatchDetailLineUp.class);
                    return bean;
                }
                return null;
            }
        });
    }

    /**
     * 比赛详情 websocket
     * @param roomId
     * @param token
     * @param matchId
     * @param listener
     * @param num
     */
    public static Observable<Object> getMatchDetailWebSocket(String roomId,String token, int matchId, WebSocketListener listener,
    String num) {
        // The token and match id travel in the query string. Updates reach the caller only through
        // listener; this method returns null rather than an Observable, so nothing can be chained
        // on its result.
        String url = String.format("%slive/detail/online/%s?token=%s&mid=%s&apptype=1&num=%s&pid=%s", getWsServerUrl(), roomId, token, matchId, num, FanYiUtils.getPid());
        Timber.d("连接比赛详情的socket roomId=%s mid=%s", roomId, matchId);
        connectWebSocket(url, listener);
        return null;
    }


    /**
     * 获取资讯列表
     * @param cid
     * @param pn
     */
    public static Observable<EntryInformationList> getInfomationList(int cid, int pn) {
        Map<String,Object>map=new HashMap<>();
        map.put("cid",cid);
        map.put("pn", pn);
        // Fixed page size of 20; the caller controls only category and page number.
        map.put("ps", 20);
        return observe(getApiService().getInfomationList(map));
    }

    /**
     * 获取其他 tab 的资讯数据
     * @param type
     * @param id
     */
    public static Observable<EntryInformationList> getTabInfomation(int type, int id) {
        // Same news/list endpoint, filtered by type and mid instead of cid and page.
        Map<String,Object>map=new HashMap<>();
        map.put("type",type);
        map.put("mid",id);

        return observe(getApiService().getInfomationList(map));
    }

    /**
     * 获取资讯分类
     */
    public static Observable<List<CatEntry>> getInfomationCategory() {
        return observe(getApiService().getInfomationCategory()).map(new Function<InformationCategoryResp, List<CatEntry>>() {
            @Override
            public List<CatEntry> apply(InformationCategoryResp informationResp) throws Throwable {
                // Only the data list is returned; the logged response is not otherwise used.
                Timber.e("informationResp="+informationResp);
                return informationResp.data;
            }
        });
    }

    /**
     * 获取资讯详情
     * @param newsid
     * @param isnewflag
     * @param uid
     */
    public static Observable<EntryInformationDetail> getInfomationDetail(int newsid, int isnewflag, int uid, String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("newsid", newsid);
        map.put("isnewflag", isnewflag);

        // uid and token are sent only together. A zero uid or an empty token omits both.
        if (uid != 0 && !ExampleUtil.isEmpty(token)) {
            map.put("uid", uid);
            map.put("token", token);
        }
        return observe(getApiService().getInfomationDetail(map));
    };

    /**
     * 获取视频广告
     * @param streamId
     */
    public static Observable<RespVideoAdvInfo> getVideoAdv(String streamId) {
        // pid is the raw FanYiUtils string, paired with the stream id.
        return observe(getApiService().getVideoAdv(FanYiUtils.getPid(), streamId));
    };

    /**
     * 获取预测信息
     */
    public static Observable<BetBean> getForecast(int type, int mid) {

        // Credentials are read from ServiceXQ at call time. With no logged-in user, token stays
        // empty and uid 0. Each is omitted independently, so a user with a token but id 0 sends
        // only the token. getBet, toComment, toReply, toLike, toLikeForReply and commentList
        // repeat this pattern.
        String token = "";
        int uid = 0;
        UserInfoEntry info=ServiceXQ.get().getLoginUser();
        if (info != null) {
            token = info.token;
            uid = info.id;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("mid", mid);

        if (!ExampleUtil.isEmpty(token)) {
            map.put("token", token);
        }
        if (uid != 0) {
            map.put("uid", uid);
        }
        return observe(getApiService().getForecast(map));
    };

    /**
     * 竞猜
     */
    public static Observable<EntryInformationDetail> getBet(int type, int mid, int bettype, int betvalue, String amount, MatchEntry matchEntry) {

        String token = "";
        int uid = 0;
        UserInfoEntry info=ServiceXQ.get().getLoginUser();
        if (info != null) {
            token = info.token;
            uid = info.id;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("mid", mid);
        // matchEntry must be non-null; its competition and team names are sent with the bet. For
        // type 2 entries that passed through handleMatchEntry, these names are already swapped.
        // amount is sent as the string given.
        map.put("cname", matchEntry.name);
        map.put("hteam", matchEntry.hteam_name);
        map.put("ateam", matchEntry.ateam_name);
        map.put("bettype", bettype);
        map.put("betvalue", betvalue);
        map.put("amount", amount);


        if (!ExampleUtil.isEmpty(token)) {
            map.put("token", token);
        }
        if (uid != 0) {
            map.put("uid", uid);
        }
        return observe(getApiService().getBet(map));
    };


    /**
     * 评论
     */
    public static Observable<EntryInformationDetail> toComment(int newsid, String msg) {

        String token = "";
        int uid = 0;
        UserInfoEntry info=ServiceXQ.get().getLoginUser();
        if (info != null) {
            token = info.token;
            uid = info.id;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("newsid", newsid);
        map.put("msg", msg);

        if (!ExampleUtil.isEmpty(token)) {
            map.put("token", token);
        }
        if (uid != 0) {
            map.put("uid", uid);
        }
        return observe(getApiService().toComment(map));
    };

    /**
     * 回复评论
     */
    public static Observable<EntryInformationDetail> toReply(int newsid,int commentid,String msg) {

        String token = "";
        int uid = 0;
        UserInfoEntry info=ServiceXQ.get().getLoginUser();
        if (info != null) {
            token = info.token;
            uid = info.id;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("newsid", newsid);
        // A reply names both the article and the comment it answers.
        map.put("commentid", commentid);
        map.put("msg", msg);

        if (!ExampleUtil.isEmpty(token)) {
            map.put("token", token);
        }
        if (uid != 0) {
            map.put("uid", uid);
        }
        return observe(getApiService().toReply(map));
    };

    /**
     * 点赞
     */
    public static Observable<RespBase> toLike(int newsid,int status) {

        String token = "";
        int uid = 0;
        UserInfoEntry info=ServiceXQ.get().getLoginUser();
        if (info != null) {
            token = info.token;
            uid = info.id;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("newsid", newsid);
        map.put("status", status);

        if (!ExampleUtil.isEmpty(token)) {
            map.put("token", token);
        }
        if (uid != 0) {
            map.put("uid", uid);
        }
        return observe(getApiService().toLike(map));
    };

    /**
     * 点赞 回复
     */
    public static Observable<RespBase> toLikeForReply(int newsid,int commentid,int status) {

        String token = "";
        int uid = 0;
        UserInfoEntry info=ServiceXQ.get().getLoginUser();
        if (info != null) {
            token = info.token;
            uid = info.id;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("newsid", newsid);
        map.put("commentid", commentid);
        map.put("status", status);

        if (!ExampleUtil.isEmpty(token)) {
            map.put("token", token);
        }
        if (uid != 0) {
            map.put("uid", uid);
        }
        return observe(getApiService().toLikeForReply(map));
    };

    /**
     * 评论 回复 列表
     */
    public static Observable<CommentListBean> commentList(int newsid, int pn) {

        String token = "";
        int uid = 0;
        UserInfoEntry info=ServiceXQ.get().getLoginUser();
        if (info != null) {
            token = info.token;
            uid = info.id;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("newsid", newsid);
        map.put("pn", pn);
        // Comments are paged ten at a time.
        map.put("ps", 10);

        if (!ExampleUtil.isEmpty(token)) {
            map.put("token", token);
        }
        if (uid != 0) {
            map.put("uid", uid);
        }
        return observe(getApiService().commentList(map));
    };


    /**
     * 检查是否是vip
     * @param pid
     */
    public static Observable<CheckIsVipBean> checkIsVip(int id, String pid) {
        // Requires a logged-in user, because the token is read straight from getLoginUser(). id is
        // sent both as id and as uid.
        return observe(getApiService().checkIsVip(id, ServiceXQ.get().getLoginUser().token, id, pid));
    }

    /**
     * 获取视频页面广告列表
     * @param pid
     * @param mid
     */
    public static Observable<AdvListBean> getVideoBottomAdvList(String pid,String mid){
        // Pass-through; both pid and mid are strings supplied by the caller.
        return observe(getApiService().getVideoBottomAdvList(pid, mid));
    }





    /**
     * Creates a new OkHttp client and Retrofit instance on each call; getApiService is what caches
     * the result. The base URL is read once here, so a changed server address takes effect only
     * after a rebuild.
     */
    public static Retrofit getRetrofit(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置连接失败重试
        builder.retryOnConnectionFailure(true);
        //设置超时时间
        builder.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        // Writes and reads allow 10 seconds each, and connecting allows 5.
        builder.writeTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        //控制台打印请求数据
        HttpLoggingInterceptor interceptor=new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Timber.d(" [OKHttpClient] "+maskQuerySecrets(message));
            }
        });
        // The HEADERS level logs request and response lines and headers but no bodies. The request
        // line carries the full URL, which is why query secrets pass through maskQuerySecrets.
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        builder.addInterceptor(interceptor);




        // The RxJava call adapter lets ApiService methods return Observables, and Gson maps the
        // JSON onto the entity classes.
        return new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactoryXQ.createWithScheduler())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(getHttpServerUrl())
                .build();

    }

    /**
     * Double-checked locking. The unsynchronised read serves the common case, and the second read
     * inside LOCK stops two threads from each building a Retrofit. Holding the value in a local
     * keeps the returned proxy stable even if changeServerUrl clears mApiService in between.
     */
    public static ApiService getApiService(){
        ApiService service = mApiService;
        if(service == null){
            synchronized (LOCK){
                service = mApiService;
                if(service == null){
                    service = getRetrofit().create(ApiService.class);
                    mApiService = service;
                }
            }
        }
        return service;
    }
    /**
     * State shared across isConnect calls. Since isConnect is synchronized on the class, one check
     * runs at a time, and these fields hold the latest check's results; state starts at -1.
     */
    private static URL url;
    private static HttpURLConnection con;
    private static int state = -1;

    /**
     * A blocking probe, so it must run off Android's main thread. Only exceptions trigger a retry,
     * for at most 3 attempts. Any HTTP response ends the loop, returning the URL for 200 and null
     * otherwise: two timeouts followed by a 404 give count 2 and null. Null or empty input returns
     * null without connecting.
     */
    public static synchronized  URL isConnect(String strUrl){
        if(strUrl != null && strUrl.length()>0){
            int count = 0;
            while (count < 3) {
                try {
                    url = new URL(strUrl);
                    con = (HttpURLConnection) url.openConnection();
                    state = con.getResponseCode();
                    System.out.println(count + "= " + state);
                    if (state == 200) {
                        System.out.println("URL可用！");
                    } else {
                        url = null;
                    }
                    break;
                } catch (Exception ex) {
                    count++;
                    System.out.println("URL不可用，连接第 " + count + " 次");
                    url = null;
                    continue;
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
            return url;

        }else{
            return null;
        }
    }


    /**
     * Overwritten on every getHttpServerUrl call from SPUtils.
     */
    private static String mHttpServerUrl = null;

    private static String h5EnUrl = "https://h5.example/";

    private static String mWsServerUrl = null;



    /**
     * Returns the fixed h5EnUrl; unlike the server addresses, it is not read from preferences.
     */
    public static String getH5EnUrl() {
        return h5EnUrl;
    }



    /**
     * Read from the default SPUtils store on every call, with the built-in websocket address as
     * fallback. The HTTP address lives in the mode-4 store instead, so each key must be written to
     * its matching instance, as changeServerUrl does.
     */
    public static String getWsServerUrl() {
        mWsServerUrl = SPUtils.getInstance().getString("server_ws_url","wss://api.example/");

        return mWsServerUrl;
    }

    public static String getHttpServerUrl() {

        // The fallback depends on whether translation is needed; a saved server_http_url overrides
        // both.
        mHttpServerUrl = SPUtils.getInstance(4).getString("server_http_url", FanYiUtils.isNeedFanYi() ? "https://h5.example/prod-api/" : "https://api.example/prod-api/");

        return mHttpServerUrl;
    }

    public static String getHttpServerBaseUrl(){
        // Removes the 'prod-api/' segment wherever it appears, so 'host/prod-api/' becomes
        // 'host/'. Addresses without it are returned unchanged.
        String serverUrl = getHttpServerUrl();
        if(serverUrl.contains("prod-api/")){
            serverUrl = serverUrl.replace("prod-api/", "");
        }
        return serverUrl;
    }

    /**
     * 地址有变化时保存新的 http / websocket 服务器地址
     * @param httpUrl
     * @param wsUrl
     */
    public static void changeServerUrl(String httpUrl, String wsUrl){
        // Both addresses must be non-empty, or nothing is saved even when one is valid. Trailing
        // slashes are added because Retrofit requires a base URL ending in '/'. The comparison
        // ignores case, so 'HOST/' and 'host/' count as unchanged.
        if(TextUtils.isEmpty(httpUrl)){
            return;
        }
        if(TextUtils.isEmpty(wsUrl)){
            return;
        }
        if(!httpUrl.endsWith("/")){
            httpUrl += "/";
        }
        if(!wsUrl.endsWith("/")){
            wsUrl += "/";
        }

        String oldHttpServerUrl = getHttpServerUrl();
        if(!oldHttpServerUrl.equalsIgnoreCase(httpUrl)){
            Timber.d("[检测http服务器] 有改变 原地址="+oldHttpServerUrl + "  新地址="+httpUrl);
            // Clearing mApiService makes the next getApiService call build a new Retrofit on the
            // saved base URL. Observables already created keep the old address.
            SPUtils.getInstance(4).put("server_http_url", httpUrl);
            mHttpServerUrl = null;
            mApiService = null;
        }
        String oldWsServerUrl = getWsServerUrl();
        if(!oldWsServerUrl.equalsIgnoreCase(wsUrl)){
            Timber.d("[检测websocket服务器] 有改变 原地址="+oldWsServerUrl + "  新地址="+wsUrl);
            SPUtils.getInstance().put("server_ws_url", wsUrl);
            mWsServerUrl = null;
        }
    }
    /**
     * Shared client for every websocket connection, created on first use by connectWebSocket.
     */
    public static OkHttpClient mWebSocketClient;
    /**
     * With pingInterval set, OkHttp pings every 15 seconds and fails the connection if the peer
     * stops answering.
     */
    public static void initWebSocketClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //长链接超时时间设置
        builder.pingInterval(15, TimeUnit.SECONDS);
        //设置重连
        builder.retryOnConnectionFailure(true);
        mWebSocketClient = builder.build();
    }

    public static WebSocket ws;

    public static void connectWebSocket(String url, WebSocketListener listener) {
        if( mWebSocketClient == null){
            initWebSocketClient();
        }
        // The returned WebSocket is not stored. The listener receives it in its callbacks and is
        // responsible for closing it.
        Request request = new Request.Builder().url(url).build();
        mWebSocketClient.newWebSocket(request, listener);
    }

    public  interface ApiService {


        //查是否被屏蔽
        @GET("liveStudio/room/sensitive/get")
        Observable<SensitiveResp> getSensitive(@Query("id") String id);
        //反馈
        @POST("au/user/comment")
        Observable<RespBase> feedBack(@Query("uid") int uid,@Query("token") String token,@Query("content") String content);
        //注销
        @GET("au/logout")
        Observable<RespBase>logOut(@Query("uid") int uid,@Query("token") String token);
        //手机号登录注册
        @GET("login/mobile")
        Observable<RespUserInfo> loginByPhone(@Query("countrycode") int countryCode, @Query("mobile") String mobile, @Query("code") String code, @Query("apptype") int apptype, @Query("pid") int pid);
        //账号密码登陆
        @GET("login")
        Observable<RespUserInfo> loginByPwd(@Query("account") String account, @Query("password") String password, @Query("apptype") String apptype, @Query("pid") int pid);
        //验证码登陆
        @GET("loginNew")
        Observable<RespUserInfo> loginNew(@Query("account") String account,@Query("code") String code,@Query("password") String password, @Query("apptype") String apptype, @Query("pid") int pid);
        //注册
        @GET("register")
        Observable<RespBase>register(@Query("account") String account, @Query("password") String password, @Query("apptype") String apptype, @Query("pid") int pid);

        //发验证码
        @GET("sendsms")
        Observable<RespBase>sendSms(@Query("countrycode") int countrycode,@Query("type")int type,@Query("mobile") String message);

        // 发送验证码
        @GET("sms")
        Observable<ImLoginBean> sendSmsCode(@Query("account") String account);

        // 校验用户是否存在
        @GET("check/account")
        Observable<CheckAccountBean> checkAccount(@Query("account") String account);

        // 修改用户手机号
        @POST("editPhone")
        Observable<RespUserInfo> editPhone(@Query("account") String account, @Query("newAccount") String newAccount);

        // 获取用户信息
        @GET("au/getuserinfo")
        Observable<RespUserInfo> getUserInfo(@Query("uid") int uid, @Query("token") String token);

        // 修改用户名
        @POST("au/user/edit")
        Observable<RespBase> setNickName(@Query("uid") int uid, @Query("token") String token, @Query("edittype") int edittype, @Query("value") String value, @Query("pid") int pid);

        //随机获取昵称
        @GET("sys/get/nickname")
        Observable<ResponsNickName> getRandomNikeName(@Query("pid") int pid);



        // 点击比赛获取聊天室id
        @GET("user/match/chatroom")
        Observable<RespMatchChatRoomId> getMatchChatroomId(@Query("type") int type, @Query("mid") int mid);

        // 比赛详情 tab信息 (type 1足球 2篮球)
        @GET("match/detail/tabs")
        Observable<RespBase> getMatchDetailTabs(@Query("mid") int mid, @Query("type") int type, @Query("tabtype") int tab_type);

        // 篮球排行榜
        @GET("data/lanqiu/ranklist")
        Observable<RespBase> getBasketBallRoll(@Query("ranktype") int rankType);
        // 球员阵容信息
        @GET("match/detail/player")
        Observable<RespBase> getLineupPlayer(@Query("type") int type,@Query("mid") int mid,@Query("playerid") int playerid,@Query("teamtype") int teamtype);



        // 点击聊天获取聊天室链接
        @GET("app/chat/domain")
        Observable<ChatResp> getChatLink();



        // 获取热门 或 非热门 运动列表类型
        @GET("category/list")
        Observable<CatListResp> getCatList(@QueryMap Map<String, Object> options);

        //获取赛事列表
        @GET("match/list/new")
        Observable<MatchListResp> getMatchList(@QueryMap Map<String, Object> options);

        /**
         * Match detail, with the query parameters built by getMatchDetail.
         */
        @GET("match/detail")
        Observable<MatchDetailResp> getMatchDetail(@QueryMap Map<String, Object> options);
        //其他
        @GET("other/category/list")
        Observable<EntryOtherSort> OtherMatch();






        /**
         * Absolute URLs bypass the base URL, so these config lookups do not depend on the stored
         * server address.
         */
        @GET("https://config1.example/get_new")
        Observable<RespServerUrl> getServerUrl1();
        @GET("https://config2.example/get_new")
        Observable<RespServerUrl> getServerUrl2();


        // 获取用户是否可以观看视频 和 广告
        @GET("admin/info")
        Observable<NoAdvInfoResp> getNoAdvInfo(@Query("type") int type, @Query("mid") int mid);

        /**
         * Hot search terms for the given tab.
         */
        @GET("search/hot")
        Observable<HotSearchListBean> hotSearch(@Query("tab") int tab);

        /**
         * pid is an int here, unlike the String pid of most other endpoints.
         */
        @GET("search/content")
        Observable<SearchResListBean> search(@Query("pid") int pid, @Query("tab") int tab, @Query("key") String key, @Query("pn") int pn, @Query("ps") int ps);

        //竞猜预测
        @GET("forecast/getForecastTitleInfoByMatchId")
        Observable<RecommendListBean> getForecastTitleInfoByMatchId(@Query("matchId") String matchId,
                                                                    @Query("type") int type,
                                                                    @Query("pn") int pn,
                                                                    @Query("ps") int ps);





        // 点击直播间获取房间号
        //type 1足球，2 篮球  mid 比赛ID，pid 接口ID
        @GET("words/wangyi/match/chatroom")
        Observable<EntryRoomID> getRoomId(@Query("apptype") String apptype, @Query("type") int type, @Query("mid") int mid, @Query("num") String num, @Query("pid") String pid);

        //创建IM账号
        //type 1足球，2 篮球  deviceno 设备 uuid mobile 手机号码 uid 用户id nickname 用户昵称
        @GET("words/wangyi/user/add")
        Observable<EntryCreateNimAccount> registerIMAccount(@Query("apptype") String apptype, @Query("type") int type, @Query("deivceid") String deviceno, @Query("mobile") String mobile,
                                                            @Query("uid") String uid, @Query("nickname") String nickname, @Query("pid") int pid);

        /**
         * Values must be Integers; getMatchesNumber fills type and cid.
         */
        @GET("match/date/count")
        Observable<MatchsNumber> getMatchesNumber(@QueryMap Map<String, Integer> options);


        /**
         * Ranking for one competition; type is passed through from getRank.
         */
        @GET("match/rank")
        Observable<RankBean> getRank(@Query("competitionId") int competitionId, @Query("type") int type);


        //获取 oos 临时密钥
        @GET("api/admin/au/oos-temp-key")
        Observable<CosBean> getOosTempKey();

        // 视频获取广告信息
        @GET("liveStudio/room/tips/get")
        Observable<RespVideoAdvInfo> getVideoAdv(@Query("pid") String pid, @Query("streamId") String streamId);

        // 上传deviceId
        @GET("user/add/deivce")
        Observable<AppUpdateResp> uploadDeviceInfo(@Query("apptype") int apptype, @Query("regid") String regId, @Query("deviceid") String deviceId, @Query("mobile") String mobile);

        // 获取其他赛事列表
        @GET("other/match/list")
        Observable<EntryMatchOther> getOtherMatchList(@Query("sporttype") int sporttype, @Query("matchtype") int matchtype, @Query("pn") int pn, @Query("ps") int ps);

        // IM 登录
        @GET("im-login")
        Observable<ImLoginBean> imLogin(@Query("account") String account,@Query("nickname") String nickname);

        // 游客注册
        @GET("im-visitor-register")
        Observable<ImLoginBean> imVisitorRegister(@Query("deviceNo") String deviceNo);

        // 登录验证
        @GET("im-union")
        Observable<ImLoginBean> imUnion(@Query("account") String account,@Query("code") String code,@Query("nickname") String nickname);
        // 分享文案
        @GET("sys/share/txt")
        Observable<RespAppShare> getAppShareText(@Query("pid") String pid);

        // 下载地址
        @GET("sys/getImProductHost")
        Observable<DownloadAppUrlResp> getDownloadYuanYouAppUrl(@Query("version") String apptype);

        // 语言列表
        @GET("fanyi/general/list")
        Observable<FanYiResListBean> getFanYiLang(@Query("langtype") String langtype);

        // 推送账号对应的 IM 账号
        @GET("user/jpush/account")
        Observable<RespBase> getJpushImAccount(@Query("regid") String regid);


        /**
         * pid arrives as the FanYiUtils string.
         */
        @GET("sys/app/getchannel")
        Observable<AppChannelResp> getAppChannel(@Query("pid") String pid);

        // 直播是否开放
        @GET("sys/app/getLive")
        Observable<LiveIsOpenBean> getLive(@Query("version") String apptype);

        // 发送评论
        @POST("au/news/comment")
        Observable<EntryInformationDetail> toComment(@QueryMap Map<String, Object> options);

        // 点赞
        @POST("au/news/like")
        Observable<RespBase> toLike(@QueryMap Map<String, Object> options);

        // 点赞 回复信息
        @POST("au/news/comment/like")
        Observable<RespBase> toLikeForReply(@QueryMap Map<String, Object> options);

        // 回复评论
        @POST("au/news/comment/reply")
        Observable<EntryInformationDetail> toReply(@QueryMap Map<String, Object> options);

        // 获取评论列表
        @POST("news/comment/list")
        Observable<CommentListBean> commentList(@QueryMap Map<String, Object> options);

        // 获取预测信息
        @GET("match/yuce")
        Observable<BetBean> getForecast(@QueryMap Map<String, Object> options);

        // 竞猜
        @GET("au/user/betyuce")
        Observable<EntryInformationDetail> getBet(@QueryMap Map<String, Object> options);

        // 获取资讯详情
        @GET("news/detail")
        Observable<EntryInformationDetail> getInfomationDetail(@QueryMap Map<String, Object> options);

        // 资讯类型
        @GET("news/categorylist")
        Observable<InformationCategoryResp> getInfomationCategory();

        // 资讯列表
        @GET("news/list")
        Observable<EntryInformationList> getInfomationList(@QueryMap Map<String, Object> options);

        // 会员检查
        @GET("au/user/vip")
        Observable<CheckIsVipBean> checkIsVip(@Query("id") int id, @Query("token") String token, @Query("uid") int uid, @Query("pid") String pid);

        // 视频页面广告
        @GET("advert/list")
        Observable<AdvListBean> getVideoBottomAdvList(@Query("pid") String pid, @Query("mid") String mid);

        // 校验文字
        @GET("words/wangyi/check")
        Observable<RespBase> checkWords(@Query("txt") String txt, @Query("accid") String accid, @Query("deviceid") String deviceid, @Query("mobile") String mobile, @Query("uid") String uid, @Query("pid") int pid);

    }

}
