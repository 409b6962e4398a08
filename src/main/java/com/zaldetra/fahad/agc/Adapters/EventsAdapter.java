/*
 * Feeds a list of event models to a list widget. getCount and getItem read straight from the list
 * passed in, and getView inflates a row layout or recycles one and fills it. Each row shows the
 * event name. When the event's date string is non-empty it is split into a zero-padded day and
 * month, the year, the time with am/pm, and the description; otherwise those fields are cleared.
 */
package com.zaldetra.fahad.agc.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldetra.fahad.agc.Models.EventsModel;
import com.zaldetra.fahad.agc.R;

import java.util.List;

public class EventsAdapter extends BaseAdapter {

    /**
     * activity supplies the system inflater service; inflater is fetched from it on the first
     * getView call and reused after that.
     */
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Items is the caller's own list, assigned as given, so getCount and getView see any later
     * changes the caller makes to it.
     */
    private List<EventsModel> Items;

    public EventsAdapter(Activity activity, List<EventsModel> Items) {
        this.activity = activity;
        this.Items = Items;
    }

    @Override
    public int getCount() {
        return Items.size();
    }

    @Override
    public Object getItem(int position) {
        return Items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row comes back with its old texts, so each field set in the date branch below
        // is also set or cleared in the other branch.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.events_customlist, null);

        TextView subject = convertView.findViewById(R.id.productsubject);
        TextView dayTv = convertView.findViewById(R.id.day);
        TextView monthTv = convertView.findViewById(R.id.month);
        TextView yearTv = convertView.findViewById(R.id.year);
        TextView timeTv = convertView.findViewById(R.id.time);
        TextView eventDesc = convertView.findViewById(R.id.eventdescrip);



        EventsModel m = Items.get(position);

        String date = m.getEventsDate();
        // getEventsDate must not return null here; an empty string selects the clearing branch.
        if(!date.equals("")) {

            // Expected form: "month/day/year time am/pm"
            String[]  splited = date.split("\\s+");
            // Fewer than three whitespace-separated tokens makes this indexing throw
            // ArrayIndexOutOfBoundsException.
            String split_one = splited[0], split_time = splited[1], split_ampm = splited[2];

            String[]  split_date    = split_one.split("/");
            // Index 0 is the month and index 1 the day, following the month/day/year order. For a
            // first token such as 3/7/Y, day shows "07" and month shows "03". A non-numeric day or
            // month makes parseInt throw.
            String    split_day     = split_date[1], split_month = split_date[0], split_year = split_date[2];

            if(Integer.parseInt(split_day) < 10   )
                dayTv.setText("0"+split_day);
            else
                dayTv.setText(split_day);

            if(Integer.parseInt(split_month) < 10 )
                monthTv.setText("0"+split_month);

            else
                monthTv.setText(split_month);

            yearTv.setText(split_year);
            timeTv.setText(split_time + " " + split_ampm);

            eventDesc.setText(m.getEvents());
        } else {
            // A recycled row must not keep the previous event's date, time and description
            dayTv.setText("");
            monthTv.setText("");
            yearTv.setText("");
            timeTv.setText("");
            eventDesc.setText("");
        }

        // The name is set in both branches, so it always replaces a recycled row's old name.
        subject.setText(m.getEventsName());

        return convertView;
    }
}
