// Stand-in for thoughtbot's expandable-recycler-view, which no package registry here serves.
// Written from the app's own use: the holder of one child row of an expanded group.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChildViewHolder extends RecyclerView.ViewHolder {
    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
