/*
 * Protocol screen: it records Umeng page views under its own page name and wires the back button
 * to finish. onCreate uses the wode07_tips5_aboutus layout. loadProtocalInfo fetches with the
 * VersionManager / PROTOCAL pair and reports through Myhandler, which shows a toast for NO_DATA.
 */
package com.cyrivia.pinsanlang;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telmelio.operation.Operaton;
import com.umeng.analytics.MobclickAgent;

public class Wode07Tips6_XieyiActivity extends BaseActivity {

    private static final String TAG ="APP";
    private static final int LOADED = 6;
    private static final int NO_DATA = 7;
    private RelativeLayout navi_back_btn;
    private Context mContext;
    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("协议"); //统计页面
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("协议");
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wode07_tips5_aboutus);
        mContext = this;

        navi_back_btn = (RelativeLayout)findViewById(R.id.navi_back_btn);
        navi_back_btn.setOnClickListener(new View.OnClickListener() { /** 按钮返回按键 */
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }


    /**
     * Worker body meant for a background thread: it makes the server call and passes the outcome
     * to Myhandler as a Message.
     */
    class loadProtocalInfo implements Runnable {

        @Override
        public void run() {
            Operaton operation = new Operaton();

            String l_url = "VersionManager";
            String k_url = "PROTOCAL";
            String result = operation.getInfoFromServer(l_url, k_url);
            /** 从服务器获取协议信息 */
            Log.i(TAG, "reruen is " + result );
            // Only the literal "EMPTY" maps to NO_DATA; anything else goes out as LOADED with the
            // raw text in obj.
            if(result.equals("EMPTY")){
                Message msg = new Message();
                msg.what = NO_DATA ;
                Myhandler.sendMessage(msg);
            }else{
                Message msg = new Message();
                msg.what = LOADED;
                msg.obj = result;
                Myhandler.sendMessage(msg);
            }
        }
    };


    /**
     * An anonymous Handler created during construction on the main thread, so its toast runs
     * there; it reads mContext, which onCreate sets.
     */
    Handler Myhandler = new Handler(){ //提示消息的处理
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NO_DATA:
                    Toast.makeText(mContext,"没有符合条件的数据", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };


}
