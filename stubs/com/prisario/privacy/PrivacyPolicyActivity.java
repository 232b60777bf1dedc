// Stand-in for the maker's privacy page (com.prisario.privacy, not served): a title bar and a
// WebView showing the policy that the builder names, its asset HTML when the app ships that file,
// else its URL. Only the members the app calls: open and start, which are the same.
package com.prisario.privacy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import app.privacy.PrivacyPolicyBuilder;

public class PrivacyPolicyActivity extends Activity {

    private static PrivacyPolicyBuilder builder;

    public static void open(Activity activity, PrivacyPolicyBuilder policyBuilder) {
        builder = policyBuilder;
        activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
    }

    public static void start(Activity activity, PrivacyPolicyBuilder policyBuilder) {
        open(activity, policyBuilder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivacyPolicyBuilder b = builder != null ? builder : new PrivacyPolicyBuilder();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(b.getBackground() != null ? b.getBackground() : new ColorDrawable(Color.WHITE));

        TextView title = new TextView(this);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        title.setPadding(padding, padding, padding, padding);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setText(b.getTitle());
        title.setTextColor(b.getToolbarTitleColor());
        title.setBackground(b.getToolbarBackground() != null ? b.getToolbarBackground() : new ColorDrawable(0xFF333333));
        root.addView(title, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        WebView webView = new WebView(this);
        webView.setBackgroundColor(Color.TRANSPARENT);
        root.addView(webView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(root);

        String html = readAsset(b.getHtmlFile());
        if (html != null) {
            int c = b.getTextColor();
            String style = String.format(Locale.ROOT, "<style>body{color:rgba(%d,%d,%d,%.2f)}</style>",
                    Color.red(c), Color.green(c), Color.blue(c), Color.alpha(c) / 255f);
            webView.loadDataWithBaseURL("file:///android_asset/", style + html, "text/html", "utf-8", null);
        } else if (b.getUrl() != null) {
            webView.loadUrl(b.getUrl());
        }
    }

    private String readAsset(String name) {
        if (name == null) {
            return null;
        }
        try (InputStream in = getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
