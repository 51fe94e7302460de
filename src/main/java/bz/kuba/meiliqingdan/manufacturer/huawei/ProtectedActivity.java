package bz.kuba.meiliqingdan.manufacturer.huawei;

import bz.kuba.meiliqingdan.activity.ContainerActivity;

/**
 * 华为保护应用界面入口
 */
public class ProtectedActivity extends ContainerActivity {
}
