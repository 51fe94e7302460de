/*
 * Hosts one fragment, whose class name arrives in the intent extra "fragment_class", inside the
 * activity_container layout. Other extras ask for a translucent status or navigation bar on KitKat
 * and later, and give an optional title. Fragment creation runs in onContentChanged, which
 * setContentView triggers, so the title and container views already exist.
 */
package bz.kuba.keyguard;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import bz.kuba.common.base.BaseActivity;
import bz.kuba.common.layout.TitleLayout;

import java.lang.reflect.InvocationTargetException;

import unnamed.R;

public class ContainerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent.getBooleanExtra("translucent_status", false)
                && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (intent.getBooleanExtra("translucent_navigation", false)
                && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_container);
    }


    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Intent intent = getIntent();

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.lyt_title);
        // A missing or empty "activity_title" hides the whole title bar.
        if (TextUtils.isEmpty(intent.getStringExtra("activity_title"))) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setButtonVisibility(1, View.VISIBLE);
            setTitle(intent.getStringExtra("activity_title"));
        }

        try {
            // A missing "fragment_class" extra makes forName throw NullPointerException, which is
            // caught below. The class needs a public no-argument constructor, or the container
            // stays empty.
            Class<?> fragClass = Class.forName(intent.getStringExtra("fragment_class"));
            Fragment fragment = (Fragment) fragClass.getConstructor().newInstance();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.lyt_container, fragment);
            ft.commit();
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | InstantiationException | IllegalAccessException
                | NullPointerException e) {
            // A fragment that cannot be created is ignored
        }
    }

}
