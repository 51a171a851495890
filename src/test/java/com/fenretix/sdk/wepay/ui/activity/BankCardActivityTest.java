/*
 * Checks the bank-card list screen of seed wallet W2001 and unbinding through the password screen.
 * The list is filled from the server asynchronously, so the test waits on the RecyclerView's child
 * count before reading holders. Unbinding goes from a tapped row to CheckPwdActivity with
 * sourceType 3 and the card id, and the list is expected to shrink once that screen finishes. The
 * second test starts the password screen directly with a card id the server does not hold.
 */
package com.fenretix.sdk.wepay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.WalletTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BankCardActivityTest extends WalletTests {

    @Before
    public void setUp() throws Exception {
        WalletTests.useWallet("W2001", null);
    }

    @Test
    public void listsCardsAndUnbindsTheTappedOne() throws Exception {
        BankCardActivity cards = WalletTests.start(BankCardActivity.class, new Intent());
        RecyclerView list = cards.findViewById(R.id.webox_bank_card_list);
        // findViewHolderForAdapterPosition returns null for rows not yet laid out, so the wait for
        // both seeded cards comes first.
        WalletTests.waitFor(() -> list.getChildCount() == 2);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0), second = list.findViewHolderForAdapterPosition(1);
        assertEquals("农业银行", text(first, R.id.name));
        assertEquals("储蓄卡", text(first, R.id.type));
        assertEquals("**** **** **** 8901", text(first, R.id.card_number));
        assertEquals("信用卡", text(second, R.id.type));
        // Backgrounds follow the position: row 0 gets ic_bg1, row 1 ic_bg2.
        assertEquals(R.mipmap.ic_bg1, shadowOf(first.itemView.findViewById(R.id.bg).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.ic_bg2, shadowOf(second.itemView.findViewById(R.id.bg).getBackground()).getCreatedFromResId());
        // no logo URL: the card icon; a logo URL: the bank's logo from the server, through Picasso
        assertEquals(R.mipmap.ic_card, shadowOf(((ImageView) second.itemView.findViewById(R.id.iv)).getDrawable()).getCreatedFromResId());
        ImageView logo = first.itemView.findViewById(R.id.iv);
        // Picasso loads the logo off the main thread, so the drawable is waited for; it is only
        // checked to differ from the ic_card placeholder.
        WalletTests.waitFor(() -> logo.getDrawable() != null);
        assertNotEquals(R.mipmap.ic_card, shadowOf(logo.getDrawable()).getCreatedFromResId());

        first.itemView.performClick();
        CheckPwdActivity check = WalletTests.next(cards, CheckPwdActivity.class);
        // The tapped row passes sourceType 3 and its own bindCardId, C100, which is what the
        // password screen unbinds.
        assertEquals(3, check.getIntent().getIntExtra("sourceType", 0));
        assertEquals("C100", check.getIntent().getStringExtra("bindCardId"));
        WalletTests.type(check.findViewById(R.id.webox_checkPwd_pwd_input), "135790");
        WalletTests.waitFor(check::isFinishing);
        // The server's card count drops from 2 to 1 before the list reloads, hence a second wait
        // for one child.
        assertEquals(1, server.state.wallets.get("W2001").cards.size());
        WalletTests.waitFor(() -> list.getChildCount() == 1);
        assertEquals("建设银行", text(list.findViewHolderForAdapterPosition(0), R.id.name));
    }

    @Test
    public void unbindingACardNoLongerThereToastsTheCause() throws Exception {
        // C999 is not among the seeded cards; after the right password the screen stays open and
        // only toasts the server's cause.
        CheckPwdActivity check = WalletTests.start(CheckPwdActivity.class, new Intent().putExtra("sourceType", 3).putExtra("bindCardId", "C999"));
        WalletTests.type(check.findViewById(R.id.webox_checkPwd_pwd_input), "135790");
        WalletTests.waitFor(() -> "银行卡不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!check.isFinishing());
    }

    /**
     * Reads a row's text view; it hides WalletTests.text, which takes an activity rather than a
     * holder.
     */
    static String text(RecyclerView.ViewHolder holder, int id) {
        return ((android.widget.TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
