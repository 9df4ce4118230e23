/*
 * Backs an expandable list whose groups are the heading strings and whose children are photo paths
 * looked up in a map by heading. Group rows reuse a recycled platform text row. Each child is
 * drawn as a fresh ImageView that decodes its path from disk. An empty path gives a blank image.
 * The list and map are held as given, so later changes to them show up on the next redraw.
 */
package com.bravevio.miemergencyinfor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Expandable list of the two ID headings. Each heading's children are stored photo paths
 * ("file:" + absolute path, "" when unset), each shown as that photo.
 */
public class IDExpListAdapter extends BaseExpandableListAdapter {
    /**
     * Kept package-visible so MedHistoryExpListAdapter can reach the context and headings when it
     * builds its own rows.
     */
    Context context;
    List<String> listDataHeader;
    /**
     * Keyed by heading text, so each heading in listDataHeader needs an entry here before the list
     * asks for its children.
     */
    HashMap<String, List<String>> listDataChild;

    public IDExpListAdapter(Context context, List<String> listDataHeader,
                            HashMap<String, List<String>> listDataChild) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are found in two steps, by position to heading and then heading to list, so two
        // headings with the same text would share one child list.
        return listDataChild.get(listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // IDs are just positions, so they are not stable once rows are added or removed.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled group row is reused as is and only its text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // A new view is built on every call and convertView is ignored, so each bind decodes the
        // bitmap again.
        ImageView imagePhoto = new ImageView(context);
        imagePhoto.setAdjustViewBounds(true);
        String photoPath = (String) getChild(groupPosition, childPosition);
        // An empty path marks an unset photo, and the view is left with no image.
        if (!photoPath.isEmpty()) {
            // Uri.parse drops the scheme, so "file:/storage/DCIM/card7.jpg" is decoded from
            // "/storage/DCIM/card7.jpg".
            imagePhoto.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(photoPath).getPath()));
        }
        return imagePhoto;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
