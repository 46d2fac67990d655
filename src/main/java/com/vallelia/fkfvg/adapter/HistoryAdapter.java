/*
 * Shows a list of strings in a RecyclerView, one history_item row per string. onCreateViewHolder
 * and onBindViewHolder pass their work to inflateViewHolder and bindItem. Each bound row's text
 * view reports its position to the registered OnItemClickListener and sends a history_click event
 * to both analytics libraries. The list is kept by reference, so getItemCount and binding always
 * read its current contents.
 */
package com.vallelia.fkfvg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dotools.umlibrary.UmAnalytics;
import com.vallelia.fkfvg.R;
import com.vallelia.geshulibrary.GsAnalytics;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter {

    Context context;
    private List<String> items;

    private HistoryAdapter.OnItemClickListener listener;

    public HistoryAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item,
                parent, false);
        return new ViewHolder(itemView);
    }

    public void bindItem(ViewHolder holder, final int position) {
        final String text = items.get(position);
        holder.historyTxt.setText(text);
        // The click handler captures the position at bind time, and a later rebind replaces it.
        // setOnItemClickListener must be called before any row is tapped, since onClick calls
        // listener directly.
        holder.historyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
                UmAnalytics.INSTANCE.onEvent(context, "history_click");
                GsAnalytics.getInstance().onEvent("history_click");
            }
        });
    }

    @Override
    public int getItemCount() {
        Log.e("joker ", "list:" + items.size());
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.history_txt)
        TextView historyTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills historyTxt from the row's history_txt view through the matching ViewBinder.
            ButterKnife.bind(this, itemView);
        }
    }

    public void setOnItemClickListener(HistoryAdapter.OnItemClickListener listener){
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
