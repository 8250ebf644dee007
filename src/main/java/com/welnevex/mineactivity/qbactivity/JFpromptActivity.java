package com.welnevex.mineactivity.qbactivity;

import com.welnevex.mineactivity.qiandai.JifenPromptActivity;

/**
 * Points rules page opened from JFActivity and JifenActivity; it is JifenPromptActivity.
 */
public class JFpromptActivity extends JifenPromptActivity {
}
