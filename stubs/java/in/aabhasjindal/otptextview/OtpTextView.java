/*
 * Stand-in for the OtpTextView library's in.aabhasjindal.otptextview.OtpTextView view. A small
 * stand-in written from the app's calls: a LinearLayout holding one digits-only EditText for a code
 * of 4 digits. Every change of the code calls onInteractionListener; reaching 4 digits then calls
 * onOTPComplete with the code.
 */
package in.aabhasjindal.otptextview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

public class OtpTextView extends LinearLayout {

    /**
     * The code length is fixed at 4 in this stub, and any length set in the layout's attributes is
     * ignored, unlike the OtpTextView library, which reads the length from its XML attributes.
     */
    private static final int LENGTH = 4;

    private final EditText input;
    private OTPListener otpListener;

    public OtpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setGravity(Gravity.CENTER);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        input.setLetterSpacing(0.5f);
        input.setEms(LENGTH + 2);
        input.setSingleLine(true);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (otpListener != null) {
                    otpListener.onInteractionListener();
                    if (s.length() == LENGTH) {
                        otpListener.onOTPComplete(s.toString());
                    }
                }
            }
        });
        addView(input, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOtpListener(OTPListener otpListener) {
        this.otpListener = otpListener;
    }

    public String getOtp() {
        return input.getText().toString();
    }

    public void setOTP(String otp) {
        String code = otp == null ? "" : otp;
        input.setText(code.length() > LENGTH ? code.substring(0, LENGTH) : code);
        input.setSelection(input.getText().length());
    }
}
