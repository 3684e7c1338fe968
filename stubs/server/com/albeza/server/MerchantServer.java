/*
 * Stand-in for the merchant platform server that ApiUtil names (API_HOST_URL), which can't be had here.
 * One JDK com.sun.net.httpserver program, in memory, on 127.0.0.1: it answers the endpoints the jobs call in
 * the app's envelope {"header":{"succeed":..,"errMsg":..},"body":..} from what earlier requests stored, and
 * wrong input gets succeed:false with a message. It issues its own RSA key through the public-data call and
 * decrypts with it what the app encrypts. The app reaches it through its own setting (change_key, core_url).
 * Run alone: java com.albeza.server.MerchantServer [port]
 */
package com.albeza.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

public class MerchantServer {

    /** The path ApiUtil.API_HOST_URL ends with; core_url is http://127.0.0.1:PORT + this. */
    public static final String BASE = "/core2/";

    /** A registered user of the platform. */
    public static class Account {
        public String phone;
        public String password;
        public String userId;
        public String userName = "";
        public String merchantNo = "";
        public String merchantName = "";
        public String merStatus = "";
        public String manage = "1";
        // What the home screens show (HomeRoutes), amounts in yuan; a new merchant has none of it.
        public BigDecimal unsettled = BigDecimal.ZERO;                              // collected, not yet settled
        public final Map<String, BigDecimal> collected = new ConcurrentHashMap<>(); // collected per day (yyyy-MM-dd)
        public BigDecimal bonus = BigDecimal.ZERO;                                  // encouragement gold (鼓励金)
        public double rechargeCoupons;                                              // super-point coupons
        public BigDecimal profitBalance = BigDecimal.ZERO;                          // profit wallet, not withdrawn
        public final Map<String, BigDecimal> profits = new ConcurrentHashMap<>();   // profit earned per day
        public String recommender = "";                 // user id of the super-push user who brought this one
        public String services = "pos,qr,fast";         // collection services opened: pos, superPos, qr, fast
        public boolean zjxOn, zjxEveryTimes;            // fund protection chosen, and bought with every payment
        public String servicePhone = "";                // the service phone of "contact us"; empty: the app's own
        public final List<Map<String, Object>> notices = new CopyOnWriteArrayList<>(); // notices, newest first
        // What ScreenRoutes2 answers from: the business address and type, super-point coupons bought and the
        // fees they paid, and the collection services applied for.
        public String province = "", city = "", district = "", detailAddress = "";
        public String merchantTypeNo = "", merchantTypeName = "";
        public final List<Map<String, Object>> coupons = new CopyOnWriteArrayList<>();
        public final List<Map<String, Object>> usedCoupons = new CopyOnWriteArrayList<>();
        public final List<Map<String, Object>> products = new CopyOnWriteArrayList<>();

        /** A super-point coupon bought, valid from start to end (yyyy-MM-dd HH:mm:ss). */
        public void addCoupon(String name, int faceValue, int balance, int usedCount, String start, String end) {
            coupons.add(map("couponName", name, "faceValue", faceValue, "balance", balance, "usedCount", usedCount,
                    "startTime", start, "endTime", end));
        }

        /** A transaction fee paid with these coupons; status "4": they expired unused instead. */
        public void addUsedCoupons(String couponNos, String status, String fee, String time) {
            usedCoupons.add(0, map("couponNos", couponNos, "couponStatus", status, "verificationFee", fee,
                    "createTime", time));
        }

        /** A collection service applied for: status 1, 2 checking, 3 refused, 4 open; jhCode its collection code. */
        public void addProduct(String bpId, String name, String status, String jhCode, boolean upgradable) {
            products.add(map("bp_id", bpId, "bp_name", name, "status", status, "jh_code", jhCode,
                    "up_flag", upgradable ? "1" : "", "using_flag", "", "reexamine_status", "",
                    "rely_hardware", empty(jhCode) ? "1" : "0", "link", "", "remark",
                    "4".equals(status) ? "已开通" : "3".equals(status) ? "审核未通过" : "审核中"));
        }
        // What ScreenRoutes answers from: the payment password (empty: none set yet), profit withdrawn per day,
        // and the risk team's requests for the merchant's reply, newest first.
        public String payPwd = "";
        public final Map<String, BigDecimal> profitsWithdrawn = new ConcurrentHashMap<>();
        public final List<Map<String, Object>> replyRequests = new CopyOnWriteArrayList<>();
        // What ScreenRoutes3 answers from: the agent and product a referral (recommender) offers this user, and
        // the onboarding photos the merchant sent, each with the review's verdict.
        public String agentNo = "", superPushBpId = "";
        public final List<Map<String, Object>> photos = new CopyOnWriteArrayList<>();

