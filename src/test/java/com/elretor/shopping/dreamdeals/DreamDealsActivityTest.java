/*
 * Drives DreamDealsActivity under Robolectric through its licence dialog, store field, spinner and
 * mode radio buttons, and checks each step by the last URL its WebView was asked to load. Every
 * test begins with start, and the store tests then accept the dialog through startAccepted. The
 * helpers idle the main looper so that posted work runs before a URL is read.
 */
package com.elretor.shopping.dreamdeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DreamDealsActivityTest {
    private DreamDealsActivity start() {
        return Robolectric.buildActivity(DreamDealsActivity.class).setup().get();
    }

    /**
     * Takes the most recent dialog, which must be the licence one and still open. Idling after the
     * click lets its handlers finish before the assertions run.
     */
    private void answerEula(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private DreamDealsActivity startAccepted() {
        DreamDealsActivity activity = start();
        answerEula(DialogInterface.BUTTON_POSITIVE);
        return activity;
    }

    private String loaded(DreamDealsActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * Focus goes to the store field first, as in the spinner test. The looper is idled after
     * setText so filtering finishes before the drop-down opens, and again before the first
     * suggestion is selected and completed.
     */
    private void type(DreamDealsActivity activity, String text) {
        AutoCompleteTextView store = activity.findViewById(R.id.store);
        shadowOf(activity).setCurrentFocus(store);
        store.setText(text);
        ShadowLooper.idleMainLooper();
        store.showDropDown();
        ShadowLooper.idleMainLooper();
        store.setListSelection(0);
        store.performCompletion();
    }

    @Test
    public void eulaIsAskedUntilAccepted() {
        start();
        answerEula(DialogInterface.BUTTON_POSITIVE);
        Dialog accepted = ShadowDialog.getLatestDialog();
        // A second start after accepting must leave the earlier dialog as the latest one, meaning
        // no new dialog was shown.
        start();
        assertSame(accepted, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusingTheEulaClosesTheAppAndAsksAgain() {
        DreamDealsActivity activity = start();
        answerEula(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        // Refusing saved no flag, so this start shows the dialog again.
        start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void startLoadsAStartPageAndTheMenu() {
        DreamDealsActivity activity = startAccepted();
        String[] startPages = activity.getResources().getStringArray(R.array.inital_loaders);
        assertTrue(Arrays.asList(startPages).contains(loaded(activity)));
        PopupMenu popup = new PopupMenu(activity, activity.findViewById(R.id.store));
        assertTrue(activity.onCreateOptionsMenu(popup.getMenu()));
    }

    @Test
    public void typingAStoreOpensItsCoupons() {
        DreamDealsActivity activity = startAccepted();
        // The first suggestion for Tar is expected to be Target.
        type(activity, "Tar");
        assertEquals("http://dealsplus.com/Target_coupons", loaded(activity));
    }

    @Test
    public void spinnerOpensStoresInCaseInsensitiveOrder() {
        DreamDealsActivity activity = startAccepted();
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.store));
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(2);
        // Position 2 is expected to hold eBay, which the test name ties to a store order that
        // ignores case.
        ShadowLooper.idleMainLooper();
        assertEquals("http://dealsplus.com/eBay_coupons", loaded(activity));
    }

    @Test
    public void modeSwitchReloadsThePickedStore() {
        DreamDealsActivity activity = startAccepted();
        String startPage = loaded(activity);
        // Switching to deals before any store is picked leaves the start page loaded.
        activity.findViewById(R.id.radio_deals).performClick();
        assertEquals(startPage, loaded(activity));
        type(activity, "Best");
        // Deals mode searches by keyword with the space escaped as %20, while coupons mode below
        // joins the words with a hyphen.
        assertEquals("http://dealsplus.com/search.php?search_opt=deals&keyword=Best%20Buy", loaded(activity));
        activity.findViewById(R.id.radio_coupons).performClick();
        assertEquals("http://dealsplus.com/Best-Buy_coupons", loaded(activity));
    }
}
