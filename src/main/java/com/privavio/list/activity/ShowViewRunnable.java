package com.privavio.list.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Makes the view visible and fades it in.
 */
class ShowViewRunnable implements Runnable {

    final BaseFragment fragment;
    final View view;
    final Animator.AnimatorListener listener;

    ShowViewRunnable(BaseFragment fragment, View view, Animator.AnimatorListener listener) {
        this.fragment = fragment;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(200);
        // Cancels a fade-out still running, so that it does not hide the view when it ends.
        animator.setAutoCancel(true);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
