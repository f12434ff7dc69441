/*
 * Lets the user edit an existing group. The same form as the create screen is filled from the
 * server and saved back. loadQunInfo and updateQun each run their request on a worker thread,
 * pause three seconds, and post GETINFO_OK or UPDATE_OK to Myhandler on the UI thread. The loader
 * thread stores the parsed group in quninfoObj, and the handler reads it to fill the fields and
 * reset both step counters. updateQun rebuilds the group from the current field contents. It keeps
 * only the id, title, contact number, counts, request and description, and sends it under the same
 * id.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.bean.QunDetailsInfo;
import com.telmelio.bean.QunMsg;
import com.telmelio.bean.UserInfo;
import com.telmelio.json.jsonBiz;
import com.telmelio.mainmenu.MaxLengthWatcher;
import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for editing the group given by Q_ID. It loads the group with action "9", fills the form,
 * then saves with action "2" and, once the server takes it, reopens QunDetailsActivity for the
 * same id.
 */
public class QunEditMainActivity extends BaseActivity implements View.OnClickListener {
	private final static String TAG = "PIN";

	private ImageView btn_left_plus;
	private ImageView btn_left_manus;
	private ImageView btn_right_plus;
	private ImageView btn_right_manus;
	private RelativeLayout btn_navi_bk;

	private TextView txt_title;
	private View myView;
	private EditText et_qun_title;
	private EditText et_qun_contactNo;
	public TextView et_qun_need_num;
	public TextView et_qun_get_num;
	private EditText et_qun_req;
	private EditText et_qun_desc;
	private Button btn_submit;

	private MyAnimation loadProcess = new MyAnimation();

	/**
	 * The group id from the Intent is used for loading, for saving and for reopening the details
	 * screen.
	 */
	private String intent_qun_id;
	private String intent_qun_status;
	/**
	 * Both counters start at 1. Loading the group sets them, with their text views, to its counts.
	 */
	private int default_need = 1; // 需要人数初始值
	private int default_get = 1; // 可参与人数初始值

	/**
	 * Message codes for Myhandler, one for each worker thread.
	 */
	private final int GETINFO_OK = 0x0001;
	private final int UPDATE_OK = 0x000002;

