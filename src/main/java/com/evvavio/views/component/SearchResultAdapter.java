/*
 * Turns a list of map search results into rows, each with a marker icon, a title and subtitle
 * column, and a button that sets that place as the start point. getView builds a row only when no
 * recycled view is offered and keeps the row's parts in a ViewHolder stored as its tag. bindView
 * then fills in the texts and tags for the current position. Both clickable parts carry their
 * position as a tag and, on click, pass it to the SelectStartPositionListener if one is set. The
 * first entry appears under a fixed label, with its title shown as the subtitle.
 */
package com.evvavio.views.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.velsanix.foundation.utils.DXBitmapFactory;
import com.evvavio.utlis.DXUIViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference from setData; if setData is given null, getCount throws.
	 */
	private List<PoiItem> data;

	private int selectedPosition = 0;
	
	public SearchResultAdapter(Context context) {
		this.context = context;
		this.data = new ArrayList<PoiItem>();		
	}

	/**
	 * Only swaps the list reference and sends no change notification.
	 */
	public void setData(List<PoiItem> data) {
		this.data = data;
	}
	
	public void setSelectedPosition(int index) {
		this.selectedPosition = index;
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A row is built only when nothing can be recycled; its click listeners are attached once
		// here and read the position from the tags at click time.
		if (convertView == null) {
			LinearLayout rowLayout = new LinearLayout(this.context);
			rowLayout.setGravity(Gravity.CENTER);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			ImageView imgview = new ImageView(this.context);
			
			imgview.setImageBitmap(DXBitmapFactory.getInstance().loadBitmapNoScale("select_poi.png"));
			
			LinearLayout.LayoutParams imglp = new LinearLayout.LayoutParams(DXUIViewUtils.Dp2Px(16), DXUIViewUtils.Dp2Px(16));
			imglp.setMargins(DXUIViewUtils.Dp2Px(10), 0, DXUIViewUtils.Dp2Px(5), 0);
			rowLayout.addView(imgview, imglp);
			
			// 承载文字的 Layout
			LinearLayout poiLayout = new LinearLayout(this.context);
			poiLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			poiLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams poilayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
			// Weight 6 lets the text column take the width left over between the fixed-size icon
			// and the button.
			poilayoutParams.weight = 6; 
			int margin = DXUIViewUtils.Dp2Px(5);
			poilayoutParams.setMargins(margin, margin, margin, margin);
			rowLayout.addView(poiLayout, poilayoutParams);
					
			// 标题	
			TextView textTitle = new TextView(this.context);
			textTitle.setSingleLine(true);
		    textTitle.setEllipsize(TextUtils.TruncateAt.END);
		    
			textTitle.setTextSize(16f);
			textTitle.setTextColor(Color.BLACK);
	
			LinearLayout.LayoutParams textTitleparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);		

			textTitleparams.setMargins(0, margin, 0, margin);
			textTitleparams.gravity = Gravity.LEFT;
			poiLayout.addView(textTitle, textTitleparams);
	
			// 子标题
			TextView textSubTitle = new TextView(this.context);		
			textSubTitle.setTextSize(12f);			
			textSubTitle.setSingleLine(true);
		    textSubTitle.setEllipsize(TextUtils.TruncateAt.END);
		    
			textSubTitle.setTextColor(Color.GRAY);	
			
			LinearLayout.LayoutParams textSubTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
			textSubTitleParams.gravity = Gravity.LEFT;
			poiLayout.addView(textSubTitle, textSubTitleParams);
	
			poiLayout.setTag(position);
			poiLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, SearchResultAdapter.class);
					LinearLayout btn = (LinearLayout) v;
					// The tag holds an Integer; turning it into text and parsing it back gives the
					// position that bindView last set.
					int poiItemPosition = Integer.parseInt(String.valueOf(btn
							.getTag()));

					if (m_selectStartPositionListener != null) {
						m_selectStartPositionListener
								.OnPoiItemSelected(poiItemPosition);
					}
				}

			});
	

			// navi button
			Button startNavi = new Button(this.context);

			startNavi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, SearchResultAdapter.class);
					Button btn = (Button) v;
					// The button carries the same position tag as the text column and triggers the
					// start-position callback instead of the item callback.
					int poiItemPosition = Integer.parseInt(String.valueOf(btn
							.getTag()));

					if (m_selectStartPositionListener != null) {
						m_selectStartPositionListener
								.OnStartPositionSelected(poiItemPosition);
					}
				}
			});

			startNavi.setText("设为起点");
			startNavi.setTag(position);
			startNavi.setTextColor(Color.WHITE);
			LinearLayout.LayoutParams startnavi_params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			startnavi_params.setMargins(DXUIViewUtils.Dp2Px(5), DXUIViewUtils.Dp2Px(3), DXUIViewUtils.Dp2Px(5), 0);

			startNavi.setIncludeFontPadding(false);
			startNavi.setTextSize(14f);

			int outRadius = DXUIViewUtils.Dp2Px(4);
			int innerRadius = DXUIViewUtils.Dp2Px(4);

			RoundRectShape roundRectShape = DXUIViewUtils
					.CreateRoundRectShape(outRadius, innerRadius, false, true,
							true, true, true);

			ShapeDrawable sd = new ShapeDrawable(roundRectShape);
			sd.getPaint().setColor(DXUIViewUtils.highlightColor);
			sd.getPaint().setStyle(Paint.Style.FILL);

			// Replaces the earlier margins on the same params: the left margin is two and the
			// right margin three of the 5 dp units, and the top margin is zero.
			startnavi_params.setMargins(margin * 2, 0, margin*3, 0);	
			
			startNavi.setBackgroundDrawable(sd);
		
			rowLayout.addView(startNavi, startnavi_params);
			
			// convertView is still null here; the holder ignores its argument, and its views are
			// assigned directly below.
			viewHolder = new ViewHolder(convertView);
			viewHolder.textTitle = textTitle;
			viewHolder.textSubTitle = textSubTitle;
			viewHolder.poiLayout = poiLayout;
			viewHolder.startNavi = startNavi;
			
			convertView = rowLayout;
			convertView.setClickable(true);
			// Keeping the holder in the row's tag lets recycled rows skip the build.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.bindView(position);

		return convertView;
	}

	private SelectStartPositionListener m_selectStartPositionListener;

	public SelectStartPositionListener getM_selectStartPositionListener() {
		return m_selectStartPositionListener;
	}
 
	public void setSelectStartPositionListener(
			SelectStartPositionListener selectStartPositionListener) {
		m_selectStartPositionListener = selectStartPositionListener;
	}

	class ViewHolder {
		public TextView textTitle;
		public TextView textSubTitle;
		public LinearLayout poiLayout;
		public Button startNavi;

		public ViewHolder(View view) {
			
		}

		/**
		 * Rebinds the texts and tags for each position, whether the row is new or recycled.
		 */
		public void bindView(int position) {
			// recycled rows must report their current position on click
			poiLayout.setTag(position);
			startNavi.setTag(position);

			// Positions past the end of the list leave the row's old texts in place.
			if(position < data.size()) {			
				
				// Row 0 shows a fixed label with the POI title beneath it. Other rows join
				// getCityName, getAdName and getSnippet with no separator, so "A", "B" and "C"
				// give "ABC", and a null part shows up as the text "null".
				if(position  == 0) {
					PoiItem poiItem = data.get(position);
					textTitle.setText("[位置]");
					textSubTitle.setText(poiItem.getTitle());					
				} else {
					PoiItem poiItem = data.get(position);
					textTitle.setText(poiItem.getTitle());					
					textSubTitle.setText(poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());					
				}
			}
		}
	}
}
