/*
 * A compound password field built from an inflated layout, with an EditText, an eye ImageView that
 * toggles visibility, and a clear ImageView that empties the field. The eye's state lives in its
 * view tag as a resolved drawable id, and toggleVisibility compares that tag with both ids to
 * decide which way to switch. A TextWatcher strips spaces and forwards the cleaned text to an
 * optional listener. The constructor order matters: inflate, then bind the children, then set up
 * the listeners, which depend on both the bound views and the saved context.
 */
package com.ralsatec.official.lib.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsatec.official.R;
import com.ralsatec.official.util.ResourceIdResolver;

public class InputPwdView extends RelativeLayout {

    private ImageView eyeIcon;
    private ImageView clearIcon;
    private EditText passwordInput;

    private TextChangeListener listener;

    /**
     * Kept so that the click handlers can resolve resource ids.
     */
    private Context context;

    public InputPwdView(Context context) {
        this(context, null);
    }

    public InputPwdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputPwdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Assigned before setupClickListeners, which resolves ids through this field.
        this.context = context;

        View.inflate(context, ResourceIdResolver.resolveId(context,R.layout.zzsdk_view_pwd_input), this);

        bindViews(context);

        setupClickListeners();
    }

    private void bindViews(Context context) {
        eyeIcon = findViewById(ResourceIdResolver.resolveId(context,R.id.iv_security_1));
        clearIcon = findViewById(ResourceIdResolver.resolveId(context,R.id.iv_clear_1));
        passwordInput = findViewById(ResourceIdResolver.resolveId(context,R.id.edit_pwd_email1));

        // textWatcher is a field initializer, so it is already set when the constructor body
        // reaches this line.
        passwordInput.addTextChangedListener(textWatcher);
    }


    private void setupClickListeners() {
        // The field starts masked, which matches the closed-eye tag set just below.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        eyeIcon.setTag(ResourceIdResolver.resolveId(context,R.drawable.zzsdk_icon_eye_close));
        eyeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onEyeClicked();

            }
        });

        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watcher then runs and the listener receives an empty string.
                passwordInput.setText("");
            }
        });
    }

    private void onEyeClicked() {
        toggleVisibility();
    }

    private void toggleVisibility() {
        // The Integer tag is unboxed and compared with each resolved id: open switches to closed
        // and masked, closed switches to open and visible, and any other tag value changes
        // nothing.
        if (ResourceIdResolver.resolveId(context,R.drawable.zzsdk_icon_eye_open) == ((Integer) eyeIcon.getTag())) {
            eyeIcon.setTag(ResourceIdResolver.resolveId(context,(R.drawable.zzsdk_icon_eye_close)));
            eyeIcon.setImageResource(ResourceIdResolver.resolveId(context,R.drawable.zzsdk_icon_eye_close));
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (ResourceIdResolver.resolveId(context,R.drawable.zzsdk_icon_eye_close) == ((Integer) eyeIcon.getTag())) {
            eyeIcon.setTag(ResourceIdResolver.resolveId(context,R.drawable.zzsdk_icon_eye_open));
            eyeIcon.setImageResource(ResourceIdResolver.resolveId(context,R.drawable.zzsdk_icon_eye_open));
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        // After the input type changes, the cursor is moved back to the end; this step is skipped
        // when the field is empty.
        String editable = passwordInput.getText().toString();
        if (!TextUtils.isEmpty(editable)) {
            passwordInput.setSelection(editable.length());
        }
    }

    public void setHint(CharSequence hint) {
        if(passwordInput != null) {
            // Does nothing until bindViews has found the EditText.
            passwordInput.setHint(hint);
        }
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try{
                String newString = s.toString();
                // replace fires this watcher again inside the call; the nested pass finds no
                // spaces and notifies the listener, then the outer pass notifies it too, so typing
                // "a b" delivers "ab" twice.
                if(newString.contains(" ")){
                    s.replace(0,s.length(),newString.replace(" ",""));
                }
            }catch (Throwable e){}

            if(listener!=null){
                // Ordinary spaces are already gone here, so trim only removes other leading or
                // trailing characters at or below the space character, such as tabs or newlines.
                listener.onTextChanged2(s.toString().trim());
            }
        }
    };




    public void setListener(TextChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the text with spaces removed and trimmed, after every edit.
     */
    public static interface TextChangeListener {
        public void onTextChanged2(String text);
    }


}
