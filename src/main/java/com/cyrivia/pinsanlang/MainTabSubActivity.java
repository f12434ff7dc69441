/*
 * Shows a translucent overlay of five category buttons. Each button starts MainTabActivity with
 * fixed extras: the stored login id, a category code, country CN, a fixed city, FROM_INDEX true
 * and a SCREEN_CODE from 1 to 5. In MainTabActivity.getinputPara those codes fall to the default
 * branch, so the receiving screen takes the Q_CITY extra but sets its own Q_CLS of F_ALL. A touch
 * that no view consumes closes the overlay.
 */
package com.cyrivia.pinsanlang;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telmelio.network.SharedPrefsUtil;
import com.umeng.analytics.MobclickAgent;

public class MainTabSubActivity extends Activity implements View.OnClickListener {

    private RelativeLayout subMenubox; // 子菜单
    private ImageView subMenu_Pinxianlu;
    private ImageView subMenu_Pinfan;
    private ImageView subMenu_Pinfang;
    private ImageView subMenu_Pinwan;
    private ImageView subMenu_Pinche;

    private String login_id;

    private RelativeLayout mainlayout;

    /**
     * SCREEN_CODE values sent with each button; only 1 to 5 appear in the intents below.
     */
    private int F_PXL = 1;
    private int F_PFN = 2;
    private int F_PWN = 3;
    private int F_PFG = 4;
    private int F_PCH = 5;
    private int F_SYS = 6;

    private int F_LYQ = 7; //驴友圈

    ProgressDialog proDialog;

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing starts here and ends in onPause under the same page name.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_submenu);

        // An empty string when no login has been stored; forwarded unchanged as the LOGIN_ID
        // extra.
        login_id = SharedPrefsUtil.getValue(MainTabSubActivity.this, "LOGIN_ID", "");

        subMenubox = (RelativeLayout) findViewById(R.id.popup_submenu);
        subMenubox.setVisibility(View.VISIBLE);
        // An alpha of 180 out of 255 leaves the submenu background about 71% opaque, so the screen
        // behind shows through.
        subMenubox.getBackground().setAlpha(180);

        mainlayout = (RelativeLayout) findViewById(R.id.popup_main);

        // initView must run before the listeners below, because they use the image views it looks
        // up.
        initView();

        // Clicks inside the box are consumed here with a hint, so they never reach onTouchEvent
        // and do not close the overlay.
        subMenubox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();
            }
        });

        subMenu_Pinxianlu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The five button handlers differ only in the Q_CLS and SCREEN_CODE pair; the
                // other extras are the same.
                Intent intent = new Intent(MainTabSubActivity.this, MainTabActivity.class);
                intent.putExtra("LOGIN_ID", login_id);
                intent.putExtra("Q_CLS", "F_PXL");
                intent.putExtra("Q_COUNTRY", "CN");
                intent.putExtra("Q_CITY", "大理");
                intent.putExtra("SCREEN_CODE", F_PXL);
                intent.putExtra("FROM_INDEX", true);
                startActivity(intent);
            }
        });
        subMenu_Pinfan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainTabSubActivity.this, MainTabActivity.class);
                intent.putExtra("LOGIN_ID", login_id);
                intent.putExtra("Q_CLS", "F_PFN");
                intent.putExtra("Q_COUNTRY", "CN");
                intent.putExtra("Q_CITY", "大理");
                intent.putExtra("SCREEN_CODE", F_PFN);
                intent.putExtra("FROM_INDEX", true);
                startActivity(intent);
            }
        });
        subMenu_Pinwan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainTabSubActivity.this, MainTabActivity.class);
                intent.putExtra("LOGIN_ID", login_id);
                intent.putExtra("Q_CLS", "F_PWN");
                intent.putExtra("Q_COUNTRY", "CN");
                intent.putExtra("Q_CITY", "大理");
                intent.putExtra("SCREEN_CODE", F_PWN);
                intent.putExtra("FROM_INDEX", true);
                startActivity(intent);
            }
        });
        subMenu_Pinfang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainTabSubActivity.this, MainTabActivity.class);
                intent.putExtra("LOGIN_ID", login_id);
                intent.putExtra("Q_CLS", "F_PFG");
                intent.putExtra("Q_COUNTRY", "CN");
                intent.putExtra("Q_CITY", "大理");
                intent.putExtra("SCREEN_CODE", F_PFG);
                intent.putExtra("FROM_INDEX", true);
                startActivity(intent);
            }
        });
        subMenu_Pinche.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainTabSubActivity.this, MainTabActivity.class);
                intent.putExtra("LOGIN_ID", login_id);
                intent.putExtra("Q_CLS", "F_PCH");
                intent.putExtra("Q_COUNTRY", "CN");
                intent.putExtra("Q_CITY", "大理");
                intent.putExtra("SCREEN_CODE", F_PCH);
                intent.putExtra("FROM_INDEX", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Looks up the five buttons and sets their selector images; the fields stay null until this
     * runs.
     */
    private void initView() {
        subMenu_Pinfan = (ImageView) findViewById(R.id.submenu_pinfan);
        subMenu_Pinfang = (ImageView) findViewById(R.id.submenu_pinfang);
        subMenu_Pinxianlu = (ImageView) findViewById(R.id.submenu_pinxianlu);
        subMenu_Pinwan = (ImageView) findViewById(R.id.submenu_pinwan);
        subMenu_Pinche = (ImageView) findViewById(R.id.submenu_pinche);

        subMenu_Pinfan.setImageResource(R.drawable.tanchukuang_selector_pinfan);
        subMenu_Pinfang.setImageResource(R.drawable.tanchukuang_selector_pinfang);
        subMenu_Pinxianlu.setImageResource(R.drawable.tanchukuang_selector_pinxianlu);
        subMenu_Pinwan.setImageResource(R.drawable.tanchukuang_selector_pinwan);
        subMenu_Pinche.setImageResource(R.drawable.tanchukuang_selector_pinche);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

}
