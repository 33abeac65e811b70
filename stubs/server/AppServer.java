/*
 * Stand-in for the app's server, which cannot be had. A small HTTP server (the JDK's
 * com.sun.net.httpserver) on a loopback port: each POSTed Request{ReqHead, body} is decoded with
 * the app's own protocol/qjce structs, dispatched on ReqHead.cmdId to the handler of that command,
 * and answered with Response{RspHead, body}. Answers are computed from the catalogue
 * (stubs/server/catalogue.json: videos, categories, topics, brands, games, panoramas, glasses, hot
 * words, an app version) and from what clients sent (likes, comments, play records, screen
 * profiles, kept per account): paging through vContextData, search over names, version compares.
 * GET /files/... serves the small generated files that the catalogue's URLs name (PNG images,
 * video bytes, APK bytes, sniff scripts, WAV sounds, an ad page), with byte ranges.
 *
 * Start: java -cp ... server.AppServer [port]   (prints host:port; 0 or none picks a free port)
 * A command it does not answer yet: add on(JceCmd._Xxx, call -> ...) in registerHandlers().
 */
package server;

import com.google.gson.Gson;
import com.qq.taf.jce.HexUtil;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.qvrplay.protocol.qjce.*;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class AppServer {

    /** Answers one command; throw Refusal for an error code in the reply head. */
    public interface Handler {
        JceStruct handle(Call call) throws Exception;
    }

    /** One request: its head, its body, and the account it speaks for. */
    public static class Call {
        public final ReqHead head;
        public final byte[] body;
        public final String account;

        Call(ReqHead head, byte[] body, String account) {
            this.head = head;
            this.body = body;
            this.account = account;
        }

        public <T extends JceStruct> T req(Class<T> type) throws Exception {
            T req = type.newInstance();
            if (body != null && body.length > 0) {
                req.readFrom(new JceInputStream(body));
            }
            return req;
        }
    }

    /** An error code for the reply head (ErrorCode: -201 not exist, -202 up to date, -302 ...). */
    public static class Refusal extends RuntimeException {
        final int ret;

        public Refusal(int ret) {
            super("ret " + ret);
            this.ret = ret;
        }
    }

    /** The catalogue file's shape; field names are the qjce structs'. */
    static class Catalogue {
        List<CategoryInfo> videoCategories, gameCategories;
        List<VideoDetail> videos;
        Map<String, List<Integer>> videoCategoryItems, videoTopicItems, gameCategoryItems, gameTopicItems;
        List<VideoTopicInfo> videoTopics;
        List<VideoBrandInfo> brands;
        List<BannerInfo> videoBanners, gameBanners;
        List<GameDetail> games;
        List<GameTopicInfo> gameTopics;
        List<ScenerySpotDetail> panoramas;
        List<String> hotwords;
        List<VRManufacturer> manufacturers;
        int manufacturersVersion;
        List<SniffDomain> sniffDomains;
        int sniffVersion;
        List<ScreenProfile> screenProfiles;
        CheckSelfAppUpdateRsp appUpdate;
        boolean enableShare;
    }

    private static final int PAGE_SIZE = 20;
    private static final int APK_SIZE = 64 * 1024;

    private final HttpServer http;
    private final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();
    private final String base;
    final Catalogue catalogue;
    private int nextGuid = 1;
    private int nextCommentId = 1;
    /** Per account: liked video ids, play records by video id, accounts logged in to comments. */
    private final Map<String, Set<Integer>> likes = new HashMap<String, Set<Integer>>();
    private final Map<String, Map<Integer, VideoPlayRecord>> records = new HashMap<String, Map<Integer, VideoPlayRecord>>();
    private final Set<String> commentSessions = new HashSet<String>();
    private final Map<String, List<CommentInfo>> comments = new HashMap<String, List<CommentInfo>>();
    private final Map<String, GetUserInfoRsp> users = new HashMap<String, GetUserInfoRsp>();
    /** Each file request as "NAME RANGE" ("NAME null" without a Range), in the order they came. */
    public final List<String> fileRequests = new CopyOnWriteArrayList<String>();
    /** A pause after each 16 KB of a file body, so a download can be caught halfway. */
    public volatile int fileDelayMs;

    private AppServer(int port, File catalogueFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://" + host();
        String json = new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8);
        catalogue = new Gson().fromJson(json.replace("{base}", base), Catalogue.class);
        for (GameDetail game : catalogue.games) {
            byte[] apk = fileBytes("apk/game" + game.iId + ".apk");
            game.iSize = apk.length;
            game.sApkMD5 = md5(apk);
        }
        byte[] selfApk = fileBytes(catalogue.appUpdate.sDownloadUrl.substring((base + "/files/").length()));
        catalogue.appUpdate.iSize = selfApk.length;
        catalogue.appUpdate.sMD5 = md5(selfApk);
        registerHandlers();
        http.createContext("/files/", this::serveFile);
        http.createContext("/", this::serveProtocol);
        http.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "AppServer");
            thread.setDaemon(true);
            return thread;
        }));
    }

    /** Starts on a loopback port (0 = a free one) with the catalogue at stubs/server/catalogue.json. */
    public static AppServer start(int port) throws IOException {
        String dir = System.getProperty("appserver.catalogue", "stubs/server/catalogue.json");
        AppServer server = new AppServer(port, new File(dir));
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.host());
        Thread.currentThread().join();
    }

    /** host:port, as the app's switch_server_address preference takes it. */
    public String host() {
        return http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public String url() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** Sets the handler of a command; returns the one it replaces. */
    public Handler on(int cmdId, Handler handler) {
        return handlers.put(cmdId, handler);
    }

    // ---- protocol ----

    private void serveProtocol(HttpExchange exchange) throws IOException {
        try {
            byte[] data = readAll(exchange.getRequestBody());
            Request request = new Request();
            request.readFrom(new JceInputStream(data));
            ReqHead head = request.head;
            RspHead rspHead = new RspHead();
            rspHead.requestId = head.requestId;
            rspHead.cmdId = head.cmdId;
            rspHead.phoneGuid = head.phoneGuid == null || head.phoneGuid.isEmpty() ? newGuid() : head.phoneGuid;
            rspHead.clientIp = exchange.getRemoteAddress().getAddress().getHostAddress();
            rspHead.svrTimestamp = System.currentTimeMillis() / 1000;
            byte[] body = new byte[0];
            Handler handler = handlers.get(head.cmdId);
            if (handler == null) {
                rspHead.ret = ErrorCode._EC_FAILED;
            } else {
                try {
                    JceStruct rsp;
                    synchronized (this) {
                        rsp = handler.handle(new Call(head, request.body, account(head, rspHead)));
                    }
                    body = encode(rsp);
                } catch (Refusal refusal) {
                    rspHead.ret = refusal.ret;
                }
            }
            send(exchange, 200, encode(new Response(rspHead, body)), "application/octet-stream");
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 400, new byte[0], "text/plain");
        }
    }

    private synchronized String newGuid() {
        return "guid-" + (nextGuid++) + "-" + Long.toHexString(System.nanoTime());
    }

    /**
     * A signed-in client is known by its account, any other by its phone guid: the uin of a QQ
     * WtLogin ticket, the open id of a WeChat OAuth2 ticket. A WeChat code is first traded for an
     * OAuth2 ticket (open id and tokens made from the code), which goes back in the reply head for
     * the client to keep.
     */
    private static String account(ReqHead head, RspHead rspHead) throws Exception {
        Ticket ticket = head.ticket;
        if (ticket == null || ticket.value == null || ticket.value.length == 0) {
            return "guid:" + rspHead.phoneGuid;
        }
        JceInputStream in = new JceInputStream(ticket.value);
        switch (ticket.type) {
            case TicketType._TICKET_TYPE_QQ_WTLOGIN:
                TicketWtLogin wtLogin = new TicketWtLogin();
                wtLogin.readFrom(in);
                return "qq:" + wtLogin.uin;
            case TicketType._TICKET_TYPE_WX_OAUTH2_CODE:
                TicketOAuth2Code code = new TicketOAuth2Code();
                code.readFrom(in);
                String openId = "wx" + md5(code.code).substring(0, 16);
                rspHead.ticket = new Ticket((byte) TicketType._TICKET_TYPE_WX_OAUTH2, encode(new TicketOAuth2(openId,
                        ("token-" + openId).getBytes(), ("refresh-" + openId).getBytes(), 7200, openId)));
                return "wx:" + openId;
            case TicketType._TICKET_TYPE_WX_OAUTH2:
                TicketOAuth2 oAuth2 = new TicketOAuth2();
                oAuth2.readFrom(in);
                return "wx:" + oAuth2.openId;
            default:
                return "ticket" + ticket.type + ":" + HexUtil.bytes2HexStr(ticket.value);
        }
    }

    private void registerHandlers() {
        on(JceCmd._LoadBasicData, call -> new LoadBasicDataRsp(0, new ArrayList<String>(catalogue.hotwords)));
        on(JceCmd._GetVideoNavigation, call -> {
            // As on the game tab: the recommend page first, then one page a category.
            ArrayList<CategoryInfo> pages = new ArrayList<CategoryInfo>();
            pages.add(new CategoryInfo(0, "推荐", CategoryType._CATE_VIDEO_REC));
            pages.addAll(catalogue.videoCategories);
            return new GetVideoNavigationRsp(0, pages);
        });
        on(JceCmd._GetGameNavigation, call -> {
            // The game tab's first page is the recommend page, then one page a category.
            ArrayList<CategoryInfo> pages = new ArrayList<CategoryInfo>();
            pages.add(new CategoryInfo(0, "推荐", CategoryType._CATE_GAME_REC));
            pages.addAll(catalogue.gameCategories);
            return new GetGameNavigationRsp(0, pages);
        });
        on(JceCmd._LoadVideoRecommend, call -> new LoadVideoRecommendRsp(0, videoRecommend()));
        on(JceCmd._LoadGameRecommend, call -> new LoadGameRecommendRsp(0, gameRecommend()));
        on(JceCmd._GetVideoByCate, call -> {
            GetVideoByCateReq req = call.req(GetVideoByCateReq.class);
            Page<VideoInfo> page = page(videoInfos(items(catalogue.videoCategoryItems, req.iCateId)), req.iPageSize, req.vContextData);
            return new GetVideoByCateRsp(0, page.items, page.context, 1, page.hasNext);
        });
        on(JceCmd._GetVideoByTopic, call -> {
            GetVideoByTopicReq req = call.req(GetVideoByTopicReq.class);
            Page<VideoInfo> page = page(videoInfos(items(catalogue.videoTopicItems, req.iTopicId)), req.iPageSize, req.vContextData);
            return new GetVideoByTopicRsp(0, page.items, page.context, 1, page.hasNext);
        });
        on(JceCmd._GetVideoByBrand, call -> {
            GetVideoByBrandReq req = call.req(GetVideoByBrandReq.class);
            List<Integer> ids = new ArrayList<Integer>();
            for (VideoDetail video : catalogue.videos) {
                if (video.stBrandInfo != null && video.stBrandInfo.iId == req.iBrandId) {
                    ids.add(video.iId);
                }
            }
            Page<VideoInfo> page = page(videoInfos(ids), req.iPageSize, req.vContextData);
            return new GetVideoByBrandRsp(0, page.items, page.context, 1, page.hasNext);
        });
        on(JceCmd._GetVideoTopicList, call -> new GetVideoTopicListRsp(0, new ArrayList<VideoTopicInfo>(videoTopics())));
        on(JceCmd._GetVideoTopicInfo, call -> new GetVideoTopicInfoRsp(0,
                find(videoTopics(), call.req(GetVideoTopicInfoReq.class).iTopicId)));
        on(JceCmd._GetVideoBrandInfo, call -> new GetVideoBrandInfoRsp(0,
                find(catalogue.brands, call.req(GetVideoBrandInfoReq.class).iBrandId)));
        on(JceCmd._GetVideoDetail, call -> {
            VideoDetail video = find(catalogue.videos, call.req(GetVideoDetailReq.class).iVideoId);
            List<Integer> related = new ArrayList<Integer>(categoryOf(catalogue.videoCategoryItems, video.iId));
            related.remove((Integer) video.iId);
            return new GetVideoDetailRsp(0, video, videoInfos(related));
        });
        on(JceCmd._GetVideoPlayUrl, call -> {
            GetVideoPlayUrlReq req = call.req(GetVideoPlayUrlReq.class);
            VideoDetail video = find(catalogue.videos, req.iVideoId);
            HashMap<Integer, String> urls = new HashMap<Integer, String>();
            for (Integer quality : video.vVideoQuality) {
                if (req.bReqAll || req.vReqClarity == null || req.vReqClarity.contains(quality)) {
                    urls.put(quality, base + "/files/video/" + video.iId + "_" + quality + ".mp4");
                }
            }
            return new GetVideoPlayUrlRsp(0, video.iId, video.stVideoSource.sUrl, urls);
        });
        on(JceCmd._GetGameByCate, call -> {
            GetGameByCateReq req = call.req(GetGameByCateReq.class);
            Page<GameInfo> page = page(gameInfos(items(catalogue.gameCategoryItems, req.iCateId)), req.iPageSize, req.vContextData);
            return new GetGameByCateRsp(0, page.items, page.context, 1, page.hasNext);
        });
        on(JceCmd._GetGameByTopic, call -> {
            GetGameByTopicReq req = call.req(GetGameByTopicReq.class);
            Page<GameInfo> page = page(gameInfos(items(catalogue.gameTopicItems, req.iTopicId)), req.iPageSize, req.vContextData);
            return new GetGameByTopicRsp(0, page.items, page.context, 1, page.hasNext);
        });
        on(JceCmd._GetGameTopicList, call -> new GetGameTopicListRsp(0, new ArrayList<GameTopicInfo>(gameTopics())));
        on(JceCmd._GetGameTopicInfo, call -> new GetGameTopicInfoRsp(0,
                find(gameTopics(), call.req(GetGameTopicInfoReq.class).iTopicId)));
        on(JceCmd._GetGameDetail, call -> {
            GameDetail game = find(catalogue.games, call.req(GetGameDetailReq.class).iGameId);
            List<Integer> related = new ArrayList<Integer>(categoryOf(catalogue.gameCategoryItems, game.iId));
            related.remove((Integer) game.iId);
            return new GetGameDetailRsp(0, game, gameInfos(related));
        });
        on(JceCmd._GetScenerySpotList, call -> {
            GetScenerySpotListReq req = call.req(GetScenerySpotListReq.class);
            List<ScenerySpotInfo> all = new ArrayList<ScenerySpotInfo>();
            for (ScenerySpotDetail spot : catalogue.panoramas) {
                spot.iPicNum = spot.vPictures.size();
                all.add(copy(spot, ScenerySpotInfo.class));
            }
            Page<ScenerySpotInfo> page = page(all, req.iPageSize, req.vContextData);
            return new GetScenerySpotListRsp(0, page.items, page.context, 1, page.hasNext, all.size());
        });
        on(JceCmd._GetScenerySpotDetail, call -> {
            ScenerySpotDetail spot = find(catalogue.panoramas, call.req(GetScenerySpotDetailReq.class).iScenerySpotId);
            spot.iPicNum = spot.vPictures.size();
            return new GetScenerySpotDetailRsp(0, spot);
        });
        on(JceCmd._SearchContent, call -> {
            String keyword = call.req(SearchContentReq.class).sKeyword.toLowerCase(Locale.ROOT);
            List<Integer> videoIds = new ArrayList<Integer>();
            for (VideoDetail video : catalogue.videos) {
                if (!keyword.isEmpty() && video.sName.toLowerCase(Locale.ROOT).contains(keyword)) {
                    videoIds.add(video.iId);
                }
            }
            List<Integer> gameIds = new ArrayList<Integer>();
            for (GameDetail game : catalogue.games) {
                if (!keyword.isEmpty() && game.sName.toLowerCase(Locale.ROOT).contains(keyword)) {
                    gameIds.add(game.iId);
                }
            }
            return new SearchContentRsp(0, keyword, videoInfos(videoIds), gameInfos(gameIds));
        });
        registerAccountHandlers();
        registerVrHandlers();
        registerSystemHandlers();
    }

    /** Likes, play records, comments and the user's profile, kept per account. */
    private void registerAccountHandlers() {
        on(JceCmd._GetVideoLike, call -> new GetVideoLikeRsp(0, new ArrayList<Integer>(likesOf(call.account))));
        on(JceCmd._CommitVideoLike, call -> {
            likesOf(call.account).addAll(call.req(CommitVideoLikeReq.class).vVideoId);
            return new CommitVideoLikeRsp(0, new ArrayList<Integer>(likesOf(call.account)));
        });
        on(JceCmd._DeleteVideoLike, call -> {
            likesOf(call.account).removeAll(call.req(DeleteVideoLikeReq.class).vVideoId);
            return new DeleteVideoLikeRsp(0, new ArrayList<Integer>(likesOf(call.account)));
        });
        on(JceCmd._GetPlayRecord, call -> new GetPlayRecordRsp(0, recordList(call.account)));
        on(JceCmd._CommitPlayRecord, call -> {
            for (VideoPlayRecord record : call.req(CommitPlayRecordReq.class).vVideoPlayRecord) {
                VideoPlayRecord old = recordsOf(call.account).get(record.iId);
                if (old == null || old.lPlayTime <= record.lPlayTime) {
                    recordsOf(call.account).put(record.iId, record);
                }
            }
            return new CommitPlayRecordRsp(0, recordList(call.account));
        });
        on(JceCmd._DeletePlayRecord, call -> {
            DeletePlayRecordReq req = call.req(DeletePlayRecordReq.class);
            if (req.iClearAll != 0) {
                recordsOf(call.account).clear();
            } else if (req.vVideoRecordId != null) {
                recordsOf(call.account).keySet().removeAll(req.vVideoRecordId);
            }
            return new DeletePlayRecordRsp(0, recordList(call.account));
        });
        on(JceCmd._GetUserInfo, call -> {
            GetUserInfoReq req = call.req(GetUserInfoReq.class);
            GetUserInfoRsp user = users.get(call.account);
            if (user == null) {
                // A WeChat account brings no profile of its own: it gets a name from its open id.
                String nick = req.sNickName != null && !req.sNickName.isEmpty() || !call.account.startsWith("wx:")
                        ? req.sNickName : "微信用户" + call.account.substring(call.account.length() - 4);
                user = new GetUserInfoRsp(0, req.sPortraitUrl, nick, 0, call.account);
                users.put(call.account, user);
            }
            return user;
        });
        on(JceCmd._LoginComment, call -> {
            commentSessions.add(call.account);
            return new LoginCommentRsp(0);
        });
        on(JceCmd._GetCommentList, call -> {
            GetCommentListReq req = call.req(GetCommentListReq.class);
            Page<CommentInfo> page = page(commentsOf(req.sPostId), req.iPageSize, req.vContextData);
            return new GetCommentListRsp(0, page.items, page.context, 1, page.hasNext);
        });
        on(JceCmd._WriteComment, call -> {
            WriteCommentReq req = call.req(WriteCommentReq.class);
            requireCommentSession(call);
            GetUserInfoRsp user = users.get(call.account);
            CommentUserInfo poster = new CommentUserInfo(call.account.startsWith("wx:") ? AccountType._ACCOUNT_WECHAT
                    : call.account.startsWith("qq:") ? AccountType._ACCOUNT_QQ : AccountType._ACCOUNT_UNKNOWN, posterId(call.account), user != null ? user.sNickName : "", user != null ? user.sPortraitUrl : "");
            String id = "c" + (nextCommentId++);
            commentsOf(req.sPostId).add(0, new CommentInfo(id, poster, (int) (System.currentTimeMillis() / 1000), req.sText));
            return new WriteCommentRsp(0, id, "");
        });
        on(JceCmd._DelComment, call -> {
            DelCommentReq req = call.req(DelCommentReq.class);
            requireCommentSession(call);
            Iterator<CommentInfo> it = commentsOf(req.sPostId).iterator();
            while (it.hasNext()) {
                CommentInfo comment = it.next();
                if (comment.sCommentId.equals(req.sCommentId)) {
                    if (!comment.stPostUser.sUserId.equals(posterId(call.account))) {
                        throw new Refusal(ErrorCode._EC_FAILED);
                    }
                    it.remove();
                    return new DelCommentRsp(0, req.sCommentId);
                }
            }
            throw new Refusal(ErrorCode._EC_RES_NOT_EXIST);
        });
        on(JceCmd._GetPostCommentNumber, call -> {
            HashMap<String, Integer> counts = new HashMap<String, Integer>();
            for (String postId : call.req(GetPostCommentNumberReq.class).vPostId) {
                counts.put(postId, commentsOf(postId).size());
            }
            return new GetPostCommentNumberRsp(counts);
        });
        on(JceCmd._UserEventReport, call -> {
            UserEventReportReq req = call.req(UserEventReportReq.class);
            if (req.eEventType == UserEventReportType._USR_EVENT_REPORT_TYPE_VIDEO_LIKE) {
                for (VideoDetail video : catalogue.videos) {
                    if (video.iId == req.iResId) {
                        // iVer: up to when (seconds) iLike counts the likes; the app adds its newer ones.
                        video.iLike++;
                        video.iVer = (int) (System.currentTimeMillis() / 1000);
                    }
                }
            }
            return new UserEventReportRsp(0);
        });
    }

    /** A poster as the app knows its user: a QQ user by the uin, a WeChat user by the union id. */
    private static String posterId(String account) {
        return account.startsWith("qq:") ? account.substring(3) : account;
    }

    private void requireCommentSession(Call call) {
        if (!commentSessions.contains(call.account)) {
            throw new Refusal(ErrorCode._EC_COMMENT_SESSION_INVALID);
        }
    }

    /** The VR front end's commands: the same catalogue as VR structs. */
    private void registerVrHandlers() {
        on(JceCmd._VRGetVideoNavigation, call -> {
            ArrayList<VRCategoryInfo> cats = new ArrayList<VRCategoryInfo>();
            for (CategoryInfo cat : catalogue.videoCategories) {
                if (cat.eType == CategoryType._CATE_VIDEO) {
                    cats.add(copy(cat, VRCategoryInfo.class));
                }
            }
            return new VRGetVideoNavigationRsp(0, cats);
        });
        on(JceCmd._VRGetVideoByCate, call -> {
            VRGetVideoByCateReq req = call.req(VRGetVideoByCateReq.class);
            List<VRVideo> all = vrVideos(items(catalogue.videoCategoryItems, req.iCateId));
            Page<VRVideo> page = page(all, req.iPageSize, req.vContextData);
            return new VRGetVideoByCateRsp(0, page.items, page.context, 1, page.hasNext, all.size());
        });
        on(JceCmd._VRGetVideoTopicList, call -> {
            VRGetVideoTopicListReq req = call.req(VRGetVideoTopicListReq.class);
            List<VRVideoTopicInfo> all = new ArrayList<VRVideoTopicInfo>();
            for (VideoTopicInfo topic : videoTopics()) {
                all.add(copy(topic, VRVideoTopicInfo.class));
            }
            Page<VRVideoTopicInfo> page = page(all, req.iPageSize, req.vContextData);
            return new VRGetVideoTopicListRsp(0, page.items, page.context, 1, page.hasNext, all.size());
        });
        on(JceCmd._VRGetVideoTopicInfo, call -> new VRGetVideoTopicInfoRsp(0,
                copy(find(videoTopics(), call.req(VRGetVideoTopicInfoReq.class).iTopicId), VRVideoTopicInfo.class)));
        on(JceCmd._VRGetVideoByTopic, call -> {
            VRGetVideoByTopicReq req = call.req(VRGetVideoByTopicReq.class);
            List<VRVideo> all = vrVideos(items(catalogue.videoTopicItems, req.iTopicId));
            Page<VRVideo> page = page(all, req.iPageSize, req.vContextData);
            return new VRGetVideoByTopicRsp(0, page.items, page.context, 1, page.hasNext, all.size());
        });
        on(JceCmd._VRGetVideo, call -> new VRGetVideoRsp(0,
                copy(find(catalogue.videos, call.req(VRGetVideoReq.class).iVideoId), VRVideo.class)));
        on(JceCmd._VRLoadVideoRecommend, call -> {
            ArrayList<VRVideoRecommendItem> items = new ArrayList<VRVideoRecommendItem>();
            for (BannerInfo banner : catalogue.videoBanners) {
                items.add(vrItem(VRVideoRecommendItemType._VR_VIDEO_RECITEM_TYPE_BANNER, copy(banner, VRBannerInfo.class)));
            }
            for (VideoTopicInfo topic : videoTopics()) {
                items.add(vrItem(VRVideoRecommendItemType._VR_VIDEO_RECITEM_TYPE_VIDEO_TOPIC, copy(topic, VRVideoTopicInfo.class)));
            }
            for (VRVideo video : vrVideos(ids(catalogue.videos))) {
                items.add(vrItem(VRVideoRecommendItemType._VR_VIDEO_RECITEM_TYPE_VIDEO, video));
            }
            return new VRLoadVideoRecommendRsp(0, items);
        });
    }

    /** Start-up, glasses, sniffing, self update and the reports. */
    private void registerSystemHandlers() {
        on(JceCmd._LoadConfig, call -> new LoadConfigRsp(0, catalogue.enableShare));
        on(JceCmd._GetVRManufacturer, call -> {
            if (call.req(GetVRManufacturerReq.class).iCVersion == catalogue.manufacturersVersion) {
                throw new Refusal(ErrorCode._EC_VER_UP_TO_DATE);
            }
            return new GetVRManufacturerRsp(0, new ArrayList<VRManufacturer>(catalogue.manufacturers), catalogue.manufacturersVersion);
        });
        on(JceCmd._GetSniffDomain, call -> {
            if (call.req(GetSniffDomainReq.class).iCVersion == catalogue.sniffVersion) {
                throw new Refusal(ErrorCode._EC_VER_UP_TO_DATE);
            }
            return new GetSniffDomainRsp(0, catalogue.sniffVersion, new ArrayList<SniffDomain>(catalogue.sniffDomains));
        });
        on(JceCmd._GetScreenProfile, call -> {
            String model = call.req(GetScreenProfileReq.class).sBuildModel;
            for (ScreenProfile profile : catalogue.screenProfiles) {
                if (profile.sBuildModel.equalsIgnoreCase(model)) {
                    return new GetScreenProfileRsp(0, profile);
                }
            }
            throw new Refusal(ErrorCode._EC_RES_NOT_EXIST);
        });
        on(JceCmd._ReportScreenProfile, call -> {
            ReportScreenProfileReq req = call.req(ReportScreenProfileReq.class);
            // Width and height in metres, from pixels and dots per inch.
            catalogue.screenProfiles.add(new ScreenProfile(req.sBuildModel, req.iWidthPixels / req.fXDpi * 0.0254f,
                    req.iHeightPixels / req.fYDpi * 0.0254f, 0.003f));
            return new ReportScreenProfileRsp(0);
        });
        on(JceCmd._CheckSelfAppUpdate, call -> {
            CheckSelfAppUpdateReq req = call.req(CheckSelfAppUpdateReq.class);
            CheckSelfAppUpdateRsp rsp = copy(catalogue.appUpdate, CheckSelfAppUpdateRsp.class);
            rsp.iChannel = req.iChannel;
            rsp.bUpdate = number(rsp.sVersionCode) > number(req.sVersionCode);
            return rsp;
        });
        on(JceCmd._ReportSniffStatus, call -> report(call.req(ReportSniffStatusReq.class), new ReportSniffStatusRsp(0)));
        on(JceCmd._ReportPlayStatus, call -> report(call.req(ReportPlayStatusReq.class), new ReportPlayStatusRsp(0)));
    }

    private static JceStruct report(JceStruct req, JceStruct rsp) {
        System.out.println("AppServer report: " + req.getClass().getSimpleName());
        return rsp;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- computed pages ----

    /** Banner, topics, the newest videos, then one section per video category (its first four videos). */
    private ArrayList<VideoRecommendBlock> videoRecommend() throws Exception {
        ArrayList<VideoRecommendBlock> blocks = new ArrayList<VideoRecommendBlock>();
        VideoRecommendBlock banner = new VideoRecommendBlock();
        banner.eType = VideoRecommendBlockType._VIDEO_RECBLK_TYPE_BANNER;
        banner.vBanners = new ArrayList<BannerInfo>(catalogue.videoBanners);
        blocks.add(banner);
        VideoRecommendBlock topics = block(VideoRecommendBlockType._VIDEO_RECBLK_TYPE_TOPIC, "Topics",
                RecommendBlockMoreAction._RBMA_VIDEO_TOPIC_LIST, 0);
        topics.vTopic = new ArrayList<VideoTopicInfo>(videoTopics());
        blocks.add(topics);
        List<Integer> newest = ids(catalogue.videos);
        Collections.reverse(newest);
        VideoRecommendBlock daily = block(VideoRecommendBlockType._VIDEO_RECBLK_TYPE_DAILY, "New", RecommendBlockMoreAction._RBMA_NONE, 0);
        daily.vDaily = videoInfos(newest.subList(0, Math.min(4, newest.size())));
        blocks.add(daily);
        for (CategoryInfo cat : catalogue.videoCategories) {
            if (cat.eType != CategoryType._CATE_VIDEO) {
                continue;
            }
            List<Integer> ids = items(catalogue.videoCategoryItems, cat.iId);
            VideoRecommendBlock section = block(VideoRecommendBlockType._VIDEO_RECBLK_TYPE_SECTION, cat.sName,
                    RecommendBlockMoreAction._RBMA_VIDEO_CATE, cat.iId);
            section.vSection = videoInfos(ids.subList(0, Math.min(4, ids.size())));
            blocks.add(section);
        }
        return blocks;
    }

    private static VideoRecommendBlock block(int type, String title, int action, int target) {
        VideoRecommendBlock block = new VideoRecommendBlock();
        block.eType = type;
        block.sHeadTitle = title;
        block.sHeadMore = action == RecommendBlockMoreAction._RBMA_NONE ? "" : "More";
        block.eAction = action;
        block.iTargetId = target;
        block.bHeadShow = true;
        return block;
    }

    private ArrayList<GameRecommendBlock> gameRecommend() throws Exception {
        ArrayList<GameRecommendBlock> blocks = new ArrayList<GameRecommendBlock>();
        GameRecommendBlock banner = new GameRecommendBlock();
        banner.eType = GameRecommendBlockType._GAME_RECBLK_TYPE_BANNER;
        banner.vBanners = new ArrayList<BannerInfo>(catalogue.gameBanners);
        blocks.add(banner);
        GameRecommendBlock topics = copy(block(GameRecommendBlockType._GAME_RECBLK_TYPE_TOPIC, "Topics",
                RecommendBlockMoreAction._RBMA_GAME_TOPIC_LIST, 0), GameRecommendBlock.class);
        topics.vTopic = new ArrayList<GameTopicInfo>(gameTopics());
        blocks.add(topics);
        for (CategoryInfo cat : catalogue.gameCategories) {
            if (cat.eType != CategoryType._CATE_GAME) {
                continue;
            }
            GameRecommendBlock section = copy(block(GameRecommendBlockType._GAME_RECBLK_TYPE_SECTION, cat.sName,
                    RecommendBlockMoreAction._RBMA_GAME_CATE, cat.iId), GameRecommendBlock.class);
            section.vSection = gameInfos(items(catalogue.gameCategoryItems, cat.iId));
            blocks.add(section);
        }
        return blocks;
    }

    /** Topics with their counts and plays summed from their videos. */
    private List<VideoTopicInfo> videoTopics() {
        for (VideoTopicInfo topic : catalogue.videoTopics) {
            List<Integer> ids = items(catalogue.videoTopicItems, topic.iId);
            topic.iNum = ids.size();
            topic.iPlayed = 0;
            for (VideoDetail video : catalogue.videos) {
                topic.iPlayed += ids.contains(video.iId) ? video.iPlayed : 0;
            }
        }
        return catalogue.videoTopics;
    }

    private List<GameTopicInfo> gameTopics() {
        for (GameTopicInfo topic : catalogue.gameTopics) {
            List<Integer> ids = items(catalogue.gameTopicItems, topic.iId);
            topic.iNum = ids.size();
            topic.iDownloaded = 0;
            for (GameDetail game : catalogue.games) {
                topic.iDownloaded += ids.contains(game.iId) ? game.iDownloaded : 0;
            }
        }
        return catalogue.gameTopics;
    }

    static class Page<T> {
        ArrayList<T> items;
        byte[] context;
        int hasNext;
    }

    /** vContextData holds the offset of the next page as text; empty for the first page. */
    static <T> Page<T> page(List<T> all, int size, byte[] context) {
        int start = context == null || context.length == 0 ? 0 : number(new String(context, StandardCharsets.UTF_8));
        int end = Math.min(all.size(), start + (size > 0 ? size : PAGE_SIZE));
        Page<T> page = new Page<T>();
        page.items = new ArrayList<T>(all.subList(Math.min(start, end), end));
        page.hasNext = end < all.size() ? 1 : 0;
        page.context = String.valueOf(end).getBytes(StandardCharsets.UTF_8);
        return page;
    }

    private static List<Integer> items(Map<String, List<Integer>> lists, int id) {
        List<Integer> ids = lists.get(String.valueOf(id));
        if (ids == null) {
            throw new Refusal(ErrorCode._EC_RES_NOT_EXIST);
        }
        return ids;
    }

    private static List<Integer> categoryOf(Map<String, List<Integer>> lists, int id) {
        for (List<Integer> ids : lists.values()) {
            if (ids.contains(id)) {
                return ids;
            }
        }
        return Collections.emptyList();
    }

    private static List<Integer> ids(List<?> structs) throws Exception {
        List<Integer> ids = new ArrayList<Integer>();
        for (Object struct : structs) {
            ids.add(struct.getClass().getField("iId").getInt(struct));
        }
        return ids;
    }

    /** The struct whose iId is id, else -201. */
    private static <T> T find(List<T> structs, int id) throws Exception {
        for (T struct : structs) {
            if (struct.getClass().getField("iId").getInt(struct) == id) {
                return struct;
            }
        }
        throw new Refusal(ErrorCode._EC_RES_NOT_EXIST);
    }

    /** The structs with these ids, each copied into the given type. */
    private static <T> ArrayList<T> copies(List<?> structs, List<Integer> ids, Class<T> type) throws Exception {
        ArrayList<T> copies = new ArrayList<T>();
        for (Integer id : ids) {
            copies.add(copy(find(structs, id), type));
        }
        return copies;
    }

    private ArrayList<VideoInfo> videoInfos(List<Integer> ids) throws Exception {
        return copies(catalogue.videos, ids, VideoInfo.class);
    }

    private ArrayList<VRVideo> vrVideos(List<Integer> ids) throws Exception {
        return copies(catalogue.videos, ids, VRVideo.class);
    }

    private ArrayList<GameInfo> gameInfos(List<Integer> ids) throws Exception {
        return copies(catalogue.games, ids, GameInfo.class);
    }

    private static VRVideoRecommendItem vrItem(int type, JceStruct body) {
        return new VRVideoRecommendItem(new VRVideoRecommendItemHead(type, 0, 0), encode(body));
    }

    /** A new struct of the given type with the same-named fields of from. */
    static <T> T copy(Object from, Class<T> type) throws Exception {
        T to = type.newInstance();
        for (Field field : type.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Field source = from.getClass().getField(field.getName());
                if (field.getType().isAssignableFrom(source.getType())) {
                    field.set(to, source.get(from));
                }
            } catch (NoSuchFieldException e) {
                // left at its default
            }
        }
        return to;
    }

    private Set<Integer> likesOf(String account) {
        return likes.computeIfAbsent(account, key -> new TreeSet<Integer>());
    }

    private Map<Integer, VideoPlayRecord> recordsOf(String account) {
        return records.computeIfAbsent(account, key -> new HashMap<Integer, VideoPlayRecord>());
    }

    /** Newest first. */
    private ArrayList<VideoPlayRecord> recordList(String account) {
        ArrayList<VideoPlayRecord> list = new ArrayList<VideoPlayRecord>(recordsOf(account).values());
        Collections.sort(list, (a, b) -> Long.compare(b.lPlayTime, a.lPlayTime));
        return list;
    }

    private List<CommentInfo> commentsOf(String postId) {
        return comments.computeIfAbsent(postId, key -> new ArrayList<CommentInfo>());
    }

    // ---- files ----

    /** /files/img/NAME.png, /files/video/..., /files/apk/..., /files/sniff/..., /files/audio/..., /files/ad/...; honours one byte range. */
    private void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] data = fileBytes(name);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".js") ? "application/javascript" : name.endsWith(".wav") ? "audio/wav"
                : name.endsWith(".html") ? "text/html" : "video/mp4";
        String range = exchange.getRequestHeaders().getFirst("Range");
        fileRequests.add(name + " " + range);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            int from = Integer.parseInt(bounds[0]);
            int to = bounds[1].isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(bounds[1]));
            if (from >= data.length) {
                send(exchange, 416, new byte[0], type);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            sendFile(exchange, 206, Arrays.copyOfRange(data, from, to + 1), type);
        } else {
            sendFile(exchange, 200, data, type);
        }
    }

    private void sendFile(HttpExchange exchange, int status, byte[] data, String type) throws IOException {
        if (fileDelayMs <= 0) {
            send(exchange, status, data, type);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = 0; at < data.length; at += 16 * 1024) {
                out.write(data, at, Math.min(16 * 1024, data.length - at));
                out.flush();
                Thread.sleep(fileDelayMs);
            }
        } catch (IOException | InterruptedException e) {
            // the client went away (a paused download)
        }
    }

    /** The same bytes for the same name: a one-colour PNG, a one-second tone, a small page, or name-seeded bytes. */
    public static byte[] fileBytes(String name) throws IOException {
        Random random = new Random(name.hashCode());
        if (name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = 0x404040 | random.nextInt(0xFFFFFF);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }
        if (name.endsWith(".js")) {
            return "// sniff script of the server stand-in: reports no URLs\n".getBytes(StandardCharsets.UTF_8);
        }
        if (name.endsWith(".html")) {
            return ("<html><body><p>" + name + ", a page of the server stand-in</p></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        if (name.endsWith(".wav")) {
            // One second of a name-seeded tone, 8 kHz, 8-bit mono.
            byte[] tone = new byte[8000];
            int hertz = 220 + random.nextInt(440);
            for (int i = 0; i < tone.length; i++) {
                tone[i] = (byte) (100 * Math.sin(2 * Math.PI * hertz * i / 8000));
            }
            AudioInputStream sound = new AudioInputStream(new ByteArrayInputStream(tone), new AudioFormat(8000, 8, 1, true, false), tone.length);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            AudioSystem.write(sound, AudioFileFormat.Type.WAVE, out);
            return out.toByteArray();
        }
        byte[] data = new byte[name.endsWith(".apk") ? APK_SIZE : 16 * 1024];
        random.nextBytes(data);
        return data;
    }

    // ---- plumbing ----

    static byte[] encode(JceStruct struct) {
        JceOutputStream out = new JceOutputStream();
        struct.writeTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] data, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            return HexUtil.bytes2HexStr(MessageDigest.getInstance("MD5").digest(data)).toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