        /** A photo sent for item mriId (9 ID front, 10 ID back, 8 hand-held, 11 bank card); refused: send again. */
        public void addPhoto(String mriId, String itemName, boolean refused) {
            photos.add(map("mri_id", mriId, "item_name", itemName, "photo", "", "content", "",
                    "status", refused ? "2" : "1"));
        }

        /** A request to reply about a payment; merStatus "0" not replied, "1" reply refused, "2" replied. */
        public void addReplyRequest(String orderNo, String origOrderNo, String riskDealMsg, String riskStatus,
                String merStatus) {
            replyRequests.add(0, map("orderNo", orderNo, "origOrderNo", origOrderNo, "riskDealMsg", riskDealMsg,
                    "riskStatus", riskStatus, "merStatus", merStatus, "createTime", System.currentTimeMillis()));
        }
        // What ScreenRoutes4 answers from: the goods of this merchant's shop (its shop id is its userId), the orders
        // placed and bill numbers issued to it, and the card readers bound to it.
        public final List<Map<String, Object>> goods = new CopyOnWriteArrayList<>();
        public final List<Map<String, Object>> orders = new CopyOnWriteArrayList<>();
        public final List<Map<String, Object>> terminals = new CopyOnWriteArrayList<>();

        /** Goods of the shop at a price in yuan ("12.50"). */
        public void addGoods(String name, String price) {
            goods.add(map("name", name, "shop_price", price, "goods_img", "", "amount", 0));
        }

        // Payments collected (card, quick, QR), newest first: what the payment routes store with addPayment and
        // the record routes read, each a map under the names of the app's record beans (RecordInfo,
        // RecordDetailInfo): order_no, trans_time (millis), trans_amount (yuan), pay_method ("1" card, "2" "3" "5"
        // QR, "4" quick), settlement_method ("0" T0, "1" T1), settle_status / settle_status_n, trans_status_n,
        // and what a route adds: account_no, bank_name, device_sn, acq_reference_no, merchant_fee, isZJX, ...
        public final List<Map<String, Object>> payments = new CopyOnWriteArrayList<>();

        /** A payment collected now; counts into today's collected sum and the unsettled sum. */
        public Map<String, Object> addPayment(String orderNo, BigDecimal amount, String payMethod,
                String settlementMethod) {
            Map<String, Object> payment = map("order_no", orderNo, "trans_time", System.currentTimeMillis(),
                    "trans_amount", HomeRoutes.yuan(amount), "pay_method", payMethod,
                    "settlement_method", settlementMethod, "settle_status", "0", "settle_status_n", "未结算",
                    "trans_status_n", "交易成功", "merchant_no", merchantNo, "merchant_name", merchantName, "isZJX", "0");
            payments.add(0, payment);
            collected.merge(HomeRoutes.today(), amount, BigDecimal::add);
            unsettled = unsettled.add(amount);
            return payment;
        }

        // Records, settlements and the wallet (RecordRoutes, HomeRoutes): the home page's banners (name and
        // link), the re-examination tip of the log-in (empty: none), the settlement card, the fee of a withdrawal,
        // and the settlements paid to the card, newest first, each under the names of the app's AccountInfo and
        // AccountDetailInfo: id, create_time (millis), settle_type ("1" T0, "0" T1, "2" a withdrawal), amount,
        // fee_amount, out_amount, settle_status ("1" paid), ...
        public final List<Map<String, Object>> banners = new CopyOnWriteArrayList<>();
        public String reexamineTipMsg = "";
        public String settleCardNo = "6222021001122334455", settleBank = "工商银行";
        public BigDecimal withdrawFee = new BigDecimal("2.00");
        public final List<Map<String, Object>> settlements = new CopyOnWriteArrayList<>();

