/*
 * Edits one profile item of the logged-in user and sends it to the server. onCreate reads the item
 * code and current text from the launching Intent. For sex, age, sentence or hobby it shows the
 * matching layout with its back and submit buttons; the zone code 300 skips any layout and submits
 * item_content at once. Submitting runs updateDBthread, which maps the code to a field name and a
 * value held in fields, then calls Operaton on a worker thread and posts the result to
 * MyHandlerClass on the main thread. On an OK reply the handler returns the code and value to the
 * caller with result code 200 and finishes.
 */
package com.cyrivia.pinsanlang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class Wode01PersonEditActivity extends BaseActivity {
	private static final String TAG = "MSG";
	private MyAnimation loadProcess = new MyAnimation();
	private View nullview;
	private RelativeLayout navi_back_btn;
	private RadioGroup RDgroup;
	private RadioButton RDbutton;
	private EditText et_sentence ,et_hobby;
	
	private View View_sex,View_age,View_sentence,View_hobby;
	private Button btn_submit;
	private String login_id,str_GetValue,str_ITEM_NAME,str_ITEM_VALUE;
	/**
	 * item_id is the code from the Intent, 0 when absent, which matches no case and shows no
	 * layout; F_FLAG records which item was submitted so the handler can pass it back.
	 */
	private int item_id,F_FLAG;
	private static final int F_SEX = 1;
	private static final int F_ZONE = 300;
	private static final int F_AGE = 2;
	private static final int F_SENTENCE = 4;
	private static final int F_HOBBY = 5;
	private String item_content;
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled on
	 * that thread's looper and may touch views.
	 */
	private MyHandlerClass mHandler = new MyHandlerClass(this);
	
	@Override
	public void onResume() {
	     super.onResume();
	     MobclickAgent.onPageStart("资料编辑");
	     MobclickAgent.onResume(this);
	     
	    }
	@Override
	public void onPause() {
	     super.onPause();
	     MobclickAgent.onPageEnd("资料编辑");
	     MobclickAgent.onPause(this);
	    }
	@SuppressLint("InflateParams") @Override
	protected void onCreate(Bundle savedInstanceState) {
		
	        super.onCreate(savedInstanceState);
	        // Empty string when no login has been stored; it is sent as the user id in every
	        // update.
	        login_id = SharedPrefsUtil.getValue(this,"LOGIN_ID", "");
	        //获取上一级页面上如果需要的数据
	        Intent intent=super.getIntent();
	        item_id = intent.getIntExtra("ITEM_ID", 0);
	        item_content = intent.getStringExtra("ITEM_CONTENT");
	        LayoutInflater inflater = LayoutInflater.from(this);
	        // nullview takes the place of the four item views in onDestroy.
	        nullview = inflater.inflate(R.layout.view_null, null);
	        View_sex = inflater.inflate(R.layout.wode01_person_1sex, null); 
	        View_age = inflater.inflate(R.layout.wode01_person_2age, null); 
	        View_sentence = inflater.inflate(R.layout.wode01_person_4sentence, null); 
	        View_hobby = inflater.inflate(R.layout.wode01_person_5hobby, null); 
	        // Only prepares the indicator; submit and the zone path show it, and the handler, the
	        // empty-value check or onStop hide it.
	        loadProcess.loadingInit(this, "更新中");
	        
	        switch (item_id) {
			case F_SEX:
				// setContentView must come first, because initRadioGroup looks up the buttons
				// through the activity, which searches only the current content view.
				this.setContentView(View_sex);//更换整个页面
		        initRadioGroup(View_sex);//View_Sex加载一个性别内容布局，它上面并带有一个RadioGroup的内容
		        navi_back_btn = (RelativeLayout) View_sex.findViewById(R.id.navi_back_btn);
				navi_back_btn.setOnClickListener(new ReturnOnclick());
				btn_submit = (Button) View_sex.findViewById(R.id.btn_submit);
				btn_submit.setOnClickListener(new SubmitOnclick());
				break;
			case F_AGE:
				this.setContentView(View_age);
				initAgeGroupView(View_age);
		        navi_back_btn = (RelativeLayout) View_age.findViewById(R.id.navi_back_btn);
				navi_back_btn.setOnClickListener(new ReturnOnclick());
				btn_submit = (Button) View_age.findViewById(R.id.btn_submit);
				btn_submit.setOnClickListener(new SubmitOnclick());
				break;
			case F_SENTENCE:
				this.setContentView(View_sentence);
				et_sentence = (EditText) View_sentence.findViewById(R.id.person_4sentence);
		        et_sentence.setText(item_content);
		        // Puts the cursor after the existing text, e.g. after the fifth character for a
		        // five-character sentence.
		        et_sentence.setSelection(item_content.length());
		        // Together with the next two calls this wraps text over several lines while the
		        // keyboard action key shows Done.
		        et_sentence.setSingleLine(false);
		        et_sentence.setHorizontallyScrolling(false);
		        et_sentence.setImeOptions(EditorInfo.IME_ACTION_DONE);
		        navi_back_btn = (RelativeLayout) View_sentence.findViewById(R.id.navi_back_btn);
				navi_back_btn.setOnClickListener(new ReturnOnclick());
				btn_submit = (Button) View_sentence.findViewById(R.id.btn_submit);
				btn_submit.setOnClickListener(new SubmitOnclick());
				
				break;
			case F_HOBBY:
				this.setContentView(View_hobby);
				et_hobby = (EditText) View_hobby.findViewById(R.id.person_5hobby);
				et_hobby.setText(item_content);
				et_hobby.setSelection(item_content.length());
				et_hobby.setSingleLine(false);
				et_hobby.setHorizontallyScrolling(false);
				et_hobby.setImeOptions(EditorInfo.IME_ACTION_DONE);
				navi_back_btn = (RelativeLayout) View_hobby.findViewById(R.id.navi_back_btn);
				navi_back_btn.setOnClickListener(new ReturnOnclick());
				btn_submit = (Button) View_hobby.findViewById(R.id.btn_submit);
				btn_submit.setOnClickListener(new SubmitOnclick());
				
				break;
			case F_ZONE:
				Log.i(TAG, "item_city==" + item_content);
				// No layout is set for the zone code; the indicator stays up until the reply
				// arrives or onStop hides it.
				loadProcess.loadingshow();
				updateDBthread(item_id );
				break;
			default:
				break;
			}
	    }
	 
	 @Override
	    protected void onStop() {
	        super.onStop();
			loadProcess.loadingstop();
	    }
	 @Override
	    public void onDestroy() {
	        super.onDestroy();
	        // Swaps out the item layout and drops the references to the inflated item views.
	        Wode01PersonEditActivity.this.setContentView(R.layout.view_null);
	        View_age = nullview;
	        View_sex = nullview;
	        View_sentence = nullview;
	        View_hobby = nullview;
	        
	    }
	 //把Radiogrop的内容附加到制定的 以resource id的mview View参数中
	    private void initRadioGroup(View mView){
	    	RDgroup = (RadioGroup) mView.findViewById(R.id.wode01_radiogroup);
	    	RadioButton Button1 = (RadioButton) findViewById(R.id.btn_1);
	    	RadioButton Button2 = (RadioButton) findViewById(R.id.btn_2);
	    	// Preselects the button whose label matches the stored value; any other value leaves
	    	// both unchecked. This runs before the listener is attached, so it never sets
	    	// str_GetValue.
	    	if (item_content.equals("帅哥") ){Button1.performClick();Button1.setChecked(true);}
	    	else if(item_content.equals("美女")) {Button2.performClick();Button2.setChecked(true);} 
	    			
			// str_GetValue is only logged; updateDBthread reads the checked button again at submit
			// time.
			RDgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

	        @Override
	        public void onCheckedChanged(RadioGroup group, int checkedId) {

	            int radioButtonId = group.getCheckedRadioButtonId(); 

	             //根据ID获取RadioButton的实例

	           RadioButton rb = (RadioButton)findViewById(radioButtonId); 

	            str_GetValue = rb.getText().toString();

	        	Log.i(TAG, "RadioValue==" + str_GetValue);
	        }
	    });
	    }
	    
	 //把Radiogrop的内容附加到制定的 以resource id的mview View参数中
	    private void initAgeGroupView(View mView){
	    	RDgroup = (RadioGroup) mView.findViewById(R.id.wode01_radiogroup);
	    	// The age view always starts with btn_2 checked, whatever item_content holds, so a
	    	// choice is present on submit.
	    	RadioButton Button1 = (RadioButton) findViewById(R.id.btn_2);
	    	Button1.setChecked(true);
	    			
			RDgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

	        @Override
	        public void onCheckedChanged(RadioGroup group, int checkedId) {

	            int radioButtonId = group.getCheckedRadioButtonId(); 

	             //根据ID获取RadioButton的实例

	           RadioButton rb = (RadioButton)findViewById(radioButtonId); 

	            str_GetValue = rb.getText().toString();

	        	Log.i(TAG, "RadioValue==" + str_GetValue);
	        }
	    });
	    }
	    
	//把当前编辑的资料项提交到服务端更新
		public void updateDBthread(int upd_item) {
			// Each case sets the server field name and the value to send; e.g. hobby code 5 sends
			// I_HOBBY with the edit box text.
			switch (upd_item) {
			case F_SEX:
				str_ITEM_NAME = "I_SEX";
				F_FLAG = F_SEX;
				// getCheckedRadioButtonId gives -1 when nothing is checked, and findViewById then
				// returns null.
				RDbutton = (RadioButton)findViewById(RDgroup.getCheckedRadioButtonId());
				// A sex other than the two labels leaves both buttons unchecked until one is chosen.
				str_ITEM_VALUE = RDbutton == null ? null : RDbutton.getText().toString();
				break;
			case F_AGE:
				str_ITEM_NAME = "I_AGE_LEVEL";
				RDbutton = (RadioButton)findViewById(RDgroup.getCheckedRadioButtonId());
				F_FLAG = F_AGE;
				str_ITEM_VALUE = RDbutton.getText().toString();
				break;
			case F_SENTENCE:
				F_FLAG = F_SENTENCE;
				str_ITEM_NAME = "I_SENTENCE";
				str_ITEM_VALUE = et_sentence.getText().toString();
				break;
			case F_HOBBY:
				F_FLAG = F_HOBBY;
				str_ITEM_NAME = "I_HOBBY";
				str_ITEM_VALUE = et_hobby.getText().toString();
				break;

			case F_ZONE:
				F_FLAG = F_ZONE;
				str_ITEM_NAME = "I_CITY";
				str_ITEM_VALUE = item_content;
				break;
			
			default:
				break;
			}
			Log.i(TAG, "item value==" + str_ITEM_VALUE);
			// An empty edit box, an unchosen sex and an unknown item code all end here, because
			// str_ITEM_VALUE is then empty or null; the loading indicator shown for the submit stops.
			if (str_ITEM_VALUE== null || str_ITEM_VALUE.equals("")) {
				loadProcess.loadingstop();
				Toast.makeText(this, "还没有设置资料", Toast.LENGTH_SHORT).show();
			}else{
				// The network call runs off the main thread; it reads str_ITEM_NAME and
				// str_ITEM_VALUE from fields, which hold the values set just above.
				new Thread(new Runnable(){
		    		 @Override
		            public void run() {
		    			Operaton operaton = new Operaton();
		    			// The returned string is handed to the handler as msg.obj; only the exact
		    			// text OK counts as success.
		    			String result = operaton.updateUserInfoByUID("UserProcess","UPDATE",login_id,str_ITEM_NAME,str_ITEM_VALUE);
		    			Message msg = mHandler.obtainMessage();
		    			msg.obj =result;
		    			mHandler.sendMessage(msg);
		            }
		    	}).start();
			}
			
		}
	    
	 private static class MyHandlerClass extends Handler {
			private WeakReference<Wode01PersonEditActivity> mActivity;
			
			public MyHandlerClass(Wode01PersonEditActivity mActivity){
				this.mActivity = new WeakReference<Wode01PersonEditActivity>(mActivity);
			}

		    @Override
		    public void handleMessage(Message msg) {
		    	// The activity is held weakly, so a reply that arrives after it has been reclaimed
		    	// is dropped.
		    	if (mActivity.get() == null) {
		    		return;
		    	}
		    	mActivity.get().loadProcess.loadingstop();
		    	if (msg.obj.toString().equals("OK")){
		            Toast.makeText(mActivity.get(), "更新成功", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent();
					intent.setClass(mActivity.get(),Wode01PersonActivity.class);
					intent.putExtra("F_FLAG", mActivity.get().F_FLAG);
					intent.putExtra("ITEM_VALUE", mActivity.get().str_ITEM_VALUE);
					// Result code 200 with F_FLAG and ITEM_VALUE passes the edited item code and
					// its new value back to the launching activity.
					mActivity.get().setResult(200, intent);
					mActivity.get().finish();
		    	}else{
		    		// The activity stays open on failure, so the user can submit again.
		    		Toast.makeText(mActivity.get(), "更新失败", Toast.LENGTH_SHORT).show();
		    	}
		        super.handleMessage(msg); 
		    }   
		};
		
	/**
	 * Back closes the page without saving or setting a result.
	 */
	private class ReturnOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Wode01PersonEditActivity.this.finish();
		}
	}
	private class SubmitOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Shows the indicator before the value is checked; updateDBthread hides it again if
			// the value is empty.
			Wode01PersonEditActivity.this.loadProcess.loadingshow();
			Wode01PersonEditActivity.this.updateDBthread(item_id);
		}
	}
}
