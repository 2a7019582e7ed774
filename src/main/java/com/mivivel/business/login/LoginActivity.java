/*
 * Logs in with a phone number and an SMS code. initView binds the views and routes their clicks to
 * onClick. initData creates the LoginPresenter and builds the agreement text with two clickable
 * spans that open the user and privacy protocol pages. Input is checked before each presenter
 * request. Replies come back through handleMessage: 0 shows a blocking error dialog, 1 starts a
 * 60-second resend countdown, and 2 finishes with RESULT_OK. The countdown is cancelled in
 * onDestroy.
 */
package com.mivivel.business.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Process;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ColorUtils;
import com.mivivel.base.BaseActivity;
import com.mivivel.base.IView;
import com.mivivel.base.Message;
import com.mivivel.business.mine.MineProtocalActivity;
import com.mivivel.dialog.LoadingDialog;
import com.mivivel.realtime.R;
import com.mivivel.utils.ToastUtil;

import per.goweii.actionbarex.common.ActionBarCommon;
import per.goweii.actionbarex.common.OnActionBarChildClickListener;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity implements IView, View.OnClickListener {

    public EditText etPhone;
    public EditText etValidate;
    public ImageButton ibClearPhone;
    public TextView tvGetValidate;
    public TextView tvLogin;
    public TextView tvProtocol;
    public ImageButton ibAgreementCheck;

    private SpannableStringBuilder spannable;

    private ActionBarCommon actionBar;

    /**
     * Toggled by the agreement check button. login refuses to proceed while it is false, and it
     * starts false on every creation.
     */
    private boolean isAgree = false;

    private LoginPresenter mPresenter;

    /**
     * Runs for 60000 ms and ticks every 1000 ms. It is started from handleMessage case 1. Example:
     * millisUntilFinished 45200 shows 45 seconds. onFinish re-enables the button that case 1
     * disabled.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if(tvGetValidate!=null){
                int secondsRemaining = (int) (millisUntilFinished/1000);
                tvGetValidate.setTextColor(getResources().getColor(R.color.colorDarkTheme));
                tvGetValidate.setText(String.format(getString(R.string.button_validate_countdown),secondsRemaining));
            }
        }

        @Override
        public void onFinish() {
            if (tvGetValidate!=null) {
                tvGetValidate.setEnabled(true);
                tvGetValidate.setTextColor(getResources().getColor(R.color.colorTheme));
                tvGetValidate.setText(getString(R.string.button_validate_code));
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置键盘覆盖页面
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_normal_login);
        updateStatusBarWithLightMode();
        initView();
        initData();
    }

    /**
     * 初始化页面对象及点击事件
     */
    private void initView(){
        etPhone = findViewById(R.id.et_login_phone);
        etValidate = findViewById(R.id.et_login_validate);
        ibClearPhone = findViewById(R.id.ib_clear_phone);
        ibClearPhone.setOnClickListener(this);
        tvGetValidate = findViewById(R.id.tv_get_validate);
        tvGetValidate.setOnClickListener(this);
        tvLogin = findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(this);
        tvProtocol = findViewById(R.id.tv_protocol);
        ibAgreementCheck = findViewById(R.id.ib_check_agreement);
        ibAgreementCheck.setOnClickListener(this);
        actionBar = findViewById(R.id.action_bar);
        // The back icon also finishes with RESULT_OK, the same result as a successful login.
        actionBar.setOnLeftIconClickListener(new OnActionBarChildClickListener() {
            @Override
            public void onClick(View view) {
                finishWithOk();
            }
        });
    }

    /**
     * 初始化相关数据
     */
    private void initData() {
        mPresenter = new LoginPresenter();
        spannable = new SpannableStringBuilder();
        spannable.append(getString(R.string.tv_agreement_for_normal_login));
        //用户隐私协议的相关点击
        ClickableSpan userProtocolSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginActivity.this, MineProtocalActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", getString(R.string.user_protocol_url));
                bundle.putString("title", getString(R.string.user_protocol));
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ColorUtils.getColor(R.color.voicePackageTopBg));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // The span covers characters 6 up to, but not including, 12 of the agreement string. If
        // the string resource's text changes, these offsets and the 13–19 range below must move
        // with it.
        spannable.setSpan(userProtocolSpan, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginActivity.this, MineProtocalActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", getString(R.string.privacy_protocol_url));
                bundle.putString("title", getString(R.string.privacy_protocol));
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ColorUtils.getColor(R.color.voicePackageTopBg));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        spannable.setSpan(privacySpan, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the spans receive taps. The transparent highlight hides
        // the tap highlight.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocol.setHighlightColor(ColorUtils.getColor(R.color.transparent_color));
        tvProtocol.setText(spannable);
        etPhone.addTextChangedListener(phoneWatcher);
    }

    //监听输入手机号码输入框的字符变换情况
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is visible whenever the field has text and hidden when it is empty.
            // The else-if can only match length 0.
            if(s.length()>0){
                ibClearPhone.setVisibility(View.VISIBLE);
            }else if(s.length()==0){
                ibClearPhone.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if(v==null){
            return;
        }
        switch (v.getId()){
            case R.id.tv_get_validate : {
                getValidate();
                break;
            }
            case R.id.tv_login : {
                login();
                break;
            }
            case R.id.ib_check_agreement : {
                // The image is set from the state before the flip: if isAgree is currently true,
                // the unselected icon is shown and isAgree then becomes false.
                if(isAgree){
                    ibAgreementCheck.setImageResource(R.drawable.dialog_using_tutorial_no_selected);
                }else{
                    ibAgreementCheck.setImageResource(R.drawable.dialog_using_tutorial_selected);
                }
                isAgree = !isAgree;
                break;
            }
            case R.id.ib_clear_phone : {
                // Clearing the text fires phoneWatcher, which hides this button.
                etPhone.setText("");
                break;
            }
            default:{
                break;
            }
        }
    }

    /**
     * 登录事件
     */
    private void login(){
        // Checks run in order: phone empty, code empty, agreement not ticked, phone under 11
        // characters, code under 6. Only the first failing check shows its toast. Example: phone
        // "1380013" (7 characters), code "123456", agreed gives the phone-format toast. Only
        // minimum lengths are checked, so longer input passes.
        if(etPhone.getText().length()==0){
            ToastUtil.show(getString(R.string.toast_no_phone_get_validate));
            return;
        }
        if(etValidate.getText().length()==0){
            ToastUtil.show(getString(R.string.toast_no_validate_to_login));
            return;
        }
        if(!isAgree){
            ToastUtil.show(getString(R.string.toast_no_choice_agreement));
            return;
        }
        if(etPhone.getText().length()<11){
            ToastUtil.show(getString(R.string.toast_phone_format_wrong));
            return;
        }
        if(etValidate.getText().length()<6){
            ToastUtil.show(getString(R.string.toast_validate_wrong));
            return;
        }
        // The activity is wrapped with Message.obtain(this). handleMessage below switches on
        // message.what values 0, 1 and 2.
        mPresenter.requestNormalLogin(etPhone.getText().toString(),etValidate.getText().toString(),Message.obtain(this));
    }

    /**
     * 获取验证码
     */
    private void getValidate(){
        if(etPhone.getText().length()==0){
            ToastUtil.show(getString(R.string.toast_no_phone_get_validate));
            return;
        }
        if(etPhone.getText().length()<11){
            ToastUtil.show(getString(R.string.toast_phone_format_wrong));
            return;
        }
        mPresenter.requestSmsCode(etPhone.getText().toString(),Message.obtain(this));
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        switch (message.what){
            case 0 : {
                showErrorDialog();
                break;
            }
            case 2 : {
                finishWithOk();
                break;
            }
            case 1 : {
                // Disabling before the timer starts means taps are ignored until onFinish
                // re-enables the button 60 seconds later.
                tvGetValidate.setEnabled(false);
                countDownTimer.start();
                break;
            }
            default:{
                break;
            }
        }
    }

    private void showErrorDialog(){
        // The dialog cannot be cancelled, and its only button kills the app's own process.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.login_error))
                .setPositiveButton(getString(R.string.i_know_the), (dialog, which) -> {
                    Process.killProcess(Process.myPid());
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Messages passed here are dropped.
     */
    public void showMessage(@NonNull String msg) {
    }

    public void showLoading() {
        LoadingDialog.show(this);
    }

    public void hideLoading() {
        LoadingDialog.hide(this);
    }

    /**
     * Shared by the back icon and handleMessage case 2, so callers see RESULT_OK in both cases.
     */
    private void finishWithOk(){
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        // Cancelled before super so that onTick and onFinish stop updating views once the activity
        // is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
