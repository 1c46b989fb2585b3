/*
 * Robolectric tests of MainActivity. The first builds the activity and checks the home list: 12
 * adapter items, a head view at position 0, and the background of the item at position 1. It then
 * switches to the mine tab and back, idling the main looper after each click. The second checks
 * the consent dialog that a fresh activity shows. Its clickable spans start activities with a type
 * extra of 2 and 1, and the activity built from the type-2 intent shows the privacy text. Tapping
 * clause_submit dismisses the dialog, and a second MainActivity then shows no dialog at all.
 */
package com.valbevo.inchphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevo.inchphoto.activity.PrivacyAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeListAndMineTab() {
        // setup() takes the activity through create, start, resume and visible, so the
        // RecyclerView is laid out and getChildAt below finds attached item views.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.home_list);
        // The count of 12 includes position 0, which the next line expects to hold the head view,
        // so ordinary list items begin at position 1.
        assertEquals(12, list.getAdapter().getItemCount());
        assertNotNull(list.getChildAt(0).findViewById(R.id.home_head_click));
        // The shadow of the drawable records the resource it was inflated from, so this compares
        // resource ids rather than pixels.
        assertEquals(R.drawable.group_25, shadowOf(list.getChildAt(1).findViewById(R.id.list_item_image).getBackground()).getCreatedFromResId());

        activity.findViewById(R.id.tab_mine).performClick();
        // The click may post work such as a fragment transaction to the main looper; idling runs
        // it before text_mine is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This is notifications fragment", ((TextView) activity.findViewById(R.id.text_mine)).getText().toString());
        activity.findViewById(R.id.tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.home_list));
    }

    @Test
    public void consentDialogOpensTermsAndIsNotShownOnceAgreed() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric gives each test a fresh application, so nothing is agreed yet and the
        // consent dialog is the latest one shown during setup().
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.webView11);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // The spans are invoked directly rather than by touch. The shadow activity records each
        // started intent, and getNextStartedActivity removes it, so the next call returns the
        // intent from links[1].
        links[0].onClick(text);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        // With a default of 0, an intent that carries no type extra fails both this check and the
        // one for links[1].
        assertEquals(2, privacy.getIntExtra("type", 0));
        links[1].onClick(text);
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
        PrivacyAppActivity terms = Robolectric.buildActivity(PrivacyAppActivity.class, privacy).setup().get();
        assertEquals(activity.getString(R.string.privacy_text), ((TextView) terms.findViewById(R.id.privacy_text)).getText().toString());

        dialog.findViewById(R.id.clause_submit).performClick();
        assertFalse(dialog.isShowing());
        // The dialog count is taken before a second launch. Equal counts mean the agreement made
        // above outlives the first activity instance.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
