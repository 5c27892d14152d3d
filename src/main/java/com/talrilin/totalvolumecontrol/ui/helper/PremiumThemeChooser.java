/*
 * Lists the material themes read from TVCDao in a RecyclerView inside a titleless dialog, and
 * passes itself to ThemeListAdapter as the callback. When the adapter reports success through
 * onSuccess, the dialog dismisses itself. onDismiss then passes that dismissal, and any other, on
 * to the listener given to newDialog.
 */
package com.talrilin.totalvolumecontrol.ui.helper;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.talrilin.totalvolumecontrol.R;
import com.talrilin.totalvolumecontrol.db.dao.TVCDao;
import com.talrilin.totalvolumecontrol.themer.ThemeListAdapter;
import com.talrilin.totalvolumecontrol.themer.ThemeModel;
import com.talrilin.totalvolumecontrol.themer.TvcCallBack;

import java.util.ArrayList;

public class PremiumThemeChooser extends DialogFragment implements TvcCallBack{

    private ThemeListAdapter mThemeListAdapter;
    private DialogInterface.OnDismissListener mListener;

    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;

    public PremiumThemeChooser() {
    }

    /**
     * The listener is not saved in the fragment arguments. A recreated fragment has none.
     */
    public static PremiumThemeChooser newDialog(DialogInterface.OnDismissListener listener) {

        PremiumThemeChooser frag = new PremiumThemeChooser();
        frag.mListener = listener;

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must come before the window gets content; DialogFragment puts the view on
        // the dialog later, so calling it here works.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.material_theme_chooser, container, false);
        initViews(view);
        return view;
    }


    void initViews(View view) {
        mRecyclerView= (RecyclerView) view.findViewById(R.id.themes_recycler);
        setRecyclerView();
    }

    private void setRecyclerView() {

        // If loading the themes throws, the error is only printed, the RecyclerView gets no
        // adapter, and the dialog shows no themes.
        try {

            ArrayList<ThemeModel> themeList = TVCDao.getInstance().getAllMaterialThemes();

            // Fixed size tells the RecyclerView that adapter changes do not change its own size,
            // so it can skip a full relayout.
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mThemeListAdapter = new ThemeListAdapter(themeList, this);
            mRecyclerView.setAdapter(mThemeListAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal, whether by back, an outside tap or onSuccess, is forwarded to the
        // listener, if it has one.
        if (mListener != null)
            mListener.onDismiss(dialog);
    }


    //Theme Callbacks

    @Override
    public void onSuccess() {
        dismiss();
    }

    /**
     * A failure report does nothing, so the chooser stays open.
     */
    @Override
    public void onfailure() {

    }

}
