/*
 * Binds each FacilityModel to a facility_customlist row, showing the facility's name and
 * description. It inflates a new row only when no recycled view is passed in.
 */
package com.zaldetra.fahad.agc.Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldetra.fahad.agc.Models.FacilityModel;
import com.zaldetra.fahad.agc.R;

import java.util.List;

/**
 * Shows each facility's name and description. It holds the caller's list itself, so changes to that
 * list show after notifyDataSetChanged.
 */
public class FacilityAdapter extends ArrayAdapter<FacilityModel> {

    public FacilityAdapter(Activity activity, List<FacilityModel> Items) {
        super(activity, R.layout.facility_customlist, Items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When the ListView hands back a recycled row, that row is reused and only its text is
        // replaced.
        if (convertView == null)
            convertView = View.inflate(getContext(), R.layout.facility_customlist, null);

        // The position must be below getCount(). The item is read from the same list the caller
        // passed to the constructor.
        FacilityModel m = getItem(position);
        ((TextView) convertView.findViewById(R.id.facilityname)).setText(m.getName());
        ((TextView) convertView.findViewById(R.id.facilitydesc)).setText(m.getDescription());

        return convertView;
    }
}
