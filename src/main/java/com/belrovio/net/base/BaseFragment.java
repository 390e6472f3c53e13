/*
 * Base for fragments. onCreateView fills the preferences helper and a new BitmapUtils before
 * calling initView, and onActivityCreated calls initData once the host activity exists. GET
 * requests go through BaseActivity.get with this fragment's listener.
 */
package com.belrovio.net.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belrovio.net.interfaces.RequestGetListener;
import com.belrovio.net.utils.FMSharedPerferenceUtils;
import com.lidroid.xutils.BitmapUtils;

/**
 * 所有 Fragment 的基类：initView 建界面，initData 填数据
 */
public abstract class BaseFragment extends Fragment {
    protected FMSharedPerferenceUtils sharePerference;
    protected BitmapUtils bitmapUtils;
    private RequestGetListener getListener;

    public abstract View initView(LayoutInflater inflater);

    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before initView, so a subclass can use both fields while building its views.
        sharePerference = FMSharedPerferenceUtils.getInstance();
        bitmapUtils = new BitmapUtils(getActivity());
        return initView(inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs after initView, so it may use the views created there.
        initData();
    }

    public void setGetListener(RequestGetListener listener) {
        this.getListener = listener;
    }

    /** GET 请求，失败时交给监听的结果为 null */
    protected void doGet(String url) {
        // The listener is captured at call time, so setGetListener must be called before doGet.
        BaseActivity.get(url, getListener);
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
