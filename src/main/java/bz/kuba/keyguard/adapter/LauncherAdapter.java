/*
 * Binds each ActivityInfo in the list to a row showing its icon and label, loading both through
 * the package manager taken from the constructor's context; each row holds an icon view and a
 * checked text view.
 */
package bz.kuba.keyguard.adapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.R;

/**
 * 启动器列表适配器
 */
public final class LauncherAdapter extends BaseListAdapter {

    /**
     * Kept from the constructor so bindView can load icons and labels without needing a context.
     */
    private PackageManager packageManager;

    /**
     * 数据视图持有者
     */
    class ViewHolder extends BaseListAdapter.Holder {

        public final ImageView imgIcon;
        public final CheckedTextView cktName;

        ViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.img_icon);
            cktName = (CheckedTextView) itemView.findViewById(R.id.ckt_name);
        }
    }

    public LauncherAdapter(Context context, List dataList) {
        super(context, dataList);
        packageManager = context.getPackageManager();
    }

    @Override
    public final View newView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.dialog_choose_launcher, parent, false);
    }

    @Override
    public final void bindView(int position, Object item, BaseListAdapter.Holder viewHolder) {
        // Items must be ActivityInfo objects; any other type fails this cast.
        ActivityInfo data = (ActivityInfo) item;
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.imgIcon.setImageDrawable(data.loadIcon(packageManager));
        // The regex strips only leading whitespace, so a label "  Home" shows as "Home" while
        // trailing spaces stay.
        String name = data.loadLabel(packageManager).toString().replaceAll("^\\s*", "");
        holder.cktName.setText(name);
    }
}
