/*
 * Shows the feedback library's conversation screen under a centred title bar. onCreate builds the
 * feedback fragment for the conversation_id in the launching intent and adds it to the container.
 * A later intent reaching the running activity only refreshes that same fragment, so any
 * conversation_id in the new intent is not read.
 */
package bz.kuba.meiliqingdan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import bz.kuba.common.base.BaseActivity;
import bz.kuba.common.layout.TitleLayout;
import bz.kuba.meiliqingdan.R;

import com.umeng.fb.fragment.FeedbackFragment;

public class UmengFeedbackActivity extends BaseActivity {

    private FeedbackFragment feedbackFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umeng_feedback);

        Intent intent = getIntent();
        String conversationId = intent.getStringExtra("conversation_id");
        feedbackFragment = FeedbackFragment.newInstance(conversationId);

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.lyt_title);
        titleLayout.setButtonVisibility(1, View.VISIBLE);
        titleLayout.setTitle(R.string.app);
        titleLayout.setTitleGravity(Gravity.CENTER);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.lyt_container, feedbackFragment)
                .commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        feedbackFragment.refresh();
    }
}
