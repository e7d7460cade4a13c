/*
 * Hosts one WebView page that is set up entirely from fragment arguments, so its settings come
 * back when the framework re-creates the fragment. onCreateView builds the view, decides which
 * links leave the app, and can install a file chooser. The chooser's pending callback waits in a
 * field until onActivityResult, which the activity forwards here, answers it with the picked
 * files. onBackPressed, from MainActivity.Listener, lets the host try stepping back through page
 * history before it handles back itself.
 */
package com.belvabex.comde.belvabex.com.defertig.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.belvabex.comde.belvabex.com.defertig.MainActivity;

/**
 * Shows one page of the site in a WebView. Links whose address contains an entry of the
 * comma-separated external list go to the system as ACTION_VIEW; the rest load here.
 */
public class WebFragment extends Fragment implements MainActivity.Listener {
    /**
     * Values go into a Bundle rather than fields so they survive re-creation; external must not be
     * null, since onCreateView splits it.
     */
    public static WebFragment newInstance(String url, String external, boolean javaScript, boolean fileUpload) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_EXTERNAL, external);
        args.putBoolean(ARG_JAVASCRIPT, javaScript);
        args.putBoolean(ARG_FILE_UPLOAD, fileUpload);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // An empty list splits into a single empty entry, and such entries are skipped below
        // because every URL contains the empty string. For example, "mailto:,tel:" gives two
        // entries.
        final String[] external = args.getString(ARG_EXTERNAL).split(",");
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(args.getBoolean(ARG_JAVASCRIPT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                for (String entry : external) {
                    // This is a substring match anywhere in the URL, not a prefix check: with
                    // entry "mailto:", a mailto link leaves the app while site pages stay.
                    if (!entry.isEmpty() && url.contains(entry)) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            // No app takes this link: it is dropped.
                        }
                        // Returning true stops the WebView from loading the link even when no app
                        // took the intent, so listed links never open in the page.
                        return true;
                    }
                }
                // false lets the WebView load the link itself.
                return false;
            }
        });
        if (args.getBoolean(ARG_FILE_UPLOAD)) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                    // Only one chooser is pending at a time, so an older callback is answered with
                    // null, meaning cancel, before it is replaced and the page is not left waiting
                    // on it.
                    if (filePathCallback != null) filePathCallback.onReceiveValue(null);
                    filePathCallback = callback;
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                            .addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
                    // Started through the activity, which forwards the result to this fragment.
                    getActivity().startActivityForResult(Intent.createChooser(pick, null), FILE_CHOOSER_REQUEST);
                    // true tells the WebView that this code shows the chooser and will answer the
                    // callback.
                    return true;
                }
            });
        }
        webView.loadUrl(args.getString(ARG_URL));
        return webView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or arriving when no chooser is pending, are ignored.
        if (requestCode != FILE_CHOOSER_REQUEST || filePathCallback == null) return;
        Uri[] files = null;
        // Cancel, or OK without data, leaves files null, which the page receives as no selection.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            // A multiple selection arrives as ClipData and takes precedence; a single pick comes
            // as the intent's data Uri and becomes a one-element array.
            if (clip != null) {
                files = new Uri[clip.getItemCount()];
                for (int i = 0; i < files.length; i++) files[i] = clip.getItemAt(i).getUri();
            } else if (data.getData() != null) {
                files = new Uri[]{data.getData()};
            }
        }
        filePathCallback.onReceiveValue(files);
        // Clearing the field ensures each callback is answered only once.
        filePathCallback = null;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when it used the back press to step through page history, and false so the
        // caller handles back.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    private static final String ARG_URL = "url";
    private static final String ARG_EXTERNAL = "external";
    private static final String ARG_JAVASCRIPT = "javaScript";
    private static final String ARG_FILE_UPLOAD = "fileUpload";
    private static final int FILE_CHOOSER_REQUEST = 1;

    private WebView webView;
    private ValueCallback<Uri[]> filePathCallback;
}
