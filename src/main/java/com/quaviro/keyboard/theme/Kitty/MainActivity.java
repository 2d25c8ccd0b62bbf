package com.quaviro.keyboard.theme.Kitty;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.quaviro.keyboard.theme.adapter.OnlineThemeAdapter;
import com.quaviro.keyboard.theme.bean.OnlineThemeFromServer;
import com.quaviro.keyboard.theme.bean.OnlineThemeInfo;
import com.quaviro.keyboard.theme.constant.AppConstants;
import com.quaviro.keyboard.theme.utils.ImageLoaderUtil;
import com.quaviro.keyboard.theme.utils.Util;
import com.quaviro.keyboard.theme.view.CirclePageIndicator;
import com.quaviro.keyboard.theme.view.ConfirmDialog;
import com.quaviro.keyboard.theme.view.JazzyViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.midenix.adsdk.AdsListener;
import com.midenix.adsdk.AdsManager;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Theme showcase screen. The layout, ads and views are built only after the initialization
 * parameters request finishes, so lifecycle callbacks check isInited first.
 */
public class MainActivity extends Activity {
	private Button mApplyButton;
	private String mNewThemeManagerActivityName;
	private String mNewThemeApplyIntentExtraName;
	private String mNewKeyboardPkgName;
	private ConfirmDialog mDialog;
	private Activity mActivity;
	private ImageViewAdapter mImageViewAdapter;
	private JazzyViewPager mJazzViewPager;
	private AdsManager mAdsManager;
	private StartAppAd startAppAd = new StartAppAd(this);
	
	private Button mMoreButton;
	private AnimatorSet mAnimatorSet;
	private boolean mIsShuffleClicked = false;
	
	private List<OnlineThemeInfo> mOnlineThemes = new ArrayList<OnlineThemeInfo>();
	private OnlineThemeAdapter mOnlineThemeAdapter;
	private GridView mOnlineThemesView;
	private CirclePageIndicator mPageIndicator;
	
	private AsyncHttpClient mAsyncHttpClient;
	/**
	 * Sent as the "start" and "pagesize" query parameters of the top themes request: start 1,
	 * pagesize 20.
	 */
	private Integer mOnlineThemeFrom = 1;
	private Integer mOnlineThemeNum = 20;
	private View mLoadingView;
	
	/**
	 * Index 2 is also the pager page that shows the online themes grid while a network is
	 * available.
	 */
	private int[] mPreviewIDs = new int[] {R.drawable.preview_1, R.drawable.preview_2, R.drawable.preview_img,
			R.drawable.preview_3, R.drawable.preview_4};
	
