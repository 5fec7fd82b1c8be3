/*
 * Dialog fragment that lets the user pick a course in two levels: level 1 lists trades, and
 * tapping one switches to level 2 and reloads the list with that trade's id. At level 2, a header
 * row returns to level 1, and confirm runs an async task that checks or activates the chosen
 * course, saves it and notifies the callbacks. The level and trade id are static fields, because
 * the static TradeLoader reads them in loadData, so ensureLoader must set them before each load.
 * The dismiss callback must be set before the view is destroyed, and the hosting activity must be
 * a HomeActivity that implements ILoading.
 */
package com.nd.up91.view.home;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.up91.c893.R;
import com.up91.android.domain.Course;
import com.up91.android.domain.Trade;
import com.up91.android.domain.config.Config;
import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.SimpleAsyncTask;
import com.up91.common.android.content.SimpleLoader;
import com.up91.common.android.exception.BizException;
import com.up91.common.android.exception.NullDataException;
import com.up91.common.android.helper.ToastHelper;
import com.up91.common.android.view.adapter.SimpleListAdapter;

import java.util.List;

public class TvUniversityCourseSelectDlg extends DialogFragment implements LoaderManager.LoaderCallbacks<List<Trade>>, AdapterView.OnItemClickListener, View.OnClickListener, OauthCourseFailDlgFragment.OnPackageDrawOpenListener
{
    /**
     * Keys for the arguments bundle that locate reads in onActivityCreated.
     */
    public static final String GRAVITY = "gravity";
    public static final String COORDINATE = "coordinate";
    public static final String LEVEL = "level";
    public static final String TRADE_ID = "trade_id";


    private ListView mListView;
    private TradeListAdapter mAdapter;

    private Button mBtnConfirm;
    private Button mBtnCancel;

    /**
     * Static, so the static TradeLoader can read it; 1 means the trade list and 2 means the course
     * list, and the value is shared by every instance.
     */
    private static int mCurrentLevel;
    private static int mCurTradeId;//当前加载所用的tradeId

    private SelectCallBack mSelectCallBack;
    private DismissCallBack mDismissCallBack;
    private CourseSelectFragment.OnCourseChangedCallBack mCourseChangedCallBack;
    private View mHeader;

    /**
     * Fixed id, so ensureLoader can find an existing loader and restart it instead of creating
     * another.
     */
    private int mTradeLoaderId = 1002;

    /**
     * Set by setLocation and reused in onLoadFinished as the width when the list height is capped.
     */
    private int mAreaWidth;


    public void setSelectCallBack(SelectCallBack selectCallBack)
    {
        this.mSelectCallBack = selectCallBack;
    }

    public void setDismissCallBack(DismissCallBack dismissCallBack)
    {
        this.mDismissCallBack = dismissCallBack;
    }

    public void setCourseChangedCallBack(CourseSelectFragment.OnCourseChangedCallBack courseChangedCallBack)
    {
        this.mCourseChangedCallBack = courseChangedCallBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.custom_dlg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.tv_university_trade_dlg, container);

        mListView = (ListView) v.findViewById(R.id.lv_trade);
        mListView.setOnItemClickListener(this);

        // Inflated on its own and added to the list only at level 2; its clicks reach onClick,
        // where the R.id.header case sends the dialog back to level 1.
        mHeader = inflater.inflate(R.layout.dlg_list_header, null);

        mBtnConfirm = (Button) v.findViewById(R.id.confirm);
        mBtnCancel = (Button) v.findViewById(R.id.cancel);

        mHeader.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Without arguments nothing is loaded, and mCurrentLevel keeps whatever static value it
        // last had.
        if (getArguments() != null)
        {
            locate();
        }

