/*
 * Shows a share panel over a clickable root layout. It reads a share type and a JSON ShareModel
 * from the intent, builds a grid of share channels and records which channel the user taps.
 * Tapping the root outside the panel closes the screen. The static helpers build strings that
 * carry the share type and channel.
 */
package cn.branotia.community.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.branotia.base.image.CustomPicassoTarget;
import cn.branotia.base.util.Tools;
import cn.branotia.community.ui.adapter.SharePanelGridAdapter;
import cn.branotia.community.utils.weixin.ShareModel;
import cn.branotia.community.utils.weixin.WeixinShareTool;
import cn.branotia.core.util.JsonUtil;
import cn.branotia.plugin.community.R;
import cn.branotia.plugin.community.serviceImpl.CircleShareServiceImpl;
import cn.branotia.plugin.community.serviceImpl.ShareResultListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareCommonActivity extends BaseActivity implements
View.OnClickListener, AdapterView.OnItemClickListener{
	public static final String SHARE_PANEL_DRAWABLE = "share_drawable";
	public static final String SHARE_PANEL_NAME = "share_name";
	/**
	 * Map keys for each grid entry: its channel number, icon resource and display name.
	 */
	public static final String SHARE_PANEL_MODE = "share_mode";
	public static final String LOCATION_MARGIN = "margin";
	
	public static final String SHARE_TYPE = "share_type";
	public static final String SHARE_MODEL = "share_model";
	//微信渠道标识
	public static final int SHARE_MODE_WX_TIMELINE = 1;
	public static final int SHARE_MODE_WX_SESSION = 2;
	/**
	 * Channel numbers also index R.array.share_name, so that array needs at least 10 entries when
	 * the community channel is shown and at least 3 otherwise.
	 */
	public static final int SHARE_MODE_COMMUNITY = 9;
	
	public static final int SHARE_TYPE_WEB = 1;
	public static final int SHARE_TYPE_ORDER = 3;//3:我的订单分享类型；2：追踪单类型；1：普通网页分享
	public static final int SHARE_TYPE_MOBILE_CLIENT = 6;
	public static final int SHARE_TYPE_FOLLOW_ORDER = 2;
	public static final int SHARE_TYPE_PERIOD_DETAL = 4;
	public static final int SHARE_TYPE_MY_AWARD = 5;
	public static final int SHARE_TYPE_GROUP_DETAIL = 7;
	public static final int SHARE_TYPE_NOTICE = 8; 
	public static final int SHARE_TYPE_NEWS = 9; 
	public static final int SHARE_TYPE_GUIDE = 10;
	public static final int SHARE_TYPE_LUCKYBUY_AWARD = 11;
	
	
	public static final String IS_SHOW_SMS = "isShowSMS";

	public static final String IS_SHOW_QR_CODE = "isShowQRCode";

	public static final String IS_SHOW_CIRCLE = "isShowCircle";

	/**
	 * One map per grid cell, in display order; onItemClick maps a grid position back to a channel
	 * through this list.
	 */
	private ArrayList<HashMap<String, Object>> listShareModes = new ArrayList<HashMap<String, Object>>();
	
	private int shareMode;
	
	private WeixinShareTool wxTools = null;
	
	private CharSequence[] eventTags;
	
	private ArrayList<CustomPicassoTarget> targets = new ArrayList<CustomPicassoTarget>();
	
	private boolean isShowCircle = false;
	
	/**
	 * Static, so it keeps the share type of the most recently created instance and can be read
	 * without an instance.
	 */
	public static int shareType;
	
	private CircleShareServiceImpl service;
	
	private ShareModel shareModel;
	LinearLayout view;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_common_activity);
		view = (LinearLayout) findViewById(R.id.root);
		view.setOnClickListener(this);
		
		Intent intent = getIntent();
		shareType = intent.getIntExtra(SHARE_TYPE, 0);
		
		String json = intent.getStringExtra(SHARE_MODEL);
		// A missing or empty model leaves shareModel null, while a model that fails to parse
		// closes the screen at once.
		if(!TextUtils.isEmpty(json)){
			try {
				shareModel = JsonUtil.getInstance().deserialize(json,ShareModel.class);
			} catch (Exception e) {
				finish();
				return;
			}
		}
		
		wxTools = new WeixinShareTool(this);
		
		
		// The mode list must be filled before initSharePanels hands it to the grid adapter.
		createNormalModesList();
		initSharePanels();
		
		service = new CircleShareServiceImpl();
	}

	private void initSharePanels() {
		View contentView = View.inflate(this, R.layout.share_common_panel, null);
		// Clicks on the panel itself are consumed here, so they do not reach the root's close
		// handler.
		contentView.setOnClickListener(this);
		GridView mGridView = (GridView) contentView.findViewById(R.id.grid_share_panel);
		SharePanelGridAdapter adapter = new SharePanelGridAdapter(this);
		adapter.setGroup(listShareModes);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);

		
		view.addView(contentView);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.root) {
			finish();
		}
	}

	private void createNormalModesList() {
		String[] shareNames = getResources().getStringArray(R.array.share_name);
		// When isShowCircle is true, the community entry comes first, ahead of the two WeChat
		// entries.
		if(isShowCircle){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(SHARE_PANEL_MODE, SHARE_MODE_COMMUNITY);

			map.put(SHARE_PANEL_DRAWABLE, R.drawable.share_circle);
			map.put(SHARE_PANEL_NAME, shareNames[SHARE_MODE_COMMUNITY]);
			listShareModes.add(map);
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(SHARE_PANEL_MODE, SHARE_MODE_WX_TIMELINE);

		map.put(SHARE_PANEL_DRAWABLE, R.drawable.weixin_pengyouquan);
		map.put(SHARE_PANEL_NAME, shareNames[SHARE_MODE_WX_TIMELINE]);
		listShareModes.add(map);
		
		HashMap<String, Object> wxSessionMap = new HashMap<String, Object>();
		wxSessionMap.put(SHARE_PANEL_MODE, SHARE_MODE_WX_SESSION);

		wxSessionMap.put(SHARE_PANEL_DRAWABLE, R.drawable.weixin_friend);
		wxSessionMap.put(SHARE_PANEL_NAME, shareNames[SHARE_MODE_WX_SESSION]);
		listShareModes.add(wxSessionMap);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only records the tapped channel; nothing is shared here.
		shareMode = (Integer)listShareModes.get(position).get(SHARE_PANEL_MODE);
	}
	
	/**
	 * Appends the channel as a query parameter: "page" with channel 1 becomes "page?shareMode=1",
	 * and "page?id=5" with channel 2 becomes "page?id=5&shareMode=2". An empty URL yields "".
	 */
	public static String addChannelInfo(String url,int channelType){
		if(Tools.isEmpty(url))return "";
		String urlNewString = url;
		if(urlNewString.indexOf("?") < 0){
			urlNewString += "?";
		}else{
			urlNewString += "&";
		}
		urlNewString += "shareMode="+channelType;
		return urlNewString;
	}
	
	/**
	 * For example, share type 3 with mode 1 gives "shareType:3&shareMode:1".
	 */
	public static String createTransaction(int shareType, int shareMode){
		return "shareType:"+shareType+"&shareMode:"+shareMode;
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		String json = intent.getStringExtra(SHARE_MODEL);
		if(!TextUtils.isEmpty(json)){
			try {
				shareModel = JsonUtil.getInstance().deserialize(json,ShareModel.class);
			} catch (Exception e) {
				finish();
				return;
			}
		}
		
		wxTools = new WeixinShareTool(this);
	}

	class CircleShareResultListener implements ShareResultListener{

		@Override
		public void onFailure() {
			
		}

		@Override
		public void onSucceess() {
			
			
		}

		@Override
		public void onCancel() {
			
		}
		
	}
}
