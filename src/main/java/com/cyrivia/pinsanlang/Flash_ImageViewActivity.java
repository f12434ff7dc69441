/*
 * Shows a swipeable series of image pages chosen by the two codes passed in the starting Intent.
 * onCreate shows a loading indicator and starts a worker thread that asks the server through
 * Operaton, then posts either LOADED with the raw reply or NO_DATA to Myhandler on the UI thread.
 * For LOADED, the handler parses the reply into imagepageList and builds one page view per entry
 * for the pager. MyAdapter fills each page's image through AsyncImageLoader, which keeps soft
 * references keyed by URL, downloads misses on new threads and hands results back through a
 * Handler. The adapter's view list and imagepageList are indexed alike, so pager position i always
 * means entry i in both.
 */
package com.cyrivia.pinsanlang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.bean.Contant;
import com.telmelio.bean.ImagePage;
import com.telmelio.json.jsonBiz;
import com.telmelio.operation.Operaton;
import com.telmelio.viewUtils.MyAnimation;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

@SuppressLint("NewApi") 
public class Flash_ImageViewActivity extends BaseActivity {

	private ViewPager view_pager;
	private MyAdapter adapter;
	/**
	 * Shared by every page and callback, so it only ever holds the image view that was touched
	 * last.
	 */
	private ImageView image;
	private RelativeLayout btn_navibk;
	private LayoutInflater inflater;
	private TextView page_title; 
	private String titleName;
   /**
    * Reassigned on each loop pass in setImageData; afterwards it refers to the last page inflated.
    */
   private View item;
   
