// Stand-in for thoughtbot's expandable-recycler-view, which no package registry here serves (and
// whose published build targets the old support library). Written from the app's own use: a titled
// group of parcelable items, shown by ExpandableRecyclerViewAdapter.
package com.thoughtbot.expandablerecyclerview.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ExpandableGroup<T extends Parcelable> implements Parcelable {
    private final String title;
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the title and the items; subclasses that can rebuild themselves write their own form.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeList(items);
    }
}
