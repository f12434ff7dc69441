/*
 * Signs a user in with a name and a password. When the name field loses focus, a worker thread
 * asks the server whether the name exists; submit checks that both fields are filled and then
 * verifies the password on another worker. Each worker turns the server's reply string into a what
 * code and posts it to MyHandlerClass. On the main thread, that handler shows any error, or on
 * success saves the name, login id, password and first-run flag, starts the push binding and opens
 * MainTabActivity. Pressing back twice within two seconds exits the app.
 */
package com.cyrivia.pinsanlang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.push.autoBind;
import com.telmelio.mainmenu.MytipMessage;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class Wode00AccountLoginActivity extends BaseActivity {

	  /**
	   * Time of the last back press in milliseconds; the initial 0 means the next press only shows
	   * the hint.
	   */
	  private long exitTime = 0;
	  private MyAnimation loadProcess = new MyAnimation();
	  /**
	   * Codes 1 to 7 come from the login and name checks, and 100 and 200 from the push id upload;
	   * all of them share one handler, so they must stay distinct.
	   */
	  private static final int NONE = 1;
	   private static final int SUCESS = 2;
	   private static final int PSWD_ERR = 3;
	   private static final int ID_ERR = 4;
	   private static final int NETWORK_ERR = 5;
	   private static final int KEEPIN = 6;
	   private static final int BYDEFAULT = 7;
	   
	   private LinearLayout wode_register_btn;
	   private LinearLayout 	wode_faq_btn;
	   private EditText etusername;
		private EditText etpassword;
		private Button wode_btn_submit;
		private String login_name;
		
		private static final int PUSHID_ERROR = 100;
		private static final int PUSHID_OK = 200;	 
		
		private static final String TAG = "APP";

	    public void onResume() {  
		    super.onResume();  
		    MobclickAgent.onPageStart("ID登录");  
		    MobclickAgent.onResume(this);  
		 }  
		 public void onPause() {  
			 super.onPause();  
			 MobclickAgent.onPageEnd("ID登录");   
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
			setContentView(R.layout.wode00_account_login);
			
			loadProcess.loadingInit(Wode00AccountLoginActivity.this, "登录中..."); 
			
			wode_register_btn = (LinearLayout)findViewById(R.id.wode_register_btn);
			wode_faq_btn = (LinearLayout)findViewById(R.id.wode_faq_btn);
			
			etusername = (EditText) findViewById(R.id.wode_login_name); 
			etpassword = (EditText) findViewById(R.id.wode_login_pswd); 

			wode_btn_submit = (Button) findViewById(R.id.wode_btn_submit); 
			
			etusername.setOnFocusChangeListener(new EtusernameOnFocusChange()); 
			
			wode_register_btn.setOnClickListener( new View.OnClickListener(){
				public void onClick(View v) {
					Intent intent = new Intent(Wode00AccountLoginActivity.this, RegisterStep0Activity.class);
					startActivity(intent);
					finish();
				}
			} );
			
			wode_faq_btn.setOnClickListener( new View.OnClickListener(){
				public void onClick(View v) {
					MytipMessage tips = new MytipMessage();
					tips.showTipsDialog(Wode00AccountLoginActivity.this, R.string.login_help);
				}
			} );

			
			wode_btn_submit.setOnClickListener(loginOnclick); 
		}
		
		
	    /**
	     * The checks run in order, name first and then password, so only the first empty field
	     * gets focus and the error mark; because of trim, a field holding only spaces counts as
	     * empty.
	     */
	    private View.OnClickListener loginOnclick = new View.OnClickListener() { 

			public void onClick(View v) {
				
				// 用户名不能为空
				String username = etusername.getText().toString().trim();
				if (username == null || username.length() <= 0) {
					etusername.requestFocus();
					etusername.setError("对不起，用户名不能为空");
					return;
				}
				
				// 密码不能为空
				String password = etpassword.getText().toString().trim();
				if (password == null || password.length() <= 0) {
					etpassword.requestFocus();
					etpassword.setError("对不起，密码不能为空");
					return;
				}
				
				loadProcess.loadingshow();
				
				Checkpswd2Login(); 

			}
		}; 	
		
		
		private void Checkpswd2Login() {
			new Thread(new Runnable() {  
				public void run() {  
					Operaton operaton = new Operaton();
				    String urlString = "UserProcess";
				    String mode="LOGIN";
					// The worker reads the text fields directly; they hold the values validated by
					// the click just before.
					String result = operaton.checkpassword(urlString, mode, etusername.getText().toString().trim(), etpassword.getText().toString().trim());
					
		        	Message m = new Message();
		        	// Any reply other than the three error words counts as success, and the reply
		        	// itself is the login id, passed on as obj.
		        	if(result.equals("PSWD_ERR")){
		        		m.what = PSWD_ERR;		        	
		        	}else if(result.equals("ID_ERR")){
		        		m.what = ID_ERR;
		        	}else  if(result.equals("NET_NETWORK_ERR")){
		        		m.what = NETWORK_ERR;
		        	}else {
		        		m.what = SUCESS;
		        		m.obj = result;
		        	}
		        	
		        	myHandler.sendMessage(m);// 执行Handler的sendMessage()方法   
					
				}
			}).start(); 
		}
		
		private class EtusernameOnFocusChange implements View.OnFocusChangeListener {

			public void onFocusChange(View v, boolean hasFocus) {				
				
				// Acts only when the name field loses focus, not when it gains it.
				if (!etusername.hasFocus()) { 
					login_name = etusername.getText().toString().trim();
					if (login_name != null && login_name.length() > 0) {
						new Thread(new Runnable() {
							public void run() {
								Operaton operaton = new Operaton();
								String urlString = "Pinsanlang/Check";
								// This check reports a network failure as "NETWORK_ERROR", while
								// the login check uses "NET_NETWORK_ERR"; both map to NETWORK_ERR.
								String result = operaton.checkusername(urlString, login_name);
	
								Message m=myHandler.obtainMessage();
								if(result.equals("NETWORK_ERROR")){
									m.what=NETWORK_ERR;
								}else if(result.equals("NONE")){
									m.what=NONE;
								}else {
									// Any other reply means the name exists, so the handler moves
									// focus on to the password field.
									m.what=KEEPIN;
								}
								myHandler.sendMessage(m);
							}
						}).start();
						
					} else {
						//用户名不能为空
						etusername.setError("用户名不能为空");
					}
					return;
				} 

				

			}
		}
		private  MyHandlerClass myHandler = new MyHandlerClass(this);
		/**
		 * Static, holding only a weak reference, so queued replies do not keep the activity alive;
		 * it runs on the main thread.
		 */
		static private class MyHandlerClass extends Handler {
	    	private WeakReference<Wode00AccountLoginActivity> mActivity;
	    	
	    	public MyHandlerClass(Wode00AccountLoginActivity activity){
	    		mActivity = new WeakReference<Wode00AccountLoginActivity>(activity);
	    	}
	    	
	    	public void handleMessage(Message msg) {
	    		// loadingstop runs for every reply, including name-check replies for which no
	    		// animation was started.
	    		mActivity.get().loadProcess.loadingstop();
	    		super.handleMessage(msg);
	        	switch (msg.what) {
	        	case BYDEFAULT:
			    	Intent int1= new Intent();
			    	int1.setClass(mActivity.get(), IndexActivity.class);
					mActivity.get().startActivity(int1);
					mActivity.get().finish();
	        	case SUCESS:		
	        		Toast.makeText(mActivity.get(), "登录成功", Toast.LENGTH_SHORT).show();
	        		
	        		// The LOGIN_ID stored here is the value the account edit screen reads as its
	        		// user id.
	        		SharedPrefsUtil.putValue(mActivity.get(), "LOGIN_NAME", mActivity.get().etusername.getText().toString().trim());
	        		SharedPrefsUtil.putValue(mActivity.get(), "LOGIN_ID", msg.obj.toString());
	        		SharedPrefsUtil.putValue(mActivity.get(), "PASSWORD", mActivity.get().etpassword.getText().toString().trim());
	        		
	        		SharedPrefsUtil.putValue(mActivity.get(), "ISFIRST", false);
	        		
	        		
	        		autoBind  doBind = new autoBind();
	        		doBind.startBind(mActivity.get());
	        		
	        		Intent intent = new Intent();
					intent.setClass(mActivity.get(), MainTabActivity.class);
					intent.putExtra("SCREEN_CODE", 9);
					intent.putExtra("LOGIN_ID", msg.obj.toString());
					mActivity.get().startActivity(intent);
					
					
					mActivity.get().finish();
		    		break;
	        	case ID_ERR:
	        		Toast.makeText(mActivity.get(), "用户已过期", Toast.LENGTH_SHORT).show();
	        		break;
	        	case PSWD_ERR:
	        		mActivity.get().etpassword.requestFocus();
	        		Toast.makeText(mActivity.get(), "密码错误", Toast.LENGTH_SHORT).show();
	        		break;
	        	case NETWORK_ERR:
	        		Toast.makeText(mActivity.get(), "连接超时", Toast.LENGTH_SHORT).show();
	        		break;
	        	case KEEPIN:
	        		mActivity.get().etpassword.requestFocus();
	        		break;
	        	case NONE:
	        		mActivity.get().etusername.requestFocus();
	        		// login_name holds the name captured when focus was lost, so the message names
	        		// the user that was checked.
	        		mActivity.get().etusername.setError("用户"+mActivity.get().login_name+"不存在");
	        		break;
			case PUSHID_ERROR:
				Log.i(TAG,"PUSHID_ERROR");
				break;
			case PUSHID_OK:
				Log.i(TAG,"PUSHID_OK");
				break;
	        	}	    		
	        	super.handleMessage(msg);
			}
	    }
		
		/**
		 * Posts PUSHID_ERROR only when the server answers "NG"; any other answer becomes
		 * PUSHID_OK, and the handler only logs either one.
		 */
		private void sendPushIDToServer(final String uid, final String chid, final String loginid){
			new Thread(new Runnable() {  
		        public void run() {    
		            
		        	Operaton operaton = new Operaton();
					String urlString = "PushManager";
					String result= operaton.putPushIDToServer(urlString, uid, chid, loginid);
					Log.i(TAG, "ID return=="+result);
		    			Message m = new Message();	
		    			if("NG".equals(result)){
		    				m.what = PUSHID_ERROR;
		    				myHandler.sendMessage(m);
		    			}else{
		    				m.what = PUSHID_OK;
				        	myHandler.sendMessage(m);
		    			}	
		        }
		    }).start();  
		}

	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        if((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN)  
	        {  
	            // Example: a press at 0 ms sets exitTime; a second press at 1500 ms exits, while
	            // one at 2500 ms shows the hint again and restarts the window.
	            if((System.currentTimeMillis() - exitTime) > 2000){  
	                Toast.makeText(getApplicationContext(), "再按一次退出拼三郎", Toast.LENGTH_SHORT).show();                                
	                exitTime = System.currentTimeMillis();   
	            } else {

					// AppExit is followed by System.exit, which ends the process.
					UILApplication.getInstance().AppExit(); 
					System.exit(0);
					
				}
	            // Returning true consumes the back key, so the default handling does not finish
	            // the activity.
	            return true;   
	        }  
	        return super.onKeyDown(keyCode, event);  
	    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}



}
