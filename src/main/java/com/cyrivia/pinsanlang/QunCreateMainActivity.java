/*
 * Lets the user start a new group for the category code and city passed in the Intent extras Q_CLS
 * and Q_CITY; the country is always set to CN. onCreate reads the stored login id and the extras,
 * inflates the form, binds its views in init and then registers this activity as every button's
 * click listener. Submitting needs a non-blank title. It hides the keyboard, shows the loading
 * dialog and runs createNewQun on a worker thread. That thread packs the form into a
 * QunDetailsInfo, sends it as JSON with action "1" and posts the server's answer to handler1 on
 * the UI thread. The help icons open tip dialogs whose text depends on the category code.
 */
package com.cyrivia.pinsanlang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.bean.Contant;
import com.telmelio.bean.QunDetailsInfo;
import com.telmelio.bean.QunMsg;
import com.telmelio.bean.UserInfo;
import com.telmelio.json.jsonBiz;
import com.telmelio.mainmenu.MaxLengthWatcher;
import com.telmelio.mainmenu.MytipMessage;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class QunCreateMainActivity extends BaseActivity implements
		View.OnClickListener {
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
	public TextView et_qun_get_num; // 参与最多人数
	private EditText et_qun_req;
	private EditText et_qun_desc;
	private Button btn_submit;
	private ImageView req_help;
	private ImageView title_help;
	private ImageView desc_help;
	/**
	 * The category code and city come from the Intent; getinputPara sets them before init uses
	 * them for the title and for the tip lookups.
	 */
	private String intent_country;
	private String intent_city;
	private String intent_q_cls;

	private MyAnimation loadProcess = new MyAnimation();

	/**
	 * Counters behind the two steppers. The need count stays at 0 or above and the join count at 1
	 * or above. createNewQun sends the text views' contents, not these fields.
	 */
	private int default_need = 0; // 需要人数默认值
	private int default_get = 1; // 可参与人数默认值

	/**
	 * Read once in onCreate, with "" as the fallback value, and sent as the owner id.
	 */
	private String login_id;
	/**
	 * Message codes for handler1; createNewQun maps the server's "SUCESS" and "FAILED" strings
	 * onto them.
	 */
	private static final int SUCESS = 0x000a;
	private static final int FAILED = 0x0014;

	// tips开始
	private static final int F_PXL = 0x001;
	/**
	 * These are compared with the result of Contant.getQunIntByCode, so each must equal the
	 * integer that method returns for its category.
	 */
	private static final int F_PFN = 0x0002;
	private static final int F_PWN = 0x0003;
	private static final int F_PFG = 0x0004;
	private static final int F_PCH = 0x0005;

	// tips结束

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("创建群"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("创建群"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		// Stops the loading animation when the screen is destroyed, including while a submit is
		// still waiting for the server.
		loadProcess.loadingstop();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		login_id = SharedPrefsUtil.getValue(QunCreateMainActivity.this,
				"LOGIN_ID", ""); // 获取登陆ID
		// If there is no Intent, the category and city stay null when init builds the title from
		// them.
		Intent it = super.getIntent();
		if (null != it) {
			getinputPara(it);
		} else {
			Log.i(TAG, "get nothing = ");
		}

		myView = LayoutInflater.from(this.getApplicationContext()).inflate(
				R.layout.qun_edit_main, null);
		setContentView(myView);

		// init assigns every view field, so it must run before the listeners below are registered.
		init();

		btn_navi_bk.setOnClickListener(this);
		btn_left_plus.setOnClickListener(this);
		btn_left_manus.setOnClickListener(this);
		btn_right_plus.setOnClickListener(this);
		btn_right_manus.setOnClickListener(this);
		title_help.setOnClickListener(this);
		req_help.setOnClickListener(this);
		desc_help.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	public void getinputPara(Intent it) {
		if (null != it) {
			this.intent_q_cls = it.getStringExtra("Q_CLS");
			// The country is fixed here, not read from the extras.
			this.intent_country = "CN";
			this.intent_city = it.getStringExtra("Q_CITY");
			Log.i(TAG, "qun cls==" + this.intent_q_cls);
		}
	}

	// 初始化主页面
	private void init() {
		// 初始化加载提示
		loadProcess.loadingInit(this, "召集发布中...");
		txt_title = (TextView) myView.findViewById(R.id.qun_edit_title);

		Contant mycontant = new Contant();
		String qunName = mycontant.getQunNameByCode(this.intent_q_cls);
		// For a city X and a category named Y, the title reads "在X召集: Y群".
		txt_title.setText(new StringBuilder("在").append(this.intent_city)
				.append("召集: ").append(qunName).append("群").toString());

		title_help = (ImageView) myView.findViewById(R.id.title_help);
		req_help = (ImageView) myView.findViewById(R.id.req_help);
		desc_help = (ImageView) myView.findViewById(R.id.desc_help);
		btn_navi_bk = (RelativeLayout) myView.findViewById(R.id.navi_back_btn);
		btn_left_plus = (ImageView) myView.findViewById(R.id.btn_left_plus);
		btn_left_manus = (ImageView) myView.findViewById(R.id.btn_left_manus);
		btn_right_plus = (ImageView) myView.findViewById(R.id.btn_right_plus);
		btn_right_manus = (ImageView) myView.findViewById(R.id.btn_right_manus);
		btn_submit = (Button) myView.findViewById(R.id.qun_submit);

		et_qun_need_num = (TextView) myView
				.findViewById(R.id.qun_create_neednumber);
		et_qun_get_num = (TextView) myView
				.findViewById(R.id.qun_create_getnumber);
		et_qun_title = (EditText) myView.findViewById(R.id.qun_create_title);
		et_qun_req = (EditText) myView.findViewById(R.id.qun_create_req);
		et_qun_desc = (EditText) myView.findViewById(R.id.qun_create_desc);
		et_qun_contactNo = (EditText) myView.findViewById(R.id.qun_create_tel); // 取得联系电话
		Log.d(TAG, "user42 -->");
		// 增加字符长度判断
		et_qun_title.addTextChangedListener(new MaxLengthWatcher(14,
				et_qun_title));
		et_qun_contactNo.addTextChangedListener(new MaxLengthWatcher(15,
				et_qun_contactNo));

	}

	/**
	 * @Description: 根据群类别，返回不同的主题提示
	 */
	private int getQunTopicTips() {
		int returncode = 0;
		Contant mycontant = new Contant();
		// The category code is turned into an integer and matched against the five F_ constants.
		// For example, a value equal to F_PFN gives R.string.pfn_topic. Any other value returns 0.
		int screen_value = mycontant.getQunIntByCode(this.intent_q_cls);
		switch (screen_value) {
		case F_PXL:
			returncode = R.string.pxl_topic;
			break;
		case F_PFN:
			returncode = R.string.pfn_topic;
			break;
		case F_PWN:
			returncode = R.string.pwn_topic;
			break;
		case F_PFG:
			returncode = R.string.pfg_topic;
			break;
		case F_PCH:
			returncode = R.string.pch_topic;
			break;
		default:
			break;
		}

		return returncode;
	}

	/**
	 * @Description: 描述tips
	 */
	private int getQunDescTips() {
		int returncode = 0;
		Contant mycontant = new Contant();
		// This works like getQunTopicTips but picks the description tips. An unmatched category
		// also returns 0 here.
		int screen_value = mycontant.getQunIntByCode(this.intent_q_cls);
		switch (screen_value) {
		case F_PXL:
			returncode = R.string.pxl_string;
			break;
		case F_PFN:
			returncode = R.string.pfn_string;
			break;
		case F_PWN:
			returncode = R.string.pwn_string;
			break;
		case F_PFG:
			returncode = R.string.pfg_string;
			break;
		case F_PCH:
			returncode = R.string.pch_string;
			break;
		default:
			break;
		}

		return returncode;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navi_back_btn: 
			QunCreateMainActivity.this.finish();
			break;
		case R.id.qun_submit:
			// A title of only spaces trims to length 0, so it is refused too. The method returns
			// before the loading dialog is shown.
			if (null == et_qun_title.getText()
					|| 0 >= et_qun_title.getText().toString().trim().length()) {
				et_qun_title.requestFocus();
				et_qun_title.setError("还没有输入拼主题内容");
				return;
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard through the window token of the view that currently has
				// focus.
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// The loading dialog is shown here and is stopped only by handler1 or onDestroy.
			loadProcess.loadingshow();
			createNewQun();

			break;

		case R.id.title_help:
			Log.i(TAG, "ssss11111");
			MytipMessage tips1 = new MytipMessage();

			// The tip shown depends on the category, as chosen by getQunTopicTips.
			tips1.showTipsDialog(this, getQunTopicTips());
			// 拼主题提示

			break;
		case R.id.btn_left_manus:
			// Starting at 2, minus shows 1, then 0. A further minus rewrites "0" and the counter
			// stays at 0.
			if (default_need > 0) {
				et_qun_need_num.setText(String.valueOf(--default_need));
			} else {
				et_qun_need_num.setText("0");
			}
			break;
		case R.id.btn_left_plus:
			// Pre-increment updates the field before it is shown, so 0 becomes "1".
			et_qun_need_num.setText(String.valueOf(++default_need));
			break;

		case R.id.btn_right_manus:
			// The join count stops at 1. At the floor the text is reset to "1".
			if (default_get > 1) {
				et_qun_get_num.setText(String.valueOf(--default_get));
			} else {
				et_qun_get_num.setText("1");
			}
			break;
		case R.id.btn_right_plus:
			et_qun_get_num.setText(String.valueOf(++default_get));
			break;
		case R.id.req_help:
			// req_help 提示
			MytipMessage tips2 = new MytipMessage();
			// The requirement tip is the same for every category.
			tips2.showTipsDialog(this, R.string.qun_req_tips);
			break;

		case R.id.desc_help:
			// desc_help 提示
			MytipMessage tips3 = new MytipMessage();
			tips3.showTipsDialog(this, getQunDescTips());
			break;

		default:

			break;
		}
	}

	/**
	 * Runs the network call off the UI thread and sends the outcome back through handler1. It
	 * reads the form fields directly when the thread starts.
	 */
	public void createNewQun() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Operaton operaton = new Operaton();
				// The group id, owner name, image, current count, status and update time are sent
				// empty. The owner id comes from login_id.
				String qunid = ""; // 群ID
				String ownerid = login_id; // 群主ID
				String ownername = ""; // 群主名称
				String imgpath = "";// 群照片
				String qun_title = et_qun_title.getText().toString().trim(); // 群titlemsg
				String qun_contactNo = et_qun_contactNo.getText().toString()
						.trim();// 联系电话
				String qun_needNM = et_qun_need_num.getText().toString().trim();// 群需要人数
				String qun_getNM = et_qun_get_num.getText().toString().trim();
				String qun_currentNM = ""; // 群已有人数
				String qun_status = ""; // 群状态
				String updatetime = ""; // 群更新时间
				String qun_request = et_qun_req.getText().toString().trim(); // 群要求
				String qun_desc = et_qun_desc.getText().toString().trim();// 详细内容描述
				List<UserInfo> qun_member = new ArrayList<UserInfo>();
				List<QunMsg> qun_msg = new ArrayList<QunMsg>();
				String belong_cls = "";
				// Country, city and category come from the values the Intent set in getinputPara.
				String qun_country = intent_country;
				String qun_city = intent_city;
				String qun_remark = "";
				String qun_cls = intent_q_cls;

				QunDetailsInfo qunifo = new QunDetailsInfo(qunid, ownerid,
						ownername, imgpath, qun_title, qun_contactNo,
						qun_needNM, qun_getNM, qun_currentNM, qun_status,
						 updatetime, qun_request, qun_desc,
						qun_member, qun_msg, belong_cls, qun_cls, qun_country,
						qun_city, qun_remark);
				// Serialises the group. Action "1" is sent with an empty id.
				String jsonString = jsonBiz.putQunDetailsToJson(qunifo);

				String result = operaton.putQunInfoToServer("QunProcess",
						jsonString, "1", "");
				Message msg = new Message();
				// Any other result leaves what at 0. That matches neither case in handler1, so no
				// action is taken on the UI thread.
				if (result.equals("SUCESS")) {
					msg.what = SUCESS;
				} else if (result.equals("FAILED")) {
					msg.what = FAILED;
				}
				msg.obj = result;
				// 发新消息
				handler1.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Runs on the main thread. This is the only place besides onDestroy that stops the loading
	 * dialog after a submit.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCESS:
				loadProcess.loadingstop();
				Toast.makeText(QunCreateMainActivity.this, "创建成功",
						Toast.LENGTH_SHORT).show();
				// On success the screen closes.
				QunCreateMainActivity.this
						.finish();
				break;
			case FAILED:
				// On failure the screen stays open with the form filled in, so the user can submit
				// again.
				loadProcess.loadingstop();
				Toast.makeText(QunCreateMainActivity.this, "网络出现点小问题,稍后重试",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

}
