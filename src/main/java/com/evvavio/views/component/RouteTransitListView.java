/*
 * Shows alternative routes as a row of selectable cards, with a start-navigation button below
 * them, and switches between a loading spinner, that route panel and an error message. LoadData
 * builds one RouteTransitItemView per NaviPathInfo into mTransitLayout and makes each card report
 * its taps to the outer view. The outer view then moves the highlight from the current card
 * (mcurRouteView) to the tapped one and tells the OnRouteTransitListener. The start button passes
 * the current card's path to the same listener. Reset shows only the spinner, LoadData shows only
 * the route panel, and SetErrorText shows only the error text.
 */
package com.evvavio.views.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.velsanix.foundation.utils.DXBitmapFactory;
import com.evvavio.utlis.DXUIViewUtils;

import java.util.List;

@Instrumented
public class RouteTransitListView extends LinearLayout implements
		android.view.View.OnClickListener {
	/**
	 * One route card: a vertical stack of name, bold duration and distance texts on a rounded
	 * background. Its colours switch between the normal and highlight fields below according to
	 * mSelected.
	 */
	@Instrumented
	public class RouteTransitItemView extends LinearLayout implements
			android.view.View.OnClickListener {
		/**
		 * The colour fields are read only in Initialize and setSelected, so changing one shows up
		 * at the next selection change, not at once.
		 */
		public int highlightColor_strategy = Color.WHITE;
		public int normalColor_strategy = Color.GRAY;
		public int highlightColor_time = Color.rgb(36, 157, 221);
		public int normalColor_time = Color.BLACK;
		public int highlightColor_distance = Color.rgb(36, 157, 221);
		public int normalColor_distance = Color.GRAY;
		public int normalColor = Color.rgb(200, 200, 200);
		public int highlightColor = Color.rgb(36, 157, 221);
		public boolean mSelected = false;
		/**
		 * Filled by the overridden setOnClickListener, which keeps the listener here instead of
		 * passing it to View; LoadData later puts the outer list view in place of the card itself.
		 */
		private OnClickListener mOnClickListener = null;

		public int mColor = Color.BLUE;
		public int mFontColor = Color.BLACK;

		private TextView textview_strategy = null;
		private TextView textview_time = null;
		private TextView textview_distance = null;
		/**
		 * The path this card was built from; the outer view reads it back to report its Index and
		 * to start navigation.
		 */
		private NaviPathInfo mpathinfo = null;

		public boolean getSelected() {
			return mSelected;
		}

		@Override
		public void setOnClickListener(OnClickListener l) {
			mOnClickListener = l;
		}

		/**
		 * Recolours the three texts, then tints the card background and the name strip's
		 * background with the same colour so the strip blends into the card. The casts need the
		 * ShapeDrawable backgrounds from Initialize, and the text views are null before it runs.
		 */
		@Override
		public void setSelected(boolean selected) {
			mSelected = selected;

			if (mSelected) {
				ShapeDrawable sd_back;
				ShapeDrawable sd_strategy;
				{
					textview_distance.setTextColor(highlightColor_distance);
					textview_time.setTextColor(highlightColor_time);
					textview_strategy.setTextColor(highlightColor_strategy);

					sd_back = (ShapeDrawable) this.getBackground();
					sd_back.getPaint().setColor(highlightColor);
					sd_strategy = (ShapeDrawable) textview_strategy
							.getBackground();
					sd_strategy.getPaint().setColor(highlightColor);
				}
			} else {
				ShapeDrawable sd_back;
				ShapeDrawable sd_strategy;
				{
					textview_distance.setTextColor(normalColor_distance);
					textview_time.setTextColor(normalColor_time);
					textview_strategy.setTextColor(normalColor_strategy);

					sd_back = (ShapeDrawable) this.getBackground();
					sd_back.getPaint().setColor(normalColor);
					sd_strategy = (ShapeDrawable) textview_strategy
							.getBackground();
					sd_strategy.getPaint().setColor(normalColor);
				}
			}
			// Only the paint colours of the existing drawables changed, so a redraw is requested
			// explicitly.
			invalidate();
		}

		public NaviPathInfo getNaviPathInfo() {
			return mpathinfo;
		}

		/**
		 * Builds the children from pathinfo right away; blocking descendant focus makes the card
		 * take focus as a whole instead of its text views.
		 */
		public RouteTransitItemView(Context context, NaviPathInfo pathinfo) {
			super(context);
			mpathinfo = pathinfo;
			Initialize(pathinfo);
			this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		}

		/**
		 * Rounds dp times screen density to the nearest pixel: at density 1.5, 7 dp gives
		 * 7*1.5+0.5 = 11 px, and at 2.0 it gives 14.5, which truncates to 14.
		 */
		public int calculateDpToPx(int dp) {
			final float scale = getResources().getDisplayMetrics().density;
			return (int) (dp * scale + 0.5f);
		}

		@SuppressLint("NewApi")
		public void Initialize(NaviPathInfo pathinfo) {
			this.setFocusable(true);

			Context context = getContext();
			// Child ids run 1, 2 and 3 for the name, duration and distance texts.
			int index = 1;
			float outRadius = calculateDpToPx(7);
			float innerRadius = calculateDpToPx(6);

			RoundRectShape roundRectShape = DXUIViewUtils.CreateRoundRectShape(
					outRadius, innerRadius, true, true, true, true, true);
			// The name strip gets its own shape and drawable; setSelected later recolours the
			// strip through this drawable's paint.
			RoundRectShape roundRectShape_top = DXUIViewUtils
					.CreateRoundRectShape(outRadius, innerRadius, false, true,
							true, false, false);

			ShapeDrawable sd = new ShapeDrawable(roundRectShape);

			// 这里定义的是一个背景颜色
			sd.getPaint().setColor(normalColor);
			// 使背景类型为实心填充型
			sd.getPaint().setStyle(Paint.Style.FILL);

			// roundRectShape_top
			ShapeDrawable sd_top = new ShapeDrawable(roundRectShape_top);

			// 这里定义的是一个背景颜色
			sd_top.getPaint().setColor(normalColor);
			// 使背景类型为实心填充型
			sd_top.getPaint().setStyle(Paint.Style.FILL);

			setOrientation(LinearLayout.VERTICAL);

			setClickable(true);

			{
				LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				setLayoutParams(params);
			}

			int margin = calculateDpToPx(2);
			{
				textview_strategy = new TextView(context);
				LayoutParams params_strategy = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				textview_strategy.setLayoutParams(params_strategy);
				textview_strategy.setGravity(Gravity.CENTER_HORIZONTAL);
				textview_strategy.setId(index++);

				// pathinfo must be non-null; its Name, Duration and Distance strings are shown as
				// given.
				textview_strategy.setText(pathinfo.Name);
				textview_strategy.setTextSize(12f);
				textview_strategy.setTextColor(normalColor_strategy);

				textview_strategy.setBackgroundDrawable(sd_top);
				addView(textview_strategy);
			}
			{
				textview_time = new TextView(context);
				LayoutParams params_time = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				textview_time.setLayoutParams(params_time);
				// The params object is already attached, so these margins still take effect: 2 dp
				// on every side of the duration.
				params_time.setMargins(margin, margin, margin, margin);
				textview_time.setGravity(Gravity.CENTER_HORIZONTAL);
				textview_time.setTextSize(16);
				textview_time.setId(index++);
				textview_time.setText(pathinfo.Duration);
				textview_time.setTextColor(normalColor_time);
				textview_time.setTypeface(textview_time.getTypeface(), Typeface.BOLD);
				addView(textview_time);
			}
			{
				textview_distance = new TextView(context);
				LayoutParams params_distance = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				textview_distance.setLayoutParams(params_distance);
				textview_distance.setGravity(Gravity.CENTER_HORIZONTAL);

				textview_distance.setId(index++);
				textview_distance.setTextSize(12f);
				textview_distance.setTextColor(normalColor_distance);
				textview_distance.setText(pathinfo.Distance);

				// setSelected later casts this card background back to ShapeDrawable and recolours
				// it.
				setBackgroundDrawable(sd);

				addView(textview_distance);
			}
			// Goes through the overridden setter, so this only records the card itself in
			// mOnClickListener.
			setOnClickListener(this);
		}

		/**
		 * Toggles the selection and passes the card to mOnClickListener for each touch event that
		 * reaches it. Returning false declines the gesture, so usually only the down event
		 * arrives. With the list view as listener, an unselected card toggles on, then the list
		 * clears the old card and selects this one. The current card toggles off, then the list
		 * turns it back on, so it stays lit. While the list has no current card, only the toggle
		 * happens.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			setSelected(!mSelected);
			mOnClickListener.onClick(this);
			return false;
		}

		/**
		 * Follows the same toggle-and-notify path as onTouchEvent, after logging the click through
		 * CrashTrail.
		 */
		@Override
		public void onClick(View v) {
			CrashTrail.getInstance().onClickEventEnter(v, RouteTransitListView.class);
			setSelected(!mSelected);
			mOnClickListener.onClick(this);
		}
	};

	/**
	 * Callbacks for the start button and for selection changes; the selection callback gets the
	 * whole list and the chosen path's own Index, not its position in the row.
	 */
	public static interface OnRouteTransitListener {
		void OnStartNavigationClicked(NaviPathInfo pathinfo);

		void OnRouteTransitSelectChanged(List<NaviPathInfo> pathList, int Index);
	}

	/**
	 * Data for one route; selection callbacks unbox Index to int, so it must be set before a card
	 * can be selected.
	 */
	public static class NaviPathInfo {
	    public Integer Index;

		public String Name;
		public String Duration;
		public String Distance;
		public Object tag;
	}

	/**
	 * The list last passed to LoadData, held by reference; Reset empties that same list.
	 */
	private List<NaviPathInfo> mpathList = null;
	/**
	 * The highlighted card; it stays null until selectIndex picks one, and onClick ignores taps
	 * while it is null.
	 */
	private RouteTransitItemView mcurRouteView = null;

	private LinearLayout mTransitLayout = null;
	private ProgressBar mProgressBar = null;
	private LinearLayout mNaviButtonLayout = null;
	private LinearLayout mNaviLayout = null;
	private OnRouteTransitListener mSelectedListener = null;
	private TextView mErrorTextView = null;

	public RouteTransitListView(Context context) {
		super(context);
		initialize();
	}

	/**
	 * Stores and shows pathList at once, so the spinner is hidden from the start.
	 */
	public RouteTransitListView(Context context, List<NaviPathInfo> pathList) {
		super(context);
		mpathList = pathList;
		initialize();
		LoadData(pathList);
	}

	public void setRouteTransitListener(OnRouteTransitListener listener) {
		mSelectedListener = listener;
	}

	/**
	 * Builds the fixed children in order: error text, spinner, then the route panel holding a
	 * toggle image, the card row and the button row. Of these, only the spinner starts out
	 * visible.
	 */
	public void initialize() {
		setFocusable(true);
		setClickable(true);

		mErrorTextView = new TextView(getContext());
		LayoutParams errorview_params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		errorview_params.gravity = Gravity.CENTER;
		int margin_error = calculateDpToPx(15);
		errorview_params.setMargins(margin_error, margin_error, margin_error,
				margin_error);
		mErrorTextView.setGravity(Gravity.CENTER);
		mErrorTextView.setVisibility(View.GONE);
		mErrorTextView.setTextSize(16f);
		mErrorTextView.setTypeface(mErrorTextView.getTypeface(),
				Typeface.BOLD);
		mErrorTextView.setTextColor(DXUIViewUtils.highlightColor);

		addView(mErrorTextView, errorview_params);

		// Base spacing unit of 3 dp; the spinner is 14 of these units tall.
		int margin = DXUIViewUtils.Dp2Px(3);
		mProgressBar = new ProgressBar(getContext());

		LayoutParams progress_params = new LayoutParams(
				LayoutParams.MATCH_PARENT, margin * 14);

		progress_params.gravity = Gravity.CENTER_VERTICAL;

		addView(mProgressBar, progress_params);

		mNaviLayout = new LinearLayout(getContext());

		mNaviLayout.setOrientation(VERTICAL);
		mNaviLayout.setVisibility(View.GONE);
		// Weight 1 lets the panel fill the remaining space once it is shown.
		LayoutParams navilayout_params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		addView(mNaviLayout, navilayout_params);

		{
			ImageView detailimage = new ImageView(getContext());
			detailimage.setPadding(calculateDpToPx(2), calculateDpToPx(2),
					calculateDpToPx(2), calculateDpToPx(2));

			detailimage.setImageBitmap(DXBitmapFactory.getInstance().loadBitmapNoScale("show_hide_route_book.png"));
			
			LayoutParams image_params = new LayoutParams(
					DXUIViewUtils.Dp2Px(20), DXUIViewUtils.Dp2Px(15));

			image_params.gravity = Gravity.CENTER;
			mNaviLayout.addView(detailimage, image_params);
		}

		{
			mTransitLayout = new LinearLayout(getContext());

			mTransitLayout.setOrientation(HORIZONTAL);
			// Card row that LoadData fills and Reset empties.
			mTransitLayout.setClickable(true);
			LayoutParams strategy_params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
			mNaviLayout.addView(mTransitLayout, strategy_params);
		}

		{
			mNaviButtonLayout = new LinearLayout(getContext());

			mNaviButtonLayout.setOrientation(HORIZONTAL);
			mNaviButtonLayout.setClickable(true);

			mNaviButtonLayout.setPadding(0, 0, 0, calculateDpToPx(4));

			LayoutParams navibtn_params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			mNaviLayout.addView(mNaviButtonLayout, navibtn_params);
		}

		{
			Button startSimulate = new Button(getContext());
			startSimulate.setText(" 模拟导航 ");
			startSimulate.setTextColor(Color.WHITE);
			LayoutParams startsimulate_params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.5f);

			startsimulate_params.setMargins(margin, margin * 2, margin, margin);

			// The simulation button is created but kept hidden, so the start button is the only
			// one visible in this row.
			startSimulate.setVisibility(View.GONE);
			mNaviButtonLayout.addView(startSimulate, startsimulate_params);
		}

		{
			Button startNavi = new Button(getContext());

			startNavi.setText(" 开始导航 ");

			startNavi.setTextColor(Color.WHITE);
			LayoutParams startnavi_params = new LayoutParams(
					LayoutParams.MATCH_PARENT, DXUIViewUtils.Dp2Px(40));

			startnavi_params.setMargins(calculateDpToPx(5),
					calculateDpToPx(3), calculateDpToPx(5), 0);

			startNavi.setTextSize(16f);

			int outRadius = DXUIViewUtils.Dp2Px(4);
			int innerRadius = DXUIViewUtils.Dp2Px(4);

			RoundRectShape roundRectShape = DXUIViewUtils
					.CreateRoundRectShape(outRadius, innerRadius, false, true,
							true, true, true);

			ShapeDrawable sd = new ShapeDrawable(roundRectShape);

			// 这里定义的是一个背景颜色
			sd.getPaint().setColor(DXUIViewUtils.highlightColor);
			// 使背景类型为实心填充型
			sd.getPaint().setStyle(Paint.Style.FILL);

			startNavi.setBackgroundDrawable(sd);

			// Like a card click, does nothing until selectIndex has set a current card.
			startNavi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, RouteTransitListView.class);
					if (mSelectedListener != null && mcurRouteView != null)
						mSelectedListener
								.OnStartNavigationClicked(mcurRouteView
										.getNaviPathInfo());
				}
			});

			mNaviButtonLayout.addView(startNavi, startnavi_params);
		}
	}

	/**
	 * Switches to the error state: shows the message and hides the spinner and the route panel.
	 * Cards and mcurRouteView are left as they are.
	 */
	public void SetErrorText(String error) {
		mErrorTextView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		mNaviLayout.setVisibility(View.GONE);

		mErrorTextView.setText(error);
	}

	/**
	 * Rebuilds the card row from pathList and shows the route panel; a null list leaves the row
	 * empty but still hides the spinner. Card ids equal list positions 0, 1, 2 and so on, each
	 * card's listener becomes this view, and mcurRouteView is left untouched.
	 */
	public void LoadData(List<NaviPathInfo> pathList) {
		int margin = calculateDpToPx(3);

		mpathList = pathList;
		mTransitLayout.removeAllViewsInLayout();

		if (mpathList != null) {
			for (int i = 0; i < mpathList.size(); i++) {
				NaviPathInfo pathinfo = mpathList.get(i);

				RouteTransitItemView itemView = new RouteTransitItemView(
						getContext(), pathinfo);

				// Equal weights with MATCH_PARENT widths give each card an equal share of the row,
				// so three paths get a third each before margins.
				LinearLayout.LayoutParams params_item = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, 1f); // weight

				params_item.setMargins(margin, calculateDpToPx(1), margin,
						margin);

				itemView.setId(i);
				itemView.setOnClickListener(this);

				mTransitLayout.addView(itemView, params_item);
			}
		}
		mProgressBar.setVisibility(View.GONE);
		mNaviLayout.setVisibility(View.VISIBLE);
		mErrorTextView.setVisibility(View.GONE);

	}

	/**
	 * Returns to the loading state and empties both the card row and the stored list. The list is
	 * held by reference, so clear() also empties the list the caller passed to LoadData.
	 */
	public void Reset() {
		mProgressBar.setVisibility(View.VISIBLE);
		mNaviLayout.setVisibility(View.GONE);
		mErrorTextView.setVisibility(View.GONE);
		mErrorTextView.setText("");
		if(mpathList != null) {
			mpathList.clear();
		}
		mTransitLayout.removeAllViewsInLayout();
	}

	public int calculateDpToPx(int dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Makes the card at a row position current and reports it; an out-of-range position, including
	 * any position on an empty row, does nothing. Unlike onClick, it leaves the previous card's
	 * highlight in place.
	 */
	public void selectIndex(int index) {
		int childCount = mTransitLayout.getChildCount();
		if (index >= 0 && index < childCount) {
			mcurRouteView = (RouteTransitItemView) mTransitLayout
					.getChildAt(index);

			mcurRouteView.setSelected(true);

			if (mSelectedListener != null) {
				NaviPathInfo pathinfo = mcurRouteView.getNaviPathInfo();
				// Reports the path's own Index, which can differ from the row position passed in.
				mSelectedListener.OnRouteTransitSelectChanged(mpathList,
						pathinfo.Index);
			}
		}
	}

	/**
	 * Receives taps relayed by the cards. It moves the highlight from the current card to v, which
	 * must be a RouteTransitItemView, and reports the new selection.
	 */
	@Override
	public void onClick(View v) {
		CrashTrail.getInstance().onClickEventEnter(v, RouteTransitListView.class);
		if (mcurRouteView != null) {
			mcurRouteView.setSelected(false);
			mcurRouteView = (RouteTransitItemView) v;
			mcurRouteView.setSelected(true);

			if (mSelectedListener != null) {
				NaviPathInfo pathinfo = mcurRouteView.getNaviPathInfo();
				mSelectedListener.OnRouteTransitSelectChanged(mpathList,
						pathinfo.Index);
			}
		}
	}
};
