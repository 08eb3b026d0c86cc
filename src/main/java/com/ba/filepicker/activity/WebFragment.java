/*
 * Shows the page at the url given to newInstance, loaded in lazyLoad once initUI has found the web
 * view.
 */
package com.ba.filepicker.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ba.filepicker.BaseFileFragment;
import com.ba.filepicker.R;

/** Shows a web page in place of a folder tab. */
public class WebFragment extends BaseFileFragment {

    private static final String ARG_Url = "ARG_Url";
    private WebView mWebView;

    /**
     * The url travels in the arguments, so a recreated fragment still has it.
     */
    public static WebFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(ARG_Url, url);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.ba_fp_fragment_web;
    }

    @Override
    protected void initUI(View view) {
        mWebView = view.findViewById(R.id.webview);
    }

    @Override
    protected void lazyLoad() {
        // requireArguments throws if the fragment was made without arguments.
        mWebView.loadUrl(requireArguments().getString(ARG_Url));
    }
}