	/**
	 * Message codes for Myhandler; only LOADED carries a payload, the server reply in obj.
	 */
	private static final int LOADED = 10;
	private static final int NO_DATA = 11;
	private static final String TAG = "MSG";
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Flash广告"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Flash广告");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash_imageview_main);
		
		// Myhandler stops this indicator whichever message arrives, so it is cleared on both
		// outcomes.
		loadProcess.loadingInit(this,"加载中");
	    loadProcess.loadingshow();
		
		Intent it = super.getIntent();
		titleName = it.getStringExtra("PIN_CLS");
		page_title = (TextView)findViewById(R.id.page_title);
		Contant mycontant = new Contant();
		// PIN_CLS serves twice: its looked-up name becomes the page title, and it is sent with
		// FLASH_NO in the request below.
		String qunName = mycontant.getQunNameByCode(titleName);
		page_title.setText(qunName);

		btn_navibk = (RelativeLayout) findViewById(R.id.navi_back_btn);
		getImagePageData(it.getStringExtra("PIN_CLS"),it.getStringExtra("FLASH_NO"));
		btn_navibkListener();
	}

	public void btn_navibkListener() {
		btn_navibk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Flash_ImageViewActivity.this.finish();
			}
		});
	}

	/**
	 * Expects the same list that was stored in imagepageList, since MyAdapter reads image URLs
	 * from that field by position. An empty list gives a pager with no pages.
	 */
	private void setImageData(List<ImagePage> pageList){
		view_pager = (ViewPager) findViewById(R.id.view_pager);// 对应的viewPager
		List<View> mList = new ArrayList<View>();// 页面集合
		inflater = LayoutInflater.from(this);

		for (int i = 0; i < pageList.size(); i++) {
			// 每一页对应一个 flash_imageview_item 视图
			item = inflater.inflate(R.layout.flash_imageview_item, null);
			TextView title_text = (TextView) item.findViewById(R.id.text_title);
			TextView article_text;
			title_text.setText(pageList.get(i).getRemark().toString());
			int currentNo = i + 1;
			int totalNo = pageList.size();
			TextView textView = (TextView) item.findViewById(R.id.text_countno);
			// For example, the third of five pages shows "3/5".
			textView.setText(String.valueOf(currentNo)+"/"+totalNo);
			article_text = (TextView) item.findViewById(R.id.text_view);
			article_text.setText(pageList.get(i).getImg_txt());
			// 把信息view加载中View数组
			mList.add(item);
		}
		// 数据适配器
		 adapter = new MyAdapter(mList);
		// 绑定适配器
		view_pager.setAdapter(adapter);
		// 注册监听器
		view_pager.setOnPageChangeListener(new MyListener());
	}
	

	/**
	 * Pages are built once and kept in mList; instantiateItem and destroyItem only attach and
	 * detach them. A page that scrolls back in therefore keeps any image it has already loaded.
	 */
	private class MyAdapter extends PagerAdapter {
		private List<View> mList;
		private AsyncImageLoader asyncImageLoader;

		@Override
		public int getCount() {
			return mList.size();
		}

		public MyAdapter(List<View> mList) {
			this.mList = mList;
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view leaves the container but stays in mList for reuse.
			container.removeView(mList.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity is enough to match them.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			// On a cache hit the callback runs at once and the drawable is returned; on a miss
			// this returns null and the callback comes later on the UI thread.
			Drawable cachedImage = asyncImageLoader.loadDrawable(
					imagepageList.get(position).getImg_url().toString(),
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							View view = mList.get(position);
							image = (ImageView) view.findViewById(R.id.image);
							final LinearLayout loading_wait_box  = (LinearLayout) view.findViewById(R.id.loading_wait_box);
							// A failed download hides the image and leaves the loading box
							// showing.
							if (imageDrawable == null) {
								image.setVisibility(ImageView.GONE);
							} else {
								loading_wait_box.setVisibility(ImageView.GONE);
								image.setBackground(imageDrawable);
							}
							// The view is removed before it is added so it never has two parents.
							// addView throws if the child is already attached. A page the pager
							// has destroyed meanwhile stays out.
							if (mList.get(position).getParent() == container) {
								container.removeView(mList.get(position));
								container.addView(mList.get(position));
							}
						}
					});
			View view = mList.get(position);
			image = (ImageView) view.findViewById(R.id.image);
			// On a cache miss cachedImage is null, so the background stays empty until the
			// callback sets it.
			image.setBackground(cachedImage);
			// Removing first lets a page that is still attached be added again without addView
			// throwing.
			container.removeView(mList.get(position));
			container.addView(mList.get(position));
			return mList.get(position);
		}
	 
	}

	private class MyListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int position) {

		}

	}
	 /**
	  * Field initializers run before onCreate, so the indicator exists when onCreate first uses
	  * it.
	  */
	 private MyAnimation loadProcess = new MyAnimation();

	 private List<ImagePage> imagepageList =new ArrayList<ImagePage>();
	 Handler Myhandler = new Handler() {
	     @Override
	     public void handleMessage(Message msg) {
	    	 loadProcess.loadingstop();
	         super.handleMessage(msg);
	         switch (msg.what) {
	             case LOADED:
	            	 jsonBiz jsonaction = new jsonBiz();
	            	 // imagepageList is replaced wholesale by the parsed reply, which the adapter
	            	 // then reads.
	            	 imagepageList = jsonaction.getImagePageFromJson(msg.obj.toString());
	            	 setImageData(imagepageList);
	                break;
	             case NO_DATA:
	            	 Toast.makeText(Flash_ImageViewActivity.this,"没有符合条件的数据",Toast.LENGTH_SHORT).show();
	                 break;
	             default:
	                 break;
	         }
	     }
	 };
	 
 	/**
 	 * The network call runs off the UI thread. The reply must not be null, because equals is
 	 * called on it; the literal "EMPTY" selects NO_DATA.
 	 */
 	private void getImagePageData(final String qun_cls,final String flash_no) {
 		new Thread(new Runnable() {
 			public void run() {
 				Operaton operaton = new Operaton();
 				String result = operaton.getImagePageData("ImagePageProcess",qun_cls,flash_no);
 			    Log.i(TAG,"reruen is "+result);
 				if (result.equals("EMPTY")) {
 		            Message msg = new Message();
 		            msg.what=NO_DATA;
 		            Myhandler.sendMessage(msg);
 				} else {
 					Message msg = new Message();
 					msg.what = LOADED;
 					msg.obj = result;
 		            Myhandler.sendMessage(msg);
 				}

 			}

 		}).start();
 	}
 	
	 static class AsyncImageLoader {
		// SoftReference是软引用，是为了更好的为了系统回收变量
		// The download threads write it while the UI thread reads it, so it is synchronized.
		Map<String, SoftReference<Drawable>> imageCache;

		public AsyncImageLoader() {
			imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
		}

		public Drawable loadDrawable(final String imageUrl,
				final ImageCallback imageCallback) {
			// 如果缓存过就从缓存中取出数据
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = imageCache.get(imageUrl);
				Drawable drawable = softReference.get();
				if (drawable != null) {
					imageCallback.imageLoaded(drawable, imageUrl);
					return drawable;
				}
			}
			// This Handler binds to the thread calling loadDrawable, the UI thread here, so
			// imageLoaded runs there too.
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
				}
			};
			// 建立新一个新的线程下载图片
			new Thread() {
				@Override
				public void run() {
					Drawable drawable = loadImageFromUrl(imageUrl);
					// A failed download caches a reference to null, so later lookups miss and
					// download again.
					imageCache.put(imageUrl, new SoftReference<Drawable>(
							drawable));
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}.start();
			return null;
		}

		public Drawable loadImageFromUrl(String url) {
			Drawable d = null;
			/* 一般来说有http get跟http post两种,这里只讨论get */
			/* HttpClient对象用来执行HttpUriRequest */
			HttpClient httpClient = new DefaultHttpClient();
			try {
				httpClient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
				HttpGet httpGet = new HttpGet(url);
				HttpResponse response;
				response = httpClient.execute(httpGet);

				/* 若也为OK时,取得返回的资料 */
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					/* 取得相应之Entity */
					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent();
					// Stays null if the response is not 200 or the stream cannot be decoded.
					d = Drawable.createFromStream(is, "src");
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closes the connection with its response stream.
				httpClient.getConnectionManager().shutdown();
			}
			// Null after any non-OK status or caught exception; the callback treats null as a
			// failed load.
			return d;
		}

		public interface ImageCallback {
			public void imageLoaded(Drawable imageDrawable, String imageUrl);
		}

		public void clearCache() {
			if (imageCache.size() > 0) {
				imageCache.clear();
			}
		}
	}
	 
	 
	 
}
