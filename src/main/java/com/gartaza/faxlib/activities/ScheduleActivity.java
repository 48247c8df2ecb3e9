/*
 * Lets the user turn a scheduled send on or off and pick its date and time, then returns both to
 * the caller as an activity result. onCreate seeds the state from the launch intent's
 * "enable_schedule" and "schedule_date" extras, lets saved instance state override them, limits
 * the picker to the coming week and wires the switch to enable the picker. Back or toolbar home
 * reads the switch and picker and returns them under the same two keys, so a caller can pass a
 * previous result straight back in.
 */
package com.gartaza.faxlib.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;
import java.util.Date;

import app.fax2.LayoutIds2;
import app.fax2.ViewIds;

public class ScheduleActivity extends AppCompatActivity {
    SingleDateAndTimePicker datePicker;
    Switch enableSwitch;
    TextView statusText;

    private boolean scheduleEnabled;
    Date scheduleDate;

    @Override
    public void onBackPressed() {
        Log.d("abc", "action bar clicked");

        Intent intent = new Intent();

        scheduleEnabled = enableSwitch.isChecked();
        scheduleDate = datePicker.getDate();

        intent.putExtra("enable_schedule", scheduleEnabled);
        intent.putExtra("schedule_date", scheduleDate);

        setResult(RESULT_OK, intent);

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds2.activitySchedule);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        FloatingActionButton fab = (FloatingActionButton) findViewById(ViewIds.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        datePicker = (SingleDateAndTimePicker) this.findViewById(ViewIds.dateTimePicker);
        enableSwitch = (Switch) this.findViewById(ViewIds.scheduleSwitch);
        statusText = (TextView) this.findViewById(ViewIds.statusText);

        Intent intent = getIntent();

        scheduleEnabled = intent.getBooleanExtra("enable_schedule", false);
        // Falls back to the current time when the intent has no date; an extra that is present but
        // null leaves scheduleDate null, which the end of onCreate handles.
        scheduleDate = new Date(System.currentTimeMillis());

        if(intent.hasExtra("schedule_date")){
            scheduleDate = (Date) intent.getSerializableExtra("schedule_date");
        }

        // call saved for instance state
        if(savedInstanceState != null){
            // Saved state wins over the intent so a rotation keeps the user's edits; the keys
            // match those written in onSaveInstanceState.
            scheduleEnabled = savedInstanceState.getBoolean("enable_schedule", false);
            if(savedInstanceState.containsKey("schedule_date")){
                scheduleDate = (Date) savedInstanceState.getSerializable("schedule_date");
            }
        }

        // The allowed window runs from one minute from now, with seconds cleared, to seven days
        // after that; e.g. at 10:15:42 the minimum is 10:16:00 and the maximum is the same time a
        // week later.
        Calendar calendar = Calendar.getInstance();

        calendar.add(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 0);
        datePicker.setMinDate(calendar.getTime());

        calendar.add(Calendar.DAY_OF_YEAR, 7);

        datePicker.setStepSizeMinutes(1);
        datePicker.setMaxDate(calendar.getTime());

        enableSwitch.setChecked(scheduleEnabled);
        // The switch only enables or disables the picker; the chosen values are read from the
        // widgets when leaving.
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                datePicker.setEnabled(b);
            }
        });

        datePicker.setEnabled(scheduleEnabled);

        // A null date, from a null extra or saved value, starts the picker at its minimum.
        if(scheduleDate != null){
            datePicker.setDefaultDate(scheduleDate);
        }
        else{
            datePicker.setDefaultDate(datePicker.getMinDate());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the live widget values, since the fields are only refreshed on back.
        outState.putBoolean("enable_schedule", enableSwitch.isChecked());
        outState.putSerializable("schedule_date", datePicker.getDate());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes toolbar up through onBackPressed so it returns the same result as the back key.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
