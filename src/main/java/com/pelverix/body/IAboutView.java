/*
 * Builds a settings and about panel as a LinearLayout; the constructor inflates ido_about_more,
 * wires each row and adds the inflated tree as a child, so all setup happens once during
 * construction. Rows are shown or hidden by the host package name, the UMENG_CHANNEL metadata and
 * whether the download and feedback singletons exist. Toggle rows flip booleans in SettingsPrefs
 * and swap the switch drawable to match, while the user-project button keeps its own flag in the
 * user_project preferences. The ad row is filled in later by an OkGo request callback. The login
 * row passes its callback result to loginHandler, which records success in PrefsStore, and the
 * phonetimes timestamp feeds the 24-hour check in the one-argument constructor.
 */
package com.pelverix.body;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.download.API_DownloadMgr;
import api.feedback.FeedbackApi;
import api.global.X5WebViewActivity;

import com.dotools.umlibrary.UmAnalytics;
import com.google.gson.Gson;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class IAboutView extends LinearLayout implements View.OnClickListener{
	private PackageManager packageManager;
	private ApplicationInfo applicationInfo;
	private ImageView appIcon;				//应用图标
	private TextView appNameText;				//应用名称View
	private TextView aboutNameText;			//关于…… 视图
	private TextView aboutInfoText;			//应用版本号等信息视图
	private RelativeLayout aboutLayout; //关于+视图

	private RelativeLayout shockSwitchLayout; //振动开关
	private RelativeLayout soundSwitchLayout;  //声音开关
	private ImageView shockImage; 		//震动图标
	private ImageView soundImage;			//声音图标

	private RelativeLayout feedbackLayout;		//意见反馈布局
	private RelativeLayout downloadLayout;		//下载布局
	private RelativeLayout adLayout;
	/**
	 * This is static, so it is shared by every instance. initView reads it once, so it must be set
	 * before the view is constructed for the user-project row to appear; it defaults to false.
	 */
	public static boolean showUserProject;

	// user project
	private RelativeLayout userProjectLayout;
	private Button userProjectButton;
	private TextView userProjectText;
	private TextView downloadInfoText;				//下载视图

	private RelativeLayout updateLayout;			//更新布局
	private RelativeLayout aboutInfoLayout;		//关于布局
	private ImageView wifiAutoDlImage;
	private RelativeLayout wifiAutoDlLayout;

	private LinearLayout qqGroupLayout;//QQ群
	private LinearLayout weixinGroupLayout;//微信群

	private TextView qqNumText;
	private TextView weChatNumText;



	/**
	 * These are the defaults that initView reads through the getters while the constructor runs.
	 */
	private int layoutColor = Color.parseColor("#ffffff");
	private int aboutLayoutColor = Color.parseColor("#eaeaf4");
	private int borderColor = Color.parseColor("#aaaaaa");
	private float appNameTextSize = 18;
	private int appNameTextColor = Color.parseColor("#333333");
	

	private Context context;
	private LayoutInflater inflater;

	private ClipboardManager clipboardManager = null;
	private PackageManager appPackageManager;
	private ApplicationInfo appInfo;
	private String appName;
	private RelativeLayout loginLayout;
	private com.cmic.sso.sdk.b.a_2 authManager;
	/**
	 * loadAdConfig appends the package name to this field to build the request URL, for example
	 * the prefix followed by com.ibox.flashlight.
	 */
	public String adUrlPrefix = "https://h5box.example/url?apk=";
	private TextView adText;
	/**
	 * The login callback writes this before it sends message 0x111, so loginHandler reads the text
	 * that callback produced.
	 */
	String loginResponse;
	/**
	 * This becomes true only in the one-argument constructor, when a stored login is at least 24
	 * hours old.
	 */
	boolean needLogin = false;
	AboutApi aboutApi;




	/**
	 * Unlike the one-argument constructor, this one never sets needLogin, so a stored login counts
	 * as current.
	 */
	public IAboutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		authManager = com.cmic.sso.sdk.b.a_2.a(this.context);
		authManager.a(true);
		initView();
	}

	public IAboutView(Context context) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		authManager = com.cmic.sso.sdk.b.a_2.a(this.context);
		authManager.a(true);
		initView();
		// 登录超过24小时后需重新登录
		if (PrefsStore.getInstance().loadBoolean(context,"isSuccessed") && getHoursBetween(System.currentTimeMillis(),
				PrefsStore.getInstance().loadLong(context, "phonetimes")) <= -24) {
			needLogin = true;
		}
	}
	
	private void initView() {
		packageManager = context.getPackageManager();
		applicationInfo = context.getApplicationInfo();

		View view = inflater.inflate(R.layout.ido_about_more, null);

		downloadInfoText = (TextView) view.findViewById(R.id.more_info_dlmgr_info_text);
		// This shows the count of unfinished downloads as text; when no download manager instance
		// exists, the layout's own text stays.
		if(API_DownloadMgr.getInstance() != null)
			downloadInfoText.setText((API_DownloadMgr.getInstance().getDownloadNoFinishCount(context)) + "");
		userProjectButton = (Button) view.findViewById(R.id.ido_user_project_check);
		userProjectLayout = (RelativeLayout) view.findViewById(R.id.user_project_layout);
		wifiAutoDlLayout=(RelativeLayout)view.findViewById(R.id.update_wifi_autodl);
		adLayout = (RelativeLayout) view.findViewById(R.id.more_bianmin_layout);
		loginLayout = (RelativeLayout) view.findViewById(R.id.more_movemm_lyt);
		adText = (TextView) view.findViewById(R.id.more_bianmin_txt);
		// adLayout and adText are looked up before this call because the request's success
		// callback writes to both.
		aboutApi =loadAdConfig(context);
		aboutLayout = (RelativeLayout)view.findViewById(R.id.about_layout);
		userProjectText = (TextView) view.findViewById(R.id.ido_user_project_text);
		userProjectText.setText(Html.fromHtml(context.getString(R.string.ido_user_project_join)));
		wifiAutoDlImage=(ImageView)view.findViewById(R.id.update_shock_img);
		// The open drawable is set only when the flag is on, and it defaults to off.
		if(SettingsPrefs.isWifiAutoDownload(context)){
			wifiAutoDlImage.setImageDrawable(context.getResources().getDrawable(R.drawable.switchopen_bg));
		}
		wifiAutoDlImage.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The listener reads the stored flag at click time, writes its inverse and sets
				// the matching drawable, so the image follows the preference rather than a local
				// copy.
				if(SettingsPrefs.isWifiAutoDownload(context)){
					SettingsPrefs.setWifiAutoDownload(context, false);
					wifiAutoDlImage.setImageDrawable(context.getResources().getDrawable(R.drawable.switchclose_bg));
				} else {
					SettingsPrefs.setWifiAutoDownload(context, true);
					wifiAutoDlImage.setImageDrawable(context.getResources().getDrawable(R.drawable.switchopen_bg));
				}
			}
		});




		qqGroupLayout = (LinearLayout) view.findViewById(R.id.QQgroup_Layout);
		weixinGroupLayout = (LinearLayout) view.findViewById(R.id.weixingroup_Layout);


		soundSwitchLayout = (RelativeLayout) view.findViewById(R.id.sound_switch_layout);
		soundImage = (ImageView)view.findViewById(R.id.sound_img);
		shockSwitchLayout = (RelativeLayout) view.findViewById(R.id.shock_switch_layout);
		shockImage = (ImageView) view.findViewById(R.id.shock_img);

		// The login row appears only for these two package names; every other package hides it.
		if(context.getPackageName().equals("com.ibox.calculators") || context.getPackageName().equals("com.ibox.flashlight")){
			loginLayout.setVisibility(View.VISIBLE);
		} else {
			loginLayout.setVisibility(View.GONE);
		}
		loginLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				UmAnalytics.INSTANCE.onEvent(context.getApplicationContext(), "MM_click");
				// The already-logged-in toast needs both the stored success flag and an unexpired
				// login; otherwise the timers are reset and a new request starts.
				if(PrefsStore.getInstance().loadBoolean(context,"isSuccessed") && !needLogin){
					Toast.makeText(context, "您已登录", Toast.LENGTH_LONG).show();
				} else {
					// Zeroing getPrePhoneTimes and stamping phonetimes here lets the callback
					// measure from this click. A click at 1,000 ms answered at 3,500 ms adds
					// phonetimes = 2,500 to the JSON.
					PrefsStore.getInstance().saveLong(context,"getPrePhoneTimes",0);
					PrefsStore.getInstance().saveLong(context,"phonetimes",System.currentTimeMillis());
					// getAppId and getAppKey pick the id and key pair by package name, and the
					// anonymous b instance receives the result in its a(JSONObject) method.
					authManager.a(getAppId(context.getPackageName()), getAppKey(context.getPackageName()), 1, "234", new com.cmic.sso.sdk.b.b() {
						@Override
						public void a(JSONObject jsonObject) {
							if (jsonObject != null) {
								try {
									long getPrePhoneTimes = PrefsStore.getInstance().loadLong(context,"getPrePhoneTimes");
									long phonetimes = PrefsStore.getInstance().loadLong(context,"phonetimes");
									// After the click above, getPrePhoneTimes is 0, so the first
									// branch runs. The second branch adds getPrePhoneTimes only
									// when that value is nonzero and phonetimes is 0.
									if (getPrePhoneTimes == 0){
										jsonObject.put("phonetimes",System.currentTimeMillis()-phonetimes);
									} else {
										if (phonetimes == 0){
											jsonObject.put("getPrePhoneTimes",System.currentTimeMillis()-getPrePhoneTimes);
										}
									}
									// The result goes through loginHandler so that the toast and
									// the flag update run on the thread whose Looper created this
									// view, whichever thread delivers the callback.
									loginResponse = jsonObject.toString();
									loginHandler.sendEmptyMessage(0x111);
									if (jsonObject.has("token")) {
										String token = jsonObject.optString("token");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
			}
		});
		// The copy-number rows and the sound and shock switches exist only for these two
		// calculator packages, and only here do the number texts get listeners. Every other
		// package hides all four rows.
		if(context.getPackageName().equals("com.ibox.calculators") || context.getPackageName().equals("com.readily.calculators")){

			qqNumText = (TextView)view.findViewById(R.id.QQNumText);
			weChatNumText =(TextView)view.findViewById(R.id.weChatNumText);
			qqNumText.setOnClickListener(new OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// The shown number is copied to the clipboard first. Then the code tries to
					// open the app named by the component below, with NEW_TASK because the context
					// need not be an Activity. A launch failure is caught, so the copy and the
					// toast still stand.
					clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText("val", qqNumText.getText().toString());
					clipboardManager.setPrimaryClip(clipData);
					Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
					try {
						Intent intent = new Intent();
						ComponentName cmp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
						intent.setAction(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(cmp);
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			weChatNumText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This works the same as the row above, but copies the other number and
					// launches a different component.
					clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText("val", weChatNumText.getText().toString());
					clipboardManager.setPrimaryClip(clipData);
					Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
					try {
						Intent intent = new Intent();
						ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
						intent.setAction(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(cmp);
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});



			// The group rows are made visible only for com.ibox.calculators; for
			// com.readily.calculators they stay as the layout sets them.
			if(context.getPackageName().equals("com.ibox.calculators")){
				qqGroupLayout.setVisibility(View.VISIBLE);
				weixinGroupLayout.setVisibility(View.VISIBLE);
			}
			soundSwitchLayout.setVisibility(View.VISIBLE);
			shockSwitchLayout.setVisibility(View.VISIBLE);

			// Shock defaults to on and sound to off in SettingsPrefs, so on a fresh install only
			// the shock switch starts open.
			if(SettingsPrefs.isShockEnabled(context))
				shockImage.setImageDrawable(context.getResources().getDrawable(R.drawable.switchopen_bg));
			if(SettingsPrefs.isSoundEnabled(context))
				soundImage.setImageDrawable(context.getResources().getDrawable(R.drawable.switchopen_bg));

			shockImage.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					if(SettingsPrefs.isShockEnabled(context)){
						UmAnalytics.INSTANCE.onEvent(context.getApplicationContext(), "sounds_close");
						SettingsPrefs.setShockEnabled(context, false);
						shockImage.setImageDrawable(context.getResources().getDrawable(R.drawable.switchclose_bg));
					} else {
						UmAnalytics.INSTANCE.onEvent(context.getApplicationContext(), "sounds_open");
						SettingsPrefs.setShockEnabled(context, true);
						shockImage.setImageDrawable(context.getResources().getDrawable(R.drawable.switchopen_bg));
					}
				}
			});
			soundImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(SettingsPrefs.isSoundEnabled(context)){
						UmAnalytics.INSTANCE.onEvent(context.getApplicationContext(), "Vibration_close");
						SettingsPrefs.setSoundEnabled(context, false);
						soundImage.setImageDrawable(context.getResources().getDrawable(R.drawable.switchclose_bg));
					} else {
						// Only switching sound on sends the CalculatorAction broadcast, and it is
						// sent before the flag is saved; switching off sends nothing.
						Intent intent = new Intent();
						intent.setAction("CalculatorAction");
						context.sendBroadcast(intent);
						UmAnalytics.INSTANCE.onEvent(context.getApplicationContext(), "vibration_open");
						SettingsPrefs.setSoundEnabled(context, true);
						soundImage.setImageDrawable(context.getResources().getDrawable(R.drawable.switchopen_bg));
					}
				}
			});
		}else{
			qqGroupLayout.setVisibility(View.GONE);
			weixinGroupLayout.setVisibility(View.GONE);

			soundSwitchLayout.setVisibility(View.GONE);
			shockSwitchLayout.setVisibility(View.GONE);
		}



		feedbackLayout = (RelativeLayout)view.findViewById(R.id.more_info_fb_ry);
		// The row shows only when FeedbackApi returns an instance, and the click listener below
		// fetches the instance again before opening it.
		if(FeedbackApi.getInstance(context)==null)
			feedbackLayout.setVisibility(View.GONE);
		else
			feedbackLayout.setVisibility(View.VISIBLE);

		// The button drawable mirrors the accepted flag, and both the button and the text route
		// their clicks to onClick(View) in this class.
		userProjectButton.setBackgroundResource(isUserProjectAccepted() ? R.drawable.ido_btn_join : R.drawable.ido_btn_not_join);

		if(showUserProject)
			userProjectLayout.setVisibility(View.VISIBLE);
		else 
			userProjectLayout.setVisibility(View.GONE);
		userProjectButton.setOnClickListener(this);
		userProjectText.setOnClickListener(this);
		

		appNameText = (TextView)view.findViewById(R.id.more_name);
		appIcon =(ImageView)view.findViewById(R.id.more_icon);
		updateLayout =(RelativeLayout)view.findViewById(R.id.more_info_updata_ry);
		downloadLayout =(RelativeLayout)view.findViewById(R.id.more_info_dlmgr_ry);
		aboutInfoLayout =(RelativeLayout)view.findViewById(R.id.more_info_about_ry);
		aboutNameText =(TextView)view.findViewById(R.id.more_info_about_name);
		aboutInfoText =(TextView)view.findViewById(R.id.more_info_about_info_text);

		// The update row is always hidden but is still coloured below with the other rows.
		updateLayout.setVisibility(View.GONE);
		
		downloadLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(API_DownloadMgr.getInstance() != null){
					API_DownloadMgr.getInstance().startDLActivity(context);
				}
			}
		});
		// Every row takes layoutColor except aboutLayout, which takes aboutLayoutColor; the
		// colours are the field values present during construction.
		downloadLayout.setBackgroundColor(getLayoutColor());
		updateLayout.setBackgroundColor(getLayoutColor());
		aboutInfoLayout.setBackgroundColor(getLayoutColor());
		feedbackLayout.setBackgroundColor(getLayoutColor());
		shockSwitchLayout.setBackgroundColor(getLayoutColor());
		soundSwitchLayout.setBackgroundColor(getLayoutColor());
		wifiAutoDlLayout.setBackgroundColor(getLayoutColor());
		qqGroupLayout.setBackgroundColor(getLayoutColor());
		aboutLayout.setBackgroundColor(getAboutLayoutColor());
		weixinGroupLayout.setBackgroundColor(getLayoutColor());

		aboutInfoLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		feedbackLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(FeedbackApi.getInstance(context) != null)
					FeedbackApi.getInstance(context).openFeedBackActivity(context);
			}
		});
		
		appNameText.setText(packageManager.getApplicationLabel(applicationInfo));
		appNameText.setTextColor(getAppNameTextColor());
		appNameText.setTextSize(getAppNameTextSize());


		// The text is the version name, two spaces, then the channel. With no UMENG_CHANNEL it is
		// the version name followed by two spaces.
		aboutInfoText.setText(getVersionName(context,context.getPackageName())+"  " + getUmengChannel(context));
		appIcon.setBackgroundResource(applicationInfo.icon);

			aboutNameText.setText(R.string.ido_versionname);
		
		// The tree is added only after every lookup and listener above is in place.
		addView(view);

		// The check ignores case, so GooglePlay also hides the Wi-Fi and download rows; an empty
		// channel never matches.
		if(getUmengChannel(context).equalsIgnoreCase("googleplay")){
			wifiAutoDlLayout.setVisibility(GONE);
			downloadLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(final View view) {
		// When the flag is accepted, a confirmation dialog opens. When it is not, a tap sets it to
		// true with no dialog.
		if (view == userProjectButton) {
			if (isUserProjectAccepted()) {
				final AlertDialog dialog = new AlertDialog.Builder(context)
					.create();
				dialog.show();
				// show() comes first so that the custom layout replaces the content the
				// AlertDialog installs when it is first shown.
				dialog.setContentView(R.layout.ido_user_project_dialog);
				final Button deny = (Button) dialog.findViewById(R.id.ido_user_project_deny);
				final Button confirm = (Button) dialog.findViewById(R.id.ido_user_project_confirm);
				confirm.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// Deny clears the flag and swaps the drawable, while confirm only dismisses, so
				// the flag stays true.
				deny.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						setUserProject(false);
						dialog.dismiss();
					}
				});
			} else {
				setUserProject(true);
			}
		} else if (view == userProjectText) {
			Intent intent = new Intent(context, UserProjectActivity.class);
			context.startActivity(intent);
		}
	}
	
	
	
	/**
	 * Any exception, including an unknown package, gives an empty string rather than a failure.
	 */
	public static String getVersionName(Context context, String pkg){
		PackageManager pm = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = pm.getPackageInfo(pkg, 0);
			return packInfo.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The edit is written with apply(), and the button drawable changes at once, so the screen
	 * matches the new value right away.
	 */
	private void setUserProject(boolean set) {
		context.getSharedPreferences("user_project", Context.MODE_PRIVATE)
			.edit()
			.putBoolean("accept", set)
			.apply();
		if (set) {
			userProjectButton.setBackgroundResource(R.drawable.ido_btn_join);
		} else {
			userProjectButton.setBackgroundResource(R.drawable.ido_btn_not_join);
		}
	}

	private boolean isUserProjectAccepted() {
		// The flag reads as false until setUserProject has stored a value.
		return context.getSharedPreferences("user_project", Context.MODE_PRIVATE).getBoolean("accept", false);
	}
	
	@SuppressWarnings("static-access")
	public float getAppNameTextSize() {
		return appNameTextSize;
	}
	
	@SuppressWarnings("static-access")
	public void setAppNameTextSize(float appNameTextSize) {
		this.appNameTextSize = appNameTextSize;
	}
	
	@SuppressWarnings("static-access")
	public int getAppNameTextColor() {
		return appNameTextColor;
	}
	
	@SuppressWarnings("static-access")
	public void setAppNameTextColor(int appNameTextColor) {
		this.appNameTextColor = appNameTextColor;
	}
	
	/**
	 * The label is fetched once and cached in appName, and it is fetched again only while
	 * StringUtils.isEmpty reports the cached value empty.
	 */
	public String getAppName(){
		if(StringUtils.isEmpty(appName))
			appName = (String) packageManager.getApplicationLabel(applicationInfo);
		return appName;
	}


	@SuppressWarnings("static-access")
	public int getLayoutColor() {
		return layoutColor;
	}


	@SuppressWarnings("static-access")
	public void setLayoutColor(int layoutColor) {
		this.layoutColor = layoutColor;
	}
	@SuppressWarnings("static-access")
	public int getAboutLayoutColor() {
		return aboutLayoutColor;
	}


	@SuppressWarnings("static-access")
	public void setAboutLayoutColor(int aboutLayoutColor) {
		this.aboutLayoutColor = aboutLayoutColor;
	}

	/**
	 * An Integer value is turned into decimal text, a String value is returned as it is, and any
	 * other type stays empty. Any exception, such as missing metadata, is printed and also returns
	 * an empty string.
	 */
	public String getUmengChannel(Context context) {
		String channel = "";
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object object = appInfo.metaData.get("UMENG_CHANNEL");
			if(object instanceof Integer)
				channel = appInfo.metaData.getInt("UMENG_CHANNEL") + "";
			else if (object instanceof String)
				channel = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel;
	}

	/**
	 * The request is sent asynchronously with caching off. The method returns the aboutApi field
	 * as it stands at call time, and the success callback assigns that field and updates the ad
	 * row later.
	 */
	public AboutApi loadAdConfig(Context context) {

		String appName = context.getApplicationInfo().packageName;
		adUrlPrefix = adUrlPrefix + appName;
		com.lzy.okgo.OkGo.<String>get(adUrlPrefix).cacheMode(com.lzy.okgo.cache.CacheMode.NO_CACHE).execute(new com.lzy.okgo.callback.StringCallback() {
			@Override
			public void onSuccess(com.lzy.okgo.model.Response<String> response) {
				try {
					Gson gson = new Gson();
					aboutApi = gson.fromJson(response.body().toString(),AboutApi.class);
					if (aboutApi != null){
						// Boolean.parseBoolean accepts only "true" in any case, so "TRUE" shows
						// the row, while "1" or null hides it.
						if (Boolean.parseBoolean(aboutApi.getOpen())){
							UmAnalytics.INSTANCE.onEvent(IAboutView.this.context.getApplicationContext(), "setting_ad_show");
							adText.setText(aboutApi.getText());
							adLayout.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									openAdPage(aboutApi, IAboutView.this.context);
								}
							});
							adLayout.setVisibility(View.VISIBLE);
						} else {
							adLayout.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					// A parse or view error is only printed, and the ad row keeps its previous
					// state.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(com.lzy.okgo.model.Response<String> response) {
				super.onError(response);
			}
		});
		return aboutApi;
	}

	/**
	 * A null config opens nothing, and the context must be an Activity because it is cast to one.
	 */
	public void openAdPage(AboutApi aboutApi,Context context) {
		if (aboutApi == null) {
			return;
		}
		X5WebViewActivity.startX5WebViewActivity((Activity) context, aboutApi.getUrl());
		UmAnalytics.INSTANCE.onEvent(context.getApplicationContext(), "setting_ad_click");
	}

	/**
	 * com.ibox.calculators gets appKeyOne, and every other package gets appKeyTwo; getAppId
	 * follows the same rule for ids.
	 */
	public String getAppKey(String packageName){
		if (packageName.equals("com.ibox.calculators")){
			return AppIds.appKeyOne;
		} else {
			return AppIds.appKeyTwo;
		}
	}

	public String getAppId(String packageName) {
		if (packageName.equals("com.ibox.calculators")){
			return AppIds.appIdOne;
		} else {
			return AppIds.appIdTwo;
		}
	}

	/**
	 * Handler() binds to the Looper of the thread that constructs this view, and 0x111 matches the
	 * message sent by the login callback.
	 */
	Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0x111:
					if (loginResponse != null) {
						// This is a substring test on the whole JSON text. A non-matching response
						// shows the failure toast without clearing the stored flag, while a null
						// response clears it.
						if (loginResponse.contains("103000")) {
							UmAnalytics.INSTANCE.onEvent(context.getApplicationContext(), "MM_login_ok");
							PrefsStore.getInstance().saveBoolean(context,"isSuccessed",true);
							Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						PrefsStore.getInstance().saveBoolean(context,"isSuccessed",false);
						Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	};

	/**
	 * The result is source_time minus millisecond, in whole hours, truncated toward zero. With
	 * millisecond as now and source_time 90,000,000 ms earlier, it returns -25.
	 */
	public long getHoursBetween(long millisecond, long source_time) {
		Date date = new Date(millisecond);
		Date source_date = new Date(source_time);
		long timeBetween = (source_date.getTime() - date.getTime());
		return timeBetween / 3600 / 1000;
	}
}
