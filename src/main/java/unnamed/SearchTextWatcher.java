/*
 * Keeps the title bar's clear button in step with the search text, updating after every edit.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import bz.kuba.meiliqingdan.view.TitleLayout;

/**
 * Shows the title bar's clear button while the search field has text.
 */
public final class SearchTextWatcher implements TextWatcher {

    final TitleLayout titleLayout;

    public SearchTextWatcher(TitleLayout titleLayout) {
        this.titleLayout = titleLayout;
    }

    /**
     * Only the final text length matters, so the before and during callbacks are left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // GONE rather than INVISIBLE, so an empty field also frees the button's space in the
        // layout.
        TitleLayout.getClearButton(titleLayout).setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
