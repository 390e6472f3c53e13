/*
 * Shows the stations stored as JSON in shared preferences, both as a grid and as an autocomplete
 * field, and records the pick in static FMConfigs fields. Either path sets STATION, CODE,
 * LOCATION_CITY_CHOOSE and BDID from the lookup tables in FMConfigs. It then compares the pick
 * with the station passed in the launching intent. Only a changed station sets RESULT_OK and
 * re-initialises EvvaVio with the new BDID, while an unchanged one just finishes. The autocomplete
 * path adds a yes/no confirmation dialog before applying the choice.
 */
package com.belrovio.net.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.google.gson.Gson;
import com.evvavio.api.EvvaVio;
import com.belrovio.net.R;
import com.belrovio.net.adapter.ChooseListAdapter;
import com.belrovio.net.base.BaseActivity;
import com.belrovio.net.bean.MainJson;
import com.belrovio.net.utils.FMConfigs;

import java.util.ArrayList;
import java.util.List;

@Instrumented public class ChooseActivity extends BaseActivity
{
    /**
     * Parsed station entries; grid positions index directly into this list, and it stays null when
     * no JSON was stored.
     */
    private List<MainJson.DataBean> mainJsonList;
    private AutoCompleteTextView auto;
    private ArrayAdapter<String> arr_adapter;
    /**
     * Station names in mainJsonList order, feeding the autocomplete suggestions.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Station name supplied by the caller under the "station" extra, compared with the new pick to
     * decide whether anything changed.
     */
    private String last_station;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Gson gson = new Gson();
        // With no stored JSON, the default empty string makes Gson return null, which the check
        // below turns into an empty name list.
        MainJson mainJson = gson.fromJson(sharePerference.getString(FMConfigs.MAIN_JSON, ""), MainJson.class);
        if (mainJson != null)
        {
            mainJsonList = mainJson.getData();
            for (int i = 0; i < mainJsonList.size(); i++)
            {
                list.add(mainJsonList.get(i).getStationName());
            }
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            last_station = extras.getString("station");
        }
        TextView textView = findViewById(R.id.header_title);
        textView.setText("选择车站");
        findView(R.id.img_back).setVisibility(View.VISIBLE);
        GridView gridView = (GridView) findView(R.id.gridview_station);
        ChooseListAdapter adapter = new ChooseListAdapter(this, mainJsonList, bitmapUtils);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                CrashTrail.getInstance().onItemClickEnter(view, position, ChooseActivity.class);
                FMConfigs.STATION = mainJsonList.get(position).getStationName();
                FMConfigs.CODE = FMConfigs.mapCode.get(FMConfigs.STATION);
                // Assumes FMConfigs.listCity is ordered like mainJsonList, since the same grid
                // position indexes both.
                FMConfigs.LOCATION_CITY_CHOOSE = FMConfigs.listCity.get(position);//定位城市赋值
                // A station without a map code gets an empty BDID rather than null, so Initialize
                // below receives a string on this path.
                if (FMConfigs.mainMap.get(FMConfigs.CODE).getMapCode() != null)
                {
                    FMConfigs.BDID = FMConfigs.mainMap.get(FMConfigs.CODE).getMapCode();
                } else
                {
                    FMConfigs.BDID = "";
                }
                // When the pick equals last_station, the activity finishes without calling
                // setResult, so the caller sees the default result.
                if (!last_station.equals(FMConfigs.STATION))
                {
                    // The location SDK is re-initialised with the new BDID only when the station
                    // actually changed.
                    setResult(RESULT_OK);
                    EvvaVio.getInstance().Initialize(FMConfigs.BDID);
                    finish();
                } else
                {
                    finish();
                }

            }
        });
        auto = findViewById(R.id.auto);
        //适配器
        arr_adapter = new ArrayAdapter<String>(ChooseActivity.this, android.R.layout.simple_dropdown_item_1line, list);
        //加载适配器
        auto.setAdapter(arr_adapter);
        auto.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                CrashTrail.getInstance().onItemClickEnter(view, position, ChooseActivity.class);
                // The position refers to the filtered dropdown, not to mainJsonList, so the name
                // is taken from the adapter and matched by text later.
                Object stationName = parent.getItemAtPosition(position);
                AlertDialog.Builder dialog = new AlertDialog.Builder(ChooseActivity.this);
                dialog.setTitle("提示：");
                dialog.setMessage("是否要切换？");
                dialog.setPositiveButton("是", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        FMConfigs.STATION = stationName.toString();
                        FMConfigs.CODE = FMConfigs.mapCode.get(FMConfigs.STATION);
                        // Recovers the index for listCity by name; if two entries share a name the
                        // last match wins, and with no match LOCATION_CITY_CHOOSE keeps its old
                        // value.
                        for (int i = 0; i < mainJsonList.size(); i++)
                        {
                            if (mainJsonList.get(i).getStationName().equals(FMConfigs.STATION))
                            {
                                FMConfigs.LOCATION_CITY_CHOOSE = FMConfigs.listCity.get(i);
                            }
                        }
                        if (FMConfigs.mainMap.get(FMConfigs.CODE).getMapCode() != null)
                        {
                            FMConfigs.BDID = FMConfigs.mainMap.get(FMConfigs.CODE).getMapCode();
                        } else
                        {
                            FMConfigs.BDID = "";
                        }
                        // As on the grid path, a changed station re-initialises EvvaVio.
                        if (!last_station.equals(FMConfigs.STATION))
                        {
                            setResult(RESULT_OK);
                            EvvaVio.getInstance().Initialize(FMConfigs.BDID);
                            finish();
                        } else
                        {
                            finish();
                        }
                    }
                });
                // Choosing no only closes the dialog; the screen stays open and FMConfigs is
                // untouched.
                dialog.setNegativeButton("否", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
                dialog.create();
                dialog.show();
            }
        });
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    /**
     * Calls ActivityInfo after the framework finish, so the notice follows each selection path
     * above.
     */
    @Override public void finish()
    {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override public void onPause()
    {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }

    @Override public void onResume()
    {
        // resumeActivity is passed the class name twice, then endResumeTrace closes the step after
        // super.onResume.
        ActivityInfo.resumeActivity(this.getClass().getName(),this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override public void onStart()
    {
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    @Override public void onStop()
    {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
