package com.bravevio.miemergencyinfor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Expandable list of the medical history headings. It groups like IDExpListAdapter, but each
 * child row shows a record's name with its description; both maps are keyed by heading and
 * index-aligned.
 */
public class MedHistoryExpListAdapter extends IDExpListAdapter {
    private HashMap<String, List<String>> listDataChildDesc;

    public MedHistoryExpListAdapter(Context context, List<String> listDataHeader,
                                    HashMap<String, List<String>> listDataChild,
                                    HashMap<String, List<String>> listDataChildDesc) {
        super(context, listDataHeader, listDataChild);
        this.listDataChildDesc = listDataChildDesc;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_2, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText((String) getChild(groupPosition, childPosition));
        ((TextView) convertView.findViewById(android.R.id.text2))
                .setText(listDataChildDesc.get(listDataHeader.get(groupPosition)).get(childPosition));
        return convertView;
    }
}
