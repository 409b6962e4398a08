package com.zaldetra.fahad.agc.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldetra.fahad.agc.Models.NewsModel;
import com.zaldetra.fahad.agc.R;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<NewsModel> Items;

    public NewsAdapter(Activity activity, List<NewsModel> Items) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.news_customlist, null);

        NewsModel m = Items.get(position);
        ((TextView) convertView.findViewById(R.id.newssubject)).setText(m.getSubject());
        ((TextView) convertView.findViewById(R.id.newsdate)).setText(m.getNewsDate());

        return convertView;
    }
}
