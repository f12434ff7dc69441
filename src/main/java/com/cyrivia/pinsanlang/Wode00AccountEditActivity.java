/*
 * Lets the signed-in user change one account field (nickname, email, phone or picture path) or log
 * out; the ITEM_ID extra chooses which. onCreate sets up the shared editor layout for that field.
 * The submit button calls updateDBthread, which maps the field to a server column name and value
 * and sends them on a background thread. The reply comes back through MyHandlerClass on the main
 * thread. A successful edit returns the new value to the caller; a logout opens the login screen,
 * stops the push binding, removes the stored login id and closes all activities.
 */
package com.cyrivia.pinsanlang;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.push.autoBind;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class Wode00AccountEditActivity extends BaseActivity {
	private static final String TAG = "MSG";
    private MyAnimation loadProcess = new MyAnimation();
    private RelativeLayout navi_back_btn;
    /**
     * The F_ codes are the ITEM_ID values the caller passes; they pick both the screen setup in
     * onCreate and the column sent in updateDBthread.
     */
    private static final int F_FACE = 10;
    private static final int F_NAME = 20;
    private static final int F_EMAIL = 30;
    private static final int F_PHONE = 40;
    private static final int F_QUIT = 50;
    /**
     * Result code given to setResult on success, together with the extras F_FLAG (the F_ code) and
     * ITEM_VALUE, so the caller can update its own display.
     */
    private static final int EDIT_RETURN_CODE = 400;
    private TextView wode_id_subtitle;
    private TextView wode_id_title;
    private EditText et_itemvalue;
    private Button btn_submit;
    private Button btn_cancel;
    private int item_id;
    private String item_content;
    
    private View  View_details;
    private String login_id;
   
    /**
     * Column name and value of the pending update; set in updateDBthread on the main thread, then
     * read by the worker thread and by the handler.
     */
    private String str_ITEM_NAME;
    private String str_ITEM_VALUE;
    
    /**
     * Set only for F_QUIT, so the handler receives "QUIT" whatever the server answered.
     */
    boolean  quit_flag = false;
    SharedPreferences mShared = null;
    
	private  MyHandlerClass myHandler = new MyHandlerClass(this);
	/**
	 * Static, holding only a weak reference, so a queued message does not keep a finished activity
	 * alive; it runs on the main thread, where toasts and activity calls must happen.
	 */
	static private class MyHandlerClass extends Handler {
    	private WeakReference<Wode00AccountEditActivity> mActivity;
    	
    	public MyHandlerClass(Wode00AccountEditActivity activity){
    		mActivity = new WeakReference<Wode00AccountEditActivity>(activity);
    	}
    	public void handleMessage(Message msg) {
    		// Every reply ends the loading animation that the submit click started.
    		mActivity.get().loadProcess.loadingstop();
    		String msgobj=msg.obj.toString();
        	
        	if(msgobj.equals("QUIT")){
        		Intent intent = new Intent();
				intent.putExtra("LOGIN_ID", mActivity.get().login_id);
				intent.setClass(mActivity.get(), Wode00AccountLoginActivity.class);
				mActivity.get().startActivity(intent);
				
				autoBind  doBind = new autoBind();
				doBind.stopBind(mActivity.get());
				
        		// Logout removes "LOGIN_ID" from the private preferences file of that name; commit
        		// writes synchronously, so the removal is done before all activities are closed.
        		mActivity.get().mShared = mActivity.get().getSharedPreferences("LOGIN_ID", MODE_PRIVATE);
	            SharedPreferences.Editor editor = mActivity.get().mShared.edit(); 
	            editor.remove("LOGIN_ID");
	            editor.commit(); 

	    		UILApplication.getInstance().finishAllActivity();
        	}else if(msgobj.equals("OK")){
        		Toast.makeText(mActivity.get(), "更新成功", Toast.LENGTH_SHORT).show();
        		
        		Intent intent = new Intent();				
    			 intent.setClass(mActivity.get(), Wode00AccountActivity.class);
    			 intent.putExtra("F_FLAG", mActivity.get().item_id);
    			 intent.putExtra("ITEM_VALUE", mActivity.get().str_ITEM_VALUE);
    			 mActivity.get().setResult(EDIT_RETURN_CODE, intent);
    			// 返回Wode00AccountActivity
    		    mActivity.get().finish();
    		    		        		
        	}else {
    			Toast.makeText(mActivity.get(), "更新失败", Toast.LENGTH_SHORT).show();
        	}
    		super.handleMessage(msg);
    		
    		
    	}
    }
	
	 public void onResume() {  
	    super.onResume();  
	    MobclickAgent.onPageStart("账号编辑");  
	    MobclickAgent.onResume(this);  
	 }  
	 public void onPause() {  
		 super.onPause();  
		 MobclickAgent.onPageEnd("账号编辑");   
		 MobclickAgent.onPause(this);  
	 }
	
   
    protected void onStop() {
        super.onStop();
        loadProcess.loadingstop();
        }
    
  public void onDestroy() {
        super.onDestroy();
        setContentView(R.layout.view_null);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Yields an empty string when no id is stored; this value is sent as the user id in
		// updateDBthread.
		login_id = SharedPrefsUtil.getValue(Wode00AccountEditActivity.this,"LOGIN_ID", "");
		
		View_details = LayoutInflater.from(getApplicationContext()).inflate(R.layout.wode00_account_details, null);
		setContentView(View_details);
		
        Intent intent = super.getIntent();
        // Defaults to 0, which matches no case, so the layout keeps its defaults and only submit
        // and back are wired.
        item_id = intent.getIntExtra("ITEM_ID", 0);
        item_content = intent.getStringExtra("ITEM_CONTENT");
        Log.i(TAG, "item_id is "+item_id);
        Log.i(TAG, "item_content is "+item_content);
        
		
        loadProcess.loadingInit(Wode00AccountEditActivity.this); 
       
		et_itemvalue = (EditText)View_details.findViewById(R.id.wode_id_item);
		
		wode_id_title = (TextView)View_details.findViewById(R.id.wode_id_title);
		wode_id_subtitle = (TextView)View_details.findViewById(R.id.wode_id_subtitle);
		
		// 返回按钮
		navi_back_btn = (RelativeLayout)View_details.findViewById(R.id.navi_back_btn);
		btn_submit = (Button)View_details.findViewById(R.id.wode_id_btn_submit);
		
		btn_cancel = (Button)View_details.findViewById(R.id.wode_id_btn_quit);
		// The cancel button is shown only for logout.
		btn_cancel.setVisibility(View.INVISIBLE);
		switch(item_id)
		{
			case F_NAME:		
				
				wode_id_title.setText("修改：我的昵称");
				wode_id_subtitle.setText("用户名（昵称）");
				
				et_itemvalue.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)}); // 只允许输入最多30个字符
				et_itemvalue.setText(item_content);
				// Requires ITEM_CONTENT to be present for this field, since a null extra would
				// throw here; the email and phone cases have the same requirement.
				et_itemvalue.setSelection(item_content.length()); //将光标追踪到内容的最后

				break;
			case F_EMAIL:		
				
			Log.i(TAG, "F_EMAIL is ");

				wode_id_title.setText("修改：我的邮箱");
				wode_id_subtitle.setText("邮箱地址：");
				
				et_itemvalue.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

				et_itemvalue.setFilters(new InputFilter[] {new InputFilter.LengthFilter(40)}); // 只允许输入最多40个字符
				et_itemvalue.setText(item_content);
				et_itemvalue.setSelection(item_content.length()); //将光标追踪到内容的最后
		
				Log.i(TAG, "set over ");
				
				break;
				
			case F_PHONE:
						
				wode_id_title.setText("修改：我的手机");
				wode_id_subtitle.setText("手机号码");
				
				et_itemvalue.setInputType(InputType.TYPE_CLASS_NUMBER);
				
				// The field accepts up to 15 digits, but updateDBthread refuses more than 12: a
				// 13-digit entry can be typed and is then rejected with a toast.
				et_itemvalue.setFilters(new InputFilter[] {new InputFilter.LengthFilter(15)}); // 只允许输入最多15个数字
				et_itemvalue.setText(item_content);
				et_itemvalue.setSelection(item_content.length()); //将光标追踪到内容的最后
		
				break;
			case F_QUIT:
				wode_id_title.setText("注销退出");	
				wode_id_subtitle.setText("注意：退出后需要重新密码登录。");	
				et_itemvalue.setVisibility(View.INVISIBLE);	
				
				btn_cancel.setVisibility(View.VISIBLE);
				// For logout, submit is relabelled and still goes through updateDBthread with
				// F_QUIT, while cancel only closes the screen.
				btn_submit.setText("退出登录");
				
				btn_cancel.setOnClickListener(new QuitOnclick()); 
				
				break;
		}
		
		btn_submit.setOnClickListener(new SubmitOnclick());
		
		navi_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish()结束当前Activity
				Wode00AccountEditActivity.this.finish();
				
			}
		});
	}

	private class SubmitOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			loadProcess.loadingshow();
			updateDBthread();
		}
	}
	
	
	private class QuitOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			loadProcess.loadingshow();
			
			Wode00AccountEditActivity.this.finish();
		}
	}
	

	
	
	
	private void updateDBthread()
	
	{		
			switch(item_id)
			{
				// The picture path is not edited on this screen; the value sent is the
				// ITEM_CONTENT passed in.
				case F_FACE:	
					str_ITEM_NAME = "I_IMG_PATH";
					str_ITEM_VALUE = item_content;
					
					break;
					
				case F_NAME:		
					str_ITEM_NAME = "I_USER_NAME";
					str_ITEM_VALUE = et_itemvalue.getText().toString();
					
					break;
					
				case F_EMAIL:		
					str_ITEM_NAME = "I_EMAIL";
					str_ITEM_VALUE = et_itemvalue.getText().toString();
					
					break;
				case F_PHONE:
					str_ITEM_NAME = "I_PHONE_NO";
					
					// More than 12 characters leaves str_ITEM_VALUE unchanged; on a first attempt
					// it is still null, so the check below shows the "not set" toast and no
					// request is sent.
					if(et_itemvalue.getText().toString().length()>12)
					{
						Toast.makeText(Wode00AccountEditActivity.this, "电话号码长度超长", Toast.LENGTH_SHORT).show();
					}
					else
					{
						str_ITEM_VALUE = et_itemvalue.getText().toString();	
					}
					break;
					
				case F_QUIT:
					
					
					str_ITEM_NAME = "I_LOGIN_STATUS";
					str_ITEM_VALUE = "0";	
					
					quit_flag = true;

					break;
			}
			
			// Null or empty values are never sent; for example, clearing the nickname and pressing
			// submit only shows a toast.
			if(str_ITEM_VALUE==null||str_ITEM_VALUE .equals("")){
				Toast.makeText(Wode00AccountEditActivity.this, "还没有设置资料信息", Toast.LENGTH_SHORT).show();
			}else{

		new Thread(new Runnable() {
			public void run() {
				Operaton operaton = new Operaton();
				String urlString = "UserProcess";
				String mode  ="UPDATE";
		    	// The blocking network call runs off the main thread, and its result string
		    	// reaches the handler as the Message obj.
		    	String result = operaton.updateUserInfoByUID(urlString, mode, login_id, str_ITEM_NAME, str_ITEM_VALUE);
		    	
		    	Message msg = myHandler.obtainMessage();
		    	if(quit_flag==true){
		    		msg.obj="QUIT" ;
		    	}else {
		    		msg.obj=result;
				}
		    	myHandler.sendMessage(msg);
			
			}
		}).start();
		
		}
			
			
	}
	
	
}
