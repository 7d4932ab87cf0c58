/*
 * Drives an undo bar view: showing sets the message and token, fades the bar in and schedules
 * hiding after durationMs. The button hides the bar, then reports the token to the listener.
 * saveState and restoreState carry a shown bar through recreation.
 */
package com.privavio.list.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.privavio.list.R;

/**
 * A bar with a message and an undo button that hides itself after a while.
 */
public class UndoBar {

    final View undobar;
    final UndoListener listener;
    final int durationMs;
    final TextView message;
    /**
     * Bound to the looper of the constructing thread, which runs the delayed hide.
     */
    final Handler handler = new Handler();
    final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    /**
     * The caller's object identifying what to undo; it is kept after hiding until the next show.
     */
    Parcelable token;

    public UndoBar(View undobar, UndoListener undoListener, int durationMs) {
        this.undobar = undobar;
        this.listener = undoListener;
        this.durationMs = durationMs;
        message = (TextView) undobar.findViewById(R.id.undobar_message);
        undobar.findViewById(R.id.undobar_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding first removes the pending timeout before the listener runs.
                hide();
                listener.onUndo(token);
            }
        });
    }

    public void showUndoBar(boolean immediate, String text, Parcelable token) {
        this.token = token;
        message.setText(text);
        undobar.setVisibility(View.VISIBLE);
        // With immediate the bar starts opaque, so the animation to 1 changes nothing; otherwise
        // it fades in from 0.
        undobar.setAlpha(immediate ? 1f : 0f);
        undobar.animate().alpha(1f);
        // A new message restarts the time until the bar hides.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, durationMs);
    }

    void hide() {
        handler.removeCallbacks(hideRunnable);
        // GONE frees the layout space; saveState counts only VISIBLE as showing.
        undobar.setVisibility(View.GONE);
    }

    public void saveState(Bundle outState) {
        outState.putBoolean("undobar_showing", undobar.getVisibility() == View.VISIBLE);
        outState.putString("undobar_message", message.getText().toString());
        outState.putParcelable("undobar_token", token);
    }

    public void restoreState(Bundle savedState) {
        if (savedState != null && savedState.getBoolean("undobar_showing")) {
            // A restored bar shows without fading and gets a full durationMs again, not the time
            // that was left.
            showUndoBar(true, savedState.getString("undobar_message"),
                    savedState.getParcelable("undobar_token"));
        }
    }
}
