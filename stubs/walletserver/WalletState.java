// Stand-in (with WalletServer) for the wallet server's data: the state it answers from, loaded from
// seed.json (classpath walletserver/seed.json, else the file stubs/walletserver/seed.json).
package walletserver;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WalletState {

    /** Banks by card-number prefix (BIN). */
    public Map<String, Bank> banks = new LinkedHashMap<>();

    /** Wallets by walletId. */
    public Map<String, Wallet> wallets = new LinkedHashMap<>();

    /** Operation tokens by token id: the business (AuthType name) each is bound to. */
    public Map<String, Token> tokens = new LinkedHashMap<>();

    /** Orders (recharge, withdraw) by orderId. */
    public Map<String, Order> orders = new LinkedHashMap<>();

    /** Certificates handed out, by "merchantId/walletId". */
    public Map<String, String> certificates = new LinkedHashMap<>();

    /** Next number for new ids. */
    public long nextId = 1000;

    public static class Bank {
        public String bankName;
        public String bankCardType;   // DEBIT_CARD or CREDIT_CARD
        public String logoColor;      // "#RRGGBB" of its logo, or null: no logo
    }

    public static class Wallet {
        public String merchantId, walletId;
        // real-name record and the ID card it rests on
        public String name, idCardNo, nationality, idCardType, address, nation, issue, period;
        public String payPassword;    // null until one is set
        public long balance;          // in fen
        public List<Card> cards = new ArrayList<>();
        public IdCardPhoto idCardPhoto; // null until the photos were uploaded
        public List<TradeRecord> tradeRecords = new ArrayList<>();
        public List<RedPacket> redPackets = new ArrayList<>();
        /** Password recovery: 1 after the ID number was confirmed, 2 after a card was bound or confirmed. */
        public transient int recoveryStep;
    }

    public static class Card {
        public String bindCardId, cardNumber, bin;
    }

    public static class IdCardPhoto {
        public String period;         // "yyyy.MM.dd-yyyy.MM.dd", or "...-长期"
        public int frontBytes, backBytes;
        public String uploadTime;
    }

    public static class Token {
        public String merchantId, walletId, business, orderId;
        public boolean used;
    }

    public static class Order {
        public String orderId, walletId, type, status, bindCardId, createTime, finishTime; // type RECHARGE / WITHHOLDING; status PROCESS, SUCCESS, FAIL
        public long amount, fee;      // in fen
    }

    public static class TradeRecord {
        public String tradeRecordId, tradeType, direction, summary, remark, bankName, bankCardNumber,
                serialNumber, paymentType, status, completeDateTime;
        public long amount, fee;      // in fen
        public boolean deleted;
    }

    public static class RedPacket {
        public String id, tradeType, direction, summary, remark, status, completeDateTime; // status SEND, SUCCESS (all taken), TIMEOUT
        public long amount;           // in fen
        public int count, receiveCount; // packets in it, and how many were taken
        public boolean deleted;
    }

    public String nextId(String prefix) {
        return prefix + (nextId++);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static WalletState load() throws IOException {
        InputStream in = WalletState.class.getResourceAsStream("/walletserver/seed.json");
        if (in == null) in = new FileInputStream("stubs/walletserver/seed.json");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, WalletState.class);
        }
    }
}