	/**
	 * Drives online theme loading. MSG_START uses the cached JSON if there is any.
	 * MSG_NET_REQUEST_HASH then compares the server hash with the stored one, and only on a
	 * mismatch does MSG_NET_REQUEST_INFO fetch the full list. Network callbacks report back as
	 * messages here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case AppConstants.MSG_START:
				String jsonStr = PreferenceManager.getDefaultSharedPreferences(mActivity).getString(
						AppConstants.PREF_ONLINE_THEME_INFO_CACHE,	"");
				if (!TextUtils.isEmpty(jsonStr)) {
					initOnlineTheme(jsonStr);
					// Cached themes are shown right away, and the hash check then decides whether
					// they are stale.
					mHandler.sendEmptyMessage(AppConstants.MSG_NET_REQUEST_HASH);
				} else {
					// 从未取到缓存中主题数据
					mHandler.sendEmptyMessage(AppConstants.MSG_NET_REQUEST_INFO);
				}
				break;
			case AppConstants.MSG_NET_REQUEST_HASH:
				if (Util.isNetworkAvailable(mActivity)) {
					mAsyncHttpClient = new AsyncHttpClient();
					
					mAsyncHttpClient.get(AppConstants.HASH_API, new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							mHandler.sendMessage(mHandler.obtainMessage(AppConstants.MSG_NET_HANDLE_HASH, new String(responseBody)));
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							mHandler.sendMessage(mHandler.obtainMessage(AppConstants.MSG_ERROR, error));
						}
					});
				} else {
					mHandler.sendEmptyMessage(AppConstants.MSG_NET_ERROR);
				}
				break;
				
			case AppConstants.MSG_NET_REQUEST_INFO:
				if (Util.isNetworkAvailable(mActivity)) {
					if (null == mAsyncHttpClient) {
						mAsyncHttpClient = new AsyncHttpClient();
					}
					
					RequestParams requestParams = new RequestParams();
					requestParams.put("type", "top");
					requestParams.put("start", mOnlineThemeFrom);
					requestParams.put("pagesize", mOnlineThemeNum);
					
					mAsyncHttpClient.get(AppConstants.INFO_API, 
							requestParams, 
							new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							mHandler.sendMessage(mHandler.obtainMessage(AppConstants.MSG_NET_SUC, new String(responseBody)));
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							mHandler.sendMessage(mHandler.obtainMessage(AppConstants.MSG_ERROR, error));
						}
					});
				} else {
					mHandler.sendEmptyMessage(AppConstants.MSG_NET_ERROR);
				}
				break;
				
			case AppConstants.MSG_NET_ERROR:
				Toast.makeText(mActivity, R.string.net_unavailable, Toast.LENGTH_SHORT).show();
				break;
				
			case AppConstants.MSG_ERROR:
				// Dropping the stored hash makes the next hash check mismatch. A failed or
				// unparsable fetch is then retried on the next MSG_START instead of being hidden
				// by a hash that was already saved.
				PreferenceManager.getDefaultSharedPreferences(mActivity).edit().remove(AppConstants.PREF_ONLINE_THEMES_HASH_CODE).apply();
				if (msg.obj != null) {
					Toast.makeText(mActivity, msg.obj.toString() , Toast.LENGTH_SHORT).show();
				}
				break;
				
			case AppConstants.MSG_NET_SUC:
				initOnlineTheme(msg.obj.toString());
				break;
				
			case AppConstants.MSG_NET_HANDLE_HASH:
				String onlineHashCode = msg.obj.toString();
				String cachedHashCode = PreferenceManager.getDefaultSharedPreferences(mActivity).getString(AppConstants.PREF_ONLINE_THEMES_HASH_CODE, "");
				// The new hash is saved as soon as the list request is sent, before the list
				// arrives. If that request or its parsing fails, MSG_ERROR removes the hash again.
				if (!onlineHashCode.equals(cachedHashCode)) {
					mHandler.sendEmptyMessage(AppConstants.MSG_NET_REQUEST_INFO);
					PreferenceManager.getDefaultSharedPreferences(mActivity).edit()
						.putString(AppConstants.PREF_ONLINE_THEMES_HASH_CODE, onlineHashCode).apply();
				}
				break;
				
			case AppConstants.MSG_INITIALIZATION_PREPARED:
				preInit();
				break;
				
			default:
				break;
			}
		}
	};

    // 初始化流程判断
    private boolean isInited = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Kept for StartAppAd.showSplash in preInit, which runs later from the handler.
        systemBundle = savedInstanceState;
        
        String pkgName = getApplication().getPackageName();
        // setContentView is not called here. The screen stays empty until this request succeeds or
        // fails, and both paths post MSG_INITIALIZATION_PREPARED.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(AppConstants.KEYBOARD_INITIALIZATION_PARAM_URL+pkgName, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                SharedPreferences.Editor editor = sp.edit();
                
                // 解析数据
                InitializationParams params = null;
                try {
                    params = new Gson().fromJson(new String(responseBody), new TypeToken<InitializationParams>(){}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Values are saved only when the body parses. On a bad body or a failure, preInit
                // uses whatever an earlier run saved, or else the bundled resource ids.
                if (params != null) {
                    // 保存到本地
                    editor.putString(AppConstants.KEYBOARD_INITIALIZATION_PARAM1, params.param1).commit();
                    editor.putString(AppConstants.KEYBOARD_INITIALIZATION_PARAM2, params.param2).commit();
                }
                mHandler.sendEmptyMessage(AppConstants.MSG_INITIALIZATION_PREPARED);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                mHandler.sendEmptyMessage(AppConstants.MSG_INITIALIZATION_PREPARED);
            }
        });
    }

    /**
     * Filled by Gson from the response, so the field names must match the JSON keys.
     */
    public class InitializationParams {
        public String param1;
        public String param2;
    }

