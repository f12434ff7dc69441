/*
 * Shows another user's profile, chosen by the PERSON_ID extra, and offers two buttons that open
 * i_ProfileSMSActivity. onCreate reads the extras and binds the views, then starts loadiWodeInfo,
 * which fetches the person's record and posts it to myHandler. On the main thread the handler runs
 * initViewData to fill the text views, avatar and hobby tags. Both buttons send the login id as
 * sender and the displayed id and name as recipient, then close this screen.
 */
package com.cyrivia.pinsanlang;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telmelio.bean.Contant;
import com.telmelio.bean.UserInfo;
import com.telmelio.json.jsonBiz;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.universalimageloader.AnimateDisplayListener;
import com.telmelio.viewUtils.FlowLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class i_ProfileActivity extends BaseActivity {

	private String login_id;
	private String STR_PERSON_ID;
	private static final String TAG = "MSG";
	private static final int LOADED = 6;
	private static final int NO_DATA = 7;
	/**
	 * These are SEND_FLAG values: ADD_REQ and DIS_CHAT choose the left button's label and are
	 * forwarded by that button, while the right button sends SND_MSG.
	 */
	private static final int ADD_REQ = 10;
	private static final int DIS_CHAT = 30;
	private static final int SND_MSG = 20;

	/**
	 * Set from the SEND_FLAG extra; the default 0 matches no case in initView, so the label from
	 * the layout stays.
	 */
	private int INT_BTN_FLAG = 0;

	private FlowLayout user_taglist;

	private RelativeLayout navi_back_btn;
	private RelativeLayout i_left_btn;
	private RelativeLayout i_right_btn;
	private TextView i_txt_ownerid; // 角色id
	private TextView i_txt_name; // 角色名称
	private TextView i_txt_age; // 角色年龄段
	private TextView i_txt_level;
	private TextView i_txt_zone; // 角色等区域
	private TextView i_txt_hobby; // 角色的爱好
	private TextView i_txt_sentence; // 角色一句话展示
	private TextView i_left_btntxt;
	private TextView i_sex;

	private ImageView wode_bkimg; // 背景
	private ImageView i_img_face; // 头像
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	private ImageLoadingListener animDisplayListener = new AnimateDisplayListener();

	/**
	 * Built at field initialisation on the thread creating the activity; it holds the activity
	 * weakly, so queued messages do not keep a closed profile in memory.
	 */
	private MyHandlerClass myHandler = new MyHandlerClass(this);

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("个人资料"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人资料");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 释放
		setContentView(R.layout.view_null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_profile_main);

		// login id 获取
		login_id = SharedPrefsUtil.getValue(i_ProfileActivity.this,
				"LOGIN_ID", "");

		Intent it = super.getIntent();

		STR_PERSON_ID = it.getStringExtra("PERSON_ID");
		// Must be read before initView, whose switch on INT_BTN_FLAG sets the left button's label.
		INT_BTN_FLAG = it.getIntExtra("SEND_FLAG", 0);

		
		// 视图显示
		initView();

		// 异步加载信息
		Thread InitThread = new Thread(new loadiWodeInfo());
		// Started after initView, so the view fields exist by the time the handler fills them.
		InitThread.start();

		navi_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		i_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(i_ProfileActivity.this,
						i_ProfileSMSActivity.class);
				intent.putExtra("SEND_FLAG", INT_BTN_FLAG);

				intent.putExtra("FROM_ID", login_id);
				// TO_ID and TO_NAME are copied from the displayed TextViews as CharSequence
				// extras, so before the profile loads they carry whatever text the layout shows.
				intent.putExtra("TO_ID", i_txt_ownerid.getText());
				intent.putExtra("TO_NAME", i_txt_name.getText());

				startActivity(intent);
				// Finishing here means Back from the message screen does not return to this
				// profile.
				finish();
			}
		});

		i_right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(i_ProfileActivity.this,
						i_ProfileSMSActivity.class);
				intent.putExtra("SEND_FLAG", SND_MSG);
				
				intent.putExtra("FROM_ID", login_id);
				intent.putExtra("TO_ID", i_txt_ownerid.getText());
				intent.putExtra("TO_NAME", i_txt_name.getText());

				startActivity(intent);
				finish();
			}
		});

	}

	// 初始化view
	private void initView() {
		wode_bkimg = (ImageView) findViewById(R.id.wode_bkimg);
		i_img_face = (ImageView) findViewById(R.id.i_face_img);
		i_sex = (TextView) findViewById(R.id.i_sex);

		i_left_btntxt = (TextView) findViewById(R.id.i_left_btntxt);
		i_left_btn = (RelativeLayout) findViewById(R.id.i_left_btn);
		
		// For example, SEND_FLAG 10 labels the button 加为拼友 and 30 labels it 解除拼友.
		switch (INT_BTN_FLAG) {
		case ADD_REQ: //新增好友
			i_left_btntxt.setText("加为拼友");
			break;

		case DIS_CHAT: //解除好友
			i_left_btntxt.setText("解除拼友");
			break;
		default:
			break;
		}
		i_right_btn = (RelativeLayout) findViewById(R.id.i_right_btn);
		
		i_txt_ownerid = (TextView) findViewById(R.id.i_id);
		i_txt_name = (TextView) findViewById(R.id.i_name);
		i_txt_age = (TextView) findViewById(R.id.i_age);
		i_txt_zone = (TextView) findViewById(R.id.i_location);
		i_txt_level = (TextView) findViewById(R.id.i_level);
		i_txt_sentence = (TextView) findViewById(R.id.i_sentence);
		i_txt_hobby = (TextView) findViewById(R.id.i_hobby);
		
		user_taglist = (FlowLayout) findViewById(R.id.user_taglist);

		// 标题栏
		navi_back_btn = (RelativeLayout) findViewById(R.id.navi_back_btn);
	}

	/* 解析爱好标签 */
	private void setHobbyTag(String hobbyStringlist) {
		
		Log.i(TAG,"hobbys="+hobbyStringlist);
		// 标签字串格式示范：##标签1##标签2##标签3
		if (hobbyStringlist.length()>2 && hobbyStringlist.substring(0, 2).equals("##")) {
			// 解析并设置标签信息
			String[] original_strings = hobbyStringlist.split("##");
			// Old tags are cleared only once the string passes the format check; a string of two
			// characters or fewer, or one not starting with ##, leaves the current tags in place.
			user_taglist.removeAllViews();
			// 循环填入标签
			for (int i = 0; i < original_strings.length; i++) {
				// Splitting leaves an empty string before the leading ## and between doubled
				// separators; for example, ##a####b gives ['', 'a', '', 'b']. This check drops
				// those empty strings, so two tags are added.
				if(original_strings[i].trim().length()!=0){
					TextView wordview = new TextView(i_ProfileActivity.this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
					// Margins and padding are plain pixel values, while setTextSize(18) is in
					// scaled pixels.
					lp.setMargins(5, 0, 0, 10);
					// 标签参数设置
					wordview.setBackgroundResource(R.drawable.text_flowlayout_bk1); // 背景
					wordview.setTextSize(18); // 字体
					wordview.setTextColor(Color.WHITE); // 字体颜色
					wordview.setPadding(10, 2, 10, 2); // 标签内部的文字空间
	
					Log.i(TAG, "item[" + i + "]=" + original_strings[i]);
					wordview.setText(original_strings[i]);
	
					user_taglist.addView(wordview, lp);
				}
			}
		}
	}

	// 初始化view数据
	private void initViewData(String jsonstring) {
		jsonBiz jsonaction = new jsonBiz();
		UserInfo mInfo = jsonaction.getUserInfoFromJson(jsonstring);

		Log.i(TAG, "city is " + mInfo.getCity());
		i_txt_ownerid.setText(mInfo.getUserid());
		i_txt_name.setText(mInfo.getUsername());

		// 拼友等级
		String mLevel = mInfo.getUserlevel().toString();
		Log.i(TAG, "mLevel is " + mLevel);
		Contant mContant = new Contant();
		// The raw level code from the server is shown as a name looked up through Contant.
		i_txt_level.setText(mContant.getLevelNameByCode(mLevel));

		i_txt_age.setText(mInfo.getAgelevel());

		i_txt_zone.setText(mInfo.getCity());

		// 拼友头像加载
		if (mInfo.getPhoto().trim().length() > 0) {
			imageLoader.displayImage(mInfo.getPhoto(), i_img_face,
					options, animDisplayListener);
		} else {
			i_img_face.setImageResource(R.drawable.mm1);
		}

		Log.i(TAG, "sex is " + mInfo.getSex().toString());
		
		i_sex.setText(mInfo.getSex().toString());

		// 一句话最多限制15字
		if (mInfo.getSentence().length() > 15) {
			i_txt_sentence.setText(mInfo.getSentence().substring(0, 15));
		} else {
			i_txt_sentence.setText(mInfo.getSentence());
		}
		// 爱好最多限制15字
		if (mInfo.getHobby().length() > 15) {
			i_txt_hobby.setText(mInfo.getHobby().substring(0, 15));
		} else {
			i_txt_hobby.setText(mInfo.getHobby());
		}
        // 爱好标签显示
		if (!mInfo.getRemark1().isEmpty()) {
			setHobbyTag(mInfo.getRemark1());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/* handler 消息通知activity */
	private static class MyHandlerClass extends Handler {
		private WeakReference<i_ProfileActivity> mActivity;

		public MyHandlerClass(i_ProfileActivity activity) {
			mActivity = new WeakReference<i_ProfileActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case LOADED:
				mActivity.get().initViewData(msg.obj.toString());
				break;

			case NO_DATA:
				Toast.makeText(mActivity.get(), "没有符合条件的数据", Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		}
	}

	class loadiWodeInfo implements Runnable {

		@Override
		public void run() {
			Operaton opeDB = new Operaton();
			// Looks up the viewed person by STR_PERSON_ID, not the logged-in user.
			String result = opeDB.getUserInfoFromServer("UserProcess",
					"GETINFO_BYUID", STR_PERSON_ID);
			Log.i(TAG, "reruen is " + result);

			// Only the exact reply EMPTY leads to the no-data toast; any other text goes to
			// initViewData for parsing.
			if (result.equals("EMPTY")) {
				Message msg = myHandler.obtainMessage();
				msg.what = NO_DATA;
				myHandler.sendMessage(msg);
			} else {
				Message msg = myHandler.obtainMessage();
				msg.what = LOADED;
				msg.obj = result;
				myHandler.sendMessage(msg);
			}
		}
	}
}
