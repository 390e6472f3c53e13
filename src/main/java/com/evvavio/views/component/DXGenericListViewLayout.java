/*
 * Prepares a fixed number of full-width child RelativeLayouts in the constructor; attachToParament
 * adds this layout to a parent and only then adds the children, after which getChild hands out
 * each one by position for filling.
 */
package com.evvavio.views.component;

import android.content.Context;
import android.widget.RelativeLayout;

import com.evvavio.utlis.DXUIViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DXGenericListViewLayout extends RelativeLayout{

	public DXGenericListViewLayout(Context context,int listcount) {
		super(context);

		for(int i=0;i<listcount;++i)
		{
			RelativeLayout mainlayout = new RelativeLayout(context);

			// Ids count up from TOP_LAYOUT_ID, so child 2 gets TOP_LAYOUT_ID + 2.
			mainlayout.setId(TOP_LAYOUT_ID+i);
			RelativeLayout.LayoutParams layoutparams = DXUIViewUtils.createRelativeLayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			// Child 0 gets no alignment rule unless it is also the last, as with a count of 1, in
			// which case it is pinned to the bottom.
			if(i>=1 && i< listcount-1)
				layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			if(i==listcount-1)
				layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			mainlayout.setLayoutParams(layoutparams);

			layoutList.add(mainlayout);
		}
	}

	public void attachToParament(RelativeLayout layout)
	{
		layout.addView(this);
		
		for(int i=0;i<layoutList.size();++i)
		{
			RelativeLayout sublayout = layoutList.get(i);
			
			this.addView(sublayout);
		}
	}
	
	public RelativeLayout getChild(int index)
	{
		return this.layoutList.get(index);
	}

	public int _listCount = 1;
	public Context    _context;
	public List<RelativeLayout> layoutList = new ArrayList<RelativeLayout>();
	
	public static int TOP_LAYOUT_ID = 0x0F010003;
}