        /** A banner of the home page that opens the link. */
        public void addBanner(String name, String link) {
            banners.add(map("banner_name", name, "banner_link", link, "bannner_type", ""));
        }

        /**
         * The platform's settlement run: pays the unsettled T0 (settleType "1") or T1 ("0") payments to the card;
         * or a withdrawal ("2") of all of them.
         */
        public Map<String, Object> settle(String settleType, BigDecimal fee) {
            String method = "2".equals(settleType) ? null : "1".equals(settleType) ? "0" : "1";
            return RecordRoutes.settle(this, method, null, settleType, fee);
        }

        // What ReaderRoutes and CardPayRoutes answer from (card readers and card payments): the
        // readers the merchant applied for; the acquiring merchants a source-1 payment may go through, per area
        // (groupCode, city) and category (sys_value, sys_name), each with its day quota in yuan; the risk checks the
        // platform asks for: the card holder's verification (mustValidate), a face check of the merchant (refused while
        // faceMismatch), or a stop with this message (error F002).
        public final List<Map<String, Object>> acqMerchants = new CopyOnWriteArrayList<>();
        public final List<Map<String, Object>> terminalApplies = new CopyOnWriteArrayList<>(); // readers applied for
        public boolean mustValidate, faceCheck, faceMismatch;
        public String riskStop = "";

        /** An application for a reader of this type, newest first; status "0" waiting, "1" done, "2" in hand. */
        public void addTerminalApply(String hpName, String mobile, String address, String status, String remark) {
            terminalApplies.add(0, map("hp_name", hpName, "mobilephone", mobile, "address", address, "status", status,
                    "remark", remark, "create_time", String.valueOf(System.currentTimeMillis()), "merchant_name",
                    merchantName, "merchant_no", merchantNo, "agent_name", agentNo));
        }

        public void addAcqMerchant(String groupCode, String city, String typeValue, String typeName, String acqMerchantNo,
                String acqMerchantName, String dayQuota) {
            acqMerchants.add(map("groupCode", groupCode, "city", city, "sys_value", typeValue, "sys_name", typeName,
                    "acqMerchantNo", acqMerchantNo, "acqMerchantName", acqMerchantName, "dayQuota", dayQuota));
        }

        // What QuickPayRoutes and CreditCardRoutes answer from (quick collection, payment password, bound cards):
        // whether the old payment password was just checked, so that a new one may be set, the cards bound, the
        // channel the platform routes quick payments to (WF_ZQ: the bank's own page), and the quick orders by number.
        public boolean payPwdChecked;
        public final List<Map<String, Object>> creditCards = new CopyOnWriteArrayList<>();
        public String quickChannel = "KJ";
        public final Map<String, Map<String, Object>> quickOrders = new ConcurrentHashMap<>();
        // What QrPayRoutes answers from: the merchant's QR gather code and the QR orders (a code for one amount,
        // a customer's payment code charged).
        public String qrGatherCode = "";
        public final List<Map<String, Object>> qrOrders = new CopyOnWriteArrayList<>();

        /** A card reader bound for a collection service; its number under both names the app's beans read. */
        public void addTerminal(String sn, String typeName, String bpName) {
            terminals.add(map("SN", sn, "sn", sn, "type_name", typeName, "bp_name", bpName, "image_url", ""));
        }
        // What the promotion routes answer from (SuperPushRoutes, AdvertRoutes, ShopRoutes): the login flags
        // of the referral tab (empty: tab 2 is the shop list instead, and hidden), the VIP tab and the ally grid item,
        // the VIP page's business number and sign key, when the user registered, the referral profit's withdrawals
        // (newest first; to the settlement card above), and the trade shop this user keeps (listed when named).
        public String showSuperPush = "0", showVipScore = "0", ally = "0", businessNo = "", vipScoreKey = "";
        public long registered = System.currentTimeMillis();
        public final List<Map<String, Object>> superPushCash = new CopyOnWriteArrayList<>();
        public String shopName = "", shopAddress = "";
        // What OnboardingRoutes answers from (onboarding): the pictures uploaded (stored name -> bytes),
        // and the application sent (save_into_info's fields), which waits for the review while merStatus is "1".
        public final Map<String, Long> uploads = new ConcurrentHashMap<>();
        public final Map<String, String> application = new ConcurrentHashMap<>();

