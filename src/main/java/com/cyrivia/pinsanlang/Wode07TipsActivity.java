/*
 * Menu screen whose rows open other screens or fetch the protocol page. Five rows start their
 * activity with the stored login id as LOGIN_ID. The xieyi row instead shows a loader and fetches
 * from the server on a worker thread. The reply reaches MyHandlerClass on the main thread, which
 * drops it if the activity is gone and otherwise stops the loader. It then either opens the
 * returned link in WebpageViewActivity or shows a toast that nothing matched.
 */
package com.cyrivia.pinsanlang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.telmelio.bean.WebImgUrls;
import com.telmelio.json.jsonBiz;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class Wode07TipsActivity extends BaseActivity {

    private static final String TAG ="MSG";
    private MyAnimation loadProcess = new MyAnimation();
    private static final int LOADED = 10;
    private static final int NO_DATA = 20;
    private RelativeLayout navi_back_btn;
    /**
     * Read from shared preferences with an empty-string default and forwarded unchanged to each
     * row's screen.
     */
    private String login_id;

    private TableRow tb_checkupdate,tb_help,tb_feedback,tb_sendto,tb_aboutus,tb_xieyi;
    /**
     * Built during construction on the main thread, so worker messages are handled there; it holds
     * the activity only weakly.
     */
    private MyHandlerClass myHandler = new MyHandlerClass(this);
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("提醒"); //统计页面
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("提醒");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the loader if the screen is hidden while a protocol fetch is still running.
        loadProcess.loadingstop();
    }

    public void onDestroy() {
        super.onDestroy();
        setContentView(R.layout.view_null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wode07_tips_main);
        login_id = SharedPrefsUtil.getValue(this, "LOGIN_ID", "");
        // Must run before the listeners below are attached, because it fills the row fields they
        // use; it also prepares the loader for the xieyi row.
        initView();
        navi_back_btn.setOnClickListener(new View.OnClickListener() { /** 按钮返回按键 */
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tb_checkupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Wode07TipsActivity.this, Wode07Tips1_checkupdateActivity.class);
                intent.putExtra("LOGIN_ID", login_id);
                startActivity(intent);
            }
        });

        tb_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Wode07TipsActivity.this, Wode07Tips2_helpActivity.class);
                intent.putExtra("LOGIN_ID", login_id);
                startActivity(intent);
            }
        });

        tb_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Wode07TipsActivity.this, Wode07Tips3_feedbackActivity.class);
                intent.putExtra("LOGIN_ID", login_id);
                startActivity(intent);
            }
        });

        tb_sendto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Wode07TipsActivity.this, Wode07Tips4_sendtoActivity.class);
                intent.putExtra("LOGIN_ID", login_id);
                startActivity(intent);
            }
        });


        tb_aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Wode07TipsActivity.this, Wode07Tips5_aboutusActivity.class);
                intent.putExtra("LOGIN_ID", login_id);
                startActivity(intent);
            }
        });

        tb_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap shows the loader and starts a new worker thread, so repeated taps start
                // several fetches, each answered by its own message.
                loadProcess.loadingshow();
                Thread InitThread = new Thread(new loadProtocalInfo());
                InitThread.start();
            }
        });

    }
    private void initView(){
        // loadingInit runs once here, so every later loadingshow from the xieyi row has a dialog
        // to show.
        loadProcess.loadingInit(Wode07TipsActivity.this, "加载中...");
        navi_back_btn = (RelativeLayout)findViewById(R.id.navi_back_btn);
        tb_checkupdate = (TableRow)findViewById(R.id.tb_row1);
        tb_help = (TableRow)findViewById(R.id.tb_row2);
        tb_feedback = (TableRow)findViewById(R.id.tb_row3);
        tb_sendto = (TableRow)findViewById(R.id.tb_row4);
        tb_aboutus = (TableRow)findViewById(R.id.tb_aboutus);
        tb_xieyi = (TableRow) findViewById(R.id.tb_xieyi);
    }

    class loadProtocalInfo implements Runnable {

        @Override
        public void run() {
            Operaton operation = new Operaton();
            String l_url = "VersionManager";
            String k_url = "PROTOCAL";
            String result = operation.getInfoFromServer(l_url, k_url);
            /** 从服务器获取协议信息 */
            Log.i(TAG, "reruen is " + result );
            // Only the literal "EMPTY" maps to NO_DATA; any other reply is passed as LOADED with
            // the raw text in obj.
            if(result.equals("EMPTY")){
                // obtainMessage takes a pooled Message already targeted at myHandler.
                Message msg = myHandler.obtainMessage();
                msg.what = NO_DATA ;
                myHandler.sendMessage(msg);
            }else{
                Message msg = myHandler.obtainMessage();
                msg.what = LOADED;
                msg.obj = result;
                myHandler.sendMessage(msg);
            }
        }
    };


    /* 创建一个 Handler类，处理线程截获的消息 , 防止内部类对象的泄漏*/
    private static class MyHandlerClass extends Handler {
        private WeakReference<Wode07TipsActivity> mActivity;

        public MyHandlerClass(Wode07TipsActivity mActivity) {
            this.mActivity = new WeakReference<Wode07TipsActivity>(mActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            // Drops the reply if the activity was collected or destroyed while the fetch ran, so
            // neither the loader nor startActivity touches a dead screen.
            if (mActivity.get() == null || mActivity.get().isDestroyed()) {
                return;
            }
            mActivity.get().loadProcess.loadingstop();
            super.handleMessage(msg);
            switch (msg.what) {
                case LOADED:
                    jsonBiz jsonaction = new jsonBiz();
                    // The raw reply is parsed as JSON into WebImgUrls, and only its link URL is
                    // used. URL_TYPE "HTML" goes along with it to WebpageViewActivity.
                    WebImgUrls webpage = jsonaction.getWebImgUrlsFromJson(msg.obj.toString());
                    Intent intent = new Intent(mActivity.get(), WebpageViewActivity.class);
                    intent.putExtra("URL_STRING", webpage.getLink_url().toString());
                    intent.putExtra("URL_TYPE", "HTML");
                    mActivity.get().startActivity(intent);
                    break;
                case NO_DATA:
                    Toast.makeText(mActivity.get(),"没有符合条件的数据", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }
}
