package com.gartaza.faxlib.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.fax2.ViewIds;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScheduleActivityTest {

    @Test
    public void returnsTheChosenTime() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class)
                .putExtra("enable_schedule", false);
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();

        Calendar chosen = Calendar.getInstance();
        chosen.add(Calendar.DAY_OF_YEAR, 2);
        chosen.set(Calendar.SECOND, 0);
        chosen.set(Calendar.MILLISECOND, 0);
        activity.enableSwitch.setChecked(true);
        ((SingleDateAndTimePicker) activity.findViewById(ViewIds.dateTimePicker)).setDefaultDate(chosen.getTime());
        activity.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("enable_schedule", false));
        assertEquals(chosen.getTime(), (Date) result.getSerializableExtra("schedule_date"));
    }
}
