/*
 * Hosts an HTWebView set up from the fragment arguments and drives it from Payload events posted
 * on EventBus. onCreateView reads the arguments before initViews, so the first load uses them; the
 * resume, pause and destroy callbacks are passed on to the web view, and the fragment is
 * registered as a subscriber in onStart and unregistered in onDestroy. Payload types open a URL,
 * reload, toggle the hidden address bar, clear history, set page caching, or toggle a debug
 * floating menu whose item adds a LogFragment to the child container through switchFragment. Back
 * presses go back in web history while there is any.
 */
package org.sybelia.htwebview.download;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yw.game.floatmenu.FloatMenuView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sybelia.htwebview.HTApp;
import org.sybelia.htwebview.R;
import org.sybelia.htwebview.fragment.WebViewListener;
import org.sybelia.htwebview.model.bean.Payload;
import org.sybelia.htwebview.view.HTWebView;
import org.sybelia.htwebview.view.Logger;

/**
 * 带WebView窗口的Fragment
 */
public class WebViewFragment extends BaseFragment {
    /**
     * Static, so it holds the start URL read by the latest onCreateView with arguments; the focus
     * listener compares the current page against it to decide whether the home page is showing.
     */
    public static String url;
    private HTWebView webView;
    private LinearLayout navigation;
    private Button goButton;
    private EditText urlEditText;
    private static String TAG = "WebViewFragment";
    private FragmentManager childFragmentManager;
    /**
     * Non-null while a menu built by toggleFloatMenu exists; the toggle sets it back to null, so
     * the next toggle builds a fresh one.
     */
    private com.yw.game.floatmenu.b floatMenu;
    private WebViewListener webViewListener;
    private String userAgent;
    /**
     * Passed with bridgingClass to HTWebView.addJavascriptInterface in initViews; both stay null
     * when no arguments were given.
     */
    private String bridging;
    private Object bridgingClass;

    /**
     * The bundle carries the keys url, ua, bridging and bridgingClass read in onCreateView; the
     * listener is not put in the bundle but kept on the instance and handed to the web view in
     * initViews.
     */
    public static WebViewFragment newInstance(Bundle bundle, WebViewListener webViewListener) {
        Logger.logError(TAG, "newInstance()...2");
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);

