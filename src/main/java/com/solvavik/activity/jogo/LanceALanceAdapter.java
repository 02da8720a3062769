/*
 * Fills a list with play-by-play items, reusing each row's views through a LanceViewHolder kept in
 * the row's tag. An item with getMudou false is an event: for team "A", "B" or "GENERAL" it
 * appears in the matching column as HTML text, with the team colour for A and B. An item with
 * getMudou true hides all three columns and shows only the icon box with the item's tempo. Rows
 * cannot be clicked or selected.
 */
package com.solvavik.activity.jogo;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvavik.cav2020.R;
import com.solvavik.models.ItemLanceALance;

import java.util.List;

public class LanceALanceAdapter extends ArrayAdapter<ItemLanceALance> {
    private int layoutResource;
    private LayoutInflater inflater;

    public LanceALanceAdapter(Context context, int layoutResource, List<ItemLanceALance> items) {
        super(context, layoutResource, items);
        this.layoutResource = layoutResource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes the rows non-clickable and non-selectable.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        LanceViewHolder holder;
        ItemLanceALance item = getItem(position);

        // A new row is inflated and its views looked up once; a recycled row gets them back from
        // its tag.
        if (row == null) {
            row = inflater.inflate(layoutResource, parent, false);

            holder = new LanceViewHolder();

            holder.timeANameView = (TextView) row.findViewById(R.id.timeA_name);
            holder.timeADescView = (TextView) row.findViewById(R.id.timeA_desc);
            holder.timeBNameView = (TextView) row.findViewById(R.id.timeB_name);
            holder.timeBDescView = (TextView) row.findViewById(R.id.timeB_desc);
            holder.timeGDescView = (TextView) row.findViewById(R.id.timeG_desc);
            holder.timeAColorView = row.findViewById(R.id.timeA_color);
            holder.timeBColorView = row.findViewById(R.id.timeB_color);
            holder.timeALayoutView = row.findViewById(R.id.timeA_layout);
            holder.timeBLayoutView = row.findViewById(R.id.timeB_layout);
            holder.timeGLayoutView = row.findViewById(R.id.timeG_layout);
            holder.iconTextView = (TextView) row.findViewById(R.id.jogo_live_info_box_icon_text);
            holder.iconLayoutView = row.findViewById(R.id.jogo_live_info_box_icon_layout);

            row.setTag(holder);
        } else {
            holder = (LanceViewHolder) row.getTag();
        }

        if (item != null) {
            if (!item.getMudou()) {
                String descricao = item.getDescricao();
                // The split is on the literal "<br/>". Exactly two parts give the name and the
                // description, so "Goal<br/>No. 10" becomes "Goal" and "No. 10". Any other count
                // puts the whole text in nome and leaves desc empty. For example, "Goal<br/>"
                // splits into just ["Goal"] because trailing empty strings are dropped, so the
                // full text is used as the name.
                String[] splitArray = descricao.split("<br/>");
                String nome = "";
                String desc = "";
                if (splitArray.length == 2) {
                    nome = splitArray[0];
                    desc = splitArray[1];
                } else {
                    nome = item.getDescricao();
                }
                if ("A".equals(item.getTime())) {
                    // The other columns are made INVISIBLE rather than GONE, so they keep their
                    // space and column A stays on its own side.
                    holder.timeBLayoutView.setVisibility(View.INVISIBLE);
                    holder.timeGLayoutView.setVisibility(View.INVISIBLE);
                    holder.timeALayoutView.setVisibility(View.VISIBLE);
                    // An empty part is removed with GONE so it takes no space in the column.
                    if(!TextUtils.isEmpty(nome)) {
                        holder.timeANameView.setText(Html.fromHtml(nome));
                        holder.timeANameView.setVisibility(View.VISIBLE);
                    } else {
                        holder.timeANameView.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(desc)) {
                        holder.timeADescView.setText(Html.fromHtml(desc));
                        holder.timeADescView.setVisibility(View.VISIBLE);
                    } else {
                        holder.timeADescView.setVisibility(View.GONE);
                    }
                    holder.timeAColorView.setBackgroundColor(item.getColor());
                } else if ("B".equals(item.getTime())) {
                    holder.timeALayoutView.setVisibility(View.INVISIBLE);
                    holder.timeGLayoutView.setVisibility(View.INVISIBLE);
                    holder.timeBLayoutView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(nome)) {
                        holder.timeBNameView.setText(Html.fromHtml(nome));
                        holder.timeBNameView.setVisibility(View.VISIBLE);
                    } else {
                        holder.timeBNameView.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(desc)) {
                        holder.timeBDescView.setText(Html.fromHtml(desc));
                        holder.timeBDescView.setVisibility(View.VISIBLE);
                    } else {
                        holder.timeBDescView.setVisibility(View.GONE);
                    }
                    holder.timeBColorView.setBackgroundColor(item.getColor());
                } else if ("GENERAL".equals(item.getTime())) {
                    // The general column shows only the name part; any description is not
                    // displayed.
                    holder.timeALayoutView.setVisibility(View.INVISIBLE);
                    holder.timeGLayoutView.setVisibility(View.VISIBLE);
                    holder.timeBLayoutView.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(nome)) {
                        holder.timeGDescView.setText(Html.fromHtml(nome));
                        holder.timeGDescView.setVisibility(View.VISIBLE);
                    } else {
                        holder.timeGDescView.setVisibility(View.GONE);
                    }
                }
                // Events never show the icon box. It is hidden here because a recycled row may
                // have been used for a change item.
                holder.iconLayoutView.setVisibility(View.GONE);
            } else {
                // GONE collapses the columns, so the row holds only the icon box.
                holder.timeALayoutView.setVisibility(View.GONE);
                holder.timeBLayoutView.setVisibility(View.GONE);
                holder.timeGLayoutView.setVisibility(View.GONE);
                holder.iconLayoutView.setVisibility(View.VISIBLE);
                String tempo = item.getTempo();
                holder.iconTextView.setText("" + tempo);
            }
        }

        return row;
    }

    static class LanceViewHolder {
        TextView timeANameView;
        TextView timeBNameView;
        TextView timeADescView;
        TextView timeBDescView;
        TextView timeGDescView;
        View timeAColorView;
        View timeBColorView;
        View timeALayoutView;
        View timeBLayoutView;
        View timeGLayoutView;
        TextView iconTextView;
        View iconLayoutView;
    }
}
