/*
 * Shows the signed-in user's profile (sex, age level, city, signature, hobby text and hobby tag
 * chips) and lets each item be edited in another screen. onCreate reads the stored login id, shows
 * a progress indicator and starts loadWodeInfo on a worker thread. The reply comes back to the UI
 * thread as a message to MyHandlerClass, which on LOADED calls initViewData to fill the views and
 * the str_ fields. Those fields are what each row's click hands to its editor as ITEM_CONTENT, and
 * edits return through onActivityResult. A new city is also written to the server by
 * updateDBthread, whose outcome arrives as another handler message.
 */
package com.cyrivia.pinsanlang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.bean.UserInfo;
import com.telmelio.json.jsonBiz;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.FlowLayout;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class Wode01PersonActivity extends BaseActivity {
	private static final String TAG = "MSG";
	private RelativeLayout w01_person_sex, w01_person_age, w01_person_zone,
			w01_person_sentense,w01_person_hobby;
	private TextView wode_txt_sex, wode_txt_age, wode_txt_zone,
	wode_txt_sentence,wode_txt_hobby;
	private MyAnimation loadProcess = new MyAnimation();
	private RelativeLayout navi_back_btn;
	private FlowLayout user_taglist;
	private  String login_id;
	/**
	 * Values handed to the editors; str_age and str_city stay null until a LOADED reply has been
	 * applied.
	 */
	private String str_sex="",str_age,str_city,str_sentence="",str_hobby="";
	/**
	 * Codes carried in msg.what from the worker threads to MyHandlerClass.
	 */
	private final static int  NETWORK_ERROR=99,
	                     LOADED=6,
	                     NO_DATA=7,
	                     UPDATE_CITY=80,
	                     UPDATE_CITY_ERROR=81;
	/**
	 * Item codes sent as ITEM_ID. F_ZONE is also the request code and expected result code of the
	 * city screen; the other items share request code 200 and report which item changed through
	 * F_FLAG.
	 */
	private final int   F_SEX=1,
			               F_AGE=2,
			               F_ZONE=300,
			               F_SENTENCE=4,
			               F_HOBBY=5;
	/**
	 * A Handler built with no Looper argument binds to the creating thread's Looper, which is the
	 * main thread for an activity field, so handleMessage may touch views.
	 */
	private MyHandlerClass myHandler = new MyHandlerClass(this);
	/**
	 * The handler holds the activity only weakly, so a queued message cannot keep a closed screen
	 * alive. Every message is dropped once the activity is gone or destroyed.
	 */
	private static class MyHandlerClass extends Handler {
		 private WeakReference<Wode01PersonActivity> mActivity;  
		  
	        public MyHandlerClass(Wode01PersonActivity mActivity) 
	        {  
	            this.mActivity = new WeakReference<Wode01PersonActivity>(mActivity);  
	        }
	        @Override
	        public void handleMessage(Message msg) 
	        {  
		    if(mActivity.get()!=null && !mActivity.get().isDestroyed())
		    {
		          // Runs for every message kind before the switch, so any reply ends the indicator
		          // shown in onCreate or onActivityResult.
		          mActivity.get().loadProcess.loadingstop();  
		          switch (msg.what) 
		          {
			            case LOADED: 
			        	   // msg.obj is the raw server reply string.
			        	   mActivity.get().initViewData(msg.obj.toString());
			        	 	break;
			           case NO_DATA: 
			        	   Toast.makeText(mActivity.get(), "没有符合条件的数据", Toast.LENGTH_SHORT).show(); 
			        	   break;
			           case UPDATE_CITY:
			        	   mActivity.get().loadProcess.loadingstop();  
			        	   // On success the city now on screen becomes the stored one, so a later
			        	   // failed update reverts to it.
			        	   mActivity.get().str_city=mActivity.get().wode_txt_zone.getText().toString();
			        	   break;
			           case UPDATE_CITY_ERROR:
			        	   // The city was not stored: the stored one is shown again.
			        	   mActivity.get().wode_txt_zone.setText(mActivity.get().str_city);
			        	   Toast.makeText(mActivity.get(), "更新失败", Toast.LENGTH_SHORT).show();
			        	   break;
			           case NETWORK_ERROR:
			        	   Toast.makeText(mActivity.get(), "网络服务错误，请稍后再试", Toast.LENGTH_SHORT).show();
			        	   mActivity.get().loadProcess.loadingstop();  
					       break;
		          }
		    }
	       }
	}
	@Override
	public void onResume(){ 
		super.onResume();  
	    // Page start here and page end in onPause bracket the time this screen is visible for
	    // MobclickAgent.
	    MobclickAgent.onPageStart("个人资料"); 
	    MobclickAgent.onResume(this);     
	    } 

	@Override
	public void onPause(){ 
	   super.onPause();    
	       MobclickAgent.onPageEnd("个人资料"); 
	       MobclickAgent.onPause(this);  
	       } 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode01_person_main);
		// 用户ID
		login_id = SharedPrefsUtil.getValue(Wode01PersonActivity.this, "LOGIN_ID", "");
		loadProcess.loadingInit(Wode01PersonActivity.this, "处理中");
		w01_person_sex = (RelativeLayout) this.findViewById(R.id.w01_person_sex);
		w01_person_sentense=(RelativeLayout)this.findViewById(R.id.w01_person_sentense);
		w01_person_age = (RelativeLayout) this
				.findViewById(R.id.w01_person_age);
		w01_person_zone = (RelativeLayout) this
				.findViewById(R.id.w01_person_zone);
		w01_person_hobby =(RelativeLayout) this.findViewById(R.id.w01_person_hobby);
		wode_txt_sex = (TextView) this.findViewById(R.id.wode_txt_sex);
		wode_txt_age = (TextView) this.findViewById(R.id.wode_txt_age);
		wode_txt_zone = (TextView) this.findViewById(R.id.wode_txt_zone);
		wode_txt_sentence=(TextView)this.findViewById(R.id.wode_txt_sentence);
		wode_txt_hobby =(TextView)this.findViewById(R.id.wode_txt_hobby);
		user_taglist=(FlowLayout)this.findViewById(R.id.user_taglist);
		navi_back_btn =(RelativeLayout)this.findViewById(R.id.navi_back_btn);
		// Shown before the worker starts and closed by whichever message it sends back.
		loadProcess.loadingshow(); 
		loadWodeInfo();
		navi_back_btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			   // Returns by opening MainTabActivity with SCREEN_CODE 8 and finishing this screen.
			   Intent intent = new Intent(Wode01PersonActivity.this,MainTabActivity.class);
			   intent.putExtra("SCREEN_CODE", 8);
			   startActivity(intent);
			   overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			   finish();
			}
		});
		w01_person_sex.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0)
			{
				Intent intent = new Intent(Wode01PersonActivity.this,Wode01PersonEditActivity.class);
				intent.putExtra("ITEM_ID", F_SEX);
				intent.putExtra("ITEM_CONTENT", str_sex);
				
				// Request code 200 is shared by sex, age, signature and hobby; onActivityResult
				// tells them apart by F_FLAG.
				startActivityForResult(intent, 200);
			}
		});
		w01_person_zone.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0)
			{
			 Intent intent = new Intent(Wode01PersonActivity.this,CityLocate1Activity.class);
				intent.putExtra("ITEM_ID", F_ZONE);
			 // The city screen's reply is handled only when its result code also equals F_ZONE
			 // (300).
			 startActivityForResult(intent, F_ZONE);
			}
		});
		w01_person_age.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0)
			{
			 Intent intent = new Intent(Wode01PersonActivity.this,Wode01PersonEditActivity.class);
				intent.putExtra("ITEM_ID", F_AGE);
				intent.putExtra("ITEM_CONTENT", str_age);
			 startActivityForResult(intent, 200);
			}
		});
		w01_person_sentense.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0)
			{
			 Intent intent = new Intent(Wode01PersonActivity.this,Wode01PersonEditActivity.class);
				intent.putExtra("ITEM_ID",  F_SENTENCE);
				intent.putExtra("ITEM_CONTENT", str_sentence);
			 startActivityForResult(intent, 200);
			}
		});
		w01_person_hobby.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0)
			{
			 Intent intent = new Intent(Wode01PersonActivity.this,Wode02UserTagActivity.class);
				// The tag screen gets PAGE_FLAG 8 rather than ITEM_ID; its reply is applied only
				// if F_FLAG equals F_HOBBY (5).
				intent.putExtra("PAGE_FLAG",8);
				intent.putExtra("ITEM_CONTENT", str_hobby);
			 startActivityForResult(intent, 200);
			}
		});
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {  
		 getContentResolver();  
        // Any other result code, such as a cancelled pick, leaves the city unchanged and starts no
        // update.
        if ((requestCode == F_ZONE) && (resultCode == F_ZONE)) 
        {  
               // Set before the update starts because updateDBthread reads the new city from this
               // view; on failure the handler restores str_city.
               wode_txt_zone.setText(intent.getStringExtra("CITY"));
               loadProcess.loadingshow();
               updateDBthread();
        }
        if ((requestCode == 200) && (resultCode == 200)) 
        {  
        	// A reply without F_FLAG reads as 0 and falls to the default case.
        	int  F_FLAG=intent.getIntExtra("F_FLAG",0);
        	switch(F_FLAG)
        	{
        	  case F_HOBBY:
        	   // HOBBY_LIST redraws the chips, while ITEM_VALUE is shown as text and kept for the
        	   // next edit.
        	   setHobbyTag(intent.getStringExtra("HOBBY_LIST"));
        	   wode_txt_hobby.setText(intent.getStringExtra("ITEM_VALUE"));
        	   str_hobby=intent.getStringExtra("ITEM_VALUE");
        	   break;
        	  case F_SEX:
             	   wode_txt_sex.setText(intent.getStringExtra("ITEM_VALUE")); 
               break;
        	  case F_AGE:
       	       wode_txt_age.setText(intent.getStringExtra("ITEM_VALUE"));
       	       break;
        	  case  F_SENTENCE:
       	       wode_txt_sentence.setText(intent.getStringExtra("ITEM_VALUE"));
       	       str_sentence=intent.getStringExtra("ITEM_VALUE");
       	       break;
        	  default:
        		  break;
        	}
        }  
    }
	@Override
	protected void onStop()
	{
		super.onStop();
		// Closes the indicator whenever the screen stops, even if no reply has come yet.
		loadProcess.loadingstop();
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Queued messages are cleared before the view fields are set to null below, and the
		// handler drops those that come later, so no LOADED reaches initViewData without its views.
		myHandler.removeCallbacksAndMessages(null);
		 w01_person_sex =null;
		 w01_person_age = null;
		 w01_person_zone=null;
		 w01_person_sentense=null;
		 w01_person_hobby=null;
		 navi_back_btn=null;
		 wode_txt_sex =null;
		 wode_txt_age=null;
		 wode_txt_zone=null;
		 wode_txt_sentence=null;
		 wode_txt_hobby=null;
		 user_taglist=null;
		 setContentView(R.layout.view_null);
		 Log.i(TAG, "free ....Destroy...");
	}
	private void initViewData(String jsonstring)
	{
		 jsonBiz jsonaction = new jsonBiz();
	     // Remark1 carries the tag list given to setHobbyTag below.
	     UserInfo mInfo = jsonaction.getUserInfoFromJson(jsonstring);
	     Log.i(TAG,"city is "+mInfo.getCity());
	     wode_txt_sex.setText(mInfo.getSex());
	     wode_txt_age.setText(mInfo.getAgelevel());
	     wode_txt_zone.setText(mInfo.getCity());
	     if(mInfo.getSentence().isEmpty() == false)
	     {
	    	 // A signature longer than 12 characters shows its first 12 plus "...", so one of 20
	    	 // characters shows 12 of them; if it opens with the 7-character placeholder text it
	    	 // is cleared instead. The placeholder test is made only in this branch.
	    	 if((mInfo.getSentence().length())>12)
	    	 {
	    		 if(mInfo.getSentence().substring(0, 7).equals("还没有个性签名"))
	    			   wode_txt_sentence.setText("");
	    		 else
	    		   wode_txt_sentence.setText(mInfo.getSentence().substring(0, 12)+"...");
	    	 }
	    	 else wode_txt_sentence.setText(mInfo.getSentence());
	     }
	     if(mInfo.getHobby().isEmpty()==false)
	     {
	    	 // As with the sentence, the editor gets the whole hobby.
	    	 str_hobby=mInfo.getHobby();
	    	 // Same 12-character cut as the signature: a 15-character hobby shows 12 characters
	    	 // and "...".
	    	 if((mInfo.getHobby().length())>12)
	    	    	 {
	    		 wode_txt_hobby.setText(mInfo.getHobby().substring(0, 12)+"...");
	    	    	 }
	    	 else wode_txt_hobby.setText(mInfo.getHobby());
	    	 
	     }
	     // When Remark1 lacks the leading "##", setHobbyTag treats it as plain hobby text and
	     // overwrites str_hobby and the hobby line set above.
	     if(mInfo.getRemark1().isEmpty()==false)
	    	 setHobbyTag(mInfo.getRemark1());
	     str_sex=mInfo.getSex();
	     str_age=mInfo.getAgelevel();
	     str_city = mInfo.getCity();
	     // The editor gets the whole sentence, not the cut one; a cleared placeholder stays empty.
	     str_sentence=wode_txt_sentence.getText().length()==0 ? "" : mInfo.getSentence();
	}
	
	/**
	 * Takes either a "##"-separated tag list, drawn as chips in user_taglist, or plain text, shown
	 * on the hobby line.
	 */
	private void setHobbyTag(String hobbyStringlist)
	{
		Log.i(TAG,"hobbys="+hobbyStringlist);
		// Needs more than two characters starting with "##": "##run##swim" splits into "", "run"
		// and "swim", the empty piece is skipped and two chips appear. A bare "##" goes to the
		// plain-text branch.
		if((hobbyStringlist.length()>2)&&(hobbyStringlist.substring(0, 2).equals("##")))
		 {
		  String[] original_strings =hobbyStringlist.split("##");
		  // Old chips are removed first, so each call replaces the whole set.
		  user_taglist.removeAllViews();
		  for(int i=0;i<original_strings.length;i++)
		  {
		 	//忽略空的item值
		  if(original_strings[i].trim().length()==0)
		  		continue;
		  TextView wordview = new TextView(Wode01PersonActivity.this);
		  android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		  // Raw pixel values: 5 on the left and 10 below each chip.
		  lp.setMargins(5, 0, 0, 10);
		  wordview.setBackgroundResource(R.drawable.text_flowlayout_bk1);
		  wordview.setTextSize(18);
		  wordview.setTextColor(0xFFFFFFFF);
		  wordview.setPadding(10, 2, 10, 2);
		  Log.i(TAG,"item["+i+"]="+original_strings[i]);
		  wordview.setText(original_strings[i]);
		  user_taglist.addView(wordview, lp);
		  }
		 }
		else
		{
			// Plain text is kept whole for the editor and cut to 12 characters plus "..." for
			// display.
			str_hobby=hobbyStringlist;
			if(hobbyStringlist.length()>12)
		    wode_txt_hobby.setText(hobbyStringlist.substring(0, 12)+"...");
			else wode_txt_hobby.setText(hobbyStringlist);
		}
	 
	}
	private void loadWodeInfo()
	{
		new Thread(new Runnable()
		{		
			public void run()  
			{		
				Operaton opeDB = new Operaton();
				// Blocking network call on this worker thread; "EMPTY" and "SERVERERROR" are the
				// replies checked below, and any other string is treated as the user's data.
				String  result = opeDB.getUserInfoFromServer("UserProcess", "GETINFO_BYUID",login_id);			
				Log.i(TAG,"free RESULT is "+result);
				if(result.equals("EMPTY"))
				{
					Message msg = myHandler.obtainMessage();
					msg.what=NO_DATA;
					myHandler.sendMessage(msg);
				}
				else if(result.equals("SERVERERROR")) 
				{
				  Message msg  = new Message();
				  msg.what=NETWORK_ERROR;
				  msg.obj=result;
				  myHandler.sendMessage(msg);
				}
				else
				{
					Message msg = new Message();
					msg.what=LOADED;
					msg.obj=result;
					myHandler.sendMessage(msg);
				}
			}  
		}).start();
	}
	private void updateDBthread()
	{
		new Thread(new Runnable()
		{		
			public void run()  
			{		
				Operaton operaton = new Operaton();
				String ITEM_NAME="I_CITY";
				// The city placed in the view by onActivityResult just before this thread was
				// started.
				String ITEM_VALUE=wode_txt_zone.getText().toString();
				// Only "OK" counts as success; any other reply is reported as UPDATE_CITY_ERROR.
				String result = operaton.updateUserInfoByUID("UserProcess", "UPDATE",login_id, ITEM_NAME, ITEM_VALUE);							
				Log.i(TAG,"更新result"+result);
				Message msg = new Message();
				if(result.equals("OK"))
				{
					msg.what=UPDATE_CITY;
					msg.obj = result;
					myHandler.sendMessage(msg);
				}
				else 
				{	msg.what=UPDATE_CITY_ERROR;
				    myHandler.sendMessage(msg);
				}
			}  
		}).start();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

}