        fragment.setWebViewListener(webViewListener);
        return fragment;
    }

    private void setWebViewListener(WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // Without arguments the instance fields stay null and the static url keeps whatever an
        // earlier instance stored.
        if (args != null) {
            url = args.getString("url");
            userAgent = args.getString("ua");
            bridging = args.getString("bridging");
            // Read as a Parcelable, so the bridge object must have been put in the bundle as one.
            bridgingClass = args.getParcelable("bridgingClass");
        }
        // Inflating with a null parent means the root's layout_ attributes are not applied against
        // the container.
        View view = inflater.inflate(R.layout.fragment_webview, null);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // webView is assigned in initViews during onCreateView, which the fragment lifecycle runs
        // before onResume and onPause.
        webView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.pause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run several times while registration lasts until onDestroy, and EventBus
        // rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Events can still arrive between onStop and this call, because unregistering is tied to
        // onDestroy rather than onStop.
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            webView.destroyWebView();
        }
        super.onDestroy();
    }

    // 初始化界面
    public void initViews(View view) {
        childFragmentManager = getChildFragmentManager();
        Logger.logError(TAG, "open-url:" + url);
        webView = view.findViewById(R.id.web_view);
        // The listener is attached before the first load so that callbacks from that load reach
        // it.
        webView
                .setWebViewListener(webViewListener);

        webView.addJavascriptInterface(bridgingClass, bridging)
                .setUrl(url)
                .setUserAgentSuffix(userAgent)
                .loadUrl();

        // 底部工具条
        navigation = view.findViewById(R.id.navigation);
        // The bar starts hidden; Payload type 4 toggles it and a Go click hides it again.
        navigation.setVisibility(View.GONE);

        goButton = view.findViewById(R.id.btnGo1);

        urlEditText = view.findViewById(R.id.editUrl1);
        urlEditText.setText(HTApp.getAppStr(R.string.text_edit_url));

        // 跳转Url的响应
        goButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = urlEditText.getText().toString();
                if (!url.startsWith("http"))
                    url = "http://" + url;

                Logger.logError(TAG, "输入的URL：" + url);

                // This local url shadows the static field, so typed addresses never change what
                // counts as the home page.
                webView.setUrl(url).loadUrl();
                webView.requestFocus();
                navigation.setVisibility(View.GONE);
            }
        });

        urlEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    goButton.setVisibility(View.VISIBLE);
                    // With no page loaded yet, the Go button is shown but the field text is left
                    // as it is.
                    if (webView.getURL() == null) {
                        return;
                    }

                    // The field is cleared before the button label is set because setText fires
                    // afterTextChanged at once, which would otherwise overwrite the home-page
                    // label.
                    if (webView.getURL().equalsIgnoreCase(url)) {
                        // 当前为首页
                        urlEditText.setText("");
                        goButton.setText(HTApp.getAppStr(R.string.text_index));
                        goButton.setTextColor(0x6f0f0f0f);
                    } else {
                        // 当前为非首页
                        urlEditText.setText(webView.getURL());
                        goButton.setText(HTApp.getAppStr(R.string.text_goto));
                        goButton.setTextColor(0x6f0000cd);
                    }
                } else {
                    // Losing focus shows the page title instead of the URL, cut to 14 characters:
                    // a 20-character title becomes its first 14 characters plus "...", while one
                    // of 14 or fewer is shown whole.
                    goButton.setVisibility(View.GONE);
                    String title = webView.getTitle();
                    if (title != null && title.length() > 14)
                        urlEditText.setText(title.subSequence(0, 14) + "...");
                    else
                        urlEditText.setText(title);

                    // Hides the keyboard opened for this field, using its own window token.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        });

        // Also fires for every setText in the focus listener, so the button label follows the
        // field: any text selects the go-to label and colour, empty text selects the edit-URL
        // pair.
        urlEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String inputUrl = urlEditText.getText() != null ? urlEditText.getText().toString() : null;
                if (inputUrl != null && !urlEditText.getText().toString().equalsIgnoreCase("")) {
                    goButton.setText(HTApp.getAppStr(R.string.text_goto));
                    goButton.setTextColor(0x6f0000cd);
                } else {
                    goButton.setText(HTApp.getAppStr(R.string.text_edit_url));
                    goButton.setTextColor(0x6f0f0f0f);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

    }


    /**
     * Keeps at most one child fragment per class by tagging it with the simple class name, and
     * acts as a toggle: the first call adds it, the next hides it and returns false, the next
     * shows it again. True means the fragment ended up added or shown.
     */
    private boolean switchFragment(Fragment topFragment, boolean push) {
        FragmentTransaction childTransaction = childFragmentManager.beginTransaction();
        String fragId = topFragment.getClass().getSimpleName();
        Fragment findFrag = childFragmentManager.findFragmentByTag(fragId);
        if (findFrag != null) {
            if (findFrag.isHidden()) {
                childTransaction.show(findFrag);
            } else {
                childTransaction.hide(findFrag);
                childTransaction.commit();
                return false;
            }
        } else {
            if (push) {
                // Only a newly added fragment joins the back stack and gets animations; the
                // animations are set before add because they apply only to operations added after
                // the call.
                childTransaction.addToBackStack(fragId);

                childTransaction.setCustomAnimations(R.anim.fragment_slide_right_in, R.anim.fragment_slide_left_out,
                        R.anim.fragment_slide_left_in, R.anim.fragment_slide_right_out);

            }
            // Added into the R.id.fragment_log container of this fragment's own layout through the
            // child manager.
            childTransaction.add(R.id.fragment_log, topFragment, fragId);
        }
        childTransaction.commit();
        return true;
    }

    /**
     * Delivered on the main thread, so the views can be changed directly; a type with no case,
     * such as 3, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOptWebViewEvent(Payload payload) {
        switch (payload.type) {
            case 1: // 打开URL
                webView.setUrl(payload.text).loadUrl();
                break;
            case 2: // 重新加载
                webView.reload();
                break;
            case 4: // 切换地址栏
                // isShown also checks the ancestors, so the bar becomes visible whenever it is not
                // currently on screen.
                navigation.setVisibility(navigation.isShown() ? View.GONE : View.VISIBLE);
                break;
            case 5: // 清除历史
                webView.clearHistory();
                break;
            case 6: // 切换页面缓存
                webView.setPageCache(payload.flag);
                break;
            case 7: // 切换调试悬浮菜单
                // Already on the main thread here, so runOnUiThread runs the toggle immediately
                // rather than posting it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toggleFloatMenu();
                    }
                });
                break;
        }
    }

    private void toggleFloatMenu() {
        // A second toggle calls a() on the existing menu and drops the reference instead of
        // building another.
        if (floatMenu != null) {
            floatMenu.a();
            floatMenu = null;
            return;
        }
        // The single item placed in the menu built below.
        com.yw.game.floatmenu.a debugItem = new com.yw.game.floatmenu.a("debug", 0x99000000, 0x99000000, HTApp.getAppBitmap(R.drawable.icon_banshou));
        // 构建调试悬浮菜单，点击菜单项打开日志页
        floatMenu = new com.yw.game.floatmenu.b.a()
                .a(getActivity())
                .a(BitmapFactory.decodeResource(getResources(), R.drawable.icon_debug))
                .b(true)
                .a(getResources().getDrawable(R.drawable.bg_float_menu))
                .a(debugItem)
                .a(1)
                .a(false)
                .a(new FloatMenuView.c() {
                    @Override
                    public void a(int position, String text) {
                        // A new LogFragment is created on each click, but switchFragment finds an
                        // existing one by class name and shows or hides that one instead.
                        switchFragment(LogFragment.newInstance(), true);
                    }

                    @Override
                    public void a() {

                    }
                });
    }

    /**
     * Returns true when the press was used to go back in web history; false leaves it to the
     * caller.
     */
    @Override
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
