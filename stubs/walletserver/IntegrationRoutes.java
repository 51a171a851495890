// Stand-in (with WalletServer) for the wallet server: the calls of the integration SDK
// (IntegrationRequestApi), each answered from WalletState. Amounts are in fen, months "yyyy-MM".
package walletserver;

import static walletserver.WalletServer.answer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import walletserver.WalletServer.Call;
import walletserver.WalletServer.Failure;
import walletserver.WalletState.Card;
import walletserver.WalletState.Order;
import walletserver.WalletState.RedPacket;
import walletserver.WalletState.Token;
import walletserver.WalletState.TradeRecord;
import walletserver.WalletState.Wallet;

public class IntegrationRoutes {

    static final String SUCCESS = "SUCCESS";

    public static void register(WalletServer server) {
        WalletState state = server.state;
        server.post("integration/createToken", call -> {
            Wallet wallet = call.wallet();
            String business = String.valueOf(call.str("businessType"));
            if (!business.equals("ACCESS_CARDlIST") && !business.equals("ACCESS_SAFETY")) throw new Failure(400, "不支持的业务: " + business);
            return answer("token", token(state, wallet, business, null));
        });
        server.post("integration/walletQuery", call -> {
            Wallet wallet = call.wallet();
            return answer("balance", String.valueOf(wallet.balance), "nameDesc", "*" + wallet.name.substring(1),
                    "idCardNoDesc", wallet.idCardNo.substring(0, 4) + "**********" + WepayRoutes.last4(wallet.idCardNo));
        });
        server.post("integration/agreement", call -> {
            String site = "http://localhost:" + server.port + "/agreement/" + call.wallet().merchantId;
            return answer("status", SUCCESS, "userServiceAgreement", "《钱包用户服务协议》", "privacyPolicy", "《钱包隐私政策》",
                    "statementInformation", "钱包服务由商户" + call.merchantId + "提供", "website", site,
                    "userServiceAgreementURL", site + "/service.html", "privacyPolicyURL", site + "/privacy.html", "websiteURL", site);
        });
        server.post("integration/rechargeCreate", call -> {
            Wallet wallet = call.wallet();
            long amount = call.num("amount");
            if (amount <= 0) throw new Failure(400, "充值金额须大于0");
            return createOrder(state, wallet, call.str("requestId"), "RECHARGE", amount, 0, "");
        });
        server.post("integration/rechargeQuery", call -> orderAnswer(state, order(call, "RECHARGE")));
        server.post("integration/caclArrivalAmount", call -> {
            long amount = call.num("amount"), fee = withdrawFee(call.wallet(), amount);
            return answer("amount", String.valueOf(amount), "arrivalAmount", String.valueOf(amount - fee),
                    "tips", "手续费" + yuan(fee) + "元");
        });
        server.post("integration/createWithDrawOrder", call -> {
            long amount = call.num("amount"), fee = withdrawFee(call.wallet(), amount);
            return createOrder(state, call.wallet(), call.str("requestId"), "WITHHOLDING", amount - fee, fee, call.str("bindCardId"));
        });
        server.post("integration/withDrawQuery", call -> orderAnswer(state, order(call, "WITHHOLDING")));
        server.post("integration/tradeRecordBill", call -> {
            List<Map<String, Object>> records = new ArrayList<>();
            String type = call.str("tradeType"), direction = call.str("direction");
            for (TradeRecord r : newestFirst(call.wallet().tradeRecords, r -> r.completeDateTime)) {
                if (!r.deleted && r.completeDateTime.startsWith(call.str("queryMonth")) && matches(direction, r.direction) && ofKind(type, r.tradeType)) {
                    records.add(answer("tradeRecordId", r.tradeRecordId, "direction", r.direction, "tradeType", r.tradeType,
                            "summary", r.summary, "completeDateTime", r.completeDateTime, "amount", String.valueOf(r.amount + r.fee)));
                }
            }
            return answer("records", page(records, call));
        });
        server.post("integration/tradeRecordDetail", call -> {
            TradeRecord r = call.wallet().tradeRecords.stream().filter(t -> !t.deleted && t.tradeRecordId.equals(call.str("tradeRecordId")))
                    .findFirst().orElseThrow(() -> new Failure(404, "交易记录不存在"));
            return answer("amount", String.valueOf(r.amount + r.fee), "tradeType", r.tradeType, "direction", r.direction, "summary", r.summary,
                    "bankName", r.bankName, "bankCardNumber", r.bankCardNumber, "paymentType", r.paymentType,
                    "refundType", r.tradeType.endsWith("_REFUND") ? r.paymentType : null, "arrivalAmount", String.valueOf(r.amount),
                    "completeDateTime", r.completeDateTime, "requestId", r.tradeRecordId, "serialNumber", r.serialNumber, "remark", r.remark);
        });
        server.post("integration/tradeRecordDelete", call -> {
            Wallet wallet = call.wallet();
            String id = call.str("tradeRecordId");
            List<String> deleted = new ArrayList<>();
            for (TradeRecord r : wallet.tradeRecords) {
                if (!r.deleted && r.tradeRecordId.equals(id)) {
                    r.deleted = true;
                    deleted.add(id);
                }
            }
            for (RedPacket p : wallet.redPackets) {
                if (!p.deleted && p.id.equals(id)) {
                    p.deleted = true;
                    deleted.add(id);
                }
            }
            return answer("successRecordIds", deleted);
        });
        server.post("integration/tradeRedPacket", call -> {
            String start = call.str("startMonth"), end = call.str("endMonth");
            List<Map<String, Object>> totals = new ArrayList<>();
            for (String direction : new String[]{"INCREASE", "DECREASE"}) {
                long amount = 0, count = 0;
                for (RedPacket p : call.wallet().redPackets) {
                    String month = p.completeDateTime.substring(0, 7);
                    if (!p.deleted && p.direction.equals(direction) && month.compareTo(start) >= 0 && month.compareTo(end) <= 0) {
                        amount += p.amount;
                        count++;
                    }
                }
                totals.add(answer("direction", direction, "totalAmount", String.valueOf(amount), "totalCount", String.valueOf(count)));
            }
            return answer("totalStatistics", totals);
        });
        server.post("integration/tradeRedBill", call -> {
            List<Map<String, Object>> records = new ArrayList<>();
            for (RedPacket p : newestFirst(call.wallet().redPackets, p -> p.completeDateTime)) {
                if (!p.deleted && p.completeDateTime.startsWith(call.str("queryMonth")) && matches(call.str("direction"), p.direction)) {
                    records.add(answer("tradeRecordId", p.id, "tradeType", p.tradeType, "completeDateTime", p.completeDateTime,
                            "amount", String.valueOf(p.amount), "direction", p.direction, "orderStatus", p.status,
                            "redPacketReceiveCount", String.valueOf(p.receiveCount), "redPacketCount", String.valueOf(p.count)));
                }
            }
            return answer("records", page(records, call));
        });
    }

