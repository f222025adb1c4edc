/*
 * Shows a page in a WebView whose title and address come from the starting intent, and turns
 * selected navigations into actions outside the page. Every link the page follows passes through
 * clientWeb. Depending on the link, it returns data to the caller and closes, hands the link to an
 * external browser, closes on failure, or loads it in place. The back icon simply closes the
 * screen.
 */
package com.ellalio.flashmobile.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ellalio.flashmobile.R;
import com.ellalio.flashmobile.utils.MFLog;

import java.util.ArrayList;

public class MFWebViewActivity extends AppCompatActivity implements View.OnClickListener {

    private String title;
    private String url;
    private WebView webView;

    private ImageView atrasImage;
    private TextView tituloText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Super
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
            url = extras.getString("url");
        }

        getSupportActionBar().hide();

        tituloText = findViewById(R.id.title_section);
        tituloText.setText(title);

        atrasImage = findViewById(R.id.menu_icon);
        atrasImage.setOnClickListener(this);

        webView = findViewById(R.id.webview);
        webView.setWebViewClient(clientWeb);
        webView.setWebChromeClient(client);
        webView.getSettings().setJavaScriptEnabled(true);
        // Cache, history and form data are cleared before the first load, so nothing from an
        // earlier page session carries into this one.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl(url);
    }

    private WebViewClient clientWeb = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MFLog.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>" + url);
            if (url.startsWith("app://")) {
                Uri uri = Uri.parse(url);
                String transactionId = uri.getQueryParameter("transactionId");
                String amount = uri.getQueryParameter("amount");
                String msisdn = uri.getQueryParameter("msisdn");
                String authority = uri.getAuthority();

                Intent returnIntent = new Intent();
                returnIntent.putExtra("authority", authority);
                returnIntent.putExtra("transactionId", transactionId);
                returnIntent.putExtra("amount", amount);
                returnIntent.putExtra("msisdn", msisdn);
                setResult(100, returnIntent);

                finish();
            } else if (url.startsWith("redirect:")) {
                // String.replace removes every occurrence of the marker, so "redirect:terms" opens
                // the fixed base address followed by "terms" in an outside app.
                url = url.replace("redirect:", "");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://www.provider.example/" + url));
                startActivity(browserIntent);
            } else if (url.indexOf("payment-failed") != -1) {
                // Closes without calling setResult, so the caller gets the default canceled
                // result.
                finish();
            } else if (checkExternalUrl(url)) {
                loadExternal(url);
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

        }
    };

    private WebChromeClient client = new WebChromeClient() {

    };

    /**
     * Returns true when any listed entry occurs as a substring anywhere in the URL, and the first
     * hit ends the loop. Fragments such as "helpcenter" match on whatever host they appear.
     */
    private boolean checkExternalUrl(String url) {

        ArrayList<String> urls = new ArrayList<String>();
        urls.add("privacy-full");
        urls.add("https://www.sandbox.paypal.com/es");
        urls.add("https://www.sandbox.paypal.com/en");
        urls.add("https://www.paypal.com/es");
        urls.add("https://www.paypal.com/en");
        urls.add("what-is-paypal");
        urls.add("legalhub-full");
        urls.add("webscr?cmd=_help");
        urls.add("helpcenter");


        boolean answer = false;
        for (int i = 0; i < urls.size(); i++) {
            String checkUrl = urls.get(i);
            if (url.indexOf(checkUrl) != -1) {
                answer = true;
                break;
            }
        }
        return answer;
    }

    private void loadExternal(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        startActivity(browserIntent);
    }

    @Override
    public void onClick(View v) {
        if (v == atrasImage) {
            finish();
        }
    }
}
