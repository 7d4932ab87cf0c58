/*
 * Closes the color picker's dialog once an animation it listens to has ended, reaching the dialog
 * through the owning click listener.
 */
package com.privavio.list.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ColorPickerAnimationListener extends AnimatorListenerAdapter {

    final ColorPickerItemClickListener owner;

    ColorPickerAnimationListener(ColorPickerItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.dialog.dismiss();
    }
}
