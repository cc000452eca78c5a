/*
 * Runs the whole add-to-calendar path under Robolectric. It opens a details screen, follows its
 * add button to AddTripActivity and picks tomorrow in the date dialog. After confirming, it checks
 * the single stored LitePal row, and then that the details button says the trip is added and
 * starts nothing. The launch, wait, text and idle helpers come from Harness.
 */
package com.alnolia;

import android.app.Dialog;
import android.view.View;

import com.alnolia.base.database.model.CalendarTripModel;
import com.alnolia.ui.AddTripActivity;
import com.alnolia.ui.DetailsActivity;
import com.alnolia.widget.SelectCalendarDialog;
import com.blankj.utilcode.util.SPUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddTripTest extends Harness {
    private static final String ID = "0001202003031336", TITLE = "光影之间：印象派风景画展";

    @Test
    public void aPickedDayIsSavedOnceAndTheButtonThenSaysAdded() {
        // AddTripActivity copies this stored city into the trip.
        SPUtils.getInstance().put("CITY_EN", "shanghai");
        ActivityController<DetailsActivity> details = Robolectric.buildActivity(DetailsActivity.class,
                DetailsTest.sent(c -> DetailsActivity.Companion.actionStart(c, "shanghai", TITLE, "浦江美术馆", ID))).setup();
        View v = details.get().getWindow().getDecorView();
        // Details have loaded once tvDate holds text.
        waitFor("details", () -> !text(v, R.id.tvDate).isEmpty());
        assertEquals("添加至日历", text(v, R.id.tvAdd));
        v.findViewById(R.id.tvAdd).performClick();
        // Pausing and stopping stands in for the details screen going behind the new one; it is
        // brought back further down.
        details.pause().stop();

        AddTripActivity add = follow(AddTripActivity.class);
        add.findViewById(R.id.llDate).performClick();
        idle(200);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Calendar day = Calendar.getInstance();
        // The format renders, for example, 2026.03.09, the yyyy.MM.dd form the dialog shows.
        String today = String.format(Locale.US, "%tY.%<tm.%<td", day);
        assertEquals("参观日期：" + today, text(dialog, R.id.tvTime));
        int cell = CalendarTest.cell(day, day.get(Calendar.DAY_OF_MONTH));
        // Cell 0 is the top-left grid cell; tapping it leaves the shown day on today.
        CalendarTest.tapCell(dialog.findViewById(R.id.cvCalendar), 0);
        assertEquals("参观日期：" + today, text(dialog, R.id.tvTime));
        // The cell after today's is tomorrow, and day.add rolls the month when today is the last
        // day.
        CalendarTest.tapCell(dialog.findViewById(R.id.cvCalendar), cell + 1);
        day.add(Calendar.DAY_OF_MONTH, 1);
        String visit = String.format(Locale.US, "%tY.%<tm.%<td", day);
        assertEquals("参观日期：" + visit, text(dialog, R.id.tvTime));
        String[] elsewhere = {null};
        // A second dialog with its own listener: elsewhere staying null shows the pick reaches
        // only the listener of the dialog that was tapped.
        new SelectCalendarDialog(add, "2025.01.01", "2028.12.31").setOnSelectListener(time -> elsewhere[0] = time);
        dialog.findViewById(R.id.tvSelect).performClick();
        assertEquals(visit, text(add.getWindow().getDecorView(), R.id.tvDate));
        assertNull(elsewhere[0]);
        add.findViewById(R.id.tvConfirm).performClick();
        assertTrue(add.isFinishing());

        List<CalendarTripModel> trips = LitePal.findAll(CalendarTripModel.class);
        assertEquals(1, trips.size());
        CalendarTripModel t = trips.get(0);
        // Joining the fields with | lets one assertion compare every field. The location and base
        // url are the ones the details screen loaded, not the museum name it was started with.
        assertEquals(String.join("|", ID, "http://localhost:18080/images/shanghai/" + ID + "_浦江美术馆_detail/thumbnail.jpg",
                TITLE, "上海市黄浦区人民大道188号", "2025.01.01", "2028.12.31", visit, "shanghai"),
                String.join("|", t.getActivityid(), t.getBaseurl(), t.getTitle(), t.getLocation(),
                        t.getStarttime(), t.getEndtime(), t.getDate(), t.getCity()));

        // After details comes back to the front, its button reflects the stored trip, and a tap
        // starts no activity.
        details.restart().start().resume();
        assertEquals("已添加至日历", text(v, R.id.tvAdd));
        v.findViewById(R.id.tvAdd).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        details.pause().stop().destroy();
    }
}
