/*
 * Wraps a platform AlertDialog around a custom layout with optional parts: a title, a text field
 * with a show-password toggle, a free content area, a progress bar and two buttons with dividers.
 * The setter that fills a part also makes it visible. Construction builds, shows and fills the
 * window at once, so every setter acts on a dialog that is already on screen. dismiss and show
 * hide and redisplay the same instance.
 */
package com.rallador.rec.sdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallador.rec.sdk.R;

public class MAlertDialog {
    /**
     * Created once in initView. Every other method delegates to it or to views found in its
     * window, so none may run before construction finishes.
     */
    private AlertDialog dialog;
    private EditText editName;
    private CheckBox showPassword;
    private TextView tvOK;
    private TextView titleView;
    private TextView tvCancel;
    private View view_line;
    private View view_line_vertical;
    private LinearLayout mLinear;
    private RelativeLayout editLayout;
    private ProgressBar mProgressBar;
    private RelativeLayout progressLayout;
    private TextView mPercent;

    public MAlertDialog(Context context) {
        initView(context, false);
    }

    public MAlertDialog(Context context, boolean cancelable) {
        initView(context, cancelable);
    }

    private void initView(Context context, boolean cancelable) {
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
        // The dialog is shown before setContentView because AlertDialog installs its own content
        // on first show. Reversing the order would let that setup overwrite the custom layout.
        dialog.show();
        Window window = dialog.getWindow();
        // 加上下面两行代码，可以让对话框获取EditText的焦点，否则无法获取焦点
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.alertdialog);

