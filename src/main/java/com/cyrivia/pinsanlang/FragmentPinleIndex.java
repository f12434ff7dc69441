/*
 * Builds the home screen as a fragment whose inflated view is kept in a field and reused each time
 * the fragment's view is recreated. onCreateView reads the stored login id, wires click and scroll
 * listeners, loads bundled images and sets up a badge kept in a shared static field, then shows a
 * registration prompt when the id is "1" or otherwise refreshes the badge from the pending push
 * message list. Each tappable box starts another activity, mostly MainTabActivity with SCREEN_CODE
 * and Q_CLS extras. Scrolling moves the icon strip between two containers so it stays pinned at
 * the top.
 */
package com.cyrivia.pinsanlang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.push.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.telmelio.bean.Contant;
import com.telmelio.mainmenu.MyDialog;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.viewUtils.BadgeView;
import com.telmelio.viewUtils.FloatScrollView;
import com.umeng.analytics.MobclickAgent;

public class FragmentPinleIndex extends Fragment implements FloatScrollView.OnScrollListener,View.OnClickListener {
	private static final String TAG = "APP";
	private RelativeLayout tixingbtn_box;
	
	private UILApplication mainApp;  
	private String login_id;
	private View myview;
	private View nullview;
	private BitmapUtils bitmapUtils;
	private FloatScrollView myScrollView;
	/**
	 * Set to the bottom edge of top_imgbox once the window has focus; onScroll only logs it and
	 * uses a fixed threshold instead.
	 */
	private int pinBoxLayoutTop;
	private RelativeLayout ico_box1,ico_box2,ico_box3,ico_box4,ico_box5;
	private RelativeLayout top_imgbox,shai_imgbox,lvq_imgbox;
	private LinearLayout icoboxlist;
	private LinearLayout qun_leftbottombox;
	private LinearLayout qun_righttopbox;
	private LinearLayout qun_rightbottombox;
	private ImageView top_img,left_img,righttop_img,rightbottom_img,shai_img,lyq_img;
	private LinearLayout top_icobox1,top_icobox2;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
 
