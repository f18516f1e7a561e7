/*
 * Entry screen that connects itself to MainPresenter and, when created, starts LocalService and
 * RemoteService and asks LogController to check the log app's version. onCreate keeps a fixed
 * order: it creates the presenter and injects the view before setContentView, then calls initView,
 * setListener and getData, so getData runs with the presenter already attached. The remaining
 * methods implement MainIFace, providing a reusable progress dialog, the context and helpers that
 * launch activities with optional extras. onDestroy detaches the view from the presenter before
 * the activity goes away.
 */
package rjw.net.controllerapk.UI.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import rjw.net.controllerapk.R;
import rjw.net.controllerapk.UI.iface.MainIFace;
import rjw.net.controllerapk.UI.presenter.MainPresenter;
import rjw.net.controllerapk.iface.Constants;
import rjw.net.controllerapk.service.LocalService;
import rjw.net.controllerapk.service.RemoteService;
import rjw.net.controllerapk.util.LogController;

/**
 * 主界面：启动本地服务和远程服务，检查日志apk
 */
public class MainActivity extends Activity implements MainIFace {

    private MainPresenter mPresenter;
    private ProgressDialog mLoadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new MainPresenter();
        mPresenter.injectView(this);
        setContentView(getLayoutId());
        initView();
        setListener();
        getData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
    }

    @Override
    public void setListener() {
    }

    @Override
    public void getData() {
        // Runs on every creation, including after a configuration change; a service that is
        // already running just receives another onStartCommand.
        startService(new Intent(this, LocalService.class));
        startService(new Intent(this, RemoteService.class));
        // As AppTest shows, when the log app is missing this leads to UpdateServices being started
        // with the app's name and download URL.
        new LogController(this).checkLogApkVersion(this, Constants.LOG_APK_NAME);
    }

    @Override
    public void showLoadDialog(String msg) {
        // A single dialog is created lazily and reused, so later calls only change its message.
        if (mLoadDialog == null) {
            mLoadDialog = new ProgressDialog(this);
        }
        mLoadDialog.setMessage(msg);
        mLoadDialog.show();
    }

    @Override
    public void hideLoadDialog() {
        // Does nothing if no dialog has ever been shown.
        if (mLoadDialog != null) {
            mLoadDialog.dismiss();
        }
    }

    @Override
    public Context getMContext() {
        return this;
    }

    @Override
    public void mStartActivity(Class<?> clazz) {
        // Passes a null bundle, which the two-argument form treats as having no extras.
        mStartActivity(clazz, null);
    }

    @Override
    public void mStartActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Detaches before super.onDestroy so that the presenter stops referring to this activity.
        mPresenter.destoryView();
        super.onDestroy();
    }
}
