package com.umeng.fb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Stand-in for the Umeng feedback SDK's conversation fragment: there is no feedback service here,
 * so the conversation shows nothing and refreshing it changes nothing.
 */
public class FeedbackFragment extends Fragment {

    public static FeedbackFragment newInstance(String conversationId) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle arguments = new Bundle();
        arguments.putString("conversation_id", conversationId);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void refresh() {
    }
}