	/**
	 * Replaced on the loader thread by the parsed result. The handler reads it only after
	 * GETINFO_OK arrives, so it is not read before loading finishes.
	 */
	private QunDetailsInfo quninfoObj = new QunDetailsInfo();
	/**
	 * Nothing in this class assigns it, so updateQun sends an empty owner id.
	 */
	private String intent_u_id = "";

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("群编辑"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("群编辑"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = super.getIntent();
		// Q_ID drives the load, the save and the reopened details screen.
		this.intent_qun_id = it.getStringExtra("Q_ID");
		this.intent_qun_status = it.getStringExtra("Q_STATUS");

		myView = LayoutInflater.from(this.getApplicationContext()).inflate(
				R.layout.qun_edit_main, null);
		setContentView(myView);
		// initView binds the views that loadQunInfo's handler and the listener registrations below
		// use, so it must run first.
		initView();
		loadQunInfo();
		btn_left_plus.setOnClickListener(this);
		btn_left_manus.setOnClickListener(this);
		btn_right_plus.setOnClickListener(this);
		btn_right_manus.setOnClickListener(this);
		btn_navi_bk.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	// 初始化主页面
	private void initView() {
		// 初始化加载提示
		loadProcess.loadingInit(this, "加载中");
		txt_title = (TextView) myView.findViewById(R.id.qun_edit_title);
		// This screen shares the create layout, so only the title and the submit label change.
		this.txt_title.setText("修改召集信息");
		btn_left_plus = (ImageView) myView.findViewById(R.id.btn_left_plus);
		btn_left_manus = (ImageView) myView.findViewById(R.id.btn_left_manus);
		btn_right_plus = (ImageView) myView.findViewById(R.id.btn_right_plus);
		btn_right_manus = (ImageView) myView.findViewById(R.id.btn_right_manus);
		btn_navi_bk = (RelativeLayout) myView.findViewById(R.id.navi_back_btn); // 取消
		btn_submit = (Button) myView.findViewById(R.id.qun_submit);
		btn_submit.setText("更新");

		et_qun_need_num = (TextView) myView
				.findViewById(R.id.qun_create_neednumber);
		et_qun_get_num = (TextView) myView
				.findViewById(R.id.qun_create_getnumber);
		et_qun_title = (EditText) myView.findViewById(R.id.qun_create_title);
		et_qun_req = (EditText) myView.findViewById(R.id.qun_create_req);
		et_qun_desc = (EditText) myView.findViewById(R.id.qun_create_desc);
		et_qun_contactNo = (EditText) myView.findViewById(R.id.qun_create_tel);

		// 增加字符长度判断
		et_qun_title.addTextChangedListener(new MaxLengthWatcher(14,
				et_qun_title));
		et_qun_contactNo.addTextChangedListener(new MaxLengthWatcher(15,
				et_qun_contactNo));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// There is no break here. Submitting starts the update thread and then falls through to
		// finish(), and the thread's UPDATE_OK later opens the details screen if the save took.
		case R.id.qun_submit: // 更新后关闭页面
			this.updateQun();
		case R.id.navi_back_btn: // 取消
			this.finish();
			break;
		case R.id.btn_left_manus:
			// As on the create screen: the need count stops at 0, the join count at 1.
			if (default_need > 0) {
				et_qun_need_num.setText(String.valueOf(--default_need));
			}
			break;
		case R.id.btn_left_plus:
			et_qun_need_num.setText(String.valueOf(++default_need));
			break;

		case R.id.btn_right_manus:
			if (default_get > 1) {
				et_qun_get_num.setText(String.valueOf(--default_get));
			}
			break;
		case R.id.btn_right_plus:
			et_qun_get_num.setText(String.valueOf(++default_get));
			break;

		default:

			break;
		}
	}

	/**
	 * @Description: 返回数据显示到页面
	 */
	private void loadQunInfo() {
		// The loading dialog stays up until GETINFO_OK is handled.
		loadProcess.loadingshow();
		new Thread(new Runnable() {

			@Override
			public void run() {

				Operaton operaton = new Operaton();
				String inputjsonString = "";
				// Action "9" fetches the group: an empty JSON body is sent along with the id.
				String result = operaton.putQunInfoToServer("QunProcess",
						inputjsonString, "9", intent_qun_id);
				jsonBiz jsonaction = new jsonBiz();
				// The parsed object replaces quninfoObj before the message is posted.
				quninfoObj = jsonaction.getQunDetailsFromJson(result);
				Log.i(TAG, "belong flag is " + quninfoObj.getQun_title());
				Message msg = new Message();

				msg.what = GETINFO_OK;
				// The handler does not read msg.obj for this code; it reads quninfoObj instead.
				msg.obj = result;

				try {
					// Delays the message by three seconds. An interrupt only prints the stack
					// trace, and the message is still sent.
					Thread.sleep(3000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Myhandler.sendMessage(msg);
			}
		}).start();

	}

	Handler Myhandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETINFO_OK:
				loadProcess.loadingstop();
				// A group that did not load leaves nothing to edit, and a blank form to save.
				if (quninfoObj.getQun_title() == null) {
					Toast.makeText(QunEditMainActivity.this, "网络出现点小问题,稍后重试",
							Toast.LENGTH_SHORT).show();
					QunEditMainActivity.this.finish();
					break;
				}

				// This point is reached only when the title is present. The other fields are read
				// with toString as well.
				et_qun_title.setText(quninfoObj.getQun_title().toString());
				et_qun_contactNo.setText(quninfoObj.getQun_contactNo()
						.toString());
				// The counts must arrive as decimal integer strings. For example, "3" sets
				// default_need to 3, so later steps continue from the loaded value.
				default_need = Integer.parseInt(quninfoObj.getQun_needNM());
				default_get = Integer.parseInt(quninfoObj.getQun_getNM());
				et_qun_need_num.setText(quninfoObj.getQun_needNM().toString());
				et_qun_get_num.setText(quninfoObj.getQun_getNM().toString());
				et_qun_req.setText(quninfoObj.getQun_request().toString());
				et_qun_desc.setText(quninfoObj.getQun_desc().toString());
				break;

			case UPDATE_OK:
				// A save the server did not take leaves the details screen as it was.
				if (!"SUCESS".equals(msg.obj)) {
					Toast.makeText(QunEditMainActivity.this, "网络出现点小问题,稍后重试",
							Toast.LENGTH_SHORT).show();
					break;
				}
				// Closes the open details screen through the application object, then starts a new
				// one for the same Q_ID.
				UILApplication.getInstance().finishActivity(
						QunDetailsActivity.class);
				Intent intent = new Intent();
				intent.putExtra("Q_ID", intent_qun_id);
				intent.setClass(QunEditMainActivity.this,
						QunDetailsActivity.class);
				startActivity(intent);
				QunEditMainActivity.this.finish();
				break;

			}
			super.handleMessage(msg);
		}

	};

