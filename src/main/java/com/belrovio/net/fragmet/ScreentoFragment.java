/*
 * Shows a station's arrivals for a chosen date in a pull-to-refresh list and filters that list
 * locally by train number. initView sets the date to today, computes the request signature, and
 * wires the search button, the date picker and pull-down refresh. initData and each pull-down call
 * getData, which issues a GET through the base class; because the fragment registers itself as the
 * listener, the reply arrives in onGetSuccess. A non-empty reply replaces data, data_copy and the
 * parallel listTrainNum and builds a new ArrivingAdapter. Search posts eChanged, which refills
 * data from the data_copy entries whose train id contains the typed text.
 */
package com.belrovio.net.fragmet;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseInfo;
import com.belrovio.net.R;
import com.belrovio.net.activity.MainActivity;
import com.belrovio.net.adapter.ArrivingAdapter;
import com.belrovio.net.base.BaseFragment;
import com.belrovio.net.bean.MainJson;
import com.belrovio.net.bean.ZWDBean;
import com.belrovio.net.interfaces.RequestGetListener;
import com.belrovio.net.pulltorefresh.PullToRefreshBase;
import com.belrovio.net.pulltorefresh.PullToRefreshListView;
import com.belrovio.net.utils.FMConfigs;
import com.belrovio.net.utils.FMUrlConfigs;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class ScreentoFragment extends BaseFragment implements RequestGetListener {

    private PullToRefreshListView mPullRefreshListView;
    private ArrivingAdapter adapter;
    /**
     * Rows bound to the adapter; each successful reply replaces it, and the search filter refills
     * it in place.
     */
    private List<ZWDBean> data = new ArrayList<ZWDBean>();
    private TextView tv_time;
    private int year;
    private int month;
    private int day;
    private Calendar cal;
    private EditText ed_trainNum;
    private TextView tv_search;
    private MainActivity main;
    /**
     * The yyyyMMdd date sent as dateStr; md5datestr must be recomputed whenever it changes.
     */
    private String byCar_date = "";
    /**
     * data_copy and listTrainNum are parallel: entry i of listTrainNum is the arrive train id of
     * data_copy entry i, and getmDataSub relies on that alignment.
     */
    private List<ZWDBean> data_copy = new ArrayList<>();
    private List<MainJson.DataBean.InterfacesBean> date1;
    private List<String> listTrainNum = new ArrayList<>();
    private String md5datestr;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragmet_screento, null);
        main = (MainActivity) getActivity();
        Date d = new Date();
        // Fills year, month and day, which seed the date picker; they hold the date at view
        // creation, not the last picked date.
        getDate();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        String dateNowStr = sdf.format(d);
        String dateNowStr2 = sdf2.format(d);
        tv_time = view.findViewById(R.id.tv_time);
        tv_time.setText(dateNowStr2);
        byCar_date = dateNowStr;
        // The request signature is the upper-case hex MD5 of the yyyyMMdd date plus a fixed
        // suffix. It is computed here from the date at view creation, and again when a date is
        // picked.
        md5datestr = String.valueOf(Hex.encodeHex(DigestUtils.md5(byCar_date + "MD5_SALT_PLACEHOLDER")));
        md5datestr = md5datestr.toUpperCase();
        // Registers this fragment so doGet replies reach onGetSuccess.
        setGetListener(this);
        mPullRefreshListView = view.findViewById(R.id.pull_refresh_list);
        ed_trainNum = view.findViewById(R.id.ed_trainNum);
        tv_search = view.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ScreentoFragment.class);
                hideKeyboard();
                // Filtering runs from the handler queue on a later loop pass, after hideKeyboard
                // has returned.
                myhandler.post(eChanged);
            }
        });
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ScreentoFragment.class);
                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int pickedYear, int pickedMonth, int pickedDay) {
                        DecimalFormat df = new DecimalFormat("00");
                        // The picker's month is 0-based, hence +1, and DecimalFormat("00") pads;
                        // for example, month index 2 and day 5 give "03" and "05" in byCar_date.
                        // Picking a date fetches nothing; the new date is used by the next
                        // getData.
                        tv_time.setText(pickedYear + "-" + df.format(pickedMonth + 1) + "-" + pickedDay);
                        byCar_date = pickedYear + df.format(pickedMonth + 1) + df.format(pickedDay);
                        md5datestr = String.valueOf(Hex.encodeHex(DigestUtils.md5(byCar_date + "MD5_SALT_PLACEHOLDER"))).toUpperCase();
                    }
                };
                // Theme 0; the dialog opens on the year, month and day captured by getDate.
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), 0, listener, year, month, day);
                dialog.show();
            }
        });

        // Only pull-down refresh is enabled, so onRefresh fires from the header.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_label2));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_release_label2));
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Fetches only when the header is showing, stamping the last-updated label with
                // the current time first.
                if (mPullRefreshListView.isHeaderShown()) {
                    String label = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    getData();
                }
            }
        });


        return view;
    }

    private Handler myhandler = new Handler();

    Runnable eChanged = new Runnable() {

        @Override
        public void run() {

            // The query is upper-cased before matching, and an empty query matches every row
            // because contains("") is true, which restores the full list.
            String trainNum = ed_trainNum.getText().toString();

            data.clear();
            getmDataSub(data, trainNum.toUpperCase());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * Returns true only when the input method reports the train-number field as active; focus
     * moves to the root view before the window token is read from the current focus.
     */
    private boolean hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (imm.isActive(ed_trainNum)) {
            getView().requestFocus();
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            return true;

        } else {
            return false;
        }
    }
    /**
     * Calendar.MONTH is 0-based, which is what DatePickerDialog expects.
     */
    private void getDate() {
        cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        Log.i("wxy", "year" + year);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DATE);
    }
    /**
     * Appends without clearing, so the caller must clear the target first; matching is by
     * substring, so "G1" keeps both "G12" and "G105".
     */
    private void getmDataSub(List<ZWDBean> list, String name) {
        int size = listTrainNum.size();
        for (int i = 0; i < size; i++) {
            if (listTrainNum.get(i).contains(name)) {
                list.add(data_copy.get(i));
            }
        }
    }

    @Override
    public void initData() {
        getData();
    }

    public void getData() {
        doGet(FMUrlConfigs.URL_GETSTATIONZWD+"?stationCode="+FMConfigs.CODE+"&type=Arrives&dateStr="+byCar_date+"&md5="+md5datestr);

    }

    @Override
    public void onGetSuccess(String url, ResponseInfo<String> responseInfo) {
        // Stops the refresh indicator first, so it ends even if parsing throws.
        mPullRefreshListView.onRefreshComplete();
        try {
            if (responseInfo != null) {
                String body = responseInfo.result;
                // Resetting before parsing leaves data empty if Gson throws.
                data = new ArrayList<>();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                Gson gson =new Gson();
                // Parses the body as a JSON array of ZWDBean; Gson yields null for an empty body
                // and throws on malformed JSON, which the catch below handles.
                data=gson.fromJson(body,new TypeToken<List<ZWDBean>>(){}.getType());
                // On an empty or null result a toast is shown and data becomes an empty list;
                // data_copy and listTrainNum keep the previous filter source.
                if (data != null && data.size() != 0) {

                    data_copy.clear();
                    data_copy.addAll(data);
                    listTrainNum.clear();
                    // Filled in the same order as data_copy to keep the two lists index-aligned.
                    for (int i = 0; i < data.size(); i++) {
                        listTrainNum.add(data.get(i).getArriveTrainId());
                    }
                    ListView actualListView = mPullRefreshListView.getRefreshableView();
                    // A new adapter is built on each success and bound to the same list object as
                    // data, so eChanged's in-place edits show after notifyDataSetChanged.
                    adapter = new ArrivingAdapter(getActivity(), data,byCar_date);
                        actualListView.setAdapter(adapter);

                } else {
                    data = new ArrayList<>();
                    showToast("暂无数据");
                }
            } else {
                // A null response also clears the filter sources, unlike an empty result.
                showToast("暂无数据");
                data = new ArrayList<>();
                data_copy.clear();
                listTrainNum.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any exception, including a parse failure, ends here with the error toast.
            showToast("数据异常");
        }
    }
}
