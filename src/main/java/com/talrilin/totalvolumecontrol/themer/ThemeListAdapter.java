/*
 * Feeds a RecyclerView from a list of ThemeModel rows, with one row_theme layout per item. The
 * view type is the row's ThemerItemType ordinal, so onCreateViewHolder styles each holder once for
 * its kind and onBindViewHolder only fills in text, colors and clicks. Theme rows get a black name
 * and three color swatches. Category and header rows get a bold name, have their swatches hidden
 * and use their primary color as the background. Tapping a theme row saves that theme through
 * ThemeEngine and then calls the callback's onSuccess.
 */
package com.talrilin.totalvolumecontrol.themer;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrilin.totalvolumecontrol.R;
import com.talrilin.totalvolumecontrol.util.Utils;

import java.util.ArrayList;

/**
 * Lists the stored theme catalogue: the category row and the family headers as titles on their
 * primary color, each theme as its name beside its primary, secondary and accent colors. A tap on
 * a theme saves it as the chosen one and reports success.
 */
public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ThemeHolder> {

    /**
     * Held by reference, not copied, and indexed directly by adapter position, so it must not
     * shrink while its rows are still shown.
     */
    private ArrayList<ThemeModel> mThemes;
    private TvcCallBack mCallBack;

    public ThemeListAdapter(ArrayList<ThemeModel> themes, TvcCallBack callBack) {
        mThemes = themes;
        mCallBack = callBack;
    }

    @Override
    public int getItemViewType(int position) {
        // This ordinal is the viewType that onCreateViewHolder compares against, so both sides
        // must read the same enum.
        return mThemes.get(position).getItem_type().ordinal();
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_theme, parent, false);
        ThemeHolder holder = new ThemeHolder(view);
        if (viewType == ThemerItemType.IS_THEME.ordinal()) {
            holder.mName.setTextColor(Color.BLACK);
        } else {
            holder.mName.setTypeface(Typeface.DEFAULT_BOLD);
            // A category row (ordinal 0) gets 20sp and a header row (ordinal 1) gets 16sp, since
            // setTextSize without a unit uses sp.
            holder.mName.setTextSize(viewType == ThemerItemType.IS_CATEGORY.ordinal() ? 20 : 16);
            holder.mPrim.setVisibility(View.GONE);
            holder.mSec.setVisibility(View.GONE);
            holder.mAcc.setVisibility(View.GONE);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ThemeHolder holder, int position) {
        final ThemeModel theme = mThemes.get(position);
        holder.mName.setText(theme.getTheme_name());
        if (theme.getItem_type() != ThemerItemType.IS_THEME) {
            holder.itemView.setBackgroundColor(Utils.extractFullColor(theme.getPrimary_color()));
            // Title rows never react to taps, so any listener is dropped.
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.mPrim.setBackgroundColor(Utils.extractFullColor(theme.getPrimary_color()));
        holder.mSec.setBackgroundColor(Utils.extractFullColor(theme.getSecondary_color()));
        holder.mAcc.setBackgroundColor(Utils.extractFullColor(theme.getAccent_color()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save call returns before onSuccess runs, so the callback is reached only
                // after the theme has been handed to ThemeEngine.
                ThemeEngine.getControl().saveSelectedTheme(theme);
                mCallBack.onSuccess();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mThemes.size();
    }

    static class ThemeHolder extends RecyclerView.ViewHolder {
        TextView mName;
        View mPrim, mSec, mAcc;

        ThemeHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.theme_name);
            mPrim = itemView.findViewById(R.id.theme_prim);
            mSec = itemView.findViewById(R.id.theme_sec);
            mAcc = itemView.findViewById(R.id.theme_acc);
        }
    }
}
