/*
 * Switches between two child fragments in one container. Each is created on first use and
 * afterwards only hidden and shown, so it keeps its state between switches. onCreateView wires the
 * tab labels, onActivityCreated opens the first tab, and every click goes through show, which also
 * recolors the labels.
 */
package com.welnevex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseFragment;
import com.welnevex.fragment.message.MyFocusFragment;
import com.welnevex.fragment.message.NotificationFragment;

/**
 * MainActivity's message tab: two tabs, 通知 (NotificationFragment) and 关注 (MyFocusFragment),
 * switched in one container.
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {

    private static final String[] TAGS = {"notification", "focus"};
    private TextView[] tabs;
    /**
     * -1 matches no tab, so the first call to show always runs.
     */
    private int current = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        tabs = new TextView[]{(TextView) view.findViewById(R.id.message_tab_notification),
                (TextView) view.findViewById(R.id.message_tab_focus)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        show(0);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the focus tab selects tab 0.
        show(v.getId() == R.id.message_tab_focus ? 1 : 0);
    }

    private void show(int index) {
        if (index == current) {
            return;
        }
        current = index;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            // The tag lookup finds fragments the child manager already holds, so the same tag is
            // never added twice.
            Fragment f = fm.findFragmentByTag(TAGS[i]);
            if (i == index) {
                if (f == null) {
                    ft.add(R.id.message_container, i == 0 ? new NotificationFragment() : new MyFocusFragment(), TAGS[i]);
                } else {
                    ft.show(f);
                }
            } else if (f != null) {
                ft.hide(f);
            }
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.blue : R.color.black3));
        }
        // Lets a switch go through even after state was saved, at the cost of losing it if that
        // state is restored.
        ft.commitAllowingStateLoss();
    }
}
