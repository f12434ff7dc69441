/*
 * Changes a group's status between full and force-closed and sends it to the server. onCreate
 * reads the group id, title and current status from the intent, inflates the layout, and initView
 * preselects a radio button from that status; the activity handles every click. Submit runs
 * updateQunStatus, which posts a QunDetailsInfo holding only the id, owner id and status on a
 * worker thread and hands the reply to Myhandler on the main thread. The chosen status lives in
 * intent_qun_status, which the radio clicks rewrite.
 */
package com.cyrivia.pinsanlang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.bean.QunDetailsInfo;
import com.telmelio.bean.QunMsg;
import com.telmelio.bean.UserInfo;
import com.telmelio.json.jsonBiz;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class QunStatusModifyActivity extends BaseActivity  implements View.OnClickListener 
{
	private static final String TAG = "MSG";
	private View myView;
	private Button btn_cancel,btn_submit;
	private RelativeLayout btn_back;	
	/**
	 * intent_qun_status holds a status string: "2" matches the full button, "3" the force-close
	 * button, and "1" is set when a clicked button ends up unchecked.
	 */
	private String intent_qun_status,login_id,intent_qun_id,intent_q_tilte;
	public RadioButton rd_get_full,rd_force_close ;
    private TextView txt_qun_modify_title,txt_qun_modify_tips;
    private final int CHG_STATUS = 1;
    private final int GETINFO_OK = 2;
    private final int GET_NOTHING = 0;
	//loading Animation
	private MyAnimation loadProcess    = new MyAnimation();
	private QunDetailsInfo quninfoObj = new QunDetailsInfo();
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("群状态更改"); 
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() 
{
		super.onPause();	 
		MobclickAgent.onPageEnd("群状态更改"); 
		MobclickAgent.onPause(this);
	}	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			

			login_id = SharedPrefsUtil.getValue(this, "LOGIN_ID", "");		
			//get intent msg
			Intent it = super.getIntent();
			// Q_STATUS must be present, since initView calls equals on it.
			intent_qun_id = it.getStringExtra("Q_ID");
			intent_q_tilte = it.getStringExtra("Q_TITLE");
			intent_qun_status = it.getStringExtra("Q_STATUS");

		//加载ui界面
			myView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.qun_status_main, null);
			setContentView(myView);
		//初始化组件
			initView();
			
		//事件监听	
			btn_submit.setOnClickListener(this); 
			btn_cancel.setOnClickListener(this);	
			rd_get_full.setOnClickListener(this);
			rd_force_close.setOnClickListener(this); 
			btn_submit.setOnClickListener(this);
			btn_back.setOnClickListener(this);
		
	}

	
	/**
	 * Must run after the intent extras are read, because it branches on intent_qun_status.
	 */
	private void initView() {
		btn_submit = (Button) myView.findViewById(R.id.qun_modify_btn_submit);
		btn_cancel = (Button) myView.findViewById(R.id.qun_modify_btn_cancel);	
	 	btn_back   = (RelativeLayout) myView.findViewById(R.id.qunclose_bk_btn);
	 	Log.i(TAG, "btn_back --");
		rd_get_full = (RadioButton)   myView.findViewById(R.id.rd_get_full);
		rd_force_close = (RadioButton)   myView.findViewById(R.id.rd_force_close);
		txt_qun_modify_tips = (TextView)   myView.findViewById(R.id.qun_modify_tips2);
		txt_qun_modify_title = (TextView)   myView.findViewById(R.id.qun_modify_title);
		loadProcess.loadingInit(QunStatusModifyActivity.this);		
		// 根据传入的群状态设置单选按钮
		if(intent_qun_status.equals("2"))
		{
			rd_get_full.setChecked(true);
			rd_force_close.setChecked(false);
		}
		else if(intent_qun_status.equals("3"))
		{
			rd_get_full.setChecked(false);
			rd_force_close.setChecked(true);
	
		}
		else 
		{
			// Any status other than "2" or "3" shows the full button as checked, and an untouched
			// submit sends the "2" that it shows.
			Log.i(TAG, "intent_statu1： in --");
			rd_get_full.setChecked(true);
			rd_force_close.setChecked(false);
			intent_qun_status = "2";

		}
	}

	@Override
	public void onClick(View v) {
		// One listener for every button, dispatched on the view id.
		switch(v.getId())
		{
	   		case R.id.qunclose_bk_btn:
	   		{
	   			finish();
	   			break;
	   		}
			case R.id.rd_get_full: {
						   // Each status button unchecks the other, so at most one status is
						   // chosen at a time.
						   rd_force_close.setChecked(false);
						   if(rd_get_full.isChecked()){
							   intent_qun_status = "2";
						   }
						   else
							   intent_qun_status = "1";
						   break;
						}
			case R.id.rd_force_close: {
				   rd_get_full.setChecked(false);
				   if(rd_force_close.isChecked())
					   intent_qun_status = "3";
				   else
					   intent_qun_status = "1";
				   break;
				}

			case R.id.qun_modify_btn_submit:
				updateQunStatus();
				break;
			case R.id.qun_modify_btn_cancel:
				finish();
				break;
		}
		
	}
	
	//将群状态的更改提交到服务器
	public void updateQunStatus()
	{		
		// The animation shown here is stopped by Myhandler when the reply arrives.
		loadProcess.loadingshow();
		new Thread(new Runnable() {			  
		   @Override
			public void run() {				
			   Operaton operaton = new Operaton();	   			
			   
			   // Only the id, owner id and status carry values; every other field is sent blank or
			   // as an empty list.
			   String qunid=intent_qun_id;
			   String ownerid=login_id;
			   String ownername="";
			   String imgpath="";
			   String qun_title="";
			   String qun_contactNo="";
			   String qun_needNM="";
			   String qun_getNM="";
			   String qun_currentNM="";
			   String updatetime="";
			   String qun_request="";
			   String qun_desc="";
			   List<UserInfo> qun_member = new ArrayList<UserInfo>();
			   List<QunMsg> qun_msg = new ArrayList<QunMsg>();
			   String belong_cls="";
			   String qun_remark="";
			   String qun_country="";
			   String qun_city="";
			   
			   String qun_status=intent_qun_status;
			   String qun_cls="";
			   
			   QunDetailsInfo qunifo = new QunDetailsInfo(qunid,ownerid,ownername,imgpath,qun_title,qun_contactNo,
					                                      qun_needNM,qun_getNM,qun_currentNM,qun_status,updatetime,
					                                      qun_request,qun_desc,qun_member,qun_msg,belong_cls,qun_cls,
					                                      qun_country,qun_city,qun_remark);
		   // The object is sent as JSON with the action name, the code "3" and the group id again.
		   String jsonString = jsonBiz.putQunDetailsToJson(qunifo);
				Log.d(TAG, "jsonString -->" + jsonString);
				String result   = operaton.putQunInfoToServer("QunProcess",jsonString,"3",intent_qun_id);
				Log.d(TAG, "result -->" + result);
			   Message msg = new Message();
			   msg.what = CHG_STATUS;
			   // Myhandler closes the screen only on the server's SUCESS.
			   msg.obj  = result;
			   QunStatusModifyActivity.this.Myhandler.sendMessage(msg);						
			 }
		}).start();	
	}

	// 根据后台线程的结果更新界面
	Handler Myhandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
			// Every message stops the loading animation before it is handled.
			loadProcess.loadingstop();
			super.handleMessage(msg);
	        switch (msg.what) {
	            case CHG_STATUS:
	            {
	            	// A change the server did not take keeps the screen open, to try again.
	            	if (!"SUCESS".equals(msg.obj)) {
	            		Toast.makeText(QunStatusModifyActivity.this, "网络出现点小问题,稍后重试", Toast.LENGTH_SHORT).show();
	            		break;
	            	}
	    			Intent intent = new Intent();	
					// The extra carries the chosen status, for example "3" after force-close was
					// picked.
					intent.putExtra("CHG_STATUS",intent_qun_status);
				    // Once the server has taken it, the screen closes with result code 200 and the
				    // chosen status. Callers must test for 200, not RESULT_OK.
				    setResult(200, intent);		
					finish();
	                break;
	            }
	            case GETINFO_OK:
	            {
	            	// Fills the title and remark from quninfoObj when a GETINFO_OK message
	            	// arrives.
	            	txt_qun_modify_title.setText(quninfoObj.getQun_title().toString());
	            	txt_qun_modify_tips.setText(quninfoObj.getQun_remark().toString());
	            	break;	
	            }
	         }
	     
	    }
	};
}