        // At level 1 the dialog can't be cancelled; releasing the back key opens the quit
        // confirmation instead.
        if (mCurrentLevel == 1)
        {
            mBtnCancel.setVisibility(View.INVISIBLE);
            getDialog().setCancelable(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
            {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                    {
                        HomeQuitConfirmDialog.newInstance().show(getFragmentManager(), null);
                    }
                    return false;
                }
            });

        }
        else
        {
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    /**
     * 对话框定位和数据确认
     */
    private void locate()
    {
        try
        {
            int gravity = getArguments().getInt(GRAVITY);
            int[] coordinate = getArguments().getIntArray(COORDINATE);
            // Read before ensureLoader runs, because the loader uses this level to decide what to
            // load.
            mCurrentLevel = getArguments().getInt(LEVEL);

            int tradeId = getArguments().getInt(TRADE_ID);

            setLocation(gravity, coordinate);

            ensureLoader(tradeId);
        } catch (Exception e)
        {
            // Any failure while reading arguments, sizing or starting the loader is rethrown
            // wrapped as NullDataException.
            throw new NullDataException(e);
        }
    }

    private void ensureLoader(int tradeId)
    {
        // Must be set before loading starts, since TradeLoader.loadData reads this static field.
        mCurTradeId = tradeId;

        LoaderManager loaderManager = getLoaderManager();

        Loader<List<Trade>> tmpLoader = loaderManager.getLoader(mTradeLoaderId);

        mLoader = (TradeLoader) tmpLoader;

        if (mLoader == null)
        {
            // The first call creates the loader through onCreateLoader and starts it.
            mLoader = (TradeLoader) loaderManager.initLoader(mTradeLoaderId, null, this);
        }
        else
        {
            // A loader that already exists would otherwise keep its old result, so it is reset and
            // restarted to load with the new static level and trade id.
            mLoader.reset();
            mLoader.startLoading();
        }
    }

    private void setLocation(int gravity, int[] coordinate)
    {
        int windowWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

        View area = getView().findViewById(R.id.area);

        // Example: a window 1280 wide gives an area 1024 wide.
        mAreaWidth = (int) (windowWidth * 0.8);

        area.setLayoutParams(new LinearLayout.LayoutParams(mAreaWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    @Override
    public void onDestroyView()
    {
        // Runs on every dismissal, so the dismiss callback must already be set.
        mDismissCallBack.changeIndicator();
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        switch (mCurrentLevel)
        {
            case 1:

                // Level 1 has no header row, so the list position is the data index itself.
                Trade trade = mAdapter.getData().get(position);
                // The level is raised before the reload so the loader, onLoadFinished and the
                // adapter all treat the new data as courses.
                mCurrentLevel = 2;
                ensureLoader(trade.getId());
                break;
            case 2:
                mListView.setItemChecked(position, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            case R.id.header:
                //如果获取不到tradeId，则证明尚未选择教材.
                int tradeId = Trade.loadFromLocal(getActivity());

                if(tradeId != 0)
                {
                    mCurrentLevel = 1;
                    ensureLoader(Config.TRADE_ID);
                }
                break;

            case R.id.confirm:

                if (ListView.INVALID_POSITION != mListView.getCheckedItemPosition())
                {
                    // At level 2 the header takes position 0, so the checked position is shifted
                    // by one; checked position 3 maps to data index 2.
                    Trade trade = mAdapter.getData().get(mListView.getCheckedItemPosition() - 1);
                    if (trade != null)
                    {
                        // Casts the activity to ILoading, which the task uses for its loading
                        // display.
                        new ActivateSelectCourseTask((ILoading) getActivity(), true).execute(trade);
                    }
                }
                else
                {
                    ToastHelper.toast(getActivity(), "请选择相关课程");
                }
                break;
            case R.id.cancel:
                this.dismiss();
                break;

            default:
                break;
        }

    }

    @Override
    public Loader<List<Trade>> onCreateLoader(int id, Bundle args)
    {
        return new TradeLoader(getActivity(), mListView);
    }

    @Override
    public void onLoadFinished(Loader<List<Trade>> loader, List<Trade> data)
    {
        if (data != null)
        {
            // The old header is removed before the adapter changes; level 2 adds it back.
            if (mListView.getHeaderViewsCount() > 0)
            {
                mListView.removeHeaderView(mHeader);
            }

            switch (mCurrentLevel)
            {
                case 1:
                    mBtnConfirm.setVisibility(View.GONE);
                    mAdapter = new TradeListAdapter(getActivity(), data);
                    mListView.setAdapter(mAdapter);

                    mAdapter.notifyDataSetChanged();
                    markSelect(Trade.loadFromLocal(getActivity()));
                    break;
                case 2:
                    mBtnConfirm.setVisibility(View.VISIBLE);
                    // Saves the parent trade chosen at level 1, which later lets the header click
                    // go back to level 1.
                    Trade.save(getActivity(), mCurTradeId);
                    // On older Android versions a ListView only accepts header views before an
                    // adapter is set, so the adapter is cleared first.
                    mListView.setAdapter(null);
                    mListView.addHeaderView(mHeader);
                    mAdapter = new TradeListAdapter(getActivity(), data);
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    markSelect(Course.getCurrID());
                    break;
                default:
                    break;
            }

            // Posted so the list's height is read after layout. Example: a window 720 high caps
            // the list at 480.
            mListView.post(new Runnable()
            {

                @Override
                public void run()
                {
                    int windowHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                    //列表最大高度为屏幕高度的2/3
                    if (mListView.getHeight() > windowHeight * 2 / 3)
                    {
                        mListView.setLayoutParams(new FrameLayout.LayoutParams(mAreaWidth, windowHeight * 2 / 3));
                    }
                }
            });
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Trade>> loader)
    {
    }

    private void markSelect(int id)
    {
        // 0 means nothing is saved, so nothing is checked.
        if (id == 0)
        {
            return;
        }

        for (int i = 0; i < mAdapter.getCount(); i++)
        {
            if (id == mAdapter.getData().get(i).getId())
            {
                // At level 2 the header shifts every row down by one, so data index i is list
                // position i + 1.
                if (TvUniversityCourseSelectDlg.mCurrentLevel == 2)
                {
                    mListView.setItemChecked(i + 1, true);
                }
                else
                {
                    mListView.setItemChecked(i, true);
                }
            }
        }
    }

    private static class TradeLoader extends SimpleLoader<List<Trade>>
    {
        public TradeLoader(Context context, View contentView)
        {
            super(context, contentView);
        }

        @Override
        protected List<Trade> loadData() throws Exception
        {
            // Reads the static level and trade id set by ensureLoader.
            return Trade.load(false, mCurTradeId, mCurrentLevel);
        }
    }

    private TradeLoader mLoader;

    private class TradeListAdapter extends SimpleListAdapter<Trade>
    {

        public TradeListAdapter(Context context, List<Trade> data)
        {
            super(context, data);
        }

        private class ViewHolder
        {
            TextView tvTitle;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The new holder is only used when a fresh row is inflated; a reused row brings its
            // own holder from its tag.
            ViewHolder holder = new ViewHolder();
            if (convertView == null)
            {
                // The level chooses the row layout; both layouts are read through the same
                // tv_course_name id.
                switch (mCurrentLevel)
                {
                    case 1:
                        convertView = mInflater.inflate(R.layout.tv_trade_list_item, null);
                        break;

                    case 2:
                        convertView = mInflater.inflate(R.layout.tv_course_list_item, null);
                        break;
                    default:
                        break;
                }

                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_course_name);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            Trade trade = (Trade) getItem(position);

            holder.tvTitle.setText(trade.getTitle());

            return convertView;
        }
    }

    public interface DismissCallBack
    {
        public void changeIndicator();
    }

    public interface SelectCallBack
    {
        public void changeCourseTitle(String titleName, String organName);
    }

    private class ActivateSelectCourseTask extends SimpleAsyncTask<Trade, Void, Void>
    {
        private Trade trade;

        public ActivateSelectCourseTask(ILoading loading, boolean showLoading)
        {
            super(loading, showLoading);
        }

        @Override
        protected Void onLoad(Trade... params) throws Exception
        {
            trade = params[0];
            try
            {
                // A BizException here is taken to mean the course isn't joined yet, so it is
                // activated instead.
                Course.checkJoinStatus(trade.getId());
            } catch (BizException be)
            {//检查加入状态失败时开通该课程.
                Course.activate(trade.getId());
            }
            return null;
        }

        @Override
        protected void onUI(Void result)
        {
            // Runs after onLoad succeeds: the course is saved, the title and change callbacks are
            // told, the HomeActivity queries the bank type again, and the dialog closes.
            Course.saveCurrentCourse(trade.getId(), trade.getTitle(), trade.getOrganName());
            mSelectCallBack.changeCourseTitle(trade.getTitle(), trade.getOrganName());
            mCourseChangedCallBack.onCourseChanged();
            ((HomeActivity) TvUniversityCourseSelectDlg.this.getActivity()).doQueryBankType(true, false);
            TvUniversityCourseSelectDlg.this.dismiss();
        }

        @Override
        protected void onHandleError(String errorMsg)
        {
            // Passes this dialog as the listener, so the failure dialog can call packgeOpenDraw.
            OauthCourseFailDlgFragment.newInstance(TvUniversityCourseSelectDlg.this).show(TvUniversityCourseSelectDlg.this.getFragmentManager(), null);
        }
    }

    @Override
    public void packgeOpenDraw()
    {
		// Goes back to the level-1 trade list and reloads it.
		mCurrentLevel = 1;
		ensureLoader(Config.TRADE_ID);
    }
}
