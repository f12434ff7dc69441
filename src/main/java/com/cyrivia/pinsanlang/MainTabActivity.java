/*
 * Shows the app's four-tab main screen in a FragmentTabHost and picks the starting tab and query
 * arguments from the launch intent. onCreate starts a background thread that asks the server for
 * version info and passes the answer to a main-thread Handler, which may open the update screen.
 * It then reads the intent in getinputPara, which fills the shared bundle, builds the tabs in
 * initView with that bundle as every tab's arguments, and switches tabs in startFragment. The tab
 * indicators carry badge views published through static Contant fields, and the submenu clicks
 * rewrite the bundle's category and swap in a fresh FragmentPinqunIndex. The back key ends the
 * whole application only on a second press within two seconds.
 */
package com.cyrivia.pinsanlang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.push.Utils;
import com.telmelio.bean.Contant;
import com.telmelio.mainmenu.MytipMessage;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.system.UpdateManager;
import com.telmelio.viewUtils.BadgeView;
import com.umeng.analytics.MobclickAgent;

public class MainTabActivity extends FragmentActivity implements View.OnClickListener {

    private final static String TAG = "PIN";
    public static FragmentManager fm;
    private FragmentTabHost mTabHost;
    private LayoutInflater layoutInflater;

    /**
     * Category and city resolved by getinputPara from the launch intent and copied into bundle as
     * Q_CLS and Q_CITY.
     */
    private String intent_q_cls = null;
    private String intent_city = null;

    /**
     * Read from shared preferences in onCreate, with an empty string as the default; the value "1"
     * makes the fourth tab show a registration prompt instead of opening.
     */
    private String login_id;

    private boolean FIRST_SHOW = false;

    private PopupWindow pop;
    private RelativeLayout subMenubox; // 子菜单
    private UILApplication mainApp;
    DisplayMetrics metrics;

    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 means the first
     * press can only show the toast.
     */
    private long exitTime = 0;

    int mpaddingLeft = 5;
    int[] mviewpos = new int[2];
    int popWidth = 280;

    private View MenuView = null;

    /**
     * Launch code from the intent, 0 when absent; it decides both the bundle contents in
     * getinputPara and the starting tab in startFragment.
     */
    private int SCREEN_CODE;

    /**
     * Tab icons by position: index i pairs with mTextviewArray[i] and with the i-th tab added in
     * initView.
     */
    private int[] mImageViewArray = {R.drawable.bottom_selector_zhuti, R.drawable.bottom_selector_pinle, R.drawable.bottom_selector_lyq,
            R.drawable.bottom_selector_wode};


    /**
     * Tab labels; each one is also the tag passed to newTabSpec for its tab.
     */
    private String[] mTextviewArray = {"拼上了", "江湖", "驴友圈", "我的"};

    /**
     * Fragment added by the submenu branches of onClick; each selection removes the previous one
     * and keeps a reference to the new one here.
     */
    private FragmentPinqunIndex TabPinqun = null;