        // What ProfileRoutes answers from (merchant profile): the settlement card — holder, ID number,
        // card number, bank area, branch and its code, the phone the bank holds — and per collection service
        // (bp_id) its rates, its limits and the items of the merchant's data its review refused (mri_id: 2 account
        // name, 3 account number, 15 bank area, 4 branch, 5 branch code, 6 ID number, 7 business address).
        public String cardName = "", idCardNo = "", cardNo = "", cardArea = "", cardBranch = "", cardCnaps = "",
                cardPhone = "";
        public final Map<String, List<Map<String, Object>>> rates = new ConcurrentHashMap<>();
        public final Map<String, List<Map<String, Object>>> quotas = new ConcurrentHashMap<>();
        public final Map<String, List<String>> refused = new ConcurrentHashMap<>();

        /** A rate of a collection service for a card type, e.g. "0.60%". */
        public void addRate(String bpId, String serviceName, String cardType, String rate) {
            rates.computeIfAbsent(bpId, k -> new CopyOnWriteArrayList<>()).add(map("service_name", serviceName,
                    "card_type", cardType, "holidays_mark", "全天", "rate", rate));
        }

        /** A limit of a collection service for a card type: yuan a payment and a day, payments a card a day. */
        public void addQuota(String bpId, String serviceName, String cardType, String perPayment, String perDay,
                String perCardDay) {
            quotas.computeIfAbsent(bpId, k -> new CopyOnWriteArrayList<>()).add(map("service_name", serviceName,
                    "card_type", cardType, "holidays_mark", "全天", "single_count_amount", perPayment,
                    "single_day_amount", perDay, "single_daycard_count", perCardDay));
        }

        // Messages and feedback: the notices above are what mer_message_url pages through (HomeRoutes);
        // the feedback the user sent (MessageRoutes), each with its problem type, text and photo's file name.
        public final List<Map<String, Object>> feedbacks = new CopyOnWriteArrayList<>();

        /** A notice issued now, put first; show status "1" (shown once) or "2" (once a day) makes it an announcement that pops up on Home within a day. */
        public void addNotice(String title, String content, String link, String showStatus) {
            long now = System.currentTimeMillis();
            notices.add(0, map("nt_id", String.valueOf(notices.size() + 1), "title", title, "content", content,
                    "link", link, "message_img", "", "title_img", "", "show_status", showStatus, "create_time", now,
                    "issued_time", now, "valid_begin_time", now - 60000, "valid_end_time", now + 86400000L));
        }

        // Risk control and survey orders (RiskRoutes): the answers sent to the risk team's requests
        // (replyRequests), newest first, and the survey (dispute) orders the platform sent this merchant, newest
        // first, each with its replies, newest first. The login shows the survey-order menu while there are any.
        public final List<Map<String, Object>> riskAnswers = new CopyOnWriteArrayList<>();
        public final List<Map<String, Object>> surveyOrders = new CopyOnWriteArrayList<>();

        /** An answer sent earlier to the risk team's request riskOrderNo about payment origOrderNo. */
        public Map<String, Object> addRiskAnswer(String riskOrderNo, String origOrderNo, String riskDealMsg,
                String replyRemark) {
            long now = System.currentTimeMillis();
            Map<String, Object> answer = map("answerOrderNo", "A" + now + riskAnswers.size(), "riskOrderNo", riskOrderNo,
                    "origOrderNo", origOrderNo, "riskDealMsg", riskDealMsg, "riskTime", now, "replyRemark", replyRemark,
                    "repayTime", now, "replyFilesName", new ArrayList<String>(), "replyFilesUrl", new ArrayList<String>());
            riskAnswers.add(0, answer);
            return answer;
        }