    private Bundle systemBundle = null;
    /**
     * Order matters here. The SDK is initialized before the splash and slider are shown, and
     * init() needs the layout from setContentView to find its views. isInited is set last, so
     * lifecycle callbacks skip ad calls until all of this has run.
     */
    private void preInit() {
        String param1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
                .getString(AppConstants.KEYBOARD_INITIALIZATION_PARAM1, "");
        String param2 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
                .getString(AppConstants.KEYBOARD_INITIALIZATION_PARAM2, "");
        if (param1 == null || TextUtils.isEmpty(param1)) {
            param1 = getString(R.string.startapp_developer_id);
        }
        if (param2 == null || TextUtils.isEmpty(param2)) {
            param2 = getString(R.string.startapp_app_id);
        }

		StartAppSDK.init(this, param1, param2, true);
		StartAppAd.showSplash(this, systemBundle);
		setContentView(R.layout.main);
		
		StartAppAd.showSlider(this);
		
		// 初始化
		init();
        isInited = true;
	}
	
	/**
	 * mActivity and mDialog must be set before getPNameFromCache, which reads preferences through
	 * mActivity and passes a cached package name to the dialog.
	 */
	public void init() {
		mActivity = this;		
		mDialog = new ConfirmDialog(this);
		
		// The cached keyboard package is used until the request below returns. A successful
		// response replaces it and is cached for the next start.
		getPNameFromCache();
		
		// 在线执行
		new AsyncHttpClient().get(AppConstants.KEYBOARD_PKG_URL,
				new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String pkgName = new String(responseBody, 0, responseBody.length);
						mDialog.setPkgName(pkgName);
						mNewKeyboardPkgName = pkgName;
						mNewThemeManagerActivityName = pkgName + ".cool.ThemeManagerActivity";
						mNewThemeApplyIntentExtraName = pkgName + ".cool.ApplyTheme";
						PreferenceManager.getDefaultSharedPreferences(mActivity).edit().
							putString(AppConstants.NEW_KEYBOAD_PAKAGE_NAME_CACHE, pkgName).commit();
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
					}
				});
		
		mApplyButton = findViewById(R.id.apply_button);
		mApplyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tries the keyboard package from the server or cache first, then the built-in
				// KEYBOARD_PACKAGE_NAME. With neither installed, the dialog is shown instead.
				if (Util.isInstalled(mActivity, mNewKeyboardPkgName)) {
					Intent intent = new Intent();
					// 设置activity包名和activity的类名
					intent.setClassName(mNewKeyboardPkgName, mNewThemeManagerActivityName);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(mNewThemeApplyIntentExtraName, getPackageName());
					// 开启
					startActivity(intent);
				} else if (Util.isInstalled(mActivity, AppConstants.KEYBOARD_PACKAGE_NAME)) {					
					Intent intent = new Intent();
					// 设置activity包名和activity的类名
					intent.setClassName(AppConstants.KEYBOARD_PACKAGE_NAME, AppConstants.THEME_MANAGER_ACTIVITY_NAME);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(AppConstants.THEME_APPLY_INTENT_EXTRA_NAME, getPackageName());
					// 开启
					startActivity(intent);
				} else {
					mDialog.show();
				}
				
			}
		});
		
		mMoreButton = findViewById(R.id.get_more_button);
		mMoreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != mAdsManager) {
					Toast.makeText(MainActivity.this, R.string.on_loading, Toast.LENGTH_SHORT).show();
					mAdsManager.shuffleAds(getString(R.string.SLOT_ID));
				}
				// Set even when mAdsManager is null. It stops the Get More shake from restarting
				// after its current run and on later resumes.
				mIsShuffleClicked = true;
			}
		});		
		
		
		LayoutInflater layoutInflater = mActivity.getLayoutInflater();
		mLoadingView = layoutInflater.inflate(R.layout.loading_view, null);
		
		mOnlineThemesView = (GridView)layoutInflater.inflate(R.layout.online_themes, null);
		mOnlineThemeAdapter = new OnlineThemeAdapter(mActivity, mOnlineThemes);
		mOnlineThemesView.setAdapter(mOnlineThemeAdapter);
		
		mOnlineThemesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {				
				// Positions match mOnlineThemes because the grid adapter was built from this list,
				// which leaves out themes already installed.
				GooglePlayWrapper.findApplicationFromGooglePlay(mActivity, 
						mOnlineThemes.get(position).url);
			}
		});
		
		mJazzViewPager = findViewById(R.id.preview_pager);
		mImageViewAdapter = new ImageViewAdapter();
		mJazzViewPager.setAdapter(mImageViewAdapter);
		mJazzViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		
		mPageIndicator = findViewById(R.id.circle_page_indicator);
		mPageIndicator.setViewPager(mJazzViewPager);
		
		mAdsManager = AdsManager.getInstance();
		if (mAdsManager != null) {
			mAdsManager.init(MainActivity.this, getString(R.string.SLOT_ID),
					getString(R.string.APP_ID), new AdsListener() {
						@Override
						public void onLoadSucceeded(ArrayList ads) {
						}
					});
		}
		
		mAnimatorSet = new AnimatorSet();
	}
	
	/**
	 * An empty cached name falls back to the built-in package, activity and extra names. Otherwise
	 * the other two are derived from it, e.g. "a.b" gives "a.b.cool.ThemeManagerActivity" and
	 * "a.b.cool.ApplyTheme".
	 */
	private void getPNameFromCache() {
		String pkgName = PreferenceManager.getDefaultSharedPreferences(mActivity).
				getString(AppConstants.NEW_KEYBOAD_PAKAGE_NAME_CACHE, "");
		if (null == pkgName || pkgName.equals("")) {
			mNewKeyboardPkgName = AppConstants.KEYBOARD_PACKAGE_NAME;
            mNewThemeManagerActivityName = AppConstants.THEME_MANAGER_ACTIVITY_NAME;
            mNewThemeApplyIntentExtraName = AppConstants.THEME_APPLY_INTENT_EXTRA_NAME;
		} else {
			mDialog.setPkgName(pkgName);
            mNewKeyboardPkgName = pkgName;
            mNewThemeManagerActivityName = pkgName + ".cool.ThemeManagerActivity";
            mNewThemeApplyIntentExtraName = pkgName + ".cool.ApplyTheme";
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        if (isInited) {
        	startAppAd.onResume();
    		
    		if (!mIsShuffleClicked) {
    			// Rotation in degrees, a shrinking shake of 10, 6 and 3 each way, ending at 0.
    			ObjectAnimator animator = ObjectAnimator.ofFloat(mMoreButton, "rotation",
    					0f, 10f, -10f, 6f, -6f, 3f, -3f, 0f);
    			mAnimatorSet.playTogether(animator);
    			// Listeners are cleared first so each resume leaves only one restart listener on
    			// the shared set.
    			mAnimatorSet.removeAllListeners();
    			mAnimatorSet.addListener(new AnimatorListenerAdapter() {					
    				@Override
    				public void onAnimationEnd(Animator animation) {
    					super.onAnimationStart(animation);
    					if (!mIsShuffleClicked) {
    						// Restarting after each run repeats the shake, 1500 ms after a 500 ms
    						// delay, until the button is clicked.
    						mAnimatorSet.start();
    					}
    				}					
    			});
    			mAnimatorSet.setDuration(1500);
    			mAnimatorSet.setStartDelay(500);
    			mAnimatorSet.start();
    		} else {
    			mAnimatorSet.cancel();
    		}
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
        if (isInited) {
            startAppAd.onPause();
	    }
	}

    @Override
    public void onBackPressed() {
    	if (isInited) {
            startAppAd.onBackPressed();
    	}
        super.onBackPressed();
    }
    
    
    
	@Override
	protected void onDestroy() {		
		// The ads manager is set up only in init(), which runs from preInit.
		if (isInited && mAdsManager != null) {			
			mAdsManager.clearAllData();
			mAdsManager = null;
		}
		
		super.onDestroy();
	}

	class ImageViewAdapter extends PagerAdapter {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}

		@Override
		public int getCount() {
			return mPreviewIDs.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View result = null;
			if(position >= getCount()) return result;
			
			// Page 2 shows online themes only while a network is available. Offline it falls back
			// to the static preview image at the same index.
			if (position == 2 && Util.isNetworkAvailable(mActivity)) {
				
				if (mOnlineThemes.size() <= 0) {
					// The loading and grid views are single instances reused across rebuilds.
					// Removing them first avoids adding a view that still has a parent, which
					// Android rejects.
					container.removeView(mLoadingView);
					container.addView(mLoadingView);
					mJazzViewPager.setObjectForPosition(mLoadingView, position);
					
					ImageLoaderUtil.init(mActivity);
					
					// Starts the load. Once themes arrive, notifyDataSetChanged and POSITION_NONE
					// make the pager rebuild this page with the grid.
					mHandler.sendEmptyMessage(AppConstants.MSG_START);
					result = mLoadingView;
					
				} else {
					container.removeView(mOnlineThemesView);
					container.addView(mOnlineThemesView);
					mJazzViewPager.setObjectForPosition(mOnlineThemesView, position);
					result = mOnlineThemesView;
				}
				
				
				
				
			} else {
				ImageView imageView = new ImageView(mActivity);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);

				imageView.setImageResource(mPreviewIDs[position]);
				if (position == 2) {
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					// 20 dp of padding on each side of the offline placeholder image.
					imageView.setPadding(Util.dpToPx(getResources(), 20), 
							Util.dpToPx(getResources(), 20), 
							Util.dpToPx(getResources(), 20), 
							Util.dpToPx(getResources(), 20));
				} else {
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
				imageView.setLayoutParams(params);
				
				container.addView(imageView);
				// Registered so destroyItem can find this position's view through
				// findViewFromObject.
				mJazzViewPager.setObjectForPosition(imageView, position);
				result = imageView;
			}
			return result;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mJazzViewPager.findViewFromObject(position));
		}

		@Override
		public int getItemPosition(Object object) {
			/*
			 * This allows us to notify the ViewAdapter that things have changed
			 * when notifyDataSetChanged() is called
			 */
			return POSITION_NONE;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_share:
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.action_share_text, getPackageName()));
			startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.action_share_title)));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Parses themes JSON from the cache or the server. Only a body with a non-null themes list is
	 * cached. The list handed to the grid adapter is cleared and refilled in place, skipping
	 * themes whose package is already installed. Anything else posts MSG_ERROR.
	 */
	private void initOnlineTheme(String jsonStr) {
		OnlineThemeFromServer onlineThemeFromServer = null;
		try {
			onlineThemeFromServer = new Gson().fromJson(jsonStr, new TypeToken<OnlineThemeFromServer>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
		if (onlineThemeFromServer != null && onlineThemeFromServer.themes != null) {
			PreferenceManager.getDefaultSharedPreferences(this).edit()
			.putString(AppConstants.PREF_ONLINE_THEME_INFO_CACHE, jsonStr).commit();
			mOnlineThemes.clear();
			for (OnlineThemeInfo onlineThemeInfo : onlineThemeFromServer.themes) {
				if (!Util.isInstalled(this, onlineThemeInfo.package_name)) {
					mOnlineThemes.add(onlineThemeInfo);
				}
			}
			mOnlineThemeAdapter.notifyDataSetChanged();
			// An empty list would rebuild the loading page, which asks for the themes again.
			if (null != mImageViewAdapter && !mOnlineThemes.isEmpty()) {
				mImageViewAdapter.notifyDataSetChanged();
			}
			
		} else {
			mHandler.sendEmptyMessage(AppConstants.MSG_ERROR);
		}
	}
}
