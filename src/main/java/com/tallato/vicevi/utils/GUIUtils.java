/*
 * Walks an Android view tree depth first and applies one action to its leaf views: enabling
 * EditTexts, clearing EditTexts or TextViews, checking that chosen EditTexts are non-empty,
 * showing or hiding buttons, or enabling every leaf. Each public method delegates to a private
 * recursive walker that descends into every ViewGroup child and acts only on views that are not
 * ViewGroups, so containers themselves are never changed. areAllEditViewsFilled resets the static
 * result field, lets its walker set it to false, and then returns it.
 */
package com.tallato.vicevi.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class GUIUtils {

    /**
     * Shared by every call to areAllEditViewsFilled, so a result is only meaningful for one call at a
     * time.
     */
    private static Boolean result = true;

    public static void setEnabledEditText(Context context, View view,
                                          Boolean bEditable) {

        enableAllEditTexts(context, view, bEditable);
    }

    private static void enableAllEditTexts(Context context, View view,
                                           Boolean bEditable) {

        // A ViewGroup is only descended into, never enabled or disabled itself.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                enableAllEditTexts(context, ((ViewGroup) view).getChildAt(i),
                        bEditable);
            }
        } else if (view instanceof EditText) {
            view.setEnabled(bEditable);
        }
    }

    public static void clearEditTexts(Context context, View view) {

        clearAllEditTexts(context, view);
    }

    private static void clearAllEditTexts(Context context, View view) {

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clearAllEditTexts(context, ((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof EditText) {
            try {
                ((EditText) view).setText("");
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void clearTextViews(Context context, View view) {

        clearAllTextViews(context, view);
    }

    private static void clearAllTextViews(Context context, View view) {

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clearAllTextViews(context, ((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView) {
            // Button and EditText both extend TextView, so this also blanks button labels and edit
            // fields.
            try {
                ((TextView) view).setText("");
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: with ids A and B listed, A filled and B empty, the walk sets result to false and
     * this returns false; with an empty id list, or no EditTexts in the tree, it returns true.
     */
    public static Boolean areAllEditViewsFilled(Context context, View view, Boolean showError, ArrayList<Integer> editViewIDs) {

        result = true;
        checkAllEditTextViews(context, view, showError, editViewIDs);

        return result;
    }

    private static void checkAllEditTextViews(Context context, View view, Boolean showError, ArrayList<Integer> editViewIDs) {

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                checkAllEditTextViews(context, ((ViewGroup) view).getChildAt(i), showError, editViewIDs);
            }
        } else if (view instanceof EditText) {
            // EditTexts whose id is not in the list are skipped entirely, filled or not.
            if(editViewIDs.contains(view.getId())) {
                if(((EditText) view).getText().toString().isEmpty()){
                    result = false;
                }
                // An error is set on every empty listed field, not just the first, because the
                // walk continues after result turns false.
                if(showError) {
                    if (((EditText) view).getText().toString().isEmpty()) {
                        ((EditText) view).setError("Ne sme biti prazno.");
                    }
                }
            }
        }
    }

    public static void showAllButtons(Context context, View view, Boolean show) {

        checkAllButtons(context, view, show);
    }

    private static void checkAllButtons(Context context, View view, Boolean show) {

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                checkAllButtons(context, ((ViewGroup) view).getChildAt(i), show);
            }
        } else if (view instanceof Button && !(view instanceof RadioButton)) {
            // RadioButton extends Button, so the check above excludes it explicitly to leave radio
            // choices as they are.
            if(show){
                view.setVisibility(View.VISIBLE);
            }
            else{
                // GONE rather than INVISIBLE, so hidden buttons take no layout space.
                view.setVisibility(View.GONE);
            }
        }
    }

    public static void enableViews(Context context, View view, Boolean enable) {

        checkViews(context, view, enable);
    }

    private static void checkViews(Context context, View view, Boolean enable) {

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                checkViews(context, ((ViewGroup) view).getChildAt(i), enable);
            }
        } else {
            // Every non-container view is affected here, including TextViews and images, not only
            // input views.
            view.setEnabled(enable);
        }
    }

}
