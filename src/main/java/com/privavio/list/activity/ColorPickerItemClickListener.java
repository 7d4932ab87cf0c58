/*
 * Handles a tap in the color grid: it stores the color at the tapped position as the theme,
 * refreshes the home-screen widgets, and then plays a scale-and-rotate animation on the tapped
 * swatch.
 */
package com.privavio.list.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.privavio.list.R;

class ColorPickerItemClickListener implements AdapterView.OnItemClickListener {

    final SettingsFragment fragment;
    final AlertDialog dialog;

    ColorPickerItemClickListener(SettingsFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView adapterView, final View view, int position, long l) {
        fragment.logDebug("onItemClickonItemClickonItemClickonItemClick");
        // The position is the index into the theme color array that ColorGridAdapter displays.
        fragment.applyColorIndex(position);
        fragment.sendWidgetUpdate();

        Animator animator = AnimatorInflater
                .loadAnimator(fragment.getActivity(), R.anim.scale_and_rotate);
        animator.setTarget(view.findViewById(R.id.image));
        // The animation listener gets this object, through which the stored dialog can be reached.
        animator.addListener(new ColorPickerAnimationListener(this));
        animator.start();
    }
}