    /** A token binding the business (and its order) to the wallet, for WalletPay.evoke. */
    static String token(WalletState state, Wallet wallet, String business, String orderId) {
        Token token = new Token();
        token.merchantId = wallet.merchantId;
        token.walletId = wallet.walletId;
        token.business = business;
        token.orderId = orderId;
        String id = state.nextId("TK");
        state.tokens.put(id, token);
        return id;
    }

    /** An open order under the caller's request id, paid by the given card (empty: the first one). */
    static Map<String, Object> createOrder(WalletState state, Wallet wallet, String requestId, String type, long amount, long fee, String bindCardId) {
        if (requestId == null || state.orders.containsKey(requestId)) throw new Failure(400, "订单号重复");
        Card card = wallet.cards.stream().filter(c -> bindCardId == null || bindCardId.isEmpty() || c.bindCardId.equals(bindCardId))
                .findFirst().orElseThrow(() -> new Failure(400, "请先绑定银行卡"));
        Order order = new Order();
        order.orderId = requestId;
        order.walletId = wallet.walletId;
        order.type = type;
        order.status = "PROCESS";
        order.bindCardId = card.bindCardId;
        order.createTime = WalletState.now();
        order.amount = amount;
        order.fee = fee;
        state.orders.put(requestId, order);
        return answer("requestId", requestId, "token", token(state, wallet, type, requestId));
    }

    static Order order(Call call, String type) {
        Order order = call.state.orders.get(String.valueOf(call.str("requestId")));
        if (order == null || !order.type.equals(type) || !order.walletId.equals(call.wallet().walletId)) throw new Failure(404, "订单不存在");
        return order;
    }

    /** An order's state; the amount is what left or reached the balance. */
    static Map<String, Object> orderAnswer(WalletState state, Order order) {
        Card card = state.wallets.get(order.walletId).cards.stream().filter(c -> c.bindCardId.equals(order.bindCardId)).findFirst().orElse(null);
        return answer("requestId", order.orderId, "orderStatus", order.status, "amount", String.valueOf(order.amount + order.fee),
                "bankName", card == null ? null : state.banks.get(card.bin).bankName,
                "bankCardNumber", card == null ? null : WepayRoutes.last4(card.cardNumber));
    }

    /** The fee of a withdrawal: 0.1%, at least 1 yuan; the amount must be above it and within the balance. */
    static long withdrawFee(Wallet wallet, long amount) {
        long fee = Math.max(100, amount / 1000);
        if (amount > wallet.balance) throw new Failure(400, "超出可提现金额");
        if (amount <= fee) throw new Failure(400, "提现金额须大于手续费" + yuan(fee) + "元");
        return fee;
    }

    static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    static boolean matches(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equals(value);
    }

    /** Whether a trade type falls under a filter of the records screen (empty: every type). */
    static boolean ofKind(String filter, String type) {
        if (filter == null || filter.isEmpty() || filter.equals(type)) return true;
        switch (filter) {
            case "WEBOX_REDPACKET": return type.startsWith("WEBOX_REDPACKET_") && !type.endsWith("_REFUND");
            case "WEBOX_EXPENSE": return type.equals("WEBOX_ONLINEPAY") || type.equals("WEBOX_APP_PAY");
            case "WEBOX_REFUND": return type.startsWith("WEBOX_") && type.endsWith("_REFUND");
            default: return false;
        }
    }

    static <T> List<T> newestFirst(List<T> items, java.util.function.Function<T, String> time) {
        List<T> sorted = new ArrayList<>(items);
        sorted.sort(Collections.reverseOrder(Comparator.comparing(time)));
        return sorted;
    }

    /** Page pageIndex (from 1) of pageSize records. */
    static <T> List<T> page(List<T> records, Call call) {
        int size = (int) call.num("pageSize"), from = (int) Math.max(0, (call.num("pageIndex") - 1) * size);
        return from >= records.size() ? new ArrayList<>() : records.subList(from, Math.min(records.size(), from + size));
    }
}
