/*
 * Shows a guide screen whose one button finishes the host activity and reports "get_started". In
 * onStop, the host is also finished whenever SettingsPreferences reports the first-launch guide
 * flag as set.
 */
package bz.kuba.meiliqingdan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import bz.kuba.common.base.BaseFragment;
import bz.kuba.meiliqingdan.R;

import unnamed.ReportDispatcher;
import unnamed.SettingsPreferences;

public class GuideFragment extends BaseFragment implements View.OnClickListener {

  private SettingsPreferences settings;
  private Button experienceButton;

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Settings are created in onCreate because onStop reads them.
    this.settings = new SettingsPreferences(this.activity);
  }

  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_guide, container, false);
  }

  @Override
  public final void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    this.experienceButton = (Button) view.findViewById(R.id.btn_experience);
    this.experienceButton.setOnClickListener(this);
  }

  @Override
  public void onClick(final View v) {
    switch (v.getId()) {
      case R.id.btn_experience:
        // finish only schedules the close, so this.activity is still usable for the report that
        // follows.
        this.activity.finish();
        ReportDispatcher.report(this.activity, "get_started");
        break;

      default:
        break;
    }
  }

  @Override
  public final void onStop() {
    // Once the guide setting is set, leaving the guide closes its host, so the guide is not shown
    // again.
    if (this.settings.isAppFirstLaunchGuide()) {
      this.activity.finish();
    }
    super.onStop();
  }

}
