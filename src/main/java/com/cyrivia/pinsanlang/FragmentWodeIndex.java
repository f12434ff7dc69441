/*
 * Builds a profile menu screen in a support Fragment. On the first view creation it inflates one
 * layout, keeps it for reuse, and binds a photo, name and sentence plus a set of rows that each
 * open another activity. Every onCreateView reads the login id and the TUANDUI_COUNT value from
 * shared preferences, refreshes a shared badge, shows a loading indicator and starts a worker
 * thread. The worker, loadiWodeInfo, fetches the user record from the server and posts either
 * LOADED with the JSON string or NO_DATA to MyhandlerClass. The handler stops the indicator and,
 * for LOADED, calls initViewData to fill the header. onDestroyView detaches the kept view so the
 * next onCreateView can attach it again.
 */
package com.cyrivia.pinsanlang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.telmelio.viewUtils.BadgeView;
import com.telmelio.viewUtils.CircleImageView;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class FragmentWodeIndex extends Fragment {
    private View nullview;
    private String login_id;

    /**
     * Message codes that the worker thread puts in msg.what and MyhandlerClass switches on; they
     * only need to differ from each other.
     */
    private final static int LOADED = 10;
    private final static int NO_DATA = 20;
    /**
     * Built with the fragment, so the no-argument Handler constructor binds it to the Looper of
     * the thread that constructs the fragment; messages sent from the worker thread are handled
     * there, where views may be touched.
     */
    private MyhandlerClass Myhandler = new MyhandlerClass(this);
    private static final String TAG = "MSG";
    /**
     * One indicator per fragment, started in onCreateView and stopped by the handler, onStop and
     * onDestroyView, so it closes on whichever of these comes first.
     */
    private MyAnimation loadProcess = new MyAnimation();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animDisplayListener = new AnimateDisplayListener();
    DisplayImageOptions options;

    private View myview;

    private RelativeLayout wode1_account;

    private RelativeLayout wode1_profile;
    private RelativeLayout wode2_dengji;
    private RelativeLayout wode3_dongtai;
    private RelativeLayout wode4_liebiao;
    private RelativeLayout wode5_fabu;
    private RelativeLayout wode6_shoucang;
    private RelativeLayout wode7_alarm;
    private RelativeLayout wode8_setting;

    private ImageView wode_bkimg;
    private CircleImageView wode_face;
    private LinearLayout box_pinyoutuandui;
    private TextView wode_name;
    private TextView wode_sentence;
    private LinearLayout wode_sentencebox;

    public void onResume(){
        super.onResume();
        // Starts the page under the same name that onPause ends, so the analytics agent can pair
        // the two calls.
        MobclickAgent.onPageStart("MainScreen");
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //解决多次重复绑定的问题
        nullview = inflater.inflate(R.layout.view_null, container, false);
        // Read again on every view creation, with an empty string as the default; the click
        // handlers and the worker thread read this field, so they see the value from the latest
        // onCreateView.
        login_id = SharedPrefsUtil.getValue(this.getActivity(), "LOGIN_ID", "");
        // The layout is inflated and its views looked up only once per fragment instance; later
        // calls reuse myview, which onDestroyView has already detached from its old parent.
        if(myview == null){
            myview = inflater.inflate(R.layout.wode_main_new, container, false);
            wode_bkimg = (ImageView) myview.findViewById(R.id.wode_bkimg);
            wode_face = (CircleImageView) myview.findViewById(R.id.wode_face);
            box_pinyoutuandui = (LinearLayout)  myview.findViewById(R.id.box_pinyoutuandui);
            wode_name = (TextView) myview.findViewById(R.id.wode_name);
            wode_sentence = (TextView) myview.findViewById(R.id.wode_sentence);
            wode1_account = (RelativeLayout) myview.findViewById(R.id.wode_account_btn);
            wode_sentencebox = (LinearLayout) myview.findViewById(R.id.wode_sentencebox);
            wode1_profile = (RelativeLayout) myview.findViewById(R.id.wode_profile);

            wode2_dengji = (RelativeLayout) myview.findViewById(R.id.wode_dengji);
            wode3_dongtai = (RelativeLayout) myview.findViewById(R.id.wode_dongtai);
            wode4_liebiao = (RelativeLayout) myview.findViewById(R.id.wode_liebibao);

            wode5_fabu = (RelativeLayout) myview.findViewById(R.id.wode_fabu);
            wode6_shoucang = (RelativeLayout) myview.findViewById(R.id.wode_shoucang);
            wode7_alarm = (RelativeLayout) myview.findViewById(R.id.wode_alarm);

            wode8_setting = (RelativeLayout) myview.findViewById(R.id.wode_setting);

            // Clearing the shared badge here forces a new BadgeView below, bound to the freshly
            // inflated box.
            Contant.WodeTuandui = null;
        }
        // The badge is a static shared object, created again for each newly inflated
        // box_pinyoutuandui. Because myview is reused, that box is still the one on screen. Only
        // the styling and count are refreshed here.
        if(Contant.WodeTuandui == null){
            Contant.WodeTuandui = new BadgeView(getActivity(), box_pinyoutuandui);
        }
        Contant.WodeTuandui.setTextSize(10);
        Contant.WodeTuandui.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        Contant.WodeTuandui.setBadgeMargin(5, 7);
        // With a stored count of 3, the badge text is " 3 " and it is shown; a missing or zero
        // value hides the badge.
        if(SharedPrefsUtil.getValue(this.getActivity(), "TUANDUI_COUNT", 0) > 0){
            Contant.WodeTuandui.setText(" " + String.valueOf(SharedPrefsUtil.getValue(this.getActivity(), "TUANDUI_COUNT", 0)) + " ");
            Contant.WodeTuandui.show(true);
        }else{
            Contant.WodeTuandui.hide(true);
        }

        // Each view creation starts one indicator and one new fetch thread, and the reply comes
        // back through Myhandler.
        loadProcess.loadingInit(this.getActivity(), "加载中...");
        loadProcess.loadingshow();
        Thread InitThread = new Thread(new loadiWodeInfo());
        InitThread.start();
        // These listeners are set again on every call, each replacing the one set on the same view
        // before. Every one except the settings row passes login_id to the activity it opens.
        wode_face.setOnClickListener(new View.OnClickListener() {         //设置按钮的响应事件。
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Wode00AccountActivity.class);
                intent.putExtra("LOGIN_ID", login_id);
                startActivity(intent);
            }
        });
        wode1_profile.setOnClickListener(new View.OnClickListener() {         //设置按钮的响应事件。
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Wode01PersonActivity.class);
                intent.putExtra("LOGIN_ID", login_id);
                startActivity(intent);
            }
        });
        // Opens the same activity as the wode1_profile row.
        wode_sentencebox.setOnClickListener(new View.OnClickListener() {         //设置按钮的响应事件。
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Wode01PersonActivity.class);
                intent.putExtra("LOGIN_ID", login_id);
                startActivity(intent);
            }
        });
        wode2_dengji.setOnClickListener(new View.OnClickListener() {         //设置按钮的响应事件。
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Wode02LevelActivity.class);
                intent.putExtra("LOGIN_ID", login_id);
                startActivity(intent);
            }
        });
        wode3_dongtai.setOnClickListener(new View.OnClickListener() {         //设置按钮的响应事件。
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Wode03DongtaiActivity.class);
                intent.putExtra("LOGIN_ID", login_id);
                startActivity(intent);
            }
        });
        wode4_liebiao.setOnClickListener(new View.OnClickListener() {         //设置按钮的响应事件。
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Wode04FriendMainActivity.class);
                intent.putExtra("LOGIN_ID", login_id);
                startActivity(intent);
            }
        });

        wode5_fabu.setOnClickListener(new View.OnClickListener() {         //设置按钮的响应事件。
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Wode05FabuActivity.class);
                intent.putExtra("LOGIN_ID", login_id);
                startActivity(intent);
            }
        });
        wode6_shoucang.setOnClickListener(new View.OnClickListener() {         //设置按钮的响应事件。
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Wode06ShoucangActivity.class);
                intent.putExtra("LOGIN_ID", login_id);
                startActivity(intent);
            }
        });
        wode7_alarm.setOnClickListener(new View.OnClickListener() {         //设置按钮的响应事件。
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Wode07TipsActivity.class);
                intent.putExtra("LOGIN_ID", login_id);
                startActivity(intent);
            }
        });
        wode8_setting.setOnClickListener(new View.OnClickListener() {         //设置按钮的响应事件。
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Wode08SettingActivity.class);
                startActivity(intent);
            }
        });


        return myview;
    }

    @Override public void onStop() {
        super.onStop();
        Log.i(TAG, "onstop...out");
        // Stopping here closes the indicator if the user leaves before the server reply arrives.
        loadProcess.loadingstop();
    }

    /**Called when the Fragments UI is
     being destroyed*/
    public void onDestroyView() {
        super.onDestroyView();
        loadProcess.loadingstop();
        // The kept view is then removed from its parent, so the next onCreateView can return the
        // same view into a new container, since a view can have only one parent.
        Log.i(TAG, "destroy...out");
        ((ViewGroup) myview.getParent()).removeView(myview);
    }



    /**
     * Runs on the handler's thread when a LOADED message arrives: jsonBiz turns the server string
     * into a UserInfo, and the header views are filled from it.
     */
    private void initViewData(String jsonstring){
        jsonBiz jsonaction = new jsonBiz();
        UserInfo mInfo = jsonaction.getUserInfoFromJson(jsonstring);
        Log.i(TAG, "username" + mInfo.getUsername());
        Log.i(TAG, "userimg" + mInfo.getPhoto());
        wode_face.setBorderWidth(3);
        // A photo URL that is blank after trimming falls back to the bundled drawable; otherwise
        // ImageLoader loads it asynchronously into the circle view, using options and the animated
        // display listener.
        if(mInfo.getPhoto().trim().length() > 0){
            imageLoader.displayImage(mInfo.getPhoto(), wode_face, options, animDisplayListener);
        }else{
            wode_face.setImageResource(R.drawable.mm1);
        }

        wode_name.setText(mInfo.getUsername());
        wode_sentence.setText(mInfo.getSentence());
    }

    /**
     * Static and holding only a weak reference, so a message still waiting in the queue does not
     * keep a destroyed fragment alive.
     */
    private static class MyhandlerClass extends Handler{
        private WeakReference<FragmentWodeIndex> mActivity;
        public MyhandlerClass(FragmentWodeIndex mActivity) {

            this.mActivity = new WeakReference<FragmentWodeIndex>(mActivity);        }

        public void handleMessage(Message msg){
            // The indicator is stopped before the switch, so it closes for LOADED, NO_DATA and any
            // other message. A reply for a fragment gone or off its activity is dropped.
            if (mActivity.get() == null || mActivity.get().getActivity() == null) {
                return;
            }
            mActivity.get().loadProcess.loadingstop();
            super.handleMessage(msg);
            switch (msg.what) {
                case LOADED:
                    // msg.obj carries the raw server string that loadiWodeInfo placed there.
                    mActivity.get().initViewData(msg.obj.toString());
                    break;
                case NO_DATA:
                    Toast.makeText(mActivity.get().getActivity(), "没有符合条件的数据", Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
        }
    }

    /**
     * A non-static inner class, so it reads login_id and Myhandler of the fragment that started
     * it; run blocks on the server call away from the main thread.
     */
    class loadiWodeInfo implements Runnable{
        public void run(){
            Operaton opeDB = new Operaton();
            String result = opeDB.getUserInfoFromServer("UserProcess","GETINFO_BYUID",login_id);
            // The exact reply "EMPTY" marks a missing record and maps to NO_DATA; any other string
            // is passed on unchanged as JSON.
            if (result.equals("EMPTY")){
                // obtainMessage takes a pooled Message already targeted at Myhandler; the other
                // branch builds a new Message, and sendMessage handles both the same way.
                Message msg = Myhandler.obtainMessage();
                msg.what = NO_DATA;
                Myhandler.sendMessage(msg);
            }else {
                Message msg = new Message();
                msg.what = LOADED;
                msg.obj = result;
                Myhandler.sendMessage(msg);
            }
        }
    }
}
