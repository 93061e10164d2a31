/*
 * Lets the user enter a new phone number, pre-filled with the current one, and sends old and new
 * numbers to editPhone. On success (code "0") the optional listener gets the new number and the
 * dialog closes. Otherwise the server's message or a failure toast is shown and the dialog stays
 * open.
 */
package com.live.shuoqiudi.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.live.shuoqiudi.http.ApiLoader;

/**
 * Changes the account's phone number (editPhone); on success the listener gets the new number.
 */
public class UpdatePhoneDialog extends Dialog {
    /**
     * Current number: the field's first text and the first editPhone argument.
     */
    private final String phone;
    /**
     * Optional; may be set any time before the reply arrives.
     */
    private OnUpdateSucListener onUpdateSucListener;

    public interface OnUpdateSucListener {
        void onUpdateSuc(String phone);
    }

    public UpdatePhoneDialog(Context context, String phone) {
        super(context);
        this.phone = phone;
    }

    public void setOnUpdateSucListener(OnUpdateSucListener listener) {
        this.onUpdateSucListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改手机号");
        // Views are built in code when the dialog is first created.
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText etPhone = new EditText(getContext());
        etPhone.setHint("请输入新手机号");
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        etPhone.setText(phone);
        Button btnOk = new Button(getContext());
        btnOk.setText("确定");
        layout.addView(etPhone);
        layout.addView(btnOk);
        setContentView(layout);
        btnOk.setOnClickListener(v -> {
            // Trimmed, so blank input counts as empty.
            String newPhone = etPhone.getText().toString().trim();
            // Empty input shows a toast and sends nothing.
            if (TextUtils.isEmpty(newPhone)) {
                ToastUtils.showShort("请输入手机号");
                return;
            }
            ApiLoader.editPhone(phone, newPhone).subscribe(entry -> {
                // Only "0" counts as success; any other code shows entry.msg.
                if ("0".equals(entry.code)) {
                    // The listener is told before the dialog closes.
                    if (onUpdateSucListener != null) onUpdateSucListener.onUpdateSuc(newPhone);
                    dismiss();
                } else {
                    ToastUtils.showShort(entry.msg);
                }
            }, throwable -> ToastUtils.showShort("修改失败"));
        });
    }
}