    /**
     * Shared argument bundle: filled by getinputPara, passed to all four tabs as arguments, and
     * given a new Q_CLS by the submenu clicks.
     */
    private Bundle bundle = new Bundle();

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking is paired: resumed here and paused in onPause.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_layout);


        // The version check calls the server, so it runs off the main thread; its result comes
        // back through myhandler and may open the update screen after the tabs are already
        // showing.
        Thread InitThread = new Thread(new loadVersionInfo());
        InitThread.start();


        UILApplication.getInstance().addActivity(this);

        Log.i(TAG, "add activity...");

        mainApp = (UILApplication) getApplication();
        login_id = SharedPrefsUtil.getValue(MainTabActivity.this, "LOGIN_ID", "");

        Intent itstring = super.getIntent();
        // getinputPara must run before initView because it fills bundle, which initView hands to
        // every tab, and it needs mainApp, which is set above.
        getinputPara(itstring);

        initView();

        // Runs after initView because it switches tabs on mTabHost, which initView creates.
        startFragment(SCREEN_CODE);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the application's activity list, then swaps in an empty layout before
        // the framework tears the views down.
        UILApplication.getInstance().finishActivity(this);
        Log.i(TAG, "remove activity...");
        setContentView(R.layout.view_null);
        super.onDestroy();
        mTabHost = null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "from result...");
        // Delegating to super lets FragmentActivity forward the result to any fragment that
        // started the activity.
        super.onActivityResult(requestCode, resultCode, data);
    }



    public void getinputPara(Intent it) {
        // SCREEN_CODE is 0 when the extra is absent. Codes 6, 7, 8 and 9 set their own Q_CLS and
        // Q_CITY; every other code is handled as 15. Code 7 takes Q_CLS from the intent. Code 15
        // takes the city from the intent only when FROM_INDEX is true.
        SCREEN_CODE = it.getIntExtra("SCREEN_CODE", 0);
        switch (SCREEN_CODE) {
            case 6:
                intent_q_cls = "F_PXL";
                intent_city = mainApp.getBDcity();
                break;
            case 7:
                Log.i(TAG, "from index...........");
                intent_q_cls = it.getStringExtra("Q_CLS");
                intent_city = mainApp.getBDcity();
                break;
            case 8:
                intent_q_cls = "F_PXL";
                intent_city = mainApp.getBDcity();
                break;
            case 9:
                Log.i(TAG, "from index...........");
                intent_q_cls = "F_PXL";
                intent_city = mainApp.getBDcity();
                break;
            case 15:
            default:
                intent_q_cls = "F_ALL";
                // Example: MainTabSubActivity passes SCREEN_CODE 1 to 5 with FROM_INDEX true, so
                // those launches land here; Q_CLS becomes F_ALL and the city comes from their
                // Q_CITY extra.
                if (it.getBooleanExtra("FROM_INDEX", false))
                    intent_city = it.getStringExtra("Q_CITY");
                else
                    intent_city = mainApp.getBDcity();
                break;
        }

        // Q_COUNTRY is always CN; Q_CITY is null when getStringExtra finds no Q_CITY extra.
        bundle.putString("Q_CLS", intent_q_cls);
        bundle.putString("Q_COUNTRY", "CN");
        bundle.putString("Q_CITY", intent_city);

        Log.i(TAG, "SCREEN_CODE = " + SCREEN_CODE);
        Log.i(TAG, "intent_q_cls = " + intent_q_cls);
        Log.i(TAG, "intent_city = " + intent_city);
    }

    /**
     * Maps the launch code to a starting tab: 6 and 7 go to tab 2, 8 to tab 3, 9 to tab 1 and 15
     * to tab 0. Code 0 and all other codes leave the host on its current tab, so codes 1 to 5 from
     * MainTabSubActivity start on whichever tab the host shows after setup.
     */
    private void startFragment(int FragmentID) {
        if (FragmentID != 0) {
            Log.i(TAG, "FragmentID==" + FragmentID);
            switch (FragmentID) {
                case 6:
                    mTabHost.setCurrentTab(2); //先设置tab
                    break;
                case 7:
                    mTabHost.setCurrentTab(2);
                    break;
                case 8:
                    mTabHost.setCurrentTab(3);
                    break;
                case 9:
                    mTabHost.setCurrentTab(1);
                    break;
                case 15:
                    mTabHost.setCurrentTab(0);
                    break;
            }

        }
    }

    /**
     * Builds the tab host and its four tabs. The order of the addTab calls fixes the indices that
     * getTabItemView, startFragment and the click listeners below rely on.
     */
    private void initView() {
        layoutInflater = LayoutInflater.from(getApplicationContext());

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

        // setup must come before addTab; each tab's fragment is placed in realtabcontent by the
        // support fragment manager.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);




        // tab1
        TabHost.TabSpec tabSpec0 = mTabHost.newTabSpec(mTextviewArray[0]).setIndicator(getTabItemView(0));
        // The same bundle instance is passed to all four tabs as fragment arguments.
        mTabHost.addTab(tabSpec0, FragmentPinqunIndex.class, bundle);
        // tab2
        TabHost.TabSpec tabSpec1 = mTabHost.newTabSpec(mTextviewArray[1]).setIndicator(getTabItemView(1));
        mTabHost.addTab(tabSpec1, FragmentPinleIndex.class, bundle);
        // tab3
        TabHost.TabSpec tabSpec2 = mTabHost.newTabSpec(mTextviewArray[2]).setIndicator(getTabItemView(2));
        mTabHost.addTab(tabSpec2, FragmentLyqIndex.class, bundle);
        // tab4
        TabHost.TabSpec tabSpec3 = mTabHost.newTabSpec(mTextviewArray[3]).setIndicator(getTabItemView(3));
        mTabHost.addTab(tabSpec3, FragmentWodeIndex.class, bundle);



        // Replaces the indicator's default click handling; it simply selects tab 0.
        mTabHost.getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTabHost.setCurrentTab(0);
            }
        });




        // Tab 3 is guarded: when the stored login id is "1" a registration dialog appears and the
        // tab does not change; an empty or any other id opens the tab.
        mTabHost.getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (login_id.equals("1")) {
                    MytipMessage tips2 = new MytipMessage();
                    tips2.showJoinDialog(MainTabActivity.this, R.string.registerplease);
                } else {
                    mTabHost.setCurrentTab(3);
                }

            }
        });

    }

    /**
     * Replaces whatever occupies realtabcontent with f in one committed transaction.
     */
    private void changeFragment(Fragment f, boolean init) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.realtabcontent, f);
        // 非初始化时加入回退栈，按back键可返回之前的Fragment
        if (!init)
            ft.addToBackStack(null);
        ft.commit();
    }

    private View getTabItemView(int index) {

        // Each call inflates a fresh indicator view and, for indices 0, 1 and 3, creates a new
        // badge, so calling it again for an index replaces the static badge reference in Contant.
        View view = layoutInflater.inflate(R.layout.main_tab_bottommenu, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageViewArray[index]);

        if (index == 0) {
            imageView.setPadding(8, 8, 8, 9);
        }

        if (index == 0) {
            // Because they are stored in static Contant fields, the badges can be reached outside
            // this activity, and they keep this activity as their context.
            Contant.MainTabPinle = new BadgeView(this, imageView);
            Contant.MainTabPinle.setTextSize(5);
            Contant.MainTabPinle.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            Contant.MainTabPinle.setBadgeMargin(2, 2);
            Contant.MainTabPinle.setText(String.valueOf(SharedPrefsUtil.getValue(this, "PINLE_COUNT", 0)));
            // When the count is positive, the count text set above is replaced by blank spaces, so
            // the badge shows as a marker without a number. Example: PINLE_COUNT 3 gives a blank
            // badge, and 0 hides it.
            if (SharedPrefsUtil.getValue(this, "PINLE_COUNT", 0) > 0) {
                Contant.MainTabPinle.setText("   ");
                Contant.MainTabPinle.show(true);
            } else
                Contant.MainTabPinle.hide(true);
        }

        if (index == 1) {
            imageView.setPadding(8, 8, 8, 8);
            Contant.IndexBottombadge = new BadgeView(this, imageView);
            Contant.IndexBottombadge.setTextSize(5);
            Contant.IndexBottombadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            Contant.IndexBottombadge.setBadgeMargin(9, 5);
            // Shown when the push message list holds any entry, hidden when it is empty.
            if (Utils.pushMsgList.size() > 0) {
                Contant.IndexBottombadge.setText("  ");
                Contant.IndexBottombadge.show(true);
            }
            else
                Contant.IndexBottombadge.hide(true);
        }

        if (index == 2) {
            imageView.setPadding(8, 8, 8, 8);
        }

        if (index == 3) {
            imageView.setPadding(8, 8, 8, 8);
            Contant.WodeBottom = new BadgeView(this, imageView);
            Contant.WodeBottom.setTextSize(5);
            Contant.WodeBottom.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            Contant.WodeBottom.setBadgeMargin(9, 5);
            // Follows the same marker rule as tab 0, keyed on the stored TUANDUI_COUNT.
            if (SharedPrefsUtil.getValue(this, "TUANDUI_COUNT", 0) > 0) {
                Contant.WodeBottom.setText("  ");
                Contant.WodeBottom.show(true);
            }
            else
                Contant.WodeBottom.hide(true);
        }

        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextviewArray[index]);

        return view;
    }

    public void GotoPinqunTopicPage(String topic) {

    }

    /**
     * Handles the submenu image ids. Each branch writes a category into the shared bundle, puts a
     * new FragmentPinqunIndex carrying that bundle into realtabcontent, selects tab 2 and logs an
     * analytics event; any other id leaves the transaction empty.
     */
    @Override
    public void onClick(View v) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        switch (v.getId()) {

            case R.id.submenu_pinxianlu:
                bundle.putString("Q_CLS", "F_PXL");
                // When FIRST_SHOW is true, the fragment swap is skipped once and the flag is
                // cleared; the category and tab change still happen.
                if (FIRST_SHOW) {
                    Log.i(TAG, "iiff");
                    FIRST_SHOW = false;
                } else {
                    if (TabPinqun == null) {
                        // 如果TabPinqun为空，则创建一个并添加到界面上
                        TabPinqun = new FragmentPinqunIndex();
                        TabPinqun.setArguments(bundle);
                        transaction.add(R.id.realtabcontent, TabPinqun);
                    } else {
                        // The previous fragment is removed in the same transaction, so the old and
                        // new instances are not both left in realtabcontent after commit.
                        transaction.remove(TabPinqun);
                        TabPinqun = new FragmentPinqunIndex();
                        TabPinqun.setArguments(bundle);
                        transaction.add(R.id.realtabcontent, TabPinqun);
                    }
                }
                mTabHost.setCurrentTab(2);
                MobclickAgent.onEvent(MainTabActivity.this, "PXL");
                break;
            case R.id.submenu_pinfan:
                bundle.putString("Q_CLS", "F_PFN");
                if (FIRST_SHOW) {
                    FIRST_SHOW = false;
                } else {
                    if (TabPinqun == null) {
                        // 如果TabPinqun为空，则创建一个并添加到界面上
                        TabPinqun = new FragmentPinqunIndex();
                        TabPinqun.setArguments(bundle);
                        transaction.add(R.id.realtabcontent, TabPinqun);
                    } else {
                        transaction.remove(TabPinqun);
                        TabPinqun = new FragmentPinqunIndex();
                        TabPinqun.setArguments(bundle);
                        transaction.add(R.id.realtabcontent, TabPinqun);
                    }
                }
                mTabHost.setCurrentTab(2);
                MobclickAgent.onEvent(MainTabActivity.this, "PFA");
                break;
            case R.id.submenu_pinwan:
                bundle.putString("Q_CLS", "F_PWN");
                if (FIRST_SHOW) {
                    Log.i(TAG, "iiff");
                    FIRST_SHOW = false;
                } else {
                    if (TabPinqun == null) {
                        // 如果TabPinqun为空，则创建一个并添加到界面上
                        TabPinqun = new FragmentPinqunIndex();
                        TabPinqun.setArguments(bundle);
                        transaction.add(R.id.realtabcontent, TabPinqun);
                    } else {
                        transaction.remove(TabPinqun);
                        TabPinqun = new FragmentPinqunIndex();
                        TabPinqun.setArguments(bundle);

                        transaction.add(R.id.realtabcontent, TabPinqun);
                    }
                }
                mTabHost.setCurrentTab(2);
                MobclickAgent.onEvent(MainTabActivity.this, "PWN");
                break;
            case R.id.submenu_pinfang:
                bundle.putString("Q_CLS", "F_PFG");
                if (FIRST_SHOW) {
                    FIRST_SHOW = false;
                } else {
                    if (TabPinqun == null) {
                        // 如果TabPinqun为空，则创建一个并添加到界面上
                        TabPinqun = new FragmentPinqunIndex();
                        TabPinqun.setArguments(bundle);
                        transaction.add(R.id.realtabcontent, TabPinqun);
                    } else {
                        transaction.remove(TabPinqun);
                        TabPinqun = new FragmentPinqunIndex();
                        TabPinqun.setArguments(bundle);
                        transaction.add(R.id.realtabcontent, TabPinqun);
                    }
                }
                mTabHost.setCurrentTab(2);
                MobclickAgent.onEvent(MainTabActivity.this, "PFN");
                break;
            case R.id.submenu_pinche:
                bundle.putString("Q_CLS", "F_PCH");
                if (FIRST_SHOW) {
                    Log.i(TAG, "iiff");
                    FIRST_SHOW = false;
                } else {
                    if (TabPinqun == null) {
                        // 如果TabPinqun为空，则创建一个并添加到界面上
                        TabPinqun = new FragmentPinqunIndex();
                        TabPinqun.setArguments(bundle);
                        transaction.add(R.id.realtabcontent, TabPinqun);
                    } else {
                        transaction.remove(TabPinqun);
                        TabPinqun = new FragmentPinqunIndex();
                        TabPinqun.setArguments(bundle);
                        transaction.add(R.id.realtabcontent, TabPinqun);
                    }
                }
                mTabHost.setCurrentTab(2);
                MobclickAgent.onEvent(MainTabActivity.this, "PCH");
                break;
        }

        // Committed once for whichever branch ran; for an unmatched id the transaction is empty.
        transaction.commit();
    }

    /**
     * Converts pixels to density-independent units, rounded to the nearest whole number. Example:
     * 100 px at density 1.5 gives 66.67 + 0.5 = 67.17, which truncates to 67.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    // 产生菜单

    public void popMenu(View menuview, View view) {
        //yoffIndip 手动校准值
        int yoffIndip1 = px2dip(this, view.getHeight()) / 2;
        // The offset is the anchor's raw pixel height; with Gravity.BOTTOM it lifts the popup that
        // far above the bottom of the window.
        int yoffIndip2 = view.getHeight();
        Log.i(TAG, "y1=" + yoffIndip1);
        Log.i(TAG, "y2=" + yoffIndip2);


        // Works as a toggle: with no popup, one is created and shown; if one is showing, it is
        // dismissed and dropped; if one exists but is hidden, for example after an outside touch
        // dismissed it, a new one is built.
        if (pop == null) {

            pop = new PopupWindow(menuview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
            // 需要设置一下此参数，点击外边可消失
            pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pop.setFocusable(true);
            // 设置点击窗口外边窗口消失
            pop.setOutsideTouchable(true);
            pop.showAtLocation(view, Gravity.BOTTOM, 0, yoffIndip2);
            pop.update();

        } else if (pop.isShowing()) {
            pop.dismiss();
            pop = null;
        } else {

            pop = null;
            pop = new PopupWindow(menuview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
            pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Unlike the first branch, this popup turns outside touches off and does not call
            // setFocusable; it is still focusable through the constructor's last argument.
            pop.setOutsideTouchable(false);
            pop.showAtLocation(view, Gravity.BOTTOM, 0, yoffIndip2);

            pop.update();
        }

    }

    //监听返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key's down event is intercepted; every other key goes to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            // Works as a double-press exit. Example: toast at time t; a press at t+1500 exits,
            // while a press at t+2500 shows the toast again and restarts the two-second window.
            if (System.currentTimeMillis() - exitTime > 2000) {

                Toast.makeText(getApplicationContext(), "再按一次退出拼三郎", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // Finishes this activity, closes the activities the application tracks, then ends
                // the process.
                finish();
                UILApplication.getInstance().AppExit();
                System.exit(0);
            }
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    private static final int GET_VERSION = 300;
    private static final int NO_VERSIONINFO = 400;

    /**
     * Created with the default constructor while the activity is being constructed, so it runs on
     * the main looper; the version thread posts here so the UI work happens on that thread.
     */
    Handler myhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //获得服务器版本信息，需要时打开更新页面
                case GET_VERSION:
                    UpdateManager upd = new UpdateManager(MainTabActivity.this);
                    // msg.obj holds the raw server response string; UpdateManager decides from it
                    // whether an update is needed, and only then is the update screen started.
                    // NO_VERSIONINFO has no case here, so those messages do nothing.
                    if (upd.checkVersion(msg.obj.toString())) {
                        Log.i(TAG, "update need");
                        Intent intent = new Intent(MainTabActivity.this, Wode07Tips1_checkupdateActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }

    };

    /**
     * Background task started from onCreate; it makes the blocking server call and reports only
     * through myhandler, without touching any view.
     */
    class loadVersionInfo implements Runnable {
        @Override
        public void run() {

            Operaton opc = new Operaton();
            String result = opc.getInfoFromServer("VersionManager", "CHECK_VERSION");
            Log.i(TAG, "reruen is " + result);

            // The literal "EMPTY" means no version data; any other string is forwarded as the
            // message payload.
            if (result.equals("EMPTY")) {
                android.os.Message msg = new android.os.Message();
                msg.what = NO_VERSIONINFO;
                myhandler.sendMessage(msg);
            } else {
                android.os.Message msg = new android.os.Message();
                msg.what = GET_VERSION;
                msg.obj = result;
                myhandler.sendMessage(msg);


            }


        }
    }
}
