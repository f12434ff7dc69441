/*
 * Lets the user compose a "晒" post with text, a city and up to a grid of attached pictures, then
 * publishes it to the server. Pictures come from the gallery or the camera through
 * onActivityResult; both paths end as file paths prepended to gridDatas, which the grid adapter
 * displays and long-click removes from. On submit, a worker thread uploads each path, joins the
 * returned URLs, and passes them to postMsgtoServer, which wraps everything in a ShaiMsg JSON. The
 * server reply travels back to the UI thread through myhandler, which closes the screen only when
 * the reply is exactly "SUCESS".
 */
package com.cyrivia.pinsanlang;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.bean.ShaiMsg;
import com.telmelio.json.jsonBiz;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.sendmsgutils.Base64;
import com.telmelio.sendmsgutils.ImageBean;
import com.telmelio.sendmsgutils.imageAdapter;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class SendMsgShaiActivity extends BaseActivity {

	private RelativeLayout Img_naviback;
	private TextView tv_quan_title, tv_text_limit;
	private EditText sendedit;
	private Button btn_sendMsg;
	private ImageView btn_addImg,shai_city;
	private GridView imgGridview;
	private EditText sendFriends,sendLocation;
	private imageAdapter Imgadapter;
	private String shai_title,shai_code,login_id;
	/**
	 * Progress dialog shown from submit until myhandler receives the server reply.
	 */
	private MyAnimation loadProcess= new MyAnimation();
	// 拍照得到的图片数据
	private byte[] mCameraContent;
	
	/**
	 * Request kind for postMsgtoServer; only SHAI_POST is handled there, so any other value yields
	 * an empty result.
	 */
	private static final int SHAI_POST=1;
	private static final int QUN_POST=2;
	
	private final int MAXCOUNT = 4;
	private int CURRENT_TIME = 0;
	@SuppressWarnings("deprecation")
	private Editable.Factory mEditableFactory = Editable.Factory.getInstance();
	// 图片路径集合
	private ArrayList<String> gridDatas = new ArrayList<String>();
	/**
	 * Base64 copies of each attached picture, cleared and rebuilt on every submit.
	 */
	private ArrayList<ImageBean> upLoadImages = new ArrayList<ImageBean>();

	private static final String TAG = "MSG";
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("晒发帖");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("晒发帖");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// The adapter is created in onCreate, so this guard only matters if onStop runs before
		// that.
		if(Imgadapter!=null)
		{	
			Imgadapter.imageLoader.stop();
		}
		Log.i(TAG, "get in onstop...");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_msg_woyaoshai);
		login_id= SharedPrefsUtil.getValue(this, "LOGIN_ID", "");
	
		Intent it=super.getIntent();
		shai_code=it.getStringExtra("SHAI_CODE");
		shai_title=it.getStringExtra("SHAI_TITLE");
				
		//getWidget
		Img_naviback = (RelativeLayout) findViewById(R.id.navi_back_btn);
		tv_quan_title = (TextView) findViewById(R.id.shai_post_title);
		tv_quan_title.setText("我要晒: " + shai_title);

		tv_text_limit = (TextView) findViewById(R.id.tv_text_limit);
		sendedit = (EditText) findViewById(R.id.shai_post_edit);
		sendFriends = (EditText) findViewById(R.id.shai_post_friends);
		sendLocation =(EditText)findViewById(R.id.shai_post_location);
		shai_city=(ImageView)findViewById(R.id.shai_city);
		btn_sendMsg = (Button) findViewById(R.id.shai_submit);
		btn_addImg = (ImageView) findViewById(R.id.sendmsg_addimg);
		imgGridview = (GridView) findViewById(R.id.msg_photo_gridview);
		Imgadapter =new imageAdapter(this,gridDatas);
		imgGridview.setAdapter(Imgadapter);
		imgGridview.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					Toast.makeText(SendMsgShaiActivity.this, "长按可删除图片", Toast.LENGTH_SHORT).show();
				}
				else{
					event.getAction();
				}
				// Returning false leaves the event unconsumed, so the grid still sees the press
				// and can fire the long-click delete below.
				return false;
			}
		});
		//长按删除
		imgGridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions map into gridDatas directly, the list the adapter was built on; newest
				// pictures sit at index 0.
				gridDatas.remove(position);
				Imgadapter.notifyDataSetChanged();
				return false;
			}
		});
		//输入框输入字数判断
		sendedit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String mText = sendedit.getText().toString();
				int len = mText.length();
				// Remaining characters from a 140 limit: 100 typed shows "40"; 150 typed gives 150
				// - 140 = 10, shown red as "-10", and hides the send button until the text is
				// shortened.
				int mCurrentWordsNum = 140 - len;
				boolean flg = false;
				if (len > 140) {
					mCurrentWordsNum = len - 140;
					tv_text_limit.setTextColor(Color.RED);
					if (btn_sendMsg.getVisibility() == View.VISIBLE) {
						btn_sendMsg.setVisibility(View.GONE);

					}
					flg = true;
				} else {
					tv_text_limit.setTextColor(Color.BLACK);
					if (btn_sendMsg.getVisibility() == View.GONE) {
						btn_sendMsg.setVisibility(View.VISIBLE);
					}
					flg = false;
				}

				tv_text_limit.setText(flg ? "-" + mCurrentWordsNum : ""
						+ mCurrentWordsNum);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
				
		//返回
		Img_naviback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//添加图片
		btn_addImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				imgGridview.setVisibility(View.VISIBLE);
				final CharSequence[] items = { "相册", "拍照" };

				AlertDialog dlg = new AlertDialog.Builder(
						SendMsgShaiActivity.this).setTitle("选择图片")
						.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								// 这里item是根据选择的方式，
								// 在items数组里面定义了两种方式，拍照的下标为1所以就调用相机，
								// items的第一个就是图库选择方式
								if (item == 1) {
									Intent getImageByCamera = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									startActivityForResult(getImageByCamera, 1);
								} else {
									Intent getImage = new Intent(
											Intent.ACTION_GET_CONTENT);
									getImage.addCategory(Intent.CATEGORY_OPENABLE);
									getImage.setType("image/jpeg");
									startActivityForResult(getImage, 0);
								}
							}
						}).create();
				dlg.show();
			}
		});
		//发送消息
		btn_sendMsg.setOnClickListener(new SubmitOnclick());
		//选择位置
		shai_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SendMsgShaiActivity.this,CityLocate1Activity.class);
				  intent.putExtra("ITEM_ID",500);
				  intent.putExtra("ITEM_CONTENT", "");
				  // Request code 500; the city screen's answer is matched in onActivityResult by
				  // its result code 500 and its "CITY" extra.
				  startActivityForResult(intent, 500);
				  overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out); 
			}
		});						
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		getContentResolver();
		//城市选择回调
		if(resultCode== 500)
		{
			sendLocation.setText(intent.getStringExtra("CITY"));
		}
		//相册回调
		if (requestCode == 0 && intent != null) {
			Uri selectedImage = intent.getData();
			// Asks the media provider for the DATA column, which holds the picture's file-system
			// path rather than its content URI.
			String[] filePathcol={MediaStore.Images.Media.DATA};
			if (filePathcol.length > 0){
				Log.i(TAG, "file length---"+filePathcol.length);
				Log.i(TAG, "filePathcol---"+filePathcol.toString());
				Cursor cursor=getContentResolver().
								query(selectedImage,filePathcol,null,null,null);
				// A provider may answer no cursor, no row or no file path; then there is no picture.
				if (cursor == null || !cursor.moveToFirst()) {
					if (cursor != null) cursor.close();
					Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// The path, not the bitmap, is what is kept: it is later read again for Base64
				// encoding and upload.
				int columnIndex=cursor.getColumnIndex(filePathcol[0]);
				String picturePath=cursor.getString(columnIndex);
				if (picturePath == null) {
					cursor.close();
					Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
					return;
				}
				File file = new File(picturePath);
				//根据文件取得bitmap
				FileInputStream fis;
				try {
					fis = new FileInputStream(file);
					Bitmap orgbmp=BitmapFactory.decodeStream(fis);
					//生成缩小的bitmap
					resizeImage(orgbmp);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				Log.i(TAG, "columnIndex---"+columnIndex);
				Log.i(TAG, "picturePath---"+picturePath);
				cursor.close();
				// Inserted at the front, so the newest picture appears first in the grid.
				gridDatas.add(0, picturePath);
				Log.i(TAG, "data size---"+gridDatas.size());
				Log.i(TAG, "data get---"+gridDatas.get(0));
				Imgadapter.notifyDataSetChanged();
				
			}else{
				Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 1) {
			try {
				// 获得图片
				super.onActivityResult(requestCode, resultCode, intent);
				// Without an output URI, the camera returns only a small bitmap in the "data"
				// extra. Its JPEG bytes are written to a file in the cache directory, whose path
				// joins gridDatas as a gallery picture's does. If the capture is cancelled and the
				// intent is null, the exception is caught and nothing is stored.
				Bitmap myBitmap = (Bitmap) intent.getExtras().get("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				mCameraContent = baos.toByteArray();
				// The file name is the current time in milliseconds, so separate captures get
				// separate files in the cache directory.
				File photo = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
				FileOutputStream fos = new FileOutputStream(photo);
				fos.write(mCameraContent);
				fos.close();
				gridDatas.add(0, photo.getPath());
				Imgadapter.notifyDataSetChanged();
				} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//把数据插入EditText
		private void insertImg2EditText(SpannableString ss) {
			Editable et = sendedit.getText();
			int start = sendedit.getSelectionStart();
			et.insert(start, ss);
			sendedit.setText(et);
			sendedit.setSelection(start + ss.length());
			//打印编辑框的值
			Log.i(TAG, "Img2Edit-->"+sendedit.getText().toString());
		}
		
			// 将输入内容转换为HTML文本
			private String getInputHTMLtext(EditText inputText){
				String htmlStr;
				// Copies the text into a fresh Editable so the HTML conversion works on a snapshot
				// of the field's spans.
				Editable et = mEditableFactory.newEditable(inputText.getText());
			    // Html.toHtml wraps paragraphs in p tags; stripping them leaves inline markup
			    // only.
			    htmlStr=Html.toHtml(et).replace("<p>", "").replace("</p>", "");
			    return htmlStr;
			} 
			//ImageGetter用于解析图片的drawable
			@SuppressWarnings("deprecation")
			private Html.ImageGetter imageGetter = new Html.ImageGetter() {
				//根据id 拿图
				@Override
				public Drawable getDrawable(String source) {
					int id = Integer.parseInt(source);
					Drawable d = getResources().getDrawable(id);
					// A drawable with no bounds draws nothing, so bounds are set to its own
					// intrinsic size.
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
					return d;
				}
			};
		
			//从Uri返回ImageSpan
			private SpannableString getBitmapMime(Bitmap pic,Uri uri){
				String path = uri.getPath();
				// The span covers the whole path text, so the path is drawn as the picture instead
				// of as letters.
				SpannableString spanstring = new SpannableString(path);// 通过path来插入一个文件名
				ImageSpan span = new ImageSpan(this, pic);// 通过图片建立一个ImageSpan对象
				spanstring.setSpan(span, 0, path.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 将此ImageSpan对象添加到SpannableString对象中
				return spanstring;
			}
			
			// 将bitmap的宽高缩小一半
			public static Bitmap resizeImage(Bitmap bitmap) {
				
				 // 这个参数是要转换的bitmap图片
				 Bitmap BitmapOrg = bitmap;
				 int width = BitmapOrg.getWidth();
				 int height = BitmapOrg.getHeight();
				 int newWidth = width / 2;
				 int newHeight = height / 2;
				 float scaleWidth = ((float) newWidth) / width;
				 float scaleHeight = ((float) newHeight) / height;
				 Matrix matrix = new Matrix();
				 matrix.postScale(scaleWidth, scaleHeight);
				 // Filter true smooths the scaled pixels; the source bitmap is left untouched and
				 // a new one is returned.
				 Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
				 return resizedBitmap;
				}
			
			//发布消息
			private String postMsgtoServer(int PAGE_FLG,String return_urls){
					String result="";
					Operaton sendJSON=new Operaton();
					switch(PAGE_FLG)
					{
						case SHAI_POST:
							String post_id="";
							// Most fields are left empty, to be filled in by the server; only the
							// poster, type, category, text, friends, location and picture URLs
							// carry values.
							String poster_id=login_id;
							String poster_name="";
							String original_post_id="POSTER";
							String post_flg="1";
							String qun_cls=shai_code;
							String post_info=sendedit.getText().toString();
							String friendname=sendFriends.getText().toString();
							String location=sendLocation.getText().toString();
							String dianzan_count="";
							String zhuanfa_count="";
							String pinglun_count="";
							String cre_time="";
							String upd_time="";
							// remark1 carries the joined upload URLs, for example "##urlA##urlB"
							// for two pictures, or "" when none were attached.
							String  remark1=return_urls;
							String poster_img="";
							ShaiMsg msginfo=new ShaiMsg(
									post_id, poster_id, poster_name, post_flg, original_post_id, qun_cls, 
									post_info, friendname, location, dianzan_count, zhuanfa_count, pinglun_count,
									cre_time, upd_time, remark1, poster_img
							);
							String jsonString=jsonBiz.putShaiMsgDataToJson(msginfo);
							// The returned string is what myhandler compares with "SUCESS".
							result=sendJSON.putMsgInfoToServer("MsgProcess", "SHAI_POST", jsonString);			 
							break;
					}
							return result;
			}
			
/**
 * Validates the form, then does the uploads and the post on a background thread so the UI thread
 * never blocks on the network.
 */
private class  SubmitOnclick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// 检测输入地点，否则报错
			if (sendLocation.getText().toString().trim().length() == 0) {
				sendLocation.requestFocus();
				sendLocation.setError("还没输入拼地名哦");
				
			// 检测输入晒的内容否则报错
			} else if (sendedit.getText().toString().trim().length() == 0) {
				sendedit.requestFocus();
				sendedit.setError("还没输入晒的内容哦");
			} else {
				loadProcess.loadingInit(SendMsgShaiActivity.this, "发布中...");
				loadProcess.loadingshow();
				// 发布
				// 先检测图片是否为空，非空则上传图片，并返回地址字符串
				// 将消息，地址，图片网络地址 发送至服务器
				new Thread(new Runnable (){
					public void run() {
						Log.i(TAG, "imagelist===" + gridDatas.size());
						String img_urlList = "";
						Operaton uploadfile = new Operaton();
						// With no pictures the loop is skipped and the post is sent with an empty
						// URL list.
						if (gridDatas.size() > 0) {
							upLoadImages.clear();
							for (int i = 0; i < gridDatas.size(); i++) {
								try {
									ImageBean imageBean = new ImageBean();
									imageBean.setPath(Base64.encodeFromFile(gridDatas.get(i)));
									upLoadImages.add(imageBean);
									Log.i(TAG, "image[" + i + "]=="
											+ gridDatas.get(i));
									File file = new File("/"+gridDatas.get(i));
									// 上传图片
									String return_URLpath = uploadfile.uploadFile(
											file, "Pinsanlang/ImgReciver");
									// Each URL is prefixed with "##", so the list starts with the
									// separator; an image whose upload throws IOException is left
									// out of the list and the loop continues.
									img_urlList += "##" + return_URLpath;

								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						// 此时的img_urlList已经形成
						// 发布消息
						String post_result = postMsgtoServer(SHAI_POST, img_urlList);
						//对返回的消息进行处理
						Message msg = new Message();
						msg.obj=post_result;
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						myhandler.sendMessage(msg);
					}
				}).start();		
			}
		}}
	
	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * handleMessage runs on the UI thread and may touch views.
	 */
	Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadProcess.loadingstop();
			// Only the exact reply "SUCESS" counts as success; any other string, including an
			// empty one, shows the failure toast and keeps the screen open for another try.
			if (msg.obj.toString().equals("SUCESS")) {
				Toast.makeText(SendMsgShaiActivity.this, "发布成功", Toast.LENGTH_SHORT)
						.show();
				// Result code 1 tells the caller that a post was published.
				setResult(1);
				finish();
			} else {
				// 没成功弹出失败
				Toast.makeText(SendMsgShaiActivity.this, "发布失败",
						Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	};

	
}
