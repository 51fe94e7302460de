/*
 * A bare Activity that closes itself: it finishes at once when the "what" extra is missing or 0,
 * and otherwise finishes when a dialog it listens to is dismissed.
 */
package bz.kuba.common.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import bz.kuba.common.base.BaseActivity;
import bz.kuba.common.dialog.CommonDialog;

/**
 * 通用Dialog辅助Activity，Dialog关闭时结束自身
 */
public class CommonDialogUtils extends BaseActivity implements
        DialogInterface.OnDismissListener, CommonDialog.ButtonClickListener
{
    /** Intent中带上来的what标识，为0时直接关闭 */
    public int what;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        what = intent.getIntExtra("what", 0);
        if (what == 0)
        {// 什么东东都不是，遂关闭就得

            finish();
        }
    }

    @Override
    public boolean onButtonClick(CommonDialog dialog, int which)
    {
        // Reports every button click as handled without acting on it.
        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        finish();
    }
}
