// Stand-in (with WalletServer) for the wallet server: the calls of the wallet SDK (WepayApi), each
// answered from WalletState.
package walletserver;

import static walletserver.WalletServer.answer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import walletserver.WalletServer.Failure;
import walletserver.WalletState.Bank;
import walletserver.WalletState.Card;
import walletserver.WalletState.Order;
import walletserver.WalletState.Token;
import walletserver.WalletState.TradeRecord;
import walletserver.WalletState.Wallet;

public class WepayRoutes {

    static final String SUCCESS = "SUCCESS", FAIL = "FAIL";

    public static void register(WalletServer server) {
        WalletState state = server.state;
        server.post("wepay/cardList", call -> {
            List<Map<String, Object>> cards = new ArrayList<>();
            for (Card card : call.wallet().cards) {
                Bank bank = state.banks.get(card.bin);
                cards.add(answer("bindCardId", card.bindCardId, "bankName", bank.bankName, "bankCardType", bank.bankCardType,
                        "bankCardNumberDesc", "**** **** **** " + last4(card.cardNumber),
                        "bankLogoUrl", bank.logoColor == null ? null : "http://localhost:" + server.port + "/logo/" + card.bin + ".png"));
            }
            return answer("status", SUCCESS, "cards", cards);
        });
        server.post("wepay/unbind", call -> {
            String id = call.str("bindCardId");
            if (!call.wallet().cards.removeIf(card -> card.bindCardId.equals(id))) throw new Failure(404, "银行卡不存在");
            return answer("status", SUCCESS, "bindCardId", id);
        });
        server.post("wepay/checkTradePassword", call -> {
            Wallet wallet = call.wallet();
            if (wallet.payPassword == null) return answer("status", FAIL, "safeStatus", FAIL, "code", "EJ0000301", "cause", "尚未设置支付密码");
            if (!wallet.payPassword.equals(call.str("password")))
                return answer("status", FAIL, "safeStatus", FAIL, "code", "EJ0000302", "cause", "支付密码错误，请重试");
            return answer("status", SUCCESS, "safeStatus", SUCCESS);
        });
        server.post("wepay/authSingleIdCardNo", call -> {
            Wallet wallet = call.wallet();
            if (!wallet.idCardNo.equalsIgnoreCase(String.valueOf(call.str("idNum"))))
                return answer("status", SUCCESS, "authStatus", FAIL, "cause", "身份证号码与实名信息不符");
            wallet.recoveryStep = 1;
            return answer("status", SUCCESS, "authStatus", SUCCESS);
        });
        server.post("wepay/bindCard", call -> {
            Wallet wallet = call.wallet();
            String number = String.valueOf(call.str("cardNumber"));
            boolean recovery = call.bool("isForgetPassword");
            if (!number.matches("\\d{12,19}")) return answer("status", FAIL, "cause", "银行卡号格式不正确");
            if (recovery && wallet.recoveryStep < 1) return answer("status", FAIL, "cause", "请先验证身份证号码");
            Card card = wallet.cards.stream().filter(c -> c.cardNumber.equals(number)).findFirst().orElse(null);
            if (card != null && !recovery) return answer("status", FAIL, "cause", "该银行卡已绑定");
            if (card == null) {
                card = new Card();
                card.bin = state.banks.keySet().stream().filter(number::startsWith).findFirst().orElse(null);
                if (card.bin == null) return answer("status", FAIL, "cause", "暂不支持该银行的卡");
                card.cardNumber = number;
                card.bindCardId = state.nextId("C");
                wallet.cards.add(card);
            }
            if (recovery) wallet.recoveryStep = 2;
            return answer("status", SUCCESS, "bindCardId", card.bindCardId);
        });
        server.post("wepay/setPassword", call -> {
            Wallet wallet = call.wallet();
            String original = call.str("originalPayPassWord"), password = String.valueOf(call.str("payPassword"));
            if (!password.matches("\\d{6}")) return answer("status", FAIL, "cause", "支付密码须为6位数字");
            if (original != null ? !original.equals(wallet.payPassword) : wallet.payPassword != null && wallet.recoveryStep < 2)
                return answer("status", FAIL, "cause", original != null ? "原支付密码错误" : "请先完成身份验证");
            wallet.payPassword = password;
            wallet.recoveryStep = 0;
            return answer("status", SUCCESS);
        });
        server.post("wepay/realNameInfo", call -> {
            Wallet wallet = call.wallet();
            WalletState.IdCardPhoto photo = wallet.idCardPhoto;
            String picStatus = photo == null ? "未上传" : expired(photo.period) ? "已过期" : "已上传";
            return answer("status", SUCCESS, "nameDesc", "*" + wallet.name.substring(1), "nationality", wallet.nationality,
                    "idCardType", wallet.idCardType, "idCardNoDesc", wallet.idCardNo.substring(0, 4) + "**********" + last4(wallet.idCardNo),
                    "idCardPicStatus", picStatus, "idCardValidity", photo == null ? null : photo.period);
        });
        server.post("wepay/ocr", call -> {
            // no character recognition: a readable photo gives the fields of the wallet's own ID card
            Wallet wallet = call.wallet();
            if (decode(call.str("image")).length == 0) return answer("status", FAIL, "cause", "未识别到身份证");
            if (call.num("side") == 2) return answer("status", SUCCESS, "issue", wallet.issue, "period", wallet.period);
            String id = wallet.idCardNo;
            return answer("status", SUCCESS, "name", wallet.name, "address", wallet.address, "nation", wallet.nation, "idCardNumber", id,
                    "birthday", id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14),
                    "sex", (id.charAt(16) - '0') % 2 == 1 ? "男" : "女");
        });
        server.post("wepay/idCardPicSubmit", call -> {
            Wallet wallet = call.wallet();
            byte[] front = decode(call.str("frontImage")), back = decode(call.str("backImage"));
            String period = call.str("period");
            if (front.length == 0 || back.length == 0) return answer("orderStatus", FAIL, "tipsMessage", "身份证照片无效");
            if (!wallet.idCardNo.equalsIgnoreCase(String.valueOf(call.str("idCardNumber"))))
                return answer("orderStatus", FAIL, "tipsMessage", "身份证号码与实名信息不符");
            if (period == null || expired(period)) return answer("orderStatus", FAIL, "tipsMessage", "身份证已过有效期");
            WalletState.IdCardPhoto photo = new WalletState.IdCardPhoto();
            photo.period = period;
            photo.frontBytes = front.length;
            photo.backBytes = back.length;
            photo.uploadTime = WalletState.now();
            wallet.idCardPhoto = photo;
            return answer("orderStatus", SUCCESS, "tipsMessage", "上传成功");
        });
        server.post("wepay/auth", call -> auth(call, state));
    }

    /**
     * Carries out the business bound to the token: a certificate business hands out the wallet's
     * certificate (the manual one rests on the face check just done, without a token); a recharge or
     * withdrawal completes its order and moves the balance.
     */
    static Map<String, Object> auth(WalletServer.Call call, WalletState state) {
        Wallet wallet = call.wallet();
        String business = String.valueOf(call.str("businessCode"));
        Token token = null;
        if (!"MANUAL_CHECK_CER".equals(business)) {
            token = state.tokens.get(String.valueOf(call.str("tokenId")));
            if (token == null || !token.walletId.equals(wallet.walletId)) return answer("status", FAIL, "cause", "token无效");
            if (token.used) return answer("status", FAIL, "cause", "token已使用");
            if (!token.business.equals(business)) return answer("status", FAIL, "cause", "token与业务不符");
        }
        Map<String, Object> result;
        if (business.endsWith("_CHECK_CER")) {
            String certificate = state.nextId("CER-" + wallet.merchantId + "-" + wallet.walletId + "-");
            state.certificates.put(wallet.merchantId + "/" + wallet.walletId, certificate);
            result = answer("status", SUCCESS, "certificate", certificate);
        } else if (business.equals("RECHARGE") || business.equals("WITHHOLDING")) {
            result = complete(wallet, state.orders.get(token.orderId), state);
        } else {
            return answer("status", FAIL, "cause", "不支持的业务: " + business);
        }
        if (token != null && SUCCESS.equals(result.get("status"))) token.used = true;
        return result;
    }

    /** Completes a recharge (balance up) or withdrawal (balance down by amount and fee) and records the trade. */
    static Map<String, Object> complete(Wallet wallet, Order order, WalletState state) {
        if (order == null || !"PROCESS".equals(order.status)) return answer("status", FAIL, "cause", "订单不存在或已处理");
        boolean recharge = order.type.equals("RECHARGE");
        long change = recharge ? order.amount : -(order.amount + order.fee);
        order.finishTime = WalletState.now();
        if (wallet.balance + change < 0) {
            order.status = FAIL;
            return answer("status", FAIL, "cause", "余额不足");
        }
        wallet.balance += change;
        order.status = SUCCESS;
        Card card = wallet.cards.stream().filter(c -> c.bindCardId.equals(order.bindCardId)).findFirst().orElse(null);
        TradeRecord record = new TradeRecord();
        record.tradeRecordId = state.nextId("T");
        record.tradeType = recharge ? "WEBOX_RECHARGE" : "WEBOX_WITHHOLDING";
        record.direction = recharge ? "INCREASE" : "DECREASE";
        record.summary = recharge ? "充值" : "提现";
        record.amount = order.amount;
        record.fee = order.fee;
        record.bankName = card == null ? null : state.banks.get(card.bin).bankName;
        record.bankCardNumber = card == null ? null : card.cardNumber.substring(0, 4) + "****" + last4(card.cardNumber);
        record.serialNumber = order.orderId;
        record.paymentType = "BANK_CARD";
        record.status = SUCCESS;
        record.completeDateTime = order.finishTime;
        wallet.tradeRecords.add(record);
        return answer("status", SUCCESS, "orderId", order.orderId);
    }

    static String last4(String s) {
        return s.substring(s.length() - 4);
    }

    static byte[] decode(String base64) {
        try {
            return base64 == null ? new byte[0] : Base64.getDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    /** Whether an ID card's period "yyyy.MM.dd-yyyy.MM.dd" has ended ("长期" never ends). */
    static boolean expired(String period) {
        String end = period.substring(period.indexOf('-') + 1);
        try {
            return !end.equals("长期") && new SimpleDateFormat("yyyy.MM.dd").parse(end).before(new Date());
        } catch (ParseException e) {
            throw new Failure(400, "有效期格式不正确: " + period);
        }
    }
}
