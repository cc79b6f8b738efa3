/*
 * Stand-in for the app server's account and VIP services: SMS code, phone login, user info, VIP
 * plans and orders. No SMS is sent: the code is printed. A user is VIP only when this server's
 * record says so, and only a test's own call of setVip sets that record; no order or setting does.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountApi {
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();   // phone -> SMS code
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();  // token -> phone
    private static final Map<String, Long> vipUntil = new ConcurrentHashMap<>();  // phone -> VIP expiry ms
    private static final Map<String, String> lastPlan = new ConcurrentHashMap<>(); // phone -> plan last ordered
    private static final String[][] PLANS = {
            {"1", "月度会员", "18.00", "18.00"}, {"2", "季度会员", "38.00", "38.00"}, {"3", "年度会员", "98.00", "98.00"}};

    /** For tests: the user of phone is VIP until the given time in ms (0 ends it). */
    public static void setVip(String phone, long until) {
        vipUntil.put(phone, until);
    }

    /** For tests: the SMS code last issued to phone (also printed). */
    public static String codeOf(String phone) {
        return codes.get(phone);
    }

    private static JSONObject user(String phone) throws Exception {
        long until = vipUntil.getOrDefault(phone, 0L);
        boolean vip = until > System.currentTimeMillis();
        return new JSONObject().put("name", "用户" + phone.substring(phone.length() - 4)).put("photo", "")
                .put("vip_id", vip ? lastPlan.getOrDefault(phone, "") : "").put("time", until);
    }

    private static String[] plan(String id) {
        for (String[] p : PLANS) if (p[0].equals(id)) return p;
        return null;
    }

    public static void register(StubServer s) {
        s.route("/api/v1/sms-send", f -> {
            String phone = f.get("phone");
            if (phone == null || !phone.matches("\\d{11}")) return fail("请输入正确的手机号");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("[AccountApi] SMS code for " + phone + ": " + code);
            return ok("");
        });
        s.route("/api/v1/mobile-login", f -> {
            String phone = f.get("phone"), code = f.get("code");
            if (phone == null || code == null || !code.equals(codes.get(phone))) return fail("验证码错误");
            codes.remove(phone);
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, phone);
            return ok(new JSONObject().put("token", token).put("user", user(phone)));
        });
        s.route("/api/v1/user-info", f -> {
            String phone = tokens.get(String.valueOf(f.get("token")));
            return phone == null ? fail("请先登录") : ok(user(phone));
        });
        s.route("/api/v1/vip-list", f -> {
            JSONArray list = new JSONArray();
            for (String[] p : PLANS)
                list.put(new JSONObject().put("id", p[0]).put("name", p[1]).put("zfb_money", p[2]).put("wx_money", p[3]));
            return ok(new JSONObject().put("list", list).put("wx_pay", true).put("zfb_pay", true));
        });
        s.route("/api/v1/vip-order", f -> {
            String phone = tokens.get(String.valueOf(f.get("token")));
            if (phone == null) return fail("请先登录");
            String[] p = plan(f.get("vip_id"));
            if (p == null) return fail("套餐不存在");
            lastPlan.put(phone, p[0]);
            String no = "A" + System.currentTimeMillis() + random.nextInt(1000);
            if ("wx".equals(f.get("pay_type"))) {
                return ok(new JSONObject().put("appid", "wx0000000000000000").put("partnerid", "1900000000")
                        .put("prepayid", "wx" + no).put("package", "Sign=WXPay")
                        .put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                        .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", "stub"));
            }
            if (!"zfb".equals(f.get("pay_type"))) return fail("不支持的支付方式");
            String biz = new JSONObject().put("out_trade_no", no).put("total_amount", p[2]).put("subject", p[1]).toString();
            return ok("app_id=2021000000000000&method=alipay.trade.app.pay&biz_content="
                    + URLEncoder.encode(biz, "UTF-8") + "&sign=stub");
        });
    }
}
