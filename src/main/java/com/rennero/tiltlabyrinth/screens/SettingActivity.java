/*
 * Shows one checkbox bound to the sound preference in PrefenenceUtil. The box is set from the
 * stored value on create and on each resume, and every change the user makes is written back.
 */
package com.rennero.tiltlabyrinth.screens;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.rennero.tiltlabyrinth.R;
import com.rennero.tiltlabyrinth.utils.PrefenenceUtil;

public class SettingActivity extends ActionBarActivity {

    private CheckBox mCheckBoxSound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_screen);

        mCheckBoxSound = (CheckBox) findViewById(R.id.checkboxSound);
        // This runs before the listener is attached, so loading the stored state doesn't write it
        // back.
        setCheckBoxTrueFalse();
        mCheckBoxSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefenenceUtil.setSoundEnable(SettingActivity.this, isChecked);
            }
        });
    }

    @Override
    protected void onResume() {
        // When the stored value differs from the box, setChecked fires the listener, which writes
        // that same value back.
        setCheckBoxTrueFalse();
        super.onResume();
    }

    private void setCheckBoxTrueFalse() {
        if (PrefenenceUtil.getSoundEnable(this)) {
            mCheckBoxSound.setChecked(true);
        } else {
            mCheckBoxSound.setChecked(false);
        }
    }
}