	/**
	 * Forwards to the activity's handler first; the position is read only on gaining focus,
	 * because a view's getBottom is zero until layout has run.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		getActivity().onWindowFocusChanged(hasFocus);
		if(hasFocus==true){
			// 这里就要用到windowFocus了
			pinBoxLayoutTop=top_imgbox.getBottom();
		}
	}
	
	@SuppressLint("NewApi") @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {
		//核对登陆
		mainApp = (UILApplication)getActivity().getApplication();
		login_id=SharedPrefsUtil.getValue(getActivity(), "LOGIN_ID", "");
		nullview=inflater.inflate(R.layout.view_null, container, false);
		// The view is inflated and looked up only once; later calls reuse it, which works because
		// onDestroyView detaches it from its old container. Clearing the static badge here makes
		// setBadgePoint build a new badge anchored to this new view's button.
		if(myview==null)
		{
			myview=inflater.inflate(R.layout.index_main_new, container, false);
			initView();
			Contant.IndexTopRightbadge = null;
		}
		// These run on every call, including for a reused view; setting a listener again just
		// replaces the previous one.
		setItemOnclickListener();
		setBadgePoint();
		//登录判断。如果进来就是没注册的，就显示欢迎对话框。
		if(login_id.equals("1"))
		{
			showWelcomeDialog("嗨,拼三郎欢迎你,想要和更多小伙伴互动,赶紧注册吧");
		}else{//请求接收通知到日光灯上。
			// In this branch the badge count has just been set by setBadgePoint and is set again
			// from the same push list size.
			Utils.updatePointerByReply(getActivity(), Utils.pushMsgList.size());
		}
        return myview;  
    }
	
	@Override
	public void onDestroyView() {
	    // After the superclass call the cached view is removed from its parent, since Android
	    // refuses to add a view that already has a parent when onCreateView returns it next time.
	    super.onDestroyView();
	    ((ViewGroup)myview.getParent()).removeView(myview);
        // The image loader is dropped here and a new one is created by setBadgePoint on the next
        // onCreateView.
        bitmapUtils = null; 
        System.gc();
	}
	
	//初始化变量
	private void initView() 
	{
		// Every lookup searches myview, so this must run after inflation and before
		// setItemOnclickListener and setBadgePoint, which use these fields.
		top_imgbox=(RelativeLayout) myview.findViewById(R.id.top_imgbox);
		top_icobox1=(LinearLayout) myview.findViewById(R.id.top_icobox1);
		top_icobox2=(LinearLayout) myview.findViewById(R.id.top_icobox2);
		icoboxlist=(LinearLayout) myview.findViewById(R.id.icoboxlist);
		myScrollView=(FloatScrollView) myview.findViewById(R.id.myScrollView);
		tixingbtn_box=(RelativeLayout)myview.findViewById(R.id.tixingbtn_box);
		ico_box1=(RelativeLayout)myview.findViewById(R.id.ico_box1);
		ico_box2=(RelativeLayout)myview.findViewById(R.id.ico_box2);
		ico_box3=(RelativeLayout)myview.findViewById(R.id.ico_box3);
		ico_box4=(RelativeLayout)myview.findViewById(R.id.ico_box4);
		ico_box5=(RelativeLayout)myview.findViewById(R.id.ico_box5);
		qun_leftbottombox=(LinearLayout) myview.findViewById(R.id.qun_leftbottombox);
		qun_righttopbox=(LinearLayout) myview.findViewById(R.id.qun_righttopbox);
		qun_rightbottombox=(LinearLayout) myview.findViewById(R.id.qun_rightbottombox); 
		top_img=(ImageView)myview.findViewById(R.id.top_img);
		left_img=(ImageView)myview.findViewById(R.id.qun_img1);
		righttop_img=(ImageView)myview.findViewById(R.id.qun_img2);
		rightbottom_img=(ImageView)myview.findViewById(R.id.qun_img3);
		shai_img=(ImageView)myview.findViewById(R.id.shai_img);
		lyq_img=(ImageView)myview.findViewById(R.id.lyq_img);
		shai_imgbox=(RelativeLayout)myview.findViewById(R.id.shai_imgbox);
		lvq_imgbox=(RelativeLayout)myview.findViewById(R.id.lvq_imgbox);	
	}
	
	//绑定OnClickListener
	private void setItemOnclickListener() 
	{
		tixingbtn_box.setOnClickListener(this);
		myScrollView.setOnScrollListener(this);
		ico_box1.setOnClickListener(this);
		ico_box2.setOnClickListener(this);
		ico_box3.setOnClickListener(this);
		ico_box4.setOnClickListener(this);
		ico_box5.setOnClickListener(this);
		qun_leftbottombox.setOnClickListener(this);
		qun_righttopbox.setOnClickListener(this);
		qun_rightbottombox.setOnClickListener(this);
		shai_imgbox.setOnClickListener(this);
		lvq_imgbox.setOnClickListener(this);
	}
	
	/**
	 * The badge lives in a shared static field and is built only while that field is null, which
	 * a newly inflated view sets. Later calls reuse the badge anchored to that view's tixingbtn_box.
	 */
	private void setBadgePoint(){
		if(Contant.IndexTopRightbadge==null){
			Contant.IndexTopRightbadge = new BadgeView(getActivity(), tixingbtn_box);  
		 	Contant.IndexTopRightbadge.setTextSize(10);
		 	Contant.IndexTopRightbadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		 	Contant.IndexTopRightbadge.setBadgeMargin(5, 5);
		}
		// Shows the number of entries in the push message list on the badge.
		Utils.updatePointerByReply(getActivity(), Utils.pushMsgList.size());
		
		//设置图片
		bitmapUtils=new BitmapUtils(getActivity());
    	bitmapUtils.display(top_img, "assets/img/index_topimg.jpg");
    	bitmapUtils.display(left_img, "assets/img/hotpin.jpg");
    	bitmapUtils.display(righttop_img, "assets/img/hotpin2.jpg");
    	bitmapUtils.display(rightbottom_img, "assets/img/hotpin3.jpg");
    	bitmapUtils.display(shai_img, "assets/img/index_shaiyishai.jpg");
    	bitmapUtils.display(lyq_img, "assets/img/index_lvyouquan.jpg");
	}
	
