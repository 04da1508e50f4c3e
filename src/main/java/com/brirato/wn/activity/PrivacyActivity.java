/*
 * Shows one of three bundled HTML documents in a WebView, chosen by the integer type extra: 0 or
 * absent gives the privacy policy, 2 the purchase notice, and any other value the user agreement.
 * Companion.launch, also reached through the static launch, starts the screen with that extra.
 * When a page finishes loading, three JavaScript calls write the company name, app name and a
 * contact address into it, and the shared callbacks discard their results. Views are looked up
 * once and then served from viewCache.
 */
package com.brirato.wn.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.brirato.wn.R;
import com.brirato.wn.ViewIds;
import com.brirato.wn.advertise.BannerAdHelper;
import com.brirato.wn.base.BaseActivity;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class PrivacyActivity extends BaseActivity {
   /**
    * Views already found by findCachedView, keyed by view id.
    */
   private HashMap viewCache;
   /**
    * The only Companion instance, since its constructor is private; the static launch delegates to
    * it.
    */
   public static final PrivacyActivity.Companion companion = new PrivacyActivity.Companion();

    public static final void launch(Context context, int type) {
        companion.launch(context,type);
   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_privacy;
   }

   @Override
    @SuppressLint({"SetJavaScriptEnabled"})
   protected void initViews() {
      ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            PrivacyActivity.this.finish();
         }
      });
      BannerAdHelper.loadBanner(this, (FrameLayout)this.findCachedView(ViewIds.privacyAdContainer));
      BannerAdHelper.loadBanner(this, (FrameLayout)this.findCachedView(ViewIds.privacyExtraAdContainer));
      // A missing extra reads as 0, which selects the privacy policy below.
      int type = this.getIntent().getIntExtra("type", 0);
      WebView webView = (WebView)this.findCachedView(ViewIds.webView);
      WebSettings settings = webView.getSettings();
      // JavaScript is enabled so the evaluateJavascript calls after each page load can run the
      // page's functions.
      settings.setJavaScriptEnabled(true);
      webView.setWebViewClient(new WebViewClient() {
         @Override
         public void onPageFinished(WebView view, String url) {
            // Runs after every finished load, so the three values are written into whichever page
            // has just loaded.
            super.onPageFinished(view, url);
            // 页面加载完成后向页面填入公司名、应用名和联系方式
            ((WebView)PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("setCompany('" + PrivacyActivity.this.getString(R.string.companyname) + "')", CompanyScriptCallback.INSTANCE);
            ((WebView)PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("textModify('" + PrivacyActivity.this.getString(R.string.app_name) + "')", AppNameScriptCallback.INSTANCE);
            ((WebView)PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("setQQ('contact@support.example')", QqScriptCallback.INSTANCE);
         }
      });
      // Example: type 2 loads vip.html titled 购买须知, while type 1 or 5 falls to the default and
      // loads the user agreement.
      if (type != 0) {
         QMUITopBarLayout topBar = (QMUITopBarLayout)this.findCachedView(ViewIds.topBar);
         switch (type) {
            case 2:
               topBar.setTitle("购买须知");
               ((WebView)this.findCachedView(ViewIds.webView)).loadUrl("file:///android_asset/vip.html");
               break;
            default:
               topBar.setTitle("用户协议");
               ((WebView)this.findCachedView(ViewIds.webView)).loadUrl("file:///android_asset/user_agreement.html");
         }
      } else {
         ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).setTitle("隐私政策");
         ((WebView)this.findCachedView(ViewIds.webView)).loadUrl("file:///android_asset/privacy_policy.html");
      }

   }

   // 按 id 缓存已查找过的视图
   public View findCachedView(int viewId) {
      // Created lazily; a null from findViewById is cached, but the null check makes the next call
      // look it up again.
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(viewId);
      if (view == null) {
         view = this.findViewById(viewId);
         this.viewCache.put(viewId, view);
      }

      return view;
   }

   public static final class Companion {
      private Companion() {
      }

      public final void launch(Context context, int type) {
         // A null context makes launch return without starting anything.
         if (context == null) {
            return;
         }

         // Starts the activity with the pair added as an int extra named type, which initViews
         // reads back.
         AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{TuplesKt.to("type", type)});
      }
   }

}
