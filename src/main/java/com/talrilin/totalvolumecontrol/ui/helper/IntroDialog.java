/*
 * Shows a card dialog in one of three modes chosen by its constructor: a feature-unlock notice, a
 * credits-earned notice, or a plain greeting carrying a given message. The mode flags, texts and
 * feature id are kept in fields, written to the saved state and read back in onCreate, so a
 * fragment the system rebuilds through the no-arg constructor still knows its mode. initViews,
 * called from onCreateView, picks the logo, title and message for the mode, and the two notice
 * modes also schedule their own dismissal. A tap on the card or the back button closes the dialog
 * in every mode.
 */
package com.talrilin.totalvolumecontrol.ui.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilin.totalvolumecontrol.R;
import com.talrilin.totalvolumecontrol.unlocker.UnlockerUtils;

/**
 * helps us to show dynamic dialog throughout the app with different messages
 */
public class IntroDialog extends DialogFragment {

    private TextView
            mTvRedeemTitle,
            mTvMessage,
            mTvLbl;
    private String
            message;
    private TextInputLayout
            mTilDescription;
    private AppCompatEditText
            mAcetDescription;
    private ImageView
            mImvLogo;
    /**
     * isAutoDissmiss is not saved; initViews sets it again from isUnlock and isEarn each time the
     * view is built.
     */
    private boolean
            isAutoDissmiss = false,
            isEarn = false;
    /**
     * initViews needs this to load strings; the constructors set it, and onAttach sets it again,
     * so a recreated fragment built without it still has a context before its view is made.
     */
    private Context mContext;
    /**
     * Delay in milliseconds before a notice closes itself: 10000 ms is ten seconds.
     */
    private long TIME=10000;
    /**
     * Read only in unlock mode, where a matching id replaces the given message and picks the icon.
     */
    private int featureId;
    private boolean isUnlock=false;

    private String credits;



    /**
     * The system uses this when it recreates the fragment; onCreate then fills the fields from the
     * saved state.
     */
    public IntroDialog() {
    }
    /**
     * Earn mode: the credits string is shown in its own text view and is also inserted into the
     * earn message.
     */
    @SuppressLint("ValidFragment")
    public IntroDialog(Context context, boolean isEarn, String credits) {
        this.isEarn = isEarn;
        this.credits = credits;
        this.mContext = context;
    }

    /**
     * Unlock mode: the given message is shown only when featureId matches none of the cases in
     * initViews.
     */
    @SuppressLint("ValidFragment")
    public IntroDialog(Context context, boolean isUnlock, String message, int featureId) {
        this.mContext = context;
        this.message = message;
        this.isUnlock = isUnlock;
        this.featureId = featureId;
    }

    /**
     * Greeting mode: the message is shown unchanged under the greetings title.
     */
    @SuppressLint("ValidFragment")
    public IntroDialog(String message) {

        this.message = message;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set here, once the dialog's window exists: a zoom animation for the window and a strong
        // dim of 0.85 behind it, on a scale where 1 is fully dark.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);

    }

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated with the no-arg constructor takes its mode and texts back here.
        if (savedInstanceState != null) {
            message = savedInstanceState.getString("message");
            credits = savedInstanceState.getString("credits");
            isEarn = savedInstanceState.getBoolean("isEarn");
            isUnlock = savedInstanceState.getBoolean("isUnlock");
            featureId = savedInstanceState.getInt("featureId");
        }

        // This must run before onCreateDialog, which passes getTheme() to the Dialog; that is how
        // the no-title style and R.style.MyDialog reach it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_intro, null);

        initViews(view);

        return view;
    }

    private void initViews(View view) {

        mTvRedeemTitle = (TextView) view.findViewById(R.id.dialogue_intro_title);
        mTvMessage = (TextView) view.findViewById(R.id.dialogue_intro_message);
        mTvLbl = (TextView) view.findViewById(R.id.dialogue_intro_lbl);
        mImvLogo = (ImageView) view.findViewById(R.id.dialogue_punchcard_earn_logo);

        // Unlock takes precedence: if both isUnlock and isEarn are true, only this branch runs.
        if (isUnlock){
            mImvLogo.setBackgroundResource(R.drawable.shape_intercircles_unlock);
            // An id matching no case keeps the constructor's message and the layout's default logo
            // image, but still gets the unlock background and the auto-dismiss.
            switch (featureId){
                case UnlockerUtils.F_AUTO_CLOSE:
                    message=mContext.getString(R.string.msg_unlock_autoclose);
                    mImvLogo.setImageResource(R.drawable.ic_spellcheck_white_24dp);
                    break;
                case UnlockerUtils.F_QUICK_CLOSE:
                    message=mContext.getString(R.string.msg_unlock_qclose);
                    mImvLogo.setImageResource(R.drawable.ic_gesture_white_24dp);
                    break;
                case UnlockerUtils.F_COLOR_MUTE:
                    message=mContext.getString(R.string.msg_unlock_qaction);
                    mImvLogo.setImageResource(R.drawable.ic_volume_up_white_24dp);
                    break;
                case UnlockerUtils.F_GLASS:
                    message=mContext.getString(R.string.msg_unlock_glass);
                    mImvLogo.setImageResource(R.drawable.ic_texture_white_24dp);
                    break;
                case UnlockerUtils.F_THEME_SIMPLE:
                    message=mContext.getString(R.string.msg_unlock_them1);
                    mImvLogo.setImageResource(R.drawable.ic_color_lens_white_24dp);
                    break;
                case UnlockerUtils.F_THEME_PRO:
                    message=mContext.getString(R.string.msg_unlock_them2);
                    mImvLogo.setImageResource(R.drawable.ic_color_lens_white_24dp);
                    break;
            }
            mTvLbl.setVisibility(View.GONE);
            view.findViewById(R.id.dialogue_intro_divider).setVisibility(View.GONE);
            isAutoDissmiss =true;
        }
        else if(isEarn){

            // Clears the image so only the earn background shape shows.
            mImvLogo.setImageResource(0);
            mImvLogo.setBackgroundResource(R.drawable.shape_intercircles_earn);
            mTvRedeemTitle.setText(R.string.lbl_dialog_awesome);
            message=mContext.getString(R.string.msg_earn_credits,credits);
            mTvLbl.setVisibility(View.GONE);
            view.findViewById(R.id.dialogue_intro_divider).setVisibility(View.GONE);
            view.findViewById(R.id.dialogue_intro_credits).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.dialogue_intro_credits)).setText(credits);
            isAutoDissmiss =true;
        }
        else {
            // Greeting mode keeps the label and divider visible and does not close by itself.
            mImvLogo.setImageResource(R.drawable.ic_shop_two_white_24dp);
            mTvRedeemTitle.setText(R.string.lbl_dialog_greetings);
        }

        mTvMessage.setText(message);

        if (isAutoDissmiss)
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                }
            }, TIME);


        view.findViewById(R.id.dialogue_intro_cardview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Create a new Dialog using the fragment's theme
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            /**
             * Handle Back button by dismissing the fragment
             */
            @Override
            public void onBackPressed() {
                // Back always dismisses the fragment, so the dialog and the fragment go together.
                IntroDialog.this.dismiss();
            }
        };
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("message", message);
        outState.putString("credits", credits);
        outState.putBoolean("isEarn", isEarn);
        outState.putBoolean("isUnlock", isUnlock);
        outState.putInt("featureId", featureId);
    }

    @Override
    public void onStop() {
        super.onStop();



    }

}
