/*
 * Lets the user pick interest tags fetched from the server and, when opened from the hobby screen,
 * also edit a free-text hobby. onCreate reads PAGE_FLAG, binds the views and starts a background
 * thread that fetches the tag words. The reply goes to a Handler holding the activity weakly,
 * which builds one toggleable TextView per word. Submitting joins the selected tags and saves them
 * on worker threads: with PAGE_FLAG 14 one save leads on to the main tab screen, and with 8 the
 * tag save and the hobby save must both succeed before the result goes back to the caller.
 * Skipping, which is visible only for 14, goes to the main tab screen without saving.
 */
package com.cyrivia.pinsanlang;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.push.Utils;
import com.telmelio.bean.StringList;
import com.telmelio.json.jsonBiz;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.FlowLayout;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Wode02UserTagActivity extends BaseActivity{

    private static final String TAG = "APP";
    
    /**
     * Words the user has selected, in tap order; SubmitOnclick joins them into select_tagList.
     */
    private List<String> tagList = new ArrayList<String>();
    /**
     * One flag per tag view, looked up by the index stored as that view's tag; true means
     * selected. setTagList appends one false entry per word it shows.
     */
    private List<Boolean> tagFlagList = new ArrayList<Boolean>();
    /**
     * Counts successful save replies on the PAGE_FLAG 8 path. Two of the same submit are needed
     * before the screen returns.
     */
    private Integer Mycount = 0;
    /**
     * For selected tags a and b this becomes "##a##b"; it is the empty string when nothing is
     * selected, and that empty value is still sent on submit.
     */
    private String  select_tagList = "";//需要上传的特征字符串
    
    private String login_id;
    private Button btn_submit;
    private TextView btn_skip;
    private RelativeLayout navi_back_btn;
    private FlowLayout user_taglist;
    private EditText et_hobby;
    
    /**
     * Read once in onCreate from the PAGE_FLAG extra; only 14 and 8 lead to a save when submit is
     * pressed.
     */
    private int PAGE_FLAG;//判断来自注册页面3或者兴趣爱好页面
    private int isLoginError;
    /**
     * Hobby text from the ITEM_CONTENT extra, set only when PAGE_FLAG is 8; init puts it into
     * et_hobby.
     */
    private String input_hobby;
    
    private MyAnimation loadProcess = new MyAnimation();
    
    /**
     * The handler holds the activity through a WeakReference, so a message that arrives after the
     * activity has been collected is dropped by the null check.
     */
    private MyHandlerClass myHandler = new MyHandlerClass(this);
    private static class MyHandlerClass extends Handler {
        private WeakReference<Wode02UserTagActivity> mActivity;  
        public MyHandlerClass(Wode02UserTagActivity activity) {  
            mActivity = new WeakReference<Wode02UserTagActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
                return;
            }
            (mActivity.get()).loadProcess.loadingstop();
            
            super.handleMessage(msg);
            switch (msg.what) {
            case LOAD_WORDDATA:
                (mActivity.get()).setTagList(msg.obj.toString());

                break;
            case UPDATE_OK:
                Intent  intent = new Intent();
                // Which screen follows a successful save depends on where this page was opened
                // from.
                switch (mActivity.get().PAGE_FLAG) {
                case 14:
                    intent.setClass(mActivity.get(), MainTabActivity.class);
                    StringList pushInfo = new StringList();
                    pushInfo.setItem1("WELCOME");
                    // Queues a WELCOME item in the shared push list before the main tab opens, the
                    // same as the skip button does.
                    Utils.pushMsgList.add(pushInfo);
                    intent.putExtra("SCREEN_CODE", 9);
                    mActivity.get().startActivity(intent);
                    mActivity.get().finish();
                    break;
                case 8:
                    // both the hobby text and the tag list must be saved before returning
                    mActivity.get().Mycount=mActivity.get().Mycount + (Integer) msg.obj;
                    // Each OK reply carries obj 1, so the count reaches 2 only on the second
                    // success of a submit. An UPDATE_NG reply adds nothing.
                    if (mActivity.get().Mycount == 2) {
                        intent.setClass(mActivity.get(), Wode01PersonActivity.class);
                        intent.putExtra("F_FLAG",F_HOBBY);
                        // The caller receives the typed hobby and the joined tag string with
                        // result code 200, under F_FLAG F_HOBBY.
                        intent.putExtra("ITEM_VALUE",mActivity.get().et_hobby.getText().toString());
                        intent.putExtra("HOBBY_LIST",mActivity.get().select_tagList);
                        mActivity.get().setResult(200,intent);
                        mActivity.get().finish();
                    }
                    break;
                }
                break;
            // Shown for each failed save; on the 8 path Mycount then stays below 2, so the screen
            // remains open.
            case UPDATE_NG:
                Toast.makeText(mActivity.get(), "设置失败", Toast.LENGTH_SHORT).show();          
                break;
            case NO_DATA:
                break;
            default:
                break;
            }
        }
    };
    
    private static final int NO_DATA = 20;
    private static final int UPDATE_OK = 30;
    private static final int UPDATE_NG = 40;
    
    private static final int F_HOBBY=5;
    private static final int LOAD_WORDDATA = 10;
    
    @Override
    public void onResume() {
        super.onResume();  
        MobclickAgent.onPageStart("注册3"); 
        MobclickAgent.onResume(this); 
    }
    
    @Override
    public void onPause() {  
        super.onPause();  
        MobclickAgent.onPageEnd("注册3"); 
        MobclickAgent.onPause(this);
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
        Mycount=0;
        setContentView(R.layout.view_null);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Hides the loader if the screen is left while a request is still pending.
        loadProcess.loadingstop();        
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.wode01_usertag);
        
        this.login_id = SharedPrefsUtil.getValue(this, "LOGIN_ID", "");
        
        final Intent intent = super.getIntent();
        // Defaults to 0 when the extra is absent, which matches neither 14 nor 8.
        PAGE_FLAG = intent.getIntExtra("PAGE_FLAG",0);
        Log.i(TAG, "flag = "+PAGE_FLAG);
        //如果是兴趣爱好页面,回传取得的值,要在activity执行完才能取值，所以此处需要提前取得需要的值
        if (PAGE_FLAG == 8) {
            input_hobby = intent.getStringExtra("ITEM_CONTENT");
        }
        findViewsById();
        init();
        
        // The tag words are fetched off the main thread; setTagList runs only after the handler
        // receives the reply.
        Thread InitThread = new Thread(new loadTagInfo());
        InitThread.start();
        
        btn_submit.setOnClickListener(new SubmitOnclick());
        btn_skip.setOnClickListener(new skipOnclick());
        navi_back_btn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }
    
    private void findViewsById() {
        this.navi_back_btn = (RelativeLayout)super.findViewById(R.id.navi_back_btn);
        this.user_taglist = (FlowLayout)super.findViewById(R.id.user_taglist);
        this.btn_submit = (Button)super.findViewById(R.id.select_btn);
        this.btn_skip = (TextView)super.findViewById(R.id.skip_btn);
        this.et_hobby = (EditText)super.findViewById(R.id.person_5hobby);
        et_hobby.setSingleLine(true);
        et_hobby.setHorizontallyScrolling(false);
        // With a single line and the Done action, the keyboard offers Done instead of inserting a
        // new line.
        et_hobby.setImeOptions(EditorInfo.IME_ACTION_DONE);
        
    }
    
    private void init() {
        loadProcess.loadingInit(this, "注册中...");
        // From registration (14) the user may skip and no hobby text is asked for; otherwise the
        // skip button is hidden but keeps its space, and the passed hobby text is shown.
        if (PAGE_FLAG == 14) {
            btn_skip.setVisibility(View.VISIBLE);
            et_hobby.setVisibility(View.GONE);
        } else {
            btn_skip.setVisibility(View.INVISIBLE);
            et_hobby.setText(input_hobby);
            
        }
    }
    
    class loadTagInfo implements Runnable {

        public void run() {
            Operaton opeDB = new Operaton();
            // Returns the server reply as a string; "EMPTY" means there are no words, and anything
            // else goes to setTagList as JSON.
            String result = opeDB.getHotwordFromServer("getSearchHotword", "F_HOBBY");
            
            Log.i(TAG, "reruen is " + result);
            
            if (result.equals("EMPTY")) {
                Message msg = myHandler.obtainMessage();
                // NO_DATA is only used by the handler to hide the loader.
                msg.what = NO_DATA;
                myHandler.sendMessage(msg);
            } else {
                Message msg = myHandler.obtainMessage();
                msg.what = LOAD_WORDDATA;
                msg.obj = result;
                myHandler.sendMessage(msg);               
            }
        }
    }

    /*
     * 按键不执行更新操作
     * 
     */
    private class skipOnclick implements OnClickListener
    {

        /**
         * Leaves without saving: queues the WELCOME item and opens the main tab screen with
         * SCREEN_CODE 9, the same as a successful PAGE_FLAG 14 save.
         */
        public void onClick(View v) {
            StringList pushInfo = new StringList();
            pushInfo.setItem1("WELCOME");
            Utils.pushMsgList.add(pushInfo);
            
            Intent intent = new Intent();
            intent.setClass(Wode02UserTagActivity.this, MainTabActivity.class);
            intent.putExtra("SCREEN_CODE", 9);
            startActivity(intent);
            finish();            
        }        
    }
    
    /**
     * Runs on the main thread through the handler. Each word's loop index is stored as its view
     * tag and used to find its flag; for example, the third word gets tag 2 and toggles
     * tagFlagList entry 2.
     */
    private void setTagList(String jsonstring) {
        jsonBiz jsonaction = new jsonBiz();
        final List<StringList> wordsList = jsonaction.getStringListFromJson(jsonstring);
        
        // With no words the flow layout is hidden.
        if (wordsList.size() > 0) {
            for (int i = 0; i < wordsList.size(); i++) {
                tagFlagList.add(false);
                Log.i(TAG, "worditem["+i+"]=="+wordsList.get(i).getItem2());
                // Captured as a final local so the click listener can add or remove this exact
                // word from tagList.
                final String selected_tagString = wordsList.get(i).getItem2();
                final TextView wordview = new TextView(this);
                wordview.setTag(i);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(5, 10, 5, 10);
                wordview.setBackgroundResource(R.drawable.text_flowlayout_bk2);
                wordview.setTextSize(18);
                wordview.setTextColor(Color.WHITE);
                wordview.setPadding(10, 2, 10, 2);
                wordview.setText(wordsList.get(i).getItem2());
                wordview.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // A tap flips the flag. An unselected word gets the selected background
                        // and is added to tagList; a selected word gets the normal background and
                        // is removed.
                        int k = (Integer) v.getTag();
                        if (!tagFlagList.get(k)) {
                            wordview.setBackgroundResource(R.drawable.text_flowlayout_bk1);
                            tagList.add(selected_tagString);
                        } else {
                            wordview.setBackgroundResource(R.drawable.text_flowlayout_bk2);
                            tagList.remove(selected_tagString);
                        }
                        tagFlagList.set(k, !tagFlagList.get(k));
                    }
                });
                user_taglist.addView(wordview, lp);
            }
            user_taglist.setVisibility(View.VISIBLE);
        } else {
            user_taglist.setVisibility(View.GONE);
        }
    }
 
    private class SubmitOnclick implements OnClickListener {

        public void onClick(View v) {
            // The string is rebuilt from scratch on every press. For example, with "a" then "b"
            // selected the loop produces "##a##b".
            if (tagList.size() > 0) {
                select_tagList = "";
                for (int i = 0; i < tagList.size(); i++) {
                    select_tagList += "##"+tagList.get(i);
                }
            } else {
                select_tagList = "";
            }
            Log.i(TAG, ""+select_tagList);
            // The loader stays up until a reply reaches the handler.
            loadProcess.loadingshow();
            switch (PAGE_FLAG) {
            case 14:
                updateDBhobbyTag();
                break;
            // Two independent saves each post their own UPDATE_OK, and the handler waits for both
            // before returning; the count starts again, so an earlier failed submit adds nothing.
            // This case falls through into default, which does nothing.
            case 8:
                Mycount = 0;
                updateDBhobbyInput();
                updateDBhobbyTag();
            default:
                break;
            }
        }

    }
    /**
     * Saves select_tagList into the I_REMARK1 field of the user given by login_id on a new thread.
     * An "OK" reply posts UPDATE_OK with obj 1, and any other reply posts UPDATE_NG.
     */
    private void updateDBhobbyTag() {
        new Thread(new Runnable() {
            public void run() {
                Operaton operaton = new Operaton();
                String result = operaton.updateUserInfoByUID("UserProcess", "UPDATE", 
                        login_id, "I_REMARK1", select_tagList);
                Message msg = myHandler.obtainMessage();
                if (result.equals("OK")) {
                    msg.what = UPDATE_OK;
                    msg.obj = 1;
                    myHandler.sendMessage(msg);
                } else {
                    msg.what = UPDATE_NG;
                    myHandler.sendMessage(msg); 
                }
            }
        }).start();
    }
    /**
     * Saves the et_hobby text into the I_HOBBY field the same way. The text is read on the worker
     * thread when it runs, not when submit is pressed.
     */
    private void updateDBhobbyInput() {
        new Thread(new Runnable() {
            public void run() {
                Operaton operaton = new Operaton();
                String result = operaton.updateUserInfoByUID("UserProcess", "UPDATE", 
                        login_id, "I_HOBBY", et_hobby.getText().toString());
                Message msg = myHandler.obtainMessage();
                if (result.equals("OK")) {
                    msg.what = UPDATE_OK;
                    msg.obj = 1;
                    myHandler.sendMessage(msg);
                } else {
                    msg.what = UPDATE_NG;
                    myHandler.sendMessage(msg); 
                }
            }
        }).start();
    }
    
}
