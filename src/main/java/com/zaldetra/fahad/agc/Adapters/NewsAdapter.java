package com.zaldetra.fahad.agc.Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldetra.fahad.agc.Models.NewsModel;
import com.zaldetra.fahad.agc.R;

import java.util.List;

/**
 * Shows each news item's subject and date. It holds the caller's list itself, so changes to that
 * list show after notifyDataSetChanged.
 */
public class NewsAdapter extends ArrayAdapter<NewsModel> {

    public NewsAdapter(Activity activity, List<NewsModel> Items) {
        super(activity, R.layout.news_customlist, Items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(getContext(), R.layout.news_customlist, null);

        NewsModel m = getItem(position);
        ((TextView) convertView.findViewById(R.id.newssubject)).setText(m.getSubject());
        ((TextView) convertView.findViewById(R.id.newsdate)).setText(m.getNewsDate());

        return convertView;
    }
}
