/*
 * Shows the feedback list fetched from the server and offers two actions: writing new feedback and
 * rating the app in a store. onCreate shows a loading dialog and starts a worker thread that calls
 * getInfoFromServer. The reply comes back as a Message to MyHandlerClass on the main thread. The
 * handler stops the loader and either fills the ListView through FeedbackListAdapter or shows a
 * toast that nothing matched. Pull-down and pull-up gestures only animate and post LOAD_FINISHED.
 * The loader is shared state, stopped both by the handler and by onStop.
 */
package com.cyrivia.pinsanlang;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telmelio.DataAdpter.FeedbackListAdapter;
import com.telmelio.bean.Contant;
import com.telmelio.mainmenu.PullToRefreshView;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class Wode07Tips3_feedbackActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private static final String TAG ="APP";
    /**
     * Loading dialog shared by onCreate, the handler and onStop; loadingInit has to run before
     * loadingshow.
     */
    private MyAnimation loadProcess = new MyAnimation();
    /**
     * Message codes read by myHandler; they only need to differ from one another within this
     * class.
     */
    private static final int LOADED = 10;
    private static final int NO_DATA = 11;
    private static final int LOAD_FINISHED = 13;
    private RelativeLayout navi_back_btn;
    private LinearLayout feedback_box;
    private LinearLayout pingfen_box;
    private ListView FeedbackListView;
    private FeedbackListAdapter FeedbackAdapter;
    /**
     * Built while the activity is constructed on the main thread, so it is bound to the main
     * looper and its messages are handled there even when sent from the worker thread.
     */
    private MyHandlerClass myHandler = new MyHandlerClass(this);
    private PullToRefreshView FeedPullToRefreshView;
    private Context mContext;
    private String login_id;
    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking; onPageStart here pairs with onPageEnd in onPause under the same
        // page name.
        MobclickAgent.onPageStart("反馈"); //统计页面
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("反馈");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the loader if the screen is hidden before the worker's reply arrives.
        loadProcess.loadingstop();
    }

    public void onDestroy() {
        super.onDestroy();
        setContentView(R.layout.view_null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wode07_tips3_feedback);
        mContext = this;
        // Read from shared preferences with an empty-string default when no login is stored; it is
        // later sent as POST_ID when writing feedback.
        login_id = SharedPrefsUtil.getValue(this, "LOGIN_ID", "");
        loadProcess.loadingInit(this, "加载中...");
        // Shown before the worker starts, so the reply, whichever message it carries, can dismiss
        // it.
        loadProcess.loadingshow();
        // The network call runs off the main thread. Looking up views afterwards works because the
        // handler cannot process the reply until onCreate has returned.
        Thread InitThread = new Thread(new loadFeedbackInfo());
        InitThread.start();
        navi_back_btn = (RelativeLayout)findViewById(R.id.navi_back_btn);
        FeedbackListView =  (ListView)findViewById(R.id.feedback_listview);
        feedback_box = (LinearLayout)findViewById(R.id.feedback_box);
        pingfen_box = (LinearLayout)findViewById(R.id.pingfen_box);
        FeedPullToRefreshView = (PullToRefreshView)findViewById(R.id.msg_pull_refresh_view);
        FeedPullToRefreshView.setOnHeaderRefreshListener(this);
        FeedPullToRefreshView.setOnFooterRefreshListener(this);
        navi_back_btn.setOnClickListener(new View.OnClickListener() { /** 按钮返回按键 */
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        feedback_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Wode07Tips3_feedbackActivity.this, SendMsgReplyActivity.class);
                // Sends SEND_FLAG as Contant.FEED_POST and the stored login id as POST_ID; an
                // empty login id is passed on unchanged.
                intent.putExtra("SEND_FLAG", Contant.FEED_POST);
                intent.putExtra("POST_ID", login_id);
                startActivityForResult(intent, 1);
                // This screen finishes right after the launch, so going back from the form does
                // not return here.
                finish();
            }
        });

        pingfen_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri=Uri.parse("market://details?id="+getPackageName());
                Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }

    /**
     * Worker body: fetches with the FeedBackProcess / GETINFO pair and hands the text to
     * myHandler, because views may only be touched on the main thread.
     */
    class loadFeedbackInfo implements Runnable {
        @Override
        public void run() {
            Operaton operation = new Operaton();
            String l_url = "FeedBackProcess";
            String k_url = "GETINFO";
            String result = operation.getInfoFromServer(l_url, k_url);
            /** 从服务器获取反馈信息 */
            Log.i(TAG, "reruen is " + result );
            // Only the literal reply "EMPTY" selects NO_DATA. Any other string, including an empty
            // one, goes out as LOADED with the raw text in obj.
            if(result.equals("EMPTY")){
                Message msg = new Message();
                msg.what = NO_DATA;
                myHandler.sendMessage(msg);
            }else{
                Message msg = new Message();
                msg.what = LOADED;
                msg.obj = result;
                myHandler.sendMessage(msg);
            }
        }
    };




    @Override
    public void onFooterRefresh(PullToRefreshView view) { //上拉加载
        // Pulling up does not fetch again. After 1000 ms it folds the footer back and posts
        // LOAD_FINISHED, which hides the loader and shows a toast.
        FeedPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                FeedPullToRefreshView.onFooterRefreshComplete();
                Message msg = myHandler.obtainMessage();
                msg.what = LOAD_FINISHED;
                myHandler.sendMessage(msg);
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) { //下拉刷新
        // As with the footer, there is no reload: after 1000 ms the header folds back and a
        // LOAD_FINISHED message follows.
        FeedPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                FeedPullToRefreshView.onHeaderRefreshComplete();
                Message msg = myHandler.obtainMessage();
                msg.what = LOAD_FINISHED;
                myHandler.sendMessage(msg);
            }
        }, 1000);
    }

    /* 创建一个 Handler类，处理线程截获的消息 , 防止内部类对象的泄漏*/
    private static class MyHandlerClass extends Handler {
        /**
         * A weak reference means a queued message does not keep a finished activity reachable.
         */
        private WeakReference<Wode07Tips3_feedbackActivity> mActivity;

        public MyHandlerClass(Wode07Tips3_feedbackActivity mActivity) {
            this.mActivity = new WeakReference<Wode07Tips3_feedbackActivity>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The loader is stopped for every message code, including LOAD_FINISHED from the
            // refresh gestures.
            mActivity.get().loadProcess.loadingstop();
            super.handleMessage(msg);
            switch (msg.what) {
                case LOADED:
                    // A fresh adapter is built for each LOADED message. cleanlistView receives the
                    // ListView before the raw server string is parsed into the adapter, and only
                    // then is the adapter attached.
                    mActivity.get().FeedbackAdapter = new FeedbackListAdapter(mActivity.get());
                    mActivity.get().FeedbackAdapter.cleanlistView(mActivity.get().FeedbackListView);
                    mActivity.get().FeedbackAdapter.setDatatoListview(msg.obj.toString());
                    mActivity.get().FeedbackListView.setAdapter(mActivity.get().FeedbackAdapter);
                    break;
                case NO_DATA:
                    Toast.makeText(mActivity.get(),"没有符合条件的数据", Toast.LENGTH_SHORT).show();
                    break;
                case LOAD_FINISHED:
                    // With no break, LOAD_FINISHED falls into default, which only breaks, so the
                    // toast is its whole effect.
                    Toast.makeText(mActivity.get(),"刷新完毕", Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
        }
    }
}