	private void showWelcomeDialog(String tipMsg){
		final MyDialog dialog1 = new MyDialog(getActivity(),
				R.layout.psl_dialog, R.style.Theme_dialog);
		// The text and buttons are filled in after show(); both buttons dismiss the dialog first.
		dialog1.show();
		//设置提示语
		TextView sanlang_msg=(TextView) dialog1.findViewById(R.id.tip_msg);
		sanlang_msg.setText(tipMsg);
		//设置Button
		Button cancel_btn=(Button) dialog1.findViewById(R.id.dialog_button_cancel); 
		Button ok_btn=(Button) dialog1.findViewById(R.id.dialog_button_ok); 
		ok_btn.setText("先逛逛");
		ok_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		cancel_btn.setText("现在注册");
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog1.dismiss();
				// Only the cancel button, labelled for registering now, leaves the screen; the ok
				// button just closes the prompt.
				Intent intent = new Intent(getActivity(),
						RegisterStep1Activity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
		    }
		});
	}

	/**------button响应事件------**/
	public void onClick(View v) 
	{
		Intent intent=null;
		// The five icon boxes all open MainTabActivity with SCREEN_CODE 15 and differ only in
		// Q_CLS; an id not listed falls to default and does nothing.
		switch(v.getId())
		{
			case R.id.tixingbtn_box:
				//跳转到我的页面
				intent = new Intent(getActivity(),Wode09MyDongtaiActivity.class);
				intent.putExtra("SCREEN_CODE", 4);
				intent.putExtra("Q_CLS", "F_PFG");
				startActivity(intent);
				break;
			case R.id.ico_box1:
				intent = new Intent(getActivity(),MainTabActivity.class);
				intent.putExtra("SCREEN_CODE", 15);
				intent.putExtra("Q_CLS", "F_PFG");
				startActivity(intent);
				break;
			case R.id.ico_box2:
				intent = new Intent(getActivity(),MainTabActivity.class);
				intent.putExtra("SCREEN_CODE", 15);
				intent.putExtra("Q_CLS", "F_PFN");
				startActivity(intent);
				break;
			case R.id.ico_box3:
				intent = new Intent(getActivity(),MainTabActivity.class);
				intent.putExtra("SCREEN_CODE", 15);
				intent.putExtra("Q_CLS", "F_PXL");
				startActivity(intent);
				break;
			case R.id.ico_box4:
				intent = new Intent(getActivity(),MainTabActivity.class);
				intent.putExtra("SCREEN_CODE", 15);
				intent.putExtra("Q_CLS", "F_PCH");
				startActivity(intent);
				break;
			case R.id.ico_box5:
				intent = new Intent(getActivity(),MainTabActivity.class);
				intent.putExtra("SCREEN_CODE", 15);
				intent.putExtra("Q_CLS", "F_PWN");
				startActivity(intent);
				break;
			case R.id.qun_leftbottombox 	://首页左边的跳转
				//直接跳转到北京的页面
				intent = new Intent(getActivity(),MainTabActivity.class);
				intent.putExtra("SCREEN_CODE", 15);
				intent.putExtra("Q_CLS", "F_PWN");
				intent.putExtra("Q_CITY", "北京");
				intent.putExtra("FROM_INDEX", true);
				startActivity(intent);
				break;
			case R.id.qun_righttopbox	:
				//跳转到国外群那个位置
				intent = new Intent(getActivity(),IndexWorldCityActivity.class);
				startActivity(intent);
				break;
			case R.id.qun_rightbottombox:
				//跳转到国内群那个位置
				intent = new Intent(getActivity(),IndexChinaCityActivity.class);
				startActivity(intent);
				break;
			case R.id.shai_imgbox	:
				// Started as an activity with startActivity, since the class extends BaseActivity.
				intent = new Intent(getActivity(),FragmentShaiIndex.class);
				startActivity(intent);
				break;
			case R.id.lvq_imgbox	:
				// Same SCREEN_CODE 7 and Q_CLS "F_LYQ" as the travel-circle link on the post list
				// screen.
				intent = new Intent(getActivity(),MainTabActivity.class);
				intent.putExtra("SCREEN_CODE", 7);
				intent.putExtra("Q_CLS", "F_LYQ");
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	
	//监听ScrollView，滚过一定位置后把图标栏移到顶部
	public void onScroll(int scrollY) {
		Log.i(TAG, "top="+pinBoxLayoutTop);
		Log.i(TAG, "scrollY="+scrollY);
		// Uses a fixed 140 pixels of scroll: at scrollY 139 the strip stays in top_icobox2, at 140
		// it moves to top_icobox1.
		if(scrollY>=140){
			//如果现在是顶层的话，就加载到top上
			if(icoboxlist.getParent()!=top_icobox1){
				top_icobox2.removeView(icoboxlist);
				top_icobox1.addView(icoboxlist);
			}	
		}else{
			if(icoboxlist.getParent()!=top_icobox2){
				top_icobox1.removeView(icoboxlist);
				top_icobox2.addView(icoboxlist);
			}
		} 
	}
	
}
