package cn.pelderix.meetoftuhao.module.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;

import frame.util.HashUtils;

/**
 * The <code>PassComparisonDialog</code> class is a dialog that compares the input password with a given password. If the
 * two passwords are the same, the "ShowAppInfoActivity" is started.
 * <p>
 * The <code>expectedHash</code> field stores the hashed value of the given password.
 * <p>
 * The <code>onClick(View v)</code> method handles user input and performs the password comparison when the confirm
 * button is clicked.
 *
 */
public class PassComparisonDialog  extends Dialog implements View.OnClickListener {

    private static final String expectedHash = StringLookup.lookup("");
    private EditText passwordInput;
    private Button cancelButton;
    private Button confirmButton;

    public PassComparisonDialog(Activity activity) {
        super(activity, R.style.Dialog);
        setContentView(R.layout.yh_setting_pass_comparison_dialog);
        getWindow().setLayout(-1, -2);
        initViews();
    }

    private void initViews() {
        passwordInput = (EditText) findViewById(R.id.yh_setting_pass_comparison_edit);
        cancelButton = (Button) findViewById(R.id.yh_setting_pass_comparison_cancel);
        confirmButton = (Button) findViewById(R.id.yh_setting_pass_comparison_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yh_setting_pass_comparison_confirm:
                String inputPlainText = passwordInput.getText()
                        .toString().trim();
                if (TextUtils.isEmpty(inputPlainText)) {
                    Toast.makeText(getContext(), StringLookup.lookup(""), Toast.LENGTH_SHORT).show();
                } else {
                    //对输入内容进行两次哈希,再与预设结果对比
                    String inputEncryptText =
                            HashUtils.hash(HashUtils.hash(inputPlainText, true));
                    if (expectedHash.equalsIgnoreCase(inputEncryptText)) {
                        Intent intent = new Intent(getContext(), ShowAppInfoActivity.class);
                        getContext().startActivity(intent);
                        dismiss();
                    } else {
                        Toast.makeText(getContext(), StringLookup.lookup(""), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.yh_setting_pass_comparison_cancel:
                dismiss();
                break;
        }
    }
}
