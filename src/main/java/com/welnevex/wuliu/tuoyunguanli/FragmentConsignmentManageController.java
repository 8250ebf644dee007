/*
 * Adds the three consignment tabs to one container when constructed, all hidden, then switches
 * between them by showing one and hiding the rest. Each tab therefore keeps its view and state
 * instead of being rebuilt. The controller lives in a static field: getInstance builds a new one
 * when there is none or when the caller's FragmentManager differs, and onDestroy clears the field.
 */
package com.welnevex.wuliu.tuoyunguanli;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds ConsignmentManageActivity's three tabs (报价中, 已取消, 已过期) in one container and shows
 * one at a time. One instance per screen: the screen calls onDestroy when it closes.
 */
public class FragmentConsignmentManageController {

    private static FragmentConsignmentManageController controller;
    private final FragmentManager fm;
    private final List<Fragment> fragments = new ArrayList<>();

    public static FragmentConsignmentManageController getInstance(FragmentActivity activity, int containerId) {
        if (controller == null || controller.fm != activity.getSupportFragmentManager()) { // a new screen gets its own tabs
            controller = new FragmentConsignmentManageController(activity, containerId);
        }
        return controller;
    }

    public static void onDestroy() {
        controller = null;
    }

    private FragmentConsignmentManageController(FragmentActivity activity, int containerId) {
        fm = activity.getSupportFragmentManager();
        fragments.add(new ConsignmentManageOneFragment());
        fragments.add(new ConsignmentManageTwoFragment());
        fragments.add(new ConsignmentManageThreeFragment());
        // All three are added and hidden in one transaction, so nothing shows until showFragment
        // is called.
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment fragment : fragments) {
            ft.add(containerId, fragment);
            ft.hide(fragment);
        }
        ft.commit();
    }

    /**
     * Positions follow the add order, 0 to 2; for example, showFragment(1) shows
     * ConsignmentManageTwoFragment. Any other position hides all three. commitAllowingStateLoss
     * lets a switch go through after the activity has saved its state, but that switch may then be
     * lost on restore.
     */
    public void showFragment(int position) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == position) {
                ft.show(fragments.get(i));
            } else {
                ft.hide(fragments.get(i));
            }
        }
        ft.commitAllowingStateLoss();
    }
}
