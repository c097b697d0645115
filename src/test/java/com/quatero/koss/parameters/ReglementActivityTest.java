/*
 * Checks that the terms screen stores acceptance in the app's private preferences and closes, and
 * that a later instance hides its accept button. It also checks that back closes the screen
 * without storing anything. Each test first resets acceptance with acceptTerms(false).
 */
package com.quatero.koss.parameters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.quatero.koss.KossTest;
import com.quatero.koss.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReglementActivityTest extends KossTest {

    /**
     * Reads the same preference the screen writes; it defaults to false, so an absent key counts
     * as not accepted.
     */
    private static boolean accepted(Context context) {
        return context.getSharedPreferences("com.quatero.koss", Context.MODE_PRIVATE).getBoolean("cgu_accepted", false);
    }

    @Test
    public void acceptStoresItAndCloses() {
        acceptTerms(false);
        ReglementActivity terms = Robolectric.buildActivity(ReglementActivity.class).setup().get();
        assertEquals(View.VISIBLE, terms.findViewById(R.id.header_reglement_accept_button).getVisibility());

        click(terms, R.id.header_reglement_accept_button);
        assertTrue(accepted(terms));
        assertTrue(terms.isFinishing());

        // Once accepted, only back is offered
        terms = Robolectric.buildActivity(ReglementActivity.class).setup().get();
        assertEquals(View.INVISIBLE, terms.findViewById(R.id.header_reglement_accept_button).getVisibility());
    }

    @Test
    public void backClosesWithoutAccepting() {
        acceptTerms(false);
        ReglementActivity terms = Robolectric.buildActivity(ReglementActivity.class).setup().get();
        click(terms, R.id.header_reglement_back_button);
        assertTrue(terms.isFinishing());
        assertFalse(accepted(terms));
    }
}
