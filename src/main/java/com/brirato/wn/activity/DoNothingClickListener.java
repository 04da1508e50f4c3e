/*
 * Shared stateless click listener whose onClick ignores every click, reused through its single
 * INSTANCE.
 */
package com.brirato.wn.activity;

import android.view.View;

final class DoNothingClickListener implements View.OnClickListener {
    public static final DoNothingClickListener INSTANCE = new DoNothingClickListener();

    @Override
    public final void onClick(final View view) {
    }
}
