/*
 * Drives the home screen from the current course's module kind. A background task loads the module
 * kind and the practice banks, then shows the spec and paper entries the kind allows and picks the
 * current bank. The current bank lives in ModuleType and is shown on the bank button, which opens
 * a picker of the loaded banks. Sign-out resets the app, marks the user signed out and returns to
 * the login screen; the course fragment's change callback is forwarded to Course.
 */
package com.nd.up91.view.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nd.up91.c893.R;
import com.nd.up91.common.BaseActivity;
import com.nd.up91.common.UMengConst;
import com.nd.up91.common.UPApp;
import com.nd.up91.common.update.AppUpdateHelper;
import com.nd.up91.view.FavorActivity;
import com.nd.up91.view.catalog.NonRootCatalogActivity;
import com.nd.up91.view.common.LoginActivity;
import com.nd.up91.view.paper.PaperInfosActivity;
import com.umeng.analytics.MobclickAgent;
import com.up91.android.domain.Course;
import com.up91.android.domain.ModuleType;
import com.up91.android.domain.User;
import com.up91.android.domain.config.Config;
import com.up91.common.android.async.SimpleAsyncTask;

import java.util.List;

/**
 * Home: the entries the course's modules allow, the bank choice of the spec practice, the update
 * check (automatic on start, explicit on its button) and sign-out; back asks before quitting.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener,
        CourseSelectFragment.OnCourseChangedCallBack
{
    private Button mBtnBank;
    private Button mBtnSpec;
    private Button mBtnPaper;
    /**
     * The banks last loaded by QueryBankTypeTask, in the order the picker lists them; the bank
     * button is shown only once they are non-empty.
     */
    private List<ModuleType.BankType> mBankTypes;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.home);
        // The tv_university build chooses its course on home.
        if (Config.isTvUniversityVersion() && savedInstanceState == null)
        {
            // Added only on first creation; after a recreation the fragment manager restores it,
            // and adding it again would stack a second copy.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.course_select, new CourseSelectFragment()).commit();
        }
    }

    @Override
    protected void initViews()
    {
        mBtnBank = (Button) findViewById(R.id.btn_bank);
        mBtnSpec = (Button) findViewById(R.id.btn_spec);
        mBtnPaper = (Button) findViewById(R.id.btn_paper);
        mBtnBank.setOnClickListener(this);
        mBtnSpec.setOnClickListener(this);
        mBtnPaper.setOnClickListener(this);
        findViewById(R.id.btn_favor).setOnClickListener(this);
        findViewById(R.id.btn_update).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState)
    {
        // With no course yet (tv_university), the modules are queried once one is chosen.
        if (Course.hasSelectedCourse())
        {
            // Passes false so the modules may come through the cache, with the loading dialog
            // shown.
            doQueryBankType(false, true);
        }
        // true marks the automatic start-up check, unlike the button's explicit one.
        AppUpdateHelper.getInstance(this).update(true);
        // The recent entry
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_recent, new RecentFragment()).commit();
        }
    }

    /** Shows the bank in force, which the recent entry may have restored meanwhile. */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (ModuleType.getCurBankType() != null)
        {
            mBtnBank.setText(ModuleType.getCurBankType().getTitle());
        }
    }

    /**
     * Loads the course's modules (from the server, or through the cache), then shows the entries
     * they allow and the spec practice's banks, the saved choice (else the first) being current.
     */
    public void doQueryBankType(boolean isDirectlyLoadFromRemote, boolean showLoading)
    {
        new QueryBankTypeTask(showLoading).execute(isDirectlyLoadFromRemote);
    }

    private class QueryBankTypeTask extends SimpleAsyncTask<Boolean, Void, Integer>
    {
        /**
         * onLoad fills this on the worker thread because onUI receives only the module kind.
         */
        private List<ModuleType.BankType> mBanks;

        public QueryBankTypeTask(boolean showLoading)
        {
            super(HomeActivity.this, showLoading);
        }

        @Override
        protected Integer onLoad(Boolean... params) throws Exception
        {
            // params[0] is the flag given to doQueryBankType; true loads straight from the server.
            int kind = ModuleType.loadModuleTypes(params[0]);
            mBanks = ModuleType.loadPracitice();
            return kind;
        }

        @Override
        protected void onUI(Integer kind)
        {
            // IS_BOTH shows both entries, IS_SPEC_TRAIN and IS_PAPER show one each, and any other
            // kind hides both.
            boolean hasSpec = kind == ModuleType.IS_BOTH || kind == ModuleType.IS_SPEC_TRAIN;
            boolean hasPaper = kind == ModuleType.IS_BOTH || kind == ModuleType.IS_PAPER;
            mBtnSpec.setText(ModuleType.getModuleTitle(ModuleType.TypeKind.SPEC_TRAIN));
            mBtnSpec.setVisibility(hasSpec ? View.VISIBLE : View.GONE);
            mBtnPaper.setText(ModuleType.getModuleTitle(ModuleType.TypeKind.PAPER));
            mBtnPaper.setVisibility(hasPaper ? View.VISIBLE : View.GONE);

            mBankTypes = mBanks;
            // Hidden first so it stays hidden when spec practice is absent or no bank loaded.
            mBtnBank.setVisibility(View.GONE);
            if (hasSpec && mBanks != null && !mBanks.isEmpty())
            {
                int saved = ModuleType.loadBankTypeChoice(HomeActivity.this);
                ModuleType.BankType current = mBanks.get(0);
                for (ModuleType.BankType bank : mBanks)
                {
                    // A bank matching the saved code replaces the default first bank. For example,
                    // with codes 3, 5 and 7 and a saved 5, the second bank becomes current; with a
                    // saved 9, the first stays.
                    if (bank.getCode() == saved)
                    {
                        current = bank;
                    }
                }
                setCurBankType(current);
                mBtnBank.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setCurBankType(ModuleType.BankType bank)
    {
        // The choice is made current in ModuleType, which onResume reads back for the button.
        ModuleType.setCurBankType(bank);
        mBtnBank.setText(bank.getTitle());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_bank:
                // Titles follow the order of mBankTypes, so the picker's which index selects the
                // same bank.
                String[] titles = new String[mBankTypes.size()];
                for (int i = 0; i < titles.length; i++)
                {
                    titles[i] = mBankTypes.get(i).getTitle();
                }
                new AlertDialog.Builder(this).setTitle(R.string.home_bank)
                        .setItems(titles, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                MobclickAgent.onEvent(HomeActivity.this, UMengConst.SPEC_SWITCH_BANK_TYPE);
                                setCurBankType(mBankTypes.get(which));
                            }
                        }).show();
                break;
            case R.id.btn_spec:
                MobclickAgent.onEvent(this, UMengConst.MAIN_SELECT_SPEC);
                startActivity(new Intent(this, NonRootCatalogActivity.class));
                break;
            case R.id.btn_paper:
                MobclickAgent.onEvent(this, UMengConst.MAIN_SELECT_PAPER);
                startActivity(new Intent(this, PaperInfosActivity.class));
                break;
            case R.id.btn_favor:
                MobclickAgent.onEvent(this, UMengConst.MAIN_SELECT_FAVOR);
                startActivity(new Intent(this, FavorActivity.class));
                break;
            case R.id.btn_update:
                AppUpdateHelper.getInstance(this).update(false);
                break;
            case R.id.btn_logout:
                UPApp.getInstance().reset();
                // Recording the sign-out stops LoginActivity from signing in again automatically.
                User.UserInfo.changeLogout(this, true);
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Replaces the default finish with a confirmation, so the app quits only from that dialog.
        HomeQuitConfirmDialog.newInstance().show(getSupportFragmentManager(), null);
    }

    @Override
    public void onCourseChanged()
    {
        // Reached through CourseSelectFragment's dialog when a different course is chosen.
        Course.notifyCourseChanged();
    }
}
