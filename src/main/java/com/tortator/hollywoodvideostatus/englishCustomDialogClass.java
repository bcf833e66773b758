/*
 * Shows the custom_dialog layout with OK and Cancel text buttons. It reports the tapped button to
 * the listener given to the constructor as 1 for OK or 0 for Cancel, then closes itself. The views
 * are looked up in onCreate, so click handling only works after the dialog has been shown.
 */
package com.tortator.hollywoodvideostatus;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.TextView;

public class englishCustomDialogClass extends AlertDialog implements android.view.View.OnClickListener {

    public Activity activity;
    public Dialog d;
    public TextView txt_ok, txt_cancel;
    AppCompatRadioButton rb_noblur, rb_innerblur, rb_normal, rb_outer, rb_solid;
    /**
     * Called on each OK or Cancel tap, so it must be non-null.
     */
    private final OnDialogClickListener listener;

    public englishCustomDialogClass(Activity a, OnDialogClickListener listener) {
        super(a);
        this.activity = a;
        this.listener = listener;
    }

    /**
     * position is 1 when OK was tapped and 0 when Cancel was tapped.
     */
    public interface OnDialogClickListener {
        void onDialogImageRunClick(int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        txt_cancel = findViewById(R.id.txt_cancel);
        txt_ok = findViewById(R.id.txt_ok);
        rb_noblur = findViewById(R.id.rb_noblur);
        rb_innerblur = findViewById(R.id.rb_innerblur);
        rb_normal = findViewById(R.id.rb_normal);
        rb_outer = findViewById(R.id.rb_outer);
        rb_solid = findViewById(R.id.rb_solid);

        // Only these two views use this dialog as their click listener, so the switch below
        // receives only their ids.
        txt_cancel.setOnClickListener(this);
        txt_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_cancel:
                listener.onDialogImageRunClick(0);
                break;
            case R.id.txt_ok:
                listener.onDialogImageRunClick(1);
                break;
            default:
                break;
        }
        // Runs after either case, so the dialog closes right after the listener is told which
        // button was tapped.
        dismiss();
    }
}
