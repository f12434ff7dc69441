/*
 * Shows the service contact details loaded from the server. onCreate binds four TextViews, shows a
 * loader and starts a worker thread. That thread calls getInfoFromServer with the ContactInfo /
 * GETINFO pair. The reply reaches MyHandlerClass on the main thread, which stops the loader. It
 * then either parses the JSON into a Contact and fills the views through setViewData, or shows a
 * toast that nothing matched.
 */
package com.cyrivia.pinsanlang;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.bean.Contact;
import com.telmelio.json.jsonBiz;
import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class Wode07Tips5_aboutusActivity extends BaseActivity {

    private static final String TAG ="APP";
    private MyAnimation loadProcess = new MyAnimation();
    private static final int LOADED = 6;
    private static final int NO_DATA = 7;
    private RelativeLayout navi_back_btn;
    private TextView t_tel,t_qq,t_weixin,t_kefu;
    /**
     * Built during construction on the main thread, so the worker's messages are handled there;
     * the activity is held only weakly.
     */
    private MyHandlerClass myHandler = new MyHandlerClass(this);
    private Context mContext;
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("关于我们"); //统计页面
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("关于我们");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the loader if the screen is hidden before the reply arrives.
        loadProcess.loadingstop();
    }

    public void onDestroy() {
        super.onDestroy();
        setContentView(R.layout.view_null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wode07_tips5_aboutus);
        mContext = this;
        t_tel = (TextView) findViewById(R.id.t_tel);
        t_qq = (TextView) findViewById(R.id.t_qq);
        t_weixin = (TextView) findViewById(R.id.t_weixin);
        t_kefu = (TextView) findViewById(R.id.t_kefu);
        // Shown before the worker starts; either reply message dismisses it in the handler.
        loadProcess.loadingInit(Wode07Tips5_aboutusActivity.this, "加载中");
        loadProcess.loadingshow();
        // Views are bound above, before the thread starts, and the reply can only be handled once
        // onCreate has returned.
        Thread InitThread = new Thread(new loadContactInfo());
        InitThread.start();
        navi_back_btn = (RelativeLayout)findViewById(R.id.navi_back_btn);
        navi_back_btn.setOnClickListener(new View.OnClickListener() { /** 按钮返回按键 */
            @Override
            public void onClick(View v) {
                finish();
            }
        });



    }

    /**
     * Parses the raw server JSON with jsonBiz into a Contact and sets each TextView to a Chinese
     * label plus one field. It is called only from the handler's LOADED case, so it runs on the
     * main thread.
     */
    private void setViewData(String jsonstring){
        jsonBiz jsonaction = new jsonBiz();
        Contact mInfo = jsonaction.getContactFromJson(jsonstring);
        t_tel.setText("三郎热线: " + mInfo.getTel());
        t_qq.setText("客服QQ: " + mInfo.getQq());
        t_weixin.setText("官方微信: " + mInfo.getWeixin());
        t_kefu.setText("客服邮箱: " + mInfo.getKefu());
    }
    class loadContactInfo implements Runnable {

        @Override
        public void run() {
            Operaton operation = new Operaton();

            String l_url = "ContactInfo";
            String k_url = "GETINFO";
            String result = operation.getInfoFromServer(l_url, k_url);
            /** 从服务器获取联系方式 */
            Log.i(TAG, "reruen is " + result );
            // Only the literal reply "EMPTY" maps to NO_DATA; any other text is passed on as
            // LOADED for setViewData to parse.
            if(result.equals("EMPTY")){
                Message msg = new Message();
                msg.what = NO_DATA ;
                myHandler.sendMessage(msg);
            }else{
                Message msg = new Message();
                msg.what = LOADED;
                msg.obj = result;
                myHandler.sendMessage(msg);
            }
        }
    };





    /* 创建一个 Handler类，处理线程截获的消息 , 防止内部类对象的泄漏*/
    private static class MyHandlerClass extends Handler {
        private WeakReference<Wode07Tips5_aboutusActivity> mActivity;

        public MyHandlerClass(Wode07Tips5_aboutusActivity mActivity) {
            this.mActivity = new WeakReference<Wode07Tips5_aboutusActivity>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The loader is stopped before the switch, so it closes for LOADED, NO_DATA and any
            // other code.
            mActivity.get().loadProcess.loadingstop();
            super.handleMessage(msg);
            switch (msg.what) {
                case LOADED:
                    mActivity.get().setViewData(msg.obj.toString());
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
