/*
 * Lets the user set the read-aloud speed and voice, stored under the keys "speed" and "person" in
 * the "ReadSetting" store through SPUtils. A seek bar maps progress to speed as progress * 10 -
 * 500; speed is clamped to -500..500 on load and saved only when a drag ends. Five radio buttons
 * map to voice indexes 0 to 4 and save on each change. initViews wires the views and listeners
 * first, and then init loads the stored values into them.
 */
package com.cc.zxy.ui.activity.personal;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cc.zxy.ui.utils.SPUtils;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.ui.basic.BaseActivity;

public class ReadSettingActivity extends BaseActivity{



    private SeekBar seek_view_read;
    private TextView text_progress;


    private RadioButton radio_1;
    private RadioButton radio_2;
    private RadioButton radio_3;
    private RadioButton radio_4;
    private RadioButton radio_5;
    private RadioGroup radio_group;


    /**
     * This is the step between seek bar positions and speed units. It is zero until init sets it
     * to 10.
     */
    private int mCurrentSeek;

    /**
     * Each array index equals a stored "person" value, so the order of the assignments in
     * initViews matters.
     */
    private RadioButton[] mRadioButtons = new RadioButton[5];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_change);
        initViews();
        // init must come after initViews because it writes into the views found there.
        init();

    }
    private void init() {
        // The defaults are speed 160 (0 + 160) and voice index 1, which is the second button. Both
        // casts assume an Integer was stored.
        int ss = (int) SPUtils.get(this, "ReadSetting", "speed", 0 + 160);
        int pp = (int) SPUtils.get(this, "ReadSetting", "person", 1);
        // A stored index outside 0 to 4 falls back to the first button.
        if (pp >= mRadioButtons.length || pp < 0) {
            pp = 0;
        }
        // Checking a button fires the group listener, which writes the index back, so a corrected
        // index is stored again.
        mRadioButtons[pp].setChecked(true);
        if (ss < -500) {
            ss = -500;
        }
        if (ss > 500) {
            ss = 500;
        }
        mCurrentSeek = 10;
        text_progress.setText("朗读频率： " + ss);
        // Speed becomes progress here: 160 gives (160 + 500) / 10 = 66, and the listener turns 66
        // back into 160. Integer division drops remainders, so 165 also lands on 66 and shows as
        // 160.
        seek_view_read.setProgress((ss + 500) / mCurrentSeek);

    }

    private void initViews() {

        Toolbar about_toolbar = (Toolbar)findViewById(R.id.about_toolbar);
        about_toolbar.setNavigationIcon(R.drawable.icon_back_black);
        about_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadSettingActivity.this.finish();
            }
        });
        about_toolbar.setTitle("朗读设置");
        about_toolbar.setTitleTextColor(ContextCompat.getColor(this, core.eamp.cc.db.R.color.black));


        seek_view_read = findViewById(R.id.seek_view_read);
        text_progress = findViewById(R.id.text_progress);

        radio_group = findViewById(R.id.radio_group);
        radio_1 = findViewById(R.id.radio_1);
        radio_2 = findViewById(R.id.radio_2);
        radio_3 = findViewById(R.id.radio_3);
        radio_4 = findViewById(R.id.radio_4);
        radio_5 = findViewById(R.id.radio_5);
        mRadioButtons[0] = radio_1;
        mRadioButtons[1] = radio_2;
        mRadioButtons[2] = radio_3;
        mRadioButtons[3] = radio_4;
        mRadioButtons[4] = radio_5;

        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This finds which of the five buttons has the checked id and stores that button's
                // index.
                for (int i = 0; i < mRadioButtons.length; i++) {
                    if (mRadioButtons[i].getId() == checkedId) {
                        setPerson(i);
                        break;
                    }
                }
            }
        });

        seek_view_read.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows the drag live, but the value is saved only in
                // onStopTrackingTouch.
                text_progress.setText("朗读频率： " + (progress * mCurrentSeek - 500));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setSpeed(seekBar.getProgress() * mCurrentSeek - 500);
            }
        });

    }

    private void setPerson(int value) {
        SPUtils.put(this, "ReadSetting", "person", value);
    }

    private void setSpeed(int value) {
        SPUtils.put(this, "ReadSetting", "speed", value);
    }
}