        /**
         * A survey order about the payment transOrderNo, waiting for a reply: payMethod 1 card, 2 WeChat, 3 Alipay,
         * 4 quick; created and to be replied by the dates given (yyyy-MM-dd). trans_status "1" (success) unless set.
         */
        public Map<String, Object> addSurveyOrder(String orderNo, String transOrderNo, String cardNo, String referenceNo,
                String payMethod, String amount, String createDate, String replyEndDate) {
            Map<String, Object> order = map("order_no", orderNo, "trans_order_no", transOrderNo,
                    "acq_reference_no", referenceNo, "trans_account_no", cardNo, "pay_method", payMethod,
                    "trans_status", "1", "trans_amount", amount, "create_time", createDate, "reply_end_time", replyEndDate,
                    "reply_status", "0", "deal_status", "0", "deal_remark", "",
                    "replies", new CopyOnWriteArrayList<Map<String, Object>>());
            surveyOrders.add(0, order);
            return order;
        }
        // Rewards (RewardRoutes): the daily sign-in reward offered to this merchant (zero: none runs), the
        // times a day it may be taken, for how many days its encouragement gold lasts, and the sign-ins per day
        // (yyyy-MM-dd). The encouragement gold received (giving_list), newest first: each coupon with its
        // coupon_code ("1" register, "2" sign-in, "6" bought), face_value, balance left and rem used.
        public BigDecimal signInReward = BigDecimal.ZERO;
        public int signInsPerDay = 1, signInDays = 30;
        public final Map<String, Integer> signIns = new ConcurrentHashMap<>();
        public final List<Map<String, Object>> bonusCoupons = new CopyOnWriteArrayList<>();
        // Fees paid with encouragement gold (findCouponUsedDetail), newest first: couponNo, tid (the payment's
        // order_no), usedbalance, usedTime, cancelVerificationType, type ("4" a chosen-merchant fee, else a
        // withdrawal fee).
        public final List<Map<String, Object>> bonusUses = new CopyOnWriteArrayList<>();
        // The happy-send / happy-returns promotion the merchant is in (activityNo empty: none; "008" and "009"
        // are happy-returns): its text, period (yyyy-MM-dd), the amount frozen to take part, the collections to
        // reach, when and by which card payment the merchant took part (0: not yet) and whether the frozen amount
        // was withdrawn after the target.
        public String happyActivityNo = "", happyText = "", happyStart = "", happyEnd = "", happyJoinOrder = "";
        public BigDecimal happyPrice = BigDecimal.ZERO, happyTarget = BigDecimal.ZERO;
        public long happyJoined;
        public boolean happyWithdrawn;

        /** Encouragement gold given now (coupon code "1" register, "2" sign-in, "6" bought), lasting this many days. */
        public void giveBonus(String couponCode, String name, String amount, int days) {
            RewardRoutes.addBonus(this, couponCode, name, new BigDecimal(amount), days);
        }

        /** A fee of the payment orderNo paid with encouragement gold, taken from the oldest coupons first. */
        public void useBonus(String orderNo, BigDecimal fee, String type) {
            RewardRoutes.useBonus(this, orderNo, fee, type);
        }
    }

    /** Settings of the public-data call: the update prompt and the privacy protocol's version. */
    public volatile int downFlag = 0;
    public volatile String downloadUrl = "";
    public volatile String verDesc = "";
    public volatile int protocolVer = 1;
    /** The package of the new version that app/update.apk serves; null: none published. */
    public volatile byte[] updateApk;
    /** The partner's app that the ally page offers for download (AdvertRoutes); null: none published. */
    public volatile byte[] partnerApk;
    /** The problem types feedback is filed under, code to name (MessageRoutes). */
    public final Map<String, String> feedbackTypes = new ConcurrentHashMap<>();

    /** Card issuers by BIN, a card number's first six digits: {bank name, 借记卡 or 贷记卡}; card/auth reads them. */
    public final Map<String, String[]> cardBins = new ConcurrentHashMap<>();
    /** Card numbers whose issuer declines payments. */
    public final java.util.Set<String> declinedCards = ConcurrentHashMap.newKeySet();

    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    // Onboarding (OnboardingRoutes): the reader KSNs and collection codes (psn) the platform issued, each
    // with its agent; the liveness channel it assigns (JSKJ LinkFace, XSKJ MiniVision); whether its review approves
    // the applications that wait for it.
    final Map<String, String> codeAgents = new ConcurrentHashMap<>();
    public volatile String livenessChannel = "JSKJ";
    public volatile boolean reviewApproves;
    final Map<String, String> picCodes = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, String> verified = new ConcurrentHashMap<>();
    final Map<String, Account> tokens = new ConcurrentHashMap<>();
    final Map<String, Map<String, Object>> adverts = new ConcurrentHashMap<>();
    /** The packages of encouragement gold (couponCode "6") and super points (none) on sale (RewardRoutes). */
    final List<Map<String, Object>> packages = new CopyOnWriteArrayList<>();
    final Map<String, Function<Map<String, String>, Object>> routes = new LinkedHashMap<>();
    final SecureRandom random = new SecureRandom();
    final Gson gson = new GsonBuilder().serializeNulls().create();
    final KeyPair keys;
    private final HttpServer http;
    private int userCount = 10000;
    private int advertCount;

