/*
 * Shows a two-choice purchase dialog on a background color given at construction, with an optional
 * title, accent color and positive and negative buttons. Callers set it up through the setters
 * before showing it. hidePremiumOne and setAccentColors are read once in onCreate, when the layout
 * is built. The title, button texts, listeners and outside-touch setting are applied in onStart.
 * onCheckedChanged keeps the two radio buttons exclusive and swaps the info text, and getAmount
 * and getItemNumber report the current choice.
 */
package com.talrilin.totalvolumecontrol.ui.helper;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talrilin.totalvolumecontrol.R;
import com.talrilin.totalvolumecontrol.util.Utils;

public class PaymentDialog extends AlertDialog implements CompoundButton.OnCheckedChangeListener{
    private TextView mTitle, mContent;
    private Button mBtnOk, mBtnCancel;
    private String title, positiveText, negativeText, themeColor,accentColor;
    private View customView;
    private int color;
    private boolean canDismiss=true;
    private boolean isRB1Hidden;
    Spanned sp;
    private String amountString;
    private Context mContext;

    private View.OnClickListener
            mPositiveClickListener,
            mNegativeClickListener;
    private AppCompatRadioButton rb_1,rb_2;

    public PaymentDialog(Context context, String color) {
        super(context);
        this.mContext=context;
        // The color string is converted once here, and setTheme paints the dialog_view background
        // with it.
        this.color= Utils.extractFullColor(color);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_dialog);
        initViews();
        setTheme();
    }

    /**
     * With no accent color, only the title turns white and both buttons keep their layout colors;
     * with one, the title and OK button take the accent and Cancel turns white.
     */
    private void setTheme(){
        if(accentColor==null)
            mTitle.setTextColor(Color.WHITE);
        else{
            mTitle.setTextColor(Utils.extractFullColor(accentColor));
            mBtnOk.setTextColor(Utils.extractFullColor(accentColor));
            mBtnCancel.setTextColor(Color.WHITE);
        }

        findViewById(R.id.dialog_view).setBackgroundColor(color);
    }

    private void initViews() {

        mTitle= (TextView) findViewById(R.id.dialog_title);
        mContent= (TextView) findViewById(R.id.dialog_content);
        mBtnOk= (Button) findViewById(R.id.dialog_btn_ok);
        mBtnCancel = (Button) findViewById(R.id.dialog_btn_cancel);
        rb_1 = (AppCompatRadioButton) findViewById(R.id.rb_one);
        rb_2 = (AppCompatRadioButton) findViewById(R.id.rb_two);

        // Runs once in onCreate, so hidePremiumOne must be called before show. Hidden, the first
        // option is gone and the second is preselected with the upgrade text; otherwise the first
        // is preselected with the premium text.
        if (isRB1Hidden) {
            rb_1.setVisibility(View.GONE);
            rb_2.setChecked(true);
            mContent.setText(Html.fromHtml(mContext.getString(R.string.dialog_upgrade_info)));
        }
        else {
            rb_1.setChecked(true);
            mContent.setText(Html.fromHtml(mContext.getString(R.string.dialog_premium_info)));
        }

        // The listeners are attached after the preselection, so the initial checks do not trigger
        // onCheckedChanged.
        rb_1.setOnCheckedChangeListener(this);
        rb_2.setOnCheckedChangeListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every show, so setter changes made between shows take effect; a null title hides
        // the title view.
        if (this.title != null) {
            mTitle.setText(this.title);
        } else {
            mTitle.setVisibility(View.GONE);
        }

        // A button appears only when both its text and its listener are set. The listener goes
        // straight onto the Button, so a click closes the dialog only if that listener dismisses
        // it.
        if (positiveText!=null && mPositiveClickListener!=null){
            mBtnOk.setText(this.positiveText);
            mBtnOk.setOnClickListener(this.mPositiveClickListener);
        }
        else
            mBtnOk.setVisibility(View.GONE);


        if (negativeText!=null && mNegativeClickListener!=null){
            mBtnCancel.setText(this.negativeText);
            mBtnCancel.setOnClickListener(this.mNegativeClickListener);
        }
        else
            mBtnCancel.setVisibility(View.GONE);

        setCanceledOnTouchOutside(canDismiss);
        // lets the dialog take focus and show the soft keyboard
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

    }


    /*********************************  setters and getters ***************************************/

    public PaymentDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public void hidePremiumOne(){
        this.isRB1Hidden = true;
    }

    public void setAccentColors(String color){
        this.accentColor = color;
    }
    public void setSpannableMessage(Spanned s){
        this.sp=s;
    }

    public PaymentDialog setupPositiveButton(String text, View.OnClickListener clickListener) {
        this.positiveText = text;
        mPositiveClickListener=clickListener;
        return this;
    }

    public PaymentDialog setupNegativeButton(String text, View.OnClickListener clickListener) {
        this.negativeText = text;
        mNegativeClickListener=clickListener;
        return this;
    }


    public PaymentDialog dismissOnTouchOutside(boolean can) {
        this.canDismiss = can;
        return this;
    }


    public View getCustomView() {
        return customView;
    }

    public PaymentDialog setCustomView(View v) {
        customView=v;

        return this;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);

    }


    /**
     * Maps the choice to an amount: "1" for the first option, "5" for the second. With neither
     * checked it returns the previous value, or null if none was ever set. It reads the views, so
     * call it only after onCreate.
     */
    public String getAmount(){
        if (rb_1.isChecked())
            amountString="1";
        else if(rb_2.isChecked())
            amountString="5";

        return amountString;
    }

    /**
     * Returns 1 or 2 for the checked option, and 0 if neither is checked.
     */
    public int getItemNumber(){
        if (rb_1.isChecked())
            return 1;
        else if(rb_2.isChecked())
            return 2;
        else
            return 0;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // When the other button was checked, unchecking it here calls this method again. For
        // example, checking rb_one sets the upgrade text, then rb_2.setChecked(false) re-enters
        // with rb_two and sets the premium text, so the first option ends up with the premium
        // text, as in initViews. The reverse holds for rb_two. setChecked fires only on a real
        // change, so this stops after one extra call.
        switch (compoundButton.getId()){
            case R.id.rb_one:
                mContent.setText(Html.fromHtml(mContext.getString(R.string.dialog_upgrade_info)));
                if(isChecked)
                    rb_2.setChecked(false);
                break;
            case R.id.rb_two:
                mContent.setText(Html.fromHtml(mContext.getString(R.string.dialog_premium_info)));
                if(isChecked)
                    rb_1.setChecked(false);
                break;
        }
    }
}
