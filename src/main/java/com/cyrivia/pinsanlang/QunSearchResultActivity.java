/*
 * Searches group listings by keyword on a server, shows the hits in a list, and offers hot search
 * words as tags. onCreate reads the class and city from the starting intent, starts a thread that
 * fetches hot words for that class, and wires the search box, the two city radio buttons and list
 * clicks. Each server call runs on its own thread and posts a Message to Myhandler, which stops
 * the loading animation and updates views on the main thread. search_city is shared state: the
 * city buttons set it and each submitted search reads it. Tapping a result opens that group's
 * details and closes this screen.
 */
package com.cyrivia.pinsanlang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.DataAdpter.QunListAdapter;
import com.telmelio.bean.StringList;
import com.telmelio.json.jsonBiz;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.FlowLayout;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class QunSearchResultActivity extends BaseActivity {

	protected static final String TAG    = "MSG";
	
	private TextView pin_title,qun_result_txt;
	private FlowLayout search_suggestions;
	private LinearLayout hottitle_box;
	private RelativeLayout btn_navibk,result_title_box;
	private ListView qun_listview;
	private QunListAdapter qunListAdapter; 
	/**
	 * search_city holds either intent_city or the literal "ALL"; the radio listeners switch it and
	 * getSearchResultfromServer sends it with each query.
	 */
	private String search_city,login_id,intent_q_cls,intent_country,intent_city;
	public RadioButton rd_current_city, rd_all_city ;  

	/**
	 * Message.what codes the worker threads post to Myhandler; each fetch sends one code for an
	 * "EMPTY" reply and another for a reply carrying JSON.
	 */
	private final static int LOAD_DATA_FINISH = 10;
	private final static int LOAD_DATA = 20;
	private final static int LOAD_WORDDATA = 21;
	private final static int NO_DATA   = 30;
	private final static int NO_WORDDATA = 31;
	
	//loading Animation
	private MyAnimation loadProcess = new MyAnimation();
	private SearchView searchView = null;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("查找群"); 
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() 
{
		super.onPause();	 
		MobclickAgent.onPageEnd("查找群"); 
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qun_search_view);

		login_id = SharedPrefsUtil.getValue(this, "LOGIN_ID", "");
		
		Intent it = super.getIntent();	
	     // With no starting intent the search spans all cities, and intent_city and intent_q_cls
	     // stay null.
	     if(it != null)
	     {
	    	 getinputPara(it);
	    	 // Searches start scoped to the city passed in as Q_CITY.
	    	 search_city = intent_city;
	     }
	     else
	     {
	    	 Log.i(TAG, "get nothing = ");
	    	 search_city = "ALL";
	     }
		//加载等待loading
	     loadProcess.loadingInit(QunSearchResultActivity.this);
		//3.加载热门搜索词
	     Thread InitThread = new Thread(new loadHotwordInfo());
	     // The thread starts before the views below are found, but its reply is handled by
	     // Myhandler on this same main thread, which cannot run until onCreate returns, so the
	     // views are set by then.
	     InitThread.start(); 
		//4.初始化UI
		 btn_navibk          = (RelativeLayout)findViewById(R.id.navi_back_btn); 
		 result_title_box    = (RelativeLayout)findViewById(R.id.result_title_box); 
		 // The result header stays hidden until a LOAD_DATA reply shows it.
		 result_title_box.setVisibility(View.GONE);
		 search_suggestions  = (FlowLayout)findViewById(R.id.search_suggestions);
		 hottitle_box        = (LinearLayout)findViewById(R.id.hottitle_box); 
		 qun_listview        = (ListView)findViewById(R.id.qun_listview);   
		 // The adapter is attached to the list only when results arrive.
		 qunListAdapter      = new QunListAdapter(this);
		 pin_title           = (TextView)findViewById(R.id.pin_title);
		 qun_result_txt      = (TextView)findViewById(R.id.qun_result_txt);
		 rd_current_city     = (RadioButton)findViewById(R.id.city_btn1);
		 rd_all_city         = (RadioButton)findViewById(R.id.city_btn2);
		 searchView          = (SearchView)findViewById(R.id.search_view_id);
		 searchView.setSubmitButtonEnabled(true); 
		 //搜索框展开时是否显示提交按钮,可不加,false为不显示,true为显示,默认为false
		 searchView.setIconifiedByDefault(false); //设置搜索图标是否显示在搜索框内
		 searchView.setIconified(false);
		 // The view is expanded but unfocused, so the keyboard does not open on entry.
		 searchView.clearFocus();
		 pin_title.setText("搜索全部拼群");
		 String hintstring = "<font size=2 color = #999999>输入拼群关键词</font>";
		 // Html.fromHtml turns the font tag into styled grey hint text.
		 searchView.setQueryHint(Html.fromHtml(hintstring));
		
		 btn_navibkOnclickListener();
		 qun_listviewOnclickListener();
		 btn_CurrentCityOnclickListener();
		 btn_AllcityOnclickListener();
	    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			// 点击搜索按钮时按关键词向服务器查询
			@Override
			public boolean onQueryTextSubmit(String query){
				// The animation shown here is stopped by Myhandler when the reply arrives;
				// returning false lets the SearchView also run its default submit handling.
				loadProcess.loadingshow();
                getSearchResultfromServer(query);
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				// Text changes are only logged; nothing is fetched until submit.
				Log.d(TAG, "onQueryTextChange(), newText=" + newText);
		        return false;
			}
		});
	    // The submit button is turned off after the listener is set, so a query is sent through
	    // the keyboard's search action, which still reaches onQueryTextSubmit.
	    searchView.setSubmitButtonEnabled(false); //设置是否显示搜索框展开时的提交按钮
	}
	
	//触摸屏幕收起键盘
			@Override
			public boolean onTouchEvent(MotionEvent event) {		
				// Touches that no child view consumes reach the activity and close the keyboard.
				InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imeManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return super.onTouchEvent(event);}
			

			
			public void btn_navibkOnclickListener(){		
				btn_navibk.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//将窗口关闭
						finish();
					}});	
				
			}
			public void btn_CurrentCityOnclickListener(){		
				rd_current_city.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each city listener unchecks the other button itself to keep the two
						// exclusive; a click leaves this button checked, so searches are scoped to
						// intent_city.
						rd_all_city.setChecked(false);
				        if(rd_current_city.isChecked())
				        {
				        	 search_city = intent_city;		        		
				        }	
				        else
				        {
				        	search_city = "ALL";	
				        }
					}});	
				
			}
			
			public void btn_AllcityOnclickListener(){		
				rd_all_city.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Mirror of the current-city listener: a checked button here scopes
						// searches to "ALL".
						rd_current_city.setChecked(false);
						if(rd_all_city.isChecked())
						{
							search_city = "ALL";		        		
						}	
						else
						{
							search_city = intent_city;		        		
						}
					}});	
				
			}
			public void qun_listviewOnclickListener() {
				qun_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					 @Override
					 public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {		
					   
					 	Intent intent = new Intent();
						intent.setClass(QunSearchResultActivity.this, QunDetailsActivity.class);
						Bundle bundle = new Bundle();
						// The group id is read from the clicked row's icreate_qunid TextView, so
						// the row layout must contain that view.
						TextView tv_qunid = (TextView) v.findViewById(R.id.icreate_qunid);
                        String str_qunid = tv_qunid.getText().toString().trim();
					    // 添加要传递的值
			            bundle.putString("Q_ID",str_qunid);
			            Log.i(TAG,"str_qunid is "+str_qunid);	    
			            // 添加Bundle到Intent
			            intent.putExtras(bundle);
						startActivity(intent);
						// The search screen closes after starting the details screen, so back from
						// details skips these results.
						finish();

			}

				
			});	
		} 
			
		private void getinputPara(Intent it)
		{
	    	if(it != null)
	    	{
	    		intent_q_cls = it.getStringExtra("Q_CLS");
	    		// Country is fixed to "CN"; Q_CLS and Q_CITY are null when the extras are absent.
	    		intent_country = "CN";
	    		intent_city = it.getStringExtra("Q_CITY");	
	    	}
		}
		
		private void setHotword(String jsonstring)
		{
		    jsonBiz jsonaction = new jsonBiz();
	    	// Runs on the main thread from Myhandler; the JSON reply is parsed into items whose
	    	// getItem2 value is the word shown.
	    	List<StringList> wordsList = jsonaction.getStringListFromJson(jsonstring);	    	
	    	// An empty list hides the suggestion area.
	    	if(wordsList.size()>0)
	    	{
	    		for(int i=0;i<wordsList.size();i++)
	    		{
	    			Log.i(TAG,"worditem["+i+"]=="+wordsList.get(i).getItem2());
	    			// Copied into a final local so the click listener below can capture it.
	    			final String hotword_tag=wordsList.get(i).getItem2();
	    			//创建标签TextView
	    			 final TextView wordview=new TextView(this);
	    			 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	    					 LinearLayout.LayoutParams.WRAP_CONTENT, 
	    					 LinearLayout.LayoutParams.WRAP_CONTENT);	    					
	    					// Margins and padding are raw pixels, not dp.
	    					lp.setMargins(5, 0, 0, 10);
	    			wordview.setBackgroundResource(R.drawable.text_flowlayout_bk1);
	    			wordview.setTextSize(16); 
	    			wordview.setTextColor(Color.WHITE);
	    			wordview.setPadding(6, 6, 6, 6);
	    			wordview.setText(wordsList.get(i).getItem2().toString());
	    			
	    			wordview.setOnClickListener(new View.OnClickListener() {
	    				
	    				@Override
	    				public void onClick(View v) {	    			
	    					// Tapping a tag only toasts the word and changes its background; it
	    					// does not start a search.
	    					Toast.makeText(QunSearchResultActivity.this, hotword_tag, Toast.LENGTH_SHORT).show();
	    					wordview.setBackgroundResource(R.drawable.text_flowlayout_bk2);
	    				}
	    			});
	    			//加入mFlowLayout中
	    			search_suggestions.addView(wordview, lp);
	    		}
	    		search_suggestions.setVisibility(View.VISIBLE);  
	    	}
	    	else
	    		search_suggestions.setVisibility(View.GONE);
		}

		/**
		 * Runs off the main thread so the network call cannot block the UI; results travel back
		 * only through Myhandler.
		 */
		class loadHotwordInfo implements Runnable
		{
			@Override
			public void run() {
				Operaton opeDB = new Operaton();
				String result = opeDB.getHotwordFromServer("getSearchHotword",intent_q_cls);
				Log.i(TAG,"reruen is "+result);
				// The reply is compared directly, so getHotwordFromServer must not return null
				// here.
				if(result.equals("EMPTY"))
		            {
	            	Message msg = new Message();
	                  msg.what = NO_WORDDATA;
	            	QunSearchResultActivity.this.Myhandler.sendMessage(msg);
		            }
		            else 
		            {
	            	Message msg = new Message();
				    msg.what = LOAD_WORDDATA;
					msg.obj  = result;;
	            	QunSearchResultActivity.this.Myhandler.sendMessage(msg);
		            }
			}
		}

		private void getSearchResultfromServer(final String Keywords)
		{		  
			  new Thread(new Runnable() {			  
				   @Override
					public void run() {				
					   Operaton operaton = new Operaton();
					   // search_city is read when the thread runs, so a city change made just
					   // after submit can still apply.
					   String result = operaton.putQunInfoToServer("QunProcess",search_city,"7",Keywords);
						Log.i(TAG, "reruen is "+result);
						if(result.equals("EMPTY"))
						{
                        	Message msg = new Message();
							msg.what = NO_DATA;
							QunSearchResultActivity.this.Myhandler.sendMessage(msg);
						}
						else
						{
	                      	Message msg = new Message();
							msg.what = LOAD_DATA;
						    msg.obj  = result;;
							QunSearchResultActivity.this.Myhandler.sendMessage(msg);	    	
						}
					}
			   }).start(); 
		}	
		// 根据后台线程的结果更新界面
		Handler Myhandler = new Handler() {
		    // Created with the activity on the main thread, so handleMessage runs there and may
		    // touch views; every message stops the loading animation first, including hot-word
		    // replies.
		    @Override
		    public void handleMessage(Message msg) {
				loadProcess.loadingstop();
		        switch (msg.what) {
		            case LOAD_DATA_FINISH:
		            	if(qunListAdapter!=null)
		            	{qunListAdapter.notifyDataSetChanged();}
	            		Toast.makeText(QunSearchResultActivity.this, "数据加载完了", Toast.LENGTH_SHORT).show();
		                break;
		            case LOAD_DATA:
		            {	
		            	// A result replaces the hot-word area, then the list is cleared and
		            	// refilled from the JSON before the adapter is attached.
		            	search_suggestions.setVisibility(View.GONE);  
		            	hottitle_box.setVisibility(View.GONE);
		            	searchView.clearFocus();
		            	qunListAdapter.cleanlistView(qun_listview);
		            	qunListAdapter.setDatatoListview(msg.obj.toString());
		             	qun_listview.setAdapter(qunListAdapter); 
		            	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		            	// clearFocus alone does not close the keyboard, so it is hidden
		            	// explicitly, through the search view's window, as no view may hold focus now.
		            	imm.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏键盘
		            	result_title_box.setVisibility(View.VISIBLE); 
		            	// Focus moves to the now visible header so the search box does not take it
		            	// back.
		            	result_title_box.setFocusable(true);
		            	result_title_box.requestFocus();            	
		            	result_title_box.setFocusableInTouchMode(true);

		            	// The count comes from the adapter after loading; with 3 rows the number 3
		            	// sits between the two phrases.
		            	qun_result_txt.setText("为您搜索到"+qunListAdapter.getCount()+"符合条件的结果");
		                break;
		            }
		            case LOAD_WORDDATA:
		            	setHotword(msg.obj.toString());
		            	break;
		            // No match only shows a toast; earlier results and hot words stay as they
		            // were.
		            case NO_DATA:
	            		Toast.makeText(QunSearchResultActivity.this, "没有符合条件的数据", Toast.LENGTH_SHORT).show();
		                break;	                
		         }
		        super.handleMessage(msg);
		    }
		};
}