        editLayout = (RelativeLayout) window.findViewById(R.id.layout_edit);
        editName = (EditText) window.findViewById(R.id.name);
        showPassword = window.findViewById(R.id.show_password);

        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Toggling swaps only the password variation bit. setInputType can move the
                // cursor, so the selection is put back at the end of the text.
                if(isChecked){
                    editName.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);
                }
                else
                    editName.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
                Editable edit = editName.getText();
                Selection.setSelection(edit, edit.length());
            }
        });

        titleView = (TextView) window.findViewById(R.id.title);

        tvOK = (TextView) window.findViewById(R.id.tv_ok);
        tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
        view_line = (View) window.findViewById(R.id.view_line);
        view_line_vertical = (View) window.findViewById(R.id.line_vertical);
        mLinear = (LinearLayout) window.findViewById(R.id.view);
        progressLayout = (RelativeLayout)window.findViewById(R.id.layout_progress);
        mProgressBar = (ProgressBar) window.findViewById(R.id.progress_bar);
        mPercent = (TextView) window.findViewById(R.id.progress_percent);
    }

    public Window getWindow() {
        return dialog.getWindow();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Unlike setOnCancleListener, this also turns cancelling on, so back-press can now close a
     * dialog built with cancelable false and fire the listener.
     */
    public void setCancleListener(DialogInterface.OnCancelListener listener){
        dialog.setCancelable(true);
        dialog.setOnCancelListener(listener);
    }

    public void setCancleable(boolean able){
        dialog.setCancelable(able);
    }

    public void setDiverVisible(int visibility){
        view_line.setVisibility(visibility);
    }

    /**
     * The int goes to TextView.setText(int), so it must be a string resource id. Unlike the String
     * overload, the cursor is left where setText puts it.
     */
    public void setEdit(int progressId) {
        editLayout.setVisibility(View.VISIBLE);
        editName.setText(progressId);
    }

    public void setEdit(String progressId) {
        editLayout.setVisibility(View.VISIBLE);
        editName.setText(progressId);
        Editable edit = editName.getText();
        Selection.setSelection(edit, edit.length());
    }

    public void setEditPassword(){
        editLayout.setVisibility(View.VISIBLE);
        showPassword.setVisibility(View.VISIBLE);
        editName.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void setEditHint(int progressId) {
        editLayout.setVisibility(View.VISIBLE);
        editName.setHint(progressId);
    }

    public void setEditHint(String progressId) {
        editLayout.setVisibility(View.VISIBLE);
        editName.setHint(progressId);
    }

    public String getEdit() {
        return editName.getText().toString();
    }

    /**
     * Casts to LinearLayout.LayoutParams, so the OK button must sit directly in a LinearLayout.
     * The same margin is applied to all four sides.
     */
    public void setPositiveButtonMargin(int margin){
        LinearLayout.LayoutParams lay = (LinearLayout.LayoutParams)tvOK.getLayoutParams();
        lay.setMargins(margin,margin,margin,margin);
        tvOK.setLayoutParams(lay);
    }

    /**
     * color is passed to setBackgroundResource, so it is a resource id, not a color value. The
     * vertical divider appears only if the cancel button is already visible, so whichever button
     * is set second draws it; for example, negative then positive shows it here.
     */
    public void setPositiveButton(String str, int color,
                                  View.OnClickListener listener) {
        view_line.setVisibility(View.VISIBLE);
        if (tvCancel.getVisibility() == View.VISIBLE)
            view_line_vertical.setVisibility(View.VISIBLE);
        tvOK.setVisibility(View.VISIBLE);
        tvOK.setText(str);
        tvOK.setBackgroundResource(color);
        tvOK.setOnClickListener(listener);
    }

    /**
     * textcolor goes to setTextColor as a packed ARGB color, not a resource id, while color is
     * still a background resource id.
     */
    public void setPositiveButton(String str, int color,int textcolor,
                                  View.OnClickListener listener) {
        view_line.setVisibility(View.VISIBLE);
        if (tvCancel.getVisibility() == View.VISIBLE)
            view_line_vertical.setVisibility(View.VISIBLE);
        tvOK.setVisibility(View.VISIBLE);
        tvOK.setText(str);
        tvOK.setTextColor(textcolor);
        tvOK.setBackgroundResource(color);
        tvOK.setOnClickListener(listener);
    }
    /**
     * Mirrors the positive case: the vertical divider is drawn here only when OK was set first.
     */
    public void setNegativeButton(String str, int color,
                                  View.OnClickListener listener) {
        view_line.setVisibility(View.VISIBLE);
        if (tvOK.getVisibility() == View.VISIBLE)
            view_line_vertical.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.VISIBLE);
        tvCancel.setText(str);
        tvCancel.setBackgroundResource(color);
        tvCancel.setOnClickListener(listener);
    }

    public void setNegativeButton(String str, int color,int textcolor,
                                  View.OnClickListener listener) {
        view_line.setVisibility(View.VISIBLE);
        if (tvOK.getVisibility() == View.VISIBLE)
            view_line_vertical.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.VISIBLE);
        tvCancel.setText(str);
        tvCancel.setTextColor(textcolor);
        tvCancel.setBackgroundResource(color);
        tvCancel.setOnClickListener(listener);
    }

    public void setOnCancleListener(DialogInterface.OnCancelListener cancelListener){
        dialog.setOnCancelListener(cancelListener);
    }

    public View getView() {
        return mLinear;
    }

    /**
     * Each call appends to the container, so calling it twice stacks both views in order.
     */
    public void setView(View v) {
        mLinear.setVisibility(View.VISIBLE);
        mLinear.addView(v);
    }

    public void show() {
        dialog.show();
    }

    /**
     * The label is built from the argument, not from the bar, so a value past the bar's range
     * shows as given; for example, 150 with max 100 shows 150% while the bar stays full.
     */
    public void setProgress(int value) {
        progressLayout.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(value);
        mPercent.setText(value + "%");
    }

    public int getProgress() {
        return mProgressBar.getProgress();
    }

    /**
     * As with setEdit(int), the int is a string resource id passed to setText(int).
     */
    public void setTitle(int progressId) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(progressId);
    }

    public void setTitle(String progressId) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(progressId);
    }

    public void setTitleGravity(int gravity){
        titleView.setGravity(gravity);
    }
}
