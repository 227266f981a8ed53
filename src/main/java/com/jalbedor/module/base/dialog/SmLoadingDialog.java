/*
 * Shows a loading dialog that cannot be cancelled. Its image view shows a raw resource loaded
 * through Glide. Its tip text switches every two seconds between the caller's message and a fixed
 * "please wait" prompt. The constructor binds the views, starts the image load and starts an
 * RxJava timer whose ticks call updateMessage on the main thread. recycle stops that timer.
 */
package com.jalbedor.module.base.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalbedor.module.base.R;
import com.xuexiang.xui.widget.dialog.BaseDialog;
import com.xuexiang.xui.widget.progress.loading.IMessageLoader;
import com.xuexiang.xui.widget.progress.loading.LoadingCancelListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SmLoadingDialog extends BaseDialog implements IMessageLoader {

    private ImageView mLoadingView;
    private TextView mTvTipMessage;
    /**
     * Handle to the text-switching timer, kept so recycle can dispose it.
     */
    Disposable subscribe = null;
    /**
     * Raw resource shown in the image view; a value of 0 skips the Glide load.
     */
    int loading = R.raw.base_loading;
    /**
     * Caller's message, shown again on every even tick.
     */
    private String tagMsg;

    public SmLoadingDialog(Context context) {
        this(context, "数据加载中…");
    }

    public SmLoadingDialog(Context context, String message) {
        super(context, R.layout.base_xui_dialog_loading);
        tagMsg = message;
        initView(message);
        setCancelable(false);
        if (loading != 0) {
            Glide.with(mLoadingView).load(loading).into(mLoadingView);
        }
        // The interval emits 0, 1, 2, … every two seconds, the first after two seconds, so the
        // message shows at 2s, the prompt at 4s and the message at 6s; observeOn moves setText to
        // the UI thread.
        subscribe = Observable.interval(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        if (0 == aLong % 2)
                            SmLoadingDialog.this.updateMessage(tagMsg);
                        else
                            SmLoadingDialog.this.updateMessage("请耐心等待~");
                    }
                });

    }

    private void initView(String message) {
        mLoadingView = findViewById(R.id.arc_loading_view);
        mTvTipMessage = findViewById(R.id.tv_tip_message);

        updateMessage(message);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void updateMessage(String message) {
        // If the layout has no tip view, the update is skipped.
        if (mTvTipMessage != null) {
            mTvTipMessage.setText(message);
        }
    }

    @Override
    public void updateMessage(int resId) {
        updateMessage(getString(resId));
    }

    /**
     * 一些收尾操作
     */
    @Override
    public void recycle() {
        // Guard so that calling recycle more than once does no harm.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }

    @Override
    public void setLoadingCancelListener(LoadingCancelListener loadingCancelListener) {

    }

    @Override
    public boolean isLoading() {
        return isShowing();
    }
}