	// 更新群信息
	public void updateQun() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Operaton operaton = new Operaton();
				String qunid = intent_qun_id; // 群ID
				// The owner id, owner name, image, current count, status and update time are sent
				// empty.
				String ownerid = intent_u_id; // 群主ID
				String ownername = ""; // 群主名称
				String imgpath = "";// 群照片
				String qun_title = et_qun_title.getText().toString().trim(); // 群titlemsg
				String qun_contactNo = et_qun_contactNo.getText().toString()
						.trim();// 联系电话
				String qun_needNM = et_qun_need_num.getText().toString().trim();// 群需要人数
				String qun_getNM = et_qun_get_num.getText().toString().trim();
				Log.d(TAG, "qun_needNM -->" + qun_needNM);
				Log.d(TAG, "qun_getNM -->" + qun_getNM);
				String qun_currentNM = ""; // 群已有人数
				String qun_status = ""; // 群状态
				String updatetime = "";
				String qun_request = et_qun_req.getText().toString().trim(); // 群要求
				String qun_desc = et_qun_desc.getText().toString().trim();// 详细内容描述
				List<UserInfo> qun_member = new ArrayList<UserInfo>();
				List<QunMsg> qun_msg = new ArrayList<QunMsg>();
				String belong_cls = "";
				String qun_remark = ""; // 群备注
				// Country is fixed to CN. City and category are sent empty.
				String qun_country = "CN";// 群国家
				String qun_city = "";// 群地区
				String qun_cls = "";

				QunDetailsInfo qunifo = new QunDetailsInfo(qunid, ownerid,
						ownername, imgpath, qun_title, qun_contactNo,
						qun_needNM, qun_getNM, qun_currentNM, qun_status,
						updatetime, qun_request, qun_desc, qun_member, qun_msg,
						belong_cls, qun_cls, qun_country, qun_city, qun_remark);
				String jsonString = jsonBiz.putQunDetailsToJson(qunifo);
				Log.d(TAG, "jsonString -->" + jsonString);
				// Action "2" saves the group under intent_qun_id.
				String result = operaton.putQunInfoToServer("QunProcess",
						jsonString, "2", intent_qun_id);

				Message msg = new Message();

				msg.what = UPDATE_OK;
				msg.obj = result;

				// As in loadQunInfo, the result is posted three seconds later, even after an
				// interrupt.
				try {
					Thread.sleep(3000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Myhandler.sendMessage(msg);
			}
		}).start();
	}

}
