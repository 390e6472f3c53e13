/*
 * Builds, entirely in code, a page for choosing a route's start point: a blue title bar with a
 * back icon and, beneath it, a row of three equal tabs. Each tab carries its index as view tag and
 * shares this fragment as click listener; onClick turns the tag back into an index to pick the
 * current location, the configured default indoor start, or a point chosen on the map. The first
 * two leave the page with goBack and then ask DXMapAPI for a route, while the third sends
 * selectStartPoint instead.
 */
package com.evvavio.views;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.velsanix.foundation.utils.DXBitmapFactory;
import com.velsanix.foundation.utils.InOutDoorConfig;
import com.velsanix.map.fragment.DXBaseFragment;
import com.evvavio.api.EvvaVio;
import com.evvavio.mapstate.DXMapAPI;
import com.evvavio.utlis.DXUIViewUtils;

@Instrumented
public class AMapStartPositionEditFragment extends DXBaseFragment implements View.OnClickListener
{
  protected TextView		textView_title;
  protected RelativeLayout m_relativeLayoutAll;

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    m_relativeLayoutAll = new RelativeLayout(getActivity());
    m_relativeLayoutAll.setBackgroundColor(Color.parseColor("#F0F0F0"));
    m_relativeLayoutAll.setId(RELATIVE_ALL_ID);

    RelativeLayout titleLayout = new RelativeLayout(getActivity());
    titleLayout.setBackgroundColor(Color.parseColor("#249DDD"));
    titleLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dp2Px(50)));
    RelativeLayout.LayoutParams rl_top = new RelativeLayout.LayoutParams(Dp2Px(26), Dp2Px(26));
    rl_top.addRule(RelativeLayout.CENTER_VERTICAL);
    rl_top.addRule(RelativeLayout.END_OF);
    ImageView image = new ImageView(getActivity());
    image.setImageBitmap(DXBitmapFactory.getInstance().loadBitmapNoScale("icon_newback.png"));
    image.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, AMapStartPositionEditFragment.class);
        // The back icon leaves through Exit, while the tabs below leave with a goBack command.
        EvvaVio.getInstance().Exit();
      }
    });
    rl_top.setMargins(Dp2Px(12),0,0,0);
    titleLayout.addView(image, rl_top);
    // This id lets the tab row be placed BELOW the title bar; it has to differ from
    // RELATIVE_ALL_ID, which the root uses.
    titleLayout.setId(RELATIVE_ALL_ID+1);

    RelativeLayout.LayoutParams rl_text = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    rl_text.addRule(RelativeLayout.CENTER_HORIZONTAL);
    rl_text.addRule(RelativeLayout.CENTER_VERTICAL);
    textView_title = new TextView(getActivity());
    textView_title.setText("请选择起点");
    textView_title.setTextSize(23);
    textView_title.setTextColor(Color.parseColor("#ffffff"));
    titleLayout.addView(textView_title, rl_text);
    m_relativeLayoutAll.addView(titleLayout);


    // Parallel arrays: entry i of each gives tab i's icon and label, and i is also the tag onClick
    // switches on, so reordering them changes which action each tab runs; the loop uses imglist's
    // length, so textlist needs at least as many entries.
    String[] imglist=new String[]{"current_location.png","my_favorites.png","map_select_point.png"};
    String[] textlist=new String[]{"我的位置","室内默认","地图选点"};

    LinearLayout tabLayout = new LinearLayout(getActivity());
    tabLayout.setBackgroundColor(Color.WHITE);
    RelativeLayout.LayoutParams rl_tab_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Dp2Px(40));
    rl_tab_params.addRule(RelativeLayout.BELOW, RELATIVE_ALL_ID +1);
    rl_tab_params.setMargins(0,Dp2Px(5),0, Dp2Px(5));
    tabLayout.setLayoutParams(rl_tab_params);
    m_relativeLayoutAll.addView(tabLayout);
    for(int i=0;i<imglist.length;i++){

      String imgstr=imglist[i];
      String textstr=textlist[i];
      LinearLayout curposLayout = new LinearLayout(getActivity());
      curposLayout.setGravity(Gravity.CENTER);
      ImageView imgview = new ImageView(getActivity());
      imgview.setImageBitmap(DXBitmapFactory.getInstance().loadBitmapNoScale(imgstr));
      LinearLayout.LayoutParams imglp = new LinearLayout.LayoutParams(Dp2Px(20),Dp2Px(20));
      imglp.setMargins(0,0, Dp2Px(3),0);
      curposLayout.addView(imgview,imglp);
      TextView textview = new TextView(getActivity());
      textview.setText(textstr);
      textview.setTextSize(16);
      textview.setGravity(Gravity.CENTER);
      curposLayout.addView(textview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Dp2Px(40)));
      LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      // MATCH_PARENT width with weight 1 on each of the three tabs splits the row's width equally.
      lp.weight=1;
      // The boxed Integer tag is read back in onClick through toString and parseInt.
      curposLayout.setTag(i);
      curposLayout.setOnClickListener(this);
      tabLayout.addView(curposLayout,lp);

    }
    return m_relativeLayoutAll;
  }

  @Override
  public void onClick(View view) {
    CrashTrail.getInstance().onClickEventEnter(view, AMapStartPositionEditFragment.class);
    // Only the tab layouts register this listener, so the tag is one of 0, 1 or 2 set in
    // onCreateView.
    int tabIndex=Integer.parseInt(view.getTag().toString());
    DXMapAPI mapAPI = DXMapAPI.getInstance();
    switch (tabIndex) {
      case 0:
        // goBack is sent before routing so the page is closed first; the route starts from the
        // device's current location.
        EvvaVio.getInstance().OnReceiveCommand(DXUIViewUtils.createCommand("goBack"));
        mapAPI.calculateRouteFromCurrentLocation();
        break;
      case 1:
        // Leaves this page first, then starts from the configured default indoor position and
        // floor, typed as "indoorpoi". The destination comes from the target fields held by DXMapAPI.
        EvvaVio.getInstance().OnReceiveCommand(DXUIViewUtils.createCommand("goBack"));
        InOutDoorConfig.DXPoint startPos=InOutDoorConfig.getInstance().mStartPosition;
        String startflid=InOutDoorConfig.getInstance().mStartFloorId;
        mapAPI.calculateRoute(startPos.x,startPos.y,startflid,"默认起点","indoorpoi",mapAPI.targetPoiLon,mapAPI.targetPoiLat,mapAPI.targetFLID,mapAPI.targetPoiName,mapAPI.targetPoiType);
        break;
      case 2:
        // No goBack is sent and no route is started; choosing the point is handed on through the
        // selectStartPoint command.
        EvvaVio.getInstance().OnReceiveCommand(DXUIViewUtils.createCommand("selectStartPoint"));
        break;
    }
  }
}
