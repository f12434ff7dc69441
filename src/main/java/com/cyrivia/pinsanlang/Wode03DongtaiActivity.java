/*
 * Loads the dongtai list for the stored login id from the server and shows it in a ListView.
 * onCreate shows a loader and starts a background thread for the request. The reply goes to a
 * Handler holding the activity weakly, which fills FriendDongtaiAdapter and shows the count in the
 * subtitle, or shows a toast and a count of 0 when the server answers "EMPTY". Tapping a row reads
 * hidden id and code fields from the row view to open the detail screen for that row's type, and
 * the back button returns to the main tab screen.
 */
package com.cyrivia.pinsanlang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.DataAdpter.FriendDongtaiAdapter;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.BadgeView;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class Wode03DongtaiActivity extends BaseActivity {
        /**
         * Message codes shared by the loader thread and the handler.
         */
        private static final int GET_FRIENDLIST = 5;
        
        private static final int NO_DATA = 7;
    
        /**
         * Created in onCreate before the loader thread starts, so the handler always finds it; it
         * is refilled on each GET_FRIENDLIST reply.
         */
        private FriendDongtaiAdapter friendDTAdapter;
        private String login_id;
        private ListView friend_ListView;
        BadgeView badge1, badge2, badge3;
        private TextView subtitle;
        private RelativeLayout navi_back_btn;
    
        private MyAnimation loadProcess = new MyAnimation();
        
        private MyHandlerClass myHandler = new MyHandlerClass(this);
        private static class MyHandlerClass extends Handler {
            private WeakReference<Wode03DongtaiActivity> mActivity;  
            public MyHandlerClass(Wode03DongtaiActivity activity) {  
                mActivity = new WeakReference<Wode03DongtaiActivity>(activity);
            }
            @Override
            public void handleMessage(Message msg) {
                (mActivity.get()).loadProcess.loadingstop();
                
                super.handleMessage(msg);
                switch (msg.what) {
                // Old rows are cleared before the new reply is loaded, and the adapter is set
                // again so the list redraws. The subtitle count is read from the adapter after
                // loading.
                case GET_FRIENDLIST:
                    (mActivity.get()).friendDTAdapter.cleanlistView((mActivity.get()).friend_ListView);
                    (mActivity.get()).friendDTAdapter.setDatatoListview(msg.obj.toString());
                    (mActivity.get()).friend_ListView.setAdapter((mActivity.get()).friendDTAdapter);
                    (mActivity.get()).subtitle.setText("共有"+(mActivity.get()).friendDTAdapter.getCount()+"条动态");
                    break;
                // Sent when the server reply is "EMPTY".
                case NO_DATA:
                    Toast.makeText(mActivity.get(), "没有符合条件的数据", Toast.LENGTH_SHORT).show();
                    (mActivity.get()).subtitle.setText("共有0条动态");
                    break;
                }
            }
        };
    
        @Override
        public void onResume() {
            super.onResume();  
            MobclickAgent.onPageStart("拼友动态"); 
            MobclickAgent.onResume(this); 
        }
        
        @Override
        public void onPause() {  
            super.onPause();  
            MobclickAgent.onPageEnd("拼友动态"); 
            MobclickAgent.onPause(this);
        }
        
        @Override  
        protected void onStop(){
            super.onStop();
            
            // Hides the loader if the screen is left before the reply arrives.
            loadProcess.loadingstop();
            
        }
    
        @Override
        public void onDestroy(){
            super.onDestroy();
            
            setContentView(R.layout.view_null);
            
        }
        
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.wode03_dongtai_main);
    
            this.login_id = SharedPrefsUtil.getValue(this, "LOGIN_ID", "");
            friendDTAdapter = new FriendDongtaiAdapter(this);
            friend_ListView = (ListView) findViewById(R.id.dongtai_listview);
            
            // The row's id, class code and subclass code are read from TextViews in the row
            // layout. LYQ and SHAI rows pass the id as POST_ID plus their subcode, while QUN rows
            // pass only the id as Q_ID. This screen finishes after opening the detail.
            friend_ListView.setOnItemClickListener(new OnItemClickListener(){
                public void onItemClick(AdapterView<?> parent, View v, int position,
                        long id) {
                    Intent intent = null;
                    TextView tv_id = (TextView)v.findViewById(R.id.dongtai_id);
                    TextView tv_clsCode = (TextView)v.findViewById(R.id.dongtai_code);
                    TextView tv_subclsCode = (TextView)v.findViewById(R.id.dongtai_subcode);
                    if(tv_clsCode.getText().toString().equals("LYQ")){
                        intent = new Intent(Wode03DongtaiActivity.this, LyqDetailsActivity.class);
                        intent.putExtra("POST_ID", tv_id.getText().toString().trim());
                        intent.putExtra("LYQ_CODE", tv_subclsCode.getText().toString().trim());
                    }else if(tv_clsCode.getText().toString().equals("SHAI")){
                        intent = new Intent(Wode03DongtaiActivity.this, ShaiDetailsActivity.class);
                        intent.putExtra("POST_ID", tv_id.getText().toString().trim());
                        intent.putExtra("SHAI_CODE", tv_subclsCode.getText().toString().trim());
                    }else if(tv_clsCode.getText().toString().equals("QUN")){
                        intent = new Intent(Wode03DongtaiActivity.this, QunDetailsActivity.class);
                        intent.putExtra("Q_ID", tv_id.getText().toString().trim());
                    }
                    startActivity(intent);
                    finish();
                }
              });
            
            // The loader is shown before the thread starts; the handler hides it on either reply.
            loadProcess.loadingInit(this, "加载拼友动态...");
            loadProcess.loadingshow();
            
            // Must run before the back button listener below is set, since that listener is
            // attached to navi_back_btn, which initView assigns.
            initView();
            
            Thread loadFriendThread = new Thread(new loadFriendDongtai());
            loadFriendThread.start();
            
            navi_back_btn.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Back opens the main tab with SCREEN_CODE 8 and a slide transition instead of
                    // simply finishing.
                    Intent intent = new Intent(Wode03DongtaiActivity.this, MainTabActivity.class);
                    intent.putExtra("SCREEN_CODE", 8);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_in,
                            R.anim.slide_right_out);
                    finish();
                }
            });
        }
        
        
        private void initView(){
            navi_back_btn = (RelativeLayout)this.findViewById(R.id.navi_back_btn);
            subtitle = (TextView) this.findViewById(R.id.w03_subtitle);
        }
    
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.activity_main, menu);
            return true;
        }
      
        class loadFriendDongtai implements Runnable {
    
            @Override
            public void run() {
                Operaton opeDB = new Operaton();
                // Returns the server reply as a string; "EMPTY" means no rows, and any other reply
                // is handed to the adapter as-is.
                String result = opeDB.getDongtaiFromServer("FriendDongtai", login_id);
                
                if (result.equals("EMPTY")) {
                    Message msg = myHandler.obtainMessage();
                    msg.what = NO_DATA;
                    myHandler.sendMessage(msg);
                } else {
                    Message msg = myHandler.obtainMessage();
                    msg.what = GET_FRIENDLIST;
                    msg.obj = result;
                    myHandler.sendMessage(msg);                
                }
            }        
        }
    }
