/*
 * Checks GUIUtils.areAllEditViewsFilled on a small view tree. It includes a filled field, an empty
 * field nested one layout deeper, an empty field whose id is not listed, and a listed TextView,
 * and it tests both values of the flag that decides whether errors are set.
 */
package com.tallato.vicevi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallato.vicevi.utils.GUIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** GUIUtils.areAllEditViewsFilled: its branches. */
@RunWith(RobolectricTestRunner.class)
public class EmptyFieldCheckTest {

    @Test
    public void emptyFieldCheck() {
        Application app = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(app), nested = new LinearLayout(app);
        EditText filled = field(root, 1, "pera"), inner = field(nested, 2, ""), unlisted = field(root, 3, "");
        root.addView(nested);
        TextView label = new TextView(app);
        label.setId(4);
        root.addView(label);
        ArrayList<Integer> ids = new ArrayList<>(Arrays.asList(1, 2, 4));

        // With the flag false the empty nested field makes the result false, but no error is set
        // on it.
        assertFalse(GUIUtils.areAllEditViewsFilled(app, root, false, ids));
        assertNull(inner.getError());
        // With the flag true the nested field gets the error text. The unlisted empty field (id 3)
        // gets none and does not count.
        assertFalse(GUIUtils.areAllEditViewsFilled(app, root, true, ids));
        assertEquals("Ne sme biti prazno.", String.valueOf(inner.getError()));
        assertNull(filled.getError());
        assertNull(unlisted.getError());

        inner.setText("tekst");
        // Once the nested field has text the result is true, so the empty TextView listed as id 4
        // does not count against it. The earlier error stays because the call does not clear it.
        assertTrue(GUIUtils.areAllEditViewsFilled(app, root, true, ids));
        assertEquals("Ne sme biti prazno.", String.valueOf(inner.getError()));
        // An empty id list passes.
        assertTrue(GUIUtils.areAllEditViewsFilled(app, root, true, new ArrayList<Integer>()));
    }

    private static EditText field(LinearLayout parent, int id, String text) {
        EditText field = new EditText(parent.getContext());
        field.setId(id);
        field.setText(text);
        parent.addView(field);
        return field;
    }
}
