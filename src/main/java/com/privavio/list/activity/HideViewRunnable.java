/*
 * Runnable holding a fragment, a view and an optional listener; running it starts a 200 ms fade of
 * the view's alpha to zero.
 */
package com.privavio.list.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Fades the view out and makes it invisible at the end, unless a fade-in cancelled the fade.
 */
class HideViewRunnable implements Runnable {

    final BaseFragment fragment;
    final View view;
    final Animator.AnimatorListener listener;

    HideViewRunnable(BaseFragment fragment, View view, Animator.AnimatorListener listener) {
        this.fragment = fragment;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f).setDuration(200);
        // Auto-cancel stops another alpha animator on the same view when this one starts, and a
        // later fade-in stops this one the same way.
        animator.setAutoCancel(true);
        animator.addListener(new AnimatorListenerAdapter() {
            // Set on cancel because onAnimationEnd also runs after a cancel, and the view must
            // stay visible when a fade-in took over.
            boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
        // A null listener means only the hiding listener is attached.
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
