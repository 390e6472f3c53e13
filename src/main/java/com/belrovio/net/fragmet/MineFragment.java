/*
 * Builds the "mine" screen: a set of clickable rows, all routed through one onClick switch that
 * opens an in-app web page in WebviewActivity with a title and URL, opens a native activity, or
 * logs the user out. A non-empty USER value in sharePerference counts as logged in. initData and
 * onHiddenChanged apply the same visibility rule from that value, and logout clears the stored
 * credentials and then applies the logged-out state directly. initView must run first, because
 * every other method uses the row fields it fills.
 */
package com.belrovio.net.fragmet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvilio.agent.android.harvest.Statistics;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.belrovio.net.R;
import com.belrovio.net.activity.LoginActivity;
import com.belrovio.net.activity.NearByBusActivity;
import com.belrovio.net.activity.UserInfoActivity;
import com.belrovio.net.activity.WebviewActivity;
import com.belrovio.net.base.BaseFragment;
import com.belrovio.net.utils.FMConfigs;
import com.belrovio.net.utils.FMIntentUtils;
import com.belrovio.net.utils.FMSharedPerferenceUtils;
import com.belrovio.net.utils.FMUrlConfigs;

/**
 * 我的
 */
@Instrumented
public class MineFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Row views filled in initView; each one uses this fragment as its click listener, so onClick
	 * tells them apart by view id.
	 */
	private RelativeLayout rl_userInfo, rl_remaining_ticket,
			rl_Key_passenger, rl_lostandFound, rl_customer_telephone,
			rl_login0ut,rl_advice,rl_xiaohongmao,rl_bus;
	/**
	 * Reused scratch value that is overwritten by the small-red-hat and advice cases before each
	 * web page is opened.
	 */
	private String phone;

	/**
	 * Inflates without a parent and wires all nine rows to onClick, so a row added to the layout
	 * needs both a field lookup and a listener here.
	 */
	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_mine, null);
		rl_userInfo = view.findViewById(R.id.rl_userInfo);
		rl_remaining_ticket = view
				.findViewById(R.id.rl_remaining_ticket);
		rl_Key_passenger = view
				.findViewById(R.id.rl_Key_passenger);
		rl_lostandFound = view
				.findViewById(R.id.rl_lostandFound);
		rl_customer_telephone = view
				.findViewById(R.id.rl_customer_telephone);
		rl_login0ut = view.findViewById(R.id.rl_login0ut);
		rl_advice = view.findViewById(R.id.rl_advice);
		rl_xiaohongmao=view.findViewById(R.id.rl_xiaohongmao);
		rl_bus=view.findViewById(R.id.rl_bus);
		rl_userInfo.setOnClickListener(this);
		rl_remaining_ticket.setOnClickListener(this);
		rl_Key_passenger.setOnClickListener(this);
		rl_lostandFound.setOnClickListener(this);
		rl_customer_telephone.setOnClickListener(this);
		rl_login0ut.setOnClickListener(this);
		rl_advice.setOnClickListener(this);
		rl_xiaohongmao.setOnClickListener(this);
		rl_bus.setOnClickListener(this);
		return view;
	}

	/**
	 * The user-info row is visible in both branches; only the logout row depends on login state,
	 * so a logged-out user never sees a logout action.
	 */
	@Override
	public void initData() {
		if (!"".equals(sharePerference.getString(FMConfigs.USER, ""))) {
			rl_userInfo.setVisibility(View.VISIBLE);
			rl_login0ut.setVisibility(View.VISIBLE);
		} else {
			rl_userInfo.setVisibility(View.VISIBLE);
			rl_login0ut.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Runs only when the fragment becomes visible, so the logout row matches the stored login
		// state each time the screen is shown again.
		if(!hidden){
			if (!"".equals(sharePerference.getString(FMConfigs.USER, ""))) {
				rl_userInfo.setVisibility(View.VISIBLE);
				rl_login0ut.setVisibility(View.VISIBLE);
			} else {
				rl_userInfo.setVisibility(View.VISIBLE);
				rl_login0ut.setVisibility(View.GONE);
			}
		}
		super.onHiddenChanged(hidden);
	}
	@Override
	public void onClick(View view) {
		// Records every click before dispatching, including ids that fall through to default.
		CrashTrail.getInstance().onClickEventEnter(view, MineFragment.class);
		switch (view.getId()) {
		// Each web case follows the same pattern: it puts the page title and URL into a Bundle
		// under WebviewActivity's keys and starts that activity.
		case R.id.rl_remaining_ticket:
		    Statistics.onEvent("19", "余票查询");
			Intent inId5 = new Intent(getActivity(), WebviewActivity.class);
			Bundle bundle5 = new Bundle();
			bundle5.putString(WebviewActivity.KEY_TITLE_IN_BUNDLE, "余票查询");
			bundle5.putString(WebviewActivity.KEY_URL_IN_BUNDLE,
					FMUrlConfigs.H5URL_RAILINDEX);
			inId5.putExtras(bundle5);
			startActivity(inId5);
			break;
		case R.id.rl_userInfo:
			Statistics.onEvent("18", "用户信息");
			// Logged-in users go to their profile; otherwise the same row leads to the login
			// screen.
			if (!"".equals(sharePerference.getString(FMConfigs.USER, ""))) {
				FMIntentUtils.goToActivity(getActivity(),
						UserInfoActivity.class);
			} else {
				FMIntentUtils.goToActivity(getActivity(), LoginActivity.class);
			}
			break;
		case R.id.rl_xiaohongmao:
		    Statistics.onEvent("21", "小红帽");
			Intent inId7 = new Intent(getActivity(), WebviewActivity.class);
			Bundle bundle7 = new Bundle();
			bundle7.putString(WebviewActivity.KEY_TITLE_IN_BUNDLE, "小红帽");
			phone =sharePerference
					.getString(FMConfigs.PHONE, "");
			// Guards the string concatenation below so a null preference does not put the text
			// "null" into the URL.
			if(phone==null){
				phone="";
			}
			bundle7.putString(WebviewActivity.KEY_URL_IN_BUNDLE,
					FMUrlConfigs.H5URL_TOADDSMALLREDHAT+"?stationCode="+FMConfigs.CODE+"&phone="+phone);
			inId7.putExtras(bundle7);
			startActivity(inId7);
			break;
		case R.id.rl_Key_passenger:
		    Statistics.onEvent("20", "重点旅客");
			Intent inId4 = new Intent(getActivity(), WebviewActivity.class);
			Bundle bundle4 = new Bundle();
			bundle4.putString(WebviewActivity.KEY_TITLE_IN_BUNDLE, "重点旅客");
			bundle4.putString(WebviewActivity.KEY_URL_IN_BUNDLE,
					FMUrlConfigs.H5URL_PASSENGER);
			inId4.putExtras(bundle4);
			startActivity(inId4);
			break;
		case R.id.rl_lostandFound:
		    Statistics.onEvent("22", "失物招领");
			Intent inId2 = new Intent(getActivity(), WebviewActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString(WebviewActivity.KEY_TITLE_IN_BUNDLE, "失物招领");
			bundle2.putString(WebviewActivity.KEY_URL_IN_BUNDLE,
					FMUrlConfigs.H5URL_LOSTITEM);
			inId2.putExtras(bundle2);
			startActivity(inId2);
			break;
		case R.id.rl_customer_telephone:
		    Statistics.onEvent("23", "客服电话查询");
			Intent inId3 = new Intent(getActivity(), WebviewActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putString(WebviewActivity.KEY_TITLE_IN_BUNDLE, "客服电话查询");
			bundle3.putString(WebviewActivity.KEY_URL_IN_BUNDLE,
					FMUrlConfigs.H5URL_CUSTOMER);
			inId3.putExtras(bundle3);
			startActivity(inId3);
			break;
		case R.id.rl_advice:
			Intent inId6 = new Intent(getActivity(), WebviewActivity.class);
			Bundle bundle6 = new Bundle();
			bundle6.putString(WebviewActivity.KEY_TITLE_IN_BUNDLE, "建议");
			// The parameter is the Base64 of the stored phone followed by the KEY preference,
			// on one line and URL-encoded. Either part is empty when missing.
			phone =Base64.encodeToString((sharePerference
					.getString(FMConfigs.PHONE, "")+sharePerference.getString(FMConfigs.KEY, "")).getBytes(), Base64.NO_WRAP);
			if(phone==null){
				phone="";
			}
			// Uri.encode is needed because Base64 output can contain '+', '/' and '='. For
			// example, phone "123" with an empty KEY encodes to "MTIz", which passes through
			// unchanged.
			bundle6.putString(WebviewActivity.KEY_URL_IN_BUNDLE,
					FMUrlConfigs.H5URL_ADVICE+"?phone="+Uri.encode(phone));
			inId6.putExtras(bundle6);
			startActivity(inId6);
			
			break;
		case R.id.rl_login0ut:
			// Logout blanks the phone, password and user values and turns off both the
			// save-password and auto-login flags, so a later check of USER sees the logged-out
			// state.
			FMSharedPerferenceUtils.getInstance()
					.putString(FMConfigs.PHONE, "");
			FMSharedPerferenceUtils.getInstance().putString(
					FMConfigs.PASSWORD, "");
			FMSharedPerferenceUtils.getInstance().putString(FMConfigs.USER, "");
			FMSharedPerferenceUtils.getInstance().putBoolean(
					FMConfigs.CHECKBOX_SAVE_PASSWORD, false);
			FMSharedPerferenceUtils.getInstance().putBoolean(
					FMConfigs.CHECKBOX_AUTOMATICLOGON, false);
			// Applies the same logged-out visibility as initData without rereading the
			// preferences.
			rl_userInfo.setVisibility(View.VISIBLE);
			rl_login0ut.setVisibility(View.GONE);
			showToast("退出成功！");
			break;
		case R.id.rl_bus:
			FMIntentUtils.goToActivity(getActivity(),
					NearByBusActivity.class);
			break;
		default:
			break;
		}

	}
}
