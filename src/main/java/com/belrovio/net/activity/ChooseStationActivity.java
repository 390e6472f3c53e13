/*
 * Lets the user pick a station from the bundled asset station.xml, either from a full ListView or
 * from an autocomplete field. Records parsed by PullBookParser fill the list adapter, and their
 * Cname values feed the suggestions. Both click paths return the chosen name in the "cname" extra
 * with result code 245 and finish. Nothing in FMConfigs is changed here.
 */
package com.belrovio.net.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.belrovio.net.R;
import com.belrovio.net.adapter.ChooseStationAdapter;
import com.belrovio.net.base.BaseActivity;
import com.belrovio.net.bean.RECORD;
import com.belrovio.net.utils.PullBookParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@Instrumented public class ChooseStationActivity extends BaseActivity
{

    /**
     * Parsed station records in file order; list positions index straight into this list.
     */
    private List<RECORD> books;
    private ListView listView;
    private AutoCompleteTextView auto;
    /**
     * Cname of every record, in the same order, used only for autocomplete suggestions.
     */
    private List<String> list = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_station);
        listView = (ListView) findView(R.id.listview);
        TextView tv = findViewById(R.id.header_title);
        tv.setText("选择车站");
        findView(R.id.img_back).setVisibility(View.VISIBLE);
        try
        {
            // Parsing runs inside onCreate, so the asset is read in full before the adapters are
            // built.
            InputStream is = getAssets().open("station.xml");
            PullBookParser parser = new PullBookParser();
            books = parser.parse(is);
        } catch (Exception e)
        {
            Log.e("", e.getMessage());
        }
        for (int i = 0; i < books.size(); i++)
        {
            list.add(books.get(i).getCname());
        }
        // ChooseStationAdapter receives the record list itself, so row positions line up with
        // books.
        ChooseStationAdapter adapter = new ChooseStationAdapter(this, books);
        listView.setAdapter(adapter);
        auto = findViewById(R.id.auto);
        //适配器
        ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(ChooseStationActivity.this, android.R.layout.simple_dropdown_item_1line, list);
        //加载适配器
        auto.setAdapter(arr_adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                CrashTrail.getInstance().onItemClickEnter(view, position, ChooseStationActivity.class);
                Intent data = new Intent();
                // Both paths use the same result code and extra key, so the caller can handle them
                // in one branch.
                data.putExtra("cname", books.get(position).getCname());
                setResult(245, data);
                finish();
            }
        });
        auto.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                CrashTrail.getInstance().onItemClickEnter(view, position, ChooseStationActivity.class);
                // The position counts within the filtered suggestions, so the name comes from the
                // adapter instead of books.
                Object stationName = parent.getItemAtPosition(position);
                Intent data = new Intent();
                data.putExtra("cname", stationName.toString());
                setResult(245, data);
                finish();
            }
        });
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    /**
     * ActivityInfo is told of the finish only after super.finish returns.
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

    /**
     * Reports the stop after super.onStop, unlike onPause, which reports before calling super.
     */
    @Override public void onStop()
    {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
