/*
 * Runs a screen for writing a post with a title, up to 180 characters of body text with inline
 * emoticon images, and attached pictures, then sending it to a server. onCreate reads the login id
 * from shared preferences and the circle code from the launching intent, then wires every button
 * and grid. Pictures come from the gallery (request 0) or the camera (request 1) and return
 * through onActivityResult, which puts a file path at the front of gridDatas; that list is shared
 * by the picture grid's adapter and the upload thread. Submitting validates the fields, uploads
 * each picture and posts JSON on a worker thread, then hands the outcome to myhandler on the main
 * thread, which either returns to the topic list or shows a failure toast.
 */
package com.cyrivia.pinsanlang;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.text.Html.ImageGetter;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.bean.Contant;
import com.telmelio.bean.LyqMsg;
import com.telmelio.json.jsonBiz;
import com.telmelio.network.SharedPrefsUtil;
import com.telmelio.operation.Operaton;
import com.telmelio.sendmsgutils.Base64;
import com.telmelio.sendmsgutils.ImageBean;
import com.telmelio.sendmsgutils.faceAdapter;
import com.telmelio.sendmsgutils.imageAdapter;
import com.telmelio.sendmsgutils.myEditText;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SendMsgLyqActivity extends BaseActivity {

	private static final String TAG = "MSG";
	/**
	 * Request flag for postMsgtoServer; LYQ_POST is the only value its switch handles, so any
	 * other flag yields an empty reply.
	 */
	private static final int LYQ_POST = 1;
	private static final int QUN_POST = 2;

	private myEditText medit;
	private EditText sendedit,sendeditTitle;
	private RelativeLayout Img_naviback;
	private ScrollView mScrollView;
	private GridView faceGridview, imgGridview;
	private ImageView btn_addFace, btn_addImg;
	private Button btn_sendMsg;
	private faceAdapter mAdapter;
	/**
	 * JPEG bytes of the most recent camera shot, overwritten by each new shot.
	 */
	private byte[] mCameraContent;

	/**
	 * lyq_code comes from the "LYQ_CODE" intent extra; it is put into the post and passed back to
	 * the topic screen by returnBk.
	 */
	private String user_id,lyq_code; // 用户ID
	private TextView tv_quan_title,tv_text_limit;
	
	private MyAnimation loadProcess = new MyAnimation();
	private final int MAXCOUNT = 4;
	private int CURRENT_TIME = 0;
	
	private Editable.Factory mEditableFactory = Editable.Factory.getInstance();
	/**
	 * Picture file paths shown in imgGridview, newest first because both result branches insert at
	 * index 0; the submit thread reads this same list.
	 */
	private ArrayList<String> gridDatas = new ArrayList<String>();
	private ArrayList<ImageBean> upLoadImages = new ArrayList<ImageBean>();
	private Handler mHandler = new Handler();
	/**
	 * Built over the gridDatas list itself, so every add or remove must be followed by
	 * notifyDataSetChanged for the grid to match.
	 */
	BaseAdapter Imgadapter;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("驴友圈发帖");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("驴友圈发帖");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_msg_lyq);

		// An empty string is used when no login id has been saved.
		user_id = SharedPrefsUtil.getValue(SendMsgLyqActivity.this, "LOGIN_ID", "");
		lyq_code = super.getIntent().getStringExtra("LYQ_CODE");
		mAdapter = new faceAdapter(SendMsgLyqActivity.this);
		Log.i(TAG, "user_id++-" + user_id);

		Img_naviback = (RelativeLayout) findViewById(R.id.lyq_sendmsg_bk_btn);
		tv_quan_title = (TextView) findViewById(R.id.lyq_sendmsg_title);
		Contant mycontant = new Contant();
		String lyqName = mycontant.getLyqNameByCode(lyq_code);
		tv_quan_title.setText("发帖: " + lyqName);
		tv_text_limit = (TextView) findViewById(R.id.tv_text_limit);

		sendeditTitle = (EditText) findViewById(R.id.sendedit_title);
		sendedit = (EditText) findViewById(R.id.sendedit);
		// The length filter caps typed or pasted body text at 180 characters, the same limit the
		// text watcher below counts against.
		sendedit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(180) });
		mScrollView = (ScrollView) findViewById(R.id.scroll);
		btn_sendMsg = (Button) findViewById(R.id.sendmsg_submit);
		btn_addFace = (ImageView) findViewById(R.id.sendmsg_face);
		btn_addImg = (ImageView) findViewById(R.id.sendmsg_addimg);

		faceGridview = (GridView) findViewById(R.id.start_grid);
		faceGridview.setAdapter(mAdapter);
		faceGridview.setOnItemClickListener(facelistener);
		faceGridview.setVisibility(View.GONE);

		imgGridview = (GridView) findViewById(R.id.msg_photo_gridview);
		Imgadapter = new imageAdapter(SendMsgLyqActivity.this,gridDatas);
		imgGridview.setAdapter(Imgadapter);
		imgGridview.setOnItemLongClickListener(new OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Long-pressing a picture removes its path at that position; returning false
				// leaves the long press unconsumed.
				SendMsgLyqActivity.this.gridDatas.remove(position);//移除数据
				SendMsgLyqActivity.this.Imgadapter.notifyDataSetChanged();
				return false;
			}
		});
		imgGridview.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					// A hint toast appears on every touch-down; returning false lets the grid
					// still scroll and receive long presses.
					Toast.makeText(SendMsgLyqActivity.this, "长按可删除图片", Toast.LENGTH_SHORT).show();
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					
				}
				return false;
			}
		});
		
		sendedit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scroll to the bottom is posted 100 ms later instead of running at once, so
				// it happens after the current click has been handled.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}, 100);
			}
		});
		sendedit.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				boolean flag = false;
				// Shows how many characters remain: 30 characters gives "150" in black with the
				// send button visible, while any length over 180 shows "-180" in red and hides the
				// send button.
				String mText = sendedit.getText().toString();
				int len = mText.length();
				if (len <= 180) {
					len = 180 - len;
					tv_text_limit.setTextColor(Color.BLACK);
					if(btn_sendMsg.getVisibility() == View.GONE){
						btn_sendMsg.setVisibility(View.VISIBLE);
					}
				} else {
					len = 180;
					tv_text_limit.setTextColor(Color.RED);
					if(btn_sendMsg.getVisibility() == View.VISIBLE){
						btn_sendMsg.setVisibility(View.GONE);
					}
					flag = true;
				}
				tv_text_limit.setText(flag?"-"+len:String.valueOf(len));
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		Img_naviback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				returnBk();
			}
		});
		//添加表情
		btn_addFace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgGridview.setVisibility(View.GONE);
				// The soft keyboard is closed against the body field's window before the emoticon
				// grid is made visible.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sendedit.getWindowToken(), 0);
				faceGridview.setVisibility(View.VISIBLE);
			}
		});
		//启动相机从图库取图片
		btn_addImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				faceGridview.setVisibility(View.GONE);
				imgGridview.setVisibility(View.VISIBLE);
				final CharSequence[] items = { "相册", "拍照" };
				AlertDialog dlg = new AlertDialog.Builder(SendMsgLyqActivity.this)
						.setTitle("选择图片")
						.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								// Choice 1 is the camera (request code 1) and choice 0 is the
								// picker (request code 0); these codes select the branch in
								// onActivityResult.
								if (item == 1) {
									Intent getImageByCamera = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									startActivityForResult(getImageByCamera,1);
								} else {
									Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
									getImage.addCategory(Intent.CATEGORY_OPENABLE);
									getImage.setType("image/jpeg");
									startActivityForResult(getImage, 0);
								}
							}
						}).create();
				dlg.show();
			}
		});
		//发帖
		btn_sendMsg.setOnClickListener(new SubmitOnclick());

	}
	private void returnBk(){
		//返回
		Intent intent2 = new Intent();
		// Opens the topic list for the same circle code, then finish removes this screen from the
		// back stack.
		intent2.setClass(this, LyqTopicActivity.class);
		Bundle bundle = new Bundle();
	    bundle.putString("LYQ_CODE", lyq_code);
		intent2.putExtras(bundle);
		startActivity(intent2);
		// 设置转场动画
		overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
		getContentResolver();
		if (requestCode == 0) {
				// 取消选择时没有返回数据
				if (intent == null || intent.getData() == null) {
					return;
				}
				//取得选择的URI
				Uri selectedImage = intent.getData();
				//设置要查询的字段
				String [] filePathColumn = {MediaStore.Images.Media.DATA};

				if(filePathColumn.length > 0){
					Log.i(TAG, "file length---" + filePathColumn.length);
					Log.i(TAG, "filePathcol---" + filePathColumn.toString());
					// A provider may answer no cursor, no row or no file path; then there is no picture.
					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					String picturePath = null;
					if (cursor != null) {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						// getColumnIndex returns -1 when the provider has no such column, so the
						// path is read only when the column exists and a first row is present.
						if (cursor.moveToFirst() && columnIndex >= 0) {
							picturePath = cursor.getString(columnIndex);
						}
						Log.i(TAG, "columnIndex---" + columnIndex);
						Log.i(TAG, "picturePath---" + picturePath);
						//释放
						cursor.close();
					}
					if (picturePath == null) {
						Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
						return;
					}
					//  数据源中加入路径
					gridDatas.add(0,picturePath);
					Log.i(TAG, "data size---" + gridDatas.size());
					Log.i(TAG, "data get---" + gridDatas.get(0));
					//刷新
					Imgadapter.notifyDataSetChanged();
					
				}else{
					Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
				}

		} else if (requestCode == 1) {
			// 相机获取图片，转为JPEG字节数据
			try {
				super.onActivityResult(requestCode, resultCode, intent);
				// Without an output location the camera result carries a small bitmap under
				// "data"; if the intent or its extras is null, the exception is caught below and
				// nothing is added.
				Bitmap myBitmap = (Bitmap) intent.getExtras().get("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The bitmap is re-encoded as JPEG at quality 100 and saved to the cache directory
				// under a millisecond-timestamp name, so the grid and uploader can treat it like a
				// gallery file path.
				myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				mCameraContent = baos.toByteArray();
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
	/**
	 * Inserts the span at the cursor, puts the edited text back into the field and moves the
	 * cursor just past what was inserted.
	 */
	private void insertImg2EditText(SpannableString ss) {
		Editable et = sendedit.getText();
		int start = sendedit.getSelectionStart();
		et.insert(start, ss);
		sendedit.setText(et);
		sendedit.setSelection(start + ss.length());
		Log.i("MSG", "Img2Edit-->" + sendedit.getText().toString());
	}
	private String getInputHTMLtext(EditText inputText){
		// Converts the spanned body to HTML, so each emoticon ImageSpan is written as an img tag
		// whose src is the resource id it was created from.
		Editable et = mEditableFactory.newEditable(inputText.getText());       
		String htmlStr = Html.toHtml(et);
		// Only literal "<p>" and "</p>" tags are removed; other markup stays in the string sent to
		// the server.
		htmlStr = htmlStr.replace("<p>", "");
		htmlStr = htmlStr.replace("</p>", "");
        return htmlStr;		
	}
	private ImageGetter imageGetter = new ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// The source is the resource id string written by facelistener; a non-numeric source
			// would throw NumberFormatException.
			int id = Integer.parseInt(source);
			// 根据资源id获得图片
			Drawable d = getResources().getDrawable(id);
			// Bounds are set to the drawable's natural size so the span takes up that much space
			// in the line.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};
	/*
	 * 将图片以ImageSpan的形式插入
	 */
	private SpannableString getBitmapMime(Bitmap pic, Uri uri) {
		// The span covers the whole path string, so the text reads as the path while only the
		// bitmap is drawn.
		String path = uri.getPath();
		// 为字符串建一个SpannableString对象
		SpannableString spanstring = new SpannableString(path);
		// 建立ImageSpan
		ImageSpan span = new ImageSpan(this, pic);
		// 用ImageSpan对象替换路径文本
		spanstring.setSpan(span, 0, path.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanstring;
	}
	/*
	 * 点击表情时获取图标
	 */
	AdapterView.OnItemClickListener facelistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The grid position indexes faceAdapter.express to get the emoticon's drawable
			// resource id.
			int clickedImageId = faceAdapter.express[position];
			faceGridview.setVisibility(View.GONE);
			//利用Html标签将表情字符串转化成Spanned
			CharSequence cs = Html.fromHtml("<img src='" + clickedImageId + "'/>", imageGetter, null);
			sendedit.append(cs);
		}
	};

	/*
	 * Bitmap图片缩放
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		Bitmap BitmapOrg = bitmap;
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;

		// Separate x and y factors stretch to exactly w by h: a 200x100 bitmap with w=100, h=100
		// gives factors 0.5 and 1.0 and a 100x100 result.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,height, matrix, true);

		return resizedBitmap;
	}
	private String postMsgtoServer(int PAGE_FLG,String return_urls) {
		// 定义待发出的消息对象
		Operaton sendJSON = new Operaton();
		String result = "";
		switch (PAGE_FLG) {
		case LYQ_POST:
			String i_post_id ="";
			String i_poster_id =user_id;
			// Only the poster id, circle code, title, HTML body and the picture URL list in the
			// remark carry data; "POSTER", "0" and "1" are fixed values and the rest are left
			// empty.
			String i_original_post_id = "POSTER";
			String i_lvq_code = lyq_code;
			String i_lyq_title = sendeditTitle.getText().toString();
			String i_lyq_info = getInputHTMLtext(sendedit);
			String i_clicked= "0";
			String i_msgflg= "1";
			String i_cre_time= "";
			String i_upd_time= "";
			String i_remark= return_urls;
			String i_poster_img= "";
			String i_poster_name= "";
			String i_pinglun= "";
			LyqMsg msginfo = new LyqMsg(i_post_id,
					i_poster_id, i_original_post_id,
				    i_lvq_code, i_lyq_title,
				    i_lyq_info, i_clicked,
				    i_msgflg, i_cre_time,
				    i_upd_time, i_remark,
				    i_poster_img, i_poster_name, i_pinglun);

			String jsonString = jsonBiz.putLyqMsgDataToJson(msginfo); // 将LyqMsg类型数据转换成JSON格式字符串；
			Log.i(TAG, "jsonString==" + jsonString);
			// Sends the JSON under the "MsgProcess" target with action "LYQ_POST" and returns the
			// server's reply string.
			result = sendJSON.putMsgInfoToServer("MsgProcess","LYQ_POST", jsonString); // 将JSON格式字符串放入待发送的消息
			break;

		}
		return result;
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and may touch views.
	 */
	Handler myhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String msgobj = msg.obj.toString();
			SendMsgLyqActivity.this.loadProcess.loadingstop();
			// Only the exact string "SUCESS" set by the submit thread counts as success; anything
			// else shows the failure toast.
			if(msgobj.equals("SUCESS")){
				Toast.makeText(SendMsgLyqActivity.this, "发布成功",Toast.LENGTH_SHORT).show();
				// Result code 100 is set before returnBk finishes the activity.
				SendMsgLyqActivity.this.setResult(100);
				returnBk();
			}else{
				Toast.makeText(SendMsgLyqActivity.this, "发布失败",Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
		
	};
	private class SubmitOnclick implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Title is checked before the body, and trimming makes whitespace-only input count as
			// empty.
			if (sendeditTitle.getText().toString().trim().length() == 0) {
				sendeditTitle.requestFocus();
				sendeditTitle.setError("还没输入发帖标题哦");
			} else if (sendedit.getText().toString().trim().length() == 0) {
				sendedit.requestFocus();
				sendedit.setError("还没输入发帖内容哦");
			} else {
				// The loading indicator is shown on the main thread before the work starts and is
				// stopped by myhandler.
				SendMsgLyqActivity.this.loadProcess.loadingInit(
						SendMsgLyqActivity.this, "发布中...");
				SendMsgLyqActivity.this.loadProcess.loadingshow();
				new Thread(new Runnable() {
					public void run() {
						Log.i(TAG, "imagelist===" + gridDatas.size());
						String img_urlList = "";
						boolean img_failed = false;
						Operaton uploadfile = new Operaton();
						if (gridDatas.size() > 0){
							// Clearing first keeps repeated submits from piling up entries from an
							// earlier attempt.
							upLoadImages.clear();
							for(int index = 0; index<gridDatas.size();index++){
								try {
									ImageBean imageBean = new ImageBean();
									// Reads the whole picture file into a Base64 string in memory;
									// an IOException here or in the upload marks the post as
									// failed.
									imageBean.setPath(Base64.encodeFromFile(gridDatas.get(index)));
									upLoadImages.add(imageBean);
									Log.i(TAG, "image[" + index + "]==" + gridDatas.get(index));
									// Each upload result is appended after a "##" separator, so
									// two images give "##url1##url2". A picture that cannot be
									// read or uploaded fails the post, so none is left out.
									String return_URLpath = uploadfile.uploadCompressImg("/" + gridDatas.get(index), "Pinsanlang/ImgReciver");
									img_urlList = img_urlList + "##" + return_URLpath;
								} catch (IOException e) {
									e.printStackTrace();
									img_failed = true;
								}
							}
						}
						
						// When any picture failed, postMsgtoServer is skipped and the empty reply
						// reports failure.
						String post_result = img_failed ? "" : postMsgtoServer(SendMsgLyqActivity.LYQ_POST,img_urlList);
						Message msg = new Message();
						// Any non-empty server reply counts as success; an empty string, including
						// the one for an unhandled flag or a failed picture, counts as failure.
						if (!post_result.equals("") && post_result.length() != 0) {
							msg.obj = "SUCESS";
						} else {
							msg.obj = "FILDED";
						}

						try {
							// The result is delivered to the handler no sooner than three seconds
							// after the upload and post finish.
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						myhandler.sendMessage(msg);
					}
				}).start();
			}
		}
	}
}
