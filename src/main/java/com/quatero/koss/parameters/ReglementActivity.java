/*
 * Shows the terms in a plain Activity without a title bar: an embedded document viewer loads into
 * a WebView, and an accept button stays visible until the user has accepted. Accepting writes a
 * boolean flag to the app's private shared preferences and closes the screen; back closes it
 * without writing anything.
 */
package com.quatero.koss.parameters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quatero.koss.R;

public class ReglementActivity extends Activity {

    @Bind(R.id.header_reglement_accept_button)
    protected Button headerReglementAcceptButton;
    @Bind(R.id.reglement_webview)
    protected WebView reglementWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reglement);

        ButterKnife.bind(this);

        String pdf = "                                            ";
        // The document is wrapped in an iframe pointing at a web viewer with embedded=true, sized
        // to fill the whole WebView.
        String doc = "<iframe src='http://docs.google.com/viewer?url=" + pdf +"&embedded=true'"
                + "width='100%' height='100%' style='border: none;'></iframe>";
        reglementWebView.getSettings().setJavaScriptEnabled(true);
        reglementWebView.getSettings().setAllowFileAccess(true);
        reglementWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The HTML is passed as a string with its charset in the MIME type; the encoding argument
        // is null, so the data is not treated as base64.
        reglementWebView.loadData(doc, "text/html; charset=UTF-8", null);

        // the accept button is hidden once the terms have been accepted
        boolean accepted = this.getSharedPreferences("com.quatero.koss", Context.MODE_PRIVATE).getBoolean("cgu_accepted", false);
        // INVISIBLE keeps the button's space in the header layout, unlike GONE.
        headerReglementAcceptButton.setVisibility(accepted ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick(R.id.header_reglement_back_button)
    public void onBackClicked() {
        finish();
    }

    @OnClick(R.id.header_reglement_accept_button)
    public void onAcceptClicked() {
        // apply writes asynchronously, so finish does not wait for the disk write; onCreate reads
        // the same file name and key.
        this.getSharedPreferences("com.quatero.koss", Context.MODE_PRIVATE).edit().putBoolean("cgu_accepted", true).apply();
        finish();
    }
}
