/*
 * Shows a non-cancelable consent dialog whose message turns two bracketed titles into links to
 * PrivacyActivity, and reports the user's choice to a PrivacyListener. showIfNotAgreed reads an
 * agreement flag through SpHelper and builds and shows the dialog only when that flag is false. On
 * the first show, onCreate inflates the layout, finds the views, styles the message and binds the
 * buttons, and show then rebuilds the message after super.show. Agreeing writes a flag to the
 * "LuckyPrivacy" preferences and calls onAgree, refusing calls onRefuse, and both then dismiss.
 */
package com.brirato.wn;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brirato.wn.activity.PrivacyActivity;
import com.brirato.wn.advertise.SpHelper;

public class PrivacyDialog extends Dialog {
    private Button negativeButton;
    private Button positiveButton;
    /**
     * Must be non-null by the time a button is tapped, because both click handlers call it
     * directly before dismissing.
     */
    public PrivacyListener listener;

    private TextView messageView;

    private void bindClickListeners() {
        positiveButton.setOnClickListener(this::onPositiveClick);
        negativeButton.setOnClickListener(this::onNegativeClick);
    }

    private void initViews() {
        negativeButton = findViewById(R.id.negtive);
        positiveButton = findViewById(R.id.positive);
        messageView = findViewById(R.id.message);

        // 创建 SpannableStringBuilder
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        // 添加初始文本
        spannableStringBuilder.append("请您先阅读并了解《用户协议》和《隐私政策》我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。");

        // 创建可点击的 SpannableString
        ClickableSpan userAgreementClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 在这里处理点击事件
                PrivacyActivity.launch(getContext(), 1);
            }
        };

        ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 在这里处理点击事件
                PrivacyActivity.launch(getContext(), 0);
            }
        };

        // Offsets come from prefix lengths: the first prefix is 9 characters and the one ending at
        // the first title is 13, so the span covers [9,13), the four title characters inside the
        // brackets; the second pair gives [16,20).
        spannableStringBuilder.setSpan(userAgreementClickableSpan, "请您先阅读并了解《".length(), ("请您先阅读并了解《用户协议").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(privacyPolicyClickableSpan, ("请您先阅读并了解《用户协议》和《").length(), ("请您先阅读并了解《用户协议》和《隐私政策").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        messageView.setText(spannableStringBuilder);

        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), "请您先阅读并了解《".length(), ("请您先阅读并了解《用户协议").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#0000FF")); // 蓝色
        spannableStringBuilder.setSpan(colorSpan2, ("请您先阅读并了解《用户协议》和《").length(), ("请您先阅读并了解《用户协议》和《隐私政策").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 启用 LinkMovementMethod 以使链接可点击
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        // The text is set again once the color spans and movement method are in place, and
        // LinkMovementMethod is what routes taps on the text to the two ClickableSpan objects.
        messageView.setText(spannableStringBuilder);
    }

    private void onPositiveClick(View view) {
        // The write uses apply, so it is queued asynchronously and does not hold up onAgree or
        // dismiss.
        SharedPreferences sp = getContext().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE);
        sp.edit()
                .putBoolean("first", false)
                .apply();
        listener.onAgree();
        dismiss();
    }

    private void onNegativeClick(View view) {
        listener.onRefuse();
        dismiss();
    }

    public interface PrivacyListener {
        void onAgree();

        void onRefuse();
    }

    public PrivacyDialog(Context context, PrivacyListener listener) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
    }

    /**
     * Rebuilds the same message as initViews with fresh span objects and replaces the text, so
     * repeated calls do not stack spans; it needs messageView, which initViews sets during
     * onCreate.
     */
    private void applyPrivacySpans() {
        // 创建 SpannableStringBuilder
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        // 添加初始文本
        spannableStringBuilder.append("请您先阅读并了解《用户协议》和《隐私政策》我们将严格按照上述协议为您提供服务，保护您的信息安全，点击“同意”即表示您已阅读并同意全部条款，可以继续使用我们的产品和服务。");

        // 创建可点击的 SpannableString
        ClickableSpan userAgreementClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 在这里处理点击事件
                PrivacyActivity.launch(getContext(), 1);
            }
        };

        ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 在这里处理点击事件
                PrivacyActivity.launch(getContext(), 0);
            }
        };

        spannableStringBuilder.setSpan(userAgreementClickableSpan, "请您先阅读并了解《".length(), ("请您先阅读并了解《用户协议").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(privacyPolicyClickableSpan, ("请您先阅读并了解《用户协议》和《").length(), ("请您先阅读并了解《用户协议》和《隐私政策").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        messageView.setText(spannableStringBuilder);

        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), "请您先阅读并了解《".length(), ("请您先阅读并了解《用户协议").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#0000FF")); // 蓝色
        spannableStringBuilder.setSpan(colorSpan2, ("请您先阅读并了解《用户协议》和《").length(), ("请您先阅读并了解《用户协议》和《隐私政策").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 启用 LinkMovementMethod 以使链接可点击
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setText(spannableStringBuilder);
    }

    /**
     * Returns true when the stored flag is already set, and then no dialog appears; on false, the
     * user's answer arrives later through the listener of the dialog shown here.
     */
    public static boolean showIfNotAgreed(Context context, PrivacyListener listener) {
        context.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE);
        // The default of false means a missing key counts as not agreed.
        boolean agreed = SpHelper.getBoolean("privacy_policy_agree", false);
        if (!agreed) {
            new PrivacyDialog(context, listener).show();
        }
        return agreed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // With both cancel paths off, back presses and outside taps do nothing, so the user can
        // close the dialog only through one of the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initViews();
        applyPrivacySpans();
        bindClickListeners();
    }

    @Override
    public void show() {
        super.show();
        // super.show runs onCreate on the first show, so messageView exists before the message is
        // rebuilt here.
        applyPrivacySpans();
    }
}
