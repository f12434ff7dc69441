/*
 * Shows one group's details, identified by the Q_ID extra, for the user whose id is read from
 * shared preferences, and lets that user join, quit, edit, message or call the group owner.
 * onCreate inflates the body, binds views and starts three worker threads: one for the full
 * details, one for the user's belong info and one for the popup list. Each thread posts a Message
 * to myHandler, which runs on the main thread, parses the JSON reply and fills fields such as
 * qunDetailsinfo, owner_flag and member_flag before redrawing. Those fields, together with
 * Belong_status, decide what the bottom buttons and the back button do. Join and quit go through
 * confirmation dialogs into updateJoinStatus, whose reply updates the buttons and then reloads
 * members or closes the screen.
 */
package com.cyrivia.pinsanlang;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.push.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telmelio.DataAdpter.MemberGridAdapter;
import com.telmelio.DataAdpter.QunMsgListAdapter;
import com.telmelio.DataAdpter.QunTixingListAdapter;
import com.telmelio.bean.Contant;
import com.telmelio.bean.QunDetailsInfo;
import com.telmelio.bean.QunMember;
import com.telmelio.bean.QunMsg;
import com.telmelio.bean.StringList;
import com.telmelio.bean.UserInfo;
import com.telmelio.json.jsonBiz;
import com.telmelio.mainmenu.ListViewForScrollView;
import com.telmelio.mainmenu.ListViewFormat;
import com.telmelio.mainmenu.MyDialog;
import com.telmelio.mainmenu.MytipMessage;
import com.telmelio.mainmenu.PullToRefreshView;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.universalimageloader.AnimateDisplayListener;
import com.telmelio.viewUtils.BadgeView;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class QunDetailsActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Log tag shared by every Log call here and in MyHandlerClass.
	 */
	private static final String TAG = "Ope";
	/**
	 * iCREATE and iJOIN are sent as SEND_FLAG or LOAD_FLAG extras to the activities opened from
	 * here.
	 */
	private static final int iCREATE = 10;
	private static final int iJOIN = 20;
	public String intent_qun_id;
	public String login_id;
	private BadgeView QunDongtai;

	/**
	 * Message codes that worker threads put in msg.what; MyHandlerClass.handleMessage switches on
	 * them.
	 */
	private static final int ALL_GETOK = 100;
	private static final int LOAD_DATA_FINISH = 101;
	private static final int MEMBERS_NODATA = 102;
	private static final int NO_DATA = 103;
	private static final int CLEAR_OK = 104;
	private static final int CLEAR_NG = 105;
	private static final int MEMBERS_GETOK = 201;
	private static final int GET_BELONGINFO = 199;
	/**
	 * Shares the value 102 with MEMBERS_NODATA, so both reach the same case in handleMessage;
	 * renumbering one changes which branch the other takes.
	 */
	private static final int REFRESH_FOOTER_OK = 102;
	private static final int REFRESH_HEADER_OK = 106;
	private static final int JOIN_QUN_OK = 300;
	private static final int JOIN_QUN_NG = 301;
	private static final int QUIT_QUN_OK = 302;
	private static final int QUIT_QUN_NG = 303;
	private static final int LOAD_TIXINGDATA = 400;
	private static final int NO_TIXINGDATA = 401;

	/**
	 * Set true by JOIN_QUN_OK and false by QUIT_QUN_OK. Every membership test ORs it with
	 * belong_cls "1", so a join made here counts before the details are fetched again.
	 */
	private boolean Belong_status = false;
	/**
	 * True means the next tap on the member box expands the grid; the listener flips it after each
	 * tap.
	 */
	private boolean MemberShowing = true;
	/**
	 * Becomes true the first time an owner or member opens the popup, so the badge decrement and
	 * flag clear in btn_showTixingListener run at most once per activity instance.
	 */
	private boolean TixingShowing = false;

	private static final int SHOW_CONTENT_NONE_STATE = 0;
	private static final int SHRINK_UP_STATE = 1;
	private static final int SPREAD_STATE = 2;
	/**
	 * Static, so one value is shared by every instance and outlives a recreated activity. Both the
	 * request and the description toggles read and write it, so a tap on one box changes the state
	 * the other box sees next.
	 */
	private static int mState = SHRINK_UP_STATE;
	/**
	 * Line count the request and description texts shrink back to when collapsed.
	 */
	private static final int TEXTMAX_LINE = 3;
	/**
	 * Recomputed on each popup tap from the tapped view's screen x (mviewpos) and popWidth against
	 * the screen width in metrics.
	 */
	int mpaddingLeft = 5;
	int[] mviewpos = new int[2];
	int popWidth = 280;
	/**
	 * Inflated once in onCreate and reused for every PopupWindow that popMenu creates; it holds
	 * tixingListView.
	 */
	private View MenuView = null;
	/**
	 * Null whenever no popup exists; popMenu uses null and isShowing to decide between creating
	 * and dismissing.
	 */
	PopupWindow pop;
	DisplayMetrics metrics;

	private RelativeLayout btn_navi_bk;
	private ImageView btn_close_qun;
	private ImageView qunmember_btn;
	private ImageView qunmsg_btn;
	private ImageView ownerimg;
	private ImageView req_more_ico;
	private ImageView desc_more_ico;
	private ImageView img_qun_status;
	private TextView quntopic_name;
	private TextView pin_status;
	private TextView pin_city;
	private TextView quntitle;
	private TextView quncreatetime;
	private TextView qunownername;
	private TextView qunownertel;
	private ImageView image_phone;
	private TextView qunneednumber;
	private TextView qungetnumber;
	private TextView qunpinchengnumber;
	private TextView qunmember_count;
	private TextView qunmember_tip;
	private TextView qunmsg_count;
	private TextView qunmsg_tip;
	private GridView member_gridview;
	private MemberGridAdapter memberAdapter;
	private ListViewForScrollView msg_listview;
	private QunMsgListAdapter msgAdapter;
	private RelativeLayout qunmsg_box;
	private RelativeLayout qunmember_box;
	private RelativeLayout req_info_box;
	private RelativeLayout desc_info_box;
	private RelativeLayout popup_box;
	private TextView qunreq_info;
	private TextView qundesc_info;
	private RelativeLayout show_dynamicinfo;
	private RelativeLayout show_pinstatus;
	private ImageView show_msgboxico;
	private ListView tixingListView;
	private QunTixingListAdapter tixingAdapter;

	// bottom menu
	private LinearLayout btn_bottom_left;
	private LinearLayout btn_bottom_right;
	private ImageView img_bottom_left;
	private ImageView img_bottom_right;
	private TextView txt_bottom_left;
	private TextView txt_bottom_right;

	/**
	 * Root of the layout passed to setContentView; initViews looks up every body view in it.
	 */
	private View BodyView;
	/**
	 * Both hold the strings from the GET_BELONGINFO reply and stay null until it arrives; the back
	 * button compares them with "1".
	 */
	private String owner_flag;
	private String member_flag;

	private MyAnimation loadProcess = new MyAnimation();
	private PullToRefreshView mPullToRefreshView;
	private int startIndex = 0;
	private int requestSize = 10;
	private View nullview;

	/**
	 * Replaced whole by the parsed reply on each ALL_GETOK. Click handlers read it directly, so
	 * they act on the latest reply received.
	 */
	public QunDetailsInfo qunDetailsinfo = new QunDetailsInfo();

	/**
	 * Points at the message list of the last details reply once setQunMsgView has run.
	 */
	private List<QunMsg> AllmsgList = new ArrayList<QunMsg>();
	/**
	 * Shared ImageLoader singleton; onStop stops it along with the adapters' loaders.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance(); 
	private ImageLoadingListener animDisplayListener = new AnimateDisplayListener();
    DisplayImageOptions options;
	
	@Override
	public void onResume() { // 在start之后
		super.onResume();
		MobclickAgent.onPageStart("群详情");
		MobclickAgent.onResume(this);
		// Fetches the details again on every resume, so changes made in activities opened from
		// here appear on return. On first start onCreate has already begun one request, so two
		// ALL_GETOK replies arrive and each one rebuilds the views.
		getQunDetailsALL();
		// msgAdapter stays null until the first ALL_GETOK has run setQunMsgView.
		if (msgAdapter != null) {
			Log.i(TAG, "not null2222--");
			msgAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("群详情");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Variable init...
		login_id = SharedPrefsUtil.getValue(this, "LOGIN_ID", "");

		Intent intent = super.getIntent();
		// The group id sent with every server request and passed on to the activities opened from
		// here.
		intent_qun_id = intent.getStringExtra("Q_ID");

		// initialize refresh view...
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent; it becomes the content view only after initViews has bound
		// its children.
		BodyView = inflater.inflate(R.layout.qundetails_body_new, null);
		nullview = inflater.inflate(R.layout.view_null, null);

		// The pull-to-refresh callbacks below only finish the refresh animation and post a toast
		// message; they fetch no data.
		mPullToRefreshView = (PullToRefreshView) BodyView.findViewById(R.id.msg_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		metrics = new DisplayMetrics();
		// Screen width from these metrics keeps the popup inside the screen in
		// btn_showTixingListener.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		MenuView = inflater.inflate(R.layout.qun_tixingmsg_main, null);
		popup_box = (RelativeLayout) MenuView.findViewById(R.id.popup_box);
		// Alpha 180 of 255 leaves the popup background partly see-through.
		popup_box.getBackground().setAlpha(180);
		msg_listview = (ListViewForScrollView) BodyView.findViewById(R.id.qunmsglist_listview);
		member_gridview = (GridView) BodyView.findViewById(R.id.member_gridview);

		// The member grid starts hidden and is shown by a tap on the member box or by a successful
		// join.
		member_gridview.setVisibility(View.GONE);

		// Must run before the listeners below are attached, since they dereference the fields it
		// assigns; it also shows the loading dialog that the first handled message stops.
		initViews();
		setContentView(BodyView);

		// These three requests run on separate threads and their replies can arrive in any order;
		// an EMPTY reply from the details or the belong-info request hides the body.
		getQunDetailsALL();
		getLoginUserBelongInfo();
		getQunTixingInfo(intent_qun_id);
		// Each grid item carries the member's id in its friend_id TextView; the trimmed text
		// becomes PERSON_ID for the profile screen.
		member_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 列表项的监听事件
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						Intent intent = new Intent(QunDetailsActivity.this, i_ProfileActivity.class);
						TextView tv_uid = (TextView) v.findViewById(R.id.friend_id);

						intent.putExtra("SEND_FLAG", iCREATE);
						intent.putExtra("PERSON_ID", tv_uid.getText().toString().trim());
						intent.putExtra("LOGIN_ID", login_id);

						startActivity(intent);
					}
				});

		ownerimg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(QunDetailsActivity.this, i_ProfileActivity.class);
				intent.putExtra("SEND_FLAG", iCREATE);
				intent.putExtra("PERSON_ID", qunDetailsinfo.getOwner_id().toString());
				intent.putExtra("LOGIN_ID", login_id);
				startActivity(intent);
			}
		});

		// Uses request code 200; onActivityResult handles the reply by its result code, where 200
		// means the status was changed.
		btn_close_qun.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(QunDetailsActivity.this, QunStatusModifyActivity.class);
				intent.putExtra("Q_STATUS", qunDetailsinfo.getQun_status().toString());
				intent.putExtra("Q_ID", intent_qun_id);
				intent.putExtra("Q_TITLE", quntitle.getText().toString());

				startActivityForResult(intent, 200);
			}
		});

		// Owner: status "3" or "2" only shows a toast, any other status opens the edit screen.
		// Non-owner: belong_cls "1" or Belong_status opens the quit dialog. Reaching the else-if
		// means Belong_status is false, so its test always passes and every other non-owner gets
		// the join dialog.
		btn_bottom_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (login_id.equals(qunDetailsinfo.getOwner_id().toString())) { // 快速拼群，修改群
					if (qunDetailsinfo.getQun_status().toString().equals("3")) {
						Toast.makeText(QunDetailsActivity.this, "群已经关闭不可修改",
								Toast.LENGTH_SHORT).show();
					} else if (qunDetailsinfo.getQun_status().toString().equals("2")) {
						Toast.makeText(QunDetailsActivity.this, "群已经拼好了不可修改",
								Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(QunDetailsActivity.this, QunEditMainActivity.class);
						intent.putExtra("LOGIN_ID", login_id);
						intent.putExtra("Q_ID", intent_qun_id);
						intent.putExtra("Q_TITLE", quntitle.getText().toString());
						intent.putExtra("Q_STATUS", qunDetailsinfo.getQun_status().toString());
						startActivity(intent);
						overridePendingTransition(R.anim.slide_up_in,
								R.anim.slide_down_out);
					}
				} else {
					if (qunDetailsinfo.getBelong_cls().toString().equals("1") || Belong_status) { // 是成员
						showQuitQunDialog("确定退出该群吗？退出后24小时内不能加入该群");
					} else if (qunDetailsinfo.getBelong_cls().toString().equals("0") ||
							(!Belong_status)) {
						showAddQunDialog("火速加入和群成员一起行动~");
					}
				}
			}
		});

		btn_navi_bk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { // 判断是否是群员，是跳转到我拼的乐列表。，
				// member_flag and owner_flag are filled only when the GET_BELONGINFO reply
				// arrives. A member returns to the joined list (iJOIN), an owner to the created
				// list (iCREATE), anyone else, or a tap before that reply, to the main tabs with
				// SCREEN_CODE 15.
				if ("1".equals(member_flag)) {
					Intent intent = new Intent(QunDetailsActivity.this,
							PinleQunListActivity.class);
					intent.putExtra("LOAD_FLAG", iJOIN);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_right_out);
					finish();
				} else if ("1".equals(owner_flag)) {
					Intent intent = new Intent(QunDetailsActivity.this,
							PinleQunListActivity.class);
					intent.putExtra("LOAD_FLAG", iCREATE);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_right_out);
					finish();
				} else {
					Intent intent = new Intent(QunDetailsActivity.this,
							MainTabActivity.class);
					intent.putExtra("Q_CLS", qunDetailsinfo.getQun_cls());
					intent.putExtra("SCREEN_CODE", 15);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_right_out);
					finish();
				}
			}
		});

		btn_bottom_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the owner or a member (belong_cls "1" or Belong_status) may open the send
				// screen; anyone else gets a toast. For example, a visitor with belong_cls "0" who
				// has not joined here is stopped.
				if (!(qunDetailsinfo.getBelong_cls().toString().equals("1") || Belong_status)
						&& !login_id.equals(qunDetailsinfo.getOwner_id().toString())) {
					Toast.makeText(QunDetailsActivity.this, "加入群才能发言哦",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(QunDetailsActivity.this,
							SendMsgQunActivity.class);
					intent.putExtra("SEND_FLAG", "FAYAN");
					intent.putExtra("LOGIN_ID", login_id);
					intent.putExtra("Q_ID", intent_qun_id);
					overridePendingTransition(R.anim.slide_up_in,
							R.anim.slide_down_out);
					startActivity(intent);
				}
			}
		});
		
		// Expands or collapses the member grid and swaps the tip text and arrow icon to match
		// MemberShowing.
		qunmember_box.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//showview
				if(MemberShowing){
					// show mem gridview..
					member_gridview.setVisibility(View.VISIBLE);
					//show info...
					qunmember_tip.setText("点击收起");
					qunmember_btn.setImageResource(R.drawable.zhankaianniu_up);
				}
				else   {
					member_gridview.setVisibility(View.GONE);
					// hide info
					qunmember_tip.setText("展开查看");
					qunmember_btn.setImageResource(R.drawable.zhankaianniu_down);
				}
				// Same as MemberShowing = !MemberShowing.
				MemberShowing=!MemberShowing?true:false;
			}
		});
		
		// The message list is always shown; hiding its tip and arrow leaves the message box
		// without an expand control.
		msg_listview.setVisibility(View.VISIBLE);
		qunmsg_tip.setVisibility(View.GONE);
		qunmsg_btn.setVisibility(View.GONE);
		
		// These helpers attach listeners to views bound in initViews and read qunDetailsinfo only
		// when tapped.
		btn_showReqMoreListener();

		btn_showDescMoreListener();
		
		btn_DialTelListener();

		btn_showTixingListener();
		
		btn_showQunStatusListener();

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.setContentView(R.layout.view_null);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops the loading dialog and all image loading when the screen leaves view, and clears
		// the set of images AnimateDisplayListener has already animated.
		loadProcess.loadingstop();
		imageLoader.stop();
		AnimateDisplayListener.displayedImages.clear();
		if(msgAdapter!=null)
		   msgAdapter.imageLoader.stop();
		if(memberAdapter!=null)
		   memberAdapter.imageLoader.stop();
		// Only the field changes; the content view set in onCreate stays on screen.
		BodyView = nullview;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		getContentResolver();

		// Switches on resultCode, not requestCode. 200 is the reply from the status screen, whose
		// CHG_STATUS extra is "2" or "3".
		switch (resultCode) {
		case 100:
			Log.i(TAG, "from send...");
			break;
		case 200: // 群状态修改
			if (intent.getStringExtra("CHG_STATUS").equals("2")) {
				img_qun_status.setImageDrawable(getResources().getDrawable(R.drawable.qundetails_yipinhao));
				pin_status.setText("已拼好");
			}
			if (intent.getStringExtra("CHG_STATUS").equals("3")) {
				img_qun_status.setImageDrawable(getResources().getDrawable(R.drawable.qundetails_yiguanbi));
				pin_status.setText("已关闭");
			}
			// After any status change the close button is hidden, matching setViewItems, which
			// shows it only for status "1".
			btn_close_qun.setVisibility(View.GONE);
			break;
		}
	}

	private void initViews() {
		// The loading dialog shown here stays up until handleMessage runs for the first message of
		// any code.
		loadProcess.loadingInit(this, "加载中...");
		loadProcess.loadingshow();

		show_dynamicinfo = (RelativeLayout) BodyView.findViewById(R.id.show_dynamicinfo);
		show_pinstatus = (RelativeLayout) BodyView.findViewById(R.id.show_pinstatus);
		show_msgboxico = (ImageView) BodyView.findViewById(R.id.show_msgboxico);

		// The badge sits on show_dynamicinfo; setViewItems sets its text from qun_remark.
		QunDongtai = new BadgeView(this, show_dynamicinfo);
		QunDongtai.setTextSize(10);
		QunDongtai.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		QunDongtai.setBadgeMargin(1, 2);

		// This list belongs to the popup layout in MenuView, not to BodyView.
		tixingListView = (ListView) MenuView.findViewById(R.id.dynmsg_listview);

		quntopic_name = (TextView) BodyView.findViewById(R.id.quntopic_name);
		pin_city = (TextView) BodyView.findViewById(R.id.pin_city);
		quntitle = (TextView) BodyView.findViewById(R.id.titleinfo);
		quncreatetime = (TextView) BodyView.findViewById(R.id.qundetails_time);
		qunownername = (TextView) BodyView.findViewById(R.id.ownername);
		pin_status = (TextView) BodyView.findViewById(R.id.pin_status);
		qunownertel = (TextView) BodyView.findViewById(R.id.qunownertel);
		image_phone = (ImageView) BodyView.findViewById(R.id.image_phone);
		qunneednumber = (TextView) BodyView.findViewById(R.id.neednumber);
		qungetnumber = (TextView) BodyView.findViewById(R.id.getnumber);
		qunpinchengnumber = (TextView) BodyView.findViewById(R.id.pinchengnumber);

		qunmember_count = (TextView) BodyView.findViewById(R.id.qunmember_count);
		qunmember_tip = (TextView) BodyView.findViewById(R.id.qunmember_tip);
		qunmember_btn = (ImageView) BodyView.findViewById(R.id.qunmember_btn);
		qunmember_tip.setText("展开查看");
		
		qunmsg_count = (TextView) BodyView.findViewById(R.id.qunmsg_count);
		qunmsg_tip = (TextView) BodyView.findViewById(R.id.qunmsg_tip);
		qunmsg_btn = (ImageView) BodyView.findViewById(R.id.qunmsg_btn);
		qunmsg_tip.setText("展开查看");
		
		qunreq_info = (TextView) BodyView.findViewById(R.id.req_info);	
		qundesc_info = (TextView) BodyView.findViewById(R.id.desc_info);	
		req_info_box = (RelativeLayout) BodyView.findViewById(R.id.req_info_box);	
		desc_info_box = (RelativeLayout) BodyView.findViewById(R.id.desc_info_box);	

		btn_navi_bk = (RelativeLayout) BodyView.findViewById(R.id.qundetail_navi_bk);
		ownerimg = (ImageView) BodyView.findViewById(R.id.ownerimg);
		img_qun_status = (ImageView) BodyView.findViewById(R.id.qundetails_status);	
		btn_close_qun = (ImageView) BodyView.findViewById(R.id.qundetails_close_btn);
		req_more_ico = (ImageView) BodyView.findViewById(R.id.req_more_ico);
		desc_more_ico = (ImageView) BodyView.findViewById(R.id.desc_more_ico);

		qunmember_box = (RelativeLayout) BodyView.findViewById(R.id.qunmember_box);
		qunmsg_box = (RelativeLayout) BodyView.findViewById(R.id.qunmsg_box);

		btn_bottom_left = (LinearLayout) BodyView.findViewById(R.id.btn_bottom_left);
		btn_bottom_right = (LinearLayout) BodyView.findViewById(R.id.btn_bottom_right);
		
		img_bottom_left = (ImageView)BodyView.findViewById(R.id.img_bottom_left);
		img_bottom_right = (ImageView)BodyView.findViewById(R.id.img_bottom_right);
		
		txt_bottom_left = (TextView)BodyView.findViewById(R.id.txt_bottom_left);
		txt_bottom_right = (TextView)BodyView.findViewById(R.id.txt_bottom_right);

	}

	/**
	 * Runs on each ALL_GETOK after qunDetailsinfo has been replaced. It sets the bottom left
	 * button and badge by role, then the status icon, the texts and the counts.
	 */
	private void setViewItems( ) {
		//if creator  
		if (login_id.equals(qunDetailsinfo.getOwner_id().toString())) {
			img_bottom_left.setImageDrawable(getResources().getDrawable(R.drawable.qundetails_xiugaigengxin));
			txt_bottom_left.setText("修改更新");
			if (qunDetailsinfo.getQun_status().toString().equals("1")){
				btn_close_qun.setVisibility(View.VISIBLE);
			}else{
				btn_close_qun.setVisibility(View.GONE);
			}
			// A remark of "0" leaves the badge as it was; any other value is shown padded with
			// spaces, e.g. "3" becomes " 3 ".
			if (!qunDetailsinfo.getQun_remark().toString().equals("0")) {
				QunDongtai.setText(" "+qunDetailsinfo.getQun_remark().toString()+" ");
				QunDongtai.show(true);
			}
		} else {
			btn_close_qun.setVisibility(View.GONE);
			Log.i(TAG,"belonginfo----"+(qunDetailsinfo.getBelong_cls().toString().equals("1")));
			Log.i(TAG,"Belong_status----"+(Belong_status));
			// A member gets the quit button and the remark badge. A non-member gets the join
			// button and the badge is hidden.
			if (qunDetailsinfo.getBelong_cls().toString().equals("1") || Belong_status) {
				//if is member.
				img_bottom_left.setImageDrawable(getResources().getDrawable(R.drawable.qundetails_tuichupinqun));
				txt_bottom_left.setText("退出拼群");
				if (!qunDetailsinfo.getQun_remark().toString().equals("0")) {
					QunDongtai.setText(" "+qunDetailsinfo.getQun_remark().toString()+" ");
					QunDongtai.show(true);
				}
			} else if (qunDetailsinfo.getBelong_cls().toString().equals("0") || (!Belong_status)) {
				img_bottom_left.setImageDrawable(getResources().getDrawable(R.drawable.qundetails_jiarupinqun));
				txt_bottom_left.setText("加入拼群");
				QunDongtai.hide(true);  // not member show nothing 
			}
		}

		Log.i(TAG,"get qun stattttus----"+qunDetailsinfo.getQun_status().toString());
		// show pin status icon...
		if (qunDetailsinfo.getQun_status().toString().equals("1")) {
			img_qun_status.setImageDrawable(getResources().getDrawable(R.drawable.qundetails_zaipinzhong));
			pin_status.setText("在拼中");
		} else if(qunDetailsinfo.getQun_status().toString().equals("2"))  {
			btn_close_qun.setVisibility(View.GONE);
			img_qun_status.setImageDrawable(getResources().getDrawable(R.drawable.qundetails_yipinhao));
			pin_status.setText("已拼好");
		} else   {
			btn_close_qun.setVisibility(View.GONE);
			img_qun_status.setImageDrawable(getResources().getDrawable(R.drawable.qundetails_yiguanbi));
			pin_status.setText("已关闭");
		}
		
		// show qun title...
		Contant mycontant=new Contant();
        // Contant turns the qun_cls code into a name, shown as "name|title".
        String qunName = mycontant.getQunNameByCode(qunDetailsinfo.getQun_cls().toString()); // get group name...                  
		quntitle.setText(qunName +"|"+qunDetailsinfo.getQun_title().toString());
		Log.i(TAG,"title:--"+qunDetailsinfo.getQun_title().toString());
        quncreatetime.setText("创建时间: "+qunDetailsinfo.getUpdatetime().toString());
        pin_city.setText(qunDetailsinfo.getQun_city().toString());
        
        // A blank or whitespace-only image path shows the bundled mm1 image instead of loading.
        if(qunDetailsinfo.getImgpath().trim().length()>0)
           imageLoader.displayImage(qunDetailsinfo.getImgpath(), ownerimg, options, animDisplayListener);
        else
           ownerimg.setImageResource(R.drawable.mm1);   // default..

		qunownername.setText(qunDetailsinfo.getOwner_name().toString());		
		// show phone number
		qunownertel.setText(qunDetailsinfo.getQun_contactNo().toString());
		qunneednumber.setText(qunDetailsinfo.getQun_needNM().toString());
		Log.i(TAG,"getQun_needNM --"+qunDetailsinfo.getQun_needNM().toString());
		qungetnumber.setText(qunDetailsinfo.getQun_getNM().toString());
		// The third number is need plus get, e.g. need "3" and get "2" show 5. Both must parse as
		// integers or parseInt throws NumberFormatException.
		int i_chanumber=Integer.parseInt(qunDetailsinfo.getQun_needNM().toString())+Integer.parseInt(qunDetailsinfo.getQun_getNM().toString());
		qunpinchengnumber.setText(String.valueOf(i_chanumber));

		qunreq_info.setText(qunDetailsinfo.getQun_request().toString());
		qundesc_info.setText(qunDetailsinfo.getQun_desc().toString());
		
		// show more or not
		Log.i(TAG,"length--"+qunreq_info.getText().toString().trim().length());
		// The "more" icon shows only when the trimmed text is longer than 56 characters, e.g. 57
		// shows it and 56 does not. INVISIBLE keeps the icon's space in the layout.
		if(qunreq_info.getText().toString().trim().length()>56){
			req_more_ico.setVisibility(View.VISIBLE);
		}else req_more_ico.setVisibility(View.INVISIBLE);
		
		if(qundesc_info.getText().toString().trim().length()>56){
			desc_more_ico.setVisibility(View.VISIBLE);
		}else desc_more_ico.setVisibility(View.INVISIBLE);

		//show member count , msg count
		qunmember_count.setText("拼群成员("+qunDetailsinfo.getQun_member().size()+")");
		qunmsg_count.setText("开会发言("+qunDetailsinfo.getQun_msg().size()+")");

	}


	@Override
	public void onClick(View v) {

		// No view id is handled here; each control has its own listener set in onCreate or in the
		// btn_ helpers.
		switch (v.getId()) {
		default:
			return;
		}
	}

	/**
	 * Works as a toggle. With pop null it creates and shows a popup that closes on outside touch.
	 * If the popup is showing it is dismissed and pop is nulled. If pop exists but is not showing,
	 * a new popup is made, this time with outside touch off. Each popup is focusable and drops
	 * down 1 px right of the anchor.
	 */
	public void popMenu(View menuview, View view) {
		if (pop == null) {
			pop = new PopupWindow(menuview, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.FILL_PARENT, true);
			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop.setOutsideTouchable(true);
			pop.showAsDropDown(view, 1, 0);
			pop.update();
		} else if (pop.isShowing()) {
			pop.dismiss();
			pop = null;
		} else {
			pop = null;
			pop = new PopupWindow(menuview, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.FILL_PARENT, true);
			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop.setOutsideTouchable(false);
			pop.showAsDropDown(view, 1, 0);
			pop.update();
		}
	}

	/**
	 * Picks a dialog by the trimmed length of the shown number: empty offers a private message,
	 * any length other than 11 (e.g. 10 digits) calls the number suspect and offers a private
	 * message, and exactly 11 offers to dial.
	 */
	public void btn_DialTelListener() {
		image_phone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { //判断号码是否为11位?
				String popMsg="";
				String string_phoneNum=qunownertel.getText().toString();
				if(string_phoneNum.trim().length()==0) {
					popMsg="群主太懒，没有留下电话，可以私信联系：";
					showSendSixinDialog(popMsg);
				}
				else if(string_phoneNum.trim().length()!=11)
		        {
					popMsg="群主号码："+qunownertel.getText().toString()+"疑似不正确，可以私信联系：";
					showSendSixinDialog(popMsg);
					
		        }
				else {
					popMsg="电话"+qunownertel.getText().toString();
					showDialTelDialog(popMsg);
				}
			}
		});
	}
	
	/**
	 * Shows the join confirmation. Confirming dismisses the dialog, re-creates the loading dialog
	 * with the join text and starts updateJoinStatus("JOIN"); cancel only dismisses.
	 */
	private void showAddQunDialog(String tipMsg) {
		final MyDialog dialog1 = new MyDialog(QunDetailsActivity.this,
				R.layout.psl_dialog, R.style.Theme_dialog);
		
		dialog1.show();
		TextView sanlang_msg = (TextView) dialog1.findViewById(R.id.tip_msg);
		sanlang_msg.setText(tipMsg);
		Button cancel_btn = (Button) dialog1
				.findViewById(R.id.dialog_button_cancel);
		Button ok_btn = (Button) dialog1.findViewById(R.id.dialog_button_ok);
		ok_btn.setText("火速加入");
		ok_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog1.dismiss();
				//call sever join.
				loadProcess.loadingInit(QunDetailsActivity.this, "加入中...");
				loadProcess.loadingshow();
				updateJoinStatus("JOIN");
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
	}
	
	/**
	 * Same flow as the join dialog but sends "QUIT"; on success handleMessage finishes the
	 * activity.
	 */
	private void showQuitQunDialog(String tipMsg) {
		final MyDialog dialog1 = new MyDialog(QunDetailsActivity.this,
				R.layout.psl_dialog, R.style.Theme_dialog);
		
		dialog1.show();
		TextView sanlang_msg = (TextView) dialog1.findViewById(R.id.tip_msg);
		sanlang_msg.setText(tipMsg);
		Button cancel_btn = (Button) dialog1
				.findViewById(R.id.dialog_button_cancel);
		Button ok_btn = (Button) dialog1.findViewById(R.id.dialog_button_ok);
		ok_btn.setText("决定退出");
		ok_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog1.dismiss();
				//call sever quit
				loadProcess.loadingInit(QunDetailsActivity.this, "退出中...");
				loadProcess.loadingshow();
				updateJoinStatus("QUIT");
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
	}
	
	private void showDialTelDialog(String tipMsg) {
		final MyDialog dialog1 = new MyDialog(QunDetailsActivity.this,
				R.layout.psl_dialog, R.style.Theme_dialog);
		
		dialog1.show();
		TextView sanlang_msg = (TextView) dialog1.findViewById(R.id.tip_msg);
		sanlang_msg.setText(tipMsg);
		Button cancel_btn = (Button) dialog1
				.findViewById(R.id.dialog_button_cancel);
		Button ok_btn = (Button) dialog1.findViewById(R.id.dialog_button_ok);
		ok_btn.setText("拨打电话");
		ok_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog1.dismiss();
				//拨打电话
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+qunownertel.getText().toString())); 
				startActivity(intent); 
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
	}
	
	/**
	 * Confirming opens the private message screen addressed to the group owner, with SEND_FLAG
	 * iJOIN and the owner's id and name.
	 */
	private void showSendSixinDialog(String tipMsg) {
		final MyDialog dialog1 = new MyDialog(QunDetailsActivity.this,
				R.layout.psl_dialog, R.style.Theme_dialog);
		
		dialog1.show();
		TextView sanlang_msg = (TextView) dialog1.findViewById(R.id.tip_msg);
		sanlang_msg.setText(tipMsg);
		Button cancel_btn = (Button) dialog1
				.findViewById(R.id.dialog_button_cancel);
		Button ok_btn = (Button) dialog1.findViewById(R.id.dialog_button_ok);
		ok_btn.setText("发送私信");
		ok_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog1.dismiss();
				//发私信
				Intent intent = new Intent(QunDetailsActivity.this, i_ProfileSMSActivity.class);
			    intent.putExtra("SEND_FLAG", iJOIN);
			    intent.putExtra("FROM_ID", login_id);
			    intent.putExtra("TO_ID", qunDetailsinfo.getOwner_id().toString());
			    intent.putExtra("TO_NAME", qunDetailsinfo.getOwner_name().toString());

			    startActivity(intent); 
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
	}

	/**
	 * Toggles the description between TEXTMAX_LINE lines and unlimited, using the shared mState.
	 * Example: tap the description (state becomes SPREAD), then tap the request; the request sees
	 * SPREAD and is cut to 3 lines, and the state returns to SHRINK_UP.
	 */
	public void btn_showDescMoreListener() {

		desc_info_box.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mState == SPREAD_STATE) {
					qundesc_info.setMaxLines(TEXTMAX_LINE);
					qundesc_info.requestLayout();
					desc_more_ico.setVisibility(View.VISIBLE);
					mState = SHRINK_UP_STATE;
				} else if (mState == SHRINK_UP_STATE) {
					qundesc_info.setMaxLines(Integer.MAX_VALUE);
					qundesc_info.requestLayout();
					desc_more_ico.setVisibility(View.GONE);
					mState = SPREAD_STATE;
				}

			}

		});

	}
	
	/**
	 * Mirror of the description toggle for the request text, driven by the same mState.
	 */
	public void btn_showReqMoreListener() {

		req_info_box.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mState == SPREAD_STATE) {
					qunreq_info.setMaxLines(TEXTMAX_LINE);
					qunreq_info.requestLayout();
					req_more_ico.setVisibility(View.VISIBLE);
					mState = SHRINK_UP_STATE;
				} else if (mState == SHRINK_UP_STATE) {
					qunreq_info.setMaxLines(Integer.MAX_VALUE);
					qunreq_info.requestLayout();
					req_more_ico.setVisibility(View.GONE);
					mState = SPREAD_STATE;
				}

			}

		});

	}

	/**
	 * Status "1" and "2" each show their own tip string; any other value shows the closed tip.
	 */
	public void btn_showQunStatusListener() {
		show_pinstatus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MytipMessage tips = new MytipMessage();
				if (qunDetailsinfo.getQun_status().toString().equals("1")) { // 在拼中
					tips.showTipsDialog(
							QunDetailsActivity.this,
							R.string.pin_zaipinzhong);

				} else  if(qunDetailsinfo.getQun_status().toString().equals("2")) {
					tips.showTipsDialog(
							QunDetailsActivity.this,
							R.string.pin_yipinhao);
				} else  {
					tips.showTipsDialog(
							QunDetailsActivity.this,
							R.string.pin_yiguanbi);

				}
			}
		});
	}
	
	/**
	 * Moves the popup and, the first time an owner or member opens it, lowers the stored badge
	 * total by this group's remark and clears the server flag for the owner.
	 */
	public void btn_showTixingListener() {
		
		show_dynamicinfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				mpaddingLeft = 5;
				//onclick view popmenu...
				v.getLocationOnScreen(mviewpos);
				// Example: view x 900 on a 1080 px screen with popWidth 280 gives 1180 >= 1080, so
				// mpaddingLeft = 900 - (1080 - 280) = 100.
				if ((mviewpos[0] + popWidth) >= metrics.widthPixels) {
					mpaddingLeft = mviewpos[0] - (metrics.widthPixels - popWidth);
				}
				popMenu(MenuView, v);
				if(!TixingShowing){
					if (login_id.equals(qunDetailsinfo.getOwner_id().toString()) || qunDetailsinfo.getBelong_cls().toString().equals("1")) {
						QunDongtai.hide();
						int tixing_count=SharedPrefsUtil.getValue(QunDetailsActivity.this, "PINLE_COUNT", 0);
						// PINLE_COUNT minus the remark, stored no lower than 0: 5 - 3 stores 2,
						// and 2 - 3 stores 0. The remark must parse as an integer or parseInt
						// throws.
						tixing_count=tixing_count-Integer.parseInt(qunDetailsinfo.getQun_remark());
						if(tixing_count<=0) SharedPrefsUtil.putValue(QunDetailsActivity.this, "PINLE_COUNT", 0);
						else SharedPrefsUtil.putValue(QunDetailsActivity.this, "PINLE_COUNT", tixing_count);
						Log.i(TAG,"dcre count ="+tixing_count);
						// Sends the stored, clamped value, not tixing_count, to
						// Utils.updateCreatePointer.
						Utils.updateCreatePointer(QunDetailsActivity.this, SharedPrefsUtil.getValue(QunDetailsActivity.this, "PINLE_COUNT", 0));
						TixingShowing=true;
					}
					// Owners only. Because the owner branch above has set TixingShowing, this
					// clear runs once per instance.
					if (login_id.equals(qunDetailsinfo.getOwner_id().toString())){
						clearDongtaiFlag();
					}
				}
			}
		});
	}

	public void initLayout(View view, int id) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Requests the popup list for qunID with operation code "6" and an empty JSON body. An EMPTY
	 * reply posts NO_TIXINGDATA, which has no case in handleMessage, so only the loading dialog is
	 * stopped.
	 */
	private void getQunTixingInfo( final String qunID) {
		new Thread(new Runnable() {
			public void run() {
				// start connect Server
				Operaton operaton = new Operaton();
				String inputjsonString = "";
				
				String result = operaton.putQunInfoToServer("QunProcess", inputjsonString, "6",qunID);

				Log.i(TAG,"reruen is "+result);
				if (result.equals("EMPTY")) {
					Message msg = myHandler.obtainMessage();
					msg.what = NO_TIXINGDATA;
					myHandler.sendMessage(msg);
				} else{
					// return message...
					Message msg = myHandler.obtainMessage();
					msg.what = LOAD_TIXINGDATA;
					msg.obj = result;
					myHandler.sendMessage(msg);
				}
			} // run
		}).start();
	}
	
	/**
	 * A new adapter is built for each reply; cleanlistView runs on the list before setAdapter
	 * attaches it.
	 */
	private void setQunTixingView(List<QunMember> infoList) {
		tixingAdapter = new QunTixingListAdapter(QunDetailsActivity.this);
		tixingAdapter.cleanlistView(tixingListView);
		tixingAdapter.setMsgListAdapter(infoList);
		tixingListView.setAdapter(tixingAdapter);
	}
	
	/**
	 * Rebuilds the member grid from the given list. Both the details reply and the member refresh
	 * go through here.
	 */
	private void setQunMemberView(List<UserInfo> memberlist) {
		memberAdapter = new MemberGridAdapter(QunDetailsActivity.this);
		memberAdapter.cleanGridView(member_gridview);
		memberAdapter.setDatatoGridview(memberlist);
		member_gridview.setAdapter(memberAdapter);
	}
	/**
	 * setListViewHeight is called after setAdapter so it works from the adapter that was just
	 * attached.
	 */
	private void setQunMsgView(QunDetailsInfo quninfo) {
		AllmsgList = quninfo.getQun_msg();
		msgAdapter = new QunMsgListAdapter(QunDetailsActivity.this);
		msgAdapter.cleanlistView(msg_listview);
		msgAdapter.setMsgListAdapter(AllmsgList);
		msg_listview.setAdapter(msgAdapter);
		ListViewFormat myListviewFormat = new ListViewFormat();
		myListviewFormat.setListViewHeight(msg_listview);
	}

	/**
	 * Fetches the full details in "ALL" mode on a worker thread. EMPTY becomes NO_DATA; any other
	 * string goes to ALL_GETOK as msg.obj.
	 */
	private void getQunDetailsALL() {

		new Thread(new Runnable() {
			public void run() {
				Operaton opeDB = new Operaton();
				String urlstring = "Pinsanlang/QunDetails";
				String jsonstring = opeDB.getQunDetailsinfo(urlstring, "ALL",
						intent_qun_id,login_id);
				Log.i(TAG,"jsons get--"+jsonstring);
				Message msg = myHandler.obtainMessage();
				if (jsonstring.equals("EMPTY")) {
					msg.what = NO_DATA;
				} else {
					msg.what = ALL_GETOK;
					msg.obj = jsonstring;
				}
				myHandler.sendMessage(msg);
			} // run
		}).start();
	}
	/**
	 * Fetches only the member list in "MEMBERLIST" mode. The worker sleeps 2000 ms before posting,
	 * so the loading dialog shown here stays up at least that long. EMPTY posts MEMBERS_NODATA,
	 * which lands in the refresh toast case.
	 */
	private void refreshQunMemberList() {
		loadProcess.loadingshow();
		new Thread(new Runnable() {
			public void run() {
				Operaton opeDB = new Operaton();
				String urlstring = "Pinsanlang/QunDetails";
				String jsonstring = opeDB.getQunDetailsinfo(urlstring, "MEMBERLIST",
						intent_qun_id,login_id);

				Log.i(TAG,"jsons get--"+jsonstring);
				Message msg = myHandler.obtainMessage();
				if (jsonstring.equals("EMPTY")) {
					msg.what = MEMBERS_NODATA;
				} else {
					msg.what = MEMBERS_GETOK;
					msg.obj = jsonstring;
				}
				SystemClock.sleep(2000);
				myHandler.sendMessage(msg);
			} // run
		}).start();
	}
	/**
	 * Posts group id, owner id and login id as JSON; only the reply "OK" counts as success. A
	 * success sleeps 5000 ms on the worker before posting, so the loading dialog stays up about 5
	 * s, while a failure posts at once. Any status other than "JOIN" uses the quit codes.
	 */
	private void updateJoinStatus(final String update_status) {
		loadProcess.loadingshow();
		new Thread(new Runnable() {
			public void run() {
				Operaton operaton = new Operaton();

				// 封装用户数据为Json串
				String jsonString = jsonBiz.putJoinExitQunDataToJson(intent_qun_id, qunDetailsinfo.getOwner_id().toString(),
						login_id);

				// 将数据post到服务器
				Log.d(TAG, "update_status -->" + update_status);
				String result = operaton.updateJoinExitQun(
						"UserJoinQuitQun", jsonString, update_status);

				Log.d(TAG, "result -->" + result);
				Message msg = myHandler.obtainMessage();
				if (update_status.equals("JOIN")) { //加入群
					if (result.equals("OK")) {
						msg.what = JOIN_QUN_OK;
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						myHandler.sendMessage(msg);
					} else {
						msg.what = JOIN_QUN_NG;
						myHandler.sendMessage(msg);
					}
				}else { // 群主 和退出群成员都用着个状态
					if (result.equals("OK")) {
						msg.what = QUIT_QUN_OK;
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						myHandler.sendMessage(msg);
					} else {
						msg.what = QUIT_QUN_NG;
						myHandler.sendMessage(msg);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Asks the server in "IDCHECK" mode whether the user owns or belongs to the group. EMPTY posts
	 * NO_DATA, which hides the body just as an empty details reply does.
	 */
	private void getLoginUserBelongInfo( ) {
		new Thread(new Runnable() {
			public void run() {
				// start connect Server
				Operaton opeDB = new Operaton();
				// This "OK" is replaced by the server reply on the next line.
				String result = "OK";

				result = opeDB.getUserBelongInfoFromServer("UserProcess","IDCHECK",intent_qun_id,login_id);
				Log.i(TAG,"reruen =="+result);
				if (result.equals("EMPTY")) {
					Message msg = myHandler.obtainMessage();
					msg.what = NO_DATA;
					myHandler.sendMessage(msg);
				} else{
					// return message...
					Message msg = myHandler.obtainMessage();
					msg.what = GET_BELONGINFO;
					msg.obj = result;
					myHandler.sendMessage(msg);
				}
			} // run
		}).start();
	}
	
	/**
	 * Sends the same JSON as join/quit with the "CLEAR" action. The reply is only logged by the
	 * handler, though it still stops the loading dialog.
	 */
	private void clearDongtaiFlag() {
		new Thread(new Runnable() {
			public void run() {
				// start connect Server
				Operaton opeDB = new Operaton();

				String result = "OK";

				// 封装用户数据为Json串
				String jsonString = jsonBiz.putJoinExitQunDataToJson(intent_qun_id, qunDetailsinfo.getOwner_id().toString(),
						login_id);

				result = opeDB.updateJoinExitQun("UserJoinQuitQun",jsonString,"CLEAR");

				Log.i(TAG,"reruen =="+result);

				if (result.equals("OK")) {
					Message msg = myHandler.obtainMessage();
					msg.what = CLEAR_OK;
					myHandler.sendMessage(msg);
				} else {
					// return message...
					Message msg = myHandler.obtainMessage();
					msg.what = CLEAR_NG;
					msg.obj = result;
					myHandler.sendMessage(msg);
				}
			} // run
		}).start();
	}
	
	/**
	 * Created during field initialisation on the thread that builds the activity, so it runs
	 * handleMessage on that thread's looper. It reaches the activity through a WeakReference, so a
	 * queued message does not keep the activity reachable.
	 */
	private static class MyHandlerClass extends Handler { 
        private WeakReference<QunDetailsActivity>  mActivity; 
   
        public MyHandlerClass(QunDetailsActivity mActivity) {  
            this.mActivity = new WeakReference<QunDetailsActivity>(mActivity);  
        }
        public void handleMessage(Message msg) {
        	// Every message, including what 0 or codes with no case, stops the loading dialog
        	// first.
        	mActivity.get().loadProcess.loadingstop();
			super.handleMessage(msg);
			jsonBiz jsonaction = new jsonBiz();
			switch (msg.what) {
			case ALL_GETOK:
				Log.i(TAG, "msgobj string--"+msg.obj.toString());
				// qunDetailsinfo must be replaced before setViewItems and the list setters run,
				// since all three read it.
				mActivity.get().qunDetailsinfo = jsonaction.getQunDetailsFromJson(msg.obj.toString());
				mActivity.get().setViewItems(); //show view
				mActivity.get().setQunMemberView(mActivity.get().qunDetailsinfo.getQun_member()); //show member view
				mActivity.get().setQunMsgView(mActivity.get().qunDetailsinfo); //show msg view
				break;
			case LOAD_DATA_FINISH:

				Toast.makeText(mActivity.get(), "数据加载完了", Toast.LENGTH_SHORT).show();
				break;
			case NO_DATA:
				// Hides the whole pull-to-refresh body, and the buttons that act on the group it
				// holds, and shows "群信息不存在". This happens whether the EMPTY came from the
				// details request or the belong-info request.
				mActivity.get().mPullToRefreshView.setVisibility(View.GONE);
				((View) mActivity.get().btn_bottom_left.getParent()).setVisibility(View.GONE);
				mActivity.get().show_dynamicinfo.setVisibility(View.GONE);
				Toast.makeText(mActivity.get(), "群信息不存在", Toast.LENGTH_SHORT).show();
				break;
			case CLEAR_OK:
				Log.i(TAG, "clear dongtai Flag ok");
				break;
			case CLEAR_NG:
				Log.i(TAG, "clear dongtai Flag ng");
				break;
			case REFRESH_FOOTER_OK: // same code as MEMBERS_NODATA
				Toast.makeText(mActivity.get(), "刷新完毕", Toast.LENGTH_SHORT).show();
				break;
			case REFRESH_HEADER_OK:
				Toast.makeText(mActivity.get(), "刷新完毕", Toast.LENGTH_SHORT).show();
				break;
			case GET_BELONGINFO:
				// Item1 becomes owner_flag and item2 becomes member_flag; only the back button
				// reads them.
				StringList belongInfo = jsonaction.getStringItemFromJson(msg.obj.toString());
				mActivity.get().owner_flag = belongInfo.getItem1().toString();
				mActivity.get().member_flag = belongInfo.getItem2().toString();
				break;
			case MEMBERS_GETOK:
				// Rebuilds the grid from the refreshed list and sets the member count from the new
				// adapter's count.
				List<UserInfo> memlist = jsonaction.getUserlistFromJson(msg.obj.toString());
				mActivity.get().setQunMemberView(memlist);
				if (mActivity.get().memberAdapter != null) {
					mActivity.get().memberAdapter.notifyDataSetChanged();
					mActivity.get().qunmember_count.setText("拼群成员("+mActivity.get().memberAdapter.getCount()+")");
				}
				break;
			case JOIN_QUN_OK:
				Toast.makeText(mActivity.get(), "成功加入该群", Toast.LENGTH_SHORT).show();
				mActivity.get().img_bottom_left.setImageDrawable(mActivity.get().getResources().getDrawable(R.drawable.qundetails_tuichupinqun));
				mActivity.get().txt_bottom_left.setText("退出该群");
				//显示群成员
				mActivity.get().member_gridview.setVisibility(View.VISIBLE);
				mActivity.get().qunmember_tip.setText("点击收起");
				// Lets the bottom buttons treat the user as a member before any new details reply
				// arrives; the member list reload follows.
				mActivity.get().Belong_status=true; // is  member.
				mActivity.get().refreshQunMemberList();
				break;
			case JOIN_QUN_NG:
				Toast.makeText(mActivity.get(), "加入群失败", Toast.LENGTH_SHORT).show();
				break;
			case QUIT_QUN_OK:
				Toast.makeText(mActivity.get(), "成功退出该群", Toast.LENGTH_SHORT).show();
				mActivity.get().img_bottom_left.setImageDrawable(mActivity.get().getResources().getDrawable(R.drawable.qundetails_jiarupinqun));
				mActivity.get().txt_bottom_left.setText("加入拼群");
				mActivity.get().Belong_status=false; // not member
				// A successful quit closes the screen right after updating the button.
				mActivity.get().finish();
				break;
			case QUIT_QUN_NG:
				Toast.makeText(mActivity.get(), "退出群失败", Toast.LENGTH_SHORT).show();
				break;
			case LOAD_TIXINGDATA:
				// Rebuilds the popup list from the reply; the null check always passes because
				// setQunTixingView has just assigned the adapter.
				List<QunMember> tixingList = jsonaction
						.getQunMemberlistFromJson(msg.obj.toString());
				Log.i(TAG, "tixing=="+tixingList);
				mActivity.get().setQunTixingView(tixingList);
				if (mActivity.get().tixingAdapter != null) {
					mActivity.get().tixingAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}
	/**
	 * Field initialisers run in textual order, so this handler exists before onCreate starts any
	 * worker thread that posts to it.
	 */
	private MyHandlerClass myHandler = new MyHandlerClass(this);

	/**
	 * Refresh Header
	 */
	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {

		// No data is fetched. After 1000 ms the header is marked complete, and the toast code is
		// used only if that call returns true.
		mPullToRefreshView.postDelayed(new Runnable() {
			public void run() {
				Message msg = myHandler.obtainMessage();
				if (mPullToRefreshView.onHeaderRefreshComplete()) {
					msg.what = REFRESH_HEADER_OK;
				}
				// postDelayed runs this runnable on the main thread after 1000 ms. The message
				// follows 3000 ms later, without holding up the main thread.
				myHandler.sendMessageDelayed(msg, 3000);
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// Like onHeaderRefresh, this only completes the footer animation and fetches nothing.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message msg = myHandler.obtainMessage();
				// Same flow as the header refresh: a 1000 ms delay, then the message 3000 ms
				// later. A false completion leaves what as 0.
				if (mPullToRefreshView.onFooterRefreshComplete()) {
					// refresh last item
					msg.what = REFRESH_FOOTER_OK;
				}
				myHandler.sendMessageDelayed(msg, 3000);
			}
		}, 1000);
	}

	/**
	 * Handler subclass with an optional ListView and no handleMessage override, so any message
	 * sent to it gets Handler's default handling.
	 */
	public class MyHandler extends android.os.Handler {

		ListView list = null;

		public MyHandler() {
		}

		public MyHandler(ListView list) {
			this.list = list;
		}

		/**
		 * Binds the handler to the given Looper instead of the current thread's.
		 */
		public MyHandler(Looper L) {
			super(L);
		};
	}
}