    public MerchantServer(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048); // room for the 117-character pieces of AllUtils.setReqParam, UTF-8 Chinese text included
        keys = generator.generateKeyPair();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(BASE, this::handle);
        http.createContext("/gather/", this::handle); // the QR gather pages (QrPayRoutes) at the host's root
        AccountRoutes.register(this);
        AdvertRoutes.register(this);
        HomeRoutes.register(this);
        UpdateRoutes.register(this);
        ScreenRoutes2.register(this);
        ScreenRoutes.register(this);
        ScreenRoutes3.register(this);
        ScreenRoutes4.register(this);
        OnboardingRoutes.register(this);
        MessageRoutes.register(this);
        RiskRoutes.register(this);
        SettingsRoutes.register(this);
        SuperPushRoutes.register(this);
        ShopRoutes.register(this);
        ReaderRoutes.register(this);
        CardPayRoutes.register(this);
        RecordRoutes.register(this);
        ProfileRoutes.register(this);
        QuickPayRoutes.register(this);
        CreditCardRoutes.register(this);
        QrPayRoutes.register(this);
        RewardRoutes.register(this);
    }

    public static MerchantServer start(int port) throws Exception {
        MerchantServer server = new MerchantServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address to save as core_url. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + BASE;
    }

    /** The SMS code last "sent" to a phone for a type (100010 register, 100021 reset, ...). */
    public String smsCode(String phone, String type) {
        return smsCodes.get(phone + "/" + type);
    }

    /** The code drawn on the picture captcha of a key. */
    public String picCode(String key) {
        return picCodes.get(key);
    }

    public Account account(String phone) {
        return accounts.get(phone);
    }

    /** Adds a user as the platform would hold one, e.g. an approved merchant. */
    public Account addAccount(String phone, String password) {
        Account a = new Account();
        a.phone = phone;
        a.password = password;
        a.userId = String.valueOf(++userCount);
        a.userName = phone;
        accounts.put(phone, a);
        return a;
    }

    /**
     * Offers an advert under a code of ConstantsDiff (lancherSp: launch advert, loginOrRegist: login page, homeBanner1
     * and homeBanner3: home banners): a picture of this type ("pic" or "gif") that the launch screen shows for
     * seconds, at most effNumber times a day and at least timeNumber seconds apart. Each offer gets its own number
     * (indexNumber, so the app fetches the new picture), returned, and a link that resolves to its page (AdvertRoutes).
     */
    public synchronized String offerAdvert(String code, String type, String title, int seconds, int effNumber,
            int timeNumber) {
        int n = ++advertCount;
        adverts.put(code, map("type", type, "img", url() + "advAuth/media?type=" + type + "&id=" + n, "video", "",
                "link", url() + "advAuth/adLink?id=" + n, "title", title, "secondTtype", String.valueOf(seconds),
                "indexNumber", String.valueOf(n), "effNumber", String.valueOf(effNumber),
                "timeNumber", String.valueOf(timeNumber)));
        return String.valueOf(n);
    }

    /** Takes the advert of a code off: the query finds none, and its link no longer resolves. */
    public void withdrawAdvert(String code) {
        adverts.remove(code);
    }

    /**
     * Puts a package on sale: encouragement gold (couponCode "6") or super points (""), its price in yuan, the
     * days it lasts, the points it gives and gives on top (100 a yuan of fees), and how many are left.
     */
    public void offerPackage(String couponCode, String name, String price, int days, int count, int gift,
            int stock) {
        packages.add(map("id", String.valueOf(packages.size() + 1), "couponCode", couponCode, "coupon_name", name,
                "coupon_amount", price, "effective_days", String.valueOf(days), "count_recharge", String.valueOf(count),
                "gift_recharge", String.valueOf(gift), "coupon_explain", "得" + (count + gift) + "鼓励金可抵"
                        + HomeRoutes.yuan(new BigDecimal(count + gift).movePointLeft(2)) + "元交易手续费",
                "stock", stock));
    }

    /** Issues a reader KSN or a collection code (psn) through an agent, as the platform hands them out. */
    public void issueCode(String code, String agentNo) {
        codeAgents.put(code, agentNo);
    }

    /** A call of a logged-in user, found by the request's token. */
    void userRoute(String path, BiFunction<Account, Map<String, String>, Object> handler) {
        route(path, p -> {
            Account a = tokens.get(String.valueOf(p.get("token")));
            return a == null ? fail("登录已失效，请重新登录") : handler.apply(a, p);
        });
    }

    /** A call of a logged-in user who is a merchant (has a merchant number). */
    void merchantRoute(String path, BiFunction<Account, Map<String, String>, Object> handler) {
        userRoute(path, (a, p) -> empty(a.merchantNo) ? fail("请先完善资料") : handler.apply(a, p));
    }

    void route(String path, Function<Map<String, String>, Object> handler) {
        routes.put(path, handler);
    }

    // ---- envelope -------------------------------------------------------------------------------------------

    static Map<String, Object> ok(Object body) {
        return envelope(true, "", body);
    }

    static Map<String, Object> fail(String message) {
        return envelope(false, message, null);
    }

    static Map<String, Object> envelope(boolean succeed, String message, Object body) {
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("succeed", succeed);
        header.put("errMsg", message);
        header.put("error", succeed ? "" : "E001");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("header", header);
        out.put("body", body);
        return out;
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Rows per page of the lists the stand-in answers. */
    static final int PAGE_SIZE = 10;

    /** A page number from 1, as the app sends it; the first page for none, 0 or a wrong one. */
    static int pageNumber(String s) {
        try {
            return Math.max(1, Integer.parseInt(s.trim()));
        } catch (RuntimeException e) {
            return 1;
        }
    }

    /** The rows of a page (numbered from 1). */
    static <T> List<T> page(List<T> rows, int number) {
        int from = Math.min(rows.size(), (number - 1) * PAGE_SIZE);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    static <T> List<T> page(List<T> rows, String number) {
        return page(rows, pageNumber(number));
    }

    /** How many pages the rows fill. */
    static int pages(List<?> rows) {
        return (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    /** An amount in yuan of a request, or null. */
    static BigDecimal amount(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    String code(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** Decrypts what the app's EncRSA encrypted with the public key of get_pub_data. */
    String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    // ---- HTTP -----------------------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath().substring(uri.getPath().startsWith(BASE) ? BASE.length() : 1);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(uri.getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(body, type, params);
            }
            System.out.println("[server] " + exchange.getRequestMethod() + " " + path + " " + params.keySet());
            Function<Map<String, String>, Object> handler = routes.get(path);
            Object answer = handler == null ? fail("暂不支持该业务") : handler.apply(params);
            if (answer instanceof String) {
                send(exchange, 200, "text/html;charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                send(exchange, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png", (byte[]) answer);
            } else {
                send(exchange, 200, "application/json;charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void parseForm(String form, Map<String, String> into) throws IOException {
        if (empty(form)) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** A PNG of the code in 3x5 block digits, scaled up, dark on light. */
    static byte[] captchaPng(String code) {
        String[] font = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
                "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};
        int scale = 6;
        BufferedImage image = new BufferedImage((code.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xEEF2F7);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            String glyph = font[code.charAt(i) - '0'];
            for (int p = 0; p < 15; p++) {
                if (glyph.charAt(p) == '1') {
                    for (int dx = 0; dx < scale; dx++) {
                        for (int dy = 0; dy < scale; dy++) {
                            image.setRGB(((i * 4 + 1) + p % 3) * scale + dx, (1 + p / 3) * scale + dy, 0x1E3A8A);
                        }
                    }
                }
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        MerchantServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("merchant server stand-in at " + server.url());
    }
}
