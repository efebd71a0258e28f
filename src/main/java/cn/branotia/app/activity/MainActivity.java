package cn.branotia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.branotia.app.R;
import cn.branotia.app.controller.common.VersionController;
import cn.branotia.app.fragment.DiscoverFragment;
import cn.branotia.app.fragment.HomeFragment;
import cn.branotia.app.fragment.JobFragment;
import cn.branotia.app.fragment.LiveFragment;
import cn.branotia.app.fragment.MessageFragment;
import cn.branotia.app.fragment.MineFragment;

/**
 * Start screen: one tab per fragment, switched by the buttons of the tab bar. A tab's fragment is
 * added when first chosen and then only hidden and shown, so each keeps its state.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_job, R.id.main_tab_discover,
            R.id.main_tab_live, R.id.main_tab_message, R.id.main_tab_mine};

    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // Made again from a saved state, the tabs' fragments come back all shown (the support
        // library keeps no hidden flag): only the tab chosen before stays.
        int start = savedInstanceState == null ? 0 : savedInstanceState.getInt("tab");
        FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (fragments[i] != null && i != start) {
                restored.hide(fragments[i]);
            }
        }
        restored.commit();
        showTab(start);
        // Below the minimum version the dialog's cancel finishes this screen.
        new VersionController(this).checkVersion(false, false);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                showTab(i);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", current);
    }

    private void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
            findViewById(TAB_IDS[current]).setSelected(false);
        }
        if (fragments[index] == null) {
            fragments[index] = newFragment(index);
            transaction.add(R.id.main_fragment_container, fragments[index], "tab" + index);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        findViewById(TAB_IDS[index]).setSelected(true);
        current = index;
    }

    private Fragment newFragment(int index) {
        switch (index) {
        case 0:
            return new HomeFragment();
        case 1:
            return new JobFragment();
        case 2:
            return new DiscoverFragment();
        case 3:
            return new LiveFragment();
        case 4:
            return new MessageFragment();
        default:
            return new MineFragment();
        }
    }

    /**
     * The fragments start their screens through this activity, each with its own request code, so
     * every result is handed to all of them and each picks its own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
